/*
 * Keeps one shared instance that sends cloud address-book and contact-card requests one at a time
 * through a FIFO queue. queueRequest appends a request and executeRequest starts only the head,
 * and only while isRequestInProgress is false; settleTheRequestQueue removes the finished request,
 * clears the flag and starts the next one. The HTTP client reports back through the *Ind methods,
 * which use the request's state and the status code to settle it, chain another call on the same
 * request, or queue a new one. Native contact changes, an exact alarm and registration broadcasts
 * add requests, and photo downloads hold back the local save of a fetched address book.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.contacts.contactstaticcollection.AndroidContactChangeListener;
import com.norlerel.ucc.contacts.contactstaticcollection.ContactsCollection;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.contacts.receiver.PABTimerExpiryReciever;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.httpft.FileDetail;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTManager;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.dataaccess.httppab.HTTPPABRequest;
import com.norlerel.ucc.domain.dataaccess.httppab.listener.HTTPABResponseListener;
import com.norlerel.ucc.domain.dataaccess.httppab.model.GroupMemberDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.NameEntry;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.storage.ABContactStorage2;
import com.norlerel.ucc.domain.dataaccess.httppab.xml.ABXMLParser;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class implements the Interactor methods to communicate with business logic for all Personal Address Book / Personal Communication Card requests
 */
public class UCCABContactInteractorImpl extends AbstractInteractor
                                        implements UCCABContactInteractor, HTTPABResponseListener, AndroidContactChangeListener.IContactChangeListener
{
//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//VARIABLES

    private static final String TAG = "UCCABContactInteractorImpl";

    /**
     * The only listener. addCallback replaces it and removeCallback clears it whatever argument is
     * passed. Every notification checks it for null first. On a 404 for PAB_GET_PCC, its presence
     * decides between telling the UI and queuing PAB_PUT_PCCAB automatically.
     */
    private Callback mUCCABContactCallback = null;
    private Context mContext = null;
    /**
     * Set together with mTUIDEntity and mStatusCode by getCreatedAddressBookInd. They are read
     * later by contactPhotoDownloadCompleted and ParseAndUpdateGetABDBBackGroundTask, so a newer
     * fetch overwrites the data an older, still pending save would use.
     */
    private PCCContactDetail mPccContactDetail;
    private String mTUIDEntity;
    private int mStatusCode;

    /**
     * Created inside the runnable posted to mainThread, so both bind to the looper of the thread
     * that runs it. They stay null until that post has run.
     */
    private Handler mWorkHandler;
    private Handler mHandlerImageRequest;
    /**
     * Lazily created singleton. destroy does not clear it, so later getInstance calls return the
     * same object and re-attach it.
     */
    private static UCCABContactInteractorImpl mUCCABContactInteractorImpl = null;

    /**
     * The HTTP client for the contact card and address book. Its listener is this object, so each
     * result comes back through one of the *Ind methods with the request data that started it.
     */
    private HTTPPABRequest mHTTPPABRequest = null;
    /**
     * True from the moment executeRequest starts the head request until settleTheRequestQueue
     * runs. While it is true, new requests wait in the queue.
     */
    private boolean isRequestInProgress = false;
    /**
     * Shared by startPersonalAddressBookTimer, personalAddressBookTimerTrigger and destroy. All
     * three use the same PendingIntent, so only one refresh alarm is ever armed.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * The head is the active request and stays in the queue until it is settled. The upload
     * listener finds its request with peek, and the registration receiver scans the whole queue
     * for duplicates.
     */
    private final Queue<CloudContactRequestData> mCloudContactReqList = new LinkedList<>();

    /**
     * Null whenever the receiver is not registered. registerBroadcastReceiver uses this to avoid a
     * double registration.
     */
    private UCCRegistrationStateBroadcastReceiver mUCCRegistrationStateBroadcastReceiver = null;
    private PermissionsObserver mPermissionsObserver;

    /**
     * Makes startPersonalAddressBookTimer arm the alarm only once. Only destroy resets it.
     * personalAddressBookTimerTrigger re-arms without reading it.
     */
    private boolean isTimerStarted = false;
    /**
     * Set when a native contact change was skipped for lack of connectivity. The next
     * registration-success broadcast then queues a PAB_GET_RAT_CHANGE_TRIGGER even if one is
     * already queued, and clears the flag.
     */
    private boolean mAirplaneModeOn = false;

    /**
     * Image URLs of the last fetched address book whose downloads are still pending. Being a set,
     * a URL shared by several contacts counts once. When it empties, the fetched contacts are
     * saved.
     */
    private HashSet<String> mContactUrls = new HashSet<>();

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//CONSTRUCTOR

    //Private constructor for singleton class
    private UCCABContactInteractorImpl(Executor threadExecutor, MainThread mainThread, Context context)
    {
        // Wires the HTTP listener, contact monitoring, the permission observer, the refresh timer
        // and the registration receiver once, when the singleton is first built.
        super(threadExecutor, mainThread);
        FileLogUtils.d(TAG, "UCCABContactInteractorImpl()");
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's context.
        mContext = context.getApplicationContext();
        mHTTPPABRequest = new HTTPPABRequest();
        mHTTPPABRequest.setListener(this);
        mAirplaneModeOn = false;
        // The handlers are created on the thread that runs this post. Any code posting to
        // mWorkHandler or mHandlerImageRequest needs this to have run first.
        mainThread.post(new Runnable()
        {
            @Override
            public void run()
            {
                mWorkHandler = new Handler();
                mHandlerImageRequest = new Handler();
            }
        });

        //Prepare ContactsCollection
        ContactsCollection.getInstance(mContext).initInBackground();
        //Start Contact Monitor
        AndroidContactChangeListener.getInstance(mContext).startContactsMonitoring(this);

        // The observer uses a null Handler, so onChange runs on whatever thread reports the
        // change. The true flag also reports changes to URIs below CONTENT_URI.
        if(mPermissionsObserver == null)
        {
            mPermissionsObserver = new PermissionsObserver(null);
            mContext.getContentResolver().registerContentObserver(PermissionsProvider.Contract.CONTENT_URI, true, mPermissionsObserver);
        }

        //Start timer and register broadcast receiver on interactor creation
        startPersonalAddressBookTimer();
        // Both calls are guarded: the timer starts only once the contact card has been fetched and
        // the device is synced, and the receiver is registered only if not already present.
        registerBroadcastReceiver();
    }

    /**
     * To set listener
     */
    private void setmHTTPPABRequestListener()
    {
        // Runs on every getInstance call after the first. It restores what destroy tore down: the
        // listener, contact monitoring, the permission observer, the timer and the receiver. Their
        // own guards make this cheap when everything is still in place.
        if (mHTTPPABRequest !=  null)
        {
            mHTTPPABRequest.setListener(this);

            //If instance is already present register listener
            AndroidContactChangeListener.getInstance(mContext).startContactsMonitoring(this);

            if(mPermissionsObserver == null)
            {
                mPermissionsObserver = new PermissionsObserver(null);
                mContext.getContentResolver().registerContentObserver(PermissionsProvider.Contract.CONTENT_URI, true, mPermissionsObserver);
            }
            startPersonalAddressBookTimer();
            registerBroadcastReceiver();
        }
        else
        {
            // This branch only recreates the HTTP client and its listener; it does not restart
            // monitoring, the timer or the receiver.
            mHTTPPABRequest = new HTTPPABRequest();
            mHTTPPABRequest.setListener(this);
        }
    }

    /**
     * Method to get the Singleton unique instance
     * @return : UCCABContactInteractorImpl
     */
    public static UCCABContactInteractorImpl getInstance(Context context)
    {
        // The first call builds the instance on the shared ThreadExecutor and MainThreadImpl.
        // Later calls ignore the context argument and only re-attach listeners through
        // setmHTTPPABRequestListener.
        if(mUCCABContactInteractorImpl == null)
        {
            mUCCABContactInteractorImpl = new UCCABContactInteractorImpl(ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance(), context);
        }
        else
        {
            mUCCABContactInteractorImpl.setmHTTPPABRequestListener();
        }

        return mUCCABContactInteractorImpl;
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//DESTROY

    /**
     * This method is used to clear the Personal Address Book / Personal Communication Card Interactor object
     */
    public void destroy()
    {
        //Un register contact listener
        AndroidContactChangeListener.getInstance(mContext).stopContactsMonitoring();

        // Unregisters the observer and nulls it, so a later setmHTTPPABRequestListener registers a
        // fresh one.
        if(mPermissionsObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mPermissionsObserver);
            mPermissionsObserver = null;
        }

        // Detaching the listener means HTTP results still in flight no longer reach the *Ind
        // methods. Requests stay in the queue with isRequestInProgress unchanged.
        mHTTPPABRequest.setListener(null);

        //Stop timer
        if (alarmManager != null)
        {
            // Cancels the shared alarm and clears isTimerStarted, so the next
            // startPersonalAddressBookTimer can arm it again.
            alarmManager.cancel(pendingIntent);
            isTimerStarted = false;
        }
        if (mUCCRegistrationStateBroadcastReceiver != null)
        {
            // Unregisters from the same LocalBroadcastManager that registerBroadcastReceiver used,
            // then nulls the field so it can be registered again.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mUCCRegistrationStateBroadcastReceiver);
            mUCCRegistrationStateBroadcastReceiver = null;
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//INTERFACE

    /**
     * Registers the callback interface to get async event notifications
     * @param callback : callback object
     */
    public void addCallback(Callback callback)
    {
        this.mUCCABContactCallback = callback;
    }

    /**
     * Un-registers the callback interface at exit
     */
    public void removeCallback(Callback callback)
    {
        this.mUCCABContactCallback = null;
    }


    /**
     * Method to process all PAB and PCC requests
     * @param requestData : PCC and PAB request for queue processing
     */
    public synchronized void queueRequest(CloudContactRequestData requestData)
    {
        // Synchronized with executeRequest and settleTheRequestQueue, so queue edits and the
        // in-progress flag change together. Duplicates are only filtered for the four
        // whole-document states. contains uses CloudContactRequestData equality and also checks
        // the running head, so a PAB_PUT_AB arriving while an equal one runs is dropped.
        // Single-contact and trigger requests are always appended, so two
        // PAB_UPDATE_SINGLE_CONTACT requests both run.
        FileLogUtils.d(TAG, "queueRequest() cloudContactRequestData=" + requestData);

        //Serialize DELETE and CREATE PCC/PAB requests to ensure the right order of operations
        if((requestData.getCloudContactState() == CloudContactState.PAB_PUT_AB ||
                requestData.getCloudContactState() == CloudContactState.PAB_GET_AB ||
                requestData.getCloudContactState() == CloudContactState.PAB_PUT_PCC ||
                requestData.getCloudContactState() == CloudContactState.PAB_PUT_PCCAB) &&
                mCloudContactReqList.contains(requestData))
        {
            FileLogUtils.w(TAG, "queueRequest(): Request already queued: " + requestData.toString());
        }
        else {
            FileLogUtils.i(TAG, "queueRequest(): Queueing request: " + requestData.toString());
            mCloudContactReqList.add(requestData);
        }
        // Called even when nothing was added. If no request is in progress, this starts the head
        // at once.
        executeRequest();
    }

    /**
     * Method to execute all PAB and PCC requests in queue
     */
    private synchronized void executeRequest()
    {
        FileLogUtils.d(TAG, "executeRequest() ");
        // A request is still waiting for its HTTP result or upload callback. settleTheRequestQueue
        // calls back here when that request finishes.
        if(isRequestInProgress)
        {
            FileLogUtils.i(TAG, "executeRequest currenlty in progress request is:" + mCloudContactReqList.peek());

            return;
        }
        else if(mCloudContactReqList.size()>0 )
        {
            // Uses peek rather than poll, so the request stays at the head. settleTheRequestQueue
            // removes it by equality later, and the upload listener finds it there.
            CloudContactRequestData fetchedReq = mCloudContactReqList.peek();
            if(fetchedReq != null)
            {
                FileLogUtils.i(TAG, "executeRequest state:" +  fetchedReq.getCloudContactState().name());
                // Set before dispatching. If a handler settles on the spot, for example getPCC
                // with no user profile, the nested settle clears the flag and starts the next
                // request through the reentrant lock.
                isRequestInProgress = true;
                //Dispatch the request according to its state
                switch (fetchedReq.getCloudContactState())
                {
                    // PAB_GET_PCC, PAB_GET_PCCAB and PAB_GET_RAT_CHANGE_TRIGGER all send the same
                    // GET. They differ only in how getPCCStatusInd handles the result for each
                    // state.
                    case PAB_GET_PCC:
                        getPCC(fetchedReq);
                        break;

                    // PAB_PUT_PCC and PAB_PUT_PCCAB both build and upload the contact card.
                    // putPCCStatusInd handles both the same way.
                    case PAB_PUT_PCC:
                        putPCC(fetchedReq);
                        break;

                    case PAB_PUT_AB:
                        createCloudPersonalAddressBook(fetchedReq);
                        break;

                    case PAB_PUT_PCCAB:
                        putPCC(fetchedReq);
                        break;

                    case PAB_GET_PCCAB:
                        getPCC(fetchedReq);
                        break;

                    case PAB_GET_AB:
                        getCloudPersonalAddressBook(fetchedReq);
                        break;

                    case PAB_DELETE_PCC_AB:
                        deletePCC(fetchedReq);
                        break;

                    case PAB_UPDATE_SINGLE_CONTACT:
                        // Only the first contact in the request is used. With a bitmap, the image
                        // is uploaded first and mContactPictureUploadListener sends the contact.
                        // Without one, the contact is sent with no image. A missing card or
                        // contact settles at once so the queue does not stall.
                        PCCContactDetail pccContactDetails = fetchedReq.getPccContactDetail();

                        if (pccContactDetails != null)
                        {
                            IndividualContactDetail individualContactDetail = pccContactDetails.getIndividualContactDetail().get(0);

                            if (individualContactDetail != null)
                            {
                                if (individualContactDetail.getContactBitmap() != null)
                                {
                                    String strContactId = individualContactDetail.getContactId();

                                    Bitmap contactBitmap = individualContactDetail.getContactBitmap();

                                    uploadImageToMStore(strContactId, contactBitmap);
                                }
                                else
                                {
                                    addUpdateIndividualContact(fetchedReq, false, "", "");
                                }
                            }
                            else
                            {
                                settleTheRequestQueue(fetchedReq);
                            }
                        }
                        else
                        {
                            settleTheRequestQueue(fetchedReq);
                        }
                        break;

                    // Result arrives in deleteIndividualContactInd, which settles the request.
                    case PAB_DELETE_SINGLE_CONTACT:
                        deleteIndividualContact(fetchedReq);
                        break;

                    // Re-arms the refresh alarm, then fetches the contact card unless the user is
                    // logged out.
                    case PAB_GET_TIMER_TRIGGER:
                        personalAddressBookTimerTrigger(fetchedReq);
                        break;

                    case PAB_GET_RAT_CHANGE_TRIGGER:
                        getPCC(fetchedReq);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Method to upload image to M-Store using HTTP FT Interface
     * @param contactId : Unique ID associated to contact
     */
    private void uploadImageToMStore(final String contactId, final Bitmap contactBitmap)
    {
        // Runs on mHandlerImageRequest. It writes the bitmap to a PNG named after the contact id
        // and sends that one file as both thumbnail and full image. It uses an empty resource URL,
        // uid@realm as the server address and a random transaction id. The outcome arrives in
        // mContactPictureUploadListener.
        Runnable imageSenderRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                String contactImagePath = ImageUtils.convertBitmapToFile(contactId + "_temp_image.png", contactBitmap);

                FileLogUtils.d(TAG, "Created file path: " + contactImagePath);

                File thumbNailImage      = new File(contactImagePath); //Use same image as thumbnail and processed

                String strThumbnailFileName = thumbNailImage.getName();

                String strResourceUrl = "";

                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                // The file-transfer address is built the same way as the entity id used for the
                // address-book calls.
                String strFTServerAddress = userProfile.mUID + '@' + userProfile.mTenantRealm;

                String strFTTransactionId = UUID.randomUUID().toString();

                HTTPFTManager.getInstance(mContext).sendContactImage(strResourceUrl, strFTServerAddress, strThumbnailFileName, strFTTransactionId,
                        contactImagePath, contactImagePath, mContactPictureUploadListener);
            }
        };

        mHandlerImageRequest.post(imageSenderRunnable);
    }

    /**
     * Each outcome resumes the request at the head of the queue. This works because
     * isRequestInProgress keeps any other request from starting during the upload. Failures still
     * send the contact, only without an image URL.
     */
    private HTTPFTUploadListener mContactPictureUploadListener = new HTTPFTUploadListener()
    {
        @Override
        public void fileTranferStartFail(String errorStatus, String errorCodeHttp) {
            FileLogUtils.i(TAG, "fileTranferStartFail errorStatus: " + errorCodeHttp);

            // A start failure falls back to sending the contact without an image, so the request
            // still settles.
            addUpdateIndividualContact(mCloudContactReqList.peek(), false, "", "");
        }

        @Override
        public void fileTransferStart(String id) {
            FileLogUtils.d(TAG, "fileTransferStart: " + id);
        }

        @Override
        public void fileTranferInProgress(String id, String value, String totalSize) {
            FileLogUtils.d(TAG, "fileTranferInProgress: Session id : " + id + " ,Actual size: " + value + " ,Uploaded size: " + totalSize);
        }

        @Override
        public void fileTransferCompleted(String parentFolderUrl, String id, String filePath, FileDetail fileDetail) {
            FileLogUtils.i(TAG, "fileTransferCompleted parentFolderUrl: " + parentFolderUrl);

            // Only a non-null detail goes on. The uploaded file's URI and content type are written
            // into the contact before it is sent.
            if (fileDetail != null) {
                //normal file
                addUpdateIndividualContact(mCloudContactReqList.peek(), true, fileDetail.getActualFileInfo().getFileURI(), fileDetail.getActualFileInfo().getFileContentType());
            }
        }


        @Override
        public void fileTransferError(String id, String errorStatus, int errorCodeHttp) {
            FileLogUtils.i(TAG, "fileTranferStartFail errorCodeHttp:" + errorStatus);

            // A transfer error also sends the contact without an image, as a start failure does.
            addUpdateIndividualContact(mCloudContactReqList.peek(), false, "", "");
        }
    };


    /**
     * Method to garbage collect the request
     * @param requestData : Request data to delete
     */
    private synchronized void settleTheRequestQueue(CloudContactRequestData requestData)
    {
        // Removes the first equal element, clears the flag and starts the next request. Callbacks
        // call this before queuing a follow-up, so the follow-up goes behind any requests already
        // waiting.
        mCloudContactReqList.remove(requestData);
        isRequestInProgress = false;
        executeRequest();
    }

    /**
     * Method to get PCC from Cloud.
     * @param cloudContactRequestData : Request data
     */
    private void getPCC(CloudContactRequestData cloudContactRequestData)
    {
        // The access token is read from preferences under "access_token". The entity is uid@realm.
        FileLogUtils.i(TAG, "getPCC() cloudContactRequestData=" + cloudContactRequestData);

        String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if(userProfile != null)
        {
            String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;
            // Result arrives in getPCCStatusInd with the same request data. With no user profile,
            // the request is settled at once so the queue moves on.
            mHTTPPABRequest.getPCC(strAccessTokenId, strTUIDEntity, cloudContactRequestData);
        }
        else
        {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * Method to put PCC in Cloud.
     * @param cloudContactRequestData : Request data
     */
    private void putPCC(CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "putPCC");

        // Building the card reads all groups from the local database, so it runs on the AsyncTask
        // thread pool. The HTTP call is made from that thread.
        new putNewPCCDocument().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cloudContactRequestData);
    }

    /**
     * Method to delete PCC from Cloud.
     * @param cloudContactRequestData : Request data
     */
    private void deletePCC(CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.d(TAG, "deletePCC() cloudContactRequestData=" + cloudContactRequestData);

        String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if(userProfile != null)
        {
            String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;

            // Result arrives in deletePCCStatusInd, which goes on to delete the address book using
            // the same request.
            mHTTPPABRequest.deletePCCForPAB(strAccessTokenId, strTUIDEntity, cloudContactRequestData);
        }
        else
        {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * Method to delete individual contact from Cloud
     * @param cloudContactRequestData : Request data
     */
    private void deleteIndividualContact(CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "deleteIndividualContact ");

        // Only the first contact's id is sent. The early return skips the settle below, because
        // deleteIndividualContactInd settles once the server answers. Any missing request,
        // profile, card or contact falls through to settle.
        if(cloudContactRequestData != null)
        {
            String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

            if(userProfile != null)
            {
                String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;

                PCCContactDetail pccContactDetails = cloudContactRequestData.getPccContactDetail();

                if(pccContactDetails != null)
                {
                    IndividualContactDetail individualContactDetail = pccContactDetails.getIndividualContactDetail().get(0);

                    if(individualContactDetail != null)
                    {
                        mHTTPPABRequest.deleteIndividualContact(strAccessTokenId, strTUIDEntity, individualContactDetail.getContactId(), cloudContactRequestData);

                        return;
                    }
                }
            }
        }
        settleTheRequestQueue(cloudContactRequestData);
    }

    /**
     * Method to add/update individual contact in Cloud
     * @param cloudContactRequestData : Contact PCC data
     * @param isUploaded : Flag to set whether the image is uploaded or not
     * @param fileUrl : Remote URL to reference the image
     * @param strFileType : File type of the stored image
     */
    private void addUpdateIndividualContact(CloudContactRequestData cloudContactRequestData, boolean isUploaded, String fileUrl, String strFileType)
    {
        // Called from executeRequest or from the upload listener after an image upload. isUploaded
        // decides whether the uploaded URL and type are stored on the contact before sending.
        FileLogUtils.i(TAG, "addUpdateIndividualContact ");

        if(cloudContactRequestData != null)
        {
            String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

            if(userProfile != null)
            {
                String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;

                PCCContactDetail pccContactDetails = cloudContactRequestData.getPccContactDetail();

                if(pccContactDetails != null) {
                    IndividualContactDetail individualContactDetail = pccContactDetails.getIndividualContactDetail().get(0);

                    if (isUploaded) {
                        individualContactDetail.setContactImageUrl(fileUrl);
                        individualContactDetail.setFileType(strFileType);
                    }

                    if (individualContactDetail != null) {
                        // Returns without settling, because addUpdateIndividualContactInd settles
                        // once the server answers.
                        mHTTPPABRequest.addUpdateIndividualContact(strAccessTokenId, strTUIDEntity, individualContactDetail.getContactId(), individualContactDetail, cloudContactRequestData);

                        return;
                    }
                }
            }
        }
        // Reached when the request, profile or card is missing, so the head is removed instead of
        // blocking the queue.
        settleTheRequestQueue(cloudContactRequestData);
    }

    /**
     * Method to create Personal Address Book in Cloud
     * @param cloudContactRequestData : Contact PCC data
     */
    private void createCloudPersonalAddressBook(CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "createCloudPersonalAddressBook");

        // Reached from the queue and also chained from putPCCStatusInd and the timer path, on the
        // same head request. The task clears local UCC contacts and uploads every native contact.
        new createNewAddressBookAysncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cloudContactRequestData);
    }

    /**
     * Method to get Personal Address Book from Cloud
     * @param cloudContactRequestData : Request data
     */
    private void getCloudPersonalAddressBook(CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "getCloudPersonalAddressBook");

        String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if(userProfile != null)
        {
            String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;

            // Result arrives in getCreatedAddressBookInd, which settles the request and stores the
            // parsed book.
            mHTTPPABRequest.getCreatedAddressBook(strAccessTokenId, strTUIDEntity, cloudContactRequestData);
        }
        else
        {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * Method to delete Personal Address Book from Cloud
     * @param cloudContactRequestData : Request data
     */
    private void deleteCloudPersonalAddressBook(CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "deleteCloudPersonalAddressBook");

        String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if(userProfile != null)
        {
            String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;
            // Only reached from deletePCCStatusInd in this class. Result arrives in
            // deleteCreatedAddressBookInd.
            mHTTPPABRequest.deleteCreatedAddressBook(strAccessTokenId, strTUIDEntity, cloudContactRequestData);
        }
        else
        {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * Method to process timer trigger
     * @param cloudContactRequestData : Request data
     */
    private void personalAddressBookTimerTrigger(CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "personalAddressBookTimerTrigger");

        //Refresh Personal Address Book timer
        if(alarmManager == null)
        {
            // Fetched lazily, because the alarm fields stay null until a timer start and may
            // belong to a never-started timer.
            alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        }
        if (pendingIntent == null)
        {
            Intent intent = new Intent(mContext, PABTimerExpiryReciever.class);
            // Uses the same request code and FLAG_CANCEL_CURRENT as startPersonalAddressBookTimer.
            // Both paths therefore address one alarm, and an older equivalent PendingIntent is
            // cancelled before the new one is made.
            pendingIntent = PendingIntent.getBroadcast(mContext, 280192, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // API 23 and later use setExactAndAllowWhileIdle so the alarm can fire during Doze. The
        // delay is the refresh value in seconds times 1000L; for 3600 that is now plus 3,600,000
        // ms. The long literal keeps the multiplication from overflowing int. Re-arming on each
        // trigger forms a chain of one-shot alarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()) * 1000L), pendingIntent);
        }
        else
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()) * 1000L), pendingIntent);
        }

        // When logged out, the request is settled without any network call, but the alarm set
        // above stays armed.
        if(!PersistenceManager.getInstance().getUserLogoutStatus())
        {
            getPCC(cloudContactRequestData);
        }
        else
        {
            FileLogUtils.i(TAG, "Client is logged out");
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * Async event notifications to get result to PCC get call
     * @param statusCode : Event status - success or failure
     * @param responseBodyStr - PCC
     * @param cloudContactRequestData : Request data
     */
    public void getPCCStatusInd(int statusCode, String responseBodyStr, CloudContactRequestData cloudContactRequestData)
    {
        // Handles all four GET states. PAB_GET_PCC and PAB_GET_RAT_CHANGE_TRIGGER settle at once.
        // PAB_GET_PCCAB and PAB_GET_TIMER_TRIGGER usually keep the request at the head while an
        // address-book call is chained on it.
        FileLogUtils.i(TAG, "getPCCStatusInd() statusCode=" + statusCode + ", cloudContactRequestData=" + cloudContactRequestData);

        // A null request cannot be found in the queue, so nothing is settled here.
        if(cloudContactRequestData == null)
        {
            return;
        }

        // Settling first lets any follow-up queued below run after the requests that are already
        // waiting.
        if(cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_PCC)
        {
            settleTheRequestQueue(cloudContactRequestData);

            // A 404 means the server has no contact card. With a listener, the UI is told (second
            // argument true). With none, PAB_PUT_PCCAB is queued to create the card and then the
            // address book.
            if (statusCode == 404)
            {
                if (mUCCABContactCallback != null) {
                    FileLogUtils.d(TAG, "getPCCStatusInd(): navigating status dialog");
                    mUCCABContactCallback.getPCCStatusInd(statusCode, true);
                } else {
                    FileLogUtils.d(TAG, "getPCCStatusInd(): navigating putPCC");
                    queueRequest(new CloudContactRequestData(CloudContactState.PAB_PUT_PCCAB, null));
                }
            }
            else if(statusCode == 200)
            {
                //Compare the cloud device id with the local device id
                String strXMLDeviceId = ABXMLParser.getCloudDeviceId(responseBodyStr);
                FileLogUtils.i(TAG, "getPCCStatusInd cloud device Id :" + strXMLDeviceId + " local device id:" + getUniqueDeviceId());

                // A device with no readable id never counts as primary, as in the PAB_GET_PCCAB
                // branch below.
                String strLocalDeviceId = getUniqueDeviceId();
                boolean isPrimary = (strLocalDeviceId != null && strLocalDeviceId.equals(strXMLDeviceId));
                // The stored flag controls whether native contact changes are pushed in
                // onAndroidNativeContactsDatabaseChanged.
                ContactSettingsPreference.storeIsDevicePrimary(mContext, isPrimary);

                //If groups tag is present in the PCC, then parse the groups data from the received XML
                if(ABXMLParser.isGroupTagPresent(responseBodyStr))
                {
                    FileLogUtils.d(TAG, "getPCCStatusInd() groups tag is present. Parsing contact groups");
                    // The raw XML goes to the app handler with a random id so the groups can be
                    // rebuilt locally. A card without a groups tag instead has local groups
                    // uploaded through PAB_PUT_PCCAB.
                    UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getCreatePersonalGroupReqIntent(UUID.randomUUID().toString(), Priority.DEFAULT, responseBodyStr, false));

                }
                else
                {
                    FileLogUtils.d(TAG, "getPCCStatusInd() groups tag is NOT present. Queuing PAB_PUT_PCCAB request");
                    queueRequest(new CloudContactRequestData(CloudContactState.PAB_PUT_PCCAB, null));
                }
                // The listener gets the primary flag that was just computed.
                if (mUCCABContactCallback != null)
                    mUCCABContactCallback.getPCCStatusInd(statusCode, isPrimary);
            }
            else
            {
                // Any other status is reported as not primary and also stored that way.
                if (mUCCABContactCallback != null)
                    mUCCABContactCallback.getPCCStatusInd(statusCode, false);

                ContactSettingsPreference.storeIsDevicePrimary(mContext, false);
            }
        }
        else if(cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_PCCAB)
        {
            // On 404 PAB_GET_PCCAB is settled. For any other status it stays at the head while the
            // address book is fetched, even when this GET did not return 200, and
            // getCreatedAddressBookInd settles it.
            if (statusCode == 404)
            {
                settleTheRequestQueue(cloudContactRequestData);
                if (mUCCABContactCallback != null)
                    mUCCABContactCallback.getPCCStatusInd(statusCode, true);
            }
            else
            {
                if(statusCode == 200)
                {
                    //Compare the cloud device id with the local device id
                    String strXMLDeviceId = ABXMLParser.getCloudDeviceId(responseBodyStr);
                    // Primary only when a readable local id matches the id in the card. A null
                    // local id is never primary.
                    String strLocalDeviceId = getUniqueDeviceId();
                    FileLogUtils.i(TAG, "getPCCStatusInd() cloud device Id: " + strXMLDeviceId + ", local device id: " + strLocalDeviceId);

                    //Check if current device is primary/secondary
                    boolean isPrimary = (strLocalDeviceId != null && strLocalDeviceId.equals(strXMLDeviceId));
                    ContactSettingsPreference.storeIsDevicePrimary(mContext, isPrimary);

                    if(ABXMLParser.isGroupTagPresent(responseBodyStr))
                    {
                        FileLogUtils.d(TAG, "getPCCStatusInd() groups tag is present. Parsing contact groups");
                        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getCreatePersonalGroupReqIntent(UUID.randomUUID().toString(), Priority.DEFAULT, responseBodyStr, false));
                    }
                }
                // Chained on the same head request; getCreatedAddressBookInd settles it.
                getCloudPersonalAddressBook(cloudContactRequestData);
            }
        }
        else if(cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_TIMER_TRIGGER)
        {

            // Example: local id "A" and cloud id "A" means this device uploads its native
            // contacts; any other pair means it downloads the address book. Either way the request
            // stays at the head until createAddressBookInd or getCreatedAddressBookInd settles it.
            if(statusCode == 200)
            {
                //Primary device creates the address book, other devices fetch it
                String strXMLDeviceId = ABXMLParser.getCloudDeviceId(responseBodyStr);

                FileLogUtils.i(TAG, "PAB_GET_TIMER_TRIGGER getPCCStatusInd cloud device Id :" + strXMLDeviceId + " local device id:" + getUniqueDeviceId());
                boolean isSameDevice = getUniqueDeviceId() != null && getUniqueDeviceId().equals(strXMLDeviceId);
                ContactSettingsPreference.storeIsDevicePrimary(mContext, isSameDevice);

                if(isSameDevice)
                {
                    createCloudPersonalAddressBook(cloudContactRequestData);
                }
                else
                {
                    getCloudPersonalAddressBook(cloudContactRequestData);
                }
            }
            else
            {
                // Without a 200 the timer request just ends. The alarm was already re-armed when
                // the trigger was handled.
                settleTheRequestQueue(cloudContactRequestData);
            }

        }
        else if(cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_RAT_CHANGE_TRIGGER)
        {
            // Settled first, so the work below does not hold the queue.
            settleTheRequestQueue(cloudContactRequestData);

            if(statusCode == 200)
            {
                //Compare the cloud device id with the local device id
                String strXMLDeviceId = ABXMLParser.getCloudDeviceId(responseBodyStr);

                FileLogUtils.i(TAG, "PAB_GET_RAT_CHANGE_TRIGGER getPCCStatusInd cloud device Id :" + strXMLDeviceId + " local device id:" + getUniqueDeviceId());
                // getUniqueDeviceId is called once for the null check and again for the
                // comparison, so both calls read the permission and id again.
                boolean isSameDevice = getUniqueDeviceId() != null && getUniqueDeviceId().equals(strXMLDeviceId);

                ContactSettingsPreference.storeIsDevicePrimary(mContext, isSameDevice);

                if(isSameDevice)
                {
                    // On the primary device, a reconnect runs the same diff-and-push task as a
                    // native contact change.
                    mWorkHandler.post(handleAndroidContactChangeOnRATChange);
                }
                else
                {
                    // A secondary device only refreshes groups from the card. It does not fetch
                    // the address book here.
                    if(ABXMLParser.isGroupTagPresent(responseBodyStr))
                    {
                        FileLogUtils.d(TAG, "getPCCStatusInd() groups tag is present. Parsing contact groups");
                        UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getCreatePersonalGroupReqIntent(UUID.randomUUID().toString(), Priority.DEFAULT, responseBodyStr, false));
                    }
                }
            }
        }
    }

    /**
     * Async event notifications to get result to PCC put call
     * @param statusCode : Event status - success or failure
     * @param cloudContactRequestData : Request data
     */
    public void putPCCStatusInd(int statusCode, CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "putPCCStatusInd statusCode :" + statusCode);

        // 200 and 201 both count as success. The address book is then created on the same head
        // request, which stays queued until createAddressBookInd.
        if (statusCode == 200 || statusCode == 201)
        {
            //Store response to navigate to create address book
            ContactSettingsPreference.storeContactGetPccStatusCode(mContext, statusCode);

            createCloudPersonalAddressBook(cloudContactRequestData);
        }
        else
        {
            // On failure the request is settled and the listener gets the raw status.
            settleTheRequestQueue(cloudContactRequestData);

            if (mUCCABContactCallback != null)
                mUCCABContactCallback.putPCCStatusInd(statusCode);
        }
    }

    /**
     * Async event notifications to get result to PCC delete call
     * @param statusCode : Event status - success or failure
     * @param cloudContactRequestData : Request data
     */
    public void deletePCCStatusInd(int statusCode, CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "deletePCCStatusInd statusCode :" + statusCode);

        // The status is not checked, so the address book delete is sent after any contact-card
        // delete result.
        deleteCloudPersonalAddressBook(cloudContactRequestData);
    }


    /**
     * Async event notifications for Create Address Book request
     * @param statusCode : Event status - success or failure
     * @param cloudContactRequestData : Request data
     */
    public void createAddressBookInd(int statusCode, CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.d(TAG, "PAB PUT AB response: createAddressBookInd(), statusCode :" + statusCode);

        // Settled before the result is handled, so the next queued request may already be
        // starting.
        settleTheRequestQueue(cloudContactRequestData);

        boolean isSuccessResponse = (statusCode == 200 || statusCode == 201);
        if(isSuccessResponse)
        {
            // A successful upload makes this device primary and synced. The timer start is skipped
            // if it is already armed.
            ContactSettingsPreference.storeIsDevicePrimary(mContext, true);
            ContactSettingsPreference.storeIsDeviceSynched(mContext, true);
            startPersonalAddressBookTimer();
        }

        // The listener gets a boolean, not the status code.
        if (mUCCABContactCallback != null)
            mUCCABContactCallback.createCloudXDMSAddressBookInd(isSuccessResponse);
    }

    /**
     * Async event notifications for getting PAB from Cloud
     * @param statusCode : Event status - success or failure
     * @param responseBodyStr : Personal address book XML
     * @param strTUIDEntity : User ID
     * @param cloudContactRequestData : Request data
     */
    public void getCreatedAddressBookInd(int statusCode, String responseBodyStr, String strTUIDEntity, CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "getCreatedAddressBookInd(), Contacts are sync'd with statusCode :" + statusCode);

        // Settled before parsing, so the queue is not held during the photo downloads.
        settleTheRequestQueue(cloudContactRequestData);

        // Kept for ParseAndUpdateGetABDBBackGroundTask, which runs after the downloads finish and
        // returns this value.
        mStatusCode = statusCode;

        if(statusCode == 200)
        {
            // Clears URLs left pending from an earlier fetch before new ones are added.
            mContactUrls.clear();

            ContactSettingsPreference.storeIsDeviceSynched(mContext, true);
            startPersonalAddressBookTimer();

            //Parse the received data and persist it
            mTUIDEntity = strTUIDEntity;

            // Replaces the book that contactPhotoDownloadCompleted updates and that the save task
            // writes.
            mPccContactDetail = ABXMLParser.parserPersonalAddressBookXML(responseBodyStr);

            ArrayList<IndividualContactDetail> individualContactDetails = mPccContactDetail.getIndividualContactDetail();

            // Each contact with a non-empty image URL adds that URL and queues a download into the
            // thumbnail folder. Example: three contacts, two sharing URL u and one with none, give
            // a set {u} but two download requests. The first result for u removes it and starts
            // the save. The second finds u gone and is ignored.
            for (int individualContactDetailsCount = 0; individualContactDetailsCount < individualContactDetails.size(); individualContactDetailsCount++)
            {
                String strImageUrl = individualContactDetails.get(individualContactDetailsCount).getContactImageUrl();

                if (!TextUtils.isEmpty(strImageUrl))
                {
                    FileLogUtils.d(TAG, "Contact name: " +individualContactDetails.get(individualContactDetailsCount).getNameData().getDisplayName() + ", Contact image url: " + strImageUrl);
                    mContactUrls.add(strImageUrl);
                    //Send photo download request
                    UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartPhotoDownloadReqIntent(UUID.randomUUID().toString(), Priority.DEFAULT, DataType.CONTACT, null, strImageUrl, FileUtils.getThumbnailFolder().getAbsolutePath(), null, false, true));
                }
            }

            // With no images to wait for, the save starts now. Otherwise
            // contactPhotoDownloadCompleted starts it when the last URL is done.
            if (mContactUrls != null && mContactUrls.isEmpty())
            {
                new ParseAndUpdateGetABDBBackGroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else
        {
            if(mUCCABContactCallback != null)
            {
                // Inside this branch the comparison is always false, so the listener is told the
                // fetch failed.
                mUCCABContactCallback.getCloudPersonalAddressBookInd(statusCode == 200);
            }

            // Marks the device unsynced, which stops native changes from being pushed until a
            // later successful sync.
            ContactSettingsPreference.storeIsDeviceSynched(mContext, false);
        }
    }

    /**
     * Async event notifications for Add/Update Individual Contact data
     * @param statusCode : Event status - success or failure
     * @param strContactId : Contact ID
     * @param responseBody : Response body
     * @param cloudContactRequestData : Request data
     */
    public  void addUpdateIndividualContactInd(int statusCode, String strContactId, String responseBody, CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "addUpdateIndividualContactInd statusCode :" + statusCode + " strContactId:" + strContactId);

        // Settled whatever the status, so a failed single-contact update is not retried here.
        settleTheRequestQueue(cloudContactRequestData);
    }

    /**
     * Async event notifications for Delete Individual Contact request
     * @param statusCode : Event status - success or failure
     * @param strContactId : Contact ID
     * @param responseBody : Response body
     * @param cloudContactRequestData : Request data
     */
    public void deleteIndividualContactInd(int statusCode, String strContactId, String responseBody, CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "deleteIndividualContactInd statusCode :" + statusCode  + " strContactId:" + strContactId);

        // Settled whatever the status, as for add/update.
        settleTheRequestQueue(cloudContactRequestData);
    }

    /**
     * Async event notifications for Delete Address Book request
     * @param statusCode : Event status - success or failure
     * @param responseBody : Response body
     * @param cloudContactRequestData : Request data
     */
    public void deleteCreatedAddressBookInd(int statusCode, String responseBody, CloudContactRequestData cloudContactRequestData)
    {
        FileLogUtils.i(TAG, "deleteCreatedAddressBookInd statusCode :" + statusCode);

        // Settled first. On 200 a background task clears local UCC contacts and then tells the
        // listener. On other codes the listener is told false at once.
        settleTheRequestQueue(cloudContactRequestData);

        if(statusCode == 200)
        {
            //Delete address book from local database.
            new deleteAddressBookDBBackGroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(statusCode),responseBody);

            // Clearing the synced flag stops native contact changes from being pushed.
            ContactSettingsPreference.storeIsDeviceSynched(mContext, false);
        }
        else
        {
            if(mUCCABContactCallback != null)
                mUCCABContactCallback.createCloudXDMSAddressBookInd(statusCode == 200);
        }
    }


    /**
     * Event received from AndroidContactChangeListener on Contacts DB changed
     */
    @Override
    public void onAndroidNativeContactsDatabaseChanged()
    {
        FileLogUtils.d(TAG, "onAndroidNativeContactsDatabaseChanged()");

        // Only a synced primary device pushes native changes. Others only log why the change is
        // ignored.
        if(ContactSettingsPreference.getIsDeviceSynched(mContext) && ContactSettingsPreference.getIsDevicePrimary(mContext))
        {
            boolean isAirplanModeOn = ConnectivityUtils.isAirplaneModeOn(mContext);
            boolean isDataOn = ConnectivityUtils.isInternetConnectivityAvailable(mContext);

            // With airplane mode on or no data, mAirplaneModeOn is set. The next registration
            // success then queues a reconnect request, and on the primary device that runs the
            // same contact push.
            if(isAirplanModeOn || !isDataOn)
            {
                FileLogUtils.d(TAG, "onAndroidNativeContactsDatabaseChanged() Ignore contact change trigger as AP mode is on");

                mAirplaneModeOn = true;
                return;
            }

            if(mContext != null)
            {
                if (!PersistenceManager.getInstance().getUserLogoutStatus())
                {
                    // The diff runs through the work handler and then on the AsyncTask pool, not
                    // on the observer's thread.
                    mWorkHandler.post(handleAndroidContactChangeOnRATChange);
                }
                else
                {
                    FileLogUtils.i(TAG, "onAndroidNativeContactsDatabaseChanged() Client is not logged in");
                }
            }
        }
        else
        {
            if(!ContactSettingsPreference.getIsDeviceSynched(mContext))
            {
                FileLogUtils.i(TAG, "onAndroidNativeContactsDatabaseChanged() Device is not synced yet. Ignoring native contacts database change.");
            }
            else if(!ContactSettingsPreference.getIsDevicePrimary(mContext))
            {
                FileLogUtils.i(TAG, "onAndroidNativeContactsDatabaseChanged() Device is not primary. Ignoring native contacts database change.");
            }
        }
    }

    /**
     * Starts a background task that syncs native contact changes to the Cloud
     */
    private final Runnable handleAndroidContactChangeOnRATChange = new Runnable()
    {
        // A new ContactsChangedTask is created for each post. It holds only weak references to the
        // application and this interactor.
        @Override
        public void run()
        {
            new ContactsChangedTask(UCCMainApp.getInstance(), UCCABContactInteractorImpl.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    //This method searches for local ucc contacts for the updated android contact and add/update the contact dtails locally
    private void insertOrUpdateLocalParticipant()
    {
        // When logged out, no thread is started.
        if (PersistenceManager.getInstance().getUserLogoutStatus())
        {
            return;
        }

        // Runs on a new thread on every call. It compares the stored native contact versions with
        // a fresh scan and records only contacts that did not exist before.
        Thread thread = new Thread(() -> {

            FileLogUtils.d(TAG, "insertOrUpdateLocalParticipant()");

            // Compares the stored version map with a fresh scan of native contacts. Ids found only
            // in the fresh map are new contacts.
            Map<Long, ContactsCollection.RawContactVersion> oldVersionNumberMap = ContactsCollection.getInstance(UCCMainApp.getInstance()).getAndroidContactVersions().getMap();
            Map<Long, ContactsCollection.RawContactVersion> newVersionNumberMap = ContactsCollection.getInstance(UCCMainApp.getInstance()).initAllAndroidContactsVersionMap();

            //Compare the Map data to get which of them has got added
            Iterator<Long> androidContactIterator = newVersionNumberMap.keySet().iterator();
            Map<Long, CONTACT_OPERATION_TYPE> similarContactOperations = new ConcurrentHashMap<>();

            while (androidContactIterator.hasNext())
            {
                Long androidContactIndex = androidContactIterator.next();

                if (!oldVersionNumberMap.containsKey(androidContactIndex))
                {
                    FileLogUtils.i(TAG, "insertOrUpdateLocalParticipant(): add case " + androidContactIndex);

                    similarContactOperations.put(androidContactIndex, CONTACT_OPERATION_TYPE.ADD);
                }
            }

            //Insert/Update contacts with different email/phone data, but with same contact id
            FileLogUtils.d(TAG, "insertOrUpdateLocalParticipant() Individual put case ");
            androidContactIterator = similarContactOperations.keySet().iterator();
            while (androidContactIterator.hasNext())
            {
                Long androidContactIndex = androidContactIterator.next();

                if (Objects.equals(similarContactOperations.get(androidContactIndex), CONTACT_OPERATION_TYPE.ADD))
                {
                    // Each new native contact is read again from storage. Every email and every
                    // phone number becomes its own local participant, carrying the contact's
                    // display name and a min-match key from NumberUtils.
                    IndividualContactDetail individualContactDetailData = ABContactStorage2.fetchIndividualContactData(String.valueOf(androidContactIndex));

                    if (individualContactDetailData.getEmailsData() != null && individualContactDetailData.getEmailsData().size() > 0)
                    {
                        ArrayList<IndividualContactDetail.EmailData> emailDataArrayList = individualContactDetailData.getEmailsData();

                        for (IndividualContactDetail.EmailData emailData : emailDataArrayList)
                        {
                            String strContactAddress = emailData.getEmailAddress();

                            //Insert or update corresponding local UCC contact
                            Participant participant = new Participant();
                            // A contact without name data gets a null display name rather than
                            // failing.
                            participant.setDisplayName((individualContactDetailData.getNameData() != null) ? individualContactDetailData.getNameData().getDisplayName() : null);
                            participant.setUri(strContactAddress);
                            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(strContactAddress));
                            ParticipantRepository.getInstance().insertOrUpdate(UCCMainApp.getInstance(), participant,BaseDataSource.DataSource.LOCAL);

                            FileLogUtils.d(TAG, "insertOrUpdateLocalParticipant(): email: " + strContactAddress);
                        }
                    }

                    if (individualContactDetailData.getPhonesData() != null && individualContactDetailData.getPhonesData().size() > 0)
                    {
                        ArrayList<IndividualContactDetail.PhoneData> phoneDataArrayList = individualContactDetailData.getPhonesData();

                        for (IndividualContactDetail.PhoneData phoneData : phoneDataArrayList)
                        {
                            String strContactAddress = phoneData.getTelephoneNumber();

                            //Insert or update corresponding local UCC contact
                            Participant participant = new Participant();
                            participant.setDisplayName((individualContactDetailData.getNameData() != null) ? individualContactDetailData.getNameData().getDisplayName() : null);
                            participant.setUri(strContactAddress);
                            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(strContactAddress));
                            ParticipantRepository.getInstance().insertOrUpdate(UCCMainApp.getInstance(), participant,BaseDataSource.DataSource.LOCAL);

                            FileLogUtils.d(TAG, "insertOrUpdateLocalParticipant(): phone: " + strContactAddress);
                        }
                    }
                }
            }

        });

        thread.start();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    //Method to return the unique device Id of the current device
    private String getUniqueDeviceId()
    {
        // Returns null when READ_PHONE_STATE is not granted or the id is empty. Callers then treat
        // the device as not primary, and the uploaded card carries a null device id.
        boolean isAllowed = PermissionUtils.hasPermission(mContext, "android.permission.READ_PHONE_STATE");
        if(isAllowed)
        {
            String strDeviceId = LoginUtils.getInstance().getDeviceId(mContext);

            if(!TextUtils.isEmpty(strDeviceId))
            {
                FileLogUtils.d(TAG, "getUniqueDeviceId() Device id: " + strDeviceId);
                return strDeviceId;
            }
        }

        return null;
    }

    //Method to start Personal address book refresh timer
    private void startPersonalAddressBookTimer()
    {
        // Logs all three conditions and the refresh value before deciding.
        FileLogUtils.d(TAG, "startPersonalAddressBookTimer() ContactIsGetPCCDone=" + ContactSettingsPreference.getContactIsGetPCCDone(UCCMainApp.getInstance().getApplicationContext())
                + ", IsDeviceSynched=" + ContactSettingsPreference.getIsDeviceSynched(UCCMainApp.getInstance().getApplicationContext())
                + ", isTimerStarted=" + isTimerStarted
                + ", ContactProfileRefreshTimerValue=" + ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()));

        //Enable personal address book timer if the device is synced and get PCC is completed
        if(ContactSettingsPreference.getContactIsGetPCCDone(UCCMainApp.getInstance().getApplicationContext()) && ContactSettingsPreference.getIsDeviceSynched(UCCMainApp.getInstance().getApplicationContext()) && !isTimerStarted)
        {
            // Arms the alarm only when the contact card has been fetched, the device is synced and
            // the alarm is not already armed.
            FileLogUtils.i(TAG, "startPersonalAddressBookTimer : Starting for :" + ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()));

            Intent intent = new Intent(mContext, PABTimerExpiryReciever.class);
            // Same request code and flag as the trigger path, so this replaces any alarm the
            // trigger path armed.
            pendingIntent = PendingIntent.getBroadcast(mContext, 280192, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

            // The same arithmetic as the trigger path: the refresh value in seconds times 1000L,
            // added to the current wall-clock time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()) * 1000L), pendingIntent);
            }
            else
            {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + (ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()) * 1000L), pendingIntent);
            }

            // Later calls from the sync callbacks or getInstance do nothing until destroy resets
            // this. Re-arming after that comes only from personalAddressBookTimerTrigger.
            isTimerStarted = true;
        }
    }

    //Method to register broadcast receiver
    private void registerBroadcastReceiver()
    {
        FileLogUtils.d(TAG, "registerBroadcastReceiver()");

        // Registers once with LocalBroadcastManager for two actions, so only broadcasts sent
        // inside this app process reach the receiver.
        if(mUCCRegistrationStateBroadcastReceiver == null)
        {
            mUCCRegistrationStateBroadcastReceiver = new UCCRegistrationStateBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");            //Register Success
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");           //ReRegister Success

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mUCCRegistrationStateBroadcastReceiver, intentFilter);
        }
    }

    /**
     * This method is used to obtain the temporary URI to display contact image
     * @param strUrl    : M-Store URL
     * @param strPath   : Local path of the image
     * @param status    : Status of the download
     */
    public void contactPhotoDownloadCompleted(String strUrl, String strPath, boolean status)
    {
        FileLogUtils.d(TAG, "contactPhotoDownloadCompleted(), Status: " + status + ", File path: " + strPath + ", M store url: " + strUrl);

        // Runs the bookkeeping on the main looper, so updates to mContactUrls from successive
        // downloads are applied one after another.
        Handler mainHandler = new Handler(mContext.getMainLooper());

        mainHandler.post(() -> {
            // URLs not in the pending set, such as a second result for a shared URL, are ignored.
            // The path is stored and the URL removed whether or not status reports success, so a
            // failed download does not block the save.
            if(mContactUrls.contains(strUrl))
            {
                //Set the local image path on the contacts using this URL
                ArrayList<IndividualContactDetail> individualContactDetails = mPccContactDetail.getIndividualContactDetail();

                for (int individualContactDetailsCount = 0; individualContactDetailsCount < individualContactDetails.size(); individualContactDetailsCount++)
                {
                    String strImageUrl = individualContactDetails.get(individualContactDetailsCount).getContactImageUrl();

                    if (!TextUtils.isEmpty(strImageUrl))
                    {
                        // Every contact that uses this URL gets the same local path.
                        if(strImageUrl.equals(strUrl))
                        {
                            IndividualContactDetail individualContactDetail = individualContactDetails.get(individualContactDetailsCount);
                            individualContactDetail.setContactLocalImagePath(strPath);
                            // Writes the updated contact back at its index in the parsed book.
                            mPccContactDetail.updateIndividualContactListObject(individualContactDetailsCount, individualContactDetail);
                        }
                    }
                }

                // Removing the URL is what counts a download as done. The save starts only when
                // the set is empty.
                mContactUrls.remove(strUrl);

                FileLogUtils.d(TAG, "Contact urls size: " + mContactUrls.size());

                //If all the images are downloaded, insert data to native contacts.
                if(mContactUrls.size() == 0)
                {
                    FileLogUtils.d(TAG, "=====Start the insertion in native contacts data base=====");
                    // Saves the book with all resolved local image paths into native storage.
                    new ParseAndUpdateGetABDBBackGroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//INNER CLASSES

    /**
     * Asynchronous update Group task to be run when a PCC GET results in a success
     */
    private class ParseAndUpdatePCCDBBackGroundTask extends AsyncTask<String, Integer, Integer>
    {
        /**
         * Expects params[0] to be contact-card XML and params[1] a numeric status string. It
         * replaces all stored groups with those parsed from the card and returns the parsed
         * status.
         */
        @Override
        protected Integer doInBackground(String... params)
        {
            String strStatusCode = params[1];

            //Parse the received PCC
            PCCContactDetail pccContactDetail;

            pccContactDetail = ABXMLParser.parserXML(params[0]);
            if(pccContactDetail != null)
            {
                FileLogUtils.i(TAG, "pccContactDetail : " + pccContactDetail.toString());

                // All groups are deleted before inserting, so groups missing from the card are
                // also removed locally.
                ABContactStorage2.deleteAllExistingGroups();

                ArrayList<PersonalGroupDetail> personalGroupDetails = pccContactDetail.getPersonalGroupDetailList();

                for (PersonalGroupDetail personalGroupDetail : personalGroupDetails)
                {
                    ABContactStorage2.insertGroupToDb(mContext, personalGroupDetail);
                }
            }

            // The status string becomes the result handed to onPostExecute.
            return Integer.parseInt(strStatusCode);//to pass to the callback
        }

        @Override
        protected void onPostExecute(Integer statusCode)
        {
            if(mUCCABContactCallback != null)
            {
                // Reports the status with false as the primary flag.
                mUCCABContactCallback.getPCCStatusInd(statusCode, false);
            }
        }
    }

    //AsyncTask class for the Delete Address Book request
    private class deleteAddressBookDBBackGroundTask extends AsyncTask<String, Integer, Integer> {


        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the status string. params[1] is passed to deleteUCCContacts.
            String strStatusCode = params[0];

            ABContactStorage2.deleteUCCContacts(params[1]);

            return Integer.parseInt(strStatusCode);
        }

        @Override
        protected void onPostExecute(Integer statusCode) {
            if (mUCCABContactCallback != null) {
                // Reports success only when the status string parsed to 200.
                mUCCABContactCallback.createCloudXDMSAddressBookInd(statusCode == 200);
            }
        }
    }
    //AsyncTask class for the Getting Address Book from Cloud
    private class ParseAndUpdateGetABDBBackGroundTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Uses the fields set by the latest getCreatedAddressBookInd. Local UCC contacts for
            // that entity are deleted before the parsed contacts are saved to native storage, so
            // contacts removed in the cloud do not stay behind.
            if(mPccContactDetail != null) {
                FileLogUtils.i(TAG, "ParseAndUpdateGetABDBBackGroundTask(), PCC contact details object is present");
                ABContactStorage2.deleteUCCContacts(mTUIDEntity);

                ABContactStorage2.saveSyncedContactsToNative(mPccContactDetail, mTUIDEntity);
            }
            // mStatusCode is read when the task runs, so a newer fetch could have replaced it.
            return mStatusCode;
        }

        @Override
        protected void onPostExecute(Integer statusCode) {
            // Reports success only for a stored status of 200.
            if (mUCCABContactCallback != null) {
                mUCCABContactCallback.getCloudPersonalAddressBookInd(statusCode == 200);
            }
        }
    }

    //AsyncTask class for the Create Address Book request
    private class createNewAddressBookAysncTask extends AsyncTask<CloudContactRequestData, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(CloudContactRequestData... params) {
            // Clears this user's local UCC contacts, reads every native contact into a new card's
            // contact list and uploads it as the address book. The result arrives in
            // createAddressBookInd.
            String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

            if(userProfile != null)
            {
                String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;

                ABContactStorage2.deleteUCCContacts(strTUIDEntity);

                PCCContactDetail pccContactDetail = new PCCContactDetail();

                ABContactStorage2.fetchContactsFromNative(pccContactDetail.getIndividualContactDetail());

                mHTTPPABRequest.createAddressBook(strAccessTokenId, strTUIDEntity, pccContactDetail, params[0]);

            }
            else
            {
                // Without a profile the request is settled from the background thread;
                // settleTheRequestQueue is synchronized.
                settleTheRequestQueue(params[0]);
            }

            return true;
        }
    }

    //AsyncTask class for Put PCC Request
    private class putNewPCCDocument extends AsyncTask<CloudContactRequestData, Integer, Boolean>
    {
        @Override
        protected Boolean doInBackground(CloudContactRequestData... params)
        {
            // Builds a contact card with this device's id and every local contact group with its
            // members, then uploads it. The result arrives in putPCCStatusInd.
            String strAccessTokenId = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

            if(userProfile != null)
            {
                String strTUIDEntity = userProfile.mUID + "@" + userProfile.mTenantRealm;

                PCCContactDetail pccContactDetail = new PCCContactDetail();

                //Set the device id in the PCCContactDetail object
                pccContactDetail.setDeviceID(getUniqueDeviceId());

                //Fetch the groups data from the application Database and prepare the PCC
                List<Group> allGroups= ContactGroupRepository.getInstance().getAll(mContext, DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL);

                if(allGroups != null)
                {
                    Iterator<Group> allGroupsIterator = allGroups.iterator();

                    while (allGroupsIterator.hasNext())
                    {
                        Group groupElement = allGroupsIterator.next();
                        PersonalGroupDetail personalGroupDetail = new PersonalGroupDetail();

                        //Add the group data to personal groupDetail element
                        personalGroupDetail.setStrGroupDisplayName(groupElement.getDisplayName());
                        // Each group keeps its own index, so the server copy can be matched back
                        // to the local group.
                        personalGroupDetail.setStrGroupIndex(groupElement.getGroupIndex());

                        // The thumbnail URI is preferred over the full photo URI. With neither,
                        // the picture URL is null.
                        String strPictureUrl = null;
                        if(!TextUtils.isEmpty(groupElement.getPhotoThumbnailUri()))
                        {
                            strPictureUrl = groupElement.getPhotoThumbnailUri();
                        }
                        else if(!TextUtils.isEmpty(groupElement.getPhotoUri()))
                        {
                            strPictureUrl = groupElement.getPhotoUri();
                        }

                        personalGroupDetail.setGroupPictureUrl(strPictureUrl);

                        // Member numbering restarts at 1 for each group. The same value is used
                        // for the name entry index and the member index; members Ann and Bo get
                        // "1" and "2".
                        int iGroupNameIdx = 1;

                        List<Participant> participantList = groupElement.getGroupMembers();

                        //Create group member detail list according to the participant list from group
                        Iterator<Participant> participantIterator = participantList.iterator();

                        while(participantIterator.hasNext())
                        {
                            Participant participant = participantIterator.next();
                            GroupMemberDetail groupMemberDetail = new GroupMemberDetail();

                            NameEntry nameEntry = new NameEntry();
                            nameEntry.setNameEntryIndex(String.valueOf(iGroupNameIdx));
                            nameEntry.setDisplayName(participant.getDisplayName());

                            groupMemberDetail.setMemberName(nameEntry);

                            // The participant's URI becomes the member's detail URL.
                            groupMemberDetail.setMemberDetailUrl(participant.getUri());
                            groupMemberDetail.setMemberIndex(String.valueOf(iGroupNameIdx));

                            iGroupNameIdx++;

                            //Add the group member detail to personal groupDetail element
                            personalGroupDetail.addGroupMemberDetail(groupMemberDetail);
                        }

                        //Add the personal group detail to pcc contact detail object
                        pccContactDetail.addPersonalGroupDetail(personalGroupDetail);
                    }
                }

                // Result arrives in putPCCStatusInd, which creates the address book on success.
                mHTTPPABRequest.putPCCForPAB(strAccessTokenId, strTUIDEntity, pccContactDetail, params[0]);
            }
            else
            {
                settleTheRequestQueue(params[0]);
            }

            return true;
        }
    }

    //Observer for runtime permission change
    private class PermissionsObserver extends ContentObserver
    {
        /**
         * Registered with a null handler, so callbacks run on whatever thread reports the change.
         */
        PermissionsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // Sends the one-argument form to the two-argument form so both behave the same.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            // Contact monitoring follows the contacts permission: it starts when the permission is
            // granted and stops when it is revoked.
            if(PermissionUtils.areContactsPermissionsGranted(mContext)) {
                //Start Contact Monitor
                AndroidContactChangeListener.getInstance(mContext).startContactsMonitoring(UCCABContactInteractorImpl.this);
            } else {
                AndroidContactChangeListener.getInstance(mContext).stopContactsMonitoring();
            }
        }
    }

    //Class to capture registration events
    private class UCCRegistrationStateBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Reacts only to the two registration actions, and only after the contact card has been
         * fetched once.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            FileLogUtils.d(TAG, "UCCRegistrationStateBroadcastReceiver.onReceive() intent=" + intent);

            //On successful registration or re-registration, queue a PAB_GET_RAT_CHANGE_TRIGGER request
            //unless one is already queued and airplane mode was not seen
            if(intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd") || intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd"))
            {
                // Before the first card fetch, a reconnect does nothing here.
                if(ContactSettingsPreference.getContactIsGetPCCDone(mContext))
                {
                    FileLogUtils.d(TAG, "UCCRegistrationStateBroadcastReceiver.onReceive() mCloudContactReqList.size()=" + mCloudContactReqList.size());
                    boolean isRatChangerReqFound = false;

                    // Scans the whole queue, including the running head, for a reconnect request.
                    if(mCloudContactReqList.size() > 0)
                    {
                        for(CloudContactRequestData cloudContactRequestData : mCloudContactReqList)
                        {
                            if(cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_RAT_CHANGE_TRIGGER)
                            {
                                isRatChangerReqFound = true;
                                break;
                            }
                        }
                    }
                    FileLogUtils.d(TAG, "UCCRegistrationStateBroadcastReceiver.onReceive() isRatChangerReqFound=" + isRatChangerReqFound + ", mAirplaneModeOn=" + mAirplaneModeOn);

                    // Example: a reconnect request is queued and mAirplaneModeOn is true, so a
                    // second one is queued anyway. queueRequest does not filter this state out.
                    if(!isRatChangerReqFound || mAirplaneModeOn)
                    {
                        // Cleared here so a later broadcast without an airplane-mode skip does not
                        // queue again.
                        mAirplaneModeOn = false;

                        FileLogUtils.i(TAG, "UCCRegistrationStateBroadcastReceiver.onReceive() Register success and getPCC done !!");

                        //Queue get PCC
                        CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_GET_RAT_CHANGE_TRIGGER, null);
                        // Through queueRequest, so it runs after the requests already waiting.
                        queueRequest(cloudContactRequestData);
                    }
                    else
                    {
                        FileLogUtils.i(TAG, "UCCRegistrationStateBroadcastReceiver.onReceive() RAT Changer request already found !!");
                    }
                }
                else
                {
                    FileLogUtils.d(TAG, "UCCRegistrationStateBroadcastReceiver.onReceive()  ContactSettingsPreference.getContactIsGetPCCDone(mContext)=false");
                }
            }
        }
    }

//-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//EMUNS

    private static class ContactsChangedTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Weak references keep the task from holding the context or the interactor alive. Each is
         * checked for null before use.
         */
        WeakReference<Context> contextWeakReference;
        WeakReference<UCCABContactInteractor> uccabContactInteractorWeakReference;

        public ContactsChangedTask(Context context, UCCABContactInteractor uccabContactInteractor) {
            contextWeakReference = new WeakReference<>(context);
            uccabContactInteractorWeakReference = new WeakReference<>(uccabContactInteractor);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // If the context is gone, the task stops without queuing anything.
            Context mContext = contextWeakReference.get();

            if(null == mContext) {
                return null;
            }

            //This is the new changes that happened to the native contacts compared to the
            //UCC database
            Map<Long, ContactsCollection.RawContactVersion> oldVersionNumberMap = ContactsCollection.getInstance(mContext).getAndroidContactVersions().getMap();
            // Compares the stored version snapshot with a fresh scan. Ids only in the old map are
            // deletes, ids only in the new map are adds, and ids whose version changed and are not
            // flagged deleted are also sent as adds.
            Map<Long, ContactsCollection.RawContactVersion> newVersionNumberMap = ContactsCollection.getInstance(mContext).initAllAndroidContactsVersionMap();

            FileLogUtils.d(TAG, "oldVersionNumberMap, Length: " + oldVersionNumberMap.size());
            FileLogUtils.d(TAG, "newVersionNumberMap, Length: " + newVersionNumberMap.size());

            // A limit of -1 forces a full upload. Otherwise, more operations than the limit also
            // switch to a full upload.
            int fullSyncThreshHoldLimit = LoginUtils.getContactsABFullSyncLimit();
            Map<Long, CONTACT_OPERATION_TYPE> aggregatedContactOperations = new ConcurrentHashMap<>();

            //Prepare list of delete operation
            Iterator<Long> androidContactIterator = oldVersionNumberMap.keySet().iterator();

            // This pass records deletes and changed contacts. A changed contact flagged as deleted
            // is not recorded.
            while (androidContactIterator.hasNext())
            {
                Long androidContactIndex = androidContactIterator.next();
                if (!newVersionNumberMap.containsKey(androidContactIndex))
                {
                    FileLogUtils.d(TAG, "ContactsChangedTask delete case " + androidContactIndex);
                    aggregatedContactOperations.put(androidContactIndex, CONTACT_OPERATION_TYPE.DELETE);
                }
                else if (oldVersionNumberMap.get(androidContactIndex).getVersion() != newVersionNumberMap.get(androidContactIndex).getVersion())
                {
                    //Check if old contact is deleted
                    if ((!newVersionNumberMap.get(androidContactIndex).getIsDeleted()))
                    {
                        FileLogUtils.d(TAG, "ContactsChangedTask Updated case " + androidContactIndex);
                        //Consider this as add operation and not update operation
                        aggregatedContactOperations.put(androidContactIndex, CONTACT_OPERATION_TYPE.ADD);
                    }
                }

                //Stop collecting once the operations exceed the full sync limit; a full sync is done instead
                if (aggregatedContactOperations.size() > fullSyncThreshHoldLimit)
                {
                    // Stops scanning once the count passes the limit, since a full upload follows
                    // anyway. With limit -1, the first recorded operation already passes it.
                    FileLogUtils.d(TAG, "ContactsChangedTask Operations count: " + aggregatedContactOperations.size() + " exceeds fullSyncLimit: " + fullSyncThreshHoldLimit + ", hence avoiding further additions.");
                    break;
                }
            }

            //Prepare list of add operation
            androidContactIterator = newVersionNumberMap.keySet().iterator();

            // This pass records contacts that are new since the snapshot.
            while (androidContactIterator.hasNext())
            {

                Long androidContactIndex = androidContactIterator.next();
                if (!oldVersionNumberMap.containsKey(androidContactIndex))
                {
                    FileLogUtils.i(TAG, "ContactsChangedTask add case " + androidContactIndex);
                    aggregatedContactOperations.put(androidContactIndex, CONTACT_OPERATION_TYPE.ADD);
                }

                //Stop collecting once the operations exceed the full sync limit; a full sync is done instead
                if (aggregatedContactOperations.size() > fullSyncThreshHoldLimit)
                {
                    // Same cut-off as the first pass. Example: with limit 2 and a third operation
                    // found, the scan stops here and a full upload is queued.
                    FileLogUtils.i(TAG, "ContactsChangedTask Operations count: " + aggregatedContactOperations.size() + " exceeds fullSyncLimit: " + fullSyncThreshHoldLimit + ", hence avoiding further additions.");
                    break;
                }
            }

            FileLogUtils.d(TAG, "ContactsChangedTaskOperations count: " + aggregatedContactOperations.size() + " fullSyncLimit: " + fullSyncThreshHoldLimit);

            // With zero operations and a limit other than -1, the individual branch below runs and
            // queues nothing.
            if(aggregatedContactOperations.size() == 0)
            {
                FileLogUtils.d(TAG, "No operations can be carried out");
            }

            // Example: with limit 5, five operations queue five single-contact requests, while six
            // queue one PAB_PUT_AB. queueRequest drops a PAB_PUT_AB equal to one already queued.
            if (fullSyncThreshHoldLimit == -1 || aggregatedContactOperations.size() > fullSyncThreshHoldLimit)
            {
                FileLogUtils.d(TAG, "ContactsChangedTask Full put case ");

                //Put PAB for all contacts
                CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_PUT_AB, null);
                // If the interactor has been collected, nothing is queued.
                UCCABContactInteractor interactor = uccabContactInteractorWeakReference.get();
                if(interactor == null) {
                    return null;
                }
                interactor.queueRequest(cloudContactRequestData);
            }
            else
            {
                //Individual add/delete
                FileLogUtils.d(TAG, "ContactsChangedTask Individual put case ");

                // Walks the ConcurrentHashMap, so requests are queued in map order, not in the
                // order they were found.
                androidContactIterator = aggregatedContactOperations.keySet().iterator();

                while (androidContactIterator.hasNext())
                {
                    Long androidContactIndex = androidContactIterator.next();

                    if (Objects.equals(aggregatedContactOperations.get(androidContactIndex), CONTACT_OPERATION_TYPE.ADD))
                    {
                        // ADD operations read the native contact's current data and queue a
                        // PAB_UPDATE_SINGLE_CONTACT for it.
                        IndividualContactDetail individualContactDetailData = ABContactStorage2.fetchIndividualContactData(String.valueOf(androidContactIndex));

                        PCCContactDetail pccContactDetail = new PCCContactDetail();
                        pccContactDetail.addIndividualContactDetail(individualContactDetailData);

                        CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_UPDATE_SINGLE_CONTACT, pccContactDetail);

                        UCCABContactInteractor interactor = uccabContactInteractorWeakReference.get();
                        if(interactor == null) {
                            return null;
                        }
                        interactor.queueRequest(cloudContactRequestData);
                    }
                    else if (Objects.equals(aggregatedContactOperations.get(androidContactIndex), CONTACT_OPERATION_TYPE.DELETE))
                    {
                        // A delete needs only the contact id, since the native contact no longer
                        // exists to read from.
                        IndividualContactDetail individualContactDetailData = new IndividualContactDetail();
                        individualContactDetailData.setContactId(String.valueOf(androidContactIndex));

                        PCCContactDetail pccContactDetail = new PCCContactDetail();
                        pccContactDetail.addIndividualContactDetail(individualContactDetailData);

                        CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_DELETE_SINGLE_CONTACT, pccContactDetail);

                        UCCABContactInteractor interactor = uccabContactInteractorWeakReference.get();
                        if(interactor == null) {
                            return null;
                        }
                        interactor.queueRequest(cloudContactRequestData);
                    }
                }
            }

            return null;
        }
    }

    /**
     * The operations the diff records. Changed contacts also use ADD.
     */
    public enum CONTACT_OPERATION_TYPE
    {
        ADD(0),
        DELETE(1);

        private final int value;

        CONTACT_OPERATION_TYPE(int value) {
            this.value = value;
        }

        /**
         * Returns the int value given to each constant: 0 for ADD, 1 for DELETE.
         */
        public int GetCONTACT_OPERATION_TYPE () {
            return this.value;
        }
    }

    /**
     * The body is empty. Work starts through queueRequest and the listener callbacks, not by
     * running this interactor.
     */
    @Override
    public void run() {

    }
}
