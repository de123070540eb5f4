/*
 * A base fragment that hosts a RecyclerView in a layout that also holds a progress container, an
 * empty-text view, a swipe-to-refresh wrapper, a spinner, an optional tooltip card and an optional
 * line-added banner. setupUI calls ensureList, which resolves the list and then either re-attaches
 * a pending adapter or switches to the progress indicator; the first adapter set afterwards
 * switches the display back to the list. mEmptyText and the adapter's item count decide whether
 * showing the list reveals the list itself or the empty view, and mListShown records which.
 * mViewCreated, raised in onViewCreated and cleared in onDestroyView, stops visibility changes
 * after teardown, and onDestroyView nulls most view fields so the null-checking helpers become
 * no-ops.
 */
package com.norlerel.edison.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.activity.TakeTourActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class RecyclerViewFragment extends DataBindingBaseFragment implements View.OnLayoutChangeListener, View.OnClickListener {
    private static final String TAG = "RecyclerViewFragment";
    /**
     * Assigned by setSpinnerAdapter; the selection callbacks registered there read the captured
     * parameter, which holds the same listener.
     */
    SpinnerListener spinnerListener;
    @BindView(R.id.internal_recycler_view_id)
    RecyclerView mList;
    @BindView(R.id.internal_empty_id)
    TextView mStandardEmptyView;
    @BindView(R.id.internal_swipe_view_id)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.internal_progress_container_id)
    LinearLayout mProgressContainer;
    @BindView(R.id.internal_search_count_id)
    TextView mSearchCount;
    @BindView(R.id.internal_list_container_id)
    FrameLayout mListContainer;
    @BindView(R.id.spinner)
    AppCompatSpinner spinner;
    @BindView(R.id.tool_tip_layout)
    @Nullable
    ConstraintLayout mToolTipLayout;
    @BindView(R.id.action_button)
    @Nullable
    Button mToolTipActionButton;
    @BindView(R.id.line_added_banner)
    @Nullable
    RelativeLayout mLineAddedBanner;
    @BindView(R.id.take_tour)
    @Nullable
    Button mTakeTourButton;
    @BindView(R.id.parent)
    LinearLayout mRootLayout;
    @BindView(R.id.noResultsFound)
    @Nullable
    TextView mNoResultsFoundText;
    @BindView(R.id.shadow)
    @Nullable
    LinearLayout mShadowView;
    @BindView(R.id.empty_view_pnb)
    @Nullable
    TextView tVempty_view_pnb;
    @BindView(R.id.loading_text)
    TextView tVloading;

    /**
     * True when the list itself (not the progress container or the empty view) is what the user
     * sees; setRecyclerViewAdapter uses it to decide whether the first adapter should reveal the
     * list.
     */
    private boolean mListShown;
    private RecyclerView.Adapter mAdapter;
    /**
     * A non-null value turns on the empty-view switching in setRecyclerViewShown; it is kept here
     * so ensureList can apply it to a view created later.
     */
    private CharSequence mEmptyText;
    private boolean mIsSearchCountEnabled = false;
    private TooltipActionButtonListener mTooltipActionButtonListener;
    /**
     * Set in onViewCreated and cleared in onDestroyView; setRecyclerViewShown returns early while
     * it is false.
     */
    private boolean mViewCreated = false;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; it only carries the focus request posted by ensureList.
     */
    private final Handler mHandler = new Handler();
    /**
     * Dereferences mList when it runs, which is why onDestroyView removes it from the handler
     * before nulling mList.
     */
    private final Runnable mRequestFocus = () -> mList.focusableViewAvailable(mList);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onViewCreated()");
        mViewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // The swipe gesture starts disabled; subclasses turn it on through enableSwipeToRefresh.
        ensureList();
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        FileLogUtils.d(TAG, "onDestroyView()");
        mViewCreated = false;
        // Removing the pending focus request before clearing mList keeps the runnable from hitting
        // a null list after the view is gone.
        mHandler.removeCallbacks(mRequestFocus);
        // Clearing mList also makes the next ensureList call look the views up again in the new
        // view hierarchy.
        mList = null;
        mListShown = false;
        mProgressContainer = null;
        mListContainer = null;
        mStandardEmptyView = null;
        mToolTipLayout = null;
        mLineAddedBanner = null;
        mTooltipActionButtonListener = null;
        super.onDestroyView();
    }

    protected boolean isViewCreated() {
        return mViewCreated;
    }

    protected boolean isViewDestroyed() {
        return !mViewCreated;
    }

    /**
     * @return the root layout of this fragment
     */
    public ViewGroup getRootLayout() {
        return mRootLayout;
    }

    protected void performSpinnerItemSelected(int index) {
        // On the main thread the selection is applied at once; from any other thread it is posted
        // to the spinner's message queue so the view is only touched on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            spinner.setSelection(index);
        } else {
            spinner.post(() -> spinner.setSelection(index));
        }
    }

    protected Object getSpinnerItemSelected() {
        return spinner.getSelectedItem();
    }

    @Override
    @OnClick({R.id.line_added_action_button, R.id.take_tour, R.id.dismiss_button, R.id.line_added_dismiss_button, R.id.action_button})
    @Optional
    public void onClick(View view) {
        // The tooltip and banner buttons each store false for their show flag in
        // PersistenceManager and hide their card; the take-tour button stores the flag only when
        // it actually starts the tour.
        switch (view.getId()) {
            case R.id.take_tour:
                FileLogUtils.d(TAG, "take tour clicked");
                // Navigation needs an attached, non-finishing activity; otherwise the click is
                // only logged and the tooltip flag is left unchanged.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().startActivity(TakeTourActivity.getIntent(getActivity()));
                    //remove tour guide also.
                    PersistenceManager.getInstance().storeShouldshowToolTip(false);
                } else {
                    FileLogUtils.d(TAG, "activity is finishing, cant navigate to tour");
                }
                break;
            case R.id.dismiss_button:
                FileLogUtils.d(TAG, "dismiss button clicked");
                PersistenceManager.getInstance().storeShouldshowToolTip(false);
                setToolTipLayoutVisibility(false);
                break;
            case R.id.action_button:
                FileLogUtils.d(TAG, "Tool tip action button clicked");
                PersistenceManager.getInstance().storeShouldshowToolTip(false);
                setToolTipLayoutVisibility(false);
                // The listener is optional and is called only after the tooltip has been hidden
                // and its flag stored.
                if (mTooltipActionButtonListener != null) {
                    mTooltipActionButtonListener.onActionButtonClicked();
                }
                break;
            case R.id.line_added_action_button:
                FileLogUtils.d(TAG, "action button clicked for New Added Line");
                PersistenceManager.getInstance().storeShouldShowLineAddedBanner(false);
                setLineAddedLayoutVisibility(false);
                // The banner is dismissed even when no context is attached, in which case the
                // settings screen is simply not opened.
                if (getContext() != null) {
                    // Go to settings screen
                    Intent intent = SettingsActivity.getIntent(getContext());
                    getContext().startActivity(intent);
                }
                break;
            case R.id.line_added_dismiss_button:
                FileLogUtils.d(TAG, "dismiss button clicked for New Added Line");
                PersistenceManager.getInstance().storeShouldShowLineAddedBanner(false);
                setLineAddedLayoutVisibility(false);
                break;
        }

    }

    /**
     * @param isShown is boolean to show or hide the ToolTip
     **/
    protected void setToolTipLayoutVisibility(boolean isShown) {
        if (mToolTipLayout != null) {
            mToolTipLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text view is looked up inside the tooltip card on every call; nothing happens when the
     * layout has no tooltip card.
     */
    protected void setToolTipText(int resId) {
        if (mToolTipLayout != null) {
            ((TextView) mToolTipLayout.findViewById(R.id.textView)).setText(resId);
        }
    }

    protected void setToolTipIcon(@DrawableRes int resId) {
        if (mToolTipLayout != null) {
            ((ImageView) mToolTipLayout.findViewById(R.id.imageView)).setImageResource(resId);
        }
    }

    /**
     * @param isShown is boolean to show or hide the line added layout
     **/
    public void setLineAddedLayoutVisibility(boolean isShown) {
        if (mLineAddedBanner != null) {
            mLineAddedBanner.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    protected void setTooltipActionButtonListener(@Nullable TooltipActionButtonListener listener) {
        mTooltipActionButtonListener = listener;
    }

    protected void setToolTipActionButtonVisibility(boolean isShown) {
        if (mToolTipActionButton != null) {
            mToolTipActionButton.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    protected void setToolTipActionButtonText(@StringRes int resId) {
        if (mToolTipActionButton != null) {
            mToolTipActionButton.setText(resId);
        }
    }

    public void setSpinnerShown(boolean isShown) {
        if (spinner != null) {
            spinner.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    protected void setSpinnerDropdownWidth (int width) {
        if (spinner != null) {
            spinner.setDropDownWidth(width);
        }
    }

    /**
     * Returns the RecyclerView of this fragment, looking it up in the content view first if needed.
     */
    public RecyclerView getRecyclerView() {
        // Can still return null when called before the fragment's view exists, because ensureList
        // then logs and returns without resolving the list.
        ensureList();
        return mList;
    }

    /**
     * Provide the Adapter to be used to populate data into the RecyclerView.
     */
    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        // hadAdapter is captured before the field is overwritten so that only the first adapter
        // reveals the list. Example: ensureList found no adapter and showed progress (mListShown
        // false); the first call here gets hadAdapter false and shows the list, while later
        // adapter swaps leave visibility unchanged.
        boolean hadAdapter = mAdapter != null;
        mAdapter = adapter;
        if (mList != null) {
            mList.setAdapter(mAdapter);
            if (!mListShown && !hadAdapter) {
                try {
                    // Animates only if the view is attached to a window (non-null token); a null
                    // getView() or the IllegalStateException thrown for a layout without a
                    // progress container ends in the catch below and is logged.
                    setRecyclerViewShown(true, getView().getWindowToken() != null);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "setRecyclerViewAdapter()", e);
                }
            }
        }
    }

    public RecyclerView.Adapter getRecyclerViewAdapter() {
        return mAdapter;
    }

    /**
     * When the list is not resolved yet the layout manager is dropped, not stored, so callers
     * should set it after the view exists; the same holds for item decorations.
     */
    public void setRecyclerViewLayoutManager(RecyclerView.LayoutManager lMgr) {
        if (mList != null) {
            mList.setLayoutManager(lMgr);
        }
    }

    public void addRecyclerViewItemDecoration(RecyclerView.ItemDecoration item) {
        if (mList != null) {
            mList.addItemDecoration(item);
        }
    }

    /**
     * The default content of this fragment has a TextView that can
     * be shown when the list is empty.  If you would like to have it
     * shown, call this method to supply the text it should use.
     */
    public void setEmptyText(CharSequence text) {
        if (mStandardEmptyView != null) {
            mStandardEmptyView.setText(text);
        }
        // Stored even when the empty view is missing, so ensureList can copy it onto the empty
        // view once it is found.
        mEmptyText = text;
    }

    /**
     * Shows or hides the PNB empty view on the UI thread.
     */
    public void setEmptyTextForPNBvisible(boolean isVisible) {
        if (getActivity() != null && tVempty_view_pnb != null) {
            // runOnUiThread lets this be called from a background thread; the view change always
            // happens on the UI thread.
            getActivity().runOnUiThread(() -> tVempty_view_pnb.setVisibility(isVisible ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Whether the list is currently being displayed.
     */
    public boolean isRecyclerViewShown() {
        return mListShown;
    }

    public void setRecyclerViewShown(boolean shown) {
        try {
            // Both public wrappers swallow and log any exception, including the
            // IllegalStateException raised for a layout without a progress container.
            setRecyclerViewShown(shown, true);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "setRecyclerViewShown()", e);
        }
    }

    public void setRecyclerViewShownNoAnimation(boolean shown) {
        try {
            setRecyclerViewShown(shown, false);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "setRecyclerViewShownNoAnimation()", e);
        }
    }

    /**
     * Control whether the list is being displayed.  You can make it not
     * displayed if you are waiting for the initial data to show in it.  During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown   True if the list view is to be made visible.
     * @param animate If true, an animation will be used to transition to the
     *                new state.
     */
    private void setRecyclerViewShown(boolean shown, boolean animate) throws NullPointerException {
        FileLogUtils.d(TAG, "setRecyclerViewShown() shown : " + shown + ", animate : " + animate);
        // Calls that arrive after onDestroyView or while the fragment is detached are ignored
        // rather than touching cleared views.
        if (isViewDestroyed() || getContext() == null) {
            FileLogUtils.d(TAG, "setRecyclerViewShown() view is destroyed, returning");
            return;
        }
        if (mProgressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (shown) {
            ensureList();
            // Without animation, any running fade is cleared so it cannot keep playing over the
            // new visibility.
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
            // Worked cases: with no empty text the list counts as shown; with empty text and an
            // adapter of 0 items the list is hidden, the empty view shown and mListShown stays
            // false; with 3 items the list is shown and mListShown becomes true.
            mListShown = mEmptyText == null;
            if (mNoResultsFoundText != null) {
                mNoResultsFoundText.setVisibility(View.GONE);
            }
            if (mEmptyText != null) {
                // A missing adapter is treated the same as an empty one.
                if (mAdapter == null || mAdapter.getItemCount() == 0) {
                    mList.setVisibility(View.GONE);
                    mStandardEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mListShown = true;
                    mList.setVisibility(View.VISIBLE);
                    mStandardEmptyView.setVisibility(View.GONE);
                }
            }
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            // Hiding the list always brings back the progress container, never the empty view.
            mProgressContainer.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
            mListShown = false;
        }
    }

    /**
     * Returns at once once mList is set; if the fragment has no view yet it logs and returns,
     * leaving mList null for callers to handle.
     */
    private void ensureList() {
        if (mList != null) {
            return;
        }

        View root = getView();
        if (root == null) {
            FileLogUtils.e(TAG, "IllegalStateException(): Content view not yet created");
            return;
        }

        // When the root is itself a RecyclerView no progress container or empty view is looked up,
        // so later calls to setRecyclerViewShown throw and are logged by the wrappers.
        if (root instanceof RecyclerView) {
            mList = (RecyclerView) root;
        } else {
            mStandardEmptyView = root.findViewById(R.id.internal_empty_id);
            if (mStandardEmptyView != null) {
                mStandardEmptyView.setVisibility(View.GONE);
                // Applies empty text that setEmptyText stored before this view existed, and keeps
                // the view hidden until setRecyclerViewShown decides.
                mStandardEmptyView.setText(mEmptyText);
            }
            mProgressContainer = root.findViewById(R.id.internal_progress_container_id);
            mListContainer = root.findViewById(R.id.internal_list_container_id);
            View rawListView = root.findViewById(R.id.internal_recycler_view_id);
            // A missing view and a view of the wrong type both throw, with separate messages, and
            // neither is caught here.
            if (!(rawListView instanceof RecyclerView)) {
                if (rawListView == null) {
                    throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'R.id.internal_recycler_view_id'");
                }
                throw new RuntimeException("Content has view with id attribute 'R.id.internal_recycler_view_id' that is not a RecyclerView class");
            }
            mList = (RecyclerView) rawListView;
        }

        // With mListShown already true, re-applying a pending adapter only attaches it and skips
        // the first-adapter visibility switch in setRecyclerViewAdapter; clearing mAdapter first
        // makes the call treat the adapter as a new assignment.
        mListShown = true;
        if (mAdapter != null) {
            RecyclerView.Adapter adapter = mAdapter;
            mAdapter = null;
            setRecyclerViewAdapter(adapter);
        } else {
            // We are starting without an adapter, so assume we won't
            // have our data right away and start with the progress indicator.
            if (mProgressContainer != null) {
                // With no adapter the progress indicator is shown without animation and mListShown
                // becomes false, so the first adapter set later reveals the list.
                setRecyclerViewShown(false, false);
            }
        }
        // The focus request is posted rather than run directly, so it runs in a later message on
        // the handler's looper.
        mHandler.post(mRequestFocus);
    }

    /**
     * Replaces all list padding, zeroing left, top and right; disabling clip-to-padding lets items
     * scroll through the bottom padding. Requires the list to be resolved.
     */
    public void setBottomPadding(int bottomPadding) {
        mList.setPadding(0, 0, 0, bottomPadding);
        mList.setClipToPadding(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_content;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void enableSwipeToRefresh(boolean state) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(state);
        }
    }

    public void setSwipeToRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(listener);
        }
    }

    public void enableSearchResult(boolean isEnabled) {
        mIsSearchCountEnabled = isEnabled;
    }

    public void showSearchResult(boolean isShown, int count, ContactsContract.ContactFilter contactsFilter, String query, boolean isVMFragment) {
        if (mSearchCount != null) {
            // The count is visible only when the caller asks for it and search counts are enabled;
            // the text is updated either way whenever a context is attached.
            mSearchCount.setVisibility(isShown && mIsSearchCountEnabled ? View.VISIBLE : View.GONE);
            if (getContext() != null) {
                mSearchCount.setText(getContext().getString(R.string.search_number_found, count));
                // Announces only a positive, visible count: for example, count 3 with both flags
                // true is read out, while count 0 only updates the text.
                if (count > 0 && isShown && mIsSearchCountEnabled)
                    mSearchCount.announceForAccessibility(getContext().getString(R.string.search_number_found, count));
            }
        }
    }

    protected void setProgressContainerVisibility(boolean isShown) {
        if (mProgressContainer != null) {
            mProgressContainer.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    public void scrollToPosition(final int scrollPosition, final boolean smooth) {
        if (mList != null) {
            // Runs after a 100 ms delay and checks mList again, since the view may have been
            // destroyed in the meantime; any scroll exception is logged.
            mList.postDelayed(() -> {
                if (mList == null) {
                    return;
                }

                try {
                    if (smooth) {
                        mList.smoothScrollToPosition(scrollPosition);
                    } else {
                        mList.scrollToPosition(scrollPosition);
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "scrollToPosition():", e);
                }
            }, 100);
        }
    }

    public int getScrollPosition() {
        int traversePosition = 0;
        if (mList != null) {
            // The cast assumes a LinearLayoutManager; the result stays 0 when the list or manager
            // is missing, and findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
            // when nothing is visible.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mList.getLayoutManager());
            if (layoutManager != null) {
                traversePosition = layoutManager.findFirstVisibleItemPosition();
            }
        }
        return traversePosition;
    }

    public void setLayoutChangeListener() {
        // Needs a resolved list; this fragment's onLayoutChange then runs on every layout pass of
        // the list.
        mList.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Acts only when the list's bottom edge moves up, then after 100 ms scrolls smoothly to
        // the last item. Example: with 5 items it scrolls to position 4; with 1 item the position
        // is 0 and no scroll happens.
        if (bottom < oldBottom) {
            mList.postDelayed(() -> {
                if (mList == null || mList.getAdapter() == null)
                    return;
                int position = mList.getAdapter().getItemCount() - 1;
                if (position > 0) {
                    mList.smoothScrollToPosition(position);
                }
            }, 100);
        }
    }

    public interface SpinnerListener {
        void onSpinnerItemSelected(int position, Object object);
    }

    public interface TooltipActionButtonListener {
        void onActionButtonClicked();
    }

    /**
     * Also makes the spinner visible; a selection reports its position and item, and clearing the
     * selection reports -1 with a null item.
     */
    public void setSpinnerAdapter(ArrayAdapter spinnerAdapter, SpinnerListener spinnerListener) {
        this.spinnerListener = spinnerListener;
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (spinnerListener != null)
                    spinnerListener.onSpinnerItemSelected(position, adapterView.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if (spinnerListener != null)
                    spinnerListener.onSpinnerItemSelected(-1, null);
            }
        });
    }

    public LinearLayout getShadowBackground() {
        return mShadowView;
    }

    public void setEmptyTextViewVisibilityGone() {
        if (mStandardEmptyView != null)
            mStandardEmptyView.setVisibility(View.GONE);
    }

    /**
     * When the list is hidden the no-results text stays hidden whatever the flag; otherwise it
     * shows only for false, so false shows it and true hides it. Requires a resolved list.
     */
    public void setResultsFound(boolean isResultsFound) {
        if (mNoResultsFoundText != null) {
            if (mList.getVisibility() == View.GONE) {
                mNoResultsFoundText.setVisibility(View.GONE);
            } else {
                mNoResultsFoundText.setVisibility(!isResultsFound ? View.VISIBLE : View.GONE);
            }
        }
    }
}
