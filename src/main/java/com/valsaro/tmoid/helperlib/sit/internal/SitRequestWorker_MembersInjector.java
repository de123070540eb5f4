/*
 * Fills the iamAgentStateHolder field of a SitRequestWorker from a Provider, following dagger's
 * MembersInjector contract. The constructor or create stores the provider, and both injectMembers
 * and the static injectIamAgentStateHolder call get on it each time they run.
 */
package com.valsaro.tmoid.helperlib.sit.internal;

import com.valsaro.tmoid.sdk.impl.inbound.nal.IAMAgentStateHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SitRequestWorker_MembersInjector implements MembersInjector<SitRequestWorker> {
  private final Provider<IAMAgentStateHolder> iamAgentStateHolderProvider;

  public SitRequestWorker_MembersInjector(Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
    this.iamAgentStateHolderProvider = iamAgentStateHolderProvider;
  }

  public static MembersInjector<SitRequestWorker> create(Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
    return new SitRequestWorker_MembersInjector(iamAgentStateHolderProvider);
  }

  @Override
  public void injectMembers(SitRequestWorker instance) {
    // A null worker is rejected with a NullPointerException before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.iamAgentStateHolder = iamAgentStateHolderProvider.get();
  }

  public static void injectIamAgentStateHolder(SitRequestWorker instance,
      Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
    instance.iamAgentStateHolder = iamAgentStateHolderProvider.get();
  }
}
