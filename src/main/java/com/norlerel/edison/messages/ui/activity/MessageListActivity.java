/*
 * Hosts the messaging screens and routes launch intents into a MessagesPresenter, which drives the
 * UI back through the ParentView callbacks. Static getIntent factories pack a thread id,
 * participants, subject and flags into extras. onCreate checks permissions and login, builds the
 * presenter, then hands the intent to processIntent, which turns the extras into a
 * presenter.processData call; onNewIntent repeats that step for SINGLE_TOP launches. The presenter
 * answers by calling methods such as showContactPickerView, showMessageView and updateGroupData,
 * which swap fragments in the single R.id.content container. Back presses go to the current
 * fragment first, and the screen closes only if that fragment does not handle them.
 */
package com.norlerel.edison.messages.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.edison.contacts.ui.fragment.ContactPickerFragment;
import com.norlerel.edison.contacts.ui.fragment.ContactsFragment;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.core.view.ViewGenerator;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.navigator.MessageListNavigator;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.edison.messages.ui.fragment.ExtendedConversationListFragment;
import com.norlerel.edison.messages.ui.fragment.MessageDetailsFragment;
import com.norlerel.edison.messages.ui.fragment.MessageListFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.presenter.MessagesPresenter;
import com.norlerel.ucc.messages.util.EmergencyMessagingUtils;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's ParentView, the click listener for the toolbar back button and header,
 * the listener for contact picker selection and initialization, and both the button listener and
 * the text watcher for the group name dialog.
 */
public class MessageListActivity extends DataBindingBaseActivity implements MessagesContract.ParentView,
        View.OnClickListener, ContactsFragment.OnSelectionChangedListener,
        ContactsFragment.OnSelectionCompleteListener, ContactPickerFragment.OnInitCompleteListener,
        ViewGenerator.InputTextDialogClickListener, TextWatcher {

    /**
     * Key for a parcelable ArrayList of Contact, set by the contact-based factories and read back
     * in processIntent.
     */
    public static final String EXTRA_CONTACT_LIST = "MessageListActivity.ExtraContactList";
    /**
     * Key for the Participant list; the factories put it inside a nested Bundle stored under
     * "bundle", so processIntent falls back to that Bundle when the top-level extra is absent.
     */
    public static final String EXTRA_PARTICIPANT_LIST = "MessageListActivity.ExtraParticipantList";
    /**
     * processIntent reads this with a default of true, so intents that never set it ask for exact
     * matching.
     */
    public static final String EXTRA_ONLY_EXACT_MATCH = "MessageListActivity.ExtraExactOnlyMatch";
    /**
     * Key for a Group extra; processIntent reads it back and passes it to processData.
     */
    public static final String EXTRA_CONTACT_DETAILS_GROUP = "MessageListActivity.ExtraContactDetailsGroup";
    /**
     * When true, onCreate lets the window show over a lock screen that is not secure, and onPause
     * removes that again once the screen stops being interactive; among the factories, only
     * getIntentRejectCall sets it to true.
     */
    public static final String EXTRA_AWAKE_SCREEN = "MessageListActivity.ExtraAwakeAcreen";
    /**
     * Key of a nested Bundle that holds a Conversation under "extra_conversation_object";
     * processIntent reads it from getIntent().
     */
    public static final String BUNDLE_CONVERSATION = "CONVERSATION_OBJECT_BUNDLE";

    public static final String LOCATION_NAME_ADDRESS_SEPERATOR = ",";

    private static final String TAG = "MessageListActivity";

    /**
     * Request codes shared with other classes; the onActivityResult in this class branches on none
     * of them.
     */
    public static final int REQUEST_ATTACH_FILE = 3001;
    public static final int REQUEST_ATTACH_IMAGE = 3002;
    public static final int REQUEST_ATTACH_IMAGE_RECORD = 3003;
    public static final int REQUEST_ATTACH_VIDEO = 3004;
    public static final int REQUEST_ATTACH_VIDEO_RECORD = 3005;
    public static final int REQUEST_ATTACH_AUDIO = 3006;
    public static final int REQUEST_ATTACH_AUDIO_RECORD = 3007;
    public static final int REQUEST_ATTACH_CONTACT = 3008;
    public static final int REQUEST_ATTACH_LOCATION = 3009;
    public static final int REQUEST_PICK_CONTACT = 3010;
    public static final int REQUEST_ADD_PARTICIPANT = 3020;

    private static final int CONTACT_SELECTION_LIMIT = 50;

    /**
     * Saved-state key for mScreenRotated; onSaveInstanceState writes it and onCreate reads it
     * back.
     */
    private static final String ROTATED_KEY = "ROTATED_KEY";
    
    /**
     * Created in onCreate and set to null in onDestroy; callbacks that can arrive outside that
     * window check it for null first.
     */
    private MessagesContract.Presenter mPresenter;

    /**
     * Starts true and is cleared by the first onResume.
     */
    private boolean mIsFirstLaunch = true;
    /**
     * While true, onDestroy skips mPresenter.destroy(), so the presenter is not torn down along
     * with this instance.
     */
    private boolean mScreenRotated;

    /**
     * Fragment references are cached here, but each show method first looks up the fragment by tag
     * so an instance the FragmentManager restored is reused.
     */
    private MessageListFragment mFragment;
    private ConversationListFragment mConversationListFragment;
    private ContactPickerFragment mComposerFragment;
    /**
     * Both dialogs are dismissed in onDestroy; onTextChanged also reads mAlertDialog to enable or
     * disable its Save button.
     */
    private ProgressDialog mProgressDialog;
    private AlertDialog mAlertDialog;
    /**
     * Copied from EXTRA_AWAKE_SCREEN in onCreate and reset to false in onPause once the
     * show-when-locked flag is cleared.
     */
    private boolean mAwakeScreen = false;

    /**
     * Opens an existing thread by id. NEW_TASK allows launching from a context that is not an
     * activity, and CLEAR_TOP reuses an existing instance and closes the activities above it.
     */
    public static Intent getIntent(@NonNull Context packageContext, long threadId) {
        Intent intent = new Intent(packageContext, MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("InIMActions.ActionInitiateIM");
        intent.putExtra("ext_msg_thread_id", threadId);
        intent.putExtra("extra_start_composer", false);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);
        return intent;
    }

    /**
     * SINGLE_TOP sends the intent to onNewIntent when this activity is already on top. A non-null
     * Conversation travels in the nested BUNDLE_CONVERSATION Bundle, and its blocked state later
     * overrides isBlockedContent.
     */
    public static Intent getIntent(@NonNull Context packageContext, long threadId, @Nullable Conversation conversation, boolean isBlockedContent) {
        Intent intent = new Intent(packageContext, MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("InIMActions.ActionInitiateIM");
        intent.putExtra("ext_msg_thread_id", threadId);
        intent.putExtra("extra_start_composer", false);
        intent.putExtra("extra_blocked_content", isBlockedContent);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);

        if (conversation != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_conversation_object", conversation);
            intent.putExtra(BUNDLE_CONVERSATION, bundle);
        }

        return intent;
    }

    /**
     * Reuses the caller's share intent instead of building a new one: ACTION_SEND becomes
     * "InIMActions.ActionShare" and any other action becomes "InIMActions.ActionShareMultiple", so
     * processIntent treats it as a share rather than as a raw SEND.
     */
    public static Intent getIntent(@NonNull Context packageContext, long threadId, @Nullable Conversation conversation, Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            intent.setAction("InIMActions.ActionShare");
        } else {
            intent.setAction("InIMActions.ActionShareMultiple");
        }
        // setFlags replaces every flag the incoming intent carried.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("ext_msg_thread_id", threadId);
        intent.putExtra("extra_start_composer", false);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);
        if (conversation != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_conversation_object", conversation);
            intent.putExtra(BUNDLE_CONVERSATION, bundle);
        }
        return intent;
    }

    // Creating new group with participant list
    public static Intent getIntent(@NonNull Context packageContext, List<Contact> participantList) {
        Intent intent = new Intent(packageContext, MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("InIMActions.ActionInitiateIM");

        // The cast requires participantList to be an ArrayList at runtime; any other List
        // implementation throws ClassCastException here.
        intent.putParcelableArrayListExtra(EXTRA_CONTACT_LIST, (ArrayList<? extends Parcelable>) participantList);
        intent.putExtra("extra_start_composer", true);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);

        return intent;
    }

    /**
     * Share variant of the contact-list factory: it rewrites the action the same way as the
     * thread-based share factory and asks for the composer.
     */
    public static Intent getIntent(@NonNull Context packageContext, List<Contact> participantList, Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            intent.setAction("InIMActions.ActionShare");
        } else {
            intent.setAction("InIMActions.ActionShareMultiple");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putParcelableArrayListExtra(EXTRA_CONTACT_LIST, (ArrayList<? extends Parcelable>) participantList);
        intent.putExtra("extra_start_composer", true);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);
        return intent;
    }

    /**
     * Copies the participants into an ArrayList in the nested "bundle" extra and stores the
     * subject only when it is non-empty. CLEAR_TOP together with SINGLE_TOP brings an existing
     * instance forward and routes the intent to onNewIntent.
     */
    public static Intent getIntent(@NonNull Context packageContext, List<Participant> participantList, String subject) {
        Intent intent = new Intent(packageContext, MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("InIMActions.ActionInitiateIM");

        if (participantList != null) {
            Bundle bundle = new Bundle();

            ArrayList<Participant> participantArrayList = new ArrayList<>(participantList);
            bundle.putParcelableArrayList(EXTRA_PARTICIPANT_LIST, participantArrayList);
            intent.putExtra("bundle", bundle);
        }

        if (!TextUtils.isEmpty(subject)) {
         intent.putExtra("extra_msg_message_body", subject);
        }

        intent.putExtra("extra_start_composer", true);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);

        return intent;
    }

    /**
     * Same intent as the participant and subject factory, with EXTRA_AWAKE_SCREEN overwritten to
     * true so the composer can appear over a lock screen that is not secure.
     */
    @NonNull
    public static Intent getIntentRejectCall(@NonNull Context packageContext, List<Participant> participantList, String subject) {
        Intent intent = getIntent(packageContext, participantList, subject);
        intent.putExtra(EXTRA_AWAKE_SCREEN, true);
        return intent;
    }

    /**
     * Like the participant and subject factory, but with only SINGLE_TOP and with isBlockedContent
     * stored under "extra_blocked_content".
     */
    public static Intent getIntent(@NonNull Context packageContext, List<Participant> participantList, String subject, boolean isBlockedContent) {
        Intent intent = new Intent(packageContext, MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("InIMActions.ActionInitiateIM");

        if (participantList != null) {
            Bundle bundle = new Bundle();

            ArrayList<Participant> participantArrayList = new ArrayList<>(participantList);
            bundle.putParcelableArrayList(EXTRA_PARTICIPANT_LIST, participantArrayList);
            intent.putExtra("bundle", bundle);
        }

        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("extra_msg_message_body", subject);
        }

        intent.putExtra("extra_start_composer", true);
        intent.putExtra("extra_blocked_content", isBlockedContent);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);
        return intent;
    }

    /**
     * Sets no launch flags, so each call starts a new instance. lineId is stored only when
     * non-empty, and isCC goes under the "extra_blocked_content" key.
     */
    public static Intent getIntent(@NonNull Context packageContext, List<Participant> participantList, String lineId, String subject, boolean isCC) {
        Intent intent = new Intent(packageContext, MessageListActivity.class);
        intent.setAction("InIMActions.ActionInitiateIM");

        if (participantList != null) {
            Bundle bundle = new Bundle();

            ArrayList<Participant> participantArrayList = new ArrayList<>(participantList);
            bundle.putParcelableArrayList(EXTRA_PARTICIPANT_LIST, participantArrayList);
            intent.putExtra("bundle", bundle);
        }

        if (!TextUtils.isEmpty(lineId)) {
            intent.putExtra("extra_lineinfo_paf_header", lineId);
        }

        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("extra_msg_message_body", subject);
        }

        intent.putExtra("extra_start_composer", true);
        intent.putExtra("extra_blocked_content", isCC);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);
        return intent;
    }

    /**
     * Adds the exact-match flag and the Group to the participant launch; processIntent reads both
     * back and passes them to processData.
     */
    public static Intent getIntent(@NonNull Context packageContext, List<Participant> participantList,
                                   String subject, boolean onlyExactMatch, Group detailsGroup) {
        Intent intent = new Intent(packageContext, MessageListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("InIMActions.ActionInitiateIM");

        if (participantList != null) {
            Bundle bundle = new Bundle();

            ArrayList<Participant> participantArrayList = new ArrayList<>(participantList);
            bundle.putParcelableArrayList(EXTRA_PARTICIPANT_LIST, participantArrayList);
            intent.putExtra("bundle", bundle);
        }

        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra("extra_msg_message_body", subject);
        }

        intent.putExtra("extra_start_composer", true);
        intent.putExtra(EXTRA_ONLY_EXACT_MATCH, onlyExactMatch);
        intent.putExtra(EXTRA_CONTACT_DETAILS_GROUP, detailsGroup);
        intent.putExtra(EXTRA_AWAKE_SCREEN, false);

        return intent;
    }

    /**
     * Steps run in a fixed order: the SDK check and super, the lock screen handling, then two
     * early exits (missing permissions, logged out) that return before mPresenter exists. Only
     * after the layout is set does the presenter get built, and processIntent runs last because it
     * needs mPresenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreate()");

        Utils.checkSDKStateAndReRegister(this);
        super.onCreate(savedInstanceState);
        mAwakeScreen = getIntent().getBooleanExtra(EXTRA_AWAKE_SCREEN, false);
        if (mAwakeScreen) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // FLAG_SHOW_WHEN_LOCKED is added only when the keyguard is not secure, so a PIN or
            // pattern lock still hides this screen.
            if (km != null && !km.isKeyguardSecure()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        //check if permissions are granted
        if(!PermissionUtils.areAllMandatoryPermissionsGranted(this)){
            FileLogUtils.d(TAG, "onCreate() Mandatory permissions revoked.");
            // The isFinishing check keeps finish from being called a second time on an activity
            // that is already finishing.
            if (!isFinishing()) {
                this.finish();
            }
            return;
        }

        //check login status and move user to login screen if not logged in
        if (PersistenceManager.getInstance().getUserLogoutStatus()) {
            FileLogUtils.d(TAG, "onCreate() App is not logged in, so Launching LoginActivity");
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK starts LoginActivity outside this task, which is then finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (!isFinishing()) {
                this.finish();
            }
            return;
        }

        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());

        // Restores the rotation flag that onDestroy consults before destroying the presenter.
        if (savedInstanceState != null) {
            mScreenRotated = savedInstanceState.getBoolean(ROTATED_KEY);
        }


        // The navigator receives this activity, and the presenter receives the activity as its
        // view together with that navigator; create() runs before setPresenter passes it to the
        // base class.
        MessageListNavigator navigator = new MessageListNavigator(this);

        mPresenter = new MessagesPresenter(this, navigator);
        mPresenter.create();

        setPresenter(mPresenter);

        //Hide keyboard until user touches UI elements
        KeyboardUtils.hideSoftKeyboard(getActivity());

        // Handles the launch intent; later intents arrive through onNewIntent.
        processIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume()");
        // Clears the first-launch flag the first time the activity resumes.
        if (mIsFirstLaunch) {
            mIsFirstLaunch = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause()");
        // Once the screen is no longer interactive, the awake request ends: the flag is cleared so
        // a later unlock does not show this screen over the lock screen, and mAwakeScreen is reset
        // so later pauses skip this block. A null PowerManager leaves everything unchanged.
        if (mAwakeScreen) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }
            if (!powerManager.isInteractive()) {
                mAwakeScreen = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog that is still showing so that none outlives the window. The
        // presenter is destroyed unless mScreenRotated is set, and the field is then set to null
        // so callbacks that arrive late see no presenter.
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        if (mPresenter  != null) {
			if (!mScreenRotated) {
				mPresenter.destroy();
			}
        }
        mPresenter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogUtils.d(TAG, "onNewIntent(): " + intent);
        // setIntent is required because processIntent reads BUNDLE_CONVERSATION through
        // getIntent(), which would otherwise still return the first launch intent.
        setIntent(intent);
        processIntent(intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the rotation flag so onCreate can restore it after recreation.
        outState.putBoolean(ROTATED_KEY, mScreenRotated);
    }


    @Override
    public void onBackPressed() {
        // Back handling goes to the fragment currently in R.id.content; closeScreen runs only when
        // that fragment does not consume the press, or when there is no fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

        if (fragment != null) {
            if (fragment instanceof MessageListFragment) {
                // For the message list, the fragment's own back handling comes first, then an open
                // bottom sheet is dismissed, and only after that does the screen close.
                if (!((MessageListFragment) fragment).onBackPressed()) {
                    //check if bottom sheet is visible
                    if (((MessageListFragment)fragment).isBottomSheetFragmentVisible()) {
                        ((MessageListFragment)fragment).dismissBottomSheetFragment();
                    } else {
                        closeScreen();
                    }
                }
            } else if (fragment instanceof ContactPickerFragment) {
                // While participants are being added, a back press the picker does not handle
                // clears the add-participant mode and returns to the message list instead of
                // closing.
                boolean handled = ((ContactPickerFragment) fragment).onBackPressed();
                if(!handled && mPresenter.isAddParticipant()) {
                    mPresenter.setAddParticipant(false);
                    navigateToMessageList();
                } else if (!handled) {
                    closeScreen();
                }
            } else if(fragment instanceof MessageDetailsFragment) {
                if(!((MessageDetailsFragment) fragment).onBackPressed()) {
                    closeScreen();
                }
            } else {
                closeScreen();
            }
        } else {
            closeScreen();
        }
    }

    private void closeScreen() {
        // Starts MainActivity when neither MainActivity nor a call activity is in the stack, so
        // leaving this screen still lands in the app. super.onBackPressed is called directly so
        // the override above is not entered again.
        if (!Utils.isMainActivityInStack(getActivity()) && !Utils.isCallActivityInStack(getActivity())) {
            startActivity(MainActivity.getIntent(getActivity()));
        }
        super.onBackPressed();
    }

    /**
     * Removes tabs, hides the FAB and collapses the toolbar search view; processIntent runs this
     * before handling a non-share intent.
     */
    private void clearTabsAndFabs() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).clearTabs();
            ((BaseActivity)getActivity()).showFab(false);
            if (getToolbar() != null) {
                getToolbar().setSearchViewIconifiedByDefault(false);
                getToolbar().showSearchView(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mPresenter == null) {
            return;
        }
        // Ignored while mPresenter is null. The toolbar back button goes to the presenter unless
        // the contact picker is showing, and the title and image both open the profile
        // interaction.
        switch (view.getId()) {
            case R.id.back_button:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                if(fragment instanceof ContactPickerFragment) {
                    // Mirrors onBackPressed: during add-participant mode, an unhandled back
                    // returns to the message list. Otherwise the activity goes back only when the
                    // cached composer fragment also declines the press.
                    if(!((ContactPickerFragment) fragment).onBackPressed() && mPresenter.isAddParticipant()) {
                        mPresenter.setAddParticipant(false);
                        navigateToMessageList();
                    } else if (mComposerFragment != null && !mComposerFragment.onBackPressed()) {
                        super.onBackPressed();
                    }

                } else {
                    mPresenter.onToolbarBackClicked();
                }
                break;

            case android.R.id.title:
            case R.id.image:
                mPresenter.toolBarHeaderViewProfileInteraction();
                break;
            default:
                break;
        }

    }

    /**
     * Chooses one of three paths from the action: a search query filters the contact picker, an
     * external SEND or SEND_MULTIPLE opens the conversation chooser, and every other action is
     * decoded into processData arguments. An intent with a null action is ignored.
     */
    private void processIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        FileLogUtils.d(TAG, "processIntent(): action: " + intent.getAction());
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is applied only while the composer fragment is visible.
            if(mComposerFragment.isVisible()) {
                mComposerFragment.applySearchFilter(query);
            }

        } else if (intent.getAction().equals(Intent.ACTION_SEND)
                || intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)
                ) {
            if (mPresenter != null) {
                // An external share starts with thread 0, no participants and the share flag set,
                // then shows ExtendedConversationListFragment so the user can pick a target; the
                // factories later send the choice back as ActionShare or ActionShareMultiple.
                mPresenter.processData(0L, null, null, null, false, false, null, false, true);

                setTitle(R.string.messages_composer_title);
                mConversationListFragment = (ExtendedConversationListFragment) getSupportFragmentManager().findFragmentByTag("ExtendedConversationListFragment");
                if (mConversationListFragment == null) {
                    mConversationListFragment = ExtendedConversationListFragment.newInstance();
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, mConversationListFragment, "ExtendedConversationListFragment")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
            }
        } else {
            clearTabsAndFabs();
            // Defaults for absent extras: thread 0, composer off, exact match on, blocked content
            // off.
            long threadId = intent.getLongExtra("ext_msg_thread_id", 0L);
            List<Participant> participantList = intent.getParcelableArrayListExtra(EXTRA_PARTICIPANT_LIST);
            String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
            List<Contact> contactList = intent.getParcelableArrayListExtra(EXTRA_CONTACT_LIST);
            String subject = intent.getStringExtra("extra_msg_message_body");
            boolean startComposer = intent.getBooleanExtra("extra_start_composer", false);
            boolean mOnlyExactMatch = intent.getBooleanExtra(EXTRA_ONLY_EXACT_MATCH, true);
            boolean mCC = intent.getBooleanExtra("extra_blocked_content", false);
            Group mGroup = intent.getParcelableExtra(EXTRA_CONTACT_DETAILS_GROUP);
            // "InIMActions.ActionShare" (from ACTION_SEND) and "InIMActions.ActionShareMultiple"
            // (from ACTION_SEND_MULTIPLE) count as a share.
            boolean isShareIntent = intent.getAction().equals("InIMActions.ActionShare")
                    || intent.getAction().equals("InIMActions.ActionShareMultiple");

            // Participant factories store the list inside the nested "bundle" extra, so this reads
            // it from there when the top-level extra is null. The instanceof check skips a value
            // of any other type.
            if(participantList == null) {
                Bundle bundle = intent.getBundleExtra("bundle");
                if(bundle != null && bundle.get(EXTRA_PARTICIPANT_LIST) instanceof ArrayList) {
                    participantList = (List<Participant>) bundle.get(EXTRA_PARTICIPANT_LIST);
                }
            }


            Conversation conversation = null;
            Bundle bundle = getIntent().getBundleExtra(BUNDLE_CONVERSATION);
            if (bundle != null) {
                conversation = bundle.getParcelable("extra_conversation_object");
                // A conversation's own blocked state replaces the "extra_blocked_content" value.
                if (conversation != null) {
                    mCC = conversation.isBlocked();
                }
            }

            // Only a composer launch with the ActionInitiateIM action marks the presenter visible.
            if (startComposer && intent.getAction().equals("InIMActions.ActionInitiateIM")) {
                if (mPresenter instanceof MessagesPresenter) {
                    ((MessagesPresenter) mPresenter).setVisible(true);
                }
            }

            FileLogUtils.d(TAG, "processIntent():  threadID: " + threadId
                    + ", body: " + subject
                    + ", participantList: " + participantList
                    + ", lineID: " + lineId
                    + ", contactList: " + contactList
                    + ", startComposer: " + startComposer
                    + ", group: " + mGroup
                    + ", isBlockedContent:" + mCC
                    + ", conversation: " + conversation
            );

            if (mPresenter != null) {
                if (conversation != null) {
                    // The conversation is set before processData so the presenter already has it
                    // when processing starts.
                    mPresenter.setConversation(conversation);
                }
                mPresenter.processData(threadId, participantList, lineId, subject, startComposer, mOnlyExactMatch, mGroup, mCC, isShareIntent);
            }
        }
    }


    /**
     * Called by the presenter to set up the toolbar: back button shown and wired to onClick, while
     * search, profile image, FAB and bottom navigation are hidden.
     */
    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");

        showSearchView(false);

        showToolbarBackButton(true);
        setToolbarBackClickListener(this);

        showProfileImage(false);
        showFab(false);
        showBottomNavigationView(false);
    }

    @Override
    public void showToastMessage(final String message) {
        final MessageListActivity activity = this;

        // Posting to the UI thread lets the presenter call this from any thread.
        runOnUiThread(() ->
                Toast.makeText(activity.getActivity(), message, Toast.LENGTH_SHORT).show()
        );
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabSelected(): position: " + tab.getPosition());
        super.onTabSelected(tab);
        if (mConversationListFragment != null) {
            mConversationListFragment.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabUnselected(): position: " + tab.getPosition());
        super.onTabUnselected(tab);
        if (mConversationListFragment != null) {
            mConversationListFragment.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        FileLogUtils.d(TAG, "onTabReselected(): position: " + tab.getPosition());
        super.onTabReselected(tab);
        if (mConversationListFragment != null) {
            mConversationListFragment.onTabReselected(tab);
        }
    }

    @Override
    public void showContactPickerView() {
        FileLogUtils.d(TAG, "showContactPickerView()");
        setTitle(R.string.messages_composer_title);
        mComposerFragment = (ContactPickerFragment) getSupportFragmentManager().findFragmentByTag("ContactPickerFragment");
        if (mComposerFragment == null) {
            mComposerFragment = ContactPickerFragment.newInstance(ChannelType.EMAIL);
        }
        mComposerFragment.addListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mComposerFragment, "ContactPickerFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }


    @Override
    public void showMessageView() {
        FileLogUtils.d(TAG, "showMessageView()");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Nothing changes while the contact picker is on screen. Otherwise the title is reset and
        // the message list is shown, posted to the UI thread so the presenter can call this from
        // any thread.
        if (fragment instanceof ContactPickerFragment) {
            //contact picker stays on screen
        } else {
            final MessageListActivity activity = this;
            runOnUiThread(() -> {
                activity.showProfileImage(false);
                activity.setTitle(R.string.messages_title);
                activity.navigateToMessageList();
            });
        }
    }

    private void navigateToMessageList() {
        mFragment = (MessageListFragment) getSupportFragmentManager().findFragmentByTag("MessageListFragment");
        if (mFragment == null) {
            mFragment = MessageListFragment.newInstance();
        }

        // commitAllowingStateLoss lets this run after onSaveInstanceState, for example from the
        // posted runnable in showMessageView, at the cost of dropping the change if the activity
        // is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mFragment, "MessageListFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss();

    }

    @Override
    public void showChangeGroupNameDialog(String groupName) {
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(groupName)) {
                // HTML entities and tags are reduced to plain text before editing; for example, "A
                // &amp; B" becomes "A & B".
                groupName = Html.fromHtml(groupName).toString();
            }

            // This activity is passed both as the button listener and as the text watcher, and the
            // presenter's maximum subject size bounds the input.
            mAlertDialog = ViewGenerator.createInputTextDialog(getActivity(),
                    R.string.message_dialog_edit_subject_title,
                    0,
                    R.string.message_dialog_edit_subject_hint,
                    R.string.save,
                    R.string.cancel,
                    0,
                    this,
                    this,
                    InputType.TYPE_CLASS_TEXT,
                    groupName, mPresenter.getMaxGroupSubjectSize());
            mAlertDialog.show();
            // Save starts disabled when the current name is empty; onTextChanged updates it as the
            // user types.
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(groupName));
        }
    }

    @Override
    public void onParticipantError(int errorCode, int errorRes) {
        if (getActivity() != null) {
            // Shows the error message resource under a fixed title with a single close button.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.messages_dialog_add_recipient_error_title)
                    .setMessage(errorRes)
                    .setPositiveButton(R.string.cd_close_button, null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onParticipantAddedError(Contact contact, String title, String message) {
        if (getActivity() != null) {
            FileLogUtils.d(TAG, "onParticipantAddedError() recipient= " + contact + ", title='" + title + "', message=" + message + "'");
            // Not cancelable, so the user must press the close button.
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cd_close_button, (dialogInterface, i) -> {
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void showProgressDialog(final int messageId) {
        // The dialog is created once, on the UI thread, and cannot be cancelled. Each call
        // replaces the message, and show() is called only when the dialog is not already visible,
        // so repeated calls do not stack dialogs.
        FileLogUtils.d(TAG, "showProgressDialog()");

        final MessageListActivity thisActivity = this;
        getActivity().runOnUiThread(() -> {
                if (thisActivity.mProgressDialog == null) {
                    thisActivity.mProgressDialog = new ProgressDialog(thisActivity);
                    thisActivity.mProgressDialog.setCancelable(false);
                    thisActivity.mProgressDialog.setCanceledOnTouchOutside(false);
                }
                thisActivity.mProgressDialog.setMessage(thisActivity.getResources().getString(messageId));
                if (!thisActivity.mProgressDialog.isShowing()) {
                    thisActivity.mProgressDialog.show();
                }
        });
    }

    @Override
    public void dismissProgressDialog() {
        FileLogUtils.d(TAG, "dismissProgressDialog()");

        // Dismisses only a dialog that exists and is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void updateGroupData(boolean isInGroupChat, String groupSubject, String groupImagePath, List<Group> groupList, List<Participant> participantList, List<Participant> mParticipantsDatatList, String lineId, boolean showLineIdSelection) {
        FileLogUtils.d(TAG, "updateGroupData(): isGroup: " + isInGroupChat + ", icon: " + groupSubject + ", subject: " + groupImagePath + ", pafHeader : " + lineId);
        // isDestroyed is checked both before posting and inside the runnable, because the activity
        // can be destroyed in between. The details fragment receives both participant lists and
        // the line-selection flag, while the message list receives the data list and the line id.
        // invalidateOptionsMenu runs at once, without waiting for the runnable.
        if(isDestroyed()) {
            return;
        }
        if (getActivity() != null) {
            final MessageListActivity thisActivity = this;
            getActivity().runOnUiThread(() -> {
                if(thisActivity.isDestroyed()) {
                    return;
                }
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

                if (fragment instanceof MessageDetailsFragment) {
                    ((MessageDetailsFragment) fragment).updateGroupData(isInGroupChat, groupSubject, groupImagePath, groupList, participantList, mParticipantsDatatList, lineId, showLineIdSelection);
                } else {
                    if (fragment instanceof MessageListFragment) {
                        ((MessageListFragment)fragment).updateGroupData(isInGroupChat, groupSubject, groupImagePath, groupList, mParticipantsDatatList, lineId);

                    }
                }
            });
        }
        invalidateOptionsMenu();
    }

    @Override
    public void updateBadgeCount() {
        // Refreshes the app icon badge through the application instance.
        UCCMainApp.getInstance().updateAppIconBadge();
    }

    @Override
    public void showGroupImageSelectionScreen(String attachmentPath) {
    }

    @Override
    public Fragment getContactPickerFragment() {
        // May be null until showContactPickerView has run.
        return mComposerFragment;
    }

    @Override
    public void setContactSelectionLimit(int currentParticipantLimit) {
        FileLogUtils.d(TAG, "setContactSelectionLimit(): " + currentParticipantLimit);
        // Has no effect until the contact picker exists.
        if (mComposerFragment != null) {
            mComposerFragment.setSelectionLimit(currentParticipantLimit);
        }
    }

    @Override
    public void updateSelectionLimitTitle() {
        if (getActivity() != null && mComposerFragment != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title shows count over limit: 3 participants with a limit of 50 give
                    // "3/50". A count of 0, or -1 when there is no conversation, falls back to the
                    // composer title.
                    int participantsCount = getConversationParticipantsSize();
                    if (participantsCount > 0) {
                        getActivity().setTitle(participantsCount + "/" + mComposerFragment.getSelectionLimit());
                    } else {
                        getActivity().setTitle(R.string.messages_composer_title);
                    }
                }
            });

        }
    }


    // OnSelectionCompleteListener
    @Override
    public void onContactSelectionComplete(List<Contact> selectedContacts) {
        // Hides the FAB, then passes the final selection to the presenter.
        if (mPresenter != null) {
            showFab(false);
            mPresenter.onRecipientsSelected(selectedContacts);
        }
    }


    // OnSelectionChangedListener
    @Override
    public void onContactAdded(Contact contact, List<Contact> selectedContacts) {
        if (mPresenter != null) {
            // Passes null as the first argument of the chip callback, then refreshes the count
            // title.
            mPresenter.onRecipientChipAdded(null, contact);
        }
        updateSelectionLimitTitle();
    }

    @Override
    public void onContactRemoved(Contact contact, List<Contact> selectedContacts) {
        if (mPresenter != null) {
            // The presenter drops the chip, and the count title is then refreshed.
            mPresenter.onRecipientChipRemoved(contact);
        }
        updateSelectionLimitTitle();
    }

    @Override
    public void onInitialized() {
        if (mPresenter != null) {
            // The picker is registered with the presenter only after it reports it is initialized,
            // so the presenter can rely on its view.
            mPresenter.setContactPickerView(mComposerFragment);
        }
    }

    @Override
    public void onDialogPositiveClicked(int resourceId, String inputText) {
        if (mPresenter != null ) {
            // Only the edit-subject dialog, identified by its title resource, saves the typed text
            // as the group name.
            if (resourceId == R.string.message_dialog_edit_subject_title) {
                mPresenter.updateGroupName(inputText, true);
            }
        }

    }

    @Override
    public void onDialogNeutralClicked(int resourceId, String inputText) {
    }

    @Override
    public void onDialogNegativeClicked(int resourceId, String inputText) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // beforeTextChanged sees the text before the edit. With a maximum of 25, a field already
        // holding 25 characters shows the toast on the next keystroke, even a deletion.
        if (charSequence.length() >= mPresenter.getMaxGroupSubjectSize()) {
            showToastMessage(String.format(getContext().getResources().getString(R.string.conversations_toast_change_group_name_error_length_exceeded), mPresenter.getMaxGroupSubjectSize()));
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Enables Save only while the field is non-empty.
        if (mAlertDialog != null) {
            Button positiveButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setEnabled(!TextUtils.isEmpty(charSequence));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 54321 starts location updates through EmergencyMessagingUtils.
        if (requestCode == 54321) {
            EmergencyMessagingUtils.startLocationUpdate(this);
        }
    }
    public int getConversationParticipantsSize() {
        // Returns -1 when there is no presenter, no conversation or no participant list; otherwise
        // returns the size of getParticipantList(true).
        if (mPresenter != null) {
            Conversation conversation = mPresenter.getConversation();
            if (conversation != null ) {
                if (conversation.getParticipantList() != null) {
                    return conversation.getParticipantList(true).size();
                }
            }
        }
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Collects every denied permission for logging and keeps the index of the last
        // WRITE_EXTERNAL_STORAGE entry. For permissions [CAMERA, WRITE_EXTERNAL_STORAGE] with
        // results [GRANTED, DENIED], position becomes 1 and the storage modal is shown.
        List<String> deniedPermissions = new ArrayList<>(permissions.length);
        int position = -1;

        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    position = i;
                }

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                    FileLogUtils.i(TAG, "In onRequestPermissionsResult(): Permission denied for : " + permissions[i]);
                }
            }
        }

        // An empty denied list is only logged.
        if (deniedPermissions.isEmpty()) {
            //all requested permissions are granted
            FileLogUtils.d(TAG, "onRequestPermissionsResult() all permissions granted");
        }

        if(position >= 0) {
            // A storage grant resumes the download in the message list fragment; a denial shows
            // the storage permission modal.
            if (grantResults[position] == PackageManager.PERMISSION_GRANTED) {
                FileLogUtils.d(TAG, "In onRequestPermissionsResult(): Permission allowed for : " + permissions[position]);
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                if (fragment instanceof MessageListFragment) {
                    ((MessageListFragment)fragment).processDownload();
                }
            } else {
                FileLogUtils.i(TAG, "In onRequestPermissionsResult(): show permission denied modal");
                Permission.showStoragePermissionModal(this);
            }
        }
    }

    @Override
    public FragmentActivity getActivity() {
        // Both accessors return this activity, which lets the presenter and helpers treat it as
        // the fragment activity and the context.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
