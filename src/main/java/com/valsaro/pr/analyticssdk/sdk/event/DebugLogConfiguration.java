/*
 * Holds a single process-wide debug logging flag in a lazily created singleton, built with
 * double-checked locking on the class.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

/**
 * Singleton class holding whether debug logging is enabled.
 */
public class DebugLogConfiguration {

    private static volatile DebugLogConfiguration instance = null;

    /**
     * Defaults to true, so logging counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public static DebugLogConfiguration getInstance() {
        if (instance == null) {
            synchronized (DebugLogConfiguration.class) {
                if (instance == null) {
                    instance = new DebugLogConfiguration();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }



}
