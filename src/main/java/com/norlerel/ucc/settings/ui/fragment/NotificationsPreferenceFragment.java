/*
 * Shows and edits the notification settings for three lines: a number line, an email line and a
 * third line group with all-lines and work-line options. onCreateView inflates the layout, binds
 * the views with ButterKnife, fills the number and email labels from LineUtils, then calls
 * updatePrefSwitches to set each switch from NotificationSettingsPreference. After that, each
 * click on a bound view goes through onClick. A switch click writes its stored flag, and a master
 * switch also shows or hides its option group. The two out-of-office rows open another fragment in
 * the activity's content container instead. The lifecycle hooks hide the activity's action bar
 * while this screen is in front and show it again on pause.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.preference.NotificationSettingsPreference;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.Utils;

public class NotificationsPreferenceFragment extends PreferenceFragment {

    private final static String TAG = "NotificationsPreferenceFragment ";

    /**
     * Values passed to callNewOutOfOfficeFragment to tell the out-of-office screen which line it
     * was opened for; the number value goes with the number row and the email value with the email
     * row.
     */
    private final static String OOO_NUMBER = "number";
    private final static String OOO_EMAIL = "email";

    /**
     * Master switch for the number line. Its checked state decides whether mSettingsNumberOptions
     * is visible, and the five number sub-switches below are drawn checked only while the stored
     * master flag is on.
     */
    @BindView(R.id.number_switch)
    SwitchCompat mNumberSwitch;

    /**
     * Per-type sub-switches for the number line (calls, voicemail, messages, events, updates);
     * onClick maps each one to its own stored flag.
     */
    @BindView(R.id.number_key_alert_calls_switch)
    SwitchCompat mNumberCallSwitch;

    @BindView(R.id.number_key_alert_voicemail_switch)
    SwitchCompat mNumberVMSwitch;

    @BindView(R.id.number_key_alert_messages_switch)
    SwitchCompat mNumberMessagesSwitch;

    @BindView(R.id.number_key_alert_events_switch)
    SwitchCompat mNumberEventsSwitch;

    @BindView(R.id.number_key_alert_updates_switch)
    SwitchCompat mNumberUpdatesSwitch;

    /**
     * Master switch for the email line, paired with mSettingsEmailOptions and the five email
     * sub-switches the same way as the number group.
     */
    @BindView(R.id.email_switch)
    SwitchCompat mEmailSwitch;

    @BindView(R.id.email_key_alert_calls_switch)
    SwitchCompat mEmailCallSwitch;

    @BindView(R.id.email_key_alert_voicemail_switch)
    SwitchCompat mEmailVMSwitch;

    @BindView(R.id.email_key_alert_messages_switch)
    SwitchCompat mEmailMessagesSwitch;

    @BindView(R.id.email_key_alert_events_switch)
    SwitchCompat mEmailEventsSwitch;

    @BindView(R.id.email_key_alert_updates_switch)
    SwitchCompat mEmailUpdatesSwitch;

    /**
     * Master switch for the third line group; it controls mCwlSettingsLayout and the all-lines and
     * work-line switches under it.
     */
    @BindView(R.id.cwl_switch)
    SwitchCompat mCWLSwitch;

    @BindView(R.id.all_lines_switch)
    SwitchCompat mCWLAllLineSwitch;

    @BindView(R.id.work_line_switch)
    SwitchCompat mCWLWorkLineSwitch;

    @BindView(R.id.number)
    TextView mNumberLabel;

    @BindView(R.id.email)
    TextView mEmailLabel;

    /**
     * Option group that is visible only while mNumberSwitch is checked, both on load and after
     * each click on that switch.
     */
    @BindView(R.id.settings_layout_number_options)
    LinearLayout mSettingsNumberOptions;

    @BindView(R.id.settings_layout_email_options)
    LinearLayout mSettingsEmailOptions;

    @BindView(R.id.cwl_root_settings_layout)
    LinearLayout mCwlSettingsLayout;

    /**
     * Holds the number row; onCreateView hides it entirely when the line has no number.
     */
    @BindView(R.id.content_number)
    RelativeLayout mContentNumberLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is only reached through AppCompatPreferenceActivity; under any other host
        // activity the bar is left as it is.
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar supportActionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.preference_notification_general, container, false);
        // Binding must happen before any bound field is used; until then those fields are null.
        ButterKnife.bind(this, view);
        // An empty or null number hides the whole number row, and mNumberLabel keeps its layout
        // text.
        String did = LineUtils.getInstance().getDID(getActivity());
        if (!TextUtils.isEmpty(did)) {
            mContentNumberLayout.setVisibility(View.VISIBLE);
            did = Utils.getFormattedUSNumber(did);
            // Drops the country prefix for display: for "+1-555-0100", indexOf("-") is 2, so
            // substring(3) gives "555-0100". Any other formatted value is shown unchanged.
            if (!TextUtils.isEmpty(did) && did.startsWith("+1-")) {
                int index = did.indexOf("-");
                did = did.substring(index + 1);
                mNumberLabel.setText(did);
            } else {
                mNumberLabel.setText(did);
            }
        } else {
            mContentNumberLayout.setVisibility(View.GONE);
        }
        mEmailLabel.setText(LineUtils.getInstance().getUID());
        // Runs after binding, so the switches show the stored preferences before the view is first
        // displayed.
        updatePrefSwitches();

        return view;
    }

    /**
     * Copies the stored flags into the switches, then sets each option group's visibility from its
     * master switch. A sub-switch is drawn checked only when both its own stored flag and its
     * line's master flag are true. With the number master off, for example, all five number
     * sub-switches show off even if their own flags are stored as on. The stored sub-flags
     * themselves are not changed here.
     */
    private void updatePrefSwitches() {
        if (mNumberSwitch != null) {
            mNumberSwitch.setChecked(NotificationSettingsPreference.getNotiForNumberLine(getActivity()));
        }
        if (mEmailSwitch != null) {
            mEmailSwitch.setChecked(NotificationSettingsPreference.getNotiForEmailLine(getActivity()));
        }
        if (mCWLSwitch != null) {
            mCWLSwitch.setChecked(NotificationSettingsPreference.getNotiForCWLLine(getActivity()));
        }
        if (mNumberCallSwitch != null) {
            mNumberCallSwitch.setChecked(NotificationSettingsPreference.getNotiForNumberLine(getActivity())
                    && NotificationSettingsPreference.getCallNotiForNumber(getActivity()));
        }
        if (mNumberVMSwitch != null) {
            mNumberVMSwitch.setChecked(NotificationSettingsPreference.getNotiForNumberLine(getActivity())
                    && NotificationSettingsPreference.getVMNotiForNumber(getActivity()));
        }
        if (mNumberMessagesSwitch != null) {
            mNumberMessagesSwitch.setChecked(NotificationSettingsPreference.getNotiForNumberLine(getActivity())
                    && NotificationSettingsPreference.getMessagesNotiForNumber(getActivity()));
        }
        if (mNumberEventsSwitch != null) {
            mNumberEventsSwitch.setChecked(NotificationSettingsPreference.getNotiForNumberLine(getActivity())
                    && NotificationSettingsPreference.getEventsNotiForNumber(getActivity()));
        }
        if (mNumberUpdatesSwitch != null) {
            mNumberUpdatesSwitch.setChecked(NotificationSettingsPreference.getNotiForNumberLine(getActivity())
                    && NotificationSettingsPreference.getUpdatesNotiForNumber(getActivity()));
        }
        if (mEmailCallSwitch != null) {
            mEmailCallSwitch.setChecked(NotificationSettingsPreference.getNotiForEmailLine(getActivity())
                    && NotificationSettingsPreference.getCallNotiForEmail(getActivity()));
        }
        if (mEmailVMSwitch != null) {
            mEmailVMSwitch.setChecked(NotificationSettingsPreference.getNotiForEmailLine(getActivity())
                    && NotificationSettingsPreference.getVMNotiForEmail(getActivity()));
        }
        if (mEmailMessagesSwitch != null) {
            mEmailMessagesSwitch.setChecked(NotificationSettingsPreference.getNotiForEmailLine(getActivity())
                    && NotificationSettingsPreference.getMessagesNotiForEmail(getActivity()));
        }
        if (mEmailEventsSwitch != null) {
            mEmailEventsSwitch.setChecked(NotificationSettingsPreference.getNotiForEmailLine(getActivity())
                    && NotificationSettingsPreference.getEventsNotiForEmail(getActivity()));
        }
        if (mEmailUpdatesSwitch != null) {
            mEmailUpdatesSwitch.setChecked(NotificationSettingsPreference.getNotiForEmailLine(getActivity())
                    && NotificationSettingsPreference.getUpdatesNotiForEmail(getActivity()));
        }
        if (mCWLAllLineSwitch != null) {
            mCWLAllLineSwitch.setChecked(NotificationSettingsPreference.getNotiForCWLLine(getActivity())
                    && NotificationSettingsPreference.getNotiForCWLAllLine(getActivity()));
        }
        if (mCWLWorkLineSwitch != null) {
            mCWLWorkLineSwitch.setChecked(NotificationSettingsPreference.getNotiForCWLLine(getActivity())
                    && NotificationSettingsPreference.getNotiForCWLWorkLine(getActivity()));
        }
        // Reads the master switches just set above, so each group's visibility follows the stored
        // master flag.
        if (mNumberSwitch.isChecked()) {
            mSettingsNumberOptions.setVisibility(View.VISIBLE);
        } else {
            mSettingsNumberOptions.setVisibility(View.GONE);
        }
        if (mEmailSwitch.isChecked()) {
            mSettingsEmailOptions.setVisibility(View.VISIBLE);
        } else {
            mSettingsEmailOptions.setVisibility(View.GONE);
        }
        if (mCWLSwitch.isChecked()) {
            mCwlSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            mCwlSettingsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One ButterKnife handler covers all seventeen click targets and branches on the clicked
     * view's id.
     */
    @OnClick({R.id.number_switch, R.id.number_key_alert_calls_switch, R.id.number_key_alert_voicemail_switch,
              R.id.number_key_alert_messages_switch, R.id.number_key_alert_events_switch, R.id.number_key_alert_updates_switch,
              R.id.email_switch, R.id.email_key_alert_calls_switch, R.id.email_key_alert_voicemail_switch,
              R.id.email_key_alert_messages_switch, R.id.email_key_alert_events_switch, R.id.email_key_alert_updates_switch,
              R.id.cwl_switch, R.id.all_lines_switch, R.id.work_line_switch,R.id.number_key_alert_out_of_office,
              R.id.email_key_alert_out_of_office})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.number_switch:
                // The switch has already toggled when the click arrives, so isChecked gives the
                // new state used for visibility.
                if (mNumberSwitch.isChecked()) {
                    mSettingsNumberOptions.setVisibility(View.VISIBLE);
                } else {
                    mSettingsNumberOptions.setVisibility(View.GONE);
                }
                if (mNumberSwitch != null) {
                    // Flips the stored master flag by writing the negation of its current value.
                    // The five number sub-flags are not touched, so their stored choices remain
                    // for when the master is turned on again.
                    NotificationSettingsPreference.storeNotiForNumberLine(getActivity(),
                            !NotificationSettingsPreference.getNotiForNumberLine(getActivity()));
                }
                break;
            case R.id.email_switch:
                if (mEmailSwitch.isChecked()) {
                    mSettingsEmailOptions.setVisibility(View.VISIBLE);
                } else {
                    mSettingsEmailOptions.setVisibility(View.GONE);
                }
                if (mEmailSwitch != null) {
                    NotificationSettingsPreference.storeNotiForEmailLine(getActivity(),
                            !NotificationSettingsPreference.getNotiForEmailLine(getActivity()));
                }
                break;
            case R.id.cwl_switch:
                if (mCWLSwitch.isChecked()) {
                    mCwlSettingsLayout.setVisibility(View.VISIBLE);
                } else {
                    mCwlSettingsLayout.setVisibility(View.GONE);
                }
                // Same flip for the third line group's master flag; the all-lines and work-line
                // flags are kept.
                NotificationSettingsPreference.storeNotiForCWLLine(getActivity(),
                        !NotificationSettingsPreference.getNotiForCWLLine(getActivity()));
                break;
            // Each sub-switch case stores that switch's new checked state directly, one flag per
            // alert type and line.
            case R.id.number_key_alert_calls_switch:
                NotificationSettingsPreference.storeCallNotiForNumber(getActivity(),
                        mNumberCallSwitch.isChecked());
                break;
            case R.id.number_key_alert_voicemail_switch:
                NotificationSettingsPreference.storeVMNotiForNumber(getActivity(),
                        mNumberVMSwitch.isChecked());
                break;
            case R.id.number_key_alert_messages_switch:
                NotificationSettingsPreference.storeMessagesNotiForNumber(getActivity(),
                        mNumberMessagesSwitch.isChecked());
                break;
            case R.id.number_key_alert_events_switch:
                NotificationSettingsPreference.storeEventsNotiForNumber(getActivity(),
                        mNumberEventsSwitch.isChecked());
                break;
            case R.id.number_key_alert_updates_switch:
                NotificationSettingsPreference.storeUpdatesNotiForNumber(getActivity(),
                        mNumberUpdatesSwitch.isChecked());
                break;
            case R.id.email_key_alert_calls_switch:
                NotificationSettingsPreference.storeCallNotiForEmail(getActivity(),
                        mEmailCallSwitch.isChecked());
                break;
            case R.id.email_key_alert_voicemail_switch:
                NotificationSettingsPreference.storeVMNotiForEmail(getActivity(),
                        mEmailVMSwitch.isChecked());
                break;
            case R.id.email_key_alert_messages_switch:
                NotificationSettingsPreference.storeMessagesNotiForEmail(getActivity(),
                        mEmailMessagesSwitch.isChecked());
                break;
            case R.id.email_key_alert_events_switch:
                NotificationSettingsPreference.storeEventsNotiForEmail(getActivity(),
                        mEmailEventsSwitch.isChecked());
                break;
            case R.id.email_key_alert_updates_switch:
                NotificationSettingsPreference.storeUpdatesNotiForEmail(getActivity(),
                        mEmailUpdatesSwitch.isChecked());
                break;
            // All-lines and work-line are stored as two separate flags; nothing here makes turning
            // one on turn the other off.
            case R.id.all_lines_switch:
                NotificationSettingsPreference.storeNotiForCWLAllLine(getActivity(),
                        mCWLAllLineSwitch.isChecked());
                break;
            case R.id.work_line_switch:
                NotificationSettingsPreference.storeNotiForCWLWorkLine(getActivity(),
                        mCWLWorkLineSwitch.isChecked());
                break;
            // The out-of-office rows store nothing; they open another screen instead.
            case R.id.number_key_alert_out_of_office:
                callNewOutOfOfficeFragment(OOO_NUMBER);
                break;
            case R.id.email_key_alert_out_of_office:
                callNewOutOfOfficeFragment(OOO_EMAIL);

        }

    }

    /**
     * Replaces the contents of the activity's R.id.content container with a
     * NotificationsOutOfOfficeFragment for the given line. The same string serves as the tag and
     * the back-stack name. Because the transaction is added to the back stack, Back pops it and
     * returns to this fragment, which then runs onResume.
     */
    private void callNewOutOfOfficeFragment(String whichLine) {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        Fragment fragment = new NotificationsOutOfOfficeFragment();
        ((NotificationsOutOfOfficeFragment) fragment).newInstance(whichLine);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, fragment, "NotificationsOutOfOfficeFragment");
        transaction.addToBackStack("NotificationsOutOfOfficeFragment");
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding again on resume covers the return from the out-of-office screen, because onPause
        // showed the bar when this fragment left the front.
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar supportActionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shows the action bar with its title again when this fragment pauses, undoing the hide
        // done in onCreate and onResume.
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar supportActionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.show();
                supportActionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }
}
