/*
 * Drives a screen that shows one voicemail, picked by a row id, and handles its buttons. On resume
 * it asks DataManager for the record and subscribes to voicemail and attachment changes. Every
 * load or change notification ends in onDataLoaded, which caches the record, pushes its fields to
 * the view and, if the audio is not yet downloaded, queues a download request. The button handlers
 * work on that cached record to call back, share the audio, mark it read or delete it remotely; a
 * successful delete also removes the local file and leaves the screen. destroy clears the
 * activity, view and navigator, so callbacks that arrive later check them for null.
 */
package com.norlerel.ucc.voicemail.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.voicemail.contracts.VoicemailListenContract;
import com.norlerel.ucc.voicemail.navigator.VoicemailListenNavigator;

import java.io.File;
import java.util.UUID;

/**
 * VoicemailListenPresenter implements {@link VoicemailListenContract} Presenter methods.
 */

public class VoicemailListenPresenter implements VoicemailListenContract.Presenter,
        BaseDataSource.GetCallback, BaseDataSource.DeleteCallback,
        BaseDataSource.DataObserverCallback {
    private static final String TAG = "VoicemailListenPresenter";

    protected FragmentActivity mActivity;
    protected VoicemailListenContract.View mView;
    protected VoicemailListenContract.Navigator mNavigator;
    /**
     * Cached record, set only by onDataLoaded and replaced on every reload; it stays null until
     * the first load completes, so each button handler checks it first.
     */
    protected Voicemail mVoiceMail;

    /**
     * Row id from the constructor; every get request, on resume and on each change notification,
     * uses it.
     */
    private final long mDataId;

    public VoicemailListenPresenter(FragmentActivity activity, VoicemailListenContract.View view,
                                    long rowId) {
        this.mActivity = activity;
        this.mView = view;
        this.mDataId = rowId;
        // The navigator is built from the view and linked back to this presenter; destroy tears it
        // down.
        mNavigator = new VoicemailListenNavigator(view);
        mNavigator.setPresenter(this);
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        // Loading is asynchronous: the result comes back through onDataLoaded or
        // onDataNotAvailable, because this presenter is the GetCallback.
        DataManager.getInstance().get(mView.getContext(),
                DataType.VOICEMAIL, mDataId, false, this);
        // These two observer registrations are undone by pause with the same context and data
        // types, so resume and pause must stay paired.
        DataManager.getInstance().registerDataObserver(
                UCCMainApp.getInstance().getApplicationContext(), DataType.VOICEMAIL, this);
        DataManager.getInstance().registerDataObserver(
                UCCMainApp.getInstance().getApplicationContext(), DataType.ATTACHMENT, this);
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        DataManager.getInstance().unregisterDataObserver(
                UCCMainApp.getInstance().getApplicationContext(), DataType.VOICEMAIL, this);
        DataManager.getInstance().unregisterDataObserver(
                UCCMainApp.getInstance().getApplicationContext(), DataType.ATTACHMENT, this);
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // Nulling these lets late callbacks detect a torn-down screen; onError, onInfo,
        // onDataLoaded and notifyDataSetChanged all test mView before touching it.
        mActivity = null;
        mView = null;

        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int stringResId) {
        // Resolves the string resource, logs it at error level and shows it as a toast; when the
        // screen is already destroyed, nothing is logged or shown.
        if (mView != null) {
            String reason = mView.getContext().getString(stringResId);
            FileLogUtils.e(TAG, "onError(): " + reason);
            mView.showToastMessage(reason);
        }
    }

    @Override
    public void onInfo(int stringResId) {
        if (mView != null) {
            String reason = mView.getContext().getString(stringResId);
            FileLogUtils.i(TAG, "onInfo(): " + reason);
            mView.showToastMessage(reason);
        }
    }

    @Override
    public void markAsRead() {
        if (mVoiceMail != null) {
            // Marks the record read in both local and remote sources with a null callback, so no
            // result is reported here; nothing happens before the first load.
            DataManager.getInstance().markAsRead(mActivity, DataType.VOICEMAIL,
                    String.valueOf(mVoiceMail.getId()),
                    BaseDataSource.DataSource.BOTH, null);
        }
    }

    @Override
    public void playClicked() {

    }

    @Override
    public void callClicked() {
        if (mVoiceMail == null) {
            FileLogUtils.d(TAG, "callClicked(): voicemail object null!");
            return;
        }
        FileLogUtils.d(TAG, "callClicked() : mVoiceMail.getLineId() : " + mVoiceMail.getLineId() + " mVoiceMail.getParticipantNumber : " + mVoiceMail.getParticipantNumber());
        // A call from a line that LineUtils reports as a disabled CWL is refused with an error
        // dialog, before the number is even checked.
        if (LineUtils.isDisabledCWL(UCCMainApp.getInstance(), mVoiceMail.getLineId())) {
            FileLogUtils.d(TAG, "callClicked() originating line " + mVoiceMail.getLineId() +
                    " is a disabled CWL. Calling not allowed");
            if (mView != null) {
                Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
            }
            return;
        }

        // Numbers that pass the check go to the call screen with the voicemail's display name and
        // line id; for example "Unknown caller" fails and only shows the "Invalid recipient"
        // toast.
        if (!isInValidNumber(mVoiceMail.getParticipantNumber())) {
            mNavigator.navigateToCallScreen(mVoiceMail.getParticipantNumber(), mVoiceMail.getParticipantDisplayName(), mVoiceMail.getLineId(), false);
        } else {
            Toast.makeText(mActivity, "Invalid recipient", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True for null, empty, a leading "-", or any case-insensitive "unknown", "private" or
     * "anonymous"; "+15551234" gives false, "-1" and "PRIVATE" give true. The length test runs
     * first, so substring never sees an empty string.
     */
    private static boolean isInValidNumber(String number) {
        return number == null || number.length() == 0 || number.substring(0, 1).equals("-") || number.toLowerCase().contains("unknown")
                || number.toLowerCase().contains("private") || number.toLowerCase().contains("anonymous");
    }

    @Override
    public void deleteClicked() {
        if (mVoiceMail != null) {
            FileLogUtils.d(TAG, "deleteClicked(): Deleting entry ID: " + mVoiceMail.getObjectId());
            // Deletes only from the remote source; the outcome arrives in onDeleteSuccess or
            // onDeleteFailed.
            DataManager.getInstance().delete(mView.getContext(), DataType.VOICEMAIL, BaseDataSource.DataSource.REMOTE,
                    String.valueOf(mVoiceMail.getId()), this);
        } else {
            FileLogUtils.d(TAG, "deleteClicked(): voicemail object null!");
        }
    }

    @Override
    public void shareClicked() {
        // Sharing needs the cached record, its attachment and a file path; if any is missing, or
        // the file is not on disk, the no-file error toast is shown instead.
        if (mVoiceMail != null && mVoiceMail.getFile() != null && mVoiceMail.getFile().getFilePath() != null) {
            File shareFile = new File(mVoiceMail.getFile().getFilePath());
            if (shareFile.exists()) {
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mActivity);
                Intent shareIntent;
                // From Android N onward the file is shared as a FileProvider content URI with a
                // read grant; older systems get a plain file URI with the type set on the
                // builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                                Build.BRAND.equalsIgnoreCase("samsung"))) {
                    // FileProvider.getUriForFile throws IllegalArgumentException unless this
                    // authority matches a provider declared for the app and the file lies in one
                    // of its configured paths.
                    Uri shareUri = FileProvider.getUriForFile(mView.getContext(), "com.valsaro.uccapp.Files", shareFile);
                    builder.setStream(shareUri);
                    shareIntent = builder.getIntent();
                    // Data, type and the read grant are set on the built intent so the receiving
                    // app can open the content URI.
                    shareIntent.setDataAndType(shareUri, "audio/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    builder.setStream(Uri.fromFile(shareFile));
                    builder.setType("audio/*");
                    shareIntent = builder.getIntent();
                }
                mActivity.startActivity(Intent.createChooser(shareIntent, "Share voice mail"));
            } else {
                onError(R.string.voicemail_error_no_file);
            }
        } else {
            onError(R.string.voicemail_error_no_file);
        }
    }

    /**
     * DeleteCallback implementation
     */
    @Override
    public void onDeleteSuccess(DataType dataType, int numberOfRecords) {
        // Runs after the remote delete has succeeded, to remove the local audio copy.
        FileLogUtils.d(TAG, "onDeleteSuccess(): data type: " + dataType.name());
        if (mVoiceMail.getFile() != null && mVoiceMail.getFile().getFilePath() != null) {
            File file = new File(mVoiceMail.getFile().getFilePath());
            // A path that fails FileUtils.isValidAppFilePath throws IllegalFilePathException
            // before any file is deleted and before the back stack is popped.
            if (!FileUtils.isValidAppFilePath(file)) {
                throw new IllegalFilePathException("Invalid file path: " + file);
            }
            if (file.exists()) {
                @SuppressWarnings("all")
                boolean isSuccess = file.delete();
                FileLogUtils.d(TAG, "onDeleteSuccess(): File " + file.getName() + " " + (isSuccess ? " deleted" : " not deleted"));
            } else {
                FileLogUtils.e(TAG, "onDeleteSuccess(): File does not exist" + mVoiceMail.getFile().getFilePath());
            }
        } else {
            FileLogUtils.e(TAG, "onDeleteSuccess(): File does not exist");
        }
        // Leaves the screen for the deleted entry; this is skipped once the presenter is
        // destroyed.
        if (mActivity != null) {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        // A failed delete is only logged; the screen and the cached record stay as they are.
        FileLogUtils.d(TAG, "onDeleteFailed(): data type: " + dataType.name());
    }

    /**
     * GetCallback implementation
     **/
    @Override
    public void onDataLoaded(BaseModel data) {
        // Assumes a VOICEMAIL get always delivers a Voicemail; every load, including reloads from
        // notifyDataSetChanged, replaces the cached record.
        mVoiceMail = (Voicemail) data;
        FileLogUtils.d(TAG, "onDataLoaded(): " + mVoiceMail.toString());
        if (mView != null) {
            Attachment vmAttachment = mVoiceMail.getFile();

            // The file path and download status are passed as null when the voicemail has no
            // attachment.
            mView.updateVoiceMailCard(mVoiceMail.getParticipantPhotoUri(),
                    mVoiceMail.getParticipantDisplayName(),
                    mVoiceMail.getCustomLabel(mView.getContext()),
                    DateUtils.Date.getListTimeStamp(mActivity, mVoiceMail.getDate()).toString(),
                    mVoiceMail.isNew(),
                    mVoiceMail.getTranscript(),
                    vmAttachment != null ? vmAttachment.getFilePath() : null,
                    mVoiceMail.getDuration(),
                    vmAttachment != null ? vmAttachment.getDownloadStatus() : null);

            // Only NOT_DOWNLOADED starts a download; any other status, or no attachment, leaves
            // the view to show what it has.
            if (vmAttachment != null && vmAttachment.getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
                File cacheFolder = FileUtils.getVoicemailInternalFolder();
                String fileName = vmAttachment.getName();
                // Fallback name when the attachment has none: for line id 3 this gives
                // "Voicemail_3_" plus the formatted current time plus ".amr".
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "Voicemail_" + mVoiceMail.getLineId() + "_"
                            + DateUtils.Date.formatInternetDateTime(System.currentTimeMillis()) + ".amr";
                }
                // Builds a request with a random UUID, default priority, the voicemail id and
                // type, no file id, and the attachment's payload type, encoding and URL. The
                // target is the internal voicemail folder, with no system notification, no
                // overwrite and no per-file notification. The request is only queued on the app
                // handler; the download does not run here.
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(
                        UUID.randomUUID().toString(),
                        Priority.DEFAULT,
                        mVoiceMail.getId(),
                        DataType.VOICEMAIL,
                        null,  // fileId
                        vmAttachment.getPayloadType(),
                        vmAttachment.getPayloadEncoding(),
                        vmAttachment.getPayloadUrl(),  //httpURL
                        cacheFolder.getAbsolutePath(),
                        fileName, // filename
                        false, // systemNotification
                        false, //overwrite
                        false // downloadNotificationPerFile
                ));
            }
        }
    }

    @Override
    public void onDataNotAvailable(DataType dataType) {
        // A missing record is only logged; the view keeps whatever it last showed.
        FileLogUtils.d(TAG, "onDataNotAvailable(): data type: " + dataType.name());
    }

    /**
     * DataObserverCallback implementation
     **/

    @Override
    public void notifyDataSetChanged(DataType dataType) {
        // dataType may be null, so the log prints "null" rather than calling name() on it.
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + (dataType != null ? dataType.name() : null));
        // A change to any voicemail or attachment, not just this one, reloads the whole record by
        // row id. A null type or a destroyed view is ignored.
        if ((mView != null) && (dataType == DataType.VOICEMAIL || dataType == DataType.ATTACHMENT)) {
            DataManager.getInstance().get(mView.getContext(),
                    DataType.VOICEMAIL, mDataId, false, this);
        }
    }
}
