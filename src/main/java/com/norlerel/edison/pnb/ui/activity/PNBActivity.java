/*
 * Hosts the personal number blocking list fragment in the shared base layout, with the floating
 * button and bottom navigation hidden. Phones are locked to portrait and tablets follow the user.
 * When a screen started with REQUEST_CODE returns RESULT_OK, the fragment reloads its list.
 */
package com.norlerel.edison.pnb.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.pnb.ui.fragment.PNBFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Class represents Personal Number Blocking (PNB) Activity
 */
public class PNBActivity extends DataBindingBaseActivity {
    private final String TAG = "PNBActivity";
    // Request code whose OK result reloads the PNB list
    public static final int REQUEST_CODE = 1001;

    private PNBFragment mPNBFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");
        // Set the requested orientation based on the device type
        if (!getResources().getBoolean(R.bool.isTablet)) {
            // R.bool.isTablet chooses the mode: portrait on phones, the user's choice on tablets.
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
        setTitle(getString(R.string.blocked_numbers));

        // Kept in a field so onActivityResult can ask it to reload.
        mPNBFragment = PNBFragment.newInstance();

        // replace swaps out whatever is in R.id.content, and the fragment is tagged "PNBFragment".
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.content, mPNBFragment, "PNBFragment").
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogUtils.d(TAG, "onActivityResult(), Request code: " + requestCode + " ,Result code: " + resultCode);
        // Any other request code, or a result other than RESULT_OK, is ignored.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (mPNBFragment != null) {
                        // Reload the PNB list
                        mPNBFragment.loadPNBList();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the superclass, like onDestroy below.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
