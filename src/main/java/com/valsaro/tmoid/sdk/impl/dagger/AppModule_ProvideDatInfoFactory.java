/*
 * Hands DatInfo to Dagger by calling AppModule.provideDatInfo, which caches the persisted value,
 * on every get().
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.impl.store.DatInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDatInfoFactory implements Factory<DatInfo> {
  private final AppModule module;

  public AppModule_ProvideDatInfoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DatInfo get() {  
    // A null from the module ends the request with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideDatInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatInfo> create(AppModule module) {
    return new AppModule_ProvideDatInfoFactory(module);
  }
}
