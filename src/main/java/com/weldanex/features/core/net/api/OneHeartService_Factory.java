/*
 * Produces OneHeartService instances by passing the Retrofit taken from its provider to the
 * service constructor. Each get() call constructs a new service.
 */
package com.weldanex.features.core.net.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OneHeartService_Factory implements Factory<OneHeartService> {
    private final Provider<Retrofit> retrofitProvider;

    public OneHeartService_Factory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public OneHeartService get() {
        return newInstance(retrofitProvider.get());
    }

    public static OneHeartService_Factory create(Provider<Retrofit> retrofitProvider) {
        return new OneHeartService_Factory(retrofitProvider);
    }

    /**
     * Static, so a Retrofit instance that is already at hand can be passed in without going
     * through a provider.
     */
    public static OneHeartService newInstance(Retrofit retrofit) {
        return new OneHeartService(retrofit);
    }
}
