/*
 * Hands UserInfo to Dagger by calling AppModule.provideUserInfo, which reads the persister until a
 * value is cached.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.impl.store.UserInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideUserInfoFactory implements Factory<UserInfo> {
  private final AppModule module;

  public AppModule_ProvideUserInfoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserInfo get() {  
    // If the persister returns null, this throws NullPointerException instead of injecting null.
    return Preconditions.checkNotNull(
        module.provideUserInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserInfo> create(AppModule module) {
    return new AppModule_ProvideUserInfoFactory(module);
  }
}
