/*
 * Shows the About screen by placing AboutFragment into the shared base layout with the bottom
 * navigation and search hidden. It registers itself with the active call banner and rebuilds
 * itself when that banner, or the no-network banner, disappears. A paused flag keeps the
 * call-banner rebuild from happening unless the activity is in the foreground.
 */
package com.norlerel.edison.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.core.widget.ActiveCallBanner;
import com.norlerel.edison.core.widget.CallBannerVisibilityListener;
import com.norlerel.edison.settings.ui.fragments.AboutFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

public class AboutActivity extends DataBindingBaseActivity implements CallBannerVisibilityListener {
    private static final String TAG = "AboutActivity";
    /**
     * Starts true, so banner callbacks that arrive before the first onResume or after onPause do
     * not trigger a rebuild.
     */
    private boolean mIsPaused = true;

    /**
     * Convenience method for creating an intent to start this activity
     * @param context Current application context
     * @return Intent used to start this activity
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());
        showBottomNavigationView(false);
        showSearchView(false);

        //Show AboutFragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, AboutFragment.newInstance(), "AboutFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
        ActiveCallBanner activeCallBanner = findViewById(R.id.active_call_banner);
        if (null != activeCallBanner) {
            activeCallBanner.setCallBack(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsPaused = true;
    }

    @Override
    protected void hideConnectionBanner() {
        if (getNoNetworkBannerLayout() == null || getNoNetworkBanner() == null)
            return;

        FileLogUtils.d(TAG, "hideConnectionBanner() activity=" + this);

        getNoNetworkBanner().setText(null);

        // Recreates only when the banner was actually showing, so repeated hide calls do not keep
        // rebuilding the screen.
        if (getNoNetworkBannerLayout().getVisibility() != View.GONE) {
            getNoNetworkBannerLayout().setVisibility(View.GONE);
            this.recreate();
        }
    }
    @Override
    public void OnViewVisible(int visibility) {
        // Called by the active call banner; the activity rebuilds only when the banner becomes
        // GONE while the activity is resumed.
        if(visibility == View.GONE && !mIsPaused) {
            this.recreate();
        }
    }
}
