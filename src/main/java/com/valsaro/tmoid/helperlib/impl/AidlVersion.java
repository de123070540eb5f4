/*
 * Decides whether a bound helper-library service's AIDL version is compatible with this process's
 * version, using the master-app flag read from the shared store.
 */
package com.valsaro.tmoid.helperlib.impl;

import android.content.Context;

import com.valsaro.tmoid.sdk.impl.dagger.Injection;
import com.valsaro.tmoid.sdk.impl.store.State;
import com.valsaro.tmoid.sdk.impl.store.jedux.Store;

public class AidlVersion {
    boolean isMasterApp;
    int selfAPIVersion;
    int callerAPIVersion;

    public AidlVersion(int apiVersion, Context ctx) {
        // Injection is created from the context before the store is read for the master-app flag.
        Injection.create(ctx).getComponent().inject(this);
        this.selfAPIVersion = HelperLibraryImpl.AIDL_VERSION;
        this.callerAPIVersion = apiVersion;
        this.isMasterApp = ((State) Store.getInstance().getState()).isMasterApp();
    }

    public Boolean checkAPIVersions(){
        Boolean isVersionCompatible = false;

        // Both versions must be at least AIDL_VERSION (1). A master app accepts callers at or
        // below its own version; any other app accepts callers at or above it. Example: caller 1,
        // self 1 gives true either way; caller 2, self 1 gives true only for a non-master app.
        if (callerAPIVersion >= HelperLibraryImpl.AIDL_VERSION &&
                selfAPIVersion >= HelperLibraryImpl.AIDL_VERSION){
                if (isMasterApp){
                    if (callerAPIVersion <= selfAPIVersion) isVersionCompatible = true;
                }else {
                    if (!isMasterApp){
                        if (callerAPIVersion < selfAPIVersion) isVersionCompatible = false;
                        if (callerAPIVersion >= selfAPIVersion) isVersionCompatible = true;
            }
        }
        }

       // Never null: the result starts as false and is only ever set to true or false.
       return isVersionCompatible;
    }
}
