/*
 * Binds PNBFragment's two view fields from the inflated layout and clears them on unbind. The
 * constructor looks up each id in source and checks its type. unbind nulls both fields and target,
 * so a second unbind call throws.
 */
package com.norlerel.edison.pnb.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class PNBFragment_ViewBinding implements Unbinder {
    private PNBFragment target;

    @UiThread
    public PNBFragment_ViewBinding(PNBFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field in its message, if the id is missing or
        // the view has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.noBlockedNumbersContent = Utils.findRequiredViewAsType(source, R.id.no_blocked_numbers_content, "field 'noBlockedNumbersContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PNBFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.noBlockedNumbersContent = null;
    }
}
