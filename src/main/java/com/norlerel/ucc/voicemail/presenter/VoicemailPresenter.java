/*
 * Drives a voicemail list screen: it loads voicemails through the DataManager singleton, keeps the
 * last loaded list, and hands it to the view. Loads are filtered by participant id, by the
 * selected line, or not at all. The presenter observes voicemail and participant data between
 * resume and pause, and reloads when voicemail data changes. Context menu actions turn selected
 * list positions into voicemail ids from the cached list, then call single or bulk delete and mark
 * operations. Results come back through the callback methods at the end of the class, which update
 * the view when one is still attached.
 */
package com.norlerel.ucc.voicemail.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.voicemail.contracts.VoicemailContract;
import com.norlerel.ucc.voicemail.navigator.VoicemailNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own load, delete, delta-fetch, observer, bulk-delete and bulk-update callback, so
 * every DataManager request below passes this.
 */
public class VoicemailPresenter implements VoicemailContract.Presenter,
        BaseDataSource.LoadCallback<Voicemail>, BaseDataSource.DeleteCallback,
        LogDataSource.DeltaFetchCallback, BaseDataSource.DataObserverCallback,
        LogDataSource.BulkDeleteCallback, LogDataSource.BulkUpdateCallback {

    private static final String TAG = "VoicemailPresenter";

    /**
     * Cleared in destroy; callbacks that check it do nothing once the screen is gone.
     */
    @Nullable
    private VoicemailContract.View mView;
    /**
     * When non-null and positive, filtering by participant takes precedence over any selected
     * line.
     */
    private final Long mParticipantId;
    private VoicemailContract.Navigator mNavigator;
    /**
     * Last list from onDataLoaded and null before the first load. Positions from onItemClicked and
     * the context menu index into it, so they must match the order given to the view.
     * onDataNotAvailable leaves it unchanged.
     */
    private List<Voicemail> mVoicemailList;

    public VoicemailPresenter(@NonNull VoicemailContract.View view, Long participantId) {
        mView = view;
        mParticipantId = participantId;
        // Navigator and presenter reference each other; destroy breaks the link.
        mNavigator = new VoicemailNavigator(mView);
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

        if (mView != null) {
            // Both types are registered, but notifyDataSetChanged reloads only for VOICEMAIL, so
            // participant notifications are just logged.
            DataManager.getInstance().registerDataObserver(mView.getContext(), DataType.VOICEMAIL, this);
            DataManager.getInstance().registerDataObserver(mView.getContext(), DataType.PARTICIPANT, this);

            // Query choice: a participant id above zero filters the participant_id column.
            // Otherwise, a selected line that is not a CustomLabel filters line_id by its value.
            // Otherwise all voicemails load. For example, an id of 0 falls through to the line
            // check.
            if (mParticipantId != null && mParticipantId > 0) {
                DataManager.getInstance().get(mView.getContext(),
                        DataType.VOICEMAIL, new String[]{"participant_id"},
                        new String[]{String.valueOf(mParticipantId)}, false, this);
            } else {
                Line line = mView.getLineSelected();
                if(line != null && line.type != LineUtils.LineType.CustomLabel) {
                    DataManager.getInstance().get(mView.getContext(),
                            DataType.VOICEMAIL, new String[]{"line_id"},
                            new String[]{line.value}, false, this);
                } else {
                    DataManager.getInstance().getAll(mView.getContext(),
                            DataType.VOICEMAIL, false, this);
                }
            }
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");

        if (mView != null) {
            // Mirrors the two registrations in resume, so observers do not pile up across resume
            // and pause cycles.
            DataManager.getInstance().unregisterDataObserver(mView.getContext(),
                    DataType.VOICEMAIL, this);
            DataManager.getInstance().unregisterDataObserver(mView.getContext(),
                    DataType.PARTICIPANT, this);
        }
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        // Pending callbacks that check mView become no-ops after this.
        mView = null;

        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int stringId) {
        if (mView != null) {
            String message = mView.getContext().getString(stringId);
            FileLogUtils.e(TAG, "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onInfo(int stringId) {
        if (mView != null) {
            String message = mView.getContext().getString(stringId);
            FileLogUtils.i(TAG, "onInfo(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onMenuChangeGreeting() {
        FileLogUtils.d(TAG, "onMenuChangeGreeting()");

        if (mNavigator != null) {
            mNavigator.navigateToVoicemailGreetings();
        }
    }

    @Override
    public void onMenuSaveAllVoicemails() {
        FileLogUtils.d(TAG, "onMenuSaveAllVoicemails()");

        // With nothing loaded yet, or an empty list, nothing is copied and an error toast is
        // shown.
        if(mVoicemailList == null || mVoicemailList.isEmpty()) {
            onError(R.string.voicemail_error_saving);
            return;
        }

        int savedVMs = 0;
        // Each copy keeps the source file name inside the voicemail folder, so two sources with
        // the same name target the same destination.
        File destDir = FileUtils.getVoicemailFolder();

        for (int pos = 0; pos < mVoicemailList.size(); pos++) {
            Voicemail voicemail = mVoicemailList.get(pos);

            if (voicemail != null) {
                File voiceFileSource = new File(voicemail.getFile().getFilePath());
                File voiceFileDest = new File(destDir, voiceFileSource.getName());
                boolean copyDone = FileUtils.copyFile(voiceFileSource, voiceFileDest);

                // Only successful copies are counted. For example, if 3 of 5 copies succeed, the
                // toast uses the plural form for 3.
                if(copyDone) {
                    savedVMs++;
                }
            }
        }

        if (mView != null) {
            // savedVMs is both the plural quantity and the format argument.
            mView.showToastMessage(mView.getContext().getResources().getQuantityString(
                    R.plurals.voicemail_saved, savedVMs, savedVMs));
        }
    }

    @Override
    public void onContextMenuDelete(List<Integer> selectedItems) {
        FileLogUtils.d(TAG, "onContextMenuDelete()");

        boolean isListEmpty = (selectedItems == null || selectedItems.isEmpty());

        if (isListEmpty) {
            return;
        }

        // Several selections go through bulkDelete, reporting to onDeleteSuccess with a key list.
        // A single selection uses delete on the REMOTE source, reporting to onDeleteSuccess with a
        // row count, which also shows a toast.
        if (selectedItems.size() > 1) {
            DataManager.getInstance().bulkDelete(mView.getContext(), DataType.VOICEMAIL,
                    getVoicemailIds(selectedItems), this, false);
        } else {
            DataManager.getInstance().delete(mView.getContext(), DataType.VOICEMAIL,
                    BaseDataSource.DataSource.REMOTE,
                    getVoicemailIds(selectedItems).get(0), this);
        }
    }

    @Override
    public void onContextMenuMarkAsRead(List<Integer> selectedItems) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsRead()");

        boolean isListEmpty = (selectedItems == null || selectedItems.isEmpty());

        if (isListEmpty) {
            return;
        }

        if (selectedItems.size() > 1) {
            // The bulk path reports to onUpdateSuccess. The single-item path passes a null
            // callback, so onActionCompleted is not called for it.
            DataManager.getInstance().bulkMarkAsRead(mView.getContext(),
                    DataType.VOICEMAIL, getVoicemailIds(selectedItems),
                    BaseDataSource.DataSource.BOTH, this, false);
        } else {
            DataManager.getInstance().markAsRead(mView.getContext(),
                    DataType.VOICEMAIL, getVoicemailIds(selectedItems).get(0),
                    BaseDataSource.DataSource.BOTH, null);
        }
    }

    @Override
    public void onContextMenuMarkAsUnread(List<Integer> selectedItems) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsUnread()");

        boolean isListEmpty = (selectedItems == null || selectedItems.isEmpty());

        if (isListEmpty) {
            return;
        }

        if (selectedItems.size() > 1) {
            // Same split as mark-as-read: bulk results come back to this presenter, while a single
            // item gets a null callback.
            DataManager.getInstance().bulkMarkAsUnread(mView.getContext(),
                    DataType.VOICEMAIL, getVoicemailIds(selectedItems),
                    BaseDataSource.DataSource.BOTH, this, false);
        } else {
            DataManager.getInstance().markAsUnread(mView.getContext(),
                    DataType.VOICEMAIL, getVoicemailIds(selectedItems).get(0),
                    BaseDataSource.DataSource.BOTH, null);
        }
    }

    @Override
    public void onLineSelected(Line line) {

        // Same selection order as resume, but the line comes from the argument rather than from
        // the view.
        if (mParticipantId != null && mParticipantId > 0) {
            DataManager.getInstance().get(mView.getContext(),
                    DataType.VOICEMAIL, new String[]{"participant_id"},
                    new String[]{String.valueOf(mParticipantId)}, false, this);
        } else if(line != null && line.type != LineUtils.LineType.CustomLabel) {
            DataManager.getInstance().get(mView.getContext(),
                    DataType.VOICEMAIL, new String[]{"line_id"},
                    new String[] {line.value}, false, this);
        } else {
            DataManager.getInstance().getAll(mView.getContext(),
                    DataType.VOICEMAIL, false, this);
        }
    }

    @Override
    public boolean onItemClicked(int position) {
        FileLogUtils.d(TAG, "onItemClicked(): position: " + position);

        // A position at or beyond the list size, or no list yet, reports the click as unhandled.
        if (mVoicemailList == null || mVoicemailList.size() <= position) {
            return false;
        }

        Voicemail voicemail = mVoicemailList.get(position);
        FileLogUtils.d(TAG, "In onItemClicked(): calling NotificationMngr.getInstance().cancelVoiceMailNotification()");
        // The notification is cancelled before the null check, so a click on a null entry still
        // clears it.
        NotificationMngr.getInstance().cancelVoiceMailNotification();

        if (voicemail != null) {
            if (mNavigator != null) {
                // Only the id is passed; the details screen resolves the voicemail from it.
                mNavigator.navigateToVoicemailDetails(voicemail.getId());
            }

            return true;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");

        // The delta fetch and the local reload start together. The view's refresh indicator stops
        // in onDeltaFetchCompleted or onDeltaFetchFailed, whichever arrives.
        DataManager.getInstance().deltaFetch(mView.getContext(), DataType.VOICEMAIL, this);
        onLineSelected(mView.getLineSelected());
    }

    /**
     * Maps list positions to string ids from mVoicemailList. Null entries are skipped, so the
     * result can be shorter than the selection. For example, positions [0, 2], where entry 2 is
     * null, give one id.
     */
    private List<String> getVoicemailIds(List<Integer> selectedItems) {
        List<String> voicemailIds = new ArrayList<>();

        for (int pos : selectedItems) {
            Voicemail voicemail = mVoicemailList.get(pos);

            if (voicemail != null) {
                voicemailIds.add(String.valueOf(voicemail.getId()));
            }
        }

        return voicemailIds;
    }

    @Override
    public void onDataNotAvailable(DataType dataType) {
        FileLogUtils.d(TAG, "onDataNotAvailable()");

        if (mView != null) {
            // Clears the view only; the cached list still holds the previous data.
            mView.setData(null);
        }
    }

    @Override
    public void onDataLoaded(@NonNull List<Voicemail> data) {
        FileLogUtils.d(TAG, "onLogsLoaded(): count: " + data.size());
        // Keeps the same list reference the view receives, so positions line up between them.
        mVoicemailList = data;

        if (mView != null) {
            mView.setData(data);
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int rowCount) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): count: " + rowCount);

        if (mView != null) {
            // Reports completion as successful only when at least one row was removed.
            mView.onActionCompleted(rowCount > 0);
            mView.showToastMessage("Voicemail deleted");
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteFailed()");

        if (mView != null) {
            // Shown only for the single-item delete path; bulk failures are just logged.
            mView.showToastMessage("Voicemail deleted failed");
        }
    }

    @Override
    public void onDeltaFetchCompleted() {
        FileLogUtils.d(TAG, "onDeltaFetchCompleted()");

        if (mView != null) {
            // Ends the pull-to-refresh state; the list itself is refreshed by onRefresh and by
            // observer notifications.
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onDeltaFetchFailed() {
        FileLogUtils.d(TAG, "onDeltaFetchFailed()");

        if (mView != null) {
            // Failure also ends the refresh state, so the indicator never stays spinning.
            mView.onRefreshFinished();
        }
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + (dataType != null ? dataType.name() : null));

        // Reloads using the view's current line, keeping the same filter the user sees.
        if (mView != null && dataType == DataType.VOICEMAIL) {
            onLineSelected(mView.getLineSelected());
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, List<String> successKeys) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): " + successKeys.toString());

        if (mView != null) {
            // Bulk delete counts as done if any key succeeded, even when others failed.
            mView.onActionCompleted(!successKeys.isEmpty());
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> failedKeys) {
        FileLogUtils.d(TAG, "onDeleteFailed(): " + failedKeys.toString());
    }

    @Override
    public void onUpdateSuccess(DataType dataType, List<String> successKeys) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): count: " + successKeys.size());

        if (mView != null) {
            // Same rule for bulk mark as read or unread: any successful key marks the action
            // complete.
            mView.onActionCompleted(!successKeys.isEmpty());
        }
    }

    @Override
    public void onUpdateFailed(DataType dataType, List<String> failedKeys) {
        // Failed keys are logged only; the view is not told.
        FileLogUtils.d(TAG, "onUpdateFailed(): dataType: " + dataType.name());
    }
}
