/*
 * Shows a number field, call and video-call buttons, and a spinner of test accounts; picking an
 * account writes its SIP address into the field, and pressing either button hands the field's
 * current text to the host activity. The host is captured in onAttach only if it implements the
 * nested callback interface, and clicks do nothing while it is unset. The view fields are filled
 * by DialerFragment_ViewBinding, which must have run before setupUI touches dropdown.
 */
package com.norlerel.edison.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.logging.EventLogging;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

public class DialerFragment extends BaseFragment {

    public static final String TAG = "DialerFragment";

    @BindView(R.id.etPhoneNumber)
    EditText etPhoneNumber;

    @BindView(R.id.btnCall)
    ImageButton btnCall;

    @BindView(R.id.spinner1)
    Spinner dropdown;
    /**
     * Null until onAttach finds a host that implements the callbacks; it is checked before every
     * dispatch.
     */
    private DialerFragmentInterface dialerFragmentInterface;


    /**
     * Callbacks the host implements to start a call; each receives the raw text of the number
     * field with no validation, so it may be empty.
     */
    interface DialerFragmentInterface {
        void onCall(String phoneNumber);

        void onVideoCall(String phoneNumber);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Inside this class the simple name refers to the nested interface above, not the
        // top-level type of the same name, so the host must implement the nested type to be
        // captured.
        if (context instanceof DialerFragmentInterface) {
            dialerFragmentInterface = (DialerFragmentInterface) context;
        }
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        String[] items = new String[]{"Select UID to Call", "user10", "user11", "user01", "user02", "user04", "qauser01", "qauser02", "qauser03", "user1"};

        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, items);

        dropdown.setAdapter(adapter);
        // Picking a test account fills the number field with its SIP address
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedUid = (String) adapterView.getItemAtPosition(i);
                // The spinner also reports its initial selection at index 0; the prompt and any
                // unlisted name match no case, so the field keeps whatever was typed.
                switch (selectedUid) {
                    case "user01":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000001@ims.carrier.example");
                        break;
                    case "user02":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000002@ims.carrier.example");
                        break;
                    case "user04":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000004@ims.carrier.example");
                        break;
                    case "qauser01":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000101@ims.carrier.example");
                        break;
                    case "qauser02":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000102@ims.carrier.example");
                        break;
                    case "qauser03":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000103@ims.carrier.example");
                        break;
                    case "user10":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000010@ims.carrier.example");
                        break;
                    case "user11":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000011@ims.carrier.example");
                        break;
                    case "user1":
                        etPhoneNumber.setText("U-00000000-0000-4000-8000-000000000100@ims.carrier.example");
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @OnClick({R.id.btnCall, R.id.btnVideoCall})
    void onClick(View view) {
        // Both buttons share this handler; the view id chooses audio or video, and any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.btnCall:
                onCall();
                break;
            case R.id.btnVideoCall:
                onVideoCall();
                break;
        }
    }

    private void onCall() {
        // With no host attached the press is dropped and not logged; the log entry is written only
        // after the host has been handed the number.
        if (dialerFragmentInterface != null) {
            dialerFragmentInterface.onCall(etPhoneNumber.getText().toString());
            EventLogging.logButtonPress("Call", TAG);
        }
    }

    private void onVideoCall() {
        if (dialerFragmentInterface != null) {
            dialerFragmentInterface.onVideoCall(etPhoneNumber.getText().toString());
            EventLogging.logButtonPress("Video call", TAG);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialer;
    }
}
