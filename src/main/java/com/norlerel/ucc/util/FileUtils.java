package com.norlerel.ucc.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.android.synclibrary.utils.LogUtils;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.system.UCCMainApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static, non-instantiable helpers for the app's folders, files, thumbnails and MIME types. Most
 * folders live under the current user's directory and are created on first access.
 */
public class FileUtils {

    /***********************************************************************************************
     * CONSTANTS
     **********************************************************************************************/

    private static final String TAG = FileUtils.class.getSimpleName();

    public static final String LOG_FILE_NAME = "UCCAndroid";
    public static final String WEBRTC_LOG_FILE_NAME = "damakawebrtcsdk";
    public static final String SYNC_LIB_LOG_FILENAME = "SyncLibLogs";
    private static final String APP_DIRECTORY = "UCC";
    private static final String LOGS_FOLDER = "logs";
    private static final String AVATAR_FOLDER = "avatar";
    private static final String THUMBNAIL_FOLDER = "thumbnail";
    private static final String PICTURE_FOLDER = "images";
    private static final String VIDEO_FOLDER = "video";
    private static final String FILES_FOLDER = "files";
    private static final String AUDIO_FOLDER = "audio";
    private static final String VOICEMAIL_FOLDER = "voicemail";
    private static final String VOICEMAIL_GREETINGS_FOLDER = "voicemail_greetings";
    private static final String MESSAGES_FOLDER = "messages";
    private static final String MEETING_RECORDING_FOLDER = "meeting_recordings";
    public static final int MESSAGES_FOLDER_TYPE = 0;
    public static final int VOICEMAIL_FOLDER_TYPE = 1;
    public static final int OTHER_FOLDER_TYPE = 2;
    private static final String FILE_EXTENSION = ".txt";
    private static final String INVALID_FILENAME_CHARS = "/";
    private static final String EDISON_APP_DIRECTORY = "Edison";

    public static final String DEVICE_CONFIG_JSON_FILE = "device_config_json.txt";
    public static final String COMBINE_LOGS = "combineLogs";
    public static final String LOGS = "logs";
    public static final String ZIP = ".zip";
    public static final String UCC_ANDROID_ZIP = "UCCAndroid.zip";
    public static final String COMBINE_LOGS_ZIP = "combineLogs.zip";
    public static final String LOGS_ZIP = "logs.zip";
    public static final String PELVINO_SDK_ZIP = "pelvinoSDK.zip";
    public static final String MEETING_SDK_LOG_FILE_NAME = "meetingsdk.txt";
    public static final String METRICS_FILE_NAME = "Code_metrics.txt";

    public static final String PELVINO_LOG_FILE_NAME = "pelvino";
    public static String getPelvinoLogFileName() {
        return PELVINO_LOG_FILE_NAME;
    }

    public static String getMeetingSDKLogFileName() {
        return MEETING_SDK_LOG_FILE_NAME;
    }

    public static String getWebrtcLogFileName() {
        return WEBRTC_LOG_FILE_NAME;
    }

    private FileUtils() {
        //Ensures that we do not create instances of this class
    }

    /**
     * Every path below that is rooted at the app's external files directory starts here.
     */
    public static File getAppExternalFilesDirectory() {
        return UCCMainApp.getInstance().getApplicationContext().getExternalFilesDir(null);
    }

    public static boolean isValidAppFilePath(File file) {
        return file != null && isValidAppFilePathInternal(file.getAbsolutePath());
    }

    public static boolean isValidAppFilePath(String filePath) {
        return !TextUtils.isEmpty(filePath) && isValidAppFilePathInternal(new File(filePath).getAbsolutePath());
    }

    private static boolean isValidAppFilePathInternal(String filePath) {
        // The path is absolute here, so a relative path is first resolved against the process
        // working directory and then matched against the allowed roots. A path passes if it starts
        // with any one of them.
        return !isInvalidPath(filePath) &&
                (filePath.startsWith(getAppExternalFilesDirectory().getAbsolutePath()) ||
                        filePath.startsWith(UCCMainApp.getInstance().getFilesDir().getAbsolutePath()) ||
                        filePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ||
                        filePath.startsWith(Environment.getDataDirectory().getAbsolutePath()) ||
                        filePath.startsWith("/storage") ||
                        filePath.startsWith(Environment.getDownloadCacheDirectory().getAbsolutePath()));
    }

    private static boolean isInvalidPath(String filePath) {
        // This rejects any "/.." segment and any NUL character (char code 0). Without this check,
        // the prefix match below would accept a path such as "/storage/../data/..." that leaves
        // the allowed roots.
        return (StringUtils.isEmpty(filePath) || filePath.contains("/..") || filePath.indexOf(0) >= 0);
    }

    public static void startSyncLibLogs(long maxFileSizeInMB) {
        // The name looks like "SyncLibLogs_42.txt" for version code 42, or "SyncLibLogs_-1.txt"
        // when the package lookup fails.
        String file = getAppExternalFilesDirectory() + File.separator + getFilename(UCCMainApp.getInstance().getApplicationContext(), SYNC_LIB_LOG_FILENAME);

        FileLogUtils.i(TAG, "startSyncLibLogs(): file path: " + file + "File size limit:"+maxFileSizeInMB);

        PersistenceManager persistenceManager = PersistenceManager.getInstance();
        boolean engineeringMode;
        boolean logMode;
        // Engineering mode is on when the engineering menu is enabled or the device config reports
        // debug. Log mode needs a PersistenceManager. Invisible mode is always false here.
        engineeringMode = (persistenceManager != null && persistenceManager.getEngineeringMenu() ||
                DeviceConfigParams.getInstance().getDebugValue());
        logMode = (persistenceManager != null && persistenceManager.getLogMode());
        boolean invisibleMode = false;
        SyncManager.getInstance().updateEngModeStatus(logMode, engineeringMode, invisibleMode, FileLogUtils.getOSName());
        LogUtils.open(file, 2, maxFileSizeInMB, UCCMainApp.getInstance().getApplicationContext());
    }


    /***********************************************************************************************
     * FOLDER
     **********************************************************************************************/

    /**
     * Gets the app's directory on external storage
     */
    public static File getAppDir() {
        File mediaStorageDir = new File(getAppExternalFilesDirectory(), APP_DIRECTORY);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && mediaStorageDir.mkdirs()) {
            FileLogUtils.d(TAG, "getAppDir(): Folder created: " + mediaStorageDir.getAbsolutePath());
        }
        return mediaStorageDir;
    }

    /**
     * Gets the user directory on external storage
     */
    private static File getUserDirectory() {
        // Each user gets a folder named by mUID under the app directory. With no profile, files
        // fall back to the shared app directory.
        UserProfile up = PersistenceManager.getInstance().getUserProfile();
        if (up != null) {
            String uid = up.mUID;
            File mediaStorageDir = new File(getAppDir(), uid);
            if (!mediaStorageDir.exists() && mediaStorageDir.mkdirs()) {
                FileLogUtils.d(TAG, "getUserDirectory(): Folder created: " + mediaStorageDir.getAbsolutePath());
            }
            return mediaStorageDir;
        } else {
            FileLogUtils.e(TAG, "getUserDirectory(): No user profile, using default");
            return getAppDir();
        }
    }

    /**
     * Gets the metrics folder, the logs folder inside the user directory
     */

    public static File getMetricsFolder() {
        File logsFolder = new File(getUserDirectory(), LOGS_FOLDER);

        // mkdirs returns false when the folder already exists, so this only logs the first
        // creation. This folder and the ones below are returned even if creation failed.
        if (logsFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getLogsFolder(): Folder created");
        }

        FileLogUtils.d(TAG, logsFolder.getAbsolutePath());

        return logsFolder;
    }
    /**
     * Unlike getMetricsFolder, this is the app's external files root, not a per-user folder.
     */
    public static File getLogsFolder() {

        return getAppExternalFilesDirectory();
    }


    /**
     * Gets the images folder
     */
    public static File getImageFolder() {
        File logsFolder = new File(getUserDirectory(), PICTURE_FOLDER);

        if (logsFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getImageFolder(): Folder created");
        }

        FileLogUtils.d(TAG, logsFolder.getAbsolutePath());

        return logsFolder;
    }

    /**
     * Gets the thumbnail folder
     */
    public static File getThumbnailFolder() {
        // Thumbnails, and the avatar folder below, are nested inside the per-user images folder.
        File thumbnailFolder = new File(getImageFolder(), THUMBNAIL_FOLDER);

        if (thumbnailFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getThumbnailFolder(): Folder created");
        }

        FileLogUtils.d(TAG, thumbnailFolder.getAbsolutePath());

        return thumbnailFolder;
    }

    /**
     * Gets the avatar folder
     */
    public static File getAvatarFolder() {
        File avatarFolder = new File(getImageFolder(), AVATAR_FOLDER);

        if (avatarFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getAvatarFolder(): Folder created");
        }

        FileLogUtils.d(TAG, avatarFolder.getAbsolutePath());

        return avatarFolder;
    }

    /**
     * Gets the audio folder
     */
    public static File getAudioFolder() {
        File logsFolder = new File(getUserDirectory(), AUDIO_FOLDER);

        if (logsFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getAudioFolder(): Folder created");
        }

        return logsFolder;
    }

    /**
     * Gets the video folder
     */
    public static File getVideoFolder() {
        File logsFolder = new File(getUserDirectory(), VIDEO_FOLDER);

        if (logsFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getVideoFolder(): Folder created");
        }

        return logsFolder;
    }

    /**
     * Gets the files folder
     */
    public static File getFilesFolder() {
        File logsFolder = new File(getUserDirectory(), FILES_FOLDER);

        if (logsFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getFileFolder(): Folder created");
        }

        return logsFolder;
    }


    /**
     * Gets the voicemail folder
     */
    public static File getVoicemailFolder() {
        File voicemailFolder = new File(getUserDirectory(), VOICEMAIL_FOLDER);

        if (voicemailFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getVoicemailFolder(): Folder created");
        }

        return voicemailFolder;
    }

    /**
     * Gets the voicemail internal folder
     */
    public static File getVoicemailInternalFolder() {
        // This folder is in internal app storage and is shared by all users, unlike
        // getVoicemailFolder.
        File voicemailInternalFolder = new File(UCCMainApp.getInstance().getFilesDir(), VOICEMAIL_FOLDER);

        if (voicemailInternalFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getVoicemailInternalFolder(): Folder created");
        }

        return voicemailInternalFolder;
    }

    /**
     * Gets the voicemail greetigs internal folder
     */
    public static File getVoicemailGreetingsInternalFolder() {
        File voicemailInternalFolder = new File(UCCMainApp.getInstance().getFilesDir(), VOICEMAIL_GREETINGS_FOLDER);

        if (voicemailInternalFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getVoicemailGreetingsInternalFolder(): Folder created");
        }

        return voicemailInternalFolder;
    }

    /**
     * Gets the meeting recording folder
     */
    public static File getMeetingRecordingsFolder() {
        File meetingRecordingFolder = new File(getUserDirectory(), MEETING_RECORDING_FOLDER);

        if (meetingRecordingFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getMeetingRecordingsFolder(): Folder created");
        }

        return meetingRecordingFolder;
    }

    /**
     * Gets the messages folder
     */
    public static File getMessagesFolder() {
        File messagesFolder = new File(getUserDirectory(), MESSAGES_FOLDER);

        if (messagesFolder.mkdirs()) {
            FileLogUtils.d(TAG, "getMessagesFolder(): Folder created");
        }

        return messagesFolder;
    }


    /**
     * Writing the contents from string to a file
     *
     * @param filename is the file name to which the contents to be written.
     * @param fileData the content to be written to the file.
     */
    public static void writeStringAsFile(final String fileData, final String filename) {
        // false means the file is overwritten, not appended to.
        try (FileWriter out = new FileWriter(new File(getFilesFolder(), filename), false)) {
            out.write(fileData);
            out.flush();
        } catch (IOException e) {
            FileLogUtils.e(TAG, "Error in Writing: " + e.getLocalizedMessage());
        }
    }


    /**
     * Reading the contents stored from file to string
     *
     * @param strFile is the filename
     * @return the contents in the file.
     */
    public static String readFileAsString(String strFile) {

        String contents = null;

        File file = new File(getFilesFolder(), strFile);

        if (file.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                // The buffer is sized from available() and filled by a single read. An empty file
                // gives a zero-length buffer; read then returns 0 rather than -1, so the result is
                // "". A missing file or a read error gives null.
                byte[] input = new byte[fileInputStream.available()];
                if (fileInputStream.read(input) != -1) {
                    contents = new String(input);
                }
            } catch (IOException e) {
                FileLogUtils.e(TAG, "Error in Reading: " + e.getLocalizedMessage());
            }
        }
        return contents;
    }

    public static String getFilename(Context context, String name) {

        int versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The extension is always ".txt", whatever the name.
        return name + "_" + versionCode + FILE_EXTENSION;
    }

    public static String getFileType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    /***********************************************************************************************
     * FILES
     **********************************************************************************************/

    /**
     * Create an image file that can be used to store the pictures that the user takes
     */
    public static File getImageFile() {
        File mediaStorageDir = new File(getUserDirectory(), PICTURE_FOLDER);

        // Create the storage directory if it does not exist
        if (mediaStorageDir.mkdirs()) {
            FileLogUtils.d(TAG, "getAppDir(): Folder created");
        }

        FileLogUtils.d(TAG, mediaStorageDir.getAbsolutePath());

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Creates and returns the App directory for storing Image.
     *
     * @return file directory as string
     */
    public static String getAppImageMediaDirectory(int folderType) {
        File mediaStorageDir;
        String mediaStorageDirPath;
        // Type 0 maps to the user's messages folder and 1 to the user's voicemail folder. Type 2
        // maps to UCC/images, which is shared rather than per user. Any other type maps to the UCC
        // directory.
        if (folderType != MESSAGES_FOLDER_TYPE) {
            if (folderType == VOICEMAIL_FOLDER_TYPE) {
                // Get the directory for the user's voicemail
                mediaStorageDir = new File(getUserDirectory(), VOICEMAIL_FOLDER);
                mediaStorageDirPath = getUserDirectory() + File.separator + VOICEMAIL_FOLDER;
                if (mediaStorageDir.mkdirs()) {
                    FileLogUtils.d(TAG, "getAppImageMediaDirectory(): voicemail Folder created");
                }
            } else if (folderType == OTHER_FOLDER_TYPE) {
                mediaStorageDirPath = getAppExternalFilesDirectory() + File.separator + APP_DIRECTORY
                        + File.separator
                        + PICTURE_FOLDER;
                mediaStorageDir = new File(mediaStorageDirPath);
                if (!mediaStorageDir.exists() && mediaStorageDir.mkdirs()) {
                    FileLogUtils.d(TAG, "getAppImageMediaDirectory(): Folder created");
                }
            } else {
                // Any other type falls back to the app directory itself
                mediaStorageDirPath = getAppExternalFilesDirectory() + File.separator + APP_DIRECTORY;
                mediaStorageDir = new File(mediaStorageDirPath);
                if (!mediaStorageDir.exists() && mediaStorageDir.mkdirs()) {
                    FileLogUtils.d(TAG, "getAppImageMediaDirectory(): Folder created");
                }
            }

        } else {
            // Get the directory for the user's messages
            mediaStorageDir = new File(getUserDirectory(), MESSAGES_FOLDER);
            mediaStorageDirPath = getUserDirectory() + File.separator + MESSAGES_FOLDER;
            if (mediaStorageDir.mkdirs()) {
                FileLogUtils.d(TAG, "getAppImageMediaDirectory(): messages Folder created");
            }
        }
        return mediaStorageDirPath;
    }


    /**
     * gives edison root path
     *
     * @return file directory path as string
     */
    private static String getEdisonMediaDirectory() {
        File mediaStorageDir;
        String mediaStorageDirPath;
        // This folder is under the shared external storage root rather than the app's own
        // directory, which is why downloadMediaToDevice checks the storage permission first unless
        // told not to.
        mediaStorageDirPath = Environment.getExternalStorageDirectory() +
                File.separator + EDISON_APP_DIRECTORY;
        mediaStorageDir = new File(mediaStorageDirPath);

        if (!mediaStorageDir.exists() && mediaStorageDir.mkdirs()) {
            FileLogUtils.d(TAG, "getEdisonMediaDirectory(): Folder created");
        }

        return mediaStorageDirPath;
    }

    /**************************************************************************
     * Allows MediaScanner to scan and update new files in the gallery.
     * @param filePath path of file to be scanned
     * @return void
     *************************************************************************/
    private static void mediaScanner(String filePath) {
        // Tells the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(UCCMainApp.getInstance().getApplicationContext(),
                new String[]{filePath}, null,
                (path, uri) -> FileLogUtils.d(TAG, "Finished scanning " + path));
    }

    public static boolean downloadMediaToDevice(final List<File> mediaFiles) {
        return downloadMediaToDevice(mediaFiles, false);
    }

    public static boolean downloadMediaToDevice(final List<File> mediaFiles, boolean bSuppressPermissionCheck) {
        if (!bSuppressPermissionCheck && !Permission.checkExternalStoragePermission(UCCMainApp.getInstance().getCurrentActivity())) {
            return false;
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        for (File mediaFile : mediaFiles) {
                            String fileName = mediaFile.getName();
                            File fileToCopy = new File(getEdisonMediaDirectory() + File.separator + fileName);
                            FileLogUtils.d(TAG, "File to copy location " + fileToCopy.getAbsolutePath());
                            // An existing file of the same name in the target folder is replaced.
                            // Several sources that share a name leave only the last one. A failed
                            // copy or a thrown exception ends the loop and reports failure.
                            if (fileToCopy.exists()) {
                                fileToCopy.delete();
                            }
                            boolean fileCopied = copyFile(mediaFile, fileToCopy);
                            if (fileCopied) {
                                mediaScanner(fileToCopy.getAbsolutePath());
                            } else {
                                return false;
                            }
                        }

                    } catch (Exception ex) {
                        FileLogUtils.e(TAG, "Exception while copying files " + ex.getMessage());
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean successfullyDownloaded) {
                    // This runs on the main thread and uses whichever activity is current when the
                    // copy finishes.
                    super.onPostExecute(successfullyDownloaded);
                    String message;
                    if(successfullyDownloaded) {
                        message = UCCMainApp.getInstance().getCurrentActivity().getString(R.string.download_complete);

                    }
                    else {
                        message = UCCMainApp.getInstance().getCurrentActivity().getString(R.string.download_failed);
                    }
                    CustomToast.getInstance().makeToast(UCCMainApp.getInstance().getCurrentActivity(), message, Toast.LENGTH_SHORT).show();

                }
            }.execute();
            // True here only means the copy task was started, or that the permission check was
            // skipped. The real outcome is shown to the user as a toast in onPostExecute.
            return true;
        }
    }

    /**
     * Get path of selected image from gallery, using the clip data when present,
     * otherwise the intent data.
     *
     * @param data is the Intent received when selecting image from gallery
     * @return image path of selected image
     */
    public static String getImageFileLocationFromGalleryImage(final Intent data, Activity activity) {
        String imagePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            // Every clip item overwrites imagePath, so with several selected images only the last
            // one's path is returned.
            for (int i = 0; i < mClipData.getItemCount(); i++) {

                ClipData.Item item = mClipData.getItemAt(i);
                Uri uri = item.getUri();
                Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imagePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    if (imagePath == null) {
                        imagePath = FileUtils.getImagePath(uri, activity);
                    }
                }
            }
        } else if (data.getData() != null) {
            try {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = activity.getContentResolver().query(selectedImage, filePath, null, null, null);
                // Without a cursor, the raw path part of the URI is used as the image path.
                if (c == null) {
                    imagePath = selectedImage.getPath();
                } else {
                    try {
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        c.moveToFirst();
                        imagePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }
                }
                if (imagePath == null) {
                    imagePath = FileUtils.getImagePath(data.getData(), activity);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                FileLogUtils.e("eror_open_img", "eror_open_img", e);
            }
        }
        return imagePath;
    }

    /**
     * This class help to get path of selected image from gallery by looking up its document id
     *
     * @param uri      is the selected image URI
     * @param activity is the UCC Activity
     * @return path of selected image
     */
    private static String getImagePath(Uri uri, Activity activity) {
        String selection;
        String[] selectionArgs;
        Cursor cursor = null;
        String path = null;
        String docId;
        String id = "";
        try {
            cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The document id is read from column 0 of the first row.
                docId = cursor.getString(0);
                // A document id such as "image:1234" becomes "1234", the part after the last ':'.
                // An id without ':' is used whole.
                docId = docId.substring(docId.lastIndexOf(':') + 1);
                id = docId;
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getImagePath(): " + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = null;
        // If the first query failed, id stays "" and matches no row. moveToFirst then fails, the
        // exception is caught, and null is returned.
        try {
            selection = MediaStore.Images.Media._ID + " = ? ";
            selectionArgs = new String[]{id};
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "getImagePath(): " + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Get path of video selected form gallery.
     *
     * @param context is the uri context
     * @param uri     is the selected video uri
     * @return path of selected video
     */
    public static String getVideoFilePathFromGalleryUri(Context context, Uri uri) {
        String path = null;

        // A null URI returns null without a query.
        if (uri == null) {
            return null;
        }

        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                path = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }

        return path;
    }


    /***********************************************************************************************
     * CREATE FILE
     **********************************************************************************************/

    /**************************************************************************
     * Creates and returns a new file named with the current timestamp,
     * created in the directory provided
     *
     * @param formatName file format extension name
     * @param cacheDir   file destination directory
     * @return File file created
     * @throws IOException exception thrown in case of error
     */
    public static File createRandomlyNamedFile(String formatName, File cacheDir) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile inserts random digits between the prefix and the suffix, so two calls in
        // the same second still give different files. The 15-character timestamp meets the
        // three-character minimum for the prefix. A null formatName gives the ".tmp" suffix.
        return File.createTempFile(timeStamp, /* prefix */
                formatName, /* suffix */
                cacheDir      /* directory */);
    }

    /**
     * Returns the compressed and properly rotated bitmap of the file
     *
     * @param context is the current context
     * @param uri     path of file
     * @return compressed bitmap, or null on failure
     */
    @Nullable
    private static Bitmap getProperlyRotatedBitmap(Context context, String uri) {
        // The context is not used. Decoding, downscaling and rotation all happen in compressImage.
        return compressImage(uri);
    }

    private static Bitmap compressImage(String imagePath) {
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight. An
        // unreadable file leaves both at 0, which returns null below.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // The ratio is computed before the zero check. Float division does not throw here, and the
        // result is unused when either side is 0.
        float imgRatio = (float) actualWidth / (float) actualHeight;
        if (actualWidth != 0 && actualHeight != 0) {
            float maxRatio = maxWidth / maxHeight;

            //width and height values are set maintaining the aspect ratio of the image
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                // 612x816 is the bounding box. A 4000x3000 landscape image is wider than 0.75, so
                // its width is capped: 612/4000 = 0.153, giving 612x459. A 1000x3000 portrait
                // image is narrower than 0.75, so its height is capped instead, giving 272x816.
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

            // setting inSampleSize value allows to load a scaled down version of the original image
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // This is a 16 KiB scratch buffer for the decoder.
            options.inTempStorage = new byte[16 * 1024];


            bmp = null;
            try {
                bmp = BitmapFactory.decodeFile(imagePath, options);
            } catch (OutOfMemoryError exception) {
                FileLogUtils.e(TAG, "compressImage(): Error decoding bitmap: " + exception);
            }

            if (actualHeight > 0 && actualWidth > 0) {
                try {
                    scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError exception) {
                    FileLogUtils.e(TAG, "compressImage(): " + exception);
                }
                if (scaledBitmap == null)
                    return null;
                // After the second decode, outWidth and outHeight hold the decoded size, not the
                // file's size. For the 1000x750 decode above, both ratios are 0.612, so the
                // centred bitmap is scaled to exactly fill 612x459.
                float ratioX = actualWidth / (float) options.outWidth;
                float ratioY = actualHeight / (float) options.outHeight;
                float middleX = actualWidth / 2.0f;
                float middleY = actualHeight / 2.0f;

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                // If the full decode failed or ran out of memory, nothing is drawn. The blank
                // bitmap of the target size is still rotated and returned.
                if (bmp != null) {
                    canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2.0f, middleY - bmp.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                }
                try {
                    Matrix matrix = new Matrix();
                    // Rotation is applied after scaling, so only the small bitmap is rotated. A 90
                    // or 270 degree turn swaps the returned width and height.
                    matrix.postRotate(getFileOrientatation(null, imagePath));
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "compressImage(): " + e);
                }
            }
        } else {
            return null;
        }
        return scaledBitmap;
    }

    @SuppressWarnings("SameParameterValue")
    private static Bitmap getProperlyRotatedBitmap(String uri) {
        Bitmap bitmap = null;
        try {
            // This decodes at full resolution. An undecodable file gives a null bitmap; the call
            // below then throws, and the method returns null.
            bitmap = BitmapFactory.decodeFile(uri);
            Matrix matrix = new Matrix();
            matrix.postRotate(getFileOrientatation(null, uri));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getProperlyRotatedBitmap(): " + e);
            return null;
        }

        return bitmap;
    }

    /**
     * Creates video thumbnail from given file path
     *
     * @param context   current context
     * @param inputPath video file path
     * @return thumbnail file
     */
    public static File createVideoThumbnail(Context context, String inputPath) {
        File videoThumbnail = null;
        try {
            // The thumbnail is created in the external cache. The File is returned even when no
            // frame could be extracted, in which case it may be empty.
            videoThumbnail = File.createTempFile("temp-video-thumb", ".jpg", context.getExternalCacheDir());

            try (FileOutputStream fos = new FileOutputStream(videoThumbnail)) {
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(inputPath, MediaStore.Images.Thumbnails.MINI_KIND);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "createVideoThumbnail(): ", e);
            } finally {
                // This runs even after a failed compress. A file that cannot be decoded makes
                // resizeThumbNail fail quietly.
                resizeThumbNail(videoThumbnail);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "createVideoThumbnail(): ", e);
        }
        return videoThumbnail;
    }

    /**
     * Creates the image's thumbnail and returns it as a file
     *
     * @param thumbnailName the resulting thumbnail file name
     * @param imagePath     location of the image to be resized
     * @return the file object containing the resulting thumbnail
     */
    public static File createImageThumbnail(String thumbnailName, String imagePath, Integer flipOffset) {

        Bitmap finalBitmap;
        File thumbnailFile = new File(getThumbnailFolder(), thumbnailName);

        try (FileOutputStream fos = new FileOutputStream(thumbnailFile)) {
            // This variant decodes at full resolution and only shrinks the thumbnail when
            // flipOffset is non-null. The offset's value is never read.
            finalBitmap = getProperlyRotatedBitmap(imagePath);
            if (finalBitmap != null) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                if (flipOffset != null) {
                    // The thumbnail is only resized when an offset is given
                    resizeThumbNail(thumbnailFile);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "createImageThumbnail(): " + e);
        }
        return thumbnailFile;
    }

    public static File createImageThumbnail(String thumbnailName, String imagePath) {

        Bitmap finalBitmap;
        File thumbnailFile = new File(getThumbnailFolder(), thumbnailName);

        try (FileOutputStream fos = new FileOutputStream(thumbnailFile)) {
            // This variant uses the downscaled decode and always shrinks the result.
            finalBitmap = getProperlyRotatedBitmap(null, imagePath);
            if (finalBitmap != null) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                resizeThumbNail(thumbnailFile);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "createImageThumbnail(): " + e);
        }
        return thumbnailFile;
    }


    /**
     * Resize the given thumbnail file. It reduces the size of the thumb nail iteratively till it reaches the
     * 5x5 pixel size
     *
     * @param thumbNailFile
     */
    private static void resizeThumbNail(File thumbNailFile) {

        try {
            int inSampleSize = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            FileInputStream fis = new FileInputStream(thumbNailFile);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            // Each pass doubles the sample size while half of the sampled width and half of the
            // sampled height are both still at least 5 px. This leaves a thumbnail whose shorter
            // side is about 5 to 9 px. For a 512x384 source, inSampleSize goes 2, 4, 8, 16, 32, 64
            // and stops at 64, because 512/64/2 = 4 is below 5. The result is an 8x6 image.
            while (options.outWidth / inSampleSize / 2 >= 5 && options.outHeight / inSampleSize / 2 >= 5) {
                inSampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            fis = new FileInputStream(thumbNailFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            if (bitmap == null) {
                FileLogUtils.e(TAG, "resizeThumbNail(): could not decode " + thumbNailFile);
                return;
            }

            thumbNailFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(thumbNailFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resizeThumbNail(): " + e);
        }
    }

    /**
     * Calculates the sample size to be set for the layout bitmap borne
     *
     * @param options   bitmap factory options
     * @param reqWidth  required Width of the bitmap to be borne
     * @param reqHeight required height of the bitmap to be borne
     * @return sample size to decode the bitmap with
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        int inSampleSize = 1;

        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            // For a 4000x3000 image with a 612x459 target, both rounded ratios are round(6.54) =
            // 7, so inSampleSize starts at 7. The decoder rounds this down to a power of two (4),
            // which decodes to 1000x750.
            final int halfHeight = Math.round((float) originalHeight / (float) reqHeight);
            final int halfWidth = Math.round((float) originalWidth / (float) reqWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }

        // This offers some additional logic in case the image has a strange aspect
        // ratio, e.g. a panorama with a much larger width than height: keep
        // increasing the sample size until the pixel count is within twice the requested one.
        final float totalPixels = (float) originalWidth * originalHeight;
        final float totalReqPixelsCap = (float) reqWidth * reqHeight * 2f;
        // This only grows the sample size when the pixel count is still above twice the target.
        // For a 4000x100 image with a 400x100 target, the start value is min(1, 10) = 1. The loop
        // then goes 400000 > 80000, then 100000 > 80000, and stops at 3 with 44444.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Gets an cursor's image orientation
     *
     * @param imagePath image cursor
     * @return image orientation
     */
    private static int getFileOrientatation(Context context, String imagePath) {
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            // An unreadable file counts as unrotated. The default of 1 (normal), mirrored values
            // and transposed values all map to 0 degrees.
            return 0;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        return orientation != ExifInterface.ORIENTATION_ROTATE_270 ? 0 : 270;
    }

    /***********************************************************************************************
     * FILE MANIPULATION
     **********************************************************************************************/

    /**
     * Gets mime type from a file path
     *
     * @param url file path
     * @return url mime type
     */
    public static String getMimeType(String url) {
        // Content URIs are resolved through the ContentResolver. Other strings use the text after
        // the last '.', lowercased: "b.PDF" gives "pdf". For "/x.y/file" the extension is
        // "y/file", which maps to no type.
        if (url != null && url.startsWith("content://")) {
            ContentResolver cr = UCCMainApp.getInstance().getApplicationContext().getContentResolver();
            return cr.getType(Uri.parse(url));
        } else {
            String type = null;
            if (url != null && url.lastIndexOf('.') != -1) {
                String extension = url.substring(url.lastIndexOf('.') + 1);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension.toLowerCase());
            }
            return type;
        }
    }

    public static String getMimeTypeFromName(String url) {
        if (url != null) {
            String extension = getFileExtension(url);
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                return mime.getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        return null;
    }

    public static @Nullable
    String getFileExtension(@Nullable String fileName) {
        String extension = null;
        if (fileName != null) {
            // "archive.tar.gz" gives "gz", "name." gives "", and a name without '.' gives null.
            int index = fileName.contains(".") ? fileName.lastIndexOf('.') + 1 : -1;
            if (index != -1) {
                extension = fileName.substring(index);
            }
        }
        return extension;
    }


    /**
     * Creates a file with the given file name and writes the given value to it
     *
     * @param context  current context
     * @param filename file name
     * @param value    file raw content value
     */
    public static void createRawDataFile(Context context, String filename, String value) {
        File target = new File(filename);
        if (target.exists() && target.delete()) {
            FileLogUtils.d(TAG, "createRawDataFile(): Deleted file " + target.getName());
        }

        // openFileOutput writes into the app's private files directory. A name containing a path
        // separator makes it throw, which is logged. MODE_PRIVATE replaces any existing content.
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            fos.write(value.getBytes());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "createRawDataFile(): " + e);
        }

    }

    /**
     * Reads raw data from a file with the given filename.
     *
     * @param context        : current context
     * @param filename       : filename to read from
     * @param speadRecursive : boolean value for removing the recursive files.
     * @return file content as string
     */
    public static String readRawDataFile(Context context, String filename, boolean speadRecursive) {
        FileLogUtils.d(TAG, "readRawDataFile context" + context.toString() + " filename= " + filename + " deleteFile= " + speadRecursive);
        // An empty name returns null. A read error returns whatever was read before it, possibly
        // "".
        if (!TextUtils.isEmpty(filename)) {
            StringBuilder stringBuilder = new StringBuilder();
            ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
            try (FileInputStream fileInputStream = context.openFileInput(filename)) {
                byte[] buffer = new byte[1024];
                int nBytes;
                while ((nBytes = fileInputStream.read(buffer)) != -1) {
                    rawBytes.write(buffer, 0, nBytes);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "readRawDataFile()", e);
            }
            stringBuilder.append(rawBytes.toString());
            if (speadRecursive) {
                try {
                    deleteRecursive(context.getFileStreamPath(filename));
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "readRawDataFile() exception while deleteRecursive ", e);
                }
            }
            return stringBuilder.toString();
        } else
            return null;
    }

    /**
     * Converts the given file path file's content into a string
     *
     * @param filename : Path of the file
     * @return file stream content as string
     */
    public static String readFileStream(String filename) {
        // Only an empty name returns null. A missing or unreadable file returns "" after logging.
        if (TextUtils.isEmpty(filename)) {
            FileLogUtils.d(TAG, "readFileStream(): filename is empty");
            return null;
        }
        File target = new File(filename);
        int len;
        int length = 0;

        byte[] bytes = new byte[11400];
        StringBuilder stringBuilder = new StringBuilder();
        try (FileInputStream fileInputStream = new FileInputStream(target)) {
            while ((len = fileInputStream.read(bytes)) != -1) {
                length += len;
                stringBuilder.append(new String(bytes, 0, len));
            }
            FileLogUtils.d(TAG, "convertStreamToString => length: " + length);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "Exception => " + e.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Get audio file duration
     *
     * @param audioFile file path
     * @return total time of audio file
     */
    public static long getAudioFileDuration(File audioFile) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration;

        if (null != audioFile && audioFile.exists()) {
            try {
                retriever.setDataSource(audioFile.getAbsolutePath());
                // The duration is in milliseconds. A null or missing file, or a value that cannot
                // be parsed, gives 0.
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return Long.parseLong(duration);
            } catch (Exception e) {
                FileLogUtils.d(TAG, "FileUtils:getAudioFileDuration():  ()" + e);
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    FileLogUtils.d(TAG, "FileUtils:getAudioFileDuration(): release " + e);
                }
            }
        }

        return 0;

    }

    /**************************************************************************
     * Copies the souce file to destination file
     *
     * @param src  source file path
     * @param dest destination file path
     * @return boolean success value
     *************************************************************************/
    public static boolean copyFile(File src, File dest) {
        // Opening the FileOutputStream truncates dest before anything is read. Copying a file onto
        // itself would therefore empty it, so identical paths are rejected up front. After a
        // failure part-way, dest may hold a partial copy.
        if (src == null || dest == null || src.equals(dest)) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, src: " + src + ", dst: " + dest);
            return false;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return true;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, " + e);
            return false;
        }
    }

    /**************************************************************************
     * Copies the source inputstream to destination file
     *
     * @param srcInputStream source inputstream
     * @param dest           destination file path
     *************************************************************************/
    public static void copyFile(InputStream srcInputStream, File dest) {
        if (srcInputStream == null || dest == null) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, dst: " + dest);
            return;
        }
        // The input stream is owned by this method and is always closed, even when dest is null
        // after the check or the copy fails.
        try (OutputStream out = new FileOutputStream(dest)) {
            copyStream(srcInputStream, out);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "copyFile(): failed to copy, " + e);
        } finally {
            try {
                srcInputStream.close();
            } catch (IOException e2) {
                FileLogUtils.e(TAG, "copyFile(): failed to close input stream, " + e2);
            }
        }
    }

    /**************************************************************************
     * Copies streaming data (image, vedio.. etc) from source file to another
     * destination file
     *
     * @param source      the source file to copy data from.
     * @param destination the destination file to copy data to.
     * @return absolute path of the destination if operation was successful, null otherwise.
     *************************************************************************/
    public static String copyFileUsingStream(File source, File destination) {
        String absolutePath = null;
        // Returns null on failure. Dest may then already be created or partly written.
        try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            absolutePath = destination.getAbsolutePath();
        } catch (Exception e) {
            absolutePath = null;
            FileLogUtils.e(TAG, "In copyFileUsingStream(), error while copy file from: "
                    + source + " to dest :" + destination + ", error is " + e.toString());
        }
        return absolutePath;
    }

    /**************************************************************************
     * Copies the source InputStream to destination OutputStream
     *
     * @param in  source InputStream
     * @param out destination OutputStream
     *************************************************************************/
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] bytes = new byte[1024];
        int length;
        // Neither stream is closed here; closing them is left to the caller.
        while ((length = in.read(bytes)) > 0) {
            out.write(bytes, 0, length);
        }
    }

    /**************************************************************************
     * Writes a given string to a file, note that encoding is done in UTF8
     * format by default
     *
     * @param strContent content of the string
     * @param file       file to write the content to
     *************************************************************************/
    public static void writeStringContentToFile(String strContent, File file) {
        if (strContent == null || file == null) {
            FileLogUtils.e(TAG, "writeStringContentToFile(): failed to save, strContent: " + strContent + ", file: " + file);
            return;
        }
        // Any existing content is replaced.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(strContent.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "writeStringContentToFile(): failed " + e);
        }

    }

    /**
     * @param fileName the fileName whose special characters needs to be replaced
     * @return the fileName which is safe, characters which cannot go in file name are replaced
     */
    private static String makeFileNameSafe(String fileName) {
        // "a:b?.txt" becomes "a_b_.txt". Other characters pass through unchanged.
        String safeFileName = fileName;
        // File names cannot contain : or ?
        safeFileName = safeFileName.replace(":", "_");
        safeFileName = safeFileName.replace("?", "_");
        return safeFileName;
    }

    /**
     * @param directoryPath file path where you want to save file
     * @param fileName      original name of desired file
     * @return possibly degenerate safeFileName and unique suitable name with regards to current directory content
     */
    public static String getAvailableFileName(File directoryPath, String fileName) {
        String safeFileName = makeFileNameSafe(fileName);

        String baseFileName = safeFileName;
        File dst = new File(directoryPath + "/" + baseFileName);
        int version = 1;
        while (dst.exists()) {
            // A name without a '.' gets the number appended at its end. Example: if "a.txt"
            // exists, the result is "a_1.txt"; if that exists too, the result is "a_2.txt", and so on.
            int dot = baseFileName.lastIndexOf(".");
            String suffix = dot >= 0 ? baseFileName.substring(dot) : "";
            String prefix = dot >= 0 ? baseFileName.substring(0, dot) : baseFileName;
            safeFileName = prefix + "_" + version + suffix;
            dst = new File(directoryPath + "/" + safeFileName);
            version += 1;
        }
        return safeFileName;
    }

    /**
     * Gets file extensions from given content type
     *
     * @param contentType content type
     * @return file extensions
     */
    public static String getExtensionFromContentType(String contentType) {
        // "image/jpeg" gives "jpeg". A string without '/' is returned whole, and null gives "".
        return contentType != null ? contentType.substring(contentType.indexOf("/") + 1) : "";
    }

    /**
     * Get filename from given file path
     *
     * @param filePath file path
     * @return file name
     */
    public static String getFileNameFromPath(String filePath) {
        String fileName = null;
        if (!TextUtils.isEmpty(filePath)) {
            // A content URI is resolved through its DISPLAY_NAME. Any other string is treated as a
            // file path.
            if (!filePath.startsWith("content://")) {
                File file = new File(filePath);
                fileName = file.getName();
            } else {
                ContentResolver cr = UCCMainApp.getInstance().getApplicationContext().getContentResolver();
                try (Cursor cursor = cr.query(Uri.parse(filePath), null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "getMimeType(): " + e);
                }
            }
        }
        return fileName;
    }

    /**
     * Get file size from given filePath
     *
     * @param filePath file path
     * @return file size
     */
    public static long getFileSize(String filePath) {
        long fileSize = 0;
        if (!TextUtils.isEmpty(filePath)) {
            // A missing file, or a content URI the query cannot resolve, gives a size of 0.
            if (!filePath.startsWith("content://")) {
                File file = new File(filePath);
                if (file.exists())
                    fileSize = file.length();
            } else {
                ContentResolver cr = UCCMainApp.getInstance().getApplicationContext().getContentResolver();
                try (Cursor cursor = cr.query(Uri.parse(filePath), null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "getMimeType(): " + e);
                }
            }
        }
        return fileSize;
    }

    /**
     * Deletes the file which has been provided, recursively if its a directory
     *
     * @param file file to be deleted
     */
    public static void deleteRecursive(File file) {
        try {
            // Children are removed first because a non-empty directory cannot be deleted. If
            // listFiles returns null, the exception is caught and logged, and the directory is
            // left in place.
            if (file.isDirectory())
                for (File child : file.listFiles())
                    deleteRecursive(child);

            file.delete();

        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteRecursive(): " + e);
        }
    }

    /**
     * @param inFile : input stream to read
     * @return converts inputStream into string
     */
    public static String convertStreamToString(InputStream inFile) {

        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try (InputStreamReader inputStreamReader = new InputStreamReader(inFile)) {
            try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                while ((line = reader.readLine()) != null) {
                    // Every line gets a trailing '\n', so "\r\n" endings become '\n' and a last
                    // line without a newline gains one.
                    stringBuilder.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            FileLogUtils.e(TAG, "convertStreamToString(): " + e);
        } finally {
            try {
                // The caller's stream is closed here in every case.
                inFile.close();
            } catch (IOException e) {
                FileLogUtils.e(TAG, "convertStreamToString(): Error closing InputStream: " + e);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Gets file input filter to restrict certain characters
     *
     * @return InputFilter
     */
    public static InputFilter getFileNameInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                FileLogUtils.d(TAG, "filter() source=" + source + ", start=" + start + ", end=" + end + ", dest=" + dest + ", dstart=" + dstart + ", dend=" + dend);
                StringBuilder builder = new StringBuilder(end - start);
                boolean allowInputToBeSet = true;
                for (int i = start; i < end; i++) {
                    char ch = source.charAt(i);
                    // i is an index into source, and the rule for '.' only applies when i is 0.
                    // Typing ".x" into an empty start position keeps only "x", and "a/b" becomes
                    // "ab".
                    if (!isCharInvalid(ch, i, dstart, dend)) {
                        builder.append(ch);
                    } else {
                        allowInputToBeSet = false;
                    }
                }
                // Returning null accepts the edit as typed. Returning the filtered text replaces
                // it, so at least one character was dropped.
                if (allowInputToBeSet) {
                    return null;
                } else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return builder;
                    }
                }
            }

            // Rejects '/' anywhere, and rejects '.' when it is inserted at position 0 without
            // replacing any text.
            private boolean isCharInvalid(char ch, int i, int dstart, int dend) {
                // If character is a '/' or is a '.' and is being inserted at position '0'
                return (INVALID_FILENAME_CHARS.contains("" + ch)) || (ch == '.' && i == 0 && dstart == 0 && dend == 0);
            }
        };
    }

    /***********************************************************************************************
     * HELPER
     **********************************************************************************************/

    public static String readableFileSize(long size) {
        // Zero and negative sizes both print "0" with no unit.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The unit is picked from log base 1024 of the size. 1536 gives group 1 and 1536/1024 =
        // 1.5, so the result is "1.5 kB". 1048576 gives "1 MB". The units end at TB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}
