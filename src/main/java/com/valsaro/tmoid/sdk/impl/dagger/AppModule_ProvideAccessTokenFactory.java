/*
 * Hands AccessToken to Dagger by calling AppModule.provideAccessToken on every get(); it holds
 * only the module reference.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.AccessToken;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAccessTokenFactory implements Factory<AccessToken> {
  private final AppModule module;

  public AppModule_ProvideAccessTokenFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AccessToken get() {  
    // A null from the module makes checkNotNull throw NullPointerException with this message
    // instead of injecting null.
    return Preconditions.checkNotNull(
        module.provideAccessToken(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccessToken> create(AppModule module) {
    return new AppModule_ProvideAccessTokenFactory(module);
  }
}
