/*
 * Base activity that inflates its layout through DataBindingHelper, keeps the resulting binding
 * for subclasses and styles the status bar from the current BrandTheme. onCreate registers one
 * entitlements listener and one theme listener on those singletons, and onDestroy removes both.
 * onResume picks the status bar colour again, depending on whether the call activity is active.
 */
package com.norlerel.edison.core.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.databinding.DataBindingHelper;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.edison.core.utils.StatusBarUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

public abstract class DataBindingBaseActivity<T extends ViewDataBinding> extends BaseActivity {

    /**
     * Stays null until setContentView takes the helper path, which is why the getter is marked
     * Nullable.
     */
    private T mDataBinding;

    private EntitlementsChangedListener mEntitlementsChangedListener;
    private DynamicThemeChangedListener mDynamicThemeChangedListener;

    protected @Nullable
    T getViewDataBinding() {
        return mDataBinding;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Status bar icons follow the theme: for "magenta" the light-status-bar flag is added,
        // which makes the icons dark, and any other name clears it. The flag exists only from API
        // 23.
        boolean isMagentaTheme = "magenta".equals(BrandTheme.getInstance().name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (isMagentaTheme)
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            else
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar_color));

        // The null check keeps one listener per activity, so the singleton never holds two
        // callbacks for it.
        if (mEntitlementsChangedListener == null) {
            mEntitlementsChangedListener = new EntitlementsChangedListener();
            Entitlements.getInstance().addOnPropertyChangedCallback(mEntitlementsChangedListener);
        }

        if (mDynamicThemeChangedListener == null) {
            mDynamicThemeChangedListener = new DynamicThemeChangedListener();
            BrandTheme.getInstance().addOnPropertyChangedCallback(mDynamicThemeChangedListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the call activity is active its own colour is used; otherwise the default
        // status_bar_color set in onCreate is restored.
        if (UCCMainApp.getInstance().isCallActivityActive()) {
            StatusBarUtils.setActivityStatusBarColor(this);
        } else {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar_color));
        }
    }

    private class EntitlementsChangedListener extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
        }
    }

    private class DynamicThemeChangedListener extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mEntitlementsChangedListener != null) {
            // Removal matters because each listener is an inner class that holds this activity, so
            // a callback left on the singleton would keep the destroyed activity reachable.
            Entitlements.getInstance().removeOnPropertyChangedCallback(mEntitlementsChangedListener);
            mEntitlementsChangedListener = null;
        }
        if (mDynamicThemeChangedListener != null) {
            BrandTheme.getInstance().removeOnPropertyChangedCallback(mDynamicThemeChangedListener);
            mDynamicThemeChangedListener = null;
        }
    }

    /**
     * Decides which path the next setContentView call takes.
     */
    private boolean mReentering = false;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        // The first call hands the layout to DataBindingHelper and sets the flag; the next call
        // goes to the platform setContentView and clears it, so the two paths alternate.
        if (!mReentering) {
            mReentering = true;
            mDataBinding = DataBindingHelper.setContentView(this, layoutResID);
        } else {
            try {
                super.setContentView(layoutResID);
            } catch (Exception e) {
                String layoutName = getResources().getResourceName(layoutResID);
                // The resource name is added so that a failed inflation names its layout. On this
                // path the flag stays set, because the exception leaves before the reset.
                throw new RuntimeException("Error inflating layout" + ": " + layoutName + ". " + e.getMessage(), e);
            }
            mReentering = false;
        }
    }
}
