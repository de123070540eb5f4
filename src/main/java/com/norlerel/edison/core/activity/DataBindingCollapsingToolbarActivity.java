/*
 * Collapsing-toolbar version of the data-binding base activity: setContentView inflates through
 * DataBindingHelper and keeps the binding, onCreate styles the status bar from BrandTheme and
 * registers the entitlement and theme listeners, and onDestroy unregisters them. A change to
 * entitlements or to the brand theme recreates the activity, so its layout and status bar are
 * rebuilt with the new values.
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
import com.norlerel.edison.ui.activity.CollapsingToolbarActivity;
import com.norlerel.ucc.R;

public abstract class DataBindingCollapsingToolbarActivity<T extends ViewDataBinding> extends CollapsingToolbarActivity {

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
        // The light-status-bar flag, which darkens the status bar icons, is added only for the
        // "magenta" theme and cleared for any other; it is applied from API 23 on.
        boolean isMagentaTheme = "magenta".equals(BrandTheme.getInstance().name);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (isMagentaTheme)
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            else
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar_color));

        // The null checks keep one callback per singleton for this activity.
        if (mEntitlementsChangedListener == null) {
            mEntitlementsChangedListener = new EntitlementsChangedListener();
            Entitlements.getInstance().addOnPropertyChangedCallback(mEntitlementsChangedListener);
        }

        if (mDynamicThemeChangedListener == null) {
            mDynamicThemeChangedListener = new DynamicThemeChangedListener();
            BrandTheme.getInstance().addOnPropertyChangedCallback(mDynamicThemeChangedListener);
        }
    }

    private class EntitlementsChangedListener extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The property change may arrive off the main thread, so recreate is posted to the UI
            // thread, where it tears down and rebuilds this activity.
            runOnUiThread(() -> recreate());
        }
    }

    private class DynamicThemeChangedListener extends Observable.OnPropertyChangedCallback {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            runOnUiThread(() -> recreate());
        }
    }

    private boolean mReentering = false;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        // The first call goes through DataBindingHelper and sets the flag; the next call uses
        // platform inflation and clears it. An inflation error on that path propagates as is and
        // leaves the flag set.
        if (!mReentering) {
            mReentering = true;
            mDataBinding = DataBindingHelper.setContentView(this, layoutResID);
        } else {
            super.setContentView(layoutResID);
            mReentering = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each listener is an inner class that holds this activity, so removing it from the
        // singleton stops a destroyed activity from being kept alive or recreated.
        if (mEntitlementsChangedListener != null) {
            Entitlements.getInstance().removeOnPropertyChangedCallback(mEntitlementsChangedListener);
            mEntitlementsChangedListener = null;
        }
        if (mDynamicThemeChangedListener != null) {
            BrandTheme.getInstance().removeOnPropertyChangedCallback(mDynamicThemeChangedListener);
            mDynamicThemeChangedListener = null;
        }
    }
}
