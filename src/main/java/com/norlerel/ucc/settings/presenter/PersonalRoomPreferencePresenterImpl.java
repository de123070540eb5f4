/*
 * Presents personal room details to PersonalRoomFragment from room data read once from the profile
 * repository at construction. It builds share intents, for email or for any app that accepts
 * shared text, from the room name and URL. Between resume and pause it listens for a local
 * room-update broadcast, dismisses the fragment's wait dialog, and shows a success or failure
 * toast. resume and pause guard the receiver field, so registration is not repeated and a second
 * pause does nothing.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequest;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.settings.ui.fragment.PersonalRoomFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

public class PersonalRoomPreferencePresenterImpl implements PersonalRoomPreferencePresenter{
    /**
     * Fetched once in the constructor. The name, password and link getters, and through them the
     * share text, read this object.
     */
    private final PersonalRoomData personalRoomData;
    private final PersonalRoomFragment fragment;
    private final ProfileRepositoryInteractor interactor;
    /**
     * This is null while paused, and a non-null value means a receiver is registered.
     */
    private BroadcastIntentReceiver mBroadcastIntentReceiver;

    public PersonalRoomPreferencePresenterImpl(PersonalRoomFragment fragment) {
        this.fragment = fragment;
        this.interactor = ProfileRepositoryInteractor.getInstance(fragment.getActivity());
           this.personalRoomData = interactor.getPersonalRoomData();

    }

    public void pause(){
        if(mBroadcastIntentReceiver != null){
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mBroadcastIntentReceiver);
            // Clearing the field lets the next resume register a new receiver and turns a second
            // pause into a no-op.
            mBroadcastIntentReceiver = null;
        }
    }

    public void resume(){
        // A second resume without a pause is ignored, so the receiver is never registered twice.
        if(mBroadcastIntentReceiver == null){
            mBroadcastIntentReceiver = new BroadcastIntentReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUpdatePersonalRoom");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mBroadcastIntentReceiver, intentFilter);
        }
    }

    @Override
    public String getRoomName() {
        return personalRoomData.getName();
    }

    @Override
    public String getPassword() { return personalRoomData.getAccessCode(); }

    @Override
    public String getAttendeePin() {
        return "";
    }

    @Override
    public String getModeratorPin() {
        return "";
    }

    @Override
    public String getRoomLink() { return personalRoomData.getUrl();  }

    @Override
    public void updateRoom(String roomName, String password, String attendeePin, String moderatorPin, String roomURL) {

        HTTPFMFMRequest request = new HTTPFMFMRequest(fragment.getActivity(), PersistenceManager.getInstance().getIAMAccessToken());
    }

    public void shareAsMail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"UCC Personal Room Info");

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getShareInfo());

        // A null title lets the system chooser use its default title.
        Intent activityIntent = Intent.createChooser(emailIntent, null);
        fragment.getActivity().startActivity(activityIntent);

    }

    public void shareAsText() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getShareInfo());
        share.setType("text/html");
        fragment.getActivity().startActivity(Intent.createChooser(share, "Share Personal Room Info"));
    }

    /**
     * For name Alpha and URL u, this yields two lines, Room Name: Alpha and Room URL: u. A null
     * value appears as the text null through string concatenation.
     */
    private String getShareInfo() {
        return "Room Name: " + getRoomName() + "\n" +
                "Room URL: " + getRoomLink();
    }


    private class BroadcastIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in resume admits only the room-update action, so that
            // registration never reaches the default case.
            String action = intent.getAction();

            switch (action){
                case "com.valsaro.uccapp.android.ActionUpdatePersonalRoom": {
                    // The wait dialog is dismissed whatever the outcome, before the code is
                    // checked.
                    fragment.dismissDialogWait();
                    // A missing response code reads as 0 and is reported as an error. Only exactly
                    // 200 counts as success.
                    int rc = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                    if (rc == 200) {
                        Toast.makeText(fragment.getActivity(), "Room updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), "Error updating Room", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:{
                    break;
                }
            }
        }
    }

}
