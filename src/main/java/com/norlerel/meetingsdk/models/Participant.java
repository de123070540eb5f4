/*
 * Holds one meeting participant's state: identity, meeting state, role, and flags for hold, raised
 * hand, speaking, visibility, recording publishing and video transceiver direction. Mute status is
 * not a plain field but lives in a ParticipantMuteFSM, which UI and server mute events are
 * forwarded to through the listener methods and which isMute and getMuteState read back. Ids pass
 * through normalizeId, so anything up to and including "sip:" is dropped on the way in. equals
 * compares every field, using the current mute state rather than the FSM object, and
 * getDiffAsString builds on it to name the first field that differs between two instances.
 */
package com.norlerel.meetingsdk.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.StateMachines.Muchines.ParticipantMuteFSM;
import com.norlerel.meetingsdk.StateMachines.States.ParticipantMuteState;
import com.norlerel.meetingsdk.StateMachines.events.ParticipantMuteEventListener;
import com.norlerel.meetingsdk.utils.Logi;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Participant object representing a meeting participant
 * @hide
 */
public class Participant implements Cloneable, ParticipantMuteEventListener {

    //
    // -- members
    //

        private String id = "";
        /**
         * New participants start as INVITED until setState moves them on.
         */
        private MavMeetingCB.ParticipantState state = MavMeetingCB.ParticipantState.INVITED;
        private String name = "";
        private String url = "";
        /**
         * Marks the local user; its value is passed to the mute FSM on server events, so it should
         * be set before such events arrive.
         */
        private boolean yourOwn = false;
        private String role = "";
        private boolean isHold = false;
        private boolean mRaiseHand = false;
        private boolean speaking = false;
        private boolean visible = true;
        private boolean isRecordingPublisher = false;
        private VideoTransceiverState videoTransceiverState = VideoTransceiverState.NONE;
        /**
         * Source of truth for mute status; replaced wholesale by setInitiateMuteState and started
         * at UNMUTE by the constructor.
         */
        private ParticipantMuteFSM muteFSM;

    //
    // -- ctor
    //

        public Participant(){
            // Every participant starts unmuted unless setInitiateMuteState later installs an FSM
            // with another starting state.
            this.muteFSM = new ParticipantMuteFSM(ParticipantMuteState.UNMUTE);
        }

    //
    // -- methods
    //

        @Override
        public Participant clone() {
            // Starts from a fresh instance, then overwrites every field, so the default UNMUTE FSM
            // created here is discarded.
            Participant newParticipant = new Participant();

            newParticipant.id = id;
            newParticipant.state = state;
            newParticipant.name = name;
            newParticipant.url = url;
            newParticipant.yourOwn = yourOwn;
            newParticipant.role = role;
            // The clone gets the same FSM reference, not a copy, so mute events applied to either
            // object change the mute state both report, until one of them calls
            // setInitiateMuteState.
            newParticipant.muteFSM = muteFSM;
            newParticipant.isHold = isHold;
            newParticipant.mRaiseHand = mRaiseHand;
            newParticipant.speaking = speaking;
            newParticipant.visible = visible;
            newParticipant.videoTransceiverState = videoTransceiverState;
            newParticipant.isRecordingPublisher = isRecordingPublisher;

            return newParticipant;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            // The stored id is the normalized form, so getId never returns the "sip:" part of what
            // was passed in.
            this.id = normalizeId(id);
        }

        public MavMeetingCB.ParticipantState getState() {
            return state;
        }

        public void setState(MavMeetingCB.ParticipantState state) {
            this.state = state;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isYourOwn() {
            return yourOwn;
        }

        public void setYourOwn(boolean bYourOwn) {
            this.yourOwn = bYourOwn;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String srole) {
            this.role = srole;
        }

        public boolean isMute() {
            ParticipantMuteState curState = muteFSM.getCurState();
            // MUTING counts as muted, so after a UI mute request isMute is true at once, before
            // the server confirms.
            return (curState == ParticipantMuteState.MUTE ||
                    curState == ParticipantMuteState.MUTING);
        }

        public boolean isRaiseHand() {
        return this.mRaiseHand;
    }

        public void setRaiseHand(boolean bRaiseHand) {
            if (this.mRaiseHand != bRaiseHand) this.mRaiseHand = bRaiseHand;
        }

        public boolean ismRaiseHand() {
            return mRaiseHand;
        }

        public void setmRaiseHand(boolean mRaiseHand) {
            this.mRaiseHand = mRaiseHand;
        }

        public boolean isSpeaking() {
            return speaking;
        }

        public void setSpeaking(boolean bSpeaking) {
            this.speaking = bSpeaking;
        }

        public boolean isHold() {
            return isHold;
        }

        public void setHold(boolean isHold) {
            this.isHold = isHold;
        }

        public boolean isRecordingPublisher() {
            return isRecordingPublisher;
        }

        public void setRecordingPublisher(boolean recordingPublisher) {
            isRecordingPublisher = recordingPublisher;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean bVisible) {
            this.visible = bVisible;
        }

        /**
         * Cuts everything up to and including the first "sip:", e.g. "sip:42" gives "42" and "x
         * sip:42" also gives "42"; null, empty strings and ids without "sip:" come back unchanged,
         * which is why the result is marked nullable.
         */
        public static @Nullable
        String normalizeId(String id) {
            if (!TextUtils.isEmpty(id) && id.contains("sip:")) {
                return id.substring(id.indexOf("sip:") + 4);
            }
            return id;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // getClass rather than instanceof means a subclass instance is never equal to a plain
            // Participant.
            if (obj == null || getClass() != obj.getClass()) return false;
            Participant that = (Participant) obj;
            // Mute status is compared by the FSMs' current states, so two participants holding
            // distinct FSM objects in the same state are equal; id uses Objects.equals so a null
            // id from normalizeId compares without throwing.
            return yourOwn == that.yourOwn &&
                    muteFSM.getCurState() == that.muteFSM.getCurState() &&
                    isHold == that.isHold &&
                    mRaiseHand == that.mRaiseHand &&
                    speaking == that.speaking &&
                    visible == that.visible &&
                    isRecordingPublisher == that.isRecordingPublisher &&
                    Objects.equals(id, that.id) &&
                    state == that.state &&
                    name.equals(that.name) &&
                    url.equals(that.url) &&
                    role.equals(that.role) &&
                    videoTransceiverState == that.videoTransceiverState;
        }

        @Override
        public int hashCode() {
            // Hashes the FSM object itself, along with the listed fields.
            return Objects.hash(id, state, name, url, yourOwn, role, muteFSM, isRecordingPublisher,
                            mRaiseHand, speaking);
        }

        @Override
        public String toString() {
            return "Participant{" +
                    "id='" + id + '\'' +
                    ", state=" + state +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", yourOwn=" + yourOwn +
                    ", role='" + role + '\'' +
                    ", muteState=" + muteFSM.getCurState() +
                    ", isRecordingPublisher=" + isRecordingPublisher +
                    ", mRaiseHand=" + mRaiseHand +
                    ", speaking=" + speaking +
                    ", visible=" + visible +
                    ", videoTransceiverState=" + videoTransceiverState +
                    '}';
        }

        public VideoTransceiverState getVideoTransceiverState() {
            return videoTransceiverState;
        }

        public void setVideoTransceiverState(
                    VideoTransceiverState videoTransceiverState
                ) {
            this.videoTransceiverState = videoTransceiverState;
        }

        public String getDiffAsString(Participant other) {
            // reports the first field that differs
            if (this.equals(other)) {
                return "equals";
            }

            if (other == null){
                return "null";
            }

            // Only the first differing field is reported, checked in the order below, and "old" is
            // this object while "new" is other. Example: if only speaking and name differ for id
            // "7", the result is "pId: 7: speaking (old: false new: true), ".
            String str = "pId: " + this.id + ": ";
            if (this.yourOwn != other.yourOwn){
                str += "yourOwn" + diffHelper(this.yourOwn, other.yourOwn);
            } else if (this.muteFSM.getCurState() != other.muteFSM.getCurState()){
                // Passes the FSM objects themselves, so the text shown is whatever their toString
                // gives, not necessarily the bare state names.
                str += "isMute" + diffHelper(this.muteFSM, other.muteFSM);
            } else if (this.videoTransceiverState != other.videoTransceiverState){
                str += "videoTransceiverState" +
                        diffHelper(this.videoTransceiverState, other.videoTransceiverState);
            } else if (this.isRecordingPublisher != other.isRecordingPublisher){
                str += "isRecordingPublisher" +
                        diffHelper(this.isRecordingPublisher, other.isRecordingPublisher);
            } else if (this.mRaiseHand != other.mRaiseHand){
                str += "mRaiseHand" + diffHelper(this.mRaiseHand, other.mRaiseHand);
            } else if (this.speaking != other.speaking){
                str += "speaking" + diffHelper(this.speaking, other.speaking);
            } else if (!Objects.equals(this.id, other.id)){
                str += "id" + diffHelper(this.id, other.id);
            } else if (this.state != other.state){
                str += "state" + diffHelper(this.state, other.state);
            } else if (!Objects.equals(this.name, other.name)){
                str += "name" + diffHelper(this.name, other.name);
            } else if (!Objects.equals(this.url, other.url)){
                str += "url" + diffHelper(this.url, other.url);
            } else if (!Objects.equals(this.role, other.role)){
                str += "role" + diffHelper(this.role, other.role);
            } else if (!Objects.equals(this.visible, other.visible)){
                str += "visible" + diffHelper(this.visible, other.visible);
            }
            return str;
        }

        private String diffHelper(Object old, Object curr){
            // Produces the suffix " (old: a new: b), " using each value's string form, with "null"
            // for null.
            return " (old: " + old + " new: " + curr + "), ";
        }

    //
    // -- enums
    //

        public enum VideoTransceiverState {
            /**
             * Default for a new participant, set before any transceiver direction is known.
             */
            NONE,
            SENDONLY,
            RECVONLY,
            INACTIVE
        }

    //
    // -- mute state
    //

        public void setInitiateMuteState(ParticipantMuteState state) {
            // Installs a new FSM instead of changing the existing one, so any clone made earlier
            // keeps the previous FSM and no longer shares mute state with this object.
            this.muteFSM = new ParticipantMuteFSM(state);
        }

    /**
     * Calling this method means that the participant is in a request from the UI to change its FSM state.
     * @param request - requesting to mute
     * @return - the mute state after the event
     */
    @Override
        public @NotNull
        ParticipantMuteState onMuteEventFromUI(boolean request) {
            // The old state is captured only for the debug log; the FSM decides the new state on
            // its own.
            ParticipantMuteState oldState = getMuteState();
            muteFSM.onMuteEventFromUI(request);
            // A UI request is expected to land in the transitional MUTING or UNMUTING state while
            // the server is asked; if the FSM ends elsewhere, the log marks the request as
            // skipped.
            ParticipantMuteState request2Server = (request ? ParticipantMuteState.MUTING : ParticipantMuteState.UNMUTING);
            String skipMsg = request2Server.equals(getMuteState()) ? "" : " - FSM decided to skip request";
            Logi.debug("Participant | " + "  pId: " + this.id + " onMuteEventFromUI__doMute?" + request + ". old:" + oldState + " required: " + request2Server + " new:"+getMuteState() + skipMsg);
        return  getMuteState();
    }

    /**
     * Calling this method means that the participant is in a state event which means their FSM needs to update
     * @param request - server is requesting mute
     * @return - the mute state after the event
     */
    @Override
        public @NotNull
        ParticipantMuteState onMuteEventFromServer(boolean request, boolean getLastRequest) {
            ParticipantMuteState oldState = getMuteState();
            // The FSM is told whether this is the local participant, so the same server event may
            // move local and remote participants differently.
            muteFSM.onMuteEventFromServer(request, this.isYourOwn());
            // Unlike the UI path, a server event is expected to reach the settled MUTE or UNMUTE
            // state; any other result is logged as skipped, and the caller gets the FSM's state
            // either way.
            ParticipantMuteState request2Server = (request ? ParticipantMuteState.MUTE : ParticipantMuteState.UNMUTE);
            String skipMsg = request2Server.equals(getMuteState()) ? "" : " - FSM decided to skip request";
            Logi.debug("Participant | " + "  pId: " + this.id + " onMuteEventFromServer__doMute?" + request + ". old:" + oldState + " required: " + request2Server + " new:"+getMuteState() + skipMsg);
           return  getMuteState();
        }

        public ParticipantMuteState onMuteEventFromServer(boolean request) {
            // Delegates to the two-argument form, passing isYourOwn() as the second argument.
            return onMuteEventFromServer(request, isYourOwn());
        }

        public ParticipantMuteState getMuteState() {
            return muteFSM.getCurState();
        }
}
