/*
 * Opens the contact picker in block-number mode inside the base layout. It is titled "block
 * number", shows a back button, hides the profile image, floating button and bottom navigation,
 * and locks phones to portrait.
 */
package com.norlerel.edison.pnb.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.contacts.ui.fragment.ContactPickerFragment;
import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Class represents Personal Number Blocking Contact Selection Activity
 */
public class PNBContactSelectActivity extends DataBindingBaseActivity {
    private final String TAG = "PNBContactSelectActivity";

    private ContactPickerFragment mContactPickerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");
        // Set the requested orientation based on the device type
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());

        showFab(false);
        showBottomNavigationView(false);
        setTitle(getString(R.string.block_number));
        showToolbarBackButton(true);

        // Do not show the profile image
        showProfileImage(false);

        // BLOCK_NUMBER sets the picker's mode for this screen.
        mContactPickerFragment = ContactPickerFragment.newInstance(ContactsContract.Action.BLOCK_NUMBER);

        // The picker replaces any content in R.id.content under the tag "ContactPickerFragment".
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.content, mContactPickerFragment, "ContactPickerFragment").
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                commit();
    }
}
