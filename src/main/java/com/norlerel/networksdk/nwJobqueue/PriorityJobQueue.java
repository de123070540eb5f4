package com.norlerel.networksdk.nwJobqueue;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.networksdk.nwsdk.SSLPinnedHurlStack;
import com.norlerel.networksdk.utils.SSLUtils;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * The PriorityJobQueue - Queue Manager for storing HTTPS and HTTP requests.
 * It offers the following functionalities to the presentation layer or control layer,
 * for enqueuing the requests and cancel all the requests in the queue.
 * If Application wants to cancel all the requets in the queue, client will call cancelAllPendingRequests
 * If Application want to cancel the particular requet in the queue, client will call cancelPendingRequests(tag)
 * <p>
 * Separate queues are kept for:
 * <ul>
 * <li>Query with Pinning.</li>
 * <li>Query without Pinning</li>
 * <li>Download with Pinning</li>
 * <li>Download without Pinning</li>
 * </ul>
 *
 * @see PriorityJobQueue
 */

public class PriorityJobQueue {

    /**
     * TAG Logging for requests and response tracking.
     */
    private static final String TAG = PriorityJobQueue.class.getName();

    /**
     * RequestQueue.RequestFinishedListener is a calllback, which can used for tracking the requests like
     * what are the requests are finished.
     */
    RequestQueue.RequestFinishedListener finishedListener = new RequestQueue.RequestFinishedListener() {
        @Override
        public void onRequestFinished(Request request) {
            String rawData;
            try {
                FileLogger.d("nwsdk", TAG,
                    "onRequestFinished()->For Tag:" + request.getTag());
                // Requests without a cache entry only log their tag.
                if (request.getCacheEntry() != null) {
                    rawData = new String(request.getCacheEntry().data, "UTF-8");
                    FileLogger.d("nwsdk", TAG,
                        "onRequestFinished()-> cache Key:" + request.getCacheKey());
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available in Java, so this branch only satisfies the checked
                // exception declared by the String constructor.
                e.printStackTrace();
            }
        }
    };

    /**
     * PRIORITY_JOB_QUEUE -> It represent for Request with normal priority we have used for query request
     */
    private static final int PRIORITY_JOB_QUEUE = 1001;

    /**
     * PRIORITY_JOB_DOWNLOAD_QUEUE -> It is for the download requests.
     */
    private static final int PRIORITY_JOB_DOWNLOAD_QUEUE = 1002;

    /**
     * PRIORITY_JOB_SYNC_QUEUE -> It is basically for the Sync request.
     */
    private static final int PRIORITY_JOB_SYNC_QUEUE = 1003;

    /**
     * Context to reuse through out the communication for all the context.
     */
    private Context mContext;

    /**
     * RequestQueue field attribute -> for enqueue the RequestQueue
     */
    private static RequestQueue mRequestQueue;

    /**
     * Singleton instance for query requests.
     */
    private static PriorityJobQueue instance;

    /**
    * Singleton instance for download requests.
    */
    private static PriorityJobQueue downloadJQInstance;

    /**
    * Singleton instance for sync requests.
    */
    private static PriorityJobQueue syncJQInstance;

    /**
     * Singleton instance for query requests with a selectable pinning state.
     */
    private static PriorityJobQueue pinningInstance;

    /**
     * Singleton instance for download requests with a selectable pinning state.
     */
    private static PriorityJobQueue downloadJQpinningInstance;

    /**
     * Singleton instance for sync requests with a selectable pinning state.
     */
    private static PriorityJobQueue syncJQpinningInstance;

    /**
     * RequestQueue field attribute -> for enqueue the RequestQueue for download requests
     */
    private static RequestQueue mDownLoadRequestQueue;

    /**
     * Sync RequestQueue for sync requests.
     */
    private static RequestQueue mSyncRequestQueue;

    /**
     * Holds the pinning state, based on this flag values we are taking decision to execute either pining or non pinning communication.
     */
    private static boolean mPinningState = true;

    /**
     * Pinning state the download queue was last built with.
     */
    private static boolean mDownloadPinningState = true;

    /**
     * Pinning state the sync queue was last built with.
     */
    private static boolean mSyncPinningState = true;

    /**
     * Creates the job queue of the given type with pinning enabled.
     *
     * @param context context used to create the request queue.
     * @param priorityQueueType Queue type can be decided by this parameters, which is being passed by the client.
     * @see PriorityJobQueue
     */
    private PriorityJobQueue(Context context, int priorityQueueType) {

        // With a null context no queue is created. The getters without a pinning argument still
        // cache this instance, so later calls with a valid context return it unchanged.
        if (context != null) {
            this.mContext = context.getApplicationContext();
            createInstance(true, priorityQueueType);
        }
    }

    /**
     * Creates the job queue of the given type with the given pinning state.
     *
     * @param context context used to create the request queue.
     * @param pinning flag which holds the pinning requested context.
     * @param priorityQueueType Queue type can be decided by this parameters, which is being passed by the client.
     * @see PriorityJobQueue
     */
    private PriorityJobQueue(Context context, boolean pinning, int priorityQueueType) {

        if (context != null) {
            this.mContext = context.getApplicationContext();
            createInstance(pinning, priorityQueueType);
        }
    }

    /**
     * createInstance is a private API within this class's namespace, which will be called through constructor,
     * whenever required to initialize the Priority Queue instances.
     * It will instantiate the RequestQueue based on the types of Requests
     * <ul>
     * <li>With Pinning -> SSLPinnedHurlStack with the pinned SSL socket factory
     * </li>
     * <li>Without Pinning -> HurlStack with the socket factory from SocketFactory
     * </li>
     * </ul>
     *
     * @param pinning is a bolean which will indicate whether the client has requested pinned communication or not.
     *
     */
    private void createInstance(boolean pinning, int priorityQueueType) {
        // this.mPinningState is the static field, holding the last value recorded by
        // getInstance(Context, boolean). The query queue is rebuilt when it is missing or when the
        // requested pinning differs from that value; the download and sync queues compare against
        // the pinning they were last built with. Only the queue of the given type is touched.
        if (pinning == false) {
            if ((mRequestQueue == null || this.mPinningState != pinning) && priorityQueueType == PRIORITY_JOB_QUEUE) {
                // All three queues are static, so a rebuild replaces the queue for every
                // PriorityJobQueue instance. The application context is passed so the static queue
                // does not hold the caller's context. createSslSocketFactory returns null when the
                // TLS context cannot be set up.
                stopQueue(mRequestQueue);
                mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new HurlStack(null,
                    SocketFactory.getInstance().createSslSocketFactory("Request Queue")));
            }
            if ((mDownLoadRequestQueue == null || mDownloadPinningState != pinning)
                && priorityQueueType == PRIORITY_JOB_DOWNLOAD_QUEUE) {
                stopQueue(mDownLoadRequestQueue);
                mDownLoadRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new HurlStack(null,
                    SocketFactory.getInstance().createSslSocketFactory("Download Queue")));
                mDownloadPinningState = pinning;
            }
            if ((mSyncRequestQueue == null || mSyncPinningState != pinning)
                && priorityQueueType == PRIORITY_JOB_SYNC_QUEUE) {
                stopQueue(mSyncRequestQueue);
                mSyncRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new HurlStack(null,
                    SocketFactory.getInstance().createSslSocketFactory("Sync Queue")));
                mSyncPinningState = pinning;
            }
        } else {
            if ((mRequestQueue == null || this.mPinningState != pinning) && priorityQueueType == PRIORITY_JOB_QUEUE) {
                stopQueue(mRequestQueue);
                mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new SSLPinnedHurlStack(null,
                    SSLUtils.pinnedSSLSocketFactory()));
            }
            if ((mDownLoadRequestQueue == null || mDownloadPinningState != pinning)
                && priorityQueueType == PRIORITY_JOB_DOWNLOAD_QUEUE) {
                stopQueue(mDownLoadRequestQueue);
                mDownLoadRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new SSLPinnedHurlStack(null,
                    SSLUtils.pinnedSSLSocketFactory()));
                mDownloadPinningState = pinning;
            }
            if ((mSyncRequestQueue == null || mSyncPinningState != pinning)
                && priorityQueueType == PRIORITY_JOB_SYNC_QUEUE) {
                stopQueue(mSyncRequestQueue);
                mSyncRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext(), new SSLPinnedHurlStack(null,
                    SSLUtils.pinnedSSLSocketFactory()));
                mSyncPinningState = pinning;
            }
        }
    }

    /**
     * getInstance method for PriorityJobQueue, so as to get instance for query request.
     *
     * @see PriorityJobQueue
     * @param context Which should from caller
     */
    public static PriorityJobQueue getInstance(Context context) {

        // Not synchronized. The instance and its queue are created on the first call only.
        if (instance == null) {
            // The last recorded pinning state is requested, so an existing shared query queue is
            // kept as it is.
            instance = new PriorityJobQueue(context, mPinningState, PRIORITY_JOB_QUEUE);
        }
        return instance;
    }

    /**
     * getInstance method for PriorityJobQueue, so as to get instance for query request of SSL Pinning.
     *
     * @see PriorityJobQueue
     * @param context Which should from caller
     * @param pinning true|false, it helps to identifiy whether the pinning should be performed or not.
     */
    public static PriorityJobQueue getInstance(Context context, boolean pinning) {

        // A new instance is built whenever the requested pinning differs from the last recorded
        // value.
        if (pinningInstance == null || mPinningState != pinning) {
            pinningInstance = new PriorityJobQueue(context, pinning, PRIORITY_JOB_QUEUE);
        }
        // The value is recorded only after construction, because createInstance compares against
        // the previous value. Setting it first would skip the queue rebuild.
        mPinningState = pinning;
        return pinningInstance;
    }

    /**
     * getDownloadJobQueueInstance method for PriorityJobQueue, so as to get instance for download request.
     *
     * @see PriorityJobQueue
     * @param context Which should from caller
     */
    public static PriorityJobQueue getDownloadJobQueueInstance(Context context) {

        if (downloadJQInstance == null) {
            downloadJQInstance = new PriorityJobQueue(context, PRIORITY_JOB_DOWNLOAD_QUEUE);
        }
        return downloadJQInstance;
    }

    /**
     * getDownloadJobQueueInstance method for PriorityJobQueue, so as to get instance for download request.
     *
     * @see PriorityJobQueue
     * @param context Which should from caller
     * @param pinning whether to perform ssl pinning or not for downloads
     */
    public static PriorityJobQueue getDownloadJobQueueInstance(Context context, boolean pinning) {

        // A new instance is built whenever the requested pinning differs from the pinning the
        // download queue was last built with.
        if (downloadJQpinningInstance == null || mDownloadPinningState != pinning) {
            downloadJQpinningInstance = new PriorityJobQueue(context, pinning, PRIORITY_JOB_DOWNLOAD_QUEUE);
        }
        return downloadJQpinningInstance;
    }

    /**
     * getSyncJobQueueInstance method for PriorityJobQueue, so as to get instance for SYNC request.
     *
     * @see PriorityJobQueue
     * @param context Which should from caller
     */
    public static PriorityJobQueue getSyncJobQueueInstance(Context context) {

        if (syncJQInstance == null) {
            syncJQInstance = new PriorityJobQueue(context, PRIORITY_JOB_SYNC_QUEUE);
        }
        return syncJQInstance;
    }

    /**
     * getSyncJobQueueInstance method for PriorityJobQueue, so as to get instance for SYNC request.
     *
     * @see PriorityJobQueue
     * @param context Which should from caller
     * @param pinning true|false, it helps to identifiy whether the pinning should be performed or not.
     */
    public static PriorityJobQueue getSyncJobQueueInstance(Context context, boolean pinning) {

        // Same rule as the download variant, using the pinning the sync queue was last built with.
        if (syncJQpinningInstance == null || mSyncPinningState != pinning) {
            syncJQpinningInstance = new PriorityJobQueue(context, pinning, PRIORITY_JOB_SYNC_QUEUE);
        }
        return syncJQpinningInstance;
    }

    /**
     * Enqueues the request into the request queue with tag,
     * so that the request can be cancelled from the queue whenever client needs.
     *
     * @param req is the request need to enque it into the queue
     * @param tag tag of the request, the default tag is used if empty.
     * @see Request
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {

        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // If the query queue was never created, the request is dropped without notice. The other
        // addToRequestQueue overloads call add without this check.
        if (mRequestQueue != null) {
            getRequestQueue().add(req);
        }
    }

    /**
     * Enqueues the request into the request queue with tag,
     * so that the request can be cancelled from the queue whenever client needs.
     *
     * @param req is the request need to enque it into the queue
     * @param obj object whose toString() is used as tag.
     * @see Request
     */
    public <T> void addToRequestQueue(Request<T> req, Object obj) {

        // just random object, decide tag from its toString()
        req.setTag(TextUtils.isEmpty(obj.toString()) ? TAG : obj.toString());

        // obj must be non-null because its toString() is taken, and an empty result falls back to
        // TAG. A String held in an Object-typed variable is routed here, not to the String
        // overload. The query queue must already exist.
        FileLogger.d("nwsdk", TAG, "addToRequestQueue() ");
        getRequestQueue().add(req);
        FileLogger.d("nwsdk", TAG,
            "addToRequestQueue() request added to the queue Tag:" + obj);
    }

    /**
     * Enqueues the request into the download queue with tag,
     * so that the request can be cancelled from the queue whenever client needs.
     *
     * @param req is the request need to enque it into the queue
     * @param obj object whose toString() is used as tag.
     * @see Request
     */
    public <T> void addToDownloadRequestQueue(Request<T> req, Object obj) {

        req.setTag(TextUtils.isEmpty(obj.toString()) ? TAG : obj.toString());
        FileLogger.d("nwsdk", TAG, "addToDownloadRequestQueue() ");
        // Only a download getter creates this queue. Until then, requests are dropped without
        // notice.
        if (mDownLoadRequestQueue != null) {
            mDownLoadRequestQueue.add(req);
            FileLogger.d("nwsdk", TAG,
                "addToDownloadRequestQueue() request added to the queue Tag:" + obj);
        }
    }

    /**
     * Enqueues into the sync queue, tagged by obj.toString() with TAG as the fallback. Requests
     * are dropped while the sync queue does not exist.
     */
    public <T> void addSyncRequestQueue(Request<T> req, Object obj) {

        req.setTag(TextUtils.isEmpty(obj.toString()) ? TAG : obj.toString());
        FileLogger.d("nwsdk", TAG, "addSyncRequestQueue() ");
        if (mSyncRequestQueue != null) {
            mSyncRequestQueue.add(req);
            FileLogger.d("nwsdk", TAG,
                "addSyncRequestQueue() request added to the queue Tag:" + obj);
        }
    }

    /**
     * Enqueues the request into the request queue without setting a tag.
     *
     * @param req is the request need to enque it into the queue
     * @see Request
     */
    public <T> void addToRequestQueue(Request<T> req) {

        // No tag is set here, so only a tag the caller set beforehand can match
        // cancelPendingRequests. The query queue must already exist.
        FileLogger.d("nwsdk", TAG, "addToRequestQueue() ");
        getRequestQueue().add(req);
        FileLogger.d("nwsdk", TAG,
            "addToRequestQueue() request added to the queue Tag:");
    }

    /**
     * cancelPendingRequests method for PriorityJobQueue, it will search within all the queues and
     * cancels the matching tag requests
     *
     * @see Request
     * @param tag tag of the requests to cancel
     */
    public void cancelPendingRequests(Object tag) {

        // Volley's cancelAll(Object) matches tags by reference and rejects a null tag. For a
        // non-String obj, the stored tag is the String from toString(), so passing obj itself
        // never matches.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
        if (mDownLoadRequestQueue != null) {
            mDownLoadRequestQueue.cancelAll(tag);
        }
        if (mSyncRequestQueue != null) {
            mSyncRequestQueue.cancelAll(tag);
        }
    }

    /**
     * cancelPendingRequests method for PriorityJobQueue, it will search within all the queues and
     * cancels the matching tag requests
     *
     * @see Request
     * @param tag tag of the requests to cancel
     */
    public void cancelPendingRequests(String tag) {

        // Uses the same reference matching as the Object overload. A String argument resolves to
        // this overload at compile time, and the order of the queues does not matter.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
        if (mSyncRequestQueue != null) {
            mSyncRequestQueue.cancelAll(tag);
        }
        if (mDownLoadRequestQueue != null) {
            mDownLoadRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Cancels all the pending requests of all queues irrespecitive of the tag,
     * using RequestQueue.cancelAll with a RequestFilter accepting every request.
     */
    public void cancelAllPendingRequests() {

        if (mRequestQueue != null) {
            // The filter accepts every request, so all requests still queued or in flight are
            // cancelled regardless of tag.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        if (mDownLoadRequestQueue != null) {
            mDownLoadRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }

        if (mSyncRequestQueue != null) {
            mSyncRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * get instance of RequestQueue for Non Download Queue.
     *
     * @see RequestQueue
     * @return it will return the request queue for normal requets.
     */
    private RequestQueue getRequestQueue() {
        // May return null before the query queue is built.
        return mRequestQueue;
    }

    /**
     * get instance of RequestQueue for Download Queue.
     *
     * @see RequestQueue
     * @return it will return the request queue for Download requests.
     */
    private RequestQueue getDownloadRequestQueue() {
        return mDownLoadRequestQueue;
    }

    /**
     * get instance of RequestQueue for Sync Queue.
     *
     * @see RequestQueue
     * @return it will return the request queue for Sync requets.
     */
    private RequestQueue getSyncRequestQueue() {
        return mSyncRequestQueue;
    }

    /**
     * Stops a request queue that is about to be replaced.
     */
    private static void stopQueue(RequestQueue queue) {
        if (queue != null) {
            queue.stop();
        }
    }

}
