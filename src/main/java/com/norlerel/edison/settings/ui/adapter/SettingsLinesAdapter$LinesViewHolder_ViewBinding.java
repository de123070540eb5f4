/*
 * Binds a line row's name, number and default marker into a SettingsLinesAdapter.LinesViewHolder
 * and clears them on unbind; each lookup throws if its id is missing or its view is of another
 * type.
 */
package com.norlerel.edison.settings.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class SettingsLinesAdapter$LinesViewHolder_ViewBinding implements Unbinder {
    private SettingsLinesAdapter.LinesViewHolder target;

    @UiThread
    public SettingsLinesAdapter$LinesViewHolder_ViewBinding(SettingsLinesAdapter.LinesViewHolder target, View source) {
        this.target = target;

        // The quoted field names appear only in the exception message when a view is missing.
        target.lineName = Utils.findRequiredViewAsType(source, R.id.line_name, "field 'lineName'", TextView.class);
        target.lineNumber = Utils.findRequiredViewAsType(source, R.id.line_number, "field 'lineNumber'", TextView.class);
        target.lineDefault = Utils.findRequiredViewAsType(source, R.id.line_default, "field 'lineDefault'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsLinesAdapter.LinesViewHolder target = this.target;
        // The guard makes unbind work once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lineName = null;
        target.lineNumber = null;
        target.lineDefault = null;
    }
}
