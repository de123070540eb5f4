/*
 * Shows four out-of-office notification switches, for calls, voicemail, messages and events, each
 * backed by one of two stored sets in NotificationSettingsPreference. The string mOOOType chooses
 * the set: newInstance writes it into the arguments and onCreate reads it back. "number" in any
 * letter case picks the number set, and any other value picks the email set. onCreateView binds
 * the switches and loads their stored states, and each switch click writes its new state back to
 * the same set. onCreate sets the toolbar title, and onDestroy puts the notifications title back.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.preference.NotificationSettingsPreference;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.util.FileLogUtils;

public class NotificationsOutOfOfficeFragment extends PreferenceFragment {

    /**
     * Used as the log tag in onDestroy.
     */
    public static final String TAG = "NotificationsOutOfOfficeFragment";

    @BindView(R.id.oof_all_lines_switch)
    SwitchCompat mOOOCallSwitch;

    @BindView(R.id.oof_voicemail_switch)
    SwitchCompat mOOOVMSwitch;

    @BindView(R.id.oof_messages_switch)
    SwitchCompat mOOOMessagesSwitch;

    @BindView(R.id.tv_events_switch)
    SwitchCompat mOOOEventsSwitch;

    /**
     * Compared with equalsIgnoreCase, so "number", "Number" and "NUMBER" all select the number
     * set.
     */
    private static final String OOO_NUMBER = "number";
    private static final String OOO_EMAIL = "email";
    /**
     * Argument key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String ARG_OOO_TYPE = "ooo_type";
    /**
     * Chooses which stored set the switches use; updatePrefSwitches and onClick read it on every
     * call.
     */
    private String mOOOType;

    /**
     * Sets mOOOType and keeps it in the arguments, which onCreate reads again when the system
     * re-creates the fragment. It must be called on the instance before it is added; otherwise
     * mOOOType is null and updatePrefSwitches throws NullPointerException.
     */
    public void newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(ARG_OOO_TYPE, type);
        setArguments(args);
        mOOOType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no arguments were set, and this line then throws
        // NullPointerException.
        mOOOType = getArguments().getString(ARG_OOO_TYPE);

        // The title and options menu are set up only when the host is an
        // AppCompatPreferenceActivity that has an action bar.
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            //Setup Toolbar title and make it visible
            ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.out_of_office);

                //Enable menu for this Fragment
                this.setHasOptionsMenu(true);
            }
        }
    }

    /**
     * Reached only after setHasOptionsMenu(true) ran; the cast then requires the host to be an
     * ApplicationSettingsActivity, and any other host throws ClassCastException.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //Hide the Activity's toolbar menu items
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications_out_of_office_fragment, container, false);
        // Binding must happen before updatePrefSwitches, which reads the four switch fields that
        // binding fills in.
        ButterKnife.bind(this, view);

        // Loads the stored states each time the view is created, so rebuilt switches match storage
        // instead of their layout defaults.
        updatePrefSwitches();
        return view;
    }

    /**
     * Has one branch per stored set. For example, type "email" reads getOOOCallEmailNoti and the
     * three other email getters. Each switch is null-checked separately, and a missing switch is
     * simply skipped.
     */
    private void updatePrefSwitches() {
        if (mOOOType.equalsIgnoreCase(OOO_NUMBER)) {
            if (mOOOCallSwitch != null) {
                mOOOCallSwitch.setChecked(NotificationSettingsPreference.getOOOCallNumNoti(getActivity()));
            }
            if (mOOOVMSwitch != null) {
                mOOOVMSwitch.setChecked(NotificationSettingsPreference.getOOOVMNumNoti(getActivity()));
            }
            if (mOOOMessagesSwitch != null) {
                mOOOMessagesSwitch.setChecked(NotificationSettingsPreference.getOOOMessagesNumNoti(getActivity()));
            }
            if (mOOOEventsSwitch != null) {
                mOOOEventsSwitch.setChecked(NotificationSettingsPreference.getOOOEventsNumNoti(getActivity()));
            }
        } else {
            if (mOOOCallSwitch != null) {
                mOOOCallSwitch.setChecked(NotificationSettingsPreference.getOOOCallEmailNoti(getActivity()));
            }
            if (mOOOVMSwitch != null) {
                mOOOVMSwitch.setChecked(NotificationSettingsPreference.getOOOVMEmailNoti(getActivity()));
            }
            if (mOOOMessagesSwitch != null) {
                mOOOMessagesSwitch.setChecked(NotificationSettingsPreference.getOOOMessagesEmailNoti(getActivity()));
            }
            if (mOOOEventsSwitch != null) {
                mOOOEventsSwitch.setChecked(NotificationSettingsPreference.getOOOEventsEmailNoti(getActivity()));
            }
        }
    }


    /**
     * ButterKnife routes all four ids to this one method. SwitchCompat flips its checked state
     * before the click listener runs, so isChecked() here is the value the user just chose.
     */
    @OnClick({R.id.oof_all_lines_switch, R.id.oof_voicemail_switch, R.id.oof_messages_switch, R.id.tv_events_switch})
    public void onClick(View v) {

        // Each case stores the switch's new state in the set that mOOOType chooses.
        switch (v.getId()) {
            case R.id.oof_all_lines_switch:
                if (mOOOCallSwitch != null) {
                    if (mOOOType.equalsIgnoreCase(OOO_NUMBER)) {
                        NotificationSettingsPreference.storeOOOCallNumNoti(getActivity(), mOOOCallSwitch.isChecked());
                    } else {
                        NotificationSettingsPreference.storeOOOCallEmailNoti(getActivity(), mOOOCallSwitch.isChecked());
                    }
                }
                break;

            case R.id.oof_voicemail_switch:
                if (mOOOVMSwitch != null) {
                    if (mOOOType.equalsIgnoreCase(OOO_NUMBER)) {
                        NotificationSettingsPreference.storeOOOVMNumNoti(getActivity(), mOOOVMSwitch.isChecked());
                    } else {
                        NotificationSettingsPreference.storeOOOVMEmailNoti(getActivity(), mOOOVMSwitch.isChecked());
                    }
                }
                break;

            case R.id.oof_messages_switch:
                if (mOOOMessagesSwitch != null) {
                    if (mOOOType.equalsIgnoreCase(OOO_NUMBER)) {
                        NotificationSettingsPreference.storeOOOMessagesNumNoti(getActivity(), mOOOMessagesSwitch.isChecked());
                    } else {
                        NotificationSettingsPreference.storeOOOMessagesEmailNoti(getActivity(), mOOOMessagesSwitch.isChecked());
                    }
                }
                break;

            case R.id.tv_events_switch:
                if (mOOOEventsSwitch != null) {
                    if (mOOOType.equalsIgnoreCase(OOO_NUMBER)) {
                        NotificationSettingsPreference.storeOOOEventsNumNoti(getActivity(), mOOOEventsSwitch.isChecked());
                    } else {
                        NotificationSettingsPreference.storeOOOEventsEmailNoti(getActivity(), mOOOEventsSwitch.isChecked());
                    }
                }
                break;
        }
    }

    /**
     * Puts the notifications title back on the toolbar once this screen is destroyed, under the
     * same host and action-bar checks as onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.d(TAG, " OnDestroy");

        if (getActivity() instanceof AppCompatPreferenceActivity) {
            //Restore the Toolbar title
            ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_pref_notif_title);
            }
        }
    }
}
