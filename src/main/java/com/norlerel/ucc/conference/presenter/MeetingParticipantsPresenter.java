/*
 * Drives a meeting participant list screen by linking a view, an interactor that sends meeting
 * control requests, and a navigator for contact search, messaging and invitations. The constructor
 * builds the interactor from the view's context and gives the navigator this presenter. create()
 * registers this object as the interactor callback, and destroy() unregisters it and drops every
 * reference. setPresenterData() supplies the meeting id, participant list and host flag that the
 * click handlers read; each position they receive indexes into that list. Interactor errors and
 * info messages become toast text through the view.
 */
package com.norlerel.ucc.conference.presenter;

import com.norlerel.ucc.conference.contracts.MeetingParticipantsContract;
import com.norlerel.ucc.conference.interactor.MeetingParticipantInteractor;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.navigator.MeetingParticipantNavigator;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class MeetingParticipantsPresenter implements MeetingParticipantsContract.Presenter,
        MeetingParticipantsContract.Interactor.Callback {

    private static final String TAG = "MeetingParticipantsPresenter";

    /**
     * Set to null by destroy(); each view call is guarded, so callbacks that arrive after teardown
     * do nothing.
     */
    private MeetingParticipantsContract.View mView;
    private MeetingParticipantsContract.Interactor mInteractor;
    private MeetingParticipantsContract.Navigator mNavigator;

    /**
     * The meeting that mute, unmute, remove and host-change requests target; null until
     * setPresenterData() runs and again after destroy().
     */
    private String mMeetingId;
    /**
     * The list object passed in is stored as is, so addParticipant() and removeParticipant()
     * change the caller's list too.
     */
    private List<ConferenceParticipant> mParticipants;
    private boolean mIsHost;

    public MeetingParticipantsPresenter(MeetingParticipantsContract.View view) {
        mView = view;
        mInteractor = new MeetingParticipantInteractor(view.getContext());
        mNavigator = new MeetingParticipantNavigator(view);
        // Wires the navigator back to this presenter before any navigation method can be called on
        // it.
        mNavigator.setPresenter(this);
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
        }

        if (mInteractor != null) {
            // The interactor reports errors, info and confirmations through this registration;
            // destroy() removes it again, so create() and destroy() are paired.
            mInteractor.addCallback(this);
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        if (mInteractor != null) {
            // Unregistering has to happen before the reference is cleared, or the callback could
            // no longer be removed.
            mInteractor.removeCallback(this);
        }

        mMeetingId = null;
        mParticipants = null;
        mView = null;
        mInteractor = null;
        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int messageId) {
        if (mView != null) {
            // messageId is a string resource id resolved through the view's context; nothing is
            // logged or shown once the view is gone.
            String message = mView.getContext().getString(messageId);
            FileLogUtils.e(TAG, "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onInfo(int messageId) {
        if (mView != null) {
            String message = mView.getContext().getString(messageId);
            FileLogUtils.i(TAG, "onInfo(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void setPresenterData(String meetingId, List<ConferenceParticipant> participantList,
                                 boolean isHost) {
        mMeetingId = meetingId;
        mParticipants = participantList;
        mIsHost = isHost;

        if (mView != null) {
            // Only this path pushes the list to the view; setMeetingParticipantList() replaces the
            // field without notifying the view.
            mView.setParticipantList(participantList);
        }
    }

    /**
     * Replaces the list the click handlers index into, so positions from the view must match the
     * new list.
     */
    public void setMeetingParticipantList(List<ConferenceParticipant> participantList) {
        FileLogUtils.d(TAG, "setMeetingParticipantList(): " + participantList);
        mParticipants = participantList;
    }

    public boolean isHost() {
        return mIsHost;
    }

    @Override
    public void addParticipant(ConferenceParticipant participant) {
        // Ignored until a list has been set; the view is told after the add so the new item
        // already exists at the end of the list.
        if (mParticipants != null) {
            mParticipants.add(participant);
            if (mView != null) {
                mView.onParticipantAdded(participant);
            }
        }
    }

    @Override
    public void removeParticipant(int position) {
        if (mParticipants != null) {
            // remove(int) removes by index and throws IndexOutOfBoundsException for a position
            // outside 0..size-1; the view then gets the same position.
            mParticipants.remove(position);
            if (mView != null) {
                mView.onParticipantRemoved(position);
            }
        }
    }

    public void onAddParticipantFabClicked() {
        FileLogUtils.d(TAG, "onAddParticipantFabClicked()");

        if (mNavigator != null) {
            mNavigator.navigateToSearchContact();
        }
    }

    @Override
    public void onMuteClicked(int position) {
        if (mParticipants != null) {
            // Throws for an out-of-range position; the participant's URI is what identifies them
            // to the interactor.
            ConferenceParticipant participant = mParticipants.get(position);
            String uri = participant.getUri();
            FileLogUtils.i(TAG, "onMuteClicked(): meetingId: " + mMeetingId + " participant: " + uri);

            if (mInteractor != null) {
                mInteractor.uccScheduledMeetingMuteParticipant(mMeetingId, uri);
            }
        }
    }

    @Override
    public void onMuteAllClicked(List<Integer> selectedPositions) {
        if (mParticipants != null) {
            int participantCount = mParticipants.size();
            int selectedCount = selectedPositions.size();
            // Only counts are compared: equal sizes are treated as everyone selected and sent as
            // one mute-all request. With 5 participants and positions [0, 2] selected, two single
            // mute requests are sent instead, one per position.
            if (participantCount == selectedCount) {
                FileLogUtils.i(TAG, "onMuteAllClicked(): meetingId: " + mMeetingId);
                if (mInteractor != null) {
                    mInteractor.uccScheduledMeetingMuteAll(mMeetingId);
                }
            } else {
                FileLogUtils.i(TAG, "onMuteAllClicked(): meetingId: " + mMeetingId +
                        ", muting separately: ");
                for (int position : selectedPositions) {
                    onMuteClicked(position);
                }
            }
        }
    }

    @Override
    public void onUnMuteClicked(int position) {
        if (mParticipants != null) {
            ConferenceParticipant participant = mParticipants.get(position);
            String uri = participant.getUri();
            FileLogUtils.i(TAG, "onUnMuteClicked(): meetingId: " + mMeetingId + " participant: " + uri);

            if (mInteractor != null) {
                mInteractor.uccScheduledMeetingUnmuteParticipant(mMeetingId, uri);
            }
        }
    }

    @Override
    public void onUnMuteAllClicked(List<Integer> selectedPositions) {
        if (mParticipants != null) {
            int participantCount = mParticipants.size();
            int selectedCount = selectedPositions.size();
            // Same rule as muting: equal counts send one unmute-all request, otherwise one unmute
            // request per selected position.
            if (participantCount == selectedCount) {
                FileLogUtils.i(TAG, "onUnMuteAllClicked(): meetingId: " + mMeetingId);
                if (mInteractor != null) {
                    mInteractor.uccScheduledMeetingUnMuteAll(mMeetingId);
                }
            } else {
                FileLogUtils.i(TAG, "onUnMuteAllClicked(): meetingId: " + mMeetingId +
                        ", un-muting separately: ");
                for (int position : selectedPositions) {
                    onUnMuteClicked(position);
                }
            }
        }
    }

    @Override
    public void onMakeHostClicked(int position) {
        if (mParticipants != null) {
            ConferenceParticipant participant = mParticipants.get(position);
            String uri = participant.getUri();
            // Strip the URI scheme prefix (e.g. "sip:") before handing over the host role
            int index = uri.indexOf(':');
            // index > 0 leaves a URI with no colon, or one that starts with a colon, unchanged;
            // "sip:1001" becomes "1001".
            if (index > 0) uri = uri.substring(index + 1);

            mInteractor.uccScheduleMeetingChangeHost(mMeetingId, uri);
        }
    }

    @Override
    public void onMakeHostAllClicked(List<Integer> selectedPositions) {

    }

    @Override
    public void onMessageClicked(int selectedPosition) {
        FileLogUtils.d(TAG, "onMessageClicked() selectedPosition=" + selectedPosition);

        // A failure in looking up the participant or in navigating, including an unset list or a
        // bad position, is logged and not passed on.
        try {
            ConferenceParticipant participant = mParticipants.get(selectedPosition);
            String uri = participant.getUri();
            mNavigator.navigateToMessages(uri);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onMessageClicked()", e);
        }
    }

    @Override
    public void onMessageAllClicked(List<Integer> selectedPositions) {

    }

    @Override
    public void onExcuseClicked(int position) {
        if (mParticipants != null) {
            ConferenceParticipant participant = mParticipants.get(position);
            String uri = participant.getUri();
            if (mInteractor != null) {
                mInteractor.uccScheduledMeetingRemoveParticipant(mMeetingId, uri);
            }
        }
    }

    @Override
    public void onExcuseAllClicked(List<Integer> selectedPositions) {
        FileLogUtils.i(TAG, "onExcuseAllClicked(): meetingId: " + mMeetingId);

        // Unlike mute and unmute there is no single bulk request here: each selected position
        // becomes its own remove request.
        for (int position : selectedPositions) {
            ConferenceParticipant participant = mParticipants.get(position);
            String uri = participant.getUri();
            if (mInteractor != null) {
                mInteractor.uccScheduledMeetingRemoveParticipant(mMeetingId, uri);
            }
        }
    }

    @Override
    public void onParticipantStatusUpdate(String uri, String status) {
    }

    @Override
    public void onInviteViaCallClicked(int position) {
        FileLogUtils.i(TAG, "onInviteViaCallClicked(): position: " + position);

        // The participant is read before the navigator check, so a list must have been set and the
        // position must be valid.
        ConferenceParticipant participant = mParticipants.get(position);
        if (mNavigator != null) {
            mNavigator.inviteViaCall(participant.getUri(), false);
        }
    }

    @Override
    public void onInviteViaMessageClicked(int position) {
        FileLogUtils.i(TAG, "onInviteViaCallClicked(): position: " + position);

        ConferenceParticipant participant = mParticipants.get(position);
        if (mNavigator != null) {
            // The messaging invitation carries the participant's name along with the URI.
            mNavigator.inviteViaMessaging(participant.getUri(), participant.getName());
        }
    }

    @Override
    public void onInviteViaEmailClicked(int position) {
        FileLogUtils.i(TAG, "onInviteViaCallClicked(): position: " + position);

        ConferenceParticipant participant = mParticipants.get(position);
        if (mNavigator != null) {
            mNavigator.inviteViaEmail(participant.getUri());
        }
    }

    @Override
    public void uccScheduledMeetingMuteParticipantCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingMuteParticipantCnf(): meetingId: " + meetingId
                + ", isSuccess: " + isSuccess);
    }

    @Override
    public void uccScheduledMeetingUnmuteParticipantCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingUnmuteParticipantCnf(): meetingId: " + meetingId
                + ", isSuccess: " + isSuccess);
    }

    @Override
    public void uccScheduledMeetingRemoveParticipantCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingRemoveParticipantCnf(): meetingId: " + meetingId
                + ", isSuccess: " + isSuccess);
    }

    @Override
    public void uccScheduledMeetingMuteAllCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingMuteAllCnf(): meetingId: " + meetingId
                + ", isSuccess: " + isSuccess);
    }

    @Override
    public void uccScheduledMeetingUnMuteAllCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingUnMuteAllCnf(): meetingId: " + meetingId
                + ", isSuccess: " + isSuccess);
    }

    @Override
    public void uccScheduledMeetingChangeHostCnf(String meetingId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScheduledMeetingChangeHostCnf(): meetingId: " + meetingId
                + ", isSuccess: " + isSuccess);

        // The view is notified whether or not isSuccess is true.
        if (mView != null) {
            mView.onHostChangeComplete();
        }
    }

    @Override
    public void onUpdateUserInvitationByMessage(String requestId, String requestResponse, boolean isSuccess) {
        FileLogUtils.i(TAG, "onUpdateUserInvitationByMessage(): ID: " + requestId + ", isSuccess: " + isSuccess);
    }

    @Override
    public void onUpdateUserInvitationByEmail(String serviceId, String partyParameters, boolean isSuccess) {
        FileLogUtils.i(TAG, "onUpdateUserInvitationByEmail(): ID: " + serviceId + ", isSuccess: " + isSuccess);
    }

    /**
     * These presenter methods only log the id; the invitation actions above go through the
     * navigator.
     */
    public void inviteViaCall(String id) {
        FileLogUtils.i(TAG, "inviteViaCall(): participantId : " + id);
    }

    public void inviteViaMessaging(String id) {
        FileLogUtils.i(TAG, "inviteViaMessaging(): participantId : " + id);
    }

    public void inviteViaEmail(String emailAddress) {
        FileLogUtils.i(TAG, "inviteViaEmail(): participantId : " + emailAddress);
    }

}
