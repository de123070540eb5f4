/*
 * A settings screen where the user types the old, new and confirmed voicemail PIN. It implements
 * the view side of the contract and hands validation and the update to VoicemailPinPresenter. On
 * every text change, two flip views show whether the new and confirm entries pass the presenter's
 * checks. The update button runs the full validation, which reports failures as toasts. The
 * presenter listens for responses only between onResume and onPause. View fields are bound in
 * onCreateView and released in onDestroyView.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.presenter.VoicemailPinContract;
import com.norlerel.edison.settings.presenter.VoicemailPinPresenter;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.ucc.R;

import eu.davidea.flipview.FlipView;

/**
 * Settings screen for changing the voicemail PIN.
 */

public class VoicemailPinSettingsFragment extends Fragment implements VoicemailPinContract.View, View.OnClickListener {

    private static final String LINE_ID = "lineId";

    private VoicemailPinContract.Presenter presenter;

    private Unbinder unbinder;

    @BindView(R.id.etPinOld)
    EditText etPinOld;
    @BindView(R.id.etPinNew)
    EditText etPinNew;
    @BindView(R.id.etPinConfirm)
    EditText etPinConfirm;

    @BindView(R.id.fvPinNew)
    FlipView fvPinNew;
    @BindView(R.id.fvPinConfirm)
    FlipView fvPinConfirm;


    public VoicemailPinSettingsFragment() {
        // Mandatory Constuctor
    }

    /**
     * The line goes into the fragment arguments so it survives when the framework recreates the
     * fragment through the no-argument constructor.
     */
    public static VoicemailPinSettingsFragment newInstance(String line) {
        VoicemailPinSettingsFragment fragment = new VoicemailPinSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LINE_ID, line);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.settings_voicemail_pin_settings_title));
        // Made in onCreate, so the presenter outlives view recreation; its constructor reads the
        // line through this fragment's getContext.
        presenter = new VoicemailPinPresenter(this);
        // Needed so onPrepareOptionsMenu runs, and that is where the toolbar items are hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        ((SettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows visibility: bind here, unbind in onPause.
        presenter.bind();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.preferences_edison_lines_vvmpin, container, false);
        // Fills the annotated fields; it must run before the watchers below are added, because
        // those fields are null until then.
        unbinder = ButterKnife.bind(this, view);


        // The update button is looked up directly rather than through a bound field.
        view.findViewById(R.id.bUpdate).setOnClickListener(this);

        etPinOld.addTextChangedListener(textWatcher);
        etPinNew.addTextChangedListener(textWatcher);
        etPinConfirm.addTextChangedListener(textWatcher);

        // Clicks on the root also reach onClick, which acts only on the bUpdate id.
        view.setOnClickListener(this);

       return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Nulls the bound fields; the unbinder throws if called twice, and clearing it here
            // prevents that.
            unbinder.unbind();
            unbinder = null;
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any of the three fields changing recomputes both flips from trimmed text. For
            // example, old "1234 " and new "1234" trim to equal values, so the new-PIN flip shows
            // invalid.
            fvPinNew.flip(presenter.isNewPinValid(etPinOld.getText().toString().trim(), etPinNew.getText().toString().trim()));
            fvPinConfirm.flip(presenter.isConfirmPinValid(etPinOld.getText().toString().trim(), etPinNew.getText().toString().trim(), etPinConfirm.getText().toString().trim()));
        }
    };


    @Override
    public void showToast(int id) {
        // Resolves the string resource, then uses the text overload.
        showToast(getString(id));
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if( id == R.id.bUpdate ) {
            // Values go in untrimmed here, whereas the text watcher trims them before checking.
            presenter.validateAndUpdate(etPinOld.getText().toString(), etPinNew.getText().toString(), etPinConfirm.getText().toString());
        }

    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void showProgressDialog(int res_id) {

    }

    @Override
    public void dismissProgressDialog() {

    }
}
