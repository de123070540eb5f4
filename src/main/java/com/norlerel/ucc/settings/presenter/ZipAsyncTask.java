package com.norlerel.ucc.settings.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.norlerel.edison.feedback.ui.IFeedBackSupportContract;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.settings.presenter.ManageTracesPresenterImpl.TraceType;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the chosen log files on a background thread and zips them. It then either opens a share
 * chooser or hands the URI to feedback support. The activity is held weakly so a running task does
 * not keep it reachable.
 */
public class ZipAsyncTask extends AsyncTask<TraceType, Void, Uri> {

    private static final String TAG = "ZipAsyncTask";
    /**
     * Defaults when no selection is given: every log kind on, database off.
     */
    private boolean isPelvinoSelected = true, isWebRtcLogSelected = true, isMeetingSdkLogSelected = true, isDBSelected = false,
            isTraceLogsSelected = true, isSyncLibLogsSelected = true, isUserLogSelected = true;
    private WeakReference<Activity> mActivityReference;
    private TraceType type;

    /**
     * This constructor creates the object for preparing the logs to send them by e-mail
     * @param activity
     * @param type - type of traces. i.e, UCC or SDK or COMBINED
     */
    ZipAsyncTask(@NonNull Activity activity, @NonNull TraceType type) {
        mActivityReference = new WeakReference<>(activity);
        this.type = type;
    }
    /**
     * This constructor creates the object for preparing the selected logs to send
     * them by e-mail
     */
    ZipAsyncTask(@NonNull Activity activity, @NonNull TraceType type, @NonNull boolean[] selectedLogs, boolean isDbInfoNeeded) {
        mActivityReference = new WeakReference<>(activity);
        this.type = type;
        processSelectedItems(selectedLogs, isDbInfoNeeded);
    }
    /**
     * This constructor prepares the selected log files to send to feedback support
     */
    public ZipAsyncTask(@NonNull Activity activity, @NonNull boolean[] selectedLogs, boolean isDbInfoNeeded) {
        mActivityReference = new WeakReference<>(activity);
        this.type = TraceType.FEEDBACK_SUPPORT;
        processSelectedItems(selectedLogs, isDbInfoNeeded);
    }

    /**
     * The array is read by position. When isDbInfoNeeded is false, the first entry is the database
     * flag. Then come Pelvino, meeting SDK, WebRTC, trace, sync lib and user logs. Example: with 7
     * entries and isDbInfoNeeded false, all seven flags are set. With true, six entries fill the
     * log flags and the database flag stays false. A short array throws, and the throw is logged.
     * Flags read before it keep their new values and the rest keep their defaults.
     */
    private void processSelectedItems(@NonNull boolean[] selectedLogs, boolean isDbInfoNeeded) {
        try {
            int index = 0;
            if (!isDbInfoNeeded) {
                isDBSelected = selectedLogs[index];
                index+=1;
            }
            isPelvinoSelected = selectedLogs[index++];
            isMeetingSdkLogSelected = selectedLogs[index++];
            isWebRtcLogSelected = selectedLogs[index++];
            isTraceLogsSelected = selectedLogs[index++];
            isSyncLibLogsSelected = selectedLogs[index++];
            isUserLogSelected = selectedLogs[index++];
        } catch (Exception e) {
            FileLogUtils.e(TAG, "processSelectedItems():", e);
        }
    }

    @Override
    protected Uri doInBackground(TraceType... types) {
        try {
            Activity activity = mActivityReference.get();
            // The activity may be gone by the time this thread runs. Nothing is built then.
            if (activity == null || activity.isFinishing()) {
                return null;
            }

            List<File> files = new ArrayList<>();
            String zipFileName = "logs.zip";
            if (type == TraceType.UCC) {
                zipFileName = "UCCAndroid.zip";
                ManageTracesPresenterImpl.addTraceLog(activity, files, isTraceLogsSelected, isSyncLibLogsSelected, isUserLogSelected);
            }
            if (type == TraceType.SDK) {
                zipFileName = "pelvinoSDK.zip";
                ManageTracesPresenterImpl.addSdkLogs(files, isPelvinoSelected, isWebRtcLogSelected, isMeetingSdkLogSelected);
            }
            if (type == TraceType.COMBINED || type == TraceType.FEEDBACK_SUPPORT) {
                zipFileName = "combineLogs.zip";
                if (isDBSelected) {
                    ManageTracesPresenterImpl.addDatabaseFiles(activity, files);
                }
                ManageTracesPresenterImpl.addTraceLog(activity, files, isTraceLogsSelected, isSyncLibLogsSelected, isUserLogSelected);
                ManageTracesPresenterImpl.addSdkLogs(files, isPelvinoSelected, isWebRtcLogSelected, isMeetingSdkLogSelected);
                ManageTracesPresenterImpl.addConfigFile(activity, files);
            }
            // Only a Callback activity is told nothing was found. Other activities carry on with
            // an empty list.
            if (files.isEmpty() && activity instanceof ManageTracesPresenter.Callback) {
                ((ManageTracesPresenter.Callback) activity).fileNotFound();
                return null;
            }
            // zip files
            File logZippedFile = new File(FileUtils.getAppExternalFilesDirectory(), zipFileName);
            if (type == TraceType.FEEDBACK_SUPPORT) {
                // Only feedback archives use the configured compress key. When the config or its
                // logger support part is absent, the key falls back to "".
                String key = DeviceConfigParams.getInstance().getDeviceConfigObject() != null
                        && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null
                        ? DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getCompressKey()
                        : "";
                ManageTracesPresenterImpl.zipArchive(logZippedFile, files, key);
            } else {
                ManageTracesPresenterImpl.zipFiles(logZippedFile, files);
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.valsaro.uccapp.Files", logZippedFile);
            } else {
                uri = Uri.fromFile(logZippedFile);
            }
            // send email chooser with zipped logs file
            if (type != TraceType.FEEDBACK_SUPPORT) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ManageTracesPresenterImpl.EMAIL_TO});
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Android_Combine_Logs");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.setType("application/zip");
                activity.startActivity(sharingIntent);
                return null;
            }
            return uri;
        } catch (Exception e) {
            // Any failure is logged and yields null, so no callback fires.
            FileLogUtils.e(TAG, "doInBackground()", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (uri == null) {
            return;
        }
        Activity activity = mActivityReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A Callback activity only gets a success flag. Otherwise the registered feedback
        // listener, if any, receives the URI.
        if (activity instanceof ManageTracesPresenter.Callback)
            ((ManageTracesPresenter.Callback) activity).shareUCCResult(true);
        else if (mFeedbackSupport != null)
            mFeedbackSupport.onZipComplete(uri);
    }

    /**
     * Static, so one listener serves every task. Registering again replaces it.
     */
    private static IFeedBackSupportContract mFeedbackSupport;
    public static void registerOnZipComplete(IFeedBackSupportContract feedback) {
        mFeedbackSupport = feedback;
    }
}
