/*
 * Fills BaseActivity's view fields from a view tree and clears them again. The one-argument
 * constructor searches the window's decor view, and the two-argument one searches a given root.
 * Each field is looked up by id and cast to its type: a missing required view fails with an
 * exception, while the FAB lookup may yield null. unbind nulls the same fields and can only run
 * once.
 */
package com.norlerel.ucc.ui.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.customviews.ActionsToolbar;
import com.norlerel.ucc.ui.customviews.CustomToolbar;

/**
 * Base ViewBinding for main Activities
 */

public class BaseActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. Clearing it first is what makes a second unbind
     * throw.
     */
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target) {
        // Lookups happen immediately, so the layout must already be set on the window when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.internal_toolbar, "field 'mToolbar'", CustomToolbar.class);

        target.mNoNetworkBanner = Utils.findRequiredViewAsType(source, R.id.no_network_banner, "field 'mNoNetworkBanner'", TextView.class);

        target.mNoNetworkBannerLayout = Utils.findRequiredViewAsType(source, R.id.no_network_banner_layout, "field 'mNoNetworkBannerLayout'", LinearLayout.class);

        target.mActionsToolbar = Utils.findRequiredViewAsType(source, R.id.internal_actions_toolbar, "field 'mActionsToolbar'", ActionsToolbar.class);

        // Optional lookup: yields null when the layout has no fab, which matches the @Nullable
        // field in BaseActivity.
        target.mFab = Utils.findOptionalViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);

        target.mfsvrccStatusBannerLayout = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner_layout, "field 'mfsvrccStatusBannerLayout'", LinearLayout.class);

        target.mFsvrccStatusBanner = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner, "field 'mFsvrccStatusBanner'", TextView.class);

        target.mOngoingCallText= Utils.findRequiredViewAsType(source, R.id.ongoing_call_status_banner, "field 'mOngoingCallText'", TextView.class);
        target.mOngoingConfText= Utils.findRequiredViewAsType(source, R.id.ongoing_conference_status_banner, "field 'mOngoingConfText'", TextView.class);
        target.mOngoingWBText= Utils.findRequiredViewAsType(source, R.id.ongoing_whiteboard_status_banner, "field 'mOngoingWBText'", TextView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // A second call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mNoNetworkBanner = null;
        target.mNoNetworkBannerLayout = null;
        target.mActionsToolbar = null;
        target.mFab = null;
        target.mfsvrccStatusBannerLayout = null;
        target.mFsvrccStatusBanner = null;

        target.mOngoingCallText = null;
        target.mOngoingConfText = null;
        target.mOngoingWBText = null;

    }
}
