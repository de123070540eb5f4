/*
 * Shows a pre-meeting settings panel for one meeting, where the user picks mute and camera-off
 * states, previews and switches the camera, and chooses an audio output. Every action goes to the
 * shared meeting manager from MeetingManagerFactory, which owns the meeting objects and the
 * preview renderer. onCreate flags the meeting as showing settings and onDetach clears that flag.
 * onDetach also releases the preview and the headset proxy, then tells the manager whether
 * Continue was pressed. A Bluetooth headset proxy is requested when the view is created and
 * arrives asynchronously, so the audio dialog offers Bluetooth only after it has connected.
 */
package com.norlerel.meetingsdk.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.PrefsUtils;
import com.norlerel.meetingsdk.utils.Utils;

import org.webrtc.SurfaceViewRenderer;

/**
 * Fragment that displays the settings screen.
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the meeting id that onCreate reads back.
     */
    public static final String ARG_PARAM_MID = "meeting_id";

    private TextView settingsPanelAcronym;
    private FrameLayout videoViewContainer;
    private TextView audioSwitchTxt, videoSwitchTxt;
    private SwitchCompat audioOffSwitch, videoOffSwitch;
    /**
     * Renderer returned when the preview starts; kept so the same instance can be passed to
     * stopVideoPreview when the switch is checked or the fragment detaches.
     */
    private SurfaceViewRenderer videoView;
    private ImageView cameraSwitch;
    private RadioButton callMeRadioButton;
    private EditText phoneEditText;

    private String meetingId;
    /**
     * Set only by the Continue button and passed to detachSettingsFragment, so the manager can
     * tell a continue from a back-out or from a removal caused by a missing meeting.
     */
    private boolean isContinueToMeeting = false;

    @Nullable
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Filled in by the profile proxy callback rather than synchronously; it is null until then and
     * is reset to null after the proxy is closed in onDetach.
     */
    private BluetoothHeadset headset;

    public static SettingsFragment newInstance(String mid) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_MID, mid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments meetingId stays null and no lookup happens here.
        if (getArguments() != null) {
            meetingId = getArguments().getString(ARG_PARAM_MID);

            // Marks the meeting as showing settings; onDetach clears the mark.
            Meeting tempMeeting = MeetingManagerFactory.getFactory().getMeetingManager().getMeetingByID(meetingId);

            if(tempMeeting!= null){
                tempMeeting.setShowSettingsNeeded(true);
            } else{
                Logi.debug("SettingsFragment | start meeting == null");
                // An unknown meeting id closes the panel at once through the activity's back
                // handling, and onDetach then still reports to the manager with
                // isContinueToMeeting false.
                removeFragment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings_panel_msdk, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logi.debug("SettingsFragment | view created");

        settingsPanelAcronym = view.findViewById(R.id.settings_panel_acronym);

        Meeting tempMeeting = MeetingManagerFactory.getFactory().getMeetingManager().getMeetingByID(meetingId);

        // With no meeting or an empty display name the acronym view keeps its layout text.
        if (tempMeeting != null && tempMeeting.getDisplayName() != null && !tempMeeting.getDisplayName().isEmpty()) {

            // Display names that look like phone numbers get the default contacts icon, and the
            // acronym text is hidden instead of showing initials.
            if(Utils.isParticipantNameIsPhoneNumber(tempMeeting.getDisplayName())) {

                ImageView initialsContainer = view.findViewById(R.id.settings_panel_acronym_container);

                initialsContainer.setImageResource(R.drawable.ic_contacts_default);

                settingsPanelAcronym.setVisibility(View.GONE);

            } else {
                settingsPanelAcronym.setText(Utils.getInitials(tempMeeting.getDisplayName()));
            }
        }

        videoViewContainer = view.findViewById(R.id.container_item_surface_view);

        audioSwitchTxt = view.findViewById(R.id.settings_panel_switch_audio_txt);
        videoSwitchTxt = view.findViewById(R.id.settings_panel_switch_video_txt);

        audioOffSwitch = view.findViewById(R.id.settings_panel_audio_switch);

        audioOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked means audio is off, so the label shows the audio-off text;
                // saveChooseState stores the inverse of this state.
                if(isChecked) {
                    audioSwitchTxt.setText(getResources().getText(R.string.msdk_settings_panel_switch_audio_off_txt));
                } else{
                    audioSwitchTxt.setText(getResources().getText(R.string.msdk_settings_panel_switch_audio_on_txt));
                }
            }
        });

        videoOffSwitch = view.findViewById(R.id.settings_panel_video_switch);

        // When the branding flag features.video is false, the switch and its label are dimmed to
        // 40% opacity and the switch is made unclickable, so a tap cannot start the preview.
        if(!MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getBranding().getBoolean("features.video")) {
            videoSwitchTxt.setAlpha(0.4f);
            videoOffSwitch.setAlpha(0.4f);
            videoOffSwitch.setClickable(false);
        }

        videoOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked means video is off, mirroring the audio switch.
                if(isChecked) {
                    videoSwitchTxt.setText(getResources().getText(R.string.msdk_settings_panel_switch_video_off_txt));

                    // hide the video preview container
                    videoViewContainer.setVisibility(View.GONE);
                    // remove the video view from the container
                    videoViewContainer.removeAllViews();
                    // stop the preview if the video view was already created
                    if (videoView != null) {
                        MeetingManagerFactory.getFactory().getMeetingManager().stopVideoPreview(videoView);
                    }

                } else {

                    videoSwitchTxt.setText(getResources().getText(R.string.msdk_settings_panel_switch_video_on_txt));

                    // Each change to unchecked starts a fresh preview and adds its renderer, while
                    // the checked branch first removes all views, so alternating toggles keep at
                    // most one renderer in the container.
                    videoView = MeetingManagerFactory.getFactory().getMeetingManager().startVideoPreview();

                    // add the video view to the container
                    videoViewContainer.addView(videoView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // also set the visibility to VISIBLE
                    videoViewContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        cameraSwitch = view.findViewById(R.id.settings_panel_switch_camera);

        cameraSwitch.setOnClickListener(v-> {
            // Switches the camera used by the running preview; the fragment does not track which
            // camera is active.
            MeetingManagerFactory.getFactory().getMeetingManager().switchPreviewCamera();
        });

        Button selectAudioButton = view.findViewById(R.id.settings_panel_select_audio);

        selectAudioButton.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     Logi.debug("SettingsFragment | selectAudio button clicked");

                                                     showSelectAudioAlert();

                                                 }
                                             });

        Button continueButton = view.findViewById(R.id.settings_panel_continue_btn);

        continueButton.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     Logi.debug("SettingsFragment | Continue button clicked");

                                                     // The flag and preferences are set before
                                                     // removeFragment, so they are already in place when
                                                     // the resulting detach reads the flag.
                                                     isContinueToMeeting = true;

                                                     saveChooseState();

                                                     removeFragment();
                                                 }
                                             });

        // Starts the asynchronous headset lookup whose result the audio dialog checks.
        startBluetoothAdapter();
    }

    /**
     * Builds and shows the audio output dialog, where each enabled row sets one output device on
     * the manager and then dismisses the dialog; nothing is shown when the fragment has no
     * context.
     */
    private void showSelectAudioAlert(){

        if (getContext() != null) {

            View dialogView = getLayoutInflater().inflate(R.layout.custom_settings_alert_dialog_msdk, null);
            // show() builds and displays the dialog in one step, and each row dismisses the dialog
            // it returns.
            final AlertDialog alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.MSDKAlertDialog).setView(dialogView).show();

            ConstraintLayout phone = dialogView.findViewById(R.id.settings_dialog_default_phone);
            phone.setOnClickListener(v -> {
                MeetingManagerFactory.getFactory().getMeetingManager().setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE);
                alertDialogBuilder.dismiss();
            });

            ConstraintLayout speaker = dialogView.findViewById(R.id.settings_dialog_speaker);
            speaker.setOnClickListener(v -> {
                MeetingManagerFactory.getFactory().getMeetingManager().setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                alertDialogBuilder.dismiss();
            });

            ConstraintLayout bluetooth = dialogView.findViewById(R.id.settings_dialog_bluetooth);

            // Bluetooth is offered only when the adapter exists and is enabled, the headset proxy
            // has connected, and it reports at least one connected device; this is checked once
            // when the dialog opens, so a headset that connects later shows up only after the
            // dialog is reopened.
            if (this.bluetoothAdapter != null && bluetoothAdapter.isEnabled() && this.headset != null && !headset.getConnectedDevices().isEmpty()) {
                bluetooth.setOnClickListener(v -> {
                    MeetingManagerFactory.getFactory().getMeetingManager().setOutputDevice(MavMeetingAPI.WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                    alertDialogBuilder.dismiss();
                });
            } else {
                bluetooth.setAlpha(0.4f);
                bluetooth.setEnabled(false);
            }

            ConstraintLayout close = dialogView.findViewById(R.id.settings_dialog_close);
            close.setOnClickListener(v -> alertDialogBuilder.dismiss());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Portrait is forced while the panel is resumed, and onPause resets it to the user's
            // orientation preference.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    /**
     * Stores the switch states as enabled flags, so a checked (off) switch saves false; for
     * example, with audio checked and video unchecked it saves audio false and video true.
     */
    private void saveChooseState() {

        Logi.debug("SettingsFragment | saveChooseState  audio: " + audioOffSwitch.isChecked() + " video: " + videoOffSwitch.isChecked());

        PrefsUtils.getInstance(getContext()).setAudioSettings(!audioOffSwitch.isChecked());
        PrefsUtils.getInstance(getContext()).setVideoSettings(!videoOffSwitch.isChecked());
    }

    private void setPSTN( boolean saveAsDefault){

        boolean pstnOn = callMeRadioButton.isChecked();

        Meeting tempMeeting = MeetingManagerFactory.getFactory().getMeetingManager().getMeetingByID(meetingId);

        if (tempMeeting != null) {

            if (pstnOn) {

                String pstnNumber = phoneEditText.getText().toString();

                tempMeeting.setPSTNIsOn(pstnNumber);

                if (saveAsDefault) {
                    PrefsUtils.getInstance(getContext()).setPSTNOnAsDefault(pstnNumber);
                }

            } else {

                tempMeeting.setPSTNIsOff();

                if (saveAsDefault) {
                    PrefsUtils.getInstance(getContext()).setPSTNOffAsDefault();
                }
            }

        } else {
            Logi.error("settingsFragment    |   setPSTN  |   can't call me - meeting is null");
        }
    }


    /**
     * Closes the panel through the host activity's back handling rather than a fragment
     * transaction, and does nothing once the fragment has no activity.
     */
    public void removeFragment() {

        if (getActivity() != null) {

            Logi.debug("SettingsFragment | removeFragment will call activity onBackPressed method.");
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // Runs on every detach path, including Continue, back and a missing meeting: it clears the
        // flag, stops the preview and closes the headset proxy before notifying the manager.
        Meeting tempMeeting = MeetingManagerFactory.getFactory().getMeetingManager().getMeetingByID(meetingId);

        if(tempMeeting!= null){
            tempMeeting.setShowSettingsNeeded(false);
        }

        if (videoView != null) {
            MeetingManagerFactory.getFactory().getMeetingManager().stopVideoPreview(videoView);
        }

        // A proxy exists only if the service callback fired; nulling the field after closing it
        // makes the dialog's headset check fail from then on.
        if (bluetoothAdapter != null && headset != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            headset = null;
        }

        MeetingManagerFactory.getFactory().getMeetingManager().detachSettingsFragment(meetingId, isContinueToMeeting);
        Logi.debug("SettingsFragment | onDetach");
    }

    /**
     * Checks the BLUETOOTH permission and the default adapter before requesting the headset proxy,
     * and returns early if either fails. Without a context both checks are skipped,
     * bluetoothAdapter stays null and the next call only logs a warning.
     */
    private void startBluetoothAdapter() {

        if (getContext() != null) {
            if (!hasPermission(Manifest.permission.BLUETOOTH)) {
                Logi.warning("SF | validateBluetoothSupport | BLUETOOTH permission not granted");
                return;
            }

            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Logi.warning("SF | validateBluetoothSupport | Device does not support Bluetooth");
                return;
            }
        }

        checkBluetoothHeadsetConnection(BluetoothProfile.HEADSET);
    }

    /**
     * Checks the permission for this process's own pid and uid, and counts a fragment without a
     * context as not granted.
     */
    protected boolean hasPermission(String permission) {

        Context context = getContext();

        if (context != null) {
            return getContext().checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } else {
            Logi.warning("SF | hasPermission | context null");
            return false;
        }
    }

    /**
     * Requests the proxy for the given profile id, which the only caller passes as
     * BluetoothProfile.HEADSET. The listener stores the proxy once the service connects, and a
     * disconnect leaves the stored proxy unchanged.
     */
    private void checkBluetoothHeadsetConnection(int a2dp) {

        if (getContext() != null && bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(getContext(), new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // The cast holds because the only caller asks for the HEADSET profile.
                    headset = (BluetoothHeadset) proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }
            }, a2dp);

        } else {
            Logi.warning("SF | bluetoothHeadsetConnected | context or bluetoothAdapter null");
        }
    }
}
