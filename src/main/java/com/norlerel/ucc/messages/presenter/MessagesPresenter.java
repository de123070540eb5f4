package com.norlerel.ucc.messages.presenter;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import androidx.annotation.VisibleForTesting;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import com.norlerel.edison.messages.ui.fragment.MessageDetailsFragment;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import java.util.ArrayList;
import java.util.UUID;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxSession;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxUploadListener;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import java.util.concurrent.CopyOnWriteArrayList;
import android.net.Uri;
import androidx.core.content.FileProvider;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.source.local.ChannelLocalDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import java.io.File;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.PathUtil;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.StringUtils;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import androidx.annotation.NonNull;
import com.google.android.exoplayer2.util.MimeTypes;
import com.norlerel.edison.messages.ui.model.MessageIncomingAudioItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingCardItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingFileItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingAudioItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingCardItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingFileItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingItem;
import com.norlerel.ucc.data.model.DownloadStatus;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;
import android.location.Address;
import android.location.Geocoder;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.util.VCardUtils;
import java.io.FileWriter;
import java.util.Locale;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.messages.data.source.FileType;
import com.norlerel.ucc.util.TelephonyUtils;
import java.util.Objects;
import androidx.recyclerview.widget.DiffUtil;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.util.ConnectivityUtils;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import android.content.ContentUris;
import com.norlerel.edison.feed.presenter.FeedPresenter;
import com.norlerel.ucc.data.source.repository.BlockedDialogStatusRepository;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.vanniktech.emoji.EmojiUtils;

public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener,
        UCCSDKIMInteractor.Callback, BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback,
        BaseDataSource.InsertCallback, BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback,
        BaseDataSource.LoadCallback<BaseModel>, BaseDataSource.DeleteCallback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
    /**
     * 20 × 1024 × 1024 bytes.
     */
    private static final int AUTO_DOWNLOAD_MEDIA_SIZE = 20971520;

    private static final int CHANNEL_MESSAGE_TEXT_LENGTH = 8192;

    private static final int CONTACT_SELECTION_LIMIT = 50;

    public static final int COPY_TO_CLIPBOARD_FILE = 4004;

    public static final int COPY_TO_CLIPBOARD_GEOLOCATION = 4001;

    public static final int COPY_TO_CLIPBOARD_IMAGE = 4003;

    public static final int COPY_TO_CLIPBOARD_MESSAGE = 4002;

    public static final String COPY_TO_CLIPBOARD_MULTI_ITEM_SEPARATOR = "#####";

    public static final String COPY_TO_CLIPBOARD_SEPARATOR = "$%#&$";

    public static final int COPY_TO_CLIPBOARD_VCARD = 4005;

    private static final int EMERGENCY_MESSAGE_TEXT_LENGTH = 2048;

    /**
     * 1000 × 1024 bytes, which is 1024000 rather than 1048576.
     */
    private static final long FILE_SIZE_1MB = 1024000L;

    private static final int HANDLER_MESSAGE_LOAD_DRAFTS = 3;

    private static final int HANDLER_MESSAGE_MARK_AS_READ = 2;

    private static final int HANDLER_MESSAGE_SEND_QUEUED_RETRY = -1;

    private static final int HANDLER_MESSAGE_SEND_QUEUED_RETRY_DELAY = 5000;

    private static final int HANDLER_MESSAGE_UPDATE_PENDING_MSG = 1;

    private static final int MAX_NUMBER_OF_ATTACHMENTS = 10;

    static final int MILLIS_ONE_SEC = 1000;

    private static final int NON_CHANNEL_MESSAGE_TEXT_LENGTH = 1000;

    private static final String TAG = "MessagesPresenter";

    public static final int PAGE_SIZE = 50;

    public static final int SHORT_CODE_LENGTH = 5;

    private ContactSearch contactSearch;

    private boolean isAddParticipant;

    MessagesContract.View mView;

    private Group mGroup;

    // The conversation for which the messages is show.
    Conversation mConversation;

    private List<BaseModel> mData;

    List<Message> mMessageList;

    private List<Line> mLines;

    private MessagesContract.Navigator mNavigator;

    private MessagesContract.DetailsView mDetailsView;

    private MessagesContract.ParticipantView mParticipantView;

    private MessagesContract.ComposerView mComposerView;

    private UCCSDKIMInteractor mInteractor;

    private boolean mIsOwnLine;

    private boolean mIsDraftLoaded;

    private boolean mIsPaused;

    private boolean mIsVMPilotNumber;

    private Map<String, String> mMapOfBlockedIds;

    private HashMap<String, Participant> mParticipantsMap;

    private List<String> mSelectedIds;

    private boolean mShowParticipantSelection = false;

    private boolean mMessageSendingStarted = false;

    @VisibleForTesting
    boolean mCanSendMessages = false;

    private boolean mIsAddedParticipant = false;

    private boolean mRejoinInProgress = false;

    private boolean isIconUpdateRequested = false;

    private boolean mConversationReloaded = false;

    private boolean mIsPlayingAudio = false;

    private boolean mIsPlayingAudioAttachment = false;

    private int mCurrentPlayingPosition = -1;

    private int mMaxChipCount = 50;

    private final String ACTION_SET = "set";

    private UserProfile mUserProfile;

    private List<String> mOwnLines;

    private boolean isFirstTimeDataLoaded = true;

    private boolean mDoNotLoadDraft = false;

    private boolean mIsSending = true;

    // handler thread for handling background tasks
    DownloadHandler mDownloadHandler = null;

    private boolean mVisible = true;

    private boolean mPendingData = false;

    /**
     * Bound to the looper of the thread that builds the presenter; results from the worker threads
     * below are posted back through it. Messages 1 to 3 and -1 are handled by MessagesPresenterHandler.
     */
    Handler mHandler = new MessagesPresenterHandler(this, Looper.myLooper());

    private long mLastIsComposingSentTime = 0L;

    // Reports the playback position to the view once a second.
    private final Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                // While an audio attachment plays, -1 is reported in place of the tracked
                // position.
                if (!mIsPlayingAudioAttachment) {
                    mView.updateDuration(mCurrentPlayingPosition);
                } else {
                    mView.updateDuration(-1);
                }
            }
            // Reposts itself every second, so it keeps running until the callbacks are removed
            // from mHandler, as destroy() does.
            mHandler.postDelayed(mUpdateProgressRunnable, 1000L);
        }
    };

    private MessagesContract.ParentView mParentView;

    private BlockingQueue<Boolean> mLoadBloquingQueue;

    private AudioManager mAudioManager;

    private MediaPlayer mPlayer;

    public MessagesPresenter(MessagesContract.Navigator navigator) {
        mParentView = null;
        mNavigator = navigator;
        mNavigator.setPresenter(this);
        // Capacity one, so at most one channel page request is queued at a time; a second put()
        // blocks until the slot is taken.
        mLoadBloquingQueue = new ArrayBlockingQueue<Boolean>(1);
        mInteractor = getmInteractor();
        mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mLines = LineUtils.getInstance().getLines(UCCMainApp.getInstance(), Line.class, LineUtils.LineType.DID,
                LineUtils.LineType.UID, LineUtils.LineType.CWLS);
        mUserProfile = PersistenceManager.getInstance().getUserProfile();
        FileLogUtils.d(TAG, "MessagesPresenter(Constructor 2):()=>, createUserLineInfo-> calling getUserLineInfo()");
        mOwnLines = Utils.getUserLineInfo();

        FileLogUtils.d(TAG, "MessagesPresenter(Constructor 2): this :" + this);
    }

    public MessagesPresenter(MessagesContract.ParentView parentView, MessagesContract.Navigator navigator) {
        // Assigned before getmInteractor() so that the interactor registers this presenter as its
        // callback.
        mParentView = parentView;
        mNavigator = navigator;
        mNavigator.setPresenter(this);
        mLoadBloquingQueue = new ArrayBlockingQueue<Boolean>(1);
        mInteractor = getmInteractor();
        mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Only this constructor creates the player; with the other one mPlayer stays null, which
        // destroy() allows for.
        mPlayer = new MediaPlayer();
        mLines = LineUtils.getInstance().getLines(UCCMainApp.getInstance().getApplicationContext(), Line.class,
                LineUtils.LineType.DID, LineUtils.LineType.UID, LineUtils.LineType.CWLS);

        mUserProfile = PersistenceManager.getInstance().getUserProfile();
        FileLogUtils.d(TAG, "MessagesPresenter(Constructor 1):()=>, createUserLineInfo-> calling getUserLineInfo()");
        mOwnLines = Utils.getUserLineInfo();
        FileLogUtils.d(TAG, "MessagesPresenter(Constructor 1): this :" + this);
    }

    private Context getParentViewContext() {
        // Falls back to the application context when there is no parent view.
        return mParentView == null ? UCCMainApp.getInstance().getApplicationContext() : mParentView.getContext();
    }

    final UCCSDKIMInteractor getmInteractor()
    {
        if (mInteractor == null)
        {
            mInteractor = UCCMainApp.getInstance().getUccsdkimInteractor();
            // The presenter registers itself only when a parent view exists; with no parent view,
            // null is passed instead.
            final UCCSDKIMInteractor.Callback callback = mParentView != null ? this : null;
            mInteractor.addCallback(callback);
        }
        return mInteractor;
    }


    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (null != mParentView)
            mParentView.initializeControls();

        mDownloadHandler = new DownloadHandler();
        mDownloadHandler.start();
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        mIsPaused = false;
        setVisible(true);
        if (null != mView) {
            // mConversation must be set whenever mView is, since it is dereferenced here without a
            // check.
            UCCMainApp.getInstance().setMessageViewInfo(mConversation.getId(), true);
        }
        initializeConversation();
        if (null != mParentView) {
            FileLogUtils.d(TAG, "resume(), mParentView is " + mParentView + ", mInteractor.addCallback(this)");
            // Re-registers this presenter as interactor callback on every resume when a parent
            // view exists.
            mInteractor.addCallback(this);
        }
    }

    @Override
    public void onViewResume() {
        mIsPaused = false;
        setVisible(true);
        if (null != mView) {
            // These four observers are registered only with a view attached, and pause()
            // unregisters the same four types.
            DataManager.getInstance().registerDataObserver(UCCMainApp.getInstance().getApplicationContext(), DataType.CHANNEL, this);
            DataManager.getInstance().registerDataObserver(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, MessagesPresenter.this);
            DataManager.getInstance().registerDataObserver(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, MessagesPresenter.this);
            DataManager.getInstance().registerDataObserver(UCCMainApp.getInstance().getApplicationContext(), DataType.MESSAGE, MessagesPresenter.this);
        }
        if (null != mConversation && null != mView && isVisible()) {
            UCCMainApp.getInstance().setMessageViewInfo(mConversation.getId(), true);
        }
        initializeConversation();
    }

    private UserProfile getUserProfile() {
        if (mUserProfile == null) {
            mUserProfile = PersistenceManager.getInstance().getUserProfile();
        }
        return mUserProfile;
    }

    @Override
    public void setConversation(Conversation conversation) {
        FileLogUtils.d(TAG,"setConversation(): Setting conversation: " + conversation);
        // Locked because the background reload in initializeConversation() also calls this method.
        synchronized (this) {
            this.mConversation = conversation;
            FileLogUtils.d(TAG,"setConversation(): Conversation set: " + this.mConversation);
            if (null != mConversation && null != mConversation.getParticipantList() &&
                    !mConversation.getParticipantList().isEmpty()) {
                if (isVisible() && null != mView)
                    UCCMainApp.getInstance().setMessageViewInfo(mConversation.getId(), true);
                for (Participant mParticipant : mConversation.getParticipantList()) {
                    // A participant with no photo whose URI min-matches the conversation's PAF
                    // header gets the user's profile image.
                    if (null != mParticipant && !TextUtils.isEmpty(mParticipant.getUri()) &&
                            TextUtils.isEmpty(mParticipant.getPhotoUri()) &&
                            NumberUtils.getInstance().getMinMatch(mParticipant.getUri()) != null &&
                            NumberUtils.getInstance().getMinMatch(mParticipant.getUri())
                                    .equals(NumberUtils.getInstance().getMinMatch(mConversation.getPafHeader())) && mUserProfile != null) {
                        mParticipant.setPhotoUri(getUserProfile().getmUserImageUrl());
                    }
                }
            }
        }
    }


    /**
     * Loads the conversation when data is pending or not loaded yet and a
     * parent view exists. Otherwise only the group data and the composer
     * state of the already loaded conversation are refreshed.
     */
    private void initializeConversation() {
        FileLogUtils.d(TAG,"initializeConversation() mPendingData=" +
                mPendingData +", isFirstTimeDataLoaded="+ isFirstTimeDataLoaded +
                ", mParentView=" + mParentView + ", mConversationReloaded=" + mConversationReloaded + ", mConversation="+ mConversation);
        // A full reload runs only on the first load or after data was held back while hidden, and
        // only with a parent view.
        if ((mPendingData || isFirstTimeDataLoaded) && null != mParentView) {
            // A positive id means a stored conversation. It is read off the main thread unless it
            // was already reloaded.
            if (mConversation != null && !mConversationReloaded
                    && mConversation.getId() > 0) {
                MessagesPresenter presenter = this;
                new Thread(() -> {
                    Conversation conv = (Conversation) DataManager.getInstance()
                            .get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, mConversation.getId(),
                                    mConversation.isBlocked());
                    if (null != conv) {
                        setConversation(conv);
                        NotificationMngr.getInstance().cancelIMTxtNotification(
                                (int) conv.getId());
                        NotificationMngr.getInstance().cancelFTNotification(
                                (int) conv.getId());
                        if (null != mHandler && null != mConversation) {
                            // UI work is posted back to mHandler's thread, since this lambda runs
                            // on a worker thread.
                            mHandler.post(() -> onConversationCreated());
                            mHandler.post(() -> checkParticipantCapabilityRequired());
                        }
                    }
                    else {
                        FileLogUtils.d(TAG,"initializeConversation() conversation is null, so trying to find based the ParticipantsList : " + mConversation.getParticipantList());
                        // When no conversation is found by id, it is looked up by the other
                        // participants. The result comes back to this presenter through its
                        // callbacks.
                        if(null != mConversation.getParticipantList() && !mConversation.getParticipantList().isEmpty()) {
                            List<Participant> otherParticipants = getParticipantListForSearchThread(mConversation.getParticipantList());
                            DataManager.getInstance()
                                    .getByParticipantList(mParentView.getContext(),
                                            DataType.CONVERSATION, getUserProfile().mUID,
                                            otherParticipants, true, presenter, mConversation.isBlocked());
                        }
                    }
                    // The blocked-id map is refreshed on every background reload, whether or not
                    // the conversation was found.
                    mMapOfBlockedIds = PNBRepository.getInstance().getAllEntries(UCCMainApp.getInstance());
                }).start();
            } else if (null != mConversation) {
                // An unsaved conversation (id 0 or below) or one that was already reloaded is
                // handled at once on this thread.
                onConversationCreated();
            }
        } else {
            if (null != mConversation) {
                updateGroupData(mConversation);
                if (null != mView) {
                    // Disabled if the conversation is inactive, or if it is a support ticket while
                    // logging is off (&& binds tighter than ||).
                    mView.disableMessageComposer(!mConversation.isActive()
                            || mConversation.isSupportTicket() && !DeviceConfigParams.getInstance().isLogging());
                    mView.disableNoMoreConversationView(mConversation.isActive(),
                            R.string.message_cannot_send_receive_messages_anymore);
                }
            }
            FileLogUtils.d(TAG,"initializeConversation(): already initialized !");
        }
    }

    private void getChannelData(boolean isLoadMore) {
        Conversation conversation = getConversation();
        // Requires a stored conversation and a visible UI. While hidden, the load is only marked
        // pending so that a later initializeConversation() retries it.
        if (conversation != null && conversation.getId() != 0 && mVisible) {
            MessagesPresenter presenter = this;
            new Thread(() -> {
                long endTime;
                try {
                    // Drops the request when a load of the same kind, first page or more, is
                    // already queued.
                    if (mLoadBloquingQueue.contains(isLoadMore)) {
                        FileLogUtils.e(TAG, "getChannelData() mLoadBloquingQueue contains isLoadMore, so calling return !");
                        return;
                    }
                    mLoadBloquingQueue.put(isLoadMore);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "getChannelData() unable to put value:" + isLoadMore, e);
                    return;
                }
                // Older pages end at the date of the first item in mData, which must be a Message;
                // a failed cast aborts the load.
                if (isLoadMore && mData != null && !mData.isEmpty()) {
                    try {
                        endTime = ((Message) mData.get(0)).getDate();
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "getChannelData() error getting the last timestamp", e);
                        return;
                    }
                } else {
                    // A fresh load ends five minutes past now; for example, now = 1,000,000 ms
                    // gives an end of 1,300,000 ms.
                    endTime = System.currentTimeMillis() + 300000;
                }

                // Cleared before the request so that a reload is not triggered again for the same
                // data.
                setPendingData(false);
                FileLogUtils.d(TAG, "getChannelData(): " + endTime);
                setOwnLine(isSelfConversation(conversation.getParticipantList()));
                DataManager.getInstance().getChannelData(UCCMainApp.getInstance(),
                       String.valueOf(conversation.getId()), DataType.CHANNEL, endTime, PAGE_SIZE,
                        presenter, isOwnLine());
            }).start();
        } else {
            if (!mVisible) {
                setPendingData(true);
                FileLogUtils.d(TAG, "getChannelData(): UI not mVisible, abort load");
            }
        }
    }

    private void setPendingData(boolean pendingData) {
        mPendingData = pendingData;
    }

    private void onConversationCreated() {
        FileLogUtils.d(TAG,"onConversationCreated()");
        // Id 0 means the conversation is not created yet, so participants are picked first.
        if (mConversation.getId() == 0) {
            showParticipantList();
        }
        else {
            processConversation();
        }
        mConversation.setLine(LineUtils.selectMatchingLine(mLines, mConversation.getPafHeader()));
        FileLogUtils.d(TAG,"onConversationCreated()");
        if (null != mParticipantView) {
            mParticipantView.setData(mConversation.getGroupList(),
                    mConversation.getParticipantList());
        }
        if (null != mView) {
            if (isVisible()) {
                UCCMainApp.getInstance().setMessageViewInfo(mConversation.getId(), true);
            }
            mView.setMenuOptions(mConversation.getType(),
                    mConversation.getParticipantCount(true),
                    mConversation.isUserJoined(),
                    existsContact(),
                    mConversation.isActive(),
                    mConversation.isSupportTicket());
        }
        // The details view is refreshed only after the first load has completed.
        if (null != mDetailsView && !isFirstTimeDataLoaded) {
            mDetailsView.setData(mConversation);
        }
    }

    private void checkParticipantCapabilityRequired() {
        FileLogUtils.d(TAG,"In checkParticipantCapabilityRequired()");
        // Capabilities are queried only for active conversations of type 2, and only when at least
        // one participant needs a check.
        if (mConversation.isActive()
                && mConversation.getType() == 2) {
            final List<Participant> requiredParticipantsCapability =
                    getParticipantRequiredCapabilityCheckList(mConversation.getParticipantList(true));
            FileLogUtils.d(TAG,"checkParticipantCapabilityRequired() threadId=" + mConversation.getId() +
                    ", requiredParticipantsCapability = " + requiredParticipantsCapability);
            if (0 < requiredParticipantsCapability.size()) {
                getmInteractor().uccGetCapabilities(mConversation.getId(), mConversation.getPafHeader(),
                        requiredParticipantsCapability, false);
            }
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG,"pause()");
        mIsPaused = true;
        mIsDraftLoaded = false;
        setVisible(false);
        // Clears the current-conversation marker while the screen is not shown.
        UCCMainApp.getInstance().setMessageViewInfo(0, false);
        DataManager.getInstance().unregisterDataObserver(UCCMainApp.getInstance().getApplicationContext(),
                DataType.PARTICIPANT, this);
        DataManager.getInstance().unregisterDataObserver(UCCMainApp.getInstance().getApplicationContext(),
                DataType.CONVERSATION, this);
        DataManager.getInstance().unregisterDataObserver(UCCMainApp.getInstance().getApplicationContext(),
                DataType.MESSAGE, this);
        DataManager.getInstance().unregisterDataObserver(UCCMainApp.getInstance().getApplicationContext(),
                DataType.CHANNEL, this);
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG,"stop()");
        // Resetting these flags makes the next initializeConversation() reload the conversation
        // from storage.
        mConversationReloaded = false;
        isFirstTimeDataLoaded = true;
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG,"destroy(), this : " + this);
        if (null != mHandler) {
            // Also stops the progress runnable and any pending posts from the worker threads.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mPlayer) {
            // The player is reset before release.
            mPlayer.reset();
            mPlayer.release();
        }
        if (mNavigator != null)
            mNavigator.destroy();
        // Views are cleared so that callbacks arriving later find null and skip UI updates.
        mParentView = null;
        mView = null;
        mNavigator = null;
        mPlayer = null;
        mAudioManager = null;
        // Requires create() to have run, since mDownloadHandler is only assigned there.
        mDownloadHandler.quitSafely();
    }

    /**
     * Checks whether the given number is a valid phone number in the blocked numbers list
     * @param body - number to check
     * @return true if the number is blocked
     */
    @Override
    public boolean isBlocked(String body) {
        // Short-circuit: the blocked-number repository is only queried for a valid phone number,
        // so invalid input returns false without a lookup. The number is formatted twice before
        // the lookup, so it must reach the form the blocked list is stored in.
        boolean isBlocked = NumberUtils.getInstance().isValidPhoneNumber(body)
                && PNBRepository.getInstance().checkCallerNumberValueExists
                    ( UCCMainApp.getInstance().getApplicationContext(),
                            NumberUtils.getInstance().getFormattedUSNumber(
                                    NumberUtils.getInstance().getFormattedNumberForPNBBlocking(body)));
        return isBlocked;
    }

    @Override
    public void onError(int resId) {
        // The parent view is preferred when it has a context, and the messages view is the
        // fallback. When neither view is set, the error is neither logged nor shown.
        if (mParentView != null && mParentView.getContext() != null){
            String message = mParentView.getContext().getString(resId);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mParentView.showToastMessage(message);
        } else if(mView != null) {
            String message = mView.getContext().getString(resId);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onError(int resId, Object arg) {
        // Same order as the single-argument overload, with arg passed to the format string of
        // resId.
        if (mParentView != null && mParentView.getContext() != null){
            String message = mParentView.getContext().getString(resId, arg);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mParentView.showToastMessage(message);
        } else if(mView != null) {
            String message = mView.getContext().getString(resId, arg);
            FileLogUtils.e("MessagesPresenter", "onError(): " + message);
            mView.showToastMessage(message);
        }

    }

    @Override
    public void onInfo(int resId) {
        // Same view order as onError, but logged at info level. With no usable view, nothing is
        // logged or shown.
        if (mParentView != null && mParentView.getContext() != null) {
            String message = mParentView.getContext().getString(resId);
            FileLogUtils.i("MessagesPresenter", "onInfo(): " + message);
            mParentView.showToastMessage(message);
            } else if(mView != null && mView.getContext() != null) {
                String message = mView.getContext().getString(resId);
                FileLogUtils.i("MessagesPresenter", "onInfo(): " + message);
                mView.showToastMessage(message);
        }
    }

    @Override
    public Conversation getConversation() {
        return mConversation;
    }

    @Override
    public void processData(Conversation conversation) {
        setConversation(conversation);
    }

    /**
     * A new conversation is only built when isGroup is true. Otherwise only the own lines are
     * applied to the current conversation.
     */
    @Override
    public void processData(List<Contact> contacts, boolean isGroup) {
        if(isGroup) {
            Conversation conversation = new Conversation();
            // One random UUID serves as the conversation id and as both halves of the session id,
            // for example "u" gives session "u:u".
            String conversationId = UUID.randomUUID().toString();
            conversation.setConversationId(conversationId);
            // More than one contact gives type 1. A null, empty or single-contact list gives type
            // 0.
            if (contacts != null && contacts.size() > 1) {
                conversation.setType(1);
            } else {
                conversation.setType(0);
            }
            conversation.setSessionId(conversationId + ":" + conversationId);
            conversation.setUid(getUserProfile().mUID);
            conversation.setLineId(conversation.getUid());
            conversation.setActive(true);
            // The blocked flag is read from the previous conversation, before setConversation
            // below replaces it.
            conversation.setBlocked(mConversation != null && mConversation.isBlocked());
            conversation.setParticipantList(ContactUtils.getParticipantsFromContacts(contacts));
            setConversation(conversation);
            mShowParticipantSelection = true;

            // Looks up an existing channel for this uid and participant list. When none is found
            // and the type is not 1, the lookup is retried with type 1, so a single-contact
            // selection can still match a channel stored with type 1.
            Long channelId = ChannelRepository.getInstance().getChannelId(UCCMainApp.getInstance().getApplicationContext(), conversation.getUid(), null,
                    conversation.getType(), null, conversation.getParticipantList(), false, conversation.getPafHeader());
            if (channelId == null) {
                if(conversation.getType() != 1) {
                    channelId = ChannelRepository.getInstance().getChannelId(UCCMainApp.getInstance().getApplicationContext(), conversation.getUid(), null,
                            1, null, conversation.getParticipantList(), false, conversation.getPafHeader());
                }
            }
            // Only a positive channel id loads the stored conversation. The result comes back
            // through this presenter's GetCallback. mConversation here is the conversation set
            // above, so its blocked flag is the one copied at 145.
            if (channelId != null && channelId > 0) {
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                        DataType.CONVERSATION, channelId, mConversation.isBlocked(), this);
            }
        }
        // Own lines are applied whether or not a new conversation was built above.
        if (mConversation != null) {
            mConversation.setOwnLines(mOwnLines);
        }
    }

    /**
     * processData
     * Process the intent data to populate contacts /participants in to the compose view
     * @param threadId - threadId of the existing thread details
     * @param participants - participants list
     * @param pafHeader - PAF header of the conversation
     * @param text - Text data to draft to the compose view
     * @param isNewMessageIntent - whether a new conversation is to be started
     * @param isGroupChat - for multi party chat
     * @param group - group of the conversation
     * @param isBlockedContent - whether the content is blocked
     * @param doNotLoadDraft - whether drafts are not to be saved
     */
    @Override
    public void processData(long threadId, List<Participant> participants, String pafHeader, String text, boolean isNewMessageIntent, boolean isGroupChat, Group group,
                            boolean isBlockedContent, boolean doNotLoadDraft) {
        FileLogUtils.d("MessagesPresenter", "processData(): threadId=" +threadId + ", participants = " +participants
        + ", body = " + text  + ", startComposer = " + isNewMessageIntent + ", group = "+group
        + ", isBlockedContent = "+isBlockedContent + ", doNotLoadDraft = "+doNotLoadDraft);
        // Both flags are stored before dispatching, so they are in place for either branch.
        mDoNotLoadDraft = doNotLoadDraft;
        isFirstTimeDataLoaded = true;
        if(isNewMessageIntent) {
            processNewConversationIntent(participants, pafHeader, isGroupChat, group, isBlockedContent);
        } else {
            processExistingConversationIntent(threadId, isBlockedContent , participants);
        }
        // Own lines go to whichever conversation is current after the branch. This is skipped when
        // no conversation is set.
        if(mConversation != null) {
            mConversation.setOwnLines(mOwnLines);
        }
    }

    /**
     * processData
     * Starts a new conversation when isGroupChat is set, otherwise opens the existing thread
     * @param threadId - thread id of the existing conversation
     * @param pafHeader - PAF header of the conversation
     * @param uid - uid of the remote user
     * @param remoteUri - remoteUri of the user
     * @param remoteName - remoteName of the user
     * @param chatType - Chat conversation type
     * @param body - message body text
     * @param resourceUrl - resource url for the given uid
     * @param isGroupChat - whether a new conversation is to be started
     */
    @Override
    public void processData(long threadId, String pafHeader, String uid, String remoteUri, String remoteName,
                            int chatType, String body, String resourceUrl, boolean isGroupChat) {
        FileLogUtils.d("MessagesPresenter", "processData() threadId=" +threadId + ", pafHeader=" +pafHeader
                + ", uid=" + uid  + ", remoteUri=" + remoteUri
                + ", remoteName=" + remoteName  + ", type=" + chatType
                + ", body=" + body
                + ", resourceUrl=" + resourceUrl
                + ", showParticipantSelection=" +isGroupChat);
        // The other values are only logged. A group chat starts with no participants and not
        // blocked, and an existing thread opens as not blocked. mDoNotLoadDraft keeps its previous
        // value.
        isFirstTimeDataLoaded = true;
        if(isGroupChat) {
            processNewConversationIntent(null, pafHeader, true, null, false);
        } else {
            processExistingConversationIntent(threadId, false, null);
        }
    }

    /**
     * Reset data
     */
    private void clearCachedData() {
        // Resets conversation, data, view data and participant map. mMessageList becomes a fresh
        // empty list rather than null.
        FileLogUtils.d("MessagesPresenter", "clearCachedData()");

        setConversation(null);
        setData(null);

        if (mView != null) {
            mView.setData(null);
        }

        mMessageList = new ArrayList<>();
        setParticipantsMap(null);
    }

    /**
     * resetMessagesView
     * Process all the data which is required for the conversation parent view in the UI fragment
     *
     * @param messagesView - Messages view to get initial parameters to process
     *
     */
    @Override
    public void resetMessagesView(MessagesContract.View messagesView) {
        // Requires mConversation to be set, and mData to be non-null for the copy at the end.
        FileLogUtils.d("MessagesPresenter", "resetMessagesView()");

        if (mNavigator != null) {
            mNavigator.setMessageView(messagesView);
        }
        mView = messagesView;
        mView.initializeControls();

        //Set the initial data to the view
        mView.showParticipantSelection(mShowParticipantSelection, mLines, mConversation.getGroupList(), mConversation.getParticipantList());
        mView.updateAdapterView(showSenderNames());
        int conversationType = getConversationType();
        mView.setConversationType(conversationType);
        mView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true),  mConversation.isUserJoined(),(existsContact()),
                mConversation.isActive(), mConversation.isSupportTicket());
        // The view gets a copy, so later changes to mData do not alter the list the view holds.
        mView.setData(new CopyOnWriteArrayList<>(mData));
    }

    @Override
    public void setMessagesView(MessagesContract.View view) {
        // Requires mConversation to be set. Unlike resetMessagesView, this does not refresh
        // participant selection.
        FileLogUtils.d("MessagesPresenter", "setMessagesView(): Data size: " + (mData != null ? mData.size() : 0));

        boolean draftFound = false;

        if (mNavigator != null) {
            mNavigator.setMessageView(view);
        }

        mView = view;

        mView.initializeControls();

        //Set the initial data to the view
        mView.updateAdapterView(showSenderNames());
        int conversationType = getConversationType();
        mView.setConversationType(conversationType);
        mView.setTextMessageLimit(getTextMessageLimitCount());
        mView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true),  mConversation.isUserJoined(),(existsContact()),
                mConversation.isActive(), mConversation.isSupportTicket());

        // Data is only pushed to the view when there is at least one item.
        if(mData != null && !mData.isEmpty()) {
            mView.setData(new CopyOnWriteArrayList<>(mData));
        }

        if (mData != null) {
            // mMessageList is rebuilt from scratch on each call while mData is non-null. Only
            // drafts are added back into it.
            mMessageList = new ArrayList<>();
            for (BaseModel baseModel : mData) {
                if (baseModel instanceof Message) {
                    Message message = (Message) baseModel;
                    // Messages with status 5 are handed to the IMDN status handler again
                    if (message.getStatus() == 5 &&
                            UCCMainApp.getInstance().getImdnStatusHandler() != null) {
                        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue(
                                message, mConversation.getType(), mConversation.getSessionId());
                    }

                    // Type 5 is a draft message, loaded only once
                    if (message.getType() == 5 && !mIsDraftLoaded) {
                        FileLogUtils.d("MessagesPresenter", "setMessagesView loading draft " +message);
                        addMessageToList(message);
                        draftFound = true;
                    }
                }
            }
        }

        // mIsDraftLoaded is set after the loop, so every draft found in this pass is added, and
        // later calls add none. Handler message 3 is sent once per draft load, after the list is
        // complete, so mHandler must be set.
        if (draftFound) {
            mIsDraftLoaded = true;
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * showParticipantList
     * Shows / Hides filtered list of participants in the compose view
     * Handles the state
     */
    private void showParticipantList() {
        // Nothing happens without a messages view, or while the details view is a
        // MessageDetailsFragment.
        if (mView != null && !(mDetailsView instanceof MessageDetailsFragment)) {
            //Get the initial data to display participant selection
            mShowParticipantSelection = mConversation == null || mConversation.getId() <= 0 ||
                    (TextUtils.isEmpty(mConversation.getResourceUrl()) && !mIsSending);
            List<Group> groups = new ArrayList<>();
            List<Participant> participants = null;
            // mGroup takes precedence over the conversation's group list.
            if (mGroup != null) {
                groups.add(mGroup);
            } else if (mConversation != null && mConversation.getGroupList() != null) {
                groups.addAll(mConversation.getGroupList());
            }

            if (mConversation != null) {
                // The filtered participant list is preferred, with the unfiltered list as the
                // fallback when it is empty. Participants stays null without a conversation.
                participants = mConversation.getParticipantList(true);
                if (participants.isEmpty()) {
                    participants = mConversation.getParticipantList(false);
                }
            }
            mView.showParticipantSelection(mShowParticipantSelection, mLines, groups, participants);
        }
    }

    /**
     * setMessagesDetailsView
     * set messageDetailView view callback and process data related to message details / participant details
     *
     * @param detailsView - message / participant details canvas view
     *
     */
    @Override
    public void setMessageDetailsView(MessagesContract.DetailsView detailsView) {
        FileLogUtils.d("MessagesPresenter", "setMessagesView()");
        // A null details view detaches it and marks sending as in progress, which hides
        // participant selection in showParticipantList.
        if(detailsView == null) {
            mDetailsView = null;
            mIsSending = true;
            return;
        }
        if(mNavigator != null) {
            mNavigator.setMessageDetailsView(detailsView);
        }
        mDetailsView = detailsView;
        mDetailsView.initializeControls();
        // Requires mConversation to be set.
        mDetailsView.setData(mConversation);
        mDetailsView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true), mConversation.isUserJoined());
    }

    /**
     * setContactPickerView
     * set Contact picker view and the data if any to be prefilled in to the view
     *
     * @param composerView - compose Messages view
     *
     */
    @Override
    public void setContactPickerView(MessagesContract.ComposerView composerView) {
        FileLogUtils.v("MessagesPresenter", "setContactPickerView()");

        mComposerView = composerView;
        if (mComposerView != null) {
            mComposerView.initializeControls();
        }

        // Prefill only happens when the conversation has a participant list. The filtered list is
        // preferred and the full list is the fallback.
        if (mComposerView != null && mConversation != null && mConversation.getParticipantList() != null) {
            List<Participant> participants = mConversation.getParticipantList(true);
            if (participants.isEmpty()) {
                participants = mConversation.getParticipantList();
            }
            List<Contact> contacts = ContactUtils.getContactsFromParticipants(participants);
            mComposerView.setSelectedContacts(contacts);
        }
    }

    /**
     * setParticipantView
     * set participant view callback and the data to display in view
     * @param participantView - view that displays the groups and participants of the conversation
     */
    @Override
    public void setParticipantView(MessagesContract.ParticipantView participantView) {
        FileLogUtils.d("MessagesPresenter", "setParticipantView()");

        mParticipantView = participantView;
        // Requires a non-null participant view and mConversation.
        mParticipantView.initializeControls();

        mParticipantView.setData(mConversation.getGroupList(), mConversation.getParticipantList());
    }

    @Override
    public void searchParticipants(String query) {
        // The search object is created once and reused. It takes its context from the messages
        // view, falling back to the parent view, so at least one of them must be set. Group search
        // is enabled only at creation.
        if (contactSearch == null) {
            contactSearch = new ContactSearch(mView != null ? mView.getContext() : mParentView.getContext(), ContactSearch.Type.CONTACT_ITEM, this);
            contactSearch.searchGroups(true);
        }
        contactSearch.searchAsync(query, true);
    }

    @Override
    public void onContactsLoaded(List<Contact> contacts, String constraint, BaseDataSource.DataSource dataSource) {
        if (mView != null) {
            mView.updateParticipantSearchAdapter(contacts, constraint, dataSource);
        }
    }


    /**
     * onToolbarTitleClicked
     * To handle toolbar title clicks
     *
     */
    @Override
    public void onToolbarTitleClicked() {
        FileLogUtils.d("MessagesPresenter", "onToolbarTitleClicked()");
        // Only type 2 conversations react, and only when a parent view is set.
        if(mConversation.getType() == 2) {
            if(mParentView != null) {
                mParentView.showChangeGroupNameDialog(mConversation.getSubject());
            }
        } 
    }

    /**
     * onToolbarBackClicked
     * To handle back navigation / user actions on back presses
     *
     */
    @Override
    public void onToolbarBackClicked() {
        FileLogUtils.d("MessagesPresenter", "onToolbarBackClicked");
        if (mNavigator != null) {
            // While details are visible, back goes to the message list only when the
            // all-participants list is not shown. Otherwise nothing happens here. Without a
            // navigator, back is ignored.
            if (mDetailsView != null && mDetailsView.isViewVisible()) {
                if (!mDetailsView.checkAllParticipantsListDisplayed()) {
                    mNavigator.navigateToMessageList();
                }
            } else {
                mNavigator.navigateBack();
            }
        }
    }

    /**
     * onToolbarImageClicked
     * To handle action on toolbar group image clicks
     *
     */
    @Override
    public void onToolbarImageClicked() {
        FileLogUtils.d("MessagesPresenter", "onToolbarImageClicked");
        if(mConversation.getType() == 2) {
            // Image selection needs more than one participant.
            if(mConversation.getParticipantList().size() > 1 ) {
                if(mParentView != null) {
                    String participantUidOrName = mConversation != null? mConversation.getDefaultIconFileName() : null;
                    mParentView.showGroupImageSelectionScreen(participantUidOrName);
                } else {
                    FileLogUtils.d("MessagesPresenter", "onToolbarImageClicked() : prarentview is null !");
                }
            } 
        } 
    }

    /**
     * onFabClicked
     * Handles user actions on the fab item
     *
     */
    @Override
    public void onFabClicked() {
        FileLogUtils.d("MessagesPresenter", "onFabClicked()");

    }

    /**
     * onAddParticipantClicked
     * Handles user actions on the toolbar add part icon
     *
     */
    @Override
    public void onAddParticipantClicked() {
        FileLogUtils.d("MessagesPresenter", "onAddParticipantClicked()");
        // Set to true here and false in onFabAddParticipantClicked.
        isAddParticipant = true;
        // Navigation only happens while participant selection is shown, and then requires
        // mNavigator to be set.
        if (mShowParticipantSelection) {
            List<Participant> participants = mConversation.getParticipantList(true);
            if (participants.isEmpty()) {
                participants = mConversation.getParticipantList();
            }
            List<Contact> contacts = ContactUtils.getContactsFromParticipants(participants);
            mNavigator.navigateToParticipantSelection(contacts);
        }
    }

    /**
     * onFabAddParticipantClicked
     * Opens the contact picker for the given action code
     *
     */
    @Override
    public void onFabAddParticipantClicked(int actionCode) {
        FileLogUtils.d("MessagesPresenter", "onFabAddParticipantClicked()");
        isAddParticipant = false;
        if (mNavigator != null) {
            mNavigator.navigateToContactPicker(actionCode, false, false, mConversation.getChannelType());
        }
    }

    /**
     * onAttachClicked
     * Handles user actions on the Attach icon clicked in compose view
     *
     */
    @Override
    public void onAttachClicked() {
        FileLogUtils.d("MessagesPresenter", "onAttachClicked()");
        // With a limit of 10, a count of 9 opens the action sheet and a count of 10 shows the
        // limit toast. When validateEmergencyMessage(false) fails, neither is shown.
        int maxAttachmentsCount = 10;
        String msgAttachThreshold = getParentViewContext().getString(R.string.message_attachment_max_reached, String.valueOf(maxAttachmentsCount));
        if(!validateEmergencyMessage(false)) {
            FileLogUtils.e("MessagesPresenter", "Cannot attach for emergency message");
        } else if(getAttachmentCount() < maxAttachmentsCount) {
            mView.showAttachmentActionSheet();
        } else {
            mView.showToastMessage(msgAttachThreshold);
        }
    }

    /**
     * onEmojiClicked
     * Handles user actions on the Emoji icon clicked in compose view
     *
     */
    @Override
    public void onEmojiClicked() {
        FileLogUtils.d("MessagesPresenter", "onEmojiClicked()");
    }

    /**
     * onSendClicked
     * Handles user actions on the Send icon clicked in compose view
     *@param text - text on the composer view
     * @param line - Line to be selected by the user
     * @param recipients - User on to who the message to be delivered
     */

    @Override
    public void onSendClicked(String text, Line line, List<Contact> recipients) {
        FileLogUtils.d("MessagesPresenter", "onSendClicked(): Text: " + text + ", line: " + line + ", recipients: " + recipients);
        // The composer view is dropped and sending is flagged before dispatch. A conversation with
        // id <= 0 is unsaved and takes the new-conversation path. A null conversation takes the
        // existing path.
        mComposerView = null;
        mIsSending = true;
        Conversation conversation = getConversation();
        if (conversation != null && conversation.getId() <= 0) {
            processNewConversationCreation(text);
        } else {
            processExistingConversationCreation(text);
        }
    }

    /**
     * onSaveDraft
     * Handles user actions on the save draft on the compose view
     * @param text - text on the composer view
     * @param line - Line to be selected by the user
     * @param recipients - User on to who the message to be delivered
     */
    @Override
    public void onSaveDraft(String text, Line line, List<Contact> recipients) {
        // Returns without saving when checkForDraft rejects the text or drafts are disabled for
        // this conversation.
        if(!checkForDraft(text) || mDoNotLoadDraft) return;
        FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Text: " + text + ", line: " + line + ", recipients: " + recipients);
        // Marks this as a draft save. The same false value is passed to saveMessagesToDatabase.
        mIsSending = false;
        if (mConversation.getId() <= 0) {
            // For an unsaved conversation, a true result stops the save before any message is
            // added.
            if(updateParticipantCapabilities()){
                return;
            }
        }
        updateConversationPafHeader();
        // Empty text adds no message, but the conversation or its messages are still saved.
        if(!TextUtils.isEmpty(text)) {
            addMessageToList(createMessageObject(text, null));
        }
        // The id is checked again to choose between creating the conversation and saving messages
        // into it.
        if (mConversation.getId() <= 0) {
            FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Saving new conversation");
            setupNewConversation(line, recipients);
            saveConversationToDatabase();
        } else {
            FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Saving messages");
            saveMessagesToDatabase(text, mIsSending);
        }
        FileLogUtils.d("MessagesPresenter", "onSaveDraft(): Resetting data");
        if (mView != null) {
            // Participant selection is hidden after every completed draft save.
            mView.showParticipantSelection(false, null, null, null);
        }
    }

    /**
     * clearAttachments
     * Called when the attachments are cleared; only logs the event
     *
     */
    @Override
    public void clearAttachments() {
        FileLogUtils.d("MessagesPresenter", "clearAttachments()");
    }

    /**
     * onLineChanged
     * this function handles when user changes a particular line
     * @param position - position of the line in the provided list
     * @param recipients - participant information
     *
     **/
    @Override
    public void onLineChanged(int position, List<Contact> recipients) {
        FileLogUtils.d("MessagesPresenter", "onLineChanged(): position: " + position);
        // Positions at or past the end of the line list are ignored.
        if (mView != null && mLines != null && mLines.size() > position) {
            Line line = mLines.get(position);
            Line correctLine = validateLine(line, recipients);
            // An error is shown only when validateLine returns a different non-null line. The
            // selected line is not replaced here.
            if (correctLine != null && line != null && !line.equals(correctLine)) {
                onError(R.string.messages_toast_error_invalid_line);
            }
        }
    }

    /**
     * onRecipientChipAdded
     * this function handles when user adds / selects recipient
     * @param line - currently used line in conversation channel
     * @param recipient - participant information
     *
     */
    @Override
    public void onRecipientChipAdded(Line line, Contact recipient) {
        FileLogUtils.d("MessagesPresenter", "onRecipientChipAdded(): " + recipient);
        if (mConversation != null ) {
            // A group recipient is expanded into its members, and any other contact is added
            // singly. The selection limit is refreshed even without a conversation.
            if (isRecipientAGroup(recipient)) {
                addGroupParticipants(recipient);
            } else {
                addRecipientParticipant(recipient);
            }
        }
        if(mParentView != null) {
            mParentView.setContactSelectionLimit(getMaxParticipants());
        }
    }

    /**
     * onRecipientChipRemoved
     * this function handles when user removes / deletes particular participant
     * @param recipient - participant information
     *
     */
    @Override
    public void onRecipientChipRemoved(Contact recipient) {
        FileLogUtils.d("MessagesPresenter", "onRecipientChipRemoved(): " + recipient);
        if (mConversation != null ) {
            if (isRecipientAGroup(recipient)) {
                Group removedGroup = (Group)recipient;
                // Each member is looked up again by URI before removal. Members not present are
                // skipped.
                for(Participant member : removedGroup.getGroupMembers()){
                    int removedParticipantIndex = mConversation.findParticipant(member.getUri());
                    if(removedParticipantIndex > -1) {
                        mConversation.removeParticipant(removedParticipantIndex);
                    }
                }
            } else {
                // A single contact is removed only when the contact id at the found index equals
                // the recipient id parsed as a long. For example, "42" removes contact 42 but
                // keeps contact 7. A non-numeric id throws NumberFormatException, and the
                // participant is then removed anyway.
                String uriName = recipient.getUriOrName(false);
                int removedParticipantIndex = mConversation.findParticipant(uriName);
                if(removedParticipantIndex > -1) {
                    try {
                        if (mConversation.getParticipantList().get(removedParticipantIndex).getContactId() == Long.valueOf(recipient.getId()).longValue()) {
                            mConversation.removeParticipant(removedParticipantIndex);
                        }
                    } catch (NumberFormatException nfe) {
                        mConversation.removeParticipant(removedParticipantIndex);
                    }
                }
            }
        }
        // The conversation type is recomputed after every removal, before the selection limit is
        // refreshed.
        updateConversationType();
        if(mParentView != null) {
            mParentView.setContactSelectionLimit(getMaxParticipants());
        }
    }

  @Override
  public boolean onBackPressed() {
    FileLogUtils.d("MessagesPresenter", "onBackPressed()");
    boolean handled = false;
    // The details view takes precedence over participant selection. With no navigator, false is
    // returned so the caller handles back itself.
    if (mNavigator != null) {
      if (mDetailsView != null && mDetailsView.isViewVisible()) {
        mNavigator.navigateToMessageList();
        handled = true;
      } else if (mShowParticipantSelection) {
        List<Contact> contacts = ContactUtils
            .getContactsFromParticipants(mConversation.getParticipantList());
        mNavigator.navigateToParticipantSelection(contacts);
        handled = true;
      }
    }
    return handled;
  }

  @Override
  public void stopPlayingAudioAttachment() {
    // Only attachment playback clears the playing position; other playback keeps it.
    if (mIsPlayingAudioAttachment) {
      stopPlayingAudio();
      mCurrentPlayingPosition = -1;
    } else if (mIsPlayingAudio) {
      stopPlayingAudio();
    }
  }

  @Override
  public void initializeAndPlayAudioAttachement(String filepath) {
    // Any current playback is stopped first so only one player runs. A position of -1 means no
    // list item is marked as playing.
    if (mIsPlayingAudio) {
      stopPlayingAudio();
      mIsPlayingAudioAttachment = true;
      initializePlayer(filepath);
      mCurrentPlayingPosition = -1;
    } else {
      mIsPlayingAudioAttachment = true;
      initializePlayer(filepath);
      mCurrentPlayingPosition = -1;
    }
  }

  /**
   * Checks whether the message at the given position is of type 1 and in status 1 or 100,
   * i.e. its sending is still in progress.
   *
   * @param position position of message item in the recycler view
   * @return true if sending of the message is in progress, false otherwise.
   */
  @Override
  public boolean isMessageSendInProgress(int position) {
    boolean isAttachmentInProgress = false;

    // Position 0 never counts as in progress. Every item in mData is cast to Message.
    if (mData != null && mData.size() > position && position > 0) {
      Message text = (Message) mData.get(position);
      if (text != null) {
        if (text.getType() == 1) {
          isAttachmentInProgress = text.getStatus() == 1
              || text.getStatus() == 100;
        }
      }
    }

    return isAttachmentInProgress;
  }

  @Override
  public boolean isDownloaded(int position) {
    if (mData != null) {
      // Out-of-range positions are logged and report not downloaded.
      if (mData.isEmpty() || (position >= mData.size()) || (position < 0)) {
        FileLogUtils.e("MessagesPresenter", "isDownloaded(): Index out of bounds: " + position + ", size: " + mData.size());
        return false;
      }

      Message text = (Message) mData.get(position);
      // A message without an attachment has nothing to download, so it counts as downloaded.
      if (text.getAttachment() == null) {
        return true;
      }
      if (text.getAttachment() != null) {
        return text.getAttachment().isDownloaded();
      }
    }
    return false;
  }

  @Override
  public void onAttachmentPreviewClicked(String filePath, String contentType) {
    FileLogUtils.d("MessagesPresenter", "onAttachmentPreviewClicked() filePath=" + filePath + ", contentType="
        + contentType);
    File attachmentFile = new File(filePath);
    Uri uri;
    try {
      // A path containing "content:" anywhere is wrapped with Uri.fromFile. App file paths go
      // through FileProvider, whose authority must match a provider declared for the app. Any
      // other path throws and is only logged, so nothing opens.
      if (filePath.startsWith("http")) {
        uri = Uri.parse(filePath);
      } else if (filePath.contains("content:")) {
        uri = Uri.fromFile(attachmentFile);
      } else if (FileUtils.isValidAppFilePath(filePath)) {
        uri = FileProvider.getUriForFile(mView.getContext(),
            "com.valsaro.uccapp.Files", attachmentFile);
      } else {
        throw new IllegalFilePathException("Invalid file path: " + filePath);
      }
      mNavigator.navigateToAttachment(uri, "*/*");
    } catch (Exception e) {
      FileLogUtils.e("MessagesPresenter", "onAttachmentPreviewClicked(): " + filePath + ", contentType: " + contentType
          + ", Exception: " + e);
    }
  }

  /**
   * Check the contact id(greater than zero) exists in the contacts DB for the participant
   *
   * @param participant participant to check
   * @return true if the contact id within the contact DB exists, false otherwise
   */
  @Override
  public boolean isParticipantsExistonContactsDB(Participant participant) {
    // A null participant gives -1 and a contact id of 0 also gives false; only positive ids count.
    long contactId = getContactId(participant);
    return contactId > 0;
  }

  private long getContactId(Participant participant) {
    long contactId = -1;
    if (participant != null) {
      contactId = participant.getContactId();
    }
    return contactId;
  }

  /**
   * Checks if a recipient is a group rather than a participant
   *
   * @param contact the contact to be checked
   * @return a boolean value verifying whether a contact is a group or not
   */
  private boolean isRecipientAGroup(Contact contact) {
    // Matches the "group_" prefix of the lookup key regardless of case; an empty key is never a
    // group.
    return !TextUtils.isEmpty(contact.getLookUpKey()) && contact.getLookUpKey().toLowerCase()
        .startsWith("group_");
  }

  private void addParticipantToConversation(Contact contact) {
    Participant newRecipient = new Participant();
    newRecipient.setContactId(ContactUtils.getId(contact.getId()));
    newRecipient.setDisplayName(contact.getDisplayName());
    Contact.Item mainNumber = contact.getFirstItem();
    if (mainNumber != null) {
      newRecipient.setUri(NumberUtils.getInstance()
          .removeSpecialCharacters(contact.getUriOrName(mainNumber, false)));
      newRecipient.setMinMatch(NumberUtils.getInstance().getMinMatch(newRecipient.getUri()));
      newRecipient.setNumberType(mainNumber.getType());
      newRecipient.setNumberLabel(mainNumber.getLabel());
    }
    addParticipantToConversation(newRecipient);
  }

  /**
   * A participant without a uri is never added; this is also what happens when the contact had no
   * first item.
   */
  private void addParticipantToConversation(Participant newRecipient) {
    if (TextUtils.isEmpty(newRecipient.getUri())) {
      return;
    }
    // Prefer the stored participant for this uri, if there is one
    if (!isParticipantAdded(newRecipient)) {
      // A stored participant with the same uri replaces the new one, keeping its id and details.
      // Capabilities are fetched only for newly added participants, but the conversation type is
      // recomputed either way.
      Participant participant = (Participant) DataManager.getInstance()
          .get(UCCMainApp.getInstance().getApplicationContext(),
              DataType.PARTICIPANT, newRecipient.getUri(), false);
      if (participant != null) {
        newRecipient = participant;
      }
      mConversation.addParticipant(newRecipient);
      fetchParticipantCapabilities(newRecipient);
    }
    updateConversationType();
  }

  /**
   * Checks whether there is a draft: existing messages or non-empty text.
   * @param newChar new message string
   * @return true if there is something to keep as a draft
   */
  private boolean checkForDraft(String newChar) {
    // Existing messages count as a draft even when the typed text is empty.
    return (mMessageList != null && !mMessageList.isEmpty())
        || (!TextUtils.isEmpty(newChar));
  }

  @Override
  public LineUtils.LineType validateRecipients(final List<Line> lines,
      final List<Contact> participants) {
    LineUtils.LineType lineType = null;
    // Returns DID only if every contact with a first item is a number, and UID only if every such
    // contact is an email. A mix, an extension or an unrecognised value gives null, and so does an
    // empty list.
    for (Contact participant : participants) {
      if (participant.getFirstItem() != null) {
        if (LineUtils.getInstance().isExtension(participant.getUriOrName(false))) {
          lineType = null;
          break;
        } else if (LineUtils.getInstance().isNumber(participant.getUriOrName(false))) {
          if (lineType == null) {
            lineType = LineUtils.LineType.DID;
          } else if (!lineType.equals(LineUtils.LineType.DID)) {
            lineType = null;
            break;
          }
        } else if (LineUtils.getInstance().isEmail(participant.getUriOrName(false))) {
          if (lineType == null) {
            lineType = LineUtils.LineType.UID;
          } else if (!lineType.equals(LineUtils.LineType.UID)) {
            lineType = null;
            break;
          }
        } else {
          lineType = null;
          break;
        }
      }
    }
    return lineType;
  }

  private boolean isParticipantOneToOneDID() {
    List<Participant> participants = mConversation.getParticipantList();
    boolean isOneToOne = false;
    boolean hasDID = false;
    // True only with at most one participant whose uri is a valid number; an empty list gives
    // false.
    for (Participant p : participants) {
      if (Utils.Number.isValidNumber(p.getUri())) {
        hasDID = true;
      }
    }
    if (participants.size() <= 1) {
      isOneToOne = hasDID;
    }
    return isOneToOne;
  }

  /**
   * update participant table in DB
   *
   * @param pafParticipant participant to be inserted/updated in the participant table
   */
  private void updateParticipantTable(Participant pafParticipant) {
    if (pafParticipant != null) {
      // An id of 0 or below means the row is not stored yet, so it is inserted with this presenter
      // as callback. Updates pass no callback.
      if (pafParticipant.getId() <= 0) {//Insert to Participant table
        DataManager.getInstance()
            .insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), pafParticipant,
                BaseDataSource.DataSource.LOCAL, this);
      } else {//Update to Participant Table
        DataManager.getInstance()
            .update(UCCMainApp.getInstance().getApplicationContext(), pafParticipant, null);
      }
    }
  }

  private boolean validateFileUploadSize(boolean isGroupChat) {
    FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): " + isGroupChat);
    boolean count = true;
    int conversationType = 0;
    boolean isEmailChannel = true;

    // One participant with a number uri is enough to leave the email channel limits.
    for (Participant p : mConversation.getParticipantList()) {
      // Check if participant is DID
      if (Utils.isNumberChannel(p.getUri())) {
        isEmailChannel = false;
        break;
      }
    }

    FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): isEmailChannel: " + isEmailChannel);

    // A conversation not yet stored has no type, so the type is derived: with more than one
    // participant it is 2 for group chat and 1 otherwise. A stored conversation uses its saved
    // type.
    if (mConversation.getId() <= 0) {
      if (mConversation.getParticipantList() != null
          && mConversation.getParticipantList().size() > 1) {
        if (isGroupChat) {
          conversationType = 2;
        } else {
          conversationType = 1;
        }
      }
      FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): conversationType: " + conversationType);
    } else {
      conversationType = mConversation.getType();
      FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): conversationType: " + conversationType);
    }

    // Fallback limits in bytes when no device config is available: 100 * 1024 * 1000 =
    // 102,400,000, which divided by 1024000 shows as 100 in the error text.
    long emailChannel = 100 * 1024 * 1000;
    long numberChannel = 100 * 1024 * 1000;
    long normal = 10 * 1024 * 1000;

    if (DeviceConfigParams.getInstance() != null) {
      DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance()
              .getDeviceConfigObject();
      if (deviceConfigObject != null) {
        // Config values are multiplied by 1024000L as a long, so large configured sizes do not
        // overflow int. For example, 25 gives 25,600,000 bytes.
        emailChannel = deviceConfigObject.getMessaging().getMaxFileSizeForUID() * 1024000L;
        numberChannel = deviceConfigObject.getMessaging().getMaxFileSizeForUID() * 1024000L;
        normal = deviceConfigObject.getMessaging().getMaxFileSizeForDID() * 1024000L;
        FileLogUtils
            .d("MessagesPresenter", "validateFileUploadSize: emailChannel: " + emailChannel + " numberChannel : "
                + numberChannel + " normal: " + normal
        );
      }
    }

    if(mMessageList != null) {
      for (Message message : mMessageList) {
        Attachment attachment = message.getAttachment();
        if (attachment == null) {
          continue;
        }

        if (!TextUtils.isEmpty(attachment.getFilePath())) {
          File file = new File(attachment.getFilePath());
          long fileLength = file.length();
          FileLogUtils.d("MessagesPresenter", "validateFileUploadSize() : file : " + file + ", filesize: "
              + fileLength);
          // Type 2 uses the channel limits: the email limit when no participant has a number uri,
          // otherwise the number limit. Exceeding either reports the limit in the error and stops
          // checking further files.
          if (conversationType == 2) {
            if (isEmailChannel) {
              if (fileLength <= emailChannel) {
                count = true;
              } else {
                onError(R.string.message_attachment_size_error_format, emailChannel / 1024000);
                count = false;
                break;
              }
            } else {
              if (fileLength <= numberChannel) {
                count = true;
              } else {
                onError(R.string.message_attachment_size_error_format, numberChannel / 1024000);
                count = false;
                break;
              }
            }
            FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): validLenght: " + count);
          } else if (conversationType == 1) {
            if (fileLength <= normal) {
              count = true;
            } else {
              onError(R.string.message_attachment_size_error_format, normal / 1024000);
              count = false;
              break;
            }
            FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): validLenght: " + count);
          } else if (conversationType == 0) {
            // Type 0 checks each participant against its own limit. Failures here do not break out
            // of the loops, so onError can fire once per offending participant and later files are
            // still checked. Once count is false it stays false.
            List<Participant> participants = mConversation
                .getParticipantList(true);
            if (!isEmailChannel) {
              for (Participant participant : participants) {
                if (Utils.isNumberChannel(participant.getUri())) {
                  if ((participant.isCapabilityStatus() || isGroupChat)
                      && fileLength > numberChannel) {
                    onError(R.string.message_attachment_size_error_format, numberChannel / 1024000);
                    count = false;
                  } else if (!participant.isCapabilityStatus() && fileLength > normal) {
                    onError(R.string.message_attachment_size_error_format, normal / 1024000);
                    count = false;
                  }
                }
              }
            } else {
              for (Participant participant : participants) {
                if ((participant.isCapabilityStatus() || isGroupChat) && fileLength > emailChannel) {
                  onError(R.string.message_attachment_size_error_format, emailChannel / 1024000);
                  count = false;
                } else if (!participant.isCapabilityStatus() && fileLength > normal) {
                  onError(R.string.message_attachment_size_error_format, normal / 1024000);
                  count = false;
                }
              }
            }
            FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): validLenght: " + count);
          }
        }
      }
    }

    FileLogUtils.d("MessagesPresenter", "validateFileUploadSize(): isValid: " + count);
    return count;
  }

  /**
   * Method To save/update Conversation and messages to Database.
   */
  public void saveConversationToDatabase() {
    if (mConversation == null) {
      FileLogUtils.e("MessagesPresenter", "saveConversationToDatabase(): Conversation is null");
      return;
    }

    // Add paf header to participant list
    if (!TextUtils.isEmpty(mConversation.getPafHeader())) {
      Participant pafParticipant = new Participant();
      pafParticipant.setUri(NumberUtils.getInstance()
          .removeSpecialCharacters(mConversation.getPafHeader()));
      pafParticipant.setMinMatch(
          NumberUtils.getInstance().getMinMatch(mConversation.getPafHeader()));
      pafParticipant.setOwnLine(true);
      pafParticipant.setOriginator(true);
      pafParticipant.setRole("admin");
      // Reusing the stored id and display fields lets the paf participant match its existing row
      // rather than being stored as a new entry.
      Participant participant = (Participant) DataManager.getInstance()
          .get(UCCMainApp.getInstance().getApplicationContext(),
              DataType.PARTICIPANT, pafParticipant.getUri(), false);
      //Save DisplayName, Number label and number type in case of paf number is available ;
      if (participant != null) {
        pafParticipant.setId(participant.getId());
        pafParticipant.setDisplayName(participant.getDisplayName());
        pafParticipant.setNumberLabel(participant.getNumberLabel());
        pafParticipant.setNumberType(participant.getNumberType());
      }

      if (!isParticipantAdded(pafParticipant)) {
        mConversation.addParticipant(pafParticipant);
      }
    }

    //set user UID in Conversation Database table
    mConversation.setUid(getUserProfile().mUID);
    /*
        With exactly one participant besides the paf header, the paf header participant is added
        to that list and it is checked for a support participant. If one is present, the
        conversation is marked as a support ticket and its type is set to 2.
     */
    boolean isSupportTicket = false;
    // The support check runs only when exactly one participant remains besides the paf header.
    // Type 2 is set before the thread lookup below, so the lookup searches with that type.
    List<Participant> paflessParticipants = Utils.getPAFExcludedParticipantList(
        mConversation.getParticipantList(), mConversation.getPafHeader());
    if (paflessParticipants.size() == 1) {
      Participant participant = new Participant();
      participant.setUri(mConversation.getPafHeader());
      paflessParticipants.add(participant);
      isSupportTicket = Utils.checkSupportParticipantPresence(paflessParticipants);
      if (isSupportTicket) {
        mConversation.setType(2);
      }
    }
    mConversation.setIsSupportTicket(isSupportTicket);

    long conversationId = mConversation.getId();
    if (conversationId <= 0) {
      //Probably new Conversation
      long threadId = 0;
      // The thread lookup runs only with a non-empty list from getParticipantList(false).
      // Otherwise the conversation is inserted as new.
      List<Participant> participantList = mConversation.getParticipantList(false);// Fetch participant list for valid condition check
      // Without participants the existing thread check is skipped
      if (participantList == null || participantList.isEmpty()) {
        threadId = 0;
      } else {
        threadId = getExistingThreadId(threadId);
      }

      // if thread id > 0 then set sessionId if not present and update the conversation
      if (threadId > 0) {
        if (TextUtils.isEmpty(mConversation.getSessionId())) {
          // The session id is built as conversationId:contributionId, for example "abc:def", and
          // only when none is set yet.
          mConversation
              .setSessionId(mConversation.getConversationId() + ":" + mConversation
                  .getContributionId());
        }
        DataManager.getInstance()
            .update(UCCMainApp.getInstance().getApplicationContext(),
                mConversation, this);

      } else {
        // No existing thread: set sessionId if not present and insert the conversation
        if (TextUtils.isEmpty(mConversation.getSessionId())) {
          mConversation
              .setSessionId(mConversation.getConversationId() + ":" + mConversation
                  .getContributionId());
        }
        DataManager.getInstance()
            .insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(),
                mConversation, BaseDataSource.DataSource.LOCAL, this);
      }

    } else {
      //Existing Conversation
      // set session id if not present
      if (TextUtils.isEmpty(mConversation.getSessionId())) {
        mConversation.setSessionId(mConversation.getConversationId() + ":" + mConversation
            .getContributionId());
      }
      DataManager.getInstance()
          .update(UCCMainApp.getInstance().getApplicationContext(),
              mConversation, this);
    }
    if (mView != null) {
      mView.showParticipantSelection(false, null, null, null);
    }

  }

  /**
   * Method to check existing thread id
   * @param threadId value returned when no channel id is found for the active participants
   * @return id of the matching existing thread, 0 if a channel was found but does not match
   */
  private long getExistingThreadId(long threadId) {
    // Finds a stored channel with the same active participants, type, user and paf header.
    Long threadIdFromDb = ChannelLocalDataSource.getInstance().getChannelIdFromActiveParticipants(
        UCCMainApp.getInstance().getApplicationContext(),
        mConversation.getUid(),
        null,
        mConversation.getType(),
        null,
        mConversation.getParticipantList(false),
        false,
        mConversation.getPafHeader());
    // Once a channel is found, the result starts from 0 and becomes that channel's id only if the
    // stored conversation loads. For type 2 the subjects must also match: both equal, or both
    // empty.
    if (threadIdFromDb != null && threadIdFromDb > 0) {
      threadId = 0;
      Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance()
              .getApplicationContext(),
          DataType.CONVERSATION, threadIdFromDb, mConversation.isBlocked());
      if (mConversation.getType() == 2) {
        if (conversation != null && !TextUtils.isEmpty(mConversation.getSubject()) && !TextUtils
            .isEmpty(conversation.getSubject())) {
          if (mConversation.getSubject().equals(conversation.getSubject())) {
            threadId = threadIdFromDb;
            // The found conversation replaces the current one, so callers continue with the stored
            // row and its id.
            setConversation(conversation);
          } else {
            FileLogUtils.d("MessagesPresenter", "saveConversationToDatabase():empty thread Id!");
          }
        } else if (TextUtils.isEmpty(mConversation.getSubject()) && conversation != null && TextUtils
            .isEmpty(conversation.getSubject())) {
          threadId = threadIdFromDb;
          setConversation(conversation);
        } else {
          FileLogUtils.d("MessagesPresenter", "saveConversationToDatabase():empty thread Id!");
        }
      } else {
        if (conversation != null) {
          threadId = threadIdFromDb;
          setConversation(conversation);
        } else {
          FileLogUtils.d("MessagesPresenter", "saveConversationToDatabase():empty thread Id!");
        }
      }
    }
    return threadId;
  }

    /**
     * Stamps each queued message with the conversation's ids and the current time, then stores,
     * updates or discards it. mConversation must be non-null.
     */
    private void saveMessagesToDatabase(final String messageText, boolean resetData)
    {
        FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): mMessageList=" + mMessageList + ", message count="
                + mConversation.getMessageCount());

        if (mMessageList != null)
        {
            int discardedMessageCount = 0;
            for (final Message message : mMessageList)
            {
                message.setThreadId(mConversation.getId());
                message.setLineId(mConversation.getPafHeader());
                message.setChannelId(String.valueOf(mConversation.getId()));
                message.setConversationType(mConversation.getType());
                message.setConversationId(mConversation.getConversationId());
                message.setContributionId(mConversation.getContributionId());
                message.setDate(System.currentTimeMillis());

                // With resetData, each message is marked with status 100 and type 1. Status 100 is
                // the queued state that sendFirstQueuedMessage() looks for.
                if (resetData)
                {
                    message.setStatus(100);
                    message.setType(1);
                }

                // Already stored draft: update or discard it.
                if (message.getId() != 0 && message.getType() == 5)
                {
                    FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): message is a draft");
                    if (message.getAttachment() == null)
                    {
                        // Location
                        if (TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude()))
                        {
                            // Discard draft/message.
                            MessagesLocalDataSource.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.MESSAGE, BaseDataSource.DataSource.REMOTE, String.valueOf(message.getId()), this);
                            discardedMessageCount++;
                            continue;
                        }

                        // Text.
                        if (TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getTextContent()))
                        {
                            if (TextUtils.isEmpty(messageText))
                            {
                                MessagesLocalDataSource.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.MESSAGE, BaseDataSource.DataSource.REMOTE, String.valueOf(message.getId()), this);
                                discardedMessageCount++;
                                continue;
                            }
                            else if (!message.getTextContent().equals(messageText))
                            {
                                message.setTextContent(messageText);
                            }
                        }
                    }

                    // Media/attachment message.
                    if (!resetData && message.getAttachment() != null)
                        continue;

                    FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): messages are getting updated");
                    MessageRepository.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), message, this);
                }
                else
                {
                    FileLogUtils.d("MessagesPresenter", "saveMessagesToDatabase(): Saving message to database");
                    // The insert runs on a new thread so the database work happens off the
                    // caller's thread. The callbacks on this presenter may therefore arrive from
                    // that thread.
                    new Thread(() -> DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), message, BaseDataSource.DataSource.LOCAL, this)).start();
                }
            }
            // If every message was discarded, the "discarded" toast is shown. An empty list also
            // counts as all discarded, because 0 == 0. Otherwise the "saved" toast appears only
            // when resetData is false.
            if (discardedMessageCount == mMessageList.size())
                onInfo(R.string.messages_toast_draft_discarded);
            else if (!resetData)
                onInfo(R.string.messages_toast_draft_saved);
        }
        // The queue is kept while an attachment is still in progress. With no view it is always
        // cleared. With a view it is cleared only while sending.
        if (mView == null)
        {
            clearMessageQueue();
        }
        else if (!mView.isAttachmentInProgress())
        {
            if (mIsSending)
            {
                clearMessageQueue();
            }

        }
    }

    /**
     * Stores a local status line in the conversation. It gets a fresh random IMDN id and is not
     * marked as new.
     */
    private void saveStatusMessageToDatabase(String status)
    {
        Message statusMessage = new Message();
        statusMessage.setUid(getUserProfile().mUID);
        statusMessage.setLineId(mConversation.getPafHeader());
        statusMessage.setThreadId(mConversation.getId());
        statusMessage.setConversationId(mConversation.getConversationId());
        statusMessage.setContributionId(mConversation.getContributionId());
        statusMessage.setChannelId(String.valueOf(mConversation.getId()));
        statusMessage.setImdnMessageId(UUID.randomUUID().toString());
        statusMessage.setConversationType(mConversation.getType());
        statusMessage.setType(6);
        statusMessage.setTextContent(status);
        statusMessage.setDate(System.currentTimeMillis());
        statusMessage.setStatus(6);
        statusMessage.setNew(false);

        FileLogUtils.d("MessagesPresenter", "saveStatusMessageToDatabase(): " + statusMessage.toString());

        // Inserted locally with no callback, so no completion is reported here.
        DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance(), statusMessage, BaseDataSource.DataSource.LOCAL);
    }

    /**
     * Empties the queue and resets the composer and the participant selection. mConversation must
     * be non-null when a view is attached.
     */
    private void clearMessageQueue()
    {
        FileLogUtils.d("MessagesPresenter", "clearMessageQueue()");
        if (mMessageList != null)
        {
            mMessageList.clear();
        }
        if (mView != null)
        {
            mView.clearAttachments();
            mView.setConversationType(getConversationType());
            mView.updateMessageComposer(mConversation.isActive(), true, true);
            mView.showParticipantSelection(false, null, null, null);
        }
    }

    /**
     * This does not send directly. It only posts to the IMDN status handler's main queue.
     */
    final void sendFirstQueuedMessageAsync()
    {
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }

    @VisibleForTesting
    void sendFirstQueuedMessage()
    {
        FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage()");
        // While registration is in progress, one retry is scheduled 5000 ms later with message
        // code -1. If a retry is already pending, this call does not wait and falls through to
        // send now.
        if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS
                && mHandler != null && !mHandler.hasMessages(-1))
        {
            FileLogUtils.w("MessagesPresenter", "sendFirstQueuedMessage(): Registration in progress, delaying sending");
            mHandler.sendEmptyMessageDelayed(-1, 5000);
        }
        else
        {
            // mMessageSendingStarted blocks re-entry while one message is being dispatched. It is
            // cleared when nothing is queued or after the dispatch.
            if (mCanSendMessages && !mMessageSendingStarted)
            {
                mMessageSendingStarted = true;
                // Only rows with status 100 in this conversation's thread are picked up. These are
                // the rows that saveMessagesToDatabase() marks with status 100 when resetData is
                // true. Only the first row returned is sent per call.
                List<Message> messages = MessageRepository.getInstance().get(getParentViewContext(), DataType.MESSAGE, new String[] {"status", "thread_id"}, new String[] {String.valueOf(100), String.valueOf(mConversation.getId())}, false);
                if (messages == null || messages.isEmpty())
                {
                    mMessageSendingStarted = false;
                    FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): no queued messages");
                    return;
                }
                Message message = messages.get(0);
                if (message != null)
                {
                    message.setConversationType(mConversation.getType());
                    // The status is set to 1 and stored before sending. The row then no longer
                    // matches the status-100 query, so the next call picks the next queued
                    // message.
                    message.setStatus(1);

                    DataManager.getInstance().update(getParentViewContext(), message, null);

                    if (message.getStatus() == 1)
                    {
                        if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude()))
                        {
                            FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): Sending location: "+message);
                            getmInteractor().uccSendLocationContent(message, message.getLatitude(), message.getLongitude(), message.getAddress());
                        }

                        if (message.getAttachment() != null)
                        {
                            FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): Sending attachment: "+message);
                            sendAttachment(message);
                            QoEBuilder.MintEventMessage("sent", "", message.getAttachment().getPayloadType());
                        }

                        // Text equal to the media or location placeholder strings, ignoring case,
                        // is not sent as a separate text message. This stops a location or
                        // attachment message from also going out as text.
                        if (!TextUtils.isEmpty(message.getTextContent())
                                && !message.getTextContent().equalsIgnoreCase(UCCMainApp.getInstance().getString(R.string.messages_media_file_sent))
                                && !message.getTextContent().equalsIgnoreCase(UCCMainApp.getInstance().getString(R.string.messages_location_shared)))
                        {
                            FileLogUtils.d("MessagesPresenter", "sendFirstQueuedMessage(): Sending message: "+message);
                            // This sends from the conversation's PAF header. A retry sends from
                            // the line id stored on the message instead.
                            getmInteractor().sendMessages(message.getThreadId(), mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()), null, mConversation.getPafHeader(), message.getImdnMessageId(), message.getTextContent(), true, message.getConversationType());
                            QoEBuilder.MintEventMessage("sent", "", null);
                        }
                    }
                    mMessageSendingStarted = false;
                }
            }
        }
    }

    /**
     * Shows an error dialog and returns null when no line fits the identity. mView must be
     * attached.
     */
    private Line selectMatchingLine(String identity) {
        Line matchingLine = LineUtils.selectMatchingLine(mLines, identity);
        if (matchingLine == null) {
            Utils.showErrorDialog(mView.getContext().getResources().getString(R.string.line_no_matching_lines), mView.getContext());
            return null;
        }
        return matchingLine;
    }

    /**
     * Recalculate line.
     *
     * @param currentLine      - line currently in use.
     * @param contacts         - participants list.
     * @return return passed
     * line if it is suitable for updated list of participants.
     * Otherwise returns suitable line, or null if no line type matches.
     */
    @Override
    public Line validateLine(Line currentLine, List<Contact> contacts)
    {
        // Without a current line, or with an empty line value, no line can be chosen.
        if (currentLine == null || TextUtils.isEmpty(currentLine.value))
        {
            FileLogUtils.e("MessagesPresenter", "validateLine(): No line!");
            return null;
        }
        LineUtils.LineType lineType = validateRecipients(mLines, contacts);
        if (lineType != null)
        {
            if (!currentLine.type.equals(lineType))
            {
                // A change of line type is skipped when the recipients need DID and the current
                // line is CWLS. In that case the CWLS line is kept.
                if (!lineType.equals(LineUtils.LineType.DID) || !currentLine.type.equals(LineUtils.LineType.CWLS))
                    return LineUtils.getLineForType(mLines, lineType);
            }
        }
        else
        {
            // Recipients that fit no line type yield null.
            return null;
        }
        return currentLine;
    }

    @Override
    public void onRetryClicked(int position)
    {
        FileLogUtils.d("MessagesPresenter", "onRetryClicked() pos: " + position);

        // Positions outside mData are ignored, as is an empty list.
        if (mData == null || mData.isEmpty() || position >= mData.size() || position < 0)
            return;

        BaseModel item = mData.get(position);
        // When unregistered, only the date is refreshed and the status is left as it was. An error
        // toast is shown.
        if (SDKManager.getInstance().isUCCSdkRegistered() != PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED)
        {
            onError(R.string.messages_toast_sending_failed_unregistered);
            if (item instanceof Message)
            {
                Message message = (Message) item;
                DataManager.getInstance().update(mView.getContext(), DataType.MESSAGE, String.valueOf(message.getId()), new String[] { "date" }, new String[] { String.valueOf(System.currentTimeMillis()) }, this);
            }
            return;
        }

        if (item instanceof Message)
        {
            Message message = (Message) item;

            // Status 1 and the current time are stored before the resend starts.
            DataManager.getInstance().update(mView.getContext(), DataType.MESSAGE, String.valueOf(message.getId()), new String[] { "status", "date" }, new String[] { String.valueOf(1), String.valueOf(System.currentTimeMillis()) }, this);

            // Send location message.
            if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude()))
            {
                FileLogUtils.d("MessagesPresenter", "onRetryClicked() Sending location: Latitude=" + message.getLatitude() + ", Longitude=" + message.getLongitude() + ", Address=" + message.getAddress());
                getmInteractor().uccSendLocationContent(message, message.getLatitude(), message.getLongitude(), message.getAddress());
            }

            // Send Attachment.
            if (message.getAttachment() != null)
            {
                FileLogUtils.d("MessagesPresenter", "onRetryClicked() Sending attachment: " + message.getAttachment());
                sendAttachment(message);
            }

            // Send Text.
            if (!TextUtils.isEmpty(message.getTextContent())
                    && !message.getTextContent().equalsIgnoreCase(mView.getContext().getString(R.string.messages_media_file_sent))
                    && !message.getTextContent().equalsIgnoreCase(mView.getContext().getString(R.string.messages_location_shared)))
            {
                FileLogUtils.d("MessagesPresenter", "onRetryClicked() Sending message: " + message);
                getmInteractor().sendMessages(message.getThreadId(), mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()), null, message.getLineId(), message.getImdnMessageId(), message.getTextContent(), true, message.getConversationType());
            }
        }
        else
        {
            FileLogUtils.e("MessagesPresenter", "onRetryClicked() item == null or item not an instanceof Message");
        }
    }

    @Override
    public void processDownload(List<Integer> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuDownloadClicked(): " + selected);

        List<File> listFiles = new ArrayList<>();
        for (Integer pos : selected)
        {
            // Each position must index a Message in mData. Positions are not bounds-checked here.
            Message msg = (Message) mData.get(pos);
            if (msg.getAttachment() != null)
                listFiles.add(new File(msg.getAttachment().getFilePath()));
        }
        if (listFiles.size() > 0)
            FileUtils.downloadMediaToDevice(listFiles, true);
    }

    @Override
    public void onContextMenuForward(List<String> selected, int convType)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuForward(): " + selected);

        // An empty or null selection does nothing. The selected ids are not passed on. Only the
        // conversation type reaches the contact picker.
        boolean skip = selected == null || selected.isEmpty();
        if (!skip)
        {
            if (mNavigator != null)
            {
                mNavigator.navigateToContactSelection(convType);
            }
        }
    }

    @Override
    public void onContextMenuForward(AbstractModelItem abstractModelItem, int convType)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuForward(): abstractModelItem is " + abstractModelItem);

        if (abstractModelItem != null)
        {
            if (mNavigator != null) {
                mNavigator.navigateToMessageComposer(abstractModelItem);
            }
        }
    }

    @Override
    public void onForwardContactPicked(List<String> contacts, List<String> lines)
    {
        FileLogUtils.d("MessagesPresenter", "onForwardContactPicked(): " + contacts);
    }

    @Override
    public void markAsRead()
    {
        // Nothing is done when the conversation is unknown or has no unread messages.
        if (mConversation != null && mConversation.getUnreadCount() > 0)
        {
            FileLogUtils.d("MessagesPresenter","markAsRead(): " + mConversation.getId() + ", unreadCount: " + mConversation.getUnreadCount());
            // Conversations with an emergency messaging participant are marked read only in the
            // local store.
            DataManager.getInstance().markAsRead(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, String.valueOf(mConversation.getId()), mConversation.hasEmergencyMessagingParticipant() ? BaseDataSource.DataSource.LOCAL : BaseDataSource.DataSource.BOTH, this);
        }
    }

    @Override
    public void onContextMenuCopy(int pos)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuCopy(): " + pos);
        // A position at or beyond the end of mData is ignored.
        if (mData != null && pos < mData.size())
        {
            BaseModel viewModel = mData.get(pos);
            ClipboardManager clipboard = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (viewModel instanceof Message)
            {
                Message message = (Message) viewModel;
                // A non-empty latitude makes this a location copy, even when the message also has
                // text.
                if (!TextUtils.isEmpty(message.getLatitude())) // Geolocation content.
                {
                    String stringBuilder = "Latitude: " +
                                           message.getLatitude() +
                                           ", Longitude: " +
                                           message.getLongitude() +
                                           ", Label: " +
                                           message.getAddress();
                    ClipData clip = ClipData.newPlainText("geolocation", stringBuilder);
                    if (clipboard != null)
                    {
                        clipboard.setPrimaryClip(clip);
                        onInfo(R.string.messages_copied_to_clipboard);
                    }
                }
                else if (!TextUtils.isEmpty(message.getTextContent()))
                {
                    ClipData clip = ClipData.newPlainText("message", message.getTextContent());
                    if (clipboard != null)
                    {
                        clipboard.setPrimaryClip(clip);
                        onInfo(R.string.messages_copied_to_clipboard);
                    }
                }
            }
        }
    }

    @Override
    public void onContextMenuCopy(List<String> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuCopy(): " + selected);
        if (mData != null)
        {
            ClipboardManager clipboard = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder sb = new StringBuilder();
            // pos counts matches, so a newline goes between copied texts but not after the last
            // one. For example, three selected ids give "a\nb\nc". Order follows mData, not the
            // selection. This holds as long as each id matches exactly once.
            int pos = 0;
            for (BaseModel item : mData)
            {
                // Every item in mData is cast to Message, so mData must hold only Messages.
                Message msg = (Message) item;
                for (String id : selected)
                {
                    if (String.valueOf(msg.getId()).equals(id)) // Add unescaped text content.
                    {
                        sb.append(StringUtils.unescapeSpecialCharacters(msg.getTextContent()));
                        pos++;
                        if (pos < selected.size())
                            sb.append("\n");
                    }
                }
            }

            ClipData clip = ClipData.newPlainText("message", sb.toString());
            if (clipboard != null)
            {
                clipboard.setPrimaryClip(clip);
                onInfo(R.string.messages_copied_to_clipboard);
            }
        }
    }

    @Override
    public void onContextMenuShareClicked(List<String> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuShareClicked(): " + selected);

        ArrayList<Uri> listUris = new ArrayList<>();
        ArrayList<String> listTextContent = new ArrayList<>();
        if (mData != null)
        {
            for (BaseModel viewModel : mData)
            {
                Message msg = (Message) viewModel;
                for (String id : selected)
                {
                    if (String.valueOf(msg.getId()).equals(id))
                    {
                        // A message with no attachment and a missing coordinate is shared as text.
                        // One with both coordinates is shared as a map link. Anything with an
                        // attachment is shared as a file.
                        if (msg.getAttachment() == null && (TextUtils.isEmpty(msg.getLatitude()) || TextUtils.isEmpty(msg.getLongitude())))
                        {
                            listTextContent.add(StringUtils.unescapeSpecialCharacters(msg.getTextContent()));
                        }
                        else if (msg.getAttachment() == null && !TextUtils.isEmpty(msg.getLatitude()) && !TextUtils.isEmpty(msg.getLongitude()))
                        {
                            listTextContent.add(PathUtil.buildGoogleMapExternalShareUrl(msg.getLatitude(), msg.getLongitude()));
                        }
                        else
                        {
                            try
                            {
                                // A path outside the app's valid file area throws here. The catch
                                // below reports the error, and the remaining selected items are
                                // still processed.
                                if (!FileUtils.isValidAppFilePath(msg.getAttachment().getFilePath()))
                                    throw new IllegalFilePathException("Invalid file path: " + msg.getAttachment().getFilePath());

                                File file = new File(msg.getAttachment().getFilePath());

                                // Android 24+ platform require content uri instead of file uri...
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // Android 7.0 and above.
                                {
                                    Uri contentUri = FileProvider.getUriForFile(mView.getContext(),
                                            "com.valsaro.uccapp.Files",
                                            file);
                                    listUris.add(contentUri);
                                }
                                else
                                    listUris.add(Uri.fromFile(file));
                            }
                            catch (Exception ex)
                            {
                                FileLogUtils.e("MessagesPresenter", "onContextMenuShareClicked", ex);
                                onError(R.string.message_file_attachment_error);
                            }
                        }
                    }
                }
            }
        }

        // The share intent is launched even when both lists are empty.
        if (mNavigator != null)
            mNavigator.navigateToShareIntent(listTextContent, listUris);
    }

    @Override
    public boolean onContextMenuDownloadClicked(List<Integer> selected)
    {
        FileLogUtils.d("MessagesPresenter", "onContextMenuDownloadClicked(): " + selected);

        boolean failed;

        List<File> listFiles = new ArrayList<>();
        for (Integer pos : selected)
        {
            Message msg = (Message) mData.get(pos);
            if (msg.getAttachment() != null)
                listFiles.add(new File(msg.getAttachment().getFilePath()));
        }
        // This returns true only when there were attachments to download and the download reported
        // failure. A selection with no attachments returns false.
        if (listFiles.size() > 0)
            failed = !FileUtils.downloadMediaToDevice(listFiles);
        else
            failed = false;

        return failed;
    }

	@Override
	public void onCopyItemToClipBoard(AbstractModelItem item) {
		if (item != null) {
			String textToCopy = "";
			if (item instanceof MessageIncomingItem) {
				if (!TextUtils.isEmpty(((MessageIncomingItem) item).getLatitude()) &&
						!TextUtils.isEmpty(((MessageIncomingItem) item).getLongitude())) {
					// Each payload starts with a numeric marker between "$%#&$" delimiters that
					// tells the kind apart. Location needs both latitude and longitude to be
					// non-empty. An item type not listed here leaves textToCopy empty, and that
					// empty text is still copied.
					textToCopy = "$%#&$4001$%#&$" +
							((MessageIncomingItem) item).getLatitude() + "$%#&$" +
							((MessageIncomingItem) item).getLongitude() + "$%#&$" +
							((MessageIncomingItem) item).getLocationLabel();
				} else if (((MessageIncomingItem) item).hasHtmlContent()) {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageIncomingItem) item).getUrl();
				} else {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageIncomingItem) item).getText();
				}
			} else if (item instanceof MessageOutgoingItem) {
				if (!TextUtils.isEmpty(((MessageOutgoingItem) item).getLatitude()) &&
						!TextUtils.isEmpty(((MessageOutgoingItem) item).getLongitude())) {
					textToCopy = "$%#&$4001$%#&$" +
							((MessageOutgoingItem) item).getLatitude() + "$%#&$" +
							((MessageOutgoingItem) item).getLongitude() + "$%#&$" +
							((MessageOutgoingItem) item).getLocationLabel();
				} else if (((MessageOutgoingItem) item).hasHtmlContent()) {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageOutgoingItem) item).getUrl();
				} else {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageOutgoingItem) item).getText();
				}
			} else if (item instanceof MessageIncomingFileItem || item instanceof MessageOutgoingFileItem) {
				textToCopy = "$%#&$4003$%#&$" +
						item.getFilePath();
			} else if (item instanceof MessageIncomingAudioItem || item instanceof MessageOutgoingAudioItem) {
				textToCopy = "$%#&$4004$%#&$" +
						item.getFilePath();
			} else if (item instanceof MessageIncomingCardItem || item instanceof MessageOutgoingCardItem) {
				textToCopy = "$%#&$4005$%#&$" +
						item.getFilePath();
			}

			if (mView.getContext() != null) {
				ClipboardManager clipboard = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("message", textToCopy);
				if (clipboard != null) {
					clipboard.setPrimaryClip(clip);
					onInfo(R.string.messages_copied_to_clipboard);
				}
			}
		}
	}

	@Override
	public void onContextMenuDelete(List<String> messageIds) {
		FileLogUtils.d("MessagesPresenter", "onContextMenuDelete(): " + messageIds);

		// Null or empty lists do nothing. Deletion runs on a new thread, and results come back
		// through this presenter's callbacks.
		boolean isToBeDeleted = messageIds == null || messageIds.isEmpty();
		if (!isToBeDeleted) {
			setSelectedIds(messageIds);
			new Thread(() -> {
				// More than one id goes through bulkDelete, which also receives the blocked flag;
				// a single id is a REMOTE delete of that message.
				if (messageIds.size() > 1) {
					DataManager
							.getInstance()
							.bulkDelete(
									mView.getContext(),
									DataType.MESSAGE,
									messageIds,
									this,
									mConversation != null && mConversation.isBlocked());
				} else {
					DataManager
							.getInstance()
							.delete(
									mView.getContext(),
									DataType.MESSAGE,
									BaseDataSource.DataSource.REMOTE,
									messageIds.get(0),
									this);
				}
			}).start();
		}
	}

	@Override
	public void onDeleteConversation(List<String> threadIds) {
		if (mView != null) {
			// Uses the application context and passes no callback, so this presenter gets no
			// result for the deletion.
			DataManager
					.getInstance()
					.bulkDelete(
							mView.getContext().getApplicationContext(),
							DataType.CONVERSATION,
							threadIds,
							null,
							mConversation != null && mConversation.isBlocked());
		}
	}

	@Override
	public void onGpsAlertDialogYesClicked() {
		FileLogUtils.e("MessagesPresenter", "onGpsAlertDialogYesClicked()");
		if (mNavigator != null) {
			mNavigator.navigateToGpsSettings();
		}
	}

	@Override
	public void onDialogCreateNewThreadClicked(List<Participant> participants) {
		FileLogUtils.e("MessagesPresenter", "onDialogCreateNewThreadClicked()");
		extendToCGCRequest(mConversation.getType(), participants);
		saveConversationToDatabase();
	}

	@Override
	public void onStartedTyping(long timeStampUpdated) {
        //   throttle until 3 seconds
        if (mLastIsComposingSentTime + 3000L < timeStampUpdated) {
            //  Send isComposing message.
			new Thread(() -> {
				// Skipped when there is no session id or when an emergency-messaging participant
				// is present.
				if ((mConversation != null)
						&& (mConversation.getSessionId() != null)
						&& !mConversation.getSessionId().isEmpty()
						&& !mConversation.hasEmergencyMessagingParticipant()) {
					mLastIsComposingSentTime = timeStampUpdated;
					getmInteractor().sendIsTyping(mConversation, mConversation.getSessionId());
				}
			}).start();
        }
	}

	@Override
	public void onFileAttached(Intent data, Uri filePath) {
        onFileAttached(data, filePath, true);
	}

    @Override
    public void onFileAttached(Intent data, Uri filePath, boolean overrideMessageBody) {

		FileLogUtils.d("MessagesPresenter", "onFileAttached(): file path: " + filePath);

		List<String> validMimeType = Utils.getValidMimeTypes();
		// Unsupported types are rejected before any path is resolved. A failure while resolving or
		// building the attachment is only logged below.
		if (!validMimeType.contains(Utils.getMimeType((mView != null) ? mView.getContext() : mParentView.getContext(), filePath))) {
			if (mView != null) {
				mView.showToastMessage(mView.getContext().getString(R.string.message_file_attachment_type_error));
			}
			return;
		}

		String picturePath;

		try {
			if (data != null) {
				picturePath = PathUtil.getPathFromIntent((mView != null) ? mView.getContext() : mParentView.getContext(), data);
			} else {
				picturePath = PathUtil.getPath((mView != null) ? mView.getContext() : mParentView.getContext(), filePath);
			}
			Attachment attachment = new Attachment();
			attachment.setUid(getUserProfile().mUID);
			attachment.setThreadId(mConversation.getId());
			String fileName = FileUtils.getFileNameFromPath(picturePath);
			attachment.setName(fileName);
			attachment.setThumbnailUrl(picturePath);
			attachment.setFilePath(picturePath);
			attachment.setPayloadType(FileUtils.getMimeType(picturePath));
			attachment.setPayloadSize(FileUtils.getFileSize(picturePath));
			attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
			// The message is added to the list even when overrideMessageBody is false; that flag
			// only controls whether the view gets the attachment.
			addMessageToList(createMessageObject(null, attachment));

            if (overrideMessageBody && mView != null) {
                mView.addAttachment(picturePath, attachment.getPayloadType(), fileName);
			}
		} catch (Exception e) {
			FileLogUtils.d("MessagesPresenter", "onFileAttached () => File path Invalid => " + e.toString());
		}
	}

	@Override
	public void onFileAttached(Intent data, String picturePath) {
		FileLogUtils.d("MessagesPresenter", "onFileAttached(): file path: " + picturePath);
		try {
			Attachment attachment = new Attachment();
			attachment.setUid(getUserProfile().mUID);
			attachment.setThreadId(mConversation.getId());
			attachment.setName(FileUtils.getFileNameFromPath(picturePath));
			attachment.setThumbnailUrl(picturePath);
			attachment.setFilePath(picturePath);
			attachment.setPayloadType(FileUtils.getMimeType(picturePath));
			attachment.setPayloadSize(FileUtils.getFileSize(picturePath));
			attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
			addMessageToList(createMessageObject(null, attachment));

			if (mView != null) {
				mView.addAttachment(picturePath, attachment.getPayloadType(), attachment.getName());
			}
		} catch (Exception e) {
			FileLogUtils.d("MessagesPresenter", "onFileAttached () => File path Invalid => " + e.toString());
		}
	}

	@SuppressLint("Range")
	@Override
	public void onContentAttached(@NonNull Uri contentUri, String mimeType) {
		FileLogUtils.d("MessagesPresenter", "onContentAttached() contentUri="+Uri.decode(contentUri.toString())+", mimeType="+mimeType);
		if (!ContentResolver.SCHEME_CONTENT.equals(contentUri.getScheme())) {
			FileLogUtils.e("MessagesPresenter", "onContentAttached()", new IllegalArgumentException("contentUri scheme != 'content'"));
			return;
		}

		if (TextUtils.isEmpty(mimeType)) {
			FileLogUtils.d("MessagesPresenter", "onContentAttached() get mime type from content resolver");
			mimeType = UCCMainApp.getInstance().getContentResolver().getType(contentUri);
				FileLogUtils.d("MessagesPresenter", "onContentAttached() mimeType="+mimeType);
		}

		Cursor returnCursor = null;
		String displayName = null;

		try {
			returnCursor =
					UCCMainApp.getInstance().getContentResolver().query(contentUri, null, null, null, null, null);
		} catch (Exception e) {
			FileLogUtils.e("MessagesPresenter", "onContentAttached() Error while getting the content meta data using contentUri=" + Uri.decode(contentUri.toString()) + ", exception is ", e);
			e.printStackTrace();
		}
		try {
			// Only the first row is read. If the query threw or returned nothing, displayName
			// stays null and the extension steps below do nothing.
			if (returnCursor != null && returnCursor.moveToFirst()) {
				// read display name, size and, if still unknown, the mime type from the first row
				int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				displayName = returnCursor.getString(nameIndex);
				if (displayName != null) {
					// Keeps only the last path segment of the provider's display name, so a name
					// like "../x.jpg" becomes "x.jpg" before it is joined to an app folder.
					displayName = new File(displayName).getName();
				}
				FileLogUtils.d("MessagesPresenter", "onContentAttached() Display Name = " + displayName);

				int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
				String size = null;
				if (!returnCursor.isNull(sizeIndex)) {
					size = returnCursor.getString(sizeIndex);
				} else {
					// This value is only logged; the attachment size is later read from the copied
					// file.
					size = "Unknown";
				}
				FileLogUtils.d("MessagesPresenter", "onContentAttached() Size = " + size);

				if (TextUtils.isEmpty(mimeType)) {
					int typeIndex = returnCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
					if (typeIndex != -1) {
						mimeType = returnCursor.getString(typeIndex);
					}
					FileLogUtils.d("MessagesPresenter", "onContentAttached() cursor mimeType = " + mimeType);
				}
			}
		} finally {
			if (returnCursor != null) {
				returnCursor.close();
			}
		}

		// The MIME type is tried in order: the argument, then ContentResolver.getType, then the
		// cursor column, then the display name's extension. A generic octet-stream also falls
		// through to the extension, and an unknown extension yields e.g. "notes.xyz" ->
		// "application/xyz".
		if (TextUtils.isEmpty(mimeType) || mimeType.equalsIgnoreCase("application/octet-stream")) {
			// get mime type from display name
			FileLogUtils.d("MessagesPresenter", "onContentAttached() guess mime type from display name");
			if (!TextUtils.isEmpty(displayName) && Pattern.matches(".+\\.[a-zA-Z_0-9\\-()%]+$", displayName)) {
				int sepPos = displayName.lastIndexOf('.');
				if (sepPos >= 0) {
					String extension = displayName.substring(sepPos+1);
					mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
					if (TextUtils.isEmpty(mimeType)) {
						mimeType = "application/" + extension;
					}
				}
			}
		}
		else if (!TextUtils.isEmpty(displayName) && !Pattern.matches(".+\\.[a-zA-Z_0-9\\-()%]+$", displayName)) {
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (TextUtils.isEmpty(extension)) {
				extension = Utils.getMimeType((mView != null) ? mView.getContext() : mParentView.getContext(), contentUri);
			}

			if (!TextUtils.isEmpty(extension)) {
				displayName += "." + extension;
			}
		}
		FileLogUtils.d("MessagesPresenter", "onContentAttached() mime type = " + mimeType + ", display name =" + displayName);

		// validate mime type
		if (!TextUtils.isEmpty(mimeType)) {
			List<String> validMimeType = Utils.getValidMimeTypes();
			// The allow-list check is made on the type derived from the URI itself, not on the
			// mimeType worked out above.
			if (validMimeType.contains(Utils.getMimeType((mView != null) ? mView.getContext() : mParentView.getContext(), contentUri))) {
				// copy the content to app folder
				File outputFileDir;
				if (TextUtils.isEmpty(mimeType)) {
					outputFileDir = FileUtils.getFilesFolder();
				} else if (MimeTypes.isAudio(mimeType)) {
					outputFileDir = FileUtils.getAudioFolder();
				} else if (MimeTypes.isVideo(mimeType)) {
					outputFileDir = FileUtils.getVideoFolder();
				} else if (mimeType.startsWith("image/")) {
					outputFileDir = FileUtils.getImageFolder();
				} else {
					outputFileDir = FileUtils.getFilesFolder();
				}
				FileLogUtils.d("MessagesPresenter", "onContentAttached() copy content to: " + outputFileDir.getPath());

				File outputFile = null;
				try(InputStream inputStream = mParentView.getActivity().getContentResolver().openInputStream(contentUri)) {
					// File(File, String) throws NullPointerException on a null child, so a missing
					// display name ends in the catch below and its toast.
					outputFile = new File(outputFileDir, displayName);
					// On a name clash the timestamp goes before the extension, e.g. "photo.jpg"
					// becomes "photo_<millis>.jpg". With sepPos <= 0 (no dot, or a leading dot)
					// the existing file is overwritten.
					if (outputFile.exists()) {
						int sepPos = displayName != null ? displayName.lastIndexOf(".") : 0;
						if (sepPos > 0) {
							String baseName = displayName.substring(0, sepPos);
							String extension = displayName.substring(sepPos);
							String newDisplayName = baseName + "_" + System.currentTimeMillis() + extension;
							outputFile = new File(outputFileDir, newDisplayName);
						}
					}
					// Runs after any rename, so the final name is what gets checked. Clearing
					// outputFile before throwing stops the attachment step below from running on a
					// rejected name.
					if (!isInsideFolder(outputFileDir, outputFile)) {
						outputFile = null;
						throw new IOException("Invalid file name: " + displayName);
					}
					FileUtils.copyFile(inputStream, outputFile);
				} catch (Exception e) {
					FileLogUtils.e("MessagesPresenter", "onContentAttached() contentUri=" + Uri.decode(contentUri.toString()), e);

					Toast.makeText(mParentView.getActivity(),
							"File not found. " + Uri.decode(contentUri.toString()),
							Toast.LENGTH_LONG).show();
				}		// try-with-resources

				if (outputFile != null) {
					String picturePath = outputFile.getPath();
					FileLogUtils.d("MessagesPresenter", "onContentAttached() outputFile path = " + picturePath);
					Attachment attachment = new Attachment();
					attachment.setUid(getUserProfile().mUID);
					attachment.setThreadId(mConversation.getId());
					attachment.setName(displayName);
					attachment.setThumbnailUrl(picturePath);
					attachment.setFilePath(picturePath);
					attachment.setPayloadType(TextUtils.isEmpty(mimeType) ? FileUtils.getMimeType(picturePath) : mimeType);
					attachment.setPayloadSize(FileUtils.getFileSize(picturePath));
					attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
					addMessageToList(createMessageObject(null, attachment));

					if (mView != null) {
						mView.addAttachment(picturePath, attachment.getPayloadType(), displayName);
					}
				} else {
					FileLogUtils.d("MessagesPresenter", "onContentAttached() error copying " + Uri.decode(contentUri.toString()) + " to file");
				}

				// Returns even when the copy failed, so the unsupported-type toast below is shown
				// only when validation rejects the content.
				return;
			}
		}

		if (mView != null) {
			mView.showToastMessage(mView.getContext().getString(R.string.message_file_attachment_type_error));
		}
	}

    /**
     * Checks whether a file resolves to a location below the given folder
     *
     * @param folder the folder that must contain the file
     * @param target the file to check
     * @return true if the file lies below the folder, false otherwise
     */
    private static boolean isInsideFolder(@NonNull File folder, @NonNull File target) {
        // Both paths are made canonical first, so ".." segments and symbolic links are resolved
        // before the prefix check. A name such as "../x" therefore lands outside the folder and is
        // rejected.
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as "messages2" from passing as inside
            // "messages". Without it, a plain prefix match would accept it.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the target counts as outside, so callers fall
            // back to their default name or folder.
            return false;
        }
    }

	private void addAttachment(Attachment attachment) {
		addMessageToList(createMessageObject(null, attachment));
		if (mView != null) {
			String path = attachment.getThumbnailUrl();
			// Images and videos are shown from the full file; other types use the thumbnail URL.
			if (!TextUtils.isEmpty(attachment.getPayloadType()) && attachment.getPayloadType() != null && (attachment.getPayloadType().toLowerCase().contains("image") || attachment.getPayloadType().toLowerCase().contains("video"))) {
				path = attachment.getFilePath();
			}
			mView.addAttachment(path, attachment.getPayloadType(), attachment.getName());
		}
	}

	@Override
	public void onImageAttached(String filePath) {
		FileLogUtils.d("MessagesPresenter", "onImageAttached(): file path: " + filePath);
		File thumbnailFile = FileUtils.createImageThumbnail(FileUtils.getFileNameFromPath(filePath), filePath);
		Attachment attachment = createAttachmentObject(mConversation.getId(),
				FileUtils.getFileNameFromPath(filePath),
				filePath,
				thumbnailFile.getAbsolutePath(),
				FileUtils.getMimeType(filePath),
				FileUtils.getFileSize(filePath),
				DownloadStatus.DOWNLOADED
		);
		addAttachment(attachment);
	}

	@Override
	public void onVideoAttached(String filePath) {
		FileLogUtils.d("MessagesPresenter", "onVideoAttached(): file path: " + filePath);
		File thumbnailFile = null;
		// A video thumbnail needs the view's context; without a view the attachment has no
		// thumbnail path.
		if (mView != null) {
			thumbnailFile = FileUtils.createVideoThumbnail(mView.getContext(), filePath);
		}

		Attachment attachment = createAttachmentObject(mConversation.getId(),
				FileUtils.getFileNameFromPath(filePath),
				filePath,
				(thumbnailFile != null) ? thumbnailFile.getAbsolutePath() : null,
				FileUtils.getMimeType(filePath),
				FileUtils.getFileSize(filePath),
				DownloadStatus.DOWNLOADED
		);
		addAttachment(attachment);
	}

    @Override
    public void onContactAttached(List<String> idList, List<String> lookupList, List<String> uriList,
                                  List<String> nameList, List<String> groupId, List<String> accountDisplayName,
                                  List<String> accountPhoto) {
        FileLogUtils.d("MessagesPresenter", "onContactAttached(): contact IDs: " + idList + ", lookupList: " + lookupList
                + ", contactUris: " + uriList + ", contactNames: " + nameList + ", groupID:" + groupId
                + ", groupDisplayName:" + accountDisplayName + ", groupPhoto:" + accountPhoto);
        File vcard;
        // The branches are checked in order, and lookup keys win over names. Only the first lookup
        // key is tested for emptiness. Names with a non-null but empty accountDisplayName skip
        // both name branches and fall through to the last one.
        if (lookupList != null && lookupList.size() > 0 && !TextUtils.isEmpty(lookupList.get(0))) {
            vcard = VCardUtils.createVcard(mView.getContext(), idList, lookupList);
        } else if (nameList != null && nameList.size() > 0 && accountDisplayName == null) {
            vcard = VCardUtils.createVcard(mView.getContext(), nameList.get(0), uriList);
        } else if (nameList != null && nameList.size() > 0 && accountDisplayName != null && accountDisplayName.size() > 0) {
            vcard = VCardUtils.createVcard(mView.getContext(), accountDisplayName.get(0), nameList);
        } else {
            vcard = VCardUtils.createVcard(mView.getContext(), "", uriList);
        }
        if (vcard == null) {
            FileLogUtils.e("MessagesPresenter", "In onContactAttached(), vCard could not be written");
            return;
        }
        String filePath = vcard.getAbsolutePath();
        FileLogUtils.d("MessagesPresenter","In onContactAttached(), filePath : " + filePath);
        // The vCard path serves as both file path and thumbnail. The status is DOWNLOADED because
        // the file was just written locally.
        Attachment attachment = createAttachmentObject(mConversation.getId(), FileUtils.getFileNameFromPath(filePath),
                filePath, vcard.getAbsolutePath(), FileUtils.getMimeType(filePath),
                FileUtils.getFileSize(filePath), DownloadStatus.DOWNLOADED);
        addAttachment(attachment);
    }

    @Override
    public void onContactAttached(String vcardFilePath) {
        FileLogUtils.d("MessagesPresenter", "onContactAttached(): filePath " + vcardFilePath);
        Attachment attachment = createAttachmentObject(mConversation.getId(), FileUtils.getFileNameFromPath(vcardFilePath),
                vcardFilePath, vcardFilePath, FileUtils.getMimeType(vcardFilePath),
                FileUtils.getFileSize(vcardFilePath), DownloadStatus.DOWNLOADED);
        addAttachment(attachment);
    }

    @Override
    public void onProfileAttached(String displayName, String emailId, String phoneNumber) {
        FileLogUtils.d("MessagesPresenter", "onProfileAttached");
        /* File Name should be the name of the user or display name of the user whose profile is attached */
        File directory = FileUtils.getFilesFolder();
        // The file is named after displayName, so a later profile with the same name overwrites
        // it. FileWriter truncates an existing file.
        File vcard = new File(directory, displayName + ".vcf");
        // Write failures are only printed. The attachment below is still built from whatever the
        // file holds.
        try (FileWriter profileFile = new FileWriter(vcard)) {
            profileFile.write("BEGIN:VCARD\r\n");
            // Every vCard 2.1 line ends with CRLF. The display name goes into the given-name slot
            // of N.
            profileFile.write("VERSION:2.1\r\n");
            /* family; given; other; prefix; suffix  */
            profileFile.write("N:;" + displayName + ";;;\r\n");
            profileFile.write("FN:" + displayName + "\r\n");
            profileFile.write("TEL;WORK;VOICE:" + phoneNumber + "\r\n");
            profileFile.write("EMAIL;WORK:" + emailId + "\r\n");
            profileFile.write("END:VCARD\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String filePath = vcard.getAbsolutePath();
        Attachment attachment = createAttachmentObject(mConversation.getId(), FileUtils.getFileNameFromPath(filePath),
                filePath, vcard.getAbsolutePath(), FileUtils.getMimeType(filePath),
                FileUtils.getFileSize(filePath), DownloadStatus.DOWNLOADED);
        addAttachment(attachment);
    }

    @Override
    public void onLocationAttached(String name, String latitude, String longitude, String address) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            try {
                double doublelatitude = Double.parseDouble(latitude);
                // Locale.US keeps a dot as the decimal separator on any device locale. Eight
                // places are kept, so "12.3456789012" becomes "12.34567890". If parsing fails, the
                // original string is kept unchanged.
                latitude = String.format(Locale.US, "%.8f", doublelatitude);
            } catch (Exception e) {
                FileLogUtils.d("MessagesPresenter", "we received IllegalFormatPrecisionException exception latitude" + e.toString());
            }
            try {
                double doublelongitude = Double.parseDouble(longitude);
                longitude = String.format(Locale.US, "%.8f", doublelongitude);
            } catch (Exception e) {
                FileLogUtils.d("MessagesPresenter", "we received IllegalFormatPrecisionException exception longitude " + e.toString());
            }
        }

        // The literal text "null", in any case, counts as a missing address, the same as empty.
        if (TextUtils.isEmpty(address) || address.equalsIgnoreCase("null")) {
            FileLogUtils.d("MessagesPresenter", "onLocationAttached(): address is empty, identifying address using latitude : "
                    + latitude + ", longitude : " + longitude);
            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(mParentView.getContext(), Locale.getDefault());
            double latitude1 = Double.parseDouble(latitude);
            double longitude1 = Double.parseDouble(longitude);
            try {
                // At most one result is requested. An IOException leaves addresses null, so the
                // address keeps its incoming value.
                addresses = geocoder.getFromLocation(latitude1, longitude1, 1);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            if ((null != addresses) && !addresses.isEmpty()
                    && null != addresses.get(0)) {
                Address finalLocation = addresses.get(0);
                address = finalLocation.getAddressLine(0);
                FileLogUtils.d("MessagesPresenter", "onLocationAttached(): fetched address is "
                        + address);
            }
        }

        FileLogUtils.d("MessagesPresenter", "onLocationAttached(): name: " + name + ", latitude: " + latitude
                + ", longitude: " + longitude + ", mAddress: " + address);

        // The label joins name and address with a comma, e.g. "Home" and "1 Main St" give "Home,1
        // Main St". With no name the label is the address alone.
        if (!TextUtils.isEmpty(name)) {
            name = name + "," + address;
        } else {
            name = address;
        }
        // The location message joins the list before the handler signal and before any preview is
        // shown. A detached view still gets the message.
        addMessageToList(createLocationMessageObject(latitude, longitude, name));
        mHandler.sendEmptyMessage(3);
        if (mView != null) {
            final String filePath = PathUtil.buildGoogleMapStaticUrl(mView.getContext(), latitude, longitude);
            mView.addAttachment(filePath, "geolocation", null);
        }
    }

    public Message createMessageObject(String editTextContent, Attachment attachment) {
        FileLogUtils.d("MessagesPresenter", "createMessageObject(): text="
                + editTextContent + ", attachment=" + attachment);
        Message message = new Message();
        message.setUid(getUserProfile().mUID);
        message.setThreadId(mConversation.getId());
        message.setChannelId(String.valueOf(mConversation.getId()));
        message.setConversationId(mConversation.getConversationId());
        // Each message gets a fresh random UUID as its IMDN message id, so two drafts never share
        // one.
        message.setImdnMessageId(UUID.randomUUID().toString());
        message.setConversationType(mConversation.getType());
        message.setLineId(mConversation.getPafHeader());
        message.setDate(System.currentTimeMillis());
        message.setType(5);
        // The true participant list is preferred, and the false list is used only when the true
        // one is empty. createLocationMessageObject repeats this rule and must stay in step.
        if (mConversation.getParticipantList(true).isEmpty()) {
            message.setParticipantList(mConversation.getParticipantList(false));
        } else {
            message.setParticipantList(mConversation.getParticipantList(true));
        }

        // With an attachment, the typed text is replaced by a fixed string. The text is left unset
        // when no view is attached.
        if (attachment == null) {
            message.setTextContent(editTextContent);
        } else {
            message.setAttachment(attachment);
            if (mView != null) {
                message.setTextContent(mView.getContext().getString(R.string.messages_media_file_sent));
            }
        }
        return message;
    }

    private Message createLocationMessageObject(String latitude, String longitude, String address) {
        FileLogUtils.d("MessagesPresenter", "createLocationMessageObject(): latitude="
                + latitude + ", longitude=" + longitude + ", label=" + address);
        Message message = new Message();
        message.setUid(getUserProfile().mUID);
        message.setThreadId(mConversation.getId());
        message.setChannelId(String.valueOf(mConversation.getId()));
        message.setConversationId(mConversation.getConversationId());
        message.setImdnMessageId(UUID.randomUUID().toString());
        message.setConversationType(mConversation.getType());
        message.setLineId(mConversation.getPafHeader());
        message.setDate(System.currentTimeMillis());
        message.setType(5);
        if (mConversation.getParticipantList(true).isEmpty()) {
            message.setParticipantList(mConversation.getParticipantList(false));
        } else {
            message.setParticipantList(mConversation.getParticipantList(true));
        }
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        // The combined name-and-address label is stored in the address field. The text content is
        // a fixed string.
        message.setAddress(address);
        message.setTextContent(mView.getContext().getString(R.string.messages_location_shared));
        return message;
    }

    private Attachment createAttachmentObject(Long threadId, String name, String path, String thumbnail,
                                              String type, Long size, DownloadStatus downloadStatus) {
        Attachment attachment = new Attachment();
        attachment.setUid(getUserProfile().mUID);
        attachment.setThreadId(threadId);
        attachment.setName(name);
        attachment.setThumbnailUrl(thumbnail);
        attachment.setFilePath(path);
        attachment.setPayloadType(type);
        attachment.setPayloadSize(size);
        attachment.setDownloadStatus(downloadStatus);
        attachment.setDate(System.currentTimeMillis());
        return attachment;
    }

    @Override
    public void onRemoveAttachmentClicked(int attachmentPosition, boolean isLocation) {
        FileLogUtils.d("MessagesPresenter", "onRemoveAttachmentClicked(): position: " + attachmentPosition
                + ", isLocation: " + isLocation);
        if ((mMessageList != null) && !mMessageList.isEmpty()) {
            if (mMessageList.get(0).getAttachment() == null
                    && TextUtils.isEmpty(mMessageList.get(0).getLatitude())) {
                // skip the first entry when it holds neither an attachment nor a location
                attachmentPosition = attachmentPosition + 1;
            }
            // When the first entry holds neither an attachment nor a location, view positions
            // count from the second entry. View position 0 then reads list index 1, and position 2
            // reads index 3. The shifted position must still be inside the list, or get throws
            // IndexOutOfBoundsException.
            Message messageToBeDeleted = mMessageList.get(attachmentPosition);
            FileLogUtils.d("MessagesPresenter", "onRemoveAttachmentClicked(): removing item from the list "
                    + messageToBeDeleted);
            // remove(Object) drops the first element equal to this message. The in-memory list
            // changes before the store is asked to delete.
            mMessageList.remove(messageToBeDeleted);

            final MessagesLocalDataSource instance = MessagesLocalDataSource.getInstance();
            // The store deletes by the message id and reports back through this presenter's
            // DeleteCallback. The list above has already lost the entry whatever that result is.
            instance.delete(mView.getContext(), DataType.MESSAGE, BaseDataSource.DataSource.REMOTE,
                    String.valueOf(messageToBeDeleted.getId()), this);
        } else {
            FileLogUtils.e("MessagesPresenter", "onRemoveAttachmentClicked(): FATAL ERROR! No messages");
        }
    }

    /* ------ MessagesContract.Presenter methods START ------ */
    @Override
    public void onMenuMoreClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuMoreClicked()");

        if ((mConversation != null) && (mView != null)) {
            List<Integer> menuItemIDList = null;
            // The call item is offered only when the conversation type is not 0. Otherwise a null
            // list reaches the view.
            if (mConversation.getType() != 0) {
                // Adding call menu item
                menuItemIDList = new ArrayList<>(1);
                menuItemIDList.add(R.id.call);
            }
            mView.showOptionsBottomSheet(mConversation.isActive(), menuItemIDList);
        }
    }

    @Override
    public void onMenuDetailsClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuDetailsClicked()");
        if (mNavigator != null) {
            if (mConversation != null) {
                mNavigator.navigateToMessageDetails(
                        mConversation.getId(), isOwnLine());
            } else {
                FileLogUtils.d("MessagesPresenter", "onMenuDetailsClicked() mConversation not an instance of Conversation (could be NULL)");
            }
        }
    }

    @Override
    public void onMenuAddToContactsClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuAddToContactsClicked()");

        if (mConversation == null) {
            return;
        }

        Participant participant = null;
        // Find out which of participants is not ownline as we can save only that contact to address book
        for (Participant p : mConversation.getParticipantList()) {
            if (!p.isOwnLine()) {
                participant = p;
                break;
            }
        }
        if (mNavigator != null && participant != null) {
            mNavigator.navigateToCreateContactScreen(participant.getDisplayName(), participant.getNumberOrUri(false));
        }
    }

    @Override
    public void onMenuCallClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuCallClicked()");

        // The checks run in order: network, then calling permissions, then the line check. Each
        // failure returns early. Only the network failure shows a toast, and a permission failure
        // is only logged.
        if (!SDKManager.getInstance().isInternetAvailable()) {
            Toast.makeText(getParentViewContext(), getParentViewContext().getString(R.string.network_not_available_error), Toast.LENGTH_SHORT).show();
            return;
        }

        Conversation conversation = getConversation();

        if (!PermissionUtils.areAllCallingPermissionsGranted(getParentViewContext())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallClicked() Calling permissions denied");
            return;
        }

        if (LineUtils.isDisabledCWL(mView.getContext(), conversation.getPafHeader())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallClicked() originating line " + conversation.getPafHeader()
                    + " is a disabled CWL. Calling not allowed");
            Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl),
                    mView.getContext());
            return;
        }

        FileLogUtils.d("MessagesPresenter", "onMenuCallClicked()=>, createUserLineInfo-> calling getUserLineInfo()");
        final List<String> userLineInfo = Utils.getUserLineInfo();
        if (conversation.getParticipantList() != null) {
            // With more than one participant, the user picks from a dialog that omits self URIs.
            // Otherwise the first participant that is not the own line is called directly, by its
            // index in the participant list.
            if (conversation.getParticipantCount(true) > 1) {
                List<String> callParticipants = new ArrayList<>();
                for (Participant p : conversation.getParticipantList()) {
                    /* list of participants should not contain self URIs */
                    if (!isValidSelfUri(userLineInfo, p.getUri())) {
                        callParticipants.add(p.getNameOrUri(false));
                    }
                }
                if (mView != null) {
                    mView.showCallParticipantDialog(callParticipants);
                }
            } else {
                for (int lineIndex = 0; lineIndex < conversation.getParticipantList().size(); lineIndex++) {
                    if (!conversation.getParticipantList().get(lineIndex).isOwnLine()) {
                        // This index reads both getParticipantNumber and getParticipantList in
                        // onMenuCallParticipantSelected. Both must order participants the same
                        // way.
                        onMenuCallParticipantSelected(lineIndex);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onMenuCallAllClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuCallAllClicked()");
        if (!SDKManager.getInstance().isInternetAvailable()) {
            Toast.makeText(getParentViewContext(), getParentViewContext().getString(R.string.network_not_available_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PermissionUtils.areAllCallingPermissionsGranted(getParentViewContext())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallClicked() Calling permissions denied");
            return;
        }

        // The line check uses the application instance, so it does not depend on mView. The error
        // dialog is shown only while a parent view is attached.
        if (LineUtils.isDisabledCWL(UCCMainApp.getInstance(), mConversation.getPafHeader())) {
            FileLogUtils.d("MessagesPresenter", "onMenuCallAllClicked() originating line " + mConversation.getPafHeader()
                    + " is a disabled CWL. Calling not allowed");
            if (null != mParentView) {
                Utils.showErrorDialog(mParentView.getContext().getString(R.string.call_from_disabled_cwl),
                        mParentView.getContext());
            }
            return;
        }

        if ((mNavigator != null) && (mConversation != null)) {
            // The meeting uses the true participant list, the same list that createMessageObject
            // prefers.
            mNavigator.navigateToMeeting("audio", mConversation.getParticipantList(true), mConversation.getConversationId(), mConversation.getPafHeader());
        }
    }

    @Override
    public void onMenuAddPeopleClicked(int requestCode) {
        FileLogUtils.d("MessagesPresenter", "onMenuAddPeopleClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToContactPicker(requestCode, true,true,mConversation.getChannelType());
        }
    }

    @Override
    public void onMenuCallParticipantSelected(int participantNumberInConversation) {
        String recipientURI = mConversation.getParticipantNumber(participantNumberInConversation);
        String pafHeader = mConversation.getPafHeader();
        String clientCorrelator = mConversation.getSessionId();

        FileLogUtils.d("MessagesPresenter", "onMenuCallParticipantSelected(): URI: " + recipientURI + ", session ID: "
                + clientCorrelator);
        ContactUtils.getContactFromParticipant(mConversation.getParticipantList().get(participantNumberInConversation), null);

        if (mNavigator != null) {
            mNavigator.navigateToCall(recipientURI, clientCorrelator, pafHeader, false);
        }
    }

    @Override
    public void onMenuMeetNowClicked(String conferenceMediaType) {
        FileLogUtils.d("MessagesPresenter", "onMenuMeetNowClicked(): media type: " + conferenceMediaType);
        if (mNavigator != null) {
            mNavigator.navigateToMeeting(conferenceMediaType, mConversation.getParticipantList(true),
                    mConversation.getConversationId(), mConversation.getPafHeader());
        }
    }

    @Override
    public void onMenuScheduleMeetingClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuScheduleMeetingClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToScheduleMeeting(mConversation.getSubject(),
                    buildMeetingParticipantList(), mConversation.getConversationId(), mConversation.getPafHeader());
        }
    }

    @Override
    public void onMenuLeaveClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuLeaveClicked()");
        // Leaving sends the participant URIs from the false variant, together with the
        // conversation id, session id and line header.
        getmInteractor().sendLeaveFromChatSession(mConversation.getId(), mConversation.getSessionId(),
                mConversation.getPafHeader(), mConversation.getParticipantUris(false));
    }

    /**
     * Handling the Rejoin event in the group chat: sends the request to rejoin the open group chat
     * through the interactor.
     */
    @Override
    public void onMenuRejoinClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuRejoinClicked()");
        getmInteractor().sendRejoinOpenGroupChat(mConversation.getId(), mConversation.getSessionId(),
                mConversation.getPafHeader(), mConversation.isSessionEnded());
    }

    @Override
    public void onMenuCreateGroupClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuCreateGroupClicked()");

        if (mNavigator != null) {
            Group group = new Group();
            group.setDisplayName(mConversation.getSubject());
            if (mConversation.getIcon() != null) {
                group.setPhotoThumbnailUri(mConversation.getIcon().getFilePath());
            }
            group.setGroupMembers(mConversation.getParticipantList());
            mNavigator.navigateToCreateGroup(group);
        }
    }

    @Override
    public void onMenuMediaViewClicked() {
        FileLogUtils.d("MessagesPresenter", "onMenuMediaViewClicked()");

        if ((mNavigator != null) && (mConversation != null)) {
            mNavigator.navigateToFromMessageThreadMediaView(mConversation.getId(), isOwnLine());
        }
    }

    /**
     * True only when the first participant that is not on an own line resolves to a contact id
     * above 0. It is false when there is no conversation (id stays -1), no participant list, or no
     * such participant.
     */
    @Override
    public boolean existsContact(){
        Conversation con = mConversation;
        long contactId = -1;
        if (con != null){
            Participant participant = null;
            List<Participant> participants = con.getParticipantList();
            if(participants == null){ return false; }
            for (Participant p : participants) {
                if (!p.isOwnLine()) {
                    participant = p;
                    break;
                }
            }
            if(participant == null){ return false; }
            contactId = participant.getContactId();

            // An id of 0 is looked up again from the stored participant record. If that record is
            // missing, the answer is false rather than 0.
            if (contactId == 0) {
                Participant latestParticipant = null;
                latestParticipant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, participant.getId(), false);
                if(latestParticipant != null){
                    contactId = latestParticipant.getContactId();
                }else{
                    return false;
                }
            }
        }
        return (contactId > 0 ? true : false);
    }

    @Override
    public void toolBarHeaderViewProfileInteraction() {
        FileLogUtils.d("MessagesPresenter", "toolBarHeaderViewProfileInteraction()");
        Conversation con = mConversation;

        if (con == null || con.getParticipantList() == null) {
            return;
        }
        Participant participant = null;
        for (Participant p : con.getParticipantList()) {
            if (!p.isOwnLine()) {
                participant = p;
                break;
            }
        }
        if(participant == null){ return; }

        long contactId = participant.getContactId();


        // Same re-read of a 0 contact id as in existsContact. Here a missing record simply leaves
        // 0, which leads to call details.
        if (contactId == 0) {
            Participant latestParticipant = null;
            latestParticipant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, participant.getId(), false);
            if(latestParticipant != null){
                contactId = latestParticipant.getContactId();
            }
        }

        // An id above 0 with no local contact found does nothing. It does not fall back to call
        // details.
        if (contactId > 0) {
            List<Contact> contacts = ContactsRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, String.valueOf(contactId), false, null);
            if (contacts != null && !contacts.isEmpty() && mNavigator != null) {
                Contact messageContact = contacts.get(0);
                mNavigator.navigateToContactDetails(messageContact);
            }
        } else {
            navigateToCallDetails();
        }
    }

    @Override
    public void onContextMenuViewProfileClicked(Object item) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuViewProfileClicked()");
        final Conversation con = mConversation;
        if (con != null){
            // The item must be a Group or a Participant, because anything else reaches the
            // Participant cast. Groups open group details; participants open their contact or a
            // new-contact form.
            if(item instanceof Group){
                mNavigator.navigateToGroupDetails((Group) item);
                return;
            }
            Participant p = (Participant) item;

            if(isParticipantsExistonContactsDB(p)){
                List<Contact> contacts = ContactsRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, String.valueOf(getContactId(p)), false, null);
                if (contacts != null && !contacts.isEmpty() && mNavigator != null) {
                    Contact messageContact = contacts.get(0);
                    mNavigator.navigateToContactDetails(messageContact);
                }
            }else{
                mNavigator.navigateToNewContact(p.getUri());
            }


        }
    }

    @Override
    public void onContextMenuRemoveFromGroupClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuRemoveFromGroupClicked(): position: " + position);
        onDismissParticipantClicked(position, null, participant);
    }

    @Override
    public void onContextMenuMakeAdminClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuMakeAdminClicked(): position: " + position + " uri:" + participant.getUri());
        makeParticipantAsAdmin(participant);
    }

    @Override
    public void onContextMenuMessageClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuMessageClicked(): position: " + position + " uri: " + participant.getUri());
        final Conversation con = mConversation;
        if (con != null){
            // The composer opens only when one of the lines matches the participant's URI.
            if (selectMatchingLine(participant.getUri()) != null && mNavigator != null) {
                List<Contact> receipientContacts = new ArrayList<Contact>();
                receipientContacts.add(ContactUtils.getContactFromParticipant(participant, null));
                mNavigator.navigateToMessageComposer(receipientContacts, true);
            }
        }
    }

    @Override
    public void onContextMenuCallClicked(int position, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onContextMenuCallClicked(): position: " + position + " uri:" + participant.getUri());
        // Connectivity is checked first, so no line lookup or dialog happens while offline.
        if(!SDKManager.getInstance().isInternetAvailable()){
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
            return;
        }
        Conversation con = mConversation;
        if (con != null) {
            // The originating line is the conversation's PAF header. When that is empty, the value
            // of the line matching the participant's URI is used. If neither exists, no call is
            // placed.
            String paf = con.getPafHeader();
            if (TextUtils.isEmpty(paf)) {
                Line lastLine = selectMatchingLine(participant.getUri());
                if (lastLine != null) {
                    paf = lastLine.value;
                }
            }

            // A disabled CWL blocks the call with an error dialog before any navigation.
            if (LineUtils.isDisabledCWL(mView.getContext(), paf)) {
                FileLogUtils.d("MessagesPresenter", "onContextMenuCallClicked() originating line " + paf + " is a disabled CWL. Calling not allowed");
                Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
                return;
            }
            if (!TextUtils.isEmpty(paf) && mNavigator != null) {
                mNavigator.navigateToCall(participant.getUri(), null, paf, false);
            }
        }

    }

    /**
     * Counts messages in mMessageList, not rows in mData, that carry an attachment.
     */
    public int getAttachmentCount() {
        int count = 0;
        if (mMessageList != null) {
            for (Message msg : mMessageList) {
                if (msg.getAttachment() != null) {
                    count++;
                }
            }
        }
        FileLogUtils.d("MessagesPresenter", "getAttachmentCount(): " + count);
        return count;
    }

    @Override
    public void onAttachImageClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachImageClicked()");
        if (mNavigator != null) {
            // Remaining picker slots out of 10. For example, 3 existing attachments give 7, and 12
            // give -2, since no lower bound is applied. When the details view has a context the
            // value is forced to 1.
            int attCount = 10 - getAttachmentCount();
            if(mDetailsView != null && mDetailsView.getContext() != null) {
                attCount = 1;
            }
            mNavigator.navigateToImagePicker(maxAttachments, attCount);
        }
    }

    @Override
    public void onAttachTakePictureClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachTakePictureClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToTakePicture(maxAttachments);
        }
    }

    @Override
    public void onAttachFileClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachFileClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToFilePicker(maxAttachments);
        }
    }

    @Override
    public void onAttachVideoClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachVideoClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToVideoPicker(maxAttachments);
        }
    }

    @Override
    public void onAttachRecordVideoClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachRecordVideoClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToRecordVideo(maxAttachments);
        }
    }

    @Override
    public void onAttachAudioClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachAudioClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToAudioPicker(maxAttachments);
        }
    }

    @Override
    public void onAttachAudioRecordClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachAudioRecordClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToAudioRecordPicker(maxAttachments);
        }
    }

    @Override
    public void onAttachContactClicked(int maxAttachments) {
        FileLogUtils.d("MessagesPresenter", "onAttachContactClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToContactCardPicker(maxAttachments, false);
        }
    }

    @Override
    public void onAttachLocationClicked(int max) {
        FileLogUtils.d("MessagesPresenter", "onAttachLocationClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToLocationPicker(max);
        }
    }

    @Override
    public void onAttachFaxClicked() {
        FileLogUtils.d("MessagesPresenter", "onAttachFaxClicked()");
        if (mNavigator != null) {
            // The first recipient list comes from the conversation's participant URIs, with empty
            // recipient text and the conversation's PAF header.
            mNavigator.navigateToFaxPicker(mConversation.getParticipantUris(false), "", mConversation.getPafHeader());
        }
    }

    @Override
    public void onAttachFaxClicked(ArrayList<String> recipientEntries, String recipientText) {
        FileLogUtils.d("MessagesPresenter", "onAttachFaxClicked(List<RecipientEntry> recipientEntries)");
        if (mNavigator != null) {
            mNavigator.navigateToFaxPicker(recipientEntries, recipientText);
        }
    }

    /**
     * Sends the picked document as a fax to the conversation's participants from the conversation's
     * line: the document is copied into the messages folder, stored as an outgoing fax message and
     * uploaded, with upload events going to the IM interactor.
     */
    @Override
    public void onFaxFileAttached(@NonNull Uri uri) {
        FileLogUtils.d("MessagesPresenter", "onFaxFileAttached(): " + uri);
        Context context = UCCMainApp.getInstance();
        File faxFile = new File(FileUtils.getMessagesFolder(), "Fax_" + System.currentTimeMillis() + ".pdf");
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            FileUtils.copyFile(inputStream, faxFile);
        } catch (Exception e) {
            FileLogUtils.e("MessagesPresenter", "onFaxFileAttached(): " + e);
            return;
        }
        if (mConversation.getId() <= 0) { // a new conversation gets its line and thread first, as its first text does
            updateConversationPafHeader();
            saveConversationToDatabase();
        }
        String lineId = mConversation.getPafHeader();
        String recipients = mConversation.getParticipantUrisExcludePaf(lineId);
        String messageId = UUID.randomUUID().toString();
        new ConversationsManager(context, getUserProfile().mUID).saveFaxMessageData(mConversation.getId(),
                mConversation.getConversationId(), recipients, lineId, messageId, lineId, faxFile.getName(),
                faxFile.length(), faxFile.getPath(), true, "");
        HTTPFaxSession faxSession = new HTTPFaxSession(Utils.getPreferenceString(context, "access_token"));
        faxSession.setFaxUploadListener((HTTPFaxUploadListener) getmInteractor());
        faxSession.initiateFaxTransfer(recipients, getUserProfile().getTuid(), lineId, messageId, faxFile.getPath(),
                lineId, recipients, messageId);
    }

    @Override
    public void onItemDownloadClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemDownloadClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);

            if (item instanceof Message) {
                Message msg = (Message) item;
                Attachment attachment = msg.getAttachment();
                if (attachment != null) {
                    // The status is set to DOWNLOADING before the request, so the row can show
                    // progress at once. downloadFile runs even when the message has no attachment.
                    attachment.setDownloadStatus(DownloadStatus.DOWNLOADING);
                }
                downloadFile(pos, msg);
            } else {
                FileLogUtils.e("MessagesPresenter", "onItemDownloadClicked(): wrong type: " + item);
            }
        }
    }

    @Override
    public void onItemCancelDownloadClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemCancelDownloadClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);

            if (item instanceof Message) {
                Message msg = (Message) item;
                Attachment attachment = msg.getAttachment();
                if (attachment != null) {
                    // The download is stopped and the in-memory status is reset. The
                    // "is_downloaded" column is then written as NOT_DOWNLOADED, and this presenter
                    // gets the update callback.
                    stopDownloadingFile(attachment);
                    attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);

                    DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), DataType.ATTACHMENT, String.valueOf(attachment.getId()), new String[]{"is_downloaded"}, new String[]{DownloadStatus.NOT_DOWNLOADED.toString()}, this);
                }
            } else {
                FileLogUtils.e("MessagesPresenter", "onItemCancelDownloadClicked(): wrong type: " + item);
            }
        }
    }

    @Override
    public void onItemFileContentClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemFileContentClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);

            if (item instanceof Message) {
                Message msg = (Message) item;
                Attachment attachment = msg.getAttachment();
                // The attachment opens only if it is marked downloaded or already has a file path.
                if(attachment == null || (!attachment.isDownloaded() && TextUtils.isEmpty(attachment.getFilePath()))){
                    return;
                }
                if(mNavigator != null) {
                    mNavigator.navigateToMediaView(attachment.getFilePath(), attachment.getPayloadType());
                }
            }
        }
    }

    @Override
    public void onItemAudioButtonClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemAudioButtonClicked(): pos: " + pos);
        if (mData != null && (pos >= 0 && pos < mData.size())) {
            BaseModel item = mData.get(pos);
            if (!(item instanceof Message)) {
                return;
            }
            Message message = (Message) item;
            if (message.getAttachment() == null) {
                return;
            }
            Attachment attachment = message.getAttachment();
            // This is a toggle. With nothing playing, playback starts for this row. Otherwise
            // playback stops; tapping the same row leaves it stopped with position -1, and tapping
            // another row switches to it. An attachment that is not downloaded is fetched instead
            // of played.
            if(attachment.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
                if (!mIsPlayingAudio && !mIsPlayingAudioAttachment) {
                    initializePlayer(attachment.getFilePath());
                    mCurrentPlayingPosition = pos;
                } else {
                    stopPlayingAudio();
                    if (mCurrentPlayingPosition != pos) {
                        initializePlayer(attachment.getFilePath());
                        mCurrentPlayingPosition = pos;
                    } else {
                        mCurrentPlayingPosition = -1;
                    }
                }
            }else {
                downloadFile(pos, message);
            }
        }
    }

    @Override
    public void onItemLocationClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemLocationClicked(): pos: " + pos);
        if (pos < 0 || mData == null || (pos >= mData.size())) {
            return;
        }
        BaseModel item = mData.get(pos);
        if (!(item instanceof Message)) {
            FileLogUtils.e("MessagesPresenter", "onItemLocationClicked(): selected item is not a message " + item);
            return;
        }

        Message message = (Message) item;
        if (mNavigator != null) {
            // A link preview takes priority over coordinates, and only the first HTML content's
            // URL is opened. getUrl() must not be null here.
            if (message.getHtmlContentList() != null && !message.getHtmlContentList().isEmpty()) {
                HtmlContent hc = message.getHtmlContentList().get(0);
                if (hc != null && (!hc.getUrl().isEmpty())) {
                    mNavigator.navigateToBrowser(hc.getUrl());
                }
            } else {

                String url = null;
                DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
                if (deviceConfigObject != null) {
                    url = deviceConfigObject.getMessaging().getGeoLocationURLAndroid();
                }

                if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude())) {
                    String geoUri = "";
                    // Everything before the first "@" in the configured URL is kept, then
                    // "@lat,lng" is appended. For example, latitude "48.5" and longitude "2.25"
                    // give prefix + "@48.5,2.25". Values go through Float, so extra digits are cut
                    // to float precision, and non-numeric text throws NumberFormatException.
                    if (url != null) {
                        String[] urlStringArray = url.split("@");
                        geoUri = urlStringArray[0] + "@" + Float.parseFloat(message.getLatitude()) + "," + Float.parseFloat(message.getLongitude());
                    } else {
                        String marker = "(" + message.getAddress() + ")";
                        // Locale.ENGLISH keeps the decimal separator a dot. %f prints six
                        // decimals, so 48.5 becomes "48.500000". The address is appended in
                        // parentheses after the query.
                        geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f" + marker, Float.parseFloat(message.getLatitude()), Float.parseFloat(message.getLongitude()), Float.parseFloat(message.getLatitude()), Float.parseFloat(message.getLongitude()));
                    }
                    FileLogUtils.d("MessagesPresenter","onItemLocationClicked():"+geoUri);
                    mNavigator.navigateToMap(geoUri);
                } else {
                    FileLogUtils.e("MessagesPresenter", "onItemLocationClicked(): Location not saved");
                    return;
                }
            }
        }

    }


    @Override
    public void onItemVCardClicked(int pos) {
        FileLogUtils.d("MessagesPresenter", "onItemVCardClicked(): pos: " + pos);
        if (pos < 0 || mData == null || (pos >= mData.size())) {
            return;
        }
        BaseModel item = mData.get(pos);
        if (!(item instanceof Message)) {
            return;
        }

        Message message = (Message) item;
        if (mNavigator != null) {
            FileLogUtils.d("MessagesPresenter", "message.getTextContent() : " + message.getTextContent());
            // A message whose text mentions "vcard" (any case) is ignored here.
            if (!TextUtils.isEmpty(message.getTextContent()) && message.getTextContent().toLowerCase().contains("vcard")) {
                return;
            }else if (message.getAttachment() != null && (message.getAttachment().isDownloaded() || !TextUtils.isEmpty(message.getAttachment().getFilePath()))) {
                String filePath = message.getAttachment().getFilePath();
                // vCard files are opened with a ".vcf" extension
                if(filePath.toLowerCase().contains("vcard")) {
                    // The requirement fileExt > 0 means a name whose only dot is the first
                    // character is left alone. For example, "x_vcard.txt" becomes "x_vcard.vcf".
                    int fileExt = filePath.lastIndexOf(".");
                    if(fileExt > 0){
                        if(!filePath.substring(fileExt+1).toLowerCase().equalsIgnoreCase("vcf")) {
                            filePath = filePath.substring(0, fileExt) + ".vcf";
                        }
                    }
                }
                if(mNavigator != null && message.getAttachment().getPayloadType() != null) {
                    mNavigator.navigateToMediaView(filePath, message.getAttachment().getPayloadType().trim());
                }
            } else {
                // When the file is not available, the user is told it is in progress. A download
                // starts only from NOT_DOWNLOADED, so a running download is not restarted.
                if (mParticipantView != null) {
                    mParticipantView.showToastMessage(mView.getContext().getResources().getString(R.string.download_file_inprogress));
                }
                if (message.getAttachment() != null && message.getAttachment().getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
                    downloadFile(pos, message);
                }
                return;
            }
        }
    }

    @Override
    public void onMessageParticipantClicked(int position) {
        // position is passed straight to getParticipantNumber and needs a non-null conversation.
        final String paticipantPhoneNumber = mConversation.getParticipantNumber(position);
        FileLogUtils.d("MessagesPresenter", "onMessageParticipantClicked(): position=" + position + ", URI=" + paticipantPhoneNumber);
        if (mNavigator != null) {
            mNavigator.navigateToMessagesScreen(paticipantPhoneNumber, mConversation.getPafHeader());
        }else {
            FileLogUtils.e("MessagesPresenter", "Message navigator is null");
            mView.showToastMessage("Messages navigator is null");
        }
    }

    @Override
    public void onVoiceCallParticipantClicked(int position) {
        final String participantPhoneNumber = mConversation.getParticipantNumber(position);
        final String sessionId = mConversation.getSessionId();
        FileLogUtils.d("MessagesPresenter", "onVoiceCallParticipantClicked(): position=" + position + ", URI=" + participantPhoneNumber + ", session ID=" + sessionId);
        if (mNavigator != null) {
            // Conversations whose type is not 0 get a fresh random session id for the call. Type 0
            // reuses the conversation's session id. Both use the conversation's line id as the
            // originating line.
            if(mConversation.getType() != 0){
                mNavigator.navigateToCall(participantPhoneNumber, UUID.randomUUID().toString(), mConversation.getLineId(), false);
            }else{
                mNavigator.navigateToCall(participantPhoneNumber, sessionId, mConversation.getLineId(), false);
            }
        }
    }

    @Override
    public void onVideoCallParticipantClicked(int position) {
        final String number = mConversation.getParticipantNumber(position);
        String sessionId = mConversation.getSessionId();
        FileLogUtils.d("MessagesPresenter", "onVideoCallParticipantClicked(): position=" + position + ", URI=" + number + ", session ID=" + sessionId);

        if (mNavigator != null) {
            boolean isGroup = mConversation.getType() != 0;
            // One-to-one conversations (type 0) reuse the session ID as the call ID. Any other
            // type gets a fresh random UUID on every click.
            String callId = isGroup ? UUID.randomUUID().toString() : sessionId;

            mNavigator.navigateToCall(number, callId, mConversation.getLineId(), true);
        }
    }

    @Override
    public void onParticipantImageClicked(int position) {
        FileLogUtils.d("MessagesPresenter", "onParticipantImageClicked() position=" + position);
        Participant participant = mConversation.getParticipantList().get(position);
        long contactId = participant.getContactId();

        // No contact ID yet, so reload the participant from local data
        if (contactId == 0) {
            Context context = UCCMainApp.getInstance().getApplicationContext();

            participant = (Participant) DataManager.getInstance().get(context, DataType.PARTICIPANT, participant.getId(), false);
            contactId = participant.getContactId();
        }

        // Anything that is still not positive after the reload goes to contact creation.
        if (contactId > 0) {
            // Contact exists
            //...so query and navigate to Contact Details
            List<Contact> contacts = ContactsRepository.getInstance().get(mView.getContext(),
                    DataType.CONTACT, DataSource.LOCAL, String.valueOf(contactId), false, null);

            // Only the first matching contact is shown. If no contact is found, nothing happens.
            if (contacts != null && !contacts.isEmpty() && mNavigator != null) {
                Contact contact = contacts.get(0);

                mNavigator.navigateToContactDetails(contact);
            }
        } else if (mNavigator != null) {
            // Contact does not exist
            // ...so pass Participant details and navigate to Contact Creation
            mNavigator.navigateToCreateContactScreen(participant.getDisplayName(), participant.getNumberOrUri(false));
        }
    }

    @Override
    public void onDismissParticipantClicked(int pos, Long participantID, Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onDismissParticipantClicked(): pos: "+pos+", ID: "+participantID);

        if(mConversation != null) {
            if(participant != null) {
                if (TextUtils.isEmpty(participant.getResourceUri())) {
                    // The looked-up resource URI is written back onto the participant, so later
                    // actions on the same object skip the query.
                    FileLogUtils.d("MessagesPresenter", "onDismissParticipantClicked() participant.getResourceUri() == null.  Querying ConversationsLocalDataSource for participantUri");
                    participant.setResourceUri(ConversationsLocalDataSource.getInstance().getParticipantResourceUri(UCCMainApp.getInstance().getApplicationContext(), mConversation.getId(), participant.getId()));
                }

                // This only logs. Processing continues with a null resource URI.
                if(participant.getResourceUri() == null) {
                    FileLogUtils.d("MessagesPresenter", "onDismissParticipantClicked() -> OGC thread participant resourceUrl is empty !");
                }

                // Type 2 conversations, logged as TYPE_OGC, remove the member through the
                // interactor. All other types change only local data.
                if (mConversation.getType() == 2) {
                    getmInteractor().sendRemoveParticipant(mConversation.getId(),
                            mConversation.getSessionId(),
                            participant.getUri(),
                            participant.getResourceUri());
                } else {
                    // With no resource URI on either side, the row is deleted by a
                    // "participantId:conversationId" key, e.g. "12:34".
                    if (TextUtils.isEmpty(participant.getResourceUri()) && TextUtils.isEmpty(mConversation.getResourceUrl())) {
                        DataManager.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION_PARTICIPANT, DataSource.LOCAL, participant.getId() + ":" + mConversation.getId(), null);
                    } else {
                        DataManager.getInstance().delete(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION_PARTICIPANT, DataSource.LOCAL, participant.getResourceUri(), null);
                        List<Participant> dupList = new ArrayList<>();
                        // Keeps every participant whose resource URI differs from the removed one.
                        // Participants with an empty resource URI are always kept.
                        for (Participant iParticipant : mConversation.getParticipantList()) {
                            if (!TextUtils.isEmpty(iParticipant.getResourceUri()) && iParticipant.getResourceUri().equals(participant.getResourceUri())) {
                                continue;
                            } else {
                                dupList.add(iParticipant);
                            }
                        }
                        // One UUID serves as both the conversation ID and the contribution ID. The
                        // session ID is that UUID joined to itself with a colon.
                        String uuid = UUID.randomUUID().toString();
                        Conversation conversation = new Conversation();
                        conversation.setConversationId(uuid);
                        String sessionID = uuid+":"+uuid;
                        conversation.setSessionId(sessionID);
                        conversation.setContributionId(uuid);
                        conversation.setPafHeader(mConversation.getPafHeader());
                        conversation.setLineId(mConversation.getLineId());
                        conversation.setType(1);
                        conversation.setActive(true);
                        conversation.setUid(getUserProfile().mUID);
                        long currentTime = System.currentTimeMillis();
                        conversation.setDate(currentTime);
                        conversation.setParticipantList(dupList);
                        boolean isSupportPresence = false;
                        // Presence support is evaluated only when exactly one participant remains
                        // after the PAF header is excluded. The PAF header is then added as a
                        // second entry so the check covers both sides. In every other case the
                        // flag stays false.
                        List<Participant> participantList = Utils.getPAFExcludedParticipantList(conversation.getParticipantList(), conversation.getPafHeader());
                        if (participantList.size() == 1) {
                            Participant participant1 = new Participant();
                            participant1.setUri(conversation.getPafHeader());
                            participantList.add(participant1);
                            isSupportPresence = Utils.checkSupportParticipantPresence(participantList);
                        }
                        mConversation.setIsSupportTicket(isSupportPresence);
                        Context context = UCCMainApp.getInstance().getApplicationContext();
                        // This presenter receives the insert result through its InsertCallback.
                        DataManager.getInstance().insertOrUpdate(context, conversation, DataSource.LOCAL, this);
                    }
                }
            }
        }
    }

    /**
     * Same flow as onMakeParticipantAsAdminClicked, but it takes the participant directly instead
     * of a list position.
     */
    private void makeParticipantAsAdmin(Participant participant) {
        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked(): participant:"+ participant.getUri());

        if(mConversation != null) {

            if(participant != null) {
                if (TextUtils.isEmpty(participant.getResourceUri())) {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() participant.getResourceUri() == null.  Querying ConversationsLocalDataSource for participantUri");
                    participant.setResourceUri(ConversationsLocalDataSource.getInstance().getParticipantResourceUri(mView.getContext(), mConversation.getId(), participant.getId()));
                }

                if(participant.getResourceUri() == null) {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> OGC thread participant resourceUrl is empty !");
                }

                if (mConversation.getType() == 2) {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is TYPE_OGC, calling makeParticipantAsGroupAdmin()");
                    getmInteractor().makeParticipantAsGroupAdmin(mConversation.getId(), mConversation.getSessionId(),
                            participant.getResourceUri(), "set");
                } else {
                    FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is "+mConversation.getType()+" not calling makeParticipantAsGroupAdmin()");
                }
            }
        }
    }

    @Override
    public void onMakeParticipantAsAdminClicked(int pos, Long participantID) {
        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked(): pos: "+pos+", ID: "+participantID);

        if(mConversation != null) {
            List<Participant> participantList = mConversation.getParticipantList();
            if (participantList != null) {
                // pos must be a valid index into the participant list, or get throws
                // IndexOutOfBoundsException.
                Participant participant = participantList.get(pos);
                if(participant != null) {
                    if (TextUtils.isEmpty(participant.getResourceUri())) {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() participant.getResourceUri() == null.  Querying ConversationsLocalDataSource for participantUri");
                        participant.setResourceUri(ConversationsLocalDataSource.getInstance().getParticipantResourceUri(mView.getContext(), mConversation.getId(), participant.getId()));
                    }

                    if(participant.getResourceUri() == null) {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> OGC thread participant resourceUrl is empty !");
                    }

                    if (mConversation.getType() == 2) {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is TYPE_OGC, calling makeParticipantAsGroupAdmin()");
                        getmInteractor().makeParticipantAsGroupAdmin(mConversation.getId(), mConversation.getSessionId(),
                                participant.getResourceUri(), "set");
                    } else {
                        FileLogUtils.d("MessagesPresenter", "onMakeParticipantAsAdminClicked() -> mConversation.getType() is "+mConversation.getType()+" not calling makeParticipantAsGroupAdmin()");
                    }
                }
            }
        }
    }

    /**
     * Fills in cached capabilities for the selected contacts and opens the message composer
     * @param contacts list of selected contacts
     */
    @Override
    public void onRecipientsSelected(List<Contact> contacts) {
        FileLogUtils.d("MessagesPresenter", "onRecipientsSelected(): "+contacts);
        // contacts must not be null. When the navigator is missing or the list is empty, nothing
        // is filled in and no navigation happens.
        if(mNavigator != null && contacts.size() > 0){
            for(Contact contact : contacts) {
                // Only contacts with no capability timestamp, not OGC capable and with at least
                // one item are filled in. The first item's value is the participant lookup key.
                if(TextUtils.isEmpty(contact.getCapabilityTimestamp()) && !contact.isOgcCapable() && contact.getAllItems() != null && !contact.getAllItems().isEmpty()) {
                    Context context = UCCMainApp.getInstance().getApplicationContext();
                    Contact.Item item = (Contact.Item) contact.getAllItems().get(0);
                    Participant participant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, item.getValue(), false);
                    if(participant != null) {
                        contact.setCapabilityTimestamp(participant.getCapabilityCheckTimeStamp());
                        contact.setOgcCapable(participant.isCapabilityStatus());
                    }
                }
            }
            mNavigator.navigateToMessageComposer(contacts, false);
        }
    }

    /**
     * Sends the add participant request, or a capability check first where capabilities are unknown
     * @param selectedContacts participant contact for add to chat request
     */
    @Override
    public void onAddParticipantResult(List<Contact> selectedContacts) {
        FileLogUtils.d("MessagesPresenter", "onAddParticipantResult(): "+selectedContacts);

        // The order matters: recipient validation first, then the type 2 restriction, then the
        // channel size limit.
        if(!validateRecipientList(selectedContacts)) {
            FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Invalid recipients: "+selectedContacts);
            return;
        }

        if(mConversation.getType() != 2) {
            FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Add participant is only allowed in OGC");
            return;
        }

        if(mConversation.getChannelType() == ChannelType.NUMBER){
            int maxParticipants = getMaxParticipants(0);
            // The limit covers existing plus newly selected participants. For example, 8 existing
            // plus 3 selected against a maximum of 10 is rejected.
            if(mConversation.getParticipantList().size() + selectedContacts.size() > maxParticipants) {
                FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Exceeded max participants: "+maxParticipants);
                onError(R.string.messages_toast_error_max_participants_exceeded);
                return;
            }
        } else if(mConversation.getChannelType() == ChannelType.EMAIL){
            int maxParticipants = getMaxParticipants(1);
            if(mConversation.getParticipantList().size() + selectedContacts.size() > maxParticipants) {
                FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Exceeded max participants: "+maxParticipants);
                onError(R.string.messages_toast_error_max_participants_exceeded);
                return;
            }
        } else {
            // Channel types other than NUMBER and EMAIL are rejected with the same dialog used for
            // the email error.
            FileLogUtils.e("MessagesPresenter", "onAddParticipantResult(): Invalid channel type");
            if(mParentView != null) {
                // The error is posted to the UI thread, so this path works from any calling
                // thread.
                mParentView.getActivity().runOnUiThread(() -> mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_add_recipient_error_message_email));
            }
            return;
        }
        boolean isCapUnknown = false;
        boolean isCapKown = false;
        List<Participant> selectedParticipants = new ArrayList<>();
        for(Contact contact: selectedContacts){
            Context context = UCCMainApp.getInstance().getApplicationContext();
            // Each contact is matched to a stored participant by its first item value.
            Participant participant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, contact.getFirstItem().getValue(), false);
            if(participant == null){
                isCapUnknown = true;
                Participant newParticipant = ContactUtils.getParticipantFromContact(contact);
                selectedParticipants.add(newParticipant);
            } else {
                if(TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())) {
                    isCapUnknown = true;
                    selectedParticipants.add(participant);
                } else if(!participant.isCapabilityStatus()) {
                    isCapKown = true;
                    selectedParticipants.add(participant);
                } else {
                    selectedParticipants.add(participant);
                }
            }
        }
        // A participant known to lack the capability blocks the whole request. Otherwise, any
        // unknown capability sends the full selection for a capability query. Only when every
        // capability is known and positive is the add request sent.
        if(isCapKown) {
            if(mParentView != null) {
                mParentView.getActivity().runOnUiThread(() -> mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_add_recipient_error_message_email));
            }
        } else if(isCapUnknown) {
            mParentView.showProgressDialog(R.string.messsaging_progress_add_participant_caps_check);
            getmInteractor().uccGetCapabilities(mConversation.getId(), mConversation.getPafHeader(), selectedParticipants, true);
        } else {
            if(mParentView != null) {
                mParentView.showProgressDialog(R.string.messsaging_progress_add_participant);
            }
            // Current members go in the first list and the newly selected participants in the
            // second.
            String confSupportedList = getParticipantListInString(mConversation.getParticipantList());
            String conditionallySupportedList = getParticipantListInString(selectedParticipants);
            getmInteractor().uccAddParticipantsToChat(mConversation.getId(),
                    mConversation.getSessionId(),
                    mConversation.getConversationId(),
                    2, confSupportedList, conditionallySupportedList);
        }

    }

    /**
     * Returns, in input order, the URIs whose cached capability is missing, negative or expired.
     */
    private List<String> getParticipantRequiredCapabilityCheck(List<String> participantUri) {
        List<String> selectedParticipantUri = new ArrayList<>();

        DeviceConfigObject deviceConfigObject;
        // The configured capability storage is in seconds and is converted to milliseconds, e.g.
        // 86400 s becomes 86,400,000 ms. The 24 hour default is kept only when no config object is
        // available.
        long capabilityStoragePeriod = 86400000; // By default check capabilityStorage period 24 hours (86400 seconds)

        if (DeviceConfigParams.getInstance() != null) {
            deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfigObject != null) {
                capabilityStoragePeriod = (Long.valueOf(deviceConfigObject.getMessaging().getcapabilityStorage()) * 1000);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheck():"+participantUri.toString());
        for (String uri: participantUri) {
            Context context = UCCMainApp.getInstance().getApplicationContext();
            Participant participant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, uri, false);
            if (participant != null) {
                boolean capabilityStatus = participant.isCapabilityStatus();

                // With no stored check time, the expiry is the storage period counted from the
                // epoch, so unless the period is very large the current time is past it and the
                // participant is rechecked.
                long timestamp = capabilityStoragePeriod;
                if (!TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp()) && !participant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
                    // Expiry is the last check time plus the period, e.g. 1,000,000 + 86,400,000 =
                    // 87,400,000 ms. A stored literal "null" string counts as no check time.
                    timestamp = Long.valueOf(participant.getCapabilityCheckTimeStamp()) + capabilityStoragePeriod;
                }

                // A check is due when the last result was negative or has expired. The
                // participant's own line is never queued, even when due.
                if(!capabilityStatus || System.currentTimeMillis() > timestamp) {
                    if(!participant.isOwnLine()) {
                        selectedParticipantUri.add(uri);
                    } else {
                        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheck(): isownline: " + uri + " not required capability check !");
                    }
                }
            } else {
                // Participants with no stored record always need a check.
                selectedParticipantUri.add(uri);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheck():"+selectedParticipantUri.toString());
        return selectedParticipantUri;
    }


    /**
     * Same rule as the URI version, but records are looked up by participant URI and the caller's
     * own Participant objects are returned, not the stored ones.
     */
    private List<Participant> getParticipantRequiredCapabilityCheckList(List<Participant> participants) {
        List<Participant> selectedParticipants = new ArrayList<>();

        DeviceConfigObject deviceConfigObject;
        long capabilityStoragePeriod = 86400000; // By default check capabilityStorage period 24 hours (86400 seconds)

        if (DeviceConfigParams.getInstance() != null) {
            deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfigObject != null) {
                capabilityStoragePeriod = (Long.valueOf(deviceConfigObject.getMessaging().getcapabilityStorage()) * 1000);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheckList():"+participants.toString());
        for (Participant participant: participants) {
            Context context = UCCMainApp.getInstance().getApplicationContext();
            Participant dbParticipant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, participant.getUri(), false);
            if (dbParticipant != null) {
                boolean capabilityStatus = dbParticipant.isCapabilityStatus();

                long timestamp = capabilityStoragePeriod;
                if (!TextUtils.isEmpty(dbParticipant.getCapabilityCheckTimeStamp()) && !dbParticipant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
                    timestamp = Long.valueOf(dbParticipant.getCapabilityCheckTimeStamp()) + capabilityStoragePeriod;
                }

                if(!capabilityStatus || System.currentTimeMillis() > timestamp) {
                    if(!dbParticipant.isOwnLine()) {
                        selectedParticipants.add(participant);
                    } else {
                        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheckList(): isownline: " + participant.getUri() + " not required capability check !");
                    }
                }
            } else {
                selectedParticipants.add(participant);
            }
        }
        FileLogUtils.d("MessagesPresenter", "getParticipantRequiredCapabilityCheckList():"+selectedParticipants);
        return selectedParticipants;
    }

    @Override
    public void onRecipientTextChanged(String filterText) {
        FileLogUtils.d("MessagesPresenter", "onRecipientTextChanged(): filterText: "+filterText);
    }

    @Override
    public int getMaxGroupSubjectSize() {
        // The resource value is the fallback. Device config, when present, overrides it. Type 1
        // uses the number channel limit, and every other type uses the email limit.
        int charRsrc = R.integer.group_chat_subject_max;

        boolean isNumberChannel = mConversation.getType() == 1;
        int maxGroupSubjectSize = mParentView.getActivity().getResources().getInteger(charRsrc);

        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

            if (deviceConfigObject != null) {
                maxGroupSubjectSize = isNumberChannel ? deviceConfigObject.getMessaging().getmaxNumberChannelSubject() : deviceConfigObject.getMessaging().getmaxEmailChannelSubject();
            }
        }
        return maxGroupSubjectSize;
    }

    @Override
    public void updateGroupName(String groupName, boolean mainThread) {
        FileLogUtils.d("MessagesPresenter", "updateGroupName(): subject: "+groupName);

        // An empty name sends "delete", and anything else sends "set".
        getmInteractor().sendupdateGroupName(mConversation.getId(), "", mConversation.getSessionId(),
                groupName,
                (TextUtils.isEmpty(groupName) ? "delete" : "set"));
        // The progress dialog is shown only when the caller says it is on the main thread.
        if(mParentView != null && mainThread){
            mParentView.showProgressDialog(R.string.messaging_progress_updating_group_subject);
        }
    }

    @Override
    public void updateGroupIcon(String path) {
        FileLogUtils.d("MessagesPresenter", "updateGroupIcon(): path: "+path);

        Attachment attachment = new Attachment();
        attachment.setFilePath(path);

        // The icon is replaced locally, holding only the file path, before the upload starts.
        mConversation.setIcon(attachment);

        if(mParentView != null){
            mParentView.showProgressDialog(R.string.messaging_progress_updating_group_icon);
        }

        // The owner is sent as "UID@tenantRealm", e.g. "123@tenant".
        getmInteractor().uploadGroupIconToMstore(mConversation.getId(), getUserProfile().mUID+"@"+getUserProfile().mTenantRealm,
                mConversation.getPafHeader(), path);
    }

    private void deleteGroupIcon() {
        FileLogUtils.d("MessagesPresenter", "deleteGroupIcon()");
        Attachment attachment = mConversation.getIcon();
        FileLogUtils.d("MessagesPresenter", "Attachment: "+attachment);

        // Nothing is sent, and no progress is shown, unless the icon has a payload URL.
        if (attachment != null && !TextUtils.isEmpty(attachment.getPayloadUrl())) {
            if(mParentView != null){
                mParentView.showProgressDialog(R.string.messaging_progress_updating_group_icon);
            }
            getmInteractor().deleteGroupIconForConversation(mConversation.getSessionId(),
                    mConversation.getConversationId(), mConversation.getId(),
                    attachment.getPayloadUrl(), attachment.getFilePath());
        }
    }

    @Override
    public void onDownloadGroupIcon(long iconId, String filePath) {
        FileLogUtils.d("MessagesPresenter", "onDownloadGroupIcon() : path: "+filePath);

        // Downloads are ignored for unsaved conversations (ID 0 or less) and for any icon ID other
        // than the current one. The new attachment carries only the file path.
        if(mConversation != null && mConversation.getId() > 0 &&  mConversation.getIcon() != null && mConversation.getIcon().getId() == iconId){
            Attachment attachment = new Attachment();
            attachment.setFilePath(filePath);

            mConversation.setIcon(attachment);
            updateGroupData(mConversation);
        }
    }

   @Override
    public void onDownloadComplete(final long id, final int position, final String path) {
        FileLogUtils.i("MessagesPresenter",
                String.format(Locale.US, "onDownloadComplete(): ID:%d, path: %s, "
                        + "position: %d", id, path, position));
        if (mDownloadHandler != null) {
            // The download handler is signalled before the conversation check, so it runs even
            // when the message lookup below is skipped.
            mDownloadHandler.postToMainQueue(null, 2, null);
        }
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "onDownloadComplete(), mConversation is null");
            return;
        }
        final MessagesPresenter self = this;

        // look up the message that owns the downloaded file on a background thread
        new Thread(() -> {
            List messageList = DataManager.getInstance().get(
                    UCCMainApp.getInstance(), DataType.MESSAGE,
                    new String[]{"file_id", "thread_id"},
                    new String[]{String.valueOf(id), String.valueOf(self.mConversation.getId())},
                    self.mConversation.isBlocked());
            Message message = null;
            if (messageList != null && !messageList.isEmpty()) {
                message = (Message) messageList.get(0);
            }
            if (message != null) {
                // While the screen is attached, the message goes to the IMDN status handler on the
                // main queue. Otherwise it is marked downloaded and written straight to the
                // database.
                if ((self.mView != null) && (self.mView.getContext() != null)) {
                    UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue(message,
                            self.mConversation.getType(), self.mConversation.getSessionId(), true);
                } else {
                    message.setStatus(5);
                    message.getAttachment().setDownloadStatus(DownloadStatus.DOWNLOADED);
                    DataManager.getInstance().update(UCCMainApp.getInstance()
                            .getApplicationContext(), message, null);
                }
            }
        }).start();
    }

    @Override
    public void onDownloadFailed(final long fileId, final int position) {
        FileLogUtils.d("MessagesPresenter", "onDownloadFailed(): ID: " + fileId + ", position: " + position);
        if (mView != null) {
            mView.onDownloadFailed(position);
            // After a failure the channel data is fetched again so the list shows the current
            // state.
            getChannelData(false);
        }
    }

    @Override
    public void onDownloadCanceled(final long fileId, final int position) {
        FileLogUtils.d("MessagesPresenter", "onDownloadCanceled(): ID: " + fileId + ", position: " + position);
        // A negative position means no row is known, so nothing is shown for the cancel.
        if (mView != null && position >= 0) {
            mView.onDownloadCanceled(position);
        }
    }

    @Override
    public void onDownloadProgress(final long fileId, final int position, final int max, final int progress) {
        // Progress is forwarded when either a row position or a positive file id is known, so the
        // view can locate the item by id alone.
        if ((mView != null) && (position >= 0 || fileId > 0)) {
            mView.onDownloadProgress(fileId, position, max, progress);
        }
    }

    /**
     * Builds the list of meeting participants from the conversation participants,
     * leaving out the user's own lines and URIs containing "mavcid"
     */
    private List<ConferenceParticipant> buildMeetingParticipantList() {
        List<ConferenceParticipant> meetingParticipants = new ArrayList<>();
        // Participants are left out if the URI is one of the user's own lines or contains
        // "mavcid".
        for (Participant partcipant : mConversation.getParticipantList()) {
            if (!isValidSelfUri(mOwnLines, partcipant.getUri())) {
                ConferenceParticipant participant = new ConferenceParticipant(partcipant.getDisplayName(), partcipant.getUri());
                if (!participant.getUri().contains("mavcid")) {
                    meetingParticipants.add(participant);
                }
            }
        }
        return meetingParticipants;
    }

    @Override
    public void setPafHeader(String pafHeader) {
        mConversation.setPafHeader(getUserProfile().mEmail);
        // Emergency messaging numbers get type 0, which updateGroupData treats as not a group. All
        // others get type 2.
        if (TelephonyUtils.isEmergencyMessagingNumber(
                mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()))) {
            mConversation.setType(0);
        } else {
            mConversation.setType(2);
        }
    }

    /**
     * Get Max Participant count Chip allowed as per device config
     *
     * @return Max Participants allowed
     */
    private int getMaxParticipants() {
        // Without messaging config the count falls back to 10, and that value is also stored in
        // mMaxChipCount. Channel types other than EMAIL and NUMBER keep whatever was stored last,
        // initially 50.
        if (DeviceConfigParams.getInstance() == null || DeviceConfigParams.getInstance().getDeviceConfigObject() == null
                || DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging() == null) {
            FileLogUtils.e("MessagesPresenter", "getMaxParticipants(): No device config, returning 10");
            mMaxChipCount = 10;
        } else {
            DeviceConfigObject.Messaging messaging = DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging();
            if (mConversation.getChannelType() == ChannelType.EMAIL) {
                mMaxChipCount = messaging.getMaxParticipantsforUID();
            } else if (mConversation.getChannelType() == ChannelType.NUMBER) {
                mMaxChipCount = messaging.getMaxParticipantsforDID();
            }
        }
        return mMaxChipCount;
    }

    /**
     * Get Max Participant count Chip allowed as per device config
     *
     * @return Max Participants allowed
     */
    private int getMaxParticipants(int channelOrConversationType) {
        // Without messaging config the stored value is returned unchanged (initially 50). Type 1
        // reads the UID limit, while 0 and every other value read the DID limit.
        if (DeviceConfigParams.getInstance() == null || DeviceConfigParams.getInstance().getDeviceConfigObject() == null
                || DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging() == null) {
            FileLogUtils.e("MessagesPresenter", "getMaxParticipants(): No device config, returning -1");
        } else {
            DeviceConfigObject.Messaging messaging = DeviceConfigParams.getInstance().getDeviceConfigObject().getMessaging();
            if (channelOrConversationType == 0) {
                mMaxChipCount = messaging.getMaxParticipantsforDID();
            } else if (channelOrConversationType == 1) {
                mMaxChipCount = messaging.getMaxParticipantsforUID();
            } else {
                mMaxChipCount = messaging.getMaxParticipantsforDID();
            }
        }
        return mMaxChipCount;
    }

    /**
     * checks if Message size is too large to be sent
     *
     * @param payLoadSize size of the payload
     */
    private boolean isValidMessageSize(long payLoadSize) {
        // With no device config at all, every size is accepted.
        if (DeviceConfigParams.getInstance() == null) {
            return true;
        }
        DeviceConfigObject confObj = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (confObj != null) {
            // The configured limit is multiplied by 1024 * 1000, with long arithmetic so it cannot
            // overflow int. For example, a limit of 10 gives 10,240,000 bytes. Payloads equal to
            // the limit are still accepted.
            long maxPayloadSize = confObj.getMessaging().getMaxFileSizeForUID() * 1024L * 1000L;
            FileLogUtils.d("MessagesPresenter", "isValidMessageSize: " + maxPayloadSize);

            if (payLoadSize > maxPayloadSize) {
                return false;
            }
        }
        return true;
    }

    public void downloadFile(final int position, @NonNull final Message message) {
        Attachment attachment = message.getAttachment();
        if (attachment == null) {
            FileLogUtils.d("MessagesPresenter", "downloadFile(): " + message.getId() + " attachment not found !");
            return;
        }

        if (!isValidMessageSize(message.getAttachment().getPayloadSize())) {
            FileLogUtils.d("MessagesPresenter", "downloadFile(): file size error !");
            onError(R.string.messages_error_file_size);
            return;
        }

        long fileId = attachment.getId();
        // determine destination folder
        File messagesFolder = FileUtils.getMessagesFolder();
        // The default folder is "Conversation" plus the conversation id. The subject replaces it
        // only when the subject, used as a folder name, still resolves inside the messages folder.
        File subFolder = new File(messagesFolder, "Conversation" + mConversation.getConversationId());
        if (!TextUtils.isEmpty(mConversation.getSubject())) {
            File subjectFolder = new File(messagesFolder, mConversation.getSubject());
            if (isInsideFolder(messagesFolder, subjectFolder)) {
                subFolder = subjectFolder;
            }
        }
        // determine destination file name
        String fileName;
        // The attachment's own name is used only if it stays inside the chosen folder. Otherwise
        // the name is built as "Attachment_<message date>.<extension from content type>", e.g.
        // "Attachment_1700000000000.jpg".
        if (!TextUtils.isEmpty(attachment.getName())
                && isInsideFolder(subFolder, new File(subFolder, attachment.getName()))) {
            fileName = attachment.getName();
        } else {
            String ext = FileUtils.getExtensionFromContentType(attachment.getPayloadType());
            fileName = "Attachment_" + message.getDate() + "." + ext;
        }

        if (mNavigator != null) {
            if (!TextUtils.isEmpty(attachment.getPayloadUrl())) {
                // ask the navigator to start downloading the file
                mNavigator.startFileDownload(fileId, position, attachment.getPayloadType(),
                        attachment.getPayloadEncoding(), attachment.getPayloadUrl(),
                        subFolder.getAbsolutePath(), fileName, mConversation.getPafHeader(), message.isBlocked());
            } else {
                onError(R.string.messages_error_download_failed);
            }
        }
    }

    /**
     * Stop a container file download while it is still downloading
     *
     * @param mediaContainer attachment being downloaded
     */
    private void stopDownloadingFile(@NonNull Attachment mediaContainer) {
        long fileId = mediaContainer.getId();
        String url = mediaContainer.getPayloadUrl();
        if (mNavigator != null) {
            // stop the downloading container file instance
            mNavigator.stopFileDownload(fileId, url);
        }
    }

    /**
     * Determines if a {@link Participant} object already exists in the conversation's participant list
     *
     * @param participant the entry to lookup in the list
     * @return true if the participant is already included in the list, false otherwise
     */
    private boolean isParticipantAdded(@NonNull Participant participant) {
        List<Participant> participantList = mConversation.getParticipantList();
        if (participantList != null) {
            for (Participant existingParticipant : participantList) {
                if (existingParticipant != null) {
                    if (!TextUtils.isEmpty(existingParticipant.getUri())) {
                        // Numbers are compared by their minimum-match form, so differently
                        // formatted URIs of the same number count as one participant. Existing
                        // entries with an empty URI are skipped.
                        if (Objects.equals(NumberUtils.getInstance().getMinMatch(participant.getUri()),
                                NumberUtils.getInstance().getMinMatch(existingParticipant.getUri()))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void updateGroupData(@Nullable Conversation conversation) {
        FileLogUtils.d("MessagesPresenter", String.format("updateGroupData()"));

        if (conversation == null) {
            return;
        }

        if (mParentView != null) {
            boolean isGroup = (conversation.getType() != 0);
            String iconPath = null;

            if (conversation.getIcon() != null) {
                iconPath = conversation.getIcon().getFilePath();
                // An icon with no local file path triggers a download from its URL.
                if (iconPath == null || TextUtils.isEmpty(iconPath)) {
                    downloadGroupIconFromUrl(conversation);
                }
            }

            // Group data is pushed to the parent view only for conversations with a positive id.
            if (conversation.getId() > 0L) {
                String subject = conversation.getSubject();
                // A subject holding the literal text "null" is treated as having no subject.
                if ("null".equalsIgnoreCase(subject)) {
                    subject = null;
                }

                // A group conversation with no subject and exactly one entry in its participant
                // list shows the "no participants" text as its subject.
                if (TextUtils.isEmpty(subject) && mConversation.getParticipantList().size() == 1
                        && mParentView.getContext() != null
                        && mConversation.getType() != 0) {
                    FileLogUtils.i("MessagesPresenter", "Group CHAT with No participants, set group subject as No participants");
                    subject = mParentView.getContext().getString(R.string.messages_no_participants);
                }

                List<Participant> participantList = Utils.getPAFExcludedParticipantList(
                        conversation.getParticipantList(), conversation.getPafHeader());

                // The voicemail pilot check applies only to type 0 conversations, and uses the
                // first participant left after the PAF header is excluded.
                if (getConversationType() == 0 && participantList != null && participantList.size() > 0) {
                    mIsVMPilotNumber = NumberUtils.getInstance().isVoiceMailPilotNumber(participantList.get(0).getUri());
                }

                if (mParentView != null) {
                    mParentView.updateGroupData(isGroup, iconPath, subject, null,
                            conversation.getParticipantList(),
                            participantList,
                            conversation.getPafHeader(), mConversation.getType() == 2);
                }
            }
        }
    }

    /**
     * process a message according to its attachment media type. For example, a message with
     * an 'image/jpeg' file will be sent with a thumbnail accompanying it
     *
     * @param message the message instance to process
     */
    @VisibleForTesting
    public void sendAttachment(Message message) {
        if (message == null || message.getAttachment() == null) {
            return;
        }
        Attachment attachment = message.getAttachment();
        // The account id has the form "<UID>@<tenant realm>".
        String accountId = getUserProfile().mUID + "@" + getUserProfile().mTenantRealm;
        FileType fileType = FileType.other;
        File fileThumbnail = null;

        // The payload type picks the file type by prefix or substring, in this order, and anything
        // unmatched stays FileType.other. Only images and videos get a thumbnail, and a video
        // thumbnail is made only while a view is attached.
        if (attachment.getPayloadType() != null && !TextUtils.isEmpty(attachment.getPayloadType())) {
            if (attachment.getPayloadType().startsWith("image")) {
                fileType = FileType.Image;
                // construct thumbnail file
                fileThumbnail = FileUtils.createImageThumbnail(attachment.getName(),
                        attachment.getFilePath());
            } else if (attachment.getPayloadType().startsWith("audio")) {
                fileType = FileType.Audio;
            } else if (attachment.getPayloadType().startsWith("video")) {
                fileType = FileType.Video;
                if (mView != null) {
                    // construct thumbnail file for the video
                    fileThumbnail = FileUtils.createVideoThumbnail(mView.getContext(),
                            attachment.getFilePath());
                }
            } else if (attachment.getPayloadType().contains("vcard")) {
                fileType = FileType.VCard;
            } else if (attachment.getPayloadType().contains("text/x-vcard")) {
                fileType = FileType.VCard;
            } else if (attachment.getPayloadType().contains("application/zip")) {
                fileType = FileType.Zip;
            }
        }

        FileLogUtils.d("MessagesPresenter", "sendAttachment(): type: " + attachment.getPayloadType() + ", file: " + fileThumbnail);
        // The IMDN message id is passed as both request ids of the upload.
        String reqId = message.getImdnMessageId();

        // upload the attachment to the message store
        if (!TextUtils.isEmpty(attachment.getFilePath())) {
            getmInteractor().uploadFileToMstore(mConversation.getId(),
                    mConversation.getConversationId(),
                    mConversation.getParticipantUrisExcludePaf(mConversation.getPafHeader()), accountId,
                     reqId, mConversation.getPafHeader(), reqId,
                    attachment.getFilePath(), (fileThumbnail != null) ? fileThumbnail.getAbsolutePath() : null, fileType);
        } else {
            FileLogUtils.d("MessagesPresenter", "sendAttachment(): type: " + attachment.getPayloadType() + ", file: " + attachment.getFilePath() + " empty!");
        }
    }

    private void downloadGroupIconFromUrl(long conversationId) {
        Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                DataType.CONVERSATION, conversationId, (mConversation != null && mConversation.isBlocked()));
        if (conversation != null) {
            downloadGroupIconFromUrl(conversation);
        }
    }

    private void downloadGroupIconFromUrl(@NonNull final Conversation conversation) {
        // The icon must be non-null here. The URL check only decides whether a download is
        // attempted, and it runs only while a parent view is attached.
        String url = conversation.getIcon().getPayloadUrl();
        if (url != null) {
            FileLogUtils.d("MessagesPresenter", "downloadGroupIconFromUrl => url:" + url);
            if (mParentView != null) {
                Utils.downloadGroupIconFromUrl(conversation);
            }
        } else {
            FileLogUtils.d("MessagesPresenter", "downloadGroupIconFromUrl => empty url");
        }
    }

    /**
     * Queues a download of the html content for the urls found in a message text
     *
     * @param messageId message id for which url is present
     * @param url       text of the message that may contain urls
     */
    @Override
    public void downloadMetaData(long messageId, String url) {

        FileLogUtils.d("MessagesPresenter", "downloadMetaData(): dataId: " + messageId + ", text: " + url);

        // A download is queued only if the text holds at least one URL and a view with a context
        // is attached. Each request gets a fresh random UUID as its id.
        if (mView != null && mView.getContext() != null && Utils.extractUrls(url).size() > 0) {
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDownloadHtmlContentReqIntent(
                    UUID.randomUUID().toString(),
                    Priority.DEFAULT,
                    messageId,
                    DataType.MESSAGE, url, false));
        }
    }

    /**
     * Initializes the media player
     *
     * @param audioFilePath - The local path of the audio file available
     */
    private void initializePlayer(String audioFilePath) {
        FileLogUtils.d("MessagesPresenter", "initializePlayer() filePath=" + audioFilePath);
        // The player is created once and reused across files.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Output routing priority is Bluetooth first, then a wired headset. Failing both, a
        // call-style mode keeps its current speaker or earpiece choice, and any other mode uses
        // the speaker. mAudioManager must be set before this point.
        if ( isBluetoothDeviceConnected(mAudioManager)){
            connectBluetooth(mAudioManager);
        } else if (isWiredHeadsetConnected(mAudioManager)) {
            connectWiredHeadsetOrEarpiece(mAudioManager);
        } else{
           if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION){
              if (mAudioManager.isSpeakerphoneOn()){
                  connectSpeaker(mAudioManager);
              } else connectWiredHeadsetOrEarpiece(mAudioManager);
           } else {
                connectSpeaker(mAudioManager);
            }
        }
        try {
            // Audio focus is requested before the player is prepared.
            UCCMainApp.getInstance().requestAudioFocus(false);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                                       .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                                       .setUsage(AudioAttributes.USAGE_MEDIA)
                                                       .build();
            // reset() returns a reused player to the idle state. setDataSource is only valid in
            // that state, so without it a second file would fail.
            mPlayer.reset();
            mPlayer.setLooping(false);
            mPlayer.setAudioAttributes(audioAttributes);
            mPlayer.setDataSource(audioFilePath);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnPreparedListener(this);
            // prepare() is synchronous, and the prepared listener set just above is called once it
            // succeeds. Any failure is only logged, and the player is left unprepared.
            mPlayer.prepare();
            FileLogUtils.d("MessagesPresenter", "initializePlayer()");
        } catch (Exception e) {
            FileLogUtils.d("MessagesPresenter","initializePlayer(): " + e);
        }
    }

    private boolean isBluetoothDeviceConnected(AudioManager mAudioManager) {
        boolean isBluetoothDeviceConnected = false;
        AudioDeviceInfo[] audioDevices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for(AudioDeviceInfo deviceInfo : audioDevices){
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)){
                isBluetoothDeviceConnected = true;
                break;
            }
        }
        return  isBluetoothDeviceConnected;
    }

    private boolean isWiredHeadsetConnected(AudioManager mAudioManager) {
        boolean isWiredHeadSetConnected = false;
        AudioDeviceInfo[] audioDevices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (final AudioDeviceInfo device : audioDevices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                isWiredHeadSetConnected = true;
                    break;
            }
        }
        return  isWiredHeadSetConnected;
    }

    private void connectWiredHeadsetOrEarpiece(AudioManager audioManager) {
       FileLogUtils.d("MessagesPresenter", "connectWiredHeadsetOrEarpiece() isWiredHeadsetConnected=" + isWiredHeadsetConnected(audioManager));
       // The earpiece route switches to communication mode and turns off both SCO and the speaker,
       // so no earlier route stays active.
       audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
       audioManager.stopBluetoothSco();
       audioManager.setBluetoothScoOn(false);
       audioManager.setSpeakerphoneOn(false);
    }

    private void connectSpeaker(AudioManager audioManager) {
        FileLogUtils.d("MessagesPresenter", "connectSpeaker()");
        // The speaker route uses normal mode and also shuts down any Bluetooth SCO link.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
    }

    private void connectBluetooth(AudioManager audioManager) {
        FileLogUtils.d("MessagesPresenter", "connectBluetooth()");
        // The speaker is switched off before SCO starts, so audio goes to the Bluetooth device
        // rather than the loudspeaker.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        FileLogUtils.e("MessagesPresenter", "connectBluetooth() startBluetoothSco setBluetoothScoOn");
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    /**
     * Method to stop playing audio
     */
    private void stopPlayingAudio() {
        FileLogUtils.d("MessagesPresenter", "stopPlayingAudio(): ");
        try {
            // The player is paused rather than stopped, so it stays usable. If pausing throws, the
            // flag and progress updates are left as they were, but the view is still updated
            // below.
            mPlayer.pause();
            mIsPlayingAudio = false;
            mHandler.removeCallbacks(mUpdateProgressRunnable);
        } catch (Exception e) {
            FileLogUtils.e("MessagesPresenter", "pause/stopPlayer(): " + e);
        }

        if (mView != null) {
            mView.clearScreenOnFlag();
            // The media-play-completed broadcast is sent only while the shared call detail map
            // holds at least one entry.
            if(!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
                LocalBroadcastManager.getInstance(mView.getContext())
                        .sendBroadcast(new Intent("com.valsaro.uccapp.InCallActions.ActionMediaPlayCompletedInd"));
            }
            // List-row playback updates the play button at the current position. Attachment
            // playback clears its own flag and reports that it stopped.
            if (!mIsPlayingAudioAttachment) {
                mView.updatePlayButton(mCurrentPlayingPosition, mIsPlayingAudio);
            } else {
                mIsPlayingAudioAttachment = false;
                mView.onAttachmentPlaybackStarted(false);
            }
        }
    }

  private void resetPlayer() {
    FileLogUtils.d(TAG, "resetPlayer()");
    if (mPlayer != null) {

      if (mView != null) {
        mView.clearScreenOnFlag();
        if (!mIsPlayingAudioAttachment) {
          if (mCurrentPlayingPosition > -1) {
            mView.resetAudioView(mCurrentPlayingPosition);
          } else {
            mView.resetAudioView(-1);
          }
        } else {
          mView.resetAudioView(-1);
        }
      }
      try {
        mPlayer.reset();
      } catch (Exception e) {
        FileLogUtils.e(TAG, "resetPlayer(): " + e);
      }
      // Cleared before updatePlayButton below, so the button is given the stopped state.
      mIsPlayingAudio = false;

      mHandler.removeCallbacks(mUpdateProgressRunnable);
      if (mView != null) {
        // The completion broadcast is sent only while call details are present.
        if (!SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty()) {
          LocalBroadcastManager.getInstance(mView.getContext()).sendBroadcast(new Intent("com.valsaro.uccapp.InCallActions.ActionMediaPlayCompletedInd"));
        }
        if (!mIsPlayingAudioAttachment) {
          mView.updatePlayButton(mCurrentPlayingPosition, mIsPlayingAudio);
        } else {
          mIsPlayingAudioAttachment = false;
          mView.onAttachmentPlaybackStarted(false);
        }
      }
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    FileLogUtils.d(TAG, "onPrepared() mIsPlayingAudio " + mIsPlayingAudio);
    try {
      if (!mIsPlayingAudioAttachment) {
        // The seekbar position is in seconds and seekTo takes milliseconds; position 12 seeks to
        // 12000 ms. Attachment playback does not seek.
        mp.seekTo(mView.getCurrentSeekbarPosition(mCurrentPlayingPosition) * 1000);
      }
      mp.start();
      mIsPlayingAudio = true;
      if (null != mView) {
        if (!mIsPlayingAudioAttachment) {
          mView.onPlaybackStarted(mCurrentPlayingPosition);
          mView.keepScreenOn();
        } else {
          mView.onAttachmentPlaybackStarted(true);
        }
      }
      // Progress updates start one second after playback begins; resetPlayer removes this
      // runnable.
      mHandler.postDelayed(mUpdateProgressRunnable, 1000);
    } catch (Exception ex) {
      FileLogUtils.d(TAG, "onPrepared(): " + ex);
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    FileLogUtils.d(TAG, "onCompletion()");
    // resetPlayer still needs the current position to reset that item's view, so it runs before
    // the position is cleared.
    resetPlayer();
    mCurrentPlayingPosition = -1;
    //Stop bluetooth based media playback, if started
    if (mAudioManager.isBluetoothScoOn()) {
      mAudioManager.stopBluetoothSco();
      mAudioManager.setBluetoothScoOn(false);
    }
    UCCMainApp.getInstance().abandonFocus();
  }

  @Override
  public void onItemAudioProgressChanged(int id, int progress) {
    FileLogUtils.d(TAG, "onItemAudioProgressChanged(): pos: " + id + ", progress: " + progress);
    if (mPlayer.isPlaying()) {
      int currentSeekbarPostion = mView.getCurrentSeekbarPosition(mCurrentPlayingPosition);
      // Seeks one second past the seekbar position of the current playing item; the id and
      // progress arguments only reach the log.
      mPlayer.seekTo((currentSeekbarPostion+1) * 1000);
    }
  }

  @Override
  public void onDataNotAvailable(DataType type) {
    FileLogUtils.e(TAG, "onDataNotAvailable(): data type: " + type.name());
    if (type == DataType.CONVERSATION) {
      // show participant selection
      mShowParticipantSelection = true;

      if (mParentView != null) {
        mParentView.showMessageView();
      }
    } else {
      boolean isLoadMore = isLoadMore();

      if (mView != null) {
        if (!isLoadMore) {
          mView.setData(null);
        } else {
          mView.onLoadMoreComplete(null);
        }
      }

    }

  }

  /**
   * Takes one load-more flag per delivered result and blocks until one is queued, so each load
   * request must queue exactly one flag. On interrupt it returns false and restores the interrupt
   * status.
   */
  private boolean isLoadMore() {
    boolean isLoadMore = false;
    try {
      isLoadMore = mLoadBloquingQueue.take();
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }
    return isLoadMore;
  }

  @Override
  public void onDataLoaded(final BaseModel data) {
    boolean parentAvailable = (mParentView != null || mView != null || mDetailsView != null);
    // Ignored when data is null or no view of any kind is attached.
    if(data == null || !parentAvailable) {
      return;
    }

    // data must be a Conversation; it is stored before processConversation, which reads
    // mConversation.
    setConversation((Conversation) data);
    processConversation();
    mConversation.setLine(LineUtils.selectMatchingLine(mLines, mConversation.getPafHeader()));
    FileLogUtils.d(TAG, "onDataLoaded(): CONVERSATION, " + data);

    if (mParticipantView != null) {
        // synchronizedList wraps the conversation's own list instead of copying it; a null list is
        // passed on as null.
        mParticipantView.setData(
                mConversation.getGroupList() != null ?
                        Collections.synchronizedList(mConversation.getGroupList()) :
                        mConversation.getGroupList(),
                mConversation.getParticipantList() != null ?
                        Collections.synchronizedList(mConversation.getParticipantList()) :
                        mConversation.getParticipantList());
    }

    if (mView != null) {
      mView.setMenuOptions(mConversation.getType(), mConversation.getParticipantCount(true), mConversation.isUserJoined(), existsContact(), mConversation.isActive(), mConversation.isSupportTicket());
    }

    if (mDetailsView != null && !isFirstTimeDataLoaded) {
      // update contact details
      mDetailsView.setData(mConversation);
    }
  }

  private void processConversation() {
    // getChannelData is skipped once after a reload; the flag is cleared on every call.
    if (!mConversationReloaded) {
      getChannelData(false);
    }
    checkSessionInfo();
    showParticipantList();
    mConversationReloaded = false;
    if (mParentView != null) {
      mParentView.updateBadgeCount();
    }

    // Runs once, on the first load of an active conversation.
    if (isFirstTimeDataLoaded && mConversation.isActive()) {
      if (mInteractor.isAnyRequestPending(mConversation.getId())) {
        FileLogUtils.d(TAG, "processConversation : no request in progess !");
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
      }

      if (getmInteractor() != null
          && !getmInteractor().isSessionInfoExists(mConversation)) {
        rejoinChatIfNecessary();
      }
      isFirstTimeDataLoaded = false;
    }
    // Group data is updated only when the conversation has a resource URL or a send is in
    // progress.
    if (TextUtils.isEmpty(mConversation.getResourceUrl())
        && !mIsSending) {
      return;
    }
    updateGroupData(mConversation);
  }

  private void checkSessionInfo() {
    boolean isNoParticipants = false;

    // Type 2 with no participants disables the composer and shows the add-participant notice.
    isNoParticipants =
          mConversation.getType() == 2
              && isThreadParticipantListEmpty();

    if (isNoParticipants) {// Show message if no participants
      if (mView != null) {
        mView.disableMessageComposer(true);
        mView.disableNoMoreConversationView(false, R.string.message_add_atleast_one_participant);
      }
    } else if (!TextUtils.isEmpty(mConversation.getResourceUrl())) {
      if (mView != null) {
        // While the adapter is busy the composer stays disabled whatever the conversation state.
        if (mView.isAdapterNotIdle()) {
          mView.disableMessageComposer(true);
        } else {
          mView.disableMessageComposer(!mConversation.isActive() ||
                  (mConversation.isSupportTicket() && !DeviceConfigParams.getInstance().isLogging()));
        }
        mView.disableNoMoreConversationView(mConversation.isActive(), R.string.message_cannot_send_receive_messages_anymore);
      }
    }
  }

  @Override
  public void onDataLoaded(@NonNull List<BaseModel> data) {

    // The list must be non-empty; its first element decides whether the whole batch is handled as
    // conversations or as messages.
    if (data.get(0) instanceof Conversation) {
      onConversationLoaded(data);
      return;
    } else {
      FileLogUtils.d(TAG, "onDataLoaded(): MESSAGES, count: " + data.size());
    }

    // The flag is taken before any view check, so the queue stays in step with results even with
    // no view attached.
    boolean isLoadMore = isLoadMore();

    fillSenders(data);
    updateLastMessage(data);

    if (mData == null) {
      setData(new ArrayList<>());
    }

    if (!isLoadMore) {
      // When a full reload changes nothing, return early so neither the view nor the handler gets
      // an update.
      if (!compareAndReplaceData(mData, data)) {
        return;
      }
    } else {
      // Load more puts the batch at the front of mData.
      mData.addAll(0, data);
    }
    try {
    if (mView != null) {
        mView.setConversationType(getConversationType());
        mView.updateAdapterView(showSenderNames());
        // The view gets a copy, so later changes to mData do not alter the list it holds.
        CopyOnWriteArrayList<BaseModel> mNewData = new CopyOnWriteArrayList<>(mData);
      if (!isLoadMore) {
        mView.setData(mNewData);
      } else {
        mView.onLoadMoreComplete(data);
      }

      ArrayList<Message> msgList = new ArrayList<>();
      boolean isDownloadReqPending = mDownloadHandler.isDownloadReqPending();
      boolean isDraftAvail = false;
      for (BaseModel model : data) {
        if (model instanceof Message) {
          Message message = (Message) model;

          // IMDN status is posted only when the attachment, if any, is downloaded and the network
          // is available.
          if (message.getStatus() == 5
              && message.getType() == 2) {

            boolean isFileDownloaded = true;
            if (message.getAttachment() != null) {
              isFileDownloaded = message.getAttachment().isDownloaded();
            }
            if (isFileDownloaded && ConnectivityUtils.isInternetConnectivityAvailable(
                UCCMainApp.getInstance())) {
              UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue(message, mConversation.getType(), mConversation.getSessionId());
            }
          }
          FileLogUtils.d(TAG, "onDataLoaded(): message.getAttachment() is " + message.getAttachment());
          // Automatic download is skipped while mDownloadHandler still has a request pending.
          if (null != message.getAttachment() && !isDownloadReqPending) {
            String fileExtension = FileUtils.getFileExtension(message.getAttachment().getName());
            // && binds tighter than ||, so the m4a check applies only to the audio type; the other
            // listed types need only NOT_DOWNLOADED. The image check is case-sensitive, while the
            // other types are lowercased first.
            if (!TextUtils.isEmpty(message.getAttachment().getPayloadType())
                && message.getAttachment().getDownloadStatus() ==
                DownloadStatus.NOT_DOWNLOADED &&
                (message.getAttachment().getPayloadType().contains("image") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("vcard") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("vcf") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("calendar") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("directory") ||
                    message.getAttachment().getPayloadType().toLowerCase().contains("audio")
                        && !TextUtils.isEmpty(fileExtension)
                        && "m4a".equalsIgnoreCase(fileExtension)
                )) {

              msgList.add(message);
            } else if (!TextUtils.isEmpty(message.getAttachment().getPayloadType())
                && (message.getAttachment().getDownloadStatus() ==
                DownloadStatus.NOT_DOWNLOADED)
                && !TextUtils.isEmpty(message.getAttachment().getThumbnailUrl())
                && (message.getAttachment().getThumbnailUrl()
                .startsWith("http://") ||
                message.getAttachment().getThumbnailUrl()
                    .startsWith("https://"))) {
              //New Messaging Payload: Payload Download
              SyncManager.getInstance().getSyncPayloadHandler()
                  .downloadPayload(message.getAttachment().getId(), "", "",
                      message.getAttachment().getThumbnailUrl());
            } else {
              FileLogUtils.d(TAG, "onDataLoaded(): object downloaded !");
            }
          }

          // Type 5 messages are added only on the first load that contains one, and never while
          // mDoNotLoadDraft is set.
          if (message.getType() == 5 && !mIsDraftLoaded) {
            if (mDoNotLoadDraft) {
              continue;
            }
            FileLogUtils.d(TAG, "onDataLoaded loading draft " + message);
            addMessageToList(message);
            isDraftAvail = true;
          }
        }
      }

      if (isDraftAvail) {
        mIsDraftLoaded = true;
        mHandler.sendEmptyMessage(3);
      }

      if (!msgList.isEmpty() && ConnectivityUtils.isInternetConnectivityAvailable(UCCMainApp.getInstance())) {
        mDownloadHandler.postToMainQueue(msgList, 1, null);
      }
    }
    } catch (NullPointerException e) {
      FileLogUtils.e(TAG, "onDataLoaded",e);
    }
    if (mHandler != null && mView != null) {
      mHandler.sendEmptyMessage(2);
    }
  }

  private void setData(List<BaseModel> data) {
    mData = data;
  }

  /**
   * @param oldData old data
   * @param newData new data
   * @return true if old data was changed, false otherwise
   */
  private boolean compareAndReplaceData(List<BaseModel> oldData, List<BaseModel> newData) {
    boolean isChanged;
    List<BaseModel> oldCopy = new LinkedList<>(oldData);
    List<BaseModel> oldItemsToCompare;
    Collection<BaseModel> itemsToRemove;

    int sizeNew = newData.size();
    int sizeOld = oldCopy.size();

    // Only the newest 2 × sizeNew old items are merged with the new batch, capped at the whole
    // list. Example: 50 old and 10 new give startIndex 50 - 20 = 30; 50 old and 30 new cap 60 at
    // 50, so startIndex is 0.
    int startIndex = sizeNew * 2;
    if (startIndex > sizeOld) {
      startIndex = sizeOld;
    }
    startIndex = sizeOld - startIndex;

    if (sizeOld > 0 && sizeNew <= sizeOld) {
      itemsToRemove = new LinkedList<>();

      int endIndex = sizeOld;
      // The diff compares the last sizeNew old items with the batch; with 50 old and 10 new that
      // is old[40..50).
      int compareStartIndex = endIndex - sizeNew;
      if (compareStartIndex < 0) {
        compareStartIndex = 0;
      }

      //compare sublists
      oldItemsToCompare = oldCopy.subList(compareStartIndex, endIndex);
      BasicUpdateCallback callback = getChanges(oldItemsToCompare, newData);

      isChanged = callback.isChanges();
      itemsToRemove.addAll(callback.getRemoved());

    } else if (sizeNew > sizeOld) {
      isChanged = true;
      itemsToRemove = new LinkedList<>();
    } else {
      isChanged = false;
      itemsToRemove = new LinkedList<>();
    }
    List<String> selectedIds = getSelectedIds();
    // Pending selected ids force a rebuild even when the diff found nothing, so the selected items
    // get removed below.
    if (!isChanged && (selectedIds == null || selectedIds.isEmpty())) {
      return false;
    }

    List<BaseModel> temp = new LinkedList<>(oldCopy.subList(startIndex, sizeOld));
    List<BaseModel> removed = getItemsToRemove(newData, temp);
    // Window items whose id reappears in the batch are dropped, so the batch copies replace them
    // instead of duplicating them.
    temp.removeAll(removed);

    temp.addAll(newData);

    if (selectedIds != null && !selectedIds.isEmpty()) {
      Predicate<BaseModel> selectedIdsPredicate = object -> {
        if (object != null) {
          return selectedIds.contains(String.valueOf(object.getId()));
        }
        return false;
      };
      // Collections2.filter is a live view over oldCopy; addAll copies the matches now, before
      // oldCopy changes below. The selection is cleared once used.
      Collection<BaseModel> filtered = Collections2.filter(oldCopy, selectedIdsPredicate);
      itemsToRemove.addAll(filtered);
      setSelectedIds(null);
    }

    // Only two messages are ordered, by date; any other pair compares equal, and since
    // Collections.sort is stable those keep their relative order.
    Collections.sort(temp, (lhs, rhs) -> {
      if (lhs instanceof Message && rhs instanceof Message) {
        return Long.compare(((Message) lhs).getDate(), ((Message) rhs).getDate());
      }
      return 0;
    });

    removed.clear();
    // Every old item whose id is in the merged window is removed, then the window is appended, so
    // items older than the window keep their place at the head.
    removed = getItemsToRemove(temp, oldCopy);
    oldCopy.removeAll(removed);

    oldCopy.addAll(temp);

    //remove removed elements
    boolean nothingRemoved = itemsToRemove.isEmpty() || !oldCopy.removeAll(itemsToRemove);
    // No removal, no diff change and an unchanged size mean mData is left as it was and the caller
    // skips the view update.
    if (nothingRemoved && !isChanged && oldCopy.size() == oldData.size()) {
      return false;
    }
    setData(oldCopy);
    return true;
  }

  private void updateLastMessage(List<BaseModel> data) {
    if (data == null || data.isEmpty()) {
      return;
    }
    for (BaseModel baseModel : data) {
      if (mView == null) {
        return;
      }
      if (!(baseModel instanceof Message)) {
        continue;
      }
      Message message = (Message) baseModel;
      // The text before the separator is replaced by the participant's display name when one is
      // found, and the text after it is kept. Example: "abc_#@&#_ left" becomes the name found for
      // abc followed by " left". Only the first two parts are used.
      if (message.getType() == 6 &&
          !TextUtils.isEmpty(message.getTextContent()) &&
          message.getTextContent().contains("_#@&#_")) {
        String[] strArray = message.getTextContent().split("_#@&#_");
        String name = Utils.getParticipantDisplayOrCName(mView.getContext(), mConversation.getParticipantList(true), strArray[0]);
        StringBuilder textContent = new StringBuilder();
        if (name == null || TextUtils.isEmpty(name)) {
          textContent.append(strArray[0]);
        } else {
          textContent.append(name);
        }
        textContent.append(strArray[1]);

        message.setTextContent(textContent.toString());
      }
    }
  }

  /**
   * @param newItems new list
   * @param oldItems old list
   * @return items of the old list whose id is also in the new list
   */
  private List<BaseModel> getItemsToRemove(List<BaseModel> newItems, List<BaseModel> oldItems) {
    List<BaseModel>  result = new ArrayList<>();
    if(newItems.isEmpty() || oldItems.isEmpty()) {
      return result;
    }
    // Nested scan, O(n × m); an old item matched by several new items is added once per match.
    for(int i=0; i< newItems.size(); i++) {
      for(int j=0; j< oldItems.size(); j++) {
        if(newItems.get(i).getId() == oldItems.get(j).getId()) {
          result.add(oldItems.get(j ));
        }
      }
    }
    return result;
  }

  private BasicUpdateCallback getChanges(List<BaseModel> oldData, List<BaseModel> newData) {
    MessageDiffCallback callback = new MessageDiffCallback(oldData, newData);
    DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
    BasicUpdateCallback basicUpdateCallback = new BasicUpdateCallback(oldData);
    result.dispatchUpdatesTo(basicUpdateCallback);
    return basicUpdateCallback;
  }

  private void onConversationLoaded(@NonNull List<BaseModel> data) {
    for (BaseModel baseModel : data) {
      Conversation c = (Conversation) baseModel;
      // Conversations with a subject or an icon are never matched by participant list.
      if (!TextUtils.isEmpty(c.getSubject()) || c.getIcon() != null) {
        continue;
      }
      // A candidate needs the same participant count, by list size or by
      // getParticipantCount(true).
      if (mConversation.getParticipantList().size() != c.getParticipantList().size()
          && mConversation.getParticipantList().size() != c.getParticipantCount(true)) {
        continue;
      }
      FileLogUtils.d(TAG, "onDataLoaded(): Found thread for participant list: " + c);
      if (areParticipantsSame(mConversation.getParticipantList(true), c.getParticipantList(true))) {
        // With a single participant, only a type 0 conversation matches.
        if (mConversation.getParticipantList(true).size() == 1 &&
            c.getType() != 0) {
          continue;
        }
        mShowParticipantSelection = false;
        // thread found with same set of participants
        onDataLoaded(c);
        return;
      }
    }
    // No match was found, so participant selection is shown for the current conversation.
    mShowParticipantSelection = true;
    validateConversationParticipants(getConversation());
    if (mParentView != null) {
      mParentView.showMessageView();
    }
  }


  private void fillSenders(@NonNull List<BaseModel> data) {
    HashMap<String, Participant> participantMap = getParticipantsMap();
    if (participantMap == null) {
      participantMap = new HashMap<>();
      setParticipantsMap(participantMap);
    }
    if (mConversation != null && mConversation.getParticipantList() != null) {
      List<Participant> list = mConversation.getParticipantList();
      for (Participant participant : list) {
        // Entries already in the map take precedence over the conversation's participant objects.
        if (!participantMap.containsKey(participant.getUri())) {
          participantMap.put(participant.getUri(), participant);
        }
      }
    }
    for (BaseModel baseModel : data) {
      if (!(baseModel instanceof Message)) {
        continue;
      }
      Message message = (Message) baseModel;
      // Only type 2 messages get a sender attached.
      if (message.getType() != 2) {
        continue;
      }
      if (participantMap.containsKey(message.getSendUri())) {
        message.setParticipantList(Collections.singletonList(participantMap.get(message.getSendUri())));
        continue;
      }
      // On a cache miss the repository is asked; found participants are cached, and a null result
      // leaves the message without a sender.
      Participant participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance(), DataType.PARTICIPANT, message.getSendUri(), false);
      if (participant == null) {
        continue;
      }
      participantMap.put(participant.getUri(), participant);
      message.setParticipantList(Collections.singletonList(participant));
    }
  }

    /**
     * Lists of different sizes never match. Otherwise each entry of list1 must match some entry of
     * list2, by equal non-null min-match or by equal non-empty URI. Matching is not one-to-one, so
     * two list1 entries may match the same list2 entry.
     */
    private boolean areParticipantsSame(@NonNull List<Participant> list1, @NonNull List<Participant> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (Participant p1 : list1) {
            String minMatch1 = NumberUtils.getInstance().getMinMatch(p1.getUri());
            boolean found = false;
            for (Participant p2 : list2) {
                String minMatch2 = NumberUtils.getInstance().getMinMatch(p2.getUri());
                // A null min-match for p1 never matches by min-match, and an empty p1 URI never
                // matches by exact URI.
                if ((minMatch1 != null && minMatch1.equals(minMatch2)) ||
                        ((!TextUtils.isEmpty(p1.getUri())) && p1.getUri().equals(p2.getUri()))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onLoadMore() {
        getChannelData(true);
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public boolean isAnEmergencyNumber() {
        // Only the first participant is checked, so a group containing an emergency number is not
        // reported.
        if (mConversation != null &&
                mConversation.getParticipantList() != null &&
                mConversation.getParticipantList(true).size() >= 1 &&
                TelephonyUtils.isEmergencyCallingNumber(((Participant) mConversation.getParticipantList(true).get(0)).getUri())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBlockedDialogStatus() {
        FileLogUtils.d("MessagesPresenter", "setBlockedDialogStatus(), Conversation id:" + mConversation.getConversationId());
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if (userProfile != null) {
            // The row is keyed by user id, thread id and blocked state (1 or 0), so a dismissal is
            // recorded separately for the blocked and unblocked states. Without a user profile
            // nothing is stored.
            BlockedDialogStatusRepository.getInstance().insert(UCCMainApp.getInstance().getApplicationContext(),
                    new String[]{"uid", "conversation_thread_id", "type"},
                    new String[]{userProfile.mUID, String.valueOf(mConversation.getId()), String.valueOf(mConversation.isBlocked() ? 1 : 0)});
        }
    }

    @Override
    public boolean getBlockedDialogStatus() {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if (userProfile != null) {
            // Without a user profile this reports the dialog as not dismissed.
            return BlockedDialogStatusRepository.getInstance().hasDismissedDialog(UCCMainApp.getInstance().getApplicationContext(),
                    new String[]{"uid", "conversation_thread_id", "type"},
                    new String[]{userProfile.mUID, String.valueOf(mConversation.getId()), String.valueOf(mConversation.isBlocked() ? 1 : 0)});

        }

        return false;
    }

    @Override
    public Map<String, String> getBlockedIds() {
        return mMapOfBlockedIds;
    }

    @Override
    public void reArrangeParticipantsList(List<Participant> listInfo) {
        // Admins sort first; everyone else sorts by the min-match of name or URI, compared
        // ignoring case. Sorting happens in place on the caller's list.
        Collections.sort(listInfo, (o1, o2) -> {
            /*
             * Description: Sort the participant list based on name and put admin on the top
             * Note : Name comparison is case insensitive
             */

            if ("admin".equals(o1.getRole())) {
                return -1;
            } else if ("admin".equals(o2.getRole())) {
                return 1;
            }

            int comprasion = NumberUtils.getInstance().getMinMatch(o1.getNameOrUri(false)).compareToIgnoreCase(NumberUtils.getInstance().getMinMatch(o2.getNameOrUri(false)));

            // The comparison result is reduced to -1, 0 or 1.
            if (comprasion == 0) {
                return 0;
            } else if (comprasion > 0) {
                return 1;
            } else {
                return -1;
            }
        });
    }

    @Override
    public void imagePlaceHolderClicked() {
        FileLogUtils.d("MessagesPresenter", "imagePlaceHolderClicked()");

        // The group icon picker opens only for type 2 conversations with more than one
        // participant, and only while a details view is attached.
        if (mConversation.getType() == 2
                && mConversation.getParticipantList().size() > 1
                && mDetailsView != null) {
            String defaultGroupIconFileName = mConversation != null ? mConversation.getDefaultIconFileName() : null;
            mDetailsView.showGroupIconPicker(FileUtils.getThumbnailFolder(), defaultGroupIconFileName);
        }
    }

    @Override
    public void initiateGroupDetailsUpdateRequest(boolean isSubjectUpdateRequest, boolean isIconUpdateRequest, String iconFilePath, String groupTitle) {
        FileLogUtils.d("MessagesPresenter", "initiateGroupDetailsUpdateRequest(): isSubjectRequest: " + isSubjectUpdateRequest + " ,isIconUpdateRequest: "
                + isIconUpdateRequest + " ,iconFilePath: " + iconFilePath + " ,groupTitle: " + groupTitle);

        // The icon flag is stored before dispatch and stays set until
        // resetGroupUpdateRequestFlags(). When both title and icon are requested, only the title
        // update is sent here.
        this.isIconUpdateRequested = isIconUpdateRequest;
        if (isSubjectUpdateRequest && isIconUpdateRequest) {
            FileLogUtils.d("MessagesPresenter", "+++++Two requests requested, Sending group title update request first+++++");
            updateGroupName(groupTitle, true);

        } else if (isSubjectUpdateRequest) {
            FileLogUtils.d("MessagesPresenter", "+++++Updating only group title+++++");
            updateGroupName(groupTitle, true);

        } else if (isIconUpdateRequest && !TextUtils.isEmpty(iconFilePath)) {
            FileLogUtils.d("MessagesPresenter", "+++++Updating only group icon photo+++++");
            updateGroupIcon(iconFilePath);

        } else if (isIconUpdateRequest && TextUtils.isEmpty(iconFilePath)) {
            FileLogUtils.d("MessagesPresenter", "+++++Deleting group icon+++++");
            deleteGroupIcon();
        }
    }

    @Override
    public void resetGroupUpdateRequestFlags() {
        FileLogUtils.d("MessagesPresenter", "resetGroupUpdateRequestFlags()");
        this.isIconUpdateRequested = false;
    }

    @Override
    public boolean isVmPilotNumber() {
        return mIsVMPilotNumber;
    }

    @Override
    public void onRefresh() {
        final Conversation conversation = getConversation();

        if (conversation != null) {
            // A sync is queued only when the conversation has a folder resource URL.
            if (conversation.getFolderResourceUrl() != null) {
                SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(
                        conversation.getConversationId(),
                        conversation.getFolderResourceUrl(),
                        conversation.getPafHeader(),
                        SyncTypes.FULL_SYNC,
                        true);
            } else {
                FileLogUtils.w("MessagesPresenter","onRefresh() Can't sync. conversation.getFolderResourceUrl() == null. " + conversation);
            }
        }

        // The view is told the refresh finished right away, whether or not a sync was queued; the
        // sync result is not awaited.
        if (mView != null) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void navigateToCallDetails() {
        mNavigator.navigateToCallDetails(mConversation.getParticipantList(true), mConversation.isBlocked());
    }

    /**
     * Delete the conversation if it contains no remote thread
     */
    @Override
    public void onDeleteDraft() {
        final Conversation conversation = getConversation();
        // Only a conversation with no remote resource URL is deleted, and only from the local
        // source; one known to the server is kept.
        if (TextUtils.isEmpty(conversation.getResourceUrl())) {
            DataManager.getInstance().delete(
                    mView.getContext(),
                    DataType.CONVERSATION,
                    BaseDataSource.DataSource.LOCAL,
                    String.valueOf(conversation.getId()),
                    null);
        }
    }

    /**
     * Returns if the message should be saved as draft or not.
     */
    @Override
    public boolean shouldSaveDraft() {
        // Non-email conversations always save drafts. An email conversation with a remote resource
        // URL always saves. Otherwise every participant needs a capability check timestamp and a
        // positive capability status; an empty participant list still returns true.
        if (mConversation != null && mConversation.getChannelType() == ChannelType.EMAIL) {

            if (!TextUtils.isEmpty(mConversation.getResourceUrl())) {
                return true;
            }

            for (Participant participant : mConversation.getParticipantList()) {
                if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                        || !participant.isCapabilityStatus()) {
                    FileLogUtils.d("MessagesPresenter", "shouldSaveDraft() 1-N OGC EMAIL : participant Uri=" + participant.getUri()
                            + ", CapabilityCheckTimeStamp=" + participant.getCapabilityCheckTimeStamp()
                            + ", CapabilityStatus=" + participant.isCapabilityStatus());
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean shouldDisplayBlockingDialog() {
        // && binds tighter than ||, so this reads as: the conversation is blocked, or it is type 0
        // with at least one participant and the first participant's URI is blocked.
        return (getConversation() != null &&
                (getConversation().isBlocked() ||
                        (getConversation().getType() == 0) &&
                        !getConversation().getParticipantList(true).isEmpty() &&
                        isBlocked(((Participant) getConversation().getParticipantList(true).get(0)).getUri())));
    }


    private boolean showSenderNames() {
        // Sender names are shown for conversation types 1 and 2.
        return (getConversationType() == 2 ||
                getConversationType() == 1);
    }

    @Override
    public void onDeleteSuccess(DataType dataType, List<String> ids) {
        FileLogUtils.d("MessagesPresenter", "onDeleteSuccess(): " + (ids != null ? ids.toString() : ""));
        if (mHandler != null && mView != null) {
            // A null or empty id list is reported as a failed action.
            mHandler.post(() -> mView.onActionCompleted(ids != null ? ids.size() > 0 : false));
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> ids) {
        FileLogUtils.d("MessagesPresenter", "onDeleteFailed(): " + (ids != null ? ids.toString() : ""));
        if (mHandler != null && mView != null) {
            mHandler.post(() -> mView.onActionCompleted(false));
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int totalDeletedRecordscount) {

        FileLogUtils.d("MessagesPresenter", "onDeleteSuccess(): type: " + dataType.name() + ", count: " + totalDeletedRecordscount);
        // The feed is forced to reload after a bulk delete, whether it succeeds or fails.
        FeedPresenter.setShouldForceReload(true);
        if (mHandler != null && mView != null) {
            mHandler.post(() -> mView.onActionCompleted(totalDeletedRecordscount > 0));
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d("MessagesPresenter", "onDeleteFailed(): type: " + dataType.name());
        FeedPresenter.setShouldForceReload(true);
        if (mHandler != null && mView != null) {
            mHandler.post(() -> mView.onActionCompleted(false));
        }
    }

    @Override
    public void onInsertSuccess(DataType dataType, BaseDataSource.DataSource dataSourceType, String requestId) {
        FileLogUtils.d("MessagesPresenter", "onInsertSuccess(): URI: " + requestId);

        // For a conversation insert, requestId is a content URI whose trailing segment is the new
        // row id. That id is copied into mConversation before any queued message is saved against
        // it.
        if (dataType == DataType.CONVERSATION) {
            if (!TextUtils.isEmpty(requestId)) {
                mConversation.setId(ContentUris.parseId(Uri.parse(requestId)));

                // The flag is cleared before saving, so the "conversation initiated" status
                // message is written once per added-participant request.
                if (mIsAddedParticipant) {
                    mIsAddedParticipant = false;
                    saveStatusMessageToDatabase(mView.getContext().getString(R.string.messages_new_conversation_initiated));
                }
            }

            // Messages queued while the conversation row did not exist are saved now. With none
            // queued, the conversation is reloaded by the id parsed from requestId.
            if (mMessageList != null && !mMessageList.isEmpty()) {
                saveMessagesToDatabase(null, mIsSending);

            } else {
                long conversationId = ContentUris.parseId(Uri.parse(requestId));
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION,
                        conversationId, mConversation != null && mConversation.isBlocked(), MessagesPresenter.this);
            }

        } else if (dataType == DataType.MESSAGE) {
            // An id above 0 means the message row exists, so the next queued message can be sent.
            // The list is reloaded either way.
            if (ContentUris.parseId(Uri.parse(requestId)) > 0) {
                sendFirstQueuedMessageAsync();
            }

            getChannelData(false);
        }
        FileLogUtils.i("MessagesPresenter", "onInsertSuccess(): finished");
    }

    @Override
    public void onInsertFailed(DataType dataType) {
        FileLogUtils.e("MessagesPresenter", "onInsertFailed(): data type: " + dataType.name());
        // Participant insert failures clear the sending flag but show no error.
        mMessageSendingStarted = false;
        if (dataType != DataType.PARTICIPANT) {
            onError(R.string.messages_error_send_failed_insert);
        }
    }

    @Override
    public void onUpdateSuccess(DataType dataType, int totalCountLog) {
        FileLogUtils.d("MessagesPresenter", "onUpdateSuccess(): data type: " + dataType + ", updated count: " + totalCountLog);
        if (dataType == DataType.CONVERSATION) {
            // While sending, or with nothing queued, the conversation is reloaded and
            // mConversationReloaded marks that this presenter asked for it. Otherwise the queued
            // messages are saved first.
            if (mIsSending || mMessageList == null || mMessageList.isEmpty()) {
                mConversationReloaded = true;
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                        DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), MessagesPresenter.this);
            } else {
                saveMessagesToDatabase(null, mIsSending);
            }
        } else if (dataType == DataType.MESSAGE) {
            sendFirstQueuedMessageAsync();

        } else if (dataType == DataType.ATTACHMENT) {
            // CopyOnWriteArrayList copies mData here, so later changes to mData do not reach the
            // list the view holds.
            mView.setData(new CopyOnWriteArrayList<>(mData));
        }
    }

    @Override
    public void onUpdateFailed(DataType dataType) {
        FileLogUtils.e("MessagesPresenter", "onUpdateFailed(): data type: " + dataType.name());
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {

        FileLogUtils.d("MessagesPresenter", "notifyDataSetChanged(): data type: " + (dataType != null ? dataType.name() : null));

        // Without a parent view attached, change notifications are ignored entirely.
        if (mParentView != null) {
            if (dataType == DataType.MESSAGE ||
                    dataType == DataType.CALL_LOG ||
                    dataType == DataType.VOICEMAIL) {
                getChannelData(false);
            }

            if (dataType == DataType.CONVERSATION && mConversation != null) {
                mConversationReloaded = true;
                DataManager.getInstance().get(
                        UCCMainApp.getInstance().getApplicationContext(),
                        DataType.CONVERSATION,
                        mConversation.getId(),
                        mConversation.isBlocked(),
                        this);
            }

            if (dataType == DataType.PARTICIPANT) {
                FileLogUtils.d("MessagesPresenter", "notifyDataSetChanged(): update participant details !");
                if (mView != null || mDetailsView != null || mParentView != null) {
                    if (mConversation != null) {
                        // This get has no callback and returns the conversation directly. It
                        // replaces mConversation before the group data and details view are
                        // refreshed.
                        Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                                DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked());

                        if (conversation != null) {
                            setConversation(conversation);
                            updateGroupData(mConversation);

                            if (mDetailsView != null) {
                                mDetailsView.setData(mConversation);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGSOObjectUpdateStatusInd(long mThreadId) {
        FileLogUtils.d("MessagesPresenter", "onGSOObjectUpdateStatusInd() : threadid : " + mThreadId);

        // A thread id of 0 is ignored, and so is any thread other than the current conversation.
        if ((mThreadId != 0) && (mThreadId == mConversation.getId())) {
            mConversationReloaded = true;
            DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), MessagesPresenter.this);
        }
    }

    @Override
    public void OnGetChatSessionInfoCnf(String sessionId, String sessionInfoResUrl, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnGetChatSessionInfoCnf(): sessionId: " + sessionId + ", resource URL: " + sessionInfoResUrl + ", status: " + status);
    }

    @Override
    public void OnGetChatSessionInfoInd(String sessionId, String messageId, String sessionInfoResponse) {
        FileLogUtils.d("MessagesPresenter", "OnGetChatSessionInfoInd(): sessionId: " + sessionId + ", status: " + messageId);
    }

    @Override
    public void OnSetupChatReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSetupChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnStartGroupChatReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnStartGroupChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnStartOpenGroupChatReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnStartOpenGroupChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnSendChatReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSendChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
        // The next queued message is sent whether or not this send succeeded.
        sendFirstQueuedMessageAsync();
    }

    @Override
    public void OnSendChatReadStatReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSendChatReadStatReqCnf(): sessionId: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // The message is looked up by its IMDN id, and only the first match is marked read. This
        // runs whatever the status is.
        List messageList = DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.MESSAGE,
                new String[]{"imdn_message_id"}, new String[]{String.valueOf(messageId)},
                false);

        if ((messageList != null) && (messageList.size() > 0)) {
            DataManager.getInstance().markAsRead(UCCMainApp.getInstance(), DataType.MESSAGE,
                    String.valueOf(((Message) messageList.get(0)).getId()), BaseDataSource.DataSource.LOCAL, null);
        }
    }

    @Override
    public void OnEndChatReqCnf(String sessionid, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnEndChatReqCnf(): sessionId: " + sessionid + ", status: " + status);
    }

    @Override
    public void OnSendLocationReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSendLocationReqCnf(): sessionId: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // As with chat messages, the queue advances regardless of status.
        sendFirstQueuedMessageAsync();
    }

    @Override
    public void OnGetCapabilitiesReqCnf(List<Participant> participants, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnGetCapabilitiesReqCnf(): participants: " + participants + ", status: " + status);

        // The composer is updated on success and on failure; only a failure changes the
        // conversation type.
        if (status == false) {
            if (mParentView != null) {
                mParentView.dismissProgressDialog();
            }
            // On failure, fall back to a conversation type derived from the participant count
            if ((mConversation.getParticipantList() != null) && (mConversation.getParticipantList().size() > 1)) {
                mConversation.setType(1);
            } else {
                mConversation.setType(0);
            }
        }

        if (mView != null) {
            FileLogUtils.d("MessagesPresenter", "In OnGetCapabilitiesReqCnf(), calling MessagesFragment.updateMessageComposer");
            mView.updateMessageComposer(mConversation.isActive(), false, true);
        }
    }

    @Override
    public void OnCapabilitiesStatus(long threadId, String conversationId, boolean status, int conversationType, List<Participant> participants,
                                     boolean shouldAddParticipants, List<CapabilityModel> capabilityModelList) {
        FileLogUtils.d("MessagesPresenter", "OnCapabilitiesStatus(): thread ID: " + threadId + ", conversation type: " + conversationType
                + ", status: " + conversationId + ", forAddParticipant: " + shouldAddParticipants + ", capabilities: " + status);
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }

        // A thread id of 0 or less means no thread exists yet, so the capabilities belong to a new
        // conversation. With an existing thread, the result is acted on only for an
        // add-participant check, and is otherwise ignored.
        if (threadId <= 0) {
            processParticipantCapabilities(conversationId, capabilityModelList);

        } else if (shouldAddParticipants) {
            processAddParticipantCapabilities(conversationId, status, participants, capabilityModelList);
        }
    }

    /**
     * This turns the current conversation into a new group conversation by merging the given
     * participants into it and resetting its identity.
     */
    private void extendToCGCRequest(int type, List<Participant> participantList) {
        FileLogUtils.d("MessagesPresenter", "extendToCGCRequest() conversationType=" + type + ", participantList=" + participantList);
        mConversation.setType(type);
        FileLogUtils.d("MessagesPresenter", "OnCapabilitiesStatus(): extending to CGC !");
        List<Participant> participants = mConversation.getParticipantList();
        for (Participant participant : participantList) {
            // Participants already in the conversation are skipped so that repeating the request
            // adds no duplicates.
            if (isParticipantAdded(participant)) {
                continue;
            }
            String minMatch = NumberUtils.getInstance().getMinMatch(mConversation.getPafHeader());
            // Objects.equals treats two nulls as equal, so a participant with no min-match is
            // marked as own line when the PAF header also yields none.
            if (Objects.equals(participant.getMinMatch(), minMatch)) {
                participant.setOwnLine(true);
            }

            // add to the req participants
            participants.add(participant);
        }
        // The list from getParticipantList is changed in place and then set back, so the same list
        // object is kept.
        mConversation.setParticipantList(participants);
        // reset few fields
        mConversation.setId(0L);
        // One UUID is used for both the conversation ID and the contribution ID, so the two stay
        // equal until a later status callback replaces the conversation ID.
        String uuid = UUID.randomUUID().toString();
        mConversation.setConversationId(uuid);
        mConversation.setContributionId(uuid);
        // The type passed in at 56 is overwritten here: 0 when the merged participant list is
        // empty, 1 otherwise.
        int conversationType = participants.isEmpty() ? 0 : 1;
        mConversation.setType(conversationType);
        mConversation.setSessionId(null);
        mConversation.setUid(getUserProfile().mUID);
        mConversation.setActive(true);
        mConversation.setResourceUrl(null);
        mConversation.setDate(System.currentTimeMillis());
        // This records that participants were added through an extension to a group chat.
        mIsAddedParticipant = true;
    }

    /**
     * This joins participant URIs with commas and no spaces. Email addresses lose parentheses and
     * whitespace but keep hyphens; other URIs also lose hyphens. For example, "(555) 123-4567"
     * becomes "5551234567". An empty list gives "".
     */
    private static String getParticipantListInString(List<Participant> participantList) {
        StringBuilder sb = new StringBuilder();
        int iterator = 0;
        for (Participant participant : participantList) {
            String participantNumber = participant.getUri();
            if (Utils.Number.isEmailAddress(participantNumber)) {
                participantNumber = participantNumber.replaceAll("[()\\s]", "").trim();
            } else {
                participantNumber = participantNumber.replaceAll("[()\\-\\s]", "").trim();
            }
            // A comma goes before every entry but the first, so the result reads "a,b,c" with no
            // leading or trailing comma.
            String mbSeparator = iterator > 0 ? "," : "";
            sb.append(mbSeparator + participantNumber);
            iterator++;
        }
        return sb.toString();
    }

    @Override
    public void OnExtendToOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnExtendToOGCReqCnf(): session ID: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnRejoinOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnRejoinOGCReqCnf(): session ID: " + sessionId + ", status: " + status);
    }


    @Override
    public void OnLeaveParticipantsFromChatSessionReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnLeaveParticipantsFromChatSessionReqCnf(): session ID: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // Only a failure reaches the user; success is just logged.
        if (!status) {
            if (mView != null)
                mView.showToastMessage(R.string.leave_conversation_failed);
        }
    }

    @Override
    public void OnLeaveParticipantsFromChatSessionInd(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnLeaveParticipantsFromChatSessionReqCnf(): session ID: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // A successful leave makes the conversation inactive and disables the composer. A failure
        // only shows a toast.
        if (status) {
            mConversation.setActive(false);
            if (mView != null) {
                mView.disableMessageComposer(true);
                mView.disableNoMoreConversationView(false);
            }

        } else {
            if (mView != null)
                mView.showToastMessage(R.string.leave_conversation_failed);
        }
    }

    @Override
    public void OnRejoinOGCStatus(long threadId, String sessionId, String result) {
        FileLogUtils.d("MessagesPresenter", "OnRejoinOGCStatus(): thread ID: " + threadId + "session ID: " + sessionId + ", status: " + result);

        // The rejoin flag is cleared before any check, so a callback with no conversation, a
        // non-ok result or another thread still ends the rejoin.
        mRejoinInProgress = false;

        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnRejoinOGCStatus(): ERROR: conversation is null, view is " + mView);
            return;
        }

        // Only the exact string "ok" counts as success. Any other value leaves the conversation
        // unchanged.
        if (result.equals("ok")) {
            // check thread ID
            if (threadId != 0 && threadId == mConversation.getId()) {
                mConversation.setSessionId(sessionId);
                mConversation.setActive(true);
                if (mView != null) {
                    FileLogUtils.d("MessagesPresenter", "In OnRejoinOGCStatus(), calling MessagesFragment.updateMessageComposer");
                    mView.updateMessageComposer(mConversation.isActive(), false, true);
                    // A support ticket keeps the composer disabled unless logging is on in the
                    // device config. Both branches pass true for the no-more-conversation view.
                    if (mConversation.isSupportTicket() && !DeviceConfigParams.getInstance().isLogging()) {
                        mView.disableMessageComposer(true);
                        mView.disableNoMoreConversationView(true);
                    } else {
                        mView.disableMessageComposer(false);
                        mView.disableNoMoreConversationView(true);
                    }
                }
            }
        }
    }

    @Override
    public void OnChangeSessionIdStatus(String oldSessionId, String newSessionId, String conversationId) {
        FileLogUtils.d("MessagesPresenter", "OnChangeSessionIdStatus(): old session ID: " + oldSessionId + ", new session ID: " + newSessionId + ", conversation ID: " + conversationId);
        // Unlike the other session handlers, this has no thread ID check and updates whichever
        // conversation is loaded.
        mConversation.setSessionId(newSessionId);
        mConversation.setConversationId(conversationId);
    }

    @Override
    public void OnSetupChatStatus(String sessionId, String conversationId, long threadId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSetupChatStatus(): session ID: " + sessionId + ", thread ID: " + threadId + ", conversation ID: " + conversationId + ", status: " + status);

        if (mConversation != null) {
            // check thread ID
            if (threadId != 0 && threadId == mConversation.getId()) {
                // remember conversation and session IDs
                mConversation.setSessionId(sessionId);
                mConversation.setConversationId(conversationId);
            }
        }
    }

    @Override
    public void OnStartGroupChatStatus(long threadId, String conversationId, String sessionId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnStartGroupChatStatus(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", status: " + status);

        // check thread ID
        if (threadId != 0 && threadId == mConversation.getId()) {
            // Empty or null IDs never overwrite the stored ones here, unlike OnSetupChatStatus,
            // which stores whatever it is given.
            if (!TextUtils.isEmpty(sessionId)) {
                // remember session ID
                mConversation.setSessionId(sessionId);
            }

            if (!TextUtils.isEmpty(conversationId)) {
                // remember conversation ID
                mConversation.setConversationId(conversationId);
            }
        }
    }

    @Override
    public void OnStartOpenGroupChatStatus(long threadId, String conversationId, String sessionId, String updatedSessionId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnStartOpenGroupChatStatus(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", updated session ID: " + updatedSessionId + ", status; " + status);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnStartOpenGroupChatStatus() ERROR: mConversation == null");
            return;
        }

        // check thread ID
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session ID
            mConversation.setSessionId(updatedSessionId);
            // remember conversation ID
            mConversation.setConversationId(conversationId);
        }
    }

    @Override
    public void OnSendIsTypingReqInd(String sessionId, String remoteUri) {
        FileLogUtils.d("MessagesPresenter", "OnSendIsTypingReqInd(): remote URI: " + remoteUri + ", session ID: " + sessionId);

        if (mConversation == null) {
            FileLogUtils.d("MessagesPresenter", "OnSendIsTypingReqInd(): mConversation : " + mConversation);
            return;
        }

        // Typing is shown only when the part before the first ':' matches in both session IDs. For
        // example, "abc:1" and "abc:2" both give "abc" and match. A null or unparsable ID gives
        // "", so two such IDs also match.
        List<String> parsedIncmmingSessionId = Utils.tokenizeString(sessionId, ":");
        int sizeOfinParsedIncmmingSessionId = (parsedIncmmingSessionId != null) ? parsedIncmmingSessionId.size() : 0;
        String incomingCacheKey = "";
        if (sizeOfinParsedIncmmingSessionId > 0) {
            incomingCacheKey = parsedIncmmingSessionId.get(0);
        }

        List<String> parsedClickedSessionId = Utils.tokenizeString(mConversation.getSessionId(), ":");
        int sizeOfParsedClickedSessionId = (parsedClickedSessionId != null) ? parsedClickedSessionId.size() : 0;
        String clickedCacheKey = "";

        if (sizeOfParsedClickedSessionId > 0) {
            clickedCacheKey = parsedClickedSessionId.get(0);
        }

        // find particpant
        Participant participant = mConversation.getParticipantByUri(remoteUri);

        // show typing indication message
        if (incomingCacheKey.equals(clickedCacheKey) && participant != null) {
            if (mView != null)
                mView.onParticipantIsTyping(participant.getNameOrUri(true));
        }
    }

    @Override
    public void OnSendChatNotification(String sessionId, String messageId, String imdnId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSendChatNotification(): session ID: " + sessionId + ", message ID: " + messageId + ", IMDN ID: " + imdnId + ", status: " + status);
    }

    @Override
    public void OnRecvChatNotification(String sessionId, String ownUri, String pafHeader, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnRecvChatNotification(): session ID: " + sessionId + ", thread ID: " + threadId + ", uri: " + ownUri + ", line ID: " + pafHeader + ", conversation ID: " + conversationId);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnRecvChatNotification() ERROR: mConversation == null");
            return;
        }

        // check thread ID before updating
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session and conversation ID
            mConversation.setSessionId(sessionId);
            mConversation.setConversationId(conversationId);
            // Unlike the other notification handlers, this one also refreshes the PAF header.
            mConversation.setPafHeader(pafHeader);
        }
    }

    @Override
    public void OnGroupChatReceived(String sessionId, ArrayList<String> mParticipantArrayList, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnGroupChatReceived(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", participants: " + mParticipantArrayList);
    }

    @Override
    public void OnOpenGroupChatReceived(String sessionId, String mParticipantArrayList, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnGroupChatReceived(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", participants: " + mParticipantArrayList);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnOpenGroupChatReceived() ERROR: mConversation == null");
            return;
        }

        // check thread ID before updating
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session and conversation ID
            mConversation.setSessionId(sessionId);
            mConversation.setConversationId(conversationId);
        }
    }

    @Override
    public void OnOpenGroupChatNotification(String sessionId, String mParticipantList, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnOpenGroupChatNotification(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", participants: " + mParticipantList);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnOpenGroupChatNotification() ERROR: mConversation == null");
            return;
        }

        // check thread ID before updating
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session and conversation ID
            mConversation.setSessionId(sessionId);
            mConversation.setConversationId(conversationId);
            // The reload flag is cleared before the conversation is fetched again. The result
            // comes back to this presenter through GetCallback.
            mConversationReloaded = false;
            DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION,
                    mConversation.getId(), mConversation.isBlocked(), this);
        }
    }

    @Override
    public void onOpenGroupReceievdNotification(String sessionId) {
        FileLogUtils.d("MessagesPresenter", "onOpenGroupReceievdNotification(): session ID: " + sessionId);
    }

    @Override
    public void OnAddParticipantsToChatReqCnf(String sessionId, String mParticipantList, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnAddParticipantsToChatReqCnf(): session ID: " + sessionId + ", participants: " + mParticipantList + ", status: " + status);
        if (mParentView != null) {
            // The dialog is dismissed here only on failure. On success it stays open until
            // onAddParticipantStatus closes it.
            if (!status) {
                mParentView.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onAddParticipantStatus(String participant, long threadId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "onAddParticipantStatus(): thread ID: " + threadId + ", participant: " + participant + ", status: " + status);
        // On success the conversation is fetched again, so the participant list matches what is
        // stored.
        if (status) {
            if (mParticipantView != null) {
                mParticipantView.showLoadingSpinner(mParticipantView.getActivity().getString(R.string.please_wait));
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a thread that has one. The spinner is dismissed after 3000 ms.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mParticipantView.dismissLoadingSpinner();
                        // The runnable has already run here. This only drops any copy of it that
                        // is still queued.
                        handler.removeCallbacks(this);
                    }
                }, 3000);
            }

            // reload the conversation so the participant list is refreshed from the DB
            DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                    DataType.CONVERSATION, mConversation.getId(),
                    mConversation.isBlocked(),
                    this);
        } else {
            onError(R.string.messages_toast_error_failed_to_addparticipant);
        }
        FileLogUtils.d("MessagesPresenter", "onAddParticipantStatus(): mParentView: " + mParentView);
        // The progress dialog is dismissed whether adding the participant succeeded or failed.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }
    }

    @Override
    public void OnRecvChatDataNotification(long threadId, String fromUri, String sessionId, String messageId, String message, String pafHeader, long date) {
        FileLogUtils.d("MessagesPresenter", "OnRecvChatDataNotification(): thread ID: " + threadId + ", session ID: " + sessionId + ", messageId ID: " + messageId + ", message: " + message + ", PAF header: " + pafHeader);
        // When the message view is active for this thread, a read status is sent only if the
        // thread also matches the loaded conversation. In every other case a system notification
        // is posted instead.
        if (UCCMainApp.getInstance().isMessageViewActive(threadId) && mView != null) {
            // check thread ID
            if (threadId != 0 && threadId == mConversation.getId()) {
                // send read status
                getmInteractor().sendIMReadStatusReq(threadId, messageId, Utils.getParseRemoteUri(fromUri));
            }
        } else {
            // The activity context is used when one is attached. Otherwise the application context
            // is used.
            Context context = mParentView != null && mParentView.getActivity() != null ? mParentView.getActivity() : UCCMainApp.getInstance().getApplicationContext();
            // show notification
            String remoteUri = fromUri;

            // The participant is looked up by its number or URI. If none is found, the
            // notification gets null URI, name and photo.
            String key = NumberUtils.getInstance().getNumberOrUri(remoteUri, false);
            Participant participant = (Participant) DataManager.getInstance().get(context,
                    DataType.PARTICIPANT, key,
                    false);

            NotificationMngr.getInstance()
                    .notifyIncomingTextMessage(pafHeader, threadId, sessionId, messageId,
                            participant != null ? participant.getUri() : null,
                            participant != null ? participant.getDisplayName() : null,
                            participant != null ? participant.getPhotoUri() : null,
                            message, date);
        }
    }

    @Override
    public void OnRecvEmergencyNotification(String uri, String sessionId, String messageId, String message, boolean isGroup) {
        FileLogUtils.d("MessagesPresenter", "OnRecvEmergencyNotification(): URI: " + uri + ", session ID: " + sessionId + ", messageId ID: " + messageId + ", message: " + message + ", is group: " + isGroup);
    }

    @Override
    public void OnChatEndNotification(String sessionId) {
        FileLogUtils.d("MessagesPresenter", "OnRecvEmergencyNotification(): session ID: " + sessionId);
    }

    @Override
    public void OnSendLocationNotification(String sessionId, String messageId, String imdnId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSendLocationNotification(): sessionId ID: " + sessionId + ", messageId ID: " + messageId + ", IMDN ID: " + imdnId + ", status: " + status);
    }

    @Override
    public void OnRecvLocationNotification(String sessionId, String latitude, String longitude, String imdnId, String date, String uri, String pafHeader) {
        FileLogUtils.d("MessagesPresenter", "OnRecvLocationNotification(): sessionId ID: " + sessionId + ", IMDN ID: " + imdnId + ", URI: " + uri + ", line ID: " + pafHeader + ", latitude: " + latitude + ", longitude: " + longitude);
    }

    @Override
    public void OnFTSendReqCnf(String sessionId, String ft_id, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnFTSendReqCnf(): sessionId ID: " + sessionId + ", FT ID: " + ft_id + ", status: " + status);
        // The IMDN status handler is posted whether the file transfer request succeeded or failed.
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }

    @Override
    public void OnFileInGroupChatSendReqCnf(String sessionId, String ft_id, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnFileInGroupChatSendReqCnf(): sessionId ID: " + sessionId + ", FT ID: " + ft_id + ", status: " + status);
        // The IMDN status handler is posted here too, whatever the status.
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }

    @Override
    public void OnSendFTNotification(String sessionId, String ftId, String imdnId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSendFTNotification(): sessionId ID: " + sessionId + ", FT ID: " + ftId + ", IMDN ID: " + imdnId + ", status: " + status);
    }

    @Override
    public void OnRecvFTDataNotification(long threadId, String conversationId, String uri, String sessionId, String ftId, String fileName, String thumbUrl, String fileUrl) {
        FileLogUtils.d("MessagesPresenter", "OnRecvFTDataNotification(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", sessionId ID: " + sessionId + ", URI: " + uri + ", FT ID: " + ftId + ", file name: " + fileName + ", file URL: " + fileUrl + ", thumb URL: " + thumbUrl);
    }

    @Override
    public void OnRecvMStoreUploadResponse(long threadId, String conversationId, String lineId, String transactionId, String fileName, String fileUrl, String thumbUrl, String status) {
        FileLogUtils.d("MessagesPresenter", "OnRecvMStoreUploadResponse(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", line ID: " + lineId + ", transaction ID: " + transactionId + ", file name: " + fileName + ", file URL: " + fileUrl + ", thumb URL: " + thumbUrl + ", status: " + status);
    }

    @Override
    public void OnRecvMStoreDownloadResponse(String lineId, String transactionId, String messageId, String fileName, String fileUrl, String thumbUrl, String status) {
        FileLogUtils.d("MessagesPresenter", "OnRecvMStoreDownloadResponse(): message ID: " + messageId + ", line ID: " + lineId + ", transaction ID: " + transactionId + ", file name: " + fileName + ", file URL: " + fileUrl + ", thumb URL: " + thumbUrl + ", status: " + status);
    }

    @Override
    public void OnMstoreDownloadResponse(String messageId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnMstoreDownloadResponse(): message ID: " + messageId + ", status: " + status);
    }

    @Override
    public void onUploadGroupIconToMstoreResponse(boolean status, String url) {
        FileLogUtils.d("MessagesPresenter", "onUploadGroupIconToMstoreResponse(): status: " + status + ", URL: " + url + ", mParentView : " + mParentView);
        // The dialog is dismissed before the status is checked, so it closes on both outcomes.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }

        if (!status) {
            // show error message
            onError(R.string.messages_toast_error_uploading_icon);
        }
    }

    @Override
    public void onUpdateGroupIconReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupIconReqCnf(): session ID: " + sessionId + ", status: " + status);
        // On success this does nothing. The dialog is left for onUpdateGroupIconRespInd to
        // dismiss.
        if (!status) {
            onError(R.string.messages_toast_error_uploading_icon);
            if (mParentView != null) {
                mParentView.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onUpdateGroupIconRespInd(String sessionId, final String iconPayloadUrl, final String iconFilePath,
                                         final boolean status) {
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupIconRespInd(): this :" + this);
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupIconRespInd():  local file path: " + iconFilePath + ", " +
                "icon payload url: " + iconPayloadUrl + ", status: " + status + ", sessionId: " + sessionId + ", mParentView: " + mParentView);
        // All view updates depend on the parent view being attached. The error at 501 is shown
        // even when it is not.
        if (mParentView != null) {
            if (mDetailsView != null) {
                mDetailsView.stopEditMode();
            }
            mParentView.dismissProgressDialog();
            if (status) {
                if (mConversation != null && mConversation.getIcon() != null) {
                    mConversation.getIcon().setFilePath(iconFilePath);
                    mConversation.getIcon().setPayloadUrl(iconPayloadUrl);
                    // The icon counts as not downloaded only when both the URL and the file path
                    // are empty. Either one alone marks it downloaded.
                    if (TextUtils.isEmpty(iconPayloadUrl) && TextUtils.isEmpty(iconFilePath)) {
                        mConversation.getIcon().setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                    } else {
                        mConversation.getIcon().setDownloadStatus(DownloadStatus.DOWNLOADED);
                    }
                }
                // updateGroupData runs on every success, even if the icon fields above were not
                // updated.
                updateGroupData(mConversation);
            }
        }
        if (!status) {
            onError(R.string.messages_toast_error_uploading_icon);
        }
    }


    @Override
    public void onRecvGroupIconActionInd(long threadId, String url, String action) {
        FileLogUtils.d("MessagesPresenter", "onRecvGroupIconActionInd():" + threadId + " url:" + url + " action:" + action);
        // This requires mConversation to be set before any indication arrives.
        FileLogUtils.d("MessagesPresenter", "onRecvGroupIconActionInd(): view conversationId: " + mConversation.getId());

        // Only the "set" action, in any case, downloads the icon. Other actions are only logged.
        // The download uses the thread id from the event.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("set")) {
            FileLogUtils.d("MessagesPresenter", "onRecvGroupIconActionInd(): threadId: " + threadId + " viewId : " + mConversation.getId());
            downloadGroupIconFromUrl(threadId);
        }
    }

    @Override
    public void onUpdateSubjectReqCnf(String requestId, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onUpdateSubjectReqCnf(): session ID: " + requestId + ", status: " + success);
        if (!success) {
            onError(R.string.messages_toast_error_updating_subject);
        }
        // The dialog is closed after the confirmation whether or not it succeeded.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }
    }

    @Override
    public void onUpdateSubjectRespInd(String requestId, String responseData, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onUpdateSubjectRespInd(): session ID: " + requestId + ", subject: " + responseData + ", status: " + success);
        if (mParentView != null) {
            // The subject is stored only on success with a non-empty value. On success with no
            // details view, the dialog is left open.
            if (success && !TextUtils.isEmpty(responseData)) {
                mConversation.setSubject(responseData);
                updateGroupData(mConversation);
            }
            if (!success) {
                mParentView.dismissProgressDialog();
                onError(R.string.messages_toast_error_updating_subject);
            } else if (mDetailsView != null) {
                // When an icon change is pending, the progress dialog stays up and the icon
                // request follows. A non-empty cropped path means update, an empty one means
                // delete.
                if (isIconUpdateRequested) {
                    if (!TextUtils.isEmpty(mDetailsView.getCroppedImagePath())) {
                        FileLogUtils.d("MessagesPresenter", "++++Starting another request for updating group icon+++++");
                        updateGroupIcon(mDetailsView.getCroppedImagePath());
                    } else {
                        FileLogUtils.d("MessagesPresenter", "+++++Starting another request for deleting group icon+++++");
                        deleteGroupIcon();
                    }
                } else {
                    mParentView.dismissProgressDialog();
                    mDetailsView.stopEditMode();
                }
            }
        }
    }

    @Override
    public void onUpdateGroupSubjectInd() {
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupSubjectInd()");
        updateGroupData(mConversation);
    }

    @Override
    public void onRemoveParticipantReqCnf(String requestId, String responseData, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onRemoveParticipantReqCnf(): session ID: " + requestId + ", resource URL: " + responseData + ", status: " + success);
        // A successful confirmation does nothing here; the result is applied when the response
        // arrives.
        if (!success) {
            onError(R.string.messages_toast_error_removing_participant);
            if (mParentView != null) {
                mParentView.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onRemoveParticipantResponse(String requestId, String responseData, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onRemoveParticipantResponse(): session ID: " + requestId + ", resource URL: " + responseData + ", status: " + success);
        if (success) {
            // The response is applied only when it belongs to this conversation's session. The
            // conversation is re-read from the data manager before it is changed.
            if (requestId.equals(mConversation.getSessionId())) {
                Conversation tmp = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, true, mConversation.getId());
                List<Participant> list = tmp.getParticipantList();
                // Only the first participant whose resource URI matches is marked
                // "disconnected-booted". It is logged only if it was not already disconnected.
                for (Participant participant : list) {
                    if (!TextUtils.isEmpty(responseData) && responseData.equals(participant.getResourceUri())) {
                        if (!TextUtils.isEmpty(participant.getNwStatus()) && !participant.getNwStatus().equalsIgnoreCase("disconnected-booted") && !participant.getNwStatus().equalsIgnoreCase("disconnected-departed")) {
                            FileLogUtils.d("MessagesPresenter", "onRemoveParticipantResponse() : " + participant.toString());
                        }
                        participant.setNwStatus("disconnected-booted");
                        break;
                    }
                }
                // The updated conversation is saved, then fetched again asynchronously with this
                // presenter as the callback.
                DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), tmp, this);
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), this);
            }
        }
        // The dialog is closed whatever the outcome, including a session mismatch.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }
    }

    private void saveParticipantRemovedMessage(Participant participant) {
        if (participant != null) {
            Message message = new Message();
            message.setUid(getUserProfile().mUID);
            message.setLineId(mConversation.getPafHeader());
            message.setThreadId(mConversation.getId());
            message.setConversationId(mConversation.getConversationId());
            message.setContributionId(mConversation.getContributionId());
            message.setChannelId(String.valueOf(mConversation.getId()));
            // A random UUID gives each notice its own IMDN message id.
            message.setImdnMessageId(UUID.randomUUID().toString());
            message.setConversationType(mConversation.getType());
            message.setType(6);

            String textMessage = null;
            // Own line and booted gives the "you were removed" text with no sender. Other booted
            // or empty statuses give the "removed" text, and departed gives the "left" text. Any
            // other non-empty status leaves the text null. Each participant URI is followed by the
            // fixed marker "_#@&#_".
            if (!TextUtils.isEmpty(participant.getNwStatus())) {
                if (participant.getNwStatus().equalsIgnoreCase("disconnected-booted")) {
                    if (participant.isOwnLine()) {
                        textMessage = getParentViewContext().getString(R.string.messages_participant_you_were_removed_from_conversation);
                    } else {
                        message.setSenderUri(participant.getUri());
                        textMessage = getParentViewContext().getString(R.string.messages_participant_removed_from_conversation, participant.getUri() + "_#@&#_");
                    }
                } else if (participant.getNwStatus().equalsIgnoreCase("disconnected-departed")) {
                    message.setSenderUri(participant.getUri());
                    textMessage = mView.getContext().getString(R.string.messages_participant_left_conversation, participant.getUri() + "_#@&#_");
                }
            } else {
                message.setSenderUri(participant.getUri());
                textMessage = mView.getContext().getString(R.string.messages_participant_removed_from_conversation, participant.getUri() + "_#@&#_");
            }
            message.setTextContent(textMessage);

            message.setDate(System.currentTimeMillis());
            message.setStatus(6);
            message.setNew(false);

            FileLogUtils.d("MessagesPresenter", "saveParticipantsRemovedMessage(): " + message.toString());
            // The notice is written to the local source only.
            DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), message, BaseDataSource.DataSource.LOCAL, this);
        }
    }

    @Override
    public void onChangeAdminReqCnf(String requestId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "In onChangeAdminReqCnf(), sessionId is " + requestId + ", status is " + status);
        // A failed admin change is reported as info, not as an error.
        if (!status) {
            onInfo(R.string.error_in_making_participant_as_admin);
        }
    }

    @Override
    public void onChangeAdminResponseInd(String requestId, boolean status, String responseData) {
        FileLogUtils.d("MessagesPresenter", "In onChangeAdminResponseInd(), sessionId is " + requestId + ", status is " + status + ", resourceUrl is " + responseData);
        if (status) {
            // On success for this session, the conversation is fetched again so the admin change
            // appears.
            if (requestId.equals(mConversation.getSessionId())) {
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), this);
            }
        }
    }

    /**
     * True when any entry's min-match equals the sender's, ignoring case. Entries with an empty
     * min-match are skipped. A null list or no match gives false.
     */
    private boolean isValidSelfUri(List<String> self, String senderUri) {
        if (self != null) {
            for (String member : self) {
                String senderMinUri = NumberUtils.getInstance().getMinMatch(member);
                if (!TextUtils.isEmpty(senderMinUri)) {
                    String currentMinMatch = NumberUtils.getInstance().getMinMatch(senderUri);
                    if (senderMinUri.equalsIgnoreCase(currentMinMatch)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private int getConversationType() {

        int conversationType = mConversation.getType();

        if (conversationType == 0) {
            // Type 0 with exactly one participant besides self becomes type 2 when the stored
            // participant has capability status. The result is only returned; the conversation
            // itself is not changed.
            if (mConversation.getParticipantList() != null && getParticipantCount() == 1) {
                Participant dbParticipant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT,
                    mConversation.getParticipantList().get(0).getUri(), false);
                if (dbParticipant != null && dbParticipant.isCapabilityStatus()) {
                    conversationType = 2;
                } else {
                    conversationType = mConversation.getType();
                }
            }
        }
        return conversationType;
    }

    private int getParticipantCount() {
        int count = 0;
        String senderMinUri;
        String selfUri = mConversation.getPafHeader();
        senderMinUri = NumberUtils.getInstance().getMinMatch(selfUri);

        for (Participant member : mConversation.getParticipantList()) {
            // Participants whose min-match equals the own PAF header's (ignoring case) are not
            // counted. If the own min-match is null or empty, every participant is counted.
            if (!(senderMinUri != null && !TextUtils.isEmpty(senderMinUri) && senderMinUri.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(member.getUri())))) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * The emergency check comes first, so a conversation with an emergency participant is capped
     * at 2048 whatever its type. A null conversation gets 1000.
     */
    public int getTextMessageLimitCount() {
        if(mConversation != null) {
            if (mConversation.hasEmergencyMessagingParticipant()) {
                //Character limit for emergency messaging
                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): Emergency, limit = 2048");
                return 2048;
            }

            if (mConversation.getType() == 2) {
                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): OGC, limit = 8192");
                return 8192;
            }
            else if (mConversation.getType() == 1) {
                //Character limit for CGC
                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): CGC, limit = 1000");
                return 1000;
            }
            else {
                // For types other than 1 and 2, the limit is 1000 if any participant still needs a
                // capability check, otherwise 8192.
                List<String> list = getParticipantRequiredCapabilityCheck(mConversation.getParticipantUrisArray());
                if(list != null && list.size() > 0) {
                    //Character limit when some participants are not capable
                    FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): SMM non capable, limit = 1000");
                    return 1000;
                }

                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): SMM capable, limit = 8192");
                return 8192;
            }
        }

        return 1000;
    }

    private void validateConversationParticipants(Conversation conversation) {
        if (conversation != null) {
            if (conversation.getGroupList() != null) {
                // If adding groups stopped on a line error, the individual recipients are not
                // processed either.
                if (addGroupParticipants(conversation.getGroupList())) {
                    return;
                }
            }

            addRecipientParticipant(conversation.getParticipantList());
        }
    }

    // Returns true when adding stopped because a group has no usable line.
    private boolean addGroupParticipants(@NonNull List<Group> list) {
        for (Group group : list) {
            // Non-group entries are skipped here. A group that fails validateGroup is skipped
            // silently and the loop goes on. A group without a usable line stops the whole loop.
            if (isRecipientAGroup(group)) {
                if (!validateLine(group)) {
                    return true;
                }
                if (validateGroup(group)) {
                    for (Participant participant : group.getGroupMembers()) {
                        addParticipantToConversation(participant);
                    }
                }
            }
        }
        return false;
    }

    private void addGroupParticipants(@NonNull Contact contact) {
        // The group is looked up by the contact's lookup key, but the line is validated on the
        // contact itself.
        Group group = ContactGroupRepository.getInstance().get(mParentView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, contact.getLookUpKey(),
            ContactGroupDataSource.SearchType.LOOKUP_KEY);
        if (!validateLine(contact)) {
            return;
        }
        if (group != null) {
            if (validateGroup(group)) {
                for (Participant participant : group.getGroupMembers()) {
                    addParticipantToConversation(participant);
                }
            }
        }
    }

    private void addRecipientParticipant(@NonNull List<Participant> list) {
        for (Participant participant : list) {
            final Contact entry = ContactUtils.getContactFromParticipant(participant, null);
            // A participant with no first item is accepted only when its display name is an
            // emergency messaging number. That number is then added as a phone item so
            // validateLine has a value to match.
            if (entry.getFirstItem() == null) {
                if (!TelephonyUtils.isEmergencyMessagingNumber(entry.getDisplayName())) {
                    FileLogUtils.d("MessagesPresenter", "validateConversationParticipants(): firstItem: " + entry.getFirstItem());
                    // This return ends the loop, so the remaining participants in the list are not
                    // added either.
                    return;
                } else {
                    entry.addPhoneNumber(entry.getDisplayName(), 0, null);
                }
            }

            if (!validateLine(entry)) {
                // A line failure also stops the remaining participants.
                return;
            }

            if (validateRecipient(entry)) {
                addParticipantToConversation(entry);
            }
        }
    }

    private void addRecipientParticipant(@NonNull Contact contact) {

        if (contact.getFirstItem() == null) {
            if (!TelephonyUtils.isEmergencyMessagingNumber(contact.getDisplayName())) {
                FileLogUtils.d("MessagesPresenter", "onParticipantAdded entry.getFirstItem() " + contact.getFirstItem());
                return;
            } else {
                contact.addPhoneNumber(contact.getDisplayName(), 0, null);
            }
        }

        if (!validateLine(contact)) {
            return;
        }

        if (validateRecipient(contact)) {
            addParticipantToConversation(contact);
        }
    }

    private boolean validateLine(Contact contact) {
        Line selectedLine;
        final Contact.Item entry = contact.getFirstItem();
        Line conversationLine = mConversation.getLine();
        selectedLine = null;

        // Line choice, in order: the conversation's existing line, then a line matched from the
        // recipient's URI, then the DID fallback below.
        if (conversationLine != null) {
            selectedLine = mConversation.getLine();
        } else {
            if (contact instanceof Group) {
                // For a group, only the first member's URI decides the line.
                Participant participant = ((Group) contact).getGroupMembers() != null ? ((Group) contact).getGroupMembers().get(0) : null;
                if (participant != null) {
                    String uriWithoutMask = participant.getUri().replaceAll("[-+.^:,]", "");
                    selectedLine = LineUtils.selectMatchingLine(mLines, uriWithoutMask);
                }
            } else if (entry != null) {
                // Each lookup strips the characters - + . ^ : and , before matching, so
                // "+1-555-0100" is matched as "15550100".
                String uriWithoutMask = entry.getValue().replaceAll("[-+.^:,]", "");
                selectedLine = LineUtils.selectMatchingLine(mLines, uriWithoutMask);
            }
        }

        // Fallback when nothing matched: a stripped value that passes isValidNumber and has at
        // least five characters goes out on the DID line. For example, "15550100" has eight
        // characters and qualifies.
        if (selectedLine == null && entry != null) {
            String uriWithoutMask = entry.getValue().replaceAll("[-+.^:,]", "");
            if (Utils.Number.isValidNumber(uriWithoutMask) && uriWithoutMask.length() >= 5) {
                selectedLine = LineUtils.getLineForType(mLines, LineUtils.LineType.DID);
            }
        }

        // A null, None or EXT line is rejected. When both the composer and the main view exist,
        // both get the error.
        if (selectedLine == null || selectedLine.type == LineUtils.LineType.None || selectedLine.type == LineUtils.LineType.EXT) {
            if (mComposerView != null) {
                mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_invalid_number,
                    R.string.messages_dialog_add_recipient_error_no_matching_lines_message);
            }
            if (mView != null) {
                mView.onParticipantAddedError(contact, R.string.messages_dialog_add_recipient_error_no_matching_lines_message);
            }
            return false;
        }
        // Lines of type CWLS or UID cannot reach emergency messaging numbers. The dialog text
        // names which of the two line types refused it.
        if ((selectedLine.type == LineUtils.LineType.CWLS || selectedLine.type == LineUtils.LineType.UID) && entry != null) {
            String uriWithoutMask = entry.getValue().replaceAll("[-+.^:,]", "");
            if (TelephonyUtils.isEmergencyMessagingNumber(uriWithoutMask)) {
                if (mComposerView != null) {
                    mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_add_recipient_error_title,
                        selectedLine.type == LineUtils.LineType.UID ? R.string.messages_dialog_add_recipient_error_emergency_uid_line : R.string.messages_dialog_add_recipient_error_emergency_cwl_line, uriWithoutMask);
                }
                if (mView != null) {
                    mView.onParticipantAddedError(contact, R.string.messages_dialog_add_recipient_error_title,
                        selectedLine.type == LineUtils.LineType.UID ? R.string.messages_dialog_add_recipient_error_emergency_uid_line : R.string.messages_dialog_add_recipient_error_emergency_cwl_line, uriWithoutMask);
                }
                return false;
            }
        }

        if (mConversation.getLine() == null) {
            mConversation.setLine(selectedLine);
            mConversation.setPafHeader(selectedLine.value);
        }
        return true;
    }

    private boolean validateGroup(@NonNull Group group) {
        int maxParticipantsCount = getMaxParticipants();
        int existingParticipantsCount = mConversation.getParticipantList() != null ? mConversation.getParticipantList().size() : 0;

        if (group.getGroupMembers() == null || group.getGroupMembers().isEmpty()) {
            if (mComposerView != null) {
                mComposerView.onParticipantAddedError(group, R.string.messages_dialog_add_recipient_error_title, R.string.messages_toast_error_invalid_participant);
            } else if (mParentView != null) {
                mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_toast_error_invalid_participant);
            }
            return false;
        }

        // The group must fit in the remaining room. With a maximum of 10 and 8 existing
        // participants, a group of 3 (11) is rejected and a group of 2 (10) is allowed.
        if ((existingParticipantsCount + group.getGroupMembers().size() > maxParticipantsCount)) {
            if (mComposerView != null) {
                mComposerView.onParticipantAddedError(group,
                    mComposerView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                    String.format(mComposerView.getContext().getResources().getString(R.string.conversations_toast_group_participants_count_more),
                        maxParticipantsCount));
            }
            return false;
        }

        for (Participant participant : group.getGroupMembers()) {
            if (TelephonyUtils.isEmergencyMessagingNumber(participant.getUri())) {
                if (mComposerView != null) {
                    mComposerView.onParticipantAddedError(group, R.string.messages_dialog_add_recipient_error_title, R.string.messages_toast_error_invalid_participant);
                } else if (mParentView != null) {
                    // The composer and the parent view get different texts for an emergency number
                    // inside a group.
                    mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_dialog_add_group_error_emergency);
                }
                return false;
            }
            // Both callers run validateLine before validateGroup, so the conversation line is
            // already set when each member URI is checked against it.
            if (!validateUri(mConversation.getLine(), participant)) {
                return false;
            }
        }
        return true;
    }

    private boolean validateParticipantList(List<Participant> list) {
        // A null or empty list is rejected. Otherwise, the first participant with an empty URI
        // fails the whole list.
        if (list == null || list.isEmpty()) {
            if (mParentView != null) {
                mParentView.onParticipantError(R.string.messages_dialog_recipient_error_title, R.string.messages_dialog_recipient_error_empty_message);
            }
            return false;
        }

        for (Participant participant : list) {
            if (TextUtils.isEmpty(participant.getUri())) {
                if (mParentView != null) {
                    mParentView.onParticipantError(R.string.messages_dialog_recipient_error_title,
                        R.string.messages_dialog_recipient_error_invalid_message);
                }

                return false;
            }
        }

        return true;
    }

    /**
     * A null list gives false. An empty list gives true.
     */
    private boolean validateRecipientList(List<Contact> list) {
        if (list != null) {
            for (Contact entry : list) {
                if (!validateRecipient(entry)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean validateRecipient(Contact contact) {
        FileLogUtils.d("MessagesPresenter", "validateRecipient(): " + contact);

        final int maxParticipant = getMaxParticipants();
        int currentParticipantCount = 0;

        if (mConversation.getParticipantList() != null) {
            currentParticipantCount = mConversation.getParticipantList().size();
        }

        FileLogUtils.d("MessagesPresenter", "validateRecipient(): maxParticipant " + maxParticipant + " currentParticipantCount " + currentParticipantCount);
        // A contact already in the conversation is rejected without any message to the user. This
        // happens before the limit check, so re-adding an existing member never shows the limit
        // error.
        if (mConversation.findParticipant(contact.getUriOrName(false)) > -1) {
            /**
             * Participant is already added
             */
            FileLogUtils.e("MessagesPresenter", "validateRecipient(): Already added: " + contact);
            return false;
        }

        // The new contact counts toward the limit. With a maximum of 10 and 10 already present, 10
        // + 1 = 11 > 10, so the add is rejected.
        if (currentParticipantCount + 1 > maxParticipant) {
            // Only the first non-null view is told. The composer view gets the error without the
            // chip being removed, while the parent and main views remove the chip first.
            if (mComposerView != null) {

                mComposerView.onParticipantAddedError(contact,
                        mComposerView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                        String.format(mComposerView.getContext().getResources().getString(R.string.conversations_toast_participants_count_more), maxParticipant));

            } else if (mParentView != null) {

                onRecipientChipRemoved(contact);

                mParentView.onParticipantAddedError(contact,
                        mParentView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                        String.format(mParentView.getContext().getResources().getString(R.string.conversations_toast_participants_count_more), maxParticipant));

            } else if (mView != null) {

                onRecipientChipRemoved(contact);

                mView.onParticipantAddedError(contact,
                        mView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                        String.format(mView.getContext().getResources().getString(R.string.conversations_toast_participants_count_more), maxParticipant));
            }

            return false;
        }

        if (!validateEmergencyParticipant(contact))
            return false;

        return validateUri(mConversation.getLine(), contact);
    }

    /**
     * Check if the participant can be added with respect to emergency messaging rules
     */
    private boolean validateEmergencyParticipant(Contact contact) {
        boolean isValid = false;

        boolean isAddingEmergencyNumber = TelephonyUtils.isEmergencyMessagingNumber(contact.getUriOrName(false));
        // This is computed before any change, so it reflects the participants present before the
        // new contact.
        boolean alreadyHasOtherParticipants = mConversation.getParticipantList(true).size() > 0;

        /*
         * If the conversation already has an EM number and user is trying to add another participant
         * If new participant is EM number and there are other participants in the conversation
         * If new participant is EM number and an attachment has already been added
         */
        if ((isAddingEmergencyNumber && alreadyHasOtherParticipants) || mConversation.hasEmergencyMessagingParticipant()) {
            FileLogUtils.e("MessagesPresenter", "validateRecipient(): Emergency message contains multiple recipients");

        } else {
            // An emergency number also cannot join a conversation that already holds attachments.
            if (isAddingEmergencyNumber && mConversation.hasAttachments()) {
                FileLogUtils.e("MessagesPresenter", "validateRecipient(): Emergency message contains attachment");
            } else {
                isValid = true;
            }
        }
        if (!isValid) {
            if (mComposerView != null) {
                // The text explains which side came first. The "911 after contact" text is used
                // only when an emergency number is added to a conversation with no emergency
                // participant. Every other rejection uses the "contact after 911" text.
                if (isAddingEmergencyNumber && alreadyHasOtherParticipants && !mConversation.hasEmergencyMessagingParticipant()) {
                    mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_add_911_after_contact_error_emergency);
                } else {
                    mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_add_contact_after_911_error_emergency);
                }

            } else if (mParentView != null) {
                // The parent view picks its text by a different test. It uses "contact after 911"
                // only when a non-emergency contact joins a conversation that already has other
                // participants and an emergency participant.
                if (!isAddingEmergencyNumber && alreadyHasOtherParticipants && mConversation.hasEmergencyMessagingParticipant()) {
                    mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_dialog_add_contact_after_911_error_emergency);
                } else {
                    mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_dialog_add_911_after_contact_error_emergency);
                }
            }
        }
        return isValid;
    }

    /**
     * DiD ,CWLS, UID uri needs to be validated if its allowed to add to this conversation
     */
    private boolean validateUri(@Nullable Line line, @NonNull Participant participant) {
        return validateUri(line, ContactUtils.getContactFromParticipant(participant, null));
    }

    private boolean validateUri(@Nullable Line line, @NonNull Contact contact) {
        FileLogUtils.d("MessagesPresenter", "validateUri() line=" + line + ", recipient=" + contact);

        String uri = NumberUtils.getInstance().removeSpecialCharacters(contact.getUriOrName(false));
        boolean isEmailId = LineUtils.getInstance().isEmail(uri);
        boolean isShortCode = LineUtils.getInstance().isExtension(uri);
        DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

        // A recipient whose URI matches the configured logger vCard tel URI, ignoring case, is
        // accepted before every other rule, including the line type rules.
        if (mDeviceConfigObject != null) {
            DeviceConfigObject.Support support = mDeviceConfigObject.getLoggerSupport();
            if (support != null && support.getvCards() != null
                    && support.getvCards().getVcard() != null
                    && support.getvCards().getVcard().getTel() != null
                    && !TextUtils.isEmpty(support.getvCards().getVcard().getTel().getUri()) && uri.equalsIgnoreCase(support.getvCards().getVcard().getTel().getUri())) {
                return true;
            }
        }

        if (!isEmailId) {
            // Separators are removed before the length check, so "+1-555.0100" becomes "15550100"
            // (8 characters) and passes.
            String strippedUri = uri.replaceAll("[-+.^:,]", "");
            // An emergency number on a DID line is accepted here, before the 5-character minimum
            // could reject a short emergency number.
            if (TelephonyUtils.isEmergencyMessagingNumber(strippedUri) && line != null && line.type == LineUtils.LineType.DID) {
                FileLogUtils.d("MessagesPresenter", "validateUri(): emergency number: " + strippedUri);
                return true;
            } else if (TextUtils.isEmpty(strippedUri) || strippedUri.length() < 5) {
                if (mComposerView != null) {
                    mComposerView.onParticipantAddedError(contact,
                            R.string.messages_dialog_add_recipient_error_title,
                            R.string.messages_dialog_add_recipient_error_number_less_than_5_digits);
                } else if (mParentView != null) {
                    mParentView.onParticipantAddedError(contact,
                            mParentView.getContext().getString(R.string.messages_dialog_add_recipient_error_title),
                            mParentView.getContext().getString(R.string.messages_dialog_add_recipient_error_number_less_than_5_digits));
                }
                return false;
            }
        }

        // Without a line, no line type rule applies and the recipient is accepted.
        if (line == null) {
            return true;
        } else {
            switch (line.type) {
                case CWLS:
                case DID:
                    // CWLS and DID lines take only numbers: emails are rejected, and a short code
                    // must be a valid number of at least 5 characters.
                    if (isEmailId) {
                        if (mComposerView != null) {
                            mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        } else if (mParentView != null) {
                            mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        }
                        return false;
                    }
                    if (isShortCode) {
                        // This length test uses the unstripped URI, unlike the earlier check.
                        if (Utils.Number.isValidNumber(uri) && uri.length() >= 5) {
                            FileLogUtils.d("MessagesPresenter", "validateUri(): " + uri + " is shortcode !");
                            return true;
                        } else {
                            if (mComposerView != null) {
                                mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                            } else if (mParentView != null) {
                                mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                            }
                            return false;
                        }
                    }
                    break;

                case UID:
                    // UID lines accept only email recipients.
                    if (!isEmailId) {
                        if (mComposerView != null) {
                            mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        } else if (mParentView != null) {
                            mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        }
                        return false;
                    }
                    break;

                case EXT:
                    // EXT lines accept only short codes.
                    if (!isShortCode) {
                        if (mComposerView != null) {
                            mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        } else if (mParentView != null) {
                            mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        }
                        return false;
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Validating the message content and return a boolean
     * true, if message content is correct
     * false, if message content in incorrect
     */
    private boolean isMessageContentValid(String messageText) {
        // Content counts as present when the text has non-whitespace characters or a message list
        // exists. Only when both are missing is the empty-message error raised.
        if ((messageText != null && messageText.trim().length() > 0)
                || mMessageList != null) {
            // Valid
            // Call the attachment and text validation

        } else {

            FileLogUtils.e("MessagesPresenter", "isMessageContentValid(): No message content");
            onError(R.string.messages_toast_error_send_empty_message);
            return false;
        }

        /**
         * Check the if the attachment file size is valid or not
         */
        if (!isMessageAttachmentContentValid()) {
            return false;
        }

        /**
         * Check the message text content is valid or not
         */
        if (!isMessageTextContentValid(messageText)) {
            return false;
        }
        return true;
    }

    /**
     * Validating the text content
     */
    private boolean isMessageTextContentValid(String messageText) {
        Conversation conversation = getConversation();
        if (messageText == null) {
            return false;
        }

        if (conversation == null) {
            return false;
        }

        int resourceId = R.string.message_text_length_exceed_error;
        // The length is in bytes of the platform default charset, not in characters, so multi-byte
        // characters and emojis use up the limits faster.
        int messageTextByteLength = messageText.getBytes().length;

        boolean isValid = false;

        boolean hasEmoji = EmojiUtils.emojisCount(messageText) > 0;

        // Emergency text with any emoji is rejected no matter its length, and the emoji error text
        // replaces the length error.
        if (conversation.hasEmergencyMessagingParticipant() && hasEmoji) {
            FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Emergency message cannot contain emojis");
            resourceId = R.string.message_emergency_emoji_error;
        } else if (conversation.hasEmergencyMessagingParticipant()) {
            // Emergency messages allow at most 2048 bytes.
            isValid = messageTextByteLength <= 2048;
            if (!isValid) {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Emergency message length exceeded. Length: " + messageTextByteLength);
            } else {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Emergency message length is valid. Length: " + messageTextByteLength);
            }
        } else {
            // Type 2 conversations allow up to 8192 bytes. All other types allow up to 1000.
            if (conversation.getType() == 2 && messageTextByteLength > 8192) {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Channel message length exceeded. Length: " + messageTextByteLength);
            } else if (conversation.getType() != 2 && messageTextByteLength > 1000) {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Non-channel message length exceeded. Length: " + messageTextByteLength);
                // In a type 0 conversation, text over 1000 bytes is still accepted when no
                // participant is returned as needing a capability check.
                if (conversation.getType() == 0) {
                    List<String> unapprovedCapabilityContacts = getParticipantRequiredCapabilityCheck(conversation.getParticipantUrisArray());
                    isValid = !(unapprovedCapabilityContacts != null && !unapprovedCapabilityContacts.isEmpty());
                }
            } else {
                isValid = true;
            }
        }
        if (!isValid) {
            if (mParentView != null) {
                mParentView.showToastMessage(mView.getContext().getString(resourceId));
            }
        }
        return isValid;
    }

    /**
     * Checking the file size is valid or not
     */
    private boolean isMessageAttachmentContentValid() {
        // The upload size limit depends on whether every participant is known to be capable.
        boolean isAllCapable = areAllParticipantsCapable();
        boolean valid = validateFileUploadSize(isAllCapable);
        if (!valid) {
            FileLogUtils.d("MessagesPresenter", "isMessageAttachmentContentValid(): FileSize Exceeding the configured!");
            return false;
        }
        return true;
    }

    /**
     * Validates an emergency conversation. This checks the following points:
     *
     * <li>No other participants other than the emergency number</li>
     * <li>At most one entry in the message list</li>
     * <li>Location is enabled</li>
     * <li>The conversation is not sent from a CWLS line number</li>
     *
     * @return whether a message can be sent to this conversation
     */
    private boolean validateEmergencyMessage(boolean hasAttachment) {
        Conversation conversation = getConversation();
        if (conversation == null) {
            FileLogUtils.d("MessagesPresenter", "validateEmergencyMessage(): conversation null !!");
            return false;
        }

        // A conversation without an emergency participant passes with no further checks.
        if (!conversation.hasEmergencyMessagingParticipant()) {
            return true;
        }

        if (conversation.getParticipantList(true).size() > 1) {
            onError(R.string.conversations_toast_participants_contains_emergency);
            return false;
        }

        // must contain zero or one attachments
        if (hasAttachment && (mMessageList == null || mMessageList.size() <= 1)) {

            // checks whether gps is enabled
            if (!TelephonyUtils.isLocationEnabled(mView.getContext())) {
                FileLogUtils.d("MessagesPresenter", "validateEmergencyMessage(): GPS not enabled. GPS should be enabled to send messages to EM Number");
                mView.showNoGpsAlertDialog();
                return false;
            }

            // the conversation must not be sent from a CWLS line number
            List<Line> cwlsLines = LineUtils.getInstance().getLines(UCCMainApp.getInstance(), Line.class, LineUtils.LineType.CWLS);

            // With no CWLS lines configured, nothing can clash with the sending number.
            if (cwlsLines.isEmpty()) {
                return true;
            }

            for (Line line : cwlsLines) {
                // Numbers are compared in their min-match form, so different formats of the same
                // number still match the conversation's PAF header.
                if (Objects.equals(NumberUtils.getInstance().getMinMatch(line.value),
                        NumberUtils.getInstance().getMinMatch(conversation.getPafHeader()))) {
                    onError(R.string.message_emergency_message_send_error);
                    return false;
                }
            }
            return true;
        }

        onError(R.string.message_emergency_attachment_send_error);
        return false;
    }

    /**
     * Returns the capability validity timer in milliseconds
     */
    private long getCapabilityValidityPeriod() {
        // The configured capability storage value is in seconds. 3600 becomes 3,600,000 ms. The
        // default is 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (mDeviceConfigObject != null) {
                return Long.valueOf(mDeviceConfigObject.getMessaging().getcapabilityStorage()) * 1000;
            }
        }
        return 24 * 60 * 60 * 1000;
    }

    /**
     * Checks if a Participant has a capability time-stamp and if that time-stamp is still valid
     *
     * @param participant    Participant to be checked for capability status and validity
     * @param validityPeriod Timer period to check the validity of the capability status (can be null)
     */
    private boolean isCapabilityCheckRequired(@NonNull Participant participant, Long validityPeriod) {

        boolean isCheckRequired;

        // Callers checking many participants pass the period once, so the config is not read again
        // for each participant.
        if (validityPeriod == null) {
            validityPeriod = getCapabilityValidityPeriod();
        }

        long timeStamp;
        try {
            timeStamp = Long.valueOf(participant.getCapabilityCheckTimeStamp());
        } catch (NumberFormatException e) {
            FileLogUtils.e("MessagesPresenter", "isCapabilityCheckRequired(): invalid timestamp format: "
                    + participant.getCapabilityCheckTimeStamp());
            // A timestamp that does not parse as a number, including an empty one, forces a fresh
            // capability check.
            return true;
        }

        // A timestamp of 1,000,000 with the default period expires at 87,400,000 ms since the
        // epoch. After that, a check is required.
        isCheckRequired = TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                || (timeStamp + validityPeriod) < System.currentTimeMillis();
        return isCheckRequired;
    }

    /**
     * Checks that all participants in the conversation have a capability time-stamp and a capable status
     */
    private boolean areAllParticipantsCapable() {

        boolean allParticipantsCapable = true;

        // Without a participant list, nobody is treated as capable. An empty list yields true,
        // because the loop never runs.
        if (mConversation == null || mConversation.getParticipantList() == null) {
            return false;
        } else {
            for (Participant participant : mConversation.getParticipantList(true)) {
                // A participant never checked, or checked and found not capable, makes the whole
                // conversation not capable.
                if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                        || (!TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                        && !participant.isCapabilityStatus())) {
                    // return false for participants with empty or false capability status
                    allParticipantsCapable = false;
                    break;
                }
            }
        }
        return allParticipantsCapable;
    }

    /**
     * Retrieves capabilities of participants in a Group which have no capability time-stamp or
     * have expired capabilities
     */
    private void fetchGroupMembersCapabilities(@NonNull Group group) {

        List<Participant> participants = new ArrayList<>();

        // Validate as per the capability data TTL
        if (group.getGroupMembers() == null) {
            FileLogUtils.e("MessagesPresenter", "fetchGroupMembersCapabilities(): group has no members");
            return;
        } else {
            long validityPeriod = getCapabilityValidityPeriod();
            for (Participant participant : group.getGroupMembers()) {
                if (isCapabilityCheckRequired(participant, validityPeriod)) {
                    participants.add(participant);
                }
            }
        }

        // No request is made when every member's capability is still within its validity period.
        if (!participants.isEmpty()) {
            getmInteractor().uccGetCapabilities(mConversation.getId(),
                    mConversation.getPafHeader(), participants, false);
        }
    }

    /**
     * Retrieves capability of a Participant if it has no capability time-stamp or
     * has expired capabilities
     */
    private void fetchParticipantCapabilities(@NonNull Participant participant) {

        // Number-type channels never have their capabilities fetched.
        if (participant != null && getConversation().getChannelType()==ChannelType.NUMBER ){
            FileLogUtils.d("MessagesPresenter", "fetchParticipantCapabilities() : channel type CGC/SMM !");
            return;
        }
        if (isCapabilityCheckRequired(participant, getCapabilityValidityPeriod())) {
            List<Participant> participants = new ArrayList<>();
            participants.add(participant);
            getmInteractor().uccGetCapabilities(mConversation.getId(),
                    mConversation.getPafHeader(), participants, false);

        } else {
            // A cached not-capable result moves a type 2 conversation down to type 1 without a
            // network request.
            if (!participant.isCapabilityStatus() && mConversation.getType() == 2) {
                mConversation.setType(1);
            }
        }
    }

    /**
     * Retrieves capabilities of all the participants which have no capability time-stamp or
     * have expired capabilities
     */
    private void fetchParticipantCapabilities(@NonNull List<Participant> participants) {
        List<Participant> checkParticipants = new ArrayList<>();
        long validityPeriod = getCapabilityValidityPeriod();
        for (Participant participant : participants) {
            if (isCapabilityCheckRequired(participant, validityPeriod)) {
                checkParticipants.add(participant);
            }
        }

        if (!checkParticipants.isEmpty()) {
            getmInteractor().uccGetCapabilities(mConversation.getId(),
                    mConversation.getPafHeader(), checkParticipants, false);
        }
    }

    /**
     * Process Participant Capabilities and update UI accordingly
     */
    private void processParticipantCapabilities(String status, List<CapabilityModel> capabilityModelList) {
        // Any status other than "ok" leaves participants, conversation type and selection limit
        // unchanged.
        if (status.equals("ok")) {
            if (capabilityModelList != null) {
                for (CapabilityModel model : capabilityModelList) {
                    if (mConversation != null) {
                        // Each result is stamped with the current time, which starts its validity
                        // period for later checks.
                        Participant participant = mConversation.updateParticipantCapabilities(model.getContactId(),
                                model.isOgcCapable(), String.valueOf(System.currentTimeMillis()));
                        if (mComposerView != null && participant != null) {
                            mComposerView.updateParticipantCapabilities(ContactUtils.getContactFromParticipant(participant, mUserProfile));
                        }
                    }
                }
            }
            FileLogUtils.d("MessagesPresenter", "processParticipantCapabilities(): updating participant capabilities !");
            // The type is recomputed only after all participants are updated. The contact
            // selection limit is then refreshed from the new state.
            updateConversationType();
            if (mParentView != null) {
                mParentView.setContactSelectionLimit(getMaxParticipants());
            }
        }
    }

    /**
     * Process capabilities of the Participant to be added in conversation
     */
    private void processAddParticipantCapabilities(String status, boolean isExisting,
                                                   List<Participant> participantList, List<CapabilityModel> capabilityModelList) {
        if (status.equals("ok")) {
            if (isExisting) {
                // Participants cannot be added to an existing conversation of type 0 or 1. Only
                // type 2 sends an add request.
                if (mConversation.getType() == 1 || mConversation.getType() == 0) {
                    onError(R.string.messages_toast_error_failed_to_addparticipant);
                } else {
                    if (mParentView != null) {
                        mParentView.showProgressDialog(R.string.messsaging_progress_add_participant);
                    }
                    // Both the current participants and the new ones are sent as strings, so the
                    // request carries the full before and after sets.
                    String oldParticipants = getParticipantListInString(mConversation.getParticipantList());
                    String newParticipants = getParticipantListInString(participantList);
                    getmInteractor().uccAddParticipantsToChat(mConversation.getId(),
                            mConversation.getSessionId(),
                            mConversation.getConversationId(),
                            2,
                            oldParticipants,
                            newParticipants);

                }
            } else if (mView != null) {
                // Only the first capability result is checked. An empty list, a null entry or a
                // missing service capability shows the non-OGC dialog instead of offering a new
                // CGC.
                if (capabilityModelList.isEmpty() || capabilityModelList.get(0) == null
                        || capabilityModelList.get(0).getServiceCapability() == null) {
                    mView.showNonOGCCapableParticipantDialog();
                } else {
                    mView.showCreateNewCgcDialog(participantList);
                }
            }
        }
    }

    @VisibleForTesting
    void processNewConversationCreation(String messageText) {
        if ((mConversation.getGroupList() == null || mConversation.getGroupList().isEmpty()) && (mConversation.getParticipantList() == null
                || mConversation.getParticipantList().isEmpty())) {
            FileLogUtils.d("MessagesPresenter", "processNewConversationCreation(): empty recipients!");
            onError(R.string.message_participant_to_field_empty);
            return;
        }

        // A true result means a dialog or toast is showing. The flow resumes only through
        // onRemoveNonCapableParticipants or a new participant selection.
        if (updateParticipantCapabilities()) {
            // wait for the MessagesPresenter.onRemoveNonCapableParticipants or participant selection again
            return;
        }

        // This must run before the line check below, because it is what fills in the line when
        // none was chosen.
        updateConversationPafHeader();

        if (mConversation.getLine() == null) {
            FileLogUtils.d("MessagesPresenter", "processNewConversationCreation(): no selected lines!");
            onError(R.string.messages_dialog_add_recipient_error_no_matching_lines_message);
            return;
        }
        if (!validateEmergencyMessage(true)) {
            FileLogUtils.e("MessagesPresenter", "processNewConversationCreation(): Invalid emergency message");
            return;
        }
        if (!isMessageContentValid(messageText)) {
            FileLogUtils.e("MessagesPresenter", "processNewConversationCreation(): Message is not valid!");
            return;
        }

        if (!TextUtils.isEmpty(messageText)) {
            Message message = createMessageObject(messageText, null);
            addMessageToList(message);

        }
        saveConversationToDatabase();
        mCanSendMessages = true;
        // With no queued messages, the first queued send starts directly. Otherwise messages are
        // saved with null text, since any text was already added to the list above.
        if (mMessageList == null || mMessageList.isEmpty()) {
            sendFirstQueuedMessageAsync();
        } else {
            saveMessagesToDatabase(null, mIsSending);
        }

    }

    /**
     * The order of checks matters: the disabled CWL check comes last, so its dialog appears only
     * for otherwise valid messages. Unlike the new conversation path, the text itself is passed to
     * the save.
     */
    private void processExistingConversationCreation(String messageText) {
        Conversation conversation = getConversation();
        if (conversation == null) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): conversation null !");
            return;
        }
        if (!validateParticipantList(conversation.getParticipantList())) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): Invalid recipients");
            return;
        }
        // A type 2 conversation with no participants returns silently, without a log or an error.
        if (conversation.getType() == 2 && isThreadParticipantListEmpty()) {
            return;
        }
        if (!validateEmergencyMessage(true)) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): Invalid emergency message");
            return;
        }
        if (!isMessageContentValid(messageText)) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): Message is not valid!");
            return;
        }
        if (LineUtils.isDisabledCWL(UCCMainApp.getInstance().getApplicationContext(), conversation.getPafHeader())) {
            FileLogUtils.d("MessagesPresenter", "processExistingConversationCreation() originating line " + conversation.getPafHeader()
                    + " is a disabled CWL. Messaging not allowed");
            // The dialog needs the parent view's context, so with no parent view the send is
            // dropped without feedback.
            if (null != mParentView) {
                Utils.showErrorDialog(mParentView.getContext().getString(R.string.message_from_disabled_cwl), mParentView.getContext());
            }
            return;
        }
        if (!TextUtils.isEmpty(messageText)) {
            Message message = createMessageObject(messageText, null);
            addMessageToList(message);
        }
        mCanSendMessages = true;
        updateGroupData(conversation);
        saveMessagesToDatabase(messageText, mIsSending);
    }

    @VisibleForTesting
    public List<Message> getMessageList() {
        return mMessageList;
    }

    /**
     * Merges a message into the in-memory list and reports whether the list changed in a way the
     * caller should act on. A draft (type 5) with an attachment or location is appended unless an
     * entry with the same non-zero id exists. A text-only draft is added to an empty list, updates
     * a text-only head entry in place, or is inserted at index 0. A non-draft message removes the
     * draft with its id and returns true. Otherwise it returns false and leaves the list
     * unchanged. Id 0 never matches an entry.
     */
    public boolean addMessageToList(Message message) {
        if (mMessageList == null) {
            mMessageList = new ArrayList<>();
        }
        boolean isSuccess = true;
        // type 5: draft message
        if (message.getType() == 5) {
            if (message.getAttachment() != null || !TextUtils.isEmpty(message.getLatitude())) {
                boolean isDraftExists = false;
                for (Message messageItem : mMessageList) {
                    if ((message.getId() != 0) && (message.getId() == messageItem.getId())) {
                        FileLogUtils.d("MessagesPresenter", "addMessageToList(): Already added " + message);
                        isDraftExists = true;
                        break;
                    }
                }
                if (!isDraftExists) {
                    mMessageList.add(message);
                } else {
                    isSuccess = false;
                }
            } else if (mMessageList.isEmpty()) {
                FileLogUtils.d("MessagesPresenter", "addMessageToList(): Adding " + message);
                mMessageList.add(message);
            } else if (mMessageList.get(0).getAttachment() == null && TextUtils.isEmpty(mMessageList.get(0).getLatitude())) {
                FileLogUtils.d("MessagesPresenter", "addMessageToList(): Updating " + message);
                // The comparison runs before the overwrite, so redrafting identical text returns
                // false. The head entry's text must be non-null here.
                isSuccess = !mMessageList.get(0).getTextContent().equals(message.getTextContent());
                mMessageList.get(0).setTextContent(message.getTextContent());
                mMessageList.get(0).setDate(message.getDate());
            } else {
                FileLogUtils.d("MessagesPresenter", "addMessageToList(): Adding " + message);
                // Text drafts go to the front because index 0 is the only entry checked when the
                // next text draft arrives.
                mMessageList.add(0, message);
            }
        } else {
            if (!mMessageList.isEmpty() && message.getId() != 0) {
                for (Message messageItem : mMessageList) {
                    if (message.getId() == messageItem.getId()) {
                        FileLogUtils.d("MessagesPresenter", "addMessageToList(): Message is no longer a draft, removing: " + message);
                        // Returning right after the removal stops the for-each loop from stepping
                        // over a list it just changed, which would throw
                        // ConcurrentModificationException.
                        mMessageList.remove(messageItem);
                        return isSuccess;
                    }
                }
            }
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public void onRemoveNonCapableParticipants(List<Participant> nonCapableParticipant) {
        // Removes the rejected participants and recomputes the type. An id of 0 or below means the
        // conversation is not stored yet, so participant selection is shown again. A stored
        // conversation updates its group data instead.
        mConversation.getParticipantList().removeAll(nonCapableParticipant);
        updateConversationType();
        if (mConversation.getId() <= 0) {
            mView.showParticipantSelection(mShowParticipantSelection, mLines, mConversation.getGroupList(), mConversation.getParticipantList());
        } else {
            updateGroupData(mConversation);
        }
    }

    @Override
    public boolean isAddParticipant() {
        return isAddParticipant;
    }

    @Override
    public void setAddParticipant(boolean addParticipant) {
        this.isAddParticipant = addParticipant;
    }

    /**
     * Starts a brand new conversation from an intent and clears cached data first. With no
     * participants it opens the contact picker; otherwise it searches for an existing thread with
     * the same participants.
     */
    @VisibleForTesting
    void processNewConversationIntent(List<Participant> participantList, @Nullable String lineId, boolean hasExactMatching,
                                      Group group, boolean isBlocked) {
        FileLogUtils.d("MessagesPresenter", "processNewConversationIntent() participantList=" + participantList + ", lineID=" + lineId
                + ", onlyExactMatch=" + hasExactMatching + ", group=" + group + ", isBlockedContent = " + isBlocked);
        mGroup = group;
        clearCachedData();

        Conversation conversation = new Conversation();
        String uuid = UUID.randomUUID().toString();
        conversation.setConversationId(uuid);
        // The conversation and session ids share one UUID. Splitting "u:u" on ':' gives two parts,
        // which rejoinChatIfNecessary treats as an invalid session unless the type is 2.
        conversation.setSessionId(uuid + ":" + uuid);
        conversation.setUid(getUserProfile().mUID);
        conversation.setParticipantList(participantList);
        conversation.setActive(true);
        conversation.setOwnLines(mOwnLines);
        conversation.setBlocked(isBlocked);
        if (!TextUtils.isEmpty(lineId)) {
            conversation.setLineId(lineId);
            conversation.setPafHeader(lineId);
            conversation.setLine(new Line(LineUtils.getInstance().getUserLineType(mParentView.getContext(),
                    lineId), lineId));
        } else {
            // Without a line id the user's uid stands in. No Line is set, so
            // updateConversationPafHeader resolves one later from the recipients.
            conversation.setLineId(conversation.getUid());
        }
        setConversation(conversation);

        if (participantList != null && !participantList.isEmpty()) {
            // Only the first participant's uri decides whether capabilities are fetched for the
            // whole list.
            if (!TextUtils.isEmpty(participantList.get(0).getUri()) && NumberUtils.getInstance().isValidEmailAddress(participantList.get(0).getUri())) {
                fetchParticipantCapabilities(participantList);
            } else {
                FileLogUtils.d("MessagesPresenter", "processNewConversationIntent(): capabilities not required for DID/CWLS !");
            }
        }

        if (group != null) {
            fetchGroupMembersCapabilities(group);
        }

        // A null list forces type 0. An empty but non-null list goes through
        // updateConversationType.
        if (participantList != null) {
            updateConversationType();
        } else {
            conversation.setType(0);
        }

        if (participantList == null || participantList.isEmpty()) {
            mShowParticipantSelection = true;
            if (mParentView != null) {
                mParentView.showContactPickerView();
            }
        } else {
            // The search list carries the conversation's line as an originator participant, so the
            // lookup is keyed on the line as well as the recipients.
            List<Participant> paticipantListForSearchThread = getParticipantListForSearchThread(participantList);
            DataManager.getInstance().getByParticipantList(mParentView.getContext(), DataType.CONVERSATION,
                    getUserProfile().mUID, paticipantListForSearchThread, hasExactMatching, this, isBlocked);
            if (mParentView != null) {
                mParentView.showMessageView();
            }
        }
    }

    /**
     * State is reset only when the id differs from the current conversation, so reopening the same
     * id keeps its loaded data. The participants map is cleared either way.
     */
    @VisibleForTesting
    void processExistingConversationIntent(long conversationId, boolean isBlocked, List<Participant> participantList) {
        FileLogUtils.d("MessagesPresenter", "processExistingConversationIntent() threadId=" + conversationId + ", isBlockedContent = " + isBlocked);
        if (mConversation == null || mConversation.getId() != conversationId) {
            if (mView != null) {
                mView.setData(null);
            }
            Conversation conversation = new Conversation();
            conversation.setId(conversationId);
            conversation.setBlocked(isBlocked);
            conversation.setParticipantList(participantList);
            mConversationReloaded = false;
            mData = null;
            setConversation(conversation);
        }
        mConversation.setOwnLines(mOwnLines);
        setParticipantsMap(null);
        mShowParticipantSelection = false;
        if (mParentView != null) {
            mParentView.showMessageView();
        }

    }

    /**
     * Applies only to EMAIL conversations. Participants with no capability timestamp or a false
     * status are refreshed from ParticipantRepository. Any still lacking support make the type 1
     * and are listed. Returns true when the caller must stop. If all are capable and there is more
     * than one, the type becomes 2.
     */
    private boolean updateParticipantCapabilities() {
        if (mConversation.getChannelType() != ChannelType.EMAIL) {
            return false;
        }
        List<Participant> capableNotUpdate = new ArrayList<>();
        for (Participant p : mConversation.getParticipantList(true)) {
            if (TextUtils.isEmpty(p.getCapabilityCheckTimeStamp()) || !p.isCapabilityStatus()) {
                FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): 1-N OGC EMAIL : participant Uri=" + p.getUri() + ", CapabilityCheckTimeStamp=" + p.getCapabilityCheckTimeStamp() + ", CapabilityStatus=" + p.isCapabilityStatus());

                Participant participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, p.getUri(), false);
                if (participant != null) {
                    p.setCapabilityCheckTimeStamp(participant.getCapabilityCheckTimeStamp());
                    p.setCapabilityStatus(participant.isCapabilityStatus());
                }
                if (TextUtils.isEmpty(p.getCapabilityCheckTimeStamp()) || !p.isCapabilityStatus()) {
                    // user does not support capabilities
                    mConversation.setType(1);

                    capableNotUpdate.add(p);
                }
            }
        }
        FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): conversationType: " + mConversation.getType());

        if (capableNotUpdate.isEmpty()) {
            List<Participant> participantList = mConversation.getParticipantList(true);
            if (participantList != null && participantList.size() > 1) {
                FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): set OGC conversation!");
                mConversation.setType(2);
            }
            return false;
        } else {
            if (mView != null) {
                mView.showNonOGCCapableParticipantListDialog(new ArrayList<>(capableNotUpdate));
                return true;
            } else {
                FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): mView == null. Can't show NonOGCCapableParticipantListDialog.");

                // Without a view no selection dialog can be shown, so a toast replaces it and true
                // is still returned.
                Utils.showCustomToast(UCCMainApp.getInstance().getApplicationContext(), UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.invalid_participants_dialog_message_singlur));
                // return true so that the caller stops without going on with the conversation
                return true;
            }
        }
    }

    /**
     * Does nothing when a line is already set. A group's first number is preferred over the
     * participant list for matching a line.
     */
    private void updateConversationPafHeader() {
        if (mConversation.getLine() == null) {
            if (mConversation.getGroupList() != null && !mConversation.getGroupList().isEmpty()
                    && mConversation.getGroupList().get(0) != null
                    && !TextUtils.isEmpty(mConversation.getGroupList().get(0).getNumber())) {
                mConversation.setLine(LineUtils.getMatchingLineForUri(getParentViewContext(),
                        mConversation.getGroupList().get(0).getNumber()));
            } else if (mConversation.getParticipantList() != null && !mConversation.getParticipantList().isEmpty()) {
                mConversation.setLine(LineUtils.getMatchingLine(getParentViewContext(), mConversation.getParticipantList()));
            }

            // set PAF header only if we have a matching line for participant
            if (mConversation.getLine() != null) {
                mConversation.setPafHeader(mConversation.getLine().value);
            }
        }
    }

    /**
     * Type rules: a single participant that passes Utils.checkSupportParticipantPresence gives 2.
     * Any other single participant gives 0. For EMAIL with several participants, one lacking
     * capability gives 1 and otherwise 2. For other channels, an empty list gives 0 and anything
     * else gives 1.
     */
    private void updateConversationType() {
        List<Participant> participantList = mConversation.getParticipantList(true);
        if (participantList == null) {
            return;
        }
        boolean isSupportParticipantPresent = Utils.checkSupportParticipantPresence(participantList);
        if (isSupportParticipantPresent && participantList.size() == 1) {
            FileLogUtils.d("MessagesPresenter", "updateConversationType(): isSupportParticipantPresent is " + isSupportParticipantPresent + "conversation type 1-N OGC");
            mConversation.setType(2);

        } else if (participantList.size() == 1) {
            FileLogUtils.d("MessagesPresenter", "updateConversationType(): 1-1 SMM");
            mConversation.setType(0);

        } else if (mConversation.getChannelType() == ChannelType.EMAIL) {
            for (Participant p : participantList) {
                if (TextUtils.isEmpty(p.getCapabilityCheckTimeStamp()) || !p.isCapabilityStatus()) {
                    FileLogUtils.d("MessagesPresenter", "updateConversationType(),1: 1-N CGC : " + p.getUri() + " : " + p.getCapabilityCheckTimeStamp() + " : " + p.isCapabilityStatus());
                    mConversation.setType(1);

                    return;
                }
            }
            FileLogUtils.d("MessagesPresenter", "updateConversationType(): 1-N OGC");
            mConversation.setType(2);

        } else {
            if (participantList.isEmpty()) {
                mConversation.setType(0);
            } else {
                FileLogUtils.d("MessagesPresenter", "updateConversationType(),2: 1-N CGC");
                mConversation.setType(1);

            }
        }
    }

    /**
     * The PAF header is set even when the contact list is empty. The title comes from the subject
     * first. For a single participant it falls back to the no-participants string only when the
     * type is not 0; otherwise it uses the display names.
     */
    private void setupNewConversation(Line line, List<Contact> contactList) {
        FileLogUtils.d("MessagesPresenter", "In setupNewConversation(), line : " + line + ", recipients : " + contactList);
        if (line == null) {
            return;
        }
        String pafHeader = line.value;
        if (!TextUtils.isEmpty(pafHeader)) {
            mConversation.setPafHeader(pafHeader);
        }

        if (contactList == null || contactList.isEmpty() || mParentView == null) {
            return;
        }

        String direction = mConversation.getSubject();
        if (TextUtils.isEmpty(direction)) {
            if (mConversation.getParticipantList().size() == 1) {
                if (mParentView.getContext() != null && mConversation.getType() != 0) {
                    FileLogUtils.i("MessagesPresenter", "Group CHAT with No participants, set group subject as No participants");
                    direction = mParentView.getContext().getString(R.string.messages_no_participants);
                }
            } else {
                direction = mConversation.getParticipantDisplayNames(true, mConversation.getPafHeader());
            }
        }
        mParentView.getActivity().setTitle(direction);
    }

    /**
     * Runs on a new thread. mRejoinInProgress is set after sending so only one rejoin is issued.
     * Only type 2 conversations are rejoined, and any other type whose session id splits into at
     * most two parts stops here.
     */
    private void rejoinChatIfNecessary() {
        new Thread(() -> {
            List<String> tmp = Utils.Array.splitToList(mConversation.getSessionId(), ":");
            if (tmp != null && tmp.size() <= 2 && mConversation.getType() != 2) {
                FileLogUtils.d("MessagesPresenter", "rejoinChatIfNecessary(): sessionId: " + mConversation.getSessionId() + "  invalid !");
                return;
            } else if (mConversation != null && mConversation.getType() == 2
                    && !mRejoinInProgress) {
                getmInteractor().sendRejoinOpenGroupChat(
                        mConversation.getId(),
                        mConversation.getSessionId(),
                        mConversation.getPafHeader(),
                        mConversation.isSessionEnded()
                );
                mRejoinInProgress = true;
            }
        }).start();
    }

    @Override
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void addAttachmentToSend(Attachment attachment) {

    }

    @Override
    public void downloadAttachment(Message message) {

    }

    /**
     * Uses the same lookup as updateConversationPafHeader but only reads the conversation. Returns
     * null when no line matches.
     */
    private String getPafHeaderForSearchThread() {
        FileLogUtils.d("MessagesPresenter", "getPafHeaderForSearchThread() mConversation.getLine()=" + mConversation.getLine());
        Line line = null;
        if (mConversation.getLine() == null) {
            if (mConversation.getGroupList() != null && !mConversation.getGroupList().isEmpty()
                    && mConversation.getGroupList().get(0) != null
                    && !TextUtils.isEmpty(mConversation.getGroupList().get(0).getNumber())) {

                line = LineUtils.getMatchingLineForUri(getParentViewContext(), mConversation.getGroupList().get(0).getNumber());

            } else if (mConversation.getParticipantList() != null && !mConversation.getParticipantList().isEmpty()) {
                line = LineUtils.getMatchingLine(getParentViewContext(), mConversation.getParticipantList());
            }
        } else {
            line = mConversation.getLine();
        }
        if (line != null) {
            return line.value;
        } else {
            return null;
        }
    }

    private List<Participant> getParticipantListForSearchThread(List<Participant> participantList) {
        // Works on a copy so the caller's list is not changed. A null input yields a list holding
        // at most the line participant.
        List<Participant> participantListTmp = new ArrayList<>();
        if (participantList != null) {
            participantListTmp.addAll(participantList);
        }
        String lineInfo = getPafHeaderForSearchThread();
        FileLogUtils.d("MessagesPresenter", "getParticipantListForSearchThread() lineInfo=" + lineInfo);
        if (!TextUtils.isEmpty(lineInfo)) {
            Participant linePaticipant = new Participant();
            linePaticipant.setUri(lineInfo);
            linePaticipant.setDisplayName(lineInfo);
            linePaticipant.setOriginator(true);
            if (!isParticipantAdded(linePaticipant)) {
                participantListTmp.add(linePaticipant);
            }
        }
        return participantListTmp;
    }

    private boolean isThreadParticipantListEmpty() {
        Conversation conversation = getConversation();
        // A missing conversation counts as having no participants.
        return conversation != null ? conversation.getParticipantList(true).isEmpty() : true;
    }

    private void setSelectedIds(List<String> ids) {
        mSelectedIds = ids;
    }

    private List<String> getSelectedIds() {
        return mSelectedIds;
    }

    private HashMap<String, Participant> getParticipantsMap() {
        return mParticipantsMap;
    }

    private void setParticipantsMap(HashMap<String, Participant> participantsMap) {
        mParticipantsMap = participantsMap;
    }

    public void setCanSendMessages(boolean canSendMessages) {
        mCanSendMessages = canSendMessages;
    }

    private boolean isOwnLine() {
        return mIsOwnLine;
    }

    private void setOwnLine(boolean isOwnLine) {
        mIsOwnLine = isOwnLine;
    }

    /**
     * True only for exactly one participant that is one of the user's own lines.
     */
    private boolean isSelfConversation(@Nullable List<Participant> participants) {
        if (participants != null && participants.size() == 1) {
            return participants.get(0).isOwnLine();
        }
        return false;
    }
}
