/*
 * Dialer screen built on a presenter: onCreate creates a DialerPresenter with a DialerNavigator
 * over this activity and calls create, and the resume, pause and destroy callbacks are forwarded
 * to it. initializeControls, from DialerContract.ParentView, reads the launch intent's extras and
 * any tel: URI and installs a DialerFragment with them. mFragment is null until that runs, so
 * every method that touches it checks for null first. Static getIntent overloads build launches
 * for call transfer or add-call flows and for a prefilled number; later search intents arriving
 * through onNewIntent filter the fragment's list.
 */
package com.norlerel.edison.calls.ui.activity;

import android.app.KeyguardManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.calls.contract.DialerContract;
import com.norlerel.edison.calls.navigator.DialerNavigator;
import com.norlerel.edison.calls.presenter.DialerPresenter;
import com.norlerel.edison.calls.ui.fragment.DialerFragment;
import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

public class NewDialerActivity extends DataBindingBaseActivity implements DialerContract.ParentView, View.OnClickListener {

    private static final String TAG = "NewDialerActivity";

    /**
     * Extra keys shared between the getIntent overloads and initializeControls; the two sides must
     * stay in step.
     */
    public static final String EXTRA_LINE_SOURCE = "NewDialerActivity.ExtraLineSource";
    public static final String EXTRA_RELATED_SESSION_ID = "NewDialerActivity.ExtraRelatedSessionId";
    public static final String EXTRA_CURRENT_CALL_REMOTE_URI = "NewDialerActivity.ExtraCurrentCallRemoteUri";
    public static final String EXTRA_PAF_HEADER = "NewDialerActivity.ExtraPafHeader";
    public static final String EXTRA_ACTIVE_CALL_SESSION_ID = "NewDialerActivity.ExtraActiveCallSessionId";
    public static final String EXTRA_LINE_DESTINATION = "NewDialerActivity.ExtraLineDestination";
    public static final String EXTRA_OPEN_DIAL_PAD_BY_DEFAULT = "NewDialerActivity.ExtraOpenDialPadByDefault";

    public static final String EXTRA_FROM_CONTACT = "NewDialerActivity.ExtraFromContact";
    public static final String EXTRA_CONTACT_LIST = "NewDialerActivity.ExtraContactList";
    public static final String EXTRA_ACTION = "NewDialerActivity.Action";

    /**
     * getIntent stores its action argument with setAction, not under EXTRA_ACTION, so
     * initializeControls never reads it back as a ContactsContract.Action.
     */
    public static final String ACTION_CALL_TRANSFER_CONSULT = "NewDialerActivity.ActionCallTransferConsult";
    public static final String ACTION_CALL_TRANSFER_BLIND = "NewDialerActivity.ActionCallTransferBlind";
    public static final String ACTION_ADD_CALL = "NewDialerActivity.ActionAddCall";

    /**
     * Created in onCreate; the lifecycle methods still null-check it before forwarding.
     */
    private DialerContract.Presenter mPresenter;
    /**
     * Null until initializeControls installs the fragment.
     */
    private DialerFragment mFragment;

    /**
     * Short form: line source, line destination and related session id are not set, so
     * initializeControls reads them as null.
     */
    public static Intent getIntent(Context context, String action, String pafHeader, String activeCallSessionId, String currentCallRemoteUri) {
        Intent intent = new Intent(context, NewDialerActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PAF_HEADER, pafHeader);
        intent.putExtra(EXTRA_ACTIVE_CALL_SESSION_ID, activeCallSessionId);
        intent.putExtra(EXTRA_CURRENT_CALL_REMOTE_URI, currentCallRemoteUri);
        return intent;
    }

    /**
     * Full form carrying both line endpoints and the related session besides the current call
     * details.
     */
    public static Intent getIntent(Context context, String action, String lineSource, String lineDestination, String relatedSessionId,
                                   String pafHeader, String activeCallSessionId, String currentCallRemoteUri) {
        Intent intent = new Intent(context, NewDialerActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_LINE_SOURCE, lineSource);
        intent.putExtra(EXTRA_LINE_DESTINATION, lineDestination);
        intent.putExtra(EXTRA_RELATED_SESSION_ID, relatedSessionId);
        intent.putExtra(EXTRA_PAF_HEADER, pafHeader);
        intent.putExtra(EXTRA_ACTIVE_CALL_SESSION_ID, activeCallSessionId);
        intent.putExtra(EXTRA_CURRENT_CALL_REMOTE_URI, currentCallRemoteUri);
        return intent;
    }


    // Opens the dialer with the dial pad shown and the given destination filled in
    public static Intent getIntent(Context context, String destinationNumber) {
        Intent intent = new Intent(context, NewDialerActivity.class);
        // Only these two extras are set, so fromContact is false, the other strings are null, and
        // EXTRA_ACTION reads as null.
        intent.putExtra(EXTRA_LINE_DESTINATION, destinationNumber);
        intent.putExtra(EXTRA_OPEN_DIAL_PAD_BY_DEFAULT, true);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The window may show over the lock screen only when the keyguard is not secure; with a
        // secure lock the flag is not added.
        if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // Orientation is requested before super.onCreate: phones are fixed to portrait, tablets
        // follow the user's choice.
        if (!getResources().getBoolean(R.bool.isTablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());

        // The presenter gets this activity as its view and a navigator over it; create is called
        // only after the layout and toolbar are set up.
        mPresenter = new DialerPresenter(this, new DialerNavigator(this));
        setPresenter(mPresenter);
        mPresenter.create();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Search requested
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            FileLogUtils.d(TAG, "handleIntent(): ACTION_SEARCH: query: " + query);
            // A search that arrives before the fragment exists is dropped.
            if (mFragment != null) {
                mFragment.applySearchFilter(query);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause()");

        if (mPresenter != null)
            mPresenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogUtils.d(TAG, "onDestroy()");

        if (mPresenter != null)
            mPresenter.destroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; when it returns true the back press is consumed and
        // the activity stays open.
        if (mFragment == null || !mFragment.onBackPressed())
            super.onBackPressed();
    }

    // ----------------------------------------------------
    // UI Handlers
    // ----------------------------------------------------

    @Override
    public void onClick(View view) {
        if (mFragment != null) {
            // Only the back_button id is handled; other views, or any click while the fragment is
            // null, do nothing.
            switch (view.getId()) {
                case R.id.back_button:
                    mFragment.onToolbarBackPressed();
                    break;
            }
        }
    }

    // ----------------------------------------------------
    // DialerContract.ParentView
    // ----------------------------------------------------


    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");

        // Floating button
        showFab(false);
        showBottomNavigationView(false);

        String lineSource = null;
        boolean fromContact = false;
        String lineDestination = null;
        String relatedSessionId = null;
        String pafHeader = null;
        String activeCallSessionId = null;
        String currentCallRemoteUri = null;
        // Raw list filled from a parcelable list extra and passed to the fragment unchanged.
        ArrayList contacts = null;
        boolean openDialPadByDefault = false;

        // This default holds only when the intent has no extras at all; once extras exist, a
        // missing EXTRA_ACTION makes getSerializableExtra return null and the fragment receives
        // null.
        ContactsContract.Action action = ContactsContract.Action.SHOW_CONTACTS;
        // Launching the app from a 'tel:+xx' scheme
        // Handle the call, if scheme defined
        // Data: tel:+1111111111111111
        Intent intent = getIntent();
        Uri uri = intent.getData();

        Bundle extras = intent.getExtras();
        // Each key absent from a non-null bundle falls back to false or null.
        if (extras != null) {
            openDialPadByDefault = intent.getBooleanExtra(EXTRA_OPEN_DIAL_PAD_BY_DEFAULT, false);
            fromContact = intent.getBooleanExtra(EXTRA_FROM_CONTACT, false);
            lineSource = intent.getStringExtra(EXTRA_LINE_SOURCE);
            contacts = intent.getParcelableArrayListExtra(EXTRA_CONTACT_LIST);
            lineDestination = intent.getStringExtra(EXTRA_LINE_DESTINATION);
            relatedSessionId = intent.getStringExtra(EXTRA_RELATED_SESSION_ID);
            pafHeader = intent.getStringExtra(EXTRA_PAF_HEADER);
            activeCallSessionId = intent.getStringExtra(EXTRA_ACTIVE_CALL_SESSION_ID);
            currentCallRemoteUri = intent.getStringExtra(EXTRA_CURRENT_CALL_REMOTE_URI);
            action = (ContactsContract.Action) intent.getSerializableExtra(EXTRA_ACTION);
        }

        // A data URI overrides any destination from the extras and forces the dial pad open; for
        // example tel:+15551234 gives the scheme-specific part +15551234.
        if (uri != null) {
            lineDestination = uri.getSchemeSpecificPart();
            openDialPadByDefault = true;
        }

        // The fragment is kept in mFragment so search, back and keyboard calls can reach it later.
        mFragment = DialerFragment.newInstance(fromContact, lineSource, contacts, lineDestination, relatedSessionId, pafHeader, activeCallSessionId, currentCallRemoteUri, openDialPadByDefault, action);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, mFragment, "DialerFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    public void showToastMessage(String message) {
        // Posted through runOnUiThread so the presenter may call this from a background thread.
        runOnUiThread(() -> Toast.makeText(NewDialerActivity.this.getActivity(), message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void displaySettingsChooser(boolean isCheckedForMultipleSelection) {
        // Also posted to the UI thread, because the chooser is a UI call.
        runOnUiThread(() -> Utils.displayLogLevelChooser(NewDialerActivity.this.getContext(), isCheckedForMultipleSelection));
    }

    @Override
    public boolean isKeyboardVisible() {
        // Returns true while the fragment is still null, otherwise true when either the dial pad
        // or the system keyboard is open.
        return mFragment == null || mFragment.isDialPadOpen() || mFragment.isKeyboardOpen();
    }

    public void openKeyBoard(){
        if (mFragment != null) {
            mFragment.showSystemKeyboard();
        }
    }

    public boolean isDialerVisible() {
        // Same null rule: true before the fragment exists, otherwise whether its dial pad is open.
        return mFragment == null || mFragment.isDialPadOpen();
    }

    @Override
    public FragmentActivity getActivity() {
        // getActivity and getContext both return this activity itself.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
