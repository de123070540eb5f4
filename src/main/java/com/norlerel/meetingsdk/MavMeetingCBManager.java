/*
 * Relays each meeting event to every registered MavMeetingCB while itself implementing
 * MavMeetingCB, so event sources hold one object. Register, unregister and each dispatch all go
 * through Utils.runOnMainThread, so the callback list is read and changed only inside tasks handed
 * to that helper. Callbacks are called in registration order.
 */
package com.norlerel.meetingsdk;

import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MavMeetingCBManager implements MavMeetingCB {

    /*#################################
            Public methods
    ##################################*/

    public MavMeetingCBManager() {
    }

    /**
     * ArrayList keeps duplicates, so registering the same callback twice delivers each event to it
     * twice.
     */
    public void register(MavMeetingCB callback) {
        Utils.runOnMainThread(() -> this.callbacks.add(callback));
    }

    /**
     * List.remove(Object) drops only the first entry equal to the callback, so one duplicate
     * registration needs two unregister calls.
     */
    public void unregister(MavMeetingCB callback) {
        Utils.runOnMainThread(() -> this.callbacks.remove(callback));
    }

    public void unregisterAll() {
        Utils.runOnMainThread(() -> this.callbacks.clear());
    }

    /*#################################
            Fields
    ##################################*/

    List<MavMeetingCB> callbacks = new ArrayList<>();


    /*#################################
            Override methods
    ##################################*/

    @Override
    public void onIncomingMeeting(String meetingId, @Nullable String meetingName, @Nullable String inviterDisplayName, @Nullable String inviterId){
        // The loop runs inside the posted task, so it sees the list as it stands when the task
        // runs, not when the event was raised.
        Utils.runOnMainThread(() -> {
            for (MavMeetingCB callback : callbacks) {
                callback.onIncomingMeeting(meetingId, meetingName, inviterDisplayName, inviterId);
            }
        });
    }

    @Override
    public void onMeetingEvent(String meetingId, MeetingState meetingState, MavResponse response) {
        Utils.runOnMainThread(() -> {
            for (MavMeetingCB callback : callbacks) {
                callback.onMeetingEvent(meetingId, meetingState, response);
            }
        });
    }

    @Override
    public void onAction(String meetingId, Action action) {
        Utils.runOnMainThread(() -> {
            for (MavMeetingCB callback : callbacks) {
                callback.onAction(meetingId, action);
            }
        });
    }

    @Override
    public void onParticipantStateChanged(String meetingId, Participant participant) {
        Utils.runOnMainThread(() -> {
            for (MavMeetingCB callback : callbacks) {
                callback.onParticipantStateChanged(meetingId, participant);
            }
        });
    }

    @Override
    public void onRTPStatsUpdate(String meetingId, String text) {
        // Each stats update is posted as its own task, so frequent updates mean one main-thread
        // task each.
        Utils.runOnMainThread(() -> {
            for (MavMeetingCB callback : callbacks) {
                callback.onRTPStatsUpdate(meetingId, text);
            }
        });
    }
}
