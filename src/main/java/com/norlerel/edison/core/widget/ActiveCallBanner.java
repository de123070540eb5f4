/*
 * Shows a tappable strip while a one-to-one call or a group call is running, with the remote
 * party's name and a running elapsed time, and tints the hosting activity's status bar to match
 * its own background. On attach it asks the app singleton which call is active, posts the matching
 * once-a-second Runnable on the view's Handler, and registers a local broadcast receiver. While
 * the view is attached, call-state and meeting-state broadcasts then show or hide it. The status
 * bar color in effect before the banner appeared is kept in one field so the hide paths can
 * restore it, and that field survives instance-state save and restore. Detaching hides the banner,
 * cancels both timers and unregisters the receiver.
 */
package com.norlerel.edison.core.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.core.utils.StatusBarUtils;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Locale;

public class ActiveCallBanner extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ActiveCallBanner";

    // ****************************************************************
    // Static member variables.
    private static final String KEY_SUPER_STATE = "superState";
    /**
     * Bundle key for the status bar color that is put back when the banner hides.
     */
    private static final String KEY_SAVED_STATUS_BAR_BACKGROUND_COLOR = "SavedStatusBarBackgroundColor";
    /**
     * Used when the app reports a null or empty remote party name.
     */
    private static final String DEFAULT_DISPLAY_NAME = "Call";
    /**
     * Used when the start time is zero or negative, meaning no start time is known.
     */
    private static final String DEFAULT_CALL_TIME = "00:00";

    // ******************************************************************
    // Member variables
    private int mSavedStatusBarBackgroundColor;
    /**
     * Non-null exactly while registered; the register and unregister methods use null as the "not
     * registered" marker, so repeated attaches never register twice.
     */
    private CallIntentReceiver mCallIntentReceiver;

    // ******************************************************************
    // Member variables bound by ButterKnife view injection
    @BindView(R.id.contact_name)
    TextView mContactName;
    /**
     * Both bound fields stay null until onFinishInflate binds them.
     */
    @BindView(R.id.call_timer)
    TextView mCallTimer;

    /**
     * Each Runnable is a single instance so removeCallbacks can find and drop any pending post of
     * it.
     */
    protected CallTimerTask2 mCallTimerTask2 = new CallTimerTask2();
    protected GroupCallTimerTask mGroupCallTimerTask = new GroupCallTimerTask();
    /**
     * Told only when disableBannerVisibility hides the banner; the other setVisibility calls do
     * not notify it.
     */
    private CallBannerVisibilityListener mCallBack;

    public ActiveCallBanner(Context context) {
        this(context, null);
    }

    public ActiveCallBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveCallBanner(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * All other constructors funnel here. The layout is inflated before any id or color work. A
     * view with no id gets a generated one because Android saves and restores view state only for
     * views that have an id.
     */
    public ActiveCallBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        processAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (getId() == 0) {
            setId(View.generateViewId());
        }

        // Only an Activity context has a status bar to read; in any other context the saved color
        // stays 0.
        if (getContext() instanceof Activity) {
            mSavedStatusBarBackgroundColor = StatusBarUtils.getStatusBarColor((Activity) getContext());
        }
    }

    protected void processAttributes(@NonNull Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActiveCallBanner, defStyleAttr, defStyleRes);
        // Index 0 is the first attribute of the ActiveCallBanner styleable; when it is absent,
        // getDefaultLayout supplies the layout. The array is recycled before inflating because it
        // is no longer read.
        int layoutResId = typedArray.getResourceId(0, getDefaultLayout());
        typedArray.recycle();
        inflateLayout(context, layoutResId);
    }

    /**
     * With attachToRoot true the inflated views become children of this LinearLayout and the
     * returned view is this banner itself, not the layout's root.
     */
    protected View inflateLayout(@NonNull Context context,
                                 @LayoutRes int layout) {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layout, this, true);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Wraps the superclass state in a Bundle so the saved color travels with it;
        // onRestoreInstanceState unwraps it using the same two keys.
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        bundle.putInt(KEY_SAVED_STATUS_BAR_BACKGROUND_COLOR, mSavedStatusBarBackgroundColor);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mSavedStatusBarBackgroundColor = bundle.getInt(KEY_SAVED_STATUS_BAR_BACKGROUND_COLOR);
            state = bundle.getParcelable(KEY_SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must follow inflation so contact_name and call_timer exist. The whole banner is
        // the click target.
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FileLogUtils.d(TAG, "In onAttachedToWindow()");
        // A one-to-one call takes precedence when both kinds are reported active. The current
        // color is read before tinting so it can be restored later. A delay of 0 posts the timer
        // right away, so the text is filled on the next loop pass.
        if (isCallActive()) {
            FileLogUtils.d(TAG, "In onAttachedToWindow(), isCallActive() is true, setVisibility(VISIBLE)");
            setVisibility(VISIBLE);
            if (getContext() instanceof Activity) {
                mSavedStatusBarBackgroundColor = StatusBarUtils.getStatusBarColor((Activity)getContext());
                StatusBarUtils.setStatusBarColor((Activity)getContext(), getBackgroundColor());
            }
            startCallTimerTask(0);
        } else if (isGroupCallActive()) {
            FileLogUtils.d(TAG, "In onAttachedToWindow(), isGroupCallActive() is true, setVisibility(VISIBLE)");
            setVisibility(VISIBLE);
            if (getContext() instanceof Activity) {
                mSavedStatusBarBackgroundColor = StatusBarUtils.getStatusBarColor((Activity)getContext());
                StatusBarUtils.setStatusBarColor((Activity)getContext(), getBackgroundColor());
            }
            startGroupCallTimerTask(0);
        } else {
            FileLogUtils.d(TAG, "In onAttachedToWindow(), setVisibility(GONE)");
            setVisibility(GONE);
        }

        // Registered on every attach whatever the visibility, so a later broadcast can reveal a
        // hidden banner.
        registerIntentReceiver();
    }

    protected boolean isCallActive() {
        return UCCMainApp.getInstance().isOneTOOneCallActive();
    }

    protected boolean isGroupCallActive() {
        return UCCMainApp.getInstance().isConferenceActive();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        FileLogUtils.d(TAG, "onWindowVisibilityChanged() windowVisibility=" + visibility);
        // Acts only while the banner itself is visible: the window becoming VISIBLE re-applies the
        // banner tint, and the window going GONE restores the saved color. INVISIBLE changes
        // nothing.
        if (getVisibility() == View.VISIBLE) {
            if (visibility == View.VISIBLE && getContext() instanceof Activity) {
                StatusBarUtils.setStatusBarColor((Activity)getContext(), getBackgroundColor());
            }

            if (visibility == View.GONE && getContext() instanceof Activity) {
                StatusBarUtils.setStatusBarColor((Activity)getContext(), mSavedStatusBarBackgroundColor);
            }
        }
    }

    /**
     * Resolution order is this view's ColorDrawable background, then the first child's
     * ColorDrawable background, then the resource color. Other drawable types fall through. The
     * inflated layout must supply at least one child.
     */
    @ColorInt
    protected int getBackgroundColor() {
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null && backgroundDrawable instanceof ColorDrawable) {
            return ((ColorDrawable) backgroundDrawable).getColor();
        }

        backgroundDrawable = getChildAt(0).getBackground();
        if (backgroundDrawable != null && backgroundDrawable instanceof ColorDrawable) {
            return ((ColorDrawable) backgroundDrawable).getColor();
        }

        return getContext().getResources().getColor(R.color.active_call_banner_bg_color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FileLogUtils.d(TAG,"onDetachedFromWindow : setVisibility(GONE)");
        // Hiding here means the next attach decides visibility afresh.
        setVisibility(GONE);
        cancelCallTimerTask();
        cancelGroupCallTimerTask();
        // Unregistering here stops broadcasts from reaching a detached view.
        unregisterIntentReceiver();
    }

    /**
     * Runs the same cleanup as onDetachedFromWindow; each call does nothing when no handler is
     * present or no receiver is registered.
     */
    @Override
    public void finalize() {
        cancelCallTimerTask();
        cancelGroupCallTimerTask();
        unregisterIntentReceiver();
    }

    /**
     * Called by CallTimerTask2 once a second on the view's handler.
     */
    @MainThread
    protected void updateBannerInfo() {
        mContactName.setText(getActiveCallRemotePartyDisplayName());
        mCallTimer.setText(getFormattedCallTime(getActiveCallStartTime()));
    }

    @MainThread
    protected void updateGroupCallBannerInfo() {
        mContactName.setText(getActiveGroupCallRemotePartyDisplayName());
        mCallTimer.setText(getFormattedRealCallTime(getActiveGroupCallStartTime()));
    }

    /**
     * The group start time must be on the SystemClock.elapsedRealtime clock, while
     * getFormattedCallTime(long) measures against System.currentTimeMillis; each start time has to
     * match its clock for the duration to be correct.
     */
    protected String getFormattedRealCallTime(long startTime) {
        long currentTime = SystemClock.elapsedRealtime();
        return getFormattedCallTime(currentTime, startTime);
    }

    protected String getFormattedCallTime(long startTime) {
        long currentTime = System.currentTimeMillis();
        return getFormattedCallTime(currentTime, startTime);
    }

    /**
     * Example: a diff of 3,725,000 ms gives hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5,
     * so " 1:02:05" (%2d pads single-digit hours with a space). A diff of 65,000 ms gives 0 hours
     * and so "1:05".
     */
    protected String getFormattedCallTime(long currenTime, long startTime) {
        if (startTime > 0) {
            long diff = currenTime - startTime;
            int hours = (int) diff / (1000 * 60 * 60), minutes = (int) (diff / (1000 * 60)) % 60, seconds = (int) (diff / 1000) % 60;
            if (hours > 0) {
                return String.format(Locale.US, "%2d:%02d:%02d", hours, minutes, seconds);
            } else {
                return String.format(Locale.US, "%d:%02d", minutes, seconds);
            }
        }
        return DEFAULT_CALL_TIME;
    }

    /**
     * Falls back to the default name on a null or empty value.
     */
    protected String getActiveCallRemotePartyDisplayName() {
        String displayName = UCCMainApp.getInstance().getActiveCallRemotePartyDisplayName();
        return TextUtils.isEmpty(displayName) ? DEFAULT_DISPLAY_NAME : displayName;
    }

    protected long getActiveCallStartTime() {
        return UCCMainApp.getInstance().getActiveCallStartTime();
    }

    protected String getActiveGroupCallRemotePartyDisplayName() {
        String displayName = UCCMainApp.getInstance().getActiveGroupCallRemotePartyDisplayName();
        return TextUtils.isEmpty(displayName) ? DEFAULT_DISPLAY_NAME : displayName;
    }

    protected long getActiveGroupCallStartTime() {
        return UCCMainApp.getInstance().getActiveGroupCallStartTime();
    }

    @Override
    public void onClick(View v) {
        FileLogUtils.d(TAG,"onClick()");
        // Opens the call screen if either kind of call is active. Otherwise it hides the banner,
        // stops both timers and shows a toast, so a stale banner goes away when tapped.
        if (isCallActive() || isGroupCallActive()) {
            FileLogUtils.d(TAG, "onClick() Call is active. Starting CallActivity");
            getContext().startActivity(getCallActivityIntent(getContext()));
        } else {
            FileLogUtils.d(TAG, "onClick() call ended. Hiding Active Call Banner");
            disableBannerVisibility();
            cancelCallTimerTask();
            cancelGroupCallTimerTask();
            Toast.makeText(getContext(), "Call ended", Toast.LENGTH_SHORT).show();
        }
    }

    protected Intent getCallActivityIntent(@NonNull Context context) {
        Intent callIntent = new Intent(context, CallActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running CallActivity in the task to the
        // front instead of starting another one.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return callIntent;
    }

    public void startCallTimerTask(long delay) {
        // With no handler (not attached) nothing is scheduled. Removing pending posts first keeps
        // at most one queued, so repeated starts do not make the timer tick faster.
        if (this.getHandler() != null) {
            this.getHandler().removeCallbacks(mCallTimerTask2);
            if (delay == 0)
                this.getHandler().post(mCallTimerTask2);
            else
                this.getHandler().postDelayed(mCallTimerTask2, delay);
        }
    }

    public void startGroupCallTimerTask(long delay) {
        if (this.getHandler() != null) {
            this.getHandler().removeCallbacks(mGroupCallTimerTask);
            if (delay == 0)
                this.getHandler().post(mGroupCallTimerTask);
            else
                this.getHandler().postDelayed(mGroupCallTimerTask, delay);
        }
    }

    public void cancelCallTimerTask() {
        // Does nothing when not attached.
        if (this.getHandler() != null)
            this.getHandler().removeCallbacks(mCallTimerTask2);
    }

    public void cancelGroupCallTimerTask() {
        if (this.getHandler() != null)
            this.getHandler().removeCallbacks(mGroupCallTimerTask);
    }

    /**
     * Handles two local broadcasts. Each branch changes the banner only when its current state
     * differs, so a repeated broadcast has no effect.
     */
    protected class CallIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("InCallActions.ActionCallState".equals(intent.getAction())) {
                    boolean EXTRA_IS_CALL_ONGOING = intent.getBooleanExtra("extra_is_call_ongoing", false);
                    FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", EXTRA_IS_CALL_ONGOING=" + EXTRA_IS_CALL_ONGOING + ", banner visibility=" + getVisibility());
                    // Shows for a one-to-one call only if hidden and no group call is active. The
                    // first text update comes one second later.
                    if (EXTRA_IS_CALL_ONGOING && getVisibility() == GONE && !isGroupCallActive()) {
                        FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", setVisibility(VISIBLE)");
                        setVisibility(VISIBLE);
                        startCallTimerTask(1000);
                        if (getContext() instanceof Activity) {
                            mSavedStatusBarBackgroundColor = StatusBarUtils.getStatusBarColor((Activity)getContext());
                            StatusBarUtils.setStatusBarColor((Activity)getContext(), getBackgroundColor());
                            FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", setVisibility(VISIBLE) , mSavedStatusBarBackgroundColor is " + mSavedStatusBarBackgroundColor + ", setStatusBarColor : " + getBackgroundColor());
                        }
                    } else if (!EXTRA_IS_CALL_ONGOING && getVisibility() == VISIBLE) {
                        FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", setVisibility(GONE)");
                        // Hides through disableBannerVisibility so the listener hears it, then
                        // puts the saved color back.
                        disableBannerVisibility();
                        cancelCallTimerTask();
                        if (getContext() instanceof Activity) {
                            FileLogUtils.d(TAG, "CallIntentReceiver.onReceive():" + intent.getAction() + ", setVisibility(GONE) , resetting StatusBarColor to " + mSavedStatusBarBackgroundColor);
                            StatusBarUtils.setStatusBarColor((Activity)getContext(), mSavedStatusBarBackgroundColor);
                        }
                    }
                } else if ("com.valsaro.uccapp.android.ActionMeetingState".equals(intent.getAction())) {
                    boolean ex_isMeetingRunning = intent.getBooleanExtra("extra_is_meeting_ongoing", false);
                    FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", EXTRA_IS_CALL_ONGOING=" + ex_isMeetingRunning + ", banner visibility=" + getVisibility());
                    // Acts only when the app also reports a conference active.
                    if (ex_isMeetingRunning && isGroupCallActive()) {
                        // The one-to-one timer is stopped first, so it cannot overwrite the
                        // group text.
                        cancelCallTimerTask();
                        // If the banner was already visible, the status bar already carries the
                        // banner tint, and reading it again would save that tint as the color to
                        // restore.
                        boolean wasVisible = getVisibility() == VISIBLE;
                        FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", setVisibility(VISIBLE)");
                        setVisibility(VISIBLE);
                        startGroupCallTimerTask(1000);
                        if (getContext() instanceof Activity) {
                            if (!wasVisible) {
                                mSavedStatusBarBackgroundColor = StatusBarUtils.getStatusBarColor((Activity)getContext());
                            }
                            StatusBarUtils.setStatusBarColor((Activity)getContext(), getBackgroundColor());
                            FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", setVisibility(VISIBLE) , mSavedStatusBarBackgroundColor is " + mSavedStatusBarBackgroundColor + ", setStatusBarColor : " + getBackgroundColor());
                        }
                    } else if (!ex_isMeetingRunning && getVisibility() == VISIBLE && !isCallActive()) {
                        // Hides on meeting end only if no one-to-one call remains, so a running
                        // one-to-one banner stays.
                        FileLogUtils.d(TAG, "CallIntentReceiver.onReceive(): " + intent.getAction() + ", setVisibility(GONE)");
                        disableBannerVisibility();
                        cancelGroupCallTimerTask();
                        if (getContext() instanceof Activity) {
                            StatusBarUtils.setStatusBarColor((Activity)getContext(), mSavedStatusBarBackgroundColor);
                            FileLogUtils.d(TAG, "CallIntentReceiver.onReceive():" + intent.getAction() + ", setVisibility(GONE) , resetting StatusBarColor to " + mSavedStatusBarBackgroundColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reposts itself 1000 ms ahead before updating the text while a conference is active and the
     * view is attached. When the conference ends it hides the banner, restores the color and stops
     * reposting. If the view is detached or has no handler it stops without changes.
     */
    protected class GroupCallTimerTask implements Runnable {

        @Override
        public void run() {
            if (isAttachedToWindow() && getHandler() != null) {
                if (isGroupCallActive()) {
                    getHandler().postDelayed(mGroupCallTimerTask, 1000);
                    updateGroupCallBannerInfo();
                } else {
                    FileLogUtils.d(TAG, "GroupCallTimerTask : setVisibility(GONE)");
                    disableBannerVisibility();
                    if (getContext() instanceof Activity) {
                        StatusBarUtils.setStatusBarColor((Activity)getContext(), mSavedStatusBarBackgroundColor);
                    }
                }
            }
        }
    }

    /**
     * Same loop as GroupCallTimerTask for a one-to-one call, using the wall-clock start time.
     */
    protected class CallTimerTask2 implements Runnable {

        @Override
        public void run() {
            if (isAttachedToWindow() && getHandler() != null) {
                if (isCallActive()) {
                    getHandler().postDelayed(mCallTimerTask2, 1000);
                    updateBannerInfo();
                } else {
                    FileLogUtils.d(TAG, "CallTimerTask2 : setVisibility(GONE)");
                    disableBannerVisibility();
                    if (getContext() instanceof Activity) {
                        StatusBarUtils.setStatusBarColor((Activity)getContext(), mSavedStatusBarBackgroundColor);
                    }
                }
            }
        }
    }

    public void setCallBack(CallBannerVisibilityListener callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Among the hide paths, only this one notifies the listener.
     */
    private void disableBannerVisibility() {
        setVisibility(GONE);
        if (mCallBack != null) {
            FileLogUtils.d(TAG, "disableBannerVisibility : mCallBack is " + mCallBack);
            mCallBack.OnViewVisible(GONE);
        }
    }

    // ******************************************************************
    // Intent handling.
    protected void registerIntentReceiver() {
        if (mCallIntentReceiver == null) {
            mCallIntentReceiver = new CallIntentReceiver();
            IntentFilter filter = new IntentFilter("InCallActions.ActionCallState");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingState");
            // LocalBroadcastManager delivers only broadcasts sent within this process. It is keyed
            // on the application object, not on the activity.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .registerReceiver(mCallIntentReceiver, filter);
        }
    }

    protected void unregisterIntentReceiver() {
        if (mCallIntentReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .unregisterReceiver(mCallIntentReceiver);
            // Cleared so the next attach registers a new receiver.
            mCallIntentReceiver = null;
        }
    }

    /**
     * Used when the styled attribute names no layout; a subclass can override it to supply
     * another.
     */
    @LayoutRes
    protected int getDefaultLayout() {
        return R.layout.active_call_banner;
    }
}
