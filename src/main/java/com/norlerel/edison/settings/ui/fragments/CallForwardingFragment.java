/*
 * Lets the user turn call forwarding on or off and choose the number calls go to. The fragment
 * binds itself as the CallDirectingView of the shared FMFMPresenter from UCCMainApp. That
 * presenter then calls enableForwading or disableForwarding to show the current state, and
 * onFMFMGetFailed when loading fails. A touch on the switch, or saveOnbackPreseed, goes through
 * updateCallForwarding: enabling checks the typed number and sends encoded policy data, while
 * disabling deletes stored forwarding or only resets the view. A contact picked in
 * ContactsActivity fills the number field through onActivityResult.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.core.databinding.DataBindingHelper;
import com.norlerel.edison.settings.contract.CallForwardingContract;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.presenter.CallForwardingPresenter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.databinding.FragmentCallForwardingNewBinding;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;
import com.norlerel.ucc.settings.presenter.FMFMPresenter;
import com.norlerel.ucc.settings.ui.fragment.CallDirectingView;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class CallForwardingFragment extends Fragment implements CallDirectingView {

    public static final String TAG = "CallForwardingFragment";
    @BindView(R.id.frequency_state_switch)
    Switch frequencyStatusSwitch;
    @BindView(R.id.frequency_type)
    TextView frequencyType;
    @BindView(R.id.enter_phone_number)
    EditText phoneNumber;
    @BindView(R.id.add_contact_button)
    ImageButton mAddContactButton;
    @BindView(R.id.invisible_container)
    RelativeLayout mInvisibleContainer;
    /**
     * Created in onActivityCreated; builds a policy entry from a number and encodes the list
     * before it goes to the FMFM presenter.
     */
    private CallForwardingContract.Presenter mCallForwardingPresenter;
    /**
     * Shared presenter from UCCMainApp, bound to this view in onActivityCreated and unbound in
     * onDestroyView.
     */
    private FMFMPresenter fmfmPresenter;
    /**
     * Holds at most one entry, because verifyNumberForCallForwarding clears the list before adding
     * the checked number.
     */
    private List<ForwardingPolicyData> forwardPolicyDataList = new ArrayList<>();

    /*
     * Builds a new instance of this fragment.
     * @return a new instance of this fragment
     */
    public static CallForwardingFragment newInstance() {
        CallForwardingFragment fragment = new CallForwardingFragment();

        Bundle b = new Bundle();
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Creates view for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // The data-binding root becomes the fragment's view, and ButterKnife binds the annotated
       // fields to it, so they are set before onActivityCreated uses them.
       FragmentCallForwardingNewBinding binding = DataBindingHelper.inflate(inflater, getLayoutId(), container, false);
        View view = binding.getRoot();
        ButterKnife.bind(this, view);

        if (phoneNumber != null){
            // Reformats the number in the field as the user types.
            phoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setting Toolbar title
        setFragmentTitle();

        mCallForwardingPresenter = new CallForwardingPresenter();
        fmfmPresenter = UCCMainApp.getInstance().getFMFMPresenter();
        // Binding comes before the load so that the result of getFMFMAsync, or the immediate
        // refresh, can reach this view.
        fmfmPresenter.bind(this);

        // If FMFM data is not loaded yet it is fetched asynchronously; otherwise the cached object
        // is passed straight to refreshCallDirectingView.
        if (!fmfmPresenter.isFMFMLoaded()) {
            fmfmPresenter.getFMFMAsync();
        } else {
            fmfmPresenter.refreshCallDirectingView(fmfmPresenter.getFMFMObject());
        }
    }

    /*
     * Sets fragment title
     */
    public void setFragmentTitle() {
        ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.line_call_forwarding_settings));
    }

    @Override
    public void setupUI() {
        // Do nothing
    }

    /*
     * Detaches this view from the FMFM presenter
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fmfmPresenter.unbind(this);
    }

    @Override
    public void enableForwading() {
        FileLogUtils.d(TAG,"enableForwading()");
        // setChecked from code leaves the switch unpressed, so onSwitchStatusChange ignores it and
        // sends no update.
        frequencyStatusSwitch.setChecked(true);
        frequencyType.setText(getActivity().getResources().getString(R.string.frequency_type_always));

        // Only the first forward policy's number is shown: a valid number in US format, any other
        // value as stored.
        if (fmfmPresenter.getFMFMObject() != null && fmfmPresenter.getFMFMObject().getForwardPolicyDataList().size()>0){
            String number = NumberUtils.getInstance().isValidPhoneNumber(fmfmPresenter.getFMFMObject().getForwardPolicyDataList().get(0).getForwardToNumber()) ? NumberUtils.getInstance().getFormattedUSNumber(fmfmPresenter.getFMFMObject().getForwardPolicyDataList().get(0).getForwardToNumber()):
                    fmfmPresenter.getFMFMObject().getForwardPolicyDataList().get(0).getForwardToNumber();
            phoneNumber.setText(number);
        }
    }

    @Override
    public void disableForwarding() {
        FileLogUtils.d(TAG,"disableForwarding()");
        frequencyStatusSwitch.setChecked(false);
        frequencyType.setText(getActivity().getResources().getString(R.string.frequency_type_never));
        phoneNumber.setText("");

        // Clearing the number, enabling the field and the contact button, and hiding the overlay
        // put the screen back into an editable state.
        phoneNumber.setEnabled(true);
        mAddContactButton.setEnabled(true);
        mInvisibleContainer.setVisibility(View.GONE);
    }

    @Override
    public void enableForking() {
        // Nothing to do from here

        FileLogUtils.d(TAG,"enableForking()");
    }

    @Override
    public void disableForking() {
        // Nothing to do from here

        FileLogUtils.d(TAG,"disableForking()");
    }

    @Override
    public void onFMFMGetFailed() {
        // A failed load closes this screen through the activity's back handling.
        getActivity().onBackPressed();
    }

    @OnCheckedChanged(R.id.frequency_state_switch)
    public void onSwitchStatusChange(CompoundButton button, boolean isChecked) {

        FileLogUtils.d(TAG,"Frequency status: " + isChecked + " Is button pressed: " + button.isPressed());
        //Don't do anything if switch state is changed by code and not by the user
        if(!button.isPressed()){
            return;
        }

        KeyboardUtils.hideSoftKeyboard(getActivity());
        updateCallForwarding(isChecked);
    }

    /**
     * Enabling with a valid number sends the encoded one-entry list. An invalid number resets the
     * view to the disabled state, which unchecks the switch again. Disabling deletes stored
     * forwarding when the presenter has any, and otherwise only resets the view.
     */
    private void updateCallForwarding(boolean isForwardingEnable) {
        if (isForwardingEnable) {
            if (verifyNumberForCallForwarding()) {
                List<ForwardPolicyData> encodedFMFMData = mCallForwardingPresenter.getEncodedData(forwardPolicyDataList);
                fmfmPresenter.updateForwarding(encodedFMFMData);
            } else {
                disableForwarding();
            }
        } else {
            FileLogUtils.d(TAG, "Disable call forwarding");

            if (fmfmPresenter.hasForwardingData()){
                fmfmPresenter.deleteFMFM(FMFMPresenter.Request.DISABLE_CALL_FORWARD);
            }
            else {
                disableForwarding();
            }
        }
    }

    @OnClick({R.id.add_contact_button, R.id.invisible_container})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.add_contact_button:
                // Opens ContactsActivity to pick a contact; the chosen number comes back through
                // onActivityResult.
                Intent intent = ContactsActivity.getIntent(getActivity(), ContactsContract.Action.PICK_CONTACTS, false);
                // The request code must match the check in onActivityResult.
                startActivityForResult(intent, CallForwardingContract.REQ_CODE_PICK_CONTACT);
                break;
            case R.id.invisible_container:
                // The overlay container answers taps only with a hint toast.
                Toast.makeText(getActivity(), getString(R.string.disable_freq_switch), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Returns true and stores the number in forwardPolicyDataList only when every check passes;
     * otherwise it shows the invalid-number toast and returns false.
     */
    private boolean verifyNumberForCallForwarding() {
        boolean response = false;
        String number = phoneNumber.getText().toString();
        if (!TextUtils.isEmpty(number)) {
            number = NumberUtils.getInstance().getFormattedNumberForPNBBlocking(number);
        }

        // The result of getFormattedNumberForPNBBlocking must be 10 to 12 characters long and pass
        // isValidPhoneNumber. For example, a 9-character result is rejected before the validity
        // check runs.
        if (TextUtils.isEmpty(number) || number.length() < 10 || number.length() > 12 || !NumberUtils.getInstance().isValidPhoneNumber(number)) {
            Toast.makeText(getActivity(), getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
        } else {
            forwardPolicyDataList.clear();
            forwardPolicyDataList.add(mCallForwardingPresenter.getForwardPolicyData(number));
            response = true;
        }

        return response;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogUtils.d(TAG, "onActivityResult() requestCode: " + requestCode + "resultCode: " + resultCode +" date: " + data);

        // Only a successful result with the matching request code fills the field; any other
        // result, a cancelled pick included, shows the generic error toast.
        if (resultCode == Activity.RESULT_OK && requestCode == CallForwardingContract.REQ_CODE_PICK_CONTACT){
            ArrayList<String> retResult = data.getStringArrayListExtra(
                    "ContactsFragment.ExtraContactURIS");

            // Only the first returned entry is used, in US format when it is a valid number.
            if (retResult.size() > 0) {
                String number=NumberUtils.getInstance().isValidPhoneNumber(retResult.get(0))? NumberUtils.getInstance().getFormattedUSNumber(retResult.get(0)): retResult.get(0);
                phoneNumber.setText(number);
            }
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    public void saveOnbackPreseed(){
        // Applies the current switch state again: with the switch on it submits the typed number,
        // and with it off it requests deletion when forwarding data exists.
        updateCallForwarding(frequencyStatusSwitch.isChecked());
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_call_forwarding_new;
    }
}
