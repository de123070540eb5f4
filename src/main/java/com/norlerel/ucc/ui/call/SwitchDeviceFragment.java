/*
 * Shows the progress and result of one of three call operations, picked by an option ordinal in
 * the arguments: switching the call to a registered device, consult transfer, or blind transfer.
 * Each newInstance factory stores the option together with only the keys its path reads. setupUI
 * binds to the CallActivity's presenter and fills the progress or blind-transfer confirmation
 * text. It then starts a switch or a consult transfer at once, while a blind transfer waits for
 * the Transfer button. The presenter reports back through the SwitchDeviceView callbacks, which
 * swap layouts to a completion message; after a failure the fragment pops itself two seconds
 * later.
 */
package com.norlerel.ucc.ui.call;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelvino.webrtcsdk.RegisteredDevices;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.presenter.call.CallPresenter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.ImageBase64;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

public class SwitchDeviceFragment extends BaseFragment implements SwitchDeviceView {

    public static final String TAG = "SwitchDeviceFragment";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_INSTANCE_ID = "instanceId";

    private static final String KEY_CALL_OPTION = "call_option";
    private static final String KEY_REMOTE_CONTACT = "key_remote_contact";
    private static final String KEY_LINE_ID = "key_line_id";
    private static final String KEY_REMOTE_LINE_ID = "key_remote_line_id";

    @BindView(R.id.switch_device_layout)
    @Nullable
    RelativeLayout mSwitchDeviceLayout;

    @BindView(R.id.switch_complete_layout)
    @Nullable
    RelativeLayout mSwitchCompleteLayout;

    @BindView(R.id.call_blindtransfer_layout)
    @Nullable
    RelativeLayout mCallBlindtransferLayout;

    @BindView(R.id.switch_complete_status_tv)
    @Nullable
    TextView mSwitchCompleteStatusTV;
    private String mDeviceName;
    private String mRemoteUri;
    private String mRemoteName;
    private String strInstanceId = null;
    /**
     * A value of -1 means the option has not been read yet; getLayoutId fills it lazily.
     */
    private int callOption = -1;
    private Contact mContact;
    private String mStrLineId;
    /**
     * These constants are compared with the SWITCH_TRANSFER ordinal stored in the arguments, so
     * the enum order must match 0, 1 and 2.
     */
    private final int OPTION_SWITCH_DEVICE = 0;
    private final int OPTION_CALL_TRANSFER_BLIND = 1;
    private final int OPTION_CALL_TRANSFER_CONSULT = 2;
    private CallPresenter presenter;

    /**
     * Set when popping the back stack threw IllegalStateException; onResume then retries the pop.
     */
    private boolean mIsPopBackStack = false;

    /**
     * Stores the device name raw; setupUI strips and decodes any marked prefix before display.
     */
    public static SwitchDeviceFragment newInstance(RegisteredDevices device, SwitchDeviceView.SWITCH_TRANSFER option) {

        Bundle args = new Bundle();
        args.putString(KEY_INSTANCE_ID, device.InstanceId);
        args.putString(KEY_DEVICE_NAME, device.name);
        args.putInt(KEY_CALL_OPTION, option.ordinal());

        SwitchDeviceFragment fragment = new SwitchDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Carries the local line id and the remote contact that the blind-transfer setup reads.
     */
    public static SwitchDeviceFragment newInstance(String lineId, Contact contact, SwitchDeviceView.SWITCH_TRANSFER option) {

        Bundle args = new Bundle();
        args.putString(KEY_LINE_ID, lineId);
        args.putParcelable(KEY_REMOTE_CONTACT, contact);
        args.putInt(KEY_CALL_OPTION, option.ordinal());

        SwitchDeviceFragment fragment = new SwitchDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The remote line id ends up in mRemoteUri, which the consult text resolves to a name.
     */
    public static SwitchDeviceFragment newInstance(String remoteLineId, SwitchDeviceView.SWITCH_TRANSFER option) {

        Bundle args = new Bundle();
        args.putString(KEY_REMOTE_LINE_ID, remoteLineId);
        args.putInt(KEY_CALL_OPTION, option.ordinal());

        SwitchDeviceFragment fragment = new SwitchDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Without arguments the option becomes 0, the device-switch path. Bundle.getInt also
        // returns 0 when the key is missing.
        if (callOption == -1) {
            final Bundle args = getArguments();
            if (args != null) {
                callOption = args.getInt(KEY_CALL_OPTION);
            } else {
                callOption = 0;
            }
        }
        return R.layout.fragment_switch_device_status_layout;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        this.presenter = this.getActivity() != null ? ((CallActivity) getActivity()).getCallPresenter() : null;
        if (presenter != null) {
            // Registers this fragment for the presenter's result callbacks; onDestroyView undoes
            // this.
            presenter.bindSwitchDeviceView(this);
        }
        final Bundle args = getArguments();

        if (args != null) {
            // Every key is read whichever factory was used; keys that factory did not set come
            // back null.
            callOption = args.getInt(KEY_CALL_OPTION);
            strInstanceId = args.getString(KEY_INSTANCE_ID);
            mContact = args.getParcelable(KEY_REMOTE_CONTACT);
            mStrLineId = args.getString(KEY_LINE_ID);
            mRemoteUri = args.getString(KEY_REMOTE_LINE_ID);
        }

        if (callOption == OPTION_SWITCH_DEVICE) {
            final TextView switchingTV = (TextView) getActivity().findViewById(R.id.tv_switching_to_device);

            if (args != null && args.containsKey(KEY_DEVICE_NAME)) {
                mDeviceName = args.getString(KEY_DEVICE_NAME);

                /* keep the URL-decoded part after the first '*' of a "!%!*" marked name */
                if (!TextUtils.isEmpty(mDeviceName) && mDeviceName.contains("!%!*")) {
                    mDeviceName = mDeviceName.substring(mDeviceName.indexOf('*') + 1);
                    mDeviceName = Uri.decode(mDeviceName);
                }

                // Example: a device name of "x!%!*Desk%20Phone" yields the starting string, " Desk
                // Phone", then the ending string.
                switchingTV.setText(getResources().getString(R.string.switch_device_switching_to) + " " + mDeviceName + getResources().getString(R.string.switch_device_switching_to_end));
            }

        } else if (callOption == OPTION_CALL_TRANSFER_CONSULT) {
            final TextView switchingTV = (TextView) getActivity().findViewById(R.id.tv_switching_to_device);
            switchingTV.setText(getResources().getString(R.string.transfer_call_transferring_to)
                    + " " + Utils.getName(getActivity(), mRemoteUri)
                    + getResources().getString(R.string.switch_device_switching_to_end));

        } else if (callOption == OPTION_CALL_TRANSFER_BLIND) {

            // The blind-transfer path hides the progress and completion layouts and shows the
            // confirmation layout until the user presses Transfer.
            if (mSwitchDeviceLayout != null) {
                mSwitchDeviceLayout.setVisibility(View.GONE);
            }
            if (mSwitchCompleteLayout != null) {
                mSwitchCompleteLayout.setVisibility(View.GONE);
            }
            if (mCallBlindtransferLayout != null) {
                mCallBlindtransferLayout.setVisibility(View.VISIBLE);

                final TextView blindTransferConfirmTV = (TextView) getActivity().findViewById(R.id.tv_call_blindtransfer_to);
                // Saved so that onClick can reuse the same name in the transferring text.
                mRemoteName = mContact.getNameOrUri(true);
                blindTransferConfirmTV.setText(getResources().getString(R.string.transfer_call_to) + " " + mRemoteName + getResources().getString(R.string.question_mark));

                final TextView fromTV = (TextView) getActivity().findViewById(R.id.blind_transfer_from_tv);
                final MultiImageView fromIV = (MultiImageView) getActivity().findViewById(R.id.blind_transfer_from_image);

                // The contact for the local line is used only when it has a thumbnail. Its name
                // falls back to the profile's full name and then to the raw line id. Without such
                // a contact, the profile image is used instead.
                Contact userContact = Utils.getContact(getActivity(), mStrLineId);
                if (userContact != null && userContact.getPhotoThumbnailUri() != null) {
                    String name = userContact.getDisplayName();
                    if (TextUtils.isEmpty(name) && PersistenceManager.getInstance() != null
                            && PersistenceManager.getInstance().getUserProfile() != null) {
                        name = PersistenceManager.getInstance().getUserProfile().getFullName();
                    }
                    if (!TextUtils.isEmpty(name)) {
                        fromTV.setText(name);
                    } else {
                        fromTV.setText(mStrLineId);
                    }
                    ImageUtils.setAvatar(fromIV, userContact.getPhotoThumbnailUri(), null);
                } else {
                    setImageToFromUserImageView(fromIV, null);
                }
                ImageUtils.setAvatar((MultiImageView) getActivity().findViewById(R.id.blind_transfer_to_image), mContact.getPhotoThumbnailUri(), null);
                final TextView toTV = (TextView) getActivity().findViewById(R.id.blind_transfer_to_tv);
                toTV.setText(mRemoteName);
            }
        }
        // Runs for every option; for a blind transfer it does nothing, because the transfer starts
        // from onClick.
        initiateCallOption();
    }

    /**
     * With no profile image URL, a default avatar is set. A value starting with "http" (which also
     * covers https) is loaded with Glide. Anything else is treated as base64 image data.
     */
    private void setImageToFromUserImageView(MultiImageView imageView, String displayName) {
        String userImageUrl = null;
        if (PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getUserProfile() != null) {
            userImageUrl = PersistenceManager.getInstance().getUserProfile().getmUserImageUrl();
        }

        if (userImageUrl == null || TextUtils.isEmpty(userImageUrl)) {
            ImageUtils.setAvatar(imageView, "", displayName);
        } else {
            if (userImageUrl.startsWith("http")) {
                Glide.with(this).load(userImageUrl).into(imageView);
            } else {
                setImageFromBase64ProfileAdapter(userImageUrl, imageView);
            }
        }
    }

    /**
     * Example: "data:image/png;base64,AAAA" gives the comma's index as pos, and the text after it
     * is decoded. Plain base64 keeps pos 0, is decoded whole, and falls back to the unknown-user
     * drawable when decoding returns null. A data:image string without a comma gives pos -1, so
     * substring(0) decodes the whole string.
     */
    private void setImageFromBase64ProfileAdapter(@Nullable String base64, MultiImageView imageView) {

        if (!TextUtils.isEmpty(base64)) {
            // skip a "data:image...," header up to its comma
            int pos;
            if (base64.startsWith("data:image")) {
                pos = base64.indexOf(',');
            } else {
                pos = 0;
            }
            String base64str;
            if (pos == 0) {
                base64str = base64;
                Bitmap icon = ImageBase64.decodeBase64(base64str, getActivity());
                if (icon == null) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.unknown_user));
                } else {
                    imageView.setImageBitmap(icon);
                }
            } else {
                base64str = base64.substring(pos + 1);
                imageView.setImageBitmap(ImageBase64.decodeBase64(base64str, getActivity()));
            }
        }
    }

    /**
     * A switch needs the instance id read in setupUI; a consult transfer takes no argument.
     */
    private void initiateCallOption() {
        switch (callOption) {
            case OPTION_SWITCH_DEVICE:
                presenter.initiateSwitchDevice(strInstanceId);
                break;

            case OPTION_CALL_TRANSFER_CONSULT:
                presenter.initiateConsultCallTransfer();
                break;

            case OPTION_CALL_TRANSFER_BLIND:
                break;

            default:
                break;
        }
    }

    @Override
    public void onTransferOrSwitchDeviceIntermittent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A pop refused earlier because the state was already saved is retried once the fragment
        // resumes.
        if (mIsPopBackStack) {
            popBackStack();
        }
    }

    /**
     * FragmentManager throws IllegalStateException for this call after state has been saved. The
     * flag defers the pop to onResume instead of crashing.
     */
    private void popBackStack() {
        try {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (IllegalStateException e) {
            mIsPopBackStack = true;
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter drops this view before the fragment's views are torn down.
        if (presenter != null) {
            presenter.unbindSwitchDeviceView();
        }
        super.onDestroyView();
    }

    /**
     * On success, the progress layout is swapped for the completion layout with a switch or
     * transfer message. The fragment stays on screen.
     */
    @Override
    public void onTransferOrSwitchDeviceSuccess() {

        if (mSwitchDeviceLayout != null) {
            mSwitchDeviceLayout.setVisibility(View.GONE);
        }
        if (mSwitchCompleteLayout != null) {
            mSwitchCompleteLayout.setVisibility(View.VISIBLE);
            if (mSwitchCompleteStatusTV != null) {
                if (callOption == OPTION_SWITCH_DEVICE) {
                    mSwitchCompleteStatusTV.setText(getResources().getString(R.string.switch_complete));
                } else {
                    mSwitchCompleteStatusTV.setText(getResources().getString(R.string.call_transfer_complete));
                }
            }
        }
    }

    @Override
    public void onTransferOrSwitchDeviceFailure() {
        if (mSwitchDeviceLayout != null) {
            mSwitchDeviceLayout.setVisibility(View.GONE);
        }
        if (mSwitchCompleteLayout != null) {
            mSwitchCompleteLayout.setVisibility(View.VISIBLE);
            if (mSwitchCompleteStatusTV != null) {
                if (callOption == OPTION_SWITCH_DEVICE) {
                    mSwitchCompleteStatusTV.setText(getResources().getString(R.string.switch_declined));
                } else {
                    mSwitchCompleteStatusTV.setText(getResources().getString(R.string.call_transfer_failed));
                }
            }
            // The two-second delay keeps the failure text visible before the fragment leaves. The
            // delayed pop is scheduled only when the completion layout exists.
            new Handler().postDelayed(() -> {
                popBackStack();
            }, 2000);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (callOption == 0) {    // Back button should be disabled for Device switch
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Swaps the confirmation layout for the progress layout, shows a transferring-to message using
     * the name saved in setupUI, and then starts the blind transfer.
     */
    @OnClick(R.id.button_call_blindtransfer_transfer)
    public void onClick(View view) {
        if (view.getId() == R.id.button_call_blindtransfer_transfer) {

            if (mSwitchCompleteLayout != null) {
                mSwitchCompleteLayout.setVisibility(View.GONE);
            }
            if (mCallBlindtransferLayout != null) {
                mCallBlindtransferLayout.setVisibility(View.GONE);
            }
            if (mSwitchDeviceLayout != null) {
                mSwitchDeviceLayout.setVisibility(View.VISIBLE);

                TextView switchingTV = null;
                if (getActivity() != null) {
                    switchingTV = (TextView) getActivity().findViewById(R.id.tv_switching_to_device);
                }

                String transferingText = getResources().getString(R.string.transfer_call_transferring_to) + " " + mRemoteName + getResources().getString(R.string.switch_device_switching_to_end);
                if (switchingTV != null) {
                    switchingTV.setText(transferingText);
                }
            }

            // The target is the value the contact returns from getUriOrName(false).
            presenter.initiateBlindCallTransfer(mContact.getUriOrName(false));
        }
    }
}
