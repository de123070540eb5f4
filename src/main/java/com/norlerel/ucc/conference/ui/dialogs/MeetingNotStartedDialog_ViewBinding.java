/*
 * Connects MeetingNotStartedDialog's exit_button to its onViewClicks method and removes that link
 * on unbind. The constructor looks the view up, keeps it, and installs a debouncing click listener
 * that forwards to the target. unbind may run only once, and it clears the listener and both
 * references.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MeetingNotStartedDialog_ViewBinding implements Unbinder {
    private MeetingNotStartedDialog target;

    private View exitButton;

    @UiThread
    public MeetingNotStartedDialog_ViewBinding(MeetingNotStartedDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, and the quoted method name appears
        // in that error message.
        view = Utils.findRequiredView(source, R.id.exit_button, "method \'onViewClicks\'");
        exitButton = view;
        // Debouncing drops a click that follows another too quickly, so a fast double tap doesn't
        // call onViewClicks twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicks(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled below, so a second unbind call fails here instead of touching the
        // cleared view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        exitButton.setOnClickListener(null);
        exitButton = null;
    }
}
