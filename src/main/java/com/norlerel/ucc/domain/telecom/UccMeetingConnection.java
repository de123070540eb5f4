/*
 * Creates a meeting connection that behaves like UccConnection but adds extra capability bits
 * after base setup.
 */
package com.norlerel.ucc.domain.telecom;

import android.content.Context;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccountHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UccMeetingConnection extends UccConnection {

    private static final String TAG = "UccMeetingConnection";

    public UccMeetingConnection(@NonNull Context context, @Nullable PhoneAccountHandle phoneAccountHandle,
                                @NonNull ConnectionRequest request, @NonNull ConnectionListener listener) {
        super(context, phoneAccountHandle, request, listener);

        // Runs after super(), so it ORs onto the base hold and mute capabilities rather than
        // replacing them.
        addConnectionCapabilities(1049344);
    }
}
