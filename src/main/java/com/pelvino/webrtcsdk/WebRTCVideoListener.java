package com.pelvino.webrtcsdk;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * JNI Interface . Group : Response and Indication
 *
 */
public interface WebRTCVideoListener {
    /**
     * The local view arrives as a LinearLayout and the remote one as an ImageView.
     */
    void uccSetLocalView(LinearLayout localView);
    void uccSetRemoteView(ImageView remote);
}
