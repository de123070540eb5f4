// Stand-in for com.apiguard3.BuildConfig (anti-bot SDK, not served): not a testing build.
package com.apiguard3;

public final class BuildConfig {
    public static final boolean TESTING_MODE = false;
}
