/*
 * Lists support-ticket conversations in a searchable, swipeable, pull-to-refresh list and forwards
 * user actions to a ConversationsPresenter. setupUI builds the presenter, restricts it to the
 * SUPPORT filter and wires the toolbar search view, the FAB and the back button to this fragment.
 * The presenter pushes rows through setData, which updates the adapter on the UI thread and
 * re-applies any search key kept in mSearchKey. Search text goes to both the presenter and the
 * adapter so that both filter the same way. onResume attaches the adapter listener and resumes the
 * presenter, and onPause undoes both.
 */
package com.norlerel.edison.feedback.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.adapter.CustomLinearLayoutManager;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.feedback.adaptor.SupportTicketsAdaptor;
import com.norlerel.edison.feedback.contracts.SupportTicketsContract;
import com.norlerel.edison.messages.contract.ConversationsContract;
import com.norlerel.edison.messages.navigator.ConversationListNavigator;
import com.norlerel.edison.messages.presenter.ConversationsPresenter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for both the conversations and the support-tickets contracts, and also
 * handles clicks, search text, swipes, item clicks and pull-to-refresh, so one instance is
 * registered as the listener for each of them.
 */
public class SupportTicketFragment extends RecyclerViewFragment implements
        ConversationsContract.View, SupportTicketsContract.View, View.OnClickListener,
        SearchView.OnQueryTextListener,
        FlexibleAdapter.OnItemSwipeListener,FlexibleAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
        /**
         * Log tag used by every FileLogUtils call in this class.
         */
        public static final String TAG = "SupportTicketFragment";
    /**
     * Holds the list most recently passed to setData; it keeps that reference rather than a copy.
     */
    private List<Conversation> mConversationList = new ArrayList<>();
    protected ConversationsContract.Presenter mPresenter;
    private SupportTicketsAdaptor mAdapter;
    private String mSearchFilter;
    /**
     * Trimmed search text; setData re-runs the filter with it whenever it is non-empty.
     */
    private String mSearchKey;

    @Override
    public void onClick(View v) {
        // Both ids are routed here because setupUI registers this fragment as the FAB listener and
        // as the toolbar back-button listener.
        switch (v.getId()) {
            // replace() removes this fragment from R.id.content, and because no addToBackStack
            // call is made, the back stack cannot bring it back.
            case R.id.fab_speeddial_view:
                // Launch the FeedbackSupport fragment
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, FeedbackSupportFragment.newInstance(), FeedbackSupportFragment.TAG)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            // The toolbar back button is handled the same way as the system back key.
            case R.id.back_button:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Arguments are always set, though empty, so getArguments() is never null for instances built
     * here.
     */
    public static SupportTicketFragment newInstance() {
        // Extras
        Bundle args = new Bundle();

        // Create fragment and pass extras
        SupportTicketFragment fragment = new SupportTicketFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");

        // The presenter receives this view, a navigator and the DataManager singleton, and
        // create() must run before any other presenter call made in this class.
        mPresenter = new ConversationsPresenter(this, new ConversationListNavigator(this), DataManager.getInstance());
        mPresenter.create();

        // The adapter starts with no items; rows arrive later through setData.
        mAdapter = new SupportTicketsAdaptor(getActivity(), null, this);

        mAdapter.setAnimationOnScrolling(false)
                .setAnimationOnReverseScrolling(false)
                .setAnimationDuration(300L)
                .setAnimationInterpolator(new DecelerateInterpolator());
        // 2: multi-selection mode
        initializeActionModeHelper(mAdapter, R.menu.conversation_list_context, 2, this);

        setRecyclerViewAdapter(mAdapter);
        enableSwipeToRefresh(true);
        // Pull-to-refresh gestures are routed to onRefresh.
        getSwipeRefreshLayout().setOnRefreshListener(this);

        setRecyclerViewLayoutManager(new CustomLinearLayoutManager(getActivity()));

        // Restricts the presenter's list to support conversations before any data is requested
        // through search or refresh.
        mPresenter.applyMessageFilter(ConversationsContract.ConversationFilter.SUPPORT);

        // Assumes the host activity is a BaseActivity; any other host would throw
        // ClassCastException at these casts.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.drawer_supportticket);
            ((BaseActivity) getActivity()).showProfileImage(false);
            ((BaseActivity) getActivity()).showFab(true);
            ((BaseActivity) getActivity()).setFabIcon(R.drawable.ic_message_new_24dp);
            ((BaseActivity) getActivity()).setFabContentDescriptorRes(R.string.cd_new_message);
            ((BaseActivity) getActivity()).setFabClickListener(this);
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).setToolbarBackClickListener(this);
            // Search is only configured when a toolbar exists; without one the fragment still
            // lists items, just without search.
            CustomToolbar customToolbar = (((BaseActivity) getActivity()).getToolbar());
            if (customToolbar != null) {
                ((BaseActivity) getActivity()).getToolbar().getBackButton().setOnClickListener(this);
                customToolbar.setSearchViewIconifiedByDefault(true);
                customToolbar.setSearchQueryListener(this);
                customToolbar.setSearchQueryHint(R.string.support_query_hint);
                customToolbar.showSearchView(true);
                // Clears the search view's query text without submitting it.
                applySearchFilter("");
            }

        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Whitespace is trimmed, so "  abc " filters as "abc", and a query of only spaces counts
        // as empty.
        mSearchKey = newText.trim();
        FileLogUtils.d(TAG, "onQueryTextChange(): Filter text: " + mSearchKey);

        if (mAdapter != null && mPresenter != null) {
            // The presenter and the adapter get the same key, and filterItems then re-filters the
            // rows already loaded.
            mPresenter.setSearchFilter(mSearchKey);
            mAdapter.setSearchText(mSearchKey);
            mAdapter.filterItems();
        }

        // After the query is cleared, the search view gives up focus.
        if (TextUtils.isEmpty(mSearchKey)) {
            if (getSearchView() != null) {
                getSearchView().abandonFocus();
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed()");

        // 0: idle mode
        if (mAdapter.getMode() != 0 && mActionModeHelper != null){
            // Back first leaves selection mode, then collapses an open search view, and only then
            // falls through to the default; returning true consumes the press.
            mActionModeHelper.destroyActionModeIfCan();
            mAdapter.stopSelectionMode();
            return true;
        } else if (getSearchView() != null && !getSearchView().isIconified()) {
            getSearchView().close();
            return true;
        } else
            return super.onBackPressed();
    }

    /**
     * Only changes the query text; when the toolbar or its search view is missing, nothing
     * happens.
     */
    public void applySearchFilter(String newText) {
        FileLogUtils.d(TAG, "applySearchFilter(): newText: " + newText);

        if (getToolbar() != null && getToolbar().getSearchView() != null) {
            getToolbar().getSearchView().setQuery(newText, false);
        }
    }

    public void resetSearchFilter() {
        FileLogUtils.d(TAG, "resetSearchFilter()");

        if (getToolbar() != null && getToolbar().getSearchView() != null) {
            getToolbar().getSearchView().setQuery("", false);
            getToolbar().getSearchView().close();
        }
        // Called directly so that the presenter and adapter filters are cleared even when no
        // toolbar is present.
        onQueryTextChange("");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null) {
            // Paired with removeListener in onPause so that the adapter calls back only while the
            // fragment is resumed.
            mAdapter.addListener(this);
        }

        if (mPresenter != null) {
            mPresenter.resume();
        }

        // Existing adapter search text takes priority: it is pushed back to the presenter and
        // re-applied instead of handling a launch intent.
        if (mAdapter != null && mPresenter != null && mAdapter.hasSearchText()) {
            mPresenter.setSearchFilter(mAdapter.getSearchText());
            mAdapter.filterItems();
        } else if (getActivity() != null && getActivity().getIntent() != null) {
            // -1 marks "no thread id", since getLongExtra returns that default when the extra is
            // absent.
            long conversationId = getActivity().getIntent().getLongExtra("ext_msg_thread_id", -1L);

            if (conversationId != -1L) {
                mPresenter.onConversationClicked(conversationId);
                // Clearing the intent stops the same thread from opening again on every later
                // resume.
                getActivity().setIntent(null);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdapter != null) {
            mAdapter.removeListener(this);
        }
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.d(TAG, "onDestroy()");
        if (getToolbar() != null) {
            // Collapses the shared toolbar search view so that it does not stay open after this
            // fragment is gone.
            getToolbar().closeSearchView();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showAlertDialog(String errorMsg) {
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        // Clears the adapter selection whenever the action mode ends, including when the user
        // dismisses it.
        mAdapter.stopSelectionMode();
    }
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return super.onActionItemClicked(mode, item);
    }

    /**
     * Rebuilds the adapter with the same animation and action-mode setup as setupUI, enables
     * swipe, and leaves the list hidden without a spinner until setData shows it.
     */
    @Override
    public void initializeControls() {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.support_ticket_title);

        FileLogUtils.d(TAG, "initializeControls()");
        if (getActivity() != null) {

            mAdapter = new SupportTicketsAdaptor(getActivity(), null, this);

            mAdapter.setAnimationOnScrolling(false)
                    .setAnimationOnReverseScrolling(false)
                    .setAnimationDuration(300L)
                    .setAnimationInterpolator(new DecelerateInterpolator());

            // 2: multi-selection mode
            initializeActionModeHelper(mAdapter, R.menu.conversation_list_context, 2, this);
            setRecyclerViewAdapter(mAdapter);

            setRecyclerViewLayoutManager(new CustomLinearLayoutManager(getActivity()));
            mAdapter.setSwipeEnabled(true);
            setRecyclerViewShown(false);
            setSpinnerShown(false);
            // Shown when the list has no rows.
            setEmptyText(getString(R.string.support_tickets_empty));
        }

        updateUi();
    }

    @Override
    public LogDataSource.BulkDeleteCallback getBulkDeleteCallBack(){
        return null;
    }

    @Override
    public <T extends BaseModel> void onLoadMoreComplete(List<Conversation> newItems) {
    }

    @Override
    public void setData(List<Conversation> conversations) {
        // Stores the caller's list reference directly.
        mConversationList = conversations;

        FileLogUtils.d(TAG, "setData(): count: " + (conversations != null ? conversations.size() : 0));

        if (getActivity() != null) {

            // Adapter changes are posted to the UI thread; runOnUiThread runs the block at once
            // when the caller is already on that thread.
            getActivity().runOnUiThread(() -> {

                if (mAdapter != null) {
                    FileLogUtils.d(TAG, "setData(): inside ui thread: ");
                    mAdapter.setData(conversations);
                    setRecyclerViewShownNoAnimation(true);
                } else {
                    FileLogUtils.d(TAG, "setData(): isVisible: " + isVisible() + " mAdapter : " + "maybe mAdapter is NULL");
                }

                // Refresh the Search filter if needed
                if (!TextUtils.isEmpty(mSearchKey)) {
                    // New data replaces the filtered set, so the current key is re-applied to keep
                    // the shown rows matching the search.
                    onQueryTextChange(mSearchKey);
                }
            });
        } else {
            FileLogUtils.d(TAG, "setData(): count: " + (conversations != null ? conversations.size() : 0) + ", " + "mActivity is NULL");
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        FileLogUtils.d(TAG, "onItemClick(): position: " + position + " mode " + mAdapter.getMode() + " mActioModeHelper " + mActionModeHelper);
        // 0: idle mode
        if (mAdapter.getMode() != 0 && mActionModeHelper != null){
            // In selection mode a tap toggles the row's selection through the helper instead of
            // opening it.
            return mActionModeHelper.onClick(position);
        }

        if(mAdapter.getItem(position) instanceof BaseListItem){
            BaseListItem item = (BaseListItem)mAdapter.getItem(position);
            if(item != null) {
                // Hides the unread marker on the tapped row.
                item.setUnreadIconVisibility((View.INVISIBLE));
                // While filtered, the row is identified by its data id; unfiltered, the adapter
                // position is passed and must match the presenter's own list order.
                if (mAdapter.hasSearchText()) {
                    mPresenter.onConversationClicked(item.getDataId().longValue());
                } else {
                    mPresenter.onConversationClicked(position);
                }
            }
        }
        // Always returns false, even after opening a conversation.
        return false;
    }

    @Override
    public void showNotificationsDisabledToolTip(boolean show) {

    }

    @Override
    public void setLines(List<Line> lineList) {

    }

    @Override
    public Line getLineSelected() {
        return null;
    }

    @Override
    public boolean isViewVisible() {
        return false;
    }

    @Override
    public void showToastMessage(String message) {

    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    }

    @Override
    public void onActionCompleted(boolean mRemoved) {

    }

    @Override
    public void onItemSwipe(int position, int direction) {
        // Any direction other than LEFT is logged as "RIGHT".
        FileLogUtils.d(TAG, "onItemSwipe(): position: " + position + ", direction:" + (direction == ItemTouchHelper.LEFT ? "LEFT" : "RIGHT"));
        BaseListItem item = (BaseListItem) mAdapter.getItem(position);
        if (mPresenter != null && item != null) {
            // The item's database position, not the adapter position, identifies it to the
            // presenter for open and call actions.
            int dbPosition = item.getDbPosition();
            // Check for swipe action
            if (direction == ItemTouchHelper.LEFT) {
                // Left swipe opens non-conversation rows but asks before deleting conversations,
                // building a one-id list so the dialog uses the singular plural forms.
                if (item.getDataType() != DataType.CONVERSATION) {
                    mPresenter.onConversationClicked(dbPosition);
                } else {
                    List<String> conversationIds = new ArrayList<>();
                    conversationIds.add(String.valueOf(item.getDataId()));
                    showContextActionAlertDialog(R.string.conversations_dialog_delete_title, R.string.conversations_dialog_delete_message, conversationIds);
                }
                item.swipeItemLeft();
            } else if(direction == ItemTouchHelper.RIGHT) {
                // Right swipe asks the presenter to call the row's contact.
                mPresenter.onCallClicked(dbPosition);
                item.swipeItemRight();
            }
        }
        // Revert swipe view
        mAdapter.resetSwipeLayout(position);
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");

        // While searching, a refresh just stops the spinner, so the filtered list is not reloaded
        // underneath the user.
        if (mAdapter.hasSearchText()) {
            onRefreshFinished();
        } else {
            if (mPresenter != null) {
                mPresenter.onRefresh();
            }
        }
    }

    @Override
    public void onRefreshFinished() {
        FileLogUtils.d(TAG, "onRefreshFinished()");

        if (getActivity() != null) {
            // Stops the refresh spinner on the UI thread.
            getActivity().runOnUiThread(() -> {
                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void showRemoveTicketDialog(int position){

    }

    /**
     * Builds a confirmation dialog whose texts and positive action are chosen by titleId, and does
     * nothing when there is no activity or the id list is null or empty.
     */
    private void showContextActionAlertDialog(@StringRes int titleId, @PluralsRes @StringRes int messageId,
                                              List<String> conversationIds) {
        if (getActivity() != null && conversationIds != null && !conversationIds.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            String message, title;

            try {
                if (titleId == R.string.conversations_dialog_delete_title) {
                    // The id count is both the plural quantity and the format argument; for one id
                    // the "one" form is shown with 1.
                    message = getResources().getQuantityString(R.plurals.conversation_delete, conversationIds.size(), conversationIds.size());
                    title = getResources().getQuantityString(R.plurals.conversation_delete_title, conversationIds.size(), conversationIds.size());
                } else {
                    message = getResources().getQuantityString(R.plurals.conversation_read, conversationIds.size(), conversationIds.size());
                    title = getString(titleId);
                }

                builder.setTitle(title);
                builder.setMessage(message);
            } catch (Resources.NotFoundException nfe) {
                builder.setMessage(messageId);
            }

            // The positive button reads Delete for the delete title and OK for every other title.
            builder.setPositiveButton((titleId == R.string.conversations_dialog_delete_title) ? R.string.delete : R.string.ok,
                    (dialog, which) -> {
                        if (mPresenter != null) {
                            // Delete passes the adapter's select-all state; a title that is
                            // neither delete nor mark-read runs no action but still ends selection
                            // mode.
                            if (titleId == R.string.conversations_dialog_delete_title) {
                                mPresenter.onContextMenuDelete(conversationIds,
                                        mAdapter.isSelectAll());
                            } else if (titleId == R.string.conversations_dialog_mark_read_title) {
                                mPresenter.onContextMenuMarkAsRead(conversationIds);
                            }
                            mActionModeHelper.destroyActionModeIfCan();
                            mAdapter.stopSelectionMode();
                        }
                    });
            // A null listener means Cancel only dismisses the dialog and keeps the selection.
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }
}
