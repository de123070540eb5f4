/*
 * Wires DialerFragment's annotated fields and click handler to views in the inflated layout, and
 * undoes that wiring in unbind. The constructor looks up each required view, failing if one is
 * absent, and routes both button clicks through debouncing listeners to the fragment's onClick.
 * unbind may run only once, and it clears the fragment's view fields and both listeners.
 */
package com.norlerel.edison.ui.call;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class DialerFragment_ViewBinding implements Unbinder {
    private DialerFragment target;

    private View btnCallView;

    private View btnVideoCallView;

    @UiThread
    public DialerFragment_ViewBinding(final DialerFragment target, View source) {
        this.target = target;

        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnCall, "field 'btnCall' and method 'onClick'");
        target.btnCall = Utils.castView(view, R.id.btnCall, "field 'btnCall'", ImageButton.class);
        btnCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dropdown = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'dropdown'", Spinner.class);

        view = Utils.findRequiredView(source, R.id.btnVideoCall, "method 'onClick'");
        // The video button has no fragment field, so this reference is the only way unbind can
        // reach it to detach its listener.
        btnVideoCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DialerFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhoneNumber = null;
        target.btnCall = null;
        target.dropdown = null;

        btnCallView.setOnClickListener(null);
        btnCallView = null;
        btnVideoCallView.setOnClickListener(null);
        btnVideoCallView = null;
    }
}
