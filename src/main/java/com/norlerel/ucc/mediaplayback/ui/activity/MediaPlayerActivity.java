/*
 * Hosts the media player screen: it sets up the base layout and toolbar, hides the FAB and action
 * toolbar, and places a player fragment built from the intent's path and name extras in the
 * content container.
 */
package com.norlerel.ucc.mediaplayback.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.mediaplayback.ui.fragment.MediaPlayerFragment;
import com.norlerel.ucc.ui.base.BaseActivity;

/**
 * Media player activity.
 */
public class MediaPlayerActivity extends BaseActivity {

    private static final String TAG = "MediaPlayerActivity";

    /**
     * Callers put the media path and display name under these keys; a missing extra reaches the
     * fragment as null.
     */
    public static final String EXTRA_FILE_PATH = "MediaPlayerActivity.ArgFilePath";
    public static final String EXTRA_FILE_NAME = "MediaPlayerActivity.ArgFileName";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        ButterKnife.bind(this);

        setSupportActionBar(getToolbar());

        showFab(false);
        showActionsToolbar(false);

        String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        String fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, MediaPlayerFragment.newInstance(filePath, fileName), MediaPlayerFragment.TAG)
                .commit();
    }
}
