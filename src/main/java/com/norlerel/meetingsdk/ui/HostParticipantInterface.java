/*
 * Callbacks that receive a participant index from the host dialog.
 */
package com.norlerel.meetingsdk.ui;

public interface HostParticipantInterface {
    void setInvisible(int index);

    void endCall(int index);
}
