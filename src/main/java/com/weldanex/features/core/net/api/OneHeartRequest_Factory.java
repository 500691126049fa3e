/*
 * Creates OneHeartRequest objects by calling the constructor directly, with a OneHeartService
 * taken from the injected provider each time get() runs. Unlike the ApiModule path, it applies no
 * null check.
 */
package com.weldanex.features.core.net.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OneHeartRequest_Factory implements Factory<OneHeartRequest> {
    private final Provider<OneHeartService> serviceProvider;

    public OneHeartRequest_Factory(Provider<OneHeartService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public OneHeartRequest get() {
        return newInstance(serviceProvider.get());
    }

    public static OneHeartRequest_Factory create(Provider<OneHeartService> serviceProvider) {
        return new OneHeartRequest_Factory(serviceProvider);
    }

    /**
     * Used by get(), and it takes a service that has already been resolved.
     */
    public static OneHeartRequest newInstance(OneHeartService service) {
        return new OneHeartRequest(service);
    }
}
