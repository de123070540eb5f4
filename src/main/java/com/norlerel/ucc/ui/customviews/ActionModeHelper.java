package com.norlerel.ucc.ui.customviews;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * Handler for the {@link ActionMode} implementation on the {@link androidx.recyclerview.widget.RecyclerView}.
 * <p>
 * This Helper provide a useful implementation of an ActionMode.Callback and a way to simplify this feature through
 * a series of handy methods and Listener to manage the ActionMode lifecycle.
 * <p>This Helper holds only 1 ActionMode at time.
 * Keep in mind that {@code ActionMode} needs to be triggered inside an Activity context.
 */
public class ActionModeHelper implements ActionMode.Callback {

    /**
     * Adapter selection modes used here: 0 idle, 1 single, 2 multi.
     */
    private final FlexibleAdapter mAdapter;

    private ActionMode.Callback mCallback;

    private OnSelectionChangeListener mOnSelectionChangedListener;

    private View.OnClickListener mOnClickListener;

    /**
     * ActionMode to support selection
     */
    protected ActionMode mActionMode;

    @MenuRes
    private final int mCabMenu;

    /**
     * The default mode to set when ActionMode is destroyed (0 = idle).
     */
    private int defaultMode = 0;

    /**
     * @see #disableSwipeOnActionMode(boolean)
     */
    private boolean disableSwipe;
    /**
     * Set only when this helper turned swipe off itself, so it re-enables only swipe it disabled
     * and leaves the adapter's own setting alone.
     */
    private boolean swipeDisabledByHelper;
    private CheckedTextView mAllCheckbox;
    private ImageView mBackOption;
    private TextView mTitleTextView;

    private static final String TAG = "ActionModeHelper";


    /**
     * Creates a new Handler for the {@link ActionMode} without any Listener.
     *
     * @param adapter the adapter
     * @param cabMenu the menu resource to inflate
     */
    private ActionModeHelper(@NonNull FlexibleAdapter adapter, @MenuRes int cabMenu) {
        this.mAdapter = adapter;
        this.mCabMenu = cabMenu;
    }

    /**
     * Creates a new Handler for the {@link ActionMode} with a Callback listener.
     *
     * @param adapter  the adapter
     * @param cabMenu  the menu resource to inflate
     * @param callback the callback to trigger clicks on this ActionMode
     * @see ActionMode.Callback
     */
    public ActionModeHelper(@NonNull FlexibleAdapter adapter, @MenuRes int cabMenu,
                            @Nullable ActionMode.Callback callback) {

        this(adapter, cabMenu);
        this.mCallback = callback;
    }

    /**
     * The listener may implement either interface, both, or neither. An object that implements
     * neither is ignored without error.
     */
    public ActionModeHelper(@NonNull FlexibleAdapter adapter, @MenuRes int cabMenu,
                            @Nullable ActionMode.Callback callback, Object listener) {

        this(adapter, cabMenu);
        this.mCallback = callback;
        if (listener instanceof OnSelectionChangeListener)
            this.mOnSelectionChangedListener = (OnSelectionChangeListener) listener;

        if (listener instanceof View.OnClickListener)
            this.mOnClickListener = (View.OnClickListener) listener;
    }

    /**
     * The default mode to set when exit from ActionMode.
     * <p>Default value is the idle mode (0).
     * <br><b>Note:</b> accepted values are only the idle (0) or single (1) mode.
     *
     * @param defaultMode the mode to set when ActionMode is destroyed
     * @return this Helper, just to support method chaining
     */
    public final ActionModeHelper withDefaultMode(int defaultMode) {
        // Any value other than 0 or 1 is ignored and the previous mode is kept; no exception is
        // thrown.
        if (defaultMode == 0 || defaultMode == 1)
            this.defaultMode = defaultMode;
        return this;
    }

    /**
     * Set this to {@code true} to disable the adapter swipe when the ActionMode starts.
     *
     * @param disable true to disable, false otherwise
     * @return this ActionModeHelper, so the call can be chainable
     */
    public final ActionModeHelper disableSwipeOnActionMode(boolean disable) {
        this.disableSwipe = disable;
        return this;
    }

    /**
     * Maybe useful to manually control the ActionMode lifecycle from outside. You can get an
     * ActionMode to: {@link ActionMode#setSubtitle(int)}, {@link ActionMode#setTitle(int)},
     * {@link ActionMode#finish()} or {@link ActionMode#invalidate()}.
     *
     * @return the current ActionMode
     */
    public ActionMode getActionMode() {
        return this.mActionMode;
    }

    /**
     * Call it inside onItemClick.
     * <p>Toggles the selection of the clicked item unless the position is invalid (-1).
     *
     * @param position the position of the item that is selectable
     * @return true if the click has been handled by the Helper, false otherwise
     */
    public boolean onClick(int position) {
        // Invalid position: do not consume the click event
        if (position == -1) return false;
        // Selection toggles even when no ActionMode is active; only the title update depends on an
        // active mode.
        this.toggleSelection(position);
        return true;
    }

    /**
     * Call it inside onItemLongClick to enable ActionMode.
     * <p>Starts the ActionMode if not active yet, then toggles the selection of the row.
     *
     * @param activity the activity hosting the ActionMode
     * @param position the position of the item that is longClickable
     */
    public void onLongClick(AppCompatActivity activity, int position) {
        // Reuses an active mode, so a long click on another row adds to the selection instead of
        // starting a new mode.
        if (mActionMode == null)
            mActionMode = activity.startSupportActionMode(this);
        toggleSelection(position);
    }

    /**
     * Toggles selection of item and updates ActionMode title.
     *
     * @param position the position of the item to toggle selection
     */
    private void toggleSelection(int position) {
        // Toggle selection of clicked item and update the selection count title
        FileLogUtils.d(TAG, " mAdapter.isSelected " + mAdapter.isSelected(position));
        // The log line above shows the state from before this toggle.
        mAdapter.toggleSelection(position);
        // The listener is notified even outside ActionMode, and it receives all selected
        // positions, not just the toggled one.
        if (mOnSelectionChangedListener != null)
            mOnSelectionChangedListener.onSelectionChanged(mAdapter.getSelectedPositions());
        if (mActionMode == null)
            return;
        // The title shows the total selected count, not the toggled position.
        updateContextTitle(mAdapter.getSelectedItemCount());
    }

    /**
     * @param count the current selected items
     */
    public void updateContextTitle(int count) {
        if (mActionMode != null) {
            if (null != mTitleTextView) {
                // The count is shown and also announced. For example, 3 selected announces "3"
                // followed by the currently_selected string, with no space added between them.
                mTitleTextView.setText(String.valueOf(count));
                final String announceText = String.valueOf(count) + UCCMainApp.getInstance().
                        getApplicationContext().getString(R.string.currently_selected);
                mTitleTextView.announceForAccessibility(announceText);
            } else
                mActionMode.setTitle(String.valueOf(count));
        }
    }

    /**
     * Call it to enable ActionMode.
     *
     * @param activity the activity hosting the ActionMode
     */
    public void startActionMode(AppCompatActivity activity) {
        if (mActionMode == null)
            mActionMode = activity.startSupportActionMode(this);
        // Shows a count of 0 until the first toggle updates it.
        updateContextTitle(0);
    }
// --------------------------- OnActionModeListener

    /**
     * @inheritDoc
     */
    @Override
    @CallSuper
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        //inflate only title and checkbox arrow view
        @SuppressLint("InflateParams") View title = LayoutInflater.from(UCCMainApp.getInstance()).inflate(R.layout.action_mode, null);
        // The custom view replaces the default title, so updateContextTitle writes into
        // mTitleTextView instead of calling setTitle.
        mode.setCustomView(title);
        mAllCheckbox = title.findViewById(R.id.checkBox);
        mTitleTextView = title.findViewById(R.id.titleTextView);
        mBackOption = title.findViewById(R.id.back_to_unselection);
        // Listeners are attached only if the checkbox exists and a click listener was passed in;
        // otherwise the checkbox and back option ignore taps.
        if (null != mAllCheckbox && null != mOnClickListener) {
            mAllCheckbox.setOnClickListener(mOnClickListener);
            mBackOption.setOnClickListener(v -> {
                mOnClickListener.onClick(v);
                destroyActionModeIfCan(); // back to unselection: the mode ends on every list, not only where the listener ends it
            });
        }
        mode.getMenuInflater().inflate(mCabMenu, menu);
        FileLogUtils.d(TAG, "ActionMode is active!");
        // Activate multi selection mode
        mAdapter.setMode(2);
        disableSwipeDragCapabilities();
        // With no callback the mode is always created; otherwise the callback's answer decides
        // whether it starts.
        return (mCallback == null || mCallback.onCreateActionMode(mode, menu));
    }

    @Override
    @CallSuper
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // With no callback this returns false, meaning the menu was not changed.
        return mCallback != null && mCallback.onPrepareActionMode(mode, menu);
    }

    @Override
    @CallSuper
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean consumed = false;
        if (mCallback != null)
            consumed = mCallback.onActionItemClicked(mode, item);
        // Automatically trigger finish() if the callback doesn't consume the event.
        if (!consumed)
            mode.finish();
        return consumed;
    }

    /**
     * {@inheritDoc}
     * <p>This method needs to be @CallSuper.</p>
     */
    @Override
    @CallSuper
    public void onDestroyActionMode(ActionMode mode) {
        FileLogUtils.d(TAG, "onDestroyActionMode(): ActionMode is about to be destroyed! New mode will be " + defaultMode);
        // The adapter mode and selection are reset before the callback runs, so the callback sees
        // the default mode with nothing selected.
        mAdapter.setMode(defaultMode);
        mAdapter.clearSelection();
        mActionMode = null;
        enableSwipeDragCapabilities();
        if (mCallback != null)
            mCallback.onDestroyActionMode(mode);
    }

    /**
     * It destroys itself only if it didn't get killed yet.
     */
    public void destroyActionModeIfCan() {
        // Does nothing when no mode is active. finish() leads to onDestroyActionMode, which clears
        // mActionMode.
        if (mActionMode != null)
            mActionMode.finish();
    }

    /**
     * Invalidates the ActionMode menu only if the ActionMode is active.
     */
    public void invalidateMenuOptions() {
        if (mActionMode != null)
            mActionMode.invalidate();
    }

    /**
     * It enables the adapter swipe only if it was disabled by this Helper.
     */
    private void enableSwipeDragCapabilities() {
        if (swipeDisabledByHelper) {
            swipeDisabledByHelper = false;
            mAdapter.setSwipeEnabled(true);
        }
    }

    /**
     * Disables the adapter swipe if it is enabled and if
     * {@link #disableSwipeOnActionMode(boolean)} option is set to {@code true}.
     */
    private void disableSwipeDragCapabilities() {
        // Only swipe that is currently on gets turned off, so the flag stays false if the adapter
        // already had swipe off.
        if (disableSwipe && mAdapter.isSwipeEnabled()) {
            swipeDisabledByHelper = true;
            mAdapter.setSwipeEnabled(false);
        }
    }

// ---------------------------

    /**
     * Used to notify a selection changed.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(List<Integer> positions);
    }

    /**
     * Announces the given text for accessibility through the select-all checkbox.
     *
     * @param text the text to announce
     */
    public void setAnnounceForAccessibility(String text) {
        if (null != mAllCheckbox) {
            mAllCheckbox.announceForAccessibility(text);
        }
    }

    /**
     * Does nothing until onCreateActionMode has inflated the custom view.
     */
    public void setmAllCheckbox(boolean checked) {
        if (null != mAllCheckbox) {
            mAllCheckbox.setChecked(checked);
        }
    }

    /**
     * The back option and the select-all checkbox are shown in turn, never both at once.
     */
    public void setVisibilityOfBackButton(boolean showBackOption) {
        if (null != mAllCheckbox && null != mBackOption) {
            mAllCheckbox.setVisibility(showBackOption ? View.GONE : View.VISIBLE);
            mBackOption.setVisibility(showBackOption ? View.VISIBLE : View.GONE);
        }
    }
}
