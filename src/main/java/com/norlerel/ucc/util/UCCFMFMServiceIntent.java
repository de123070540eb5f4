/*
 * Turns the outcome of a server request into an Intent whose action names the kind of result and
 * whose extras carry the data, so a receiver first tells results apart by action and then reads
 * fields by the shared key constants. Every builder is static and stateless: it creates a new
 * Intent with only an action and extras set, and no component or target, so delivery is left to
 * the caller. The fetch and config-push builders carry a response body, transaction id, response
 * code and success flag. The put and delete builders drop the body. The CWL, fax line and group
 * builders carry a success flag plus fields that are added only when present.
 */
package com.norlerel.ucc.util;

import android.content.Intent;
import android.text.TextUtils;

public class UCCFMFMServiceIntent {
    /**
     * Extra keys that senders and receivers must share; changing a value breaks any receiver still
     * reading the old string. Several actions reuse one key, such as the success flag, so a
     * receiver has to check the action before deciding which extras to expect.
     */
    public static final String EXTRA_TRANSACTION_ID = "extra_fmfm_transaction_id";
    public static final String EXTRA_TRANSACTION_RESPONSE_CODE = "extra_fmfm_transaction_response_code";
    public static final String EXTRA_BUNDLE = "extra_fmfm_bundle";
    public static final String EXTRA_BOOLEAN = "extra_fmfm_boolean";
    public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_fmfm_was_request_successful";
    public static final String EXTRA_HTTP_RESP_BODY = "extra_fmfm_http_resp_body";
    public static final String EXTRA_CWL_LINE_ID = "extra_cwl_line_id";
    /**
     * Holds the updated line name in the CWL name builder but the line id in the CWL status
     * builder, so what it means depends on the action.
     */
    public static final String EXTRA_CWL_LINE = "extra_cwl_line";
    public static final String EXTRA_CWL_NAME = "extra_cwl_name";
    public static final String EXTRA_CWL_ENABLED = "extra_cwl_enabled";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";
    public static final String EXTRA_FAX_LINE = "extra_fax_line";
    public static final String EXTRA_FAXLINE_ENABLED = "extra_faxline_enabled";


    /**
     * One action per kind of result; receivers' filters match on these strings, so the action a
     * builder sets decides who gets its Intent.
     */
    public static final String UCC_FMFM_FETCH_RES_IND = "com.valsaro.uccapp.android.ActionFMFMFetchResInd";
    public static final String UCC_FMFM_PUT_OBJECT_IND = "com.valsaro.uccapp.android.ActionFMFMPutObjectResInd";
    public static final String UCC_FMFM_DELETE_OBJECT_IND = "com.valsaro.uccapp.android.ActionFMFMDeleteObjectResInd";
    public static final String UCC_OOO_PUT_OBJECT_IND = "com.valsaro.uccapp.android.ActionOOOPutObjectResInd";
    public static final String UCC_USER_PREF_ON_CONFIG_PUSH_RES_IND = "com.valsaro.uccapp.android.ActionUserPrefOnConfigPushResInd";
    public static final String UCC_CWL_ON_CONFIG_PUSH_RES_IND = "com.valsaro.uccapp.android.ActionCwlOnConfigPushResInd";
    public static final String UCC_USER_PREFERENCE_FETCH_IND = "com.valsaro.uccapp.android.ActionUserPreferenceFetchResInd";
    public static final String UCC_OOO_FETCH_RES_IND = "com.valsaro.uccapp.android.ActionOOOFetchResInd";
    public static final String UCC_UPDATE_PERSONAL_ROOM = "com.valsaro.uccapp.android.ActionUpdatePersonalRoom";
    public static final String UCC_UPDATE_CALLERID_BLOCK_USER_INFO_IND = "com.valsaro.uccapp.android.ActionCalledIDBlockUpdateUserInfoInd";
    public static final String UCC_UPDATE_CWL_STATUS_IND = "com.valsaro.uccapp.android.ActionUpdateCWLStatusInd";
    public static final String UCC_UPDATE_CWL_NAME_IND = "com.valsaro.uccapp.android.ActionUpdateCWLNameInd";
    public static final String UCC_UPDATE_FAXLINE_STATUS_IND = "com.valsaro.uccapp.android.ActionUpdateFaxlineStatusInd";
    public static final String UCC_GROUP_DELETE_IND = "com.valsaro.uccapp.android.ActionGroupDeleteStatusInd";

    /**
     * Carries the same payload as the regular user preference fetch result but under its own
     * action, so a receiver registered only for UCC_USER_PREFERENCE_FETCH_IND does not see Intents
     * from getUserPreferenceFetchForUpdatedImage.
     */
    public static final String EDISON_USER_PREFERENCE_FETCH = "com.valsaro.uccapp.android.EdisonUserPreferenceFetch";

    /**
     * The body is stored exactly as given, including null. The response code is an int extra, so a
     * receiver reads it with getIntExtra and must pick a default that cannot be mistaken for a
     * real code.
     */
    public static Intent getFMFMFetchRespInd(String httpRespBody, String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_FMFM_FETCH_RES_IND);
        intent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    /**
     * Same four extras as the FMFM fetch result; only the OOO fetch action tells them apart.
     */
    public static Intent getOOOFetchRespInd(String httpRespBody, String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_OOO_FETCH_RES_IND);
        intent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    /**
     * Extras match the fetch builders, so once the action is known the same reading code can
     * handle a config-push result.
     */
    public static Intent getUserPrefOnConfigPushRespInd(String httpRespBody, String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_USER_PREF_ON_CONFIG_PUSH_RES_IND);
        intent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    /**
     * CWL counterpart of the user preference config-push builder; it differs only in action.
     */
    public static Intent getCwlOnConfigPushRespInd(String httpRespBody, String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_CWL_ON_CONFIG_PUSH_RES_IND);
        intent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    /**
     * errorMessage is put without an empty check, unlike in the CWL and fax builders. A null or
     * empty message is therefore still stored under EXTRA_ERROR_MESSAGE, and hasExtra reports the
     * key as present even when there is no text.
     */
    public static Intent getFMFMPutObjectRespInd(String transactionId, int transactionResponseCode, boolean wasRequestSuccessful, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction(UCC_FMFM_PUT_OBJECT_IND);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        return intent;
    }
    /**
     * Delete and OOO put results carry no body and no error message, only the transaction id,
     * response code and success flag.
     */
    public static Intent getFMFMDeleteObjectRespInd(String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_FMFM_DELETE_OBJECT_IND);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    public static Intent getOOOPutObjectRespInd(String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_OOO_PUT_OBJECT_IND);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    /**
     * Regular user preference fetch result; getUserPreferenceFetchForUpdatedImage builds the same
     * extras under a separate action.
     */
    public static Intent getUserPreferenceFetchRespInd(String httpRespBody, String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_USER_PREFERENCE_FETCH_IND);
        intent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    public static Intent getUserPreferenceFetchForUpdatedImage(String httpRespBody, String transactionId, int transactionResponseCode, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(EDISON_USER_PREFERENCE_FETCH);
        intent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }

    /**
     * The flag goes under EXTRA_BOOLEAN, not EXTRA_WAS_REQUEST_SUCCESSFUL. A receiver of this
     * action that reads the success key gets its own default value instead of booleanValue.
     */
    public static Intent getUpdateCallerIdBlockUserInfoRespInd(String httpRespBody, String transactionId, int transactionResponseCode, boolean booleanValue) {
        Intent intent = new Intent();
        intent.setAction(UCC_UPDATE_CALLERID_BLOCK_USER_INFO_IND);
        intent.putExtra(EXTRA_HTTP_RESP_BODY, httpRespBody);
        intent.putExtra(EXTRA_TRANSACTION_ID, transactionId);
        intent.putExtra(EXTRA_TRANSACTION_RESPONSE_CODE, transactionResponseCode);
        intent.putExtra(EXTRA_BOOLEAN, booleanValue);
        return intent;
    }

    /**
     * Only the success flag is always present. updatedLineName goes under EXTRA_CWL_LINE and
     * updatedName under EXTRA_CWL_NAME.
     */
    public static Intent getUpdateCWLNameRespInd(boolean wasRequestSuccessful, String cwlLineID, String updatedLineName, String updatedName, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction(UCC_UPDATE_CWL_NAME_IND);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        // Each optional field is added only when it is non-null and non-empty. For example, a
        // cwlLineID of "" leaves EXTRA_CWL_LINE_ID out, so getStringExtra returns null and
        // receivers must handle any of these four being absent.
        if(!TextUtils.isEmpty(cwlLineID)){
            intent.putExtra(EXTRA_CWL_LINE_ID, cwlLineID);
        }
        if(!TextUtils.isEmpty(updatedLineName)){
            intent.putExtra(EXTRA_CWL_LINE, updatedLineName);
        }
        if(!TextUtils.isEmpty(updatedName)){
            intent.putExtra(EXTRA_CWL_NAME, updatedName);
        }
        if(!TextUtils.isEmpty(errorMessage)){
            intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        }
        return intent;
    }

    public static Intent getUpdateCWLStatusRespInd(boolean wasRequestSuccessful, String cwlLineID, boolean updatedStatus, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction(UCC_UPDATE_CWL_STATUS_IND);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        // Here the line id is stored under EXTRA_CWL_LINE, and EXTRA_CWL_LINE_ID is not set, so
        // receivers of the status action read the id from EXTRA_CWL_LINE.
        if(!TextUtils.isEmpty(cwlLineID)){
            intent.putExtra(EXTRA_CWL_LINE, cwlLineID);
        }
        // A primitive boolean is always written, so EXTRA_CWL_ENABLED is present even when the
        // request failed; the success flag says whether to rely on it.
        intent.putExtra(EXTRA_CWL_ENABLED, updatedStatus);
        if(!TextUtils.isEmpty(errorMessage)){
            intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        }
        return intent;
    }

    public static Intent getUpdatedFaxLineStatusRespInd(boolean wasRequestSuccessful, String faxLineNumber, boolean updatedStatus, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction(UCC_UPDATE_FAXLINE_STATUS_IND);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        // faxLineNumber is skipped when null or empty, while EXTRA_FAXLINE_ENABLED below is
        // written every time.
        if(!TextUtils.isEmpty(faxLineNumber)){
            intent.putExtra(EXTRA_FAX_LINE, faxLineNumber);
        }
        intent.putExtra(EXTRA_FAXLINE_ENABLED, updatedStatus);
        if(!TextUtils.isEmpty(errorMessage)){
            intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        }
        return intent;
    }

    /**
     * Carries only the success flag; the Intent itself does not say which group the delete was
     * for.
     */
    public static Intent getGroupDeleteStatusRespInd(boolean wasRequestSuccessful){
        Intent intent = new Intent();
        intent.setAction(UCC_GROUP_DELETE_IND);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        return intent;
    }
}
