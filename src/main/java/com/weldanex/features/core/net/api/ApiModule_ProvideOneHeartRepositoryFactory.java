/*
 * Builds a OneHeartRequest through ApiModule.provideOneHeartRepository, taking the OneHeartService
 * from its provider on each get() call, so that provider decides whether the service is shared. A
 * null returned by the module fails at once with a NullPointerException.
 */
package com.weldanex.features.core.net.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideOneHeartRepositoryFactory implements Factory<OneHeartRequest> {
    private final ApiModule module;
    /**
     * Resolved inside get() rather than in the constructor, so no service is obtained until a
     * request is actually built.
     */
    private final Provider<OneHeartService> oneHeartServiceProvider;

    public ApiModule_ProvideOneHeartRepositoryFactory(ApiModule module, Provider<OneHeartService> oneHeartServiceProvider) {
        this.module = module;
        this.oneHeartServiceProvider = oneHeartServiceProvider;
    }

    @Override
    public OneHeartRequest get() {
        return provideOneHeartRepository(module, oneHeartServiceProvider.get());
    }

    public static ApiModule_ProvideOneHeartRepositoryFactory create(ApiModule module, Provider<OneHeartService> oneHeartServiceProvider) {
        return new ApiModule_ProvideOneHeartRepositoryFactory(module, oneHeartServiceProvider);
    }

    /**
     * This static form does the same work as get() for a caller that already holds a resolved
     * service, with the same null check.
     */
    public static OneHeartRequest provideOneHeartRepository(ApiModule instance, OneHeartService oneHeartService) {
        return Preconditions.checkNotNull(instance.provideOneHeartRepository(oneHeartService), "Cannot return null from a non-@Nullable @Provides method");
    }
}
