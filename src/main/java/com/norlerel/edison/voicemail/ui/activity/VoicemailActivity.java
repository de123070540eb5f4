/*
 * Hosts the voicemail screen. onCreate passes the intent's voicemail id and flags as arguments to
 * a VoicemailListenFragment, which it adds to the back stack. A back-stack listener finishes the
 * activity once the stack is empty, so any pop of that fragment closes the screen.
 */
package com.norlerel.edison.voicemail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.voicemail.ui.fragment.VoicemailListenFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Shows one voicemail (VoicemailListenFragment). The screen closes when the voicemail is deleted,
 * which pops the fragment.
 */
public class VoicemailActivity extends DataBindingBaseActivity {
    private static final String TAG = "VoicemailActivity";
    /**
     * Extra keys written by getIntent and read back in onCreate.
     */
    private static final String EXTRA_VOICEMAIL_ID = "extra_voicemail_id";
    private static final String EXTRA_MARK_AS_READ = "extra_mark_as_read";
    private static final String EXTRA_IS_BLOCKED = "extra_is_blocked";

    /**
     * markAsRead lets playing a new voicemail mark it read; isBlockedContent opens it as blocked
     * content (no call back).
     */
    public static Intent getIntent(Context context, long voicemailId, boolean markAsRead, boolean isBlockedContent) {
        Intent intent = new Intent(context, VoicemailActivity.class);
        intent.putExtra(EXTRA_VOICEMAIL_ID, voicemailId);
        intent.putExtra(EXTRA_MARK_AS_READ, markAsRead);
        intent.putExtra(EXTRA_IS_BLOCKED, isBlockedContent);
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
        setTitle(getString(R.string.voicemail));

        // -1 when the extra is missing; the fragment receives it unchanged.
        long voicemailId = getIntent().getLongExtra(EXTRA_VOICEMAIL_ID, -1);
        FileLogUtils.d(TAG, "onCreate(), voicemail ID: " + voicemailId);
        // Registered on every creation, including after recreation, so an empty stack always
        // finishes the activity instead of leaving an empty container.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });
        // After recreation the fragment manager restores the fragment and back stack itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Added to the back stack so that popping it empties the stack and triggers the
            // listener above.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, VoicemailListenFragment.newInstance(voicemailId,
                            getIntent().getBooleanExtra(EXTRA_MARK_AS_READ, false),
                            getIntent().getBooleanExtra(EXTRA_IS_BLOCKED, false)), VoicemailListenFragment.TAG)
                    .addToBackStack(VoicemailListenFragment.TAG)
                    .commit();
        }
    }
}
