package com.norlerel.ucc.conference.ui.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenter;
import com.norlerel.ucc.conference.presenter.RecordAndPlayPresenterImpl;
import com.norlerel.ucc.conference.presenter.WhiteBoardPresenter;
import com.norlerel.ucc.conference.presenter.WhiteBoardPresenterImpl;
import com.norlerel.ucc.conference.ui.fragments.ConferenceWhiteboardFragment;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKRecordAndPlayInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKWBInteractorImpl;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;

/**
 * Activity to show the Whiteboard view
 */
public class ConferenceWhiteboardActivity
        extends AppCompatActivity
        implements Toolbar.OnMenuItemClickListener {

    private static final String TAG = "ConferenceWhiteboardActivity";

    /**
     * Key used to forward the Lecture mode for the meeting.
     */
    public static final String KEY_LECTURE_MODE_ACTIVE = "lectureModeActive";

    /**
     * Both presenters are created lazily by their getters. Use the getters rather than the fields
     * before onCreate has run.
     */
    private WhiteBoardPresenter mWhiteBoardPresenter = null;
    private RecordAndPlayPresenter mRecordAndPlayPresenter = null;

    /**
     * Called by Android upon activity creation.
     *
     * @param savedInstanceState the saved instance
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate() and setContentView(), or the layout
        // inflates with the default theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_whiteboard);
        ButterKnife.bind(this);

        // These flags let the whiteboard appear over the lock screen and keep the display on while
        // it is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED        | // show even on the lock screen
                WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES    | // ignore touches from the cheek
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON          | // The screen will be turned ON when Activity launched
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This is called for its side effect: it creates mWhiteBoardPresenter, which the next
        // lines read directly.
        getWhiteBoardPresenter();

        Intent intent = getIntent();
        // The launch intent goes to the presenter before the fragment exists. onNewIntent does the
        // same for later intents.
        mWhiteBoardPresenter.processIntentActions(intent);

        // Start whiteboard fragment
        ConferenceWhiteboardFragment fragment = ConferenceWhiteboardFragment.newInstance();
        // This first transaction is on the back stack, so popping it would leave the container
        // empty. onKeyDown intercepts Back while this fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.whiteboard_container, fragment, "ConferenceWhiteboardFragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack("ConferenceWhiteboardFragment").commit();
    }

    /**
     * Called when a new whiteboard intent arrives; passes it on to the presenter.
     *
     * @param intent the intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogUtils.d(TAG, "In onNewIntent(): calling mWhiteBoardPresenter.processIntentActions() : intent : " + intent);
        // This guard covers an intent that arrives before onCreate has created the presenter.
        if (mWhiteBoardPresenter != null) {
            mWhiteBoardPresenter.processIntentActions(intent);
        }
    }
    /**
     * Method to manage what happens when the Back key is pressed
     *
     * @param keyCode the keycode indicating which key was pressed.
     * @return true if back was pressed and handled, otherwise the result of the default handling
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FileLogUtils.i(TAG, "onKeyDown : keyCode : " + keyCode);
        FileLogUtils.i(TAG, "onKeyDown : getFragmentManager().getBackStackEntryCount() :" + getFragmentManager().getBackStackEntryCount());
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.whiteboard_container);
        // Back is intercepted only while the whiteboard fragment occupies the container. Every
        // other key, or another fragment, gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof ConferenceWhiteboardFragment) {
            mWhiteBoardPresenter.clickBackButton();
            // Move the task to back instead of finishing, so the whiteboard stays alive
            moveTaskToBack(true);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every toolbar menu click unhandled here.
        return false;
    }

    /**
     * Method to get the whiteboard presenter, which is triggered from the View.
     *
     * @return WhiteBoardPresenter the presenter instance for the View
     */
    public WhiteBoardPresenter getWhiteBoardPresenter() {

        // One whiteboard presenter is created per activity instance. Its interactor receives this
        // activity as its context.
        if (mWhiteBoardPresenter == null) {
            UCCSDKWBInteractorImpl interactor = new UCCSDKWBInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this);

            mWhiteBoardPresenter = new WhiteBoardPresenterImpl(this, interactor);
        }
        return mWhiteBoardPresenter;
    }

    public RecordAndPlayPresenter getRecordAndPlayPresenter() {
        if (mRecordAndPlayPresenter == null) {
            // The presenter comes from a getInstance() factory and is cached in the field after
            // the first call.
            mRecordAndPlayPresenter = RecordAndPlayPresenterImpl.getInstance(this, UCCSDKRecordAndPlayInteractorImpl.getInstance(getApplicationContext()));
        }
        return mRecordAndPlayPresenter;
    }

    /**
     * Creates a pending intent that brings the whiteboard activity back to front
     *
     * @param context        the context
     * @param requestCodeVal the intent code
     * @return the pending intent
     */
    public static PendingIntent prepareIntentToBringBackWBActivity(Context context, int requestCodeVal) {
        Intent barReturnIntent = new Intent(context, ConferenceWhiteboardActivity.class);
        // With REORDER_TO_FRONT, an existing activity instance is brought forward instead of a new
        // one being stacked.
        barReturnIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras. Callers
        // choose the request code to keep separate PendingIntents distinct.
        return PendingIntent.getActivity(context, requestCodeVal, barReturnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
