/*
 * Hands AppToWeb to Dagger by calling AppModule.provideAppToWeb, which builds the default object,
 * on every get().
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.impl.store.AppToWeb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppToWebFactory implements Factory<AppToWeb> {
  private final AppModule module;

  public AppModule_ProvideAppToWebFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppToWeb get() {  
    // checkNotNull throws NullPointerException with this message if the module ever returns null.
    return Preconditions.checkNotNull(
        module.provideAppToWeb(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppToWeb> create(AppModule module) {
    return new AppModule_ProvideAppToWebFactory(module);
  }
}
