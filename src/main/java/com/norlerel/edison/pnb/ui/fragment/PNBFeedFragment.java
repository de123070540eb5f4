/*
 * Shows the blocked-content feed on top of the shared feed screen, adding a search box, an edit
 * menu entry and a multi-select action mode for marking items read or deleting them. setupUI
 * builds a PNBFeedPresenter and calls updateUi, which sets up the host BaseActivity and its
 * toolbar. A long press or the edit menu starts action mode through mActionModeHelper.
 * onActionItemClicked sorts the selected items by DataType into four id lists and passes them to
 * showContextActionAlertDialog, whose positive button calls the presenter and ends action mode.
 * mAdapter, mPresenter and mActionModeHelper are not declared here; they are inherited and shared
 * by all these callbacks.
 */
package com.norlerel.edison.pnb.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.feed.ui.fragment.FeedFragment;
import com.norlerel.edison.feed.ui.navigator.FeedNavigator;
import com.norlerel.edison.pnb.presenter.PNBFeedPresenter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PNBFeedFragment extends FeedFragment implements FlexibleAdapter.OnItemLongClickListener, AbstractModelItem.OnClickListener {

    public static final String TAG = "PNBFeedFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this flag the options-menu callbacks below are not called, so the edit entry
        // that starts action mode would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");
        // A new presenter is built on each setupUI call; onDestroy releases it through destroy().
        mPresenter = new PNBFeedPresenter(this, new FeedNavigator(this));
        mPresenter.create();
        updateUi();
    }

    @Override
    protected void updateUi() {
        FileLogUtils.d(TAG, "updateUi()");
        // getActivity() is null while detached; the casts below assume the host is a BaseActivity
        // and throw ClassCastException otherwise.
        if (getActivity() != null) {

            // The activity title is cleared; the blocked-content heading is set on the toolbar
            // below instead.
            getActivity().setTitle("");
            ((BaseActivity) getActivity()).showProfileImage(false);

            ((BaseActivity) getActivity()).showFab(false);

            if (getToolbar() != null) {
                getToolbar().setTitle(R.string.blocked_content);

                // Search view
                getToolbar().setSearchViewIconifiedByDefault(true);
                // This fragment receives the query changes, so typing filters this feed.
                getToolbar().setSearchQueryListener(this);
                getToolbar().setSearchQueryHint(R.string.search_hint);
                getToolbar().showSearchView(true);
                applySearchFilter("");
            }

            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).setToolbarBackClickListener(this);
            applySearchFilter("");

        }
    }

    @Override
    public void onClick(View view) {
        FileLogUtils.d(TAG, "onClick()");
        // The back button leaves the screen; the checkBox view toggles between selecting every
        // item and none.
        switch (view.getId()) {

            case R.id.back_button:

                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            case R.id.checkBox:

                if (view instanceof CheckedTextView) {
                    CheckedTextView checkedTextView = (CheckedTextView) view;
                    // CheckedTextView does not toggle itself on click, so isChecked() here is the
                    // state before this click: checked means clear the selection, unchecked means
                    // select all. With 5 items, selectAll gives a context title for 5,
                    // clearSelection one for 0.
                    if (checkedTextView.isChecked()) {

                        mAdapter.clearSelection();
                        mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                        ((CheckedTextView) view).setChecked(false);
                    } else {
                        mAdapter.selectAll();
                        mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                        ((CheckedTextView) view).setChecked(true);
                    }
                }
                break;

            default:
                // Do nothing
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // INVISIBLE keeps the toolbar's layout space while the action-mode bar is shown;
        // onDestroyActionMode makes it visible again.
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.INVISIBLE);
        }
        return super.onCreateActionMode(actionMode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        super.onDestroyActionMode(actionMode);
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.VISIBLE);
        }
        // Also asks the helper to end action mode once the action mode itself has been torn down.
        if (mActionModeHelper != null) {
            mActionModeHelper.destroyActionModeIfCan();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only the
        // pnb_blocked_content items show.
        menu.clear();
        inflater.inflate(R.menu.pnb_blocked_content, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        // findItem returns null when the menu has no item with that id, hence the check before
        // hiding it.
        MenuItem item = menu.findItem(R.id.dnd_silent_icon);
        if(item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // The cast requires an AppCompatActivity host, since action mode is started on it.
            mActionModeHelper.startActionMode((AppCompatActivity) getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        // The id lists are built on every action click, including action_close, and are strings
        // built from numeric ids.
        List<String> conversationIds = new ArrayList<>();
        List<String> callLogIds = new ArrayList<>();
        List<String> voicemailIds = new ArrayList<>();
        List<String> meetingLogIds = new ArrayList<>();

        if (mAdapter != null) {
            for (Integer position : mAdapter.getSelectedPositions()) {
                // Positions whose item is missing or not a BaseListItem are skipped, as are data
                // types other than the four below.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position) instanceof BaseListItem) {

                    BaseListItem baseListItem = (BaseListItem) mAdapter.getItem(position);
                    if (baseListItem != null) {
                        DataType dataType = baseListItem.getDataType();
                        if (dataType == DataType.CONVERSATION) {

                            conversationIds.add(String.valueOf(baseListItem.getDataId()));
                        }

                        else if (dataType == DataType.CALL_LOG) {

                            // A call-log row can stand for several call-log ids, and each is
                            // added. A row with ids [11, 12] adds "11" and "12", while a
                            // conversation, voicemail or meeting-log row adds only its single
                            // getDataId().
                            List<Long> callLogsIdsList = baseListItem.getDataIdList();

                            for (Long id : callLogsIdsList) {
                                callLogIds.add(String.valueOf(id));
                            }
                        }

                        else if (dataType == DataType.VOICEMAIL) {

                            voicemailIds.add(String.valueOf(baseListItem.getDataId()));
                        }

                        else if (dataType == DataType.MEETING_LOG) {
                            meetingLogIds.add(String.valueOf(baseListItem.getDataId()));
                        }
                    }
                }
            }
        }

        // With no presenter, read and delete are not handled here and the click goes to the parent
        // class.
        if (mPresenter != null) {
            switch (item.getItemId()) {
                case R.id.action_read:

                    // The title resource passed here also decides, inside the dialog, which
                    // presenter call the positive button makes.
                    showContextActionAlertDialog(R.string.conversations_dialog_mark_read_title, R.string.conversations_dialog_mark_read_message, conversationIds, callLogIds, voicemailIds, meetingLogIds);
                    return true;

                case R.id.action_delete:

                    showContextActionAlertDialog(R.string.conversations_dialog_delete_title, R.string.conversations_dialog_delete_message, conversationIds, callLogIds, voicemailIds, meetingLogIds);
                    return true;

                case R.id.action_close:

                    mActionModeHelper.destroyActionModeIfCan();
                    return true;

                default:

                    break;
            }
        }
        return super.onActionItemClicked(actionMode, item);
    }

    @Override
    public void setData(List<BaseModel> baseModels) {
        // A null list is logged as size 0.
        FileLogUtils.d(TAG, "setData(): " + ((baseModels != null) ? baseModels.size() : 0));
        super.setData(baseModels);
        // The empty-state text is shown for both a null and an empty list.
        setEmptyTextForPNBvisible(baseModels == null || baseModels.isEmpty());
    }

    @Override
    public void onItemLongClick(int position) {
        FileLogUtils.d(TAG, "onItemLongClick(): position: " + position);
        // Long presses are ignored unless the host is an AppCompatActivity, which action mode
        // needs.
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            mActionModeHelper.onLongClick(appCompatActivity, position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In FlexibleAdapter, mode 0 is idle; any other mode means a selection is active, so
        // action mode is ended before the presenter is destroyed.
        if (mAdapter != null && mAdapter.getMode() != 0 && mActionModeHelper != null) {
            mActionModeHelper.destroyActionModeIfCan();
        }
        if (getToolbar() != null) {
            getToolbar().closeSearchView();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed()");
        // Back is consumed in order: first end an active selection, then collapse an expanded
        // search view, and only otherwise defer to the parent. Each handled case returns true.
        if (mAdapter.getMode() != 0 && mActionModeHelper != null) {
            mActionModeHelper.destroyActionModeIfCan();
            return true;
        } else if (getSearchView() != null && !getSearchView().isIconified()) {
            getSearchView().close();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * To display the alert window before anything is done for the selected items
     */
    private void showContextActionAlertDialog(@StringRes int titleResource, @PluralsRes @StringRes int messageResource, List<String> conversationIds, List<String> callLogIds, List<String> voicemailIds, List<String> meetingLogIds) {
        // Sums the four lists, counting a null list as empty. For example, 2 conversations plus 3
        // call-log ids give 5. No dialog is shown when the sum is 0 or the fragment is detached.
        int size = 0;
        size += (conversationIds != null) ? conversationIds.size() : 0;
        size += (callLogIds != null) ? callLogIds.size() : 0;
        size += (voicemailIds != null) ? voicemailIds.size() : 0;
        size += (meetingLogIds != null) ? meetingLogIds.size() : 0;

        if (getActivity() != null && size > 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(titleResource);
            try {
                // The plural is picked by title: entries_delete for the delete title, otherwise
                // entries_read. size is passed as both the quantity and the format argument, so 5
                // selects the plural form and is also put into the text. If the plural resource is
                // not found, messageResource is used instead.
                builder.setMessage(getResources().getQuantityString((titleResource == R.string.conversations_dialog_delete_title) ? R.plurals.entries_delete : R.plurals.entries_read, size, size));
            } catch (Resources.NotFoundException nfe) {
                builder.setMessage(messageResource);
            }
            // The positive button reads Delete for the delete dialog and OK for any other.
            int positiveButtonText = titleResource == R.string.conversations_dialog_delete_title ? R.string.delete : R.string.ok;
            // The lambda captures the id lists built before the dialog opened. If the presenter is
            // gone by the time of the click, nothing happens and action mode stays open.
            builder.setPositiveButton(positiveButtonText, (dialogInterface, i) -> {
                if (this.mPresenter != null) {
                    if (titleResource == R.string.conversations_dialog_delete_title) {
                        mPresenter.onContextMenuDelete(conversationIds, callLogIds, voicemailIds, meetingLogIds);
                    } else if (titleResource == R.string.conversations_dialog_mark_read_title) {
                        mPresenter.onContextMenuMarkAsRead(conversationIds, callLogIds, voicemailIds, meetingLogIds);
                    }
                    mActionModeHelper.destroyActionModeIfCan();
                }
            });
            // A null listener makes Cancel just dismiss the dialog.
            builder.setNegativeButton(R.string.cancel, null);

            builder.create().show();
        }
    }
}
