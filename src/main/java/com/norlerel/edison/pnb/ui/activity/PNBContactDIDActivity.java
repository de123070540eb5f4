/*
 * Shows the numbers of a single contact for blocking. getIntent packs the Contact into an extra,
 * and onCreate reads it back and puts a PNBContactDIDFragment for it into the base layout. The
 * toolbar shows a back button, while the profile image, the floating button and bottom navigation
 * are hidden.
 */
package com.norlerel.edison.pnb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.pnb.ui.fragment.PNBContactDIDFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.util.FileLogUtils;

public class PNBContactDIDActivity extends DataBindingBaseActivity {
    private static final String TAG = "PNBContactDIDActivity";
    /**
     * Built from TAG, so the key is "PNBContactDIDActivity.ExtraContact".
     */
    private static final String EXTRA_CONTACT = TAG + ".ExtraContact";

    /**
     * Callers must use this builder so the contact is stored under the key that onCreate reads.
     */
    public static Intent getIntent(Context context, Contact contact) {
        Intent intent = new Intent(context, PNBContactDIDActivity.class);
        intent.putExtra(EXTRA_CONTACT, contact);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        showToolbarBackButton(true);

        // Do not show the profile image
        showProfileImage(false);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, no fragment is added and the content area stays empty.
        if (bundle != null) {
            // Gives null if the key is missing, and that null is passed to the fragment as it is.
            Contact contact = bundle.getParcelable(EXTRA_CONTACT);
            PNBContactDIDFragment pnbContactDIDFragment =
                    PNBContactDIDFragment.newInstance(contact);

            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.content, pnbContactDIDFragment, "PNBContactDIDFragment").
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    commit();
        }
    }
}
