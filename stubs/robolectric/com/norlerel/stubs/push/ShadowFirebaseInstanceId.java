/*
 * One shared instance answers an id and token drawn at random once per class load.
 */
package com.norlerel.stubs.push;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Stands in for Firebase's instance-id service (a Google push service) under Robolectric: the one
 * instance answers a token made on this machine, through a completed Task, without FirebaseApp.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    private static final String ID = UUID.randomUUID().toString();
    private static final String TOKEN = ID + ":" + UUID.randomUUID();
    private static FirebaseInstanceId instance;

    /** The instance is made without FirebaseApp: the constructor's body does not run. */
    @Implementation
    protected void __constructor__(FirebaseApp app, @ClassName("com.google.firebase.iid.Metadata") Object metadata,
                                   Executor taskExecutor, Executor fileExecutor, Provider<?> userAgent,
                                   Provider<?> heartBeat, FirebaseInstallationsApi installations) {
    }

    /**
     * Works without a default FirebaseApp, where the library's getInstance throws
     * IllegalStateException.
     */
    @Implementation
    protected static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = Shadow.newInstance(FirebaseInstanceId.class, new Class<?>[]{FirebaseApp.class,
                            ReflectionHelpers.loadClass(FirebaseInstanceId.class.getClassLoader(), "com.google.firebase.iid.Metadata"),
                            Executor.class, Executor.class, Provider.class, Provider.class, FirebaseInstallationsApi.class},
                    new Object[7]);
        }
        return instance;
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Already complete, unlike the library's Task, which waits for Firebase's servers.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return ID;
            }

            @Override
            public String getToken() {
                return TOKEN;
            }
        });
    }
}
