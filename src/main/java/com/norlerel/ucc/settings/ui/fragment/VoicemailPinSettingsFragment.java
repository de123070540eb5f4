/*
 * Screen for changing the voicemail PIN: three PIN fields, a show/hide toggle for each, and Update
 * and Cancel buttons. onCreate builds a VoicemailPinPresenter around this view, onResume and
 * onPause bind and unbind it, and the Update click hands the three raw field texts to
 * presenter.validateAndUpdate, which reports back through the showToast methods. onCreateView
 * binds the fields through ButterKnife, and onDestroyView releases them, so the fields are only
 * usable between those two calls.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.VoicemailPinContract;
import com.norlerel.ucc.settings.presenter.VoicemailPinPresenter;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;

public class VoicemailPinSettingsFragment extends Fragment implements VoicemailPinContract.View, View.OnClickListener {

    Button bUpdate;

    @BindView(R.id.etPinOld)
    EditText etPinOld;

    @BindView(R.id.etPinNew)
    EditText etPinNew;

    @BindView(R.id.etPinConfirm)
    EditText etPinConfirm;

    @BindView(R.id.cbold_pin)
    ImageView cboldPin;

    @BindView(R.id.cbnew_pin)
    ImageView cbNewPin;

    @BindView(R.id.cbPinConfirm)
    ImageView cbConfirmPin;

    private VoicemailPinContract.Presenter presenter;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here; the fragment is expected to be attached when it is
        // created.
        getActivity().setTitle(R.string.settings_voicemail_pin_settings_title);
        presenter = new VoicemailPinPresenter(this);
        // Needed for onPrepareOptionsMenu to be called, where the toolbar items are hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding on resume and unbinding on pause limits presenter callbacks to the time the
        // screen is visible.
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
        View view = inflater.inflate(R.layout.preferences_lines_vvmpin, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Clicks from all five views and the root view go to the one onClick below, which tells
        // them apart by id.
        view.findViewById(R.id.bUpdate).setOnClickListener(this);
        view.findViewById(R.id.bCancel).setOnClickListener(this);
        view.findViewById(R.id.cbold_pin).setOnClickListener(this);
        view.findViewById(R.id.cbnew_pin).setOnClickListener(this);
        view.findViewById(R.id.cbPinConfirm).setOnClickListener(this);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the unbinder keeps a second onDestroyView from calling unbind again, which
            // would throw because the bindings are already cleared.
            unbinder = null;
        }
    }

    @Override
    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog(int messageId) {

    }

    @Override
    public void showProgressDialog(String message) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bUpdate:
                // No checks happen here; empty or mismatched PINs are passed as they are, and the
                // presenter decides what is valid.
                presenter.validateAndUpdate(etPinOld.getText().toString(), etPinNew.getText().toString(),
                        etPinConfirm.getText().toString());
                break;

            case R.id.cbold_pin:
                // The visible state uses class text plus visible password so this equality can match. The
                // hidden state uses class text plus password. Both toggles below rely on the same
                // pairing.
                if (etPinOld.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    etPinOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    cboldPin.setSelected(false);
                } else {
                    etPinOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    cboldPin.setSelected(true);
                }
                // The cursor is moved to the end of the text after the input type changes, so
                // typing continues after the last digit.
                etPinOld.setSelection(etPinOld.length());
                break;

            case R.id.cbnew_pin:
                // Same toggle as for the old PIN, applied to the new-PIN field and its icon.
                if (etPinNew.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    etPinNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    cbNewPin.setSelected(false);
                } else {
                    etPinNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    cbNewPin.setSelected(true);
                }
                etPinNew.setSelection(etPinNew.length());
                break;

            case R.id.cbPinConfirm:
                // Same toggle again for the confirmation field and its icon.
                if (etPinConfirm.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    etPinConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    cbConfirmPin.setSelected(false);
                } else {
                    etPinConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    cbConfirmPin.setSelected(true);
                }
                etPinConfirm.setSelection(etPinConfirm.length());
                break;

            case R.id.bCancel:
                // Cancel closes the whole host activity rather than only popping this fragment.
                getActivity().finish();
                break;
        }
    }
}
