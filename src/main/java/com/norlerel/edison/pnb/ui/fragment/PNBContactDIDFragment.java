/*
 * A screen that lists a contact's numbers and lets the user block the chosen one. newInstance
 * stores the contact in the arguments, and setupUI reads it back, builds a PNBContactDIDPresenter
 * around this view and calls create. initializeControls sets the title and toolbar and fills the
 * list from the presenter's DID list. Selecting a row calls pnbDIDItemClick, which records the
 * model and enables the block button. Pressing the button shows either an invalid-number dialog or
 * a confirmation whose Block action passes the model to the presenter. The lifecycle callbacks
 * forward resume, pause and destroy to the presenter when one exists.
 */
package com.norlerel.edison.pnb.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.pnb.presenter.PNBContactDIDPresenter;
import com.norlerel.edison.pnb.presenter.PNBDIDContract;
import com.norlerel.edison.pnb.ui.adapter.PNBListAdapter;
import com.norlerel.edison.pnb.ui.model.PNBDIDModel;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

public class PNBContactDIDFragment extends BaseFragment
        implements PNBDIDContract.PNBDIDItemListener,
        PNBDIDContract.View, View.OnClickListener {
    public static final String TAG = "PNBContactDIDFragment";
    /**
     * Bundle key for the contact; newInstance writes it and setupUI reads it.
     */
    private static final String EXTRA_CONTACT = "PNBContactDIDFragment.ExtraContact";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.block_button)
    Button mBlockButton;
    private PNBContactDIDPresenter mPresenter;
    /**
     * The model of the selected row, or null when nothing is selected; only pnbDIDItemClick sets
     * it.
     */
    private PNBDIDModel mPhoneNumberDetails;
    /**
     * Created lazily by showDialogWait and reused for later messages.
     */
    private ProgressDialog mDialogWait;

    public static PNBContactDIDFragment newInstance(Contact contact) {
        Bundle args = new Bundle();
        // Stored as a Parcelable so it survives in the arguments bundle that setupUI reads.
        args.putParcelable(EXTRA_CONTACT, contact);
        PNBContactDIDFragment fragment = new PNBContactDIDFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pnb_contact_did;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");
        // The button starts disabled until a row is selected.
        handleBlockButton(false);
        if (getArguments() != null) {
            Contact contact = getArguments().getParcelable(EXTRA_CONTACT);
            // Without a contact no presenter is made, so the lifecycle callbacks and
            // initializeControls do nothing.
            if (contact != null) {
                mPresenter = new PNBContactDIDPresenter(this, contact);
                mPresenter.create();
            }
        }
    }

    @Override
    public void initializeControls() {
        // Both are needed: the activity supplies the title, toolbar and context, and the presenter
        // supplies the list.
        if ((getActivity() != null) && (mPresenter != null)) {
            getActivity().setTitle(getString(R.string.lines));
            // Toolbar setup needs a BaseActivity; any other host only logs the cast failure, and
            // the list is still built.
            try {
                ((BaseActivity) getActivity()).showToolbarBackButton(true);
                ((BaseActivity) getActivity()).setToolbarBackClickListener(this);
            } catch (ClassCastException e) {
                FileLogUtils.d(TAG, "initializeControls() Exception message = " + e.getLocalizedMessage());
            }
            // This fragment is passed as the item listener, so row taps arrive in pnbDIDItemClick.
            PNBListAdapter adapter = new PNBListAdapter(mPresenter.getDIDList(), this,
                    getActivity());
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled here; initializeControls registers this fragment
        // as its click listener.
        if (v.getId() == R.id.back_button && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @OnClick({R.id.block_button})
    public void onViewClick(View view) {
        if (view.getId() == R.id.block_button) {
            // The button is enabled only while a row is selected, which is when
            // mPhoneNumberDetails is set.
            if (!Utils.Number.isValidPNBNumber(mPhoneNumberDetails.getPhoneNumber())) {
                displayInvalidContactDialog();
            } else {
                displayPNBBlockDialog();
            }
        }
    }

    @Override
    public void pnbDIDItemClick(PNBDIDModel phoneNumberDetails, int position) {
        // -1 means the tap cleared the selection, so the button is greyed out and the stored model
        // is dropped.
        if (position != -1) {
            handleBlockButton(true);
            mPhoneNumberDetails = phoneNumberDetails;
        } else {
            handleBlockButton(false);
            mPhoneNumberDetails = null;
        }
    }

    private void handleBlockButton(boolean canEnable) {
        // Colour and enabled state change together, so the grey look always matches a disabled
        // button.
        if (canEnable) {
            mBlockButton.setEnabled(true);
            mBlockButton.setTextColor(ContextCompat.getColor(getContext(), R.color.base_colorPrimary));
        } else {
            mBlockButton.setEnabled(false);
            mBlockButton.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
        }
    }

    @Override
    public void showToastMessage(String message) {
        showToast(message);
    }

    @Override
    public void showDialogWait(String message) {
        FileLogUtils.d(TAG, "showDialogWait() message=" + message);

        // Built once and made non-cancelable by both the back key and outside touches, so only
        // dismissDialogWait closes it.
        if (mDialogWait == null) {
            mDialogWait = new ProgressDialog(this.getActivity());
            mDialogWait.setCancelable(false);
            mDialogWait.setCanceledOnTouchOutside(false);
        }
        // The message is updated even while the dialog is showing, so repeated calls replace the
        // text without opening a second dialog.
        mDialogWait.setMessage(message);
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    @Override
    public void dismissDialogWait() {
        FileLogUtils.d(TAG, "dismissDialogWait()");

        // Does nothing if the dialog was never created or is already hidden.
        if ((mDialogWait != null) && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }

    private void displayPNBBlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.are_you_sure_block_this_contact));
        builder.setMessage(getString(R.string.contacts_screen_block_message));
        // The action reads mPhoneNumberDetails when the button is pressed, so it uses the
        // selection current at that moment.
        builder.setPositiveButton(getString(R.string.block), (dialog, which) -> {
            if ((mPresenter != null) && (mPresenter != null)) {
                if (mPhoneNumberDetails != null) {
                    mPresenter.blockButtonClicked(mPhoneNumberDetails);
                }
            }
        });
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void displayInvalidContactDialog() {
        // An informational dialog with only a close button; closing it has no other effect.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.invalid_number));
        builder.setMessage(getString(R.string.invalid_number_message));
        builder.setNegativeButton(getString(R.string.cd_close_button), null);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
