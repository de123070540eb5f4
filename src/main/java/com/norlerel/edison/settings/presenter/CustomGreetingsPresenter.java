/*
 * Manages the voicemail custom greetings screen: it loads greetings from the shared DataManager
 * into mItems, hands that same list to the view, and turns view actions into saves, uploads and
 * deletes. A save validates the request, may first delete an older normal greeting to stay within
 * six, builds the pending greeting in mGreeting and sends it to DataManager. The presenter is
 * itself the load, insert, delete and data-change callback, so the results come back through the
 * methods below the CALLBACKS marker and usually trigger a reload. setLineDetails should run
 * before resume, because the reload filters by the stored number; resume registers for change
 * notifications and destroy unregisters.
 */
package com.norlerel.edison.settings.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.edison.settings.contract.CustomGreetingsContract;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.voicemail.CustomGreetingsFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailGreetings;
import com.norlerel.edison.util.multi_select.MultiSelector;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.GreetingsLocalDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.voicemail.model.Line;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Passes itself as the callback to every DataManager call, so one instance must stay alive until
 * its load, insert and delete results arrive.
 */
public class CustomGreetingsPresenter implements CustomGreetingsContract.Presenter, BaseDataSource.DataObserverCallback,
        BaseDataSource.LoadCallback<Greeting>, BaseDataSource.DeleteCallback, BaseDataSource.InsertCallback {

    private static final String TAG = "CustomGreetingsPresenter";
    public static final int MAXIMUM_FILENAME_LENGTH = 250;
    private static final String SEPARATOR = "_";
    /**
     * Fallback that getMaxGreetingDuration returns when reading the device configuration throws.
     */
    private static final int DEFAULT_MAX_CUSTOM_GREETING_DURATION = 180;
    private static final int DEFAULT_MIN_CUSTOM_GREETING_DURATION = 0;
    /**
     * Limit on normal greetings when the view is a CustomGreetingsFragment; saving once this many
     * exist first deletes the entry at index five of the newest-first list.
     */
    private final int MAXIMUM_NORMAL_GREETINGS = 6;
    /**
     * Current greetings. The same instance is given to the view through setData, so it is cleared
     * and refilled in place rather than replaced, and filterNormalGreetings trims and sorts it in
     * place.
     */
    private List<Greeting> mItems;
    /* Uploads the pending greeting; posted with a short delay after saving */
    private final Runnable mGreetingUploadRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field at run time, so a save made during the 50 ms delay uploads the newer
            // greeting instead. The "UID" label is only written to the log.
            if (mGreeting != null) {
                uploadGreeting(mGreeting, "UID");
            }
        }
    };
    /**
     * Set only by getLatestGreeting and returned by getActiveGreeting.
     */
    private Greeting mActiveGreeting;
    private Context mContext;
    /**
     * Greeting being saved; onInsertSuccess later writes the returned resource URL into it and
     * stores it again.
     */
    private Greeting mGreeting;
    private CustomGreetingsContract.View mView;
    /**
     * Line details from setLineDetails. The number also filters every getAll reload, and the type
     * selects the CWL or DID upload path in onSaveClicked.
     */
    private String mLineId;
    private String mUnformattedNumber;
    private String mLineType;

    public CustomGreetingsPresenter(@NonNull CustomGreetingsContract.View view, @NonNull Context context) {
        mItems = new ArrayList<>();
        this.mView = view;
        this.mContext = context;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
    }

    @Override
    public void resume() {
        // The observer is registered only while a view exists, but the reload always runs; its
        // result arrives in onDataLoaded or onDataNotAvailable.
        FileLogUtils.d(TAG, "resume()");
        /* Start observe for any data changes */
        if (mView != null) {
            /* Register to data model to receive notifications */
            DataManager.getInstance().registerDataObserver(mContext, DataType.GREETING, CustomGreetingsPresenter.this);
        }

        /* Force Data Refresh */
        DataManager.getInstance().getAll(mContext, DataType.GREETING, false, mUnformattedNumber,
                CustomGreetingsPresenter.this);
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        // Undoes the registration made in resume so change notifications stop reaching this
        // presenter.
        DataManager.getInstance().unregisterDataObserver(UCCMainApp.getInstance(), DataType.GREETING,
                CustomGreetingsPresenter.this);
    }

    @Override
    public void onError(int resId) {
        // Does nothing when there is no view, so errors raised after the view is gone are not
        // logged either.
        if (mView != null) {
            String error = mContext.getString(resId);
            FileLogUtils.e(TAG, "onError(): " + error);
            mView.showToastMessage(error);
        }
    }

    @Override
    public void onInfo(int resId) {
        if (mView != null && mContext != null) {
            String msg = mContext.getString(resId);
            FileLogUtils.i(TAG, "onInfo(): " + msg);
            // Resets the view before the message appears; onSaveClicked relies on this when it
            // rejects a duplicate name.
            mView.reset();
            mView.showToastMessage(msg);
        }
    }

    @Override
    public boolean onSaveClicked(File file, String type, boolean isAudioRecording, boolean isAudioPlaying, String name) {
        // Returns false when a recording or playback is running, when there is no view, or when
        // the name already exists. It returns true once an upload has started or been scheduled,
        // and also when file is null, in which case nothing is saved.
        FileLogUtils.d(TAG, "onSaveClicked(): type: " + type + ", name: " + name + ", isRecording: " + isAudioRecording
                + ", isPlaying: " + isAudioPlaying);

        if (isAudioRecording) {
            onError(R.string.greeting_toast_cancel_stop_recording);
            return false;
        } else if (isAudioPlaying) {
            onError(R.string.stop_playing_greeting);
            return false;
        } else if (mView == null) {
            FileLogUtils.e(TAG, "onSaveClicked(): view is NULL");
            return false;
        }

        boolean isSavedAsMyGreeting;
        if (file != null) {
            // The duplicate check uses the name as entered, before any extension is removed, and
            // compares it with both greeting names and file names.
            isSavedAsMyGreeting = checkGreetingName(name);
            if (isSavedAsMyGreeting) {
                onInfo(R.string.greeting_toast_file_exists);
                return false;
            }
            // Keeps everything before the last dot: "hello.amr" becomes "hello" and "a.b.c"
            // becomes "a.b".
            if (name.contains(".")) {
                name = name.substring(0, name.lastIndexOf('.'));
            }
            /* Check if GREETING limit reaches 6. */
            if (mView instanceof CustomGreetingsFragment) {
                // filterNormalGreetings removes voice signatures from mItems and sorts it newest
                // first. With exactly six normal greetings, index five is the oldest. With eight,
                // the sixth-newest is deleted and the two older ones remain.
                List<Greeting> items = filterNormalGreetings();

                if (null != items && items.size() >= MAXIMUM_NORMAL_GREETINGS) {
                    // Identify Greeting of index 5 to delete. As index starts with 0 index.
                    Greeting greeting = items.get(MAXIMUM_NORMAL_GREETINGS - 1);
                    // The remote delete runs asynchronously and passes this presenter as the
                    // callback, so onDeleteSuccess later shows a message and reloads the list.
                    onDeleteGreeting(greeting.getName(), true);
                }
            }

            /* Update the last saved file type */
            SettingsActivity.setVoicemailLastSaved(type);

            /* Create Greeting object and upload the same */
            mGreeting = new Greeting();
            mGreeting.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
            mGreeting.setName(name);
            mGreeting.setType(type);
            mGreeting.setDate(System.currentTimeMillis());
            mGreeting.setDuration(FileUtils.getAudioFileDuration(file));
            mGreeting.setFilePath(file.getAbsolutePath());
            // CWL and DID lines upload at once, with the line id built as "+" plus the number;
            // "12345" gives "+12345".
            if (!TextUtils.isEmpty(this.mLineType) && !TextUtils.isEmpty(this.mUnformattedNumber)) {
                if (this.mLineType != null && this.mLineType.equalsIgnoreCase(LineUtils.LineType.CWLS.toString())) {
                    mGreeting.setLineId("+" + this.mUnformattedNumber);
                    mGreeting.setLineType(Line.CWL);
                    uploadGreeting(mGreeting, "CWL");
                    return true;
                } else if (this.mLineType != null && this.mLineType.equalsIgnoreCase(LineUtils.LineType.DID.toString())) {
                    mGreeting.setLineId("+" + this.mUnformattedNumber);
                    mGreeting.setLineType(Line.DID);
                    uploadGreeting(mGreeting, "DID");
                    return true;
                }
            }
            // Default path: the line id is looked up by the user's email and the type is "My
            // email". The upload is posted 50 ms later through a Handler on the calling thread's
            // Looper.
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            String uuid = CDBUserProfileDataInteractor.getInstance(mContext).getTUIDFromCDBUserProfileDataTable(userProfile.getmEmail());

            mGreeting.setLineId(uuid);
            mGreeting.setLineType("My email");
            // Start the upload after a short delay.
            Handler mWaitHandler = new Handler();
            mWaitHandler.postDelayed(mGreetingUploadRunnable, 50);
        }
        return true;
    }

    /**
     * Shows the uploading dialog and writes the greeting to both local and remote storage.
     * onInsertSuccess dismisses the dialog when the remote write reports back. lineType is only
     * logged.
     */
    private void uploadGreeting(Greeting greeting, String lineType) {
        FileLogUtils.d(TAG, "uploadGreeting(): LineType: " + lineType);
        /* Show progress dialog */
        if (mView != null) {
            mView.showProgressDialog(R.string.greeting_uploading);
        }
        DataManager.getInstance().insertOrUpdate(mContext, greeting, BaseDataSource.DataSource.BOTH, this);

    }

    @Override
    public void onAssignClicked(String filePath, int pos) {
        Greeting greeting = mItems.get(pos);
    }

    @Override
    public void onDeleteClicked(MultiSelector mSelector) {
        FileLogUtils.d(TAG, "onDeleteClicked()");
        // Positions in the selections refer to the list as it was shown, so a copy is taken before
        // mItems is emptied. The list refills on the next load.
        List<Greeting> tempList = new ArrayList<>(mItems);
        mItems.clear();
        /* Copy the selections before clearing them */
        List<MultiSelector.Item> selections = new ArrayList<MultiSelector.Item>(
                mSelector.getSelections());
        mSelector.getSelections().clear();

        for (MultiSelector.Item item : selections) {
            // Positions outside the snapshot are ignored instead of throwing.
            if (item.getPos() >= 0 && item.getPos() < tempList.size()) {
                Greeting greeting = tempList.get(item.getPos());
                String recordingName = greeting.getName();
                FileLogUtils.d(TAG, "onDeleteClicked(): name: " + recordingName);
                // Deletes the remote copies by name with notification, then removes local files in
                // the loop below.
                onDeleteGreeting(recordingName, true);

                if (greeting != null && !TextUtils.isEmpty(greeting.getFilePath())) {
                    /** If trying to delete through UI delete the duplicates too. */
                    String fileName = greeting.getFilePath();
                    // Local duplicates share the base path with the suffixes "_1" and "_2":
                    // "/g/hi.amr" leads to tries on "/g/hi.amr", "/g/hi_1.amr" and "/g/hi_2.amr".
                    // Files with higher suffixes are not touched.
                    if (fileName.endsWith(".amr")) {
                        fileName = fileName.substring(0, fileName.length() - ".amr".length());
                    }

                    String[] array = {fileName + ".amr", fileName + SEPARATOR + "1" + ".amr", fileName + SEPARATOR + "2" + ".amr"};
                    for (String s : array) {
                        File file = new File(s);
                        if (file.exists()) {
                            boolean deleted = file.delete();
                            FileLogUtils.d(TAG, "onDeleteClicked(): File " + file.getName() + " "
                                    + (deleted ? " deleted" : " not deleted"));
                        } else {
                            FileLogUtils.e(TAG, "onDeleteClicked(): File does not exist"
                                    + file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDeleteGreeting(String recordingName, boolean notify) {
        /** If trying to delete remote delete the duplicates too. */
        List<String> uids = GreetingsLocalDataSource.getInstance().getDuplicateGreetingIds(mContext, DataType.GREETING, recordingName);
        FileLogUtils.d(TAG, "onDeleteGreeting(): name: " + recordingName + ", IDs: " + uids);
        for (String uid : uids) {
            DataManager.getInstance().delete(mContext, DataType.GREETING, BaseDataSource.DataSource.REMOTE,
                    String.valueOf(uid), notify ? CustomGreetingsPresenter.this : null);
        }
    }

    @Override
    public Greeting getLatestGreeting(String latestType) {

        // Sorts a copy so the order of mItems stays unchanged; the comparator puts the largest
        // date first.
        List<Greeting> sPVRItems = new ArrayList<>();
        Greeting latestGreeting = null;
        sPVRItems.addAll(mItems);
        Collections.sort(sPVRItems, new Comparator<Greeting>() {
            @Override
            public int compare(Greeting s1, Greeting s2) {
                return Long.compare((s2.getDate()), (s1.getDate()));
            }
        });

        List<Greeting> normalGreetingList = new ArrayList<>();
        List<Greeting> vSList = new ArrayList<>();
        boolean isNormalGreeting = false;
        boolean isVoiceSignature = false;
        for (int i = 0; i < sPVRItems.size(); i++) {
            Greeting item = sPVRItems.get(i);
            if (item != null) {
                // Only "normal-greeting" counts as normal; every other type falls into the
                // voice-signature list, and null entries are skipped.
                if (item.getType().equalsIgnoreCase("normal-greeting")) {
                    normalGreetingList.add(item);
                    isNormalGreeting = true;
                } else {
                    vSList.add(item);
                    isVoiceSignature = true;
                }
            }
        }

        // Any latestType other than "voice-signature" selects the newest normal greeting. The
        // choice, or null when that list is empty, is also stored as the active greeting.
        if (latestType.equalsIgnoreCase("voice-signature")) {
            if (isVoiceSignature)
                mActiveGreeting = vSList.get(0);
            else
                mActiveGreeting = null;
        } else {
            if (isNormalGreeting)
                mActiveGreeting = normalGreetingList.get(0);
            else
                mActiveGreeting = null;
        }
        latestGreeting = mActiveGreeting;
        return latestGreeting;
    }

    /* Reloads the greetings from the data model. */
    @Override
    public void dataRefresh() {
        FileLogUtils.d(TAG, "dataRefresh()");
        // Without a view nothing is reloaded, because the result would have nowhere to go.
        if (mView != null) {
            DataManager.getInstance().getAll(mContext, DataType.GREETING, false, mUnformattedNumber,
                    CustomGreetingsPresenter.this);
        }
    }

    @Override
    public void updateView(CustomGreetingsContract.View view) {
        // The new view must not be null, since its controls are initialized at once.
        this.mView = view;
        this.mView.initializeControls();
    }

    @Override
    public Greeting getActiveGreeting() {
        return mActiveGreeting;
    }

    @Override
    public List<Greeting> filterNormalGreetings() {
        // For other view types the list is returned untouched, voice signatures included. The
        // returned list is mItems itself, so callers see and change the presenter's state.
        if (mView instanceof CustomGreetingsFragment) {
            for (Iterator<Greeting> iterator = mItems.iterator(); iterator.hasNext(); ) {
                Greeting type = iterator.next();
                if (type.getType().equalsIgnoreCase("voice-signature")) {
                    iterator.remove();
                }
            }
            Collections.sort(mItems, new Comparator<Greeting>() {
                @Override
                public int compare(final Greeting object1, final Greeting object2) {
                    return Long.compare(object2.getDate(), object1.getDate());
                }
            });
        }
        return mItems;
    }

    @Override
    public void setLineDetails(String lineId, String unformattedNumber, String mLineType) {
        this.mLineId = lineId;
        this.mUnformattedNumber = unformattedNumber;
        this.mLineType = mLineType;
    }

    public boolean checkGreetingName(String recordingName) {
        /** Returns true if a greeting with this name or file name already exists. */
        for (Greeting greeting : mItems) {
            File file1 = new File(greeting.getFilePath());
            if (greeting.getName().equals(recordingName)
                    || ((file1.exists() && file1.getName().equals(recordingName)))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public File getRecordingFile(String fileName) {
        File file = null;
        // Returns null for a null or empty name. Spaces become underscores in the first candidate,
        // so "my greeting" maps to "my_greeting.amr".
        if (!TextUtils.isEmpty(fileName)) {
            file = new File(FileUtils.getVoicemailGreetingsInternalFolder(), fileName.replace(" ", "_") + ".amr");
            if (file.exists()) {
                // When the file exists, a new name is derived from the "_" suffix. "hello" gives
                // "hello_1.amr" and "hello_2" gives "hello_3". A non-numeric suffix is treated like
                // no suffix. A "_" at position 0 keeps the existing file. The derived name is not
                // checked for existence.
                final int position = fileName.lastIndexOf(SEPARATOR);
                // The one to nine digit limit keeps parseInt within int range; the largest suffix,
                // 999999999, plus one still fits.
                if (position == -1 || (position > 0 && !fileName.substring(position + 1).matches("\\d{1,9}"))) {
                    file = new File(FileUtils.getVoicemailGreetingsInternalFolder(), fileName + "_1.amr");
                } else {
                    if (position > 0) {
                        String num = fileName.substring(position + 1);
                        String number = fileName.substring(0, position + 1) + (Integer.parseInt(num) + 1) + "";
                        FileLogUtils.d(TAG, "generated filename  : " + number);
                        file = new File(FileUtils.getVoicemailGreetingsInternalFolder(), number + ".amr");
                    }
                }
            }
        }
        return file;
    }

    /* ----------------------------- CALLBACKS ---------------------- */
    @Override
    public void notifyDataSetChanged(DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + ((dataType != null) ? dataType.name() : null));
        // Reloads only for greeting changes and only while a view exists; the load result arrives
        // in onDataLoaded.
        if (mView != null && dataType == DataType.GREETING) {
            DataManager.getInstance().getAll(mContext, DataType.GREETING, false, mUnformattedNumber,
                    CustomGreetingsPresenter.this);
        }
    }

    @Override
    public void onDataNotAvailable(DataType dataType) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): data type: " + dataType);
        // Clears in place so the view's reference to the list sees the empty state.
        if (mItems != null) {
            mItems.clear();
        } else {
            mItems = new ArrayList<>();
        }
        if (mView != null) {
            mView.setData(mItems);
        }
    }

    @Override
    public void onDataLoaded(@NonNull List<Greeting> data) {
        FileLogUtils.d(TAG, "onGreetingsLoaded(): count: " + data.size());
        if (mItems != null) {
            mItems.clear();
        } else {
            mItems = new ArrayList<>();
        }
        // Replaces the contents in place and pushes the same list to the view.
        mItems.addAll(data);
        if (mView != null) {
            mView.setData(mItems);
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int noOfEntries) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): Deleted " + noOfEntries + " entries from DB");
        // On a VoicemailGreetings view the delete is part of re-recording, so recording starts
        // right away; other views show a message and reload.
        if (mView instanceof VoicemailGreetings) {
            mView.showToastMessage(mContext.getString(R.string.previous_recording_deleted));
            mView.startRecording();
        } else {
            onInfo(R.string.greeting_toast_deleted);
            notifyDataSetChanged(DataType.GREETING);
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteFailed()");
        onError(R.string.greeting_toast_delete_failed);
    }

    @Override
    public void onInsertSuccess(DataType dataType, BaseDataSource.DataSource dataSource, String uri) {
        FileLogUtils.d(TAG, "onInsertSuccess(): dataSource: " + dataSource + ", URI: " + uri);

        // Only the remote result dismisses the progress dialog, and the local result can arrive as
        // well.
        if (dataSource == BaseDataSource.DataSource.REMOTE) {
            onInfo(R.string.greeting_toast_uploaded);
            if (mView != null)
                mView.dismissProgressDialog();
        }
        // A URI outside the internal greetings folder is treated as the server's resource URL for
        // mGreeting.
        if (!uri.contains(FileUtils.getVoicemailGreetingsInternalFolder().getAbsolutePath())) {
            // If the greeting already holds a non-content URL that differs from the new one, it is
            // inserted locally again with the new URL; otherwise the URL is set and the existing
            // record is updated.
            if (!TextUtils.isEmpty(mGreeting.getResourceUrl()) && !mGreeting.getResourceUrl().startsWith("content://")
                    && !mGreeting.getResourceUrl().equals(uri)) {
                mGreeting.setResourceUrl(uri);
                /* Notify DataManager */
                if (mView != null && mContext != null) {
                    DataManager.getInstance().insert(mContext, mGreeting, BaseDataSource.DataSource.LOCAL);
                }
            } else {
                mGreeting.setResourceUrl(uri);
                if (mView != null && mContext != null) {
                    DataManager.getInstance().update(mContext, mGreeting, null);
                }
            }
        }
    }

    @Override
    public void onInsertFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onInsertFailed()");
        onError(R.string.greeting_toast_insert_failed);
    }

    @Override
    public int getMaxGreetingDuration() {
        FileLogUtils.d(TAG, "getMaxGreetingDuration() " + mView);
        int maxCustomGreetingDuration = DEFAULT_MAX_CUSTOM_GREETING_DURATION;
        try {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (mView instanceof CustomGreetingsFragment) {
                maxCustomGreetingDuration = deviceConfigObject.getMessaging().getVVM().getPersonalGreeting();
            } else {
                maxCustomGreetingDuration = deviceConfigObject.getMessaging().getVVM().getNameGreeting();
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getMaxGreetingDuration()", e);
        }
        FileLogUtils.d(TAG, "getMaxGreetingDuration() maxCustomGreetingDuration=" + maxCustomGreetingDuration);
        return maxCustomGreetingDuration;
    }

    @Override
    public int getMinimumGreetingDuration() {
        FileLogUtils.d(TAG, "getMinimumGreetingDuration() ");
        // Always 0; no configuration is read.
        int minCustomGreetingDuration = DEFAULT_MIN_CUSTOM_GREETING_DURATION;
        FileLogUtils.d(TAG, "getMinimumGreetingDuration() minCustomGreetingDuration=" + minCustomGreetingDuration);
        return minCustomGreetingDuration;
    }

    @Override
    public String getGreetingLengthExceedMessage() {
        FileLogUtils.d(TAG, "getGreetingLengthExceedMessage() ");
        // Stays null when the configuration lookup throws, so callers must handle a null message.
        String greetingLengthExceedMessage = null;
        try {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            greetingLengthExceedMessage = deviceConfigObject.getMessaging().getVVM().getGreetingLengthExceed();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getGreetingLengthExceedMessage()", e);
        }
        FileLogUtils.d(TAG, "getGreetingLengthExceedMessage() greetingLengthExceedMessage=" + greetingLengthExceedMessage);
        return greetingLengthExceedMessage;
    }
}
