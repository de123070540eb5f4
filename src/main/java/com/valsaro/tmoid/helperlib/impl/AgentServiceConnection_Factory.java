/*
 * Dagger factory that builds a new AgentServiceConnection on every get() through its
 * self-injecting constructor.
 */
package com.valsaro.tmoid.helperlib.impl;

import dagger.internal.Factory;

public enum AgentServiceConnection_Factory implements Factory<AgentServiceConnection> {
    INSTANCE;

    @Override
    public AgentServiceConnection get() {
        return new AgentServiceConnection();
    }

    public static Factory<AgentServiceConnection> create() {
        return INSTANCE;
    }

}
