/*
 * Hosts ContactsSelectionFragment in the shared base layout and defines the intent actions and
 * extras for starting it, either to pick participants or to pick a call-transfer target. getIntent
 * packs the call line, the session id, the remote URI and a video flag into a launch intent.
 * onCreate inflates the layout, binds views, installs the toolbar with its actions hidden, and
 * then puts the fragment into the content container. The activity itself branches on none of the
 * actions and reads none of the extras.
 */
package com.norlerel.ucc.contacts.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.ui.fragments.ContactsSelectionFragment;
import com.norlerel.ucc.ui.base.BaseActivity;
import com.norlerel.ucc.util.FileLogUtils;

public class ContactsSelectionActivity extends BaseActivity {
    private static final String TAG = "ContactsSelectionActivi";

    /**
     * Values meant for getIntent's actionID, which sets them as the intent action unchanged.
     */
    public static final String ACTION_SELECT_PARTICIPANTS = "selectParticipants";
    public static final String ACTION_SELECT_PARTICIPANT = "selectParticipant";


    // Blind and Consult Call Transfer constants
    public static final String ACTION_CALL_TRANSFER_CONSULT = "callTransferConsult";
    public static final String ACTION_CALL_TRANSFER_BLIND = "callTransferBlind";
    /**
     * Keys for the launch extras; getIntent sets the line, session id, remote URI and video flag,
     * but it never sets EXTRA_IS_SECOND_CALL.
     */
    public static final String EXTRA_CURRENT_CALL_REMOTE_URI = "previousCallRemoteURI";
    public static final String EXTRA_SECOND_CALL_LINE = "lineToUse";
    public static final String EXTRA_ACTIVE_CALL_SESSIONID = "sessionID";
    public static final String EXTRA_IS_SECOND_CALL = "isSecondCall";
    public static final String EXTRA_IS_VIDEO_CALL = "isVideoCall";

    public static final String CONFERENCE_ACTION = "adhocExtraParticipant";
    public static final String AD_HOC_CONFERENCE = "isAdhocExtraParticipant";


    /**
     * actionID becomes the intent action, and the other four arguments are stored under the EXTRA_
     * keys exactly as passed.
     */
    public static Intent getIntent(Context context, String actionID, String lineToUse,
                                      String activeCallSessionID, String previousCallRemoteURI, boolean isVideoCall) {
        Intent intent = new Intent(context, ContactsSelectionActivity.class);
        intent.setAction(actionID);
        intent.putExtra(EXTRA_SECOND_CALL_LINE, lineToUse);
        intent.putExtra(EXTRA_ACTIVE_CALL_SESSIONID, activeCallSessionID);
        intent.putExtra(EXTRA_CURRENT_CALL_REMOTE_URI, previousCallRemoteURI);
        intent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Binding must come after setContentView, because ButterKnife looks up views in the layout
        // that is already inflated.
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());
        showActionsToolbar(false);

        // replace removes any fragment already in the content container, including one restored
        // from savedInstanceState, and then adds a new instance under the given tag.
        getSupportFragmentManager().beginTransaction()
                .replace(com.norlerel.ucc.contacts.R.id.content, ContactsSelectionFragment.newInstance(), "ContactsSelectionFragme")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
