/*
 * Runs one media request for a caller: take a photo, record a video, or pick an image, video or
 * audio file. It then returns the resulting path and URI as its own result. The request kind
 * arrives as an int extra, which the static create methods set. On a fresh start it checks
 * read-storage permission, and then dispatchIntent launches the matching capture or picker
 * activity. onActivityResult turns that activity's reply into a path. For captures, the output
 * file is created before launch and its path is kept in filePath. filePath is saved across
 * recreation so the reply can still be matched to it.
 */
package com.norlerel.ucc.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PermissionUtil;

import java.io.File;
import java.io.IOException;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class CameraActivity extends AppCompatActivity {

    // Request codes for permissions and launched activities
    private static final int REQUEST_STORAGE = 7777;
    // Each request code must differ so that onActivityResultOk can tell which launched activity is
    // replying.
    private static final int REQUEST_TAKE_PICTURE = 1112;
    private static final int REQUEST_IMAGE_GALLERY = 1111;
    private static final int REQUEST_VIDEO_GALLERY = 1113;
    private static final int REQUEST_RECORD_VIDEO = 1114;
    private static final int REQUEST_AUDIO_GALLERY = 1115;

    private static final String TAG = "CameraActivity";

    public static final String EXTRA_FILE_PATH = "imageFilePath";
    public static final String EXTRA_INTENT_TYPE = "intent-type";
    public static final String EXTRA_FILE_DIRECTORY = "fileDirectory";

    // These are the values of the intent-type extra read in onCreate; dispatchIntent maps each one
    // to a launch method.
    public static final int TYPE_TAKE_PICTURE = 1;
    public static final int TYPE_IMAGE_GALLERY = 0;
    public static final int TYPE_VIDEO_GALLERY = 2;
    public static final int TYPE_RECORD_VIDEO = 3;
    public static final int TYPE_AUDIO_GALLERY = 4;
    public static final int TYPE_RECORD_AUDIO = 5;

    // Path of the file created for camera output, and the requested intent type.
    private String filePath;
    // Read from the intent in every onCreate, so it needs no entry in the saved bundle;
    // dispatchIntent branches on it.
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when the type extra is absent, and it is rejected just below.
        type = getIntent().getIntExtra(CameraActivity.EXTRA_INTENT_TYPE, -1);

        if (type == -1) {
            throw new IllegalArgumentException("Intent type must be set! Use one of the create activity intents!");
        }

        // After recreation the launched activity may still be running. So only the saved path is
        // restored and no new request is dispatched; the pending reply arrives through
        // onActivityResult.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(EXTRA_FILE_PATH);
        } else {
            checkStoragePermission();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture file path alive if this activity is destroyed while the camera is
        // open, for example on rotation.
        outState.putString(EXTRA_FILE_PATH, filePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity continues only for the storage request code when PermissionUtil accepts the
        // grant results; any other outcome ends it.
        if (requestCode == REQUEST_STORAGE && PermissionUtil.verifyPermissions(grantResults)) {
            // Create the appropriate intent in response to permission checking
            dispatchIntent();

        } else {
            finish();
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it. The <var>resultCode</var> will be
     * {@link Activity#RESULT_CANCELED} if the activity explicitly returned
     * that, didn't return any result, or crashed during its operation.
     *
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED from the launched activity ends this one quietly, while any other non-OK
        // code also shows an error toast.
        if (resultCode == RESULT_OK) {
            onActivityResultOk(requestCode, data);
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        } else {
            finishWithError(getString(R.string.camera_error_retrieving_file));
        }
    }

    private void onActivityResultOk(int requestCode, Intent data) {


        // Capture replies are matched to the file created before launch through filePath, not
        // through the data intent.
        if (requestCode == REQUEST_TAKE_PICTURE || requestCode == REQUEST_RECORD_VIDEO) {
            // Let the media scanner index the new file before returning it
            if (filePath != null && Uri.parse(filePath) != null) {
                // Parsing an absolute path such as /storage/DCIM/a.jpg gives a URI whose getPath
                // is that same path, which scanFile takes. The result is set and the activity
                // finishes only in the scan callback, which supplies the indexed path and content
                // URI.
                MediaScannerConnection.scanFile(this, new String[]{Uri.parse(filePath).getPath()}, null, (path, uri) -> setResult(path, uri));
            } else {
                finishWithError(getString(R.string.camera_error_retrieving_file));
            }
        } else if (requestCode == REQUEST_IMAGE_GALLERY && data != null) {
            // Picker replies need a non-null data intent. Its URI is returned together with the
            // path that FileUtils resolves from it.
            String path = FileUtils.getImageFileLocationFromGalleryImage(data, this);
            setResult(path, data.getData());
        } else if (requestCode == REQUEST_VIDEO_GALLERY && data != null) {
            String path = FileUtils.getVideoFilePathFromGalleryUri(this, data.getData());
            setResult(path, data.getData());
        } else if (requestCode == REQUEST_AUDIO_GALLERY && data != null) {
            String path = FileUtils.getVideoFilePathFromGalleryUri(this, data.getData());
            setResult(path, data.getData());
        } else {
            // Reached for an unknown request code, or for a picker reply that came back without
            // data.
            finishWithError(getString(R.string.camera_error_retrieving_file));
        }
    }

    /**
     * Check and request user permission to read external storage.
     */
    private void checkStoragePermission() {
        // Read-storage permission gates every request type here, captures included.
        int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // If we have permission, we can do work now. Otherwise request permission
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            // Create the appropriate intent now that we have verified we have the required permissions
            dispatchIntent();
        }
    }

    private void dispatchIntent() {
        // A type value outside the listed constants matches no branch and launches nothing.
        if (type == TYPE_TAKE_PICTURE) {
            dispatchTakePictureIntent();
        } else if (type == TYPE_IMAGE_GALLERY) {
            dispatchImageGalleryIntent();
        } else if (type == TYPE_VIDEO_GALLERY) {
            dispatchVideoGalleryIntent();
        } else if (type == TYPE_RECORD_VIDEO) {
            dispatchRecordVideoIntent();
        } else if (type == TYPE_AUDIO_GALLERY) {
            dispatchAudioGalleryIntent();
        } else if (type == TYPE_RECORD_AUDIO) {
            dispatchRecordAudioIntent();
        }
    }

    private void dispatchRecordAudioIntent() {

    }

    private void dispatchTakePictureIntent() {
        // Don't try to create the file if there is no camera app
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // This check and the resolve check below both run before createFile, so no output file
            // is created when the device lacks a camera or a capture app.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Verify that there is an app available for this intent before creating the file.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    File file = createFile(".jpg");
                    // A FileProvider content URI lets the camera app write into the file. The
                    // extra key "output" is the value of MediaStore.EXTRA_OUTPUT.
                    Uri photoUri = FileProvider.getUriForFile(this, "com.valsaro.uccapp.Files", file);
                    takePictureIntent.putExtra("output", photoUri);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE);
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "dispatchTakePictureIntent(): " + e);
                    finishWithError("Error creating image file.");
                } catch (SecurityException se) {
                    // A SecurityException from building the URI or from launching ends the
                    // activity with the generic retrieval message instead of crashing it.
                    FileLogUtils.e(TAG, "dispatchTakePictureIntent() Camera permission denied. " + se.getMessage());
                    finishWithError(getString(R.string.camera_error_retrieving_file));
                }
            } else {
                finishWithError(getString(R.string.camera_not_found));
            }
        } else {
            finishWithError(getString(R.string.camera_not_found));
        }
    }

    private void dispatchImageGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // setAction replaces ACTION_PICK, so the chooser lists ACTION_GET_CONTENT handlers for
        // images.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.image_chooser)), REQUEST_IMAGE_GALLERY);
    }

    private void dispatchVideoGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        // EXTRA_LOCAL_ONLY asks the picker to offer only content that is already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(intent, REQUEST_VIDEO_GALLERY);
    }

    private void dispatchRecordVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

            // If videoFile is still null after the try, file creation failed, and the activity
            // ends with an error message.
            File videoFile = null;
            try {
                videoFile = createFile(".mp4");
            } catch (IOException e) {
                FileLogUtils.e(TAG, "dispatchRecordVideoIntent():" + e);
            }

            if (videoFile == null) {
                finishWithError("Error creating video file.");
                return;
            }

            // Below Android N a plain file URI is passed. From N on, sharing a file URI with
            // another app throws FileUriExposedException, so a FileProvider content URI is used
            // instead.
            Uri videoUri = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    ? Uri.fromFile(videoFile)
                    : FileProvider.getUriForFile(this, "com.valsaro.uccapp.Files", videoFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_RECORD_VIDEO);
            } else {
                finishWithError(getString(R.string.camera_not_found));
            }
        } else {
            finishWithError(getString(R.string.camera_not_found));
        }
    }

    private void dispatchAudioGalleryIntent() {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(intent, REQUEST_AUDIO_GALLERY);
    }


    private File createFile(String fileSuffix) throws IOException {
        // If caller specified a storage directory in the intent, use it, otherwise default to DCIM
        String filesDirectory = getIntent().getStringExtra(CameraActivity.EXTRA_FILE_DIRECTORY);
        File storageDir;
        // An empty or missing directory extra falls back to the public DCIM directory.
        if (TextUtils.isEmpty(filesDirectory)) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            storageDir = new File(filesDirectory);
        }

        // mkdirs returns false both when the directory already exists and when creation fails, so
        // false is only not logged, not treated as an error.
        if (storageDir.mkdirs()) {
            FileLogUtils.d(TAG, "Created new storage directory.");
        }

        File imageFile = FileUtils.createRandomlyNamedFile(fileSuffix, storageDir);
        // The absolute path is stored before launch so that onActivityResultOk can find the
        // capture output later.
        filePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    // Returns RESULT_OK with the path in the imageFilePath extra and the URI as data, then
    // finishes. It overloads Activity.setResult by taking a String as its first argument.
    private void setResult(String path, Uri data) {
        final Intent intent = new Intent();
        intent.putExtra(CameraActivity.EXTRA_FILE_PATH, path);
        intent.setData(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithError(String errorMessage) {
        // No result is set here, so the caller receives the default RESULT_CANCELED, and only the
        // toast tells the user why.
        Toast.makeText(CameraActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    // These factory methods set the type extra that onCreate requires. The capture variants also
    // pass the directory where the output file will be created.
    public static Intent createTakePictureIntent(@NonNull Context context, @NonNull String fileDirectory) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_INTENT_TYPE, CameraActivity.TYPE_TAKE_PICTURE);
        intent.putExtra(EXTRA_FILE_DIRECTORY, fileDirectory);
        return intent;
    }

    public static Intent createVideoFromGalleryIntent(@NonNull Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_INTENT_TYPE, CameraActivity.TYPE_VIDEO_GALLERY);
        return intent;
    }

    public static Intent createRecordVideoIntent(@NonNull Context context, @NonNull String fileDirectory) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_INTENT_TYPE, CameraActivity.TYPE_RECORD_VIDEO);
        intent.putExtra(EXTRA_FILE_DIRECTORY, fileDirectory);
        return intent;
    }
}
