package com.norlerel.edison.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.settings.ui.fragments.HelpFragment;
import com.norlerel.ucc.R;

/**
 * The Help Activity class shows help screen for the client
 */
public class HelpActivity extends DataBindingBaseActivity {
    private static final String EXTRA_URL_RESOURCE_ID = "url_resource_id";

    /**
     * Convenience method that returns an intent for this activity
     * @param context Context for where this activity is being started from
     * @return Intent used to start this activity
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    /**
     * Convenience method that returns an intent for this activity
     * @param context Context for where this activity is being started from
     * @param url_resource_id Id of the url string resource
     * @return Intent used to start this activity
     */
    public static Intent getIntent(Context context, @StringRes int url_resource_id) {
        Intent intent = new Intent(context, HelpActivity.class);
        // The resource id is stored, not the resolved string.
        intent.putExtra(EXTRA_URL_RESOURCE_ID, url_resource_id);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind and getToolbar, which need the views from this layout.
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());
        showBottomNavigationView(false);
        showSearchView(false);

        //Show HelpFragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, HelpFragment.getInstance(), "HelpFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
