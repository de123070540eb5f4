/*
 * Network request task that sends document-share operations, chosen by its task sub type, to a
 * message store through the SDK manager's main queue. extractDataFromIntent must run before call,
 * because the constructor leaves the sub type null and the intent supplies it along with the data
 * type, resource URL, URL list and retry number. Single-object operations build a path from the
 * object ID at the end of the resource URL. Bulk operations cut the URL list into slices, group
 * each slice by the line ID found in its URLs, and send one JSON request per group. The base URL
 * is taken from the resource URL when it contains "/objects", otherwise from DocumentShareUtil.
 * call returns true once a request is posted, not when it completes.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.parser.JsonCreator;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.documentshare.util.DocumentShareServiceIntent;
import com.norlerel.ucc.documentshare.util.DocumentShareUtil;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DocumentShareRequestTask extends PriorityCallable<Boolean> {

    private static final String TAG = "DocumentShareRequestTask";

    // context
    private final Context mContext;

    // data type for manager
    private DataType mDataType;

    // resource URL
    private String mResourceUrl;

    // resource URL list
    private List<String> mResourceUrlList = new ArrayList<>();

    // retry number
    private int mRetryNumber;

    /**
     * The sub type is passed as null; it is set later from the intent and again by sendRequest.
     */
    public DocumentShareRequestTask(@NonNull Context context, @NonNull String id,
                                    @NonNull Priority priority) {

        super(id, TaskType.NETWORK_REQUEST, null, priority);
        mContext = context;
    }


    public DataType getDataType() {
        return mDataType;
    }

    public void setDataType(DataType dataType) {
        mDataType = dataType;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        mResourceUrl = resourceUrl;
    }

    private List<String> getResourceUrlList() {
        return mResourceUrlList;
    }

    public void setResourceUrlList(List<String> urlList) {
        mResourceUrlList = urlList;
    }

    public int getRetryNumber() {
        return mRetryNumber;
    }

    public void setRetryNumber(int retryNumber) {
        mRetryNumber = retryNumber;
    }

    public void extractDataFromIntent(Intent intent) {

        if(intent != null) {
            // The operation extra must hold a TaskSubType, because call switches on it.
            setTaskSubType((TaskSubType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraOperation"));
            mDataType = (DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraDataType");
            mResourceUrl = intent.getStringExtra("UCCAppServiceIntents.ExtraUrl");
            // getStringArrayListExtra gives null when the extra is absent, replacing the empty
            // default list; sendBulkRequest checks for null before using it.
            mResourceUrlList = intent.getStringArrayListExtra("UCCAppServiceIntents.ExtraUrlList");
            // A missing retry number defaults to 0.
            mRetryNumber = intent.getIntExtra("UCCAppServiceIntents.ExtraRetryNumber", 0);
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
    }


    /**
     * Calls name() on the data type, so mDataType must be set before this runs, and call invokes
     * it first.
     */
    @Override
    public String toString() {
        return "DocumentShareRequestTask{" +
                "mTaskType='" + getTaskType().name() + '\'' +
                ", mTaskSubType='" + getTaskSubType() + '\'' +
                ", mDataType='" + getDataType().name() + '\'' +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mResourceUrlList=" + getResourceUrlList() +
                ", mRetryNumber=" + getRetryNumber() +
                '}';
    }


    @Override
    public Boolean call() throws Exception {

        FileLogUtils.d(TAG, "call(): " + this.toString());

        setRunning(true);

        boolean result = false;

        // A null sub type would make this switch throw, so the intent must have set it. Sub types
        // without a case leave result false.
        switch (getTaskSubType()) {

            case DOC_SHARE_DELETE:
                // DELETE on objects/<object ID> removes the single object named by the resource
                // URL.
                result = sendRequest("ums", Command.HTTP_DELETE, Action.FILE_OBJECT + "/" + extractObjectId(), null, null, TaskSubType.DOC_SHARE_DELETE, null);
                break;

            case DOC_SHARE_MARK_READ:
                // %5C is the percent-encoded backslash, so the path ends in flags/\Seen. Marking
                // read PUTs that flag, and marking unread, below, DELETEs the same flag.
                result = sendRequest("ums", Command.HTTP_PUT, Action.FILE_OBJECT + "/" + extractObjectId() + "/flags/%5CSeen", null, null, TaskSubType.DOC_SHARE_MARK_READ, null);
                break;

            case DOC_SHARE_MARK_UNREAD:
                result = sendRequest("ums", Command.HTTP_DELETE, Action.FILE_OBJECT + "/" + extractObjectId() + "/flags/%5CSeen", null, null, TaskSubType.DOC_SHARE_MARK_UNREAD, null);
                break;

            case DOC_SHARE_BULK_DELETE:
                result = sendBulkRequest("ums", Command.HTTP_DELETE, Action.BULK_DELETE, "application/json", TaskSubType.DOC_SHARE_BULK_DELETE);
                break;

            case DOC_SHARE_BULK_UPDATE_READ:
                // Read and unread both POST to the bulk update path; only the JSON body built in
                // sendBulkRequest differs.
                result = sendBulkRequest("ums", Command.HTTP_POST, Action.BULK_UPDATE, "application/json", TaskSubType.DOC_SHARE_BULK_UPDATE_READ);
                break;

            case DOC_SHARE_BULK_UPDATE_UNREAD:
                result = sendBulkRequest("ums", Command.HTTP_POST, Action.BULK_UPDATE, "application/json", TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD);
                break;

            default:
                break;

        }
        // NOTE: the result only tells whether the request was scheduled
        return result;
    }


    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }

    /**
     * Walks mResourceUrlList in slices of getBulkDeleteLimit URLs: for 250 URLs and a limit of 100
     * it sends slices 0-99, 100-199 and 200-249. Each slice is grouped by line ID, and one request
     * is sent per group, so a slice spanning two lines yields two requests. The returned value is
     * that of the last sendRequest, which is true whenever command and action are non-empty, so
     * the result is true for any non-empty list and false otherwise.
     */
    private boolean sendBulkRequest(String storeName, String command, String action, String contentType, TaskSubType taskSubType) {

        FileLogUtils.d(TAG, "In sendBulkRequest(), storeName : " + storeName + ", command : " + command + ", action : " + action + ", contentType : " + contentType + ", taskSubType : " + taskSubType +
                ", mResourceUrlList : " + mResourceUrlList);

        boolean result = false;

        if (mResourceUrlList != null && mResourceUrlList.size() > 0) {

            // The limit is read again from device config on every step.
            for (int i = 0; i < mResourceUrlList.size(); i = i + getBulkDeleteLimit()) {

                // get only first <getBulkDeleteLimit()> resource URLs
                List<String> resUrlList = getResourceUrlSubList(mResourceUrlList, i, getBulkDeleteLimit() + i);

                FileLogUtils.d(TAG, "In sendBulkRequest(), resUrlList at position " + i + " is " + resUrlList);

                //Create Resource Url Hash Map List where key is line Id and value is list of resource url

                HashMap<String, List<String>> resUrlHashMapList = new HashMap<String, List<String>>();

                for (int j = 0; j < resUrlList.size(); j++) {

                    FileLogUtils.d(TAG, "In sendBulkRequest(), resUrlList.get(" + j + ") is " + resUrlList.get(j));

                    // URLs with the same line ID collect in one list under that key.
                    String lineId = getLineIdFromResourceUrl(resUrlList.get(j));
                    List<String> listResourceUrls = resUrlHashMapList.get(lineId);
                    if(listResourceUrls == null) {
                        listResourceUrls = new ArrayList<String>();
                    }
                    listResourceUrls.add(resUrlList.get(j));
                    resUrlHashMapList.put(lineId, listResourceUrls);
                }

                List<String> cwls = LineUtils.getInstance().getCwls(mContext, true);

                FileLogUtils.d(TAG, "In sendBulkRequest(), cwlLines is " + cwls);

                FileLogUtils.d(TAG, "In sendBulkRequest(), resUrlHashMapList is " + resUrlHashMapList);

                for (String lineId : resUrlHashMapList.keySet()) {

                    List<String> listResourceUrls = resUrlHashMapList.get(lineId);

                    FileLogUtils.d(TAG, "In sendBulkRequest(), listResourceUrls is " + listResourceUrls);

                    String body = null;

                    // A sub type without a case here leaves body null.
                    switch (getTaskSubType()) {

                        case DOC_SHARE_BULK_DELETE:
                            body = JsonCreator.getInstance().createBulkDeleteJson(listResourceUrls);
                            break;

                        case DOC_SHARE_BULK_UPDATE_READ:
                            body = JsonCreator.getInstance().createBulkMarkAsReadJson(listResourceUrls);
                            break;

                        case DOC_SHARE_BULK_UPDATE_UNREAD:
                            body = JsonCreator.getInstance().createBulkMarkAsUnreadJson(listResourceUrls);
                            break;

                        default:
                            break;
                    }

                    FileLogUtils.d(TAG, "sendBulkRequest(): action: " + getTaskSubType().name() + ", count: " + listResourceUrls.size());
                    FileLogUtils.d(TAG, "sendBulkRequest(): body: " + body);

                    // A line ID that passes the number check is passed on for the store URL
                    // lookup; otherwise null is passed.
                    result = sendRequest(storeName, command, action, body, contentType, taskSubType, Utils.Number.isValidNumber(lineId) ? lineId : null);
                }
            }
        }
        return result;
    }

    /**
     * Returns true when either string ends with the other, so a CWL of 1234567 matches a line ID
     * of 491234567, and the reverse also matches.
     */
    private boolean checkCwlContains(List<String> cwls, String lineId) {

        for (String cwl : cwls) {

            if (cwl.endsWith(lineId) || lineId.endsWith(cwl)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits the URL on "/" and, for each segment containing tel: or uid:, takes the text after
     * its first colon, dropping + signs for tel:. A later matching segment overrides an earlier
     * one. Example: the segment tel:+100200 gives 100200. When nothing matches, it falls back to
     * the stored user profile's UID and tenant realm joined by @.
     */
    private String getLineIdFromResourceUrl(String resourceUrl) {

        String lineId = null;
        List<String> lstResources = Arrays.asList(resourceUrl.split("/"));

        if(lstResources != null && lstResources.size() > 0) {

            for (String resource : lstResources) {

                if(resource.contains("tel:")) {

                    int index = resource.indexOf(":");

                    if(index > 0) {
                        lineId = resource.substring(index + 1);

                        lineId = lineId.replace("+", "");
                    }
                } else if(resource.contains("uid:")) {

                    int index = resource.indexOf(":");

                    if(index > 0) {
                        lineId = resource.substring(index + 1);
                    }
                }
            }
        }

        if(TextUtils.isEmpty(lineId)) {
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            lineId = userProfile.mUID + "@" + userProfile.mTenantRealm;
        }

        return lineId;
    }


    /**
     * Sets the task's sub type to the operation being sent and returns false when command or
     * action is empty. Otherwise it posts a request bundle carrying the store base URL, this
     * task's ID, command, action, body and content type; true means only that the request was
     * queued.
     */
    private boolean sendRequest(String storeName, String command, String action, String body, String contentType,
                                TaskSubType taskSubType, String lineId) {

        setTaskSubType(taskSubType);

        FileLogUtils.d(TAG, "In sendRequest(), command is " + command + ", action is " + action);

        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(action)) {
            return false;
        }



        SDKManager sdkManager = SDKManager.getInstance();

        sdkManager.postToMainQueue(DocumentShareServiceIntent.getDocumentShareRequestBundle(extractMstoreUrl(storeName, lineId),
                    getId(), command, action, body, contentType), 9948);

        return true;
    }


    /**
     * Returns a view of urlList from firstIndex up to lastIndex, with the end clamped to the list
     * size: size 250, first 200 and last 300 give items 200 to 249.
     */
    private List<String> getResourceUrlSubList(@NonNull List<String> urlList,
                                               int firstIndex, int lastIndex) {

        if (urlList.size() > lastIndex) {
            return urlList.subList(firstIndex, lastIndex);
        } else {
            return urlList.subList(firstIndex, urlList.size());
        }
    }


    /**
     * Takes the text after the last slash, so <base>/objects/42 gives 42. A URL with no slash is
     * used whole, and an empty one gives null.
     */
    private String extractObjectId() {

        String objectId = null;

        // resource URL: <mstore URL>/objects/<object ID>
        // here extracting the part after the last "/"

        if (!TextUtils.isEmpty(mResourceUrl)) {
            int index = mResourceUrl.lastIndexOf("/");
            if (index > -1) {
                objectId = mResourceUrl.substring(index + 1);
            } else {
                objectId = mResourceUrl;
            }
        }

        return objectId;
    }


    /**
     * Cuts the resource URL just before its last /objects, so <base>/objects/42 gives <base>. When
     * the URL is empty or lacks /objects, it asks DocumentShareUtil for the store URL by store
     * name and line ID.
     */
    private String extractMstoreUrl(String storeName, String lineId) {

        String mstoreUrl = null;

        // resource URL: <mstore URL>/objects/<object ID>
        // here extracting "<mstore URL>"

        if (!TextUtils.isEmpty(mResourceUrl)) {
            // find last occurance of "/objects"
            int index = mResourceUrl.lastIndexOf("/objects");
            if (index > -1) {
                // cut string to have only first part
                mstoreUrl = mResourceUrl.substring(0, index);
            } else {
                mstoreUrl = DocumentShareUtil.getMstoreUrl(storeName, lineId);
            }
        } else {
            mstoreUrl = DocumentShareUtil.getMstoreUrl(storeName, lineId);
        }

        return mstoreUrl;
    }


    /**
     * Defaults to 100, and uses the messaging maxBulkDeleteFile setting from device config
     * whenever a config object exists.
     */
    private int getBulkDeleteLimit() {

        int bulkDeleteLimit = 100;

        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if(deviceConfigObject != null) {
            // get limit from device configuration
            bulkDeleteLimit = deviceConfigObject.getMessaging().getmaxBulkDeleteFile();
        }

        return bulkDeleteLimit;
    }


    /**
     * Paths relative to the store base URL; FILE_OBJECT is followed by an object ID for
     * single-object requests.
     */
    public class Action {

        public static final String FILE_OBJECT = "objects";
        public static final String PERMISSIONS = "permissions";
        public static final String BULK_DELETE = "objects/operations/bulkDelete";
        public static final String BULK_UPDATE = "objects/operations/bulkUpdate";
        public static final String CREATE_FOLDER = "folders";
        public static final String MOVE_TO_FOLDER = "folders/operations/moveToFolder";
        public static final String COPY_TO_FOLDER = "folders/operations/copyToFolder";
        public static final String FILE_OPERATION_SEARCH_IN_FOLDER = "objects/operations/search";
        public static final String FOLDER_OPERATION_SEARCH = "folders/operations/search";

    }


    /**
     * HTTP method names, passed as the command of a request.
     */
    public class Command {

        public static final String HTTP_GET = "GET";
        public static final String HTTP_PUT = "PUT";
        public static final String HTTP_POST = "POST";
        public static final String HTTP_DELETE = "DELETE";
    }



    public class Extras {

        public static final String RESOURCE_URL = "resource_URL";
        public static final String LINE_ID = "line_ID";

    }

}
