/*
 * Shared base for the app's screens. It applies the user's chosen theme, then watches
 * connectivity, registration status and an FSVRCC status indication to drive two banners at the
 * top of the layout. Below Android M, connectivity comes from a platform broadcast; from M on it
 * comes through NetworkCallbackManager (onAvailable/onLost). The other indications arrive as local
 * broadcasts. The connectivity and registration paths all write the same no-network banner, so
 * whichever event arrives last decides its text and visibility, and the FSVRCC banner shows only
 * while that banner is hidden. Whatever onCreate sets up is released in onDestroy, along with the
 * progress dialog.
 */
package com.norlerel.ucc.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.edison.network.NetworkCallbackManager;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.dialogs.ConferenceTypeSelectDialog;
import com.norlerel.ucc.conference.ui.utils.ConfUtils;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.customviews.ActionsToolbar;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseActivity extends AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        INetworkCallback {
    private static final String TAG = "BaseActivity";

    /**
     * BaseActivity_ViewBinding fills these view fields. All are required except mFab, which may be
     * absent from a layout and is therefore null-checked before use.
     */
    @BindView(R.id.internal_toolbar)
    CustomToolbar mToolbar;

    @BindView(R.id.no_network_banner)
    TextView mNoNetworkBanner;

    @BindView(R.id.no_network_banner_layout)
    LinearLayout mNoNetworkBannerLayout;

    @BindView(R.id.internal_actions_toolbar)
    ActionsToolbar mActionsToolbar;

    @BindView(R.id.fab)
    @Nullable
    FloatingActionButton mFab;

    @BindView(R.id.fsvrcc_status_banner_layout)
    LinearLayout mfsvrccStatusBannerLayout;

    @BindView(R.id.ongoing_call_status_banner)
    TextView mOngoingCallText;



    @BindView(R.id.ongoing_conference_status_banner)
    TextView mOngoingConfText;

    @BindView(R.id.ongoing_whiteboard_status_banner)
    TextView mOngoingWBText;

    @BindView(R.id.fsvrcc_status_banner)
    TextView mFsvrccStatusBanner;

    /**
     * Each receiver field stays null until onCreate registers it and is set back to null in
     * onDestroy after unregistering. The null checks keep a receiver from being registered or
     * unregistered twice.
     */
    private ConnectionStatusChangeReceiver iConnectionReceiver = null;
    private FsvrccStatusIndReceiver mFsvrccStatusIndReceiver = null;
    private RegistrationStatusReceiver iRegistrationStatusReceiver = null;
    private ReceivedRegisterSuccessReceiver iReceivedRegisterSuccessReceiver = null;
    private CWLLinesChangeReceiver mCWLLinesChangeReceiver = null;

    /**
     * Created on the first showProgressDialog call and then reused for every later message.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Held only for subclasses through setPresenter/getPresenter; this class never calls into it.
     */
    private BasePresenter mPresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // set theme
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        // setTheme must come before super.onCreate and before any layout is inflated, or the
        // window and its views keep the theme they started with.
        super.onCreate(savedInstanceState);

        // register to connection status change
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (iConnectionReceiver == null) {
                iConnectionReceiver = new ConnectionStatusChangeReceiver();
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(iConnectionReceiver, intentFilter);
            }
        } else {
            NetworkCallbackManager.getInstance().register(this);
        }


        // Registered with LocalBroadcastManager, so it only receives intents sent in-process
        // through LocalBroadcastManager, not system-wide broadcasts.
        if (mFsvrccStatusIndReceiver == null) {
                    mFsvrccStatusIndReceiver = new FsvrccStatusIndReceiver();
                IntentFilter intentFilter =
                            new IntentFilter("com.valsaro.uccapp.android.ActionFSVRCCStatusInd");
                    LocalBroadcastManager
                            .getInstance(UCCMainApp.getInstance())
                            .registerReceiver(mFsvrccStatusIndReceiver, intentFilter);
        }

        // register to registration status change
        if (iRegistrationStatusReceiver == null) {
            iRegistrationStatusReceiver = new RegistrationStatusReceiver();
            IntentFilter intentFilter =
                    new IntentFilter("com.valsaro.uccapp.android.ActionRegSessionExpStatusInd");
            // Both the session-expiry status and the re-register callback go to
            // RegistrationStatusReceiver, which decides what to do from the extra_msg_status extra
            // alone.
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(iRegistrationStatusReceiver, intentFilter);
        }

        if(iReceivedRegisterSuccessReceiver == null){
            iReceivedRegisterSuccessReceiver = new ReceivedRegisterSuccessReceiver();
            IntentFilter intentFilter =
                    new IntentFilter("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionReRegStatusInd");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .registerReceiver(iReceivedRegisterSuccessReceiver, intentFilter);
        }

        if (mCWLLinesChangeReceiver == null) {
            mCWLLinesChangeReceiver = new CWLLinesChangeReceiver();
            IntentFilter intentFilter = new IntentFilter("com.valsaro.uccapp.android.ActionCWLLinesUpdated");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mCWLLinesChangeReceiver, intentFilter);
        }
        // set the initial connectivity status
        if (!ConnectivityUtils.isInternetConnectivityAvailable(this)) {
            // Only the offline case is applied here; when online the banner keeps its initial
            // visibility until a later event. showConnectionBanner does nothing while the banner
            // layout is still unbound.
            showConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn(this));
        }

        // register for shared preferences
        SharedPreferences prefs = getSharedPreferences("com.valsaro.uccapp_preferences", MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, so the SDK check and possible
        // re-registration are not limited to creation.
        Utils.checkSDKStateAndReRegister(this);
    }

    @Override
    protected void onDestroy() {

        // iConnectionReceiver is only created below M, so this platform unregister only happens on
        // those versions.
        if (iConnectionReceiver != null) {
            unregisterReceiver(iConnectionReceiver);
            iConnectionReceiver = null;
        }

        if(mFsvrccStatusIndReceiver !=null){
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .unregisterReceiver(mFsvrccStatusIndReceiver);
            mFsvrccStatusIndReceiver = null;

        }
        if (iRegistrationStatusReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(iRegistrationStatusReceiver);
            iRegistrationStatusReceiver = null;
        }

        if (iReceivedRegisterSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(iReceivedRegisterSuccessReceiver);
            iReceivedRegisterSuccessReceiver = null;
        }

        if (mCWLLinesChangeReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mCWLLinesChangeReceiver);
            mCWLLinesChangeReceiver = null;
        }

        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        dismissProgressDialog();
        NetworkCallbackManager.getInstance().unRegister(this);
        SharedPreferences prefs = getSharedPreferences("com.valsaro.uccapp_preferences", MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // super.onDestroy runs last, after all receivers and listeners are released.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    public ActionsToolbar getActionsToolbar() {
        return mActionsToolbar;
    }

    protected void setPresenter(BasePresenter p) {
        mPresenter = p;
    }

    public BasePresenter getPresenter() {
        return mPresenter;
    }

    public void showActionsToolbar(boolean enabled) {
        if (mActionsToolbar != null) {
            mActionsToolbar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The menu is cleared first because inflateMenu appends to the existing menu; without the
     * clear, a second call would duplicate items. Nothing happens when the actions toolbar is
     * unbound.
     */
    public void setMenuItems(int idMenu, Toolbar.OnMenuItemClickListener listener) {
        if (mActionsToolbar != null) {
            mActionsToolbar.getMenu().clear();
            mActionsToolbar.inflateMenu(idMenu);
            mActionsToolbar.setOnMenuItemClickListener(listener);
        }
    }

    public void showFab(boolean visible) {
        if (mFab != null) {
            mFab.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showProfileImage(boolean visible) {
        if (mToolbar != null) {
            mToolbar.showProfileImage(visible);
        }
    }






    /**
     * The text changes only when the banner is being shown; hiding leaves the old text in place.
     * For example, (true, true) shows airplane_mode, (true, false) shows no_internet_connection,
     * and (false, any) just sets the layout to GONE. The null check covers the layout, but the
     * text view is written too, so both are expected to be bound together.
     */
    private void showConnectionBanner(final boolean visible, boolean isAirplane) {
        if (mNoNetworkBannerLayout != null) {
            if (visible) {
                if (isAirplane) {
                    mNoNetworkBanner.setText(getResources().getText(R.string.airplane_mode));
                } else {
                    mNoNetworkBanner.setText(getResources().getText(R.string.no_internet_connection));
                }
            }
            mNoNetworkBannerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }





    /**
     * Only the "trying" status sets the text. The layout becomes VISIBLE only when visible is true
     * and the no-network banner is exactly GONE. For example, visible=true while the no-network
     * banner is VISIBLE leaves this banner GONE. Because of the && short-circuit, status is only
     * dereferenced when visible is true.
     */
    private void showfSVRCCBanner(final boolean visible, String status) {
        if (mFsvrccStatusBanner != null) {
            if (visible && status.equals("trying")) {
                mFsvrccStatusBanner.setText(getResources().getText(R.string.fsvrcc_to_network));
            }
            mfsvrccStatusBannerLayout.setVisibility(visible && mNoNetworkBannerLayout.getVisibility() == View.GONE ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resolves the string resource and delegates, so every overload ends in the same
     * non-cancelable dialog.
     */
    public void showProgressDialog(int message) {
        showProgressDialog(getResources().getString(message));
    }

    /**
     * The resource is used as a format string with one argument. For example, a resource "Joining
     * %s" with arg "Room" shows "Joining Room".
     */
    public void showProgressDialog(int message, Object arg) {
        showProgressDialog(String.format(getResources().getString(message), arg));
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false, false);
    }

    /**
     * One dialog is reused. A call while it is already showing only updates the cancel flags and
     * message, and show() is not called again.
     */
    private void showProgressDialog(String message, boolean cancelable, boolean cancelableOutTouch) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(cancelableOutTouch);
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing, which lets onDestroy call it
     * unconditionally.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null &&
                mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public FloatingActionButton getFab() {
        return mFab;
    }

    public void setFabIcon(int resId) {
        if (mFab != null) {
            mFab.setImageResource(resId);
        }
    }

    @Deprecated
    public void setToolbarTitleSize(int text_size) {
        // Both the toolbar and its title view may be null, so both are checked before the size is
        // applied.
        if (getToolbar()!=null    && getToolbar().getTitleView() !=null ){
            getToolbar().getTitleView().setTextSize(text_size);
        }
    }
    @Deprecated
    public void setColorTitleToolbar() {

        if (getToolbar()!=null    && getToolbar().getTitleView() !=null ){
            getToolbar().getTitleView().setVisibility(View.VISIBLE);
            // Besides recoloring, this forces the title view visible, so it undoes any earlier
            // hiding of the title.
            getToolbar().getTitleView().setTextColor( ContextCompat.getColor(BaseActivity.this, R.color.white));
        }
    }

    public void setFabClickListener(View.OnClickListener listener) {
        if (mFab != null) {
            mFab.setOnClickListener(listener);
        }
    }

    @Override
    public void onAvailable(Network network) {
        // This also hides a "deregistered" message from RegistrationStatusReceiver, because that
        // message uses the same banner.
        showConnectionBanner(false, false);
    }

    @Override
    public void onLost(Network network) {
        // Airplane mode is read at the moment the network is lost, so the banner text reflects the
        // state at that time.
        final boolean isAirplane = ConnectivityUtils.isAirplaneModeOn(this);
        FileLogUtils.d(TAG, "onLost , airplane mode is " + isAirplane);
        showConnectionBanner(true, isAirplane);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        FileLogUtils.d(TAG, "onSharedPreferenceChanged() key=" + key);

        // recreate the activity to load the selected theme
        if (getString(R.string.pref_key_userSelectedThemeIndex).equals(key)) {
            recreate();
        }
    }

    private class ConnectionStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The extra defaults to false, so a connectivity broadcast without it hides the
                // banner.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity == true) {
                    final boolean isAirplane = ConnectivityUtils.isAirplaneModeOn(BaseActivity.this);
                    showConnectionBanner(true, isAirplane);
                } else {
                    showConnectionBanner(false, false);
                }
            }
        }
    }

    /**
     * Both registered actions hide the no-network banner, except a re-registration status that
     * reports a failure (extra_msg_status false), which leaves the banner as it is.
     */
    private class ReceivedRegisterSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to true, so an intent without extra_msg_status also hides
            // the banner.
            if (mNoNetworkBannerLayout != null && intent.getBooleanExtra("extra_msg_status", true)) {
                mNoNetworkBannerLayout.setVisibility(View.GONE);
            }
        }
    }

    private class FsvrccStatusIndReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the three known statuses act: "trying" shows the banner, "complete" and
            // "failed" both hide it, and any other non-empty value is ignored.
            if (action.equals("com.valsaro.uccapp.android.ActionFSVRCCStatusInd")) {
                String status = intent.getStringExtra("extra_fsvrcc_status");
                if (status != null && !TextUtils.isEmpty(status)) {
                    switch (status) {
                        case "trying":
                            showfSVRCCBanner(true,status);
                            break;
                        case "complete":
                            showfSVRCCBanner(false,status);
                            break;
                        case "failed":
                            showfSVRCCBanner(false,status);
                            break;
                    }
                }
            }
        }
    }

    private class RegistrationStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extra_msg_status are ignored entirely. When the extra is present,
            // true is treated as an error and shows the deregistered text; false hides the banner.
            // ReceivedRegisterSuccessReceiver reads the same key with true meaning success.
            if (intent.hasExtra("extra_msg_status")) {
                boolean isError = intent.getBooleanExtra("extra_msg_status", true);
                if (isError) {
                    if (mNoNetworkBannerLayout != null) {
                        mNoNetworkBanner.setText(getResources().getText(R.string.deregistered));
                        mNoNetworkBannerLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // just removing the banner for success registration
                    if (mNoNetworkBannerLayout != null) {
                        mNoNetworkBannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private class CWLLinesChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    private String userPhoneNumber = "";


    private final String mMsisdn = "";

    /**
     * Both options start ConferenceAudioActivity with the same action and extras and differ only
     * in extra_meeting_conference_type ("audio" or "video"). userPhoneNumber is split on commas
     * for the participant list and also passed whole as extra_remote_uri. For example, "111,222"
     * gives ConfUtils.buildConfParticipantList two entries.
     */
    private final ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener MeetingtypeDialogListener = new ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener() {
        @Override
        public void onSelectAudioConferenceOption(String paf) {

            ArrayList<ConferenceParticipant> conferenceParticipants = ConfUtils.buildConfParticipantList(userPhoneNumber.split(","));
            Intent meetingIntent = new Intent(getBaseContext(), ConferenceAudioActivity.class);

            meetingIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting");
            meetingIntent.putExtra("extra_meeting_conference_type", "audio");
            meetingIntent.putExtra("extra_meeting_paf", paf);
            meetingIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", conferenceParticipants);
            meetingIntent.putExtra("extra_remote_uri", userPhoneNumber);
            startActivity(meetingIntent);
        }

        @Override
        public void onSelectVideoConferenceOption(String paf) {

            // Same as the audio option except for the conference type value.
            ArrayList<ConferenceParticipant> conferenceParticipants = ConfUtils.buildConfParticipantList(userPhoneNumber.split(","));
            Intent meetingIntent = new Intent(getBaseContext(), ConferenceAudioActivity.class);

            meetingIntent.setAction("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting");
            meetingIntent.putExtra("extra_meeting_conference_type", "video");
            meetingIntent.putExtra("extra_meeting_paf", paf);
            meetingIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", conferenceParticipants);
            meetingIntent.putExtra("extra_remote_uri", userPhoneNumber);
            startActivity(meetingIntent);
        }
    };

    @Override
    public void sendBroadcast(@NonNull Intent intent) {
        String action = intent.getAction();
        // The RuntimeException is only logged, to record a stack trace of the caller. The intent
        // is still sent system-wide either way.
        if (action != null && (action.startsWith("com.valsaro.uccapp") || action.startsWith("com.norlerel.ucc"))) {
            FileLogUtils.w(TAG, "sendBroadcast() you should use LocalBroadcastManager for sending local intents. action = "
                    + action, new RuntimeException());
        }
        super.sendBroadcast(intent);
    }

    @Nullable
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        // At most one warning is logged per call, because of the break. The receiver is always
        // registered anyway. The CONNECTIVITY_ACTION receiver from onCreate passes through here
        // without matching either prefix.
        for (Iterator<String> it = filter.actionsIterator(); it.hasNext(); ) {
            String action = it.next();
            if (action.startsWith("com.valsaro.uccapp") || action.startsWith("com.norlerel.ucc")) {
                FileLogUtils.w(TAG, "registerReceiver() you should use LocalBroadcastManager to register a broadcast receiver for local intents",
                        new RuntimeException());
                break;
            }
        }
        return super.registerReceiver(receiver, filter);
    }
}
