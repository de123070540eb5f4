/*
 * Coordinates the main screen by sitting between a view, a navigator and app-wide singletons such
 * as PersistenceManager, UCCMainApp and DataManager. Lifecycle calls from the view set up
 * controls, route on resume to a password-change modal, a forced logout or a profile load, and
 * drop references on destroy. Navigation requests pass to the navigator, and sign-out tears down
 * sync and session state before it goes to login. An out-of-office loader feeds a banner, and each
 * result arms a Handler timer that runs the loader setup again when the next start or end time
 * arrives.
 */
package com.norlerel.edison.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.norlerel.edison.calls.ui.fragment.CallsFragment;
import com.norlerel.edison.core.data.OutOfOfficeObjectLoader;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.feed.ui.fragment.FeedFragment;
import com.norlerel.edison.main.contract.MainContract;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.util.Calendar;

/**
 * <code>MainPresenter</code> acts as a controller for communication between the Main Activity and its Fragments.
 */

@SuppressWarnings({"EmptyMethod", "unused"})
public class MainPresenter implements MainContract.Presenter, LoaderManager.LoaderCallbacks<OutOfOfficeObject>,
        BaseDataSource.DataObserverCallback {

    private static final String TAG = "MainPresenter";
    // Every call to initOutOfOfficeLoader uses this one id, so repeated calls refer to the same
    // loader slot in the activity's LoaderManager.
    private static final int LOADER_ID_OUT_OF_OFFICE = 1;

    private MainContract.View mView;
    private MainContract.Navigator mNavigator;
    private UserProfile mUserProfile;
    private final DataManager mDataManager;

    // Created with no Looper argument, so it is bound to the thread that constructs the presenter,
    // and the reload runnable is posted to that thread's queue.
    private Handler mHandler = new Handler();
    // A single instance is reused so that removeCallbacks can cancel any pending reload before a
    // new one is posted.
    private OutOfOfficeDataReloader mOutOfOfficeDataReloader = new OutOfOfficeDataReloader();

    // The presenter registers itself with the navigator here, so the navigator can call back into
    // it from the start.
    public MainPresenter(MainContract.View view, MainContract.Navigator navigator) {
        this.mView = view;
        this.mNavigator = navigator;

        if (mNavigator != null) {
            mNavigator.setPresenter(this);
        }
        this.mDataManager = DataManager.getInstance();
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
            mView.updateDoNotDisturbVisibility();
            boolean dndStatus = getDNDStatus();
            mView.setDNDSwitchStatus(dndStatus);

            // The out-of-office loader starts only when a view exists, after the controls and the
            // DND switch are set up.
            initOutOfOfficeLoader();
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        // Precedence is fixed: a pending password change wins over a forced logout, and the
        // profile is reloaded only when neither flag is set.
        boolean changed = PersistenceManager.getInstance().getIsPasswordChanged();
        boolean logout = PersistenceManager.getInstance().isForcedLogout();
        if (changed) {
            FileLogUtils.d(TAG,"password changed, showing modal");
            // mView is dereferenced here with no null check, so resume must not be called after
            // destroy.
            mView.showChangePasswordModal(PersistenceManager.getInstance().getChangedPasswordUri());
        } else if (logout){
            Intent intent = LoginActivity.getLogoutAndRetainDataIntent();
            // The view's context starts the logout intent.
            mView.getContext().startActivity(intent);
        }else{
            loadUserProfile();
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        //Not Implemented yet.
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        if (mNavigator != null) {
            mNavigator.destroy();
        }
        // Clearing both references makes the null-guarded methods below return early once the
        // screen is gone.
        mNavigator = null;
        mView = null;
    }

    @Override
    public void onError(int messageId) {
        if (mView == null)
            return;

        String message = mView.getContext().getString(messageId);
        FileLogUtils.e(TAG, "onError(): " + message);
        mView.showToastMessage(message);
    }

    @Override
    public void onInfo(int messageId) {
        if (mView == null)
            return;

        String message = mView.getContext().getString(messageId);
        FileLogUtils.i(TAG, "onInfo(): " + message);
        mView.showToastMessage(message);
    }

    @Override
    public void loadUserProfile() {
        FileLogUtils.d(TAG, "loadUserProfile()");
        if (mView != null) {
            mUserProfile = PersistenceManager.getInstance().getUserProfile();

            // Empty strings are the defaults, so a missing profile, a null DID or an empty
            // voicemail number still reaches the view and the app as "".
            String userPhoneNumber = "";
            String vmNumber = "";

            if (mUserProfile != null) {
                // Both numbers are looked up in the CDB user profile table by the profile's email.
                String did = CDBUserProfileDataInteractor.getInstance(mView.getContext())
                        .getDIDFromCDBUserProfileDataTable(mUserProfile.getmEmail());
                if (did != null) {
                    userPhoneNumber = did;
                }
                String voicemailNumber = CDBUserProfileDataInteractor.getInstance(mView.getContext())
                        .getVoicemailNumberFromCDBUserProfileDataTable(mUserProfile.getmEmail());

                if(!TextUtils.isEmpty(voicemailNumber))
                {
                    vmNumber = voicemailNumber;
                }else{
                    FileLogUtils.e(TAG, "getVoicemailNumber() vmNumber is empty");
                }
            }
            // The app-wide voicemail number below is overwritten on every load, including with ""
            // when no profile or number was found.
            mView.setUserProfile(mUserProfile, userPhoneNumber);
            //Set the voicemail number.
            UCCMainApp.getInstance().setVmNumber(vmNumber);
        }
    }

    @Override
    public void navigateToFeeds() {
        FileLogUtils.d(TAG, "navigateToFeeds()");
        if (mNavigator != null) {
            try {
                // navigateToTab declares InstantiationException and IllegalAccessException; they
                // are logged and the tab switch is dropped rather than thrown to the caller.
                mNavigator.navigateToTab(FeedFragment.class, "FeedFragment");
            } catch (InstantiationException | IllegalAccessException e) {
                FileLogUtils.e(TAG, "navigateToFeeds()", e);
            }
        }
    }

    @Override
    public void navigateToCalls() {
        FileLogUtils.d(TAG, "navigateToCalls()");
        if (mNavigator != null) {
            try {
                mNavigator.navigateToTab(CallsFragment.class, "CallsFragment");
            } catch (InstantiationException | IllegalAccessException e) {
                FileLogUtils.e(TAG, "navigateToCalls()", e);
            }
        }
    }

    @Override
    public void navigateToConversations() {
        FileLogUtils.d(TAG, "navigateToConversations()");
        if (mNavigator != null) {
            try {
                // Same handling as the multi-catch in the other tab methods, written as two catch
                // blocks.
                mNavigator.navigateToTab(ConversationListFragment.class, "ConversationListFragment");
            } catch (InstantiationException e) {
                FileLogUtils.e(TAG, "navigateToConversations()", e);
            } catch (IllegalAccessException e) {
                FileLogUtils.e(TAG, "navigateToConversations()", e);
            }
        }
    }

    @Override
    public void navigateToMeetings() {
        FileLogUtils.d(TAG, "navigateToMeetings()");
        if (mNavigator != null) {
            mNavigator.navigateToMeetings();
        }
    }

    @Override
    public void navigateToProfile(int tabId) {
        FileLogUtils.d(TAG, "navigateToProfile()");
        if (mNavigator != null) {
            mNavigator.navigateToProfile(tabId);
        }
    }

    @Override
    public void navigateToContacts() {
        FileLogUtils.d(TAG, "navigateToContacts()");
        if (mNavigator != null) {
            mNavigator.navigateToContacts();
        }
    }

    @Override
    public void navigateToSupportTickets() {
        FileLogUtils.d(TAG, "navigateToSupportTickets()");
        if (mNavigator != null) {
            mNavigator.navigateToSupportTickets();
        }
    }

    @Override
    public void navigateToFeedbackandSupport() {
        FileLogUtils.d(TAG, "navigatetoFeedbackSupport()");
        if (mNavigator != null) {
            mNavigator.navigateToFeedbackandSupport();
        }
    }

    @Override
    public void navigateToContacts(String contactId) {
        FileLogUtils.d(TAG, "navigateToContacts(): filter: " + contactId);
        if (mNavigator != null) {
            mNavigator.navigateToContacts(contactId);
        }
    }

    @Override
    public void navigateToTakeaTour() {
        FileLogUtils.d(TAG, "navigateToConversations()");
        if (mNavigator != null) {
            mNavigator.navigateToTakeaTour();
        }
    }

    @Override
    public void navigateToSettings() {
        FileLogUtils.d(TAG, "navigateToConversations()");
        if (mNavigator != null) {
            mNavigator.navigateToSettings();
        }
    }

    @Override
    public void navigateToReportAProblem() {
        FileLogUtils.d(TAG, "navigateToConversations()");
        // This only copies the database files for debugging and never calls the navigator.
        copyDatabase();
    }

    @Override
    public void navigateToHelp() {
        FileLogUtils.d(TAG, "navigateToHelp()");
        if (mNavigator != null) {
            mNavigator.navigateToHelp();
        }
    }

    @Override
    public void navigateToAbout() {
        FileLogUtils.d(TAG, "navigateToAbout()");
        if (mNavigator != null) {
            mNavigator.navigateToAbout();
        }
    }

    @Override
    public void signOut(boolean isRetainData) {
        FileLogUtils.d(TAG, "signOut(): retain data: " + isRetainData);
        // The in-progress flag is checked and then set before any teardown, so a second tap while
        // logout runs returns here. The flag is not cleared in this method.
        if(UCCMainApp.getInstance().isLogoutInProgress()) {
            FileLogUtils.d(TAG, "signOut(): isLogoutInProgress() is true, so skipping this event to avoid multiple clicks on SignOut button ");
            return;
        }
        UCCMainApp.getInstance().setLogoutInProgress(true);
        // Sync is stopped before stored flags are reset and sessions are dismissed, and navigation
        // to login comes last.
        SyncManager.getInstance().deInitializeSync();
        PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "dialogShownTimeStamp");

        // The CM mode status is cleared only when the user chose not to keep their data; the
        // upload-offer flag below is cleared in both cases.
        if(!isRetainData){
           PersistenceManager.getInstance().storeUccCMModeStatus(false);
        }

        PersistenceManager.getInstance().storeOfferUploadOrLaterFlag(false);

        //destroy ongoing session if any.
        destroyAllOngoingSessions();

        if (mNavigator != null) {
            mNavigator.navigateToLogin(isRetainData);
        }
    }

    @Override
    public Fragment getActiveFragment() {
        // These two delegate without a null check, so they must not be called after destroy.
        return mNavigator.getActiveFragment();
    }

    @Override
    public void setActiveFragment(BaseFragment activeFragment) {
        mNavigator.setActiveFragment(activeFragment);
    }

    @Override
    public void updateDNDStatus(boolean dndStatus) {
        // The new status is saved first, so anything reading PersistenceManager afterwards sees
        // the same value that the icons and navigator receive.
        PersistenceManager.getInstance().storeDNDStatus(dndStatus);

        Fragment fragment = mView.getCurrentActiveFragment();
        if (fragment != null) {
            // Only these three fragment types show a DND icon; any other active fragment is left
            // unchanged.
            if (fragment instanceof FeedFragment) {
                ((FeedFragment) fragment).setDNDIconVisibility(dndStatus);
            } else if (fragment instanceof ConversationListFragment) {
                ((ConversationListFragment) fragment).setDNDIconVisibility(dndStatus);
            } else if (fragment instanceof CallsFragment) {
                ((CallsFragment) fragment).setDNDIconVisibility(dndStatus);
            }
        }

        if (mNavigator != null) {
            mNavigator.updateDNDStatus(dndStatus);
        }
    }

    @Override
    public boolean getDNDStatus() {
        return PersistenceManager.getInstance().getDNDStatus();
    }

    @Override
    public void storeDNDDialogStatus(boolean dndDialogStatus) {
        PersistenceManager.getInstance().storeDNDDialogShowStatus(dndDialogStatus);
    }

    @Override
    public boolean getDNDDialogStatus() {
        return PersistenceManager.getInstance().getDNDDialogShowStatus();
    }

    @Override
    public boolean getDNDEngMenuStatus() {
        // Defaults to false when there is no view or context, as well as when the preference key
        // is absent.
        boolean dndEngMenu = false;
        if (mView != null && mView.getContext() != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mView.getContext());

            // This reads the default SharedPreferences, keyed by a string resource, not
            // PersistenceManager like the other DND getters.
            dndEngMenu = prefs.getBoolean(mView.getContext().getString(R.string.pref_key_do_not_disturb), false);
        }
        return dndEngMenu;
    }

    @Override
    public boolean getDNDFeatureSettingsStatus() {
        return PersistenceManager.getInstance().getFeatureSettingStatus("dnd");
    }

    @Override
    public void loadUnreadSupportTickets(final BaseDataSource.LoadCallback callback) {
        // The context is read on the calling thread before the worker starts, so the worker does
        // not touch mView.
        final Context context = mView.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback is handed to DataManager from the worker thread; nothing here moves
                // its invocation back to the main thread.
                DataManager.getInstance().getUnreadSpportTickets(context, DataType.CONVERSATION, Utils.getmUID(), true, false , callback,false);
            }
        }).start();
    }


    @Override
    public void registerConversationDataObserver() {
        // Registration and removal both pass the application instance and CONVERSATION, so each
        // register call needs an unregister with the same arguments; changes then arrive in
        // notifyDataSetChanged.
        mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.CONVERSATION, this);
    }

    @Override
    public void unregisterConversationDataObserver() {
        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.CONVERSATION, this);
    }

    /**
     * Copies the local UCC database files to the app directory, where they can be retrieved for debugging.
     */
    private void copyDatabase() {
        // Environment.getDataDirectory() is the parent, and the doubled slashes are collapsed when
        // the File path is normalized.
        String destinationPath = "//data//" + mView.getActivity().getPackageName() + "//databases";
        File directory = new File(Environment.getDataDirectory(), destinationPath);

        if (directory.exists()) {
            File files[] = directory.listFiles();

            for (File file : files) {
                // Matching is by prefix, so any other file in the directory whose name starts with
                // one of these prefixes is copied as well.
                if (file.getName().startsWith("ucc_database") || file.getName().startsWith("profile_repository")) {
                    // Each copy keeps its source name and goes into the app directory from
                    // FileUtils, replacing any file already there with that name.
                    File destinationFile = new File(FileUtils.getAppDir(), file.getName());
                    copyFile(file, destinationFile);
                }
            }
        }
    }

    /**
     * Copy the data stored in sourceFile to destinationFile.
     *
     * @param sourceFile      file to copy from
     * @param destinationFile file to copy to
     */
    private void copyFile(final File sourceFile, final File destinationFile) {
        if (sourceFile.exists()) {
            // try-with-resources closes the streams and channels even when the transfer fails; any
            // exception is logged and not rethrown.
            try (FileInputStream fis = new FileInputStream(sourceFile);
                 FileOutputStream fos = new FileOutputStream(destinationFile);
                 FileChannel src = fis.getChannel();
                 FileChannel dest = fos.getChannel()) {
                // Copies from position 0 through the source's current size into the destination
                // channel.
                dest.transferFrom(src, 0, src.size());

                FileLogUtils.e("MainPresenter", "copyFile(): Done, path: " + destinationFile.getAbsolutePath());
            } catch (Exception e) {
                FileLogUtils.e("MainPresenter", "copyFile(): " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Dismisses any ongoing call, meeting or whiteboard session before logging out from the application.
     */
    private void destroyAllOngoingSessions() {
        //Dismiss the ongoing audio call, if any
        NotificationMngr.getInstance().dismissOngoingCallNotification();
        // Each notification is dismissed before its matching active flag on UCCMainApp is cleared.
        UCCMainApp.getInstance().setIsCallActive(false);

        //Dismiss the ongoing conference, if any
        NotificationMngr.getInstance().dismissMeetingNotification();
        UCCMainApp.getInstance().setIsConferenceActive(false);

        //Dismiss the ongoing whiteboard session, if any
        NotificationMngr.getInstance().dismissInWBNotification();
        UCCMainApp.getInstance().setIsWhiteBoardActive(false);
    }

    @VisibleForTesting
    public void initOutOfOfficeLoader() {
        if (mView == null) {
            //View detached
            return;
        }

        // Only a MainActivity view provides a LoaderManager here, so any other view type gets no
        // out-of-office loader.
        if (mView instanceof MainActivity) {
            ((MainActivity) mView).getSupportLoaderManager().initLoader(LOADER_ID_OUT_OF_OFFICE, null, this);
        }
    }

    @MainThread
    @NonNull
    @Override
    public Loader<OutOfOfficeObject> onCreateLoader(int id, @Nullable Bundle args) {
        // The loader gets the application context rather than the activity, so it holds no
        // reference to the activity.
        return new OutOfOfficeObjectLoader(mView.getContext().getApplicationContext());
    }

    @MainThread
    @Override
    public void onLoadFinished(@NonNull Loader<OutOfOfficeObject> loader, OutOfOfficeObject oooData) {
        if (mView != null) {
            // The banner is updated only while a view is attached, but the reload timer is set
            // even when it is not.
            mView.updateOutOfOfficeBanner(oooData);
        }
        setOutOfOfficeReloadTimer(oooData);
    }

    @MainThread
    @Override
    public void onLoaderReset(@NonNull Loader<OutOfOfficeObject> loader) {
        if (mView != null) {
            // A reset clears the banner by passing null.
            mView.updateOutOfOfficeBanner(null);
        }
    }

    /**
     * Sets timer to reload OutOfOfficeObject on appearance of OutOfOffice phase start or end time,
     * so will update GUI and show OutOfOffice banner or not.
     * Corresponding timer - {@link OutOfOfficeDataReloader}, is set if OutOfOfficeObject is started or finished in future
     *
     * @param data new OutOfOfficeObject object to display
     */
    private void setOutOfOfficeReloadTimer(OutOfOfficeObject data) {
        // Any pending reload is cancelled first, so at most one reload stays queued after each
        // result.
        mHandler.removeCallbacks(mOutOfOfficeDataReloader);

        // With the OOO flag unchecked no timer is set, and the reload cancelled above stays
        // cancelled.
        boolean isOOOChecked = data.getIsOOOChecked();
        if(!isOOOChecked) {
            return;
        }

        Calendar currentTime = Calendar.getInstance();
        Calendar startTime;

        try {
            startTime = DateUtils.parseIso8601DateTime(data.getStartTime());
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "setOutOfOfficeReloadTimer() invalid startTime=" + data.getStartTime(), e);
            return;
        }

        // Start time in the future: at 10:00 with a start of 10:30, the reload is posted with a
        // delay of 1,800,000 ms, and the end time is not checked until that reload runs.
        if (currentTime.before(startTime)) {
            //start time in future
            mHandler.postDelayed(mOutOfOfficeDataReloader, startTime.getTimeInMillis() - currentTime.getTimeInMillis());
            return;
        }

        // An empty end time or the literal text "null" means no end, so no timer is set once the
        // start has passed.
        if(TextUtils.isEmpty(data.getEndTime())
                || "null".equalsIgnoreCase(data.getEndTime())) {
            return;
        }

        Calendar endTime;
        try {
            endTime = DateUtils.parseIso8601DateTime(data.getEndTime());
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "setOutOfOfficeReloadTimer() invalid endTime=" + data.getEndTime(), e);
            return;
        }

        // At 10:00 with an end of 12:00, the delay is 7,200,000 ms. If the end has already passed,
        // nothing is posted.
        if (currentTime.before(endTime)) {
            //end time in future
            mHandler.postDelayed(mOutOfOfficeDataReloader, endTime.getTimeInMillis() - currentTime.getTimeInMillis());
        }
    }

    // Posted on mHandler, so run executes on the handler's thread and re-runs loader setup, which
    // returns early if the view has detached.
    private class OutOfOfficeDataReloader implements Runnable {
        @Override
        public void run() {
            initOutOfOfficeLoader();
        }
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {
        // This observer callback for registered conversation changes only asks the view to reload
        // the unread status of support tickets.
        if(mView != null){
            mView.loadSupportTicketsUnreadStatus();
        }
    }
}
