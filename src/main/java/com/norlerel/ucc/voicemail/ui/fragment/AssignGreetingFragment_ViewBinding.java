/*
 * Binds the two views used by AssignGreetingFragment and releases them again. The constructor
 * finds each view by id in the given root and assigns it to the fragment's field. unbind clears
 * those fields and may run only once.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class AssignGreetingFragment_ViewBinding implements Unbinder {
    private AssignGreetingFragment target;

    @UiThread
    public AssignGreetingFragment_ViewBinding(AssignGreetingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout, naming the field in
        // the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mVoicemailTextView = Utils.findRequiredViewAsType(source, R.id.voicemailTitle, "field 'mVoicemailTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AssignGreetingFragment target = this.target;
        // A second unbind throws because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mVoicemailTextView = null;
    }
}
