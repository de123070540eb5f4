package com.norlerel.edison.messages.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

/**
 * Implements third-party share conversation list. It extends @ConversationListFragment class.
 */
public class ExtendedConversationListFragment extends ConversationListFragment {
    public static final String TAG = "ExtendedConversationListFragment";

    /**
     * Creates new instance of {@link ExtendedConversationListFragment}
     *
     * @return new instance.
     */
    public static ExtendedConversationListFragment newInstance() {
        Bundle args = new Bundle();
        ExtendedConversationListFragment fragment = new ExtendedConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Do not inflate menu icons
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Prevent inflating menu icons
        menu.clear();
    }

    @Override
    public void onClick(View view, int position, Long itemId) {
        FileLogUtils.d(TAG, "onClick(): position: " + position + ", dataId: " + itemId);

        // Only BaseListItem rows are handled here. Other rows, or a missing presenter, end the
        // click without calling the default handling.
        if (mPresenter == null || !(mAdapter.getItem(position) instanceof BaseListItem)) {
            return;
        }

        // Get the selected item
        BaseListItem item = (BaseListItem) mAdapter.getItem(position);
        if (item == null) {
            // The item cannot be found
            return;
        } else if (getActivity() == null) {
            // Without an activity there is no launch intent to inspect, so the default click
            // handling runs.
            super.onClick(view, position, itemId);
            return;
        }

        // Check if one of the item actions was clicked
        final int viewId = view.getId();
        // Only the action1 and action3 views switch to sharing; other views in the row go to the
        // default handler.
        if (viewId == R.id.action1 || viewId == R.id.action3) {
            Intent intent = getActivity().getIntent();
            // Share mode means the launch intent's action is SEND or SEND_MULTIPLE. Any other
            // action, or none, uses the default handling.
            if (intent != null && intent.getAction() != null &&
                    (intent.getAction().equals(Intent.ACTION_SEND) ||
                            intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE))) {
                // Share operation
                if (item.isActive()) {
                    mPresenter.onConversationClicked(position, getActivity().getIntent());
                } else {//we are trying to click a inactive conversations
                    CustomToast.getInstance().makeToast(getActivity(), getString(R.string.inactive_conversation), Toast.LENGTH_SHORT).show();
                }
                // In share mode the default handler is skipped, even when the conversation is
                // inactive.
                return;
            }
        }

        super.onClick(view, position, itemId);
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = getActivity();
        switch (view.getId()) {
            case R.id.back_button:
                if(activity != null){
                    // Starts MainActivity first when it is not in the stack, so going back lands
                    // on it.
                    if(!Utils.isMainActivityInStack(activity)) {
                        startActivity(MainActivity.getIntent(activity));
                    }
                    activity.onBackPressed();
                }
                return;
            case R.id.fab_speeddial_view:
            case R.id.fab:
                // In share mode a FAB click goes to the presenter with the launch intent.
                // Otherwise it falls through to super.onClick.
                Intent intent = activity.getIntent();
                if (intent != null && intent.getAction() != null &&
                        (intent.getAction().equals(Intent.ACTION_SEND) ||
                                intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE))) {
                    mPresenter.onFabClicked(getActivity().getIntent());
                    return;
                }
                break;
            default:
                break;
        }

        super.onClick(view);
    }

    /**
     * Long-press is ignored, and the base handling is not called.
     */
    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void initializeControls() {

        // The base setup runs first; the settings below override it for this list.
        super.initializeControls();

        FileLogUtils.d(TAG, "initializeControls()");

        // Disable swipe to refresh in Forward Conversation list
        this.enableSwipeToRefresh(false);
        // The listener is also cleared, so a pull gesture that still reaches the layout starts no
        // refresh.
        getSwipeRefreshLayout().setOnRefreshListener(null);
        // Disable swipe search in Forward Conversation list
        mAdapter.setSwipeEnabled(false);

        // Select all conversations tab by default
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            TabLayout tabLayout = baseActivity.getTabLayout();
            if (tabLayout != null) {
                onTabSelected(tabLayout.getTabAt(0));
            }
        }
    }

    @Override
    protected void updateUi() {
        super.updateUi();
        if (getActivity() != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            // The toolbar back button is routed to this fragment and handled by the back_button
            // case in onClick(View).
            activity.showToolbarBackButton(true);
            activity.setToolbarBackClickListener(this);
            activity.setSearchViewIconifiedByDefault(false);
            activity.showSearchView(true);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        FileLogUtils.d(TAG, "onItemClick(): position: " + position);

        if (!(mAdapter.getItem(position) instanceof BaseListItem)) {
            return false;
        }

        BaseListItem item = (BaseListItem) mAdapter.getItem(position);
        if (item == null) {
            // The item cannot be found
            return false;
        }

        // Hide the item read/unread icon
        item.setUnreadIconVisibility(View.INVISIBLE);

        if (getActivity() == null) {
            return false;
        }

        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getAction() != null &&
                (intent.getAction().equals(Intent.ACTION_SEND) ||
                        intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE))) {
            // Share operation
            if (item.isActive()) { //handle inactive conversations on click
                if (mAdapter.hasSearchText()) {
                    // If a search string is available proceed as follows:
                    // - Get the conversation ID of the selected item
                    // - Send 'itemId' to forward operation instead of the selected item's position
                    // This is done to avoid forwarding any wrong item if user selects one of the filtered conversations
                    mPresenter.onConversationClicked(item.getDataId().longValue(), getActivity().getIntent());
                }
                else {
                    // If a search string is not available proceed with the original approach
                    mPresenter.onConversationClicked(position, getActivity().getIntent());
                }
            } else {
                CustomToast.getInstance().makeToast(getActivity(), getString(R.string.inactive_conversation), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Proceed normally
            return super.onItemClick(view, position);
        }
        // Share-mode clicks return false even when they were handled.
        return false;
    }
}
