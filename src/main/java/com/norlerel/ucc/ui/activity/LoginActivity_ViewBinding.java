/*
 * Binds LoginActivity's view fields to views looked up by id in a given root, and clears them on
 * unbind. The constructor fills every field at once. Each lookup is required, so a missing id or a
 * view of the wrong class fails during construction instead of leaving a null field. The binding
 * keeps the activity until unbind, which nulls each field it set and drops the activity.
 */
package com.norlerel.ucc.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class LoginActivity_ViewBinding implements Unbinder
{
    /**
     * Set in the constructor and cleared by unbind; null marks the binding as already released,
     * and a second unbind then throws.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target)
    {
        // Uses the window's decor view as the search root, so any view in the activity's whole
        // window hierarchy can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source)
    {
        this.target = target;

        // The string names the field in the error thrown when the id is absent or the view has a
        // different class.
        target.mLoginActivityLayout = Utils.findRequiredViewAsType(source, R.id.login_activity_layout, "field 'mLoginActivityLayout'", FrameLayout.class);
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
        target.mLinearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'mLinearLayoutContainer'", LinearLayout.class);
        // Unlike the typed lookups, this one and the two progress wheels below take a plain View
        // with no class check.
        target.mProgressView = Utils.findRequiredView(source, R.id.login_progress, "field 'mProgressView'");
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
        target.mLogoutButton = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'mLogoutButton'", Button.class);
        target.textViewLayout = Utils.findRequiredViewAsType(source, R.id.textLayout, "field 'textViewLayout'", LinearLayout.class);
        target.mProgressWheel = Utils.findRequiredView(source, R.id.progress_wheel, "field 'mProgressWheel'");
        target.mTempProgressWheel = Utils.findRequiredView(source, R.id.temp_progress_wheel, "field 'mTempProgressWheel'");
        target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_update, "field 'mStatusText'", TextView.class);
        target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
        target.mBottomLogo = Utils.findRequiredViewAsType(source, R.id.bottom_logo, "field 'mBottomLogo'", ImageView.class);
        target.mTempLogo = Utils.findRequiredViewAsType(source, R.id.temp_logo, "field 'mTempLogo'", ImageView.class);
        target.mTempLogoSpinnerLayout = Utils.findRequiredViewAsType(source, R.id.temp_logo_spinner_layout, "field 'mTempLogoSpinnerLayout'", RelativeLayout.class);
        target.mTempBottomLogo = Utils.findRequiredViewAsType(source, R.id.temp_bottom_logo, "field 'mTempBottomLogo'", ImageView.class);
        target.mLayoutCentreLogo = Utils.findRequiredViewAsType(source, R.id.layout_centre_logo, "field 'mLayoutCentreLogo'", ImageView.class);
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version.
     */
    @Override
    @CallSuper
    public void unbind()
    {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are nulled; the local copy keeps it reachable
        // for the rest of the method.
        this.target = null;

        // Nulling each field releases the views even if the activity object outlives its window.
        target.mLoginActivityLayout = null;
        target.mSplashContainer = null;
        target.mLinearLayoutContainer = null;
        target.mProgressView = null;
        target.mWebView = null;
        target.mTextView = null;
        target.mLogoutButton = null;
        target.textViewLayout = null;
        target.mProgressWheel = null;
        target.mTempProgressWheel = null;
        target.mStatusText = null;
        target.mLogo = null;
        target.mBottomLogo = null;
        target.mTempLogo = null;
        target.mTempLogoSpinnerLayout = null;
        target.mTempBottomLogo = null;
        target.mLayoutCentreLogo = null;

    }
}
