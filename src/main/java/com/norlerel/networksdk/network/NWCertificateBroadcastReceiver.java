/*
 * Reacts to the certificate-not-trusted broadcast. onReceive logs every action it gets, and only
 * for UCC_CERTIFICATE_EXCEPTION it shows a long "Invalid Certificate" toast. Any other action is
 * logged and then ignored. getCertificateIntent builds a bare intent with that action for senders.
 */
package com.norlerel.networksdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norlerel.filelogger.FileLogger;

public class NWCertificateBroadcastReceiver extends BroadcastReceiver {
    Handler mHandler = new Handler(Looper.getMainLooper());
    public static final String UCC_CERTIFICATE_EXCEPTION = "com.norlerel.networksdk.CertificateNotTrusted";
    private static final String TAG = "NWCertificateBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.d("nwsdk", TAG, " Certificate Not Trusted action=" + intent.getAction());
        switch (intent.getAction()) {
            case UCC_CERTIFICATE_EXCEPTION:
                // Posting through the main-looper handler puts the toast on the UI thread.
                mHandler.post(() -> Toast.makeText(context, "Invalid Certificate", Toast.LENGTH_LONG).show());
                break;
        }
    }

    public static Intent getCertificateIntent() {
        Intent intent = new Intent();
        intent.setAction(UCC_CERTIFICATE_EXCEPTION);
        return intent;
    }
}
