/*
 * Abstract base for screen-sharing callbacks: subclasses supply the status and layout handlers,
 * uccSetId stores the call id, and the edit-session and keyboard methods are final and do nothing,
 * with uccStartEditShareSession returning false.
 */
package com.pelvino.webrtcsdk;

import android.widget.LinearLayout;

/**
 * JNI Interface . Group : Response and Indication
 *
 */
public abstract class WebRTCSharingListener {
    private static final String TAG = WebRTCSharingListener.class.getSimpleName();

    private String mCallId = "";

    protected final void uccSetId(String callId) {
        Dlog.log(TAG, "uccSetId id:" + callId);
        mCallId = callId;
    }

    public abstract void OnUccSharingControlStatus(boolean status);
    public abstract void uccSetSharingLayout(LinearLayout sharingView);

    public final boolean uccStartEditShareSession() {
        return false;
    }

    public final void uccStopEditShareSession() {
    }

    public final void uccShowKeyboard() {
    }

    public final void uccHideKeyboard() {
    }
}
