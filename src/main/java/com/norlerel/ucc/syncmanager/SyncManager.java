/*
 * Keeps one shared set of sync worker threads and the HTTP sync client set up for the signed-in
 * user, and sends one-off sync requests. init records the context, line list, uid and realm, stops
 * any running workers, then creates and starts a new set that all report to one shared
 * SyncResponseListener, and finally configures HttpSyncClient with the stored FQDN, address-book
 * URL and a user agent. deInitializeSync quits the live workers and clears the initialized flag
 * and listener, so the next init rebuilds everything. reqDynamicFolderDiscovery and uccSendIMDN
 * build library requests on demand and route their responses to the same listener.
 */
package com.norlerel.ucc.syncmanager;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.android.synclibrary.request.module.DynamicFolderRequest;
import com.android.synclibrary.request.module.MessagesRequest;
import com.android.synclibrary.rest.HttpSyncClient;
import com.android.synclibrary.utils.LogUtils;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.syncmanager.listener.SyncResponseListener;
import com.norlerel.ucc.syncmanager.utils.SyncUtils;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class SyncManager {
    private static final String TAG = SyncManager.class.getSimpleName();
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static SyncManager INSTANCE = null;
    /**
     * Holds the application context set by init; it is null until init has run.
     */
    private Context mContext;
    private SyncResponseListener mSyncListener;
    private List<String> mLineInfoList;
    private String mUid;
    private String mRealm;
    /**
     * Set by init and cleared by deInitializeSync; together with uid, realm and line list it
     * decides whether a repeat init can return early.
     */
    private boolean mInitialized;
    /**
     * Request path used only by uccSendIMDN; the other handlers are not given it here.
     */
    private final String BASE_URL = "/uccClient/nms/v1/Sync";


    private FolderDiscoveryHandler mFolderDiscoveryHandler;
    private SyncCallLogsHandler mSyncCallLogsHandler;
    private SyncMessageLogsHandler mSyncMessageLogsHandler;
    private SyncConversationMetaHandler mSyncConversationMetaHandler;
    private SyncMessageListHandler mSyncMessageListHandler;
    private SyncVMLogsHandler mSyncVMLogsHandler;
    private SyncPayloadDownloadHandler mSyncPayloadDownloadHandler;

    private SyncManager() {
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the same instance on every call, creating it on the first.
     */
    public static SyncManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SyncManager();
        }
        return INSTANCE;
    }

    /**
     * Rebuilds all sync workers for the given user and points the HTTP client at the current
     * server settings; later getters return the workers made here.
     */
    public void init(Context context, List<String> lineInfoList,
                     String uid, String realm) {
        FileLogUtils.d(TAG, "init(), UserLineInfo, " +
                "lineInfoList=" + lineInfoList + ", " +
                "uid=" + uid + ", " +
                "realm=" + realm);
        // A repeat call with an equal uid, realm and line list (equality is element by element for
        // lists, and two nulls count as equal) changes nothing; any difference, or a prior
        // deInitializeSync, forces a full rebuild.
        if (mInitialized
                && Objects.equals(mUid, uid)
                && Objects.equals(mRealm, realm)
                && Objects.equals(mLineInfoList, lineInfoList)) {
            FileLogUtils.w(TAG, "init() already initialized");
            return;
        }
        mInitialized = true;
        // Storing the application context rather than the caller's keeps this long-lived singleton
        // from holding an activity or other short-lived context.
        mContext = context.getApplicationContext();
        mLineInfoList = lineInfoList;

        mUid = uid;
        mRealm = realm;

        // Clears every worker field, so each null check below holds and every worker is created
        // afresh with the new user values.
        stopHandlerThreads();

        if (mFolderDiscoveryHandler == null) {
            mFolderDiscoveryHandler = new FolderDiscoveryHandler(
                    mContext, mLineInfoList, mUid, mRealm);
            mFolderDiscoveryHandler.start();
        }

        if (mSyncCallLogsHandler == null) {
            // Every worker built here gets the same listener instance from
            // getSyncResponseListener, so all sync results arrive in one place.
            mSyncCallLogsHandler = new SyncCallLogsHandler(
                    mContext, mLineInfoList, mUid, mRealm, getSyncResponseListener());
            mSyncCallLogsHandler.start();
        }

        if (mSyncMessageLogsHandler == null) {
            mSyncMessageLogsHandler = new SyncMessageLogsHandler(
                    mContext, mLineInfoList, mUid, mRealm, getSyncResponseListener());
            mSyncMessageLogsHandler.start();
        }

        if (mSyncConversationMetaHandler == null) {
            mSyncConversationMetaHandler = new SyncConversationMetaHandler(
                    mContext, mLineInfoList, mUid, mRealm, getSyncResponseListener());
            mSyncConversationMetaHandler.start();
        }
        if (mSyncMessageListHandler == null) {
            mSyncMessageListHandler = new SyncMessageListHandler(
                    mContext, mLineInfoList, mUid, mRealm, getSyncResponseListener());
            mSyncMessageListHandler.start();
        }
        // Unlike the other handlers this one is never started here, and stopHandlerThreads leaves
        // it untouched, so it is rebuilt on each init with the current line list, uid and realm.
        mSyncPayloadDownloadHandler = null;
        if (mSyncPayloadDownloadHandler == null) {
            mSyncPayloadDownloadHandler = new SyncPayloadDownloadHandler(
                    mContext, mLineInfoList, mUid, mRealm, getSyncResponseListener());
        }
        if (mSyncVMLogsHandler == null) {
            mSyncVMLogsHandler = new SyncVMLogsHandler(
                    mContext, mLineInfoList, mUid, mRealm, getSyncResponseListener());
            mSyncVMLogsHandler.start();
        }

        // The user agent is a fixed client string, today's date as yyyy-MM-dd, the build string
        // from SyncUtils and a fixed suffix; it is rebuilt on each call, so the date always
        // reflects the time of setup.
        String mUserAgent = "T-Mobile UCC v19027" + " " +
                DateFormat.format("yyyy-MM-dd",
                        System.currentTimeMillis()).toString() + " Android "
                + SyncUtils.getBuildString() + " -ussd";
        HttpSyncClient.initializeBaseFQDN(
                PersistenceManager.getInstance().getRegisteredFQDN(),
                LoginUtils.getInstance().getPABHttpURL(), "",
                mUserAgent);
    }

    /**
     * Creates the listener on first use and reuses it until deInitializeSync drops it, after which
     * the next call makes a new one.
     */
    private SyncResponseListener getSyncResponseListener() {
        if (mSyncListener == null) {
            mSyncListener = new SyncResponseListener();
        }
        return mSyncListener;
    }

    public FolderDiscoveryHandler getFolderDiscoveryHandler() {
        return mFolderDiscoveryHandler;
    }

    public SyncCallLogsHandler getSyncCallLogsHandler() {
        return mSyncCallLogsHandler;
    }

    public SyncMessageLogsHandler getSyncMessageLogsHandler() {
        return mSyncMessageLogsHandler;
    }

    public SyncConversationMetaHandler getSyncConversationMetaHandler() {
        return mSyncConversationMetaHandler;
    }

    public SyncMessageListHandler getSyncMessageListHandler() {
        return mSyncMessageListHandler;
    }

    public SyncVMLogsHandler getSyncVMLogsHandler() {
        return mSyncVMLogsHandler;
    }

    public SyncPayloadDownloadHandler getSyncPayloadHandler() {
        return mSyncPayloadDownloadHandler;
    }

    /**
     * Repeats the HttpSyncClient setup from the end of init, reading the FQDN and address-book URL
     * stored now, without touching the workers or the initialized flag.
     */
    public void reInitializeSyncLib() {

        String mUserAgent = "T-Mobile UCC v19027" + " " +
                DateFormat.format("yyyy-MM-dd",
                        System.currentTimeMillis()).toString() + " Android "
                + SyncUtils.getBuildString() + " -ussd";
        HttpSyncClient.initializeBaseFQDN(
                PersistenceManager.getInstance().getRegisteredFQDN(),
                LoginUtils.getInstance().getPABHttpURL(), "",
                mUserAgent);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Only workers that are still alive are asked to quit safely and are then interrupted; the
     * payload download handler is not touched.
     */
    public void deInitializeSync() {
        FileLogUtils.d(TAG, "deInitializeSync()");
        if (mFolderDiscoveryHandler != null && mFolderDiscoveryHandler.isAlive()) {
            mFolderDiscoveryHandler.quitSafely();
            mFolderDiscoveryHandler.interrupt();
        }
        if (mSyncCallLogsHandler != null && mSyncCallLogsHandler.isAlive()) {
            mSyncCallLogsHandler.quitSafely();
            mSyncCallLogsHandler.interrupt();
        }
        if (mSyncMessageLogsHandler != null && mSyncMessageLogsHandler.isAlive()) {
            mSyncMessageLogsHandler.quitSafely();
            mSyncMessageLogsHandler.interrupt();
        }
        if (mSyncConversationMetaHandler != null && mSyncConversationMetaHandler.isAlive()) {
            mSyncConversationMetaHandler.quitSafely();
            mSyncConversationMetaHandler.interrupt();
        }
        if (mSyncMessageListHandler != null && mSyncMessageListHandler.isAlive()) {
            mSyncMessageListHandler.quitSafely();
            mSyncMessageListHandler.interrupt();
        }
        if (mSyncVMLogsHandler != null && mSyncVMLogsHandler.isAlive()) {
            mSyncVMLogsHandler.quitSafely();
            mSyncVMLogsHandler.interrupt();
        }
        // The worker fields keep their references here, so the getters still return the stopped
        // threads until the next init clears and replaces them.
        mInitialized = false;
        mSyncListener = null;
    }

    /**
     * Rewrites locally stored folder and resource references into their last-segment form, then
     * starts a dynamic folder discovery request whose results go to the shared listener.
     */
    public void reqDynamicFolderDiscovery(Context context, String lineInfo, String mUid, String primaryIdentity, String folderUrl) {


        // Conversations lacking a folder id but holding a folder URL get folder_id filled from
        // that URL through Utils.extractLastSegment.
        List<Conversation> getAllConversation =
                ConversationsLocalDataSource.getInstance().
                        getAllEntriesToUpdateFolderID(context);

        if (!getAllConversation.isEmpty()) {
            for (Conversation objData : getAllConversation) {
                if (objData != null) {
                    if (TextUtils.isEmpty(objData.getFolderResourceID()) && !TextUtils.isEmpty(objData.getFolderResourceUrl())) {
                        DataManager.getInstance().
                                update(context, DataType.CONVERSATION,
                                        String.valueOf(objData.getId()),
                                        new String[]{"folder_id"},
                                        new String[]{Utils.extractLastSegment(objData.getFolderResourceUrl())
                                        }, null);

                    }

                }
            }
        }
        List<Message> getAllMessages =
                MessagesLocalDataSource.getInstance().
                        getAllEntriesToUpdateFolderID(context);

        // Only messages whose resource_url still starts with "http" are rewritten, so a row whose
        // stored value no longer starts with "http" is skipped on later calls.
        if (!getAllMessages.isEmpty()) {
            for (Message objMessages : getAllMessages) {
                if (objMessages != null) {
                    if (!TextUtils.isEmpty(objMessages.getResourceUrl()) && objMessages.getResourceUrl().startsWith("http")) {
                        DataManager.getInstance().
                                update(context, DataType.MESSAGE,
                                        String.valueOf(objMessages.getId()),
                                        new String[]{"resource_url"},
                                        new String[]{Utils.extractLastSegment(objMessages.getResourceUrl())
                                        }, null);
                    }
                }
            }
        }

        // Each discovery request gets a fresh random UUID, so no two calls share that identifier.
        DynamicFolderRequest dynamicFolderRequest = new DynamicFolderRequest(context, lineInfo, mUid,
                primaryIdentity, folderUrl, "", UUID.randomUUID().toString(), true,
                getSyncResponseListener());
        String mLogPath = FileUtils.getAppExternalFilesDirectory() + File.separator +
                FileUtils.getFilename(UCCMainApp.getInstance().getApplicationContext(), "SyncLibLogs");
        PersistenceManager prefMgr = PersistenceManager.getInstance();
        boolean enableEngineeringMode = false;
        boolean enableDebugMode = false;
        // Because && binds tighter than ||, the device config debug value alone enables
        // engineering mode even when prefMgr is null.
        if (null != prefMgr && prefMgr.getEngineeringMenu() || DeviceConfigParams.getInstance().getDebugValue()) {
            enableEngineeringMode = true;
        }
        // With no preferences the info-level log flag is off; the dev-build flag passed next stays
        // false in this method.
        boolean enableLogMode = (prefMgr == null) ? false : (prefMgr.getLogMode());
        updateEngModeStatus(enableLogMode, enableEngineeringMode, enableDebugMode);

        // Log file size in bytes
        long logFileSize = 20 * 1000 * 1000L;
        // Default values apply whenever the settings below are absent or reading them throws.
        int logFileMaxCount = 5;
        try {
            if (PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled()) {
                // The stored size is taken as decimal megabytes, so 5 becomes 5,000,000 bytes; the
                // value goes through Integer.parseInt, so anything past the int range throws and
                // drops to the catch, leaving both defaults in place.
                logFileSize = Integer.parseInt("" + (PersistenceManager.getInstance().getLogFileSize() * 1000L * 1000));
            } else {

                if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null
                        && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                    logFileSize = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize() * 1000L * 1000;
                }
                // The cast narrows the size to int before it is widened back to long, so a config
                // size above the int range does not keep its full value.
                logFileSize = (int) logFileSize;
            }

            // The file count comes from device config only; the engineering menu sets size but not
            // count.
            if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null
                    && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                logFileMaxCount = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount();
            }
        } catch (Exception e) {
            FileLogUtils.i(TAG, "uccSetTracing => tracingLevelCode: Exceptyion to be ignored because of device Config is not initialized. ex:" + e.toString());
        }
        // Logging must be set up on the request before getDynamicFolders sends it with the stored
        // JWT token.
        dynamicFolderRequest.init(mLogPath, logFileSize, logFileMaxCount, UCCMainApp.getInstance().getApplicationContext());
        dynamicFolderRequest.getDynamicFolders(PersistenceManager.getInstance().getWrgJwtToken());
    }

    /**
     * Stops and clears each worker field; the payload download handler is left alone because init
     * rebuilds it separately.
     */
    private void stopHandlerThreads() {
        if (mFolderDiscoveryHandler != null) {
            mFolderDiscoveryHandler.quit();
            // The field is nulled before the interrupt so that init's following null check creates
            // a new worker, while the local reference still lets the old thread be interrupted.
            Thread t = mFolderDiscoveryHandler;
            mFolderDiscoveryHandler = null;
            t.interrupt();
        }

        if (mSyncCallLogsHandler != null) {
            mSyncCallLogsHandler.quit();
            Thread t = mSyncCallLogsHandler;
            mSyncCallLogsHandler = null;
            t.interrupt();
        }

        if (mSyncMessageLogsHandler != null) {
            mSyncMessageLogsHandler.quit();
            Thread t = mSyncMessageLogsHandler;
            mSyncMessageLogsHandler = null;
            t.interrupt();
        }

        if (mSyncConversationMetaHandler != null) {
            mSyncConversationMetaHandler.quit();
            Thread t = mSyncConversationMetaHandler;
            mSyncConversationMetaHandler = null;
            t.interrupt();
        }
        if (mSyncMessageListHandler != null) {
            mSyncMessageListHandler.quit();
            Thread t = mSyncMessageListHandler;
            mSyncMessageListHandler = null;
            t.interrupt();
        }
        if (mSyncVMLogsHandler != null) {
            mSyncVMLogsHandler.quit();
            Thread t = mSyncVMLogsHandler;
            mSyncVMLogsHandler = null;
            t.interrupt();
        }
    }

    /**
     * Sends one IMDN status for a message and returns the result of the library call; mContext is
     * set only by init, so it is null if this runs first.
     */
    public boolean uccSendIMDN(String imdnmessageid, String resourceurl,
                               String status, String lineInfo, String receiverAddress) {
        // Calling getSyncResponseListener inside the log text creates the shared listener if none
        // exists yet.
        FileLogUtils.i(TAG, "uccSendIMDN => imdnmessageid:" + imdnmessageid +
                " resourceurl: " + resourceurl + " status: " + status +
                " lineInfo:" + lineInfo + " receiverAddress: " + receiverAddress +
                " mSyncListener: " + (getSyncResponseListener()));
        MessagesRequest messagesRequest =
                new MessagesRequest(mContext, BASE_URL,
                        PersistenceManager.getInstance().getUCCClientId(),
                        PersistenceManager.getInstance().getUCCSessionId(),
                        lineInfo, "",
                        imdnmessageid, false, getSyncResponseListener());
        return messagesRequest.getSendImdnRequest(resourceurl, imdnmessageid, status, lineInfo, receiverAddress);
    }

    /**
     * Same as the three-argument form, and also passes the OS name to LogUtils.
     */
    public void updateEngModeStatus(boolean isLoggable, boolean engflag1, boolean engflag2, String OSname) {
        updateEngModeStatus(isLoggable, engflag1, engflag2);
        LogUtils.setOSName(OSname);
    }

    /**
     * Maps the flags in order to LogUtils info logging, debug logging and dev-build mode.
     */
    public void updateEngModeStatus(boolean isLoggable, boolean engflag1, boolean engflag2) {
        LogUtils.setIsInfoLoggable(isLoggable);
        LogUtils.setIsDebugLoggable(engflag1);
        LogUtils.setIsDevBuild(engflag2);
    }
}
