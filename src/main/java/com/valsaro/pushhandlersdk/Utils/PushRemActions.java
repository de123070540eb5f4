package com.valsaro.pushhandlersdk.Utils;

/**
 * Class which defines action name and performed values of Rem actions.
 */

public final class PushRemActions {

    private PushRemActions() {
        // hide implicit public constructor
    }


    // Push Rem actions
    public static final String PUSH_VALIDATE = "PUSH_VALIDATE";
    public static final String PUSH_SEND = "PUSH_SEND";
    public static final String PUSH_RESPONSE = "PUSH_RESPONSE";

    /**
     * Action name passed when the REM report is generated after a status update completes.
     */
    public static final String PUSH= "PUSH";


    //ActionPerformed values to query in remfilters. Define all action performed values here
    public static final class ActionPerformed {
        // Specify the action performed values to be sent for a particular action name
        public static final String PUSH_VALIDATE_REQUEST_ID = "PUSH: VALIDATE_REQUEST_ID";
        public static final String PUSH_SEND_REQUEST_ID = "PUSH: SEND_REQUEST_ID";
        public static final String PUSH_RESPONSE_REQUEST_ID = "PUSH: RESPONSE_REQUEST_ID";
        public static final String PUSH_VALIDATE_PIN = "PUSH: VALIDATE_PIN";
        public static final String PUSH_SEND_PIN = "PUSH: SEND_PIN";
        public static final String PUSH_RESPONSE_PIN = "PUSH: RESPONSE_PIN";
        public static final String PUSH_SEND_UPDATE_STATUS = "PUSH: SEND_UPDATE_STATUS";
        public static final String PUSH_RESPONSE_UPDATE_STATUS = "PUSH: RESPONSE_UPDATE_STATUS";

    }
}
