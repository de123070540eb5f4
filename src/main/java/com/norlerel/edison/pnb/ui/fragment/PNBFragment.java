/*
 * Lists blocked numbers and lets the user unblock one by swiping it left, open one by tapping it,
 * or block a number or view blocked content from the options menu. The fragment implements
 * PNBContract.View: setupUI builds a PNBPresenter with this fragment, and the lifecycle callbacks
 * forward resume, pause and destroy to it. initializeControls, setData and the wait-dialog methods
 * are the view side that the presenter is given. Each non-null setData call replaces the list
 * adapter with a new PNBBlockListAdapter, which holds the rows that swipe and click handlers read.
 * PNBFragment_ViewBinding fills the two bound view fields from fragment_pnb.
 */
package com.norlerel.edison.pnb.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.pnb.navigator.PNBNavigator;
import com.norlerel.edison.pnb.presenter.PNBContract;
import com.norlerel.edison.pnb.presenter.PNBPresenter;
import com.norlerel.edison.pnb.ui.adapter.PNBBlockListAdapter;
import com.norlerel.edison.pnb.ui.model.PNBBlockListItem;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class PNBFragment extends BaseFragment implements View.OnClickListener, PNBContract.View, FlexibleAdapter.OnItemSwipeListener, FlexibleAdapter.OnItemClickListener {

    public static final String TAG = "PNBFragment";

    /**
     * Created on the first showDialogWait call and reused afterwards, so only one wait dialog
     * exists per fragment.
     */
    private ProgressDialog mDialogWait;

    /**
     * Bound fields are package-visible because PNBFragment_ViewBinding assigns them directly.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_blocked_numbers_content)
    TextView noBlockedNumbersContent;

    private PNBPresenter mPresenter;
    private PNBBlockListAdapter mAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment with an empty arguments bundle.
     *
     * @return A new instance of fragment PNBFragment.
     */
    public static PNBFragment newInstance() {

        // The arguments bundle is empty; no values are read from it in this class.
        Bundle args = new Bundle();
        PNBFragment fragment = new PNBFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pnb;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");
        // The presenter receives this fragment as its view and a navigator built on this fragment.
        this.mPresenter = new PNBPresenter(this, new PNBNavigator(this));
        this.mPresenter.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is null until setupUI runs, so each lifecycle forward checks it first.
        if (this.mPresenter != null) {
            this.mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mPresenter != null) {
            this.mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mPresenter != null) {
            this.mPresenter.destroy();
        }
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        if (getActivity() != null) {

            getActivity().setTitle(getString(R.string.blocked_numbers));
            ((BaseActivity) getActivity()).showProfileImage(false);

            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).setToolbarBackClickListener(this);

            if(getToolbar() != null) {

                getToolbar().setSearchViewIconifiedByDefault(false);
                getToolbar().showSearchView(false);
            }

            // The options menu is only enabled when an activity is attached.
            setHasOptionsMenu(true);
        }
    }

    /**
     * Public entry point for asking the presenter to reload the list; it does nothing before
     * setupUI.
     */
    public void loadPNBList() {
        if (this.mPresenter != null) {
            this.mPresenter.loadPNBList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FileLogUtils.d(TAG, "onCreateOptionsMenu()");
        inflater.inflate(R.menu.pnb, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FileLogUtils.d(TAG, "onOptionsItemSelected()");

        // Both menu cases, and any other id, still return the parent's result, so this method
        // never reports the click as consumed by itself.
        switch (item.getItemId()) {

            case R.id.item_block_number:

                if (this.mPresenter != null) {
                    this.mPresenter.onItemBlockNumberClicked();
                }
                break;

            case R.id.item_view_blocked_content:

                if (this.mPresenter != null) {
                    this.mPresenter.viewBlockedContentClicked();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back_button:

                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;

            default:
                // Do nothing
                break;
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {

        // Only PNBBlockListItem rows are handled, and only with both adapter and presenter
        // present. The caller number is passed on rather than the row.
        if (this.mAdapter != null && this.mAdapter.getItem(position) instanceof PNBBlockListItem && this.mPresenter != null) {

            PNBBlockListItem pnbBlockListItem = (PNBBlockListItem) this.mAdapter.getItem(position);
            if (pnbBlockListItem != null) {
                this.mPresenter.onBlockedContactClicked(pnbBlockListItem.getCallerNumber());
            }
        }
        // In FlexibleAdapter, returning false means the tapped row is not activated or selected.
        return false;
    }

    @Override
    public void showToastMessage(String message) {

    }

    @Override
    public void showDialogWait(String message) {
        if (getActivity() != null) {
            // Posting to the UI thread lets the presenter call this from any thread. If the
            // fragment is detached, the request is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Back can cancel the dialog, but a touch outside it cannot.
                    if (mDialogWait == null) {
                        mDialogWait = new ProgressDialog(getActivity());
                        mDialogWait.setCancelable(true);
                        mDialogWait.setCanceledOnTouchOutside(false);
                    }
                    // The message is updated even when the dialog is already showing; show() is
                    // only called if it is not.
                    mDialogWait.setMessage(message);
                    if (!mDialogWait.isShowing()) {
                        mDialogWait.show();
                    }
                }
            });
        }
    }

    @Override
    public void dismissDialogWait() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a showing dialog is dismissed; the instance is kept for the next
                    // showDialogWait.
                    if (mDialogWait != null && mDialogWait.isShowing()) {
                        mDialogWait.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void setData(List<PNBBlockListModel.UserPreference> userPreferences) {
        FileLogUtils.d(TAG, "setData(), userPreferences is " + userPreferences);
        if (userPreferences != null) {

            // An empty list shows the no-blocked-numbers text, but the adapter is still rebuilt so
            // any old rows disappear.
            if(userPreferences.size()==0){
                noBlockedNumbersContent.setVisibility(View.VISIBLE);
            } else {
                noBlockedNumbersContent.setVisibility(View.GONE);
            }

            // A fresh adapter and layout manager are installed on each non-null call. The adapter
            // starts with null items and receives the list through setData.
            this.mAdapter = new PNBBlockListAdapter(null, this);
            this.mRecyclerView.setAdapter(this.mAdapter);
            this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            this.mAdapter.setData(userPreferences);

            // setSwipeEnabled returns the adapter, so the chain restricts swiping to the left
            // direction only.
            this.mAdapter.setSwipeEnabled(true).getItemTouchHelperCallback().setSwipeFlags(ItemTouchHelper.LEFT);

        } else {

            // For a null list, any existing adapter is emptied rather than replaced, and the empty
            // text is shown.
            if (this.mAdapter != null) {
                this.mAdapter.setData(null);
            }
            noBlockedNumbersContent.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onItemSwipe(int position, int direction) {
        // Any direction other than LEFT is logged as RIGHT.
        FileLogUtils.d(TAG, "onItemSwipe(): position: " + position + ", direction:" + ((direction == ItemTouchHelper.LEFT) ? "LEFT" : "RIGHT"));
        if (this.mAdapter != null) {

            // Only a left swipe on a PNBBlockListItem triggers an unblock, keyed by the row's
            // user-preference id rather than its position.
            if (direction == ItemTouchHelper.LEFT && this.mAdapter.getItem(position) instanceof PNBBlockListItem && this.mPresenter != null) {

                PNBBlockListItem pnbBlockListItem = (PNBBlockListItem) this.mAdapter.getItem(position);
                if (pnbBlockListItem != null) {
                    int userPrefId = pnbBlockListItem.getUserPrefId();
                    this.mPresenter.onUnBlockClicked(userPrefId);
                }
            }
            // The swiped row's layout is reset on every swipe, whether or not an unblock was
            // requested.
            this.mAdapter.resetSwipeLayout(position);
        }
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        FileLogUtils.d(TAG, "onActionStateChanged(), Action state: " + actionState);
        // ItemTouchHelper reports a null holder when the gesture returns to idle. The cast assumes
        // every holder in this list is a PNBBlockedListViewHolder.
        if (viewHolder != null) {
            ((PNBBlockListItem.PNBBlockedListViewHolder) viewHolder).activateIdleSwipeAction();
        }
    }
}
