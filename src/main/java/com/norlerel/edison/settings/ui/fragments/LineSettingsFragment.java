/*
 * Shows and edits the settings of one phone line, using values that newInstance packs into the
 * fragment arguments and that are read back on each later step. onAttach requires a host
 * implementing SettingsContract.View, builds the navigator from the host's container id and sets
 * the toolbar title to the line number. onViewCreated then runs setupUI, which creates the
 * presenter with that navigator and sets switch states and row visibility from the line name, line
 * type, enabled flag and stored default line. Clicks go to the presenter, which reports back
 * through showDialogWait, dismissDialogWait, toast, updateLineStatus and updateDefaultLineStatus.
 * The navigator must exist before setupUI because the presenter takes it in its constructor.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.databinding.DataBindingHelper;
import com.norlerel.edison.settings.contract.LineSettingsContract;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.navigator.LineSettingsNavigator;
import com.norlerel.edison.settings.presenter.LineSettingsPresenter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.databinding.FragmentLineSettingsBinding;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class LineSettingsFragment extends Fragment implements LineSettingsContract.View {

    private static final String TAG = "LineSettingsFragment";

    /**
     * Bundle keys shared by newInstance, which writes them, and setupUI and onClick, which read
     * them; a renamed key on one side reads back as null, false or 0.
     */
    private static final String ARG_LINE_ID = "line_id";
    private static final String ARG_LINE_NAME = "line_name";
    private static final String ARG_LINE_NUMBER = "line_number";
    private static final String ARG_UNFORMATTED_NUMBER = "unformatted_number";
    private static final String ARG_LINE_TYPE = "line_type";
    private static final String ARG_IS_ENABLED = "is_enabled";
    private static final String ARG_NUMBER_OF_LINES = "number_of_lines";

    @BindView(R.id.line_settings_layout)
    View mRootView;

    @BindView(R.id.line_name)
    TextView mLineName;

    @BindView(R.id.line_calling_settings)
    TextView mLineCallingSettings;

    @BindView(R.id.line_voicemail)
    TextView mLineVoicemail;

    @BindView(R.id.call_forwarding)
    TextView mCallForwarding;

    @BindView(R.id.set_as_default_container)
    View mSetAsDefaultContainer;

    @BindView(R.id.set_as_default_switch)
    Switch mSetAsDefaultSwitch;

    @BindView(R.id.enable_line_container)
    View mEnableLineContainer;

    @BindView(R.id.enable_line_switch)
    Switch mEnabledLineSwitch;

    /**
     * Created in setupUI, so it stays null until the view exists; onDestroy checks for that.
     */
    private LineSettingsContract.Presenter mPresenter;
    private LineSettingsContract.Navigator mNavigator;
    /**
     * Created on the first showDialogWait call and reused for every later wait message.
     */
    private ProgressDialog mDialogWait;

    /**
     * Line number shown in the toolbar; set only when setFragmentTitle finds a toolbar, and
     * applied again in onStart so the title comes back when the fragment becomes visible again.
     */
    private String title;

    public LineSettingsFragment() { }

    /**
     * Arguments are kept by the framework when the fragment is recreated, so the line data
     * survives where constructor fields would not.
     */
    public static LineSettingsFragment newInstance(String lineId, String lineName, String lineNumber,
                                                   String unformattedNumber, String lineType, boolean isEnabled, int numberOfLines) {
        FileLogUtils.d(TAG, "newInstance() lineName=" + lineName + ", lineNumber=" + lineNumber + ", unformattedNumber=" + unformattedNumber + ", lineType=" + lineType +
                ", isEnabled=" + isEnabled + ", numberOfLines=" + numberOfLines);

        final LineSettingsFragment fragment = new LineSettingsFragment();
        final Bundle args = new Bundle();

        args.putString(ARG_LINE_ID, lineId);
        args.putString(ARG_LINE_NAME, lineName);
        args.putString(ARG_LINE_NUMBER, lineNumber);
        args.putString(ARG_UNFORMATTED_NUMBER, unformattedNumber);
        args.putString(ARG_LINE_TYPE, lineType);
        args.putBoolean(ARG_IS_ENABLED, isEnabled);
        args.putInt(ARG_NUMBER_OF_LINES, numberOfLines);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Casts the context without a type check, relying on onAttach having already rejected
        // hosts that do not implement SettingsContract.View.
        if (title != null) {
            ((SettingsContract.View) getContext()).getToolBar().setTitle(title);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast on the next line is what validates the host; its ClassCastException is rethrown
        // with a message naming the required interface.
        try {
            final SettingsContract.View view = (SettingsContract.View) activity;
            final int containerId = view.getFragmentContainerViewId();
            mNavigator = new LineSettingsNavigator(UCCMainApp.getInstance().getApplicationContext(), getFragmentManager(), containerId);

            setFragmentTitle();

        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SettingsContract.View");
        }
    }

     public void setFragmentTitle(){
        // If the host has no toolbar yet, title stays null and onStart will not set one either.
        if (getContext() instanceof SettingsContract.View && ((SettingsContract.View) getContext()).getToolBar()!= null){
            title = getArguments().getString(ARG_LINE_NUMBER);
            ((SettingsContract.View) getContext()).getToolBar().setTitle(title);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null binding the method returns null, so the fragment has no view, onViewCreated
        // does not run and setupUI is skipped; otherwise ButterKnife fills the @BindView fields
        // and click listeners.
        final FragmentLineSettingsBinding binding = (FragmentLineSettingsBinding) DataBindingHelper.inflate(inflater, getLayoutId(), container, false);
        View view = null;
        if (binding != null) {
            view = binding.getRoot();
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI();
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_line_settings;
    }

    protected void setupUI() {
        FileLogUtils.d(TAG, "setupUI()");

        // The presenter keeps the unformatted number as this line's key and is created before any
        // view state below is set.
        mPresenter = new LineSettingsPresenter(this, mNavigator, getArguments().getString(ARG_UNFORMATTED_NUMBER));
        mPresenter.create();

        final String lineName = getArguments().getString(ARG_LINE_NAME);
        mLineName.setText(lineName);

        // Exact, case-sensitive match on the display name; any other name leaves the default row
        // visible.
        if ("My email".equals(lineName)) {
            mSetAsDefaultContainer.setVisibility(View.GONE);
        }
        final String defaultLine = PersistenceManager.getInstance().getDefaultLine();
        FileLogUtils.d(TAG, "setupUI() defaultLine=" + defaultLine + ", unformattedNumber=" + getArguments().getString(ARG_UNFORMATTED_NUMBER));
        // Checked only when a default line is stored and equals this line's unformatted number:
        // stored "123" with argument "123" is checked, while an empty or null stored value is
        // unchecked.
        mSetAsDefaultSwitch.setChecked((!TextUtils.isEmpty(defaultLine) && defaultLine.equals(getArguments().getString(ARG_UNFORMATTED_NUMBER))));

        //It is not possible to change default DID, if there are no associated CWLs.
        if (LineUtils.getInstance().getCwls(getActivity(), false).size() == 0
                && !TextUtils.isEmpty(LineUtils.getInstance().getDID(getActivity()))) {
            mSetAsDefaultContainer.setVisibility(View.GONE);
        }

        // Line enabled
        final boolean isEnabled = getArguments().getBoolean(ARG_IS_ENABLED);
        // Initial state only; updateLineStatus overwrites it after the presenter acts.
        mEnabledLineSwitch.setChecked(isEnabled);

       // It is not possible to enable/disable the DID
        final String lineType = getArguments().getString(ARG_LINE_TYPE);
        // Prefix checks on the type; a null type skips both blocks and keeps the rows as set
        // above.
        if ((lineType != null) && lineType.startsWith("DID")) {
            mEnableLineContainer.setVisibility(View.GONE);
        }
        // Runs after the earlier hide rules, so a CWL line always shows the default row, even if
        // its name is "My email" or the no-CWL rule above hid it.
        if ((lineType != null) && lineType.startsWith("CWL")) {
            mSetAsDefaultContainer.setVisibility(View.VISIBLE);
            // The default true applies only when the key is absent; newInstance always writes it,
            // so this matches isEnabled and a disabled CWL line cannot be made default.
            final boolean lineToggleable = getArguments().getBoolean(ARG_IS_ENABLED, true);
            mSetAsDefaultSwitch.setEnabled(lineToggleable);
            mSetAsDefaultContainer.setEnabled(lineToggleable);
            // CWL lines show neither calling settings nor call forwarding.
            mLineCallingSettings.setVisibility(View.GONE);
            mCallForwarding.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.d(TAG, "onDestroy()");

        // The presenter is null if the view was never created, for example after a null binding.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like the back key; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One handler for every clickable bound view; the root layout is listed so its clicks land
     * here and are ignored.
     */
    @OnClick({R.id.line_settings_layout, R.id.line_calling_settings, R.id.line_voicemail, R.id.call_forwarding, R.id.set_as_default_container, R.id.set_as_default_switch, R.id.enable_line_container, R.id.enable_line_switch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.line_settings_layout:
                break;
            case R.id.line_calling_settings:
                mPresenter.lineCallingSettingsClicked();
                break;
            case R.id.line_voicemail:
                if (getArguments() != null) {
                    final String lineId = getArguments().getString(ARG_LINE_ID);
                    final String unformattedNumber = getArguments().getString(ARG_UNFORMATTED_NUMBER);
                    final String lineType = getArguments().getString(ARG_LINE_TYPE);
                    mPresenter.lineVoicemailSettingsClicked(lineId, unformattedNumber, lineType);
                }
                break;
            case R.id.set_as_default_container:
                // A row tap flips the switch itself and reports the new state, so tapping the row
                // and tapping the switch both send the state the user now sees.
                mSetAsDefaultSwitch.setChecked(!mSetAsDefaultSwitch.isChecked());
                mPresenter.setLineAsDefaultClicked(mSetAsDefaultSwitch.isChecked(), getArguments().getString(ARG_UNFORMATTED_NUMBER), getArguments().getString(ARG_LINE_TYPE));
                break;
            case R.id.set_as_default_switch:
                // The Switch has already toggled itself before the click is delivered, so
                // isChecked is the new state.
                mPresenter.setLineAsDefaultClicked(mSetAsDefaultSwitch.isChecked(), getArguments().getString(ARG_UNFORMATTED_NUMBER), getArguments().getString(ARG_LINE_TYPE));
                break;
            case R.id.enable_line_container:
                mEnabledLineSwitch.setChecked(!mEnabledLineSwitch.isChecked());
                mPresenter.enabledLineClicked(mEnabledLineSwitch.isChecked(), getArguments().getString(ARG_UNFORMATTED_NUMBER), getArguments().getString(ARG_LINE_TYPE));
                break;
            case R.id.enable_line_switch:
                mPresenter.enabledLineClicked(mEnabledLineSwitch.isChecked(), getArguments().getString(ARG_UNFORMATTED_NUMBER), getArguments().getString(ARG_LINE_TYPE));
                break;
            case R.id.call_forwarding:
                mPresenter.lineCallForwardingSettingsClicked();
                break;
            default:
                // Only reachable if an id is added to the @OnClick list without a matching case.
                FileLogUtils.w(TAG, "onClick() unexpected view ID: " + view.getId());
        }
    }

    @Override
    public void showDialogWait(String message) {
        FileLogUtils.d(TAG, "showDialogWait() message=" + message);
        if (mDialogWait == null) {
            mDialogWait = new ProgressDialog(getActivity());
        }
        // The message is replaced even when the dialog is already open, and show runs only when it
        // is not showing, so repeated calls update one dialog instead of stacking.
        mDialogWait.setMessage(message);
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    @Override
    public void dismissDialogWait() {
        FileLogUtils.d(TAG, "dismissDialogWait()");
        // Calling this before any showDialogWait, or twice in a row, does nothing.
        if (mDialogWait != null && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }

    @Override
    public void toast(String message) {
        FileLogUtils.d(TAG, "toast() message=" + message);
        // Uses the application instance as the toast context rather than the fragment's activity.
        Toast.makeText(EdisonApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateLineStatus(boolean enabled) {
        FileLogUtils.d(TAG, "updateLineStatus() enabled=" + enabled);
        mEnabledLineSwitch.setChecked(enabled);
        // The default switch and row follow the enabled state, the same rule setupUI applies to
        // CWL lines.
        mSetAsDefaultSwitch.setEnabled(enabled);
        mSetAsDefaultContainer.setEnabled(enabled);
    }

    @Override
    public void updateDefaultLineStatus(boolean isDefault) {
        FileLogUtils.d(TAG, "updateDefaultLineStatus() isDefault=" + isDefault);
        // Only the checked state changes; enabled state and visibility are left as they are.
        mSetAsDefaultSwitch.setChecked(isDefault);
    }
}
