package com.norlerel.ucc.voicemail.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.ui.adapters.LinesAdapter;
import com.norlerel.ucc.ui.animators.FadeInDownAnimator;
import com.norlerel.ucc.ui.base.BaseActivity;
import com.norlerel.ucc.ui.fragments.RecyclerViewFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.voicemail.contracts.VoicemailContract;
import com.norlerel.ucc.voicemail.presenter.VoicemailPresenter;
import com.norlerel.ucc.voicemail.ui.adapter.VoicemailAdapter;
import com.norlerel.ucc.voicemail.ui.model.VoicemailItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Voicemail list screen. It is the view for the voicemail presenter and also handles the line
 * spinner, pull-to-refresh and per-item callbacks.
 */
public class VoicemailFragment extends RecyclerViewFragment implements RecyclerViewFragment.SpinnerListener,
        VoicemailContract.View, SwipeRefreshLayout.OnRefreshListener, VoicemailItem.OnItemActionListener {

    public static final String TAG = "VoicemailFragment";

    /**
     * When this is absent it reads back as 0, which means no participant filter, and the line
     * spinner is shown.
     */
    public static final String EXTRA_PARTICIPANT_ID = "VoicemailFragment.ExtraParticipantId"; // Optional argument.
    public static final String EXTRA_LINE_ID = "VoicemailFragment.ExtraLineId"; // Optional argument.

    private VoicemailContract.Presenter mPresenter;
    private AlertDialog mDialog;
    private VoicemailAdapter mAdapter;
    private ArrayList<Line> mLinesList;

    /**
     * Null arguments are left out of the bundle, so readers fall back to their defaults: 0 for the
     * participant and null for the line.
     */
    public static VoicemailFragment newInstance(Long participantId, String lineId) {
        Bundle args = new Bundle();
        if (participantId != null) {
            args.putLong(EXTRA_PARTICIPANT_ID, participantId);
        }
        if (lineId != null) {
            args.putString(EXTRA_LINE_ID, lineId);
        }
        VoicemailFragment fragment = new VoicemailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated");

        // 0 stands for "no participant" here and in initializeControls.
        Long participantId = getArguments().getLong(EXTRA_PARTICIPANT_ID, 0);
        String lineId = getArguments().getString(EXTRA_LINE_ID);

        mPresenter = new VoicemailPresenter(this, participantId);
        mPresenter.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is released before both references are cleared. Later dialog or view
        // callbacks can therefore find mAdapter null.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mAdapter = null;
        mPresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A dialog still showing after the view is gone would leak its window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.voicemail, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The tint is applied after super.onCreateOptionsMenu, so the overflow icon takes the
        // theme colour.
        getToolbar().getOverflowIcon().setTint(ThemeUtils.getColorThemeResource(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.changeGreeting:
                mPresenter.onMenuChangeGreeting();
                break;

            case R.id.saveAll:
                mPresenter.onMenuSaveAllVoicemails();
                break;
        }

        // Handled items still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when an action mode is about to be exited and destroyed.
     *
     * @param mode The current ActionMode being destroyed
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        // Ending the action mode must also end the adapter's selection mode, or rows stay in
        // checkbox state.
        mAdapter.stopSelectionMode();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mark_read:
                mPresenter.onContextMenuMarkAsRead(mAdapter.getSelectedPositions());
                return true;

            case R.id.action_mark_unread:
                mPresenter.onContextMenuMarkAsUnread(mAdapter.getSelectedPositions());
                return false;

            case R.id.action_select_all:
                // "All selected" means one less than the adapter's item count. For example, with 6
                // items and 5 selected, the tap clears the selection instead of selecting all.
                boolean isAllSelected = mAdapter.getSelectedItemCount() == (mAdapter.getItemCount() - 1);
                if (isAllSelected) {
                    mAdapter.clearSelection();
                } else {
                    mAdapter.selectAll();
                }
                mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                updateMenuVisibility();
                return true;

            case R.id.action_delete:
                mPresenter.onContextMenuDelete(mAdapter.getSelectedPositions());
                return false;
        }

        return super.onActionItemClicked(mode, item);
    }

    @Override
    public boolean OnItemCheckStateChanged(int itemPosition, boolean isChecked) {

        // A click is simulated only when the adapter state differs from the requested one and the
        // row is bound. Off-screen rows are left unchanged, but the menu is still refreshed.
        if (mAdapter.isSelected(itemPosition) != isChecked && getRecyclerView() != null && getRecyclerView().findViewHolderForAdapterPosition(itemPosition) != null && getRecyclerView().findViewHolderForAdapterPosition(itemPosition).itemView != null) {
            getRecyclerView().findViewHolderForAdapterPosition(itemPosition).itemView.performClick();
        }
        updateMenuVisibility();
        return true;
    }

    @Override
    public void onVoicemailClick(int position) {
        // Mode 0 is the idle (non-selection) mode
        if (mAdapter.getMode() != 0 && mActionModeHelper != null) {
            // In selection mode a tap toggles selection rather than opening the item. The row is
            // redrawn to show its new check state.
            mActionModeHelper.onClick(position);
            mAdapter.notifyItemChanged(position);
        } else {
            mPresenter.onItemClicked(position);
        }
    }

    @Override
    public boolean onVoicemailLongClick(int position) {
        // Action mode needs an AppCompatActivity; otherwise the long press does nothing. The
        // method always returns false.
        if (getActivity() instanceof AppCompatActivity) {
            mActionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
            mAdapter.startSelectionMode();
            FileLogUtils.d(TAG, "itemstate changed " + position);
            updateMenuVisibility();
            mAdapter.notifyItemChanged(position);
            updateActionMenuItemsColorTheme();
        }
        return false;
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Line getLineSelected() {
        // The spinner item is cast to Line. This is null when no item is selected.
        if (getSpinnerItemSelected() != null) {
            return (Line) getSpinnerItemSelected();
        } else {
            return null;
        }
    }

    @Override
    public void onSpinnerItemSelected(int position, Object object) {
        // Position -1 means nothing is selected and is ignored.
        if (position != -1) {
            mPresenter.onLineSelected((Line) object);
        }
    }

    @Override
    public void onDeleteClicked(int position) {
        showRemoveVoicemailDialog(position);
    }

    @Override
    public void setData(List<Voicemail> voicemails) {
        FileLogUtils.d(TAG, "setData(): " + (voicemails != null ? "count: " + voicemails.size() : "null"));
        if (mAdapter != null) {
            mAdapter.setData(voicemails);
        }
        //Dismiss the notification from NotificationBar.
        FileLogUtils.d(TAG, "In setData(): calling NotificationMngr.getInstance().cancelVoiceMailNotification()");
        // Any data delivery, even null or empty, clears the voicemail notification.
        NotificationMngr.getInstance().cancelVoiceMailNotification();
        // The list is revealed only while resumed. Otherwise it stays hidden as set in
        // initializeControls.
        if (this.isResumed()) {
            setRecyclerViewShown(true);
        }
    }

    @Override
    public void onActionCompleted(boolean success) {
        // Finishing the mode runs onDestroyActionMode, which stops selection. This happens whether
        // or not the action succeeded.
        if (mActionModeHelper != null && mActionModeHelper.getActionMode() != null) {
            mActionModeHelper.getActionMode().finish();
        }
    }

    @Override
    public void onRefreshFinished() {
        FileLogUtils.d(TAG, "onRefreshFinished()");
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void showRemoveVoicemailDialog(final int position) {
        // Only one confirmation dialog is kept at a time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.voicemail_dialog_remove_voicemail_message)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The swiped row is restored before the single-position delete request is
                        // sent.
                        mAdapter.resetSwipedViews(-1);
                        mPresenter.onContextMenuDelete(Collections.singletonList(position));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mAdapter.resetSwipedViews(-1);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Restore any swiped item views
                        if (mAdapter != null) {
                            mAdapter.resetSwipedViews(-1);
                        }
                    }
                })
                .show();
    }

    /**
     * Builds the whole screen. The adapter must exist before the action mode helper and the
     * RecyclerView use it.
     */
    @Override
    public void initializeControls() {

        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.voicemail_title);

        ((BaseActivity) getActivity()).showFab(false);
        ((BaseActivity) getActivity()).showActionsToolbar(false);

        // The line spinner is offered only when the screen is not scoped to a participant.
        if (getArguments().getLong(EXTRA_PARTICIPANT_ID, 0) == 0) {
            LinesAdapter linesAdapter = new LinesAdapter(getActivity(), R.layout.item_dialer_line_normal);
            linesAdapter.truncate();
            linesAdapter.setLines(getLinesList());
            setSpinnerDropdownWidth(linesAdapter.getMaxWidth());
            setSpinnerAdapter(linesAdapter, this);
        }

        mAdapter = new VoicemailAdapter(getActivity(), null, this, this);

        mAdapter.setAnimationOnForwardScrolling(false)
                .setAnimationDuration(300)
                .setAnimationInterpolator(new DecelerateInterpolator())
                .setAnimationOnReverseScrolling(false);

        // Mode 2 is the multiple selection mode
        initializeActionModeHelper(mAdapter, R.menu.voicemail_context, 2);

        setRecyclerViewAdapter(mAdapter);

        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        getRecyclerView().setItemAnimator(new FadeInDownAnimator());

        enableSwipeToRefresh(true);
        getSwipeRefreshLayout().setOnRefreshListener(this);

        setEmptyText(getString(R.string.voicemail_empty));
        // The list stays hidden until setData runs while the fragment is resumed.
        setRecyclerViewShown(false);

        // Preselects the spinner line that matches the passed line id.
        if (getArguments().getString(EXTRA_LINE_ID) != null) {//check if participant's number is passed in activity.
            String receivedString = getArguments().getString(EXTRA_LINE_ID);
            // Email addresses are kept as given, and numbers are normalized. A " x" marks an
            // extension. For example, "5551234 x12" normalizes "5551234" and then re-appends "
            // x12". A trailing " x" with nothing after it is dropped.
            if (!Utils.Number.isEmailAddress(receivedString)) {
                if (!(receivedString != null && receivedString.contains(" x"))) {
                    receivedString = Utils.Number.normalizeNumber(Utils.getParseRemoteUri(receivedString));
                } else {
                    String extractedNumber = receivedString.substring(0, receivedString.indexOf(" x"));
                    String extractedExt = receivedString.substring(receivedString.indexOf(" x") + 2);
                    receivedString = Utils.Number.normalizeNumber(Utils.getParseRemoteUri(extractedNumber));
                    if (!TextUtils.isEmpty(extractedExt)) {//Appending Ext to the parsed number
                        receivedString = receivedString + " x" + extractedExt;
                    }
                }
            }
            // Normalization can yield an empty string; in that case no preselection happens.
            if (!TextUtils.isEmpty(receivedString)) {
                int spinnerIndex = 0;
                // Called for its side effect of filling mLinesList before the loop reads it.
                getLinesList();
                for (spinnerIndex = 0; spinnerIndex < mLinesList.size(); spinnerIndex++) {
                    // The match works in either direction as a substring, and the first hit wins.
                    if (receivedString.contains(mLinesList.get(spinnerIndex).value) || mLinesList.get(spinnerIndex).value.contains(receivedString)) {//check if participant's line contains received number
                        break;
                    }
                }
                // No matching line found
                if (spinnerIndex >= mLinesList.size()) {
                    spinnerIndex = 0;
                }
                // Index 0 is the "most recent" entry, so no selection call is made for it.
                if (spinnerIndex > 0) {
                    performSpinnerItemSelected(spinnerIndex);
                }
            }
        }


        updateUi();
    }

    /**
     * The list is built once and cached. The "most recent" label is inserted at index 0, so
     * spinner indexes are one ahead of the LineUtils list.
     */
    private List<Line> getLinesList() {
        if (mLinesList == null) {
            mLinesList = new ArrayList<Line>(LineUtils.getInstance().getLines(getActivity(), Line.class, LineUtils.LineType.DID_EXT, LineUtils.LineType.UID, LineUtils.LineType.CWLS));

            //adding CUSTOMLABEL as most recent in the list.
            mLinesList.add(0, new Line(LineUtils.LineType.CustomLabel, getContext().getResources().getString(R.string.most_recent)));
        }
        return mLinesList;
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        if (mPresenter != null) {
            mPresenter.onRefresh();
        }
    }

    /**
     * Shows both mark actions when nothing is selected or the selection mixes new and old items.
     * Otherwise it shows only the action that changes them: mark read for all-new, mark unread for
     * all-old.
     */
    private void updateMenuVisibility() {
        HashSet<Boolean> itemStates = new HashSet<>();
        if (mActionModeHelper != null && mActionModeHelper.getActionMode() != null) {
            Menu menu = mActionModeHelper.getActionMode().getMenu();
            FileLogUtils.d(TAG, "mAdapter.getSelectedItemCount() " + mAdapter.getSelectedItemCount());
            if (mAdapter.getSelectedPositions().isEmpty()) {
                menu.findItem(R.id.action_mark_unread).setVisible(true);
                menu.findItem(R.id.action_mark_read).setVisible(true);
            } else {
                for (int i :
                        mAdapter.getSelectedPositions()) {
                    VoicemailItem mVoicemailItem = (VoicemailItem) mAdapter.getItem(i);
                    FileLogUtils.d(TAG, "item.isNew() " + mVoicemailItem.isNew());
                    // The set holds at most two values, so its size tells mixed from uniform.
                    itemStates.add(mVoicemailItem.isNew());
                }
                if (itemStates.size() == 2) {
                    menu.findItem(R.id.action_mark_unread).setVisible(true);
                    menu.findItem(R.id.action_mark_read).setVisible(true);
                } else if (itemStates.size() == 1) {
                    boolean state = itemStates.toArray(new Boolean[1])[0];
                    if (state) {
                        menu.findItem(R.id.action_mark_unread).setVisible(!state);
                        menu.findItem(R.id.action_mark_read).setVisible(state);
                    } else {
                        menu.findItem(R.id.action_mark_read).setVisible(state);
                        menu.findItem(R.id.action_mark_unread).setVisible(!state);
                    }
                }
            }
        }
    }
}
