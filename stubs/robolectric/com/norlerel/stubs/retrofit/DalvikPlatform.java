package com.norlerel.stubs.retrofit;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Stands in for the device's VM name where Retrofit reads it: Retrofit 2.9.0 picks its Android platform, which
 * delivers its callbacks on the main thread, only when java.vm.name is "Dalvik". Before each app start (a Robolectric
 * plugin, registered in META-INF/services) Retrofit's platform is chosen once under the device's name, which is then
 * set back at once: the other libraries (OkHttp's platform) keep seeing the JVM they run on.
 */
public class DalvikPlatform implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, DalvikPlatform.class.getClassLoader()); // the test's sandbox
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
