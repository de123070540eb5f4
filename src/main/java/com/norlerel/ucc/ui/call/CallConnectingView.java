/*
 * Actions a presenter uses to drive the call-connecting screen, as CallConnectingFragment
 * implements them.
 */
package com.norlerel.ucc.ui.call;

public interface CallConnectingView {
    void showMaxSimultaneousCallsExceedDialog();

    String getCallDisplayName();

    void setCallInfoText(String message);

    void updateSpeakerButton(boolean isSelected);
}
