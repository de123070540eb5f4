package com.norlerel.networksdk.nwsdk;

import android.content.Context;

import com.android.volley.Request;
import com.norlerel.networksdk.nwJobqueue.PriorityJobQueue;
import com.norlerel.networksdk.nwlistener.ErrorResponseListener;
import com.norlerel.networksdk.nwlistener.ResponseListener;

/**
 * Process-wide entry point that builds request objects and hands out PriorityJobQueue instances,
 * using the context kept by the first getInstance call.
 */
public class NetworkHandler {

    private static NetworkHandler instance;
    private Context mContext;

    private NetworkHandler(Context context) {
        this.mContext = context;
    }

	/**
	* method to get singleton object of NetworkHandler
	 * @param context {@link Context} recived from the calling side to start network sdk
     * @return {@link NetworkHandler}
    **/
    public static NetworkHandler getInstance(Context context) {
        // Only the first call's context is stored. Contexts passed in later calls are ignored.
        if(instance==null) {
            instance = new NetworkHandler(context);
        }
        return instance;
    }

	/**
	 * method to build a request object for the given request type
	 * @param requestType one of the {@link Constants.NetworkRequestType} values;
	 *                    unknown values fall back to GET
	 * @param requestURL   API URL
	 * @param nckResponseSuccessListener {@link ResponseListener}
	 * @param nckResponseErrorListener {@link ErrorResponseListener}
	 * @param requestTAG   {@link Object} sent from calling application
	**/
    public Request getRequestObject(int requestType, Object requestTAG, String requestURL,
                                    ResponseListener nckResponseSuccessListener,
                                    ErrorResponseListener nckResponseErrorListener, Object requestParams) {
        // The return type is a raw Request. GET, POST, PUT and DELETE give String requests.
        // INPUT_STREAM and MULTIPART give byte[] requests whose success callback also receives
        // headers and params.
        Request request = null;
        switch (requestType) {
            case Constants.NetworkRequestType.GET:
                request = new GetRequest(requestURL, nckResponseSuccessListener,
                        nckResponseErrorListener, requestTAG, requestParams);
                break;
            case Constants.NetworkRequestType.POST:
                request = new PostRequest(requestURL, nckResponseSuccessListener,
                        nckResponseErrorListener, requestTAG, requestParams);
                break;
            case Constants.NetworkRequestType.PUT:
                request = new PutRequest(requestURL, nckResponseSuccessListener,
                        nckResponseErrorListener, requestTAG, requestParams);
                break;
            case Constants.NetworkRequestType.DELETE:
                request = new DeleteRequest(requestURL, nckResponseSuccessListener,
                        nckResponseErrorListener, requestTAG, requestParams);
                break;
            case Constants.NetworkRequestType.INPUT_STREAM:
                request = new InputStreamRequest(requestURL, nckResponseSuccessListener,
                        nckResponseErrorListener, requestTAG, requestParams);
                break;
            case Constants.NetworkRequestType.MULTIPART:
                request = new MultiPartRequest(requestURL, nckResponseSuccessListener,
                        nckResponseErrorListener, requestTAG, requestParams);
                break;
            // Unknown type codes build a GET request, the same as code 0.
            default:
                request = new GetRequest(requestURL, nckResponseSuccessListener,
                        nckResponseErrorListener, requestTAG, requestParams);
        }
        return request;
    }

	/**
	 * method to get priority job queue instance
     * @return priorityJobQueue {@link PriorityJobQueue}
	**/
    public PriorityJobQueue getJobQueue() {
        // Every queue getter passes the context stored by the first getInstance call.
        return PriorityJobQueue.getInstance(mContext);
    }

	/**
	 * method to get priority job queue instance
     * @return priorityJobQueue {@link PriorityJobQueue}
	**/
    public PriorityJobQueue getJobQueue(boolean withBatteryChargingConstraint) {
        // The charging flag is passed through unchanged to the queue factory.
        PriorityJobQueue priorityJobQueue =
                PriorityJobQueue.getInstance(mContext, withBatteryChargingConstraint);
        return priorityJobQueue;
    }

	/**
	 * method to get priority job queue instance for download Jobs *
     * @return priorityJobQueue {@link PriorityJobQueue}
	**/
    public PriorityJobQueue getDownloadJobQueue() {
        PriorityJobQueue priorityJobQueue =
                PriorityJobQueue.getDownloadJobQueueInstance(mContext);
        return priorityJobQueue;
    }

	/**
	 * method to get priority job queue instance for download Jobs
     * @return priorityJobQueue {@link PriorityJobQueue}
	**/
    public PriorityJobQueue getDownloadJobQueue(boolean withBatteryChargingConstraint) {
        PriorityJobQueue priorityJobQueue =
                PriorityJobQueue.getDownloadJobQueueInstance(mContext,
                        withBatteryChargingConstraint);
        return priorityJobQueue;
    }

	/**
	 * method to get priority job queue instance for sync Jobs
     * @return priorityJobQueue {@link PriorityJobQueue}
	**/
    public PriorityJobQueue getSyncJobQueue() {
        PriorityJobQueue priorityJobQueue =
                PriorityJobQueue.getSyncJobQueueInstance(mContext);
        return priorityJobQueue;
    }

	/**
	 * method to get priority job queue instance for sync Jobs
     * @return priorityJobQueue {@link PriorityJobQueue}
	**/
    public PriorityJobQueue getSyncJobQueue(boolean withBatteryChargingConstraint) {
        PriorityJobQueue priorityJobQueue =
                PriorityJobQueue.getSyncJobQueueInstance(mContext,
                        withBatteryChargingConstraint);
        return priorityJobQueue;
    }
}
