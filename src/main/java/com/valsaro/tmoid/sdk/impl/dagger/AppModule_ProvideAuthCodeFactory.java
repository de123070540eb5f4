/*
 * Hands AuthCode to Dagger by calling AppModule.provideAuthCode, which reads the persister until a
 * value is cached.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.impl.inbound.apptoweb.AuthCode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAuthCodeFactory implements Factory<AuthCode> {
  private final AppModule module;

  public AppModule_ProvideAuthCodeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AuthCode get() {  
    // If the persister yields no code and the module returns null, this throws
    // NullPointerException rather than injecting null.
    return Preconditions.checkNotNull(
        module.provideAuthCode(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthCode> create(AppModule module) {
    return new AppModule_ProvideAuthCodeFactory(module);
  }
}
