/*
 * Sets the four @Inject fields of HelperLibraryImpl from Dagger providers; HelperLibraryImpl's
 * constructor relies on this injection before it uses devLog and the state holder.
 */
package com.valsaro.tmoid.helperlib.impl;

import com.valsaro.tmoid.sdk.impl.inbound.nal.IAMAgentStateHolder;
import com.valsaro.tmoid.sdk.impl.outbound.rem.RemActionFactory;
import com.valsaro.tmoid.sdk.impl.store.AccessTokenSerializer;
import com.valsaro.tmoid.sdk.impl.util.DevLog;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HelperLibraryImpl_MembersInjector implements MembersInjector<HelperLibraryImpl> {
    /**
     * Providers are held rather than values, so each injectMembers call takes fresh results from
     * get(); whether these are new objects depends on the providers' scope.
     */
    private final Provider<DevLog> devLogProvider;
    private final Provider<RemActionFactory> remActionFactoryProvider;
    private final Provider<AccessTokenSerializer> accessTokenSerializerProvider;
    private final Provider<IAMAgentStateHolder> iamAgentStateHolderProvider;

    public HelperLibraryImpl_MembersInjector(
            Provider<DevLog> devLogProvider,
            Provider<RemActionFactory> remActionFactoryProvider,
            Provider<AccessTokenSerializer> accessTokenSerializerProvider,
            Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
        this.devLogProvider = devLogProvider;
        this.remActionFactoryProvider = remActionFactoryProvider;
        this.accessTokenSerializerProvider = accessTokenSerializerProvider;
        this.iamAgentStateHolderProvider = iamAgentStateHolderProvider;
    }

    /**
     * Static factory with the same argument order as the constructor.
     */
    public static MembersInjector<HelperLibraryImpl> create(
            Provider<DevLog> devLogProvider,
            Provider<RemActionFactory> remActionFactoryProvider,
            Provider<AccessTokenSerializer> accessTokenSerializerProvider,
            Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
        return new HelperLibraryImpl_MembersInjector(
                devLogProvider,
                remActionFactoryProvider,
                accessTokenSerializerProvider,
                iamAgentStateHolderProvider);
    }

    @Override
    public void injectMembers(HelperLibraryImpl instance) {
        // A null target fails with NullPointerException before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are assigned in declaration order, one get() per provider per call.
        instance.devLog = devLogProvider.get();
        instance.remActionFactory = remActionFactoryProvider.get();
        instance.accessTokenSerializer = accessTokenSerializerProvider.get();
        instance.iamAgentStateHolder = iamAgentStateHolderProvider.get();
    }

    /**
     * The static helpers each set a single field and, unlike injectMembers, do no null check on
     * the instance.
     */
    public static void injectDevLog(HelperLibraryImpl instance, Provider<DevLog> devLogProvider) {
        instance.devLog = devLogProvider.get();
    }

    public static void injectRemActionFactory(HelperLibraryImpl instance, Provider<RemActionFactory> remActionFactoryProvider) {
        instance.remActionFactory = remActionFactoryProvider.get();
    }

    public static void injectAccessTokenSerializer(HelperLibraryImpl instance, Provider<AccessTokenSerializer> accessTokenSerializerProvider) {
        instance.accessTokenSerializer = accessTokenSerializerProvider.get();
    }

    public static void injectIamAgentStateHolder(HelperLibraryImpl instance, Provider<IAMAgentStateHolder> iamAgentStateHolderProvider) {
        instance.iamAgentStateHolder = iamAgentStateHolderProvider.get();
    }
}
