/*
 * Builds the Intents and the Bundle that carry document share and log bulk delete requests and
 * their replies, using the key strings in Extras and the action strings in Action. A request
 * carries a unique identification key that the confirmation and indication builders copy back, so
 * a receiver can match each reply to its request. The request Intent and the request Bundle hold
 * the same six values under the same keys; only the Intent carries an action. Every builder
 * returns a new object with no component set, so the caller decides how it is delivered.
 */
package com.norlerel.ucc.documentshare.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class DocumentShareServiceIntent {

    private static final String TAG = "DocumentShareServiceIntent";


    /**
     * Stores every argument as a String extra under its Extras key, with null arguments stored as
     * null; the operation path goes under EXTRA_HTTP_COMMAND and the verb under EXTRA_HTTP_ACTION.
     */
    public static Intent getDocumentShareRequestIntent(String mstoreUrl, String uniqueRequestIdKey,
                                                       String operation, String httpAction, String httpBody, String httpBodyContentType) {
        Intent intent = new Intent();
        intent.setAction(Action.UCC_DOCUMENT_SHARE_REQ);
        intent.putExtra(Extras.EXTRA_MSTORE_URL, mstoreUrl);
        intent.putExtra(Extras.EXTRA_UNIQUE_REQUEST_IDENTIFICATION_KEY, uniqueRequestIdKey);
        intent.putExtra(Extras.EXTRA_HTTP_COMMAND, operation);
        intent.putExtra(Extras.EXTRA_HTTP_ACTION, httpAction);
        intent.putExtra(Extras.EXTRA_HTTP_BODY, httpBody);
        intent.putExtra(Extras.EXTRA_HTTP_BODY_CONTENT_TYPE, httpBodyContentType);
        return intent;
    }

    /**
     * Uses the same keys and values as getDocumentShareRequestIntent but returns a Bundle with no
     * action, so a reader can use either form with the same key constants.
     */
    public static Bundle getDocumentShareRequestBundle(String mstoreUrl, String uniqueRequestIdKey,
                                                       String operation, String httpAction, String httpBody, String httpBodyContentType) {
        Bundle bundle = new Bundle();
        bundle.putString(Extras.EXTRA_MSTORE_URL, mstoreUrl);
        bundle.putString(Extras.EXTRA_UNIQUE_REQUEST_IDENTIFICATION_KEY, uniqueRequestIdKey);
        bundle.putString(Extras.EXTRA_HTTP_COMMAND, operation);
        bundle.putString(Extras.EXTRA_HTTP_ACTION, httpAction);
        bundle.putString(Extras.EXTRA_HTTP_BODY, httpBody);
        bundle.putString(Extras.EXTRA_HTTP_BODY_CONTENT_TYPE, httpBodyContentType);
        return bundle;
    }



    /**
     * The success flag is a boolean extra, so a receiver reads it with getBooleanExtra and must
     * supply its own default.
     */
    public static Intent getDocumentShareRequestCnfIntent(String uniqueRequestIdKey, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(Action.UCC_DOCUMENT_SHARE_REQ_CNF);
        intent.putExtra(Extras.EXTRA_UNIQUE_REQUEST_IDENTIFICATION_KEY, uniqueRequestIdKey);
        intent.putExtra(Extras.EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    /**
     * The response text goes under EXTRA_HTTP_BODY, the key that holds the request body in
     * requests, so the meaning of that key depends on the action; the response code is an int
     * extra.
     */
    public static Intent getDocumentShareRequestIndIntent(String uniqueRequestIdKey, String httpResponse
            , String httpRequestStatus, int responseCode) {
        Intent intent = new Intent();
        intent.setAction(Action.UCC_DOCUMENT_SHARE_REQ_IND);
        intent.putExtra(Extras.EXTRA_UNIQUE_REQUEST_IDENTIFICATION_KEY, uniqueRequestIdKey);
        intent.putExtra(Extras.EXTRA_HTTP_BODY, httpResponse);
        intent.putExtra(Extras.EXTRA_HTTP_REQUEST_STATUS, httpRequestStatus);
        intent.putExtra(Extras.EXTRA_HTTP_RESPONSE_CODE, responseCode);
        return intent;
    }

    public static Intent getSearchFilesInFolderReqIntent(String logsUri){
        Intent intent = new Intent();
        intent.setAction(Action.ACTION_SEARCH_FILES_IN_FOLDERS_REQ);
        // This key is a literal and not one of the Extras constants, so a receiver must use this
        // exact string.
        intent.putExtra("extra_logs_log_uri", logsUri);
        return intent;
    }

    public static Intent getBulkDeleteLogsReqIntent(String uniqueRequestIdKey,
                                                    String extraData, ArrayList<String> extraDataList) {
        Intent intent = new Intent();
        intent.setAction(Action.ACTION_BULK_DELETE_LOG_REQ);
        intent.putExtra(Extras.EXTRA_UNIQUE_REQUEST_IDENTIFICATION_KEY, uniqueRequestIdKey);
        intent.putExtra(Extras.EXTRA_LOGS_FOLDER, extraData);
        // The request carries the folder under EXTRA_LOGS_FOLDER and the URL list under
        // EXTRA_URL_LIST; the matching indication repeats the folder next to the identification
        // key, so a reply can be tied to both.
        intent.putExtra(Extras.EXTRA_URL_LIST, extraDataList);
        return intent;
    }
    
    public static Intent getBulkDeleteLogsIndIntent(String uniqueRequestIdKey, String extraData,
                                                    String json) {
        Intent intent = new Intent();
        intent.setAction(Action.ACTION_BULK_DELETE_LOG_IND);
        intent.putExtra(Extras.EXTRA_UNIQUE_REQUEST_IDENTIFICATION_KEY, uniqueRequestIdKey);
        intent.putExtra(Extras.EXTRA_LOGS_FOLDER, extraData);
        // The reply payload is a JSON string under EXTRA_JSON, not under EXTRA_HTTP_BODY as in the
        // document share indication.
        intent.putExtra(Extras.EXTRA_JSON, json);
        return intent;
    }

    /**
     * Keys come in two styles, short lowercase names and names prefixed with
     * DocumentShareServiceIntent, so both sides must use these constants rather than retyped
     * strings.
     */
    public static class Extras {
        public static final String EXTRA_MSTORE_URL = "extra_mstore_url";
        public static final String EXTRA_HTTP_COMMAND = "extra_http_command";
        public static final String EXTRA_UNIQUE_REQUEST_IDENTIFICATION_KEY = "extra_unique_request_identification_key";
        public static final String EXTRA_HTTP_BODY = "extra_http_body";

        public static final String EXTRA_HTTP_ACTION = "extra_http_action";
        public static final String EXTRA_HTTP_BODY_CONTENT_TYPE = "extra_http_body_content_type";


        public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_was_request_successful";
        public static final String EXTRA_HOST_ADDR = "extra_host_addr";

        public static final String EXTRA_HTTP_REQUEST_STATUS = "extra_http_request_status";

        public static final String EXTRA_HTTP_RESPONSE_CODE = "extra_http_response_code";
        public static final String EXTRA_LOGS_FOLDER = "DocumentShareServiceIntent.ExtraLogsFolder";
        public static final String EXTRA_JSON = "DocumentShareServiceIntent.ExtraJson";
        public static final String EXTRA_URL_LIST = "DocumentShareServiceIntent.ExtraUrlList";

    }

    /**
     * Actions pair a request (REQ) with its reply (IND, and CNF for document share); a receiver
     * filtering on them must match each string exactly as written here.
     */
    public static class Action {
        public static final String UCC_DOCUMENT_SHARE_REQ = "DocumentShareServiceIntent.ActionDocumentShareReq";
        public static final String UCC_DOCUMENT_SHARE_REQ_CNF = "DocumentShareServiceIntentActionDocumentShareReqCnf";
        public static final String UCC_DOCUMENT_SHARE_REQ_IND = "DocumentShareServiceIntentActionDocumentShareReqInd";
        public static final String ACTION_SEARCH_FILES_IN_FOLDERS_REQ = "DocumentShareServiceIntent.ActionSearchFilesInFoldersReq";
        public static final String ACTION_SEARCH_FILES_IN_FOLDERS_IND = "DocumentShareServiceIntent.ActionSearchFilesInFoldersInd";

        public static final String ACTION_SEARCH_FOLDERS_REQ = "DocumentShareServiceIntent.ActionSearchFoldersReq";
        public static final String ACTION_SEARCH_FOLDERS_IND = "DocumentShareServiceIntent.ActionSearchFoldersInd";

        public static final String ACTION_SEARCH_ROOT_FOLDERS_REQ = "DocumentShareServiceIntent.ActionSearchRootFoldersReq";
        public static final String ACTION_SEARCH_ROOT_FOLDERS_IND = "DocumentShareServiceIntent.ActionSearchRootFoldersInd";
        public static final String ACTION_BULK_UPDATE_LOG_REQ = "DocumentShareServiceIntent.ActionBulkUpdateLogReq";
        public static final String ACTION_BULK_UPDATE_LOG_IND = "DocumentShareServiceIntent.ActionBulkUpdateLogInd";

        public static final String ACTION_BULK_DELETE_LOG_REQ = "DocumentShareServiceIntent.ActionBulkDeleteLogReq";
        public static final String ACTION_BULK_DELETE_LOG_IND = "DocumentShareServiceIntent.ActionBulkDeleteLogInd";
    }


}
