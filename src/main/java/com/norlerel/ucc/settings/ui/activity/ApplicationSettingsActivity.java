/*
 * Shows the app's settings as a header-based preference list, wraps that list in a layout with its
 * own toolbar and no-connectivity banner, and filters which headers appear. onCreate builds the
 * view tree, shows the banner if there is no connectivity, then subscribes to connectivity changes
 * and binds to the application's FMFM presenter. On API levels below 23 it uses a broadcast
 * receiver; from 23 it uses the shared network callback manager. onDestroy undoes each of these
 * subscriptions. The presenter drives the progress dialog, message dialogs and failure toast
 * through the FMFMContract.View callbacks. A shared-preference listener, registered in onResume
 * and removed in onPause, recreates the screen on a theme change and sets
 * mRecreateActivityOnBackPressed for two other keys.
 */
package com.norlerel.ucc.settings.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.utils.StatusBarUtils;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.edison.network.NetworkCallbackManager;
import com.norlerel.edison.pnb.ui.activity.PNBActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.security.fingerlock.PasscodePreferenceFragment;
import com.norlerel.ucc.settings.presenter.FMFMContract;
import com.norlerel.ucc.settings.ui.adapter.PreferenceHeaderAdapter;
import com.norlerel.ucc.settings.ui.fragment.AboutFragment;
import com.norlerel.ucc.settings.ui.fragment.CMDMPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.CallDirectingPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.CallsPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.ForkingPolicyFragment;
import com.norlerel.ucc.settings.ui.fragment.ForwardingPolicyFragment;
import com.norlerel.ucc.settings.ui.fragment.LinesActivationFragment;
import com.norlerel.ucc.settings.ui.fragment.LinkAccountsPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.ManageTracesFragment;
import com.norlerel.ucc.settings.ui.fragment.MessagingPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.MyAccountPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.MyAccountsFragment;
import com.norlerel.ucc.settings.ui.fragment.NotificationsOutOfOfficeFragment;
import com.norlerel.ucc.settings.ui.fragment.NotificationsPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.OutOfOfficeFragment;
import com.norlerel.ucc.settings.ui.fragment.PersonalRoomFragment;
import com.norlerel.ucc.settings.ui.fragment.RedirectingPolicyRoutineFragment;
import com.norlerel.ucc.settings.ui.fragment.SimCardsPreferenceFragment;
import com.norlerel.ucc.settings.ui.fragment.VoicemailPreferenceFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.customviews.ActionsToolbar;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ApplicationSettingsActivity extends AppCompatPreferenceActivity implements FMFMContract.View, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, INetworkCallback {

    private static final String TAG = "ApplicationSettingsActivity";
    /**
     * Filtered header list, built only on the first setListAdapter call and reused unchanged on
     * later calls, so headers hidden once stay hidden until the activity is recreated.
     */
    protected List<Header> mHeaders;

    private SharedPreferences sharedPreferences;
    protected CustomToolbar mToolbar;
    protected Menu mMenu;
    private ProgressDialog progressDialogFMFM;
    /**
     * Set to true in onSharedPreferenceChanged when the out-of-office or personal-number-blocking
     * key changes, and never reset within this class.
     */
    protected boolean mRecreateActivityOnBackPressed;
    private LinearLayout mNoNetworkBannerLayout;
    private TextView mNoNetworkBanner;

    /**
     * Non-null only on API levels below 23, between onCreate and onDestroy; the null checks keep
     * it from being registered twice or unregistered when it never was.
     */
    private ConnectionStatusChangeReceiver iConnectionReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The brand name selects light or dark status-bar icons; SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // exists only from API 23, hence the version guard around it.
        boolean isMagentaBrand = "magenta".equals(BrandTheme.getInstance().name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View view = getWindow().getDecorView();
            if (isMagentaBrand) {
                // Set a white status bar with black status bar icons
                view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Clear any lightStatus bar flag and set it to show the less relevant dark status bar icons
                view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar_color));
        // phones are locked to portrait, tablets follow the user's rotation
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
        // setTheme has to run before super.onCreate so that the user-selected theme applies to the
        // views the superclass inflates.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        // root of the preference list layout created by PreferenceActivity
        LinearLayout rootParent = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();

        // inflate the activity layout and move the preference list into its content holder
        View rootView = LayoutInflater.from(this).inflate(this.getLayout(), null);
        FrameLayout contentHolder = (FrameLayout) rootView.findViewById(R.id.content);
        if (contentHolder != null) {
            // A view that still has a parent cannot be added to another one, so the old parent is
            // emptied first; if the inflated layout has no FrameLayout with id content, the move
            // is skipped.
            if (rootParent.getParent() != null) {
                ((ViewGroup) rootParent.getParent()).removeAllViews();
            }
            contentHolder.addView(rootParent);
        }
        //Set layout
        setContentView(rootView);
        // These lookups must follow setContentView because both views live in the inflated layout;
        // showConnectionBanner does nothing when the banner layout is absent.
        mNoNetworkBanner = (TextView) findViewById(R.id.no_network_banner);
        mNoNetworkBannerLayout = (LinearLayout) findViewById(R.id.no_network_banner_layout);

        Context context = this;
        // Sets the banner's starting state only when offline; when connectivity is available the
        // banner keeps whatever visibility the layout gives it.
        if (!ConnectivityUtils.isInternetConnectivityAvailable(context)) {
            boolean isAirPlaneModeOn = ConnectivityUtils.isAirplaneModeOn(context);
            showConnectionBanner(true, isAirPlaneModeOn);
        }

        this.mToolbar = (CustomToolbar) findViewById(R.id.internal_toolbar);
        if (this.mToolbar != null) {
            this.setSupportActionBar(this.mToolbar);
            this.mToolbar.showBackButton(true);
            this.mToolbar.setBackButtonClickListener(this);
            // The title is re-laid out as vertically centred with a left margin; the
            // RelativeLayout params mean the title must sit inside a RelativeLayout in the
            // toolbar.
            TextView title = (TextView) this.mToolbar.findViewById(android.R.id.title);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.setting_title_left_margin), 0, 0, 0);
            title.setLayoutParams(params);
        }
        ActionsToolbar actionsToolbar = (ActionsToolbar) findViewById(R.id.internal_actions_toolbar);
        if (actionsToolbar != null) {
            actionsToolbar.setVisibility(View.GONE);
        }
        setTitle(R.string.app_settings_title);
        // Below API 23 the deprecated CONNECTIVITY_ACTION broadcast feeds
        // ConnectionStatusChangeReceiver; from 23 the callback manager calls onAvailable and
        // onLost instead, and both paths end in showConnectionBanner.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (iConnectionReceiver == null) {
                iConnectionReceiver = new ConnectionStatusChangeReceiver();
                IntentFilter iconnectionIntentFilter = new IntentFilter();
                iconnectionIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(iConnectionReceiver, iconnectionIntentFilter);
            }
        } else {
            NetworkCallbackManager.getInstance().register(this);
        }
        //register for Progress, Error, completion, dialog messages of SDK
        UCCMainApp.getInstance().getFMFMPresenter().bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // sharedPreferences is assigned in onResume, which the lifecycle always runs before
        // onPause, so it is non-null here; unregistering stops theme changes from recreating a
        // paused screen.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("com.valsaro.uccapp_preferences", Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        Utils.checkSDKStateAndReRegister(this);
    }

    /**
     * Populate the activity with the top-level headers.
     */
    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        loadHeadersFromResource(R.xml.preference_main, target);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_application_setings, menu);
        this.mMenu = menu;
        // Hides the first two menu items by position, so the menu resource must list at least two
        // items; setVisibilityToolbarMenuItems later finds the same items by id.
        this.mMenu.getItem(0).setVisible(false);
        this.mMenu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Search and more are consumed after only logging, so they never reach the superclass
            // handler.
            case R.id.application_menu_search:
                FileLogUtils.d(TAG, "click on search");
                return true;
            case R.id.application_menu_more:
                FileLogUtils.d(TAG, "click on more option");
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // Example: adapter headers [calls, eng, about] on a device where isCallingSupported is
        // false and the engineering flag is true give mHeaders [eng, about]; the adapter passed in
        // on any later call is ignored.
        if (this.mHeaders == null) {
            this.mHeaders = new ArrayList<Header>();
            int count = adapter != null ? adapter.getCount() : 0;
            for (int n = 0; n < count; n++) {
                // A header is dropped only if it is one of these four ids and its check fails.
                // Calls needs isCallingSupported, eng needs the engineering-menu flag, ooo needs
                // feature "ooo", and blocked numbers needs feature "pnb". A null adapter gives an
                // empty list.
                if (R.id.settings_calls != ((Header) adapter.getItem(n)).id || isCallingSupported(this)) {
                    if ((R.id.settings_eng != ((Header) adapter.getItem(n)).id || PersistenceManager.getInstance().getEngineeringMenu())) {
                        if (R.id.settings_ooo != ((Header) adapter.getItem(n)).id || PersistenceManager.getInstance().getFeatureSettingStatus("ooo")) {
                            if (R.id.settings_notifications != ((Header) adapter.getItem(n)).id || PersistenceManager.getInstance().getFeatureSettingStatus("pnb")) {
                                this.mHeaders.add((Header) adapter.getItem(n));
                            }
                        }
                    }
                }
            }
        }
        // getHeaderAdapter returns the adapter already set, when there is one, so later calls hand
        // the superclass the same adapter rather than a new one.
        super.setListAdapter(this.getHeaderAdapter(this, this.mHeaders));
    }

    @Override
    public void onHeaderClick(Header header, int position) {
        // The blocked-numbers header opens its own screen; the others open their fragments.
        if (header.id == R.id.settings_notifications) {
            startActivity(new Intent(this, PNBActivity.class));
        } else {
            super.onHeaderClick(header, position);
        }
    }

    /**
     * Builds a PreferenceHeaderAdapter only when no list adapter exists yet; the unchecked cast
     * requires any existing adapter to be an ArrayAdapter.
     */
    protected ArrayAdapter<Header> getHeaderAdapter(Context context, List<Header> objects) {
        final ArrayAdapter<Header> adapter = (ArrayAdapter<Header>) this.getListAdapter();
        return adapter == null ? new PreferenceHeaderAdapter(context, objects) : adapter;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity instantiates a header's fragment only when this returns true, so a
        // new settings fragment is rejected until its class is added to this list.
        if (fragmentName.equals(VoicemailPreferenceFragment.class.getName())
        || fragmentName.equals(NotificationsOutOfOfficeFragment.class.getName())
        || fragmentName.equals(NotificationsPreferenceFragment.class.getName())
        || fragmentName.equals(CMDMPreferenceFragment.class.getName())
        || fragmentName.equals(CallDirectingPreferenceFragment.class.getName())
        || fragmentName.equals(CallsPreferenceFragment.class.getName())
        || fragmentName.equals(PersonalRoomFragment.class.getName())
        || fragmentName.equals(SimCardsPreferenceFragment.class.getName())
        || fragmentName.equals(ForwardingPolicyFragment.class.getName())
        || fragmentName.equals(ForkingPolicyFragment.class.getName())
        || fragmentName.equals(ManageTracesFragment.class.getName())
        || fragmentName.equals(MyAccountPreferenceFragment.class.getName())
        || fragmentName.equals(LinkAccountsPreferenceFragment.class.getName())
        || fragmentName.equals(LinesActivationFragment.class.getName())
        || fragmentName.equals(PasscodePreferenceFragment.class.getName())
        || fragmentName.equals(OutOfOfficeFragment.class.getName())
        || fragmentName.equals(RedirectingPolicyRoutineFragment.class.getName())
        || fragmentName.equals(AboutFragment.class.getName())
        || fragmentName.equals(MyAccountsFragment.class.getName())
        || fragmentName.equals(MessagingPreferenceFragment.class.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Show/hide no internet connection banner
     *
     * @param isVisible       true if banner needs show or false otherwise.
     * @param isAirPlaneModeOn true if airPlane mode is ON or false otherwise.
     */
    private void showConnectionBanner(boolean isVisible, boolean isAirPlaneModeOn) {
        // Text changes only when showing the banner, picking the airplane-mode or no-internet
        // message; hiding leaves the previous text in place.
        if (mNoNetworkBannerLayout != null) {
            if (isVisible) {
                if (isAirPlaneModeOn) {
                    mNoNetworkBanner.setText(getResources().getText(R.string.airplane_mode));
                } else {
                    mNoNetworkBanner.setText(getResources().getText(R.string.no_internet_connection));
                }
            }
            mNoNetworkBannerLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFMFMApiStarted(String progressMessage) {
        // One dialog is created lazily and reused, so a second start while it is showing only
        // replaces the message.
        if (this.progressDialogFMFM == null) {
            this.progressDialogFMFM = new ProgressDialog(this);
        }
        this.progressDialogFMFM.setCancelable(false);
        this.progressDialogFMFM.setCanceledOnTouchOutside(false);
        this.progressDialogFMFM.setMessage(progressMessage);
        if (!this.progressDialogFMFM.isShowing()) {
            this.progressDialogFMFM.show();
        }
    }

    @Override
    public void onFMFMApiCompleted() {
        // A completion that arrives before any start, or after dismissal, does nothing.
        if (this.progressDialogFMFM != null) {
            if (this.progressDialogFMFM.isShowing()) {
                this.progressDialogFMFM.dismiss();
            }
        }
    }

    @Override
    public void onGetFMFMFailed() {
        Toast.makeText(this, "onGetFMFMFailed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The OK listener is empty because an AlertDialog button closes the dialog by itself;
        // setCancelable(false) means back and outside touches do not close it.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // The toolbar registered this activity as its back-button listener; the keyboard is hidden
        // before navigating back.
        switch (v.getId()) {
            case R.id.back_button:
                KeyboardUtils.hideSoftKeyboard(this);
                ApplicationSettingsActivity.this.onBackPressed();
                break;
        }
    }

    @Override
    public void onAvailable(Network network) {
        FileLogUtils.d(TAG, "onAvailable + network " + network);
        showConnectionBanner(false, false);
    }

    @Override
    public void onLost(Network network) {
        FileLogUtils.d(TAG, "onLost + network " + network);
        Context context = this;
        boolean isAirPlaneModeOn = ConnectivityUtils.isAirplaneModeOn(context);
        showConnectionBanner(true, isAirPlaneModeOn);
    }

    /**
     * This receiver delegate the receiving of intents of {@link ConnectivityManager#CONNECTIVITY_ACTION} to inner listener.
     */
    private class ConnectionStatusChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!Objects.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            // The extra defaults to false, so a broadcast without it hides the banner.
            boolean isConnectionLost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);
            if (isConnectionLost) {
                boolean isAirPlaneModeOn = ConnectivityUtils.isAirplaneModeOn(ApplicationSettingsActivity.this);
                showConnectionBanner(true, isAirPlaneModeOn);
            } else {
                showConnectionBanner(false, false);
            }
        }
    }

    /**
     * Phones start as supported and tablets as unsupported. On a phone only SIM_STATE_ABSENT
     * clears the flag; an unknown state, including a missing TelephonyManager, counts as
     * supported. Any device with no activity for ACTION_DIAL then ends up unsupported. Example: a
     * phone with a SIM but no dialer gives false, and a tablet gives false whatever it has
     * installed.
     */
    private boolean isCallingSupported(Context context) {
        boolean defValue = !getResources().getBoolean(R.bool.isTablet);
        if (defValue) {
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            int state = TelephonyManager.SIM_STATE_UNKNOWN;
            if (manager != null) {
                state = manager.getSimState();
            }
            defValue = state != TelephonyManager.SIM_STATE_ABSENT;
        }
        PackageManager pm = context.getPackageManager();
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        if (pm.queryIntentActivities(dialIntent, 0).size() <= 0) {
            defValue = false;
        }
        FileLogUtils.d(TAG, "isCallingSupported :" + defValue);
        return defValue;
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only on API levels below 23, so only there is it unregistered.
        if (iConnectionReceiver != null) {
            Context context = this;
            context.unregisterReceiver(iConnectionReceiver);
            iConnectionReceiver = null;
        }
        // unRegister runs on every API level, including those where register was never called.
        NetworkCallbackManager.getInstance().unRegister(this);
        //unregister from Progress, Error, completion, dialog messages of SDK
        UCCMainApp.getInstance().getFMFMPresenter().unbind(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        FileLogUtils.d(TAG, "onSharedPreferenceChanged() key=" + key);
        // The theme key triggers recreate() at once so that onCreate runs setTheme with the new
        // choice.
        if (getString(R.string.pref_key_userSelectedThemeIndex).equals(key)) {
            recreate();
        } else if (getString(R.string.pref_key_out_of_office).equals(key) || getString(R.string.pref_key_personal_number_blocking).equals(key)) {
            mRecreateActivityOnBackPressed = true;
        }
    }

    public void setVisibilityToolbarMenuItems(boolean isVisible) {
        // Must be called only after onCreateOptionsMenu has assigned mMenu.
        MenuItem menuSearch = mMenu.findItem(R.id.application_menu_search);
        MenuItem menuMore = mMenu.findItem(R.id.application_menu_more);

        menuSearch.setVisible(isVisible);
        menuMore.setVisible(isVisible);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Subclasses can return another layout; onCreate expects it to hold a FrameLayout with id
     * content and may also use the toolbar and banner ids.
     */
    protected int getLayout() {
        return R.layout.activity_base;
    }
}
