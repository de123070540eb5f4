/*
 * Full-screen, title-less activity that asks the user for screen-capture or draw-overlay
 * permission, chosen by the PERMISSION_TYPE extra, with the meeting id also read from the intent
 * in onCreate. onResume starts the request a single time, and onActivityResult routes the outcome.
 * A capture grant is kept in static fields, then either starts screen sharing through a local
 * broadcast or first chains an overlay request. An overlay grant either starts screen sharing or
 * tells the UI callback that the floating UI may be shown. A denial marks an overlay refusal in
 * UIHandler and finishes.
 */
package com.norlerel.meetingsdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.utils.Logi;

public class PermissionsActivity extends Activity {
    /**
     * Request codes that tell the two prompts apart in onActivityResult; they only need to differ
     * from each other.
     */
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 512;
    private static final int DRAW_OVERLAYS_PERMISSION_REQUEST_CODE = 256;
    private PermissionType currentPermissionType;
    private boolean isPermissionRequested;
    private String mId = "";
    private String displayName = "";
    public static final String PERMISSION_TYPE = "PERMISSION_TYPE";
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static so the last capture grant outlives this short-lived activity; they are written only
     * after a granted screen-capture request.
     */
    public static int mediaProjectionPermissionResultCode;
    public static Intent mediaProjectionPermissionResultData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logi.debug("PermissionsActivity onCreate STARTS");
        // FEATURE_NO_TITLE is requested before any content is added, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Important Flags to make the permission activity unnoticed.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //Important code for making permission activity fullscreen without system bars.
        getWindow().getDecorView().setSystemUiVisibility(PermissionsActivity.getSystemUiVisibility());
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        Intent intent = getIntent();
        mId = intent.getStringExtra("mId");
        displayName = intent.getStringExtra("displayName");
        currentPermissionType = (PermissionType) intent.getSerializableExtra(PERMISSION_TYPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt is shown once; returning from it resumes the activity again.
        if (isPermissionRequested) {
            return;
        }
        isPermissionRequested = true;
        // Only the two enum types start a request. The type stays fixed for the activity's life,
        // and the result handling relies on that.
        switch (currentPermissionType) {

            case SCREEN_CAPTURE_PERMISSION:
                requestScreenCapturePermission();
                break;
            case DRAW_OVERLAYS_PERMISSION:
                requestDrawOverlaysPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Show the permission dialog for screen capturing
     */
    @TargetApi(21)
    private void requestScreenCapturePermission() {
        Logi.debug("PermissionsActivity | requestScreenCapturePermission STARTS");
        //Prompt the user for screencapture permission
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(this.MEDIA_PROJECTION_SERVICE);
        // With no projection service, the activity finishes without a prompt or a broadcast.
        if (mediaProjectionManager != null) {
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), CAPTURE_PERMISSION_REQUEST_CODE);
        } else {
            Logi.error("PermissionsActivity |   requestScreenCapturePermission mediaProjectionManager is null");
            finish();
        }
    }

    /**
     * Show the permission dialog for draw overlays
     */
    @TargetApi(23)
    private void requestDrawOverlaysPermission() {
        Logi.debug("PermissionsActivity | requestDrawOverlaysPermission STARTS");
        //Prompt the user for drawing overlay permission
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
        startActivityForResult(intent, DRAW_OVERLAYS_PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logi.debug("onActivityResult in the Activity");
        // Any result other than RESULT_OK is treated as a denial and ends the activity, except
        // an overlay result once overlays are allowed.
        boolean isOverlayGranted = requestCode == DRAW_OVERLAYS_PERMISSION_REQUEST_CODE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this);
        if (resultCode != Activity.RESULT_OK && !isOverlayGranted) {
            Logi.error("PermissionsActivity |   Permission denied: " + currentPermissionType);
            notifyServicePermissionDenied();
            finish();
        } else {
            switch (requestCode) {
                case CAPTURE_PERMISSION_REQUEST_CODE:
                    // The result is kept in static fields for whoever starts the capture later. It is
                    // stored only for the screen-capture request.
                    mediaProjectionPermissionResultCode = resultCode;
                    mediaProjectionPermissionResultData = data;
                    // Below API 23 overlays need no runtime grant, so sharing starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //Checking if can draw overlay was already granted.
                        if (Settings.canDrawOverlays(this.getApplicationContext())) {
                            startTheScreenShare(true);
                        } else {
                            //If the can draw overlay permission does not present, request for it.
                            requestDrawOverlaysPermission();
                        }
                    } else {
                        startTheScreenShare(true);
                    }
                    break;

                case DRAW_OVERLAYS_PERMISSION_REQUEST_CODE:
                    if (currentPermissionType == PermissionType.SCREEN_CAPTURE_PERMISSION) {
                        startTheScreenShare(true);
                    } else {
                        startForegroundFloatingUI();
                    }
                    break;
            }
        }
    }

    private void notifyServicePermissionDenied() {

        // Only a refused overlay request on API 23 or later sets the UIHandler flag; a refused
        // screen capture is only logged.
        if (currentPermissionType == PermissionType.DRAW_OVERLAYS_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            UIHandler.isDrawOverlaysPermissionDenied = true;
        } else {
            Logi.debug("PermissionsActivity | got draw overlay, but can't start to show FUI now.");
        }
    }


    @TargetApi(19)
    private static int getSystemUiVisibility() {
        // Hides the status and navigation bars. Sticky immersion lets a swipe reveal them briefly
        // without leaving full screen.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        return flags;
    }

    public enum PermissionType {
        SCREEN_CAPTURE_PERMISSION,
        DRAW_OVERLAYS_PERMISSION
    }

    private void startForegroundFloatingUI() {
        MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onCanShowFloatingUI();
    }

    private void startTheScreenShare(boolean isGotPermission) {
        // LocalBroadcastManager delivers only to receivers in this process. The intent carries the
        // meeting id and the permission flag, which every shown caller sets to true. The activity
        // then finishes.
        Intent intent = new Intent("START_THE_SCREENSHARE_PUBLISHER");
        intent.putExtra("mId", mId);
        intent.putExtra("isGotPermission", isGotPermission);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }
}
