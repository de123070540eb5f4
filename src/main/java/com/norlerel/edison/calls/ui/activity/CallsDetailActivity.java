/*
 * Hosts CallsDetailFragment inside a collapsing toolbar layout. Four static getIntent overloads
 * each fill a different subset of extras, and onCreate reads every key with a default (-1 for
 * longs, false for booleans, null for the URI) and hands them all to the fragment, so an absent
 * extra reaches it as that default. When the blocked flag is set, the blocked banner is shown and
 * the toolbar navigation button goes back through onClick. Closing the activity always reports
 * RESULT_OK to the caller.
 */
package com.norlerel.edison.calls.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.calls.ui.fragment.CallsDetailFragment;
import com.norlerel.edison.core.activity.DataBindingCollapsingToolbarActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

public class CallsDetailActivity extends DataBindingCollapsingToolbarActivity implements View.OnClickListener {

    private static final String TAG = "CallsDetailActivity";

    /**
     * These keys are written by the getIntent overloads and read back in onCreate; changing one
     * side only breaks the hand-off silently, because reads fall back to defaults.
     */
    private static final String ARG_DATA_ID = "arg_data_id";
    private static final String ARG_PARTICIPANT_ID = "arg_participant_id";
    private static final String ARG_PARTICIPANT_URI = "arg_participant_uri";
    private static final String ARG_START_DATE = "arg_start_date";
    private static final String ARG_END_DATE = "arg_end_date";
    private static final String ARG_IS_GROUP_CALL_DETAILS = "arg_is_group_call_details";
    private static final String ARG_IS_LATEST_LOG_GROUP = "arg_is_latest_log_group";
    private static final String ARG_IS_BLOCKED = "arg_is_blocked";

    /**
     * Log-group form: no participant, URI, group or blocked extras are set, so the fragment gets
     * participantId -1, a null URI and false for both flags.
     */
    public static Intent getIntent(Context context, long dataId, boolean isLatestLogGroup, long startDate, long endDate) {
        Intent intent = new Intent(context, CallsDetailActivity.class);
        intent.putExtra(ARG_DATA_ID, dataId);
        intent.putExtra(ARG_IS_LATEST_LOG_GROUP, isLatestLogGroup);
        intent.putExtra(ARG_START_DATE, startDate);
        intent.putExtra(ARG_END_DATE, endDate);

        return intent;
    }

    /**
     * Group-call form: participantId still reaches the fragment as -1 and the URI as null.
     */
    public static Intent getIntent(Context context, long dataId, boolean isLatestLogGroup, long startDate, long endDate, boolean isGroupCallDetails,
                                   boolean isBlocked) {
        Intent intent = new Intent(context, CallsDetailActivity.class);
        intent.putExtra(ARG_DATA_ID, dataId);
        intent.putExtra(ARG_IS_LATEST_LOG_GROUP, isLatestLogGroup);
        intent.putExtra(ARG_START_DATE, startDate);
        intent.putExtra(ARG_END_DATE, endDate);
        intent.putExtra(ARG_IS_GROUP_CALL_DETAILS, isGroupCallDetails);
        intent.putExtra(ARG_IS_BLOCKED, isBlocked);

        return intent;
    }

    /**
     * Single-participant form: isGroupCallDetails reaches the fragment as false.
     */
    public static Intent getIntent(Context context, long dataId, boolean isLatestLogGroup, long startDate, long endDate, long participantId,
                                   boolean isBlocked) {
        Intent intent = new Intent(context, CallsDetailActivity.class);
        intent.putExtra(ARG_DATA_ID, dataId);
        intent.putExtra(ARG_IS_LATEST_LOG_GROUP, isLatestLogGroup);
        intent.putExtra(ARG_START_DATE, startDate);
        intent.putExtra(ARG_END_DATE, endDate);
        intent.putExtra(ARG_PARTICIPANT_ID, participantId);
        intent.putExtra(ARG_IS_BLOCKED, isBlocked);

        return intent;
    }

    /**
     * URI-only form: dataId, startDate and endDate all reach the fragment as -1 and
     * isLatestLogGroup as false.
     */
    public static Intent getIntent(Context context, String participantUri, boolean isBlocked) {
        Intent intent = new Intent(context, CallsDetailActivity.class);
        intent.putExtra(ARG_PARTICIPANT_URI, participantUri);
        intent.putExtra(ARG_IS_BLOCKED, isBlocked);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_collapsing);
        ButterKnife.bind(this);
        findViewById(R.id.shadow).setVisibility(View.GONE);
        setSupportActionBar(getToolbar());
        // The navigation icon and title are applied only when setSupportActionBar actually
        // produced an action bar.
        if (getSupportActionBar() != null) {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_left);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.details);
        }

        // Get call extras.
        FileLogUtils.d(TAG, "onCreate()");
        // -1 marks "not supplied" for the id and both dates; the fragment receives that value
        // rather than an error.
        long dataId = getIntent().getLongExtra(ARG_DATA_ID, -1);
        boolean isLatestLogGroup = getIntent().getBooleanExtra(ARG_IS_LATEST_LOG_GROUP, false);

        long participantId = getIntent().getLongExtra(ARG_PARTICIPANT_ID, -1);
        long startDate = getIntent().getLongExtra(ARG_START_DATE, -1);
        long endDate = getIntent().getLongExtra(ARG_END_DATE, -1);
        boolean isGroupCallDetails = getIntent().getBooleanExtra(ARG_IS_GROUP_CALL_DETAILS, false);
        String partipantRemoteUri = getIntent().getStringExtra(ARG_PARTICIPANT_URI);
        boolean isBlocked = getIntent().getBooleanExtra(ARG_IS_BLOCKED, false);
        // The click listener is installed only for blocked entries; otherwise the toolbar keeps
        // its default navigation handling and the banner stays in its layout state.
        if (isBlocked) {
            blockStatusVisibility(true);
            getToolbar().setNavigationOnClickListener(this);
        }
        // replace runs on every onCreate, including recreation with a saved state, so a new
        // fragment instance is built from the intent extras each time.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, CallsDetailFragment.newInstance(dataId, isLatestLogGroup, participantId, startDate, endDate, isGroupCallDetails,
                        partipantRemoteUri, isBlocked), "CallsDetailFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    public void finish() {
        // Every close path, including back, goes through finish, so the caller always receives
        // RESULT_OK with an empty result intent.
        super.setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
            // The view is not inspected; the only listener registered here is the toolbar
            // navigation button in the blocked case.
            onBackPressed();

    }

    /**
     * Passing false uses GONE, so the hidden banner takes no layout space.
     */
    public void blockStatusVisibility(boolean isVisible) {
        findViewById(R.id.calls_detail_blocked_view).setVisibility(
                isVisible ? View.VISIBLE : View.GONE);
    }
}
