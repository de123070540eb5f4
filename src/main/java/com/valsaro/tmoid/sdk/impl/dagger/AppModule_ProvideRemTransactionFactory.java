/*
 * Hands RemTransaction to Dagger by calling AppModule.provideRemTransaction on every get(); each
 * module call makes a new sdkId UUID.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import com.valsaro.tmoid.sdk.impl.outbound.rem.RemTransaction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRemTransactionFactory implements Factory<RemTransaction> {
  private final AppModule module;

  public AppModule_ProvideRemTransactionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RemTransaction get() {  
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideRemTransaction(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemTransaction> create(AppModule module) {
    return new AppModule_ProvideRemTransactionFactory(module);
  }
}
