/*
 * Dagger members injector that sets a BaseFragment's apiService field. injectMembers takes a value
 * from the provider on each call. The static injectApiService lets a component pass in an instance
 * it has already resolved.
 */
package com.weldanex.core.platform;

import com.weldanex.features.core.net.api.OneHeartRequest;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<OneHeartRequest> apiServiceProvider;

  public BaseFragment_MembersInjector(Provider<OneHeartRequest> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<OneHeartRequest> apiServiceProvider) {
    return new BaseFragment_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(BaseFragment instance, OneHeartRequest apiService) {
    // The field is assigned directly from this class, so apiService in BaseFragment cannot be
    // private.
    instance.apiService = apiService;
  }
}
