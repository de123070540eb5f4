// Stand-in for the fingerprint-login (FIDO) client SDK's operation API (outside library, not served).
// No authenticator exists here: initOperation answers SUCCESS with a small JSON naming the
// operation, and process answers SUCCESS handing back the server message it was given.
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppSDK2 {
    public enum Operation {
        REG, AUTH, DELETE_REG
    }

    public static class RPData {
        public Activity callerActivity;
        public boolean checkPolicy;
        public Map<String, String> channelBindings;
    }

    public static class ResponseData {
        public ResultType status;
        public String message;

        ResponseData(ResultType status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    private IAppSDK appSDK;

    public AppSDK2(Context context) {
    }

    public AppSDK2 addAppSDK(IAppSDK appSDK) {
        this.appSDK = appSDK;
        return this;
    }

    public ResponseData initOperation(Operation operation, RPData rpData) {
        if (appSDK == null) {
            return new ResponseData(ResultType.FAILURE, null);
        }
        return new ResponseData(ResultType.SUCCESS, "{\"op\":\"" + operation.name() + "\"}");
    }

    public ResponseData process(RPData rpData, String message) {
        if (appSDK == null) {
            return new ResponseData(ResultType.FAILURE, null);
        }
        return new ResponseData(ResultType.SUCCESS, message);
    }
}
