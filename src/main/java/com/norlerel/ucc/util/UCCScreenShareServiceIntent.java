/*
 * Builds the Intents for a screen-share session: requests to accept, reject, end, start or stop
 * editing, and show or hide the keyboard; confirmations that report whether a request succeeded;
 * and indications of session events. Every Intent carries the session id under
 * EXTRA_SCREENSHARE_SESSION_ID, which ties a confirmation to its request and an indication to its
 * session. The builders are static and stateless, set only an action and extras, and leave
 * delivery to the caller.
 */
package com.norlerel.ucc.util;

import android.content.Intent;

public class UCCScreenShareServiceIntent {

    /**
     * Keys shared by senders and receivers. EXTRA_WAS_REQUEST_SUCCESSFUL here is a different
     * string from the FMFM class's key of the same name, so a flag written with one class's key
     * cannot be read with the other's.
     */
    public static final String EXTRA_SCREENSHARE_SESSION_ID = "extra_screenshare_session_id";
    public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_was_request_successful";
    public static final String EXTRA_REMOTE_URI = "extra_remote_uri";
    public static final String EXTRA_SS_CONTROL_STATUS = "extra_ss_control_status";

    /**
     * Accept, reject, end and start edit each have a request and a confirmation action. Stop edit
     * and the two keyboard actions have only a request action.
     */
    public static final String UCC_SCREENSHARE_ACCEPT_REQ = "com.valsaro.uccapp.android.ActionScreenShareAcceptReq";
    public static final String UCC_SCREENSHARE_ACCEPT_CNF = "com.valsaro.uccapp.android.ActionScreenShareAcceptCnf";

    public static final String UCC_SCREENSHARE_REJECT_REQ = "com.valsaro.uccapp.android.ActionScreenShareRejectReq";
    public static final String UCC_SCREENSHARE_REJECT_CNF = "com.valsaro.uccapp.android.ActionScreenShareRejectCnf";

    public static final String UCC_SCREENSHARE_END_REQ = "com.valsaro.uccapp.android.ActionScreenShareEndReq";
    public static final String UCC_SCREENSHARE_END_CNF = "com.valsaro.uccapp.android.ActionScreenShareEndCnf";

    public static final String UCC_SCREENSHARE_SHARING_START_EDIT_REQ = "com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditReq";
    public static final String UCC_SCREENSHARE_SHARING_START_EDIT_CNF = "com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditCnf";

    public static final String UCC_SCREENSHARE_SHARING_STOP_EDIT_REQ = "com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStopEditReq";

    public static final String UCC_SCREENSHARE_SHARING_HIDE_KEYBOARD_REQ = "com.valsaro.uccapp.android.ActionScreenShareReceivedSharingHideKeyboardReq";
    public static final String UCC_SCREENSHARE_SHARING_SHOW_KEYBOARD_REQ = "com.valsaro.uccapp.android.ActionScreenShareReceivedSharingShowKeyboardReq";

    /**
     * Indication actions. Of these, only the new-session and control-status builders carry more
     * than the session id.
     */
    public static final String UCC_SCREENSHARE_RECEIEVED_NEW_IND = "com.valsaro.uccapp.android.ActionScreenShareReceivedNewInd";
    public static final String UCC_SCREENSHARE_RECEIEVED_ACTIVE_IND = "com.valsaro.uccapp.android.ActionScreenShareReceivedActiveInd";
    public static final String UCC_SCREENSHARE_RECEIEVED_END_IND = "com.valsaro.uccapp.android.ActionScreenShareReceivedEndInd";
    public static final String UCC_SCREENSHARE_RECEIEVED_SHARING_LAYOUT_IND = "com.valsaro.uccapp.android.ActionScreenShareReceivedSharingLayoutInd";
    public static final String UCC_SCREENSHARE_RECEIEVED_SHARING_CONTROL_STATUS_IND = "com.valsaro.uccapp.android.ActionScreenShareReceivedSharingControlStatusInd";

    /**
     * Request builders take only the session id, which is stored as given, including null.
     */
    public static Intent getScreenShareAcceptIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_ACCEPT_REQ);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    /**
     * Confirmation builders repeat the request's session id so the receiver can match the reply,
     * and add whether the request succeeded.
     */
    public static Intent getScreenShareAcceptCnfIntent(String sessionId, boolean successful) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_ACCEPT_CNF);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, successful);
        return intent;
    }

    /**
     * Reject request; its reply is built by getScreenShareRejectCnfIntent with the same session
     * id.
     */
    public static Intent getScreenShareRejectIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_REJECT_REQ);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    public static Intent getScreenShareRejectCnfIntent(String sessionId, boolean successful) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_REJECT_CNF);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, successful);
        return intent;
    }

    /**
     * End request; its reply is built by getScreenShareEndCnfIntent with the same session id.
     */
    public static Intent getScreenShareEndIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_END_REQ);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    public static Intent getScreenShareEndCnfIntent(String sessionId, boolean successful) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_END_CNF);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, successful);
        return intent;
    }

    /**
     * Start edit is the only editing step with a confirmation builder; stop edit below has none in
     * this class.
     */
    public static Intent getScreenShareStartEditReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_SHARING_START_EDIT_REQ);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    public static Intent getScreenShareStartEditCnfIntent(String sessionId, boolean successful) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_SHARING_START_EDIT_CNF);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, successful);
        return intent;
    }

    /**
     * Stop edit request; no confirmation action or builder pairs with it here.
     */
    public static Intent getScreenShareStopEditReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_SHARING_STOP_EDIT_REQ);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    /**
     * Show and hide keyboard requests carry nothing but the session id, so only the action tells
     * which one was meant.
     */
    public static Intent getScreenShareShowKeyboardReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_SHARING_SHOW_KEYBOARD_REQ);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    public static Intent getScreenShareHideKeyboardReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_SHARING_HIDE_KEYBOARD_REQ);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    /**
     * The only builder that carries the remote URI, stored unchanged under EXTRA_REMOTE_URI. Later
     * indications for the same session id do not repeat it.
     */
    public static Intent getScreenShareNewReqRecievedIndIntent(String sessionId, String remoteUri) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_RECEIEVED_NEW_IND);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_REMOTE_URI, remoteUri);
        return intent;
    }

    /**
     * The active, end and layout indications carry only the session id.
     */
    public static Intent getScreenShareActiveRecievedIndIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_RECEIEVED_ACTIVE_IND);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    public static Intent getScreenShareEndRecievedIndIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_RECEIEVED_END_IND);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    public static Intent getScreenShareReceievedLayoutIndIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_RECEIEVED_SHARING_LAYOUT_IND);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }

    /**
     * The order of the two putExtra calls does not matter because extras are looked up by key. The
     * boolean control status is always present, whatever its value.
     */
    public static Intent getScreenShareReceievedControlStatusIndIntent(String sessionId, boolean controlStatus) {
        Intent intent = new Intent();
        intent.setAction(UCC_SCREENSHARE_RECEIEVED_SHARING_CONTROL_STATUS_IND);
        intent.putExtra(EXTRA_SS_CONTROL_STATUS, controlStatus);
        intent.putExtra(EXTRA_SCREENSHARE_SESSION_ID, sessionId);
        return intent;
    }
}
