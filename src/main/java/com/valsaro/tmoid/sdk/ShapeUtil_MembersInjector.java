/*
 * Fills the injectable field of an existing ShapeUtil from a provider, pulling the
 * IAMAgentStateHolder at injection time rather than when this injector is built.
 */
package com.valsaro.tmoid.sdk;

import com.valsaro.tmoid.sdk.impl.inbound.nal.IAMAgentStateHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShapeUtil_MembersInjector implements MembersInjector<ShapeUtil> {
  private final Provider<IAMAgentStateHolder> iamAgentStateHolderProvider;

  public ShapeUtil_MembersInjector(Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
    this.iamAgentStateHolderProvider = iamAgentStateHolderProvider;
  }

  public static MembersInjector<ShapeUtil> create(Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
    return new ShapeUtil_MembersInjector(iamAgentStateHolderProvider);
  }

  @Override
  public void injectMembers(ShapeUtil instance) {
    // A null target is rejected with an explicit message before any field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.iamAgentStateHolder = iamAgentStateHolderProvider.get();
  }

  /**
   * Static variant sets the same field without the null check, so a null instance fails with a
   * plain NullPointerException.
   */
  public static void injectIamAgentStateHolder(ShapeUtil instance, Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
    instance.iamAgentStateHolder = iamAgentStateHolderProvider.get();
  }
}
