/*
 * Starts and stops meeting recording downloads by posting request intents to the app's background
 * handler, opens recordings in the media player, and passes download results back to the
 * presenter. A local broadcast receiver is registered when the object is built and unregistered in
 * destroy, so destroy has to run when the screen goes away to stop further callbacks. A download
 * request and its stop request are matched by a task ID taken from the last ten characters of the
 * payload URL. Replies are reported to the presenter by the record ID each one carries.
 */
package com.norlerel.ucc.conference.navigator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.conference.contracts.MeetingDocumentsContract;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.mediaplayback.ui.activity.MediaPlayerActivity;
import com.norlerel.ucc.util.FileLogUtils;

public class MeetingDocumentsNavigator implements MeetingDocumentsContract.Navigator {

    private static final String TAG = "MeetingDocumentsNavigator";

    private final MeetingDocumentsContract.View mView;
    private MeetingDocumentsContract.Presenter mPresenter;
    /**
     * Created and registered in the constructor; the same instance is needed later to unregister
     * it.
     */
    private DownloadBroadcastReceiver mReceiver;

    public MeetingDocumentsNavigator(MeetingDocumentsContract.View mView) {
        this.mView = mView;
        // Registration happens here, so the view must already return a usable context when this
        // object is built.
        registerBroadcastReceiver();
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        unregisterBroadcastReceiver();
    }

    @Override
    public void setPresenter(MeetingDocumentsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void navigateToRecordingPlayer(String filePath, String fileName) {
        FileLogUtils.d(TAG, "navigateToRecordingPlayer(): file path: " + filePath +
                " fileName : " + fileName);
        Intent mediaPlayerIntent = new Intent(mView.getContext(), MediaPlayerActivity.class);
        if (!TextUtils.isEmpty(filePath) && !filePath.startsWith("http"))
            mediaPlayerIntent.putExtra("MediaPlayerActivity.ArgFilePath", filePath);
        else
            mediaPlayerIntent.putExtra("MediaPlayerActivity.ArgFilePath", fileName);
        mediaPlayerIntent.putExtra("MediaPlayerActivity.ArgFileName", fileName);
        mView.getContext().startActivity(mediaPlayerIntent);
    }

    @Override
    public void startFileDownload(Long id, int fileType, String conferenceUri, String conferenceName,
                                  @NonNull String payloadUrl, @NonNull String folderName, @NonNull String fileName) {

        FileLogUtils.d(TAG, "startFileDownload(): ID: " + id + ", folderName: " + folderName + ", fileName: " +
                fileName + ", payloadURL: " + payloadUrl );
        // Only URLs of at least ten characters are accepted, because the task ID is their last ten
        // characters; a nine-character URL is logged and dropped, and no request is sent.
        if(TextUtils.isEmpty(payloadUrl) || payloadUrl.length() <= 9){
            FileLogUtils.e(TAG,"insufficient length, generate task ID from last 10 characters of payload URL");
            return;
        }
        // A URL ending in "rec_123456" gives the task ID "rec_123456"; two URLs with the same last
        // ten characters map to the same task.
        String taskId = payloadUrl.substring(payloadUrl.length() - 10);
        FileLogUtils.d(TAG, "startFileDownload() : , send intent to UCCAppHandler");

        // The request is queued here and not run; its outcome comes back later through the
        // broadcasts handled by DownloadBroadcastReceiver.
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(
                        taskId,
                        Priority.DEFAULT,
                        id,
                        DataType.MEETING_RECORDING,
                        fileType,
                        conferenceUri,
                        conferenceName,
                        payloadUrl,
                        folderName,
                        fileName,
                        true,
                        false,
                        false));
    }

    @Override
    public void stopFileDownload(Long id,String payloadUrl) {
        FileLogUtils.d(TAG, "stopFileDownload(): ID: " + id);
        // Derives the same task ID as startFileDownload so the stop request targets the download
        // started for this URL; payloadUrl must be non-null and at least ten characters long, or
        // substring throws.
        String taskId = payloadUrl.substring(payloadUrl.length() - 10);
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getStopFileDownloadReqIntent(
                        taskId,
                        false));
    }

    private void registerBroadcastReceiver(){
        FileLogUtils.d(TAG, "registerBroadcastReceiver()");
        mReceiver = new DownloadBroadcastReceiver();

        IntentFilter mIntentFilter = new IntentFilter();
        // These four actions are exactly the ones the receiver's switch handles.
        mIntentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadCompletedInd");
        mIntentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadFailedInd");
        mIntentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadCanceledInd");
        mIntentFilter.addAction("UCCAppServiceIntents.ActionFileDownloadProgressInd");
        LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(mReceiver, mIntentFilter);
    }

    private void unregisterBroadcastReceiver(){
        FileLogUtils.d(TAG, "unregisterBroadcastReceiver()");
        LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(mReceiver);
    }

    /**
     * LocalBroadcastManager delivers each matching broadcast on the main thread, and this receiver
     * forwards the result to the presenter by record ID.
     */
    private class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;

            // A reply without an ID extra is reported as ID 0.
            long id = intent.getLongExtra("UCCAppServiceIntents.ExtraId", 0);
            switch (intent.getAction()) {
                case "UCCAppServiceIntents.ActionFileDownloadCompletedInd":
                    FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                    String filePath = intent.getStringExtra("UCCAppServiceIntents.ExtraFilePath");
                    // The presenter is attached after construction, so broadcasts that arrive
                    // before setPresenter are dropped.
                    if (mPresenter != null)
                        mPresenter.onDownloadComplete(id, filePath);
                    break;
                case "UCCAppServiceIntents.ActionFileDownloadFailedInd":
                    FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                    if (mPresenter != null)
                        mPresenter.onDownloadFailed(id);
                    break;
                case "UCCAppServiceIntents.ActionFileDownloadCanceledInd":
                    FileLogUtils.d(TAG, "onReceive(): " + intent.getAction());
                    if (mPresenter != null)
                        mPresenter.onDownloadCanceled(id);
                    break;
                case "UCCAppServiceIntents.ActionFileDownloadProgressInd":
                    // Missing progress extras arrive as -1 and are passed on unchanged for the
                    // presenter to handle.
                    int maxProgress = intent.getIntExtra("UCCAppServiceIntents.ExtraMaxProgress", -1);
                    int progress = intent.getIntExtra("UCCAppServiceIntents.ExtraProgress", -1);
                    if (mPresenter != null)
                        mPresenter.onDownloadProgress(id, maxProgress, progress);
                    break;
            }
        }
    }

}
