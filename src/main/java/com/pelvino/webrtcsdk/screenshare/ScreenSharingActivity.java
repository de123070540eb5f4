package com.pelvino.webrtcsdk.screenshare;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen of a meeting's screen share, opened by the originator (startScreenShare) or by a
 * receiving participant (AppShare notification). activityRunning tells the WSS parser whether
 * this device is the one sharing.
 */
public class ScreenSharingActivity extends Activity {

    public static boolean activityRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRunning = true;
        setTitle(getIntent().getStringExtra("meetingTitle"));
    }

    @Override
    protected void onDestroy() {
        activityRunning = false;
        super.onDestroy();
    }
}
