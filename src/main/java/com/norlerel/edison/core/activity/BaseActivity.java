package com.norlerel.edison.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.login.ui.activity.WelcomeActivity;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.edison.network.NetworkCallbackManager;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.edison.util.RootDetectService;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VersionChecker;

import java.util.List;

/**
 * Base activity that provides the toolbar, tabs, bottom navigation and speed-dial FAB helpers.
 * Activities whose layout includes the banner also get a connection/registration banner and a
 * periodic user-profile refresh.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        TabLayout.OnTabSelectedListener, INetworkCallback {

    private static final String TAG = "BaseActivity";
    /**
     * Grace period in milliseconds (10 s) before a lost connection or registration change updates
     * the banner.
     */
    private static final long BANNER_DELAY = 10000L;

    private ConnectionStatusChangeReceiver mConnectionStatusChangeReceiver;
    private RegStatusReceiver mRegStatusReceiver;
    private UpdateBannerRunnable mUpdateBannerRunnable;
    private BasePresenter mPresenter;
    /**
     * Set in onCreate and closed in onDestroy; stays at its initial value when onCreate returns
     * early.
     */
    private String mintTxID = "";
    @BindView(R.id.internal_toolbar)
    @Nullable
    CustomToolbar mToolbar;

    @BindView(R.id.no_network_banner_layout)
    @Nullable
    LinearLayout mNoNetworkBannerLayout;

    @BindView(R.id.no_network_banner)
    @Nullable
    TextView mNoNetworkBanner;

    @BindView(R.id.tabLayout)
    @Nullable
    TabLayout mTabLayout;

    @BindView(R.id.internal_bottom_navigation_bar)
    @Nullable
    BottomNavigationView mBottomNavigationView;

    @BindView(R.id.fab_speeddial_view)
    SpeedDialView mFab;

    private ConnectionBannerHandler mConnectionBannerHandler;
    private UpdateUserProfileHandler mUserProfileHandler;

    private UpdateUserProfileRunnable mUserProfileRunnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate(): activity: " + this);
        super.onCreate(savedInstanceState);

        // Forward to WelcomeActivity when a mandatory permission has been revoked.
        if (!PermissionUtils.areAllMandatoryPermissionsGranted(this)) {
            FileLogUtils.d(TAG, "onCreate() Mandatory permission revoked. Forwarding intent to WelcomeActivity. " +
                    "intent=" + getIntent());
            // The return only leaves this method. Subclass code after super.onCreate() still runs
            // on a finishing activity, and no event transaction is started.
            startActivity(WelcomeActivity.getForwardingIntent(this));
            finish();
            return;
        }

        // One transaction per activity class name. Its id is closed in onDestroy.
        mintTxID = EventLogging.startTransaction(BaseActivity.this.getClass().getSimpleName());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onPostCreate()");
        super.onPostCreate(savedInstanceState);

        // Present only if connection banner present
        if (mNoNetworkBannerLayout != null && mNoNetworkBanner != null) {
            if (mUpdateBannerRunnable == null) {
                mUpdateBannerRunnable = new UpdateBannerRunnable();
            }

            if (mConnectionBannerHandler == null) {
                mConnectionBannerHandler = new ConnectionBannerHandler();
            }

            // Below API 23 connectivity changes come from the CONNECTIVITY_ACTION broadcast; from
            // API 23 on they come through NetworkCallbackManager into onAvailable/onLost.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (mConnectionStatusChangeReceiver == null) {
                    mConnectionStatusChangeReceiver = new ConnectionStatusChangeReceiver();
                    registerReceiver(mConnectionStatusChangeReceiver, mConnectionStatusChangeReceiver.getIntentFilter());
                }
            } else {
                NetworkCallbackManager.getInstance().register(this);
            }

            // Registered on the application's LocalBroadcastManager; onDestroy must unregister
            // from that same instance.
            if (mRegStatusReceiver == null) {
                mRegStatusReceiver = new RegStatusReceiver();

                LocalBroadcastManager.getInstance(EdisonApp.getInstance())
                        .registerReceiver(mRegStatusReceiver, mRegStatusReceiver.getIntentFilter());
            }

            // The handler and its runnable are created and cleared together, so one is non-null
            // only when the other is.
            if (mUserProfileHandler == null) {

                mUserProfileRunnable = new UpdateUserProfileRunnable();
                // Bound to the calling thread's looper, so the profile runnable runs on the thread
                // that ran onPostCreate.
                mUserProfileHandler = new UpdateUserProfileHandler(Looper.myLooper());
            }
        }
    }

    @Override
    protected void onStart() {
        FileLogUtils.d(TAG, "onStart(): activity = " + this);
        super.onStart();
        if (mTabLayout != null) {
            mTabLayout.addOnTabSelectedListener(this);
        }

        // Started on every onStart.
        Utils.startService(this, new Intent(this, RootDetectService.class));

        // Checked again here because permissions can be revoked while the activity is stopped, and
        // onCreate does not run again on restart. finish() does not end this method, so the
        // version check below still runs.
        if (!PermissionUtils.areAllMandatoryPermissionsGranted(this)) {
            FileLogUtils.w(TAG, "onStart() Mandatory permission revoked");
            // Send back to login activity and clear the UI stack.
            startActivity(LoginActivity.getLogoutAndRetainDataIntent());
            finish();
        }

        VersionChecker.VersionProblem problem = VersionChecker.getVersionProblem(this);
        if (problem != VersionChecker.VersionProblem.VERSION_OK) {
            FileLogUtils.w(TAG, "onStart() RecVersion Timer expired");

            // An ongoing call or conference is not interrupted; CallActivity is flagged to handle
            // the upgrade or logout instead.
            if (UCCMainApp.getInstance().isCallActive() || UCCMainApp.getInstance().isConferenceActive()) {
                // Print the UCC message only when its active session, when RecVersion timer expired
                FileLogUtils.d(TAG, "onStart() Call or conference is active");
                // Sets the upgrade-or-logout flag on CallActivity.
                CallActivity.setAppUpgradeOrLogout(true, 0);
            } else {
                FileLogUtils.d(TAG, "onStart() Launching LoginActivity");
                startActivity(LoginActivity.getRecVersionIntent());
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume(): activity: " + this);
        // The banner is shown at once only when there is no internet and airplane mode is on. In
        // every other case it is hidden now and re-checked after BANNER_DELAY, because the
        // runnable re-reads the live state when it runs.
        if (ConnectivityUtils.isInternetConnectivityAvailable(BaseActivity.this)  || (!ConnectivityUtils.isAirplaneModeOn(BaseActivity.this))) {
            hideConnectionBanner();
            // Run the runnable to update the banner after specified delay unless it is removed or another runnable
            // is posted before running
            if (mConnectionBannerHandler != null) {
                mConnectionBannerHandler.postRunnableDelayed(BaseActivity.this, mUpdateBannerRunnable, BANNER_DELAY);
            }
        } else {
            updateConnectionBanner(BaseActivity.this);

        }

        // The handler only exists when the layout holds the connection banner (see onPostCreate),
        // so periodic profile refresh only runs in activities whose layout includes the banner.
        if (mUserProfileHandler != null) {

            FileLogUtils.d(TAG, "scheduleing mUserProfileRunnable in " + refreshTimeDelay());
            // Replaces any pending refresh, so each resume restarts the countdown.
            mUserProfileHandler.postRunnableDelayed(BaseActivity.this, mUserProfileRunnable, refreshTimeDelay());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        FileLogUtils.d(TAG, "onPostResume(): activity = " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause(): activity: " + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogUtils.d(TAG, "onStop(): activity: " + this);
    }

    @Override
    protected void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy(): activity: " + this);
        // Flushed before stopping so the session is written under the same transaction id started
        // in onCreate.
        EventLogging.flushSession(mintTxID);
        EventLogging.stopTransaction(mintTxID);
        super.onDestroy();
        if (mConnectionStatusChangeReceiver != null) {
            unregisterReceiver(mConnectionStatusChangeReceiver);
            mConnectionStatusChangeReceiver = null;
        }
        if (mRegStatusReceiver != null) {
            LocalBroadcastManager.getInstance(EdisonApp.getInstance()).unregisterReceiver(mRegStatusReceiver);
            mRegStatusReceiver = null;
        }
        if (mConnectionBannerHandler != null) {
            hideConnectionBanner();
            // Removes the pending banner update so it cannot run against a destroyed activity.
            mConnectionBannerHandler.removeRunnable(this, mUpdateBannerRunnable);
            mConnectionBannerHandler = null;
            mUpdateBannerRunnable = null;
        }

        if (mUserProfileHandler != null) {
            // Same for the profile refresh, which would otherwise keep the activity reachable
            // until it fires.
            mUserProfileHandler.removeRunnable(this, mUserProfileRunnable);
            mUserProfileHandler = null;
            mUserProfileRunnable = null;
        }

        // Called whether or not registration happened in onPostCreate, whatever the API level.
        NetworkCallbackManager.getInstance().unRegister(BaseActivity.this);
    }

    protected void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    public BasePresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Method used by child implementations to hide the soft keyboard if visible.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();

        // A new, unattached View has a null window token, used when nothing holds focus.
        if (view == null) {
            view = new View(this);
        }

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns the CustomToolbar instance in the base layout that is included in the activity's layout. If not
     * included in the activity's layout, null will be returned. The activity can use the CustomToolbar classes
     * public methods to perform customization of the toolbar.
     * @return CustomToolbar instance or null if toolbar is not included in the activity's layout.
     */
    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Determines whether the back button is shown for this activity and if click functionality is set up. Back
     * button functionality is not provided by default.
     * @param show Should back button be shown.
     */
    public void showToolbarBackButton(boolean show) {
        if (getToolbar() != null) {
            getToolbar().showBackButton(show);
        }
    }

    public void showProfileImage(boolean show) {
        if (getToolbar() != null) {
            getToolbar().showProfileImage(show);
        }
    }

    public void setSearchViewIconifiedByDefault(boolean iconifiedByDefault) {
        if (getToolbar() != null) {
            getToolbar().setSearchViewIconifiedByDefault(iconifiedByDefault);
        }
    }



    public void showSearchView(boolean show) {
        if (getToolbar() != null) {
            getToolbar().showSearchView(show);
        }
    }

    /**
     * Sets the profile icon for this activity.
     * @param resourceId The ID of the resource image to be used.
     */
    public void setToolbarIcon(@DrawableRes int resourceId) {
        if (getToolbar() != null) {
            getToolbar().setProfileImage(resourceId);
            getToolbar().setProfileImagePadding(getResources().getDimensionPixelSize(R.dimen.toolbar_icon_padding));
        }
    }

    /**
     * Sets the profile icon for this activity.
     * @param bitmap The bitmap to be set as the icon image.
     */
    public void setToolbarIcon(Bitmap bitmap) {
        // A null bitmap leaves the current icon unchanged.
        if (bitmap != null && getToolbar() != null) {
            getToolbar().setProfileImage(bitmap);
            getToolbar().setProfileImagePadding(
                    getResources().getDimensionPixelSize(R.dimen.toolbar_bitmap_icon_margin));
        }
    }


    /**
     * Sets the profile icon for this activity.
     * @param uri Url of the image.
     */
    protected void setToolbarImage(Uri uri) {
        if (getToolbar() != null) {
            getToolbar().setProfileImage(uri);
        }
    }

    /**
     * Sets the on back button click listener. The implementing activity must ensure showBackButton is set true.
     * @param listener The listener for the back button.
     */
    public void setToolbarBackClickListener(View.OnClickListener listener) {
        if (mToolbar != null) {
            mToolbar.setBackButtonClickListener(listener);
        }
    }

    /**
     * Sets the on icon click listener. The implementing activity must ensure showProfileImage is set true.
     * @param listener The listener for the icon.
     */
    public void setToolbarIconClickListener(View.OnClickListener listener) {
        if (mToolbar != null) {
            mToolbar.setProfileImageClickListener(listener);
        }
    }

    /**
     * Sets the on title click listener.
     * @param listener The listener for the title.
     */
    public void setToolbarTitleClickListener(View.OnClickListener listener) {
        if (mToolbar != null) {
            mToolbar.setTitleClickListener(listener);
        }
    }

    /**
     * Returns the {@link TabLayout} instance in the base layout that is included in the activity's layout. If not
     * included in the activity's layout, null will be returned. The activity can use the TabLayout classes
     * public methods to perform customization of the tabs.
     * @return TabLayout instance or null if the tab layout is not included in the activity's layout.
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Removes all tabs from the layout and makes it invisible.
     */
    public void clearTabs() {
        if (mTabLayout != null) {
            mTabLayout.removeAllTabs();
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Add a single tab to the tab layout. If this is the first tab to be added, then the tab layout will set to
     * visible.
     * @param textId The resource id of the String resource for this tab's title.
     * @param iconId The resource id of the Drawable resource for this tab's icon.
     * @param contentDescriptionId The resource id of the String resource for this tab's content description.
     * @param isSelected Should this tab be selected.
     */
    public void addTab(@StringRes int textId, @DrawableRes int iconId, @StringRes int contentDescriptionId,
                       boolean isSelected) {
        if (mTabLayout != null) {
            // Becomes visible on every add, not only on the first tab.
            mTabLayout.setVisibility(View.VISIBLE);
            TabLayout.Tab tab = mTabLayout.newTab();

            // 0 is never a valid resource id, so it means this attribute is not set.
            if (textId != 0) {
                tab.setText(textId);
            }

            if (iconId != 0) {
                tab.setIcon(iconId);
            }

            if (contentDescriptionId != 0) {
                tab.setContentDescription(contentDescriptionId);
            }

            // When isSelected is true and the listener added in onStart is attached, this triggers
            // onTabSelected.
            mTabLayout.addTab(tab, isSelected);
        }
    }

    /**
     * Makes the text of the selected tab bold.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Delay required so that the view onscreen is first refreshed and  then the textstyle applied to the selected tab.
        if (getTabLayout() != null) {
            // Relies on the TabLayout view tree: its first child holds one LinearLayout per tab,
            // in tab order, and the tab's TextView is that layout's second child. If the tree
            // differs, these casts throw ClassCastException.
            TextView tabTextView = (TextView) ((LinearLayout) ((ViewGroup) getTabLayout().getChildAt(0)).getChildAt(tab.getPosition())).
                    getChildAt(1);
            tabTextView.postDelayed(() -> tabTextView.setTypeface(null, Typeface.BOLD), 0);

        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

        // Unlike selection, the normal style is applied at once, without posting.
        if (getTabLayout() != null) {
            ((TextView) (((LinearLayout) ((ViewGroup) getTabLayout().getChildAt(0)).getChildAt(tab.getPosition()))).
                    getChildAt(1)).setTypeface(null, Typeface.NORMAL);
        }

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    public BottomNavigationView getBottomNavigationView() {
        return mBottomNavigationView;
    }

    public void showBottomNavigationView(boolean show) {
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setVisibility(show ? View.VISIBLE : View.GONE);

        }
    }

    public void setBottomNavigationSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener listener) {
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setOnNavigationItemSelectedListener(listener);
        }
    }

    public void selectBottomNavigationViewItem(int id) {
        FileLogUtils.d(TAG, "selectBottomNavigationViewItem(): " + id);
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setSelectedItemId(id);
        }

    }

    @SuppressLint("RestrictedApi")
    public void showFab(boolean show) {
        if(mFab != null) {
            mFab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setFabIcon(int resId) {
        if(mFab != null) {
            // Drops any speed-dial items and the action listener, so the FAB acts as a single
            // button.
            mFab.clearActionItems();
            Drawable drawable = AppCompatResources.getDrawable(this, resId);
            drawable.setTint(BrandTheme.getInstance().getIconTintInverse());
            mFab.setMainFabClosedDrawable(drawable);
            mFab.setOnActionSelectedListener(null);
        }
    }

    /**
     * Set the icon for opening/closing fab with speed dial items
     * @param closeResId : Resource id of icon for close
     * @param OpenResId: Resource id of icon for open
     * @param actionItems: List of all options in fab speed dial
     * @param contentDesResId : content description of options in fab speed dial
     */
    public void setFabIconWithActionItems(int closeResId,int OpenResId, List<SpeedDialActionItem> actionItems,
                                          @StringRes List<Integer> contentDesResId) {
        if ( mFab != null) {
            mFab.clearActionItems();
            Drawable drawable = AppCompatResources.getDrawable(this, closeResId);
            drawable.setTint(BrandTheme.getInstance().getIconTintInverse());
            mFab.setMainFabClosedDrawable(drawable);
            Drawable openDrawable = AppCompatResources.getDrawable(this, OpenResId);
            openDrawable.setTint(BrandTheme.getInstance().getIconTintInverse());
            mFab.setMainFabOpenedDrawable(openDrawable);

            List<FabWithLabelView> fabWithLabelViewList = (List<FabWithLabelView>) mFab.addAllActionItems(actionItems);

            //Set the content descriptions for all the fab options
            if( (contentDesResId != null) && (actionItems != null) && (actionItems.size() == contentDesResId.size()) ){
                for(int i = 0; i < fabWithLabelViewList.size();i++) {
                    FabWithLabelView fabWithLabelView = fabWithLabelViewList.get(i);
                    FloatingActionButton floatingActionButton = fabWithLabelView.getFab();
                    floatingActionButton.setContentDescription(getResources().getString(contentDesResId.get(i)));

                }
            }

            // Clears any main-button listener. Call setFabClickListener after this method, not
            // before.
            mFab.setOnChangeListener(null);
        }
    }

    /**
     * Set the content description for fab button
     * @param fabContentDescription : content description id for fab
     */
    public void setFabContentDescriptorRes(@StringRes int fabContentDescription) {
        mFab.getMainFab().setContentDescription(getResources().getString(fabContentDescription));
    }

    /**
     * Returns the content description for fab button
     * @return: String format of content description
     */
    public String getFabContentDescription() {
        return mFab.getMainFab().getContentDescription().toString();
    }

    /**
     * Returns the SpeedDial view for fab
     */
    public  SpeedDialView getSpeedDialView() {
        return mFab;
    }

    public void setFabClickListener(View.OnClickListener listener) {
        if (mFab != null) {
            // Replaces any previous change listener; only one main-click listener is kept.
            mFab.setOnChangeListener( new SpeedDialView.OnChangeListener() {
                @Override
                public boolean onMainActionSelected() {
                    listener.onClick(mFab);
                    return false;
                }

                @Override
                public void onToggleChanged(boolean b) {

                }
            });
        }
    }

    /**
     * Sets listener to be implemented when the fab is clicked onto an icon from speed dial
     */
    public void setFabActionSelectedListener(SpeedDialView.OnActionSelectedListener listener) {
        if (mFab != null) {
            mFab.setOnActionSelectedListener(listener);
        }
    }

    @Override
    public void onAvailable(Network network) {
        hideConnectionBanner();
    }

    @Override
    public void onLost(Network network) {
        // Airplane mode is known to be persistent, so it is shown at once. Other losses wait
        // BANNER_DELAY.
        if (ConnectivityUtils.isAirplaneModeOn(BaseActivity.this)) {
            updateConnectionBanner(BaseActivity.this);
        } else {
            mConnectionBannerHandler.postRunnableDelayed(BaseActivity.this, mUpdateBannerRunnable, BANNER_DELAY);
        }
    }

    /**
     * Static so the handler itself keeps no reference to the activity. The activity argument is
     * used only for logging.
     */
    private static class UpdateUserProfileHandler extends Handler {

        UpdateUserProfileHandler(Looper looper) {
            super(looper);
        }

        /**
         * Posts given runnable to handler after the delay, removing any pending instance of it first.
         */
        public void postRunnableDelayed(Activity runnableParentActivity, Runnable runnable, long delay) {
            // Removing first keeps at most one pending copy of the runnable, and each call
            // restarts the delay from now.
            removeRunnable(runnableParentActivity, runnable);
            FileLogUtils.d(TAG, "UpdateUserProfileHandler.postRunnableDelayed() runnable=" + runnable +
                    ", activity=" + runnableParentActivity);
            postDelayed(runnable, delay);
        }

        /**
         * Removes given runnable from handler if present in handler.
         */
        public void removeRunnable(Activity runnableParentActivity, Runnable runnable) {
            FileLogUtils.d(TAG, "UpdateUserProfileHandler.removeRunnable() runnable=" + runnable +
                    ", activity=" + runnableParentActivity);
            removeCallbacks(runnable);
        }
    }


    /**
     * The no-argument Handler constructor binds to the creating thread's looper, which here is the
     * thread running onPostCreate.
     */
    private static class ConnectionBannerHandler extends Handler {

        /**
         * Posts given runnable to handler after the delay, removing any pending instance of it first.
         */
        public void postRunnableDelayed(Activity runnableParentActivity, Runnable runnable, long delay) {
            // Removing first keeps at most one pending copy of the runnable, and each call
            // restarts the delay from now.
            removeRunnable(runnableParentActivity, runnable);
            FileLogUtils.d(TAG, "ConnectionBannerHandler.postRunnableDelayed() runnable=" + runnable +
                    ", activity=" + runnableParentActivity);
            postDelayed(runnable, delay);
        }

        /**
         * Removes given runnable from handler if present in handler.
         */
        public void removeRunnable(Activity runnableParentActivity, Runnable runnable) {
            FileLogUtils.d(TAG, "ConnectionBannerHandler.removeRunnable() runnable=" + runnable +
                    ", activity=" + runnableParentActivity);
            removeCallbacks(runnable);
        }
    }

    /**
     * Inner class: it references the activity, so it must be removed from the handler in
     * onDestroy.
     */
    private class UpdateUserProfileRunnable implements Runnable {

        @Override
        public void run() {
            refreshUserProfile();
        }
    }

    /**
     * Inner class: it references the activity, so it must be removed from the handler in
     * onDestroy.
     */
    private class UpdateBannerRunnable implements Runnable {

        @Override
        public void run() {
            FileLogUtils.d(TAG, "UpdateBannerRunnable.run() runnable=" + this +
                    ", activity=" + BaseActivity.this);
            updateConnectionBanner(BaseActivity.this);
        }
    }

    private class ConnectionStatusChangeReceiver extends BroadcastReceiver {

        public IntentFilter getIntentFilter() {
            return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as connected.
            boolean connectivity = !(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            FileLogUtils.d(TAG, "ConnectionStatusChangeReceiver.onReceive() action=" + intent.getAction() +
                    ", connectivity = " + connectivity + ", activity=" + BaseActivity.this);
            if (connectivity) {
                hideConnectionBanner();
            } else {
                if (ConnectivityUtils.isAirplaneModeOn(context)) {
                    updateConnectionBanner(context);
                } else {
                    // The delay keeps a short connection drop from showing the banner. The
                    // runnable re-checks the state when it runs, and reposting restarts the wait.
                    mConnectionBannerHandler.postRunnableDelayed(BaseActivity.this, mUpdateBannerRunnable, BANNER_DELAY);
                }
            }
        }
    }

    /**
     * Called with the DND status after a registration result; does nothing by default.
     * @param statusDnD: status of DND from Registration response
     */
    public void updateDNDStatusFromRegistration(boolean statusDnD) { }

    private class RegStatusReceiver extends BroadcastReceiver {
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUserPrefOnConfigPushResInd");

            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "RegStatusReceiver.onReceive() action=" + intent.getAction() +
                    ", activity=" + BaseActivity.this);
            // Registration success hides the banner. Registration error and unregister success
            // re-check the banner after BANNER_DELAY, and session expiry shows the reregistering
            // banner when none is visible.
            if ("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd".equals(intent.getAction())
                    || "com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd".equals(intent.getAction())) {
                hideConnectionBanner();
                updateDNDStatusFromRegistration(PersistenceManager.getInstance().getDNDStatus());
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUserPrefOnConfigPushResInd")) {
                boolean isSuccess = intent.getBooleanExtra("extra_fmfm_was_request_successful",
                        false);
                FileLogUtils.d(TAG," UCC_USER_PREF_ON_CONFIG_PUSH_RES_IND , scheduling handler again for "+refreshTimeDelay());
                if (!isSuccess) {
                    // Only a failed push reschedules here. refreshTimeDelay() measures from the
                    // last saved sync stamp, so the retry fires when that period runs out, or
                    // after a full period if it already has.
                    mUserProfileHandler.postRunnableDelayed(BaseActivity.this, mUserProfileRunnable, refreshTimeDelay());
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd")) {
                updateDNDStatusFromRegistration(PersistenceManager.getInstance().getDNDStatus());

                mConnectionBannerHandler.postRunnableDelayed(BaseActivity.this, mUpdateBannerRunnable, BANNER_DELAY);

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd")) {
                FileLogUtils.d(TAG, " UCC_RECEIVED_SESSION_EXPIRED_IND , updating reconneciting banner !");
                updateReRegConnectionBanner(context);
            } else {
                FileLogUtils.d(TAG, "scheduling  mUpdateBannerRunnable in " + refreshTimeDelay() + "millis");
                mConnectionBannerHandler.postRunnableDelayed(BaseActivity.this, mUpdateBannerRunnable, BANNER_DELAY);
            }
        }
    }

    private void updateConnectionBanner(Context context) {

        // Present only if connection banner present in layout
        if (mNoNetworkBannerLayout != null && mNoNetworkBanner != null) {

            FileLogUtils.d(TAG, "updateConnectionBanner() Enter: isAirplaneModeOn=" +
                    ConnectivityUtils.isAirplaneModeOn(context) +
                    ", isInternetConnectivityAvailable=" + ConnectivityUtils.isInternetConnectivityAvailable(context) +
                    ", regState=" + SDKManager.getInstance().isUCCSdkRegistered().name() +
                    ", mNoNetworkBannerLayout.Visibility=" + getBannerVisibility() +
                    ", mNoNetworkBanner.text=" +
                    (mNoNetworkBanner != null ? mNoNetworkBanner.getText() : "") +
                    ", activity=" + this);

            // Priority: no internet (airplane mode or not), then a deregistered state, otherwise
            // hidden. INITIAL and NEEDREREGISTER do not count as deregistered.
            if (!ConnectivityUtils.isInternetConnectivityAvailable(context)) {
                if (ConnectivityUtils.isAirplaneModeOn(context)) {
                    showConnectionBanner(R.string.airplane_mode);
                } else {
                    showConnectionBanner(R.string.no_internet_connection);
                }
            } else if (SDKManager.getInstance().isUCCSdkRegistered() != PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED
                        && SDKManager.getInstance().isUCCSdkRegistered() != PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL
                        && SDKManager.getInstance().isUCCSdkRegistered() != PelvinoSDKManger.SDKRegState.REG_STATE_NEEDREREGISTER) {
                showConnectionBanner(R.string.deregistered);

            } else {
                hideConnectionBanner();
            }

            FileLogUtils.d(TAG, "updateConnectionBanner() Exit: mNoNetworkBannerLayout.Visibility=" +
                   getBannerVisibility() + ", mNoNetworkBanner.text=" +
                    (mNoNetworkBanner != null ? mNoNetworkBanner.getText() : "") +
                    ", activity=" + this);
        }
    }


    // Shows the re-registering banner while registration is in progress or a re-register is needed and no banner is shown.
    private void updateReRegConnectionBanner(Context context) {

        // Present only if connection banner present in layout
        if (mNoNetworkBannerLayout != null && mNoNetworkBanner != null) {

            FileLogUtils.d(TAG, "updateReRegConnectionBanner() : " +
                    ", regState=" + SDKManager.getInstance().isUCCSdkRegistered().name() +
                    ", mNoNetworkBannerLayout.Visibility=" + getBannerVisibility() +
                    ", mNoNetworkBanner.text=" +
                    (mNoNetworkBanner != null ? mNoNetworkBanner.getText() : "") +
                    ", activity=" + this);


            // Requires getBannerVisibility() to return "GONE", so the reregistering text never
            // replaces an airplane, no-internet or deregistered message that is already shown.
            if ((SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS
                    || SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_NEEDREREGISTER)
                    && getBannerVisibility().equals("GONE")) {

                showConnectionBanner(R.string.reregisterWrg);

            }


            FileLogUtils.d(TAG, "updateConnectionBanner() Exit: mNoNetworkBannerLayout.Visibility=" +
                    getBannerVisibility() + ", mNoNetworkBanner.text=" +
                    (mNoNetworkBanner != null ? mNoNetworkBanner.getText() : "") +
                    ", activity=" + this);
        }
    }

    private String getBannerVisibility() {
        // INVISIBLE is reported as "GONE"; callers compare against these exact strings.
        return (mNoNetworkBannerLayout != null &&
                mNoNetworkBannerLayout.getVisibility() == View.VISIBLE) ? "VISIBLE" : "GONE";
    }

    private void showConnectionBanner(@StringRes int stringId) {
        if (mNoNetworkBannerLayout != null && mNoNetworkBanner != null) {
            FileLogUtils.d(TAG, "showConnectionBanner() mNoNetworkBanner.text=" + getResources().getText(stringId) +
                    ", activity=" + this);
            mNoNetworkBanner.setText(getResources().getText(stringId));

            mNoNetworkBannerLayout.setVisibility(View.VISIBLE);
            // Screen readers speak the new message, since a visibility change alone may not be
            // announced.
            mNoNetworkBanner.announceForAccessibility(getResources().getString(stringId));
        }
    }

    protected void hideConnectionBanner() {
        if (mNoNetworkBannerLayout != null && mNoNetworkBanner != null) {
            FileLogUtils.d(TAG, "hideConnectionBanner() activity=" + this);
            // Cleared so logs of the hidden banner show empty text.
            mNoNetworkBanner.setText(null);
            mNoNetworkBannerLayout.setVisibility(View.GONE);
        }
    }

    protected LinearLayout getNoNetworkBannerLayout() {
        return  mNoNetworkBannerLayout;
    }


    protected TextView getNoNetworkBanner() {
        return mNoNetworkBanner;
    }

    public void refreshUserProfile() {

        // Skipped while logging out. Nothing here reschedules the refresh; the next one is posted
        // from onResume or after a failed push.
        if(!UCCMainApp.getInstance().isLogoutInProgress()) {
            String extras = LoginUtils.getInstance().getUserPreferences("?type=USER_INFO CDB_PROFILE");
            UCCSDKUserProfileInteractorImpl.getInstance().getUserPreferenceOnConfigPush(extras);

        } else {
            FileLogUtils.d(TAG, "refreshUserProfile timer not processed, logout in progress");
        }

    }

    /**
     * Fetches the userconfig refresh request from devciceconfig in millis.
     * Checks if the last saved time +all refresh time is passed or not if passed it returns the refresh time in millis, if not then it returns remaining time only
     */
    @VisibleForTesting
    static long refreshTimeDelay() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        // Stays 0 when the device config object or its refresh value is missing or not numeric,
        // because the null dereference or parse error is caught below. With 0 the result is the
        // time left until the last sync stamp, or 0 when that stamp is in the past.
        long refreshtime=0L;
        try {
            String configRefreshTime = deviceConfigObject.getConfigRefresh();
            // The configured value is in seconds; this converts it to milliseconds.
            refreshtime = Long.parseLong(configRefreshTime) * 1000;
        } catch (Exception exe) {
            FileLogUtils.e(TAG,"exception while parsing user config refresh request "+exe.getMessage());
        }

        long lastsaveduserprofilesyncdelay = PersistenceManager.getInstance().getLastSyncUserprofileTimeStamp()+refreshtime;
        long remainingTime = lastsaveduserprofilesyncdelay - System.currentTimeMillis();

        // Worked example: a refresh of "300" gives 300000 ms. If the last sync was stamped 100000
        // ms ago, 200000 ms remain and that is returned. Once the period has fully passed
        // (remaining <= 0), a whole period of 300000 ms is returned instead of zero.
        long timeDelay = remainingTime> 0 ? remainingTime : refreshtime;
        return timeDelay;
    }
}
