/*
 * Lists the user's linked accounts and drives linking and unlinking through a MyAccountContract
 * presenter. onCreate builds the presenter, and onViewCreated wires the RecyclerView and adapter
 * and then fills them; every later refresh pulls the current list from the presenter again. The
 * add-account menu item calls presenter.linkAnAccount. Unlinking goes through a confirmation
 * dialog, then a blocking wait dialog, then the presenter's onUnlinked callback, which closes the
 * wait dialog and either refreshes the list or shows a toast. Results for the two request codes
 * arriving in onActivityResult also show a toast and refresh the list on success.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.MyAccountContract;
import com.norlerel.ucc.settings.presenter.MyAccountPresenter;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.adapter.LinkedAccountsAdapter;

public class MyAccountsFragment extends Fragment implements MyAccountContract.View {

    /**
     * Request code matched in onActivityResult; it is public so code outside this class can refer
     * to it, while RQC_UNLINK_ACCOUNT stays private.
     */
    public static final int RQC_LINK_ACCOUNT = 222;
    private static final int RQC_UNLINK_ACCOUNT = 223;

    private TextView tvAccountsLabel;
    private RecyclerView recyclerView;
    private LinkedAccountsAdapter adapter;
    /**
     * Created in onCreate, so the resume, pause and view callbacks below depend on onCreate having
     * run first.
     */
    private MyAccountContract.Presenter presenter;

    private ProgressDialog dialogWait;

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is told about resume and pause in step with the fragment, each time after
        // the framework's own handling.
        presenter.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        // Closes the wait dialog before the view goes away, so its window does not outlive the
        // screen it was shown over.
        dismissDialogWait();
        super.onDestroyView();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Enable menu for this Fragment
        setHasOptionsMenu(true);

        if (getActivity() instanceof AppCompatPreferenceActivity) {
            //Setup Toolbar title and make it visible
            ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.app_pref_app_my_accounts));

                //Enable menu for this Fragment
                this.setHasOptionsMenu(true);
            }
        }

        // Must exist before onViewCreated, because refreshUI reads the account list from it.
        presenter = new MyAccountPresenter(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //Hide the Activity's toolbar menu items
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must run first, because refreshUI writes into the adapter and label that
        // setupViews creates.
        setupViews();
        refreshUI();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings_my_account, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-account item starts linking. The super result is returned for every item,
        // including this one.
        if (item.getItemId() == R.id.menuAddAccount) {
            presenter.linkAnAccount();
        }

        return super.onOptionsItemSelected(item);
    }


    private void setupViews() {
        //set up views
        tvAccountsLabel = getView().findViewById(R.id.tvAccountsLabel);
        recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives this fragment as its MyAccountContract.View.
        adapter = new LinkedAccountsAdapter(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void refreshUI() {
        // Replaces the adapter's data with the presenter's current list, then picks the label from
        // the adapter's count. For example, an empty list gives "No linked accounts" and two
        // accounts give "Linked accounts".
        adapter.setData(presenter.getLinkedAccounts());

        if (adapter.getItemCount() == 0) {
            tvAccountsLabel.setText("No linked accounts");
        } else {
            tvAccountsLabel.setText("Linked accounts");
        }
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * The dialog is not cancelable, so the user must pick Ok or Cancel. Ok passes the account's
     * email and type to the presenter and then opens the wait dialog. Cancel only closes the
     * dialog and never calls the presenter.
     */
    @Override
    public void showUnlinkDialog(final String email, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Do you want to proceed with delink this account?");
        builder.setMessage("Doing so will cause all data associated with this account to be deleted.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.unlinkAnAccount(email, type);
                        showDialogWait("Delinking account..");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Follows the same pattern as above: one lazily created, non-cancelable instance whose message
     * is replaced on each call and which is shown only while hidden.
     */
    private void showDialogWait(String message) {
        if (dialogWait == null) {
            dialogWait = new ProgressDialog(getActivity());
            dialogWait.setCancelable(false);
            dialogWait.setCanceledOnTouchOutside(false);
        }

        dialogWait.setMessage(message);
        if (!dialogWait.isShowing()) {
            dialogWait.show();
        }
    }


    private void dismissDialogWait() {
        if (dialogWait != null && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }
    }


    /**
     * The presenter calls this with the unlink outcome. The wait dialog is closed first in both
     * cases; then true reloads the list and false only shows a toast.
     */
    @Override
    public void onUnlinked(boolean status) {
        dismissDialogWait();
        if (status) {
            refreshUI();
        } else {
            showToast("Unlink failed");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than the two constants are ignored. For either code, RESULT_OK shows
        // a success toast and reloads the list, and any other result code, including
        // RESULT_CANCELED, shows a failure toast.
        switch (requestCode) {
            case RQC_LINK_ACCOUNT:
                if (resultCode == Activity.RESULT_OK) {
                    showToast("Linking account success");
                    refreshUI();
                } else {
                    showToast("Linking account failed");
                }
                break;

            case RQC_UNLINK_ACCOUNT:
                if (resultCode == Activity.RESULT_OK) {
                    showToast("Unlinking account success");
                    refreshUI();
                } else {
                    showToast("Unlinking account failed");
                }
                break;
        }
    }
}
