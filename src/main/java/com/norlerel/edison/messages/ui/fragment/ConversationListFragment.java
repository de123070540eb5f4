/*
 * Shows the user's conversations in a list, with three filter tabs (all, unread, group), a toolbar
 * search box that narrows the shown rows, swipe gestures, and a multi-select action mode for bulk
 * delete and mark-as-read. The fragment is the view side of a ConversationsPresenter. It creates
 * the presenter in setupUI, or later in onTabSelected if it is missing, and forwards clicks,
 * swipes, refreshes, page loads, tab changes and query text to it. Results come back through
 * setData, onLoadMoreComplete and onRefreshFinished, which hop to the UI thread. The adapter and
 * action-mode helper share selection state: an adapter mode other than 0 means selection mode, and
 * most exit paths stop the helper's action mode and the adapter's selection together.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckedTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.adapter.CustomLinearLayoutManager;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.model.BaseItemViewHolder;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.core.widget.AlertView;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.contract.ConversationsContract;
import com.norlerel.edison.messages.navigator.ConversationListNavigator;
import com.norlerel.edison.messages.presenter.ConversationsPresenter;
import com.norlerel.edison.messages.ui.adapter.ConversationListAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.PersistenceManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the contract's view callbacks, the fragment implements every listener interface it needs
 * (search, item click and long click, swipe, selection change, pull-to-refresh, FAB click, endless
 * scroll), so it registers itself wherever a listener is required.
 */
public class ConversationListFragment extends RecyclerViewFragment
        implements ConversationsContract.View, SearchView.OnQueryTextListener, AbstractModelItem.OnClickListener,
        FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener,
        FlexibleAdapter.OnItemSwipeListener, ActionModeHelper.OnSelectionChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FlexibleAdapter.EndlessScrollListener {

    public static final String TAG = "ConversationListFragment";

    /**
     * Created in setupUI and created again in onTabSelected when null; most event handlers check
     * it for null before forwarding.
     */
    protected ConversationsContract.Presenter mPresenter;

    /**
     * Built only in initializeControls when an activity is attached, so it stays null before that;
     * several callbacks guard against this.
     */
    protected ConversationListAdapter mAdapter;

    /**
     * Non-null exactly while the notifications tooltip is in the root layout;
     * showNotificationsDisabledToolTip uses this to avoid adding a second copy.
     */
    private AlertView mToolTipAlertViewPab;

    /**
     * Index of the tab to select when setupTabs rebuilds the tab row (0 recent, 1 unread, 2
     * groups). It is restored from saved state in setupUI and reset to 0 on every pause.
     */
    private int mCurrentFilterIndex = 0;

    /**
     * Position of the last tab passed to onTabSelected, 0 for a null tab; setupTabs copies it into
     * mCurrentFilterIndex when it is above 0.
     */
    private int mTabPosition;

    /**
     * Set from outside and only handed back through getBulkDeleteCallBack.
     */
    private LogDataSource.BulkDeleteCallback mBulkDeleteCallBack;

    /**
     * Looked up each time the options menu is prepared, so it is null until the first
     * onPrepareOptionsMenu; setDNDIconVisibility depends on it.
     */
    private MenuItem mDNDIconItem;

    /**
     * The arguments bundle is empty, so all state comes from setupUI and saved instance state.
     */
    public static ConversationListFragment newInstance() {
        Bundle args = new Bundle();
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBulkDeleteCallBack(LogDataSource.BulkDeleteCallback bulkDeleteCallBack) {
        this.mBulkDeleteCallBack = bulkDeleteCallBack;
    }

    @Override
    protected void updateUi() {
        FileLogUtils.d(TAG, "updateUi()");
        // Tabs are rebuilt after the visibility check, so only the visible page sets the tab row.
        if (getActivity() == null || !isViewVisible()) {
            return;
        }

        setupTabs();

        setToolTipText(R.string.tooltip_messaging_tab);
        getActivity().setTitle(R.string.messages_title);
        // Whether the line-added banner shows is read from the persisted flag on each refresh of
        // the visible page.
        setLineAddedLayoutVisibility(PersistenceManager.getInstance().getShouldShowAddedLineBanner());

        ((BaseActivity) getActivity()).showProfileImage(true);
        ((BaseActivity) getActivity()).showFab(true);
        ((BaseActivity) getActivity()).setFabIcon(R.drawable.ic_message_new_24dp);
        ((BaseActivity) getActivity()).setFabContentDescriptorRes(R.string.cd_new_message);
        ((BaseActivity) getActivity()).setFabClickListener(this);

        // The toolbar's tag marks which screen last configured it. Search setup runs only when the
        // tag is not the messages title, so repeated updateUi calls on this page do not
        // reconfigure the search view.
        if ((getToolbar() != null) && !getString(R.string.messages_title).equals(getToolbar().getTag())) {
            getToolbar().setTag(getString(R.string.messages_title));
            getToolbar().setSearchViewIconifiedByDefault(true);
            getToolbar().setSearchQueryListener(this);
            getToolbar().setSearchQueryHint(R.string.message_query_hint);
            getToolbar().showSearchView(true);
            // Causes onCreateOptionsMenu and onPrepareOptionsMenu to run again so this screen's
            // menu replaces the previous one.
            getActivity().invalidateOptionsMenu();
        }

        if (getShadowBackground() != null) {
            getShadowBackground().setVisibility(View.GONE);
        }

        // The keyboard is hidden and pending IM text and file-transfer notifications are cleared
        // each time the visible page refreshes its UI.
        KeyboardUtils.hideSoftKeyboard(getActivity());

        NotificationMngr.getInstance().cancelIMTxtNotification();
        NotificationMngr.getInstance().cancelFTNotification();
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstance) {
        FileLogUtils.d(TAG, "setupUI()");
        // The presenter gets this fragment as its view, a navigator bound to this fragment, and
        // the shared DataManager; create() must follow before any other presenter call.
        mPresenter = new ConversationsPresenter(this, new ConversationListNavigator(this), DataManager.getInstance());
        mPresenter.create();

        // Reads the key written by onSaveInstanceState. If the key is absent, the field keeps its
        // default of 0 (the Recent tab).
        if ((savedInstance != null) && savedInstance.containsKey("MainActivity.ExtraCurrentFilter")) {
            mCurrentFilterIndex = savedInstance.getInt("MainActivity.ExtraCurrentFilter", 0);
            FileLogUtils.d(TAG, "setupUI(): restoring filter: " + mCurrentFilterIndex);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The filter index is saved only when the host is MainActivity with a tab layout and the
        // pager shows the messages page. For example, with the Unread tab selected, 1 is stored;
        // on any other page nothing is written.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();

            if (activity.getTabLayout() != null) {
                // Page index of the messages screen in the main view pager
                if (activity.getViewPager().getCurrentItem() == 2) {
                    mCurrentFilterIndex = activity.getTabLayout().getSelectedTabPosition();
                    FileLogUtils.d(TAG, "onSaveInstanceState(): current filter index: " + mCurrentFilterIndex);
                    outState.putInt("MainActivity.ExtraCurrentFilter", mCurrentFilterIndex);
                }
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        FileLogUtils.d(TAG, "onResume()");
        super.onResume();
        // Options menu participation is turned on before updateUi calls invalidateOptionsMenu, so
        // the menu is rebuilt for this screen.
        setHasOptionsMenu(true);
        updateUi();

        if (mAdapter != null) {
            // Paired with removeListener in onPause, so the adapter reports to this fragment only
            // while it is resumed.
            mAdapter.addListener(this);
        }
        if (mPresenter != null) {
            mPresenter.resume();
        }

        // Process search text as the user navigates back to Conversations fragment after opening an active conversation
        if (mAdapter != null && mPresenter != null && mAdapter.hasSearchText()) {
            // The presenter's stored search text is set to the adapter's text before re-filtering,
            // so both agree after the user returns.
            mPresenter.setSearchFilter(mAdapter.getSearchText());
            mAdapter.filterItems();
        } else {
            if (getActivity() != null) {
                Intent intent = getActivity().getIntent();
                if (intent != null) {
                    // Opens a conversation named in the launching intent; -1 means the extra is
                    // absent.
                    long conversationId = intent.getLongExtra("ext_msg_thread_id", -1L);
                    if (conversationId != -1L) {
                        mPresenter.onConversationClicked(conversationId);
                        // Clearing the activity intent keeps the same conversation from opening
                        // again on the next resume; the null check above then skips this branch.
                        getActivity().setIntent(null);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause()");

        if (mAdapter != null) {
            mAdapter.removeListener(this);
        }

        if (mPresenter != null) {
            mPresenter.pause();
        }

        // An INVISIBLE toolbar means the contextual action bar is showing (onCreateActionMode
        // hides it), so leaving the screen ends both the action mode and the adapter's selection.
        if (getToolbar() != null && getToolbar().getVisibility() == View.INVISIBLE &&
                mActionModeHelper != null) {
            mActionModeHelper.destroyActionModeIfCan();
            mAdapter.stopSelectionMode();
        }
        // With the index reset, the tab chosen on the next rebuild comes from mTabPosition when
        // that is above 0, and otherwise falls back to Recent.
        mCurrentFilterIndex = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.d(TAG, "onDestroy()");
        // Selection, search and presenter are torn down in that order after the base class
        // finishes its own destruction.
        resetActionMode();

        if (getToolbar() != null) {
            getToolbar().closeSearchView();
        }

        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        if (getToolbar() != null) {
            // INVISIBLE rather than GONE keeps the toolbar's space in the layout while the
            // contextual bar covers it; onPause checks this value.
            getToolbar().setVisibility(View.INVISIBLE);
        }
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.VISIBLE);
        }

        if (mActionModeHelper != null) {
            // Tells the helper its mode is over when the system closes the contextual bar, for
            // example from its own close button.
            mActionModeHelper.destroyActionModeIfCan();
        }
    }

    @Override
    public boolean onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed()");

        // Mode 0 is the idle (non-selection) mode of the adapter
        if (mAdapter.getMode() != 0 && mActionModeHelper != null) {
            // Back presses are consumed in steps: first leave selection mode, then collapse an
            // open search box, and only then use the base behaviour.
            mActionModeHelper.destroyActionModeIfCan();
            mAdapter.stopSelectionMode();
            return true;
        }

        if (getSearchView() != null && !getSearchView().isIconified()) {
            getSearchView().close();
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FileLogUtils.d(TAG, "onCreateOptionsMenu()");
        // Clearing first drops items left in the menu, so only the conversation_list items remain.
        menu.clear();
        inflater.inflate(R.menu.conversation_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        FileLogUtils.d(TAG, "onPrepareOptionsMenu()");
        mDNDIconItem = menu.findItem(R.id.dnd_silent_icon);
        if (getActivity() instanceof MainActivity && mDNDIconItem != null) {
            // The DND icon mirrors the switch state held by MainActivity, and the item is cached
            // for later calls to setDNDIconVisibility.
            boolean isDNDSwitchChecked = ((MainActivity) getActivity()).isDNDSwitchChecked();
            mDNDIconItem.setVisible(isDNDSwitchChecked);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.markAll:
                if (mPresenter != null) {
                    mPresenter.onContextMenuMarkAllAsRead();
                }
                return true;

            case R.id.edit:
                // Enters selection mode with nothing selected; the helper and adapter are switched
                // together, matching the paired calls that end it.
                mActionModeHelper.startActionMode((AppCompatActivity) getActivity());
                mAdapter.startSelectionMode();
                return true;

            case R.id.dnd_silent_icon:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity())
                            .initiateDNDStatusRequest(false, true);
                }
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<String> dataIds = new ArrayList<>();

        if (mAdapter == null || mPresenter == null) {
            return super.onActionItemClicked(mode, item);
        }

        // Only selected items that are BaseListItem of type CONVERSATION contribute ids, so
        // dataIds can be shorter than the selection. An empty list makes
        // showContextActionAlertDialog return without a dialog.
        for (Integer selectedPosition : mAdapter.getSelectedPositions()) {
            if (mAdapter.getItem(selectedPosition) instanceof BaseListItem) {
                BaseListItem ciItem = (BaseListItem) mAdapter.getItem(selectedPosition);
                if (ciItem != null && ciItem.getDataType() == DataType.CONVERSATION) {
                    dataIds.add(String.valueOf(ciItem.getDataId()));
                }
            }
        }
        switch (item.getItemId()) {
            case R.id.action_delete:
                showContextActionAlertDialog(R.string.conversations_dialog_delete_title,
                        R.string.conversations_dialog_delete_message, mAdapter.getSelectedPositions(), dataIds);
                return true;

            case R.id.action_read:
                showContextActionAlertDialog(R.string.conversations_dialog_mark_read_title,
                        R.string.conversations_dialog_mark_read_message, mAdapter.getSelectedPositions(), dataIds);
                return true;

            case R.id.action_close:
                mActionModeHelper.destroyActionModeIfCan();
                mAdapter.stopSelectionMode();
                return true;

            default:
                return super.onActionItemClicked(mode, item);
        }
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");

        // While a search is active, the presenter is not asked to refresh; the spinner is simply
        // stopped.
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
            // The spinner is stopped on the UI thread, so callers may invoke this from any thread.
            getActivity().runOnUiThread(() -> {
                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            });
        }
    }

    public void onTabSelected(@Nullable TabLayout.Tab tab) {
        // A null tab is treated as the first (Recent) tab.
        mTabPosition = ((tab != null) ? tab.getPosition() : 0);
        FileLogUtils.d(TAG, "onTabSelected(): position: " + mTabPosition);

        if (getActivity() == null) {
            FileLogUtils.d(TAG, "onTabSelected(): Activity is NULL");
        }

        if (getToolbar() != null) {
            getToolbar().setSearchQueryListener(this); /* In some cases setSearchQueryListener(null)
            executed when the user swipe to another tab */
        }
        resetActionMode();

        FileLogUtils.d(TAG, "onTabSelected(): Presenter object: " + mPresenter);
        // The presenter can be missing if a tab is selected before setupUI ran, so one is built
        // here the same way setupUI does.
        if (mPresenter == null) {
            FileLogUtils.d(TAG, "onTabSelected(): mPresenter is NULL, create new Presenter object");
            mPresenter =
                    new ConversationsPresenter(this, new ConversationListNavigator(this), DataManager.getInstance());
            mPresenter.create();
        }

        // Reattaches this fragment when the presenter has lost its view, so later callbacks reach
        // the list.
        if (mPresenter.getView() == null) {
            FileLogUtils.d(TAG, "onTabSelected(): mPresenter.getView() is NULL setView");
            mPresenter.setView(this);
        }

        // The previous filter and whether a query was set are captured before the search is reset
        // below, because resetting clears the presenter's search text.
        ConversationsContract.ConversationFilter currentFilter = mPresenter.getCurrentFilter();
        boolean isSearchQuerySet = !TextUtils.isEmpty(mPresenter.getSearchFilter());

        if (mPresenter != null) {
            ConversationsContract.ConversationFilter filter = null;

            // Maps tab positions to filters: 0 to ALL, 1 to UNREAD, 2 to GROUP.
            switch (mTabPosition) {

                case 0:
                    filter = ConversationsContract.ConversationFilter.ALL;
                    break;

                case 1:
                    filter = ConversationsContract.ConversationFilter.UNREAD;
                    break;

                case 2:
                    filter = ConversationsContract.ConversationFilter.GROUP;
                    break;
            }

            boolean isSameFilter = filter.equals(currentFilter);
            // Reselecting the filter that is already active while a search is set returns early
            // and keeps the search results. For example, on Unread with query "bob", position 1
            // returns here. Position 0 instead clears the query and applies ALL after 100 ms.
            boolean shouldResetSearch = isSearchQuerySet && isSameFilter;

            FileLogUtils.d(TAG, "onTabSelected(): calling mPresenter.applyCallFilter(" + filter + ", false)" +
                    " isSearchQuerySet " + isSearchQuerySet + " isSameFilter " + isSameFilter +
                    " shouldResetsearch " + shouldResetSearch);

            if (shouldResetSearch) {
                return;
            }
            // Clears and closes the search box and runs onQueryTextChange(""), so the presenter
            // and adapter drop the old query before the new filter applies.
            resetSearchFilter();
            final ConversationFilterHolder unused = null;
            // The filter is copied into a final local for the Runnable; the no-argument Handler
            // posts to the looper of the calling thread.
            final ConversationsContract.ConversationFilter finalFilter = filter;
            // Apply the filter with a short delay when a search query was just cleared
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.applyMessageFilter(finalFilter);
                }
            }, isSearchQuerySet ? 100L : 0L);
        }
    }

    public void onTabUnselected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabUnselected(): position: " + tab.getPosition());

        if (getToolbar() != null) {
            // The query listener is removed before clearing, so clearing the search view is not
            // reported to this fragment through that listener; onTabSelected attaches it again.
            getToolbar().setSearchQueryListener(null);
            getToolbar().getSearchView().clear();
        }
        resetActionMode();
    }

    public void onTabReselected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabReselected(): position: " + tab.getPosition());
    }

    @Override
    public void onClick(View view) {
        FileLogUtils.d(TAG, "onClick()");
        switch (view.getId()) {
            case R.id.fab:
            // The plain FAB and the speed-dial view both start a new message through the
            // presenter.
            case R.id.fab_speeddial_view:
                mPresenter.onFabClicked();
                break;

            case R.id.checkBox:
                if (view instanceof CheckedTextView) {
                    CheckedTextView cb = (CheckedTextView) view;
                    // Acts as a select-all toggle. Tapping while checked clears the selection, and
                    // tapping while unchecked selects everything; the contextual title then shows
                    // the new count (for example 5 after selecting all of 5 rows). The box is
                    // flipped by hand afterwards.
                    if (cb.isChecked()) {
                        mAdapter.clearSelection();
                        mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                        cb.setChecked(false);
                    } else {
                        mAdapter.selectAll();
                        mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                        cb.setChecked(true);
                    }
                }
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onClick(View view, int position, Long dataId) {
        FileLogUtils.d(TAG, "onClick(): position: " + position + ", dataId: " + dataId);
        // Ignores the click when there is no presenter or the row is not a BaseListItem; dataId is
        // only logged.
        if (mPresenter == null || !(mAdapter.getItem(position) instanceof BaseListItem)) {
            return;
        }

        BaseListItem ciItem = (BaseListItem) mAdapter.getItem(position);
        if (ciItem == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.action1:
            case R.id.action3:
                // action1 and action3 open the conversation, and action2 starts a call, in each
                // case by the item's database position.
                mPresenter.onConversationClicked(ciItem.getDbPosition());
                break;

            case R.id.action2:
                mPresenter.onCallClicked(ciItem.getDbPosition());
                break;
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        FileLogUtils.d(TAG,
                "onItemClick(): " + "position: " + position + " mode " + mAdapter.getMode() + " mActioModeHelper " +
                        mActionModeHelper);

        // In selection mode, a tap toggles that row through the helper, and the helper's result is
        // returned instead of opening the conversation.
        if (mAdapter.getMode() != 0 && mActionModeHelper != null) {
            return mActionModeHelper.onClick(position);
        } else if (mAdapter.getItem(position) instanceof BaseListItem) {
            BaseListItem ciItem = (BaseListItem) mAdapter.getItem(position);
            if (ciItem != null) {
                // The unread marker on the tapped row is hidden at once, before the presenter
                // opens the conversation.
                ciItem.setUnreadIconVisibility(View.INVISIBLE);

                //If the list has search text, the logical position does not correspond to the physical/display position
                if (mAdapter.hasSearchText()) {
                    mPresenter.onConversationClicked(ciItem.getDataId().longValue());
                } else {
                    mPresenter.onConversationClicked(position);
                }
            }
        }
        // Returning false for normal taps tells the adapter not to treat the tap as a selection
        // change.
        return false;
    }

    @Override
    public void onItemLongClick(int position) {
        FileLogUtils.d(TAG, "onItemLongClick(): position: " + position);

        // The helper starts the contextual action mode with the pressed row, then the adapter
        // enters selection mode; nothing happens if the host is not an AppCompatActivity.
        if (getActivity() instanceof AppCompatActivity) {
            mActionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
            mAdapter.startSelectionMode();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String filterText) {
        // Submitting does no extra work, because filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String filterText) {
        FileLogUtils.d(TAG, "onQueryTextChange(): Filter text: " + filterText);
        if ((mAdapter != null) && (mPresenter != null)) {
            mPresenter.setSearchFilter(filterText); //Is to store the currently active search filter
            mAdapter.setSearchText(filterText);
            mAdapter.filterItems();
        }

        // An emptied query also drops focus from the search view.
        if (TextUtils.isEmpty(filterText) && getSearchView() != null) {
            getSearchView().abandonFocus();
        }
        return true;
    }

    private void setupTabs() {
        if (getActivity() instanceof BaseActivity) {
            FileLogUtils.d(TAG, "setupTabs(): current filter index: " + mCurrentFilterIndex);
            ((BaseActivity) getActivity()).clearTabs();
            if (mTabPosition > 0) { /*Stored position for all the other tabs other than Recent is set
                to class level variable prior to addition of tabs */
                mCurrentFilterIndex = mTabPosition;
            }

            ((BaseActivity) getActivity())
                    .addTab(R.string.conversations_tab_recent, 0, 0, mCurrentFilterIndex == 0);
            ((BaseActivity) getActivity())
                    .addTab(R.string.conversations_tab_unread, 0, 0, mCurrentFilterIndex == 1);
            ((BaseActivity) getActivity())
                    .addTab(R.string.conversations_tab_groups, 0, 0, mCurrentFilterIndex == 2);
        }
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        if (getActivity() != null) {
            // The adapter starts with no items; rows arrive later through setData.
            mAdapter = new ConversationListAdapter(getActivity(), null, this);
            mAdapter.setAnimationOnForwardScrolling(false)
                    .setAnimationDuration(300L)
                    .setAnimationInterpolator(new DecelerateInterpolator());

            // 2: multi-selection mode
            initializeActionModeHelper(mAdapter, R.menu.conversation_list_context,
                    2, this);

            // Adapter and layout manager are attached only after the action-mode helper is bound
            // to the adapter.
            setRecyclerViewAdapter(mAdapter);
            setRecyclerViewLayoutManager(
                    new CustomLinearLayoutManager(getActivity()));

            enableSwipeToRefresh(true);
            // Pull-to-refresh calls onRefresh on this fragment.
            getSwipeRefreshLayout().setOnRefreshListener(this);

            mAdapter.setSwipeEnabled(true);
            // The list and spinner start hidden; the first setData shows the list without
            // animation, and the empty text covers the case of no conversations.
            setRecyclerViewShown(false);
            setSpinnerShown(false);
            setEmptyText(getString(R.string.messages_no_entries));
        }
    }

    @Override
    public void showToastMessage(String message) {
        if (getActivity() != null) {
            // The toast is shown on the UI thread, so the presenter may call this from any thread.
            getActivity().runOnUiThread(
                    () -> Toast.makeText(ConversationListFragment.this.getActivity(), message, Toast.LENGTH_SHORT)
                            .show());
        }
    }

    @Override
    public Line getLineSelected() {
        FileLogUtils.d(TAG, "getLineSelected()");
        // No line is ever reported as selected here; setLines below only logs its input.
        return null;
    }

    @Override
    public void setLines(List<Line> lineList) {
        FileLogUtils.d(TAG, "setLines(): " + lineList);
    }

    @Override
    public void setData(List<Conversation> conversations) {
        FileLogUtils.d(TAG, "setData(): count:  " + (conversations != null ? conversations.size() : 0));

        if (getActivity() != null) {
            // The adapter is updated on the UI thread. If the adapter does not exist yet, the
            // fragment's state is logged instead. If there is no activity, the data is dropped
            // after logging.
            getActivity().runOnUiThread(() -> {
                FileLogUtils
                        .d(TAG, "setData(): count: " + (conversations != null ? conversations.size() : 0)
                                + ", Lifecycle state: " + getLifecycle().getCurrentState().name());

                if (mAdapter != null) {
                    mAdapter.setData(conversations);
                    setRecyclerViewShownNoAnimation(true);
                } else {
                    FileLogUtils.e(TAG, "setData(): isAdded: " + isAdded() + ", isHidden: " + isHidden()
                            + ", isVisible: " + isVisible() + " mAdapter: " + mAdapter);
                }
            });
        } else {
            FileLogUtils.e(TAG, "setData(): count: " + (conversations != null ? conversations.size() : 0)
                    + ", mActivity is NULL");
        }
    }

    @Override
    public boolean isViewVisible() {
        // Uses the user-visible hint that the hosting pager sets for the current page; updateUi
        // returns early when this is false.
        return this.getUserVisibleHint();
    }

    @Override
    public <T extends BaseModel> void onLoadMoreComplete(List<Conversation> items) {
        // Hands the next page of conversations to the adapter to append after the current rows.
        mAdapter.onLoadMore(items);
    }

    @Override
    public void showAlertDialog(String message) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // A cancelable dialog whose OK button has no listener, so it only dismisses.
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void applySearchFilter(String newText) {
        FileLogUtils.d(TAG, "applySearchFilter(): newText: " + newText);
        if (getToolbar() != null && getToolbar().getSearchView() != null) {
            // Fills the toolbar search box with the text without submitting it; nothing happens
            // when there is no toolbar or search view.
            getToolbar().getSearchView().setQuery(newText, false);
        }
    }

    public void resetSearchFilter() {
        FileLogUtils.d(TAG, "resetSearchFilter()");
        if (getToolbar() != null && getToolbar().getSearchView() != null) {
            getToolbar().getSearchView().setQuery("", false);
            getToolbar().getSearchView().close();
        }
        // Called directly, so the presenter and adapter drop the filter even when there is no
        // toolbar to clear.
        onQueryTextChange("");
    }

    @Override
    public void onItemSwipe(int position, int direction) {
        FileLogUtils.d(TAG, "onItemSwipe(): position: " + position
                + ", direction:" + (direction == ItemTouchHelper.LEFT ? "LEFT" : "RIGHT"));
        BaseListItem ciItem =
                (BaseListItem) mAdapter.getItem(position);
        if (mPresenter != null && ciItem != null) {
            // The presenter is addressed by the item's database position, not by its display
            // position in the adapter.
            int logicalPosition = ciItem.getDbPosition();
            if (direction == ItemTouchHelper.LEFT) {
                // A left swipe on a non-conversation row opens it. On a conversation, it asks to
                // confirm deleting only that row, with the display position kept for removal from
                // the adapter and the id kept for the presenter.
                if (ciItem.getDataType() != DataType.CONVERSATION) {
                    mPresenter.onConversationClicked(logicalPosition);
                } else {
                    List<String> dataIds = new ArrayList<>();
                    dataIds.add(String.valueOf(ciItem.getDataId()));
                    List<Integer> positions = new ArrayList<>();
                    positions.add(position);
                    showContextActionAlertDialog(R.string.conversations_dialog_delete_title,
                            R.string.conversations_dialog_delete_message, positions, dataIds);
                }
                ciItem.swipeItemLeft();
            } else if (direction == ItemTouchHelper.RIGHT) {
                // A right swipe starts a call for the row's database position.
                mPresenter.onCallClicked(logicalPosition);
                ciItem.swipeItemRight();
            }
        }
        // The row always slides back; a delete happens only if the user confirms the dialog.
        mAdapter.resetSwipeLayout(position);
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        FileLogUtils.d(TAG, "onActionStateChanged(): " + actionState);
        if (viewHolder != null) {
            ((BaseItemViewHolder) viewHolder).activateIdleSwipeAction();
        }
        // Pull-to-refresh is disabled while a row is being swiped and enabled again at idle, so
        // the two gestures do not compete.
        getSwipeRefreshLayout().setEnabled(actionState == ItemTouchHelper.ACTION_STATE_IDLE);
    }

    private void showContextActionAlertDialog(
            final @StringRes int title, final @StringRes @PluralsRes int messageId,
            final List<Integer> positions, final List<String> dataIds) {

        // Returns without a dialog when there is no activity or nothing to act on.
        if (getActivity() == null || dataIds == null || dataIds.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The confirm button reads OK by default and Delete for a delete.
        int buttonId = R.string.ok;
        try {
            String titleString;
            String messageString;

            // The title id selects the variant, and the plural strings use the id count as both
            // quantity and argument. For example, 3 ids give the quantity-3 form with 3 filled in.
            if (title == R.string.conversations_dialog_delete_title) {
                buttonId = R.string.delete;
                messageString =
                        getResources().getQuantityString(R.plurals.conversation_delete, dataIds.size(), dataIds.size());
                titleString =
                        getResources().getQuantityString(R.plurals.conversation_delete_title, dataIds.size(), dataIds.size());
            } else {
                messageString =
                        getResources().getQuantityString(R.plurals.conversation_read, dataIds.size(), dataIds.size());
                titleString = getString(title);
            }

            builder.setTitle(titleString);
            builder.setMessage(messageString);
        } catch (Resources.NotFoundException e) {
            // If a plural resource is missing, only the plain message id is shown, without a
            // title.
            builder.setMessage(messageId);
        }
        builder.setPositiveButton(buttonId, (dialog, id) -> {
            if (mPresenter != null) {
                if (title == R.string.conversations_dialog_delete_title) {
                    // Rows are removed from the adapter right away by their positions, and the
                    // presenter then deletes by data id, told whether everything was selected.
                    mAdapter.setPermanentDelete(true).removeItems(positions);//Only remove items instantly.
                    mPresenter.onContextMenuDelete(dataIds, mAdapter.isSelectAll());
                } else if (title == R.string.conversations_dialog_mark_read_title) {
                    mPresenter.onContextMenuMarkAsRead(dataIds);
                }

                // After either action, the contextual mode and the adapter's selection both end.
                mActionModeHelper.destroyActionModeIfCan();
                mAdapter.stopSelectionMode();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onLoadMore(int lastPosition, final int currentPage) {
        // Forwards the page request; the presenter answers through onLoadMoreComplete.
        mPresenter.onLoadMore(lastPosition, currentPage);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
    }

    /**
     * Show/Hide the "do not disturb" icon on the toolbar
     *
     * @param show Whether the "do not disturb" icon should be displayed or hidden
     */
    public void setDNDIconVisibility(boolean show) {
        // Does nothing until onPrepareOptionsMenu has cached the menu item.
        if (mDNDIconItem != null) {
            mDNDIconItem.setVisible(show);
        }
    }

    private void resetActionMode() {
        // Ends the contextual mode only while the adapter is in selection mode. The null checks
        // let it run from onDestroy and the tab callbacks before the controls exist.
        if ((mAdapter != null) && (mAdapter.getMode() != 0) && (mActionModeHelper != null)) {
            mActionModeHelper.destroyActionModeIfCan();
            mAdapter.stopSelectionMode();
        }
    }

    @Override
    public void showNotificationsDisabledToolTip(boolean showToolTipValue) {
        if (showToolTipValue) {
            // The tooltip is built once; while one is shown, repeated requests are ignored.
            if (mToolTipAlertViewPab != null) {
                return;
            }
            if (getContext() != null) {
                mToolTipAlertViewPab = new AlertView
                        .Builder(getContext())
                        .setMessage(R.string.tooltip_notifications)
                        .setIcon(R.drawable.ic_notification_24dp, R.color.black)
                        .setIconBackground(R.drawable.bg_icon_circle_border_thin, R.color.black)
                        .setPositiveButton(R.string.dismiss,
                                view -> {
                                    getRootLayout().removeView(mToolTipAlertViewPab);
                                    mToolTipAlertViewPab = null;
                                    PersistenceManager.getInstance().storeShouldshowToolTip(false);
                                })
                        .setNegativeButton(R.string.action_device_settings,
                                view -> {
                                    mPresenter.deviceSettingsClicked();
                                    PersistenceManager.getInstance().storeShouldshowToolTip(false);
                                    getRootLayout().removeView(mToolTipAlertViewPab);
                                    mToolTipAlertViewPab = null;
                                })
                        .create();
                // Index 0 puts the tooltip first among the root layout's children.
                getRootLayout().addView(mToolTipAlertViewPab, 0);
            }
        } else if (mToolTipAlertViewPab == null) {
            return;
        } else {
            // Hiding removes the view and clears the field, so a later show request builds a new
            // tooltip.
            getRootLayout().removeView(mToolTipAlertViewPab);
            mToolTipAlertViewPab = null;
        }
    }

    @Override
    public LogDataSource.BulkDeleteCallback getBulkDeleteCallBack() {
        return mBulkDeleteCallBack;
    }

    @Override
    public void onSelectionChanged(List<Integer> mSelectedPositions) {
        // Skipped until the helper and adapter both exist.
        if (mActionModeHelper == null || mAdapter == null) {
            return;
        }
        FileLogUtils
                .d(TAG, " mAdapter.getItemCount() " + mAdapter.getItemCount() + " mAdapter.getSelectedItemCount() " +
                        mAdapter.getSelectedItemCount());
        // The select-all box is checked only when the selected count equals the item count. For
        // example, 4 of 4 checks it and 3 of 4 unchecks it.
        mActionModeHelper.setmAllCheckbox(mAdapter.getItemCount() == mAdapter.getSelectedItemCount());
    }
}
