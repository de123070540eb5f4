/*
 * Shows the contact list and, depending on the action it is created with, lets the user browse
 * contacts, pick message or call recipients as chips, select rows for bulk share or delete, block
 * a number or pick a call-transfer target. The static factories write mode flags into the
 * arguments Bundle, and setupUI reads them back, builds a ContactsPresenter and configures it. The
 * presenter then calls back through the ContactsContract.View methods, such as initializeControls,
 * setData and the dialog methods, to fill a ContactsAdapter held by a child
 * ContactsRecyclerViewFragment. Picked contacts live in a ContactChipGroupView, whose add and
 * remove callbacks keep the adapter selection, the options menu and the phone or email search mode
 * in step. A local broadcast receiver, registered in onStart and removed in onDestroy, reloads
 * data on contact changes and reacts to block-list status results.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.contacts.navigator.ContactsNavigator;
import com.norlerel.edison.contacts.ui.activity.ContactsActivity;
import com.norlerel.edison.contacts.ui.adapter.ContactPopupAdapter;
import com.norlerel.edison.contacts.ui.adapter.ContactsAdapter;
import com.norlerel.edison.contacts.ui.model.ContactHeaderItem;
import com.norlerel.edison.contacts.ui.model.ContactItem;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.adapter.CustomLinearLayoutManager;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.core.model.BaseItemViewHolder;
import com.norlerel.edison.core.widget.AlertView;
import com.norlerel.edison.core.widget.ContactChipGroupView;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.pnb.ui.activity.PNBContactSelectActivity;
import com.norlerel.edison.settings.ui.activity.HelpActivity;
import com.norlerel.edison.ui.customviews.index_scroll_recycler_view.IndexFastScrollRecyclerView;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.contacts.contact_search.chip.ContactChip;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.contacts.presenter.ContactsPresenter;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.SelectableAdapter;
import eu.davidea.flexibleadapter.helpers.ItemTouchHelperCallback;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment
        implements ContactsContract.View, View.OnClickListener, FlexibleAdapter.OnItemClickListener,
        FlexibleAdapter.OnItemLongClickListener, FlexibleAdapter.OnItemSwipeListener, FlexibleAdapter.OnUpdateListener,
        AbstractModelItem.OnClickListener, AbstractModelItem.onItemReleasedListener,
        SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener, ActionModeHelper.OnSelectionChangeListener, ContactsRecyclerViewFragment.AddContactListener,
        ContactsRecyclerViewFragment.AddParticipantsListener, ContactChipGroupView.ChipListener, ContactChipGroupView.OnClickListener {

    /**
     * Request code handed to requestPermissions when asking for READ_CONTACTS and WRITE_CONTACTS
     * together; it ties the result back to the listener passed with it.
     */
    private static final int CONTACTS_PERMISSION_REQUEST_CODE = 1;

    /**
     * Log tag used by every FileLogUtils call in this class and by the inner receiver.
     */
    public static final String TAG = "ContactsFragment";
    /**
     * Argument keys are public so callers can build or read the same Bundle entries; the factories
     * below write a subset of them and setupUI reads them back with its own defaults.
     */
    public static final String EXTRA_ENABLE_LOADING_ON_RESUME = "ContactsFragment.ExtraEnableLoadingOnResume";

    public static final String EXTRA_FINISH_ON_ACTION_MODE_DESTROY = "ContactsFragment.ExtraFinishOnActionModeDestroy";
    public static final String EXTRA_ACTION = "ContactsFragment.Action";
    public static final String EXTRA_ENABLE_MENU_OPTIONS = "ContactsFragment.ExtraEnableMenuOptions";
    public static final String EXTRA_CONTACT_URIS = "ContactsFragment.ExtraContactURIS";
    public static final String EXTRA_CONTACT_NAMES = "ContactsFragment.ExtraContactNames";
    public static final String EXTRA_CONTACT_LIST = "ContactsFragment.ExtraContactList";
    public static final String EXTRA_ATTACHED_MODE = "ContactsFragment.ExtraAttachedMode";

    public static final String EXTRA_PARTICIPANTS = "ContactsFragment.participants";
    public static final String EXTRA_PARTICIPANTS_BUNDLE = "ContactsFragment.participants_bundle";
    public static final String EXTRA_IS_FOR_CREATE_GROUP = "ContactsFragment.IsForCreateGroup";
    public static final String EXTRA_CONTACT_IDS = "ContactsFragment.ExtraContactIds";
    public static final String EXTRA_CONTACT_LOOKUP_KEYS = "ContactsFragment.ExtraContactLookupKeys";
    public static final String EXTRA_RAW_CONTACT_IDS = "ContactsFragment.ExtraRawContactIds";
    public static final String EXTRA_EXISTING_GROUP_MEMBERS_SIZE = "ContactsFragment.ExtraExistingGroupMembersSize";
    public static final String EXTRA_GROUP_IDS = "ContactsFragment.GroupIds";
    public static final String EXTRA_GROUP_NAMES = "ContactsFragment.GroupNames";
    public static final String EXTRA_GROUP_PHOTO_THUMBNAIL_URIS = "ContactsFragment.GroupPhotoThumbnailUris";
    public static final String EXTRA_CHANNEL_TYPE = "ContactsFragment.ChannelType";

    public static final String EXTRA_ENABLE_PHONE_NUMBER_DISPLAY = "ContactsFragment.ExtraEnablePhoneNumberDisplay";
    public static final String EXTRA_MULTI_SELECT = "ContactsFragment.ExtraMultiSelect";
    public static final String EXTRA_ENABLE_EXPANDABLE_ACTIONS = "ContactsFragment.ExtraEnableExpandableActions";
    public static final String EXTRA_ENABLE_ITEM_SWIPE = "ContactsFragment.ExtraEnableItemSwipe";
    public static final String EXTRA_SEARCH_FILTER = "ContactsFragment.ExtraSearchFilter";
    /**
     * These keys are private, so only the factories in this class can set them: call-transfer
     * mode, the PAF header string and the add-contact-to-call flag.
     */
    private static final String EXTRA_IS_CALL_TRANSFER = "ContactsFragment.ExtraIsCallTransfer";
    private static final String EXTRA_PAF_HEADER = "ContactsFragment.ArgPafHeader";
    private static final String IS_ADD_CONTACT_TO_CALL = "ContactsFragment.IsAddContactToCall";
    /**
     * Compared case-insensitively with the "extra_status" string of a block-list status broadcast;
     * a match finishes the host activity with RESULT_OK.
     */
    private static final String STATUS_OK = "ok";

    /**
     * Posted by dismissLoadingIndicator through mHandler, so the dismissal runs on the looper that
     * setupUI captured. Besides closing the progress dialog it reveals the list and hides the
     * child fragment's spinner; dismissLoadingIndicator is also the path taken by
     * dismissDialogWait, so every wait dialog dismissal shows the list too. Each step checks its
     * field for null, so posting it before the dialog or child fragment exists does no harm.
     */
    private final Runnable mHideLoadingProgressRunnable = () -> {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        if (this.mRecyclerViewFragment != null) {
            this.mRecyclerViewFragment.setRecyclerViewShown(true);
            this.mRecyclerViewFragment.setSpinnerShown(false);
        }
    };

    /**
     * Views bound by ButterKnife from the layout; mRecipientChips holds the picked recipients and
     * is the source for getRecipientChippedContacts and for the adapter's recipients list.
     */
    @BindView(R.id.internal_recipient_chips_group_id)
    ContactChipGroupView mRecipientChips;
    @BindView(R.id.searchView)
    com.norlerel.ucc.core.widget.SearchView mSearchView;
    @BindView(R.id.parent)
    LinearLayout mParentView;
    @BindView(ir.mahdi.mzip.R.id.search_bar)
    LinearLayout searchBar;
    /**
     * Created in initializeControls, not in setupUI; many methods check it for null before use.
     */
    private ContactsAdapter mAdapter;
    
    private ContactsPresenter mPresenter;
    private ContactsRecyclerViewFragment mRecyclerViewFragment;
    private AlertView mAlertViewPab;
    private AlertView mToolTipAlertViewPab;
    private ProgressDialog mDialog;
    /**
     * Remembered so initializeControls can push it to the child fragment if enableSearchResult was
     * called before the adapter existed.
     */
    private boolean mIsSearchResultEnabled;
    private boolean mIsForCreateGroup;
    private boolean mPickContactMsg;
    private boolean isAddContactToCall;
    /**
     * True only when the last full data set was a single contact flagged as unknown; it then
     * suppresses the search-result panel so a call can go to the typed number.
     */
    private boolean mIsUnknown;
    /**
     * Size of the list last passed to setData(List); onUpdateEmptyView and setData use it as the
     * result count shown in the search-result panel.
     */
    private int mSearchCount;
    private ContactClickListener mContactClickListener;
    private OnSelectionChangedListener mSelectionChangeListener;
    private OnLoadingCompleteListener mOnLoadCompleteListener;
    private OnScrollStateChangedListener mOnScrollStateChangedListener;
    private OnSelectionCompleteListener mOnSelectionCompleteListner;
    /**
     * Defaults to SHOW_CONTACTS and is overwritten from the arguments in setupUI; it decides click
     * routing, action-mode menu contents and whether swipe-to-refresh is enabled.
     */
    private ContactsContract.Action mAction = ContactsContract.Action.SHOW_CONTACTS;
    /**
     * Current contact filter set through setContactFilter; it starts null and drives the FAB icon,
     * the share and delete visibility and the fast-scroll index bar.
     */
    private ContactsContract.ContactFilter mFilter;
    private boolean mIsMultiSelectEnabled = false;
    private boolean mIsSwipeEnabled = false;
    private boolean meAreExpandableActionEnabled = false;
    private boolean mIsPhoneNumberDisplayEnabled = true;
    private boolean mAreMenuOptionsEnabled = true;
    private boolean mFinishOnActionModeDestroy = false;
    private boolean mIsInAttachedMode = false;
    private boolean mIsCallTransfer = false;
    /**
     * Maximum number of chips; 0 means no limit. Checked both when a typed address is submitted
     * and when a row is tapped.
     */
    private int mSelectionLimit = 0;
    private Handler mHandler;
    private ContactsBroadcastReceiver mContactsBroadcastReceiver;
    /**
     * Last seen READ_CONTACTS check result; -1 is stored when there is no context. onResume
     * compares against it to spot a permission change made while the fragment was paused.
     */
    private int mReadContactsPermissionStatus;
    /**
     * Captured once in setupUI: true when hosted by NewDialerActivity with its dialer showing;
     * later index-bar decisions re-check the live dialer state as well.
     */
    private boolean ishavingDialerActivityInstance = false;
    /**
     * Stays INVALID unless the action is PICK_CONTACTS_MESSAGE or SEND_MESSAGE, in which case
     * setupUI reads it from the arguments; it is forwarded to the presenter once after creation.
     */
    private ChannelType channelType = ChannelType.INVALID;
    /**
     * Gate for endless-scroll paging: cleared when a page request goes out so scrolling cannot
     * fire a second request, and set again by resetEndlessScrollingFlag.
     */
    private boolean mScrollLoading = true;
    //Using for keeping reference to the selected part of viewholder for enable view and dimming it.
    private ItemTouchHelperCallback.ViewHolderCallback holder = null;
    /**
     * Default full contacts screen: single selection, expandable row actions, phone numbers, swipe
     * and menu options on, not a call transfer. The loading-on-resume and finish-on-action-mode
     * keys are absent, so setupUI falls back to true and false for them.
     */
    public static ContactsFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ACTION, ContactsContract.Action.SHOW_CONTACTS);
        bundle.putBoolean(EXTRA_MULTI_SELECT, false);
        bundle.putBoolean(EXTRA_ENABLE_EXPANDABLE_ACTIONS, true);
        bundle.putBoolean(EXTRA_ENABLE_PHONE_NUMBER_DISPLAY, true);
        bundle.putBoolean(EXTRA_ENABLE_ITEM_SWIPE, true);
        bundle.putBoolean(EXTRA_ENABLE_MENU_OPTIONS, true);
        bundle.putBoolean(EXTRA_IS_CALL_TRANSFER, false);
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same defaults as the no-argument factory, plus attached mode and a search filter. Attached
     * mode hides the back button and options menu and skips toolbar search wiring; the filter is
     * applied through onQueryTextChange after the first full data set arrives.
     */
    public static ContactsFragment newInstance(String searchFilter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ACTION, ContactsContract.Action.SHOW_CONTACTS);
        bundle.putBoolean(EXTRA_MULTI_SELECT, false);
        bundle.putBoolean(EXTRA_ENABLE_EXPANDABLE_ACTIONS, true);
        bundle.putBoolean(EXTRA_ENABLE_PHONE_NUMBER_DISPLAY, true);
        bundle.putBoolean(EXTRA_ENABLE_ITEM_SWIPE, true);
        bundle.putBoolean(EXTRA_ENABLE_MENU_OPTIONS, true);
        bundle.putBoolean(EXTRA_ATTACHED_MODE, true);
        bundle.putString(EXTRA_SEARCH_FILTER, searchFilter);
        bundle.putBoolean(EXTRA_IS_CALL_TRANSFER, false);
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fully explicit variant that also carries call-transfer mode, the channel type, the PAF
     * header and the add-to-call flag. It does not write the finish-on-action-mode key, so setupUI
     * reads false for it.
     */
    public static ContactsFragment newInstance(ContactsContract.Action action, boolean isMultiselectEnabled,
                                               boolean areExpandableActionsEnabled, boolean isItemSwipeEnabled,
                                               boolean areMenuOptionsEnabled, boolean isLoadOnResume,
                                               boolean arePhoneNumberDisplayEnabled, boolean isCallTransfer,
                                               ChannelType deviceConfigChannelType, String paf, boolean isAddContactToCall) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ACTION, action);
        bundle.putBoolean(EXTRA_MULTI_SELECT, isMultiselectEnabled);
        bundle.putBoolean(EXTRA_ENABLE_EXPANDABLE_ACTIONS, areExpandableActionsEnabled);
        bundle.putBoolean(EXTRA_ENABLE_PHONE_NUMBER_DISPLAY, arePhoneNumberDisplayEnabled);
        bundle.putBoolean(EXTRA_ENABLE_ITEM_SWIPE, isItemSwipeEnabled);
        bundle.putBoolean(EXTRA_ENABLE_MENU_OPTIONS, areMenuOptionsEnabled);
        bundle.putBoolean(EXTRA_ENABLE_LOADING_ON_RESUME, isLoadOnResume);
        bundle.putBoolean(EXTRA_IS_CALL_TRANSFER, isCallTransfer);
        bundle.putSerializable(EXTRA_CHANNEL_TYPE, deviceConfigChannelType);
        bundle.putString(EXTRA_PAF_HEADER, paf);
        bundle.putBoolean(IS_ADD_CONTACT_TO_CALL, isAddContactToCall);
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void enableSearchView(int visibility) {
        mSearchView.setVisibility(visibility);
    }

    /**
     * Derives most flags from the action. PICK_CONTACTS_MESSAGE turns off row actions, numbers and
     * swipe but keeps menu options and stores the channel type; SEND_MESSAGE, PICK_CONTACTS_CARD,
     * FORWARD_MESSAGE and PICK_CONTACTS also drop menu options. Both groups skip loading on resume
     * and close the screen when action mode ends. Any other action, for example SHOW_CONTACTS or
     * NEW_CALL, enables everything and loads on resume. The group-creation flag and existing
     * member count are stored for the presenter.
     */
    public static ContactsFragment newInstance(ContactsContract.Action action, boolean isMultiselectEnabled,
                                               ChannelType type, boolean isForCreateGroup, int existingSize) {
        boolean areExpandableActionsEnabled;
        boolean areMenuOptionsEnabled;
        boolean isLoadOnResume;
        boolean isFinishOnActionModeDestroy;
        boolean arePhoneNumberDisplayEnabled;
        boolean isItemSwipeEnabled;
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ACTION, action);
        bundle.putBoolean(EXTRA_MULTI_SELECT, isMultiselectEnabled);
        switch (action) {
            case PICK_CONTACTS_MESSAGE:
                areExpandableActionsEnabled = false;
                arePhoneNumberDisplayEnabled = false;
                isItemSwipeEnabled = false;
                bundle.putSerializable(EXTRA_CHANNEL_TYPE, type);
                isLoadOnResume = false;
                isFinishOnActionModeDestroy = true;
                areMenuOptionsEnabled = true;
                break;
            // Do not show FAB and menu options.
            case SEND_MESSAGE:
            case PICK_CONTACTS_CARD:
            case FORWARD_MESSAGE:
            case PICK_CONTACTS:
                areExpandableActionsEnabled = false;
                arePhoneNumberDisplayEnabled = false;
                isItemSwipeEnabled = false;
                areMenuOptionsEnabled = false;
                isLoadOnResume = false;
                isFinishOnActionModeDestroy = true;
                break;
            default:
                areExpandableActionsEnabled = true;
                arePhoneNumberDisplayEnabled = true;
                isItemSwipeEnabled = true;
                areMenuOptionsEnabled = true;
                isLoadOnResume = true;
                isFinishOnActionModeDestroy = false;
                break;
        }
        bundle.putBoolean(EXTRA_ENABLE_EXPANDABLE_ACTIONS, areExpandableActionsEnabled);
        bundle.putBoolean(EXTRA_ENABLE_PHONE_NUMBER_DISPLAY, arePhoneNumberDisplayEnabled);
        bundle.putBoolean(EXTRA_ENABLE_ITEM_SWIPE, isItemSwipeEnabled);
        bundle.putBoolean(EXTRA_ENABLE_MENU_OPTIONS, areMenuOptionsEnabled);
        bundle.putBoolean(EXTRA_ENABLE_LOADING_ON_RESUME, isLoadOnResume);
        bundle.putBoolean(EXTRA_FINISH_ON_ACTION_MODE_DESTROY, isFinishOnActionModeDestroy);
        bundle.putBoolean(EXTRA_IS_CALL_TRANSFER, false);
        bundle.putBoolean(EXTRA_IS_FOR_CREATE_GROUP, isForCreateGroup);
        bundle.putInt(EXTRA_EXISTING_GROUP_MEMBERS_SIZE, existingSize);
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Undoes the swipe styling applied in onActionStateChanged: the index bar returns and the
     * front view regains full opacity. Clearing holder makes a second release call a no-op.
     */
    @Override
    public void onItemReleased(int position) {
        if (holder != null) {
            mRecyclerViewFragment.mIndexFastScrollRecyclerView.setIndexBarVisibility(true);
            holder.getFrontView().setAlpha(1f);
            holder = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    /**
     * Runs on every onResume and wires the host BaseActivity: profile image only in attached mode,
     * back button only when not attached, and both back and FAB clicks routed to this fragment's
     * onClick. Nothing happens when the host is not a BaseActivity.
     */
    @Override
    protected void updateUi() {
        FileLogUtils.d(TAG, "updateUi()");
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showProfileImage(mIsInAttachedMode);
            ((BaseActivity)getActivity()).showToolbarBackButton(!mIsInAttachedMode);
            ((BaseActivity)getActivity()).setToolbarBackClickListener(this);
            ((BaseActivity)getActivity()).setFabContentDescriptorRes(R.string.cd_add_contact);
            ((BaseActivity)getActivity()).setFabClickListener(this);
            //handle search listener
            if (getToolbar() != null && !mIsInAttachedMode) {
                // Toolbar search is used when not attached; it is shown expanded and the keyboard
                // is hidden so the list is visible first.
                getToolbar().setSearchQueryListener(this);
                getToolbar().setSearchViewIconifiedByDefault(false);
                KeyboardUtils.hideSoftKeyboard(getActivity());
            }
            // In message-pick or create-group mode the embedded search view is used instead; the
            // searchable info comes from the SearchManager for the host component and stays null
            // if that service is missing.
            if (mSearchView != null && (mPickContactMsg||mIsForCreateGroup) && !mIsInAttachedMode) {
                SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                SearchableInfo searchableInfo = null;
                if (searchManager != null) {
                    searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
                }
                mSearchView.setSearchableInfo(searchableInfo);
                mSearchView.setOnQueryTextListener(this);
                mSearchView.setQueryHint(getString(R.string.messages_recipient_composer_hint));
                mSearchView.enableSearchFocus(true);
            }
        }
    }

    /**
     * Idempotent: the null check prevents double registration across repeated onStart calls. Both
     * actions go through the application-wide LocalBroadcastManager, the same instance
     * unRegisterBroadcastReceiver uses.
     */
    private void registerBroadcastReceiver() {
        if (mContactsBroadcastReceiver == null) {
            mContactsBroadcastReceiver = new ContactsBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter("ContactsSyncService.ActionContactsChange");
            filter.addAction("com.valsaro.uccapp.android.addToPNBListStatus");
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                        .registerReceiver(mContactsBroadcastReceiver, filter);
            }
        }
    }

    /**
     * Runs from onDestroy, not onStop, so the receiver keeps delivering while the fragment is
     * stopped. Nulling the field lets a later onStart register a fresh receiver.
     */
    private void unRegisterBroadcastReceiver() {
        if(mContactsBroadcastReceiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mContactsBroadcastReceiver);
            mContactsBroadcastReceiver = null;
        }
    }

    /**
     * Message-pick mode has its own search view in the layout; every other mode uses the toolbar's
     * view from the base class. onItemLongClick relies on this to hide the right view from
     * accessibility.
     */
    @Override
    public com.norlerel.ucc.core.widget.SearchView getSearchView() {
        if (mPickContactMsg) {
            return mSearchView;
        } else {
            return super.getSearchView();
        }
    }

    /**
     * Pending search text from the arguments; setData applies it after a full load and
     * onQueryTextChange clears it, so it is applied at most once.
     */
    private String mSearchFilter;
    /**
     * Order matters here: the handler and child fragment must exist before the presenter starts
     * calling back, and enableLoadingOnResume must precede create() while setAction and the other
     * setters follow it.
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");
        // Bound to the looper of the thread running setupUI, which is where
        // mHideLoadingProgressRunnable will execute.
        mHandler = new Handler(Looper.myLooper());

        // The child fragment is declared in this fragment's layout; it reports add-contact and
        // add-participant requests back here.
        mRecyclerViewFragment = (ContactsRecyclerViewFragment) getChildFragmentManager()
                .findFragmentById(R.id.internal_recyclerview_fragment);
        if (mRecyclerViewFragment != null) {
            mRecyclerViewFragment.setAddContactListener(this);
            mRecyclerViewFragment.setAddParticipantsListener(this);
        }
        ishavingDialerActivityInstance =
                (getActivity() instanceof NewDialerActivity
                        && ((NewDialerActivity) getActivity()).isDialerVisible());
        // Watches the activity's content view for keyboard open and close; created only once and
        // removed in onDestroy.
        if (mGlobalLayoutListener == null && getActivity() != null) {
            mGlobalLayoutListener = new GlobalLayoutListener();
            getActivity().findViewById(android.R.id.content).getViewTreeObserver().
                    addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        boolean areMenuOptionsEnabled;
        boolean isLoadOnResume;
        boolean isFinishOnActionModeDestroy;
        //saving group members size when adding members in an existing group
        int existingSize = 0;
        if (getArguments() != null) {
            mAction = (ContactsContract.Action) getArguments().getSerializable(EXTRA_ACTION);
            mIsMultiSelectEnabled = getArguments().getBoolean(EXTRA_MULTI_SELECT, false);
            isAddContactToCall = getArguments().getBoolean(IS_ADD_CONTACT_TO_CALL);
            mIsForCreateGroup = getArguments().getBoolean(EXTRA_IS_FOR_CREATE_GROUP, false);
            mIsSwipeEnabled = getArguments().getBoolean(EXTRA_ENABLE_ITEM_SWIPE, true);
            meAreExpandableActionEnabled = getArguments().getBoolean(EXTRA_ENABLE_EXPANDABLE_ACTIONS, true);
            mIsPhoneNumberDisplayEnabled = getArguments().getBoolean(EXTRA_ENABLE_PHONE_NUMBER_DISPLAY, true);
            areMenuOptionsEnabled = getArguments().getBoolean(EXTRA_ENABLE_MENU_OPTIONS, true);
            existingSize = getArguments().getInt(EXTRA_EXISTING_GROUP_MEMBERS_SIZE, 0);
            // Group creation needs the options menu, because the add-member item of the
            // message_composer menu is how the user finishes.
            if (mIsForCreateGroup) {
                areMenuOptionsEnabled = true;
            }
            mAreMenuOptionsEnabled = areMenuOptionsEnabled;
            isLoadOnResume = getArguments().getBoolean(EXTRA_ENABLE_LOADING_ON_RESUME, true);
            isFinishOnActionModeDestroy = getArguments().getBoolean(EXTRA_FINISH_ON_ACTION_MODE_DESTROY, false);
            mFinishOnActionModeDestroy = isFinishOnActionModeDestroy;
            mIsCallTransfer = getArguments().getBoolean(EXTRA_IS_CALL_TRANSFER, false);
            // Only these two actions read a channel type; PICK_CONTACTS_MESSAGE also switches on
            // the embedded search view and composer menu through mPickContactMsg.
            if (mAction == ContactsContract.Action.PICK_CONTACTS_MESSAGE) {
                mPickContactMsg = true;
                channelType = (ChannelType) getArguments().getSerializable(EXTRA_CHANNEL_TYPE);
            } else if (mAction == ContactsContract.Action.SEND_MESSAGE) {
                channelType = (ChannelType) getArguments().getSerializable(EXTRA_CHANNEL_TYPE);
            }
            mIsInAttachedMode = getArguments().getBoolean(EXTRA_ATTACHED_MODE, false);
            mSearchFilter = getArguments().getString(EXTRA_SEARCH_FILTER);
        } else {
            mAction = ContactsContract.Action.SHOW_CONTACTS;
            mIsMultiSelectEnabled = false;
            mIsSwipeEnabled = true;
            meAreExpandableActionEnabled = true;
            mIsPhoneNumberDisplayEnabled = true;
            areMenuOptionsEnabled = true;
            isFinishOnActionModeDestroy = false;
            isLoadOnResume = true;
            mFinishOnActionModeDestroy = isFinishOnActionModeDestroy;
        }
        // The options menu appears only when not attached and menu options are enabled, for
        // example never in PICK_CONTACTS mode unless it is for group creation.
        setHasOptionsMenu(!mIsInAttachedMode && areMenuOptionsEnabled);
        // Create the presenter
        mPresenter = new ContactsPresenter(this, new ContactsNavigator(this));
        mPresenter.setEntitlementsAllowEmails(!Entitlements.getInstance().isNoEmailEnabled());
        mPresenter.sortLocalAndRemoteEntries(false);
        mPresenter.enableLoadingOnResume(isLoadOnResume);
        mPresenter.create();
        mPresenter.setAction(mAction, mIsMultiSelectEnabled);
        mPresenter.setChannelType(channelType);
        mPresenter.setIsAddContactToCall(isAddContactToCall);
        mPresenter.setExistingGroupMembersSize(existingSize, mIsForCreateGroup);
        // mIsForAddParticipant is read only here, so setIsForAddParticipant must be called before
        // setupUI runs; it narrows both presenter and adapter to the CONTACTS filter.
        if (mIsForAddParticipant) {
            mPresenter.setContactFilter(ContactsContract.ContactFilter.CONTACTS);
            mAdapter.setContactFilter(ContactsContract.ContactFilter.CONTACTS);
        }
        setPresenter(mPresenter);
        mRecyclerViewFragment.setAction(mAction);

        // Call-transfer mode switches to the call-transfer filter without forcing a remote
        // refresh, passes the PAF header to the presenter and hides the index bar.
        if (mIsCallTransfer && mPresenter != null) {
            mPresenter.setContactFilter(ContactsContract.ContactFilter.CALL_TRANSFER_CONTACTS, false);
            mPresenter.setPafHeader(getArguments().getString(EXTRA_PAF_HEADER, null));
            mAdapter.setContactFilter(ContactsContract.ContactFilter.CALL_TRANSFER_CONTACTS);
        }

        if (mIsCallTransfer) {
           mRecyclerViewFragment.mIndexFastScrollRecyclerView.setIndexBarVisibility(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    /**
     * updateUi is repeated on every resume because the host toolbar and FAB may have been
     * reconfigured by another screen. If the READ_CONTACTS result differs from the one stored, for
     * example -1 (denied) before and 0 (granted) now, the presenter's first-load state is reset
     * before resume so it loads again.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUi();
        final int readContactsPermissionStatus;
        if (getContext() != null) {
            readContactsPermissionStatus = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        } else {
            readContactsPermissionStatus = -1;
        }
        if (readContactsPermissionStatus != mReadContactsPermissionStatus) {
            mReadContactsPermissionStatus = readContactsPermissionStatus;
            if(mPresenter != null) {
                mPresenter.resetIsFirstDataLoading();
            }
        }
        if(mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null)
            mPresenter.stop();
    }

    /**
     * Teardown order: stop broadcasts, dismiss any progress dialog so it does not outlive the
     * window, destroy the presenter, then detach the keyboard listener from the activity view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceiver();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mGlobalLayoutListener != null && getActivity() != null) {
            getActivity().findViewById(android.R.id.content).getViewTreeObserver().
                    removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Normal mode inflates the contacts menu; message-pick and create-group mode inflate the
     * composer menu whose sendMessage item becomes the add-member button.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        FileLogUtils.d(TAG, "onCreateOptionsMenu()");
        if (!mPickContactMsg && !mIsForCreateGroup)
        inflater.inflate(R.menu.contacts, menu);
        else
            inflater.inflate(R.menu.message_composer, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * In picker mode the sendMessage item is restyled as add-member and enabled only when at least
     * one chip exists. The loop below then sets every item: the picker item again by chip count,
     * every other item, menu_edit included, disabled while the adapter is empty. Example: with no
     * chips the add button is disabled; onChipAdded invalidates the menu and this runs again,
     * enabling it.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        FileLogUtils.d(TAG, "onPrepareOptionsMenu()");
        if (!mPickContactMsg && !mIsForCreateGroup){
            handleMenuItemVisibility(menu.findItem(R.id.menu_edit), MenuItemVisibility.ENABLED);
        } else {
            MenuItem item = menu.findItem(R.id.sendMessage);
            if (item != null) {
                item.setIcon(R.drawable.ic_user_add_black_24dp);
                item.setTitle(R.string.cd_add_member);
                searchBar.setVisibility(View.VISIBLE);
                enableSearchView(View.VISIBLE);
                handleMenuItemVisibility(item,!getRecipientChippedContacts().isEmpty()?
                        MenuItemVisibility.ENABLED: MenuItemVisibility.DISABLED);
            }
        }
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == menu.findItem(R.id.sendMessage) && (mPickContactMsg||mIsForCreateGroup)) {
                handleMenuItemVisibility(menu.getItem(i),!getRecipientChippedContacts().isEmpty()?
                        MenuItemVisibility.ENABLED: MenuItemVisibility.DISABLED);
            } else {
                handleMenuItemVisibility(menu.getItem(i),mAdapter.isEmpty() ? MenuItemVisibility.DISABLED : MenuItemVisibility.ENABLED);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Edit and delete both enter selection mode the same way; sendMessage either completes group
     * creation through onDoneClicked or hands the chip list to the selection-complete listener.
     * The base class still receives every item afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FileLogUtils.d(TAG, "onOptionsItemSelected() item=" + item);

        switch (item.getItemId()) {
            case R.id.menu_edit:
            case R.id.menu_delete:
                startContactSelectionMode(false);
                break;
            case R.id.sendMessage:
                if (mIsForCreateGroup) {
                    onDoneClicked();
                } else if (null != mOnSelectionCompleteListner) {
                    mOnSelectionCompleteListner.onContactSelectionComplete(getRecipientChippedContacts());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar is hidden, not removed, while the contextual bar is shown; onDestroyActionMode
     * makes it visible again.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.INVISIBLE);
        }
        return super.onCreateActionMode(mode, menu);
    }

    /**
     * Recomputes the contextual menu for the current selection; it is called by the action-mode
     * helper and directly by toggleMenuVisibility.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem sendMenuItem = menu.findItem(R.id.action_send);
        MenuItem shareMenuItem = menu.findItem(R.id.action_share);
        MenuItem deleteMenuItem = menu.findItem(R.id.action_delete);

        if (sendMenuItem != null && mAction != null) {
            switch (mAction) {
                case SEND_MESSAGE:
                    sendMenuItem.setIcon(R.drawable.ic_message_new_24dp);
                    sendMenuItem.setTitle(R.string.messages_send_cd);
                    handleMenuItemVisibility(shareMenuItem, MenuItemVisibility.DISABLED);
                    handleMenuItemVisibility(deleteMenuItem, MenuItemVisibility.HIDDEN);
                    break;
                // Classifies selected rows to decide share and delete. Groups only mark
                // groupSelected. A contact with exactly one account is compared with the active
                // account: different name means phone contact and stops the scan, same name but
                // different type is a local contact of another type and scanning continues, both
                // equal means remote and stops. Zero or several accounts count as phone and stop.
                // Example: a local row then a phone row sets both flags and delete is hidden.
                case SHOW_CONTACTS:
                    List<Integer> list = mAdapter.getSelectedPositions();
                    boolean selectionMade = false;
                    boolean groupSelected = false;
                    boolean edisonSelected = false;
                    boolean phoneSelected = false;
                    boolean remoteSelected = false;
                    for (Integer position : list) {
                        ContactItem item = (ContactItem) mAdapter.getItem(position);
                        if (item == null) {
                            continue;
                        }
                        Contact contact;
                        if (item.getContact() instanceof Group) {
                            selectionMade = true;
                            groupSelected = true; // group selected so don't allow other actions
                            continue; // go to next item
                        } else {
                            contact = item.getContact();
                        }

                        FileLogUtils.d(TAG, "onPrepareActionMode() contact display name = " + contact.getDisplayName());
                        List<Account> contactAccountList = mPresenter.getContactAccounts(contact.getId(), contact.getLookUpKey());
                        if (contactAccountList != null && contactAccountList.size() == 1) {
                            Account currentAccount = UCCAccountManager.getInstance().getActiveAccount();
                            FileLogUtils.d(TAG, "onPrepareActionMode() contactAccount = " + contactAccountList.get(0) + ",  activeAccount = " + currentAccount);
                            if (!contactAccountList.get(0).name.equals(currentAccount.name)) {
                                FileLogUtils.d(TAG, "onPrepareActionMode() contact is local Phone contact");
                                phoneSelected = true;
                                selectionMade = true;
                                break;
                            } else if (!contactAccountList.get(0).type.equals(currentAccount.type)) {
                                FileLogUtils.d(TAG, "onPrepareActionMode() contact is local Edison contact");
                                edisonSelected = true;
                                selectionMade = true;
                            } else {
                                FileLogUtils.d(TAG, "onPrepareActionMode() contact is a remote or PCC contact");
                                selectionMade = true;
                                remoteSelected = true;
                                break;
                            }

                        } else {
                            FileLogUtils.d(TAG, "onPrepareActionMode() multiple raw contacts. contact is not a local Edison contact");
                            selectionMade = true;
                            phoneSelected = true;
                            edisonSelected = false;
                            break;
                        }
                    }

                    handleMenuItemVisibility(sendMenuItem, MenuItemVisibility.HIDDEN);
                    enableShareMenuItem(shareMenuItem, selectionMade, groupSelected);
                    enableDeleteMenuItem(deleteMenuItem, selectionMade, groupSelected, phoneSelected, edisonSelected, remoteSelected);
                    break;
                default:
                    sendMenuItem.setIcon(R.drawable.ic_action_send_vector);
                    sendMenuItem.setTitle(R.string.send);
                    handleMenuItemVisibility(shareMenuItem, MenuItemVisibility.DISABLED);
                    handleMenuItemVisibility(deleteMenuItem, MenuItemVisibility.HIDDEN);
                    break;
            }
        } else {
            FileLogUtils.d(TAG, "onPrepareActionMode(): no action");
        }
        return super.onPrepareActionMode(mode, menu);
    }

    /**
     * Under the GROUPS filter share is hidden entirely; otherwise it is enabled only when
     * something is selected and no group is among the selection.
     */
    private void enableShareMenuItem(MenuItem shareMenuItem, boolean selectionMade, boolean groupSelected) {
        boolean isGroupFilterEnabled = (mFilter == ContactsContract.ContactFilter.GROUPS);
        FileLogUtils.d(TAG, "enableShareMenuItem(): Group filter = " + isGroupFilterEnabled + ", hasSelection = " + selectionMade + ", groupSelected = " + groupSelected);

        if (isGroupFilterEnabled) {
            handleMenuItemVisibility(shareMenuItem, MenuItemVisibility.HIDDEN);
        } else {
            handleMenuItemVisibility(shareMenuItem, (selectionMade && !groupSelected) ? MenuItemVisibility.ENABLED : MenuItemVisibility.DISABLED);
        }
    }

    /**
     * Under the GROUPS filter delete is enabled only if a group is selected. Otherwise it is shown
     * only when the selection holds no phone or remote contact; since groupSelected is not checked
     * here, a selection of groups alone under another filter also shows delete.
     */
    private void enableDeleteMenuItem(MenuItem deleteMenuItem, boolean selectionMade, boolean groupSelected,
                                      boolean phoneContactsSelected, boolean edisonContactSelected, boolean isRemoteContactSelected) {
        boolean isGroupFilterEnabled = ContactsContract.ContactFilter.GROUPS.equals(mFilter);
        FileLogUtils.d(TAG, "enableDeleteMenuItem(): Group filter = " + isGroupFilterEnabled + ", Edison contacts = " + edisonContactSelected + ", phone contacts = " +
                phoneContactsSelected + ", Remote contacts = " + isRemoteContactSelected);
        if (isGroupFilterEnabled) {
            handleMenuItemVisibility(deleteMenuItem, groupSelected ? MenuItemVisibility.ENABLED : MenuItemVisibility.DISABLED);
        } else {
            // show only when neither phone nor remote contacts are selected
            if (selectionMade && !phoneContactsSelected && !isRemoteContactSelected)
                handleMenuItemVisibility(deleteMenuItem, MenuItemVisibility.VISIBLE);
            else
                handleMenuItemVisibility(deleteMenuItem, MenuItemVisibility.HIDDEN);
        }
    }

    /**
     * Ends adapter selection, restores toolbar visibility and back-button accessibility that
     * onItemLongClick turned off, and moves focus to the back button. In the picker modes created
     * with finish-on-destroy, closing the bar also sends the presenter a back press, which leaves
     * the screen.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        FileLogUtils.d(TAG, "onDestroyActionMode()");
        super.onDestroyActionMode(mode);
        mAdapter.stopSelectionMode();
        if (getToolbar() != null) {
            getToolbar().getBackButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            getToolbar().setVisibility(View.VISIBLE);
            getToolbar().getBackButton().requestFocus();
        }
        if (mPresenter != null && mFinishOnActionModeDestroy) {
            mPresenter.onBackPressed();
        }
    }

    /**
     * Adapter positions are mapped through getDbPosition so the presenter receives its own
     * indexes. Delete goes through a confirmation dialog first; share returns false while the
     * other handled items return true.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<Integer> selectedPositionList = new ArrayList<>();

        if (mAdapter != null) {
            for (Integer position : mAdapter.getSelectedPositions()) {
                selectedPositionList.add(mAdapter.getDbPosition(position));
            }
        }
        if (mPresenter != null) {
            switch (item.getItemId()) {
                case R.id.action_send:
                    mPresenter.onSendButtonClicked(selectedPositionList);
                    return true;
                case R.id.action_delete:
                    showContextActionAlertDialog(R.string.contacts_dialog_delete_title,
                            R.string.contacts_dialog_delete_message, selectedPositionList);
                    return true;
                case R.id.action_share:
                    mPresenter.onContextMenuShareClicked(selectedPositionList);
                    return false;
                case R.id.action_close:
                    mActionModeHelper.destroyActionModeIfCan();
                    if (mAdapter != null) {
                        mAdapter.stopSelectionMode();
                    }
                    return true;
            }
        }
        return super.onActionItemClicked(mode, item);
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        if (mPresenter != null) {
            mPresenter.onRefresh();
        }
    }

    /**
     * With a selection it reruns the full onPrepareActionMode logic; with none it sets the initial
     * bar: send hidden, share disabled or hidden under GROUPS, delete hidden or disabled under
     * GROUPS.
     */
    private void toggleMenuVisibility() {
        if (mActionModeHelper != null && mActionModeHelper.getActionMode() != null) {
            Menu menu = mActionModeHelper.getActionMode().getMenu();

            int selectedItemCount = mAdapter.getSelectedItemCount();
            if (selectedItemCount > 0) {
                FileLogUtils.d(TAG, "toggleMenuVisibility(): selected");
                onPrepareActionMode(mActionModeHelper.getActionMode(), mActionModeHelper.getActionMode().getMenu());
            } else {
                FileLogUtils.d(TAG, "toggleMenuVisibility(): initial");
                menu.findItem(R.id.action_send).setVisible(false);
                enableShareMenuItem(menu.findItem(R.id.action_share), false, false);
                enableDeleteMenuItem(menu.findItem(R.id.action_delete), false, false, false, false, false);
            }
        }
    }

    @Override
    public void onRefreshFinished() {
        FileLogUtils.d(TAG, "onRefreshFinished()");
        if (mRecyclerViewFragment != null) {
            mRecyclerViewFragment.getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * Handles the toolbar back button, the FAB and the select-all checkbox, and does nothing until
     * the presenter exists. Back is routed by host type; the NewDialerActivity path returns early,
     * so the keyboard is not hidden there.
     */
    @Override
    public void onClick(View view) {
        if (mPresenter == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.back_button:
                if(getActivity() instanceof ContactsActivity){
                    getActivity().onBackPressed();
                } else if(getActivity() instanceof NewDialerActivity) {
                    ((NewDialerActivity) getActivity()).onClick(view);
                    return;
                } else if(getActivity() instanceof MessageListActivity) {
                    ((MessageListActivity)getActivity()).onClick(view);
                } else if(getActivity() instanceof PNBContactSelectActivity) {
                    getActivity().onBackPressed();
                } else {
                    mPresenter.onToolbarBackClicked();
                }
                KeyboardUtils.hideSoftKeyboard(getActivity());
                break;
            case R.id.fab_speeddial_view:
                // Under the GROUPS filter the FAB creates a group; any other filter, including
                // null, adds a contact.
                if (mFilter == ContactsContract.ContactFilter.GROUPS) { // Add a group..
                    mPresenter.onMenuCreateGroupClicked();
                } else {
                    mPresenter.onMenuAddContactClicked();
                }
                break;
            case R.id.checkBox:
                if (!(view instanceof CheckedTextView)) { // to avoid class cast exception
                    return;
                }
                // The checkbox state read here is the state before this click: checked clears the
                // selection, unchecked clears then selects all, and the helper's title and
                // checkbox are updated to match.
                boolean isAllSelected = ((CheckedTextView) view).isChecked();
                mAdapter.clearSelection();
                if (!isAllSelected) {
                    mAdapter.selectAll();
                }
                mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                mActionModeHelper.setmAllCheckbox(!isAllSelected);
                toggleMenuVisibility();
                break;
        }
    }

    /**
     * Row sub-view clicks: the action and side views go to processClickEvent with the database
     * position, while action3 goes to onItemClicked with both positions and the item.
     */
    @Override
    public void onClick(View view, int position, Long dataId) {
        FileLogUtils.d(TAG, "onClick(): position : " + position + ", dataId: " + dataId);
        if (mPresenter == null) {
            return;
        }

        int itemDbPosition = mAdapter.getDbPosition(position);
        AbstractFlexibleItem item = mAdapter.getItem(position);

        switch (view.getId()) {
            case R.id.leftView:
            case R.id.rightView:
            case R.id.action2:
            case R.id.action1:
                mPresenter.processClickEvent(itemDbPosition, view.getId());
                break;
            case R.id.action3:
                mPresenter.onItemClicked(position, itemDbPosition, item);
                break;
            default:
                break;
        }

    }

    /**
     * Used to pick one address before a call or message. A single address is used at once; with
     * several, the entry flagged default is preselected, or none (-1) if no entry is flagged.
     * Example: addresses [A, B default] preselect index 1. Pressing select with nothing chosen
     * shows a toast and keeps the dialog's action from running; an empty or null list shows the
     * no-lines error.
     */
    @Override
    public void showAddressSelectionDialog(String title, List<Contact.Item> addressList, int action, Contact contact) {

        if (getActivity() == null) {
            FileLogUtils.e(TAG, "showAddressSelectionDialog(): No activity ");
            return;
        }

        if (addressList != null && !addressList.isEmpty()) {
            if (addressList.size() == 1) {
                // handle only 1 line call
                callOrMessage(action, addressList.get(0).getValue());
                return;
            }

            // handle multi lines call
            int defaultPosition = -1;
            for (int index = 0; index < addressList.size(); index++) {
                if (addressList.get(index).isDefault()) {
                    defaultPosition = index;
                    break;
                }
            }

            final ContactPopupAdapter adapter = new ContactPopupAdapter(getActivity(),
                    R.layout.contact_popup_list_item, addressList);
            adapter.setSelectedPosition(defaultPosition);

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setTitle(title);
            dialogBuilder.setSingleChoiceItems(adapter, 0, (dialog, which) -> adapter.setSelectedPosition(which));
            dialogBuilder.setPositiveButton(R.string.select, (dialog, which) -> {
                if (mPresenter == null) {
                    return;
                }
                int selectedPosition = adapter.getSelectedPosition() >= 0 ? adapter.getSelectedPosition() : -1;

                if (selectedPosition < 0) {
                    Toast.makeText(getContext(), R.string.must_select_lines, Toast.LENGTH_SHORT).show();
                    return;
                }
                callOrMessage(action, addressList.get(adapter.getSelectedPosition()).getValue());
            });

            dialogBuilder.show();
        } else {
            Utils.showErrorDialogWithUpdate(getActivity().getResources().getString(R.string.contact_has_no_lines),
                    contact, getActivity());
        }
    }

    /**
     * The action value is compared with view ids: action1 sends a message, action2 places a call,
     * and any other value does nothing.
     */
    private void callOrMessage(@StringRes int action, String number) {

        if (action == R.id.action1) {
            // message
            mPresenter.onMessageClicked(number);
        } else if (action == R.id.action2) {
            // call
            mPresenter.onCallClicked(number);
        }
    }


    @Override
    public void showGroupCallMaxParticipantsExceededDialog(int maxAllowed) {
        if (getActivity() != null) {
            Utils.showErrorDialog(getActivity().getResources()
                    .getString(R.string.group_call_max_participants_dialog_message, maxAllowed), getActivity());
        }
    }

    /**
     * The block button only reaches the presenter when a phone was passed and the presenter still
     * exists; cancel just closes the dialog.
     */
    @Override
    public void displayBlockContactDialog(Contact.Phone phone) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.are_you_sure_block_this_contact));
        builder.setMessage(getString(R.string.contacts_screen_block_message));
        builder.setPositiveButton(getString(R.string.block), (dialog, which) -> {
            if (mPresenter != null && phone != null) {
                mPresenter.blockButtonClicked(phone);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    @Override
    public void displayInvalidContactDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.invalid_number));
        builder.setMessage(getString(R.string.invalid_number_message));
        builder.setNegativeButton(getString(R.string.cd_close_button), null);
        builder.create().show();
    }

    @Override
    public void showDeleteContactDialog(int itemPosition, int itemDbPosition, int actionID) {

    }

    /**
     * One ProgressDialog instance is reused for both wait messages and loading indicators; it
     * cannot be cancelled by back or outside touch, and show is skipped if it is already visible,
     * though the message is still updated.
     */
    @Override
    public void showDialogWait(String msg) {
        FileLogUtils.d(TAG, "showDialogWait() message=" + msg);
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
        }
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismissDialogWait() {
        // Goes through the posted runnable, so besides closing the dialog it reveals the list and
        // hides the spinner.
        FileLogUtils.d(TAG, "dismissDialogWait()");
        dismissLoadingIndicator();
    }

    @Override
    public void showSetAsDefaultDialog(Contact contact) {

    }

    @Override
    public void showMenuBottomSheet() {

    }

    @Override
    public void showSkypeBottomSheet() {

    }

    @Override
    public void onContactAdderError(int title, int message) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cd_close_button,
                            (dialog, id) -> {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .create()
                    .show();
        }
    }

    /**
     * Re-arms paging after the presenter handles a page request, letting the next scroll near the
     * end ask again.
     */
    @Override
    public void resetEndlessScrollingFlag() {
        mScrollLoading = true;
    }

    @Override
    public void disableEndlessScrollingFlag() {
        // Keeps paging off until resetEndlessScrollingFlag is called.
        mScrollLoading=  false;
    }

    @Override
    public void showSearchView(boolean shouldShow) {
    }

    /**
     * The position given is used directly as the adapter index; only ContactItem rows are updated
     * and redrawn, headers are ignored.
     */
    @Override
    public void setIsContactSelected(boolean isSelected, int dbPosition) {
        FileLogUtils.d(TAG, "Is the contact selected: "+isSelected+" ,Position: "+dbPosition);
        AbstractFlexibleItem item = mAdapter.getItem(dbPosition);
        if(item instanceof ContactItem) {
            ((ContactItem) item).setSelected(isSelected);
            mAdapter.notifyItemChanged(dbPosition);
        }
    }

    @Override
    public boolean toggleSearchMode() {
        return false;
    }

    /**
     * Clears and redraws the selection, then forces action mode off through
     * startContactSelectionMode(true) regardless of multi-select.
     */
    public void onTabUnselected(TabLayout.Tab tab) {
        mAdapter.clearSelection();
        mAdapter.notifyDataSetChanged();
        mAdapter.stopSelectionMode();
        startContactSelectionMode(true);
    }

    /**
     * In selection mode the action-mode helper handles the tap. Otherwise headers are ignored, and
     * in picker modes a tap on an already selected contact removes its chip and deselects it
     * before the helper handles the click; an unselected contact is marked selected and routed by
     * action.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        FileLogUtils.d(TAG, "onItemClick(): position: " + position);
        FileLogUtils.d(TAG, "onItemClick() mAdapter.getMode() =" + mAdapter.getMode() + ", mAdapter.isSelected(position)=" + mAdapter.isSelected(position) + ", mAction=" + mAction + ", mActionModeHelper=" + mActionModeHelper);
        if (mAdapter.getMode() != SelectableAdapter.Mode.IDLE && mActionModeHelper != null) {
            return mActionModeHelper.onClick(position);
        }

        if (mPresenter == null) {
            FileLogUtils.d(TAG, "onItemClick(): Presenter is null");
            return false;
        }
        AbstractFlexibleItem item = mAdapter.getItem(position);
        if (item instanceof ContactHeaderItem) {
            FileLogUtils.d(TAG, "onItemClick(): item is a ContactHeaderItem, returning.");
            return false;
        }
        if (mAdapter.isSelected(position)) {
            if (item instanceof ContactItem) {
                ContactItem contactItem = (ContactItem) item;
                removeRecipientChip(contactItem.getContact());
                contactItem.setSelected(false);
                return mActionModeHelper.onClick(position);
            }
        } else {
            if (item instanceof ContactItem) {
                ContactItem contactItem = (ContactItem) item;
                contactItem.setSelected(true);
            }
        }

        switch (mAction) {
            case SEND_MESSAGE:
            case PICK_CONTACTS_CARD:
            case FORWARD_MESSAGE:
            case PICK_CONTACTS:
            case PICK_CONTACTS_MESSAGE:
            case NEW_CALL:
                mPresenter.onItemClicked(position, mAdapter.getDbPosition(position), item);
                break;

            // Blocking hides the keyboard first, then follows the same presenter path as the
            // picker actions.
            case BLOCK_NUMBER:
                KeyboardUtils.hideSoftKeyboard(getActivity());
                mPresenter.onItemClicked(position, mAdapter.getDbPosition(position), item);
                break;

            // On the plain contacts screen a registered click listener receives the contact id;
            // without one the tapped row is expanded in place.
            case SHOW_CONTACTS:
            default:
                if (mContactClickListener != null) {
                    if (item instanceof ContactItem) {
                        mContactClickListener.onContactClick(((ContactItem) item).getId());
                    }
                } else {
                    mAdapter.setCurrentlyExpandedItem(mAdapter.getItem(position));
                }
                break;
        }
        return false;
    }

    /**
     * Action mode starts only with an AppCompatActivity host and menu options enabled. While it is
     * active the back button and search view are hidden from accessibility; onDestroyActionMode
     * restores the back button.
     */
    @Override
    public void onItemLongClick(int position) {
        FileLogUtils.d(TAG, "onItemLongClick(): position: " + position);
        if (getActivity() instanceof AppCompatActivity && mAreMenuOptionsEnabled) {
            mActionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
            mAdapter.startSelectionMode();
            if (getToolbar() != null) {
                getToolbar().getBackButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                getSearchView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    @Override
    public void onItemSelected(final int position, final Contact selectedContact) {
        FileLogUtils.d(TAG, "onItemSelected() position=" + position + ", selectedContact=" + selectedContact);
        addRemoveRecipientChip(selectedContact, position);
    }

    /**
     * Returns an empty list rather than null when the chip view is missing, so callers can test
     * isEmpty directly.
     */
    @Override
    public List<Contact> getRecipientChippedContacts() {
        if (mRecipientChips != null) {
            return mRecipientChips.getContacts();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public int getAdapterPosition(Contact contact) {
        return mAdapter.getPosition(contact);
    }

    /**
     * A left swipe sends the same event as tapping action1 and a right swipe the same as action2;
     * the row then plays its swipe animation. The swipe layout is reset even when the presenter or
     * item is missing, so the row never stays half open.
     */
    @Override
    public void onItemSwipe(int position, int direction) {
        FileLogUtils.d(TAG, "onItemSwipe(): position: " + position + ", direction:" +
                (direction == ItemTouchHelper.LEFT ? "LEFT" : "RIGHT"));
        ContactItem item = (ContactItem) mAdapter.getItem(position);
        if (mPresenter != null && item != null) {
            int itemDbPosition = mAdapter.getDbPosition(position);
            if (direction == ItemTouchHelper.LEFT) { // left swipe
                mPresenter.processClickEvent(itemDbPosition, R.id.action1);
                item.swipeItemLeft();
            } else if (direction == ItemTouchHelper.RIGHT) { // right swipe
                mPresenter.processClickEvent(itemDbPosition, R.id.action2);
                item.swipeItemRight();
            }
        }
        mAdapter.resetSwipeLayout(position);
    }

    /**
     * The size argument is ignored; the count comes from the last full data set. Example: three
     * results while the filter text is "ann" shows the result panel with 3; zero results, an empty
     * filter or a single unknown contact hides it.
     */
    @Override
    public void onUpdateEmptyView(int size) {
        if (mAdapter != null && getView() != null) {
            int searchSize = mSearchCount;
            boolean shouldShowSearchResult = !mIsUnknown && searchSize != 0 && !TextUtils.isEmpty(mAdapter.getFilter(String.class));
            mRecyclerViewFragment.showSearchResult(shouldShowSearchResult, searchSize, mFilter, mAdapter.getFilter(String.class), mAction == ContactsContract.Action.BLOCK_NUMBER);
        }
    }

    /**
     * When a swipe starts the row's idle swipe action is activated, the index bar is hidden so it
     * does not overlap, and the front view is dimmed to 0.9 alpha; onItemReleased reverses this.
     */
    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        FileLogUtils.d(TAG, "onActionStateChanged(): " + actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder != null) {
                ((BaseItemViewHolder) viewHolder).activateIdleSwipeAction();
            }
            mRecyclerViewFragment.mIndexFastScrollRecyclerView.setIndexBarVisibility(false);
            if (viewHolder != null) {
                holder = ((ItemTouchHelperCallback.ViewHolderCallback) viewHolder);
                holder.getFrontView().setAlpha(0.9f);
            }
        }
    }

    /**
     * Called by the presenter once the view can be built. The adapter gets the block-number flag,
     * the current action and filter, and no scroll animations; the action-mode helper uses the
     * contacts_context menu in multi-select mode.
     */
    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        if (getActivity() == null) {
            FileLogUtils.e(TAG, "initializeControls(): No activity");
            return;
        }
        // Setup adapter
        mAdapter = new ContactsAdapter(getActivity(), null, this, this, this,
                mAction == ContactsContract.Action.BLOCK_NUMBER);
        mAdapter.setAction(mAction);
        mAdapter.setContactFilter(mFilter);
        mAdapter.setAnimationOnForwardScrolling(false).setAnimationOnReverseScrolling(false)
                .setAnimationDuration(300)
                .setAnimationInterpolator(new DecelerateInterpolator());
        initializeActionModeHelper(mAdapter, R.menu.contacts_context, SelectableAdapter.Mode.MULTI, this);

        if (mRecyclerViewFragment != null) {
            mRecyclerViewFragment.setRecyclerViewAdapter(mAdapter);
            mRecyclerViewFragment.setRecyclerViewLayoutManager(new CustomLinearLayoutManager(getActivity()));
            // The list starts hidden until the first data arrives; swipe-to-refresh exists only on
            // the plain contacts screen.
            mRecyclerViewFragment.setRecyclerViewShown(false);
            mRecyclerViewFragment.enableSearchResult(mIsSearchResultEnabled);
            mRecyclerViewFragment.setBottomPadding((int) getResources().getDimension(R.dimen.base_list_bottom_padding));
            mRecyclerViewFragment.enableSwipeToRefresh(mAction == ContactsContract.Action.SHOW_CONTACTS);
            mRecyclerViewFragment.setSwipeToRefreshListener(this);
            mRecyclerViewFragment.setSpinnerShown(false);
            mRecyclerViewFragment.setEmptyText(getString(R.string.contacts_empty));
            if (mRecyclerViewFragment.getRecyclerView() != null) {

                mRecyclerViewFragment.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Close keyboard
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            KeyboardUtils.hideSoftKeyboard(getActivity());
                            if (mOnScrollStateChangedListener != null) {
                                mOnScrollStateChangedListener.onScrollStart();
                            }
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Request the next page of search results when scrolling down near the end of the list
                        if (dy > 0) {
                            if (TextUtils.isEmpty(mAdapter.getFilter(String.class)))
                                return;
                            LinearLayoutManager mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            boolean loadMore = false;
                            if (mScrollLoading && mManager != null) {
                                int lastpos = mManager.findLastCompletelyVisibleItemPosition();
                                int totalVisibleItems = mAdapter.getHeaderItems().size();
                                int totalItems = mAdapter.getMainItemCount() - totalVisibleItems;
                                FileLogUtils.d(TAG, "Last visible item position: " + lastpos + " ,Main items count: " + totalItems);
                                if ((totalItems >= 10)) {
                                    if ((lastpos >= (totalItems - 5))) {
                                        loadMore = true;
                                    }
                                }
                                if (loadMore) {
                                    FileLogUtils.d(TAG, "=====Request initiated=====");
                                    mScrollLoading = false;
                                    mPresenter.paginationRequest();
                                }
                            }
                        }
                    }
                });
            }
        }

        // Chip add, remove and click events come back here through the ChipListener and
        // OnClickListener interfaces.
        if (mRecipientChips != null) {
            mRecipientChips.addListener(this);
        }
        mAdapter.setSwipeEnabled(mIsSwipeEnabled);
        mAdapter.enableExpandableActions(meAreExpandableActionEnabled);
        mAdapter.enablePhoneNumberDisplay(mIsPhoneNumberDisplayEnabled);

        // Stores the starting permission result so the first onResume does not treat it as a
        // change.
        mReadContactsPermissionStatus = getContext() != null ? getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) : -1;
        maybeShowContactsPermissionRequestDialog(getContext());

    }

    /**
     * Asks at most once across app runs: it returns when both permissions are already granted or
     * when the persisted first-request flag is already false. The flag is cleared before asking,
     * so a denial is not followed by another automatic prompt. On denial a centered toast appears
     * only when the system says a rationale should be shown; both outcomes are written to the user
     * log.
     */
    private void maybeShowContactsPermissionRequestDialog(Context context) {
        if (PermissionUtils.areContactsPermissionsGranted(context)) {
            return;
        } else if (!PersistenceManager.getInstance().getIsFirstContactsPermissionRequest()) {
            return;
        }

        PersistenceManager.getInstance().setIsFirstContactsPermissionRequest(false);

        String[] permissionArray = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        requestPermissions(permissionArray, CONTACTS_PERMISSION_REQUEST_CODE, new PermissionsResultsListener() {
            @Override
            public void onPermissionsGranted() {
                FileLogUtils.d(TAG, "onPermissionsGranted()");
                FileLogger.i("userlog", TAG, " permission status for android.permission.READ_CONTACTS,android.permission.WRITE_CONTACTS,1= PERMISSION_GRANTED");
            }

            @Override
            public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {
                FileLogUtils.d(TAG, "onPermissionsDenied()");
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    Toast t = Toast.makeText(getContext(), R.string.permission_denied_contacts, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
                FileLogger.i("userlog", TAG, " permission status for android.permission.READ_CONTACTS,android.permission.WRITE_CONTACTS,1= PERMISSION_DENIED");
            }
        });

    }


    /**
     * In single-select mode, or when forced, any action mode is ended; only multi-select mode
     * starts one. So the edit and delete menu items just end selection on a single-select screen.
     */
    private void startContactSelectionMode(boolean forceHide) {
        FileLogUtils.d(TAG, "startContactSelectionMode()");
        if (mActionModeHelper != null && mAdapter != null) {
            if (forceHide || !mIsMultiSelectEnabled) {
                mActionModeHelper.destroyActionModeIfCan();
                mAdapter.stopSelectionMode();
            } else {
                mActionModeHelper.startActionMode((AppCompatActivity) getActivity());
                mAdapter.startSelectionMode();
            }
        }
    }

    /**
     * Invalidating the action-mode menu makes onPrepareActionMode recompute share and delete for
     * the new selection.
     */
    @Override
    public void onSelectionChanged(List<Integer> selectedPositions) {
        FileLogUtils.d(TAG, "onSelectionChanged(): selectedPositions: " + selectedPositions);
        if (mActionModeHelper != null) {
            mActionModeHelper.invalidateMenuOptions();
        }
    }

    /**
     * One object may fill several listener slots, since each instanceof check is independent; each
     * slot keeps the latest object given, and null fills none.
     */
    public void addListener(@Nullable Object object) {
        if (object instanceof ContactClickListener) {
            mContactClickListener = (ContactClickListener) object;
        }
        if (object instanceof OnSelectionChangedListener) {
            mSelectionChangeListener = (OnSelectionChangedListener) object;
        }
        if (object instanceof OnLoadingCompleteListener) {
            mOnLoadCompleteListener = (OnLoadingCompleteListener) object;
        }
        if (object instanceof OnScrollStateChangedListener) {
            mOnScrollStateChangedListener = (OnScrollStateChangedListener) object;
        }
        if (object instanceof OnSelectionCompleteListener) {
            mOnSelectionCompleteListner = (OnSelectionCompleteListener) object;
        }
    }

    /**
     * Puts the text in the toolbar search view without submitting it and drops focus from the
     * field.
     */
    public void applySearchFilter(String filter) {
        FileLogUtils.d(TAG, "applySearchFilter(): newText: " + filter);
        if (getToolbar() != null && getToolbar().getSearchView() != null) {
            getToolbar().getSearchView().setQuery(filter, false);
            getToolbar().getSearchView().clearFocus();
        }
    }


    @Override
    public void showToastMessage(final String message) {
        if (getActivity() != null) {
            // Posted to the UI thread because the presenter and the broadcast receiver may call
            // from elsewhere.
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Updates the field, presenter and adapter together; the index bar is shown only for the ALL
     * filter, since group and other filtered lists hide it.
     */
    public void setContactFilter(ContactsContract.ContactFilter contactFilter, boolean isForceRefresh) {
        FileLogUtils.d(TAG, "setContactFilter() filter=" + contactFilter + ", loadRemote=" + isForceRefresh);
        mFilter = contactFilter;
        if (mPresenter != null) {
            mPresenter.setContactFilter(contactFilter, isForceRefresh);
        }
        if (mAdapter != null) {
            mAdapter.setContactFilter(contactFilter);
        }
        handleFastScroller(mFilter == ContactsContract.ContactFilter.ALL);
    }

    /**
     * Built and shown on the UI thread; if the dialog is already showing, its message is left
     * unchanged.
     */
    @Override
    public void setLoadingIndicator(@StringRes int messageID) {
        FileLogUtils.d(TAG, "setLoadingIndicator()");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mDialog == null) {
                    mDialog = new ProgressDialog(getActivity());
                }
                if (!mDialog.isShowing()) {
                    mDialog.setIndeterminate(true);
                    mDialog.setMessage(getString(messageID));
                    mDialog.show();
                }
            });
        }
    }

    @Override
    public void dismissLoadingIndicator() {
        FileLogUtils.d(TAG, "dismissLoadingIndicator()");
        mHandler.post(mHideLoadingProgressRunnable);
    }

    @Override
    public void updateFabIcon() {
        // Only ContactsActivity shows the FAB, and only when this device is set as primary in the
        // contact settings.
        if (getActivity() instanceof ContactsActivity) {
            boolean isPrimary = ContactSettingsPreference.getIsDevicePrimary(getActivity());
            FileLogUtils.d(TAG, "updateFabIcon() : isPrimary: " + isPrimary + ", current Activity : " + getActivity());
            ((BaseActivity) getActivity()).showFab(isPrimary);
            changeFabIcon();
        }
    }

    /**
     * The count and unknown flag are computed on the calling thread, so a null list fails here. On
     * the UI thread the empty-view control panel appears only once group, local and remote
     * searches have all finished. The adapter receives the current chips before the data so picked
     * rows can be marked.
     */
    @Override
    public void setData(List<Contact> listItems) {
        mSearchCount = listItems.size();
        FileLogUtils.d(TAG, "setData(): count: " + mSearchCount);
        // to enable sending NEW CALL to unknown contact.
        mIsUnknown = mSearchCount == 1 && !listItems.isEmpty() && listItems.get(0) != null && listItems.get(0).isUnknownContact();
        if (getActivity() == null) {
            FileLogUtils.e(TAG, "setData(): No activity");
            return;
        }
        getActivity().runOnUiThread(() -> {

            if (mPresenter.getGroupSearchStatus() && mPresenter.getLocalSearchStatus() && mPresenter.getRemoteSearchStatus()) {
                mRecyclerViewFragment.shouldShowEmptyViewControlPanel(true);
                int searchSize = mSearchCount;
                boolean shouldShowSearchResult = !mIsUnknown && searchSize != 0 && !TextUtils.isEmpty(mAdapter.getFilter(String.class));
                mRecyclerViewFragment.showSearchResult(shouldShowSearchResult, searchSize, mFilter, mAdapter.getFilter(String.class), mAction == ContactsContract.Action.BLOCK_NUMBER);
            } else {
                mRecyclerViewFragment.shouldShowEmptyViewControlPanel(false);
            }

            changeFabIcon();
            mAdapter.setRecipientsList(mRecipientChips.getContacts());
            mAdapter.setData(listItems);
            dismissLoadingIndicator();

            if (mRecyclerViewFragment != null) {
                mRecyclerViewFragment.setRecyclerViewShown(true);
            }
            if (mOnLoadCompleteListener != null) {
                mOnLoadCompleteListener.onLoadingComplete();
            }

            //after loading the fresh list, apply the search filter if any pending (by intent)
            if (!TextUtils.isEmpty(mSearchFilter)) {
                onQueryTextChange(mSearchFilter);
            }
        });
    }
    @Override
    public void setDataAtIndex(int position, Contact contact) {
        if (mAdapter != null) {
            mAdapter.updateDataAtIndex(position, contact);
        }
    }

    /**
     * A non-primary device hides the FAB. On a primary device the GROUPS filter shows the
     * group-add icon, while other filters switch to the person-add icon and hide the FAB if
     * contacts permissions are missing.
     */
    private void changeFabIcon() {
        if (getActivity() instanceof BaseActivity) {
            boolean isPrimary = ContactSettingsPreference.getIsDevicePrimary(getActivity());
            if (!isPrimary) {
                ((BaseActivity) getActivity()).showFab(false);
            } else {
                if (mFilter == ContactsContract.ContactFilter.GROUPS) {
                    ((BaseActivity) getActivity()).setFabIcon(R.drawable.ic_group_add_black_24dp);
                    ((BaseActivity) getActivity()).showFab(true);
                } else {
                    ((BaseActivity) getActivity()).setFabIcon(R.drawable.ic_user_add_black_24dp);
                }
                //Hide FAB if contacts permissions are not granted
                if (mFilter != ContactsContract.ContactFilter.GROUPS && !PermissionUtils.areContactsPermissionsGranted(getActivity()))
                    ((BaseActivity) getActivity()).showFab(false);
            }
        }
    }


    /**
     * Search-result variant: the adapter filter is set to the given text first, and unlike the
     * full-list variant the search count and unknown flag are left as they were.
     */
    @Override
    public void setData(final String searchText, List<Contact> listItems) {
        FileLogUtils.d(TAG, "setData(): count: " + (listItems != null ? listItems.size() : 0));
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mAdapter.setFilter(searchText);
                mAdapter.setRecipientsList(mRecipientChips.getContacts());
                mAdapter.setContactFilter(mFilter);
                mAdapter.setData(listItems);
                dismissLoadingIndicator();

                if (mRecyclerViewFragment != null) {
                    mRecyclerViewFragment.setRecyclerViewShown(true);
                }
                if (mOnLoadCompleteListener != null) {
                    mOnLoadCompleteListener.onLoadingComplete();
                }
            });
        }
    }

    /**
     * Does nothing without an activity or with an empty selection. Confirming runs the delete for
     * the delete title and then ends action mode and selection; cancel leaves the selection as it
     * was.
     */
    private void showContextActionAlertDialog(@StringRes int title, @StringRes int message, List<Integer> selectedContactPostionList) {

        final boolean hasSelectedPostions = selectedContactPostionList != null && !selectedContactPostionList.isEmpty();
        if (getActivity() == null || !hasSelectedPostions) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.delete_vm_menu, (dialog, which) -> {
            if (mPresenter != null) {
                switch (title) {
                    case R.string.contacts_dialog_delete_title:
                        mPresenter.onContextMenuDeleteClicked(selectedContactPostionList);
                        break;
                }
                mActionModeHelper.destroyActionModeIfCan();
                mAdapter.stopSelectionMode();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }


    /**
     * Picker variant of the address dialog. On select the row is marked as selected unless
     * contacts are for a group and the maximum size is reached; either way the presenter gets the
     * chosen address. When nothing is chosen the first address (index 0) is used.
     */
    @Override
    public void showAddressSelectionDialog(int position, int itemDBPosition, String title,
                                           List<Contact.Item> addressList, Contact contact,
                                           int defaultPosition) {
        FileLogUtils.d(TAG, "showAddressSelectionDialog() position=" + position + ", dbPosition=" + itemDBPosition + ", displayName=" + title + ", addressList=" + addressList + ", contact=" + contact + ", selectedItemPosition=" + defaultPosition);
        if (addressList == null || addressList.isEmpty()) {
            if (getActivity() != null) {
                Utils.showErrorDialogWithUpdate(getActivity().getResources().getString(R.string.contact_has_no_lines),
                        contact, getActivity());
            }
            return;
        }

        if (getActivity() != null) {
            final ContactPopupAdapter adapter = new ContactPopupAdapter(getActivity(),
                    R.layout.contact_popup_list_item, addressList);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setTitle(title);
            adapter.setSelectedPosition(defaultPosition);

            dialogBuilder.setSingleChoiceItems(adapter, 0, (dialog, which) -> {
                adapter.setSelectedPosition(which);
            });

            dialogBuilder.setPositiveButton(R.string.select, (dialog, which) -> {
                if (mPresenter == null) {
                    return;
                }
                if (!mPresenter.areContactsForGroup() ||
                        (mPresenter.areContactsForGroup() && !mPresenter.isMaximumContactsSizeReached())) {
                    setIsContactSelected(true, position);
                }
                int selectedPosition = adapter.getSelectedPosition() >= 0 ? adapter.getSelectedPosition() : 0;
                Contact.Item selectedItem = addressList.get(selectedPosition);
                mPresenter.onItemSelected(position, itemDBPosition, selectedItem, contact.getId());
            });
            dialogBuilder.show();
        }
    }

    /**
     * At most one banner at a time: it returns if one exists, and it shares mAlertViewPab with the
     * download tooltip. The banner goes at index 0 of mParentView, above the list; both buttons
     * remove it and null the field so a later call can show another. Without contacts permission
     * nothing is shown.
     */
    @Override
    public void showContactSyncDialog(final boolean isAddressBookEmpty) {
        FileLogUtils.d(TAG, "showContactSyncDialog() isAddressBookEmpty=" + isAddressBookEmpty + ", mAlertViewPab=" + mAlertViewPab);
        if (mAlertViewPab != null) {
            return;
        }
        if (getContext() != null && PermissionUtils.areContactsPermissionsGranted(getContext())) {
            if (getContext() != null) {
                mAlertViewPab = new AlertView.Builder(getContext())
                        .setMessage(R.string.contacts_alert_message_sync_pab)
                        .setIcon(R.drawable.ic_group_black_24dp, R.color.black)
                        .setIconBackground(R.drawable.bg_icon_circle_border_thin, R.color.black)
                        .setPositiveButton(R.string.dismiss, view -> {
                            mParentView.removeView(mAlertViewPab);
                            mAlertViewPab = null;
                            if (mPresenter != null) {
                                mPresenter.onDialogSyncLaterClicked(isAddressBookEmpty);
                            }
                        })
                        .setNegativeButton(R.string.sync, view -> {
                            mParentView.removeView(mAlertViewPab);
                            mAlertViewPab = null;
                            if (mPresenter != null) {
                                mPresenter.onDialogSyncUpdateClicked(isAddressBookEmpty);
                            }
                        })
                        .create();
                mParentView.addView(mAlertViewPab, 0);
            }
        } else {
            FileLogUtils.d(TAG, "showContactSyncDialog() Contacts permission denied");
        }
    }

    /**
     * Shares mAlertViewPab with the sync banner, so neither can appear while the other is shown;
     * both buttons remove it before telling the presenter.
     */
    @Override
    public void showDownloadPersonalAddressBookTooltip() {
        FileLogUtils.d(TAG, "showDownloadPersonalAddressBookTooltip() mAlertViewPab=" + mAlertViewPab);
        if (mAlertViewPab != null) {
            return;
        }
        if (getContext() != null) {
            mAlertViewPab = new AlertView.Builder(getContext())
                    .setMessage(R.string.contacts_alert_message_download_pab)
                    .setIcon(R.drawable.ic_group_black_24dp, R.color.black)
                    .setIconBackground(R.drawable.bg_icon_circle_border_thin, R.color.black)
                    .setPositiveButton(R.string.dismiss, view -> {
                        mParentView.removeView(mAlertViewPab);
                        mAlertViewPab = null;
                        if (mPresenter != null) {
                            mPresenter.onDismissDownloadPersonalAddressBookTooltip();
                        }
                    })
                    .setNegativeButton(R.string.download, view -> {
                        mParentView.removeView(mAlertViewPab);
                        mAlertViewPab = null;
                        if (mPresenter != null) {
                            mPresenter.onDownloadPersonalAddressBookClicked();
                        }
                    })
                    .create();
            mParentView.addView(mAlertViewPab, 0);
        }
    }

    /**
     * Uses its own field, so it can appear together with the sync or download banner. Both buttons
     * store that the tooltip should not be shown again; the help button also opens the contacts
     * help page.
     */
    @Override
    public void showCreateGroupsToolTip() {
        if (mToolTipAlertViewPab != null) {
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(()->{
                mToolTipAlertViewPab = new AlertView.Builder(getContext())
                    .setMessage(R.string.contacts_tooltip_empty_state)
                    .setIcon(R.drawable.ic_group_add_black_24dp, R.color.black)
                    .setIconBackground(R.drawable.bg_icon_circle_border_thin, R.color.black)
                    .setPositiveButton(R.string.dismiss, view -> {
                        mParentView.removeView(mToolTipAlertViewPab);
                        mToolTipAlertViewPab = null;
                        PersistenceManager.getInstance().storeShouldshowToolTip(false);
                    })
                    .setNegativeButton(R.string.action_help, view -> {
                        getActivity().startActivity(HelpActivity.getIntent(getContext(), R.string.help_url_contacts));
                        PersistenceManager.getInstance().storeShouldshowToolTip(false);
                        mParentView.removeView(mToolTipAlertViewPab);
                        mToolTipAlertViewPab = null;
                    })
                    .create();
                mParentView.addView(mToolTipAlertViewPab, 0);
            });
        }
    }

    @Override
    public void handleFastScroller(boolean isEnable) {
        // The index bar exists only when the child's list is an IndexFastScrollRecyclerView;
        // otherwise the call is ignored.
        if(mRecyclerViewFragment != null && mRecyclerViewFragment.getRecyclerView() instanceof IndexFastScrollRecyclerView) {
                ((IndexFastScrollRecyclerView) mRecyclerViewFragment.getRecyclerView()).setIndexBarVisibility(isEnable);
        }
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        // Child manager so dialogs or fragments the presenter adds live inside this fragment.
        return ContactsFragment.this.getChildFragmentManager();
    }

    /**
     * Turns typed text into a chip when Enter is pressed. It is ignored in ContactsActivity or at
     * the selection limit. Text that parses to no email, phone or unknown number is rejected;
     * otherwise the chip is added only if shouldChipContact accepts it, else an error dialog
     * matching the action appears. Returns true only when a chip was added.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        FileLogUtils.d(TAG, "onQueryTextSubmit() query=" + query);
        if (getActivity() instanceof ContactsActivity) {
            return false;
        }

        boolean querySubmitted = false;
        if (mSelectionLimit != 0 && mRecipientChips.getContacts().size() >= mSelectionLimit) {
            return false;
        }

        if (!TextUtils.isEmpty(query)) {
            Contact newContact = ContactChip.getDefault(query);
            if (newContact.getEmailAddresses().isEmpty() && newContact.getPhoneNumbers().isEmpty() && newContact.getUnKnownNumbers().isEmpty()) {
                return false;
            }
            Contact contactChip = mRecipientChips.createContact(query);
            if (shouldChipContact(contactChip)) {
                mRecipientChips.addChip(query);
                querySubmitted = true;
            } else {
                if (mAction == ContactsContract.Action.NEW_CALL) {
                    showNonOGCCapableParticipantDialog(contactChip, getString(R.string.call_add_recipient_error_call_email));
                } else {
                    showNonOGCCapableParticipantDialog(contactChip, getString(R.string.messages_add_recipient_error_message_email));
                }
            }
        }
        return querySubmitted;
    }

    /**
     * Last trimmed query; the keyboard listener uses it to decide the index bar, and getSearchKey
     * exposes it.
     */
    private String mSearchKey;

    /**
     * Resets the pending intent filter, pushes the trimmed text to the adapter and unselects rows.
     * With empty text the chip mode decides: DEFAULT resets the search, PHONE or EMAIL list every
     * contact of that data type. With text the matching search runs under the same mode.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        newText = newText.trim();
        mSearchKey = newText;
        FileLogUtils.e(TAG, "onQueryTextChange(): Filter text: " + newText);
        mSearchFilter = null;
        if (mAdapter != null) {
            mAdapter.setFilter(newText);
            mAdapter.unSelectAllSelectedItems();
        }
        if (mPresenter != null) {
            mPresenter.setDefaultSearchStatuses();
            if (TextUtils.isEmpty(newText)) {
                // clear query search
                switch (selectedChip) {
                    case DEFAULT:
                        mPresenter.resetSearch();
                        break;
                    case PHONE_SELECTED:
                        mPresenter.getAllContacts(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        break;
                    case EMAIL_SELECTED:
                        mPresenter.getAllContacts(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        break;
                }
            } else {
                // If the query matches a configured support keyword, search with the configured vCard name instead
                if(isSupportSearchTextMatch(newText)){
                    DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
                    if(mDeviceConfigObject != null) {
                        DeviceConfigObject.Support support = mDeviceConfigObject.getLoggerSupport();
                        if(support != null && support.getvCards() != null) {
                            newText = support.getvCards().getVcard().getFn().getText();
                        }
                    }
                }
                switch (selectedChip) {
                    case DEFAULT:
                        mPresenter.searchContacts(newText);
                        break;
                    case PHONE_SELECTED:
                        mPresenter.getSearchContacts(newText, android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        break;
                    case EMAIL_SELECTED:
                        mPresenter.getSearchContacts(newText, android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        break;
                }

            }
        }
        // The index bar is hidden while there is query text or the dialer is visible; otherwise it
        // is shown unless this is a call-transfer list.
        if (newText.length() > 0 || (ishavingDialerActivityInstance && (getActivity() instanceof NewDialerActivity) && ((NewDialerActivity) getActivity()).isDialerVisible())) {
            handleFastScroller(false);
        } else {
            handleFastScroller(!mIsCallTransfer);
        }
        return true;
    }

    /**
     * Case-insensitive exact match against the configured keyword list; false for empty text or
     * when the config, support section or keyword section is missing.
     */
    private boolean isSupportSearchTextMatch(String newText){
        if(TextUtils.isEmpty(newText)){
            return false;
        }
        DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if(mDeviceConfigObject == null){
            return false;
        }else{
            DeviceConfigObject.Support supports = mDeviceConfigObject.getLoggerSupport();
            if(supports == null){
                return false;
            }
            DeviceConfigObject.SupportKeywords supportKeywords = supports.getSupportKeywords();
            if(supportKeywords == null){
                return false;
            }
            DeviceConfigObject.LSText[] wordsList = supportKeywords.getKeywords();
            for(DeviceConfigObject.LSText word : wordsList){
                if(word.getContent().equalsIgnoreCase(newText)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The show or hide is committed as a normal transaction, so it takes effect asynchronously.
     */
    void showRecyclerView(boolean shouldShow) {
        if (mRecyclerViewFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (shouldShow)
                transaction.show(mRecyclerViewFragment);
            else
                transaction.hide(mRecyclerViewFragment);
            transaction.commit();
        }
    }

    ContactChipGroupView getContactChipGroup() {
        return mRecipientChips;
    }

    void setSelectionLimit(int selectionLimit) {
        mSelectionLimit = selectionLimit;
    }

    public void enableSearchResult(boolean toggle) {
        mIsSearchResultEnabled = toggle;
        if (mRecyclerViewFragment != null) {
            mRecyclerViewFragment.enableSearchResult(toggle);
        }
    }

    /**
     * Submits whatever is currently in the adapter filter as if Enter were pressed, returning
     * whether a chip was added.
     */
    boolean commitSearchFilter() {
        return onQueryTextSubmit(mAdapter.getFilter(String.class));
    }

    /**
     * Adds the tapped contact as a chip. A full selection shows the limit dialog and unmarks the
     * row. In NEW_CALL with chips already present, or in add-to-call mode, the presenter may
     * reject it for emergency rules. Groups need members and single contacts need a phone or
     * email; otherwise the no-lines dialog appears. Example: limit 3 with three chips rejects a
     * fourth tap.
     */
    private void addRemoveRecipientChip(Contact selectedContact, final int adapterPosition) {
        FileLogUtils.d(TAG, "addRemoveRecipientChip() position=" + adapterPosition + ", recipient=" + selectedContact);
        if (mRecipientChips == null) {
            return;
        }
        if (mSelectionLimit != 0 && mRecipientChips.getContacts().size() >= mSelectionLimit) {
            showSelectionLimitDialog();
            setIsContactSelected(false, adapterPosition);
            return;
        }

        if ((mAction == ContactsContract.Action.NEW_CALL && !mRecipientChips.getContacts().isEmpty()) || isAddContactToCall) {
            if (mPresenter.validateEmergencyParticipant(mRecipientChips.getContacts(), selectedContact)) {
                FileLogUtils.e(TAG, "addRemoveRecipientChip(): Emergency number present in one of the participants! Cannot continue!");
                if (mAdapter != null) {
                    AbstractModelItem item = (AbstractModelItem) mAdapter.getItem(adapterPosition);
                    if (item instanceof ContactItem) {
                        ((ContactItem) item).setSelected(false);
                    }
                }
                return;
            }
        }

        if (shouldChipContact(selectedContact)) {
            if (selectedContact instanceof Group) {
                Group group = (Group) selectedContact;
                if (group.getGroupMembers().isEmpty()) {
                    FileLogUtils.d(TAG, "group contact has no members " + group);
                    if (getActivity() != null) {
                        Utils.showErrorDialogWithUpdate(getActivity().getResources().getString(R.string.contact_has_no_lines),
                                null, getActivity());
                        return;
                    }
                }
            } else if (!selectedContact.getPhoneNumbers().isEmpty() || !selectedContact.getEmailAddresses().isEmpty()) {
                // allow adding this contact
            } else {
                if (getActivity() != null) {
                    Utils.showErrorDialogWithUpdate(getActivity().getResources().getString(R.string.contact_has_no_lines),
                            null, getActivity());
                }
                return;
            }

            mAdapter.addSelection(adapterPosition);
            addRecipientChip(selectedContact);
            mAdapter.notifyItemChanged(adapterPosition);
        } else {
            if (mAction == ContactsContract.Action.NEW_CALL) {
                showNonOGCCapableParticipantDialog(selectedContact, getString(R.string.call_add_recipient_error_call_email));
            } else {
                showNonOGCCapableParticipantDialog(selectedContact, getString(R.string.messages_add_recipient_error_message_email));
            }
        }
    }

    /**
     * Groups pass only if every member's number or URI passes the presenter. A single contact is
     * judged by its first item, or its first unknown number if it has none; no item means false.
     * Only email addresses are checked with the presenter, and that result is stored on the
     * contact; a phone number passes directly.
     */
    private boolean shouldChipContact(@NonNull Contact selectedContact) {
        if (selectedContact instanceof Group) {
            for (Participant participant : (((Group) selectedContact).getGroupMembers())) {
                String uri = NumberUtils.getInstance().getNumberOrUri(participant.getUri(), false);
                if (!mPresenter.shouldChipRecipient(uri)) {
                    return false;
                }
            }
        } else {
            Contact.Item item = selectedContact.getFirstItem();

            if (item == null && !selectedContact.getUnKnownNumbers().isEmpty()) {
                // If item is null and there is an unknown number-first one
                item = (Contact.Item) selectedContact.getUnKnownNumbers().get(0);
            }

            if (item == null) {
                return false;
            }

            String uri = NumberUtils.getInstance().getNumberOrUri(item.getValue(), false);
            if (NumberUtils.getInstance().isValidEmailAddress(uri)) {
                boolean isOgcCapable = mPresenter.shouldChipRecipient(uri);
                selectedContact.setOgcCapable(isOgcCapable);
                FileLogUtils.d(TAG, "addRemoveRecipientChip() contact Uri is email. isUccCapable=" + isOgcCapable);
                return isOgcCapable;
            }
        }
        return true;
    }

    /**
     * Adds each contact in order through addRecipientChip; nothing happens when the chip view is
     * missing.
     */
    void addRecipientChips(List<Contact> recipientsList) {
        if (mRecipientChips == null) {
            return;
        }

        for (Contact recipient : recipientsList) {
            addRecipientChip(recipient);
        }
    }

    private void addRecipientChip(Contact recipient) {
        FileLogUtils.d(TAG, "addRecipientChip() recipient=" + recipient);
        if (mRecipientChips == null) {
            return;
        }

        mRecipientChips.addChip(recipient);
    }

    void removeRecipientChip(Contact recipient) {
        FileLogUtils.d(TAG, "removeRecipientChip() recipient=" + recipient);
        if (mRecipientChips == null) {
            return;
        }

        mRecipientChips.removeChip(recipient);
    }

    /**
     * The presenter's channel type flips according to the removed contact: one with emails sets
     * NUMBER, otherwise EMAIL. Then the first adapter row whose name or URI matches is unselected
     * and redrawn; any exception in that matching loop is only logged.
     */
    private void onRecipientChipRemoved(Contact contact) {
        FileLogUtils.d(TAG, "onRecipientChipRemoved() recipient=" + contact);
        if (mPresenter != null) {
            if (!contact.getEmailAddresses().isEmpty()) {
                mPresenter.setChannelType(ChannelType.NUMBER);
            } else {
                mPresenter.setChannelType(ChannelType.EMAIL);
            }
        }

        try {
            int itemCount = mAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {

                if (mAdapter.getItem(i) instanceof ContactItem) {
                    ContactItem item = ((ContactItem) mAdapter.getItem(i));
                    if (item != null && item.getContact().getNameOrUri(false).equals(contact.getNameOrUri(false))) {
                        FileLogUtils.d(TAG, "onRecipientChipRemoved() found contact at adapter position = " + i);
                        mAdapter.removeSelection(i);
                        item.setSelected(false);
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onRecipientChipRemoved()", e);
        }
    }

    void removeAllChips() {
        if (mRecipientChips == null) {
            return;
        }
        mRecipientChips.clearAll();
    }

    /**
     * Tells the selection listener with the full chip list and refreshes the picker's add button.
     * When this is the first chip in a message action, the search locks to that contact's data
     * type, phone taking priority over email, and lists all contacts of that type. Example: first
     * chip has a phone, so later queries search phone entries only.
     */
    @Override
    public void onChipAdded(Contact addedContact) {
        FileLogUtils.d(TAG, "onChipAdded(): " + addedContact);
        if (mRecipientChips != null && mSelectionChangeListener != null) {
            mSelectionChangeListener.onContactAdded(addedContact, mRecipientChips.getContacts());
        }

        showBottomController();

        if (mPickContactMsg || mIsForCreateGroup) {
            //update the add button
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
        if(mRecipientChips != null && mRecipientChips.getContacts() != null && mRecipientChips.getContacts().size() == 1){
            if(mAction == ContactsContract.Action.SEND_MESSAGE || mAction == ContactsContract.Action.PICK_CONTACTS_MESSAGE) {
                if (addedContact.getPhoneNumbers() != null && !addedContact.getPhoneNumbers().isEmpty()) {
                    selectedChip = SelectedChip.PHONE_SELECTED;
                } else if (addedContact.getEmailAddresses() != null && !addedContact.getEmailAddresses().isEmpty()) {
                    selectedChip = SelectedChip.EMAIL_SELECTED;
                } else {
                    selectedChip = SelectedChip.DEFAULT;
                }
                switch (selectedChip) {
                    case PHONE_SELECTED:
                        mPresenter.getAllContacts(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        break;
                    case EMAIL_SELECTED:
                        mPresenter.getAllContacts(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        break;
                }
            } else {
                selectedChip = SelectedChip.DEFAULT;
            }
        }
    }

    private void showBottomController() {
    }

    /**
     * Mirrors onChipAdded; once the last chip is gone the search mode returns to DEFAULT and the
     * presenter's search is reset.
     */
    @Override
    public void onChipRemoved(Contact removedContact) {
        FileLogUtils.d(TAG, "onChipRemoved(): " + removedContact);
        if (mRecipientChips != null && mSelectionChangeListener != null) {
            mSelectionChangeListener.onContactRemoved(removedContact, mRecipientChips.getContacts());
        }
        showBottomController();
        onRecipientChipRemoved(removedContact);
        if (mPickContactMsg || mIsForCreateGroup) {
            //update the add button
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }
        if(mRecipientChips != null && mRecipientChips.getContacts() != null && mRecipientChips.getContacts().isEmpty()){
            selectedChip = SelectedChip.DEFAULT;
            mPresenter.resetSearch();
        }
    }

    @Override
    public void onChipClicked(Contact clickedContact) {
        FileLogUtils.d(TAG, "onChipClicked(): " + clickedContact);
        if (mPresenter != null) {
            mPresenter.onChipClicked(clickedContact);
        }

    }

    private void showSelectionLimitDialog() {
        FileLogUtils.d(TAG, "showSelectionLimitDialog() ");
        if (getContext() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The message includes mSelectionLimit so the user sees the maximum.
            builder.setMessage(getString(R.string.contacts_dialog_selection_limit_message, mSelectionLimit))
                    .setPositiveButton(R.string.cd_close_button, null);
            builder.create().show();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch; OK removes the offending
     * recipient's chip.
     */
    public void showNonOGCCapableParticipantDialog(Contact recipient, String errorMessage) {
        FileLogUtils.d(TAG, "showNonOGCCapableParticipantDialog() recipient=" + recipient);
        if (getContext() != null) {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
            dlgAlert.setMessage(errorMessage)
                    .setCancelable(false)
                    .setNegativeButton(R.string.ok, (dialog, which) -> {
                        // Remove the recipient from the chip group
                        dialog.cancel();
                        removeRecipientChip(recipient);
                    });
            dlgAlert.setCancelable(false);
            dlgAlert.create().show();
        }
    }

    void updateRecipientChip(Contact recipient) {
        if (mRecipientChips == null) {
            return;
        }
        mRecipientChips.updateChip(recipient);
    }

    @Override
    public void onNewContactClicked() {
        FileLogUtils.d(TAG, "onNewContactClicked() ");
        if (mPresenter != null && mAdapter != null) {
            // The current filter text is passed so the new contact can start with what was typed.
            mPresenter.onNewContactClicked(mAdapter.getFilter(String.class));
        }
    }

    @Override
    public void onAddToExistingContactClicked() {
        FileLogUtils.d(TAG, "onAddToExistingContactClicked() ");
        if (mPresenter != null && mAdapter != null) {
            mPresenter.onAddToExistingContactClicked(mAdapter.getFilter(String.class));
        }
    }

    // This is used by Add participant flow
    private boolean mIsForAddParticipant;

    /**
     * Must be called before setupUI, the only place the flag is read.
     */
    public void setIsForAddParticipant(boolean isForAddParticipant) {
        mIsForAddParticipant = isForAddParticipant;
    }

    @Override
    public void onCancelClicked() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Also reached from the sendMessage menu item in create-group mode; the full chip list goes to
     * the presenter.
     */
    @Override
    public void onDoneClicked() {
        mPresenter.onDoneClicked(mRecipientChips.getContacts());
    }

    /**
     * Does nothing for call-transfer lists; otherwise shows the index bar and redraws every row.
     */
    void openFastScroller(){
        if(!mIsCallTransfer) {
            if (mRecyclerViewFragment != null) {
                if (mRecyclerViewFragment.getRecyclerView() instanceof IndexFastScrollRecyclerView) {
                    mRecyclerViewFragment.mIndexFastScrollRecyclerView.setIndexBarVisibility(true);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Null until the first query change.
     */
    public String getSearchKey() {
        return mSearchKey;
    }

    @Override
    public void reinitializeCompanyValues(){

    }

    /**
     * Listens for contact changes and block-list status. The contacts-change branch reads the
     * fragment through a weak reference, while the status branch uses the enclosing fragment
     * directly.
     */
    private class ContactsBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<ContactsFragment> contactsFragment;

        public ContactsBroadcastReceiver(ContactsFragment fragment) {

            contactsFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || (null == intent.getAction())) {
                FileLogUtils.e(TAG, "onReceive(): No intent or intent action");
                return;
            }
            // A contact change makes the presenter reload, provided the fragment and its presenter
            // still exist.
            if ("ContactsSyncService.ActionContactsChange".equals(intent.getAction())) {
                if (null != contactsFragment.get() && null != contactsFragment.get().mPresenter) {
                    //Reload fresh data
                    contactsFragment.get().mPresenter.reloadData();
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.addToPNBListStatus")) {
                // The wait dialog is closed first. When the presenter is gone or a block was
                // triggered, an "ok" status finishes the host with RESULT_OK; any other status
                // shows a toast only if the app's error flag is set. That flag is cleared
                // afterwards in every case.
                String status = intent.getStringExtra("extra_status");

                FileLogUtils.d(TAG, "onReceive(): UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS => " +
                        "Status: " + status +
                        " , MSISDN: " + intent.getStringExtra("extra_msisdn") +
                        " , Transaction Id: " + intent.getStringExtra("extra_transaction_id"));
                ContactsFragment.this.dismissDialogWait();

                if ((ContactsFragment.this.getActivity() != null) && ((ContactsFragment.this.mPresenter == null)
                        || ContactsFragment.this.mPresenter.isBlockNumberTriggered())) {
                    if (null != status && status.equalsIgnoreCase(STATUS_OK)) {
                        ContactsFragment.this.getActivity().setResult(Activity.RESULT_OK);
                        ContactsFragment.this.getActivity().finish();
                    } else if (UCCMainApp.getInstance().isShowPnbAddError()) {
                        ContactsFragment.this.showToastMessage(
                                ContactsFragment.this.getActivity().getString(R.string.number_cannot_be_blocked));
                    }
                }
                if (UCCMainApp.getInstance().isShowPnbAddError()) {
                    FileLogUtils.d(TAG, "onReceive(): UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS => Reset UCCMainApp.getInstance().setShowPnbAddError to false");
                    UCCMainApp.getInstance().setShowPnbAddError(false);
                }

            }
        }
    }

    /**
     * Callback when item selection has changed
     */
    public interface OnSelectionChangedListener {
        /**
         * Called after a chip is added or removed, with the full chip list as it stands after the
         * change.
         */
        void onContactAdded(Contact addedContact, List<Contact> contactList);

        void onContactRemoved(Contact removedContact, List<Contact> contactList);
    }

    public interface OnLoadingCompleteListener {
        /**
         * Called on the UI thread after each data set reaches the adapter.
         */
        void onLoadingComplete();
    }

    public interface OnScrollStateChangedListener {
        /**
         * Called when the list starts being dragged.
         */
        void onScrollStart();
    }

    public interface ContactClickListener {
        /**
         * Receives the contact id on the plain contacts screen; when no listener is set, the row
         * expands instead.
         */
        void onContactClick(String id);
    }

    public interface OnSelectionCompleteListener {
        /**
         * Called with the chip list when the picker's sendMessage item is used outside group
         * creation.
         */
        void onContactSelectionComplete(List<Contact> selectedContacts);
    }

    /**
     * Created once in setupUI and removed from the activity view in onDestroy.
     */
    GlobalLayoutListener mGlobalLayoutListener;
    /**
     * Search mode chosen from the first chip in message actions; it decides which presenter search
     * runs in onQueryTextChange.
     */
    private SelectedChip selectedChip = SelectedChip.DEFAULT;

    /**
     * DEFAULT searches every contact; the other two restrict to the Android Contacts email or
     * phone content item type.
     */
    enum SelectedChip {
        DEFAULT,
        EMAIL_SELECTED,
        PHONE_SELECTED
    }

    /**
     * Detects keyboard open and close on each global layout by comparing with the last known
     * state; only real transitions act. The initial state is read when the listener is built.
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private boolean mIsKeyboardVisible;

        GlobalLayoutListener() {
            mIsKeyboardVisible = KeyboardUtils.isKeyboardOpen(getActivity());
        }

        @Override
        public void onGlobalLayout() {
            if (getActivity() == null) {
                return;
            }

            boolean newState = KeyboardUtils.isKeyboardOpen(getActivity());
            if (mIsKeyboardVisible == newState) {
                return;
            }

            // After the equality check this toggle always equals newState.
            mIsKeyboardVisible = !mIsKeyboardVisible;

            // Need to redraw the adapter items to
            // adjust the area visible for click when keyboard opened/closed
            if (mAdapter != null) {
                // The adapter learns the keyboard state so row tap areas fit the visible space. An
                // opening keyboard with no query shows the index bar; a closing keyboard hides it
                // while the dialer is visible and shows it when the dialer is hidden. Every row is
                // then redrawn.
                mAdapter.setKeyboardOpen(newState);
                // force index bar/fast scroll when keyboard opens
                if (newState && TextUtils.isEmpty(mSearchKey)) {
                    handleFastScroller(true);
                } else if (!newState && ishavingDialerActivityInstance
                        && (getActivity() instanceof NewDialerActivity)
                        && ((NewDialerActivity) getActivity()).isDialerVisible()) {
                    handleFastScroller(false);
                }else if (!newState && ishavingDialerActivityInstance
                        && (getActivity() instanceof  NewDialerActivity)
                        && !((NewDialerActivity) getActivity()).isDialerVisible()) {
                    handleFastScroller(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
