/*
 * Shows the progress and outcome of a device switch or a call transfer during a call. Each
 * newInstance variant packs its line, contact, device or remote-line data into the arguments,
 * together with the option's ordinal. setupUI binds this view to the CallActivity presenter, reads
 * the arguments, fills and announces the status text, and starts the chosen operation. The
 * presenter reports back through the success, failure or intermittent callbacks, which hide the
 * progress layout; on failure or an intermittent result they also pop the screen after a short
 * delay. A pop refused with IllegalStateException is retried in onResume.
 */
package com.norlerel.edison.ui.call;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.call.SwitchDeviceView;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

public class SwitchDeviceFragment extends BaseFragment implements SwitchDeviceView {

    public static final String TAG = "SwitchDeviceFragment";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_INSTANCE_ID = "instanceId";
    private static final String KEY_REMOTE_CONTACT = "key_remote_contact";
    private static final String KEY_LINE_ID = "key_line_id";
    private static final String KEY_REMOTE_LINE_ID = "key_remote_line_id";
    private static final String KEY_CALL_OPTION = "call_option";
    private String strInstanceId = null;
    private String mDeviceName;
    private String mStrLineId;
    private String mRemoteUri;
    private String mRemoteName;
    /**
     * The value -1 means the option has not yet been read from the arguments; getLayoutId and
     * setupUI fill it in. Values are compared with the ordinals stored by newInstance, so the
     * three OPTION constants below must match the ordinal order of SWITCH_TRANSFER.
     */
    private int callOption = -1;
    private final int OPTION_SWITCH_DEVICE = 0;
    private final int OPTION_CALL_TRANSFER_BLIND = 1;
    private final int OPTION_CALL_TRANSFER_CONSULT = 2;
    /**
     * These views are marked nullable, and each use in this class checks for null before touching
     * them.
     */
    @BindView(R.id.switch_complete_layout)
    @Nullable
    RelativeLayout mSwitchCompleteLayout;
    @BindView(R.id.call_blindtransfer_layout)
    @Nullable
    RelativeLayout mCallBlindtransferLayout;
    @BindView(R.id.switch_complete_status_tv)
    @Nullable
    TextView mSwitchCompleteStatusTV;
    @BindView(R.id.switch_device_layout)
    @Nullable
    RelativeLayout mSwitchDeviceLayout;
    @BindView(R.id.switch_device_root_layout)
    RelativeLayout mSwitchDeviceRootLayout;
    private CallPresenter presenter;
    /**
     * Set when a back-stack pop threw IllegalStateException, so that onResume can retry the pop.
     */
    private boolean mIsPopBackStack = false;
    private Contact mContact;

    public SwitchDeviceFragment() {

    }

    /**
     * Carries the line id and the remote contact. The blind-transfer path reads the contact for
     * its display name and its transfer target.
     */
    public static SwitchDeviceFragment newInstance(String sLineId, Contact contact, SwitchDeviceView.SWITCH_TRANSFER transferStatus) {
        Bundle args = new Bundle();
        args.putString(KEY_LINE_ID, sLineId);
        args.putParcelable(KEY_REMOTE_CONTACT, contact);
        args.putInt(KEY_CALL_OPTION, transferStatus.ordinal());
        SwitchDeviceFragment switchDeviceFragment = new SwitchDeviceFragment();
        switchDeviceFragment.setArguments(args);
        return switchDeviceFragment;
    }

    /**
     * Carries the target device's instance id and its raw name for a device switch; setupUI
     * decodes the name.
     */
    public static SwitchDeviceFragment newInstance(RegisteredDevices registeredDevices, SwitchDeviceView.SWITCH_TRANSFER transferStatus) {
        Bundle args = new Bundle();
        args.putString(KEY_INSTANCE_ID, registeredDevices.InstanceId);
        args.putString(KEY_DEVICE_NAME, registeredDevices.name);
        args.putInt(KEY_CALL_OPTION, transferStatus.ordinal());
        SwitchDeviceFragment switchDeviceFragment = new SwitchDeviceFragment();
        switchDeviceFragment.setArguments(args);
        return switchDeviceFragment;
    }

    /**
     * Carries only the remote line id, which the consult-transfer path turns into a display name
     * with Utils.getName.
     */
    public static SwitchDeviceFragment newInstance(String sRemoteLineId, SwitchDeviceView.SWITCH_TRANSFER transferStatus) {
        Bundle args = new Bundle();
        args.putString(KEY_REMOTE_LINE_ID, sRemoteLineId);
        args.putInt(KEY_CALL_OPTION, transferStatus.ordinal());
        SwitchDeviceFragment switchDeviceFragment = new SwitchDeviceFragment();
        switchDeviceFragment.setArguments(args);
        return switchDeviceFragment;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            presenter = ((CallActivity) getActivity()).getCallPresenter();
            if (presenter != null) {
                // The view is bound to the presenter before anything else in setupUI, and
                // onDestroyView unbinds it.
                presenter.bindSwitchDeviceView(this);
                if (getArguments() != null) {
                    // getInt returns 0 for a missing key, which selects the switch-device option.
                    callOption = getArguments().getInt(KEY_CALL_OPTION);
                    strInstanceId = getArguments().getString(KEY_INSTANCE_ID);
                    mContact = getArguments().getParcelable(KEY_REMOTE_CONTACT);
                    mStrLineId = getArguments().getString(KEY_LINE_ID);
                    mRemoteUri = getArguments().getString(KEY_REMOTE_LINE_ID);
                }
                if (callOption == OPTION_SWITCH_DEVICE) {
                    TextView mswitchingTo = getActivity().findViewById(R.id.tv_switching_to_device);
                    if (getArguments() != null && getArguments().containsKey(KEY_DEVICE_NAME)) {
                        mDeviceName = getArguments().getString(KEY_DEVICE_NAME);
                        // Uses the same marker handling as the device list: keep the text after
                        // the first '*' and URL-decode it.
                        if (!TextUtils.isEmpty(mDeviceName) && mDeviceName.contains("!%!*")) {
                            mDeviceName = mDeviceName.substring(mDeviceName.indexOf('*') + 1);
                            mDeviceName = Uri.decode(mDeviceName);
                        }
                        StringBuilder strSwitchingTo = new StringBuilder();
                        // The message is the switching-to text, a space, the device name and a
                        // closing string; the result is also announced for TalkBack.
                        strSwitchingTo.append(getResources().getString(R.string.switch_device_switching_to));
                        strSwitchingTo.append(" ");
                        strSwitchingTo.append(mDeviceName);
                        strSwitchingTo.append(getResources().getString(R.string.switch_device_switching_to_end));
                        mswitchingTo.setText(strSwitchingTo.toString());
                        //Consider for TalkBack
                        mswitchingTo.announceForAccessibility(strSwitchingTo.toString());

                    }
                } else if (callOption == OPTION_CALL_TRANSFER_CONSULT) {
                    TextView mswitchingTo = getActivity().findViewById(R.id.tv_switching_to_device);
                    StringBuilder strSwitchingTo = new StringBuilder();
                    strSwitchingTo.append(getResources().getString(R.string.transfer_call_transferring_to));
                    strSwitchingTo.append(" ");
                    strSwitchingTo.append(Utils.getName(getActivity(), mRemoteUri));
                    strSwitchingTo.append(getResources().getString(R.string.switch_device_switching_to_end));
                    mswitchingTo.setText(strSwitchingTo.toString());
                    //Consider for TalkBack
                    mswitchingTo.announceForAccessibility(strSwitchingTo.toString());
                } else if (callOption == OPTION_CALL_TRANSFER_BLIND) {
                    // A blind transfer hides the complete and blind-transfer panels, then shows
                    // the progress panel with the contact's name.
                    if (mSwitchCompleteLayout != null) {
                        mSwitchCompleteLayout.setVisibility(View.GONE);
                    }
                    if (mCallBlindtransferLayout != null) {
                        mCallBlindtransferLayout.setVisibility(View.GONE);
                    }
                    if (mSwitchDeviceLayout != null) {
                        // mRemoteName is kept because onClick reuses it to build the same message.
                        mRemoteName = mContact.getNameOrUri(true);
                        mSwitchDeviceLayout.setVisibility(View.VISIBLE);

                        TextView mswitchingTo = getActivity().findViewById(R.id.tv_switching_to_device);
                        StringBuilder strSwitchingTo = new StringBuilder();
                        strSwitchingTo.append(getResources().getString(R.string.transfer_call_transferring_to));
                        strSwitchingTo.append(" ");
                        strSwitchingTo.append(mRemoteName);
                        strSwitchingTo.append(getResources().getString(R.string.switch_device_switching_to_end));
                        mswitchingTo.setText(strSwitchingTo.toString());
                        //Consider for TalkBack
                        mswitchingTo.announceForAccessibility(strSwitchingTo.toString());
                    }

                    //Initiate blind call transfer here
                    presenter.initiateBlindCallTransfer(mContact.getUriOrName(false));

                }
                // Starts a switch-device or consult transfer. The blind transfer was already
                // started above, and initiateCallOption has no case for it.
                initiateCallOption();
            }
        }
    }

    private void initiateCallOption() {
        switch (callOption) {
            case OPTION_SWITCH_DEVICE:
                // Switch to instance ID
                presenter.initiateSwitchDevice(strInstanceId);
                break;

            case OPTION_CALL_TRANSFER_CONSULT:
                presenter.initiateConsultCallTransfer();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsPopBackStack) {
            popBackStack();
        }
    }

    private void popBackStack() {
        // popBackStack throws IllegalStateException once the activity's state is saved; the catch
        // below sets a flag so the pop happens later.
        try {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (IllegalStateException e) {
            // Retry in onResume when popping is not possible now
            mIsPopBackStack = true;
        }
    }

    @Override
    protected int getLayoutId() {
        // Fills callOption from the arguments if it is still -1, falling back to switch device
        // when there are no arguments. The returned layout is the same for every option.
        if (callOption == -1) {
            callOption = getArguments() != null ? getArguments().getInt(KEY_CALL_OPTION) : OPTION_SWITCH_DEVICE;
        }
        return R.layout.fragment_switch_device_status_layout;
    }

    @Override
    public void onDestroyView() {
        // The presenter is unbound before the base class tears the view down.
        if (presenter != null) {
            presenter.unbindSwitchDeviceView();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onTransferOrSwitchDeviceSuccess() {
        // Success hides the progress panel, resets the background and shows a toast. Unlike
        // failure, it does not pop this screen.
        if (mSwitchDeviceLayout != null) {
            mSwitchDeviceLayout.setVisibility(View.GONE);
        }
        if (mSwitchDeviceRootLayout != null) {
            mSwitchDeviceRootLayout.setBackgroundColor(getResources().getColor(R.color.layout_white_shade_background));
        }
        // The toast text depends on the option: switch complete for a device switch, and transfer
        // successful for either kind of transfer.
        if (callOption == OPTION_SWITCH_DEVICE) {
            CustomToast.getInstance().makeToast(getContext(), getResources().getString(R.string.switch_complete), Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.getInstance().makeToast(getContext(), getResources().getString(R.string.call_transfer_successful), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onTransferOrSwitchDeviceFailure() {
        if (mSwitchDeviceLayout != null) {
            mSwitchDeviceLayout.setVisibility(View.GONE);
        }
        if (mSwitchDeviceRootLayout != null) {
            mSwitchDeviceRootLayout.setBackgroundColor(getResources().getColor(R.color.layout_white_shade_background));
        }
        if (callOption == OPTION_SWITCH_DEVICE) {
            CustomToast.getInstance().makeToast(getContext(), getResources().getString(R.string.switch_declined), Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.getInstance().makeToast(getContext(), getResources().getString(R.string.call_transfer_failed), Toast.LENGTH_SHORT).show();
        }
        // After 300 ms the screen is popped and the in-call layouts are made accessible again,
        // found through the fragment tagged "InCallFragment". The no-argument Handler posts to the
        // calling thread's looper.
        new Handler().postDelayed(() -> {
            FileLogUtils.d(TAG, "onTransferOrSwitchDeviceFailure()  popBackStack()");
            popBackStack();
            if (getActivity() != null) {
                Fragment inCallFragment = getActivity().getSupportFragmentManager().findFragmentByTag("InCallFragment");
                if (inCallFragment != null) {
                    ((InCallFragment) inCallFragment).makeAccessibleInCallLayouts(true);
                }
            }
        }, 300);
    }


    @Override
    public void onTransferOrSwitchDeviceIntermittent() {
        // Does the same hiding and delayed pop as failure, but shows no toast.
        if (mSwitchDeviceLayout != null) {
            mSwitchDeviceLayout.setVisibility(View.GONE);
        }
        if (mSwitchDeviceRootLayout != null) {
            mSwitchDeviceRootLayout.setBackgroundColor(getResources().getColor(R.color.layout_white_shade_background));
        }
        new Handler().postDelayed(() -> {
            FileLogUtils.d(TAG, "onTransferOrSwitchDeviceIntermittent()  popBackStack()");
            popBackStack();
            if (getActivity() != null) {
                Fragment inCallFragment = getActivity().getSupportFragmentManager().findFragmentByTag("InCallFragment");
                if (inCallFragment != null) {
                    ((InCallFragment) inCallFragment).makeAccessibleInCallLayouts(true);
                }
            }
        }, 300);
    }


    @Override
    public boolean onBackPressed() {
        // While switching devices, the base back handling is skipped and false is returned;
        // transfers use BaseFragment's handling.
        if (callOption == OPTION_SWITCH_DEVICE) {
            return false;
        }
        return super.onBackPressed();
    }

    @OnClick(R.id.button_call_blindtransfer_transfer)
    public void onClick(View view) {
        // The transfer button repeats the blind-transfer setup from setupUI. It hides the two
        // panels, shows progress with mRemoteName, then starts the transfer for the contact.
        if (view.getId() == R.id.button_call_blindtransfer_transfer) {
            if (mSwitchCompleteLayout != null) {
                mSwitchCompleteLayout.setVisibility(View.GONE);
            }
            if (mCallBlindtransferLayout != null) {
                mCallBlindtransferLayout.setVisibility(View.GONE);
            }
            if (mSwitchDeviceLayout != null) {
                mSwitchDeviceLayout.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    TextView mswitchingTo = getActivity().findViewById(R.id.tv_switching_to_device);
                    mswitchingTo.setText(getResources().getString(R.string.transfer_call_transferring_to) + " " + mRemoteName + getResources().getString(R.string.switch_device_switching_to_end));
                }
            }
            presenter.initiateBlindCallTransfer(mContact.getUriOrName(false));
        }
    }

}
