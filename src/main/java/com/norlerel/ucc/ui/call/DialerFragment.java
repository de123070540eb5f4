/*
 * A dialer screen where the user types or picks an address, and the call buttons pass the text
 * field's current contents to the host. onAttach keeps the host as the callback if it implements
 * the nested interface. setupUI fills a spinner whose selections write preset addresses into the
 * text field. onClick sends each button to a voice or video request. The text field is the only
 * value the spinner and the buttons share, so whatever it holds at tap time is what gets dialled.
 */
package com.norlerel.ucc.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

public class DialerFragment extends BaseFragment
{
    public static final String TAG = "DialerFragment";

    /**
     * Implemented by the context given to onAttach; both methods receive the raw, untrimmed field
     * text, which may be empty.
     */
    interface DialerFragmentInterface
    {
        void onCall(String phoneNumber);
        void onVideoCall(String phoneNumber);
    }

    /**
     * Stays null when the host does not implement the interface, and then both call buttons do
     * nothing.
     */
    private  DialerFragmentInterface dialerFragmentInterface;

    @BindView(R.id.btnCall) ImageButton btnCall;
    @BindView(R.id.etPhoneNumber) EditText etPhoneNumber;
    @BindView(R.id.spinner1)  Spinner dropdown;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The instanceof check avoids a ClassCastException for hosts that lack the callback.
        if (context instanceof DialerFragmentInterface)
            dialerFragmentInterface = (DialerFragmentInterface)context;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState)
    {
        // Index 0 is a prompt, not an account; choosing it falls to the default case and leaves
        // the field unchanged.
        String[] items = new String[]{"Select UID to Call", "ucc10", "ucc11", "ucc01", "ucc02", "ucc04", "mavtester01", "mavtester02", "mavtester03", "ucc1"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);

        dropdown.setAdapter(adapter);


        // A selection overwrites any text the user typed, and the switch must match the displayed
        // label exactly.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String ssel = (String)parent.getItemAtPosition(pos);

                // Fill in the address of the chosen test account
                switch (ssel){
                    case "ucc01":
                        etPhoneNumber.setText("user01@ims.example");
                        break;
                    case "ucc02":
                        etPhoneNumber.setText("user02@ims.example");
                        break;
                    case "ucc04":
                        etPhoneNumber.setText("user03@ims.example");
                        break;

                    case "mavtester01":
                        etPhoneNumber.setText("user04@ims.example");
                        break;
                    case "mavtester02":
                        etPhoneNumber.setText("user05@ims.example");
                        break;
                    case "mavtester03":
                        etPhoneNumber.setText("user06@ims.example");
                        break;

                    case "ucc10":
                        etPhoneNumber.setText("user07@ims.example");
                        break;
                    case "ucc11":
                        etPhoneNumber.setText("user08@ims.example");
                        break;
                    case "ucc1":
                        etPhoneNumber.setText("user09@ims.example");
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Both buttons share one handler, which picks the action from the view id.
     */
    @OnClick({R.id.btnCall, R.id.btnVideoCall})
    void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnCall:
                onCall();
                break;
            case R.id.btnVideoCall:
                onVideoCall();
                break;
        }
    }

    /**
     * Reads the field at click time, so manual edits made after a spinner pick are what get sent.
     */
    private void onCall()
    {
        if (dialerFragmentInterface != null)
            dialerFragmentInterface.onCall(etPhoneNumber.getText().toString());
    }

    private void onVideoCall()
    {
        if (dialerFragmentInterface != null)
            dialerFragmentInterface.onVideoCall(etPhoneNumber.getText().toString());
    }

    /**
     * The layout must contain btnCall, btnVideoCall, etPhoneNumber and spinner1 for the bindings
     * and the click handler to work.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_dialer;
    }
}
