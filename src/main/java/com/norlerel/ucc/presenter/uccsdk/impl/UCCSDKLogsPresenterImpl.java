/*
 * Registers and unregisters one BroadcastReceiver with the LocalBroadcastManager obtained from the
 * UCCMainApp instance. bind() may be called repeatedly, and the null check keeps a single receiver
 * registered. unBind() unregisters it and clears the field, so a later bind() registers a fresh
 * one.
 */
package com.norlerel.ucc.presenter.uccsdk.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.presenter.uccsdk.UCCSDKLogsPresenter;
import com.norlerel.ucc.system.UCCMainApp;

public class UCCSDKLogsPresenterImpl implements UCCSDKLogsPresenter {


    private static final String TAG = "UCCSDKLogsPresenterImpl";


    private UCCSDKLogsPresenterBroadcastReceiver mLogsBroadcastReceiver;

    private final Activity mActivity;

    public UCCSDKLogsPresenterImpl(Activity activity) {
        mActivity = activity;

    }

    @Override
    public void bind() {
        //Register Broadcast receiver
        registerBroadcastReceiver();
    }

    @Override
    public void unBind() {
        //unregister Broadcast receiver
        if (mLogsBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mLogsBroadcastReceiver);
            mLogsBroadcastReceiver = null;
        }
    }


    private void registerBroadcastReceiver() {
        if (mLogsBroadcastReceiver == null) {
            mLogsBroadcastReceiver = new UCCSDKLogsPresenterBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // This uses the same application-scoped manager as unBind(), so the receiver can later
            // be removed there.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mLogsBroadcastReceiver, intentFilter);
        }
    }


    public class UCCSDKLogsPresenterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
