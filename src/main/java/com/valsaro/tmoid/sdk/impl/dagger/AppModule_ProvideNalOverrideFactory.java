/*
 * Hands NalOverride to Dagger by calling AppModule.provideNalOverride, which builds the default
 * display options, on every get().
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.NalOverride;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideNalOverrideFactory implements Factory<NalOverride> {
  private final AppModule module;

  public AppModule_ProvideNalOverrideFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NalOverride get() {  
    return Preconditions.checkNotNull(
        module.provideNalOverride(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, taking the same module instance.
   */
  public static Factory<NalOverride> create(AppModule module) {
    return new AppModule_ProvideNalOverrideFactory(module);
  }
}
