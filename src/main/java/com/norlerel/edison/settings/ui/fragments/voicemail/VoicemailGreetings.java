/*
 * Shows the voicemail greetings preference screen for one line. newInstance stores the line id,
 * unformatted number and line type in the arguments, and onCreate inflates the preference XML.
 * Once the view exists, setupUI hands those values, the fragment manager and a title callback to
 * the RecordGreetingsPreference. The preference then drives the toolbar title through
 * setFragmentTitle and answers back presses through handleBackkey.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.util.ThemeUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.ui.view.RecordGreetingsPreference;

public class VoicemailGreetings extends PreferenceFragment {

    public interface UpdateTitle {
        void updateTitle(int id);
    }

    public static final String TAG = "VoicemailGreetings";
    private static final String ARG_LINE_ID = "line_id";
    private static final String ARG_UNFORMATTED_NUMBER = "unformatted_number";
    private static final String ARG_LINE_TYPE = "line_type";

    /**
     * Assigned in setupUI, which onViewCreated calls; it is null until then.
     */
    RecordGreetingsPreference preferGreetings;

    /**
     * Any of the three values may be null; the Bundle stores each one as given, and setupUI reads
     * it back unchanged.
     */
    public static VoicemailGreetings newInstance(String lineID, String unformattedNumber, String lineType) {
        VoicemailGreetings fragment = new VoicemailGreetings();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_LINE_ID, lineID);
        bundle.putString(ARG_UNFORMATTED_NUMBER, unformattedNumber);
        bundle.putString(ARG_LINE_TYPE, lineType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "onCreate()");
        addPreferencesFromResource(R.xml.preference_voicemail_greetings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreateView()");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Paints the list with the theme's window background colour, resolved from the activity.
        v.setBackgroundColor(ThemeUtils.getColorFromTheme(getActivity(), R.attr.windowBackground));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI();
    }

    private void setupUI() {
        FileLogUtils.d(TAG, "setupUI()");
        // The cast assumes the preference under this key in the XML is a
        // RecordGreetingsPreference; any other type throws ClassCastException.
        preferGreetings = (RecordGreetingsPreference) findPreference(getString(R.string.pref_key_voicemail_settings_greetings));
        setFragmentTitle(R.string.pref_voicemail_greetings_title);

        // Without arguments, the preference gets no line data and no title callback.
        if (getArguments() != null) {
            String lineID = getArguments().getString(ARG_LINE_ID);
            String unformattedNumber = getArguments().getString(ARG_UNFORMATTED_NUMBER);
            String lineType = getArguments().getString(ARG_LINE_TYPE);
            // this::setFragmentTitle lets the preference set the toolbar title later by passing a
            // string resource id.
            preferGreetings.setLineIDFragment(lineID, unformattedNumber, lineType, getFragmentManager(),
                    this::setFragmentTitle);
        }
    }

    /**
     * The host activity has to implement SettingsContract.View, or the cast throws
     * ClassCastException.
     */
    public void setFragmentTitle(int titleID) {
        ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(titleID));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Delegates to the preference and returns its handleBackKey result. It works only after
     * onViewCreated, since preferGreetings is null before that.
     */
    public boolean handleBackkey() {
        FileLogUtils.d(TAG, "handleBackkey()");
        return preferGreetings.handleBackKey();
    }
}
