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
     * below are posted back through it.
     */
    Handler mHandler = new Handler(Looper.myLooper());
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


}
