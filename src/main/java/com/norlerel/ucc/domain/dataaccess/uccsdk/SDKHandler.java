/*
 * Receives request codes on a Looper's thread and runs them one at a time, handing each message's
 * Bundle to mPelvinoSDKManger, to mMeetingSDKManager, or to both. Both managers are built with
 * this handler, so their work shares its single queue. Callers enqueue through postToMainQueue,
 * and handleMessage dispatches on the what code. Several meeting branches read the session and
 * client ids from PersistenceManager when the message is handled. The cleanup path ends every
 * tracked call or meeting before clearing the shared call map, and the status getters and test
 * setters pass straight through to a manager.
 */
package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.Map;

/**
 * Class is responsible for receiving messages and handling them sequentially
 */
public class SDKHandler extends Handler {
  private static final String TAG = "SDKHandler";
  /**
   * Field initializers run after super(looper) completes, so each manager receives a handler whose
   * Looper is already set; both are created once per handler and reused for every message.
   */
  private MavSDKManager mMeetingSDKManager = new MavSDKManager(this);
  private final PelvinoSDKManger mPelvinoSDKManger = new PelvinoSDKManger(this);

  /**
   * Codes from here down to UCC_REGISTER_REQ are a base of 9315 plus consecutive offsets 633 to
   * 678, giving 9948 for this one and 9993 for UCC_REGISTER_REQ. The literal codes below sit
   * outside that range, in 9910 to 9947 and 9994 to 9999. Since every code is a switch label in
   * handleMessage, adding a duplicate value fails to compile.
   */
  public static final int UCC_DOCUMENT_SHARE_REQ = 9315 + 633;
  public static final int UCC_FT_SEND_READ_STATUS_REQ = 9315 + 634;
  public static final int UCC_FILE_IN_GROUP_CHAT_SEND_REQ = 9315 + 635;
  public static final int UCC_FT_SEND_REQ = 9315 + 636;
  public static final int UCC_MSG_SEND_READ_STATUS_REQ = 9315 + 637;
  public static final int UCC_MSG_SEND_CHAT_REQ = 9315 + 638;
  public static final int UCC_MSG_START_OPEN_GROUP_CHAT_REQ = 9315 + 639;
  public static final int UCC_MSG_START_GROUP_CHAT_REQ = 9315 + 640;
  public static final int UCC_EMERGENCY_MSG_SETUP_CHAT_REQ = 9315 + 641;
  public static final int UCC_MSG_SETUP_CHAT_REQ = 9315 + 642;
  public static final int UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ = 9315 + 643;
  public static final int UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ = 9315 + 644;
  public static final int UCC_MSG_GET_CAPABILITIES_REQ = 9315 + 645;
  public static final int UCC_MSG_REJOIN_OGC_REQ = 9315 + 646;
  public static final int UCC_MSG_EXTEND_TO_OGC_REQ = 9315 + 647;
  public static final int UCC_CALL_DTMF_REQ = 9315 + 648;
  public static final int UCC_EMERGENCY_CALL_START_REQ = 9315 + 649;

  public static final int UCC_CALL_SWITCH_DEVICE_REQ = 9315 + 650;
  public static final int UCC_CALL_TRANSFER_CONSULT_REQ = 9315 + 651;
  public static final int UCC_CALL_TRANSFER_REQ = 9315 + 652;
  public static final int UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_REQ = 9315 + 653;
  public static final int UCC_SET_AUDIO_OUTPUT_DEVICE_REQ = 9315 + 654;
  public static final int UCC_CALL_END_REQ = 9315 + 655;

  public static final int UCC_CALL_ACCEPT_REQ = 9315 + 656;
  public static final int UCC_CALL_UNMUTE_REQ = 9315 + 657;
  public static final int UCC_CALL_MUTE_REQ = 9315 + 658;
  public static final int UCC_CALL_UNHOLD_REQ = 9315 + 659;
  public static final int UCC_CALL_HOLD_REQ = 9315 + 660;
  public static final int UCC_CALL_START_REQ = 9315 + 661;
  public static final int UCC_PNS_JSON_CONTENT_PROCESS_REQ = 9315 + 662;
  public static final int UCC_SIM_STATE_CHANGE_SERVICE_IND = 9315 + 663;
  public static final int ACTION_SYSTEM_PNS_REG_WITH_FQDN = 9315 + 664;
  public static final int ACTION_SYSTEM_PNS_REGISTRATION= 9315 + 665;
  public static final int UCC_CWL_PUSH_TOKEN_REQ = 9315 + 666;
  public static final int UCC_SET_ACCESS_TOKEN = 9315 + 667;
  public static final int UCC_CONTROL_TRACES_REQ = 9315 + 668;
  public static final int UCC_INVALIDATE_WRG_CODE_REQ = 9315 + 669;
  public static final int UCC_FINALIZE_REQ = 9315 + 670;
  public static final int UCC_DEUNREGISTER_REQ = 9315 + 671;
  public static final int UCC_DEREGISTER_REQ = 9315 + 672;
  public static final int UCC_DEACTIVATE_REQ = 9315 + 673;

  public static final int UCC_UN_REGISTER_REQ = 9315 + 674;
  public static final int UCC_RE_REGISTER_REQ = 9315 + 675;
  public static final int UCC_RE_REGISTER_DND = 9315 + 676;
  public static final int UCC_REGISTER_SESSION_REQ = 9315 + 677;
  public static final int UCC_REGISTER_REQ = 9315 + 678;
  public static final int UCC_INITIALIZE_SDK_REQ = 9995;

  public static final int UCC_INTENT_ACTION_DELETE_PNB_NUMBER = 9937;
  public static final int UCC_INTENT_ACTION_GET_PNB_LIST = 9938;
  public static final int UCC_INTENT_ACTION_ADD_TO_PNB_LIST = 9939;
  public static final int UCC_FCM_APP_TOKEN_IND = 9940;

  public static final int UCC_MSG_END_CHAT_REQ = 9922;
  public static final int UCC_CALL_REJECT_REQ = 9923;
  public static final int UCC_LOGS_UPLOAD_VM_GREETING_REQ = 9924;
  public static final int UCC_MEETING_ADD_PARTY_DID_REQ = 9925;

  public static final int UCC_IMRN_GET_REQ = 9920;
  public static final int UCC_CHANGE_VM_PIN_RESPONSE = 9916;
  public static final int UCC_UPDATE_VM_EMAIL_RESPONSE = 9917;
  public static final int UCC_VM_PROFILE_RESP = 9918;

  public static final int UCC_LOGS_FOLDER_SYNC_REQ = 9919;
  public static final int APP_MOVED_TO_FOREGROUND = 9996;

  public static final int INIT_MAV_MEETING_SDK = 9999;
  public static final int UPDATE_MAV_MEETING_SDK = 9998;
  public static final int LOGOUT_MAV_MEETING_SDK = 9997;

  public static final int MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ = 9943;
  public static final int MSG_SEND_OGC_MODIFY_SUBJECT_REQ = 9942;
  public static final int MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ = 9941;

  public static final int MSG_SEND_OGC_CHANGE_ADMIN_REQ = 9921;
  public static final int UCC_INITIALIZE_MEETING_SDK_REQ = 9994;
  public static final int MSG_SEND_TYPING_REQ = 9944;
  public static final int MSG_IMDN_SEND_REQ = 9945;
  public static final int MSG_GET_CHAT_SESSION_INFO_REQ = 9946;
  public static final int MSG_SEND_IM_LOCATION_CONTENT_REQ = 9947;


  public static final int UCC_MEETING_ACCEPT_REQ = 9933;
  public static final int UCC_MEETING_REJECT_REQ = 9932;
  public static final int UCC_MEETING_SETUP_END_REQ = 9934;

  public static final int UCC_MEETING_SETUP_START_REQ = 9935;
  public static final int INIT_MAV_MEETING_SDK_AND_PASS_WS_JSON_OBJECT = 9914;

  public static final int UCC_MEETING_ADD_PARTICIPANTS_REQ = 9915;
  public static final int UCC_MEETING_ADD_PARTY_REQ = 9931;

  public static final int UCC_MEETING_HOLD_AV_REQ = 9930;
  public static final int UCC_MEETING_UNHOLD_AV_REQ = 9929;

  public static final int UCC_MEETING_SELF_UNMUTE_REQ = 9927;
  public static final int UCC_MEETING_SELF_MUTE_REQ = 9928;

  public static final int UCC_MEETING_ON_CHANGE_PARTICIPANT_STATUS_IND = 9926;
  public static final int CLEAN_UP_CALL_ACTIVITY = 9936;
  public static final int UCC_GETJWT_WRG_TOKEN_REQ = 9913;

  public static final int UCC_LINE_SUBSCRIPTION_PUSH_TOKEN_REQ = 9911;

  public static final int UCC_CONFIGURE_QOE_REPORTING_REQ = 9910;
  public static final int UCC_PNS_CALL_STATUS_NOTIFICATION_REQ = 9912;


  /**
   * Package-private. Every message sent to this handler is handled one at a time, in queue order,
   * on the thread that owns the given Looper.
   */
  SDKHandler(Looper looper) {
    super(looper);
  }

  @Override
  public void handleMessage(Message msg) {
    // Every code is logged here, including codes with no matching case.
    FileLogUtils.d(TAG, "in handle message " + msg.what);
    // Message.getData() creates an empty Bundle when none was set, so branches that read keys get
    // defaults such as false or null instead of failing on a missing bundle.
    switch (msg.what) {
      // UCC_INITIALIZE_SDK_REQ, UCC_REGISTER_SESSION_REQ, UCC_FINALIZE_REQ and
      // UCC_INVALIDATE_WRG_CODE_REQ drop the message bundle. Most other branches pass it whole to
      // a manager, which reads its own keys.
      case UCC_INITIALIZE_SDK_REQ:
        mPelvinoSDKManger.handleStartUccInitialize();
        break;
      case UCC_REGISTER_REQ:
        mPelvinoSDKManger.uccRegister(msg.getData());
        break;
      case UCC_REGISTER_SESSION_REQ:
        mPelvinoSDKManger.uccRegisterViaSession();
        break;
      case UCC_RE_REGISTER_DND:
        mPelvinoSDKManger.updateDND(msg.getData());
        break;
      case UCC_RE_REGISTER_REQ:
        mPelvinoSDKManger.uccReRegisterAndNotify(msg.getData());
        break;
      case UCC_UN_REGISTER_REQ:
        // A missing extra_is_deactivate key reads as false. mPelvinoSDKManger unregisters first,
        // and the meeting logout runs right after it on the same thread.
        boolean isDeactiveScenario = msg.getData().getBoolean("extra_is_deactivate");
        mPelvinoSDKManger.uccUnRegister(isDeactiveScenario);
        // Also log out of the meeting SDK
        mMeetingSDKManager.logout();
        break;
      case UCC_DEACTIVATE_REQ:
        mPelvinoSDKManger.deactiveRequest(msg.getData());
        break;
      case UCC_DEREGISTER_REQ:
        mPelvinoSDKManger.uccDeRegisterRequest(msg.getData());
        break;
      case UCC_DEUNREGISTER_REQ:
        mPelvinoSDKManger.deUnRegister(msg.getData());
        break;
      case UCC_FINALIZE_REQ:
        mPelvinoSDKManger.uccFinalize();
        break;
      case UCC_INVALIDATE_WRG_CODE_REQ:
        mPelvinoSDKManger.resetWrgCode();
        break;
      case UCC_CONTROL_TRACES_REQ:
        // The same Bundle goes to both managers, so one trace request sets tracing in each,
        // mPelvinoSDKManger first.
        mPelvinoSDKManger.uccSetTracing(msg.getData());
        mMeetingSDKManager.mavMeetingSetTracing(msg.getData());
        break;

      case INIT_MAV_MEETING_SDK:
        // The ids are read from PersistenceManager when the message is handled, not when it was
        // sent. When the session id is null or empty, nothing is initialized and the bundle's
        // client IP is ignored. A mClientIp value that is not a String makes the cast throw
        // ClassCastException, and an absent key passes null.
        String sessionId1 = PersistenceManager.getInstance().getUCCSessionId();
        String clientId1 = PersistenceManager.getInstance().getUCCClientId();
        Bundle bundleInit = msg.getData();
        if (!TextUtils.isEmpty(sessionId1)) {
          FileLogUtils.d(TAG,"handleInitializeMavMeetingSdk() :  initializing examplecorp meeting sdk !");
          mMeetingSDKManager.initMavSDK(sessionId1,clientId1, (String) bundleInit.get("mClientIp"));
        }
        break;
      // Unlike INIT_MAV_MEETING_SDK, this path does not check the session id and takes the client
      // IP from mPelvinoSDKManger. It initializes only when extra_user_deleted_traces is true, and
      // a missing key counts as false.
      case UCC_INITIALIZE_MEETING_SDK_REQ:
        String sessionId3 = PersistenceManager.getInstance().getUCCSessionId();
        String clientId3 = PersistenceManager.getInstance().getUCCClientId();
        if (msg.getData().getBoolean("extra_user_deleted_traces")) {
          mMeetingSDKManager.initMavSDK(sessionId3, clientId3, mPelvinoSDKManger.getClientIp());
        }
        break;
      case UPDATE_MAV_MEETING_SDK:
        String sessionId2 = PersistenceManager.getInstance().getUCCSessionId();
        String clientId2 = PersistenceManager.getInstance().getUCCClientId();
        Bundle bundle = msg.getData();
        // There is no session check on this path, so updateMavMeetingSdk always runs. A mBaseUrl
        // or mClientIp key missing from the bundle arrives as null.
        mMeetingSDKManager.updateMavMeetingSdk(sessionId2, clientId2,(String) bundle.get("mBaseUrl"),(String) bundle.get("mClientIp"));
        break;
      case INIT_MAV_MEETING_SDK_AND_PASS_WS_JSON_OBJECT:
        // Uses the same empty-session guard as INIT_MAV_MEETING_SDK, but takes the client IP from
        // mPelvinoSDKManger. The broadcast carrying the bundle's data string is sent only when the
        // session id is set, and only after initMavSDK returns; a null data value is passed on to
        // getWsJsonObjectIntent.
        String sessionId = PersistenceManager.getInstance().getUCCSessionId();
        String clientId = PersistenceManager.getInstance().getUCCClientId();
        Bundle jsondata = msg.getData();
        if (!TextUtils.isEmpty(sessionId)) {
          FileLogUtils.d(TAG,"INIT_MAV_MEETING_SDK_AND_PASS_WS_JSON_OBJECT handleInitializeMavMeetingSdk() :  initializing examplecorp meeting sdk !");
          mMeetingSDKManager.initMavSDK(sessionId,clientId,mPelvinoSDKManger.getClientIp());
          UCCMainApp.getInstance().getApplicationContext()
              .sendBroadcast(UCCServiceIntent.getWsJsonObjectIntent((String)jsondata.get("data")));
        }
        break;

      case UCC_IMRN_GET_REQ:
        mPelvinoSDKManger.uccGetImrn(msg.getData());
        break;

      case UCC_LOGS_FOLDER_SYNC_REQ:
        mPelvinoSDKManger.uccLogsSyncFolder(msg.getData());
        break;

      case ACTION_SYSTEM_PNS_REGISTRATION:
        mPelvinoSDKManger.handleActionPNSRegistration(msg.getData());
        break;

      case CLEAN_UP_CALL_ACTIVITY:
        // Ends tracked calls and meetings and resets the call state; see onTaskRemoved.
        onTaskRemoved();
        break;

      case APP_MOVED_TO_FOREGROUND:
        mPelvinoSDKManger.handleAppMovedToForeGround();
        // The initialize request is handled inline on this thread rather than queued, so it runs
        // before any message already waiting. The obtained message carries no data, so that branch
        // reads extra_user_deleted_traces as false and skips initMavSDK. super.handleMessage also
        // runs for the nested message before this one finishes.
        handleMessage(Message.obtain(this, UCC_INITIALIZE_MEETING_SDK_REQ));
        break;

      case UCC_MEETING_ON_CHANGE_PARTICIPANT_STATUS_IND:
        // Meeting participant indications go only to mMeetingSDKManager, with the bundle
        // unchanged.
        mMeetingSDKManager.onUpdateParticipantStatus(msg.getData());
        break;

      case UCC_MEETING_ADD_PARTICIPANTS_REQ:
        mMeetingSDKManager.onAddParticipants(msg.getData());
        break;

      // Call control codes from here go to mPelvinoSDKManger. The exception is the meeting audio
      // output device code, which goes to mMeetingSDKManager.
      case UCC_CALL_START_REQ:
        mPelvinoSDKManger.startCall(msg.getData());
        break;

      case UCC_CALL_HOLD_REQ:
        mPelvinoSDKManger.startUccCallHold(msg.getData());
        break;

      case UCC_CALL_UNHOLD_REQ:
        mPelvinoSDKManger.startUccCallUnhold(msg.getData());
        break;

      case UCC_CALL_MUTE_REQ:
        mPelvinoSDKManger.startUccMute(msg.getData());
        break;

      case UCC_CALL_UNMUTE_REQ:
        mPelvinoSDKManger.startUccUnMute(msg.getData());
        break;

      case UCC_CALL_ACCEPT_REQ:
        mPelvinoSDKManger.startUccCallAcceptRequest(msg.getData());
        break;

      case UCC_CALL_REJECT_REQ:
        mPelvinoSDKManger.uccCallReject(msg.getData());
        break;

      case UCC_SET_AUDIO_OUTPUT_DEVICE_REQ:
        mPelvinoSDKManger.setAudioOutputDevice(msg.getData());
        break;

      case UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_REQ:
        mMeetingSDKManager.setMeetingOutputDevice(msg.getData());
        break;

      case UCC_CALL_TRANSFER_REQ:
        mPelvinoSDKManger.uccCallTransferRequest(msg.getData());
        break;

      case UCC_CALL_TRANSFER_CONSULT_REQ:
        mPelvinoSDKManger.uccStartConsultCallTransfer(msg.getData());
        break;

      case UCC_CALL_SWITCH_DEVICE_REQ:
        mPelvinoSDKManger.uccSwitchDevice(msg.getData());
        break;

      // Chat, file transfer and capability codes in this run all go to mPelvinoSDKManger with the
      // full bundle.
      case UCC_MSG_REJOIN_OGC_REQ:
        mPelvinoSDKManger.uccRejoinGC(msg.getData());
        break;

      case UCC_MSG_EXTEND_TO_OGC_REQ:
        mPelvinoSDKManger.uccExtendToOGC(msg.getData());
        break;

      case UCC_MSG_GET_CAPABILITIES_REQ:
        mPelvinoSDKManger.uccGetCapabilities(msg.getData());
        break;

      case UCC_MSG_SETUP_CHAT_REQ:
        mPelvinoSDKManger.uccSetupChat(msg.getData());
        break;

      case UCC_EMERGENCY_MSG_SETUP_CHAT_REQ:
        mPelvinoSDKManger.uccSetupEmergencyChat(msg.getData());
        break;

      case UCC_MSG_START_GROUP_CHAT_REQ:
        mPelvinoSDKManger.uccStartGroupChat(msg.getData());
        break;

      case UCC_MSG_START_OPEN_GROUP_CHAT_REQ:
        mPelvinoSDKManger.uccStartOpenGroupChat(msg.getData());
        break;

      case UCC_MSG_SEND_CHAT_REQ:
        mPelvinoSDKManger.uccSendChat(msg.getData());
        break;

      case UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ:
        mPelvinoSDKManger.uccLeaveFromChatSession(msg.getData());
        break;

      case UCC_MSG_SEND_READ_STATUS_REQ:
        mPelvinoSDKManger.uccSendChatReadStatus(msg.getData());
        break;

      case UCC_FILE_IN_GROUP_CHAT_SEND_REQ:
        mPelvinoSDKManger.uccSendFileInGroupChat(msg.getData());
        break;

      case UCC_FT_SEND_READ_STATUS_REQ:
        mPelvinoSDKManger.uccSendFTReadStatus(msg.getData());
        break;

      case UCC_FT_SEND_REQ:
        mPelvinoSDKManger.uccSendFT(msg.getData());
        break;

      case UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ:
        mPelvinoSDKManger.uccAddParticipantsToChat(msg.getData());
        break;

      case UCC_CALL_DTMF_REQ:
        mPelvinoSDKManger.startDTMFCall(msg.getData());
        break;

      case UCC_EMERGENCY_CALL_START_REQ:
        mPelvinoSDKManger.setupEmergencyCall(msg.getData());
        break;

      case UCC_DOCUMENT_SHARE_REQ:
        mPelvinoSDKManger.uccNmsRequest(msg.getData());
        break;

      case UCC_GETJWT_WRG_TOKEN_REQ:
        // Ignores the message bundle and passes the persisted session and client ids as read at
        // handling time.
        mPelvinoSDKManger.uccGetWRGToken(PersistenceManager.getInstance().getUCCSessionId(),
            PersistenceManager.getInstance().getUCCClientId());
        break;

      case UCC_LINE_SUBSCRIPTION_PUSH_TOKEN_REQ:
        mPelvinoSDKManger.uccLineSubscriptionPushTokenRequest(msg.getData());
        break;

      case UCC_CONFIGURE_QOE_REPORTING_REQ:
        mPelvinoSDKManger.uccConfigureQoEReporting(msg.getData());
        break;

      case UCC_PNS_CALL_STATUS_NOTIFICATION_REQ:
        mPelvinoSDKManger.uccHandlePNSStatus(msg.getData());
        break;

      case UCC_SET_ACCESS_TOKEN:
        mPelvinoSDKManger.uccSetAccessToken(msg.getData());
        break;

      case ACTION_SYSTEM_PNS_REG_WITH_FQDN:
        mPelvinoSDKManger.registerWithFQDN(msg.getData());
        break;

      case LOGOUT_MAV_MEETING_SDK:
        // Logs out of mMeetingSDKManager only, unlike UCC_UN_REGISTER_REQ, which also unregisters
        // mPelvinoSDKManger.
        mMeetingSDKManager.logout();
        break;

      case UCC_SIM_STATE_CHANGE_SERVICE_IND:
        mPelvinoSDKManger.handleSimStateChangedInd(msg.getData());
        break;

      case UCC_PNS_JSON_CONTENT_PROCESS_REQ:
        break;

      case UCC_CWL_PUSH_TOKEN_REQ:
        mPelvinoSDKManger.uccCWLPushTokenRequest(msg.getData());
        break;

      case UCC_MEETING_ADD_PARTY_DID_REQ:
        mMeetingSDKManager.onAddPartyDID(msg.getData());
        break;
      case UCC_CALL_END_REQ:
        mPelvinoSDKManger.startUCCCallEnd(msg.getData());
        break;

      case UCC_FCM_APP_TOKEN_IND:
        mPelvinoSDKManger.uccSetPushTokenFromGCM(msg.getData());
        break;

      case UCC_LOGS_UPLOAD_VM_GREETING_REQ:
        mPelvinoSDKManger.uccLogsUploadVMGreeting(msg.getData());
        break;

      case UCC_INTENT_ACTION_ADD_TO_PNB_LIST:
        mPelvinoSDKManger.uccAddToPNBList(msg.getData());
        break;

      case UCC_INTENT_ACTION_GET_PNB_LIST:
        mPelvinoSDKManger.uccGetPNBList(msg.getData());
        break;

      case UCC_INTENT_ACTION_DELETE_PNB_NUMBER:
        mPelvinoSDKManger.uccDeletePNBNumber(msg.getData());
        break;

      case MSG_GET_CHAT_SESSION_INFO_REQ:
        mPelvinoSDKManger.uccGetChatSessionInfo(msg.getData());
        break;

      // Meeting hold, mute, start, end, accept, reject and add-party codes go to
      // mMeetingSDKManager. The chat codes interleaved with them go to mPelvinoSDKManger.
      case UCC_MEETING_HOLD_AV_REQ:
        mMeetingSDKManager.onHold(msg.getData());
        break;

      case UCC_MEETING_UNHOLD_AV_REQ:
        mMeetingSDKManager.onUnHold(msg.getData());
        break;

      case UCC_MEETING_SELF_MUTE_REQ:
        mMeetingSDKManager.onSelfMute(msg.getData());
        break;

      case UCC_MEETING_SETUP_START_REQ:
        mMeetingSDKManager.startMeeting(msg.getData());
        break;

      case UCC_MEETING_SETUP_END_REQ:
        mMeetingSDKManager.endMeeting(msg.getData());
        break;

      case UCC_MEETING_ACCEPT_REQ:
        mMeetingSDKManager.acceptMeeting(msg.getData());
        break;

      case UCC_MEETING_REJECT_REQ:
        mMeetingSDKManager.rejectMeeting(msg.getData());
        break;

      case UCC_MEETING_ADD_PARTY_REQ:
        mMeetingSDKManager.addParty(msg.getData());
        break;

      case MSG_SEND_IM_LOCATION_CONTENT_REQ:
        mPelvinoSDKManger.uccSendLocation(msg.getData());
        break;

      case MSG_IMDN_SEND_REQ:
        mPelvinoSDKManger.uccSendIMDN(msg.getData());
        break;

      case MSG_SEND_TYPING_REQ:
        mPelvinoSDKManger.uccSendIsTyping(msg.getData());
        break;

      case UCC_MEETING_SELF_UNMUTE_REQ:
        mMeetingSDKManager.onSelfUnMute(msg.getData());
        break;

      case MSG_SEND_OGC_CHANGE_ADMIN_REQ:
        mPelvinoSDKManger.onChangeOGCAdmin(msg.getData());
        break;

      case MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ:
        mPelvinoSDKManger.uccRemoveParticipantFromChat(msg.getData());
        break;

      case UCC_MSG_END_CHAT_REQ:
        mPelvinoSDKManger.onUccEndChat(msg.getData());
        break;

      case MSG_SEND_OGC_MODIFY_SUBJECT_REQ:
        mPelvinoSDKManger.uccChatSubject(msg.getData());
        break;

      case MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ:
        mPelvinoSDKManger.uccChatIcon(msg.getData());
        break;
      // Unknown codes do nothing beyond the log line at the top.
      default:
        // do nothing
    }
    super.handleMessage(msg);
  }

  /**
   * Obtains a pooled Message targeting this handler and appends it to the queue. It is handled
   * later on the looper thread, after any messages already queued. A null bundle is allowed, since
   * getData() then returns an empty one.
   */
  public void postToMainQueue(Bundle bundle, int message) {
    Message msg = Message.obtain(this);
    msg.what = message;
    msg.setData(bundle);
    sendMessage(msg);
  }

  /**
   * Reports mMeetingSDKManager's state, read on the calling thread rather than through the queue.
   */
  public boolean isMavSDKInitalized() {
    return mMeetingSDKManager.isMavSDKInitialized();
  }

  /**
   * Registration state lives in mPelvinoSDKManger; this handler keeps none of its own.
   */
  public PelvinoSDKManger.SDKRegState isUCCSdkRegistered() {
    return mPelvinoSDKManger.isUCCSdkRegistered();
  }

  @VisibleForTesting
  void setUCCSdkRegistered(PelvinoSDKManger.SDKRegState isUCCSdkRegistered) {
    mPelvinoSDKManger.setUCCSdkRegistered(isUCCSdkRegistered);
  }

  /**
   * Delegates directly without queuing, like the other getters and setters below.
   */
  public boolean isInternetAvailable() {
    return mPelvinoSDKManger.isInternetAvailable();
  }

  @VisibleForTesting
  public void setInternetAvailable(boolean internetAvailable) {
    mPelvinoSDKManger.setInternetAvailable(internetAvailable);
  }

  /**
   * Called by SDKManager. It bypasses the queue, so the change reaches mPelvinoSDKManger at once
   * rather than after messages already queued.
   */
  void setAppGUIStatusChanged(boolean appGUIStatusChanged) {
    mPelvinoSDKManger.setAppGUIStatusChanged(appGUIStatusChanged);
  }

  /**
   * Runs on the looper thread from CLEAN_UP_CALL_ACTIVITY. Each entry's session id goes to
   * mPelvinoSDKManger.uccCallEnd when the type is ONE_TO_ONE, or to
   * mMeetingSDKManager.uccMeetingEnd when it is GROUP; entries of any other type are skipped.
   */
  private void onTaskRemoved() {
    /* end every ongoing call and meeting, then reset the call state */
    FileLogUtils.i(TAG, "In onTaskRemoved() ");
    // An empty map skips the loop but still reaches the resets below. With two entries, one
    // ONE_TO_ONE and one GROUP, this makes one uccCallEnd call and one uccMeetingEnd call.
    if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() > 0) {
      for (Map.Entry<?, CallDetailInfo> entry : SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().entrySet()) {
        if(entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE) {
          FileLogUtils.d(TAG, "onTaskRemoved(), calling uccCallEnd for sessionID : "+entry.getValue().getSessionId());
          mPelvinoSDKManger.uccCallEnd(entry.getValue().getSessionId());
        }else if (entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP) {
          FileLogUtils.d(TAG, "onTaskRemoved()calling uccMeetingEnd for meetingID : "+entry.getValue().getSessionId());
          mMeetingSDKManager.uccMeetingEnd(entry.getValue().getSessionId());
        }
      }
    }
    // Both flags are cleared even when no entry was ended.
    UCCMainApp.getInstance().setIsCallActive(false);
    UCCMainApp.getInstance().setIsConferenceActive(false);
    // The map is cleared only after the loop has finished walking its entry set. Every entry is
    // dropped, including those of types that were not ended.
    SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().clear();
  }
}
