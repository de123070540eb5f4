/*
 * Runs the voicemail PIN change as two steps in one content container: VMOldPinFragment first,
 * then VMNewPinFragment once launchVMNewPinFragment is called with the old PIN. The first-launch
 * flag and the line id travel in the launch intent. The flag is cached in mIsAppFirstLaunch and
 * passed to both fragments, while the line id is read from the intent each time the new-PIN step
 * starts. Fragments are found by string tag, so the tags used in replace and in onBackPressed must
 * match.
 */
package com.norlerel.edison.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.settings.ui.fragments.voicemail.VMNewPinFragment;
import com.norlerel.edison.settings.ui.fragments.voicemail.VMOldPinFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

public class VMPinSettingsActivity extends DataBindingBaseActivity {

    public static final String BUNDLE_ARGS_IS_APP_FIRST_LAUNCH = "args_is_app_first_launch";
    public static final String LINE_ID = "line_id";
    private final String TAG = "VMPinSettingsActivity";
    /**
     * Set only in onCreate when the intent carries extras; otherwise it stays false.
     */
    private boolean mIsAppFirstLaunch;

    /**
     * lineId may be null, in which case getStringExtra later hands null to the new-PIN step.
     */
    public static Intent getIntent(Context context, boolean isAppFirstLaunch, String lineId) {
        Intent intent = new Intent(context, VMPinSettingsActivity.class);
        intent.putExtra(BUNDLE_ARGS_IS_APP_FIRST_LAUNCH, isAppFirstLaunch);
        intent.putExtra(LINE_ID, lineId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "onCreate()");
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());

        showBottomNavigationView(false);
        showSearchView(false);
        showFab(false);
        showProfileImage(false);
        // Without extras no fragment is placed at all, and the content container stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsAppFirstLaunch = bundle.getBoolean(BUNDLE_ARGS_IS_APP_FIRST_LAUNCH, false);

            // Skipped on recreation, when the fragment manager restores whichever PIN fragment was
            // showing.
            if (savedInstanceState == null) getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.content,
                            VMOldPinFragment.newInstance(mIsAppFirstLaunch),
                            "VMOldPinFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // back from the new pin fragment should navigate back to the old pin fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("VMNewPinFragment");
        // isVisible stops a match on a tagged fragment that is no longer shown. From the old-PIN
        // step, back falls through to the default behaviour.
        if (fragment != null && fragment.isVisible()) {
            launchOldPinFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses replace without adding a back-stack entry, which is why onBackPressed has to return to
     * the old-PIN step by hand.
     */
    public void launchVMNewPinFragment(String oldPin) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.content,
                        VMNewPinFragment.newInstance(
                                oldPin,
                                mIsAppFirstLaunch,
                                getIntent().getStringExtra(LINE_ID)),
                        "VMNewPinFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }


    /**
     * Builds a fresh VMOldPinFragment, so the earlier old-PIN screen's state is not carried over.
     */
    public void launchOldPinFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.content,
                        VMOldPinFragment.newInstance(mIsAppFirstLaunch),
                        "VMOldPinFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
