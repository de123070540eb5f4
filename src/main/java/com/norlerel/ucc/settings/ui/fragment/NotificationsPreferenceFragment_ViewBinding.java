/*
 * Wires the notifications settings layout to NotificationsPreferenceFragment through ButterKnife's
 * Utils helpers. The constructor looks up each required view in the source hierarchy and stores it
 * in the matching fragment field. For each tappable view it also installs a
 * DebouncingOnClickListener that forwards to the fragment's single onClick method. The binding
 * keeps its own reference to the target and to every view that got a listener, so unbind can later
 * null the fragment's fields and remove those listeners. The constructor must run after the layout
 * is inflated and before the fragment reads its fields, and unbind can succeed only once.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

/**
 * One instance serves one fragment view and cannot be reused after unbind, because target becomes
 * null and every view field is cleared.
 */
public class NotificationsPreferenceFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here as its marker that the
     * bindings were already released.
     */
    private NotificationsPreferenceFragment target;

    /**
     * Each of the seventeen view fields below holds a view that had a click listener set in the
     * constructor, and is kept only so unbind can remove that listener; the layouts and labels
     * that get no listener have no field here.
     */
    private View view7f0a0507;
    private View view7f0a01ea;
    private View view7f0a0247;
    private View view7f0a04fd;
    private View view7f0a0506;
    private View view7f0a0501;
    private View view7f0a04ff;
    private View view7f0a0504;
    private View view7f0a0244;
    private View view7f0a023d;
    private View view7f0a0246;
    private View view7f0a0241;
    private View view7f0a023f;
    private View view7f0a0094;
    private View view7f0a07fd;
    private View view7f0a0502;
    private View view7f0a0242;

    @UiThread
    public NotificationsPreferenceFragment_ViewBinding(final NotificationsPreferenceFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception whose message includes the description string
        // when the id is not in source, so a layout missing any of these ids stops binding here
        // rather than leaving a null field.
        view = Utils.findRequiredView(source, R.id.number_switch, "field 'mNumberSwitch' and method 'onClick'");
        // castView casts the found view to SwitchCompat and raises an exception carrying the field
        // description if the layout has a different view class at this id.
        target.mNumberSwitch = Utils.castView(view, R.id.number_switch, "field 'mNumberSwitch'", SwitchCompat.class);
        // Kept so unbind can clear this switch's listener; the same pattern repeats for every
        // listener below.
        view7f0a0507 = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // current one, so rapid repeated taps are not all delivered. Every listener here forwards
        // the tapped view to the same target.onClick, so any distinction between the switches has
        // to come from that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cwl_switch, "field 'mCWLSwitch' and method 'onClick'");
        target.mCWLSwitch = Utils.castView(view, R.id.cwl_switch, "field 'mCWLSwitch'", SwitchCompat.class);
        view7f0a01ea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email_switch, "field 'mEmailSwitch' and method 'onClick'");
        target.mEmailSwitch = Utils.castView(view, R.id.email_switch, "field 'mEmailSwitch'", SwitchCompat.class);
        view7f0a0247 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These containers and labels are bound as fields only; they get no listener and therefore
        // need no view field for unbind to clean up.
        target.mSettingsNumberOptions = Utils.findRequiredViewAsType(source, R.id.settings_layout_number_options, "field 'mSettingsNumberOptions'", LinearLayout.class);
        target.mSettingsEmailOptions = Utils.findRequiredViewAsType(source, R.id.settings_layout_email_options, "field 'mSettingsEmailOptions'", LinearLayout.class);
        target.mCwlSettingsLayout = Utils.findRequiredViewAsType(source, R.id.cwl_root_settings_layout, "field 'mCwlSettingsLayout'", LinearLayout.class);
        target.mContentNumberLayout = Utils.findRequiredViewAsType(source, R.id.content_number, "field 'mContentNumberLayout'", RelativeLayout.class);
        target.mNumberLabel = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumberLabel'", TextView.class);
        target.mEmailLabel = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailLabel'", TextView.class);
        // The per-number alert switches for calls, voicemail, messages, events and updates each
        // follow the same find, cast, keep and listen sequence, all feeding one onClick.
        view = Utils.findRequiredView(source, R.id.number_key_alert_calls_switch, "field 'mNumberCallSwitch' and method 'onClick'");
        target.mNumberCallSwitch = Utils.castView(view, R.id.number_key_alert_calls_switch, "field 'mNumberCallSwitch'", SwitchCompat.class);
        view7f0a04fd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.number_key_alert_voicemail_switch, "field 'mNumberVMSwitch' and method 'onClick'");
        target.mNumberVMSwitch = Utils.castView(view, R.id.number_key_alert_voicemail_switch, "field 'mNumberVMSwitch'", SwitchCompat.class);
        view7f0a0506 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.number_key_alert_messages_switch, "field 'mNumberMessagesSwitch' and method 'onClick'");
        target.mNumberMessagesSwitch = Utils.castView(view, R.id.number_key_alert_messages_switch, "field 'mNumberMessagesSwitch'", SwitchCompat.class);
        view7f0a0501 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.number_key_alert_events_switch, "field 'mNumberEventsSwitch' and method 'onClick'");
        target.mNumberEventsSwitch = Utils.castView(view, R.id.number_key_alert_events_switch, "field 'mNumberEventsSwitch'", SwitchCompat.class);
        view7f0a04ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.number_key_alert_updates_switch, "field 'mNumberUpdatesSwitch' and method 'onClick'");
        target.mNumberUpdatesSwitch = Utils.castView(view, R.id.number_key_alert_updates_switch, "field 'mNumberUpdatesSwitch'", SwitchCompat.class);
        view7f0a0504 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The email alert switches mirror the number ones, bound to their own ids but delivered to
        // the same handler.
        view = Utils.findRequiredView(source, R.id.email_key_alert_calls_switch, "field 'mEmailCallSwitch' and method 'onClick'");
        target.mEmailCallSwitch = Utils.castView(view, R.id.email_key_alert_calls_switch, "field 'mEmailCallSwitch'", SwitchCompat.class);
        view7f0a023d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email_key_alert_voicemail_switch, "field 'mEmailVMSwitch' and method 'onClick'");
        target.mEmailVMSwitch = Utils.castView(view, R.id.email_key_alert_voicemail_switch, "field 'mEmailVMSwitch'", SwitchCompat.class);
        view7f0a0246 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email_key_alert_messages_switch, "field 'mEmailMessagesSwitch' and method 'onClick'");
        target.mEmailMessagesSwitch = Utils.castView(view, R.id.email_key_alert_messages_switch, "field 'mEmailMessagesSwitch'", SwitchCompat.class);
        view7f0a0241 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email_key_alert_events_switch, "field 'mEmailEventsSwitch' and method 'onClick'");
        target.mEmailEventsSwitch = Utils.castView(view, R.id.email_key_alert_events_switch, "field 'mEmailEventsSwitch'", SwitchCompat.class);
        view7f0a023f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email_key_alert_updates_switch, "field 'mEmailUpdatesSwitch' and method 'onClick'");
        target.mEmailUpdatesSwitch = Utils.castView(view, R.id.email_key_alert_updates_switch, "field 'mEmailUpdatesSwitch'", SwitchCompat.class);
        view7f0a0244 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The all-lines and work-line switches are bound and kept the same way, so they also
        // arrive at onClick.
        view = Utils.findRequiredView(source, R.id.all_lines_switch, "field 'mCWLAllLineSwitch' and method 'onClick'");
        target.mCWLAllLineSwitch = Utils.castView(view, R.id.all_lines_switch, "field 'mCWLAllLineSwitch'", SwitchCompat.class);
        view7f0a0094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.work_line_switch, "field 'mCWLWorkLineSwitch' and method 'onClick'");
        target.mCWLWorkLineSwitch = Utils.castView(view, R.id.work_line_switch, "field 'mCWLWorkLineSwitch'", SwitchCompat.class);
        view7f0a07fd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two out-of-office entries are bound for the click only: no fragment field receives
        // them and no cast is made, so any View class at these ids works, and the description
        // names only the method.
        view = Utils.findRequiredView(source, R.id.number_key_alert_out_of_office, "method 'onClick'");
        view7f0a0502=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email_key_alert_out_of_office, "method 'onClick'");
        view7f0a0242=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing this.target, so a second call sees null and
        // throws instead of touching the views again.
        NotificationsPreferenceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, so the fragment stops holding the views; any
        // fragment code that reads these fields after unbind gets null.
        target.mNumberSwitch = null;
        target.mCWLSwitch = null;
        target.mEmailSwitch = null;
        target.mSettingsNumberOptions = null;
        target.mSettingsEmailOptions = null;
        target.mCwlSettingsLayout = null;
        target.mContentNumberLayout = null;
        target.mNumberLabel = null;
        target.mEmailLabel = null;
        target.mNumberCallSwitch = null;
        target.mNumberVMSwitch = null;
        target.mNumberMessagesSwitch = null;
        target.mNumberEventsSwitch = null;
        target.mNumberUpdatesSwitch = null;
        target.mEmailCallSwitch = null;
        target.mEmailVMSwitch = null;
        target.mEmailMessagesSwitch = null;
        target.mEmailEventsSwitch = null;
        target.mEmailUpdatesSwitch = null;
        target.mCWLAllLineSwitch = null;
        target.mCWLWorkLineSwitch = null;

        // Removing each listener drops the view's reference to the anonymous listener, which
        // captures target. Each view field is then nulled so this binding drops the view as well.
        view7f0a0507.setOnClickListener(null);
        view7f0a0507 = null;
        view7f0a01ea.setOnClickListener(null);
        view7f0a01ea = null;
        view7f0a0247.setOnClickListener(null);
        view7f0a0247 = null;
        view7f0a04fd.setOnClickListener(null);
        view7f0a04fd = null;
        view7f0a0506.setOnClickListener(null);
        view7f0a0506 = null;
        view7f0a0501.setOnClickListener(null);
        view7f0a0501 = null;
        view7f0a04ff.setOnClickListener(null);
        view7f0a04ff = null;
        view7f0a0504.setOnClickListener(null);
        view7f0a0504 = null;
        view7f0a023d.setOnClickListener(null);
        view7f0a023d = null;
        view7f0a0246.setOnClickListener(null);
        view7f0a0246 = null;
        view7f0a0241.setOnClickListener(null);
        view7f0a0241 = null;
        view7f0a023f.setOnClickListener(null);
        view7f0a023f = null;
        view7f0a0244.setOnClickListener(null);
        view7f0a0244 = null;
        view7f0a0094.setOnClickListener(null);
        view7f0a0094 = null;
        view7f0a07fd.setOnClickListener(null);
        view7f0a07fd = null;

        // The two click-only out-of-office views are cleaned the same way, even though the
        // fragment never held them in fields.
        view7f0a0502.setOnClickListener(null);
        view7f0a0502=null;
        view7f0a0242.setOnClickListener(null);
        view7f0a0242=null;
    }
}
