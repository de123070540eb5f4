/*
 * Declares audio and video call callbacks taking the entered number string.
 */
package com.norlerel.edison.ui.call;

public interface DialerFragmentInterface {
    void onCall(String phoneNumber);

    void onVideoCall(String phoneNumber);
}
