/*
 * Hosts the tour on a bare screen. It reuses the shared base layout, hides the toolbar, the
 * banner, the bottom navigation and the search view, and then places TakeTourFragment into the
 * content container.
 */
package com.norlerel.edison.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.settings.ui.fragments.TakeTourFragment;
import com.norlerel.ucc.R;

public class TakeTourActivity extends DataBindingBaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, TakeTourActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Binding resolves the activity's fields against the base layout, so it must come after
        // setContentView.
        ButterKnife.bind(this);
        // don't show any navigation items
        findViewById(R.id.internal_toolbar).setVisibility(View.GONE);
        findViewById(R.id.no_network_banner_layout).setVisibility(View.GONE);
        showBottomNavigationView(false);
        showSearchView(false);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // TakeTourFragment, and replacing it would discard that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, TakeTourFragment.getInstance(), TakeTourFragment.TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }
    }
}
