/*
 * Lays out a tab strip above a child RecyclerViewFragment and forwards list, spinner and
 * empty-text calls to that child. onViewCreated looks up the child and registers this class as the
 * tab selection listener, leaving the tab callbacks to subclasses. The forwarding methods do
 * nothing, or return null, while the child has not been found.
 */
package com.norlerel.edison.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.customviews.CustomToolbar;

public abstract class BaseTabFragment extends DataBindingBaseFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Injected by the ButterKnife binding in DataBindingBaseFragment.onCreateView, so it is usable
     * only once the view has been created.
     */
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    private RecyclerViewFragment mContentFragment;

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.layout_base_tab;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Expects the layout to hold a child fragment with this id of type RecyclerViewFragment;
        // if none is found the field stays null, and a different type throws ClassCastException.
        mContentFragment = (RecyclerViewFragment) getChildFragmentManager().findFragmentById(R.id.contentFragment);

        mTabLayout.addOnTabSelectedListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Unlike the parent, only this package's BaseActivity supplies a toolbar; any other host gives
     * null.
     */
    @Override
    protected CustomToolbar getToolbar() {
        if(getActivity() instanceof BaseActivity) {
            return ((BaseActivity)getActivity()).getToolbar();
        }
        else {
            return null;
        }
    }

    @Override
    protected void updateUi() {
    }

    /**
     * A resource id of 0 skips that attribute, so a tab may be text-only or icon-only; tabs appear
     * in the order this is called, and nothing happens before the view is bound.
     */
    protected void addTab(@StringRes int titleRes, @DrawableRes int iconRes, @StringRes int contentDescRes) {
        if (mTabLayout != null) {
            TabLayout.Tab tab = mTabLayout.newTab();

            if (titleRes != 0) {
                tab.setText(titleRes);
            }

            if (iconRes != 0) {
                tab.setIcon(iconRes);
            }

            if (contentDescRes != 0) {
                tab.setContentDescription(contentDescRes);
            }

            mTabLayout.addTab(tab);
        }
    }

    protected void setSpinnerShown(boolean shown) {
        if (mContentFragment != null) {
            mContentFragment.setSpinnerShown(shown);
        }
    }

    protected void setSpinnerAdapter(ArrayAdapter adapter, RecyclerViewFragment.SpinnerListener spinnerListener) {
        if (mContentFragment != null) {
            mContentFragment.setSpinnerAdapter(adapter, spinnerListener);
        }
    }

    protected void setRecyclerViewShown(boolean shown) {
        if (mContentFragment != null) {
            mContentFragment.setRecyclerViewShown(shown);
        }
    }

    protected void setEmptyText(CharSequence text) {
        if (mContentFragment != null) {
            mContentFragment.setEmptyText(text);
        }
    }

    protected RecyclerView getRecyclerView() {
        if (mContentFragment != null) {
            return mContentFragment.getRecyclerView();
        }

        return null;
    }

    public void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (mContentFragment != null) {
            mContentFragment.setRecyclerViewLayoutManager(layoutManager);
        }
    }

    /**
     * Only the child fragment is checked for null here; its RecyclerView is used directly.
     */
    public void addRecyclerViewItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (mContentFragment != null) {
            mContentFragment.getRecyclerView().addItemDecoration(itemDecoration);
        }
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        if (mContentFragment != null) {
            mContentFragment.setRecyclerViewAdapter(adapter);
        }
    }

}
