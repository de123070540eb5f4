/*
 * Handles a broadcast by logging the package's version code. When the app is not in the
 * foreground, it stores an upgrade flag through PersistenceManager.
 */
package com.norlerel.ucc.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

public class AppUpgradeBroadcastReceiver extends  BroadcastReceiver{

    private final String TAG = AppUpgradeBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays 0 when the package lookup fails, so the log then shows version 0.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FileLogUtils.d(TAG,"In onReceive(): package -> " + context.getPackageName() + "upgraded");
        FileLogUtils.d(TAG,"In onReceive(): current version is  -> " + versionCode);


        // The flag is only ever set to true here. When the app is in the foreground, nothing is
        // stored.
        if(!Utils.isAppOnForeground(context)) {
            FileLogUtils.d(TAG,"In onReceive(): App is not in foreground, storeAppUpgradeStatus -> true ");
            PersistenceManager.getInstance().storeAppUpgradeStatus(true);
        }
    }
}
