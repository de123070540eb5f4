/*
 * Holds a transaction id and an ID token and turns them into the two-key JSON object used as the
 * V1 profile request body; both setters are meant to be called before buildPostBody.
 */
package com.valsaro.ras.profile;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfileRequest {

    String trans_id;
    String id_token;

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    /**
     * JSONObject.put with a null value removes the key, so an unset field is simply left out. A
     * JSONException is logged and rethrown as a PARSE system exception.
     */
    public String buildPostBody() throws ASDKException {

        JSONObject body;
        try {
            body = new JSONObject();
            body.put("trans_id", trans_id);
            body.put("id_token", id_token);

        } catch (JSONException e) {
            Timber.e(e.getMessage());
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, e.getMessage());
        }
        return body.toString();
    }
}
