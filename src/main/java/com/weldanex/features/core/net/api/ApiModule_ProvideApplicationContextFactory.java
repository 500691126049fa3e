/*
 * Supplies the application Context from ApiModule to the Dagger graph. Both get() and the static
 * provideApplicationContext delegate to the module, and a null result is rejected with a
 * NullPointerException instead of being injected.
 */
package com.weldanex.features.core.net.api;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideApplicationContextFactory implements Factory<Context> {
    /**
     * The module instance is kept for the factory's lifetime, and get() asks it for the Context
     * again on every call.
     */
    private final ApiModule module;

    public ApiModule_ProvideApplicationContextFactory(ApiModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideApplicationContext(module);
    }

    public static ApiModule_ProvideApplicationContextFactory create(ApiModule module) {
        return new ApiModule_ProvideApplicationContextFactory(module);
    }

    public static Context provideApplicationContext(ApiModule instance) {
        return Preconditions.checkNotNull(instance.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
