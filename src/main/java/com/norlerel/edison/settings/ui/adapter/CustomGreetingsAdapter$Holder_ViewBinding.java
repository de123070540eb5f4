/*
 * Binds a greeting row's flip view and checked text view into a CustomGreetingsAdapter.Holder, and
 * nulls them on unbind; source must be the row's inflated item view.
 */
package com.norlerel.edison.settings.ui.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

import eu.davidea.flipview.FlipView;

public class CustomGreetingsAdapter$Holder_ViewBinding implements Unbinder {
    private CustomGreetingsAdapter.Holder target;

    @UiThread
    public CustomGreetingsAdapter$Holder_ViewBinding(CustomGreetingsAdapter.Holder target, View source) {
        this.target = target;

        target.flipView = Utils.findRequiredViewAsType(source, R.id.flipView, "field 'flipView'", FlipView.class);
        // Throws if the id is missing or its view is not a CheckedTextView.
        target.checkedTextView = Utils.findRequiredViewAsType(source, R.id.checkedTextview, "field 'checkedTextView'", CheckedTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomGreetingsAdapter.Holder target = this.target;
        // unbind works once; a repeat call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flipView = null;
        target.checkedTextView = null;
    }
}
