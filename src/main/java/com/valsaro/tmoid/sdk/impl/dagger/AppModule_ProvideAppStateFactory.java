/*
 * Hands State to Dagger by calling AppModule.provideAppState on every get(), so each request
 * reflects Store's current state.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.impl.store.State;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppStateFactory implements Factory<State> {
  private final AppModule module;

  public AppModule_ProvideAppStateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public State get() {  
    // A null state from Store stops injection with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideAppState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<State> create(AppModule module) {
    return new AppModule_ProvideAppStateFactory(module);
  }
}
