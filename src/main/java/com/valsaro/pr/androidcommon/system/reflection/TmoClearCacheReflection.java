package com.valsaro.pr.androidcommon.system.reflection;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

/**
 * Wraps hidden PackageManager cache-clearing calls that are reached only by reflection. Failures
 * are logged, then either reported to a listener or rethrown, depending on the method.
 */
public final class TmoClearCacheReflection extends TmoBaseReflection {

    /**
     * Interface to be notified of the result of cleared cache; by package name.
     */
    public interface ClearAppCacheByPackageNameListener {

        /**
         * The caller should implement this.  It will be called when the application cache has been cleared.
         * @param packageName The name of the package that was removed.
         * @param success true: If the data was removed
         */
        void onRemoveCompleted(String packageName, boolean success);
    }

    /**
     * Interface to be notified of a cleared cache (all packages).
     */
    public interface ClearAllAppCacheListener {

        /**
         * The caller should implement this.  It will be called when the application cache has been cleared.
         * @param packageName The name of the package reported by the observer.
         * @param success true: If the data was removed
         */
        void onRemoveCompleted(String packageName, boolean success);

        /**
         * The caller should implement this.  It will be called if reflection fails or we throw an exception
         * @param e The exception that was thrown
         */
        void onException(Exception e);
    }

    /**
     * purpose: Clear all app's cache
     *
     * This is using reflection and there is no proper replacement
     */
    public static void clearAllAppCache(@NonNull Context context, @NonNull final ClearAllAppCacheListener clearAllAppCacheListener) {
        try {
            // The lookup needs the exact (long, IPackageDataObserver) signature. A platform
            // without it lands in the catch below. Long.MAX_VALUE - 1 asks for far more free space
            // than any device has, so every app's cache is a candidate for removal.
            Method freeStorageAndNotify = findMethod(PackageManager.class, "freeStorageAndNotify", long.class, IPackageDataObserver.class);
            invokeMethod(
                    freeStorageAndNotify,
                    context.getPackageManager(),
                    Long.MAX_VALUE - 1,
                    new IPackageDataObserver.Stub() {
                        // Results arrive through a Binder stub, so the listener can be called on a
                        // binder thread rather than the thread that started the call.
                        @Override
                        public void onRemoveCompleted(String packageName, boolean success) {
                            clearAllAppCacheListener.onRemoveCompleted(packageName,success);
                        }
                    });
        } catch (Exception e) {
            // Any exception, including failures thrown from inside the invocation, goes to
            // onException instead of propagating.
            logReflectionFailure("clearAllAppCache",e);
            clearAllAppCacheListener.onException(e);
        }
    }


    /**
     * purpose: Clear app's cache
     * param: context
     *
     * This is using reflection and there is no proper replacement
     */
    public static void clearAppCacheByPackageName(@NonNull Context context, @NonNull String packageName,
                                                  final ClearAppCacheByPackageNameListener clearAppCacheByPackageNameListener)
            throws NoSuchMethodException, IllegalAccessException {

        try {
            // With a null listener, a null observer is passed, so the caller gets no completion
            // report.
            if (clearAppCacheByPackageNameListener == null) {
                invokeMethod(findMethod(PackageManager.class, "deleteApplicationCacheFiles", String.class, IPackageDataObserver.class),
                        context.getPackageManager(), packageName, null);
            } else {
                invokeMethod(findMethod(PackageManager.class, "deleteApplicationCacheFiles", String.class, IPackageDataObserver.class),
                        context.getPackageManager(),
                        packageName,
                        new IPackageDataObserver.Stub() {
                            @Override
                            public void onRemoveCompleted(String packageName, boolean success) {
                                clearAppCacheByPackageNameListener.onRemoveCompleted(packageName, success);
                            }
                        });
            }
        } catch (NoSuchMethodException | IllegalAccessException e) {
            // Only lookup and access failures are caught here. They are logged and handed to
            // rethrowRuntimeException, and any other exception propagates unchanged.
            logReflectionFailure("clearAppCacheByPackageName", e);
            rethrowRuntimeException(e);
        }
    }
}
