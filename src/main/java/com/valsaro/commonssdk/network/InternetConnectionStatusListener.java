package com.valsaro.commonssdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import timber.log.Timber;

/** Registered while no network was available: on a connectivity change the network time is captured again. */
public class InternetConnectionStatusListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NetworkTime.getInstance(context).captureTimeOnNetworkChange();
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }
}
