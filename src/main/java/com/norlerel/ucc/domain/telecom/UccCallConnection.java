/*
 * A call connection with no behaviour of its own. Its constructor passes the context, the optional
 * connection manager phone account, the telecom request and the listener straight to
 * UccConnection.
 */
package com.norlerel.ucc.domain.telecom;

import android.content.Context;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccountHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UccCallConnection extends UccConnection {

    private static final String TAG = "UccCallConnection";

    public UccCallConnection(@NonNull Context context,
                             @Nullable PhoneAccountHandle connectionManagerPhoneAccount,
                             @NonNull ConnectionRequest request,
                             @NonNull ConnectionListener connectionListener) {
        super(context, connectionManagerPhoneAccount, request, connectionListener);
    }

}
