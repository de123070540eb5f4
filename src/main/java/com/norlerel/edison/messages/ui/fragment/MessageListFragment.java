/*
 * Drives the conversation screen: a paged, selectable message list, a composer with text, emoji
 * and attachment previews, typing indicators, an unread-messages snackbar, and the toolbar and
 * context menus. Most user actions go to a presenter taken from MessageListActivity in setupUI.
 * The presenter calls back through MessagesContract.View methods such as setData, addAttachment
 * and updateMessageComposer, and many of these post their work to the UI thread. Call order
 * matters: setupUI builds the layout manager and emoji popup, initializeControls creates the
 * adapter and action-mode helper, onStart consumes a share intent once, onPause saves a draft, and
 * onDestroy clears handler callbacks and the layout listener. Attachment pickers are launched with
 * request codes whose results come back in onActivityResult.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.snackbar.Snackbar;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.adapter.CustomLinearLayoutManager;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.core.widget.VoiceNoteRecorder;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.messages.ui.adapter.MessageListAdapter;
import com.norlerel.edison.messages.ui.model.MessageAudioItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingCardItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingDocumentItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingFileItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingLinkItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingLocationItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingCardItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingDocumentItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingFileItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingLinkItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingLocationItem;
import com.norlerel.edison.messages.ui.model.MessageParticipantStatusItem;
import com.norlerel.edison.util.MediaEditText;
import com.norlerel.edison.util.MediaEditTextListener;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.chip.ContactChip;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.core.fragment.BottomSheetFragment;
import com.norlerel.ucc.core.widget.ContactCardView;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.messages.util.EmergencyMessagingUtils;
import com.norlerel.ucc.messages.util.PathUtil;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.ObjectCache;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;
import com.norlerel.ucc.ui.customviews.CustomToolbar;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;
import com.vanniktech.emoji.EmojiPopup;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Fragment with message list
 */

public class MessageListFragment extends BaseFragment implements MessagesContract.View, View.OnClickListener,
        AbstractModelItem.OnClickListener, FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener,
        ActionModeHelper.OnSelectionChangeListener, VoiceNoteRecorder.AudioRecorderListener,TextWatcher,
        MediaEditTextListener, FlexibleAdapter.EndlessScrollListener, MessageListAdapter.DataSetUpdateListener,
        SwipeRefreshLayout.OnRefreshListener, MessagesContract.PermissonCallBack, BottomSheetFragment.bottomSheetDialogDismissListener {

    public static final String TAG = "MessageListFragment";

    /**
     * Time pattern used for the duration text of an audio attachment preview in the composer.
     */
    private static final String MM_SS = "mm:ss";
    /**
     * setData stacks the list from the end only when it receives more than this many entries: 12
     * entries give false, 13 give true.
     */
    private static final int STACK_FROM_END_MIN_SIZE = 12;
    /**
     * Delay in milliseconds before the typing indicator, or the snackbar that stands in for it, is
     * hidden. Each new typing event removes the pending hide and posts it again, so the indicator
     * stays up until five seconds after the last event.
     */
    static final private int TYPING_TIMEOUT = 5000;

    /**
     * Extra written back into the activity intent after a share is handled, so later onStart calls
     * do not attach the same content again.
     */
    private static final String IS_CONSUMED = "isConsumed";

    /**
     * URI scheme that routes a picked or shared item to onContentAttached. A "file" scheme goes to
     * onFileAttached instead.
     */
    private static final String CONTENT_STRING = "content";


    /**
     * Shown when the first preview is added and hidden when the list empties.
     * updateMessageComposer also treats its visibility as "something to send" when it enables the
     * send button.
     */
    @BindView(R.id.attachmentContainer)
    LinearLayout mAttachmentContainer;

    /**
     * The index of each preview in this list is the tag stored on its remove button. Its parent is
     * cast to HorizontalScrollView so it can scroll to the newest preview.
     */
    @BindView(R.id.attachmentList)
    LinearLayout mAttachmentList;

    @BindView(R.id.attachmentButton)
    ImageView mAttachButton;

    @BindView(R.id.emojiButton)
    ImageView mEmojiButton;

    @BindView(R.id.sendButton)
    ImageButton mSendButton;

    @BindView(R.id.statusTypingTextView)
    TextView mTypingTextView;

    /**
     * Shown when the conversation can no longer send or receive. It is also the view that carries
     * accessibility announcements in announceConversationImportantMsg.
     */
    @BindView(R.id.view_no_more_conversation)
    TextView mNoMoreSendOrReceiveTextView;

    /**
     * Shown only for an emergency-number conversation that has no messages yet (see
     * handleEmergencyLayout), and hidden when the first message is sent.
     */
    @BindView(R.id.emergency_layout)
    LinearLayout emergencyLayout;

    @BindView(R.id.is_typing_animation)
    ImageView isTypingAnimatedView;

    /**
     * Hidden by disableMessageComposer when disabled or when the conversation is blocked. It is
     * also the anchor the voice-note recorder is shown in.
     */
    @BindView(R.id.messageComposerContainer)
    LinearLayout mComposerContainer;

    /**
     * Taken from MessageListActivity in setupUI and otherwise null. Several methods dereference it
     * without a check, so they rely on setupUI having run inside that activity.
     */
    private MessagesContract.Presenter mPresenter;
    /**
     * Created in initializeControls. Callbacks that run earlier find it null.
     */
    private MessageListAdapter mAdapter;

    @BindView(R.id.messageEditText)
    MediaEditText mMessageEditText;

    /**
     * Created once in setupUI. setData later switches its stack-from-end setting depending on how
     * many messages are loaded.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Loading row handed to the adapter whenever endless scrolling is switched on, in setData and
     * onRefreshFinished.
     */
    private ProgressItem mProgressItem;

    // ProgressBar is displayed when loading items from DB (typically at Fragment startup)
    private RecyclerViewFragment mRecyclerViewFragment;

    /**
     * When set, it is cancelled with interruption in onPause.
     */
    Future<String> mTitleFuture;

    // Typing UI
    private Handler mHandler;
    /**
     * Hides the inline typing indicator and forgets the typing user. onDataSetChanged also posts
     * it so the indicator disappears when new messages arrive. It is set to null in onDestroy.
     */
    private Runnable mHideTask;
    /**
     * Dismisses the unread snackbar without resetting the unread count. It is used when the typing
     * notice was shown in the snackbar.
     */
    private Runnable mHideSnackTask;
    /**
     * Name of the last participant announced as typing, cleared by hideTypingMessage. A different
     * non-empty name arriving before that clear switches the text to the several-typing string.
     */
    private String mCurrentTypingUser;

    // Handle options menu
    private boolean mRefreshOptionsMenu;
    /**
     * Recomputed in updateMessageComposer as isActive && isSendingAllowed. beforeTextChanged and
     * updateMessageComposer both require it before enabling the send button.
     */
    private boolean mIsSendingAllowed = true;

    // Options menu state
    private int mPartcipants;
    /**
     * True when setMenuOptions sees conversation type 2. It selects which menu resource
     * onCreateOptionsMenu inflates and feeds the leave, add-people and call rules.
     */
    private boolean mShowMenuGroup = false;
    /**
     * These menu flags are written by setMenuOptions and read in onPrepareOptionsMenu, where most
     * of them are further suppressed for a blocked conversation.
     */
    private boolean mShowMenuLeave = false;
    private boolean mShowMenuRejoin = false;
    private boolean mShowMenuCall = false;
    private boolean mShowMenuCallEveryone = false;
    private boolean mShowMenuAddPeople = false;
    private boolean mShowMenuAddToContacts = false;
    /**
     * Text queued through setMessageComposerText. setupUI copies it into the edit text when it is
     * not empty.
     */
    private String messageComposerText = "";
    /**
     * Tells resetAudioView and updateDuration whether playback belongs to the composer's audio
     * attachment or to an item in the message list.
     */
    private boolean mIsAttachedAudioPlaying = false;

    /**
     * Progress bar of the composer audio preview. Its maximum is the duration in whole seconds,
     * and updateDuration advances it by one per call.
     */
    private SeekBar mAudioAttachProgressBar;
    /**
     * Duration of the composer audio attachment in milliseconds, read from the file when the
     * preview is built.
     */
    private long mAudioAttachDuration;
    private TextView mAudioAttachProgressTimeView;
    private ImageButton mAudioAttachPlayButton;
    /**
     * Built once in setupUI against the recycler fragment's root layout. Its listeners swap the
     * emoji button icon between keyboard and emoji.
     */
    private EmojiPopup mEmojiPopup;
    /**
     * Updated only by GlobalLayoutListener when the keyboard state changes. It drives keyboard
     * handling during list scrolling and before the attachment sheet opens.
     */
    private boolean isKeyboardVisible = false;
    /**
     * Created lazily by getOrCreateSnackbar. Its dismiss callback sets this field back to null, so
     * the next display builds a fresh snackbar.
     */
    private Snackbar mUnreadSnackbar;

    /**
     * May be absent from the layout. getRecipients and saveDraftMessage return early when it is
     * null, and sendMessage then passes null participants.
     */
    @BindView(R.id.recipientEditText)
    @Nullable
    ContactChip recipientEditText;

    @BindView(R.id.recipientNormalTextView)
    @Nullable
    TextView mRecipientNormalTextView;
    @BindView(R.id.participantLayout)
    LinearLayout mParticipantLayout;

    /**
     * Plain factory. The fragment reads no arguments.
     */
    public static MessageListFragment newInstance() {

        return new MessageListFragment();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_message_list;
    }

    /**
     * Turns on the options menu and the toolbar back button. Passing this as the listener sends
     * toolbar back clicks to onClick, which also handles the back_button id.
     */
    @Override
    protected void updateUi() {

        super.updateUi();
        FileLogUtils.d(TAG,"updateUi()");

        setHasOptionsMenu(true);
        if (getActivity() != null) {

            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).setToolbarBackClickListener(this);
        }
    }

    /**
     * One-time setup is guarded by mLayoutManager being null, so a repeated call keeps the
     * existing layout manager, emoji popup and layout listener. The scroll listener is cleared and
     * added again on each call, which keeps a single copy attached.
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        FileLogUtils.d(TAG,"setupUI()");

        // Typing UI
        mHandler = new Handler(Looper.myLooper());
        mHideTask = this::hideTypingMessage;
        // Passes false so the unread count survives the dismiss. scrollDown is the path that
        // resets the count.
        mHideSnackTask = () -> hideUnreadSnackbar(false);

        mRecyclerViewFragment = (RecyclerViewFragment) getChildFragmentManager().
                findFragmentById(R.id.recyclerViewFragment);

        // The recycler fragment must be found in the child fragment manager before the list can be
        // configured. Without it the popup and layout manager stay null.
        if (mRecyclerViewFragment != null && mLayoutManager == null) {

            if (mEmojiPopup == null)
                mEmojiPopup = EmojiPopup.Builder.fromRootView(mRecyclerViewFragment.getRootLayout())
                        .setOnEmojiPopupShownListener(() -> mEmojiButton.setImageResource(R.drawable.ic_keyboard_black_24dp))
                        .setOnEmojiPopupDismissListener(() -> mEmojiButton.setImageResource(R.drawable.ic_action_emoji_vector))
                        .setOnSoftKeyboardCloseListener(() -> mEmojiButton.setImageResource(R.drawable.ic_action_emoji_vector))
                    .build(mMessageEditText);

            mLayoutManager = new CustomLinearLayoutManager(getContext());
            // Starting from the end opens the conversation at its newest message. setData turns
            // this off for short lists.
            mLayoutManager.setStackFromEnd(true);

            mRecyclerViewFragment.setRecyclerViewLayoutManager(mLayoutManager);

            // Registered on the activity content view so keyboard open and close can be detected.
            // onDestroy removes it with the same reference.
            if (mGlobalLayoutListener == null && getActivity() != null) {
                mGlobalLayoutListener = new GlobalLayoutListener();
                getActivity().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }

        // Only MessageListActivity supplies a presenter. In any other host mPresenter stays null
        // and the view is never registered with it.
        if (getActivity() instanceof MessageListActivity) {

            mPresenter = (MessagesContract.Presenter) ((MessageListActivity) getActivity()).getPresenter();

            if (mPresenter != null) {

                mPresenter.setMessagesView(this);
            }
        }

        mMessageEditText.setOnClickListener(this);
        if (!TextUtils.isEmpty(messageComposerText)) {
            mMessageEditText.setText(messageComposerText);
        }

        // Rich content committed by the keyboard, such as images, arrives in
        // mediaEditTextCallback.
        mMessageEditText.setmMediaEditTextListener(this);

        // Clearing first keeps a single copy of the scroll listener attached when setupUI runs
        // again.
        mRecyclerViewFragment.getRecyclerView().clearOnScrollListeners();
        mRecyclerViewFragment.getRecyclerView().addOnScrollListener(mOnScrollListner);
    }

    /**
     * Passing true zeroes the unread count before the snackbar is dismissed. Dismissal fires the
     * snackbar callback, which sets mUnreadSnackbar to null.
     */
    private void hideUnreadSnackbar(boolean isReset) {

        if (isReset) {
            setUnreadCount(0);
        }

        if(mUnreadSnackbar != null) {
            mUnreadSnackbar.dismiss();
        }
    }

    /**
     * Bound with ButterKnife to the inflated blocked-content panel. Its dismiss button hides the
     * panel and records the dismissal with the presenter, so later displayBlockingDialog calls
     * keep the panel hidden through getBlockedDialogStatus.
     */
    protected class BlockedContentViewHolder {

        @OnClick(R.id.blocked_view_content_dismiss_button)
        public void onClick(@NonNull View view) {

            if (view.getId() == R.id.blocked_view_content_dismiss_button && mEmptyViewBlockedContentPanel != null) {

                mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
                if (mPresenter != null) {

                    mPresenter.setBlockedDialogStatus();
                }
            }
        }
    }

    private BlockedContentViewHolder mBlockedContentViewHolder;

    private View mEmptyViewBlockedContentPanel;
    /**
     * Manages the blocked-content panel. If the presenter wants the dialog, the panel is shown
     * with text for the blocked state, kept hidden after a dismissal, or inflated from its
     * ViewStub when it does not exist yet. Otherwise an existing panel is hidden and released.
     */
    private void displayBlockingDialog() {

        if (mPresenter.shouldDisplayBlockingDialog()) {

            // The composer is hidden when the conversation itself is blocked, even while the panel
            // is shown.
            disableMessageComposer(mPresenter.getConversation().isBlocked());

            if(mEmptyViewBlockedContentPanel != null && !mPresenter.getBlockedDialogStatus()) {

                mEmptyViewBlockedContentPanel.setVisibility(View.VISIBLE);
                TextView tv = mEmptyViewBlockedContentPanel.findViewById(R.id.blocked_view_content_textview);
                // The same text is set and announced for accessibility. The wording depends on
                // whether the conversation is blocked or the number is blocked.
                tv.setText(mPresenter.getConversation().isBlocked() ?
                        getContext().getString(R.string.viewing_blocked_content) : getContext().getString(R.string.message_number_blocked));
                tv.announceForAccessibility(mPresenter.getConversation().isBlocked() ?
                        getContext().getString(R.string.viewing_blocked_content) : getContext().getString(R.string.message_number_blocked));
                mEmptyViewBlockedContentPanel.findViewById(R.id.blocked_view_content_dismiss_button)
                        .announceForAccessibility(getContext().getString(R.string.blocked_content_dismiss));

            } else if (mEmptyViewBlockedContentPanel != null && mPresenter.getBlockedDialogStatus()) {
                mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
            } else {

                // First display: the stub is inflated with the blocked-content layout and bound to
                // the holder. The text is filled in by a later call that finds the panel already
                // present.
                ViewStub emptyViewStub = getActivity().findViewById(R.id.empty_list_stub_import);
                emptyViewStub.setLayoutResource(R.layout.view_blocked_content_layout);
                mEmptyViewBlockedContentPanel = emptyViewStub.inflate();
                ButterKnife.bind(getBlockedContentViewHolder(), mEmptyViewBlockedContentPanel);
            }

        } else if(mEmptyViewBlockedContentPanel != null) {

            // Dropping the reference means a later blocking state goes back through the inflate
            // branch.
            mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
            mEmptyViewBlockedContentPanel = null;
        }
    }

    /**
     * Attaches the device's current position as a location message. The provider is chosen with
     * GPS first, then network, then passive. Either fine or coarse location permission is enough.
     * The coordinates are reverse-geocoded to one address line, and any failure is logged with
     * nothing attached. Example: when the geocoder returns an empty list, addresses.get(0) throws,
     * the catch logs it, and the presenter is not called.
     */
    private void attachShareLocationFromContacts() {

        if (getActivity() == null) {
            return;
        }

        Location location;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {

            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Passive is used when neither GPS nor network is enabled.
            String locationProvider = LocationManager.PASSIVE_PROVIDER;

            if (isNetworkEnabled) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            }

            // If GPS is enabled, give priority to it
            if (isGpsEnabled) {
                locationProvider = LocationManager.GPS_PROVIDER;
            }

            // The toast and return happen only when both permissions are missing. Holding one of
            // them is enough to continue.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showToastMessage(R.string.permission_denied_location);
                return;
            }

            // The chosen provider may have no cached fix. In that case the best fix across all
            // enabled providers is used.
            location = locationManager.getLastKnownLocation(locationProvider);
            if (location == null) {
                location = getLastKnownLocation();
            }
            try {
                FileLogUtils.d(TAG,"In attachShareLocationFromContacts(), location is "+location);
                if (location != null) {
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());

                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    // Here 1 represent max location result to returned, by documents it recommended 1 to 5
                    String address = String.format("%s", addresses.get(0).getAddressLine(0)); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()

                    // The address line goes in the first argument and the fourth is empty. The
                    // place-picker result instead passes the place name first and the address
                    // last.
                    mPresenter.onLocationAttached(address, latitude, longitude, "");

                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, e.toString());
            }
        }
    }

    /**
     * Picks the cached fix with the smallest accuracy radius across enabled providers. Example:
     * fixes with accuracy 30 m and 12 m give the 12 m one. It returns null when no provider has a
     * cached fix.
     */
    private Location getLastKnownLocation() {

        Location bestLocation = null;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);

        for (String provider : providers) {

            Location loc = locationManager.getLastKnownLocation(provider);

            if ( loc == null ) {
                continue;
            }

            if ( bestLocation == null || loc.getAccuracy() < bestLocation.getAccuracy() ) {
                bestLocation = loc;
            }
        }
        return bestLocation;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Clearing the flag lets the next onPause save a draft even if one was saved or a message
        // sent before.
        mDraftExecuted = false;
        // The cached "conversation" entry is removed each time the screen resumes, and again
        // before a forward result is handled.
        ObjectCache.getInstance().removeKey("conversation");

        if (getActivity() != null && getActivity().getWindow() != null) {
            // Resize mode shrinks the window when the keyboard opens, so the composer stays
            // visible above it.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Calling of resume and onViewResume
         if (mPresenter != null) {

            // The presenter is resumed only if it was paused. onViewResume runs on every resume.
            if (mPresenter.isPaused()) {

                mPresenter.resume();
            }
            mPresenter.onViewResume();
        }

         // Set by setMenuOptions when it could not invalidate the menu. The refresh is retried
         // here, and the flag stays set if it fails again.
         if (mRefreshOptionsMenu) {
             // Refresh options menu, if required
             try {
                 requireActivity().invalidateOptionsMenu();

                 mRefreshOptionsMenu = false;
             } catch (IllegalStateException e) {
                 FileLogUtils.e(TAG, "onResume(): Unable to refresh options menu");
             }
         }

         // Cancel notifications for current fragment
         NotificationMngr.getInstance().cancelIMTxtNotification();
         // Notifications for text and file transfer are cancelled while this screen is in front.
         NotificationMngr.getInstance().cancelFTNotification();
    }

    /**
     * Handles a share intent, or a request to share the profile location, exactly once by checking
     * and then setting IS_CONSUMED. It then turns on pull-to-refresh, which onStop turns off
     * again.
     */
    @Override
    public void onStart() {

        super.onStart();

        if (getActivity() instanceof MessageListActivity) {

            Intent intent = getActivity().getIntent();

            boolean isConsumed = intent.getBooleanExtra(IS_CONSUMED, false);
            // Platform send actions and the app's own share actions are accepted. Any other action
            // leaves the intent untouched.
            if (intent.getAction() != null && !isConsumed && (intent.getAction().equals(Intent.ACTION_SEND)
                    || intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE) || intent.getAction().equals("InIMActions.ActionShare")
                    || intent.getAction().equals("InIMActions.ActionShareMultiple"))) {
                processIntent(intent);

                // The modified intent is set back on the activity so a later onStart sees the
                // consumed flag.
                intent.putExtra(IS_CONSUMED, true);
                getActivity().setIntent(intent);
            }
            // Also skipped once the intent was consumed. The flag is written into the same intent
            // object that getIntent returned.
            if(intent.getBooleanExtra("MyProfileShareLocation", false) && !isConsumed) {
                intent.putExtra(IS_CONSUMED, true);
                attachShareLocationFromContacts();
            }
        }

        if (mRecyclerViewFragment.getSwipeRefreshLayout() != null) {

            mRecyclerViewFragment.getSwipeRefreshLayout().setEnabled(true);

            mRecyclerViewFragment.getSwipeRefreshLayout().setOnRefreshListener(this);
        }
    }

    /**
     * Closes an open voice-note recorder, pauses the presenter and then saves a draft. Any pending
     * title future is cancelled.
     */
    @Override
    public void onPause() {

        super.onPause();

        // The recorder is released here, so a recording never survives the fragment leaving the
        // foreground.
        if(mAudioRecorderDialog != null) {
            mAudioRecorderDialog.close(true);
            mAudioRecorderDialog = null;
        }

        if (mPresenter != null) {

            mPresenter.pause();
            saveDraftMessage();
        }
        if(mTitleFuture != null) {
            mTitleFuture.cancel(true);
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        if(mRecyclerViewFragment != null && mRecyclerViewFragment.getSwipeRefreshLayout() != null) {

            mRecyclerViewFragment.getSwipeRefreshLayout().setOnRefreshListener(null);
            mRecyclerViewFragment.getSwipeRefreshLayout().setEnabled(false);
        }

        if (mPresenter != null) {

            // Audio attachment playback is stopped before the presenter is stopped.
            mPresenter.stopPlayingAudioAttachment();
            mPresenter.stop();
        }

        hideUnreadSnackbar(false);

        // The blocked-content panel is hidden when the screen stops, and displayBlockingDialog
        // decides again on the next data load.
        removeEmptyViewControlPanel();
    }

    /**
     * Resetting both flags lets the next pause save a draft and reports that no attachment picker
     * is open.
     */
    @Override
    public boolean onBackPressed() {

        isAttachmentInProgress = false;
        mDraftExecuted = false;
        return super.onBackPressed();
    }

    /**
     * A group conversation, as set by setMenuOptions, gets the group menu resource. Anything else
     * gets the plain message list menu.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        if (mShowMenuGroup) {
            inflater.inflate(R.menu.message_list_ogc, menu);
        } else {
            inflater.inflate(R.menu.message_list, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Applies the setMenuOptions flags to whichever items exist in the inflated menu. A blocked
     * conversation hides call, add-people, leave, rejoin and add-to-contacts, and retitles
     * details, file history and edit. mPresenter is dereferenced here without a null check.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {

        // Update toolbar icons
        boolean isBlocked = mPresenter.getConversation() != null && mPresenter.getConversation().isBlocked();

        // Each lookup is null-checked because the two menu resources do not have to contain the
        // same items.
        MenuItem menuItem = menu.findItem(R.id.menuCall);
        if (menuItem != null) {
            menuItem.setVisible(mShowMenuCall && !isBlocked);
        }

        menuItem = menu.findItem(R.id.menuCallEveryone);
        if (menuItem != null) {
            menuItem.setVisible(mShowMenuCallEveryone);
        }

        menuItem = menu.findItem(R.id.menuAddPeople);
        if (menuItem != null) {
            menuItem.setVisible(mShowMenuAddPeople && !isBlocked);
        }

        // Leave is hidden for the admin of the conversation whatever the flags say.
        menuItem = menu.findItem(R.id.menuLeaveConversation);
        if (menuItem != null) {
            menuItem.setVisible(mShowMenuLeave && !isBlocked);

            if(mPresenter.getConversation() != null
                    && mPresenter.getConversation().isUserAdmin()) {
                menuItem.setVisible(false);
            }
        }

        menuItem = menu.findItem(R.id.menuRejoinConversation);
        if (menuItem != null) {
            menuItem.setVisible(mShowMenuRejoin && !isBlocked);
        }

        menuItem = menu.findItem(R.id.menuAddToContacts);
        if (menuItem != null) {
            menuItem.setVisible(mShowMenuAddToContacts && !isBlocked);
        }

        menuItem = menu.findItem(R.id.menuDetails);
        if (menuItem != null && getActivity() != null && isBlocked) {
            menuItem.setTitle(getActivity().getResources().getString(R.string.menu_details_blocked));
        }

        menuItem = menu.findItem(R.id.menuFileHistory);
        if (menuItem != null && getActivity() != null && isBlocked) {
            menuItem.setTitle(getActivity().getResources().getString(R.string.menu_filr_history_blocked));
        }

        // When not blocked the edit item is titled for selecting messages. When blocked it keeps
        // the plain edit title.
        menuItem = menu.findItem(R.id.menuEdit);
        if (menuItem != null) {
            if (isBlocked) {
                menuItem.setTitle(getActivity().getResources().getString(R.string.menu_edit));
            } else {
                menuItem.setTitle(getActivity().getResources().getString(R.string.select_messages));
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the keyboard and any attachment sheet first, then dispatches on the menu item. Every
     * handled case returns true. Unknown ids are logged and passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (getActivity() != null) {
            KeyboardUtils.hideSoftKeyboard(getActivity());
        }

        if(isBottomSheetFragmentVisible()) {
            dismissBottomSheetFragment();
        }

        if (mPresenter == null) {

            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {

            case R.id.menuAddToContacts:
                mPresenter.onMenuAddToContactsClicked();
                return true;

            case R.id.menuAddPeople:
                // This request code is the one onActivityResult uses to read the picked
                // participant list.
                mPresenter.onMenuAddPeopleClicked(3020);
                return true;

            case R.id.menuCall:
            case R.id.menuCallEveryone:

                // Both call items need every calling permission. Without them only a toast is
                // shown.
                if (PermissionUtils.areAllCallingPermissionsGranted(getContext())) {

                    DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
                    DeviceConfigObject.Calling callConfigObj = null;

                    if (deviceConfigObject != null) {

                        callConfigObj = deviceConfigObject.getCalling();
                    }

                    // Falls back to 10 when no calling config is available. Example: with 12
                    // participants and a maximum of 10, call-everyone shows the max-participants
                    // alert instead of calling.
                    int maxPerAdhocConf = (callConfigObj != null) ? callConfigObj.getMaxPerAdHoc() : 10;

                    if (item.getItemId() == R.id.menuCall) {

                        mPresenter.onMenuCallClicked();
                    } else if (item.getItemId() == R.id.menuCallEveryone && mPartcipants <= maxPerAdhocConf) {

                        mPresenter.onMenuCallAllClicked();
                    } else {

                        showAlertDialog(getActivity().getResources().getString(R.string.conversation_group_call_max_participants_dialog_message,
                                maxPerAdhocConf));
                    }
                } else {

                    FileLogUtils.w(TAG, "onOptionsItemSelected() item id :" + item.getItemId() + " item=" + item.getTitle() + " Calling permissions denied" );
                    showToastMessage(R.string.permission_denied_calling);
                }
                return true;

            case R.id.menuDetails:
                mPresenter.onMenuDetailsClicked();
                return true;

            case R.id.menuEdit:
                // Enters selection mode from the menu. -1 is passed where a long press would pass
                // the pressed item's position.
                startActionMode(-1);
                return true;

            case R.id.menuFileHistory:
                mPresenter.onMenuMediaViewClicked();
                return true;

            case R.id.menuLeaveConversation:
                mPresenter.onMenuLeaveClicked();
                // The leave and rejoin messages are announced for accessibility straight after the
                // presenter call.
                announceConversationImportantMsg(R.string.message_cannot_send_receive_messages_anymore);

                return true;

            case R.id.menuRejoinConversation:
                mPresenter.onMenuRejoinClicked();
                announceConversationImportantMsg(R.string.message_rejoing_group);

                return true;

            default:
                FileLogUtils.e(TAG, "Unexpected value: " + item.getItemId());
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Closing the contextual bar also restores the toolbar, the composer and the adapter mode
     * through stopActionMode.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {

        super.onDestroyActionMode(actionMode);
        stopActionMode();
    }

    /**
     * Sorts the selected items into text, file and location kinds and shows context actions to
     * match. Examples: file items with stored paths show download and share; text items show copy
     * and share; any location item leaves only delete, which is visible whenever something is
     * selected.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

        boolean hasFileInSelectedItems = false;
        boolean hasTextItemInSelectedItems = false;
        boolean hasLocationItemInSelectedItems = false;
        // Starts true but is overwritten by every file item visited, so the last file item in
        // selection order decides whether download is offered.
        boolean hasFileInformationInDb = true;

        // Update context menu
        for (Integer position : mAdapter.getSelectedPositions()) {

            AbstractFlexibleItem item = mAdapter.getItem(position);

            if (item instanceof MessageOutgoingItem || item instanceof MessageIncomingItem || item instanceof MessageOutgoingLinkItem ||
                    item instanceof MessageIncomingLinkItem) {
                hasTextItemInSelectedItems = true;

            } else if (item instanceof MessageOutgoingFileItem || item instanceof MessageIncomingFileItem || item instanceof MessageOutgoingDocumentItem ||
                    item instanceof MessageIncomingDocumentItem || item instanceof MessageOutgoingCardItem || item instanceof MessageIncomingCardItem
                    || item instanceof MessageAudioItem) {

                hasFileInSelectedItems = true;
                hasFileInformationInDb = !TextUtils.isEmpty(((AbstractModelItem) item).getFilePath());

            } else if (item instanceof MessageOutgoingLocationItem || item instanceof MessageIncomingLocationItem) {
                hasLocationItemInSelectedItems = true;
            }
        }
        MenuItem menuItem = menu.findItem(R.id.menu_download);
        // Download needs at least one file item and a stored path on the last one visited. Share
        // also accepts text items.
        boolean canDownloadFileToPhone = (hasFileInSelectedItems && hasFileInformationInDb);
        if (menuItem != null) {

            menuItem.setVisible(!hasTextItemInSelectedItems && canDownloadFileToPhone && !hasLocationItemInSelectedItems);
        }

        menuItem = menu.findItem(R.id.menu_copy);
        if (menuItem != null) {

            menuItem.setVisible(hasTextItemInSelectedItems && !hasFileInSelectedItems && !hasLocationItemInSelectedItems);
        }

        menuItem = menu.findItem(R.id.menu_share);
        if (menuItem != null) {

            menuItem.setVisible((hasTextItemInSelectedItems || canDownloadFileToPhone) && !hasLocationItemInSelectedItems);
        }

        menuItem = menu.findItem(R.id.menu_delete);
        if (menuItem != null) {

            menuItem.setVisible(!mAdapter.getSelectedPositions().isEmpty());
        }

        return super.onPrepareActionMode(actionMode, menu);
    }

    /**
     * Builds the id lists for the chosen context action. Copy and share include items that are not
     * downloaded. Download skips them. Delete includes everything but is refused when any selected
     * message is still being sent. Share, copy and delete return false after handing off.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

        List<String> selectedImdnIdsForShare = new ArrayList<>();
        List<Integer> selectedIdsForDownload = new ArrayList<>();
        boolean isMsgSendInProgress = false;

        if (mAdapter != null && !mAdapter.getSelectedPositions().isEmpty()) {

            for (Integer position : mAdapter.getSelectedPositions()) {

                // Items that are not downloaded still go into the share or copy list, because the
                // next check skips them before the common add.
                if(!mPresenter.isDownloaded(mAdapter.getDbPosition(position)) && (menuItem.getItemId() == R.id.menu_copy ||
                        menuItem.getItemId() == R.id.menu_share) && mAdapter.getItem(position) instanceof AbstractModelItem) {

                    AbstractModelItem modelItem = (AbstractModelItem) mAdapter.getItem(position);
                    if(modelItem != null) {
                        selectedImdnIdsForShare.add(String.valueOf(modelItem.getDataId()));
                    }
                }

                // Items that are not downloaded are left out of the download list. Delete keeps
                // them.
                if (!mPresenter.isDownloaded(mAdapter.getDbPosition(position)) && (menuItem.getItemId() != R.id.menu_delete)) {  // Download option not available

                    continue;
                }

                // One message still sending stops the loop, and the delete is refused below with a
                // toast.
                if (menuItem.getItemId() == R.id.menu_delete) {
                    if (mPresenter.isMessageSendInProgress(mAdapter.getDbPosition(position))) {
                        isMsgSendInProgress = true;
                        break;
                    }
                }

                // The same item's data id is added to the share list below, so a downloaded item
                // appears in both lists.
                selectedIdsForDownload.add(mAdapter.getDbPosition(position));

                if (mAdapter.getItem(position) instanceof AbstractModelItem) {
                    AbstractModelItem modelItem = (AbstractModelItem) mAdapter.getItem(position);
                    if (modelItem != null) {
                        selectedImdnIdsForShare.add(String.valueOf(modelItem.getDataId()));
                    }
                }
            }

            if (isMsgSendInProgress && menuItem.getItemId() == R.id.menu_delete) {
                FileLogUtils.d(TAG, "onActionItemClicked(): cannot delete when messages are in sending state !");
                showToastMessage(R.string.messages_are_in_send_state_cannot_deleted);
                return super.onActionItemClicked(actionMode, menuItem);
            }

            if (mPresenter != null) {

                switch (menuItem.getItemId()) {

                    case R.id.menu_download:
                        // Download returns whatever the presenter reports.
                        return mPresenter.onContextMenuDownloadClicked(selectedIdsForDownload);

                    case R.id.menu_share:
                        mPresenter.onContextMenuShareClicked(selectedImdnIdsForShare);
                        return false;

                    case R.id.menu_copy:
                        mPresenter.onContextMenuCopy(selectedImdnIdsForShare);
                        return false;

                    case R.id.menu_delete:
                        onDeleteClick(selectedImdnIdsForShare);
                        return false;

                    default:
                        break;
                }
            }
        }

        return super.onActionItemClicked(actionMode, menuItem);
    }

    /**
     * Asks for confirmation with singular or plural wording: more than one id uses the plural
     * text. The presenter deletes only when the positive button is pressed. A failure to build or
     * show the dialog is logged.
     */
    private void onDeleteClick(final List<String> selectedItemIds) {

        try {
            final boolean multiple = (selectedItemIds != null && selectedItemIds.size() > 1);
            final int message = multiple ? R.string.delete_media_dialog_messages : R.string.delete_media_dialog_message;
            AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
            dialog.setMessage(message)
                    .setPositiveButton(R.string.delete, (dialog1, which) -> mPresenter.onContextMenuDelete(selectedItemIds))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onDeleteClick()", e);
        }
    }

    /**
     * Clears the attachment-in-progress flag for any result. Only RESULT_OK with data is
     * dispatched, by the request code that onClick or a menu action passed to the presenter. The
     * superclass receives every result afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        FileLogUtils.d(TAG,"onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode);
        isAttachmentInProgress = false;
        if (resultCode == Activity.RESULT_OK && data != null) {

            FileLogUtils.d(TAG, "onActivityResult(): requestCode: " + requestCode
                    + ", resultCode: " + resultCode + " Data: " + data.toString());

            switch (requestCode) {

                // Camera result: an image path extra, or failing that the data URI resolved to a
                // path.
                case 3003:

                    processMediaFile(data);
                    break;

                // Image picker result: a list of file paths, each attached as an image.
                case 3002:

                    setImageAttachment(data);
                    break;

                // Both video codes carry the recorded or picked file path in the same extra.
                case 3005:
                case 3004:

                    String filePath = data.getStringExtra("imageFilePath");
                    if (mPresenter != null) {

                        mPresenter.onVideoAttached(filePath);
                    }
                    break;

                // Code 3007 hands the whole intent and URI to onFileAttached. Code 3006 routes by
                // URI scheme, and unknown schemes are only logged.
                case 3006:
                case 3007:
                    Uri uri = data.getData();
                    if (data.getData() != null) {
                        if (mPresenter != null) {

                            if (requestCode == 3007) {
                                mPresenter.onFileAttached(data, uri);
                            } else {
                                if ("file".equals(uri != null ? uri.getScheme() : null)) {

                                    mPresenter.onFileAttached(null, uri);
                                } else if (CONTENT_STRING.equals(uri != null ? uri.getScheme() : null)) {

                                    mPresenter.onContentAttached(uri, data.getType());
                                } else {

                                    FileLogUtils.e(TAG, "onActivityResult() unexpected URI scheme: " + data.getScheme());
                                }
                            }

                        } else {
                            // Reached when a URI came back but there is no presenter to take it.
                            showToastMessage(R.string.file_sound_error);
                        }
                    }
                    break;

                // Contact picker result. The contacts are attached only when the group-name list
                // is present and empty. Choosing any group, or a missing list, shows the
                // cannot-attach toast.
                case 3008:

                    ArrayList<String> ids = data.getStringArrayListExtra("ContactsFragment.ExtraContactIds");
                    ArrayList<String> lookupKeys = data.getStringArrayListExtra("ContactsFragment.ExtraContactLookupKeys");
                    ArrayList<String> contactUris = data.getStringArrayListExtra("ContactsFragment.ExtraContactURIS");
                    ArrayList<String> contactNames = data.getStringArrayListExtra("ContactsFragment.ExtraContactNames");
                    ArrayList<String> groupIds = data.getStringArrayListExtra("ContactsFragment.GroupIds");
                    ArrayList<String> groupNames = data.getStringArrayListExtra("ContactsFragment.GroupNames");
                    ArrayList<String> groupThumbnails = data.getStringArrayListExtra("ContactsFragment.GroupPhotoThumbnailUris");


                    if(groupNames != null && groupNames.isEmpty()) {
                        mPresenter.onContactAttached(ids, lookupKeys, contactUris, contactNames,
                                groupIds, groupNames, groupThumbnails);
                    } else {
                        showToastMessage(R.string.group_contact_cannot_attach);
                    }

                    break;

                // Participants picked for the add-people request started from the options menu.
                case 3020:

                    ArrayList<Contact> participantList = data.getParcelableArrayListExtra("ContactsFragment.ExtraContactList");
                    mPresenter.onAddParticipantResult(participantList);

                    break;

                // Generic file picker. Like audio, a file URI and a content URI take different
                // presenter calls.
                case 3001:

                    if (mPresenter != null) {

                        Uri fileUri = data.getData();
                        if ("file".equals(fileUri != null ? fileUri.getScheme() : null)) {
                            mPresenter.onFileAttached(null, fileUri);
                        } else if (CONTENT_STRING.equals(fileUri != null ? fileUri.getScheme() : null)) {
                            mPresenter.onContentAttached(fileUri, data.getType());
                        } else {
                            FileLogUtils.e(TAG, "onActivityResult() unexpected URI scheme: " + data.getScheme());
                        }
                    }
                    break;

                // Place picker result, passed on as name, latitude, longitude and address strings.
                case 3009:
                    Place place = Autocomplete.getPlaceFromIntent(data);

                    String placeName = String.format("%s", place.getName());
                    String latitude = String.valueOf(place.getLatLng().latitude);
                    String longitude = String.valueOf(place.getLatLng().longitude);
                    String address = String.format("%s", place.getAddress());

                    mPresenter.onLocationAttached(placeName, latitude, longitude, address);
                    break;

                // Ignored when the data URI is missing or there is no presenter.
                case 3011:
                    if (data.getData() != null && mPresenter != null) {
                        mPresenter.onFaxFileAttached(data.getData());
                    }
                    break;

                // Forward target chosen. The cached "conversation" entry is removed before the
                // presenter is told.
                case 3010:

                    ObjectCache.getInstance().removeKey("conversation");
                    ArrayList<String> conversationIds = data.getStringArrayListExtra("ContactsFragment.ExtraContactIds");
                    ArrayList<String> conversationLookupKeys = data.getStringArrayListExtra("ContactsFragment.ExtraContactLookupKeys");
                    mPresenter.onForwardContactPicked(conversationIds, conversationLookupKeys);
                    break;
                default:
                    FileLogUtils.w(TAG, "Unexpected value: " + requestCode);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pull-to-refresh. While the adapter is filtered it only finishes the refresh. Otherwise the
     * presenter reloads.
     */
    @Override
    public void onRefresh() {

        FileLogUtils.d(TAG, "onRefresh()");

        // Don't continue if we are search mode
        if (mAdapter.hasFilter()) {
            onRefreshFinished();
            return;
        }

        if (mPresenter != null) {

            mPresenter.onRefresh();
        }
    }

    /**
     * Stops the refresh spinner after two seconds. When an adapter exists, it switches endless
     * scrolling on again and asks the presenter for the next page on the UI thread.
     */
    @Override
    public void onRefreshFinished() {

        FileLogUtils.d(TAG, "onRefreshFinished()");

        if (getActivity() != null && mRecyclerViewFragment != null) {

            mRecyclerViewFragment.getSwipeRefreshLayout().postDelayed(() -> {

                // Stop refresh animation
                mRecyclerViewFragment.getSwipeRefreshLayout().setRefreshing(false);

            }, 2000);

            if (mAdapter != null) {

                getActivity().runOnUiThread(() -> {

                    mAdapter.setEndlessScrollListener(MessageListFragment.this, mProgressItem);
                    mPresenter.onLoadMore();
                });
            }
        }
    }

    /**
     * Set true when a picker, the location chooser or the recorder is started, and false on a
     * picker result, on back, or when a recording completes. The presenter reads it through
     * isAttachmentInProgress.
     */
    private boolean isAttachmentInProgress;

    @Override
    public boolean isAttachmentInProgress() {
        return isAttachmentInProgress;
    }

    /**
     * The path extra is preferred. Without it the data URI is resolved to a path, and an empty URI
     * shows the attachment error toast.
     */
    private void processMediaFile(@NonNull Intent data) {

        String filePath = data.getStringExtra("imageFilePath");
        if (TextUtils.isEmpty(filePath)) {

            Uri fileURI = data.getData();
            if (!Uri.EMPTY.equals(fileURI)) {

                processFileURI(fileURI);
            } else {

                showToastMessage(R.string.message_image_file_attachment_error);
            }
        } else if (mPresenter != null) {

            mPresenter.onImageAttached(filePath);
        }
    }

    /**
     * A failure to resolve the URI is logged and nothing is attached.
     */
    private void processFileURI(@NonNull Uri fileUri) {

        try {
            processFilePath(PathUtil.getPath(getActivity(), fileUri));
        } catch (Exception e) {

            FileLogUtils.i(TAG, "Exception " + e.getMessage());
        }
    }

    /**
     * The error toast also covers a missing presenter.
     */
    private void processFilePath(String filePath) {

        if (mPresenter == null || TextUtils.isEmpty(filePath)) {

            showToastMessage(R.string.message_image_file_attachment_error);
        } else {

            mPresenter.onImageAttached(filePath);
        }
    }

    /**
     * Each non-null path goes through processFilePath, so the presenter gets one onImageAttached
     * call per image.
     */
    private void setImageAttachment(@NonNull Intent data) {

        List<String> imagePaths = data.getStringArrayListExtra("filePath");

        for (String filePath : imagePaths) {

            if (filePath != null) {

                processFilePath(filePath);
            }
        }
    }

    private void hideBottomSheet() {

        if (mBottomSheetFragment != null && mBottomSheetFragment.isVisible()) {

            mBottomSheetFragment.dismiss();
        }
    }


    /**
     * Handles composer buttons, attachment-sheet items, preview remove buttons, the toolbar back
     * button and the select-all checkbox. Picker items first request their permission with the
     * same request code that the presenter later uses, so the result comes back to
     * onActivityResult.
     */
    @Override
    @OnClick({2131361952, 2131362377, 2131363364, 2131362590, 2131361921})
    public void onClick(View view) {

        FileLogUtils.d(TAG,"onClick(): " + view);

        switch (view.getId()) {

            // On grant the presenter launches the picker and the sheet closes. On a denial with no
            // rationale left to show, a toast appears. The first-request flag is cleared right
            // after asking, and showAttachmentActionSheet uses it to disable the item once
            // permission stays denied.
            case R.id.contact:

                requestPermissions(new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        3008,
                        new PermissionsResultsListener() {

                            @Override
                            public void onPermissionsGranted() {

                                mPresenter.onAttachContactClicked(3008);
                                isAttachmentInProgress = true;
                                hideBottomSheet();
                            }

                            @Override
                            public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {

                                // Permission denied and no rationale to show
                                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                                    showToastMessage(R.string.permission_denied_contacts);
                                    hideBottomSheet();
                                }
                            }
                        });

                PersistenceManager.getInstance().setIsFirstContactsPermissionRequest(false);
                break;

            case R.id.emojiButton:
                showEmojiPopup();
                break;

            // Audio picking needs storage read access. Its result comes back under the same code.
            case R.id.audio:

                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 3006,
                        new PermissionsResultsListener() {

                            @Override
                            public void onPermissionsGranted() {

                                mPresenter.onAttachAudioClicked(3006);
                                isAttachmentInProgress = true;
                                hideBottomSheet();
                                FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.READ_EXTERNAL_STORAGE+"= PERMISSION_DENIED");
                            }

                            @Override
                            public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {

                                // Permission denied and no rationale to show
                                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    showToastMessage(R.string.permission_denied_storage);
                                    hideBottomSheet();
                                }
                                FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.READ_EXTERNAL_STORAGE+"= PERMISSION_GRANTED");
                            }
                        });

                PersistenceManager.getInstance().setIsFirstStoragePermissionRequest(false);
                break;

            // File picking uses the same storage-permission pattern with its own request code.
            case R.id.file:

                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 3001,
                        new PermissionsResultsListener() {

                            @Override
                            public void onPermissionsGranted() {

                                mPresenter.onAttachFileClicked(3001);
                                isAttachmentInProgress = true;
                                hideBottomSheet();
                                FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.READ_EXTERNAL_STORAGE+"= PERMISSION_GRANTED");
                            }

                            @Override
                            public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {

                                // Permission denied and no rationale to show
                                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    showToastMessage(R.string.permission_denied_storage);
                                    hideBottomSheet();
                                }
                                FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.READ_EXTERNAL_STORAGE+"= PERMISSION_DENIED");
                            }
                        });

                PersistenceManager.getInstance().setIsFirstStoragePermissionRequest(false);
                break;

            // Image picking follows the same storage-permission pattern.
            case R.id.image:

                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 3002,
                        new PermissionsResultsListener() {

                            @Override
                            public void onPermissionsGranted() {

                                mPresenter.onAttachImageClicked(3002);
                                isAttachmentInProgress = true;
                                hideBottomSheet();
                                FileLogger.i("userlog",TAG, " onPermissionsGranted for {READ_EXTERNAL_STORAGE}"+Manifest.permission.READ_EXTERNAL_STORAGE+"= PERMISSION_GRANTED");
                            }

                            @Override
                            public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {

                                // Permission denied and no rationale to show
                                if(!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    showToastMessage(R.string.permission_denied_storage);
                                    hideBottomSheet();
                                }

                                FileLogger.i("userlog",TAG, " onPermissionsDenied for {READ_EXTERNAL_STORAGE}"+Manifest.permission.READ_EXTERNAL_STORAGE+"= PERMISSION_DENIED");
                            }
                        });

                PersistenceManager.getInstance().setIsFirstStoragePermissionRequest(false);
                break;

            // Fax and location need no permission request here. They go straight to the presenter.
            case R.id.fax:
                isAttachmentInProgress = true;
                mPresenter.onAttachFaxClicked();
                hideBottomSheet();
                break;

            case R.id.location:

                isAttachmentInProgress = true;
                mPresenter.onAttachLocationClicked(3009);
                hideBottomSheet();
                break;

            // Remembers whether the keyboard was open, so dismissBottomSheetFragment can reopen
            // it.
            case R.id.attachmentButton:
                mPresenter.onAttachClicked();
                wasKeyBoardVisible = isKeyboardVisible;
                break;

            // The tag is the preview's current index, set when it was created and renumbered by
            // updateAttachmentPositions.
            case R.id.removeAttachment:
                if (view.getTag() != null) {
                    removeAttachmentFromList((int) view.getTag());
                }
                break;

            // After sending, the list scrolls to the bottom even if the user had scrolled up.
            case R.id.sendButton:
                sendMessage();
                gotoListBottom(1, false, true);
                break;

            // If MainActivity is not in the back stack it is started first, so going back does not
            // leave the app.
            case R.id.back_button:

                if (getActivity() != null) {

                    if (!Utils.isMainActivityInStack(getActivity())) {
                        startActivity(MainActivity.getIntent(getActivity()));
                    }
                    getActivity().onBackPressed();
                }
                break;

            case R.id.back_to_unselection:
                stopActionMode();
                break;

            // Taking a picture needs the camera permission. The camera result returns under this
            // code.
            case R.id.take_picture:

                requestPermissions(new String[] {Manifest.permission.CAMERA}, 3003,
                        new PermissionsResultsListener() {

                            @Override
                            public void onPermissionsGranted() {

                                mPresenter.onAttachTakePictureClicked(3003);
                                isAttachmentInProgress = true;
                                hideBottomSheet();
                                FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.CAMERA+"= PERMISSION_GRANTED");
                            }

                            @Override
                            public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {

                                // Permission denied and no rationale to show
                                if(!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                    showToastMessage(R.string.permission_denied_camera);
                                    hideBottomSheet();
                                }
                                FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.CAMERA+"= PERMISSION_Denied");
                            }
                        });

                PersistenceManager.getInstance().setIsFirstCameraPermissionRequest(false);
                break;

            // Video recording is refused during an active call or conference.
            case R.id.record_video:

                if (UCCMainApp.getInstance().isCallActive() || UCCMainApp.getInstance().isConferenceActive()) {

                    showToastMessage(R.string.recrding_not_allowed);
                } else {

                    requestPermissions(new String[] {Manifest.permission.CAMERA}, 3005,
                            new PermissionsResultsListener() {

                                @Override
                                public void onPermissionsGranted() {

                                    mPresenter.onAttachRecordVideoClicked(3005);
                                    isAttachmentInProgress = true;
                                    hideBottomSheet();
                                    FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.CAMERA+"= PERMISSION_GRANTED");
                                }

                                @Override
                                public void onPermissionsDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {

                                    // Permission denied and no rationale to show
                                    if(!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                        showToastMessage(R.string.permission_denied_camera);
                                        hideBottomSheet();
                                    }
                                    FileLogger.i("userlog",TAG, " permission status for "+Manifest.permission.CAMERA+"= PERMISSION_DENIED");
                                }
                            });

                    PersistenceManager.getInstance().setIsFirstCameraPermissionRequest(false);
                }
                break;

            case R.id.addParticipantButton:

                if(mPresenter != null) {
                    mPresenter.onAddParticipantClicked();
                }
                break;

            // A voice note can only be recorded when the composer holds no attachments. The
            // permission must already be granted, since nothing is requested here. The recorder is
            // created once and the composer controls are disabled while it is shown.
            case R.id.recordAudio:

                boolean hasAttachments = getAttachmentCount() > 0;
                if (getContext() != null && !hasAttachments) {

                    if (UCCMainApp.getInstance().isCallActive() || UCCMainApp.getInstance().isConferenceActive()) {
                        showToastMessage(R.string.recrding_not_allowed);
                    } else {

                        if (PermissionUtils.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {

                            if (mAudioRecorderDialog == null) {
                                mAudioRecorderDialog = new VoiceNoteRecorder(mSendButton, this);
                                mAudioRecorderDialog.setAudioRecorderListener(this);
                            }
                            isAttachmentInProgress = true;
                        } else {
                            showToastMessage(R.string.permission_denied_recordAudio);
                        }

                        hideBottomSheet();
                        // Without the permission no recorder is created, so nothing is shown.
                        if (mAudioRecorderDialog != null) {

                            enableComposerViews(false);
                            mAudioRecorderDialog.show(mComposerContainer);
                        }
                    }
                }
                break;

            // Acts as select-all or clear-all depending on the checkbox's current state, then
            // updates the contextual title and menu.
            case R.id.checkBox:
                if(view instanceof CheckedTextView) {
                    CheckedTextView checkbox = (CheckedTextView) view;
                    // If everything was selected, clear the selection; otherwise select all
                    if(checkbox.isChecked()) {
                        mAdapter.clearSelection();
                        FileLogUtils.d(TAG,"In OnClick(), Checkbox-> selected Item size after clear all selected items is "+mAdapter.getSelectedItemCount());
                        mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                        mActionModeHelper.setmAllCheckbox(false);

                    } else {

                        mAdapter.clearSelection();
                        FileLogUtils.d(TAG,"In OnClick(), Checkbox-> selected Item size before mAdapter.selectAll() is "+mAdapter.getSelectedItemCount());
                        // Every view type known to the adapter is passed, so items of any type get
                        // selected.
                        Integer[] itemId = new Integer[mAdapter.getItemViewTypeIds().size()];
                        int i = 0;
                        for(Integer id: mAdapter.getItemViewTypeIds()) {
                            itemId[i] = id;
                            i++;
                        }
                        mAdapter.selectAll(itemId);
                        FileLogUtils.d(TAG,"In OnClick(), Checkbox-> selected Item size after mAdapter.selectAll() is "+mAdapter.getSelectedItemCount());
                        mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                        mActionModeHelper.setmAllCheckbox(true);
                    }
                    mActionModeHelper.invalidateMenuOptions();
                }
                break;

            default:
                FileLogUtils.w(TAG, "Unexpected value: " + view.getId());
        }
    }

    /**
     * A second press closes the popup. Opening it first closes the attachment sheet.
     */
    private void showEmojiPopup() {
        if (mEmojiPopup.isShowing()) {
            mEmojiPopup.dismiss();
        }
        else {

            hideBottomSheet();
            mEmojiPopup.toggle();
        }
    }

    /**
     * Only request codes the base class recognises are dispatched, which is how the listeners
     * passed to requestPermissions receive their result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        FileLogUtils.d(TAG,"onRequestPermissionsResult() requestCode=" + requestCode);
        if (shouldHandlePermissionRequestResult(requestCode)) {

            handlePermissionRequestResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clicks on controls inside a message row. The adapter position is converted to the
     * presenter's data index, and a negative index is ignored. Download and audio clicks also tell
     * the adapter that the download started.
     */
    @Override
    public void onClick(View view, int position, Long id) {

        int index = mAdapter.getDbPosition(position);

        switch (view.getId()) {

            case R.id.downloadButton:
                if(index >= 0) {

                    mPresenter.onItemDownloadClicked(index);
                    mAdapter.onDownloadStarted(index);
                }
                break;

            case R.id.button:
                if(index >= 0) {

                    mPresenter.onItemAudioButtonClicked(index);
                    mAdapter.onDownloadStarted(index);
                }
                break;

            case R.id.retryButton:
                if(index >= 0) {
                    mPresenter.onRetryClicked(index);
                }
                break;

            case R.id.cardView:
            case R.id.playButton:
            case R.id.fileContent:

                if(index >= 0) {
                    mPresenter.onItemFileContentClicked(index);
                }
                break;

            case R.id.contactCard:
                if(index >= 0) {
                    mPresenter.onItemVCardClicked(index);
                }
                break;

            case R.id.location:
            case R.id.location_layout:
                if(index >= 0) {
                    mPresenter.onItemLocationClicked(index);
                }
                break;

            // The presenter cancels the transfer and the adapter resets the row at the same index.
            case R.id.cancelDownloadButton:

                if(index >= 0) {

                    mPresenter.onItemCancelDownloadClicked(index);
                    mAdapter.onDownloadCanceled(index);
                }
                break;

            default:
                FileLogUtils.d(TAG, "onClick(): unrecognized view: " + view);
        }
    }

    /**
     * In selection mode, a click toggles a selectable item. If the toggle would leave zero items
     * selected, selection mode is stopped first. Example: with one item selected, clicking that
     * item gives 1 + (-1) = 0. Outside selection mode the click is not consumed.
     */
    @Override
    public boolean onItemClick(View view, int position) {

        FileLogUtils.d(TAG,"onItemClick(): position: " + position);

        if (mActionModeHelper != null && mAdapter.getMode() != 0) {

            if (isItemSelectable(position)) {
                if(mAdapter.getSelectedItemCount() + (mAdapter.isSelected(position)?-1:1) == 0) {
                    stopActionMode();
                }
                return mActionModeHelper.onClick(position);
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * A long press in selection mode acts like a click. Otherwise it starts selection mode unless
     * the item is a participant status row.
     */
    @Override
    public void onItemLongClick(int position) {

        FileLogUtils.d(TAG,"onItemLongClick(): position: " + position);

        if (getActivity() instanceof BaseActivity) {

            if (mAdapter.getMode() != 0 && mActionModeHelper != null) {

                onItemClick(null, position);
            } else if (!(mAdapter.getItem(position) instanceof MessageParticipantStatusItem)) {

                startActionMode(position);
            }
        }
    }

    @Override
    public void onSelectionChanged(List<Integer> result) {

        // Refreshing menu options is useful after every selection changes, because
        // when ContextMenu is shown again, this will have options with the right enabled state.
        if (mActionModeHelper != null) {
            mActionModeHelper.invalidateMenuOptions();
        }
    }

    /**
     * Sets the send button from the text as it was before this edit. updateMessageComposer, called
     * from onTextChanged, recomputes it afterwards. Once a limit is set and an edit would end
     * exactly at it, a length filter is installed. The filter is created once and replaces any
     * filters already on the field.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        if (!mMessageEditText.isFocused()) {
            return;
        }

        mSendButton.setEnabled(text != null && text.toString().trim().length() > 0 && mIsSendingAllowed);

        // Install a length filter once the text reaches the configured limit
        if (mMaxNumberOfCharacters > -1 && start + after == mMaxNumberOfCharacters && filter == null) {

            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd,
                                           Spanned dest, int destStart, int destEnd) {

                    // Shows the length toast when the edit would pass the limit. Example: limit
                    // 10, caret at 8 and a 4-character insert gives 8 + 4 = 12, so the toast
                    // appears.
                    if (destStart + sourceEnd > mMaxNumberOfCharacters) {
                        showToast(getString(R.string.message_text_length_exceed_error));
                    }

                    // Characters still allowed once the replaced span is removed. Example: limit
                    // 10, 8 existing characters, nothing replaced gives 10 - 8 = 2, so inserting
                    // "abcd" keeps "ab".
                    int keep = mMaxNumberOfCharacters - (dest.length() - (destEnd - destStart));
                    if (keep <= 0) {
                        return "";
                    }
                    // Returning null tells the framework to accept the source unchanged.
                    if (keep >= sourceEnd - sourceStart) {
                        return null;
                    }

                    // keep becomes an end index into source. If that would split a surrogate pair,
                    // it steps back one character, and a pair that no longer fits is dropped
                    // entirely.
                    keep += sourceStart;
                    // Don't cut a surrogate pair in half
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == sourceStart) {
                            return "";
                        }
                    }
                    return source.subSequence(sourceStart, keep);
                }
            };
            mMessageEditText.setFilters(new InputFilter[]{filter});
        }
    }

    /**
     * Trims the text when its encoded byte length passes the limit. Pasted text that carries the
     * copy delimiter is expanded back into text and attachments. Any other change refreshes the
     * composer state.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

        if (mMessageEditText.getText() == null) {
            return;
        }

        String message = mMessageEditText.getText().toString();

        // getBytes uses the platform default charset, so multi-byte characters count more than
        // once here. Example: limit 10, 12 bytes, count 3 and before 0 give changed 3, and the
        // last three characters are deleted.
        if (mMaxNumberOfCharacters > -1 && message.getBytes().length > mMaxNumberOfCharacters) {

            showToast(getString(R.string.message_text_length_exceed_error));
            int length = mMessageEditText.getText().length();
            int changed = count > before ? count - before : before - count;
            mMessageEditText.getText().delete(length - changed, length);
            return;
        }

        // Text pasted from a copied message carries its attachments encoded
        if (!TextUtils.isEmpty(message) && message.contains("$%#&$")) {

            // Clearing the field fires this callback again with empty text, which takes the else
            // branch and refreshes the composer.
            mMessageEditText.setText("");
            // Several copied messages are joined by this marker. Example:
            // "hi$%#&$4002$%#&$url#####yo" yields two parts, and each part is parsed separately.
            String[] messages = message.split("#####");
            if (messages.length > 0) {
                for (String clipboardMessage : messages) {
                    parseMessageFromClipboard(clipboardMessage);
                }
            } else {
                parseMessageFromClipboard(message);
            }
        } else {

            updateMessageComposer(true, false, mIsSendingAllowed);
        }
    }

    /**
     * Each non-empty edit while the field has focus reports a typing timestamp to the presenter.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        if (mMessageEditText.isFocused() && !TextUtils.isEmpty(editable) && mPresenter != null) {

            mPresenter.onStartedTyping(System.currentTimeMillis());
        }
    }

    /**
     * Participant status rows can never be selected. Every other item type can.
     */
    public boolean isItemSelectable(int position) {

        return !(mAdapter.getItem(position) instanceof MessageParticipantStatusItem);
    }

    /**
     * Starts multi-select: the contextual bar and back button are set up, the toolbar is hidden
     * and the composer is hidden. The composer and no-more text stay hidden until stopActionMode
     * restores them.
     */
    private void startActionMode(int position) {

        if (mActionModeHelper != null) {

            mActionModeHelper.onLongClick((AppCompatActivity) getActivity(), position);
            mAdapter.startSelectionMode();
            mActionModeHelper.setVisibilityOfBackButton(false);
            setToolbarVisibility(View.INVISIBLE);
        }

        disableMessageComposer(true);
        disableNoMoreConversationView(true);
        // Rebinding every row lets items redraw in their selection-mode appearance.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves multi-select and restores the toolbar. The composer then reflects the conversation:
     * when active it is hidden only if blocked, or if the conversation is a support ticket and
     * logging is off; when inactive it is hidden and the no-more text is shown. The composer is
     * left alone when there is no conversation.
     */
    private void stopActionMode() {

        mActionModeHelper.destroyActionModeIfCan();
        setToolbarVisibility(View.VISIBLE);

        if (mPresenter != null && mPresenter.getConversation() != null) {

            if (mPresenter.getConversation().isActive()) {

                disableMessageComposer(mPresenter.getConversation().isBlocked()
                        || (mPresenter.getConversation().isSupportTicket() && !DeviceConfigParams.getInstance().isLogging()));
                disableNoMoreConversationView(true);
            } else {

                disableMessageComposer(true);
                disableNoMoreConversationView(false);
            }
        }

        // The adapter leaves selection mode and every row is rebound.
        mAdapter.stopSelectionMode();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the toolbar with the group avatar and title. A given avatar URL wins over one built
     * from participants and groups, and a subject wins over a title built from participant names.
     * Both the toolbar and its title view are required, and the method logs and returns without
     * them.
     */
    public void updateGroupData(boolean isOGC, String avatarUrl, String subject, List<Group> groupList, List<Participant> participants, String contactName) {

        CustomToolbar customToolbar = getToolbar();
        if (customToolbar == null) {
            FileLogUtils.e(TAG, "updateGroupData(): No toolbar");
            return;
        }

        customToolbar.showProfileImage(true);
        if (!TextUtils.isEmpty(avatarUrl)) {

            ImageUtils.setAvatar(customToolbar.getImageView(), avatarUrl, null);
        } else if (getActivity() != null) {

            ImageUtils.setAvatar(getActivity(), customToolbar.getImageView(), participants, groupList, true, contactName);
        }

        if (customToolbar.getTitleView() == null) {
            FileLogUtils.e(TAG, "updateGroupData(): No toolbar title view");
            return;
        }

        if (!TextUtils.isEmpty(subject)) {

            // The subject is treated as HTML, and only its text is shown. Example: "<b>Team</b>"
            // becomes "Team".
            String strippedSubject = Html.fromHtml(subject).toString();
            customToolbar.getTitleView().setText(strippedSubject);
            customToolbar.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        } else {

            TextViewUtils.formatGroupSubject(customToolbar.getEllipsizeTitleView(), participants,
                    (participants.size() == 1 && participants.get(0).isOwnLine()) ? false : true, 1, null);
        }
    }

    /**
     * Creates the adapter, wires paging and the action-mode helper, and attaches it to the
     * recycler fragment. It is skipped when there is no activity. The send button starts disabled
     * until text arrives.
     */
    @Override
    public void initializeControls() {

        FileLogUtils.d(TAG,"initializeControls()");
        updateUi();

        // Create new adapter.
        if (getActivity() != null) {

            mAdapter = new MessageListAdapter(getActivity(), null, this, this, null, this);
            if (mPresenter != null && mPresenter.getConversation() != null) {

                mAdapter.setConversationBubbleType(mPresenter.getConversation().getType());
            }
            mAdapter.setMessageView(this);

            mAdapter.setAnimationOnForwardScrolling(false)
                    .setAnimationOnReverseScrolling(false);

            // Create the infinite adapter and define the loading item
            mProgressItem = new ProgressItem();
            // Endless loading at the top, where older messages are prepended.
            mAdapter.setTopEndless(true);
            mAdapter.setDisplayHeadersAtStartUp(true);

            // Connect the adapter
            if (mRecyclerViewFragment != null) {

                mRecyclerViewFragment.setSpinnerShown(false);

                mRecyclerViewFragment.setRecyclerViewAdapter(mAdapter);

                mRecyclerViewFragment.setRecyclerViewShown(true);
            }

            initializeActionModeHelper(mAdapter, R.menu.message_list_context, 2, this);

            if (mMessageEditText != null) {

                mMessageEditText.addTextChangedListener(this);
            }

            if (mSendButton != null) {

                mSendButton.setEnabled(false);
            }

           handleEmergencyLayout();
        }
    }

    /**
     * Emergency conversations hide the attach and emoji buttons. The emergency layout is shown
     * only before the first message exists and is hidden in every other case.
     */
    private void handleEmergencyLayout() {

        FileLogUtils.d(TAG,"handleEmergencyLayout()");

        if (mPresenter.isAnEmergencyNumber()) {

            mAttachButton.setVisibility(View.GONE);
            mEmojiButton.setVisibility(View.GONE);
            if (mPresenter.getConversation().getMessageCount() == 0) {
                emergencyLayout.setVisibility(View.VISIBLE);
            } else {
                emergencyLayout.setVisibility(View.GONE);

            }
        } else {

            emergencyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread so the presenter can call it from any thread. Nothing is shown once
     * the fragment is detached.
     */
    @Override
    public void showToastMessage(@StringRes int messageId) {

        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void showToastMessage(String message) {

        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void showAlertDialog(String message) {

        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null);
            builder.create().show();
        }
    }

    /**
     * True while the adapter is in any mode other than idle, for example during selection.
     */
    @Override
    public boolean isAdapterNotIdle() {

        return mAdapter != null && mAdapter.getMode() != 0;
    }

    @Override
    public void updateAdapterView(boolean showSenderNames) {

        FileLogUtils.d(TAG,"updateAdapterView(): showSenderNames: " + showSenderNames);
        if (mAdapter != null) {

            mAdapter.updateAdapterView(showSenderNames, false);
        }
    }

    /**
     * Runs on the UI thread. It switches stack-from-end by list size, turns on paging once a load
     * returns a full page, hands the entries to the adapter, then re-evaluates the blocked panel
     * and the emergency layout.
     */
    @Override
    public <T extends BaseModel> void setData(@Nullable List<T> entries) {

        FileLogUtils.d(TAG,"setData(): data count: " + (entries != null ? entries.size() : 0));

        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {

                if (mAdapter != null) {

                    // Short lists are laid out from the top. Example: 10 messages give false, 40
                    // give true.
                    boolean stackFromEnd = entries != null && entries.size() > STACK_FROM_END_MIN_SIZE;
                    if (stackFromEnd != mLayoutManager.getStackFromEnd()) {
                        mLayoutManager.setStackFromEnd(stackFromEnd);
                    }

                    if (mAdapter.getFlexibleLayoutManager() != null) {

                        // If new messages available then enable paging
                        if (entries != null && entries.size() >= 50 && !mAdapter.isEndlessScrollEnabled()) {

                            // Endless scrolling starts at 50 or more entries and only if it is not
                            // already on. A failure to enable it is logged and the data is still
                            // set.
                            try {
                                mAdapter.setEndlessScrollListener(MessageListFragment.this, mProgressItem);
                            } catch (Exception e) {
                                FileLogUtils.e(TAG, "Error activating endless scroll", e);
                            }
                        }
                    } else {

                        FileLogUtils.e(TAG,"setData() mAdapter.getFlexibleLayoutManager() returned null");
                    }

                    mAdapter.setData(entries);
                }

                displayBlockingDialog();

                handleEmergencyLayout();
            });
        }
    }

    /**
     * Hands the next page to the adapter, then logs the page and item totals.
     */
    @Override
    public <T extends BaseModel> void onLoadMoreComplete(List<T> newItems) {

        mAdapter.onLoadMore(newItems);
        FileLogUtils.i(TAG, "onLoadMoreComplete(): data count: " + (newItems != null ? newItems.size() :0) + ", pages: " + mAdapter.getEndlessCurrentPage() + ", items: " + mAdapter.getMainItemCount());
    }

    /**
     * Inserts the item through the adapter. The position argument is not used.
     */
    @Override
    public <T extends BaseModel> void appendData(int position, @NonNull T data) {

        FileLogUtils.d(TAG,"appendData(): data : " + data);
        if (mAdapter != null) {

            mAdapter.insertItem(data);
        }
    }

    /**
     * Works out which call, leave, add-people and add-to-contacts items apply, then invalidates
     * the menu. Example: a non-group conversation with one participant shows call and, if the
     * recipient is not a contact, add-to-contacts. A joined group shows call-everyone.
     */
    @Override
    public void setMenuOptions(int conversationType, int participantCount, boolean isJoined,
                               boolean isRecipientInContacts, boolean isActive, boolean isSupportTicket) {

        FileLogUtils.i(TAG, "setMenuOptions(): conversationType = " + conversationType + ", isJoined : " + isJoined + ", isActive : " + isActive + ", isSupportTicket : " + isSupportTicket);

        mPartcipants = participantCount;

        // Group conversation handling
        mShowMenuGroup = (conversationType == 2);

        // An inactive conversation or a support ticket hides leave and add-people. Otherwise they
        // need a group that the user has joined.
        mShowMenuLeave = isActive == false || isSupportTicket == true ? false : (mShowMenuGroup && isJoined);
        mShowMenuRejoin = false;
        mShowMenuAddPeople = isActive == false || isSupportTicket == true ? false : (mShowMenuGroup && isJoined);

        if (!mShowMenuGroup && participantCount == 1) { // 1:1 conversation

            mShowMenuCallEveryone = false;
            mShowMenuCall = true;

            // If the user is not in the contacts list, need the add buddy button.
            mShowMenuAddToContacts = !isRecipientInContacts;

        } else if (isJoined && (participantCount > 1 || (mShowMenuGroup && participantCount == 1))) { // Group chat or more than 1 participant

            mShowMenuCallEveryone = true;
            mShowMenuCall = false;

        } else if (participantCount == 0 && !mShowMenuGroup || (!isJoined)) {

            // Reached when the participant count is 0 outside a group, or when the user has not
            // joined. If no branch matches, both call flags keep their previous values, and
            // add-to-contacts is set only by the first branch.
            mShowMenuCallEveryone = false;
            mShowMenuCall = false;
        }

        // This number never offers add-to-contacts.
        if(mPresenter != null && mPresenter.isVmPilotNumber()) {
            mShowMenuAddToContacts = false;
        }

        // When the fragment is not attached, the refresh is deferred to onResume through
        // mRefreshOptionsMenu.
        try {
            requireActivity().invalidateOptionsMenu();
        } catch (IllegalStateException e) {
            FileLogUtils.e(TAG, "invalidateOptionsMenu", e);
            mRefreshOptionsMenu = true;
        }
    }

    /**
     * Confirming calls back into the presenter. The dialog cannot be cancelled by touching outside
     * it.
     */
    @Override
    public void showNoGpsAlertDialog() {

        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.messages_dialog_no_gps_message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes,
                            (dialog, id) -> mPresenter.onGpsAlertDialogYesClicked())
                    .setNegativeButton(R.string.no, null);
            builder.create().show();
        }
    }

    /**
     * The chosen list index goes back to the presenter, which maps it to a participant.
     */
    @Override
    public void showCallParticipantDialog(List<String> participantList) {

        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.messages_menu_call)
                    .setItems(Utils.Array.toStringArray(participantList),
                            (dialog, pos) -> mPresenter.onMenuCallParticipantSelected(pos));
            builder.create().show();
        }
    }

    /**
     * Rebuilds the composer from saved drafts on the UI thread. Old previews are removed, drafts
     * with a location or an attachment become previews, and text drafts fill the field. If several
     * drafts hold text, the last one stays in the field.
     */
    @Override
    public void setMessageComposerForDrafts(List<Message> drafts) {

        FileLogUtils.d(TAG,"setMessageComposerForDrafts(): " + drafts);
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {

            if (mAttachmentList != null) {

                FileLogUtils.d(TAG,"setMessageComposerForDrafts(): Removing previous attachments");
                mAttachmentList.removeAllViews();
            }

            if (drafts != null && !drafts.isEmpty()) {

                for (Message message : drafts) {

                    if (message.getAttachment() != null || !TextUtils.isEmpty(message.getLatitude())) {

                        if(!TextUtils.isEmpty(message.getLatitude())) { // mimtype is not required here, handle separately for location

                            // A location draft is shown as a map image preview tagged as
                            // geolocation.
                            String googleMapUrl = PathUtil.buildGoogleMapStaticUrl(getActivity(), message.getLatitude(), message.getLongitude());
                            addAttachment(googleMapUrl, "geolocation", null);
                        } else if(message.getAttachment() != null){
                            addAttachment(message.getAttachment().getFilePath(), message.getAttachment().getPayloadType(), message.getAttachment().getName());
                        }
                    } else {

                        mMessageEditText.setText(message.getTextContent());
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread. A reset clears the recipient row, the text and the previews; an
     * inactive conversation then puts the left-conversation message into the field. It then
     * recomputes mIsSendingAllowed and enables send only if there is text or a visible attachment.
     */
    @Override
    public void updateMessageComposer(boolean isActive, boolean reset, boolean isSendingAllowed) {

        FileLogUtils.d(TAG,"updateMessageComposer(): active: " + isActive + ", clearText: " + reset + ", sending allowed: " + isSendingAllowed);
        Activity activity = getActivity();
        if (activity != null) {

            activity.runOnUiThread(() -> {

                if (reset) {

                    mParticipantLayout.setVisibility(View.GONE);
                    if (mMessageEditText.getText() != null) {

                        mMessageEditText.setText(null);
                    }
                    mAttachmentContainer.setVisibility(View.GONE);
                    if (!isActive) {

                        mMessageEditText.setText(R.string.messages_you_left_conversation);
                    } else {

                        mMessageEditText.getText().clear();
                    }

                    // hide bottom toolbar dialog
                    hideBottomSheet();
                }

                mIsSendingAllowed = isActive && isSendingAllowed;

                // Example: empty text with a visible attachment container counts as not empty, so
                // send can be enabled.
                boolean isTextEmpty = mMessageEditText.getText().length() <= 0 && mAttachmentContainer.getVisibility() != View.VISIBLE;
                mSendButton.setEnabled(mIsSendingAllowed && !isTextEmpty);
            });
        }
    }

    /**
     * Shows who is typing: inline at the bottom when the last item is in view, otherwise in the
     * unread snackbar. The matching hide task is rescheduled for TYPING_TIMEOUT. Emergency-number
     * senders and a hidden fragment are ignored.
     */
    @Override
    public void onParticipantIsTyping(String username) {

        if (!isVisible()) {

            FileLogUtils.d(TAG,"fragment is not visible");
            return;
        }

        if(TelephonyUtils.isEmergencyMessagingNumber(username)) {
            return;
        }

        // The positions are read on the calling thread and compared later inside the posted task.
        int visiblePosition = mAdapter.getFlexibleLayoutManager().findLastVisibleItemPosition();
        int itemPosition = mAdapter.getItemCount();
        // Example: "A" is shown, then "B" types before the timeout clears "A", so the
        // several-typing text is used.
        boolean isSeveral = !StringUtils.isEmpty(mCurrentTypingUser) && !username.equals(mCurrentTypingUser);
        mCurrentTypingUser = username;

        mHandler.post(() -> {

            Activity activity = getActivity();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            String is_typing = null;

            if(isSeveral) {

                is_typing = getString(R.string.messages_several_typing);
            } else if(!StringUtils.isEmpty(username)) {

                is_typing = getString(R.string.messages_is_typing, username);
            }

            Runnable callback = mHideTask;
            // Example: with 30 items and the last visible position 25, 25 < 29, so the snackbar is
            // used.
            if (visiblePosition < itemPosition - 1) {

                callback = mHideSnackTask;
                displayScrolldownSnackbar(is_typing);
            } else {
                displayIstypingText(is_typing);
            }

            // Removing first keeps a single pending hide, so repeated events push the timeout
            // further out.
            mHandler.removeCallbacks(callback);
            mHandler.postDelayed(callback, TYPING_TIMEOUT);
        });
    }

    /**
     * Shows the typing text together with the three-dots animation. hideTypingMessage hides both.
     */
    private void displayIstypingText(String is_typing) {
        mTypingTextView.setVisibility(View.VISIBLE);
        mTypingTextView.setText(is_typing);
        isTypingAnimatedView.setVisibility(View.VISIBLE);
        ImageUtils.setAnimation(getActivity(),isTypingAnimatedView,R.raw.three_dots_istyping);
    }

    /**
     * On the UI thread, shows or hides the recipient row. When shown, the menu is turned off, the
     * title is set, recipients are loaded into the chip view and named in the text view, and the
     * keyboard opens. In both branches an emergency participant starts location updates if
     * permission and location service allow.
     */
    @Override
    public void showParticipantSelection(boolean showParticipantSelection, List<Line> lineList,
                                         List<Group> groupList, List<Participant> participantList) {

        FileLogUtils.d(TAG,"showParticipantSelection(): showParticipantSelection = " + showParticipantSelection);
        Activity activity = getActivity();

        if (activity != null) {

            activity.runOnUiThread(() -> {

                if (showParticipantSelection) {

                    mParticipantLayout.setVisibility(View.VISIBLE);
                    setHasOptionsMenu(false);

                    activity.setTitle(R.string.messages_composer_title);

                    if (recipientEditText != null) {
                        // The chip view is hidden but still filled, because getRecipients and the
                        // draft code read their recipients from it.
                        recipientEditText.setVisibility(View.GONE);
                        if (groupList != null) {
                            for (Group group : groupList) {
                                recipientEditText.addObject(group);
                            }
                        }

                        if (participantList != null) {
                            for (Participant participant : participantList) {
                                recipientEditText.addObject(ContactUtils.getContactFromParticipant(participant, null));

                                if (TelephonyUtils.isEmergencyMessagingNumber(participant.getUri()) && getActivity() != null) {

                                    if (PermissionUtils.areAllLocationsPermissionsGranted(getContext()) && Permission.isLocationServiceEnabled(getActivity())) {
                                        EmergencyMessagingUtils.startLocationUpdate(getContext());
                                    }
                                }
                            }
                        }
                    }

                    if (mRecipientNormalTextView != null) {
                        if (groupList != null && !groupList.isEmpty()) {
                            mRecipientNormalTextView.setVisibility(View.VISIBLE);
                            Utils.getRecipientNames(getContext(), ContactUtils.generateParticipantNameFromGroup(participantList), false, mRecipientNormalTextView);
                        } else if (participantList != null) {
                            mRecipientNormalTextView.setVisibility(View.VISIBLE);
                            Utils.getRecipientNames(getContext(), participantList, false, mRecipientNormalTextView);
                        }
                    }


                    mMessageEditText.requestFocus();
                    KeyboardUtils.showSoftKeyboard(mMessageEditText);

                } else if (mParticipantLayout != null) {

                    mParticipantLayout.setVisibility(View.GONE);
                    setHasOptionsMenu(true);

                    // Returning inside the posted task only stops the participant loop. The row
                    // has already been hidden.
                    if (participantList == null || participantList.isEmpty()) {
                        return;
                    }

                    for (Participant participant : participantList) {

                        // An emergency number exists in the participant list
                        if (TelephonyUtils.isEmergencyMessagingNumber(participant.getUri()) && getActivity() != null) {

                            // If location permission and location service are enabled, start the location update
                            if (PermissionUtils.areAllLocationsPermissionsGranted(getContext()) && Permission.isLocationServiceEnabled(getActivity())) {
                                EmergencyMessagingUtils.startLocationUpdate(getContext());
                            }
                            mAttachButton.setVisibility(View.GONE);
                            mEmojiButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Created by showAttachmentActionSheet with this fragment as click and dismiss listener. It is
     * reused for suggestions and message actions, which do nothing until it exists.
     */
    private BottomSheetFragment mBottomSheetFragment;

    /**
     * Shows the message-actions grid only when the sheet exists and is not already added. A
     * missing parent manager is logged and nothing is shown.
     */
    @Override
    public void showMessagesActions() {

        FragmentManager fm = null;
        try {
            fm = getParentFragmentManager();
        } catch (Exception e ) {
            FileLogUtils.e(TAG, "getParentFragmentManager()", e);
        }

        if (fm != null && mBottomSheetFragment != null && !mBottomSheetFragment.isAdded()) {

            mBottomSheetFragment.setShowAsGrid(true);
            mBottomSheetFragment.setUseRandomIconBgs(false);
            mBottomSheetFragment.setMenuResource(R.menu.menu_message_actions);
            mBottomSheetFragment.show(fm, "BottomSheetFragment");
        }
    }

    /**
     * Suggestions open in the shared bottom sheet. When the first suggestion is "cel" (any letter
     * case), no sheet is shown.
     */
    @Override
    public void showSuggestionsDialog(String[] suggestions) {

        FileLogUtils.d(TAG,"showSuggestionsDialog()");

        if (suggestions != null && suggestions.length > 0) {
            if (suggestions[0].equalsIgnoreCase("cel")) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        h.removeCallbacks(this);
                    }
                }, 200);
            } else {
                FragmentManager fm = null;
                try {
                    fm = getParentFragmentManager();
                } catch (Exception e ) {
                    FileLogUtils.e(TAG, "parentFragmentManager is null", e);
                }
                if (fm != null && mBottomSheetFragment != null && !mBottomSheetFragment.isAdded()) {

                    mBottomSheetFragment.setShowSuggestions(true);
                    mBottomSheetFragment.setSuggestions(suggestions);
                    mBottomSheetFragment.show(fm, "BottomSheetFragment");
                }
            }
        }
    }

    @Override
    public void onDownloadComplete(int position , String filePath) {

        if (mAdapter != null) {

            mAdapter.onDownloadComplete(position, filePath);
        }
    }

    @Override
    public void onDownloadFailed(int position) {

        if (mAdapter != null) {

            mAdapter.onDownloadFailed(position);
        }
    }

    @Override
    public void onDownloadCanceled(int position) {

        if (mAdapter != null) {

            mAdapter.onDownloadCanceled(position);
        }
    }

    /**
     * Progress may arrive from a worker thread, so it is posted to the UI thread before reaching
     * the adapter.
     */
    @Override
    public void onDownloadProgress(long imdnId, int position, int bytesTransferred, int totalBytes) {

        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {

                if (mAdapter != null) {

                    mAdapter.onDownloadProgress(imdnId, position, bytesTransferred, totalBytes);
                }
            });
        }
    }


    /**
     * Wraps the message in a one-element list and passes it to the adapter's setData.
     */
    @Override
    public void addMessage(Message message) {

        if (mAdapter != null) {

            List<Message> messageList = new ArrayList<>();
            messageList.add(message);

            mAdapter.setData(messageList);
        }
    }

    private void gotoListBottom(int offset) {

        gotoListBottom(offset, false, false);
    }

    private void gotoListBottom() {

        gotoListBottom(0, false, false);
    }

    /**
     * Scrolls to the newest item when the list is idle and either forced, not stacked from the
     * end, or already near the bottom. Otherwise an idle list with items shows the new-messages
     * snackbar for offset items.
     */
    @Override
    public void gotoListBottom(int offset, final boolean animate, final boolean forceScroll) {

        int visible = mAdapter.getFlexibleLayoutManager() != null ? mAdapter.getFlexibleLayoutManager().findLastVisibleItemPosition() : 0;
        // A forced scroll, or a layout not stacked from the end, always qualifies for scrolling.
        boolean stackFromEnd = forceScroll || (mLayoutManager != null && !mLayoutManager.getStackFromEnd());
        final int position = mAdapter.getItemCount();
        // Despite its name, this is true when the recycler is idle. A list still moving never
        // auto-scrolls or shows the snackbar.
        boolean isScrollingDisabled = getActivity() != null && (mRecyclerViewFragment != null && mRecyclerViewFragment.getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // Example: 45 items, last visible 40, offset 1 gives 41 >= 42, which fails, so the
        // snackbar appears. With last visible 42 it scrolls. A value of -1 means nothing is
        // visible yet, and it scrolls.
        if (isScrollingDisabled && position > 0 && (stackFromEnd || (visible + offset >= position - 3 || visible == -1))) {

            FileLogUtils.d(TAG, String.format(Locale.US, "gotoListBottom(): visible: %d, position:%d  animate: %s", visible,  position - 1, animate));
            scrollDown(animate, stackFromEnd, position);

        } else {

            // Scroll manually to the bottom
            FileLogUtils.d(TAG, String.format(Locale.US, "gotoListBottom(): Cancelled visible: %d, position:%d  animate: %s", visible, position - 1, animate));

            if (isScrollingDisabled && position > 0) {

                displayScrolldownSnackbar(offset);
            }
        }
    }

    /**
     * A forced scroll jumps without animation. The unread count is reset because the newest
     * messages are now in view.
     */
    private void scrollDown(boolean animate, boolean forceScroll, int position) {

        mRecyclerViewFragment.scrollToPosition(position - 1, !forceScroll && animate);
        hideUnreadSnackbar(true);
    }

    /**
     * Only a positive count of new messages shows the snackbar.
     */
    private void displayScrolldownSnackbar(int offset) {

        if(offset > 0) {
            displayScrolldownSnackbar(getString(R.string.cd_new_messages), offset);
        }
    }

    private void displayScrolldownSnackbar(String text) {

        displayScrolldownSnackbar(text, 0);
    }

    private int mUnreadCount;

    /**
     * Shows or updates the snackbar. A positive offset adds to the unread count and shows the
     * count badge. A text-only call hides the badge and shows the text. Any pending auto-hide is
     * cancelled first.
     */
    private void displayScrolldownSnackbar(String text, int offset) {

        if(offset > 0 || text != null) {

            mHandler.removeCallbacks(mHideSnackTask);

            setUnreadCount(getUnreadCount() + offset);

            FragmentActivity activity = getActivity();

            if(activity == null) {
                return;
            }

            mUnreadSnackbar = getOrCreateSnackbar(activity);

            final TextView contentText = mUnreadSnackbar.getView().findViewById(R.id.text1);
            final View actionLayout = mUnreadSnackbar.getView().findViewById(R.id.action_layout);
            final TextView actionText = mUnreadSnackbar.getView().findViewById(R.id.action_text);

            if(offset != 0) {

                // Example: 98 unread plus 3 new gives 101, so the badge shows the ninety-nine-plus
                // string.
                if (getUnreadCount() > 99) {
                    actionText.setText(R.string.ninety_nine_plus);
                } else {
                    actionText.setText(String.valueOf(getUnreadCount()));
                }

                actionLayout.setVisibility(View.VISIBLE);

            } else {
                actionLayout.setVisibility(View.GONE);
            }

            contentText.setText(text);

            if (!mUnreadSnackbar.isShown()) {

                mUnreadSnackbar.show();
            }
        }
    }

    /**
     * Builds an indefinite snackbar with a custom layout centred above the composer. Tapping its
     * action scrolls to the bottom. On dismissal it clears mUnreadSnackbar so the next call builds
     * a new one.
     */
    private Snackbar getOrCreateSnackbar(FragmentActivity activity) {

        if (mUnreadSnackbar != null) {
            return mUnreadSnackbar;
        }

        // Change layout gravity
        mUnreadSnackbar = Snackbar.make(activity.findViewById(R.id.coordinatorLayout), null, Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout snackLayout = (Snackbar.SnackbarLayout) mUnreadSnackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackLayout.getLayoutParams();

        Resources resources = activity.getResources();
        int heightComposer = resources.getDimensionPixelOffset(R.dimen.message_composer_height);
        int marginLarge = resources.getDimensionPixelOffset(R.dimen.margin_large);
        // The composer height plus a large margin is added to the bottom margin so the snackbar
        // does not cover the input.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + heightComposer + marginLarge);

        params.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER|Gravity.BOTTOM;

        snackLayout.setLayoutParams(params);
        snackLayout.setPadding(0,0,0, 0);

        TextView main = mUnreadSnackbar.getView().findViewById(R.id.snackbar_text);
        // The stock text is hidden because the custom layout added below shows its own text.
        main.setVisibility(View.INVISIBLE);

        View snackView = getLayoutInflater().inflate(R.layout.custom_scroll_down, null);
        snackView.findViewById(R.id.actionLayout).setOnClickListener(o -> {

            scrollDown(false, true, mAdapter.getItemCount());
        });

        snackLayout.addView(snackView, 0);

        // The callback removes itself so a dismissed snackbar keeps no reference back to the
        // fragment.
        mUnreadSnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {

                super.onDismissed(snackbar, event);
                mUnreadSnackbar.removeCallback(this);
                mUnreadSnackbar = null;
            }
        });

        return mUnreadSnackbar;
    }

    @Override
    public void downloadMetaData(long messageId, String imdnMessageId) {

        if (mPresenter != null) {
            mPresenter.downloadMetaData(messageId, imdnMessageId);
        }
    }

    @Override
    public void downloadAttachment(int position, Message message) {

        if (mPresenter != null) {
            mPresenter.downloadAttachment(message);
        }
    }

    @Override
    public void onPlaybackStarted(int position) {

        if (mAdapter != null) {
            mAdapter.onPlaybackStarted(position);
        }
    }

    /**
     * When the composer attachment was playing, only its preview resets. Otherwise the list row at
     * the position resets. An open recorder's play control is reset in both cases.
     */
    @Override
    public void resetAudioView(int position) {

        if (mAdapter != null) {

            if(!mIsAttachedAudioPlaying) {
                mAdapter.resetListView(position);
            } else {
                onAttachmentPlaybackStarted(false);
            }
        }

        if (mAudioRecorderDialog != null) {

            mAudioRecorderDialog.togglePlay(true);
        }
    }

    /**
     * List playback updates go to the adapter. Composer attachment playback advances its bar by
     * one second per call. Example: progress 4 becomes 5, and the label shows five seconds out of
     * the full duration.
     */
    @Override
    public void updateDuration(int currentDuration) {

        if (mAdapter != null) {

            if(!mIsAttachedAudioPlaying) {
                mAdapter.updateDuration(currentDuration);
            } else {

                int progress = getProgress() + 1;
                if(mAudioAttachProgressBar != null) {
                    mAudioAttachProgressBar.setProgress(progress);
                }

                if(mAudioAttachProgressBar != null) {
                    mAudioAttachProgressTimeView.setText(getString(R.string.message_item_audio_playing) + " " + DateUtils.getDurationFromMilliseconds(getString(R.string.message_audio_time_pattern), progress * TimeUnit.SECONDS.toMillis(1)) +
                            " / " + DateUtils.getDurationFromMilliseconds(getString(R.string.message_audio_time_pattern), mAudioAttachDuration));
                }
            }
        }
    }

    /**
     * Returns -1 when there is no attachment bar. updateDuration then computes progress 0.
     */
    private int getProgress() {
        if(mAudioAttachProgressBar != null) {

            return mAudioAttachProgressBar.getProgress();
        }
        return -1;
    }

    /**
     * Skipped when the adapter is missing or the presenter has no conversation.
     */
    @Override
    public void setConversationType(int conversationType) {
         if(mAdapter != null && mPresenter.getConversation() != null) {

             mAdapter.setConversationBubbleType(conversationType);
             mAdapter.setConversationType(mPresenter.getConversation().getType());
         }
    }

    /**
     * -1 means no limit. A non-negative value turns on both the filter in beforeTextChanged and
     * the byte check in onTextChanged.
     */
    private int mMaxNumberOfCharacters = -1;
    /**
     * Installed once, the first time an edit reaches the limit.
     */
    private InputFilter filter = null;

    /**
     * The new limit applies from the next edit, and an existing filter keeps reading the field.
     */
    @Override
    public void setTextMessageLimit(int maxNumberOfCharacters) {

        FileLogUtils.d(TAG,"In setTextMessageLimit(), MaxNumberOfCharacters : " + maxNumberOfCharacters);

        mMaxNumberOfCharacters = maxNumberOfCharacters;
    }

    /**
     * Runs on the UI thread. A blocked conversation keeps the composer hidden even when disable is
     * false.
     */
    @Override
    public void disableMessageComposer(boolean disable) {

        FileLogUtils.d(TAG,"disableMessageComposer(): " + disable);

        if (getActivity() != null) {

            getActivity().runOnUiThread(() -> {

                if (mComposerContainer != null) {

                    boolean isBlockedContent = mPresenter.getConversation() != null && mPresenter.getConversation().isBlocked();
                    FileLogUtils.d(TAG,"disableMessageComposer (disable || isBlockedContent) " + (disable || isBlockedContent));

                    mComposerContainer.setVisibility((disable || isBlockedContent) ?
                            View.GONE : View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void disableNoMoreConversationView(boolean disable) {

        disableNoMoreConversationView(disable, R.string.message_cannot_send_receive_messages_anymore);
    }

    /**
     * The text is shown only when disable is false, and is then announced for accessibility.
     */
    @Override
    public void disableNoMoreConversationView(boolean disable, @StringRes int stringResource) {

        if (mNoMoreSendOrReceiveTextView != null && getActivity() != null) {

            getActivity().runOnUiThread(() -> {

                mNoMoreSendOrReceiveTextView.setVisibility(disable ? View.GONE : View.VISIBLE);
                mNoMoreSendOrReceiveTextView.setText(stringResource);
                if (!disable) {

                    announceConversationImportantMsg(stringResource);
                }
            });
        }
    }

    @Override
    public void announceConversationImportantMsg(int stringResource) {

        if (getActivity() != null && mNoMoreSendOrReceiveTextView != null) {

            String message = getActivity().getString(stringResource);
            mNoMoreSendOrReceiveTextView.announceForAccessibility(message);
        }
    }

    @Override
    public int getCurrentSeekbarPosition(int position) {

        if(mAdapter != null) {

            return mAdapter.getCurrentSeekbarPosition(position);
        }
        return 0;
    }

    @Override
    public void updatePlayButton(int position, boolean isPlaying) {

        FileLogUtils.d(TAG,"updatePlayButton :  position " + position +" ; status " + isPlaying);

        if (mAdapter != null) {
            mAdapter.updatePlayButton(position, isPlaying);
        }
    }

    /**
     * Finishes any contextual bar that is still open, then shows the composer. A blocked
     * conversation still keeps it hidden.
     */
    @Override
    public void onActionCompleted(boolean isDeleteOperation) {

        // Calling the two below methods, in case the context menu is still not removed
        if (mActionModeHelper != null && mActionModeHelper.getActionMode() != null) {
            mActionModeHelper.getActionMode().finish();
        }

        disableMessageComposer(false);
    }

    /**
     * Sending the IME done action first turns any typed text in the chip field into a chip before
     * the list is read.
     */
    @Override
    @Nullable
    public List<Contact> getRecipients() {

        if(recipientEditText == null) {
            return null;
        }

        recipientEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);

        return recipientEditText.getObjects();
    }

    /**
     * The dialog is built here and shown through runOnUiThread.
     */
    @Override
    public void onParticipantAddedError(Contact contact, int resId_message) {

        if (getActivity() != null) {

            FileLogUtils.d(TAG,"onParticipantAddedError() title='" + getActivity().getString(R.string.messages_dialog_invalid_number) +
                    "', message=" + getActivity().getString(resId_message) + "'");

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).
                    setTitle(R.string.messages_dialog_invalid_number).
                    setMessage(resId_message).
                    setPositiveButton(R.string.ok, null);

            getActivity().runOnUiThread(dialog::show);
        }
    }

    @Override
    public void onParticipantAddedError(Contact recipient, String title , String message) {

        if (getActivity() != null) {

            FileLogUtils.d(TAG,"onParticipantAddedError() recipient= "+ recipient +", title='" + title + "', message=" + message + "'");

            AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cd_close_button, (dialog, which) -> {
                    });

            // Display the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The first int is used as the dialog title and the second as its message. The negative button
     * starts an emergency call to numberToDial.
     */
    @Override
    public void onParticipantAddedError(Contact recipient, int positiveButtonMessage,
                                        int negativeButtonMessage, String numberToDial) {

        if (getActivity() != null) {

            FileLogUtils.d(TAG, "onParticipantAddedError() recipient= " + recipient + ", title='" + positiveButtonMessage + "', message=" + negativeButtonMessage + "'");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(positiveButtonMessage)
                    .setMessage(negativeButtonMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cd_close_button, (dialog, which) -> {
                    })
                    .setNegativeButton(getString(R.string.contacts_swipe_left_title) + " " + numberToDial, (dialog, which) -> {
                        TelephonyUtils.startEmergencyCSCall(UCCMainApp.getInstance(), numberToDial);
                    });

            // Display the alert dialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Neither argument is used. The dialog shows one fixed error message.
     */
    @Override
    public void showNonUCCParticipantDialog(long dataId, boolean isRcsCapable) {

        if (getActivity() != null) {

            AlertDialog.Builder nonUccDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.message_participant_nonucc_error))
                            .setCancelable(false)
                    .setNegativeButton(R.string.ok, null);

            getActivity().runOnUiThread(nonUccDialog::show);
        }
    }

    @Override
    public void showNonOGCCapableParticipantDialog() {

        if (getActivity() != null) {

            AlertDialog.Builder nonOGCCapableParticipantDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.messages_add_recipient_error_message_email))
                    .setCancelable(false)
                    .setNegativeButton(R.string.ok, null);

            getActivity().runOnUiThread(nonOGCCapableParticipantDialog::show);
        }
    }

    /**
     * Uses the singular or plural title and message by list size. OK asks the presenter to remove
     * the listed participants, and cancel only closes the dialog.
     */
    @Override
    public void showNonOGCCapableParticipantListDialog(ArrayList<Participant> invalidParticipants) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                if (invalidParticipants.size() > 1) {
                    alertDialog.setTitle(R.string.invalid_participants);
                } else {
                    alertDialog.setTitle(R.string.invalid_participant);
                }

                List<String> participantsNames = new ArrayList<>(invalidParticipants.size());

                for (Participant p : invalidParticipants) {
                    participantsNames.add(p.getNameOrUri(true));
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.dialog_list_item_textview, R.id.text_view, participantsNames);
                View dialogView = getLayoutInflater().inflate(R.layout.list_msg_dialog, null);
                TextView tvMsg = dialogView.findViewById(R.id.tv_msg);
                if (participantsNames.size() > 1) {
                    tvMsg.setText(R.string.invalid_participants_dialog_message);
                } else {
                    tvMsg.setText(R.string.invalid_participants_dialog_message_singlur);
                }
                ListView listView = dialogView.findViewById(R.id.lv_items);
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

                alertDialog.setView(dialogView);

                alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (mPresenter != null) {
                        mPresenter.onRemoveNonCapableParticipants(invalidParticipants);
                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

                alertDialog.create().show();
            });
        }
    }

    /**
     * Choosing a new thread hands the participants to the presenter and cancels the dialog.
     */
    @Override
    public void showCreateNewCgcDialog(List<Participant> participantList) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {

                AlertDialog.Builder createCgcDialog = new AlertDialog.Builder(getActivity());
                createCgcDialog.setMessage(getString(R.string.messages_dialog_create_new_thread_message))
                        .setCancelable(false)
                        .setPositiveButton(R.string.message_dialog_button_new_thread, (dialogInterface, which) -> {

                            mPresenter.onDialogCreateNewThreadClicked(participantList);
                            dialogInterface.cancel();
                        })
                        .setNegativeButton(R.string.cancel, null);

                createCgcDialog.create().show();
            });
        }
    }

    /**
     * Set true when a message is sent or a draft is saved, so onPause does not save the same text
     * again. onResume and onBackPressed clear it.
     */
    private boolean mDraftExecuted = false;
    /**
     * Sends the composer text with the recipients from the chip field. A group conversation whose
     * active participant list is empty and whose full list has exactly one entry is refused with a
     * toast.
     */
    private void sendMessage() {

        // If send is pressed, while emergency layout is still displayed.
        if (mPresenter.isAnEmergencyNumber()) { // into emergency view and send first message

            emergencyLayout.setVisibility(View.GONE);
        }

        List<Contact> participants = null;
        if (recipientEditText != null) {
            participants = recipientEditText.getObjects();
        }

        if (mPresenter.getConversation() != null && mPresenter.getConversation().getType() == 2
                && mPresenter.getConversation().getParticipantList(true).isEmpty()
                && mPresenter.getConversation().getParticipantList(false).size() == 1) {

            showToastMessage(R.string.sending_blocked_empty_recipients);
            return;
        }

        Editable editable = mMessageEditText.getText();
        mDraftExecuted = true;

        mPresenter.onSendClicked(editable != null ? editable.toString() : null, null, participants);
    }

    /**
     * Saves the text and recipients as a draft when the presenter asks for one and nothing was
     * sent or saved since the last resume. It stops when the chip field is absent, the text is
     * null, or there is no conversation, and in each case mDraftExecuted is already set.
     */
    private void saveDraftMessage() {

        if ( mPresenter != null && mPresenter.shouldSaveDraft() && !mDraftExecuted) {

            if(recipientEditText == null) {
                return;
            }

            mDraftExecuted = true;
            recipientEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);

            FileLogUtils.d(TAG,"saveDraftMessage");
            List<Contact> participants = recipientEditText.getObjects();

            Editable editable = mMessageEditText.getText();
            if (editable == null) {
                return;
            }
            if(mPresenter.getConversation() == null) {
                FileLogUtils.d(TAG,"In saveDraftMessage(), mPresenter.getConversation() is "+mPresenter.getConversation());
                return;
            }
            FileLogUtils.d(TAG,"saving draft");
            mPresenter.onSaveDraft(editable.toString().trim(), null, participants);
        } else {
            FileLogUtils.d(TAG,"skipping saving draft");
        }
    }

    private VoiceNoteRecorder mAudioRecorderDialog;

    /**
     * A finished recording is attached as a file and then sent right away. A cancelled one is
     * still handed over with the cancel flag but not sent. The composer controls are enabled again
     * and the recorder reference is dropped.
     */
    @Override
    public void onRecordingComplete(@Nullable File file, boolean isCancelled) {

        if (!isVisible()) {

            return;
        }

        if (mPresenter != null) {

            isAttachmentInProgress = false;

            if (file != null) {
                mPresenter.onFileAttached(null, Uri.fromFile(file), isCancelled);
            }

            enableComposerViews(true);
            if (mAudioRecorderDialog != null) {
                mAudioRecorderDialog = null;
            }

            if(!isCancelled && file != null) { // send the voice note once the recording is completed
                sendMessage();
            }
        }
    }

    // disable or enable audio record if cancelled or completed respectively
    private void enableComposerViews(boolean isClickable) {
        // The send button stays as it was. Only the attach button, the text field and the emoji
        // button change.
        mAttachButton.setEnabled(isClickable);
        mMessageEditText.setEnabled(isClickable);
        mEmojiButton.setEnabled(isClickable);
    }

    /**
     * Playback inside the recorder goes through the same presenter player used for audio
     * attachments.
     */
    @Override
    public void play(@NonNull File file) {

        mPresenter.initializeAndPlayAudioAttachement(file.getPath());
    }

    @Override
    public void stop() {

        mPresenter.stopPlayingAudioAttachment();
    }

    /**
     * Opens the attachment sheet. The attach button is disabled until the sheet is dismissed, and
     * the keyboard is closed first. The sheet is created on first use, added to the container, and
     * configured when not yet added. Items whose permission was refused for good are disabled.
     */
    @Override
    public void showAttachmentActionSheet() {
        mAttachButton.setEnabled(false);
        if(isKeyboardVisible)
            KeyboardUtils.hideSoftKeyboard(getActivity());
        if(mBottomSheetFragment == null)  {
            mBottomSheetFragment = new BottomSheetFragment();
            mBottomSheetFragment.setOnClickListener(this);
            mBottomSheetFragment.setDialogDismissListener(this);
        }

        // A fresh add transaction is committed each time the sheet is requested.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, mBottomSheetFragment);
        fragmentTransaction.commit();

        if(!mBottomSheetFragment.isVisible() && mBottomSheetFragment != null && !mBottomSheetFragment.isAdded()) {

            mBottomSheetFragment.setShowAsGrid(true);
            mBottomSheetFragment.setUseRandomIconBgs(false);
            mBottomSheetFragment.setMenuResource(R.menu.message_bottom_sheet_attachment);
            mBottomSheetFragment.setItemLayoutResource(R.layout.item_bottom_sheet);
            mBottomSheetFragment.setDimBackground(false);

            // Runtime permission checks apply from API level M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                Menu menu = mBottomSheetFragment.getMenu(getContext());
                if (menu != null) {

                    MenuItem mTakePictureItem = menu.findItem(R.id.take_picture);
                    MenuItem mRecordVideoItem = menu.findItem(R.id.record_video);

                    // An item is disabled only when its permission is missing, no rationale can be
                    // shown, and the first request has already happened. On the very first request
                    // the item stays enabled so the permission can be asked for.
                    if (getContext() != null && !PermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !PersistenceManager.getInstance().getIsFirstCameraPermissionRequest()) {

                        if(mTakePictureItem != null) {
                            mTakePictureItem.setEnabled(false);
                        }

                        if(mRecordVideoItem != null) {
                            mRecordVideoItem.setEnabled(false);
                        }

                    } else {

                        if(mTakePictureItem != null) {
                            mTakePictureItem.setEnabled(true);
                        }

                        if(mRecordVideoItem != null) {
                            mRecordVideoItem.setEnabled(true);
                        }
                    }


                    MenuItem mImageItem = menu.findItem(R.id.image);
                    MenuItem mAudioItem = menu.findItem(R.id.audio);
                    MenuItem mFileItem = menu.findItem(R.id.file);


                    if (getContext() != null && !PermissionUtils.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && !PersistenceManager.getInstance().getIsFirstStoragePermissionRequest()) {

                        if(mImageItem != null) {
                            mImageItem.setEnabled(false);
                        }

                        if(mAudioItem != null) {
                            mAudioItem.setEnabled(false);
                        }

                        if(mFileItem != null) {
                            mFileItem.setEnabled(false);
                        }

                    } else {

                        if(mImageItem != null) {
                            mImageItem.setEnabled(true);
                        }

                        if(mAudioItem != null) {
                            mAudioItem.setEnabled(true);
                        }

                        if(mFileItem != null) {
                            mFileItem.setEnabled(true);
                        }
                    }

                    MenuItem mContactItem = menu.findItem(R.id.contact);
                    if (getContext() != null && !PermissionUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) && !PersistenceManager.getInstance().getIsFirstContactsPermissionRequest()) {

                        if(mContactItem != null) {

                            mContactItem.setEnabled(false);
                        }

                    }else {

                        if(mContactItem != null) {

                            mContactItem.setEnabled(true);
                        }
                    }

                    // Voice notes also need the composer to be free of attachments, matching the
                    // check in onClick.
                    MenuItem mRecordAudioItem = menu.findItem(R.id.recordAudio);
                    if(mRecordAudioItem != null) {

                        boolean isPermissionAvailable = getContext() != null && PermissionUtils.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                        boolean hasAttachments = getAttachmentCount() > 0;
                        mRecordAudioItem.setEnabled(isPermissionAvailable && !hasAttachments);
                    }
                }
            }

            FileLogUtils.d(TAG,"In showAttachmentActionSheet(), isVisible() : " + isVisible() + ", isResumed() : " + isResumed());
        }
    }


    /**
     * Called when the sheet is dismissed, so the attach button can open it again.
     */
    @Override
    public void onDialogDismiss() {
        mAttachButton.setEnabled(true);
    }

    /**
     * Builds a preview for the file type and appends it. Tapping the preview, or its play icon,
     * asks the presenter to open it. The composer is then refreshed with sending allowed. An empty
     * path shows an error toast instead.
     */
    @Override
    public void addAttachment(String filePath, String fileType, @Nullable String fileName) {

        FileLogUtils.d(TAG,"addAttachment(): type: " + fileType + ", path: " + filePath);

        if (!TextUtils.isEmpty(filePath)) {

            View finalView = createAttachmentObject(filePath, fileType, fileName);

            if (finalView != null) {

                addAttachmentToList(finalView);

                View.OnClickListener attachmentClick = v -> mPresenter.onAttachmentPreviewClicked(filePath, fileType);
                finalView.setOnClickListener(attachmentClick);

                ImageView playButton = finalView.findViewById(R.id.play);
                if (playButton != null) {
                    playButton.setOnClickListener(attachmentClick);
                }
            }

            // Passing true for sending allowed lets an attachment enable the send button even with
            // no text.
            updateMessageComposer(true, false, true);

        } else {

            showToastMessage(R.string.message_file_attachment_error);
        }
    }
    /**
     * Removes every preview and hides the container once it is empty.
     */
    @Override
    public void clearAttachments() {

        FileLogUtils.d(TAG,"clearAttachments()");

        if (mAttachmentList != null) {

            if(mAttachmentList.getChildCount() > 0) {

                mAttachmentList.removeAllViews();
            }

            if (mAttachmentList.getChildCount() == 0 && mAttachmentContainer.getVisibility() == View.VISIBLE) {

                mAttachmentContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the container if needed and appends the preview. A new location preview replaces an
     * existing one, so there is at most one. The strip then scrolls to its right end.
     */
    private void addAttachmentToList(View view) {

        if (mAttachmentContainer != null) {

            if (mAttachmentContainer.getVisibility() != View.VISIBLE) {

                mAttachmentContainer.setVisibility(View.VISIBLE);
            }

            View locationAttacthment = mAttachmentList.findViewWithTag("geolocation");

            // mLocationAttachmentPosition becomes the child count after removal, which is the
            // index the new location view gets when appended.
            if (locationAttacthment != null && view.getTag() != null && view.getTag().toString().equalsIgnoreCase("geolocation")) {
                mAttachmentList.removeView(locationAttacthment);
                mLocationAttachmentPosition = mAttachmentList.getChildCount();
            }

            // The scroll is posted so it runs after the new child has been laid out.
            mAttachmentList.addView(view);

            ((HorizontalScrollView)mAttachmentList.getParent()).post(
                    () -> ((HorizontalScrollView)mAttachmentList.getParent()).fullScroll(View.FOCUS_RIGHT)
            );
        }
    }

    /**
     * Index of the location preview in the strip, or -1 when there is none.
     */
    private int mLocationAttachmentPosition = -1;

    /**
     * Removes the preview, renumbers the remove tags, and tells the presenter which attachment
     * went. A non-location preview after the location preview is reported one lower. Example:
     * strip [image, location, image] and removing index 2 reports 1 with the location flag false.
     * An empty strip hides the container and closes the sheet.
     */
    private void removeAttachmentFromList(int position) {

        FileLogUtils.d(TAG,"removeAttachmentFromList(), position : " + position + ", mAttachmentList.getChildCount() : " + mAttachmentList.getChildCount());
        if (mAttachmentContainer != null && position < mAttachmentList.getChildCount()) {

            View view = mAttachmentList.getChildAt(position);
            boolean isLocationAttachment = false;
            if(view != null && view.getTag() != null && view.getTag().toString().equalsIgnoreCase("geolocation")) {
                isLocationAttachment = true;
                mLocationAttachmentPosition = -1;
            }
            mAttachmentList.removeViewAt(position);

            updateAttachmentPositions();

            if (mPresenter != null) {

                int updatedPosition = position;
                if(mLocationAttachmentPosition > -1 && mLocationAttachmentPosition < position && !isLocationAttachment) {
                    updatedPosition = position - 1;
                }

                mPresenter.onRemoveAttachmentClicked(updatedPosition, isLocationAttachment);
            }

            if (mAttachmentList.getChildCount() == 0) {

                mAttachmentContainer.setVisibility(View.GONE);
                if(mBottomSheetFragment != null) {
                    mBottomSheetFragment.dismiss();
                }
            }
        }
    }

    /**
     * Renumbers each remove button's tag to its current index and records where the location
     * preview now is.
     */
    private void updateAttachmentPositions() {

        if (mAttachmentList != null) {

            for (int i = 0; i < mAttachmentList.getChildCount(); i++) {

                final View attachment = mAttachmentList.getChildAt(i);

                if(attachment.getTag() != null && attachment.getTag().toString().equalsIgnoreCase("geolocation")) {
                    mLocationAttachmentPosition = i;
                }

                ImageView removeAttachment = attachment.findViewById(R.id.removeAttachment);

                if (removeAttachment != null) {
                    FileLogUtils.d(TAG,"updateAttachmentPositions, changing tag id from " + removeAttachment.getTag() + " to " + i);
                    removeAttachment.setTag(i);
                }
            }
        }
    }

    private int getAttachmentCount(){
        if(mAttachmentList != null) {
            return mAttachmentList.getChildCount();
        }

        return 0;
    }

    /**
     * Picks the preview by substring of the type, in this order: audio, video, card, then a
     * generic file. Example: "video/mp4" gives a video preview with a play icon. "text/x-vcard"
     * gives a card. A null type gives no preview, and addAttachment then skips it.
     */
    private View createAttachmentObject(String filePath, String fileType, @Nullable String fileName) {

        if(fileType != null) {

            if(fileType.contains("audio")) {

                return createAudioAttachment(filePath, fileName);
            } else if(fileType.contains("video")) {

                return createFileAttachment(filePath, fileType, true);
            } else if(fileType.contains("card")) {

                return createCardAttachment(filePath);
            } else {

                return createFileAttachment(filePath, fileType, false);
            }
        }

        return null;
    }

    /**
     * Builds the audio preview with a title, a duration label and a seek bar sized in seconds. Its
     * play button toggles composer playback through the presenter. The bar and label fields point
     * at the most recent audio preview.
     */
    private View createAudioAttachment(String filePath, @Nullable String fileName) {

        View typeView = getLayoutInflater().inflate(R.layout.item_attachment_audio, null);

        if(typeView != null) {
            ConstraintLayout mConstraintLayout = typeView.findViewById(R.id.messageContent);

            if(mConstraintLayout != null) {
                mConstraintLayout.setPadding(0, 0, 0, 0);
                mConstraintLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            LinearLayout mLinearLayout = typeView.findViewById(R.id.linearLayout2);

            if(mLinearLayout != null) {
                mLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.details_background));
            }


            ImageView removeAttachment = typeView.findViewById(R.id.removeAttachment);

            if (removeAttachment != null) {

                FileLogUtils.d(TAG,"createAudioAttachment(), setting TAG for file " + filePath + ", is " + getAttachmentCount());
                // The count before appending equals the index this preview will have once added.
                removeAttachment.setTag(getAttachmentCount());
                removeAttachment.setOnClickListener(this);
            }

            TextView title = typeView.findViewById(R.id.title);
            if(title != null) {
                title.setText(fileName == null ? this.getResources().getText(R.string.audio_atatach_title_name) : fileName);
            }

            mAudioAttachProgressTimeView = typeView.findViewById(R.id.progressText);
            if(mAudioAttachProgressTimeView != null) {
                mAudioAttachDuration = FileUtils.getAudioFileDuration(new File(filePath));
                mAudioAttachProgressTimeView.setText(DateUtils.getDurationFromMilliseconds(MM_SS, mAudioAttachDuration));
            }


            mAudioAttachProgressBar = typeView.findViewById(R.id.seekBar);
            // Example: a 65 000 ms file gives a maximum of 65.
            mAudioAttachProgressBar.setMax((int) mAudioAttachDuration / 1000);

            mAudioAttachPlayButton = typeView.findViewById(R.id.button);
            if (mAudioAttachPlayButton != null) {

                mAudioAttachPlayButton.setOnClickListener(v -> {

                    if (mIsAttachedAudioPlaying) {
                        mPresenter.stopPlayingAudioAttachment();
                    } else {
                        mPresenter.initializeAndPlayAudioAttachement(filePath);
                    }
                });
            }
        }

        return typeView;
    }

    /**
     * Switches the composer audio preview between playing and stopped. Stopping resets the bar to
     * zero, and both states show the full duration.
     */
    @Override
    public void onAttachmentPlaybackStarted(boolean isPlaying) {

        if (isPlaying) {

            mIsAttachedAudioPlaying = true;
            if (mAudioAttachPlayButton != null) {
                mAudioAttachPlayButton.setActivated(true);
                mAudioAttachPlayButton.setContentDescription(getResources().getString(R.string.voicemail_menu_stop));
                mAudioAttachProgressTimeView.setText(DateUtils.getDurationFromMilliseconds(MM_SS, mAudioAttachDuration));
            }
        } else {

            mIsAttachedAudioPlaying = false;
            if (mAudioAttachPlayButton != null) {
                mAudioAttachPlayButton.setActivated(false);
                mAudioAttachPlayButton.setContentDescription(getResources().getString(R.string.voicemail_menu_play));

                if(mAudioAttachProgressBar != null) {

                    mAudioAttachProgressBar.setProgress(0);
                }

                mAudioAttachProgressTimeView.setText(DateUtils.getDurationFromMilliseconds(MM_SS, mAudioAttachDuration));
            }
        }
    }



    /**
     * Parses the vCard file and shows its contacts in a card view with a remove button. A read
     * failure is logged, and the inflated view is returned without contacts.
     */
    private View createCardAttachment(String filePath){

        View cardView = getLayoutInflater().inflate(R.layout.item_attachment_card, null);
        List<VCard> cardList;

        try {
            cardList = Ezvcard.parse(new File(filePath)).all();
            if(cardView != null) {
                ContactCardView contactCard = cardView.findViewById(R.id.contactCard);

                if(contactCard != null && cardList != null) {
                    contactCard.setContactCard(cardList);
                }

                ImageView removeAttachment = cardView.findViewById(R.id.removeAttachment);

                if (removeAttachment != null) {

                    FileLogUtils.d(TAG,"createCardAttachment(), setting TAG for file " + filePath + ", is " + getAttachmentCount());
                    removeAttachment.setTag(getAttachmentCount());
                    removeAttachment.setOnClickListener(this);
                }
            }
        } catch (IOException e) {
            FileLogUtils.e(TAG, "createCardAttachment(): " + e);
        }
        return cardView;
    }

    /**
     * Builds an image, video, location or document preview with a thumbnail. Documents also get
     * their file name and a smaller icon-style thumbnail, and only videos show the play icon.
     * Location previews are tagged so the strip can find and replace them.
     */
    private View createFileAttachment(String filePath, String fileType, boolean isVideo) {

        FileLogUtils.d(TAG,"createFileAttachment(): fileType: " + fileType +", filePath: " + filePath);

        View typeView = getLayoutInflater().inflate(R.layout.item_attachment_video, null);
        if (typeView != null) {

            ImageView thumbnail = typeView.findViewById(R.id.attachmentThumbnail);

            if(thumbnail != null) {

                ImageUtils.setThumbnail(getActivity(),thumbnail, fileType, null, filePath);
                TextView title = typeView.findViewById(R.id.document_header);
                // Anything that is not video, image or location is treated as a document.
                if (!fileType.contains("video")
                        && !fileType.contains("image")
                        && !fileType.contains("geolocation")
                        && title != null)
                {
                    title.setVisibility(View.VISIBLE);
                    title.setText(new File(filePath).getName());
                    thumbnail.getLayoutParams().height = (int) getResources().getDimension(R.dimen.vm_icon_size);
                    thumbnail.getLayoutParams().width = (int) getResources().getDimension(R.dimen.vm_icon_size);
                    thumbnail.setBackgroundResource(R.color.attach_audio_background);
                    thumbnail.setPadding(27, 25, 27, 25);
                }
            }

            ImageView videoPlay = typeView.findViewById(R.id.play);

            if(videoPlay != null) {

                videoPlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            }

            ImageView removeAttachment = typeView.findViewById(R.id.removeAttachment);

            if(removeAttachment != null) {

                FileLogUtils.d(TAG,"createFileAttachment(), setting TAG for file " + filePath + ", is " + getAttachmentCount());
                removeAttachment.setTag(getAttachmentCount());
                removeAttachment.setOnClickListener(this);
            }

            if (fileType.contains("geolocation")) {

                typeView.setTag("geolocation");
            }
        }

        return typeView;
    }

    /**
     * Rebuilds a copied message from its tokens: optional text, a numeric type, then type-specific
     * fields. The field is filled with the text, and URL, image, location, voice-note or vCard
     * content is attached. Paths inside the app's data directories are refused with a toast.
     */
    private void parseMessageFromClipboard(String clipboardMessage) {

        final String delimiter = "$%#&$";
        String mTextMessage = null;
        String messageType = null;
        String mUri = null;
        String latitude = null;
        String longitude = null;
        String address = null;

        // StringTokenizer treats each of the characters $, %, # and & as a separator, and runs of
        // them collapse. Example: "hi$%#&$4002$%#&$url" gives the tokens "hi", "4002", "url".
        StringTokenizer tokenizer = new StringTokenizer(clipboardMessage, delimiter);

        // A string that starts with the delimiter has no text part, so its first token is the
        // type.
        boolean hasTextMessage = !clipboardMessage.startsWith(delimiter) && tokenizer.hasMoreElements();

        if (hasTextMessage) {
            mTextMessage = tokenizer.nextElement().toString();
        }

        if (tokenizer.hasMoreElements()) {
            messageType = tokenizer.nextElement().toString();
        }

        if (!TextUtils.isEmpty(messageType) && messageType.matches("\\d{1,9}")) {
            // Only a type token of up to nine digits is parsed; other tokens and unknown numeric
            // types are ignored.
            switch (Integer.valueOf(messageType)) {

                case 4002: // text and URL

                    if (tokenizer.hasMoreElements()) {

                        mUri = tokenizer.nextElement().toString();
                    }

                    if (!TextUtils.isEmpty(mUri)) {

                        if (!TextUtils.isEmpty(mTextMessage)) {

                            // Text and URL are joined with no separator, and the caret is placed
                            // at the end.
                            String message = mTextMessage + mUri;
                            mMessageEditText.setText(message);
                        } else {

                            mMessageEditText.setText(mUri);
                        }
                        mMessageEditText.setSelection(mMessageEditText.getText() != null ? mMessageEditText.getText().length() : 0);
                    }

                    break;

                case 4003: // text and image

                    if (tokenizer.hasMoreElements()) {

                        mUri = tokenizer.nextElement().toString();
                    }

                    if (!TextUtils.isEmpty(mTextMessage)) {

                        mMessageEditText.setText(mTextMessage);
                        mMessageEditText.setSelection(mMessageEditText.getText() != null ? mMessageEditText.getText().length() : 0);
                    }

                    // A missing path, a path inside app data, or a missing presenter all show the
                    // file error toast.
                    if (!TextUtils.isEmpty(mUri) && mPresenter != null && !isInsideAppDataDir(Uri.fromFile(new File(mUri)))) {

                        mPresenter.onImageAttached(mUri);
                    } else {

                        showToastMessage(R.string.file_error);
                    }

                    break;

                case 4001: // text and location

                    if (tokenizer.hasMoreElements()) {

                        latitude = tokenizer.nextElement().toString();
                    }

                    if (tokenizer.hasMoreElements()) {

                        longitude = tokenizer.nextElement().toString();
                    }

                    if (tokenizer.hasMoreElements()) {

                        address = tokenizer.nextElement().toString();
                    }

                    if (!TextUtils.isEmpty(mTextMessage)) {

                        mMessageEditText.setText(mTextMessage);
                        mMessageEditText.setSelection(mMessageEditText.getText() != null ? mMessageEditText.getText().length() : 0);
                    }

                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

                        // The address token may be missing. The attachment is made whenever both
                        // coordinates are present.
                        mPresenter.onLocationAttached(null, latitude, longitude, address);
                    }
                    break;

                case 4004: // text and voice note

                    if (tokenizer.hasMoreElements()) {

                        mUri = tokenizer.nextElement().toString();
                    }

                    if (!TextUtils.isEmpty(mTextMessage)) {

                        mMessageEditText.setText(mTextMessage);
                        mMessageEditText.setSelection(mMessageEditText.getText() != null ? mMessageEditText.getText().length() : 0);
                    }

                    if(mUri != null && mPresenter != null && !isInsideAppDataDir(Uri.fromFile(new File(mUri)))) {

                        mPresenter.onFileAttached(null, mUri);
                    } else {

                        showToastMessage(R.string.file_sound_error);
                    }

                    break;

                case 4005: // text and vCard

                    if (tokenizer.hasMoreElements()) {

                        mUri = tokenizer.nextElement().toString();
                    }

                    if (!TextUtils.isEmpty(mTextMessage)) {

                        mMessageEditText.setText(mTextMessage);
                        mMessageEditText.setSelection(mMessageEditText.getText() != null ? mMessageEditText.getText().length() : 0);
                    }

                    if(mUri != null && mPresenter != null && !isInsideAppDataDir(Uri.fromFile(new File(mUri)))) {

                        mPresenter.onContactAttached(mUri);
                    } else {

                        showToastMessage(R.string.file_vcard_error);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stores text for setupUI to put into the composer. It only takes effect if set before the
     * view is set up.
     */
    public void setMessageComposerText(String message) {

        this.messageComposerText = message;
    }

    /**
     * Keyboard state captured when the attach button is pressed, read by
     * dismissBottomSheetFragment.
     */
    private boolean wasKeyBoardVisible;
    /**
     * Attaches one shared URI. File URIs inside app data are refused. Content URIs get their MIME
     * type from the content resolver when the given type is empty, a wildcard, or ends in "/null".
     * Other schemes are logged and ignored, and nothing happens without a presenter.
     */
    private void attachSharedContent(Uri fileURI, String fileType) {

        FileLogUtils.d(TAG,"attachSharedContent() uri=" + fileURI + ", mimeType=" + fileType);

        if (mPresenter == null) {
            return;
        }

        if (fileURI != null) {

            if ("file".equals(fileURI.getScheme())) {
                if (isInsideAppDataDir(fileURI)) {
                    FileLogUtils.e(TAG, "attachSharedContent() file not accessible for sharing: " + fileURI);
                    showToastMessage(R.string.file_error);
                    return;
                }
                mPresenter.onFileAttached(null, fileURI);
            } else if (CONTENT_STRING.equals(fileURI.getScheme())) {

                String mimeType = (getContext() != null && (TextUtils.isEmpty(fileType)
                        || fileType.contains("*") || fileType.contains("/null"))) ? getContext().getContentResolver().getType(fileURI) : fileType;
                mPresenter.onContentAttached(fileURI, mimeType);
            } else {

                FileLogUtils.e(TAG, "attachSharedContent() unexpected URI scheme: " + fileURI.getScheme());
            }
        }
    }

    /**
     * Tells whether a file URI points into this app's own data directories; such files are refused
     * for sharing and for pasting a copied message. Any doubt (no context, no path, an IO failure)
     * answers true, so the file is refused.
     */
    private boolean isInsideAppDataDir(@NonNull Uri fileUri) {

        Context context = getContext();
        String path = fileUri.getPath();
        if (context == null || path == null) {
            return true;
        }

        try {
            // The canonical path resolves "..", so a path that climbs into the data directory is
            // still caught.
            String canonicalPath = new File(path).getCanonicalPath();
            List<String> dataDirs = new ArrayList<>();
            dataDirs.add(context.getApplicationInfo().dataDir);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataDirs.add(context.getApplicationInfo().deviceProtectedDataDir);
            }

            for (String dataDir : dataDirs) {
                if (dataDir == null) {
                    continue;
                }
                String basePath = new File(dataDir).getCanonicalPath();
                // Matching the directory itself or a child under a separator keeps sibling names
                // from matching. Example: with base "/data/x", "/data/x/f" matches but
                // "/data/xy/f" does not.
                if (canonicalPath.equals(basePath) || canonicalPath.startsWith(basePath + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            FileLogUtils.e(TAG, "isInsideAppDataDir(): " + e);
            return true;
        }
    }

    /**
     * Attaches every URI in the clip data. More items than the media selection limit shows a toast
     * and attaches none. A single declared MIME type is reused unless it is a wildcard or ends in
     * "/null", and otherwise each item's type is asked of the resolver.
     */
    private void attachContentFromClipData(ClipData clipData) {
        FileLogUtils.d(TAG,"attachContentFromClipData() clipData = " + clipData);
        if (clipData != null) {

            if (getContext() != null && clipData.getItemCount() > getContext().getResources().getInteger(R.integer.media_selection_limit)) {

                String message = getContext().getString(R.string.media_selection_limit_exceed, Integer.toString(getContext().getResources().getInteger(R.integer.media_selection_limit)));
                CustomToast.getInstance().makeToast(getContext(), message, Toast.LENGTH_SHORT).show();
                return;
            }

            for (int itemIndex = 0; itemIndex < clipData.getItemCount(); itemIndex++) {

                ClipData.Item item = clipData.getItemAt(itemIndex);
                if (item != null) {

                    Uri uri = item.getUri();
                    if (uri != null) {

                        String mimeType;
                        if (clipData.getDescription().getMimeTypeCount()  == 1) {

                            mimeType = clipData.getDescription().getMimeType(0);
                            if(mimeType.contains("*") || mimeType.contains("/null")) {
                                mimeType = getContext().getContentResolver().getType(uri);
                            }

                        } else {
                            mimeType = getContext().getContentResolver().getType(uri);
                        }

                        attachSharedContent(uri, mimeType);
                    }
                }
            }
        }
    }

    /**
     * Fills the composer from a share intent. Text lines go into the field, and a line holding a
     * map link becomes a location attachment. Streams, the data URI or clip data become
     * attachments. Single and multiple sends differ only in how text and URIs are read.
     */
    private void processIntent(@Nullable Intent intent) {

        FileLogUtils.d(TAG,"processIntent(): " + intent);

        if (mPresenter == null) {

            FileLogUtils.e(TAG,"processIntent(): null presenter");
            return;
        }

        if (intent != null && intent.getAction() != null && intent.getType() != null) {

            // The MIME type is normalised before comparison, so a type such as "Text/Plain"
            // matches too.
            String intentMimeType = Intent.normalizeMimeType(intent.getType());
            String geoUrl = null;
            if (intent.getAction().equals(Intent.ACTION_SEND) || intent.getAction().equals("InIMActions.ActionShare")) {

                if (intentMimeType != null && intentMimeType.equals("text/plain")) {

                    FileLogUtils.d(TAG,"processIntent(): " + Utils.intentToString(intent));
                    String string = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (string != null) {

                        // Example: "hello\n<map link>\nbye" becomes "hello\n\nbye" in the field,
                        // and the map link is kept as geoUrl. When several lines are map links,
                        // the last one wins.
                        String[] allParts = string.split("\n");
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < allParts.length; i++) {
                            if (!isLocation(allParts[i])) {
                                sb.append(allParts[i]);
                            } else {
                                geoUrl = allParts[i];
                            }
                            if (i<allParts.length-1) {
                                sb.append("\n");
                            }
                        }
                        if (!TextUtils.isEmpty(sb.toString())){
                            mMessageEditText.setText(sb.toString());
                        }
                    }
                }

                // A stream extra is preferred, then the intent data. Clip data is used only for
                // non-text types when neither is present.
                Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(fileUri == null) {
                    fileUri = intent.getData();
                }
                if(fileUri != null) {

                    attachSharedContent(fileUri, intentMimeType);
                } else if(intentMimeType != null && !intentMimeType.equals("text/plain")) {

                    ClipData clipData = intent.getClipData();
                    attachContentFromClipData(clipData);
                }

                processGeoLocation(geoUrl);
            }

            else if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE) || intent.getAction().equals("InIMActions.ActionShareMultiple")) {

                String geoLocationUrl = null;

                // In multiple sends, text items are separated by a blank line, and map links are
                // pulled out as in the single case.
                ArrayList<String> strings = intent.getStringArrayListExtra(Intent.EXTRA_TEXT);

                if (strings != null) {

                    StringBuilder sb = new StringBuilder();
                    for(int i=0; i < strings.size(); i++) {
                        if (!isLocation(strings.get(i))) {
                            sb.append(strings.get(i));
                        } else {
                            geoLocationUrl = strings.get(i);
                        }

                        if (i<strings.size()-1) {
                            sb.append("\n\n");
                        }
                    }
                    if (!TextUtils.isEmpty(sb.toString())){
                        mMessageEditText.setText(sb.toString());
                    }
                } else {

                    String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(text)) {

                        mMessageEditText.setText(text);
                    }
                }

                // Without a URI list, a single URI stored under the stream extra is still
                // accepted.
                ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                if (uriList != null) {

                    for (Uri fileURI : uriList) {

                        attachSharedContent(fileURI, null);
                    }
                } else {

                    Object extra = intent.getExtras().get(Intent.EXTRA_STREAM);

                    if(extra instanceof Uri) {

                        Uri fileURI = (Uri)extra;
                        attachSharedContent(fileURI,null);
                    }
                }

                processGeoLocation(geoLocationUrl);
            }

        } else {

            FileLogUtils.e(TAG,"processIntent(): null intent");
        }
    }

    /**
     * Pulls latitude and longitude out of a Google Maps map link between "center=" and "&zoom",
     * then attaches them as a location. Example: "...center=12.5,-3.25&zoom=10" gives "12.5" and
     * "-3.25". It returns false when the link, the zoom marker or a second coordinate is missing.
     */
    private boolean processGeoLocation(String geoLocationUrl) {
        if (geoLocationUrl != null && geoLocationUrl.contains("https://www.google.com/maps/@?api=1&map_action=map&center=")) {
            int centerIdx = geoLocationUrl.indexOf("center=");
            if (centerIdx > 0) {
                int zoomIdx = geoLocationUrl.indexOf("&zoom");
                if (zoomIdx <= 0 ) return false;

                final String[] split = geoLocationUrl.substring(7 + centerIdx, zoomIdx).split(",");
                if (split.length > 1) {
                    String lat =  split[0];
                    String longi = split[1];
                    mPresenter.onLocationAttached("", lat,longi, "");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for text that contains the Google Maps map-link prefix that processGeoLocation
     * parses.
     */
    private boolean isLocation(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return text.contains("https://www.google.com/maps/@?api=1&map_action=map&center=");
    }

    @Override
    public void onDetach() {

        UCCMainApp.getInstance().setMessageViewInfo(0L, false);
        super.onDetach();
    }

    /**
     * Drops the presenter and the typing task, clears every pending handler message, stops
     * emergency location updates and removes the keyboard layout listener that setupUI registered.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        setPresenter(null);

        mHideTask = null;

        if ( mHandler != null) {

            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        EmergencyMessagingUtils.stopLocationUpdate();

        if (mGlobalLayoutListener != null && getActivity() != null) {

            getActivity().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Keyboard-committed content. File URIs are attached directly. Content URIs are attached only
     * when they declare GIF, PNG or JPEG, checked in that order, and other types are ignored.
     */
    @Override
    public void mediaEditTextCallback(Uri uri, ClipDescription description, Uri linkUri/*nullable*/) {
        FileLogUtils.d(TAG,"Content URI: "+ uri+"\n Clip description: " + description +"\nLink uri: "+linkUri);
        if(mPresenter != null ) {
            if ("file".equals(uri != null ? uri.getScheme() : null)) {

                mPresenter.onFileAttached(null, uri);
            } else if (CONTENT_STRING.equals(uri != null ? uri.getScheme() : null)) {
                if(description.hasMimeType("image/gif")) {
                    mPresenter.onContentAttached(uri, "image/gif");
                } else if(description.hasMimeType("image/png")) {
                    mPresenter.onContentAttached(uri, "image/png");
                } else if(description.hasMimeType("image/jpeg")) {
                    mPresenter.onContentAttached(uri, "image/jpeg");
                }

            } else {

                FileLogUtils.e(TAG, "onActivityResult() unexpected URI scheme: " + uri);
            }
        }
    }

    /**
     * Only logs the totals when the adapter reports that paging has ended.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {

        Log.d(TAG, "noMoreLoad() newItemsSize=" + newItemsSize);
        Log.d(TAG, "Total pages loaded=" + mAdapter.getEndlessCurrentPage());
        Log.d(TAG, "Total items loaded=" + mAdapter.getMainItemCount());
    }

    /**
     * Finishes the load at once with no items while filtering, in selection or another non-idle
     * mode, or when paging is on but the list is empty. Otherwise the presenter fetches the next
     * page, which arrives in onLoadMoreComplete.
     */
    @Override
    public void onLoadMore(int lastPosition, int currentPage) {

       if(mAdapter.hasFilter() || isAdapterNotIdle() ||
               (mAdapter.isEndlessScrollEnabled() && mAdapter.getMainItemCount() == 0)) { // Don't continue if we are search mode

            FileLogUtils.i(TAG, "In onLoadMore(), calling mAdapter.onLoadMoreComplete(null)");

            mAdapter.onLoadMoreComplete(null);
            return;
        }

        FileLogUtils.i(TAG, String.format(Locale.US, "onLoadMore() lastPosition: %d, currentPage: %d", lastPosition, currentPage));
        FileLogUtils.i(TAG, "Total pages loaded=" + mAdapter.getEndlessCurrentPage());
        FileLogUtils.i(TAG, "Total items loaded=" + mAdapter.getMainItemCount());
        mPresenter.onLoadMore();
    }

    /**
     * New data removes the inline typing indicator and scrolls or shows the snackbar for the new
     * item count.
     */
    @Override
    public void onDataSetChanged(int itemCount) {

        if (mAdapter != null && mHandler != null) {

            mHandler.removeCallbacks(mHideTask);
            mHandler.post(mHideTask);

            gotoListBottom(itemCount);
        }

    }

    /**
     * Created on first use and reused, so the inflated blocked panel is bound to a single holder.
     */
    private BlockedContentViewHolder getBlockedContentViewHolder() {

        if (mBlockedContentViewHolder == null) {

            mBlockedContentViewHolder = new BlockedContentViewHolder();
        }

        return mBlockedContentViewHolder;
    }

    /**
     * Sends the downloaded selected items to the presenter, then leaves selection mode.
     */
    @Override
    public void processDownload() {

        if(mPresenter != null) {
            mPresenter.processDownload(getSelectedIds());
        }
        stopActionMode();
    }

    private void hideTypingMessage() {

        mTypingTextView.setVisibility(View.GONE);
        isTypingAnimatedView.setVisibility(View.GONE);

        mCurrentTypingUser = null;
    }

    /**
     * Counts messages that arrived while the list was away from the bottom. It grows in
     * displayScrolldownSnackbar and is reset by scrollDown or by scrolling near the end.
     */
    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    /**
     * Only hides the panel. The reference is kept, so displayBlockingDialog can show it again.
     */
    public void removeEmptyViewControlPanel() {

        if (mEmptyViewBlockedContentPanel != null && mEmptyViewBlockedContentPanel.getVisibility() == View.VISIBLE) {

            mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Converts selected adapter positions to data indexes, leaving out messages that are not
     * downloaded.
     */
    private List<Integer> getSelectedIds() {

        List<Integer> temporaryList = new ArrayList<>();

        if(mAdapter != null && !mAdapter.getSelectedPositions().isEmpty()) {

            for (Integer position : mAdapter.getSelectedPositions()) {

                if (!mPresenter.isDownloaded(mAdapter.getDbPosition(position))) {

                    continue;
                }

                temporaryList.add(mAdapter.getDbPosition(position));
            }
        }
        return temporaryList;
    }

    GlobalLayoutListener mGlobalLayoutListener;
    /**
     * Watches layout passes for keyboard open and close. It acts only when the state changes. On
     * opening it scrolls to the bottom, closes the attachment sheet and focuses the text field.
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {

            if (getActivity() == null) return;

            boolean isOpened = KeyboardUtils.isKeyboardOpen(getActivity());
            if (isKeyboardVisible == isOpened) {
               return;
            }

            isKeyboardVisible = isOpened;

            if (isKeyboardVisible) {

                gotoListBottom();

                if (mBottomSheetFragment != null && mBottomSheetFragment.isVisible())
                    mBottomSheetFragment.dismiss();

                mMessageEditText.requestFocus();
            }
        }
    }

    /**
     * While the keyboard is open, dragging the list closes it and coming to rest scrolls back to
     * the bottom. Whenever the list stops, the unread snackbar is reset once the unread messages
     * are within view.
     */
    private RecyclerView.OnScrollListener mOnScrollListner = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);

            if (isKeyboardVisible) {

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    KeyboardUtils.hideSoftKeyboard(getActivity());
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    gotoListBottom();
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE ) {

                int lastCompletelyVisibleItemPosition = mAdapter.getFlexibleLayoutManager().findLastVisibleItemPosition();

                // Example: 50 items with 5 unread resets once the last visible position is 45 or
                // more.
                if((mAdapter.getItemCount() - getUnreadCount()) <= lastCompletelyVisibleItemPosition) {

                    hideUnreadSnackbar(true);
                }

            }
        }
    };

    public boolean isBottomSheetFragmentVisible() {
        if (mBottomSheetFragment != null && mBottomSheetFragment.isVisible() ) {
            return true;
        }
        return false;
    }

    /**
     * Closes the sheet and reopens the keyboard if it was open when the attach button was pressed.
     */
    public void dismissBottomSheetFragment() {
        if (mBottomSheetFragment != null ) {
            mBottomSheetFragment.dismiss();
            // if keyboard was visible before showAttachmentActionSheet() is invoked, we need to show it
            if (wasKeyBoardVisible) {
                KeyboardUtils.showSoftKeyboard(mMessageEditText);
            }
        }
    }

    /**
     * Keeps the screen on through a window flag until clearScreenOnFlag removes it.
     */
    @Override
    public void keepScreenOn() {
        FileLogUtils.e(TAG,"keepScreenOn");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void clearScreenOnFlag() {
        FileLogUtils.e(TAG,"clearScreenOnFlag");
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * These view callbacks have empty bodies in this fragment.
     */
    @Override
    public void updateParticipantSearchAdapter(List<Contact> contacts, String query, BaseDataSource.DataSource dataSource) {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
    @Override
    public void showPafSelectionDialog(Utils.PAFTypeOption paf) {

    }

    @Override
    public void showSingleMessageOptions(int position) {

    }

    @Override
    public void showOptionsBottomSheet(boolean show, List<Integer> positions) {

    }
}
