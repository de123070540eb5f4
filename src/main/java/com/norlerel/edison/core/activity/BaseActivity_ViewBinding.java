/*
 * Binds a BaseActivity's views through ButterKnife: a constructor looks up each view under a root
 * and writes it into the activity's fields, and unbind clears those same fields. Five lookups are
 * optional, so a layout without a toolbar, banner, tab bar or bottom navigation leaves that field
 * null. The speed-dial view is the one required lookup.
 */
package com.norlerel.edison.core.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.customviews.CustomToolbar;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity baseActivity) {
        // Uses the window's decor view as the root, so the lookups search the whole activity
        // content.
        this(baseActivity, baseActivity.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity baseActivity, View view) {
        this.target = baseActivity;
        baseActivity.mToolbar = Utils.findOptionalViewAsType(view, R.id.internal_toolbar, "field 'mToolbar'", CustomToolbar.class);
        baseActivity.mNoNetworkBanner = Utils.findOptionalViewAsType(view, R.id.no_network_banner, "field 'mNoNetworkBanner'", TextView.class);
        baseActivity.mNoNetworkBannerLayout = Utils.findOptionalViewAsType(view, R.id.no_network_banner_layout, "field 'mNoNetworkBannerLayout'", LinearLayout.class);
        baseActivity.mTabLayout = Utils.findOptionalViewAsType(view, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        baseActivity.mBottomNavigationView = Utils.findOptionalViewAsType(view, R.id.internal_bottom_navigation_bar, "field 'mBottomNavigationView'", BottomNavigationView.class);
        // A required lookup throws if the layout lacks fab_speeddial_view, so any layout bound
        // this way must contain it.
        baseActivity.mFab = Utils.findRequiredViewAsType(view, R.id.fab_speeddial_view, "field 'mFab'", SpeedDialView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // The target is read and cleared first, so a second unbind finds null and throws instead
        // of clearing the fields twice.
        BaseActivity baseActivity = this.target;
        if (baseActivity != null) {
            this.target = null;
            baseActivity.mToolbar = null;
            baseActivity.mNoNetworkBanner = null;
            baseActivity.mNoNetworkBannerLayout = null;
            baseActivity.mTabLayout = null;
            baseActivity.mBottomNavigationView = null;
            baseActivity.mFab = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
