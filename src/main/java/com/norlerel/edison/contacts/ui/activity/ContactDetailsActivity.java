/*
 * Shows the details of one contact or one group by hosting a ContactDetailsFragment in a
 * collapsing-toolbar screen. Callers build the launch intent with one of the two getIntent
 * overloads, each of which puts a single parcelable extra. onCreate reads both extras back and
 * passes whichever is present to the fragment. When an activity result arrives with REQUEST_CODE
 * and RESULT_OK, the fragment that is currently hosted is asked to reload its list. Pressing back
 * then navigates up to the contacts list.
 */
package com.norlerel.edison.contacts.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.contacts.ui.fragment.ContactDetailsFragment;
import com.norlerel.edison.core.activity.DataBindingCollapsingToolbarActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.Utils;

/**
 * This activity is used to get contact details of the selected contact.
 */
public class ContactDetailsActivity extends DataBindingCollapsingToolbarActivity {

    /**
     * Intent extra keys read in onCreate; when both are present, the group key takes priority.
     */
    public static final String EXTRA_CONTACT = "ContactDetailsActivity.ExtraContact";
    public static final String EXTRA_GROUP = "ContactDetailsActivity.ExtraGroup";
    /**
     * A result with this request code and RESULT_OK makes onActivityResult reload the hosted
     * fragment.
     */
    public static final int REQUEST_CODE = 10024;
    private static final String TAG = "ContactDetailsActivity";

   public static Intent getIntent(@NonNull Context context, @NonNull Group group) {
       Intent intent = new Intent(context, ContactDetailsActivity.class);
       // Sets the class loader used when this intent's parcelable extras are unpacked, so the
       // Group model class can be resolved.
       intent.setExtrasClassLoader(CreateGroupActivity.class.getClassLoader());
       intent.putExtra(EXTRA_GROUP, group);
       return intent;
   }

    public static Intent getIntent(@NonNull Context context, @NonNull Contact contact) {
        Intent intent = new Intent(context, ContactDetailsActivity.class);
        intent.setExtrasClassLoader(CreateGroupActivity.class.getClassLoader());
        intent.putExtra(EXTRA_CONTACT, contact);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");
        // Phones are locked to portrait, while tablets follow the user's rotation setting; this
        // runs before super.onCreate so the orientation is applied from the first frame.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // would not use the user's chosen theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_collapsing);

        // Binding must come after setContentView, because the views it binds are created there.
        ButterKnife.bind(this);

        setSupportActionBar(getToolbar());
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setShadowVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;

        Contact contact = getIntent().getParcelableExtra(EXTRA_CONTACT);
        Group group = getIntent().getParcelableExtra(EXTRA_GROUP);

        // A group wins over a contact when both extras are set. If neither is set, no fragment is
        // committed and the content area stays empty.
        if (group != null) {
            fragment = ContactDetailsFragment.newInstance(group);
        } else if (contact != null) {
            fragment = ContactDetailsFragment.newInstance(contact);
        }
        if (fragment != null) {
            fragmentManager.beginTransaction().
                    replace(R.id.content, fragment, "ContactDetailsFragment").
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                    commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkSDKStateAndReRegister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, the activity navigates up to the contacts list built with
        // its default extras (SHOW_CONTACTS with multi-select).
        navigateUpTo(ContactsActivity.getIntent(this));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogUtils.d(TAG, "onActivityResult(), Request code: " + requestCode);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment is looked up by its container id. The instanceof check also covers a
            // null result, so nothing is reloaded when no fragment is attached.
            Fragment fragment = fragmentManager.findFragmentById(R.id.content);
            if (fragment instanceof ContactDetailsFragment) {
                ((ContactDetailsFragment) fragment).loadPNBList();
            }
        }
    }

}
