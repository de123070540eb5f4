/*
 * Shows a personal room's name, password, attendee and moderator PINs, and room link on a settings
 * screen, and routes user actions to a PersonalRoomPreferencePresenterImpl built in onCreate.
 * After the layout is inflated, the views are looked up and filled with values read from the
 * presenter. The options menu sends mail and text sharing to the presenter, and resume and pause
 * are passed through to it. showDialogWait and dismissDialogWait are public, so callers outside
 * the fragment can show and hide a non-cancelable progress dialog.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.PersonalRoomPreferencePresenterImpl;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;

public class PersonalRoomFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreate, so onViewCreated, onResume and onPause, which all run later, can use it
     * without a null check.
     */
    private PersonalRoomPreferencePresenterImpl presenter;
    private Button bSave;

    private TextView tvRoomName;
    private TextView tvPassword;
    private TextView tvAttendeePin;
    private TextView tvModeratorPin;
    private TextView tvRoomLink;
    /**
     * Created lazily on the first showDialogWait call and reused for later calls.
     */
    private ProgressDialog dialogWait;

    public PersonalRoomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The title is set only when the host is an AppCompatPreferenceActivity that has an action
        // bar; other hosts keep their current title.
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_pref_personal_room_title);
                setHasOptionsMenu(true);
            }
        }
        presenter = new PersonalRoomPreferencePresenterImpl(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the activity's own toolbar items each time the menu is prepared. The host must be
        // an ApplicationSettingsActivity, because the cast is unchecked.
        ApplicationSettingsActivity activity = (ApplicationSettingsActivity) getActivity();
        activity.setVisibilityToolbarMenuItems(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_settings_personal_room, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must run before setData, because setData writes into the text views that
        // setupViews finds.
        setupViews();
        setData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_personal_room, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handled ids do not return true themselves; every selection, handled or not, returns
        // whatever the superclass returns.
        switch (item.getItemId()){
            case R.id.menuMail:
                presenter.shareAsMail();
                break;
            case R.id.menuShare:
                presenter.shareAsText();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        // getView() is non-null here because this method is called only from onViewCreated.
        tvRoomName = getView().findViewById(R.id.tvRoomName);
        tvPassword = getView().findViewById(R.id.tvPassword);
        tvAttendeePin = getView().findViewById(R.id.tvAttendeePin);
        tvModeratorPin = getView().findViewById(R.id.tvModeratorPin);
        tvRoomLink = getView().findViewById(R.id.tvRoomLink);
        bSave = getView().findViewById(R.id.bSave);
        // The save button is hidden but is still given this fragment as its click listener.
        bSave.setVisibility(View.GONE);
        bSave.setOnClickListener(this);
    }

    private void setData() {
        tvRoomName.setText(presenter.getRoomName());
        tvPassword.setText(presenter.getPassword());
        tvAttendeePin.setText(presenter.getAttendeePin());
        tvModeratorPin.setText(presenter.getModeratorPin());
        tvRoomLink.setText(presenter.getRoomLink());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bSave:
                Toast.makeText(getActivity(),"updateRoom", Toast.LENGTH_SHORT).show();

                // Passes the current text of all five fields as strings, in the same order that
                // setData fills them.
                presenter.updateRoom(tvRoomName.getText().toString(),
                        tvPassword.getText().toString(),
                        tvAttendeePin.getText().toString(),
                        tvModeratorPin.getText().toString(),
                        tvRoomLink.getText().toString());
                break;
        }
    }

    public void showDialogWait(String text) {
        // The dialog cannot be dismissed with back or by an outside touch, so only
        // dismissDialogWait closes it.
        if (dialogWait == null) {
            dialogWait = new ProgressDialog(getActivity());
            dialogWait.setCancelable(false);
            dialogWait.setCanceledOnTouchOutside(false);
        }

        // Setting the message on a dialog that is already visible changes its text without showing
        // it a second time.
        dialogWait.setMessage(text);

        if (!dialogWait.isShowing()) dialogWait.show();
    }

    public void dismissDialogWait() {
        // Does nothing when no dialog has been created yet or it is already hidden.
        if (dialogWait != null && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }
    }
}
