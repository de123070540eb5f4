/*
 * Runs a single dispatcher thread that takes HTTP requests from a shared pending list and executes
 * them, either inline or on up to five worker threads at a time. Callers queue work with add,
 * which drops repeat status and re-register requests, or with addToQueue, which tags a request
 * with a queue id so that requests sharing that id run one after another. The dispatcher, the
 * workers and the public methods all lock the pending list, which also guards the busy queue ids
 * and the worker count. Each request is retried according to its own retry counts, and the final
 * result goes to the single registered listener. startThread must be called before getInstance
 * returns an instance, and stopThread ends the thread and clears the singleton.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WebRtcHttpManager extends Thread {
    private static final String TAG = "WebRtcHttpManager";
    private static WebRtcHttpManager mInstance = null;

    private boolean mStop = false;
    private OnWebRtcHttpUrlConnection mListener;
    /**
     * Pending requests in arrival order; its monitor is the lock and wait/notify object shared
     * with mQueueIds and mThreadCount.
     */
    private List<WebRtcUrlInfo> mWebRtcUrlInfos = new ArrayList<>();
    /**
     * Ids of requests running on worker threads, used only for the log line when more than one is
     * active.
     */
    private List<String> mInProgressItems = new ArrayList<>();

    public void setListener(OnWebRtcHttpUrlConnection listener) {
        this.mListener = listener;
    }

    //for debugging log purpose
    private WebRtcUrlInfo mLastWebRtcUrlInfo = new WebRtcUrlInfo("", WebRtcHttpRequestType.None, WebRtcHttpCommon.HttpRequestMethod.GET, "");

    private WebRtcHttpManager() {
    }

    /**
     * A finished thread cannot be restarted, so a dead instance is dropped and a fresh one is
     * created and started.
     */
    public static void startThread() {
        if (mInstance != null && !mInstance.isAlive()) {
            mInstance = null;
        }

        if (mInstance == null) {
            mInstance = new WebRtcHttpManager();
            mInstance.start();
        }
    }

    static public WebRtcHttpManager getInstance() {
        return mInstance;
    }

    static public void stopThread() {

        if (mInstance != null) {
            mInstance._stopThread();
        }
    }

    /**
     * Returns false without queueing when a request of the same de-duplicated type is already
     * pending, and true otherwise.
     */
    public boolean add(WebRtcUrlInfo webRtcUrlInfo) {
        synchronized (mWebRtcUrlInfos) {

            // A request of the types below is ignored while one of the same type is already queued.
            for (WebRtcUrlInfo info : mWebRtcUrlInfos) {
                if (info.type == webRtcUrlInfo.type) {
                    switch (info.type) {
                        case IsSessionAvailable:
                        case IsSessionAvailableOnDemand:
                        case ReRegisterWithNL:
                        case ReRegisterOn403:
                        case ReRegister:
                            Dlog.logE(TAG, "add IGNORED due to already in queue(" + mWebRtcUrlInfos.size() + ") " + info);
                            return false;
                        default:
                            //nothing to do
                    }
                }
            }

            if (!MULTI_THREAD_ENABLED) {
                long threadWaitMilli = (System.currentTimeMillis() - mLastWebRtcUrlInfo.reqConnectAt);
                // Only in single-thread mode: when the last started request began 30 s or more ago
                // and its start time is not -1, the inline execute is still blocking the
                // dispatcher, so the backlog is logged.
                if (mLastWebRtcUrlInfo.reqConnectAt != -1 && threadWaitMilli >= 30 * 1000) {
                    Dlog.logE(TAG, "add queue:" + mWebRtcUrlInfos.size() + ", waiting:" + threadWaitMilli + ", inprogress:" + mLastWebRtcUrlInfo);
                }
            }
            mWebRtcUrlInfos.add(webRtcUrlInfo);
            // Wakes the dispatcher if it is waiting on an empty list or on a full worker pool.
            mWebRtcUrlInfos.notify(); //notify thread
        }

        return true;
    }

    /**
     * Adds a request to the queue; requests sharing a queue id are executed one at a time.
     * @param queId id of the queue
     * @param webRtcUrlInfo request to add
     * @return always true
     */
    public boolean addToQueue(String queId, WebRtcUrlInfo webRtcUrlInfo) {
        synchronized (mWebRtcUrlInfos) {
            webRtcUrlInfo.queueId = queId;
            mWebRtcUrlInfos.add(webRtcUrlInfo);
            mWebRtcUrlInfos.notify(); //notify thread
        }
        return true;
    }

    @Override
    public void run() {
        try {
            while (!mStop) {
                WebRtcUrlInfo webRtcUrlInfo = null;
                synchronized (mWebRtcUrlInfos) {
                    // Each wait is followed by continue, so every check is repeated after a
                    // wake-up.
                    if (0 == mWebRtcUrlInfos.size()) {
                        mWebRtcUrlInfos.wait();
                        continue;
                    }
                    if (!isThreadAvailable()) {
                        mWebRtcUrlInfos.wait();
                        continue;
                    }
                    if (mWebRtcUrlInfos.size() > 5) {
                        Dlog.logE(TAG, "run queue:" + mWebRtcUrlInfos.size());
                    }

                    boolean todo = false;
                    webRtcUrlInfo = mWebRtcUrlInfos.get(0);
                    // pick the first request whose queue is not busy
                    if (mQueueIds.size() != 0) {
                        for (int i = 0; i < mWebRtcUrlInfos.size(); i++) {
                            String qId = mWebRtcUrlInfos.get(i).queueId;
                            if (qId == null) {
                                webRtcUrlInfo = mWebRtcUrlInfos.remove(i);
                                todo = true;
                                break;
                            }
                            if (!mQueueIds.contains(qId)) {
                                webRtcUrlInfo = mWebRtcUrlInfos.remove(i);
                                mQueueIds.add(qId);
                                todo = true;
                                break;
                            }
                        }
                        if (!todo) {
                            Dlog.logE(TAG, "run wait mQueueIds:" + mQueueIds);
                            mWebRtcUrlInfos.wait();
                            continue;
                        }
                    } else {
                        // With no busy queues the head can always run, and its queue id is marked
                        // busy before it starts.
                        if (webRtcUrlInfo.queueId != null) {
                            mQueueIds.add(webRtcUrlInfo.queueId);
                        }
                        mWebRtcUrlInfos.remove(0); // remove the first element
                    }
                }

                if (webRtcUrlInfo == null) {
                    continue;
                }

                // An invalid request is still reported to the listener, as not sent with code -1,
                // and its queue id is freed so later requests in that queue are not blocked.
                if (!webRtcUrlInfo.isValidUrl()) {
                    Dlog.log(TAG, "run INVALID URL " + webRtcUrlInfo);
                    if (mListener != null) {
                        mListener.onHttpUrlConnection(webRtcUrlInfo, false, -1, "", "");
                    }
                    if (webRtcUrlInfo.queueId != null) {
                        synchronized (mWebRtcUrlInfos) {
                            mQueueIds.remove(webRtcUrlInfo.queueId);
                        }
                    }
                    continue;
                }

                if (MULTI_THREAD_ENABLED) {
                    synchronized (mWebRtcUrlInfos) {
                        // The count is raised before the worker starts, so isThreadAvailable
                        // already counts it on the next pass.
                        mThreadCount++;
                    }
                    String txt = "";
                    synchronized (mInProgressItems) {
                        if (mThreadCount > 1) {
                            txt = "" + mInProgressItems;
                        }
                        mInProgressItems.add(webRtcUrlInfo.id);
                    }
                    Dlog.logE(TAG, "run tcount:" + mThreadCount + ", id:" + webRtcUrlInfo.id + ", " + txt);
                    MultiThread mt  = new MultiThread(webRtcUrlInfo);
                    mt.start();
                } else {
                    execute(webRtcUrlInfo);
                }
            }
        } catch (Exception ie) {
            Dlog.error(TAG, ie);
        }
    }

    private boolean MULTI_THREAD_ENABLED = true;
    private final int MAX_THREAD_POOL = 5;
    private int mThreadCount = 0;
    /**
     * With multithreading on, this returns false once 5 workers are running, which makes the
     * dispatcher wait until a worker finishes and notifies.
     */
    private boolean isThreadAvailable() {
        if(MULTI_THREAD_ENABLED) {
            if(MAX_THREAD_POOL <= mThreadCount) {
                Dlog.logE(TAG, "isThreadAvailable max:" + MAX_THREAD_POOL);
                return false;
            }
        }
        return true;
    }

    private class MultiThread extends Thread {

        WebRtcUrlInfo _webRtcUrlInfo;
        private MultiThread(WebRtcUrlInfo webRtcUrlInfo) {
            _webRtcUrlInfo = webRtcUrlInfo;
        }

        @Override public void run() {
            execute(_webRtcUrlInfo);

            synchronized (mInProgressItems) {
                mInProgressItems.remove(_webRtcUrlInfo.id);
            }
            synchronized (mWebRtcUrlInfos) {
                mThreadCount--;
            }
            Dlog.logE(TAG, "mt.run tcount:" + mThreadCount + ", id:" + _webRtcUrlInfo.id);

            synchronized (mWebRtcUrlInfos) {
                // Wakes the dispatcher, which may be waiting for a free slot or for this request's
                // queue to become idle.
                mWebRtcUrlInfos.notify();
            }
        }
    }

    // queue ids with a request currently in progress
    private List<String> mQueueIds = new ArrayList<>();

    /**
     * Runs on a worker thread, or on the dispatcher in single-thread mode, and blocks until the
     * final attempt ends.
     */
    private void execute(WebRtcUrlInfo webRtcUrlInfo) {

        webRtcUrlInfo.reqConnectAt = System.currentTimeMillis();
        // Copy kept for the backlog log in add, stamped with the same start time.
        mLastWebRtcUrlInfo = new WebRtcUrlInfo(webRtcUrlInfo);
        mLastWebRtcUrlInfo.reqConnectAt = webRtcUrlInfo.reqConnectAt;
        boolean bSent = false;

        // Local copies, so the retry budgets stored on the request are not changed.
        int httpFailRetryCount = webRtcUrlInfo.retryCountOnHttpFailure;
        int httpNon200RetryCount = webRtcUrlInfo.retryCountOnRespondFailure;

        WebRtcHttp webRtcHttp = null;

        while (!mStop) {
            if (webRtcUrlInfo.url.toLowerCase().startsWith("https://")) {
                webRtcHttp = new WebRtcHttpsUrlConnection();
            } else {
                webRtcHttp = new WebRtcHttpUrlConnection();
            }

            if (!TextUtils.isEmpty(webRtcUrlInfo.content)) {
                webRtcHttp.writeContent(webRtcUrlInfo.content);
            }

            bSent = webRtcHttp.connect(webRtcUrlInfo);

            // Measured from the start of the first attempt, so the duration grows across retries.
            webRtcUrlInfo.duration = (System.currentTimeMillis() - webRtcUrlInfo.reqConnectAt);

            Map<String, List<String>> headers = webRtcHttp.getHeaders();
            for (String header : headers.keySet()) {
                if (header == null) {
                    continue;
                }
                if (header.equalsIgnoreCase("X-Reason")) {
                    List<String> valueList = headers.get(header);
                    if (valueList == null || valueList.size() == 0) {
                        continue;
                    }
                    for (int i = 0; i < valueList.size(); i++) {
                        String value = ("" + valueList.get(i));
                        Dlog.log(TAG, "x-reason value:" + value);
                    }
                }
            }

            if (bSent) {
                // A status below 200 or at 400 and above counts as a failed response.
                if (webRtcHttp.getRespondCode() < 200 || webRtcHttp.getRespondCode() >= 400) {

                    if (webRtcUrlInfo.isHeaderReq) {
                        webRtcUrlInfo.headers = webRtcHttp.getHeaders();
                    }

                    // A retry happens only when the pending list is empty or the elapsed time is
                    // 10 s or less. With a budget of 3, the counter goes to 2 and 1, so it
                    // continues, then to 0 and stops: at most 3 attempts.
                    if (mWebRtcUrlInfos.size() == 0 || (webRtcUrlInfo.duration <= (10 * 1000))) { // 10 seconds
                        if (--httpNon200RetryCount >= 1) {
                            continue;
                        }
                    }


                } else {
                    if (webRtcUrlInfo.isHeaderReq) {
                        webRtcUrlInfo.headers = webRtcHttp.getHeaders();
                    }
                }
            } else {
                // Same rule for connection failures, with a 5 s limit.
                if (mWebRtcUrlInfos.size() == 0 || (webRtcUrlInfo.duration <= (5 * 1000))) { //5 seconds
                    if (--httpFailRetryCount >= 1) {
                        continue;
                    }
                }

            }
            break;
        }

        // Read once into a local, so a concurrent _stopThread clearing mListener cannot swap it
        // between the null check and the call.
        OnWebRtcHttpUrlConnection listener = mListener;
        if (listener != null) {
            if (webRtcHttp != null) {
                listener.onHttpUrlConnection(webRtcUrlInfo, bSent, webRtcHttp.getRespondCode(), webRtcHttp.getRespondMsg(), webRtcHttp.readContent());
            } else {
                listener.onHttpUrlConnection(webRtcUrlInfo, bSent, -1, "", "");
            }
        }

        // The queue id is freed only after the listener returns, so the next request of the same
        // queue cannot start before this result is delivered.
        if (webRtcUrlInfo.queueId != null) {
            synchronized (mWebRtcUrlInfos) {
                boolean called = mQueueIds.remove(webRtcUrlInfo.queueId);
                Dlog.logE(TAG, "execute removed:" + called + " qId:" + webRtcUrlInfo.queueId +", remaining qIds:" + mQueueIds);
            }
        }
    }


    /**
     * Removes pending requests only, not running ones. isContains picks substring matching over
     * exact matching, and requests without a removeKey are never removed.
     */
    protected void remove(String removeKey, boolean isContains) {

        if (TextUtils.isEmpty(removeKey)) {
            Dlog.logE(TAG, "remove IGNORED key is empty");
            return;
        }
        boolean bRemoved = false;
        synchronized (mWebRtcUrlInfos) {
            // Iterates from the end so each removal leaves the indices still to be visited
            // unchanged.
            for (int i = mWebRtcUrlInfos.size() - 1; i >= 0; i--) {
                WebRtcUrlInfo webRtcUrlInfo = mWebRtcUrlInfos.get(i);
                if (webRtcUrlInfo == null) {
                    continue;
                }

                if (TextUtils.isEmpty(webRtcUrlInfo.removeKey)) {
                    Dlog.logE(TAG, "remove IGNORED key:" + removeKey);
                    continue;
                }

                bRemoved = false;
                if (isContains) {
                    if (webRtcUrlInfo.removeKey.contains(removeKey)) {
                        mWebRtcUrlInfos.remove(i);
                        bRemoved = true;
                    }
                } else {
                    if (webRtcUrlInfo.removeKey.equals(removeKey)) {

                        mWebRtcUrlInfos.remove(i);
                        bRemoved = true;
                    }
                }
                if (bRemoved) {
                    Dlog.logE(TAG, "remove REMOVED " + i + ")" + webRtcUrlInfo);
                }
            }
        }
    }

    /**
     * Drops only pending requests; requests already running carry on and still report to the
     * listener.
     */
    protected void removeAll() {
        synchronized (mWebRtcUrlInfos) {
            mWebRtcUrlInfos.clear();
            mWebRtcUrlInfos.notify(); //notify thread
        }
    }

    /**
     * The notify wakes a waiting dispatcher so it sees mStop and leaves run. Running workers stop
     * retrying at their next loop check. The listener is cleared, so results still being delivered
     * are dropped.
     */
    public void _stopThread() {
        mStop = true;
        mListener = null;
        synchronized (mWebRtcUrlInfos) {
            mWebRtcUrlInfos.clear();
            mWebRtcUrlInfos.notify();
        }
        mInstance = null;
    }
}
