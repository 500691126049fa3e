package com.weldanex.features.core.net.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Supplies the Retrofit from ApiModule on every get(). The component wraps it in DoubleCheck, so
 * one instance is built per component.
 */
public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final ApiModule module;

    public ApiModule_ProvideRetrofitFactory(ApiModule module) {
        this.module = module;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(module);
    }

    public static ApiModule_ProvideRetrofitFactory create(ApiModule module) {
        return new ApiModule_ProvideRetrofitFactory(module);
    }

    public static Retrofit provideRetrofit(ApiModule instance) {
        return Preconditions.checkNotNull(instance.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
