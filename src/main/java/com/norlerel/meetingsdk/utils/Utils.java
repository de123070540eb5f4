package com.norlerel.meetingsdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponse;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static String getInitials(String value) {
        if (value == null || value.isEmpty()) return "";

        // Runs of two or more whitespace characters become one space. "ada  lovelace" gives "AL".
        // One word, or a word followed by a single trailing space as in "ada ", gives only "A".
        String releasedDoubleSpaceValue = value.replaceAll("\\s\\s+", " ").replaceFirst("^\\s+", "");
        if (releasedDoubleSpaceValue.isEmpty()) return "";

        if (releasedDoubleSpaceValue.contains(" ") && releasedDoubleSpaceValue.indexOf(" ") < (releasedDoubleSpaceValue.length() - 1)) {
            String[] words = releasedDoubleSpaceValue.split(" ");
            String initials = "" + words[0].charAt(0) + words[1].charAt(0);
            return initials.toUpperCase();
        } else {
            return releasedDoubleSpaceValue.substring(0, 1).toUpperCase();
        }
    }

    /**
     * @param meetingCB cb object by user to send his app the meeting event
     * @param meeting   will contain the meeting object that will change the state
     * @param newState  the new state we want to give the meeting
     * @param info      message that will explain what just happened
     */
    public static void updateMeetingState(MavMeetingCB meetingCB, Meeting meeting, MavMeetingCB.MeetingState newState, String info) {
        // A repeated state is not fired again, so the listener sees each state once per change.
        if (meeting.getLastState().equals(newState)) {
            Logi.debug("Utils   |   updateMeetingState  |   skip! meeting state is the same, don't fire it again");
            return;
        }

        /*
         * When the current state is hold and new state is another state, ignore it.
         * The user need to resume the call or retry the call.
         *  When we hold on and the call crashing from error we want to give it to the user.
         * */
        boolean wasHold = meeting.getLastState().equals(MavMeetingCB.MeetingState.MEETING_HOLD);
        boolean isMeetingEnd = newState == MavMeetingCB.MeetingState.MEETING_FAILED || newState == MavMeetingCB.MeetingState.MEETING_END
                || newState == MavMeetingCB.MeetingState.MEETING_TERMINATED;

        // While on hold, only FAILED, END or TERMINATED get through. Any other state is dropped
        // and the meeting stays on hold.
        if (wasHold && !isMeetingEnd) {
            Logi.debug("Utils   |   updateMeetingState  |   skip! meeting state hold, no need to override this state. skipped state: " + newState);
            return;
        }

        Logi.debug("Utils   |   updateMeetingState  |   update and fire: prevState: " + meeting.getLastState() + " onMeetingStateChanged == " + newState + ", mId: " + meeting.getmId() + " ,reason: " + info);
        meeting.setState(newState);

        meetingCB.onMeetingEvent(meeting.getmId(), newState, new MavResponse(info));
    }

    public static void printParticipantsToLog(List<Participant> participants) {
        StringBuilder sb = new StringBuilder("participantsList");
        for (int i = 0; i < participants.size(); i++) {
            sb.append("\tname: " + participants.get(i).getName());
            sb.append("\tuser id: ");
            sb.append(participants.get(i).getId());
            sb.append("\tstate: " + participants.get(i).getState().toString());
        }
        Logi.debug(sb.toString());
    }

    /**
     * Returns true for an empty or single-element list without looking at it. Otherwise returns
     * false as soon as one participant that is not our own is in an available state.
     */
    public static boolean isOnlyOneParticipant(List<Participant> participants) {

        // there is only one participant and its us!
        if (participants.size() > 1) {
            // check to the end of the array of all participants to check if any of them are remote participants
            for (Participant participant : participants) {
                if (!participant.isYourOwn() && isParticipantStateAvailable(participant))
                    return false;
            }
        }
        return true;
    }

    public static boolean isParticipantStateAvailable(Participant participant) {
        // DISCONNECTED, and any state not listed here, counts as not available.
        return (participant.getState() == MavMeetingCB.ParticipantState.CONNECTED
                || participant.getState() == MavMeetingCB.ParticipantState.MUTED
                || participant.getState() == MavMeetingCB.ParticipantState.UN_MUTED
                || participant.getState() == MavMeetingCB.ParticipantState.MUTING
                || participant.getState() == MavMeetingCB.ParticipantState.HOLD
                || participant.getState() == MavMeetingCB.ParticipantState.NOT_SPEAKING
                || participant.getState() == MavMeetingCB.ParticipantState.SPEAKING);
    }

    /**
     * get all participants user id and add it to a String
     *
     * @param participants list of participants
     * @return String with all the user ids
     */
    public static String getIdsAsStr(List<Participant> participants) {
        // For ids a and b this gives "[a,b]". An empty list gives "[]".
        String str = "[";

        for (int i = 0; i < participants.size(); i++) {
            // first person does not need ","
            Participant participant = participants.get(i);
            if (i > 0) {
                str = str + ",";
            }
            str = str + participant.getId();
        }
        str = str + "]";
        return str;
    }


    /**
     * Moves the payload types named codecName to the front of the first m=audio or m=video line.
     * The SDP is returned unchanged if that line is missing, no rtpmap matches, or the line has no
     * payload types.
     */
    public static String preferCodec(String sdp, String codecName, boolean isAudio) {
        String[] lines = sdp.split("\r\n");
        int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            Logi.warning("No mediaDescription line, so can't prefer " + codecName);
            return sdp;
        }
        // A list with all the payload types with name |codecName|, stored as strings.
        List<String> codecPayloadTypes = new ArrayList<>();
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String pattern = "^a=rtpmap:(\\d+) " + codecName + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(pattern);
        for (String line : lines) {
            Matcher codecMatcher = codecPattern.matcher(line);
            if (codecMatcher.matches()) {
                codecPayloadTypes.add(codecMatcher.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            Logi.warning("No payload types with name " + codecName);
            return sdp;
        }

        // With "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 9" and preferred [9], the result is "m=audio 9
        // UDP/TLS/RTP/SAVPF 9 111 103". The port stays put because the first three fields are
        // header.
        String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdp;
        }
        Logi.debug("Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // Lines are rejoined with CRLF, and the result always ends with a trailing CRLF.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        // The trailing space keeps other media names that begin with these letters from matching.
        // Only the first matching line is used.
        String mediaDescription = (isAudio) ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // At least one payload type must follow the three header fields.
        if (origLineParts.size() <= 3) {
            Logi.error("Wrong SDP media description format: " + mLine);
            return null;
        }
        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes =
                new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // removeAll drops every copy of a preferred type, so none is listed twice.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of the payload
        // types.
        final List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        // Preferred types keep the order in which their rtpmap lines appeared.
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    private static String joinString(
            Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        // An empty input gives an empty string, and no trailing delimiter is added.
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }

    public static boolean isParticipantNameIsPhoneNumber(String value) {
        // Letters mixed with digits give false, and letters alone give false. A value with no
        // letters gives true, so "" and "+1 555" both count as numbers.
        if (value.matches(".*[a-zA-Z].*") && value.matches(".*[0-9].*")) {
            return false;
        } else {
            return !value.matches(".*[a-zA-Z].*");
        }
    }


    /**
     * will check the new audio indications with the old one to check if there was any change
     *
     * @param oldParticipant the participant we already have on hands
     * @param newParticipant the participant we got from server
     * @return true if audio indication was changed
     */
    public static boolean isAudioIndicationChanged(Participant oldParticipant, Participant newParticipant) {

        // Only the speaking and mute flags are compared. Changes to any other field return false.
        if (oldParticipant.isSpeaking() != newParticipant.isSpeaking())
            return true;

        if (oldParticipant.isMute() != newParticipant.isMute())
            return true;

        return false;
    }


    /**
     * @param participants the participants list we need to copy
     * @return new list with copied participants
     */
    public static List<Participant> deepCopyList(List<Participant> participants) {
        return deepCopyList(participants, participants.size());
    }

    public static List<Participant> deepCopyList(List<Participant> participants, int size) {
        // Copies at most size elements, capped at the list length. A size of zero or less gives an
        // empty list. Each copy is whatever clone() returns.
        int realMax = Math.min(participants.size(), size);
        List<Participant> temp = new ArrayList<>();
        for (int i = 0; i < realMax; i++) {
            temp.add(participants.get(i).clone());
        }
        return temp;
    }

    public static void runOnMainThread(Runnable runnable) {
        // The handler is bound to the main looper, so the runnable runs on the main thread
        // whichever thread posts it.
        handler.post(runnable);
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics instead of a Context. At density 2.625, 10dp is 26.25,
        // which rounds to 26px.
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPxWithCtx(Context ctx, int dp) {
        return (int) Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static boolean isVideoActiveForParticipant(Participant participant, String mId) {

        if (participant == null) {
            Logi.error("Utils |   isVideoActiveForParticipant |   participant is null and shouldn't be.");
            // A null participant is logged and treated as having no video.
            return false;
        }

        // NONE and INACTIVE mean no video. Every other transceiver state counts as active.
        boolean byVideoState = !participant.getVideoTransceiverState().equals(Participant.VideoTransceiverState.NONE)
                && !participant.getVideoTransceiverState().equals(Participant.VideoTransceiverState.INACTIVE);
        boolean isDisconnected = participant.getState() == MavMeetingCB.ParticipantState.DISCONNECTED;
        boolean bySurfaceExists = MeetingManagerFactory.getFactory().getMeetingManager().getSurfaceViewRenderer(mId, participant.getId()) != null;
        Logi.debug("Utils |   isVideoActiveForParticipant |   id: " + participant.getId() + " byVideoState: " + byVideoState +
                "/" + participant.getVideoTransceiverState() + " bySurfaceExists: " + bySurfaceExists + " isDisconnected:" + isDisconnected +
                " res: " + ((byVideoState && bySurfaceExists) || (isDisconnected && bySurfaceExists)));

        // true if we have video and a surfaceViewRenderer, or if the participant disconnected
        // while a surfaceViewRenderer still exists
        return ((byVideoState && bySurfaceExists) || (isDisconnected && bySurfaceExists));
    }
}
