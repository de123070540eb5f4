package com.valsaro.popsigning;

/** The one lock object that guards the key store setup and secure storage writes. */
public final class LockClass {
    private static final LockClass INSTANCE = new LockClass();

    private LockClass() {
    }

    public static LockClass getInstance() {
        return INSTANCE;
    }
}
