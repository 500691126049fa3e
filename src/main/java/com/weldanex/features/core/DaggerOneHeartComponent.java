/*
 * Dagger component that builds the network object graph from an ApiModule and injects the
 * resulting OneHeartRequest into activities and fragments. The Builder must receive a non-null
 * ApiModule before build(). build() then wires three providers in dependency order: Retrofit
 * first, then OneHeartService built on it, then OneHeartRequest built from the module and that
 * service. Each provider is wrapped in DoubleCheck, so each object is created at most once per
 * component and is shared by all later injections.
 */
package com.weldanex.features.core;

import android.app.Application;

import com.weldanex.core.platform.BaseFragment;
import com.weldanex.core.platform.BaseFragment_MembersInjector;
import com.weldanex.core.platform.SuperActivity;
import com.weldanex.core.platform.SuperActivity_MembersInjector;
import com.weldanex.features.core.net.api.ApiModule;
import com.weldanex.features.core.net.api.ApiModule_ProvideOneHeartRepositoryFactory;
import com.weldanex.features.core.net.api.ApiModule_ProvideRetrofitFactory;
import com.weldanex.features.core.net.api.OneHeartRequest;
import com.weldanex.features.core.net.api.OneHeartService;
import com.weldanex.features.core.net.api.OneHeartService_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerOneHeartComponent implements OneHeartComponent {
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<OneHeartService> oneHeartServiceProvider;

  private Provider<OneHeartRequest> provideOneHeartRepositoryProvider;

  private DaggerOneHeartComponent(ApiModule apiModuleParam) {

    initialize(apiModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider field assigned before it, so the order matters. Moving a
   * line up would hand a factory a still-null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApiModule apiModuleParam) {
    this.provideRetrofitProvider =
        DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(apiModuleParam));

    this.oneHeartServiceProvider =
        DoubleCheck.provider(OneHeartService_Factory.create(provideRetrofitProvider));

    this.provideOneHeartRepositoryProvider =
        DoubleCheck.provider(ApiModule_ProvideOneHeartRepositoryFactory.create(apiModuleParam, oneHeartServiceProvider));
  }

  /**
   * Nothing is injected into the Application; the method is an empty hook.
   */
  @Override
  public void inject(Application application) {

  }

  @Override
  public void inject(SuperActivity superActivity) {

    injectSuperActivity(superActivity);

  }

  @Override
  public void inject(BaseFragment baseFragment) {

    injectBaseFragment(baseFragment);

  }

  /**
   * Both inject paths call get() on the same scoped provider, so every activity and fragment
   * receives the same OneHeartRequest instance.
   */
  private SuperActivity injectSuperActivity(SuperActivity instance) {

    SuperActivity_MembersInjector.injectApiService(instance, provideOneHeartRepositoryProvider.get());

    return instance;

  }

  private BaseFragment injectBaseFragment(BaseFragment instance) {

    BaseFragment_MembersInjector.injectApiService(instance, provideOneHeartRepositoryProvider.get());

    return instance;

  }

  public static final class Builder {
    private ApiModule apiModule;

    private Builder() {
    }

    public OneHeartComponent build() {
      // Throws if apiModule(...) was never called, since the providers cannot be created without
      // the module.
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      return new DaggerOneHeartComponent(apiModule);
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
