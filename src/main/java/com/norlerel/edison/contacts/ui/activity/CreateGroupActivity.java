/*
 * Hosts a CreateGroupFragment, handing it the Group from the launch intent, or null when the
 * intent has no group extra. The floating action button and bottom navigation are hidden. Every
 * activity result this activity receives is passed on to the fragment.
 */
package com.norlerel.edison.contacts.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.contacts.ui.fragment.CreateGroupFragment;
import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * This activity hosts the create group screen, optionally for an existing group.
 */

public class CreateGroupActivity extends DataBindingBaseActivity {

    private static final String TAG = "CreateGroupActivity";
    private static final String EXTRA_GROUP = "CreateGroupActivity.ExtraGroup";
    private CreateGroupFragment mFragment;

    /**
     * The group may be null. The extra key is still written, and reading it back then yields null.
     */
    public static Intent getIntent(@NonNull Context context, Group group) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.setExtrasClassLoader(CreateGroupActivity.class.getClassLoader());
        intent.putExtra(EXTRA_GROUP, group);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());
        showFab(false);
        showBottomNavigationView(false);

        // Reading the extra only when the key is present means an intent built elsewhere, without
        // this key, also gives newInstance a null group.
        Group group = getIntent().hasExtra(EXTRA_GROUP) ?
                (Group) getIntent().getParcelableExtra(EXTRA_GROUP) : null;
        mFragment = CreateGroupFragment.newInstance(group);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().
                replace(R.id.content, mFragment, "CreateGroupFragment").
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                commit();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are forwarded whatever their request code, so the fragment decides which
        // ones it handles. The null check covers calls made before onCreate has created the
        // fragment.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
