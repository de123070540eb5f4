/*
 * Shows details of the current conference. setupUI reads the join info passed through newInstance
 * and sets up the toolbar menu. It then fills the title, time range, a multi-line information
 * block, the URL text and the agenda from the ConferenceModel of the hosting
 * ConferenceAudioActivity. The share menu item builds a plain-text summary from the join info and
 * opens a chooser for an ACTION_SEND intent. The host activity must be a ConferenceAudioActivity,
 * because setupUI casts it.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalendarConferenceData;
import com.norlerel.ucc.setup_conference.models.ConferenceModel;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;

public class InformationFragment extends BaseFragment {
    private static final String TAG = "InformationFragment";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.conference_information)
    TextView conferenceInformation;
    @BindView(R.id.conf_url)
    TextView confUrl;
    @BindView(R.id.agenda)
    TextView agenda;
    /**
     * Join info read back from the arguments in setupUI. It stays null when newInstance received
     * null, and the share action then does nothing beyond logging.
     */
    private ScheduleConfJoinInfo info = null;

    /**
     * Stores info under EXTRA_CONF_INFO, which is the same key that setupUI reads, so the two
     * strings must match.
     */
    public static InformationFragment newInstance(ScheduleConfJoinInfo info) {
        Bundle args = new Bundle();
        InformationFragment fragment = new InformationFragment();
        args.putParcelable("EXTRA_CONF_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // Needs the fragment to have been built through newInstance, because the arguments bundle
        // is read without a null check.
        Bundle bundle = getArguments();
        info = bundle.getParcelable("EXTRA_CONF_INFO");
        setupToolbar();
        // If the model is null, every text view is left as set by the layout; the toolbar has
        // already been configured by this point.
        ConferenceModel model = ((ConferenceAudioActivity)(getActivity())).getConferenceModel();
        if(model != null) {
            title.setText(model.getName());
            // Start and end are joined with a hyphen, so a start of 10:00 and an end of 11:00 show
            // as 10:00-11:00.
            duration.setText(model.getStartTime() + "-" + model.getEndTime());
            // Each present item adds a line such as Host, phone, Location or Pin, in that fixed
            // order, and absent items leave no line.
            StringBuilder information = new StringBuilder();
            if (!TextUtils.isEmpty(model.getOrganizerEmail())) {
                information.append("Host: ");
                information.append(model.getOrganizerEmail());
                information.append("\n");
            }
            String phone = model.getPhoneNumber();
            // The phone is skipped when it is null or the literal text null in any letter case. An
            // empty phone still appends a newline, because emptiness is not checked here.
            if (phone != null && !phone.equalsIgnoreCase("null")) {
                information.append(phone);
                information.append("\n");
            }
            String location = model.getLocation();
            // Location is skipped when it is null, blank after trimming, or the text null.
            if (location != null && !location.trim().equalsIgnoreCase("") && !location.equalsIgnoreCase("null")) {
                information.append("Location: ");
                information.append(location);
                information.append("\n");
            }
            CalendarConferenceData confData = model.getCalendarConferenceData();
            if(confData != null) {
                String pin = confData.getAccessCode();
                // The pin check does not trim, so a pin made only of spaces is still shown.
                if (pin != null && !pin.equalsIgnoreCase("") && !pin.equalsIgnoreCase("null")) {
                    information.append("Pin: ");
                    information.append(pin);
                    information.append("\n");
                }

                String hostPassword = confData.getHostPassword();
                // The host password line gets no trailing newline, while the participant password
                // starts with one. With both present they land on separate lines, and with only
                // one present no trailing newline is left.
                if (hostPassword != null && !hostPassword.equalsIgnoreCase("") && !hostPassword.equalsIgnoreCase("null")) {
                    information.append("Host password: ");
                    information.append(hostPassword);
                }

                String participantPassword = confData.getParticipantPassword();
                if (participantPassword != null && !participantPassword.equalsIgnoreCase("") && !participantPassword.equalsIgnoreCase("null")) {
                    information.append("\n");
                    information.append("Participant password: ");
                    information.append(participantPassword);
                }
            }
            conferenceInformation.setText(information.toString());

            // The URL and agenda views are only written when their source text is non-empty, and
            // otherwise keep the text they already had.
            if (!TextUtils.isEmpty(model.getUrlInformation())) {
                confUrl.setText(fromHtml(model.getUrlInformation()));
            }

            if (!TextUtils.isEmpty(model.getCalendarBody())) {
                // Joining the Spanned with a String keeps only its plain text. The HTML is
                // therefore rendered to text, and styling such as links or bold is lost in the
                // agenda.
                String agendaStr = "Agenda:\n" + fromHtml(model.getCalendarBody());
                agenda.setText(agendaStr);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information;
    }

    /**
     * From API 24 (N) the flag-taking Html.fromHtml is used in legacy mode, and the older
     * single-argument form is used below that level.
     */
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    private void setupToolbar() {
        // The inflated menu supplies the lock room and share items that the listener below
        // handles.
        toolbar.inflateMenu(R.menu.menu_conference_information);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getActivity(), R.drawable.fab));

        // Tints the drawable just set as overflow icon with the theme color taken from ThemeUtils.
        toolbar.getOverflowIcon().setTint(ThemeUtils.getColorThemeResource(getActivity()));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Lock room only logs the selection.
                    case R.id.action_conf_lock_room:
                        FileLogUtils.d(TAG, "action_conf_lock_room");
                        break;
                    case R.id.action_conf_share:
                        FileLogUtils.d(TAG, "action_conf_share");
                        // Share needs the join info. Without it the click is only logged.
                        if(info!=null) {
                            // With conference id 123, access code 456 and no password, phone or
                            // SIP URI, the body starts with Conference Id :123 followed by Access
                            // Code : 456. The WebUri and DialUri lines are always added, and a
                            // null value prints as null.
                            String body = "Conference Id :" + info.getConferenceId() + "\n";
                            if(!TextUtils.isEmpty(info.getAccessCode())) {
                                body = body + "Access Code : " + info.getAccessCode() + "\n";
                            }
                            if(!TextUtils.isEmpty(info.getParticipantPassword())) {
                                body = body + "Password :" + info.getParticipantPassword() + "\n";
                            }
                            body = body + "WebUri :" + info.getWebUri() + "\n";
                            body = body + "DialUri :" + info.getDialUri() + "\n";
                            // Phone and SIP URI use explicit null and empty checks.
                            // TextUtils.isEmpty gives the same test for the access code and
                            // password above.
                            if(info.getPhone() != null && !info.getPhone().isEmpty()) {
                                body = body + "Phone :" + info.getPhone() + "\n";
                            }
                            if(info.getSipUri() != null && !info.getSipUri().isEmpty()) {
                                body = body + "Sip Uri :" + info.getSipUri() + "\n";
                            }
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Meeting Info");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                            // The chooser title comes from the share_meeting_info string resource,
                            // while the subject extra is a fixed text.
                            startActivity(Intent.createChooser(sharingIntent,
                                    getResources().getString(R.string.share_meeting_info)));
                        }
                        break;
                    default:
                        break;
                }
                // Returning false reports the item as not consumed by this listener, whichever
                // item was chosen.
                return false;
            }
        });
    }

}
