/*
 * Drives a camera capture from a conversation with Robolectric playing the device. Permissions and
 * a camera feature are granted, and a camera activity is registered to answer image-capture
 * intents. Each hand-off between activities is replayed by reading the started intent and feeding
 * back a result. The test writes the capture file itself, presses send, and polls the message
 * provider until a row whose attachment name matches the picture file carries the conversation's
 * thread id. A shadow makes media scans report completion at once.
 */
package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.ChatFromEngine.await;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.activities.CameraActivity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.OutputStream;

/**
 * A picture taken from an open conversation (the attachment sheet's camera item → CameraActivity → the
 * device's camera app) comes back as an attachment and is sent in that thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = TakePictureTest.DeviceMediaScanner.class)
public class TakePictureTest {

    @Test
    public void pictureTakenWithTheCameraIsSentInItsConversation() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("take a picture");
        // Camera and storage-read permissions are granted up front, so no permission request
        // interrupts the flow.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        // Image-capture intents resolve to an activity only when the device has a camera feature
        // and an activity whose filter matches ACTION_IMAGE_CAPTURE in the default category. These
        // lines set up all three.
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ComponentName cameraApp = new ComponentName("org.example.camera", "org.example.camera.Capture");
        packages.addActivityIfNotPresent(cameraApp);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(cameraApp, capturing);
        Activity list = ChatFromEngine.open(app, threadId);

        // the attachment sheet's camera item opens CameraActivity, which hands the capture to the camera app
        list.findViewById(R.id.attachmentButton).performClick();
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.take_picture).performClick();
        // The intent the conversation screen started toward CameraActivity is kept, because the
        // picture must later be delivered as the result of this same request.
        Intent toCamera = Shadows.shadowOf(list).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // CameraActivity's own started intent is the capture request to the camera app. Its
        // EXTRA_OUTPUT names the URI the picture is written to.
        Intent capture = Shadows.shadowOf(camera).getNextStartedActivity();
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A few bytes are written to the output URI, doing the camera app's part of filling
            // the file before it reports success.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Results are replayed inward. The camera app's OK goes to CameraActivity, and that
        // activity's result intent is then returned to the conversation screen for toCamera.
        Shadows.shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent picture = Shadows.shadowOf(camera).getResultIntent();
        Shadows.shadowOf(list).receiveResult(toCamera, Activity.RESULT_OK, picture);
        list.findViewById(R.id.sendButton).performClick();

        // The attachment is matched by file name only, taken from the path CameraActivity put in
        // its result.
        String name = new File(picture.getStringExtra(CameraActivity.EXTRA_FILE_PATH)).getName();
        await(() -> threadOf(name) != null);
        // The thread id is compared as text because the helper returns the cursor's string.
        assertEquals(String.valueOf(threadId), threadOf(name));
    }

    /** The device's media scanner reports each file back once scanned (Robolectric's only records it). */
    @Implements(MediaScannerConnection.class)
    public static class DeviceMediaScanner {
        /**
         * Calls back at once on the caller's thread, reporting paths[0] with a null URI.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], null);
        }
    }

    /**
     * Returns the thread id of the message whose attachment name equals the given name, bound as a
     * query argument. Returns null when nothing matches or the cursor is null.
     */
    private static String threadOf(String attachment) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.THREAD_ID}, "name=?", new String[]{attachment}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
