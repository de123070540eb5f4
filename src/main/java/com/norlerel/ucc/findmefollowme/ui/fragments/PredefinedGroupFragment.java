/*
 * Shows, creates and edits a contact group as a list backed by a PredefinedGroupPresenter, which
 * holds the group data and the screen mode (SHOW, EDIT or CREATE) and calls back through
 * PredefinedGroupFragmentView. setupUI builds the presenter from the arguments, loads an existing
 * group or builds a new one, attaches the adapter and then binds the presenter; onDestroy unbinds
 * it. Menu actions and the add button drive mode changes, saving, deleting and contact picking.
 * Server results return through onGroupUpdated and onGroupDeleted, which close the shared wait
 * dialog opened before each request.
 */
package com.norlerel.ucc.findmefollowme.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.adapters.PredefinedGroupAdapter;
import com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem;
import com.norlerel.ucc.findmefollowme.presenter.PredefinedGroupPresenter;
import com.norlerel.ucc.findmefollowme.presenter.PredefinedGroupPresenterImpl;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.ArrayList;

public class PredefinedGroupFragment extends BaseFragment implements PredefinedGroupFragmentView, View.OnClickListener {

    /**
     * Argument keys for the new-group factory. They hold parallel arrays, with entry i of each
     * array describing the same contact.
     */
    private static final String KEY_IDS = "ids";
    private static final String KEY_NAMES = "names";
    private static final String KEY_EMAIL = "emails";
    /**
     * Request code expected in onActivityResult for a contact pick result; results with other
     * codes are ignored there.
     */
    public static final int REQUEST_CODE = 1111;

    public static final String TAG = "PredefinedGroupFragment";
    private static final String GROUP_ID = "groupId";
    private static final String GROUP_SOURCE_ID = "groupSourceId";
    private static final String GROUP_NAME = "groupName";

    private FloatingActionButton fabAdd;
    private RecyclerView rvGroupDetails;
    private PredefinedGroupAdapter adapter;
    private PredefinedGroupPresenter presenter;

    private ProgressDialog dialogWait;
    private AlertDialog dialogSave;

    /**
     * Factory for an existing group. The contact array keys stay unset, so getStringArray returns
     * null for them in setupUI.
     */
    public static PredefinedGroupFragment newInstance(String id, String groupSourceId, String groupName) {
        PredefinedGroupFragment fragment = new PredefinedGroupFragment();

        Bundle args = new Bundle();
        args.putString(GROUP_ID, id);
        args.putString(GROUP_SOURCE_ID, groupSourceId);
        args.putString(GROUP_NAME, groupName);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Factory for a new group from picked contacts. The group keys stay unset, so the presenter is
     * built with a null id, source id and name.
     */
    public static PredefinedGroupFragment newInstance(String[] ids, String[] names, String[] emails) {
        PredefinedGroupFragment fragment = new PredefinedGroupFragment();

        Bundle args = new Bundle();
        args.putStringArray(KEY_IDS, ids);
        args.putStringArray(KEY_NAMES, names);
        args.putStringArray(KEY_EMAIL, emails);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        fabAdd = getView().findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(this);

        // The group keys are read even when absent. Which branch runs below is decided by the
        // presenter's isValidGroup, not by which factory was used.
        presenter = new PredefinedGroupPresenterImpl(this, getArguments().getString(GROUP_ID), getArguments().getString(GROUP_SOURCE_ID), getArguments().getString(GROUP_NAME));
        if (presenter.isValidGroup()) {
            presenter.readData();
        } else {
            presenter.buildNewGroup(getArguments().getStringArray(KEY_IDS), getArguments().getStringArray(KEY_NAMES),
                    getArguments().getStringArray(KEY_EMAIL));
            // A group that fails the validity check starts in CREATE mode, so the edit menu with
            // its Save item titled Create is shown.
            presenter.changeScreenMode(PredefinedGroupPresenter.ScreenMode.CREATE);
        }

        rvGroupDetails = getView().findViewById(R.id.rvGroupDetails);
        rvGroupDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created only after readData or buildNewGroup has run, so a notifyAdapter
        // call made during those calls finds it null and does nothing.
        adapter = new PredefinedGroupAdapter(presenter);
        rvGroupDetails.setAdapter(adapter);

        // bind is called last, once the adapter exists, and onDestroy pairs it with unbind.
        presenter.bind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any wait dialog still showing so it does not outlive the fragment, then unbinds
        // the presenter.
        dismissDialogWait();
        presenter.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Any mode other than SHOW gets the edit menu, and CREATE retitles its Save item; with no
        // presenter yet, the show-mode menu is used. enableEditing invalidates the menu so that
        // this runs again after a mode change.
        if (presenter != null && !presenter.getScreenMode().equals(PredefinedGroupPresenter.ScreenMode.SHOW)) {
            inflater.inflate(R.menu.menu_fragment_predefined_group_edit, menu);
            if (presenter.getScreenMode().equals(PredefinedGroupPresenter.ScreenMode.CREATE)) {
                MenuItem itemSave = menu.findItem(R.id.menuSave);
                itemSave.setTitle(R.string.create);
            }
        } else {
            inflater.inflate(R.menu.menu_fragment_predefined_group, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuEdit:
                presenter.changeScreenMode(PredefinedGroupPresenter.ScreenMode.EDIT);
                break;
            case R.id.menuSave:
                saveData();
                break;
            case R.id.menuCancel:
                presenter.changeScreenMode(PredefinedGroupPresenter.ScreenMode.SHOW);
                break;
            case R.id.menuDelete:
                presenter.deletePersonalGroup();
                // The wait dialog opened here stays up until onGroupDeleted reports the result.
                showDialogWait("Deleting Group");
                break;
            case R.id.menuAddContact:
                presenter.pickContact();
                break;
            case R.id.menuSendMessage:
                presenter.launchMessageActivity();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveData() {
        String newGroupName = adapter.getNewGroupName();
        // An empty name stops with a toast. Outside EDIT mode, a name that already maps to a group
        // id is refused, while in EDIT the current name may be kept. The wait dialog opens only
        // when createOrUpdateOnServer returns true, and its text follows the mode at that moment.
        if (!TextUtils.isEmpty(newGroupName)) {
            //check if entered name is already exists
            if (!getScreenMode().equals(PredefinedGroupPresenter.ScreenMode.EDIT)
                    && !TextUtils.isEmpty(presenter.getGroupIdByName(getActivity(), newGroupName))) {
                showToast("Group already exists");
                return;
            }

            if (presenter.createOrUpdateOnServer(newGroupName)) {
                if (presenter.getScreenMode().equals(PredefinedGroupPresenter.ScreenMode.CREATE)) {
                    showDialogWait("Creating Group");
                } else {
                    showDialogWait("Updating Group");
                }
            }
        } else {
            showToast("Enter group name");
        }
    }

    @Override
    public PredefinedGroupPresenter.ScreenMode getScreenMode() {
        return presenter.getScreenMode();
    }

    @Override
    public void notifyAdded(int index, int count) {
        adapter.notifyItemRangeInserted(index, count);
    }

    @Override
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGroupUpdated(boolean success) {
        dismissDialogWait();
        if (success) {
            showToast("Group Updated");
            presenter.updateGroupName(adapter.getNewGroupName());
            presenter.changeScreenMode(PredefinedGroupPresenter.ScreenMode.SHOW);
        } else {
            showToast("Group updation failed");
        }
    }

    @Override
    public void onGroupDeleted(boolean success) {
        dismissDialogWait();
        if (success) {
            showToast("Group deleted");
            // After a successful delete, the fragment leaves the screen through the activity's
            // back handling.
            getActivity().onBackPressed();
        } else {
            showToast("Group deletion failed");
        }
    }

    @Override
    public void showSaveDialog() {
        // The confirm dialog is built once and reused. It cannot be dismissed without a choice:
        // Yes runs saveData and No returns to SHOW mode.
        if (dialogSave == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Save");
            builder.setMessage("Save changes?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            saveData();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            presenter.changeScreenMode(PredefinedGroupPresenter.ScreenMode.SHOW);
                            dialog.cancel();
                        }
                    });
            dialogSave = builder.create();
        }
        dialogSave.show();
    }

    @Override
    public void enableEditing(boolean enable) {
        if (enable) {
            fabAdd.setVisibility(View.VISIBLE);
        } else {
            fabAdd.setVisibility(View.INVISIBLE);
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * One ProgressDialog is created lazily and reused. Each call only updates its message and
     * shows it if hidden, so a second request while one is pending just changes the text. Back
     * cancels it, but an outside touch does not.
     */
    private void showDialogWait(String message) {
        if (dialogWait == null) {
            dialogWait = new ProgressDialog(getActivity());
            dialogWait.setCancelable(true);
            dialogWait.setCanceledOnTouchOutside(false);
        }
        dialogWait.setMessage(message);

        if (!dialogWait.isShowing()) {
            dialogWait.show();
        }
    }

    @Override
    public void dismissDialogWait() {
        if (dialogWait != null && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabAdd) {
            presenter.pickContact();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the picked contacts as parallel arrays, with the loop sized by names. A missing
        // ids array gives id 0 and a raw id looked up for "0", and a missing emails array gives
        // null emails. For example, names of length 2 and ids {7, 9} give two attendee items with
        // ids 7 and 9 and raw ids looked up for "7" and "9".
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                long[] ids = extras.getLongArray("attendees_extra_id_key");
                String[] names = extras.getStringArray("attendees_extra_name_key");
                extras.getStringArray("attendees_extra_avatar_key");
                String[] emails = extras.getStringArray("attendees_extra_email_key");

                ArrayList<PredefinedGroupItem> predefinedGroupItems = new ArrayList<>();
                for (int i = 0; i < (names != null ? names.length : 0); i++) {
                    PredefinedGroupItem predefinedGroupItem = new PredefinedGroupItem(PredefinedGroupItem.Type.Attendee);
                    predefinedGroupItem.putExtra(PredefinedGroupItem.Key.AttendeeName, names[i]);
                    predefinedGroupItem.putExtra(PredefinedGroupItem.Key.AttendeeId,
                            ids != null ? ids[i] : 0L);
                    predefinedGroupItem.putExtra(PredefinedGroupItem.Key.AttendeeRawId,
                            presenter.getRawContactId(getActivity(), ids != null ? String.valueOf(ids[i]) : "0"));
                    predefinedGroupItem.putExtra(PredefinedGroupItem.Key.AttendeeEmail, emails != null ? emails[i] : null);
                    predefinedGroupItems.add(predefinedGroupItem);
                }

                // The whole batch goes to the presenter at once, even when it is empty because
                // names was null.
                presenter.addAttendees(predefinedGroupItems);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_predefined_group;
    }

    /**
     * Returns this fragment itself to callers holding only the view interface.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }
}
