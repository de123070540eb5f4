/*
 * Binds the settings screen's bottom navigation bar and speed-dial button into the activity's
 * fields, and clears them on unbind. The one-argument constructor hands off to the two-argument
 * one, using the window's decor view as the lookup root. unbind may run only once for each
 * binding.
 */
package com.norlerel.edison.settings.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.ucc.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // The decor view is the root, so both ids are searched across the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or its view is not of the given class;
        // the quoted text names the field in that error.
        target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.internal_bottom_navigation_bar, "field 'mBottomNavigationView'", BottomNavigationView.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fab_speeddial_view, "field 'mFab'", SpeedDialView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomNavigationView = null;
        target.mFab = null;
    }
}
