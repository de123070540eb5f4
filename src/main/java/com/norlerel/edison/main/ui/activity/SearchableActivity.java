/*
 * Activity whose creation runs the base activity's setup and then compares the launching intent's
 * action with the standard search action.
 */
package com.norlerel.edison.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norlerel.edison.core.activity.BaseActivity;

public class SearchableActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent.ACTION_SEARCH.equals(getIntent().getAction());
    }
}
