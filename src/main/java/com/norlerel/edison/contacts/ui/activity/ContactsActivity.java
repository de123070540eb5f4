/*
 * Hosts a ContactsFragment that either browses contacts or picks them, with its mode taken from
 * intent extras. The getIntent builders write string keys that onCreate reads back, falling back
 * to SHOW_CONTACTS with multi-select when no action is given. onCreate adapts the screen to the
 * action: tabs and a FAB for browsing, and a "messages" title with no search for message picking.
 * Create-group mode hides search whatever the action. Tab positions map to the ALL, FAVORITES and
 * GROUPS filters, search intents are forwarded to the fragment, and a reload result refreshes the
 * presenter's data.
 */
package com.norlerel.edison.contacts.ui.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.contacts.ui.fragment.ContactsFragment;
import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.contacts.presenter.ContactsPresenter;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

/**
 * Activity to show list of all or favorite or groups contacts list and also used to select contact(s) from list.
 */
public class ContactsActivity extends DataBindingBaseActivity implements ContactsFragment.OnSelectionCompleteListener {

    public static final String KEY_CONTACTS = "contacts";

    private static final String TAG = "ContactsActivity";
    /**
     * When a result comes back with this request code and RESULT_OK, onActivityResult tells the
     * fragment's presenter to reload its data.
     */
    public static final int RELOAD_REQUEST_CODE = 2222;
    private ContactsFragment mFragment;

    @NonNull
    public static Intent getIntent(Context context) {
        Intent returnIntent = new Intent(context, ContactsActivity.class);
        // These defaults match what the other builders use when they are given a null action.
        returnIntent.putExtra("ContactsFragment.Action", ContactsContract.Action.SHOW_CONTACTS);
        returnIntent.putExtra("ContactsFragment.ExtraMultiSelect", true);
        return returnIntent;
    }

    @NonNull
    public static Intent getIntent(Context context,
                                   ContactsContract.Action action,
                                   boolean extraMultiSelect) {
        Intent returnIntent = new Intent(context, ContactsActivity.class);
        // With a null action, the caller's extraMultiSelect is ignored and multi-select is forced
        // on.
        if (action != null) {
            returnIntent.putExtra("ContactsFragment.Action", action);
            returnIntent.putExtra("ContactsFragment.ExtraMultiSelect", extraMultiSelect);
        } else {
            returnIntent.putExtra("ContactsFragment.Action", ContactsContract.Action.SHOW_CONTACTS);
            returnIntent.putExtra("ContactsFragment.ExtraMultiSelect", true);
        }

        return returnIntent;
    }

    @NonNull
    public static Intent getIntent(Context context,
                                   ContactsContract.Action action,
                                   boolean extraMultiSelect,
                                   boolean isForAddParticipant,
                                   boolean isForCreateGroup,
                                   int extraExistingGroupMembersSize) {
        Intent returnIntent = new Intent(context, ContactsActivity.class);
        // The add-participant, create-group and existing-members-size extras are written on both
        // branches. Only the action and multi-select values depend on whether an action was given.
        if (action != null) {
            returnIntent.putExtra("ContactsFragment.Action", action);
            returnIntent.putExtra("ContactsFragment.ExtraMultiSelect", extraMultiSelect);
            returnIntent.putExtra("ContactsFragment.AddPeople", isForAddParticipant);
            returnIntent.putExtra("ContactsFragment.IsForCreateGroup", isForCreateGroup);
            returnIntent.putExtra("ContactsFragment.ExtraExistingGroupMembersSize", extraExistingGroupMembersSize);
        } else {
            returnIntent.putExtra("ContactsFragment.Action", ContactsContract.Action.SHOW_CONTACTS);
            returnIntent.putExtra("ContactsFragment.ExtraMultiSelect", true);
            returnIntent.putExtra("ContactsFragment.AddPeople", isForAddParticipant);
            returnIntent.putExtra("ContactsFragment.IsForCreateGroup", isForCreateGroup);
            returnIntent.putExtra("ContactsFragment.ExtraExistingGroupMembersSize", extraExistingGroupMembersSize);
        }
        return returnIntent;
    }

    @NonNull
    public static Intent getIntent(Context context,
                                   ContactsContract.Action action,
                                   boolean extraMultiSelect,
                                   boolean isForAddParticipant,
                                   ChannelType channelType) {
        Intent returnIntent = new Intent(context, ContactsActivity.class);
        if (action != null) {
            returnIntent.putExtra("ContactsFragment.Action", action);
            returnIntent.putExtra("ContactsFragment.ExtraMultiSelect", extraMultiSelect);
            returnIntent.putExtra("ContactsFragment.AddPeople", isForAddParticipant);
        } else {
            returnIntent.putExtra("ContactsFragment.Action", ContactsContract.Action.SHOW_CONTACTS);
            returnIntent.putExtra("ContactsFragment.ExtraMultiSelect", true);
            returnIntent.putExtra("ContactsFragment.AddPeople", isForAddParticipant);
        }
        // The channel type is always written, even when null. onCreate only reads it back for
        // PICK_CONTACTS_MESSAGE.
        returnIntent.putExtra("ContactsFragment.ChannelType", channelType);
        return returnIntent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");

        if (!getResources().getBoolean(R.bool.isTablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        ButterKnife.bind(this);

        setSupportActionBar(getToolbar());

        // Missing extras default to false, false and 0, so a bare intent gives single-select,
        // non-group mode with no existing members.
        boolean isExtraMultiSelect = getIntent().getBooleanExtra("ContactsFragment.ExtraMultiSelect", false);
        boolean isForCreateGroup = getIntent().getBooleanExtra("ContactsFragment.IsForCreateGroup", false);
        int existingGroupMembersSize = getIntent().getIntExtra("ContactsFragment.ExtraExistingGroupMembersSize", 0);

        ContactsContract.Action activeAction = ContactsContract.Action.SHOW_CONTACTS;
        ChannelType channelType = ChannelType.INVALID;
        // Without the action extra the screen shows contacts. When the extra is present it is cast
        // straight to ContactsContract.Action.
        if (getIntent().hasExtra("ContactsFragment.Action")) {
            activeAction = (ContactsContract.Action) getIntent().getSerializableExtra("ContactsFragment.Action");
        }

        // Handle UI for Message Pick requirement different from Compose Message usage.
        if (activeAction == ContactsContract.Action.SHOW_CONTACTS) {
            setupTabs();
            if (getTabLayout() != null) {
                // mFragment is not created until later in onCreate. At this point only the base
                // tab handling and menu invalidation take effect, and the contact filter is not
                // applied.
                onTabSelected(getTabLayout().getTabAt(0));
            }
            showFab(true);
        } else if (activeAction == ContactsContract.Action.PICK_CONTACTS_MESSAGE) {
            // getSerializableExtra returns null when the builder used carried no channel type.
            // Every other action keeps ChannelType.INVALID.
            channelType = (ChannelType) getIntent().getSerializableExtra("ContactsFragment.ChannelType");
            showProfileImage(false);
            setTitle(R.string.messages_title);
            showFab(false);
        } else {
            showFab(false);
        }

        showBottomNavigationView(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = null;
        // getSystemService can return null. In that case searchableInfo stays null and the toolbar
        // receives null.
        if (searchManager != null) {
            searchableInfo = searchManager.getSearchableInfo(getComponentName());
        }

        if (activeAction == ContactsContract.Action.PICK_CONTACTS_MESSAGE) {
            showSearchView(false);
        } else {
            showSearchView(true);
        }

        // This runs after the action-based choice, so create-group mode always hides search and
        // replaces any earlier title. Changing the order would let the action's choice win.
        if (isForCreateGroup) {
            showSearchView(false);
            setTitle(R.string.select);
        }
        if (getToolbar() != null) {
            getToolbar().setSearchViewIconifiedByDefault(true);
            getToolbar().setSearchableInfo(searchableInfo);
        }

        // The fragment receives the values resolved above, not the raw extras, so defaults and
        // fallbacks apply.
        mFragment = ContactsFragment.newInstance(activeAction, isExtraMultiSelect, channelType, isForCreateGroup, existingGroupMembersSize);
        mFragment.enableSearchResult(true);
        // The activity registers itself as the selection listener only in add-participant mode. In
        // every other mode, onContactSelectionComplete is never registered with the fragment.
        if (getIntent().getBooleanExtra("ContactsFragment.AddPeople", false)) {
            mFragment.setIsForAddParticipant(true);
            mFragment.addListener(this);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().
                replace(R.id.content, mFragment, "ContactsFragment").
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                commit();
        // The launch intent goes through the same search handling as later intents, so a screen
        // started by ACTION_SEARCH applies its query.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new search intent
        // rather than the original launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first. The activity's default back behaviour runs only when
        // the fragment reports that it did not consume the event.
        if (mFragment != null && !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onTabSelected(@Nullable TabLayout.Tab tab) {
        // A null tab is treated as position 0, so the ALL filter is chosen.
        int position = 0;
        if (tab != null) {
            position = tab.getPosition();
            FileLogUtils.d(TAG, "onTabSelected(): position: " + position);
        }

        super.onTabSelected(tab);

        // Rebuilds the options menu so it can reflect the newly selected tab.
        invalidateOptionsMenu();

        if (mFragment != null) {
            // Positions follow the order of setupTabs: 0 shows all contacts, 1 favorites and 2
            // groups. Any other position leaves the filter unchanged.
            switch (position) {
                case 0:
                    mFragment.setContactFilter(ContactsContract.ContactFilter.ALL, false);
                    break;
                case 1:
                    mFragment.setContactFilter(ContactsContract.ContactFilter.FAVORITES, false);
                    break;
                case 2:
                    mFragment.setContactFilter(ContactsContract.ContactFilter.GROUPS, false);
                    break;
                default:
                    // No further actions required
            }
        }
    }

    @Override
    public void onTabUnselected(@NonNull TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabUnselected(): position: " + tab.getPosition());
        // The fragment is told about the unselected tab before the base class handles it.
        mFragment.onTabUnselected(tab);
        super.onTabUnselected(tab);
    }

    @Override
    public void onTabReselected(@NonNull TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabReselected(): position: " + tab.getPosition());
        super.onTabReselected(tab);
    }

    private void handleIntent(@NonNull Intent intent) {
        // Only ACTION_SEARCH intents are acted on; intents with any other action are ignored here.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchQuery = intent.getStringExtra(SearchManager.QUERY);

            FileLogUtils.d(TAG, "handleIntent(): ACTION_SEARCH: query: " + searchQuery);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Looks the fragment up by the tag used when it was committed, then passes the query
            // text to it.
            Fragment fragment = fragmentManager.findFragmentByTag("ContactsFragment");

            if (fragment != null) {
                ((ContactsFragment) fragment).applySearchFilter(searchQuery);
            }
        }
    }

    private void setupTabs() {
        // Clearing first means repeated calls do not stack duplicate tabs. The three tabs are
        // added in the order onTabSelected expects for positions 0, 1 and 2.
        clearTabs();
        addTab(R.string.contacts_tab_all, 0, 0, true);
        addTab(R.string.contacts_tab_frequent, 0, 0, false);
        addTab(R.string.contacts_tab_groups, 0, 0, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FileLogUtils.d(TAG, "onActivityResult(): request code: " + requestCode + " ,result code: " + resultCode);
        if (requestCode == RELOAD_REQUEST_CODE && resultCode == RESULT_OK) {
            // The presenter is cast to ContactsPresenter to reach reloadData. The null checks skip
            // the reload when the fragment or its presenter is missing.
            if (mFragment != null && mFragment.getPresenter() != null) {
                ((ContactsPresenter) mFragment.getPresenter()).reloadData();
            }
        }
    }

    @Override
    public void onContactSelectionComplete(List<Contact> list) {
        // The selected list passed in is not used here. Completion is handed to the fragment's
        // done handling instead.
        if (mFragment != null) {
            mFragment.onDoneClicked();
        }
    }
}
