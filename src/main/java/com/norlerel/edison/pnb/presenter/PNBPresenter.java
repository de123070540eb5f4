/*
 * Runs the blocked-numbers screen by linking the view, the navigator, the local PNB repository and
 * local status broadcasts. create() sets up the view and registers a broadcast receiver, and
 * resume() registers a data observer and loads the list. The first load asks the navigator for the
 * remote list and shows a wait dialog. Later loads read the repository, whose results reach
 * onDataLoaded or onDataNotAvailable and are posted to the UI thread. An unblock stores the user
 * pref id, and an "ok" delete-status broadcast then deletes that row locally and reloads.
 * destroy() nulls the view and navigator, and every callback checks mView before touching it.
 */
package com.norlerel.edison.pnb.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.pnb.ui.activity.PNBActivity;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;

import java.util.List;

public class PNBPresenter implements PNBContract.Presenter, BaseDataSource.LoadCallback,
        BaseDataSource.InsertCallback, BaseDataSource.DeleteCallback, BaseDataSource.DataObserverCallback {

    private final String TAG = "PNBPresenter";
    /**
     * Compared case-insensitively with the "extra_status" value of a delete-status broadcast; only
     * a match triggers the local delete.
     */
    private final String STATUS_OK = "ok";
    private PNBContract.View mView;
    private PNBContract.Navigator mNavigator;
    private PNBActionsStatusReceiver mReceiver;
    /**
     * -1 means no unblock is pending. It is set in onUnBlockClicked and reset in onDeleteSuccess
     * and onDeleteFailed, and the background delete runs only while it is not -1.
     */
    private int mUserPrefId = -1;
    /**
     * True only until the first loadPNBList call, so the navigator's remote request is made at
     * most once per presenter.
     */
    private boolean mFetchData = true;

    /**
     * Handles the two actions registered in registerBroadcastReceiver: a delete status and a list
     * status.
     */
    private class PNBActionsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "onReceive()");
            if (mView != null) {
                // Any status closes the wait dialog opened by onUnBlockClicked or loadPNBList,
                // even before the status is checked.
                mView.dismissDialogWait();
            }

            if ("com.valsaro.uccapp.android.deletePNBNumberStatus".equals(intent.getAction())) {
                // goAsync keeps the broadcast open after onReceive returns, so the repository
                // delete can run on a background thread; the task closes it in onPostExecute.
                final BroadcastReceiver.PendingResult result = goAsync();
                new GetPNBListStatusTask(result, intent).execute();
            } else if ("com.valsaro.uccapp.android.getPNBListStatus".equals(intent.getAction())) {
                // mFetchData was cleared by the first load, so this call reads the repository
                // instead of requesting the list again.
                loadPNBList();
            }
        }

        /**
         * doInBackground does the local delete and always returns null; onPostExecute reloads the
         * list and releases the pending broadcast.
         */
        private class GetPNBListStatusTask extends AsyncTask<String, Integer, PNBBlockListModel> {
            private final PendingResult mPendingResult;
            private final Intent mIntent;

            public GetPNBListStatusTask(PendingResult pendingResult, Intent intent) {
                mPendingResult = pendingResult;
                mIntent = intent;
            }

            @Override
            protected PNBBlockListModel doInBackground(String... uri) {
                if (mIntent.getAction().equals("com.valsaro.uccapp.android.deletePNBNumberStatus")) {
                    final String statusValue =
                            mIntent.getStringExtra("extra_status");
                    FileLogUtils.d(TAG, "GetPNBListStatusTask: doInBackground(), " +
                            "UCCServiceIntent.PNB.UCC_INTENT_ACTION_DELETE_PNB_NUMBER_STATUS" +
                            " => Status: " + statusValue +
                            " , MSISDN: " + mIntent.getStringExtra("extra_msisdn"));
                    if (mView != null) {
                        mView.dismissDialogWait();
                        if (statusValue.equalsIgnoreCase(STATUS_OK)) {
                            // Without a recorded id there is no local row to remove. The
                            // repository reports back through onDeleteSuccess or onDeleteFailed,
                            // and both reset the id.
                            if (mUserPrefId != -1) {
                                PNBRepository.getInstance().deleteByUserPrefId
                                        (mView.getActivity(), DataType.PERSONAL_NUMBER_BLOCKING,
                                                mUserPrefId, PNBPresenter.this);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(PNBBlockListModel model) {
                super.onPostExecute(model);
                if (mView != null) {
                    mView.dismissDialogWait();
                    // The list is reloaded for every delete status, whether or not it was "ok", so
                    // the view shows the repository's current contents.
                    if (mIntent.getAction().equals("com.valsaro.uccapp.android.deletePNBNumberStatus")) {
                        loadPNBList();
                    }
                }
                // Must call finish() so the BroadcastReceiver can be recycled.
                if (mPendingResult != null) {
                    mPendingResult.finish();
                }
            }
        }
    }

    /**
     * Initialize the presenter and set dependencies.
     */
    public PNBPresenter(@NonNull PNBContract.View view, @NonNull PNBContract.Navigator navigator) {
        mView = view;
        mNavigator = navigator;
        // Gives the navigator a reference back to this presenter.
        mNavigator.setPresenter(this);
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
        }
        // Registered here and removed only in destroy(), so statuses still arrive while the screen
        // is paused.
        registerBroadcastReceiver();
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        if (mView != null && mView.getContext() != null) {
            // Register this presenter as data observer
            DataManager.getInstance().registerDataObserver(mView.getContext(), DataType.PERSONAL_NUMBER_BLOCKING, this);
            loadPNBList();
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        if (mView != null && mView.getContext() != null) {
            // Unregister this presenter as data observer
            DataManager.getInstance().unregisterDataObserver(mView.getContext(), DataType.PERSONAL_NUMBER_BLOCKING, this);
        }
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // Pending callbacks and posted runnables check mView, so work that finishes after this
        // point does nothing.
        mView = null;
        mNavigator = null;
        unRegisterBroadcastReceiver();
    }

    @Override
    public void onItemBlockNumberClicked() {
        FileLogUtils.d(TAG, "onItemBlockNumberClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToPNBContactSelection();
        }
    }

    @Override
    public void onUnBlockClicked(int userPrefId) {
        FileLogUtils.d(TAG, "onUnBlockClicked(), User Pref Id: " + userPrefId);
        if (mNavigator != null) {
            // Recorded before the request so the later delete-status broadcast can remove the
            // matching local row.
            mUserPrefId = userPrefId;
            // Request to remove the number from the PNB list
            mNavigator.unBlockNumberFromPNB(userPrefId);
            mView.showDialogWait(mView.getContext().getString(R.string.es_loading_text));
        }
    }

    @Override
    public void viewBlockedContentClicked() {
        FileLogUtils.d(TAG, "viewBlockedContentClicked()");
        if (mNavigator != null) {
            // The cast requires the view's activity to be a PNBActivity.
            mNavigator.navigateToBlockedContent((PNBActivity) mView.getActivity());
        }
    }

    @Override
    public void loadPNBList() {
        // If getPNBList() returns false, the flag is still cleared and the local repository is
        // read instead. Later calls go to the repository.
        if (mFetchData && mNavigator != null) {
            mFetchData = false;
            // Trace: the first call finds mFetchData true and clears it. If the request is sent,
            // the dialog shows, and a later getPNBListStatus broadcast calls this again, which
            // takes the else branch and reads the repository.
            if (mNavigator.getPNBList()) {
                mView.showDialogWait(mView.getContext().getString(R.string.es_loading_text));
            } else {
                FileLogUtils.i(TAG, "loadPNBList() -> getPNB list request failed !");
                if (mView != null && mView.getContext() != null) {
                    PNBRepository.getInstance().getAll(mView.getContext(),
                            DataType.PERSONAL_NUMBER_BLOCKING, PNBPresenter.this);
                }
            }
        } else {
            if (mView != null && mView.getContext() != null) {
                PNBRepository.getInstance().getAll(mView.getContext(),
                        DataType.PERSONAL_NUMBER_BLOCKING, PNBPresenter.this);
            }
        }
    }

    @Override
    public void onBlockedContactClicked(String blockNumber) {
        FileLogUtils.d(TAG, "onBlockedContactClicked: " + blockNumber);
        // The tapped number is formatted before it is passed to call details.
        String msisdn = NumberUtils.getInstance().getFormattedNumberForPNBBlocking(blockNumber);
        mNavigator.navigateToCallDetails(msisdn, true);
    }

    private void registerBroadcastReceiver() {
        FileLogUtils.d(TAG, "registerBroadcastReceiver()");
        // The null check stops a second create() from registering a second receiver.
        if (mReceiver == null) {
            mReceiver = new PNBActionsStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.getPNBListStatus");
            intentFilter.addAction("com.valsaro.uccapp.android.deletePNBNumberStatus");
            // Uses the application instance as context, so the registration does not depend on the
            // activity's context.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        FileLogUtils.d(TAG, "unRegisterBroadcastReceiver()");
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onDataLoaded(@NonNull final List data) {
        // An empty list is ignored: the dialog stays and the view keeps its old data. Only
        // onDataNotAvailable clears the view.
        if (mView != null && !data.isEmpty()) {
            // The runnable checks mView again, because destroy() may run between posting it and
            // running it.
            mView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView == null) {
                        return;
                    }
                    mView.dismissDialogWait();
                    mView.setData(data);
                }
            });
        }
    }

    @Override
    public void onDataNotAvailable(DataType dataType) {
        if (mView != null) {
            mView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView == null) {
                        return;
                    }
                    mView.dismissDialogWait();
                    mView.setData(null);
                }
            });
        }
    }

    /**
     * Repository errors and info codes are not acted on.
     */
    @Override
    public void onError(int error) {
    }

    @Override
    public void onInfo(int info) {
    }

    @Override
    public void onInsertSuccess(DataType type, BaseDataSource.DataSource dataSource, String uri) {
        FileLogUtils.d(TAG, "onInsertSuccess(), Data type: " + type + " ,Uri: " + uri);
        // Only personal-number-blocking inserts reload the list.
        if (type == DataType.PERSONAL_NUMBER_BLOCKING) {
            loadPNBList();
        }
    }

    @Override
    public void onInsertFailed(DataType type) {
        FileLogUtils.d(TAG, "onInsertFailed(), Data type: " + type);
    }

    @Override
    public void onDeleteSuccess(DataType type, int deleteCount) {
        FileLogUtils.d(TAG, "onDeleteSuccess(), Data type: " + type + " ,Deleted count: " + deleteCount);
        // Reset before the type check, so a delete of any type clears the pending id.
        mUserPrefId = -1;
        if (type == DataType.PERSONAL_NUMBER_BLOCKING) {
            loadPNBList();
        }
    }

    @Override
    public void onDeleteFailed(DataType type) {
        FileLogUtils.d(TAG, "onDeleteFailed(), Data type: " + type);
        mUserPrefId = -1;
    }

    @Override
    public void notifyDataSetChanged(DataType type) {
        if (type == DataType.PERSONAL_NUMBER_BLOCKING) {
            loadPNBList();
        }
    }
}
