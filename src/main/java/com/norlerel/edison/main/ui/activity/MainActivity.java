/*
 * Runs the app's main screen: a ViewPager2 with feed, calls and messages pages at indexes 0, 1 and
 * 2, a bottom navigation bar that drives it, a navigation drawer with profile header, DND switch
 * and menu, and a toolbar search view. onCreate checks mandatory permissions and login state, then
 * builds a MainPresenter, which calls back into this activity through MainContract.View methods
 * such as initializeControls, setUserProfile and updateOutOfOfficeBanner. The field
 * viewPagerItemPos records the selected page: bottom-nav selection, NAVIGATE_ACTION intents and
 * saved state write it, and the fragment lookups for tab and broadcast events read it. Lifecycle
 * events are forwarded to the presenter, and the local broadcast receiver and preference listener
 * registered in onCreate are removed in onDestroy.
 */
package com.norlerel.edison.main.ui.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.calls.ui.fragment.CallsFragment;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.edison.core.widget.OutOfOfficeBanner;
import com.norlerel.edison.feed.ui.fragment.FeedFragment;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.main.contract.MainContract;
import com.norlerel.edison.main.navigator.MainNavigator;
import com.norlerel.edison.main.presenter.MainPresenter;
import com.norlerel.edison.main.ui.adapter.MainViewPagerAdapter;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.ContactsSyncJobService;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.FederatedLogin;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Main activity hosting the ViewPager with the feed, calls and messages fragments, the bottom navigation and the drawer
 */
public class MainActivity extends DataBindingBaseActivity implements MainContract.View, BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener, LogDataSource.BulkDeleteCallback, BaseDataSource.LoadCallback,
        DrawerLayout.DrawerListener {
    private static final String TAG = "MainActivity";
    /**
     * Bundle key for the pager index in saved instance state, written by onSaveInstanceState and
     * read back at the end of onCreate.
     */
    public static final String EXTRA_SELECTED_PAGE_INDEX = "MainActivity.ExtraSelectedPageIndex";
    /**
     * Holds a bottom-navigation menu item id, not a pager index; it is read from the launch intent
     * in initializeControls and from NAVIGATE_ACTION intents, and is also written to saved state.
     */
    public static final String EXTRA_SELECTED_PAGE_ID = "MainActivity.ExtraSelectedPage";
    public static final String EXTRA_CURRENT_FILTER = "MainActivity.ExtraCurrentFilter";

    /**
     * Request code for the profile screen opened from the drawer header; onActivityResult reloads
     * the user profile only when a result with this code comes back as RESULT_OK.
     */
    public static final int PROFILE_REQ_CODE = 123;
    /**
     * Pager index of the selected page: 0 feed, 1 calls, 2 messages. setupViewPager applies it
     * only when it is nonzero, and getCurrentActiveFragment and the tab callbacks use it to find
     * the current fragment.
     */
    private int viewPagerItemPos = 0;
    private int mCurrentFilterIndex = 0;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.navigationView)
    NavigationView mNavigationView;

    @BindView(R.id.outOfOffice_banner)
    OutOfOfficeBanner mOutOfOfficeBanner;

    /**
     * Second out-of-office banner, found in the drawer header rather than bound by ButterKnife;
     * updateOutOfOfficeBanner gives both banners the same data.
     */
    private OutOfOfficeBanner mOutOfOfficeBannerDrawer;

    /**
     * Created in onCreate only after the permission and login checks pass, so it stays null when
     * onCreate returns early; most callers null-check it for that reason.
     */
    private MainContract.Presenter mPresenter;
    @BindView(R.id.drawer_nav_sign_out)
    RelativeLayout navSignOut;
    @BindView(R.id.viewpager)
    ViewPager2 mViewPager;
    /**
     * Created in setupViewPager and null until then, which is why getCurrentActiveFragment and the
     * tab callbacks check it first.
     */
    private MainViewPagerAdapter mViewPagerAdapter;
    /**
     * Drawer header views, looked up in onCreate and filled in by setUserProfile.
     */
    private MultiImageView navProfileImage;
    private TextView nameTv, numberTv;

    public ViewPager2 getViewPager() {
        return mViewPager;
    }

    /**
     * Drawer header switch whose change listener is onCheckedChanged; that handler acts only on
     * presses or when isClicked is set, so setChecked calls made in code send no DND request.
     */
    private Switch mDNDSwitch;

    @BindView(R.id.content)
    FrameLayout frameLayout;

    //support tickt unread status notification
    private ImageView mUnreadStatus;
    /**
     * Null until registerBroadcastIntentReceiver runs; the null check there keeps it from being
     * registered twice, and onDestroy unregisters it and sets it back to null.
     */
    private BroadcastIntentReceiver mBroadcastIntentReceiver = null;
    /**
     * Intent action that handleIntent treats as a delayed page switch, with the target bottom-nav
     * id carried in EXTRA_SELECTED_PAGE_ID.
     */
    public static final String NAVIGATE_ACTION = "navigate_action";
    public static final String EXTRA_KEEP_CACHE = "KEEP_CACHE";
    /**
     * Lets onCheckedChanged treat a switch change as user-driven even when the switch is not
     * pressed.
     */
    private boolean isClicked;

    /**
     * Static helper, distinct from Activity.getIntent(), that targets the class returned by
     * UCCMainApp's getMainActivityClass rather than naming MainActivity directly.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, UCCMainApp.getInstance().getMainActivityClass());
    }

    /**
     * Sets up the screen in a fixed order: the layout and view binding, then two guards that
     * finish and return early, then the drawer header views, the presenter, intent handling,
     * listeners and background work. After an early return there is no presenter, receiver or
     * preference listener, and onDestroy, which still runs after finish() here, null-checks each
     * of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binds the @BindView fields and the @OnLongClick handler; this must happen before any use
        // of mDrawerLayout, mNavigationView, navSignOut or mViewPager below.
        ButterKnife.bind(this);

        getWindow().setBackgroundDrawableResource(R.color.light_window_background);

        // Verify that mandatory permissions were granted
        if (!PermissionUtils.areAllMandatoryPermissionsGranted(this)) {
            FileLogUtils.d(TAG, "onCreate() Mandatory permissions revoked.");

            if (!isFinishing()) {
                finish();
            }
            return;
        }

        // Send a logged out user back to login
        if (UCCMainApp.getInstance().isUserLoggedOutStatus()) {
            startActivity(new Intent(this, LoginActivity.class));
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        setSupportActionBar(getToolbar());

        //NavHeader data setup
        if (mNavigationView != null) {
            // Header view 0 holds the profile icon, name and number texts, the drawer banner and
            // the DND switch; a click on the header goes to onClick, which opens the profile for a
            // result.
            View headerLayout = mNavigationView.getHeaderView(0);
            navProfileImage = headerLayout.findViewById(R.id.nav_drawer_profile_icon);
            nameTv = headerLayout.findViewById(R.id.title_text_view);
            numberTv = headerLayout.findViewById(R.id.number_text_view);
            mOutOfOfficeBannerDrawer = headerLayout.findViewById(R.id.outOfOffice_banner_drawer);
            headerLayout.findViewById(R.id.navigation_drawer_header).setOnClickListener(this);
            mDNDSwitch = headerLayout.findViewById(R.id.dnd_switch);
            mDNDSwitch.setOnCheckedChangeListener(this);
        }

        // The presenter gets this view and a navigator bound to this activity, and create() runs
        // before the launch intent is handled below.
        mPresenter = new MainPresenter(this, new MainNavigator(this));
        mPresenter.create();

        if (getToolbar() != null) {
            getToolbar().getImageView().setContentDescription(getString(R.string.drawer_button));
        }

        // Handles the launching intent here; intents that arrive later come in through
        // onNewIntent.
        handleIntent(getIntent());

        navSignOut.setOnClickListener(this);
        // Asks for an IAM access token refresh if the current token is close to expiring.
        FederatedLogin.refreshIAMAccessTokenIfAboutToExpire();
        // Pre-initialize phone contacts
        UCCABContactInteractorImpl.getInstance(UCCMainApp.getInstance().getApplicationContext());
        EventLogging.initializeMint();

        // Add as shared preference listener for getting notified on changes in engg menu
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        // Registers for the line-added indication on LocalBroadcastManager, which only delivers
        // broadcasts sent inside this app.
        registerBroadcastIntentReceiver();

        // Contact sync is scheduled only on API 24 (N) and above, and only when not already
        // scheduled, so a repeated onCreate does not queue it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!ContactsSyncJobService.isScheduled(this)) {
                ContactsSyncJobService.scheduleJob(this);
            }
        }

        // When a call or meeting is already active, its state is broadcast again with true:
        // ONE_TO_ONE sends the call state intent, GROUP sends the meeting state intent, and any
        // other type sends nothing.
        if (SharedCallsDetailInfo.getInstance().getActiveObject() != null) {
            if (SharedCallsDetailInfo.getInstance().getActiveObject().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
                Intent callStateIntent = UCCServiceIntent.Calls.getCallStateIntent(true);
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(callStateIntent);
            } else if (SharedCallsDetailInfo.getInstance().getActiveObject().getObjectType() == CallDetailInfo.ObjectType.GROUP) {
                Intent meetingStateIntent = UCCServiceIntent.Meeting.getMeetingStateIntent(true);
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(meetingStateIntent);
            }
        }

        // Restores the selected page index, defaulting to 0 (feed) when the key is missing.
        if (savedInstanceState != null) {
            viewPagerItemPos = savedInstanceState.getInt(EXTRA_SELECTED_PAGE_INDEX, 0);
        }
    }

    /**
     * Saves both the pager index and the selected bottom-nav item id, but onCreate reads back only
     * the index.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onSaveInstanceState(): page index = " + viewPagerItemPos);
        savedInstanceState.putInt(EXTRA_SELECTED_PAGE_INDEX, viewPagerItemPos);

        if (getBottomNavigationView() != null) {
            savedInstanceState.putInt(EXTRA_SELECTED_PAGE_ID, getBottomNavigationView().getSelectedItemId());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * setIntent replaces the stored intent, so later getIntent() calls, such as the one in
     * initializeControls, see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Resumes the presenter, refreshes the support-ticket badge and adds the drawer listener;
     * onPause removes that listener, so opening and closing the drawer only affects the
     * conversation observer while the activity is resumed.
     */
    @Override
    protected void onResume() {
        FileLogUtils.d(TAG, "onResume()");
        super.onResume();

        if (mPresenter != null) {
            mPresenter.resume();
        }
        loadSupportTicketsUnreadStatus();
        mDrawerLayout.addDrawerListener(this);
    }

    @Override
    protected void onPause() {
        FileLogUtils.d(TAG, "onPause()");
        super.onPause();
        mDrawerLayout.removeDrawerListener(this);
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    /**
     * Stops text-to-speech before super.onDestroy, then tears down what onCreate set up.
     */
    @Override
    protected void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy()");
        NotificationMngr.getInstance().stopTTS();
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.destroy();
        }

        if (mBroadcastIntentReceiver != null) {
            // An exception while unregistering is logged and ignored, so the remaining cleanup
            // still runs.
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastIntentReceiver);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "onDestroy() Fail to unregister, since its not register yet. Its safe to exit");
            }
            mBroadcastIntentReceiver = null;
        }
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

        // Disable fingerprint authentication
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("passcode_lock_prefs_fingerprint_enabled_key", false).apply();
    }

    /**
     * Back is handled in priority order: close an open drawer; if the pager is hidden, clear the
     * toolbar search; if a page other than feed is shown, go back to page 0 and select the feed
     * item; only on the feed page does back finish. Example: on messages (index 2) with the drawer
     * closed, the first back goes to feed and the second finishes.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (mViewPager.getVisibility() == View.GONE) {
            if (getToolbar() != null) {
                getToolbar().getSearchView().clear();
            }
        } else if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            selectBottomNavigationViewItem(R.id.bottom_nav_feed);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled profile screen, leaves the profile header as it
        // is.
        if (requestCode == PROFILE_REQ_CODE && resultCode == RESULT_OK) {
            if (mPresenter != null) {
                mPresenter.loadUserProfile();
            }
        }
    }

    /**
     * Builds the pager, toolbar, search view, drawer and bottom navigation. The drawer is
     * LOCKED_CLOSED, so the user cannot swipe it open and only the openDrawer call in onClick
     * opens it. The selected bottom item comes from the current intent's EXTRA_SELECTED_PAGE_ID,
     * with feed as the default.
     */
    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        setupViewPager();
        showFab(true);
        showToolbarBackButton(false);
        showBottomNavigationView(true);
        setBottomNavigationSelectedListener(this);
        setToolbarIcon(R.drawable.ic_combined_shape);
        setToolbarIconClickListener(this);

        // SearchableInfo stays null when the search service is unavailable, and it is passed to
        // the toolbar either way.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager != null ? searchManager.getSearchableInfo(getActivity().getComponentName()) : null;
        if (getToolbar() != null) {
            getToolbar().setSearchViewIconifiedByDefault(false);
            getToolbar().setSearchableInfo(info);
        }

        showSearchView(true);

        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (mNavigationView != null) {
            mNavigationView.setNavigationItemSelectedListener(this);
            // The unread badge lives inside the action view of the feedback and support item, and
            // it is looked up before that item is removed when logging is turned off.
            mUnreadStatus = (ImageView)
                    ((LinearLayout) mNavigationView.getMenu().findItem(R.id.drawer_nav_feedbacksupport).getActionView()).findViewById(R.id.unreadStatusBadge);
            if (!DeviceConfigParams.getInstance().isLogging()) {
                mNavigationView.getMenu().removeItem(R.id.drawer_nav_feedbacksupport);
            }

        }
        // getIntent() here is the activity's stored intent, which onNewIntent updates, not the
        // static getIntent(Context).
        if (getIntent() != null) {
            selectBottomNavigationViewItem(getIntent().getIntExtra(EXTRA_SELECTED_PAGE_ID, R.id.bottom_nav_feed));
        } else {
            selectBottomNavigationViewItem(R.id.bottom_nav_feed);
        }

        if (getBottomNavigationView() != null) {
            // The meetings item is shown only when the meetings entitlement is on; if the menu has
            // no such item, nothing is changed.
            MenuItem meetingMenuItem = getBottomNavigationView().getMenu().findItem(R.id.bottom_nav_meetings);
            if (meetingMenuItem != null) {
                meetingMenuItem.setVisible(Entitlements.getInstance().isMeetingsEnabled());
            }
        }
    }

    /**
     * setOffscreenPageLimit(2) keeps up to two pages on each side of the current one alive. User
     * swiping is turned off, so pages change only through setCurrentItem calls from navigation,
     * back and intents.
     */
    private void setupViewPager() {
        mViewPagerAdapter = new MainViewPagerAdapter(this);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setUserInputEnabled(false);
        if (viewPagerItemPos != 0) {
            mViewPager.setCurrentItem(viewPagerItemPos);
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One handler serves both the bottom navigation and the drawer menu, and tells them apart by
     * item id. Each call first clears the search filter of the page shown before the switch. Feed,
     * calls and messages set viewPagerItemPos to 0, 1 or 2 before moving the pager, while meetings
     * and the drawer items hand off to the presenter. Returning true marks the item as selected;
     * unknown ids return false.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        resetSearchResult();
        switch (item.getItemId()) {
            case R.id.bottom_nav_feed:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Bottom nav feed");
                EventLogging.logButtonPress("Feeds", "MainActivity");
                viewPagerItemPos = 0;
                mViewPager.setCurrentItem(0);
                return true;
            case R.id.bottom_nav_calls:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Bottom nav calls");
                EventLogging.logButtonPress("Calls", "MainActivity");
                // When the pager is hidden, the toolbar search is cleared before switching pages;
                // the feed case skips this step.
                if (mViewPager.getVisibility() == View.GONE) {
                    if (getToolbar() != null) {
                        getToolbar().getSearchView().clear();
                    }
                }
                viewPagerItemPos = 1;

                mViewPager.setCurrentItem(1);
                return true;
            case R.id.bottom_nav_messages:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Bottom nav messages");
                EventLogging.logButtonPress("Messages", "MainActivity");
                if (mViewPager.getVisibility() == View.GONE) {
                    if (getToolbar() != null) {
                        getToolbar().getSearchView().clear();
                    }
                }

                viewPagerItemPos = 2;
                mViewPager.setCurrentItem(2);
                return true;
            case R.id.bottom_nav_meetings:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Bottom nav meetings");
                EventLogging.logButtonPress("Meetings", "MainActivity");
                if (mPresenter != null) {
                    mPresenter.navigateToMeetings();
                }
                return true;

            // Settings, take a tour, help and about close the drawer; feedback and support and
            // contacts leave it open.
            case R.id.drawer_nav_settings:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Drawer settings");
                EventLogging.logButtonPress("Settings", "MainActivity");
                if (mPresenter != null) {
                    mPresenter.navigateToSettings();
                }
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                return true;

            case R.id.drawer_nav_feedbacksupport:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Drawer Feedback and Support");
                if (mPresenter != null) {
                    mPresenter.navigateToSupportTickets();
                }
                EventLogging.logButtonPress("Feedback and Support", "MainActivity");
                return true;

            case R.id.drawer_nav_takeTour:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Drawer take a tour");
                EventLogging.logButtonPress("TakeTour", "MainActivity");
                if (mPresenter != null) {
                    mPresenter.navigateToTakeaTour();
                }
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                return true;

            case R.id.drawer_nav_help:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Drawer help");
                EventLogging.logButtonPress("Help", "MainActivity");
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                if (mPresenter != null) {
                    mPresenter.navigateToHelp();
                }
                return true;

            case R.id.drawer_nav_about:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Drawer about");
                EventLogging.logButtonPress("About", "MainActivity");
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
                if (mPresenter != null) {
                    mPresenter.navigateToAbout();
                }
                return true;

            case R.id.drawer_nav_contacts:
                FileLogUtils.d(TAG, "onNavigationItemSelected(): Drawer contacts");
                EventLogging.logButtonPress("Contacts", "MainActivity");
                if (mPresenter != null) {
                    mPresenter.navigateToContacts();
                }
                return true;
            default:
                // do nothing
                return false;
        }
    }

    /**
     * Shared click handler for the sign-out row, the toolbar icon (id image) and the drawer
     * header. The header opens the profile with PROFILE_REQ_CODE so that its result comes back to
     * onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_nav_sign_out:
                mPresenter.signOut(true);
                EventLogging.logButtonPress("SignOut", "MainActivity");
                break;

            case R.id.image:
                // hide keyboard before opening the drawer
                if (KeyboardUtils.isKeyboardOpen(this)) {
                    KeyboardUtils.hideSoftKeyboard(this);
                }

                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }

                EventLogging.logButtonPress("Drawer", "MainActivity");
                break;
            case R.id.navigation_drawer_header:
                if (mPresenter != null) {
                    mPresenter.navigateToProfile(PROFILE_REQ_CODE);
                }
                EventLogging.logButtonPress("Profile", "MainActivity");
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Looks the fragment up by viewPagerItemPos, not by the pager's current item, so the result
     * follows the last value written by navigation, intents or saved state.
     */
    @Override
    public Fragment getCurrentActiveFragment() {
        if (mViewPagerAdapter != null) {
            return mViewPagerAdapter.getItem(viewPagerItemPos);
        }
        return null;
    }

    /**
     * Sends a tab selection to the page at viewPagerItemPos. A CallsFragment with no attached
     * activity does not get the tab; instead it is detached and attached again in one transaction,
     * which rebuilds its view, and commitAllowingStateLoss lets that commit go through even after
     * state is saved. A feed page only resets its search filter.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabSelected(): position: " + tab.getPosition());
        super.onTabSelected(tab);
        if (mViewPagerAdapter != null) {
            Fragment fragment = mViewPagerAdapter.getItem(viewPagerItemPos);
            if (fragment instanceof CallsFragment) {
                if (((CallsFragment) fragment).getCurrentAttachedActivity() == null) {
                    FileLogUtils.d(TAG, "onTabSelected(): getCurrentAttachedActivity is null : re-attached the fragment");
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.detach(fragment);
                    ft.attach(fragment);
                    ft.commitAllowingStateLoss();
                } else {
                    ((CallsFragment) fragment).onTabSelected(tab);
                }
            } else if (fragment instanceof ConversationListFragment) {
                ((ConversationListFragment) fragment).onTabSelected(tab);
            } else if (fragment instanceof FeedFragment) {
                ((FeedFragment) fragment).resetSearchFilter();
            }
        }
    }

    /**
     * Uses the same detach and attach rebuild without checking for an attached activity; when the
     * current page is not calls or the adapter is missing, it only logs.
     */
    public void reCreateCallsFragment() {
        FileLogUtils.d(TAG, "reCreateCallsFragment()");

        if (mViewPagerAdapter != null) {
            Fragment fragment = mViewPagerAdapter.getItem(viewPagerItemPos);
            if (fragment instanceof CallsFragment) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.detach(fragment);
                ft.attach(fragment);
                ft.commitAllowingStateLoss();
            } else {
                FileLogUtils.d(TAG, "activeFragment is NULL / activeFragment not instance of CallsFragment");
            }
        } else {
            FileLogUtils.d(TAG, "mViewPagerAdapter is NULL");
        }
    }

    /**
     * Uses the pager's current item rather than viewPagerItemPos. runOnUiThread runs the block at
     * once when called on the UI thread, so from onNavigationItemSelected it clears the filter of
     * the page being left.
     */
    private synchronized void resetSearchResult() {
        runOnUiThread(() -> {
            if (mViewPager != null && mViewPagerAdapter != null) {
                Fragment fragment = mViewPagerAdapter.getItem(mViewPager.getCurrentItem());
                if (fragment instanceof CallsFragment) {
                    ((CallsFragment) fragment).resetSearchFilter();
                } else if (fragment instanceof ConversationListFragment) {
                    ((ConversationListFragment) fragment).resetSearchFilter();
                } else if (fragment instanceof FeedFragment) {
                    ((FeedFragment) fragment).resetSearchFilter();
                }
            }
        });
    }

    /**
     * Unlike the other tab callbacks, this one asks the presenter for the active fragment; a feed
     * page gets no unselect handling.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabUnselected(): position: " + tab.getPosition());
        super.onTabUnselected(tab);
        Fragment activeFragment = mPresenter.getActiveFragment();

        if (activeFragment == null) {
            return;
        }

        if (activeFragment instanceof CallsFragment) {
            ((CallsFragment) activeFragment).onTabUnselected(tab);
        } else if (activeFragment instanceof ConversationListFragment) {
            ((ConversationListFragment) activeFragment).onTabUnselected(tab);
        }
    }

    /**
     * Only calls and conversation pages react to a reselected tab.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabReselected(): position: " + tab.getPosition());
        super.onTabReselected(tab);
        if (mViewPagerAdapter != null) {

            Fragment fragment = mViewPagerAdapter.getItem(viewPagerItemPos);
            if (fragment instanceof CallsFragment) {
                ((CallsFragment) fragment).onTabReselected(tab);
            } else if (fragment instanceof ConversationListFragment) {
                ((ConversationListFragment) fragment).onTabReselected(tab);
            }
        }

    }

    /**
     * Method to handle intents which were sent to this activity
     *
     * @param intent intent to handle
     */
    private void handleIntent(Intent intent) {
        FileLogUtils.d(TAG, "handleIntent() intent=" + intent);
        // A search query goes to the page whose bottom-nav item is selected, using fixed pager
        // indexes 0, 1 and 2; the instanceof checks skip the call when the adapter returns some
        // other type.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // handle the intent
            String query = intent.getStringExtra(SearchManager.QUERY);
            FileLogUtils.d(TAG, "handleIntent(): ACTION_SEARCH: query: " + query);

            if (getBottomNavigationView() == null) {
                return;
            }

            switch (getBottomNavigationView().getSelectedItemId()) {
                case R.id.bottom_nav_feed:
                    Fragment feedFragment = mViewPagerAdapter.getItem(0);
                    if (feedFragment instanceof FeedFragment) {
                        ((FeedFragment) feedFragment).applySearchFilter(query);
                    }
                    break;

                case R.id.bottom_nav_calls:
                    Fragment callsFragment = mViewPagerAdapter.getItem(1);
                    if (callsFragment instanceof CallsFragment) {
                        ((CallsFragment) callsFragment).applySearchFilter(query);
                    }
                    break;

                case R.id.bottom_nav_messages:
                    Fragment conversationFragment = mViewPagerAdapter.getItem(2);
                    if (conversationFragment instanceof ConversationListFragment) {
                        ((ConversationListFragment) conversationFragment).applySearchFilter(query);
                    }
                    break;

                default:
                    // do nothing
                    break;
            }
        } else if (NAVIGATE_ACTION.equals(intent.getAction())) {
            FileLogUtils.d(TAG, "handleIntent(): NAVIGATE_ACTION !");
            // The extra holds a bottom-nav menu id, not a pager index. Feed (0), calls (1) and
            // messages (2) set viewPagerItemPos; any other id leaves the previous value, which
            // the delayed runnable then uses.
            final int navigateTo = intent.getIntExtra(EXTRA_SELECTED_PAGE_ID, R.id.bottom_nav_feed);
            switch (navigateTo) {
                case R.id.bottom_nav_feed:
                    viewPagerItemPos = 0;
                    break;
                case R.id.bottom_nav_calls:
                    viewPagerItemPos = 1;
                    break;
                case R.id.bottom_nav_messages:
                    viewPagerItemPos = 2;
                    break;
                default:
                    break;
            }
            // The switch waits 500 ms on a Handler tied to the current thread's looper, and
            // viewPagerItemPos is read when the runnable runs, not when it is posted. Example:
            // bottom_nav_calls sets index 1, and half a second later the pager moves to 1, calls
            // is selected in the bottom bar, and CallsFragment.tabSelection runs.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(viewPagerItemPos);
                    selectBottomNavigationViewItem(navigateTo);
                    if (getCurrentActiveFragment() instanceof CallsFragment) {
                        ((CallsFragment) getCurrentActiveFragment()).tabSelection();
                    }
                    handler.removeCallbacks(this);
                }
            }, 500);
        } else if ("InIMActions.ActionInitiateIM".equals(intent.getAction())) {
            // Opens the message thread named by ext_msg_thread_id, which defaults to 0 when the
            // extra is missing.
            long messageId = intent.getLongExtra("ext_msg_thread_id", 0);
            Intent messageActivityIntent = MessageListActivity.getIntent(UCCMainApp.getInstance(), messageId);
            startActivity(messageActivityIntent);
        } else {
            FileLogUtils.d(TAG, "handleIntent(): undefined !");
        }
    }

    /**
     * Update user display name, image and phone number
     */
    @Override
    public void setUserProfile(UserProfile userProfile, String phoneNumber) {
        if (userProfile == null) {
            return;
        }

        // The avatar and name use the full name when it is non-empty, otherwise the display name.
        ImageUtils.setAvatar(navProfileImage, userProfile.mUserImageUrl, !TextUtils.isEmpty(userProfile.getFullName()) ? userProfile.getFullName() : userProfile.getDisplayName());
        nameTv.setText(!TextUtils.isEmpty(userProfile.getFullName()) ? userProfile.getFullName() : userProfile.getDisplayName());
        String email = userProfile.getmEmail();
        // The second header line shows the email when there is one; otherwise it falls back to the
        // phone data below.
        if (!TextUtils.isEmpty(email)) {
            numberTv.setText(email);
        } else {
            String phoneNumbers = userProfile.getmPhoneNumber();
            // Only a profile string containing "value" is parsed as a JSON array, and the value
            // field of its first element is shown, or an empty text if that number contains
            // "null". A parse failure is logged and leaves the text as it was.
            if (!TextUtils.isEmpty(phoneNumbers) && phoneNumbers.contains("value")) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(phoneNumbers);
                    if (jsonArray.length() > 0) {
                        String number = jsonArray.getJSONObject(0).getString("value");
                        FileLogUtils.d(TAG, "Number: " + number);
                        numberTv.setText(number.contains("null") ? "" : number);
                    }
                } catch (JSONException e) {
                    FileLogUtils.e(TAG, "setUserProfile(): " + e);
                }
            } else {
                FileLogUtils.d(TAG, "Number from userProfile: " + phoneNumbers);
                // Otherwise the phoneNumber argument is formatted as a US number, unless
                // phoneNumber is empty and the profile string is empty or contains "[]", in which
                // case the text is cleared.
                if (TextUtils.isEmpty(phoneNumbers) && TextUtils.isEmpty(phoneNumber)) {
                    numberTv.setText("");
                } else if (!TextUtils.isEmpty(phoneNumbers) && phoneNumbers.contains("[]") && TextUtils.isEmpty(phoneNumber)) {
                    numberTv.setText("");
                } else {
                    numberTv.setText(NumberUtils.getInstance().getFormattedUSNumber(phoneNumber));
                }
            }
        }
    }

    @Override
    public void updateDNDStatusFromRegistration(boolean enableDndMode) {
        super.updateDNDStatusFromRegistration(enableDndMode);
        // When DND is switched from registration
        setDNDSwitchStatus(enableDndMode);
    }

    @Override
    public void setDNDSwitchStatus(boolean enabled) {
        // The switch exists only when the navigation view was present in onCreate.
        if (mDNDSwitch != null) {
            mDNDSwitch.setChecked(enabled);
        }
    }

    @Override
    public void showChangePasswordModal(String message) {
        Utils.showChangePasswordDialog();
    }

    /**
     * Always sends the new state to the presenter; with showIndication set, it also updates the
     * switch and shows the dnd_is_disabled toast.
     */
    @Override
    public void initiateDNDStatusRequest(boolean enabled, boolean showIndication) {
        mPresenter.updateDNDStatus(enabled);
        if (showIndication) {
            setDNDSwitchStatus(enabled);
            showToastMessage(getString(R.string.dnd_is_disabled));
        }
    }

    /**
     * Returning false leaves the long click unconsumed, so it is not marked as handled.
     */
    @OnLongClick(R.id.drawer_nav_sign_out)
    @Override
    public boolean onLongClick(View view) {
        FileLogUtils.d(TAG, "onLongClick() view=" + view);
        switch (view.getId()) {
            case R.id.drawer_nav_sign_out:
                break;
            default:
                // unhandled long clicks
        }
        return false;
    }

    /**
     * Only a pressed switch or a set isClicked sends a request, and showIndication is false so the
     * switch stays as the user left it. Turning DND on also shows the alert while the presenter's
     * stored dialog status is true.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FileLogUtils.d(TAG, "DND status: " + isChecked);
        if (buttonView.isPressed() || isClicked) {
            if (mPresenter != null) {
                initiateDNDStatusRequest(isChecked, false);
                if (isChecked && mPresenter != null && mPresenter.getDNDDialogStatus()) {
                    showDNDAlertDialog();
                }
            }
        }
    }

    /**
     * Method to show a dialog when DND is enabled
     */
    private void showDNDAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dnd_alert_dialog_title));
        builder.setMessage(getString(R.string.dnd_alert_dialog_content));
        builder.setPositiveButton(getString(R.string.ok), null);
        // Do not show again stores false, which keeps onCheckedChanged from showing this dialog
        // later; OK only dismisses it. setCancelable(false) means back and outside taps do not
        // close it.
        builder.setNegativeButton(getString(R.string.do_not_show_again), (dialog, which) -> {
            if (mPresenter != null) {
                mPresenter.storeDNDDialogStatus(false);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public boolean isDNDSwitchChecked() {
        return mDNDSwitch.isChecked();
    }

    @Override
    public void updateOutOfOfficeBanner(OutOfOfficeObject outOfOfficeObject) {
        // Each banner is null-checked on its own, since the drawer banner exists only when the
        // navigation header was found.
        if (mOutOfOfficeBanner != null) {
            mOutOfOfficeBanner.setData(outOfOfficeObject);
        }
        if (mOutOfOfficeBannerDrawer != null) {
            mOutOfOfficeBannerDrawer.setData(outOfOfficeObject);
        }
    }

    @Override
    public void updateDoNotDisturbVisibility() {
        if (mDNDSwitch != null && mPresenter != null) {
            // Visibility follows the presenter's DND feature setting, and this method runs again
            // whenever the DND preference key changes.
            if (mPresenter.getDNDFeatureSettingsStatus()) {
                mDNDSwitch.setVisibility(View.VISIBLE);
            } else {
                mDNDSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listens to the default shared preferences. A change to the out-of-office key recreates the
     * whole activity, a change to the DND key only updates the switch visibility, and other keys
     * are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.pref_key_out_of_office))) {
            FileLogUtils.d(TAG, "onSharedPreferenceChanged() out of office status changed in engmenu, recreating main activity");
            recreate();
        } else if (key.equals(getString(R.string.pref_key_do_not_disturb))) {
            FileLogUtils.d(TAG, "onSharedPreferenceChanged(), Do not disturb status changed in engineering menu");
            updateDoNotDisturbVisibility();
        }
    }

    /**
     * On the line-added action it stores a flag so the banner can be shown later, and it also
     * shows the line-added layout right away on the presenter's active fragment when that is a
     * feed, calls or conversation page.
     */
    private class BroadcastIntentReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if ("com.valsaro.uccapp.android.ActionUccNewLineAddedBIFIndication".equals(intent.getAction())) {
                FileLogUtils.d(TAG, "UCC_NEW_LINE_ADDED_BIF_IND lineInfo : " + intent.getStringExtra("extra_line_info"));
                PersistenceManager.getInstance().storeShouldShowLineAddedBanner(true);
                if (mPresenter != null) {
                    Fragment activeFragment = mPresenter.getActiveFragment();
                    if (activeFragment != null) {
                        if (activeFragment instanceof FeedFragment) {
                            ((FeedFragment) activeFragment).setLineAddedLayoutVisibility(true);
                        } else if (activeFragment instanceof CallsFragment) {
                            ((CallsFragment) activeFragment).setLineAddedLayoutVisibility(true);
                        } else if (activeFragment instanceof ConversationListFragment) {
                            ((ConversationListFragment) activeFragment).setLineAddedLayoutVisibility(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * LocalBroadcastManager keeps one instance per application, so getInstance(this) in onDestroy
     * reaches the same manager used here.
     */
    private void registerBroadcastIntentReceiver() {
        if (mBroadcastIntentReceiver == null) {
            mBroadcastIntentReceiver = new BroadcastIntentReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUccNewLineAddedBIFIndication");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mBroadcastIntentReceiver, intentFilter);
        }
    }

    /**
     * Passes a non-empty delete result to page 0, cast to FeedFragment; a null or empty list is
     * only logged.
     */
    @Override
    public void onDeleteSuccess(DataType dataType, List<String> contacts) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): " + (contacts != null ? contacts.toString() : ""));
        if (contacts != null && !contacts.isEmpty()) {
            FeedFragment feedFragment = (FeedFragment) mViewPagerAdapter.getItem(0);
            feedFragment.onDeleteSuccess(dataType, contacts);
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> contacts) {
        FileLogUtils.d(TAG, "onDeleteFailed(): " + (contacts != null ? contacts.toString() : ""));
    }

    /**
     * Result of loadUnreadSupportTickets, applied on the UI thread: a non-empty list shows the
     * badge, and an empty list leaves it as it is.
     */
    @Override
    public void onDataLoaded(@NonNull List unreadData) {
        FileLogUtils.d(TAG, "onDataLoaded()");
        runOnUiThread(() -> {
            if (unreadData != null && unreadData.size() > 0) {
                FileLogUtils.d(TAG, "onDataLoaded() has some unread support ticket  messages");
                if (mUnreadStatus != null) {
                    mUnreadStatus.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the unread badge when the presenter reports that there are no unread support ticket
     * messages.
     */
    @Override
    public void onDataNotAvailable(DataType dataType) {
        FileLogUtils.d(TAG, "onDataNotAvailable()");
        runOnUiThread(() -> {
            FileLogUtils.d(TAG, "onDataNotAvailable() No unread supportticket message present");
            mUnreadStatus.setVisibility(View.GONE);
        });
    }

    /**
     * Called from each onResume, so the badge is refreshed every time the screen comes back.
     */
    @Override
    public void loadSupportTicketsUnreadStatus() {
        mPresenter.loadUnreadSupportTickets(this);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    /**
     * The conversation data observer is registered only while the drawer is open and is removed
     * again in onDrawerClosed.
     */
    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        mPresenter.registerConversationDataObserver();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        mPresenter.unregisterConversationDataObserver();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Both MainContract.View accessors return this activity itself.
     */
    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext(){return this;}
}
