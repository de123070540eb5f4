/*
 * Shows a full-screen meeting view with call controls and closes itself when the device leaves
 * landscape. The meeting comes either from the static tempMeeting handoff field, which onCreate
 * consumes and clears, or from the activity's MeetingViewModel LiveData. The mute and speaker
 * buttons only flip a local flag and swap their icon, and the screen share button calls
 * onScreenShareClicked.
 */
package com.norlerel.meetingsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.ProxyVideoSink;

public class MeetingFullScreenActivity extends AppCompatActivity {

    /**
     * A caller sets this before starting the activity; onCreate reads it once and resets it to
     * null, so a later launch does not pick up an old meeting.
     */
    public static Meeting tempMeeting;
    /**
     * Because this is static, one sink lives for the whole process and is shared by every instance
     * of this activity.
     */
    public static ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    private MeetingViewModel mMeetignViewModel;
    private Meeting meeting;
    private boolean isMute = false;
    private boolean isSpeeker = false;
    private ImageButton button_call_speeker;
    private ImageButton button_call_mic;
    private ImageButton button_call_screenshare;
    private ImageButton button_call_participants;
    private ImageButton button_return_full_screen;

    public void setRemote_gl_surface_view() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_msdk);

        // ViewModelProviders.of(this) scopes the model to this activity, so it survives
        // configuration changes but is not shared with other activities.
        mMeetignViewModel = ViewModelProviders.of(this).get(MeetingViewModel.class);

        final Observer<Meeting> meetingObserver = new Observer<Meeting>() {
            @Override
            public void onChanged(@Nullable Meeting m) {
                meeting = m;

            }
        };
        // LiveData delivers values only once the owner is started, which is after onCreate
        // returns, so a value already held by the model replaces the tempMeeting assigned below.
        mMeetignViewModel.getCurrentName().observe(this, meetingObserver);

        if (tempMeeting != null) {
            meeting = tempMeeting;
            tempMeeting = null;
        }

        button_call_screenshare = this.findViewById(R.id.button_call_screenshare);
        button_call_participants = this.findViewById(R.id.button_call_participants);
        button_call_screenshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScreenShareClicked();
            }
        });
        button_call_speeker = this.findViewById(R.id.button_call_speeker);
        button_call_speeker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSpeekerPresses();
            }
        });
        button_call_mic = this.findViewById(R.id.button_call_mic);
        button_call_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMutePressed();
            }
        });
        button_call_participants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageButton button_call_disconnect = this.findViewById(R.id.button_call_disconnect);
        button_call_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setRemote_gl_surface_view();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android calls this only when the manifest lets the activity handle the change itself;
        // otherwise the activity is recreated. Any orientation other than landscape, including
        // undefined, finishes the activity.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logi.debug("Landscape !!!");
        } else {
            Logi.debug("Portrait !!!");
            finish();
        }
    }

    /**
     * Flips isMute and shows the icon for the new state: muting shows mute_black and unmuting
     * shows unmute_black; no audio is changed here.
     */
    public void onMutePressed() {
        if (isMute) {
            button_call_mic.setBackgroundResource(R.drawable.unmute_black);
            isMute = false;
        } else {
            button_call_mic.setBackgroundResource(R.drawable.mute_black);
            isMute = true;
        }
    }

    /**
     * Flips isSpeeker the same way: true shows speeker_small_mute_black and false shows
     * speeker_small_black; only the icon and flag change.
     */
    public void OnSpeekerPresses() {
        if (isSpeeker) {
            button_call_speeker.setBackgroundResource(R.drawable.speeker_small_black);
            isSpeeker = false;
        } else {
            button_call_speeker.setBackgroundResource(R.drawable.speeker_small_mute_black);
            isSpeeker = true;
        }
    }

    public void onScreenShareClicked() {
    }

}
