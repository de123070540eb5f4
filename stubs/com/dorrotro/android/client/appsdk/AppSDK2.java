// Stand-in for the fingerprint-login (FIDO) client SDK's operation API (outside library, not served).
// No authenticator exists here: every operation answers FAILURE, as a device without one does.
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
        return new ResponseData(ResultType.FAILURE, null);
    }

    public ResponseData process(RPData rpData, String message) {
        return new ResponseData(ResultType.FAILURE, null);
    }
}
