/*
 * Holds the meeting, participant and settings fragments it creates and passes meeting events to
 * them: video and screen views, speaking order, mute state and minor errors. Most of these calls
 * only log when the target fragment is missing. The display name saved by createMeetingFragment
 * and the active meeting id set from outside are reused when the floating view is built.
 * showMeetingFragment places the stored meetingFragment under the tag "mavsdk_meeting_fragment",
 * so a fragment must be created first. The same tag lets
 * isMeetingFragmentAlreadyExistInFragmentManager and rerenderMeetingFragment find it again after
 * the Activity is recreated. Pausing the meeting screen may start a floating view, and resume,
 * meeting end and task removal remove it without notifying the app.
 */
package com.norlerel.meetingsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;
import com.norlerel.meetingsdk.ui.floating.FloatingMeetingView;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import org.webrtc.SurfaceViewRenderer;

@SuppressWarnings("unused")
@AnyThread
public class UIHandler {
    /**
     * Set only through setActiveMeetingId and may be null. Minor errors are filtered against it,
     * and it is handed to each new FloatingMeetingView.
     */
    private String activeMeetingId;
    private UICB uiCB;
    private View viewContainer;
    /**
     * Starts empty and is replaced by the meeting's display name in createMeetingFragment. Its
     * initials label the floating view.
     */
    private String displayName = "";
    /**
     * Context from the constructor. onCanShowFloatingUI uses it because it has no Activity to
     * build the floating view with.
     */
    private Context appContext;
    private BrandingHandler branding;
    /**
     * Null while no floating view exists. The two start paths set it, and the end methods clear
     * it.
     */
    private FloatingMeetingView foregroundFloatingUI;
    /**
     * The fragment most recently created or rebound. It is kept after showing so the
     * event-forwarding methods can reach it.
     */
    private MeetingFragment meetingFragment;
    /**
     * Non-null while the participant screen is open. onMeetingFragmentPause will not start the
     * floating view while this or settingsFragment is set.
     */
    private ParticipantFragment participantFragment;
    private SettingsFragment settingsFragment;
    private boolean showSettingsOnStartMeeting;
    /**
     * Static, so it is shared by every UIHandler. Nothing in this class sets it. While it is true,
     * startForegroundFloatingUI neither shows the view nor asks for the overlay permission again.
     */
    public static boolean isDrawOverlaysPermissionDenied = false;



    /**
     * Only stores its arguments. No fragment or floating view exists until the create and start
     * methods are called.
     */
    public UIHandler(Context context, boolean showSettingsOnStartMeeting, BrandingHandler brandingHandler, UICB uiCb) {
        this.appContext = context;
        this.showSettingsOnStartMeeting = showSettingsOnStartMeeting;
        this.branding = brandingHandler;
        this.uiCB = uiCb;
    }



    public View getView() {
        return viewContainer;
    }

    public void setView(View view) {
        viewContainer = view;
    }

    /**
     * A null meeting returns null and leaves the previous meetingFragment in place. Otherwise the
     * old reference is replaced by a new fragment whose arguments carry the meeting id and the
     * settings flag.
     */
    @MainThread
    @Nullable
    public MeetingFragment createMeetingFragment(@Nullable Meeting meetingToShow) {
        if (meetingToShow == null) {
            Logi.error("getMeetingFragment but meeting is null");
            return null;
        }
        Logi.debug("UIHandler | createMeetingFragment mId: " + meetingToShow.getmId() + " activeMeetingId: " + activeMeetingId);

        meetingFragment = new MeetingFragment();
        displayName = meetingToShow.getDisplayName();
        Bundle bundle = new Bundle();
        // getMeetingFragment writes the same two argument keys, so keep both places in step.
        bundle.putString("MEETING_ID", meetingToShow.getmId());
        bundle.putBoolean("SHOW_SETTINGS_ON_START_MEETING", showSettingsOnStartMeeting);
        meetingFragment.setArguments(bundle);
        return meetingFragment;
    }

    @Nullable
    public ParticipantFragment createParticipantFragment(@Nullable Meeting meetingToShow) {
        if (meetingToShow == null) {
            Logi.error("UIHandler | createParticipantFragment but meeting is null");
            return null;
        }
        // The host flag is read once, so a later change of host does not reach this fragment
        // unless a new one is created.
        boolean amIHost =meetingToShow.amIHost();
        Logi.debug("createParticipantFragment: mId "+ meetingToShow.getmId() + " amIHost: " + meetingToShow.amIHost());
        participantFragment = ParticipantFragment.newInstance(meetingToShow.getmId(), amIHost);
        return participantFragment;
    }

    /**
     * Same pattern as createParticipantFragment. The reference stays until detachSettingsFragment
     * clears it.
     */
    @Nullable
    public SettingsFragment createSettingsFragment(@Nullable Meeting meetingToShow) {
        if (meetingToShow == null) {
            Logi.error("UIHandler | createSettingsFragment but meeting is null");
            return null;
        }
        Logi.debug("createSettingsFragment: mId "+ meetingToShow.getmId());
        settingsFragment = SettingsFragment.newInstance(meetingToShow.getmId());
        return settingsFragment;
    }



    /**
     * Launches PermissionsActivity with the screen-capture permission type and the meeting id
     * under "mId". A null Activity only logs an error. No new-task flag is added here because the
     * launch comes from the given Activity.
     */
    public void startScreenSharePublisherUI(String mId, Activity activity) {
        if (activity != null) {
            Logi.debug("UIHandler | startScreenSharePublisherUI mId: " + mId + " activeMeetingId: " + activeMeetingId);

            Intent startNorlerelScreenShareActivity = new Intent(activity, PermissionsActivity.class);
            startNorlerelScreenShareActivity.putExtra("PERMISSION_TYPE",
                    PermissionsActivity.PermissionType.SCREEN_CAPTURE_PERMISSION);
            startNorlerelScreenShareActivity.putExtra("mId", mId);
            activity.startActivity(startNorlerelScreenShareActivity);
        } else {
            Logi.error("UIHandler | startScreenSharePublisherUI but Activity is NULL");
        }
    }

    public void closeOrLeaveDialog() {
    }

    public void setTitleText(String title) {
        Logi.debug("UIHandler in the setTitleText to " + title);
    }

    public String getActiveMeetingId() {
        return activeMeetingId;
    }

    public void setActiveMeetingId(@Nullable String activeMeetingId) {
        this.activeMeetingId = activeMeetingId;
    }

    /**
     * Returns the stored fragment or null, and never creates one. Arguments are refreshed only
     * while the fragment is not added: the Fragment library refuses new arguments once an attached
     * fragment's state is saved. An attached fragment is returned with its old arguments.
     */
    @Nullable public MeetingFragment getMeetingFragment(String meetingId) {
        if (meetingFragment != null ) {
            Logi.debug("UIHandler | getMeetingFragment | meetingFragment not null");
            if (!meetingFragment.isAdded()){
                Logi.debug( "UIHandler | getMeetingFragment | meeting not added to UI, setArguments to update meeting data");
                Bundle bundle = new Bundle();
                bundle.putString("MEETING_ID", meetingId);
                bundle.putBoolean("SHOW_SETTINGS_ON_START_MEETING", showSettingsOnStartMeeting);
                meetingFragment.setArguments(bundle);
            } else {
                Logi.debug( "UIHandler | getMeetingFragment | meeting added to UI, arguments not set");
            }
            return meetingFragment;
        } else
            return null;
    }

    /**
     * Passes the participant id to the fragment's onLsnChanged. Nothing happens when no meeting
     * fragment exists.
     */
    public void changeSpeakingOrder (String participantId) {
        if (meetingFragment != null)
        meetingFragment.onLsnChanged(participantId);
    }

    /**
     * Clearing the reference lets onMeetingFragmentPause start the floating view again. It also
     * stops minor errors from going to this fragment.
     */
    public void detachParticipantFragment() {
        participantFragment = null;
    }

    public void detachSettingsFragment() {
        settingsFragment = null;
    }

    /**
     * Hands the participant's renderer to the meeting fragment. Without a fragment the view is not
     * attached anywhere, and only a warning is logged.
     */
    public void videoStarted(String participantId, SurfaceViewRenderer view) {
        if (meetingFragment != null) {
            Logi.debug("UIHandler | videoStarted participantId: " + participantId + " activeMeetingId: " + activeMeetingId);
            meetingFragment.onVideoStarted(participantId,view);
        } else {
            Logi.warning("UIHandler | videoStarted meetingFragment!=null");
        }
    }

    public void videoStopped(String participantId) {
        if (meetingFragment !=null) {
            Logi.debug("UIHandler | videoStopped participantId: " + participantId + " activeMeetingId: " + activeMeetingId);
            meetingFragment.onVideoStopped(participantId);
        } else {
            Logi.warning("UIHandler | videoStopped meetingFragment!=null");
        }
    }

    /**
     * Passes the renderer to the fragment's onSSViewStarted. ssViewStopped below mirrors it with
     * onSSViewStopped.
     */
    public void ssViewStarted(SurfaceViewRenderer view) {
        if (meetingFragment !=null) {
            Logi.debug("UIHandler | ssViewStarted activeMeetingId: " + activeMeetingId);
            meetingFragment.onSSViewStarted(view);
        } else {
            Logi.warning("UIHandler | ssViewStarted meetingFragment!=null");
        }
    }

    public void ssViewStopped(SurfaceViewRenderer view) {
        if (meetingFragment !=null) {
            Logi.debug("UIHandler | ssViewStopped activeMeetingId: " + activeMeetingId);
            meetingFragment.onSSViewStopped(view);
        } else {
            Logi.warning("UIHandler | ssViewStopped meetingFragment!=null");
        }
    }

    /**
     * Width and height go to the fragment unchanged. No size check is done here.
     */
    public void ssFrameSizeChange(int width, int height) {
        if (meetingFragment !=null) {
            meetingFragment.onFrameSizeChange(width, height);
        } else {
            Logi.warning("UIHandler | ssFrameSizeChange meetingFragment!=null");
        }
    }

    /**
     * Maps the flag to one of the fragment's two button setters: true calls setMuteBtnTrue, false
     * calls setMuteBtnFalse.
     */
    public void setMyMute(boolean mute){
        if (meetingFragment !=null) {
            if (mute)
                meetingFragment.setMuteBtnTrue();
            else  meetingFragment.setMuteBtnFalse();
        } else {
            Logi.warning("UIHandler | setMyMute meetingFragment!=null");
        }

    }


    /**
     * Two separate steps: first close the participant screen if one is tracked, then rerender the
     * meeting fragment for meetingId. A missing fragment skips only its own step.
     */
    public void recreateUI(String meetingId) {
        if (participantFragment !=null) {
            Logi.debug("UIHandler | recreateUI close participantFragment");
            participantFragment.removeFragment();
        } else {
            Logi.warning("UIHandler | recreateUI meetingFragment!=null");
        }
        if (meetingFragment !=null) {
            Logi.debug("UIHandler | recreateUI mId:"+ meetingId + " activeMeetingId: " + activeMeetingId);
            meetingFragment.rerenderFragment(meetingId);
        } else {
            Logi.warning("UIHandler | recreateUI | meetingFragment is null");
        }

    }

    /**
     * Forwards a minor error message to the open fragments, only if it belongs to the active meeting.
     */
    public void notifyUIMinorErrorMsg(MavResponseError error, String meetingId) {
        // Both fragments receive the error payload only when the active id is non-null and equal
        // to meetingId. For example, with active id "a", an error for "b" or a null meetingId is
        // dropped.
        if (activeMeetingId != null && activeMeetingId.equals(meetingId)) {
            if (participantFragment != null)
                participantFragment.notifyUIMinorErrorMsg(error.getPayload());
            if (meetingFragment != null)
                meetingFragment.notifyUIMinorErrorMsg(error.getPayload());
        }
    }

    /**
     * Check for the MeetingFragment in FragmentManager.
     *
     * @param fragmentManager - FragmentManager of Activity that initialize meeting UI.
     * @return true - if MeetingFragment already exist in FragmentManager
     */
    @MainThread
    public boolean isMeetingFragmentAlreadyExistInFragmentManager(@NonNull FragmentManager fragmentManager) {
        // The tag must match the one used in showMeetingFragment.
        Fragment fragment = fragmentManager.findFragmentByTag("mavsdk_meeting_fragment");
        // Returns false when nothing is stored under the tag, or when the fragment there is not a
        // MeetingFragment.
        return fragment != null && fragment instanceof MeetingFragment;
    }

    /**
     * Rebind the MeetingFragment found in the FragmentManager and rerender it according to the Meeting object.
     *
     * @param fragmentManager - FragmentManager of Activity that show meeting UI.
     * @param meeting         - Meeting object that used to update UI and all associated data at MeetingFragment.
     */
    @MainThread
    public MeetingFragment rerenderMeetingFragment(@NonNull FragmentManager fragmentManager,
                                                   @Nullable Meeting meeting) {
        // A null meeting returns null and leaves the stored fragment reference unchanged.
        if (meeting == null) {
            Logi.error("UIHandler   |   showMeetingUI   |   rerenderMeetingFragment | meeting is null. Probably meeting was terminated.");
            return null;
        }
        // The lookup result is cast and used directly, so callers should first confirm it with
        // isMeetingFragmentAlreadyExistInFragmentManager.
        Fragment meetingFragment = fragmentManager.findFragmentByTag("mavsdk_meeting_fragment");
        Logi.debug("UIHandler   |   showMeetingUI   |   rerenderMeetingFragment |   recreate instance");
        // Rebinding points later event forwarding at the instance the FragmentManager actually
        // holds, rather than at a stale reference.
        this.meetingFragment = (MeetingFragment) meetingFragment;
        this.meetingFragment.rerenderFragment(meeting.getmId());
        return this.meetingFragment;
    }

    /**
     * Attach MeetingFragment to UI, replacing whatever is in the given container.
     */
    public boolean showMeetingFragment(@NonNull FragmentManager fragmentManager,
                                       int layout,
                                       boolean addToStack) {
        // Any exception from building or committing the transaction becomes a false return. This
        // includes committing after the Activity state is saved, which the Fragment library
        // rejects with IllegalStateException.
        try {
            Logi.debug("UIHandler   |   showMeetingUI   |   showMeetingFragment |   showMeetingFragment addtoStack: "
                    + addToStack);
            // replace removes every fragment currently in the layout container before adding
            // meetingFragment under the shared tag.
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .replace(layout, meetingFragment, "mavsdk_meeting_fragment");
            if (addToStack) {
                // A back-stack entry lets the back button undo the replace and restore the
                // previous container content.
                transaction.addToBackStack(null);
            }
            // commit only schedules the transaction, so true means the fragment is queued, not yet
            // attached.
            transaction
                    .commit();
            return true;
        } catch (Exception e) {
            Logi.error("UIHandler   |   showMeetingUI   |   showMeetingFragment |   can't show meeting UI. error: " +
                    e.getMessage());
            return false;
        }
    }

    /**
     * Runs only when the branding flag "features.chathead" is on and the overlay permission was
     * not marked denied. On Android M and above without overlay permission, it opens
     * PermissionsActivity and returns without a view. Otherwise it creates or reuses the floating
     * view and starts it.
     */
    public void startForegroundFloatingUI(Activity activity) {
        if (branding.getBoolean("features.chathead") && !isDrawOverlaysPermissionDenied) {
            // if Android M or Above and permission to draw over app is not granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                Logi.debug("UIHandler | startForegroundFloatingUI | can not draw on overlays.. ask permission" );
                // ask for permission
                Intent startNorlerelScreenShareActivity = new Intent(activity, PermissionsActivity.class);
                startNorlerelScreenShareActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startNorlerelScreenShareActivity.putExtra("PERMISSION_TYPE",
                        PermissionsActivity.PermissionType.DRAW_OVERLAYS_PERMISSION);
                activity.startActivity(startNorlerelScreenShareActivity);
                Logi.debug("UIHandler | startForegroundFloatingUI | " +
                        "Can't start ForegroundFloatingUI, Need to request permission draw overlays!");
                // The floating view is not created on this path. onCanShowFloatingUI creates and
                // starts it without rechecking branding or permission.
                return;
            }

            // An existing view is reused rather than replaced. start is called in both branches.
            if (foregroundFloatingUI == null) {
                Logi.debug("UIHandler | startForegroundFloatingUI | SHOW");
                foregroundFloatingUI = new FloatingMeetingView(activity,activeMeetingId,Utils.getInitials(displayName));
            } else {
                Logi.debug("UIHandler | startForegroundFloatingUI | For some reason the " +
                        "ForegroundFloatingUI is not null.. starting the screen-share floating notification");
            }
            foregroundFloatingUI.start();
        } else {
            Logi.debug("UIHandler | startForegroundFloatingUI | Can't start ForegroundFloatingUI, if floating UI required via branding: "
                            + branding.getBoolean("features.chathead") +
                            ", is user denied permission to drawOverlay: " + isDrawOverlaysPermissionDenied);
        }
    }

    /**
     * Captures the current view and stops it on the main thread. The identity check skips the stop
     * if, before the Runnable runs, the field was cleared or replaced by a newer view, so a newer
     * view is never stopped by a stale request.
     */
    public void endForegroundFloatingUI() {
        if (foregroundFloatingUI != null) {
            final FloatingMeetingView floatingUI = foregroundFloatingUI;
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (foregroundFloatingUI == floatingUI) {
                        floatingUI.stop();
                        foregroundFloatingUI = null;
                    }
                }
            });
        } else {
            Logi.debug("UIHandler | endForegroundFloatingUI | cant hide floating ui with action");
        }
    }

    /**
     * Stops the view synchronously on the caller's thread through stopWithoutActionToApp and
     * clears the field. With no view it only logs.
     */
    public void endForegroundFloatingUIWithoutAction() {
        if (foregroundFloatingUI != null) {
            Logi.debug("UIHandler | endForegroundFloatingUIWithoutAction | HIDE without action");
            foregroundFloatingUI.stopWithoutActionToApp();
            foregroundFloatingUI = null;
        } else {
            Logi.debug("UIHandler | endForegroundFloatingUIWithoutAction | cant hide floating ui without action");
        }
    }

    /**
     * This function should be called when meeting should close completely
     */
    public void meetingEnd() {
        // Ending the meeting here only removes the floating view. Fragments are left untouched.
        endForegroundFloatingUIWithoutAction();
    }

    /**
     * This function should be called when meeting fragment is resumed.
     */
    public void onMeetingFragmentResume(Meeting meeting) {
        // The meeting screen is visible again, so the floating view is removed without notifying
        // the app.
        endForegroundFloatingUIWithoutAction();
    }


    /**
     * This function should be called when meeting activity lost focus.
     */
    public void onMeetingFragmentPause(Activity activity, Meeting meeting) {
        // Three gates: no participant fragment, no settings fragment, and the factory settings
        // request a foreground service. Any open sub-screen prevents the floating view.
        if (participantFragment == null &&
                settingsFragment == null &&
                MeetingManagerFactory.getFactory().getSettings().isShouldStartInForegroundService()) {

            // The meeting must be non-null and its last state must not be MEETING_TERMINATED,
            // MEETING_FAILED or MEETING_END. A meeting whose last state is MEETING_END does
            // nothing. startForegroundFloatingUI then checks branding again, along with the
            // permission.
            if ( branding != null &&
                    branding.getBoolean("features.chathead") &&
                    ((meeting != null &&
                            !meeting.getLastState().equals(MavMeetingCB.MeetingState.MEETING_TERMINATED) &&
                            !meeting.getLastState().equals(MavMeetingCB.MeetingState.MEETING_FAILED)) &&
                            !meeting.getLastState().equals(MavMeetingCB.MeetingState.MEETING_END))) {

                startForegroundFloatingUI(activity);
            }
        }
    }

    /**
     * This method is called when it is possible to Show the FloatingNotification.
     *
     */
    public void onCanShowFloatingUI() {
        // Uses appContext because there is no Activity here. It skips the branding and permission
        // checks done in startForegroundFloatingUI.
        Logi.debug("UIHandler | canShowFloatingUI | ");
        if (foregroundFloatingUI == null) {
            foregroundFloatingUI = new FloatingMeetingView(appContext,activeMeetingId,Utils.getInitials(displayName));
        } else {
            Logi.debug("UIHandler | canShowFloatingUI | For some reason the ForegroundFloatingUI is not null.. " +
                    "starting the screen-share floating notification");
        }
        foregroundFloatingUI.start();
    }

    /**
     * Hides the FloatingNotification when the task is removed.
     */
    public void onTaskRemoved() {
        // Same removal as meetingEnd: the floating view goes away without notifying the app.
        endForegroundFloatingUIWithoutAction();
    }

}
