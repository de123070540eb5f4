/*
 * Hosts MediaDetailsFragment under the shared base toolbar, with the FAB, bottom navigation and
 * profile image hidden and a back arrow shown. getIntent packs a data id and an own-line flag, and
 * onCreate reads them back with defaults of -1 and false and adds the fragment into R.id.content.
 * A granted storage permission result is passed on to the fragment to resume its download; a
 * denied one shows the permission modal.
 */
package com.norlerel.edison.messages.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.messages.ui.fragment.MediaDetailsFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.util.FileLogUtils;

public class MediaDetailsActivity extends DataBindingBaseActivity {

    private static final String TAG = MediaDetailsActivity.class.getName();

    /**
     * The extra keys here must match the ones read in onCreate.
     */
    public static Intent getIntent(Context context, long dataId, boolean isOwnLine) {
        Intent intent = new Intent(context, MediaDetailsActivity.class);
        intent.putExtra("arg_data_id", dataId);
        intent.putExtra("arg_is_own_line", isOwnLine);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());
        showFab(false);
        showBottomNavigationView(false);
        showToolbarBackButton(true);
        showProfileImage(false);
        // The toolbar arrow goes through onBackPressed, so it hides the back button before
        // leaving, just like the system back key.
        setToolbarBackClickListener(view -> onBackPressed());

        FileLogUtils.d(TAG, "onCreate()");

        long dataId = getIntent().getLongExtra("arg_data_id", -1);
        boolean isOwnLine = getIntent().getBooleanExtra("arg_is_own_line", false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment sits in R.id.content, which is where onRequestPermissionsResult looks it
        // up.
        fragmentManager.beginTransaction()
                .add(R.id.content, MediaDetailsFragment.newInstance(dataId, isOwnLine), MediaDetailsFragment.TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    public void onBackPressed() {
        showToolbarBackButton(false);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, and only the first result counts. An empty result array, as
        // when the request is cancelled, takes the denied branch.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            FileLogUtils.d(TAG, "In onRequestPermissionsResult(): Permission allowed");
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.content);
            // The download resumes only if the fragment in the container is a
            // MediaDetailsFragment; otherwise the grant does nothing.
            if (fragment instanceof MediaDetailsFragment) {
                ((MediaDetailsFragment) fragment).processDownload();
            }
        } else {
            FileLogUtils.d(TAG, "In onRequestPermissionsResult(): permission denied");
            Permission.showStoragePermissionModal(this);
        }
    }
}
