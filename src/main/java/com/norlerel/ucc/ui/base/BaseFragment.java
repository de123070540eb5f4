/*
 * Base class for the app's fragments. It inflates the layout a subclass names, binds the annotated
 * view fields with ButterKnife, and then calls setupUI once the view exists. It also acts as the
 * ActionMode.Callback for list selection and sets the status bar color when an action mode starts
 * and ends. It gives subclasses the host BaseActivity's toolbars, a stored presenter and a toast
 * helper. Attach, destroy and detach are logged to file. When mintFragments is set, an
 * event-logging transaction runs from onAttach to onDetach.
 */
package com.norlerel.ucc.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.norlerel.edison.core.utils.StatusBarUtils;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;
import com.norlerel.ucc.ui.customviews.ActionsToolbar;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class BaseFragment extends Fragment implements ActionMode.Callback {

    private static final String TAG = "BaseFragment";

    /**
     * Stored only for subclasses through setPresenter and getPresenter; nothing in this class
     * calls it.
     */
    private BasePresenter mPresenter;

    /**
     * Null until a subclass calls one of the initializeActionModeHelper overloads.
     */
    protected ActionModeHelper mActionModeHelper;

    /**
     * Gates the transaction pair in onAttach and onDetach; mintTxID carries the ID that onAttach
     * gets to onDetach.
     */
    private boolean mintFragments = false;
    private String mintTxID = "";

    /**
     * Returning 0 skips inflation and falls back to the Fragment default view, which is null
     * unless a layout was given to the Fragment constructor.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        FileLogUtils.d(TAG, "onAttach() activity=" + activity + ", fragment=" + this);

        if(mintFragments) {
            // The transaction is named by the fragment's tag, and its ID is kept so onDetach can
            // stop the same transaction.
            mintTxID = EventLogging.startTransaction(getTag());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; attaching here would give the view a parent twice.
            View view = inflater.inflate(getLayoutId(), container, false);
            // Binding happens here, before onViewCreated, so every @BindView field is set by the
            // time setupUI runs.
            ButterKnife.bind(this, view);
            return view;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // savedInstanceState is null on first creation and non-null when the fragment is restored.
        setupUI(savedInstanceState);
    }

    protected abstract  void setupUI(@Nullable Bundle savedInstanceState);

    protected void updateUi()
    {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            //Change status bar color
            StatusBarUtils.setActivityStatusBarColor(getActivity());
        }
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed, so it is not refreshed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // False means the item is not handled here; subclasses override this to act on menu items.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The same status bar call as in onCreateActionMode runs again once the mode closes,
        // guarded the same way against a missing activity or window.
        if (getActivity() != null && getActivity().getWindow() != null) {
            StatusBarUtils.setActivityStatusBarColor(getActivity());
        }
    }

    /**
     * Tints the select-all and delete icons of the current action-mode menu white, skipping either
     * item if the menu lacks it. The helper and its action mode are read without null checks, so
     * an action mode must be active when this is called.
     */
    public void updateActionMenuItemsColorTheme() {

        MenuItem item = mActionModeHelper.getActionMode().getMenu().findItem(R.id.action_select_all);
        if (item != null) {
            item.getIcon().setTint(ContextCompat.getColor(getActivity(), R.color.white));
        }

        item = mActionModeHelper.getActionMode().getMenu().findItem(R.id.action_delete);
        if (item != null) {
            item.getIcon().setTint(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    @SuppressWarnings("unchecked")
    protected void initializeActionModeHelper(FlexibleAdapter flexibleAdapter, @MenuRes int menu, int mode) {
        // The anonymous subclass sets the title to a plural resource, with count as both quantity
        // and argument, so a count of 3 selects the plural form for 3 and shows that number. It
        // skips the update while no mode is active. This fragment is passed as the helper's
        // callback argument.
        mActionModeHelper = new ActionModeHelper(flexibleAdapter, menu, this) {
            // Override to customize the title
            @Override
            public void updateContextTitle(int count) {
                if (mActionMode != null) {
                    mActionMode.setTitle(getResources().getQuantityString(R.plurals.list_selection, count, count));
                }
            }
        }.withDefaultMode(mode).disableSwipeOnActionMode(true);
    }

    @SuppressWarnings("unchecked")
    protected void initializeActionModeHelper(FlexibleAdapter flexibleAdapter, @MenuRes int menu, int mode, Object adapterView) {
        // Same as the overload above but with an extra adapterView argument, and without the
        // custom title.
        mActionModeHelper = new ActionModeHelper(flexibleAdapter, menu, this, adapterView)
                .withDefaultMode(mode).disableSwipeOnActionMode(true);
    }

    protected CustomToolbar getToolbar(){
        // Null when the host is not a BaseActivity, including when the fragment is detached and
        // getActivity() is null.
        return (getActivity() instanceof BaseActivity) ? ((BaseActivity) getActivity()).getToolbar() : null;
    }

    protected ActionsToolbar getActionsToolbar(){
        return (getActivity() instanceof BaseActivity) ? ((BaseActivity) getActivity()).getActionsToolbar() : null;
    }

    protected void setPresenter(BasePresenter presenter) {
        this.mPresenter = presenter;
    }

    public BasePresenter getPresenter() {
        return mPresenter;
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true to consume a back press; the base version never consumes it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.d(TAG, "onDestroy() fragment=" + this);
    }

    @Override
    public void onDetach() {

        if(mintFragments)
        {
            // Stopped before super.onDetach(), while the fragment is still attached.
            EventLogging.stopTransaction(mintTxID);
        }


        super.onDetach();
        FileLogUtils.d(TAG, "onDetach() fragment=" + this);
    }

}
