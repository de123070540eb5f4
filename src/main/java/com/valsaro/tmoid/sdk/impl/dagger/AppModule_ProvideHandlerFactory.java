/*
 * Hands Handler to Dagger by calling AppModule.provideHandler on every get(); that module method
 * creates a new Handler each call.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHandlerFactory implements Factory<Handler> {
  private final AppModule module;

  public AppModule_ProvideHandlerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {  
    // The Handler constructor throws on a thread without a Looper, so get() must run on such a
    // thread.
    return Preconditions.checkNotNull(
        module.provideHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(AppModule module) {
    return new AppModule_ProvideHandlerFactory(module);
  }
}
