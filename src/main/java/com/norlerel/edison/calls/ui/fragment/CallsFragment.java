/*
 * Shows the call history as a list under three tabs (recent, missed, voicemail), with search,
 * pull-to-refresh, swipe actions, multi-selection and endless scrolling. A CallLogPresenter does
 * the loading and the actions. This fragment passes taps, swipes, queries and tab changes to it,
 * and receives results back through setData, onLoadMoreComplete and updateUnreadCount. The
 * presenter is built in setupUI, or lazily in onTabSelected if it is still null. The adapter is
 * built in initializeControls, and most handlers null-check both. mTabPosition and
 * mCurrentFilterIndex hold the active tab index, which setupTabs, the empty-text choice and the
 * tooltip logic all read.
 */
package com.norlerel.edison.calls.ui.fragment;

import android.app.Activity;
import android.content.Context;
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
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.calls.contract.CallLogContract;
import com.norlerel.edison.calls.navigator.CallsNavigator;
import com.norlerel.edison.calls.presenter.CallLogPresenter;
import com.norlerel.edison.calls.ui.adapter.CallsAdapter;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.adapter.CustomLinearLayoutManager;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.model.BaseItemViewHolder;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.fragment.ProgressItem;
import com.norlerel.edison.settings.ui.activity.HelpActivity;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as listener for the adapter, the toolbar search, swipe-to-refresh, the
 * action-mode helper and the FAB, so every callback lands in the methods below.
 */
public class CallsFragment extends RecyclerViewFragment implements View.OnClickListener,
		CallLogContract.View, SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener,
		AbstractModelItem.OnClickListener, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener,
		ActionModeHelper.OnSelectionChangeListener, FlexibleAdapter.OnItemSwipeListener,
		FlexibleAdapter.EndlessScrollListener {

	public static final String TAG = "CallsFragment";
	/**
	 * Intent extra key read by tabSelection; its value is a tab index, and -1 (the default when
	 * the extra is absent) leaves the tab unchanged.
	 */
	public static final String TAB_FILTER = "tab_filter";

	/**
	 * Created in initializeControls only when an activity is attached, so it can stay null if that
	 * never happens.
	 */
	private CallsAdapter mAdapter;
	private CallLogContract.Presenter mPresenter;
	/**
	 * Last count pushed by updateUnreadCount; onPrepareOptionsMenu enables mark_as_read only when
	 * it is above 0.
	 */
	private int mUnreadCount = 0;
	/**
	 * Tab index to preselect in setupTabs: 0 recent, 1 missed, 2 voicemail. Restored in setupUI
	 * from the saved-state key and written in onSaveInstanceState.
	 */
	private int mCurrentFilterIndex = 0;
	/**
	 * Stays -1 until onTabSelected runs; after that it wins over mCurrentFilterIndex in setupTabs,
	 * and shouldShowToolTip tests it for the voicemail tab (2).
	 */
	private int mTabPosition = -1;
	/**
	 * Cached in onPrepareOptionsMenu so setDNDIconVisibility can toggle the icon without
	 * rebuilding the menu; null until the menu has been prepared.
	 */
	private MenuItem mDNDIconItem;
	/**
	 * Only stored here and handed back through getBulkDeleteCallBack.
	 */
	private LogDataSource.BulkDeleteCallback mBulkDeleteCallBack;

	public static CallsFragment newInstance() {
		Bundle args = new Bundle();
		CallsFragment fragment = new CallsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public void setBulkDeleteCallBack(LogDataSource.BulkDeleteCallback bulkDeleteCallback) {
		mBulkDeleteCallBack = bulkDeleteCallback;
	}

	@Override
	protected void setupUI(@Nullable Bundle savedInstanceState) {
		FileLogUtils.d(TAG, "setupUI()");
		// The presenter gets this fragment as its view and a navigator bound to it; create() is
		// called straight after construction.
		mPresenter = new CallLogPresenter(this,
				new CallsNavigator(this),
				DataManager.getInstance(),
				false);
		mPresenter.create();
		// The key is only present if onSaveInstanceState wrote it. That happens only when the
		// pager showed item 1, so otherwise the index keeps its default of 0.
		if (savedInstanceState != null && savedInstanceState.containsKey("MainActivity.ExtraCurrentFilter")) {
			mCurrentFilterIndex = savedInstanceState.getInt("MainActivity.ExtraCurrentFilter", 0);
			FileLogUtils.d(TAG, "setupUI(): restoring filter: " + mCurrentFilterIndex);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		Activity activity = getActivity();
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			// The tab index is saved only when the host is MainActivity, has a tab layout and its
			// pager is on item 1. In any other case nothing is written for this key.
			if (mainActivity.getTabLayout() != null
					&& mainActivity.getViewPager().getCurrentItem() == 1) {
				mCurrentFilterIndex = mainActivity.getTabLayout().getSelectedTabPosition();
				FileLogUtils.d(TAG, "onSaveInstanceState(): current filter index: " + mCurrentFilterIndex);
				outState.putInt("MainActivity.ExtraCurrentFilter", mCurrentFilterIndex);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void updateUi() {
		FileLogUtils.d(TAG, "updateUi()");
		// Rebuilds the tabs first, then sets up the host's title, FAB, toolbar search, bottom
		// navigation and tooltip. This runs on every onResume.
		Activity activity = getMainActivity();
		setupTabs(activity);
		if (activity instanceof BaseActivity) {
			// Always installs the calls tooltip here; onTabSelected swaps in the voicemail tooltip
			// when tab 2 is chosen.
			setupCallsToolTip();
			setToolTipLayoutVisibility(PersistenceManager.getInstance().getShouldShowToolTip());
			setLineAddedLayoutVisibility(PersistenceManager.getInstance().getShouldShowAddedLineBanner());
			activity.setTitle(R.string.calls_title);
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.showProfileImage(true);
			baseActivity.showFab(true);
			baseActivity.setFabIcon(R.drawable.ic_dialpad);
			baseActivity.setFabContentDescriptorRes(R.string.cd_dialpad);
			// FAB taps reach onClick with R.id.fab, which forwards them to the presenter.
			baseActivity.setFabClickListener(this);
			if (getToolbar() != null) {
				getToolbar().setTag(getString(R.string.calls_title));
				getToolbar().setSearchViewIconifiedByDefault(true);
				getToolbar().setSearchQueryListener(this);
				getToolbar().setSearchQueryHint(R.string.call_query_hint);
				getToolbar().showSearchView(true);
			}
			if (getShadowBackground() != null) {
				getShadowBackground().setVisibility(View.GONE);
			}
			baseActivity.showBottomNavigationView(true);
			KeyboardUtils.hideSoftKeyboard(activity);
			// The missed-call notification is cleared each time this screen's UI is set up.
			NotificationMngr.getInstance().cancelMissedCallNotification();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Needed so onCreateOptionsMenu is called and the calls menu is inflated.
		setHasOptionsMenu(true);
		updateUi();
		if (mAdapter != null) {
			FileLogUtils.d(TAG, "onResume() addListener() to FlexibleAdapter");
			// onPause removes only the swipe listener, so adding this fragment back here restores
			// swipe callbacks on return.
			mAdapter.addListener(this);
		} else {
			FileLogUtils.d(TAG, "onResume() mAdapter is NULL");
		}
		if (mPresenter != null) {
			mPresenter.resume();
		}
	}

	/**
	 * Selects the tab named by the TAB_FILTER extra of the host's intent. A missing extra (-1) or
	 * an index with no tab (getTabAt returns null) leaves the selection unchanged.
	 */
	public void tabSelection() {
		Activity activity = getMainActivity();
		if (activity != null) {
			Intent intent = activity.getIntent();
			if (intent != null) {
				int requiredTab = intent.getIntExtra(TAB_FILTER, -1);
				if (requiredTab != -1) {
					TabLayout tabLayout = ((BaseActivity) activity).getTabLayout();
					if (tabLayout != null) {
						TabLayout.Tab tab = tabLayout.getTabAt(requiredTab);
						if (tab != null) {
							tab.select();
						}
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
			// Only the swipe listener type is removed; click and long-click listeners stay
			// registered.
			mAdapter.removeListener(FlexibleAdapter.OnItemSwipeListener.class);
		}
		if (mPresenter != null) {
			mPresenter.pause();
		}
		// An INVISIBLE toolbar is the state onCreateActionMode sets, so it marks an open action
		// mode that must be ended when pausing.
		if (getToolbar() != null
				&& getToolbar().getVisibility() == View.INVISIBLE
				&& mActionModeHelper != null) {
			mActionModeHelper.destroyActionModeIfCan();
			mAdapter.stopSelectionMode();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FileLogUtils.d(TAG, "onDestroy()");
		// Selection mode is ended before the search view is closed and the presenter is destroyed.
		resetActionMode();
		if (getToolbar() != null) {
			getToolbar().closeSearchView();
		}
		if (mPresenter != null) {
			mPresenter.destroy();
		}
		if (mAdapter != null) {
			FileLogUtils.d(TAG, "onDestroy() removeListener()");
			mAdapter.removeListener(FlexibleAdapter.OnItemClickListener.class);
		}
	}

	/**
	 * A nonzero adapter mode means a selection mode is active. Both the helper's action mode and
	 * the adapter's selection are ended so the two never disagree.
	 */
	private void resetActionMode() {
		if (mAdapter != null
				&& mAdapter.getMode() != 0
				&& mActionModeHelper != null) {
			mActionModeHelper.destroyActionModeIfCan();
			mAdapter.stopSelectionMode();
		}
	}

	@Override
	public FragmentManager getViewFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public boolean onBackPressed() {
		FileLogUtils.d(TAG, "onBackPressed()");
		if (mAdapter.getMode() != 0
				&& mActionModeHelper != null) {
			mActionModeHelper.destroyActionModeIfCan();
			mAdapter.stopSelectionMode();
			return true;
		} else if (getSearchView() != null
				&& !getSearchView().isIconified()) {
			getSearchView().close();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		MenuItem item = menu.findItem(R.id.mark_as_read);
		if (mAdapter != null
				&& item != null) {
			boolean visibility = false;
			BaseListItem selectedBaseListItem;
			for (Integer selectedPosition : mAdapter.getSelectedPositions()) {
				if (mAdapter.getItem(selectedPosition) instanceof BaseListItem) {
					selectedBaseListItem = (BaseListItem) mAdapter.getItem(selectedPosition);
					if (selectedBaseListItem != null) {
						if (selectedBaseListItem.getDataType() == DataType.VOICEMAIL) {
							visibility = !selectedBaseListItem.isNew();
						}
						if (visibility) {
							break;
						}
					}
				}
			}
			item.setVisible(!visibility);
			// The select-all checkbox is checked only when every adapter item is selected, e.g. 5
			// of 5 items.
			mActionModeHelper.setmAllCheckbox(mAdapter.getItemCount() == mAdapter.getSelectedItemCount());
			return super.onPrepareActionMode(actionMode, menu);
		} else {
			return super.onPrepareActionMode(actionMode, menu);
		}
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		FileLogUtils.d(TAG, "onCreateOptionsMenu()");
		inflater.inflate(R.menu.calls, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu) {
		super.onPrepareOptionsMenu(menu);
		FileLogUtils.d(TAG, "onPrepareOptionsMenu()");
		Activity activity = getMainActivity();
		// Stays disabled until updateUnreadCount reports a count above 0 and invalidates the menu.
		MenuItem markAsReadMenuItem = menu.findItem(R.id.mark_as_read);
		if (markAsReadMenuItem != null) {
			markAsReadMenuItem.setEnabled(mUnreadCount > 0);
		}
		mDNDIconItem = menu.findItem(R.id.dnd_silent_icon);
		if (activity instanceof MainActivity
				&& mDNDIconItem != null) {
			// The DND icon mirrors the state of MainActivity's DND switch; other hosts leave it as
			// inflated.
			boolean visibility = ((MainActivity) activity).isDNDSwitchChecked();
			mDNDIconItem.setVisible(visibility);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Activity activity = getMainActivity();
		switch (item.getItemId()) {

			// Both items enter selection mode, but only when none is active. The event is reported
			// as consumed either way.
			case R.id.edit:
			case R.id.mark_as_read:
				if (activity instanceof AppCompatActivity
						&& mAdapter.getMode() == 0
						&& mActionModeHelper != null) {
					mActionModeHelper.startActionMode((AppCompatActivity) activity);
					mAdapter.startSelectionMode();
				}
				return true;
			case R.id.dnd_silent_icon:
				if (activity instanceof MainActivity) {
					((MainActivity) activity).initiateDNDStatusRequest(false, true);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (mAdapter != null
				&& mPresenter != null) {
			// The id lists are built from the current selection before the switch; action_close
			// does not use them.
			List<String> voicemailIds = new ArrayList<>();
			List<String> callLogIds = new ArrayList<>();
			List<String> meetingLogIds = new ArrayList<>();
			// Note the argument order: meeting ids first, then call ids, then voicemail ids.
			extractLogIds(meetingLogIds, callLogIds, voicemailIds);
			switch (item.getItemId()) {
				case R.id.action_delete:
					// Deletion waits for the confirmation dialog. The selected positions are
					// passed along so the adapter rows are removed only on confirm.
					showContextActionAlertDialog(R.string.call_log_dialog_delete_title,
							R.string.call_log_dialog_delete_message,
							mAdapter.getSelectedPositions(),
							callLogIds,
							meetingLogIds,
							voicemailIds);
					return true;
				case R.id.mark_as_read:
					showContextActionAlertDialog(R.string.call_log_dialog_mark_read_title,
							R.string.call_log_dialog_mark_read_message,
							mAdapter.getSelectedPositions(),
							callLogIds,
							meetingLogIds,
							voicemailIds);
					return true;
				case R.id.action_close:
					mActionModeHelper.destroyActionModeIfCan();
					mAdapter.stopSelectionMode();
					return true;
				default:
					return super.onActionItemClicked(mode, item);
			}
		} else {
			return super.onActionItemClicked(mode, item);
		}
	}

	/**
	 * Expands each selected row into ids. Call and meeting rows add all their grouped ids; a
	 * voicemail adds its single data id. Other types and null items are skipped. Example: a call
	 * row grouping 11 and 12 plus voicemail 7 gives callLogIds ["11","12"] and voicemailIds ["7"].
	 */
	private void extractLogIds(List<String> meetingLogIds, List<String> callLogIds, List<String> voicemailIds) {
		BaseListItem selectedBaseListItem;
		for (Integer selectedPosition : mAdapter.getSelectedPositions()) {
			selectedBaseListItem = (BaseListItem) mAdapter.getItem(selectedPosition);
			if (selectedBaseListItem == null) {
				continue;
			}
			DataType dataType = selectedBaseListItem.getDataType();
			if (dataType == DataType.CALL_LOG) {
				for (Long aLong : selectedBaseListItem.getGroupedCallLogIds()) {
					callLogIds.add(String.valueOf(aLong));
				}
			} else if (dataType == DataType.MEETING_LOG) {
				for (Long aLong : selectedBaseListItem.getGroupedCallLogIds()) {
					meetingLogIds.add(String.valueOf(aLong));
				}
			} else if (dataType == DataType.VOICEMAIL) {
				voicemailIds.add(String.valueOf(selectedBaseListItem.getDataId()));
			}
		}
	}

	@Override
	public boolean onItemClick(View view, int position) {
		FileLogUtils.d(TAG, "onItemClick(): position: " + position);
		if (mAdapter.getMode() != 0
				&& mActionModeHelper != null) {
			return mActionModeHelper.onClick(position);
		}
		BaseListItem baseListItem = (BaseListItem) mAdapter.getItem(position);
		if (baseListItem != null
				&& mPresenter != null) {
			int dbPosition = baseListItem.getDbPosition();
			if (baseListItem.getDataType().equals(DataType.CALL_LOG)
					&& baseListItem.isNew()) {
				// Only the row's unread ids are sent, not all of its grouped ids.
				List<String> callLogIds = new ArrayList<>(baseListItem.getUnreadDataIds().size());
				for (Long aLong : baseListItem.getUnreadDataIds()) {
					callLogIds.add(String.valueOf(aLong));
				}
				mPresenter.onContextMenuMarkAsRead(callLogIds, null, null);
			} else if (baseListItem.getDataType().equals(DataType.MEETING_LOG)
					&& baseListItem.isNew()) {
				List<String> meetingLogIds = new ArrayList<>(baseListItem.getUnreadDataIds().size());
				for (Long aLong : baseListItem.getUnreadDataIds()) {
					meetingLogIds.add(String.valueOf(aLong));
				}
				mPresenter.onContextMenuMarkAsRead(null, meetingLogIds, null);
			}
			if (baseListItem.getDataType() == DataType.VOICEMAIL) {
				mPresenter.onDetailsClicked(dbPosition, baseListItem, baseListItem.getDate(), baseListItem.getEndDate());
			} else {
				mAdapter.setCurrentlyExpandedItem(mAdapter.getItem(position));
			}
			// The unread marker is hidden on the row right away, without waiting for the presenter
			// to reload data.
			baseListItem.setUnreadIconVisibility(View.INVISIBLE);
		}
		return false;
	}

	@Override
	public void onItemLongClick(int position) {
		FileLogUtils.d(TAG, "onItemLongClick(): position: " + position);
		if (getActivity() instanceof AppCompatActivity) {
			mActionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
			mAdapter.startSelectionMode();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fab:
			case R.id.fab_speeddial_view:
				mPresenter.onFabClicked();
				break;
			case R.id.checkBox:
				if (v instanceof CheckedTextView) {
					CheckedTextView checkedView = (CheckedTextView) v;
					if (checkedView.isChecked()) {
						mAdapter.clearSelection();
						mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
						checkedView.setChecked(false);
					} else {
						mAdapter.selectAll();
						mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
						checkedView.setChecked(true);
					}
				}
				break;
			default:
				super.onClick(v);
		}
	}

	@Override
	public void onClick(View view, int position, Long id) {
		FileLogUtils.d(TAG, "onClick(): position : " + position + ", dataId: " + id);
		if (mPresenter == null
				|| !(mAdapter.getItem(position) instanceof BaseListItem)) {
			return;
		}
		BaseListItem baseListItem = (BaseListItem) mAdapter.getItem(position);
		if (baseListItem == null) {
			return;
		}
		int dbPosition = baseListItem.getDbPosition();
		switch (view.getId()) {
			case R.id.action1:
				mPresenter.onMessageClicked(dbPosition, baseListItem);
				break;
			case R.id.action2:
				mPresenter.onCallClicked(dbPosition, baseListItem);
				break;
			case R.id.action3:
				mPresenter.onDetailsClicked(dbPosition, baseListItem, baseListItem.getDate(), baseListItem.getEndDate());
				break;
			case R.id.leftView:
				mPresenter.onCallClicked(dbPosition, baseListItem);
				break;
			case R.id.rightView:
				mPresenter.onMessageClicked(dbPosition, baseListItem);
				break;
		}
		Utils.preventDoubleClick(view);
	}

	@Override
	public void initializeControls() {
		FileLogUtils.d(TAG, "initializeControls()");
		Activity activity = getMainActivity();
		// With no recycler view, the host is cast to MainActivity and asked to recreate this
		// fragment, and setup stops here.
		if (getRecyclerView() == null
				&& activity != null) {
			FileLogUtils.d(TAG, "initializeControls() getRecyclerView() is Null reCreateCallsFragment");
			((MainActivity) activity).reCreateCallsFragment();
			return;
		}
		if (activity != null) {
			// The adapter starts with no items; rows arrive later through setData.
			mAdapter = new CallsAdapter(activity, null, this);
		}
		if (mAdapter != null) {
			mAdapter.setAnimationOnForwardScrolling(false)
					.setAnimationOnReverseScrolling(false)
					.setAnimationDuration(300L)
					.setAnimationInterpolator(new DecelerateInterpolator());
			// Scrolling to the end shows a ProgressItem footer and calls onLoadMore.
			mAdapter.setEndlessScrollListener(this, new ProgressItem());
			// 2 = multi-selection mode
			initializeActionModeHelper(mAdapter, R.menu.calls_context, 2, this);
			setRecyclerViewAdapter(mAdapter);
			setRecyclerViewLayoutManager(new CustomLinearLayoutManager(activity));
			mAdapter.setSwipeEnabled(true);
			// The list stays hidden until setData shows it without animation.
			setRecyclerViewShown(false);
			enableSwipeToRefresh(true);
			getSwipeRefreshLayout().setOnRefreshListener(this);
			setSpinnerShown(false);
		} else {
			FileLogUtils.d(TAG, "initializeControls() : mAdapter is Null");
		}
	}

	@Override
	public void showToastMessage(String message) {
		Activity activity = getMainActivity();
		if (activity != null) {
			// runOnUiThread lets the presenter call this from a background thread; nothing is
			// shown when no activity is attached.
			activity.runOnUiThread(() -> CustomToast.getInstance().makeToast(activity, message, Toast.LENGTH_SHORT).show());
		}
	}

	@Override
	public void onRefresh() {
		FileLogUtils.d(TAG, "onRefresh()");
		// While a search filter is active, the refresh spinner is stopped at once and no reload is
		// requested from the presenter.
		if (mAdapter.hasFilter()) {
			onRefreshFinished();
		} else if (mPresenter != null) {
			mPresenter.onRefresh();
		}
	}

	@Override
	public void onRefreshFinished() {
		FileLogUtils.d(TAG, "onRefreshFinished()");
		Activity activity = getMainActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				if (getSwipeRefreshLayout() != null) {
					getSwipeRefreshLayout().setRefreshing(false);
				}
			});
		}
	}

	/**
	 * Runs on every tab change. It ends selection mode, makes sure a presenter exists and is bound
	 * to this view, and sets the empty text and tooltip for the tab. It then maps the tab to a
	 * presenter filter and applies it.
	 */
	public void onTabSelected(TabLayout.Tab tab) {
		FileLogUtils.d(TAG, "onTabSelected(): position: " + tab.getPosition());
		if (getActivity() == null) {
			FileLogUtils.d(TAG, "onTabSelected(): getActivity() is NULL");
		}
		if (getToolbar() != null) {
			getToolbar().setSearchQueryListener(this);
		}
		resetActionMode();
		FileLogUtils.d(TAG, "onTabSelected(): Presenter object: " + mPresenter);
		if (mPresenter == null) {
			mPresenter = new CallLogPresenter(this,
					new CallsNavigator(this),
					DataManager.getInstance(),
					false);
			// When the presenter is recreated here, create() runs only if the adapter is also
			// null.
			if (mAdapter == null) {
				FileLogUtils.d(TAG, "mAdapter is NULL call presenter.create()");
				mPresenter.create();
			}
		}
		mTabPosition = tab.getPosition();
		int emptyTitle;
		// Position 0 picks recent calls, 1 picks missed, and any other index picks voicemails.
		// Example: tab 1 fills call_log_empty with the missed_calls string.
		switch (mTabPosition) {
			case 0:
				emptyTitle = R.string.recent_calls;
				break;
			case 1:
				emptyTitle = R.string.missed_calls;
				break;
			default:
				emptyTitle = R.string.recent_voicemails;
				break;
		}
		Context context = getContext();
		if (context != null) {
			setEmptyText(context.getString(R.string.call_log_empty, context.getString(emptyTitle)));
			setEmptyTextViewVisibilityGone();
		}
		if (mPresenter.getView() == null) {
			FileLogUtils.d(TAG, "onTabSelected(): mPresenter.getView() is NULL setView");
			mPresenter.setView(this);
		}
		CallLogContract.CallsFilter currentFilter;
		switch (mTabPosition) {
			case 0:
				setupCallsToolTip();
				currentFilter = CallLogContract.CallsFilter.RECENT;
				break;
			case 1:
				setupCallsToolTip();
				currentFilter = CallLogContract.CallsFilter.MISSED;
				break;
			default:
				setupVoicemailToolTip();
				currentFilter = CallLogContract.CallsFilter.VOICEMAIL;
				break;
		}
		// The method returns early only when a query is set and the tab's filter equals the
		// presenter's current one, so the search results stay. Otherwise the search is cleared and
		// the filter is applied.
		boolean isSearchQuerySet = !TextUtils.isEmpty(mPresenter.getSearchFilter());
		boolean isSameFilter = currentFilter.equals(mPresenter.getCurrentFilter());
		boolean shouldResetSearch = isSearchQuerySet && isSameFilter;
		FileLogUtils.d(TAG, "onTabSelected(): calling mPresenter.applyCallFilter(" + currentFilter +
				", false) isSearchQuerySet " + isSearchQuerySet + " isSameFilter " + isSameFilter + " shouldResetsearch " + shouldResetSearch);
		if (shouldResetSearch) {
			return;
		} else {
			resetSearchFilter();
		}
		final Handler handler = new Handler();
		final CallLogContract.CallsFilter finalCurrentFilter = currentFilter;
		// The filter is applied through a Handler, 100 ms later if a query had been set and
		// immediately otherwise. The final copy above lets the lambda capture the filter.
		handler.postDelayed(() -> mPresenter.applyCallFilter(finalCurrentFilter, false), isSearchQuerySet ? 100 : 0);
	}

	/**
	 * The calls tooltip's action button opens the help screen with the calls help resource.
	 */
	private void setupCallsToolTip() {
		setToolTipText(R.string.tooltip_calls_tab);
		setToolTipIcon(R.drawable.ic_group_add_black_24dp);
		setToolTipActionButtonText(R.string.action_help);
		setToolTipActionButtonVisibility(true);
		setTooltipActionButtonListener(() -> {
			if (getMainActivity() != null) {
				getMainActivity().startActivity(HelpActivity.getIntent(getMainActivity(), R.string.help_url_calls));
			}
		});
	}

	/**
	 * The voicemail tooltip's action button opens voicemail settings.
	 */
	private void setupVoicemailToolTip() {
		setToolTipText(R.string.tooltip_voicemail_tab);
		setToolTipIcon(R.drawable.ic_voicemail_black_24dp);
		setToolTipActionButtonText(R.string.action_voicemail_settings);
		setToolTipActionButtonVisibility(true);
		setTooltipActionButtonListener(() -> {
			if (getMainActivity() != null) {
				getMainActivity().startActivity(SettingsActivity.getVoiceMailSettingsIntent(getMainActivity()));
			}
		});
	}

	public void onTabUnselected(TabLayout.Tab tab) {
		FileLogUtils.d(TAG, "onTabUnselected(): position: " + tab.getPosition());
		// The query listener is removed before the search view is cleared, so the clear cannot
		// reach this fragment's onQueryTextChange.
		if (getToolbar() != null) {
			getToolbar().setSearchQueryListener(null);
			getToolbar().getSearchView().clear();
		}
		if (mAdapter.getMode() != 0
				&& mActionModeHelper != null) {
			mActionModeHelper.destroyActionModeIfCan();
			mAdapter.stopSelectionMode();
		}
	}

	public void onTabReselected(TabLayout.Tab tab) {
		FileLogUtils.d(TAG, "onTabReselected(): position: " + tab.getPosition());
	}

	@Override
	public boolean onQueryTextSubmit(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		FileLogUtils.d(TAG, "onQueryTextChange(): Filter text: " + newText);
		if (mAdapter != null
				&& mPresenter != null) {
			mPresenter.setSearchFilter(newText);
			mAdapter.setFilter(newText);
			mAdapter.filterItems();
		}
		com.norlerel.ucc.core.widget.SearchView searchView = getSearchView();
		if (TextUtils.isEmpty(newText)
				&& searchView != null) {
			searchView.abandonFocus();
		}
		return true;
	}

	@Override
	public void onItemSwipe(int position, int retDir) {
		FileLogUtils.d(TAG, "onItemSwipe(): position: " + position + ", direction:" + (retDir == 4 ? "LEFT" : "RIGHT"));
		BaseListItem listItem = (BaseListItem) mAdapter.getItem(position);
		if (mPresenter != null && listItem != null) {
			List<String> voicemailIds = new ArrayList<>();
			List<String> meetingLogIds = new ArrayList<>();
			List<String> callLogIds = new ArrayList<>();
			int dbPosition = listItem.getDbPosition();

			if (retDir == ItemTouchHelper.LEFT) {
				DataType dataType = listItem.getDataType();
				if (dataType == DataType.CALL_LOG) {
					for (Long aLong : listItem.getGroupedCallLogIds()) {
						callLogIds.add(String.valueOf(aLong));
					}
				} else if (dataType == DataType.MEETING_LOG) {
					for (Long aLong : listItem.getGroupedCallLogIds()) {
						meetingLogIds.add(String.valueOf(aLong));
					}
				} else if (dataType == DataType.VOICEMAIL) {
					voicemailIds.add(String.valueOf(listItem.getDataId()));
				}
				// A one-element position list makes a confirmed delete remove just the swiped row.
				List<Integer> selectedPositions = new ArrayList<>();
				selectedPositions.add(position);
				showContextActionAlertDialog(R.string.call_log_dialog_delete_title,
						R.string.call_log_dialog_delete_message,
						selectedPositions,
						callLogIds,
						meetingLogIds,
						voicemailIds);
				// The left-swipe action on the item runs as soon as the dialog is shown, before
				// the user confirms.
				listItem.swipeItemLeft();
			} else if (retDir == ItemTouchHelper.RIGHT) {
				mPresenter.onMessageClicked(dbPosition, listItem);
				listItem.swipeItemRight();
			}
			mAdapter.resetSwipeLayout(position);
		} else {
			mAdapter.resetSwipeLayout(position);
		}
	}

	@Override
	public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		FileLogUtils.d(TAG, "onActionStateChanged(): " + actionState);
		if (viewHolder != null) {
			((BaseItemViewHolder) viewHolder).activateIdleSwipeAction();
		}
		getSwipeRefreshLayout().setEnabled(actionState == ItemTouchHelper.ACTION_STATE_IDLE);
	}

	/**
	 * Rebuilds all three tabs and marks as selected the one whose index equals
	 * mCurrentFilterIndex, e.g. mTabPosition 1 selects the missed tab.
	 */
	private void setupTabs(Activity activity) {
		FileLogUtils.d(TAG, "setupTabs(): current filter: " + mCurrentFilterIndex);
		if (activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.clearTabs();
			// A tab position chosen in this fragment overrides the restored index. It stays -1
			// until a tab has been selected, so the restored index is kept until then.
			if (mTabPosition >= 0) {
				mCurrentFilterIndex = mTabPosition;
			}
			baseActivity.addTab(R.string.call_log_tab_recent, 0, 0, (mCurrentFilterIndex == 0));
			baseActivity.addTab(R.string.call_log_tab_missed, 0, 0, (mCurrentFilterIndex == 1));
			baseActivity.addTab(R.string.call_log_tab_voicemail, 0, 0, (mCurrentFilterIndex == 2));
		}
	}

	@Override
	public void setData(@Nullable List<BaseLogModel> contacts) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				FileLogUtils.d(TAG, "setData(): count: " + (contacts != null ? contacts.size() : 0));
				if (mAdapter != null) {
					setToolTipLayoutVisibility(shouldShowToolTip());
					mAdapter.setData(contacts);
					FileLogUtils.d(TAG, "setData(): setRecyclerViewShownNoAnimation(true)");
					setRecyclerViewShownNoAnimation(true);
				} else {
					FileLogUtils.d(TAG, "setData(): mAdapter : mAdapter is NULL");
				}
				FileLogUtils.d(TAG, "setData(): setProgressContainerVisibility(false)");
				setProgressContainerVisibility(false);
			});
		} else {
			FileLogUtils.d(TAG, "setData(): count: " + (contacts != null ? contacts.size() : 0) + ", mActivity is NULL");
		}
	}

	/**
	 * The tooltip is off whenever the persisted flag is off. On the voicemail tab it also needs a
	 * non-empty list from Utils.getDIDAndCwlList, a stored profile and a non-empty voicemail
	 * number for that profile's email. The other tabs use the flag alone.
	 */
	private boolean shouldShowToolTip() {
		if (!PersistenceManager.getInstance().getShouldShowToolTip()) {
			return false;
		}
		if (mTabPosition == 2) {
			if (Utils.getDIDAndCwlList(getContext()).isEmpty()) {
				return false;
			}
			UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
			if (userProfile == null) {
				return false;
			}
			return !TextUtils.isEmpty(CDBUserProfileDataInteractor.getInstance(UCCMainApp.getInstance())
					.getVoicemailNumberFromCDBUserProfileDataTable(userProfile.getmEmail()));
		}
		return true;
	}

	@Override
	public void onActionCompleted(boolean needToRefresh) {
		FileLogUtils.d(TAG, "onActionCompleted(): refresh: " + needToRefresh);
		if (mActionModeHelper != null
				&& mActionModeHelper.getActionMode() != null) {
			mActionModeHelper.getActionMode().finish();
			mAdapter.stopSelectionMode();
		}
	}

	@Override
	public void updateUnreadCount(int unreadCount) {
		mUnreadCount = unreadCount;
		Activity activity = getMainActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public void updateVoicemailUnreadCount(int unreadCount) {

	}

	@Override
	public void notifyUnreadCountChanged() {

	}

	public void applySearchFilter(String newText) {
		FileLogUtils.d(TAG, "applySearchFilter(): newText: " + newText);
		if (getToolbar() != null
				&& getToolbar().getSearchView() != null) {
			getToolbar().getSearchView().setQuery(newText, false);
		}
	}

	/**
	 * Empties, closes and iconifies the toolbar search view. If the presenter still holds a query,
	 * onQueryTextChange("") is called directly to clear both the presenter and the adapter filter.
	 */
	public void resetSearchFilter() {
		FileLogUtils.d(TAG, "resetSearchFilter()");
		if (getToolbar() != null
				&& getToolbar().getSearchView() != null) {
			getToolbar().getSearchView().setQuery("", false);
			getToolbar().getSearchView().close();
			getToolbar().getSearchView().setIconifiedByDefault(true);
		}
		if (!TextUtils.isEmpty(mPresenter.getSearchFilter())) {
			onQueryTextChange("");
		}
	}

	/**
	 * No dialog is shown with no activity or when all three lists are empty. Example: 2 call ids
	 * and 1 voicemail id give a total of 3, so a delete dialog appears. Cancel does nothing, and
	 * the selection stays.
	 */
	private void showContextActionAlertDialog(@StringRes int titleRes,
											  @StringRes int messageRes,
											  List<Integer> selectedPositions,
											  List<String> callLogIds,
											  List<String> meetingLogIds,
											  List<String> voicemailIds) {
		int callLogCount = (callLogIds != null ? callLogIds.size() : 0);
		int meetingLogCount = (meetingLogIds != null ? meetingLogIds.size() : 0);
		int voicemailCount = (voicemailIds != null ? voicemailIds.size() : 0);
		int totalLogCount = (callLogCount + meetingLogCount + voicemailCount);
		Activity activity = getMainActivity();
		if (activity != null
				&& totalLogCount > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
			builder.setTitle(titleRes);
			setConfirmationDialogMessage(titleRes, messageRes, callLogCount, meetingLogCount, voicemailCount, builder);
			// The positive button reads Delete for the delete title and OK otherwise.
			builder.setPositiveButton((titleRes == R.string.call_log_dialog_delete_title) ? R.string.delete : R.string.ok, (dialog, which) -> {
				if (mPresenter != null) {
					if (titleRes == R.string.call_log_dialog_delete_title) {
						FileLogUtils.d(TAG, "Delete Log request");
						// On confirm, the adapter rows are removed before the presenter deletes
						// the stored logs, and then selection mode is ended.
						mAdapter.setPermanentDelete(true).removeItems(selectedPositions);
						mPresenter.onContextMenuDelete(callLogIds, meetingLogIds, voicemailIds);
						mActionModeHelper.destroyActionModeIfCan();
						mAdapter.stopSelectionMode();
					} else if (titleRes == R.string.call_log_dialog_mark_read_title) {
						mPresenter.onContextMenuMarkAsRead(callLogIds, meetingLogIds, voicemailIds);
						mActionModeHelper.destroyActionModeIfCan();
						mAdapter.stopSelectionMode();
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	}

	/**
	 * Call and meeting logs are counted together. A delete message ends that part with a newline
	 * and appends the voicemail text. For mark-read, voicemail text is added only if there is no
	 * call text: 3 calls and 2 voicemails show only the calls text. A missing plural resource
	 * falls back to messageRes.
	 */
	private void setConfirmationDialogMessage(@StringRes int titleRes,
											  @StringRes int messageRes,
											  int callLogCount,
											  int meetingLogCount,
											  int voicemailCount,
											  AlertDialog.Builder builder) {
		try {
			String message = "";
			int count = (callLogCount + meetingLogCount);
			if (count > 0) {
				if (titleRes == R.string.call_log_dialog_delete_title) {
					message = (getResources().getQuantityString(R.plurals.call_logs_delete, count, count) + "\n");
				} else {
					message = (getResources().getQuantityString(R.plurals.call_logs_read, count, count));
				}
			}
			if (voicemailCount > 0) {
				if (titleRes == R.string.call_log_dialog_delete_title) {
					message += (getResources().getQuantityString(R.plurals.call_logs_voice_mail_delete, voicemailCount, voicemailCount));
				} else {
					if (TextUtils.isEmpty(message)) {
						message += (getResources().getQuantityString(R.plurals.voicemail_logs_read, voicemailCount, voicemailCount));
					}
				}
			}
			builder.setMessage(message);
		} catch (Resources.NotFoundException e) {
			builder.setMessage(messageRes);
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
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
		if (mActionModeHelper != null) {
			mActionModeHelper.destroyActionModeIfCan();
		}
		if (mAdapter != null) {
			mAdapter.stopSelectionMode();
		}
	}

	@Override
	public void onLoadMore(int lastPosition, int currentPage) {
		mPresenter.onLoadMore(lastPosition, currentPage);
	}

	@Override
	public void noMoreLoad(int newItemsSize) {
		// Do nothing
	}

	@Override
	public void onLoadMoreComplete(@Nullable List<BaseLogModel> result) {
		FileLogUtils.d(TAG, "onLoadMoreComplete()" + (result == null ? ": data=null" : ""));
		// The result, even null, is handed to the adapter's endless-scroll handling.
		mAdapter.onLoadMore(result);
	}

	@Override
	public LogDataSource.BulkDeleteCallback getBulkDeleteCallBack() {
		return mBulkDeleteCallBack;
	}

	/**
	 * Has effect only after onPrepareOptionsMenu has cached the DND item.
	 */
	public void setDNDIconVisibility(boolean isVisible) {
		if (mDNDIconItem != null) {
			mDNDIconItem.setVisible(isVisible);
		}
	}

	@Override
	public void onSelectionChanged(List<Integer> selectedPositions) {
		if (mActionModeHelper != null) {
			mActionModeHelper.invalidateMenuOptions();
		}
	}

	@Override
	public void updateContextMenu(boolean showDeMoveOption, boolean showReAssignOption, boolean showMoveToOption) {
	}

	/**
	 * Returns the plain attached activity with no type check; callers test its type with
	 * instanceof or cast it themselves.
	 */
	private Activity getMainActivity() {
		return getActivity();
	}

	public Activity getCurrentAttachedActivity() {
		return getActivity();
	}

}
