package com.norlerel.ucc.util;

import android.content.Intent;

import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;

/**
 * Internal class that contains UCC WhiteBoard Intent Actions, Response Codes, Keys
 */
public class UCCWBServiceIntent {

    /**
     *More White Board events
     *[Meetings] App ==> UCC ==> App
     */
    /**
     * Use this event to send session Accept request to SDK
     * App ==> UCC
     */
    public static final String UCC_WB_ACCEPT_SESSION_REQ = "com.valsaro.uccapp.android.ActionWBAcceptSessionReq";

    /**
     * Use this event to send session Accept response to SDK
     * App ==> UCC
     */
    public static final String UCC_WB_ACCEPT_SESSION_CNF = "com.valsaro.uccapp.android.ActionWBAcceptSessionCnf";

    /**
     * Use this event to send session setup request to SDK
     * App ==> UCC
     */
    public static final String UCC_WB_SETUP_SESSION_REQ = "com.valsaro.uccapp.android.ActionWBSetupSessionReq";

    /**
     * This event is to send Session setup response to app
     * App ==> UCC
     */
    public static final String UCC_WB_SETUP_SESSION_CNF = "com.valsaro.uccapp.android.ActionWBSetupSessionCnf";

    /**
     * This Event is Used to Reject Setup Session Request
     * App -->UCC
     */
    public static final String UCC_WB_REJECT_SESSION_REQ = "com.valsaro.uccapp.android.ActionWBRejectSessionReq";

    /**
     * This Event is Used to Recieve Reject Response
     * App -->UCC
     */
    public static final String UCC_WB_REJECT_SESSION_CNF = "com.valsaro.uccapp.android.ActionWBRejectSessionCnf";

    /**
     * This Event is Used to send End Session Request
     * App -->UCC
     */
    public static final String UCC_WB_END_SESSION_REQ = "com.valsaro.uccapp.android.ActionWBEndSessionReq";

    /**
     * This Event is Used to Recieve End Session Response
     * App -->UCC
     */
    public static final String UCC_WB_END_SESSION_CNF = "com.valsaro.uccapp.android.ActionWBEndSessionCnf";

    /**
     * This Event is Used to Receieve sessionNew Request
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_NEW_IND = "com.valsaro.uccapp.android.ActionWBReceivedNewInd";

    /**
     * This Event is Used to Receieve Status Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_STATUS_IND = "com.valsaro.uccapp.android.ActionWBReceivedStatusInd";

    /**
     * This Event is Used to Receieve Active Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_ACTIVE_IND = "com.valsaro.uccapp.android.ActionWBReceivedActiveInd";


    /**
     * Carries the new id under EXTRA_WB_SESSION_ID and the previous one under
     * EXTRA_WB_OLD_SESSION_ID (see getWBOnChangeSessionIdIntent). Its action string does not
     * follow the ActionWBReceived... form of its neighbours, so receivers must match on this
     * constant.
     */
    public static final String UCC_WB_RECEIEVED_CHANGE_SESSION_IND = "com.valsaro.uccapp.android.ActionWBChangeSessionIdInd";
    /**
     * This Event is Used to Receieve Rejected Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_REJECTED_IND = "com.valsaro.uccapp.android.ActionWBReceivedRejectedInd";

    /**
     * This Event is Used to Receieve End Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_END_IND = "com.valsaro.uccapp.android.ActionWBReceivedEndInd";

    /**
     * This Event is Used to Receieve Layout Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_LAYOUT_IND = "com.valsaro.uccapp.android.ActionWBReceivedLayoutInd";

    /**
     * This Event is Used to Receieve ShapeDrawn Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_ON_SHAPE_DRAWN_IND = "com.valsaro.uccapp.android.ActionWBReceivedOnShapeDrawnInd";

    /**
     * This Event is Used to Receieve Shapeselected Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_ON_SHAPE_SELECTED_IND = "com.valsaro.uccapp.android.ActionWBReceivedOnShapeSelectedInd";

    /**
     * This Event is Used to Receieve Shape Deleted Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_ON_SHAPE_DELETED_IND = "com.valsaro.uccapp.android.ActionWBReceivedOnShapeDeletedInd";

    /**
     * This Event is Used to Receieve All Shape Deleted Indication*
     * App <--UCC
     */
    public static final String UCC_WB_RECEIEVED_ON_ALL_SHAPE_DELETED_IND = "com.valsaro.uccapp.android.ActionWBReceivedOnAllShapeDeletedInd";


    /**
     * This Event is Used to set Drawmode
     * App --> UCC
     */
    public static final String UCC_WB_SET_DRAW_MODE_REQ = "com.valsaro.uccapp.android.ActionWBSetDrawModeReq";

    /**
     * This Event is Used to set shape types of a White Board Shape
     * App --> UCC
     */
    public static final String UCC_WB_SET_SHAPE_REQ = "com.valsaro.uccapp.android.ActionWBSetShapeReq";

    /**
     * This Event is Used to set lineColor of a White Board Shape
     * App --> UCC
     */
    public static final String UCC_WB_SET_LINE_COLOR_REQ = "com.valsaro.uccapp.android.ActionWBSetLineColorReq";

    /**
     * This Event is Used to set fill Color of a White Board Shape
     * App --> UCC
     */
    public static final String UCC_WB_SET_FILL_COLOR_REQ = "com.valsaro.uccapp.android.ActionWBSetFillColorReq";

    /**
     * This Event is Used to set lineWidth of a White Board Shape
     * App --> UCC
     */
    public static final String UCC_WB_SET_LINE_WIDTH_REQ = "com.valsaro.uccapp.android.ActionWBSetLineWidthReq";

    /**
     * This Event is Used to set font of a White Board Shape
     * App --> UCC
     */
    public static final String UCC_WB_SET_FONT_REQ = "com.valsaro.uccapp.android.ActionWBSetFontReq";

    /**
     * This Event is Used to Delete  shape request
     * App --> UCC
     */
    public static final String UCC_WB_DELETE_SHAPE_REQ = "com.valsaro.uccapp.android.ActionWBDeleteShapeReq";

    /**
     * This Event is Used to Delete All shape request
     * App --> UCC
     */
    public static final String UCC_WB_DELETE_ALL_SHAPE_REQ = "com.valsaro.uccapp.android.ActionWBDeleteAllShapeReq";

    /**
     * This Event is Used  WhiteBoard Save Request
     * App --> UCC
     */
    public static final String UCC_WB_SAVE_REQ = "com.valsaro.uccapp.android.ActionWBSaveReq";

    /**
     * This Event is Used  Redraw WhiteBoard Request
     * App --> UCC
     */
    public static final String UCC_WB_DRAW_SHAPE_REQ = "com.valsaro.uccapp.android.ActionWBDrawShapeReq";

    /**
     * This Event is Used to request shape attributes
     * App --> UCC
     */
    public static final String UCC_WB_GET_SHAPE_ATTRIBUTE_REQ = "com.valsaro.uccapp.android.ActionWBGetShapeAttributeReq";

    /**
     * This Event is Used to Join WB Session Request
     * App --> UCC
     */
    public static final String UCC_WB_MEETING_JOIN_REQ = "com.valsaro.uccapp.android.ActionWBMeetingJoinReq";

    /**
     * This Event is Used to Join WB Session Response
     * App --> UCC
     */
    public static final String UCC_WB_MEETING_JOIN_REQ_CNF = "com.valsaro.uccapp.android.ActionWBMeetingJoinReqCnf";

    /**
     * This Event is Used to Leave WB Session Request
     * App --> UCC
     */
    public static final String UCC_WB_MEETING_LEAVE_REQ = "com.valsaro.uccapp.android.ActionWBMeetingLeaveReq";

    /**
     * This Event is Used to Leave WB Session Response
     * App --> UCC
     */
    public static final String UCC_WB_MEETING_LEAVE_REQ_CNF = "com.valsaro.uccapp.android.ActionWBMeetingLeaveReqCnf";

    /**
     * This Event is Used to Update Viewport Size
     * App --> UCC
     */
    public static final String UCC_SET_WB_VIEWPORT_REQ = "com.valsaro.uccapp.android.ActionSetWBViewportSizeReq";
    /**
     * Both viewport extras are ints, set by getWBViewportReqIntent and read with getIntExtra.
     */
    public static final String EXTRA_WB_VIEWPORT_HEIGHT = "extra_wb_viewport_height";
    public static final String EXTRA_WB_VIEWPORT_WIDTH = "extra_wb_viewport_width";

    /**
     * This Event is Used to Update Zoom Factor
     * App --> UCC
     */
    public static final String UCC_SET_WB_ZOOMFACTOR_REQ = "com.valsaro.uccapp.android.ActionSetWBZoomFactorReq";

    /**
     * Stored as a float, so a receiver must read it with getFloatExtra; reading it as another type
     * returns the default instead.
     */
    public static final String EXTRA_WB_ZOOM_FACTOR = "extra_wb_zoom_factor";

    /**
     * This Event is Used to set whiteboard state
     * App --> UCC
     */
    public static final String UCC_WB_STATE = "com.valsaro.uccapp.android.ActionWBState";
    /**
     * Boolean extra, true when the whiteboard is active.
     */
    public static final String EXTRA_WB_STATE = "extra_wb_state";

    /**
     * Events for WhiteBoard RX Status, Results
     * UCC Send request to App = WhiteBoard RX Operation Statuses
     * App <== UCC ==> App
     */
    public static final String EXTRA_STATUS_CODE = "extra_status_code";
    /**
     * The style is an int and the name a String; only the font request sets them.
     */
    public static final String EXTRA_TYPEFACE_FONT_STYLE = "extra_font_style";
    public static final String EXTRA_TYPEFACE_FONT_NAME = "extra_font_name";


    /**
     * This Event is Used to send Meeting Join Status
     * UCC  --> App
     */
    public static final String UCC_MEETING_WB_JOIN_STATUS_IND = "com.valsaro.uccapp.android.ActionMeetingWBJoinStatusInd";

    /**
     * This Event is Used to send Meeting Leave Status
     * UCC  --> App
     */
    public static final String UCC_MEETING_WB_LEAVE_STATUS_IND = "com.valsaro.uccapp.android.ActionMeetingWBLeaveStatusInd";

    /**
     * This Event is Used to send Meeting Receive Status
     * UCC  --> App
     */
    public static final String UCC_MEETING_WB_RECEIVE_STATUS_IND = "com.valsaro.uccapp.android.ActionMeetingWBReceieveStatusInd";


    /**
     * WhiteBoard Intent EXTRA Constants used in WhiteBoard Service
     * UCC Send request to App = WhiteBoard RX Operation Statuses
     * App <== UCC ==> App
     */
    public static final String EXTRA_DRAW_MODE = "extra_draw_mode";
    /**
     * Holds the ordinal of UCCWBRequest.SupportedShapeType, not its name, so both ends must share
     * the same enum order.
     */
    public static final String EXTRA_SHAPE_TYPE = "extra_shape_type";
    /**
     * Shape ids travel as Strings.
     */
    public static final String EXTRA_SHAPE_ID = "extra_shape_id";
    /**
     * One int colour key serves the line colour, fill colour and font requests; the action tells
     * which colour is meant.
     */
    public static final String EXTRA_COLOR_RGB = "extra_color_rgb";
    /**
     * Holds the ordinal of UCCWBRequest.SupportedlineWidthValue, not a numeric width.
     */
    public static final String EXTRA_SHAPE_WIDTH = "extra_shape_width";
    public static final String EXTRA_FONT_SIZE = "extra_font_size";
    public static final String EXTRA_FILE_NAME = "extra_file_name";
    public static final String EXTRA_IS_MEETING_WB = "extra_is_meeting_wb";
    /**
     * Set only by the setup request, which carries the header as a String.
     */
    public static final String EXTRA_LINEINFO_PAF_HEADER = "extra_lineinfo_paf_header";
    public static final String EXTRA_REMOTE_PARTICIPANT_LIST = "extra_remote_participant_list";
    public static final String EXTRA_REMOTE_URI = "extra_remote_uri";
    /**
     * Boolean; every ...Cnf builder here sets it alongside the session id.
     */
    public static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "extra_was_request_successful";
    /**
     * Receivers must read these two through the constants; the key strings use a different prefix
     * from the constant names.
     */
    public static final String EXTRA_WB_OLD_SESSION_ID = "extra_screenshare_old_session_id";
    /**
     * Nearly every builder puts the session id under this key; getWBSetupReqIntent and
     * getWBStateIntent are the only ones that do not.
     */
    public static final String EXTRA_WB_SESSION_ID = "extra_screenshare_session_id";

    /**
     * Each builder returns an Intent with only an action and extras, with no component or package,
     * so where it is delivered depends on how the caller sends it. Null arguments are stored as
     * null extras, not rejected.
     */
    public static Intent getWBAcceptReqIntent(String strRemoteUri, String WBSessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_ACCEPT_SESSION_REQ);
        intent.putExtra(EXTRA_REMOTE_URI, strRemoteUri);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);

        return intent;
    }

    public static Intent getWBAcceptCnfIntent(String WBSessionId, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_ACCEPT_SESSION_CNF);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);

        return intent;
    }

    /**
     * No session id is sent yet: the request holds only the remote URI and the header, and the id
     * comes back in getWBSetupCnfIntent.
     */
    public static Intent getWBSetupReqIntent(String strRemoteUri, String strHeader) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_SETUP_SESSION_REQ);
        intent.putExtra(EXTRA_REMOTE_URI, strRemoteUri);
        intent.putExtra(EXTRA_LINEINFO_PAF_HEADER, strHeader);

        return intent;
    }

    /**
     * Unlike the other confirmations this also echoes the remote URI, which lets the receiver tie
     * the new session id to the request it answers.
     */
    public static Intent getWBSetupCnfIntent(String strSessionId, String strRemoteUri, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SETUP_SESSION_CNF);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        intent.putExtra(EXTRA_REMOTE_URI, strRemoteUri);
        intent.putExtra(EXTRA_WB_SESSION_ID, strSessionId);

        return intent;
    }

    public static Intent getWBRejectReqIntent(String strRemoteUri, String WBSessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_REJECT_SESSION_REQ);
        intent.putExtra(EXTRA_REMOTE_URI, strRemoteUri);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);

        return intent;
    }

    public static Intent getWBRejectCnfIntent(String WBSessionId, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_REJECT_SESSION_CNF);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);

        return intent;
    }

    public static Intent getWBEndReqIntent(String WBSessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_END_SESSION_REQ);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);

        return intent;
    }

    public static Intent getWBEndCnfIntent(String WBSessionId, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_END_SESSION_CNF);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);

        return intent;
    }

    public static Intent getWBRecievedNewIndIntent(String remoteUri, String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_NEW_IND);
        intent.putExtra(EXTRA_REMOTE_URI, remoteUri);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    /**
     * The status code travels as a String, not an int.
     */
    public static Intent getWBRecievedStatusIndIntent(String sessionId, String strStatusCode) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_STATUS_IND);
        intent.putExtra(EXTRA_STATUS_CODE, strStatusCode);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBRecievedActiveIndIntent(String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_ACTIVE_IND);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    /**
     * Argument order is old id then new id; swapping them silently swaps the two extras.
     */
    public static Intent getWBOnChangeSessionIdIntent(String oldSessionId, String strSessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_CHANGE_SESSION_IND);
        intent.putExtra(EXTRA_WB_SESSION_ID, strSessionId);
        intent.putExtra(EXTRA_WB_OLD_SESSION_ID, oldSessionId);

        return intent;
    }

    public static Intent getWBRecievedEndIndIntent(String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_END_IND);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBRecievedRejectedIndIntent(String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_REJECTED_IND);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    /**
     * The three meeting status indications share this layout: a String status code plus the
     * session id.
     */
    public static Intent getMeetingWBJoinStatusIndIntent(String sessionId, String strStatusCode) {

        Intent intent = new Intent();
        intent.setAction(UCC_MEETING_WB_JOIN_STATUS_IND);
        intent.putExtra(EXTRA_STATUS_CODE, strStatusCode);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getMeetingWBLeaveStatusIndIntent(String sessionId, String strStatusCode) {

        Intent intent = new Intent();
        intent.setAction(UCC_MEETING_WB_LEAVE_STATUS_IND);
        intent.putExtra(EXTRA_STATUS_CODE, strStatusCode);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getMeetingWBReceieveStatusIndIntent(String sessionId, String strStatusCode) {

        Intent intent = new Intent();
        intent.setAction(UCC_MEETING_WB_RECEIVE_STATUS_IND);
        intent.putExtra(EXTRA_STATUS_CODE, strStatusCode);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBReceieveLayoutIndIntent(String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_LAYOUT_IND);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBOnShapeDrawnIndIntent(String shapeId, String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_ON_SHAPE_DRAWN_IND);
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBOnShapeSelectedIndIntent(String shapeId, String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_ON_SHAPE_SELECTED_IND);
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBOnShapeDeletedIndIntent(String shapeId, String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_ON_SHAPE_DELETED_IND);
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBOnAllShapeDeletedIndIntent(String sessionId) {

        Intent intent = new Intent();
        intent.setAction(UCC_WB_RECEIEVED_ON_ALL_SHAPE_DELETED_IND);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    /**
     * Draw mode is a boolean flag, not an enum value.
     */
    public static Intent getWBSetDrawModeReqIntent(boolean drawMode, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SET_DRAW_MODE_REQ);
        intent.putExtra(EXTRA_DRAW_MODE, drawMode);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    /**
     * Sends shapeType.ordinal(), so reordering or inserting enum constants changes what receivers
     * decode. A null shapeType throws NullPointerException here.
     */
    public static Intent getWBSetShapeReqIntent(UCCWBRequest.SupportedShapeType shapeType, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SET_SHAPE_REQ);
        intent.putExtra(EXTRA_SHAPE_TYPE, shapeType.ordinal());
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBSetLineColorReqIntent(int colorRGB, String shapeId, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SET_LINE_COLOR_REQ);
        intent.putExtra(EXTRA_COLOR_RGB, colorRGB);
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBSetFillColorReqIntent(int colorRGB, String shapeId, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SET_FILL_COLOR_REQ);
        intent.putExtra(EXTRA_COLOR_RGB, colorRGB);
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    /**
     * Uses the same ordinal encoding as the shape type; a null lineWidth throws
     * NullPointerException.
     */
    public static Intent getWBSetLineWidthReqIntent(UCCWBRequest.SupportedlineWidthValue lineWidth, String shapeId, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SET_LINE_WIDTH_REQ);
        intent.putExtra(EXTRA_SHAPE_WIDTH, lineWidth.ordinal());
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    /**
     * The colour goes under EXTRA_COLOR_RGB, the same key as the line and fill colour, so a
     * receiver reads all three the same way. styleType and fontSize are plain ints and are passed
     * on without a range check.
     */
    public static Intent getWBSetFontReqIntent(int styleType, String strFontName, int colorRGB
            , int fontSize, String shapeId, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SET_FONT_REQ);
        intent.putExtra(EXTRA_TYPEFACE_FONT_STYLE, styleType);
        intent.putExtra(EXTRA_TYPEFACE_FONT_NAME, strFontName);
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_COLOR_RGB, colorRGB);
        intent.putExtra(EXTRA_FONT_SIZE, fontSize);

        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBDeleteShapeReqIntent(String shapeId, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_DELETE_SHAPE_REQ);
        intent.putExtra(EXTRA_SHAPE_ID, shapeId);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBDeleteAllShapeReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_DELETE_ALL_SHAPE_REQ);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBSaveReqIntent(String fileName, String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_SAVE_REQ);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBDrawShapeReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_DRAW_SHAPE_REQ);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBMeetingJoinReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_MEETING_JOIN_REQ);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBMeetingJoinReqCnfIntent(String sessionId, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_MEETING_JOIN_REQ_CNF);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBMeetingLeaveReqIntent(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_MEETING_LEAVE_REQ);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);

        return intent;
    }

    public static Intent getWBMeetingLeaveReqCnfIntent(String sessionId, boolean wasRequestSuccessful) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_MEETING_LEAVE_REQ_CNF);
        intent.putExtra(EXTRA_WB_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_WAS_REQUEST_SUCCESSFUL, wasRequestSuccessful);

        return intent;
    }

    /**
     * Parameters are width then height. Extras are keyed by name, so putting height first has no
     * effect on what the receiver reads.
     */
    public static Intent getWBViewportReqIntent(String WBSessionId, int width, int height) {
        Intent intent = new Intent();
        intent.setAction(UCC_SET_WB_VIEWPORT_REQ);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);
        intent.putExtra(EXTRA_WB_VIEWPORT_HEIGHT, height);
        intent.putExtra(EXTRA_WB_VIEWPORT_WIDTH, width);

        return intent;
    }

    /**
     * zoomfactor is passed on as a float without a range check.
     */
    public static Intent getWBZoomFactorReqIntent(String WBSessionId, float zoomfactor) {
        Intent intent = new Intent();
        intent.setAction(UCC_SET_WB_ZOOMFACTOR_REQ);
        intent.putExtra(EXTRA_WB_SESSION_ID, WBSessionId);
        intent.putExtra(EXTRA_WB_ZOOM_FACTOR, zoomfactor);

        return intent;
    }

    /**
     * Carries no session id, so it describes whiteboard state as a whole rather than one session.
     */
    public static Intent getWBStateIntent(boolean isWBActive) {
        Intent intent = new Intent();
        intent.setAction(UCC_WB_STATE);
        intent.putExtra(EXTRA_WB_STATE, isWBActive);

        return intent;
    }


    /**
     * Action strings for the in-meeting UI. They do not share the com.valsaro prefix of the
     * constants above, so a filter on that prefix will not match them.
     */
    public static final class InWhiteBoardUIActions {

        /**
         * Initiate 1to1 Whiteboard Join request
         * <p>
         * App (InMeetingFragment) ==> UCC
         */
        public static final String ACTION_INITIATE_1to1_WB_REQ = "InMeetingActions.ActionInitiate1To1WBReq";

        /**
         * Initiate 1toN Whiteboard request
         * <p>
         * App (InMeetingFragment) ==> UCC
         */
        public static final String ACTION_INITIATE_1toN_WB_REQ = "InMeetingActions.ActionInitiate1ToNWBReq";

        /**
         * Incoming 1to1 Whiteboard req accept ind
         * <p>
         * App (InMeetingFragment) ==> UCC
         */
        public static final String ACTION_INCOMING_1TO1_WB_REQ_ACCEPT_IND = "InMeetingActions.ActionIncoming1To1WBReqAcceptInd";

        /**
         * Incoming 1toN Whiteboard req accept ind
         * <p>
         * App (InMeetingFragment) ==> UCC
         */
        public static final String ACTION_INCOMING_1TON_WB_REQ_ACCEPT_IND = "InMeetingActions.ActionIncoming1ToNWBReqAcceptInd";

        /**
         * Brings the whiteboard to front
         */
        public static final String ACTION_WHITEBOARD_BRING_TO_FRONT = "InMeetingActions.ActionWhiteboardBringToFront";

    }

}
