/*
 * Shows the feed as a swipeable, filterable, endlessly scrolling list and sends every user action
 * to a FeedPresenter, which calls back through the FeedContract.View methods to fill or update the
 * list. setupUI builds the presenter once, and initializeControls builds the FeedAdapter and list;
 * the presenter calls that may come from other threads (setData, onRefreshFinished,
 * showToastMessage) post to the UI thread. Each time the fragment becomes visible (onResume or
 * setUserVisibleHint(true)), updateUi re-applies the activity chrome: floating action button,
 * toolbar search and tabs. It then resumes the presenter, which is paused again when the fragment
 * is hidden. Search text goes to both the presenter and the adapter filter, and swipe-left deletes
 * only after a confirmation dialog.
 */
package com.norlerel.edison.feed.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.adapter.CustomLinearLayoutManager;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.model.BaseItemViewHolder;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.core.widget.AlertView;
import com.norlerel.edison.feed.contract.FeedContract;
import com.norlerel.edison.feed.presenter.FeedPresenter;
import com.norlerel.edison.feed.ui.adapter.FeedAdapter;
import com.norlerel.edison.feed.ui.navigator.FeedNavigator;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.fragment.ProgressItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed list fragment
 */
public class FeedFragment extends RecyclerViewFragment implements View.OnClickListener,
        FeedContract.View, SwipeRefreshLayout.OnRefreshListener, AbstractModelItem.OnClickListener,
        FlexibleAdapter.OnItemClickListener,
        FlexibleAdapter.OnItemSwipeListener,
        SearchView.OnQueryTextListener, SpeedDialView.OnActionSelectedListener, FlexibleAdapter.EndlessScrollListener {

    /**
     * Fragment tag
     */
    public static final String TAG = "FeedFragment";

    // Presenter
    protected FeedContract.Presenter mPresenter;

    // Adapter
    protected FeedAdapter mAdapter;

    // AlertView
    private AlertView mToolTipAlertViewPab = null;
    /**
     * Cached in onPrepareOptionsMenu so setDNDIconVisibility can toggle the icon later; it stays
     * null until the menu has been prepared, and setDNDIconVisibility does nothing before then.
     */
    private MenuItem mDNDIconItem;

    /**
     * Instantiates a new fragment.
     *
     * @return the fragment
     */
    public static FeedFragment newInstance() {
        // The Bundle is empty; it is attached so the fragment has a non-null arguments object.
        Bundle args = new Bundle();
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupUI(@Nullable Bundle state) {
        FileLogUtils.d(TAG, "setupUI()");

        // The presenter gets the shared DataManager, this fragment as its view and a navigator
        // bound to this fragment; the mPresenter null checks elsewhere cover calls that arrive
        // before this runs.
        mPresenter = new FeedPresenter(DataManager.getInstance(), this,
                new FeedNavigator(this));
        mPresenter.create();
    }

    @Override
    protected void updateUi() {
        FileLogUtils.d(TAG, "updateUi()");

        // Runs on every resume and whenever the fragment becomes visible, so each step re-asserts
        // shared activity state that another screen may have changed.
        setupTabs();
        if (getActivity() instanceof BaseActivity) {
            setToolTipLayoutVisibility(false);
            // The added-line banner follows a persisted flag, so it stays hidden once that flag is
            // cleared.
            setLineAddedLayoutVisibility(PersistenceManager.getInstance().getShouldShowAddedLineBanner());
            getActivity().setTitle("");
            ((BaseActivity) getActivity()).showProfileImage(true);
            ((BaseActivity) getActivity()).showFab(true);

            // The action items and the tooltip strings are matched by index: item 0 (dial pad)
            // uses cd_dialpad and item 1 (new message) uses cd_new_message, so both lists must
            // keep the same order.
            List<SpeedDialActionItem> fabActionItems = new ArrayList<>();
            fabActionItems.add(new SpeedDialActionItem.Builder(R.id.fab_dial_pad, R.drawable.ic_dialpad).setFabImageTintColor(BrandTheme.getInstance().getIconTintInverse()).create());
            fabActionItems.add(new SpeedDialActionItem.Builder(R.id.fab_message, R.drawable.ic_message_new_24dp).setFabImageTintColor(BrandTheme.getInstance().getIconTintInverse()).create());

            List<Integer> fabTooltipText = new ArrayList<>();
            fabTooltipText.add(R.string.cd_dialpad);
            fabTooltipText.add(R.string.cd_new_message);

            ((BaseActivity) getActivity()).setFabContentDescriptorRes(R.string.cd_more_options);
            ((BaseActivity) getActivity()).setFabIconWithActionItems(R.drawable.ic_add_alternative_24dp, R.drawable.ic_close_new_24dp, fabActionItems, fabTooltipText);
            ((BaseActivity) getActivity()).setFabActionSelectedListener(this);

            final SpeedDialView sdv = ((BaseActivity) getActivity()).getSpeedDialView();
            sdv.setOnChangeListener(new SpeedDialView.OnChangeListener() {
                @Override
                public boolean onMainActionSelected() {
                    // Returns true while the dial is closed and false while it is open.
                    return !sdv.isOpen(); // true to keep the Speed Dial with open/close animation
                }

                @Override
                public void onToggleChanged(boolean open) {
                    // Each open or close goes to onClick(View), which flips the FAB content
                    // description between the "more options" and "close options" strings.
                    onClick(sdv);
                }
            });

            CustomToolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
            if (toolbar != null) {
                toolbar.setTag("");
                // The search view is shown expanded rather than as an icon, with this fragment
                // receiving its text changes.
                toolbar.setSearchViewIconifiedByDefault(false);
                toolbar.setSearchQueryListener(this);
                toolbar.setSearchQueryHint(R.string.feed_query_hint);
                toolbar.showSearchView(true);
            }

            if (getShadowBackground() != null) {
                getShadowBackground().setVisibility(View.GONE);
            }

            // An empty filter leaves the query untouched and only drops focus from the search
            // view.
            applySearchFilter("");
        }
    }

    // ===========================================================
    // Public API (Override of Fragment)
    // ===========================================================

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FileLogUtils.d(TAG, "onCreateOptionsMenu()");
        // Clearing first removes items already in the menu before the feed menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.feed, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        FileLogUtils.d(TAG, "onPrepareOptionsMenu()");

        mDNDIconItem = menu.findItem(R.id.dnd_silent_icon);

        if (getActivity() instanceof MainActivity && mDNDIconItem != null) {
            boolean showDNDIcon = ((MainActivity) getActivity()).isDNDSwitchChecked();
            mDNDIconItem.setVisible(showDNDIcon);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        FileLogUtils.d(TAG, "onOptionsItemSelected()");
        // The DND icon click asks MainActivity for a DND status request and returns true so the
        // click counts as handled; other items go to the superclass.
        if (item.getItemId() == R.id.dnd_silent_icon) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).initiateDNDStatusRequest(false, true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabling the options menu on each resume makes the menu callbacks above run for this
        // fragment.
        setHasOptionsMenu(true);
        updateUi();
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

        // Closes the toolbar search view so an open search does not remain on the shared toolbar
        // after the fragment is gone.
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
        return super.onBackPressed();
    }

    // ===========================================================
    // SearchViewListener
    // ===========================================================

    @Override
    public boolean onQueryTextChange(String newText) {
        FileLogUtils.d(TAG, "onQueryTextChange(): Filter text: " + newText);
        // The presenter gets the filter along with the adapter, so data it loads later can use the
        // same search term.
        if (mAdapter != null && mPresenter != null) {
            mPresenter.setSearchFilter(newText);
            mAdapter.setFilter(newText);
            mAdapter.filterItems();
        }
        // Clearing the text also drops focus from the search view.
        if (TextUtils.isEmpty(newText) && getSearchView() != null) {
            getSearchView().abandonFocus();
        }
        // Returning true marks the change as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    // ===========================================================
    // RecyclerItem Click Event Listeners
    // ===========================================================

    @Override
    public void onClick(View view, int position, Long itemId) {
        FileLogUtils.d(TAG, "onClick(): position : " + position + ", dataId: " + itemId);
        // The presenter gets the item's database position, not the adapter position, so filtering
        // or paging the list does not change which record is acted on.
        if (mPresenter != null && mAdapter.getItem(position) instanceof BaseListItem) {
            BaseListItem baseListItem = (BaseListItem) mAdapter.getItem(position);
            if (baseListItem == null) return;

            int activityPosition = baseListItem.getDbPosition();
            // action1 and rightView open messaging, action2 and leftView start a call, and action3
            // opens details with the item's start and end dates; other ids are ignored.
            switch (view.getId()) {
                case R.id.action1:
                case R.id.rightView:
                    mPresenter.onMessageClicked(activityPosition, baseListItem);
                    break;
                case R.id.action2:
                case R.id.leftView:
                    mPresenter.onCallClicked(activityPosition, baseListItem);
                    break;
                case R.id.action3:
                    mPresenter.onDetailsClicked(activityPosition, baseListItem, baseListItem.getDate(), baseListItem.getEndDate());
                    break;
            }
        }
    }

    /**
     * While the adapter is in a selection mode (any mode other than 0), clicks toggle selection
     * through the action mode helper; otherwise the item's data type chooses the action. Always
     * returns false except in selection mode, where the helper's result is returned.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        FileLogUtils.d(TAG, "onItemClick(): position: " + position);
        // Mode 0 is the adapter's idle (non-selection) mode
        if (mAdapter.getMode() != 0 && mActionModeHelper != null) {
            return mActionModeHelper.onClick(position);
        } else {
            BaseListItem baseListItem = (BaseListItem) mAdapter.getItem(position);
            if(baseListItem == null) return false;

            int activityPosition = baseListItem.getDbPosition();
            if (mPresenter != null) {
                switch (baseListItem.getDataType()) {
                    case CONVERSATION:
                    case MESSAGE:
                        mPresenter.onMessageClicked(activityPosition, baseListItem);
                        break;
                    case VOICEMAIL:
                        mPresenter.onDetailsClicked(activityPosition, baseListItem, baseListItem.getDate(), baseListItem.getEndDate());
                        break;
                    default:
                        // Other types, such as call logs, expand in place instead of opening
                        // another screen.
                        mAdapter.setCurrentlyExpandedItem(mAdapter.getItem(position));
                        break;
                }

                // In case of missed call, remove new flag
                if (baseListItem.getDataType().equals(DataType.CALL_LOG) && baseListItem.isNew()) {
                    // A new call-log entry is marked read by all of its grouped ids, and the
                    // missed-call notification is cancelled in the same step.
                    mPresenter.markCallLogAsRead(baseListItem.getDataIdList());
                    NotificationMngr.getInstance().cancelMissedCallNotification();
                }

                // The unread icon is hidden locally at once, without waiting for the presenter.
                baseListItem.setUnreadIconVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    /**
     * Left swipe asks for delete confirmation; right swipe calls a conversation or opens messaging
     * for any other type. The swipe layout is reset in every case, so the row springs back even
     * when the item will be deleted, because removal happens only after the dialog is confirmed.
     */
    @Override
    public void onItemSwipe(int position, int direction) {
        FileLogUtils.d(TAG, "onItemSwipe(): position: " + position + ", direction:" + (direction == ItemTouchHelper.LEFT ? "LEFT" : "RIGHT"));
        final BaseListItem baseListItem = (BaseListItem) mAdapter.getItem(position);
        if (mPresenter != null && baseListItem != null) {
            int pos = baseListItem.getDbPosition();
            if (direction == ItemTouchHelper.LEFT) {
                // Delete the item
                deleteLogs(position, baseListItem);
            } else if (direction == ItemTouchHelper.RIGHT) {
                // Call for conversations, otherwise open the message
                if (baseListItem.getDataType() == DataType.CONVERSATION) {
                    mPresenter.onCallClicked(pos, baseListItem);
                } else {
                    mPresenter.onMessageClicked(pos, baseListItem);
                }
                baseListItem.swipeItemRight();
            }
            mAdapter.resetSwipeLayout(position);
        } else {
            mAdapter.resetSwipeLayout(position);
        }
    }

    /**
     * Sorts the item's ids into one of four lists by data type. A CALL_LOG or MEETING_LOG item
     * contributes all of its grouped ids, while a VOICEMAIL item or any other type contributes its
     * single data id. Only one list is filled per call.
     */
    private void deleteLogs(int position, BaseListItem baseListItem) {
        final List<String> dataIdList = new ArrayList<>();
        final List<String> missedDataIdList = new ArrayList<>();
        final List<String> voiceMailDataIdList = new ArrayList<>();
        final List<String> meetingDataIdList = new ArrayList<>();

        if (baseListItem.getDataType() == DataType.CALL_LOG) {
            for (Long dataId : baseListItem.getGroupedCallLogIds()) {
                missedDataIdList.add(String.valueOf(dataId));
            }
        } else if (baseListItem.getDataType() == DataType.MEETING_LOG) {
                for (Long dataId : baseListItem.getGroupedCallLogIds()) {
                    dataIdList.add(String.valueOf(dataId));
                }
        } else if (baseListItem.getDataType() == DataType.VOICEMAIL) {
            voiceMailDataIdList.add(String.valueOf(baseListItem.getDataId()));
        } else {
            meetingDataIdList.add(String.valueOf(baseListItem.getDataId()));
        }

        // Show confirmation dialog
        showDeleteConfirmationDialog(position, missedDataIdList, dataIdList, voiceMailDataIdList, meetingDataIdList);
        baseListItem.swipeItemLeft();
    }

    /**
     * Helper method to show confirmation of delete operation.
     */
    private void showDeleteConfirmationDialog(final int position, final List<String> dataIdList, final List<String> missedDataIdList, final List<String> voiceMailDataIdList, final List<String> meetingDataIdList) {
        // The dialog text is chosen from which lists are filled. Example: a call-log row grouping
        // three calls arrives as dataIdList of size 3 with the other lists empty, so the title is
        // the call-log title and the plural message gets count 3. A voicemail row fills only
        // voiceMailDataIdList, so the voicemail message is shown with count 1. A row of any other
        // type fills meetingDataIdList and gets the single-conversation text.
        if (getActivity() == null) return;

        final boolean message = meetingDataIdList.isEmpty() ? false : true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (message) {
            builder.setTitle(R.string.conversation_dialog_delete_title_single);
            builder.setMessage(R.string.conversation_dialog_delete_message_single);
        } else if(dataIdList.isEmpty() && missedDataIdList.isEmpty()) {
            builder.setTitle(R.string.conversation_dialog_delete_title_single);
            builder.setMessage(getString(R.string.call_log_dialog_delete_voicemail_message, voiceMailDataIdList.size()));
        } else{
            builder.setTitle(R.string.call_log_dialog_delete_title);
            builder.setMessage(getResources().getQuantityString(R.plurals.call_logs_delete, dataIdList.size() + missedDataIdList.size(), dataIdList.size() + missedDataIdList.size()));
        }
        // The adapter row at the position captured when the swipe happened is removed permanently
        // before the presenter is asked to delete. The presenter gets either the meetingDataIdList
        // ids or all three call-log lists, matching the branch used for the text.
        builder.setPositiveButton(R.string.conversations_dialog_delete_title, (dialog, id) -> {
            if (mPresenter != null) {
                mAdapter.setPermanentDelete(true).removeItem(position);
                if(message){
                    mPresenter.onDeleteClicked(meetingDataIdList);
                }else {
                    mPresenter.onCallLogDelete(dataIdList, missedDataIdList, voiceMailDataIdList);
                }
            }
        });
        // Cancel only closes the dialog; the row is already reset, so nothing is removed.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Pull-to-refresh is enabled only when no swipe or drag is in progress, so a swipe gesture
     * cannot also start a refresh.
     */
    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        FileLogUtils.d(TAG, "onActionStateChanged(): " + actionState);
        if (viewHolder instanceof BaseItemViewHolder) {
            ((BaseItemViewHolder) viewHolder).activateIdleSwipeAction();
        }
        getSwipeRefreshLayout().setEnabled(actionState == ItemTouchHelper.ACTION_STATE_IDLE);
    }

    // ===========================================================
    // UI helper methods
    // ===========================================================

    @Override
    public void initializeControls() {
        // The adapter is created with no data; the list stays hidden until the presenter delivers
        // the first setData.
        FileLogUtils.d(TAG, "initializeControls()");
        setupTabs();

        if (getActivity() != null) {
            // Mode 2 given to the action mode helper below is multi-selection, used with the
            // conversation context menu for deleting.
            mAdapter = new FeedAdapter(getActivity(), null, this);

            // Set action mode helper for delete (mode 2 is multi selection)
            initializeActionModeHelper(mAdapter, R.menu.conversation_list_context, 2, this);
            // Adapter setup
            setRecyclerViewAdapter(mAdapter);

            // Layout setup
            setRecyclerViewLayoutManager(new CustomLinearLayoutManager(getActivity()));

            // Enable swipeable
            mAdapter.setSwipeEnabled(true);

            // Hide list
            setRecyclerViewShown(false);

            // Enables pull to refresh
            enableSwipeToRefresh(true);
            // This fragment's onRefresh forwards pull-to-refresh to the presenter, and
            // onRefreshFinished stops the spinner.
            getSwipeRefreshLayout().setOnRefreshListener(this);

            // Initially hide spinner
            setSpinnerShown(false);

            setEmptyText(getString(R.string.feed_empty));

        }
    }

    /**
     * Clears the activity's tabs; the feed shows no tabs.
     */
    private void setupTabs() {
        FileLogUtils.d(TAG, "setupTabs()");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).clearTabs();
        }
    }

    // ===========================================================
    // FeedContract view callbacks
    // ===========================================================

    @Override
    public void showToastMessage(final String string) {
        // Posted to the UI thread so the presenter can call it from any thread; skipped when the
        // fragment is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Logs the swipe gesture and asks the presenter to reload; the spinner keeps turning until
     * onRefreshFinished.
     */
    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        if (mPresenter != null) {
            EventLogging.logSwipeAction("RecyclerView", TAG);
            mPresenter.onRefresh();
        }
    }

    /**
     * Posted to the UI thread because the presenter may report completion from a background
     * thread.
     */
    @Override
    public void onRefreshFinished() {
        FileLogUtils.d(TAG, "onRefreshFinished()");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            });
        }
    }

    /**
     * Modal notice: it cannot be cancelled by back or outside touch, only by its OK button.
     */
    @Override
    public void showNonOGCCapableParticipantDialog() {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.messages_conversation_with_new_participant_not_supported))
                    .setCancelable(false)
                    .setNegativeButton(R.string.ok, (dialog, id) -> dialog.cancel());
            builder.setCancelable(false);

            builder.create().show();
        }
    }

    /**
     * A null list means the presenter has no further page, so the loading footer is cleared before
     * the result is passed on to the adapter.
     */
    @Override
    public <T extends BaseModel> void onLoadMoreComplete(List<BaseModel> baseItems) {
        if(baseItems == null) {
            mAdapter.setEndlessProgressItem(null);
        }
        mAdapter.onLoadMore(baseItems);
    }

    /**
     * Simple cancelable message dialog with an OK button that only closes it; skipped when
     * detached.
     */
    @Override
    public void showAlertDialog(String message) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null);
            builder.create().show();
        }
    }

    /**
     * The end of paging is handled in onLoadMoreComplete through a null list instead.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {
        // Nothing to do
    }

    // ===========================================================
    // FeedPresenter callbacks
    // ===========================================================

    @Override
    public void setData(final List<BaseModel> list) {
        // Runs on the UI thread. Endless scrolling is attached only on the first data set, with a
        // ProgressItem as the loading footer, because isEndlessScrollEnabled stays true
        // afterwards. The list is then shown without animation, even when the adapter is null.
        FileLogUtils.d(TAG, "setData(): " + (list != null ? list.size() : 0));
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if(mAdapter != null) {
                    mAdapter.setData(list);
                    if (!mAdapter.isEndlessScrollEnabled()) {
                        mAdapter.setEndlessScrollListener(FeedFragment.this, new ProgressItem());
                    }
                }
                setRecyclerViewShownNoAnimation(true);
            });
        }
    }

    // ===========================================================
    // Public helper methods
    // ===========================================================

    /**
     * Search the view by a search term.
     */
    public void applySearchFilter(String newText) {
        // Empty text only drops focus from the search view; non-empty text is written into the
        // search view without submitting it. Nothing happens when the toolbar or its search view
        // is absent.
        FileLogUtils.d(TAG, "applySearchFilter(): newText: " + newText);
        if (getToolbar() != null && getToolbar().getSearchView() != null) {
            if (TextUtils.isEmpty(newText)) {
                getSearchView().abandonFocus();
            } else {
                getToolbar().getSearchView().setQuery(newText, false);
            }
        }
    }

    /**
     * Reset search view
     */
    public void resetSearchFilter() {
        // Clears and closes the search view, then calls onQueryTextChange with empty text
        // directly, so the presenter and adapter filters are cleared even when there is no toolbar
        // search view.
        FileLogUtils.d(TAG, "resetSearchFilter()");
        if (getToolbar() != null && getToolbar().getSearchView() != null) {
            getToolbar().getSearchView().setQuery("", false);
            getToolbar().getSearchView().close();
        }
        onQueryTextChange("");
    }

    // ===========================================================
    // SpeedDialActionItem.OnActionSelectedListener
    // ===========================================================

    @Override
    public boolean onActionSelected(SpeedDialActionItem actionItem) {
        // Dial pad and new message actions go to the presenter; unknown ids are ignored. Returns
        // false in every case.
        switch (actionItem.getId()) {

            case R.id.fab_dial_pad:
                mPresenter.onDialerClicked();
                break;
            case R.id.fab_message:
                mPresenter.onNewMessageClicked();
                break;
            default:
                break;

        }
        return false;

    }

    /**
     * For the FAB or speed-dial view, flips the content description between "more options" and
     * "close options" by comparing the current text case-insensitively with the more-options
     * string. Other views go to the superclass.
     */
    @Override
    public void onClick(View v) {
        FileLogUtils.d(TAG, ".onClick() ");

        switch (v.getId()) {
            case R.id.fab:
            case R.id.fab_speeddial_view:
                if(getActivity() != null){
                    if (((BaseActivity) getActivity()).getFabContentDescription().equalsIgnoreCase(getResources().getString(R.string.cd_more_options))) {
                        ((BaseActivity) getActivity()).setFabContentDescriptorRes(R.string.cd_close_options);
                    } else {
                        ((BaseActivity) getActivity()).setFabContentDescriptorRes(R.string.cd_more_options);
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Called by the adapter's endless scroll with the page number and current item count; the
     * presenter answers through onLoadMoreComplete.
     */
    @Override
    public void onLoadMore(int page, int totalItemCount) {
        mPresenter.onLoadMore(page, totalItemCount);
    }

    /**
     * Mirrors onResume and onPause for pager-style visibility: becoming visible re-applies the UI
     * and resumes the presenter, and becoming hidden pauses it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).clearTabs();
            }
            updateUi();
            if (mPresenter != null) {
                mPresenter.resume();
            }
        } else {
            if (mPresenter != null) {
                mPresenter.pause();
            }
        }
    }

    /**
     * Toggle visibility of the DND mode icon in the toolbar.
     */
    public void setDNDIconVisibility(boolean isVisible) {
        // Has no effect until onPrepareOptionsMenu has cached the menu item.
        if (mDNDIconItem != null) {
            mDNDIconItem.setVisible(isVisible);
        }
    }

    /**
     * Keeps at most one tooltip: a repeated show is ignored while one is on screen, and hide does
     * nothing when none is shown. Both buttons store the "don't show again" flag, remove the view
     * and clear the field so a later show can build a new tooltip. The tooltip is added at index 0
     * of the root layout.
     */
    @Override
    public void showNotificationsDisabledToolTip(boolean show) {
        if(show){
            if(mToolTipAlertViewPab != null) {
                return;
            }
            if (getContext() != null){
                mToolTipAlertViewPab = new AlertView.Builder(getContext())
                        .setMessage(R.string.tooltip_notifications)
                        .setIcon(R.drawable.ic_notification_24dp,R.color.black)
                        .setIconBackground(R.drawable.bg_icon_circle_border_thin, R.color.black)
                        .setPositiveButton(R.string.dismiss, v -> {
                            getRootLayout().removeView(mToolTipAlertViewPab);
                            mToolTipAlertViewPab = null;
                            PersistenceManager.getInstance().storeShouldshowToolTip(false);
                        })
                        .setNegativeButton(R.string.action_device_settings, v -> {
                            mPresenter.deviceSettingsClicked();
                            PersistenceManager.getInstance().storeShouldshowToolTip(false);
                            getRootLayout().removeView(mToolTipAlertViewPab);
                            mToolTipAlertViewPab = null;
                        })
                        .create();
                getRootLayout().addView(mToolTipAlertViewPab, 0);
            }
        } else {
            if(mToolTipAlertViewPab == null) {
                return;
            }
            getRootLayout().removeView(mToolTipAlertViewPab);
            mToolTipAlertViewPab = null;
        }
    }

    /**
     * Forwards the deleted ids and their type to the presenter so it can drop those items from its
     * data.
     */
    public void onDeleteSuccess(DataType dataType, List<String> listDataIds) {
        if(mPresenter != null) {
            mPresenter.removeItems(dataType, listDataIds);
        }
    }

}
