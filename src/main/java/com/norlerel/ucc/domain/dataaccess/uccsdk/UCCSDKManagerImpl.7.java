package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractor;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.RegistrationInformationParser;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

public class UCCSDKManagerImpl extends Service implements
		UCCSDKAdapter, WebRTCListener, WebRTCVideoListener,
		UCCMeetingRequest.UCCMeetingVideoInterface {
	// Current SDK registration state
	public static enum 	SDKRegState {
		REG_STATE_INITIAL,
		REG_STATE_INPROGRESS,
		REG_STATE_REGISTERED,
		REG_STATE_NEEDREREGISTER,
		REG_STATE_FINALIZED
	}
	
	/**
	 * These fields are static and shared by all instances of the service, while the flags below
	 * belong to each instance.
	 */
	private static SDKRegState 	mSDKRegState = SDKRegState.REG_STATE_INITIAL;
	private static String 		mSessionId = null;
	private static Context 		mContext = null;
	 
	private static boolean mMavMeetingSdkInitialized = false;
	private static UCCSDKMessagingInteractor mUccMessagingInteractor;
	private boolean mIsSubscriptionReq = false;
	private boolean mDeActivationReq = false;
	private boolean mUnRegisterAfterRegistrationComplete = false;
	private String mBaseUrl = null;
	private String mClientIp = null;
	private boolean isHandOffSet = false;

	
	private void uccGuestMode(String cifUrl) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccGuestMode => cifUrl: "+cifUrl);
		boolean isSuccess = false;
		// Each SDK wrapper in this class follows the same pattern. It makes one synchronous SDK
		// call, maps only WEBRTC_STATUS_OK to success, and always sends exactly one confirmation
		// broadcast, even on failure.
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccGuestMode(cifUrl);
		if(errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGuestMode => Success!");
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGuestMode => Failure! error code: "+errorCode);
		}
		Intent cnfIntent = UCCServiceIntent.Meeting.getScheduleMeetingGuestModeCnfIntent(isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}
	
	/**
	 * The SDK always gets an ascending sort and a count of 115. syncMsgCount is passed through as
	 * received.
	 */
	private void uccLogsSyncFolder(String folderName, String lineInfo, String syncMsgCount) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccFetchLogs => folder: "+folderName+" lineinfo: "+lineInfo);
		boolean isSuccess = false;
		String sortOrder = "Ascending";
		String msgCount = "115";
		
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccFetchLogs(folderName,lineInfo,syncMsgCount,Integer.parseInt(msgCount,10),sortOrder);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccFetchLogs => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccFetchLogs => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Logs.getLogsFolderSyncCnfIntent(isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}
	
	private void uccLogsDeleteLogItem(String id, String folderName, String lineInfo) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccLogsDeleteLogItem => folder: "+id+" lineinfo: "+folderName);
		boolean isSuccess = false;
		
		WEBRTC_STATUS_CODE errorCode = WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccLogsDeleteLogItem => Success! : "+ errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccLogsDeleteLogItem => Failure ! Error Code: "+ errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Logs.getLogsDeleteLogCnfIntent(id,  folderName,  lineInfo,  isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}
	
	private void uccLogsUploadVMGreeting(String fullFilePath, String token, int greetingType, String lineInfo,boolean sendPnToLineUser) {
		// When sendPnToLineUser is true the line is blanked before logging and before the SDK
		// call, so the greeting is uploaded with an empty line.
		if(sendPnToLineUser){
			lineInfo="";
		}
		FileLogUtils.i("UCCSDKManagerImpl", "uccUploadVMGreeting => fullFilePath: "+fullFilePath+ " LineInfo: "+lineInfo);
		boolean isSuccess = false;

		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccUploadVMGreeting(fullFilePath,token,greetingType,lineInfo);
		if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccUploadVMGreeting => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccUploadVMGreeting => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Logs.getLogsUploadVMGreetingCnfIntent(fullFilePath, isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);

	}
	
	private void uccGetImrn(String strCgPN, String strCdPN, String strInputLineInfo, String latitude, String longitude, String timeout) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccGetImrn() CgPn: "+strCgPN+" CdPn: "+strCdPN+" Line: "+strInputLineInfo+" lat: "+latitude+" long: "+longitude+" radius: "+timeout);
		boolean isSuccess = false;
		// The line is forced into "+1" form. For example, "(555) 123-4567" becomes "5551234567"
		// and then "+15551234567", and "15551234567" becomes "+15551234567". An empty result stays
		// empty.
		String NativeLine = PhoneNumberUtils.normalizeNumber(strInputLineInfo);
		if (!TextUtils.isEmpty(NativeLine)) {
			if (NativeLine.startsWith("1")) {
				NativeLine = "+" + NativeLine;
			} else if (!NativeLine.startsWith("+1")) {
				NativeLine = "+1" + NativeLine;
			}
		}
		String normalizedCdPN = PhoneNumberUtils.normalizeNumber(strCdPN);
		// Only a 10-digit result gets a bare "1" prefix with no "+". For example, "555-123-4567"
		// becomes "15551234567". Any other length is passed on unchanged.
		if (normalizedCdPN.length() == 10) {
			normalizedCdPN = "1" + normalizedCdPN;
		}

		String normalizedCgPN = PhoneNumberUtils.normalizeNumber(strCgPN);
		if (normalizedCgPN.length() == 10) {
			normalizedCgPN = "1" + normalizedCgPN;
		}
		FileLogUtils.d("UCCSDKManagerImpl", "uccGetImrn() normalized numbers => CgPN: "+normalizedCgPN+" CdPn: "+normalizedCdPN+" NativeLine: "+NativeLine);
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccGetIMRN(normalizedCgPN, normalizedCdPN, NativeLine,latitude,longitude,timeout, "<cl:country>US</cl:country>");
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGetImrn() Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccGetImrn() Failure ! Error Code: "+errorCode);
		}

		// The confirmation carries the caller's original, unnormalized numbers, so receivers can
		// match it against their own request.
		Intent cnfIntent = UCCServiceIntent.IMRN.getIMRNCnfIntent(strCgPN, strCdPN, isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);		

	}
	private void uccMeetingRecordStart(String meetingId) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStart : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordStart(meetingId);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStart => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStart => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordStartCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingRecordStop(String meetingId) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStop : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordStop(meetingId);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStop => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordStop => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordStopCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingRecordCancel(String meetingId) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordCancel : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordCancel(meetingId);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordCancel => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordCancel => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordCancelCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingRecordingDelete(String meetingId, String url) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordingDelete : meetingId : "+meetingId);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingRecordingDelete(meetingId, url);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordingDelete => Success! : "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingRecordingDelete => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.RecordAndPlay.getMeetingRecordingDeleteCnfIntent(meetingId,
				isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
	}

	private void uccMeetingAddSFB(String meetingId, String fileName) {
		FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingAddSFB => meetingId: "+meetingId+" sfbUrl: "+fileName);
		boolean isSuccess = false;
		WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccMeetingAddSFB(meetingId, fileName);
		if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			isSuccess = true;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingAddSFB => Success ! "+errorCode);
		} else{
			isSuccess = false;
			FileLogUtils.i("UCCSDKManagerImpl", "uccMeetingAddSFB => Failure ! Error Code: "+errorCode);
		}

		Intent cnfIntent = UCCServiceIntent.Meeting.getMeetingAddSFBCnfIntent(fileName, meetingId, isSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(cnfIntent);
		
	}
	
	private void uccNmsRequest(String nmsServerUrl, String correlationID, String accountID, String cmd, String registerUrl, String bodyStr, String contentTypeStr){ 
		FileLogUtils.i("UCCSDKManagerImpl", "uccNmsRequest(): URL: "+nmsServerUrl+", key: "+accountID+", command: "+cmd+", action: "+registerUrl+", body: "+bodyStr+", contentType:"+contentTypeStr);
	    boolean reqStatus;
	    // The result goes back through the UCCAppHandler queue, keyed by accountID, rather than as
	    // a local broadcast like the other requests here.
	    WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccNmsRequest(nmsServerUrl,accountID,cmd,registerUrl,bodyStr,contentTypeStr);
	    if (errorCode==WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
			FileLogUtils.i("UCCSDKManagerImpl", "uccNmsRequest(): send SUCCESS!");
			reqStatus = true;
	    } else{
	    	FileLogUtils.i("UCCSDKManagerImpl", "uccNmsRequest(): send FAILURE! Error code :"+errorCode);
			reqStatus = false;
	    }
		UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDocumentShareCnfIntent(accountID, reqStatus, Priority.DEFAULT, false));
	}

	/**
	 * This returns null when jsonInfo is empty or parses to null. Otherwise it returns the
	 * resource URL converted by Utils.getFQDNUrl.
	 */
	private String getBaseUrl(String jsonInfo) {
		String baseUrl = null;
		if (!TextUtils.isEmpty(jsonInfo)){
			RegistrationInformationParser regInfoParser;
			Gson gson = new Gson();
			regInfoParser = gson.fromJson(jsonInfo, RegistrationInformationParser.class);
			if (regInfoParser != null) {
				baseUrl = regInfoParser.getRegistrationInformation().getResourceUrl();
				baseUrl = Utils.getFQDNUrl(baseUrl);
				return baseUrl;
			}
		}
		return baseUrl;
	}
	
	private String getClientIp(String jsonInfo) {
		String clientIp = null;
		if (!TextUtils.isEmpty(jsonInfo)){
			RegistrationInformationParser regInfoParser;
			Gson gson = new Gson();
			regInfoParser = gson.fromJson(jsonInfo, RegistrationInformationParser.class);
			if (regInfoParser != null) {
				clientIp = regInfoParser.getRegistrationInformation().getClientIp();
				return clientIp;
			}
		}
		return clientIp;
	}
	
	private String getDndStatus(String jsonInfo) {
		String dndServerStatus = null;
		if (!TextUtils.isEmpty(jsonInfo)){
			RegistrationInformationParser regInfoParser;
			Gson gson = new Gson();
			regInfoParser = gson.fromJson(jsonInfo, RegistrationInformationParser.class);
			// Each level is null-checked, so a payload without registration info or reg info gives
			// null instead of throwing.
			if (regInfoParser != null && regInfoParser.getRegistrationInformation() != null && regInfoParser.getRegistrationInformation().getRegInfo() != null) {
				dndServerStatus = regInfoParser.getRegistrationInformation().getRegInfo().getDndStatus();
				return dndServerStatus;
			}
		}
		return dndServerStatus;
	}
	
	/**
	 * This returns the registration state, not a boolean. The state is static, so every instance
	 * of this service sees the same value.
	 */
	public static SDKRegState isUCCSdkRegistered() {
		return mSDKRegState;
	}
	
	@Override
	public void uccOnReceivedRegisterSuccess(String didValue, String fidValue, String sessionId, String clientId, String jsonInfo)
	{
		FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess strDid:" + didValue + " strFid:" + fidValue + " strSessionId:" + (TextUtils.isEmpty(sessionId) ? "empty" : "<redacted>") + " strClientId:" + clientId+" jsonInfo"+jsonInfo);
		// Registration results that arrive during logout are dropped. The exception is when an
		// unregister is waiting on this registration, because the unregister further down must
		// still run.
		if(UCCMainApp.getInstance().isLogoutInProgress() && !mUnRegisterAfterRegistrationComplete) {
			FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(), skipping because isLogoutInProgress is "+ UCCMainApp.getInstance().isLogoutInProgress());
			FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is "+ mUnRegisterAfterRegistrationComplete);
			return;
		}
		if (PersistenceManager.getInstance().getIsPasswordChanged() && PersistenceManager.getInstance().getUserLogoutStatus()) {
			PersistenceManager.getInstance().storeIfPasswordChanged(false);
		}
		// The session must be stored before the DND check, because uccReRegisterToUpdateDND reads
		// mSessionId.
		mSessionId = sessionId;
		mSDKRegState = SDKRegState.REG_STATE_REGISTERED;
		PersistenceManager.getInstance().storeUCCSessionId(sessionId);
		PersistenceManager.getInstance().storeUCCClientId(clientId);
		PersistenceManager.getInstance().storeUCCSessionDID(didValue);
		PersistenceManager.getInstance().storeUCCSessionFID(fidValue);
		// re-register when the server DND state differs from the stored one
		boolean isDNDEnabled = (Boolean.valueOf(getDndStatus(jsonInfo)));
		boolean flag = PersistenceManager.getInstance().getDNDStatus();
		// When the server DND state differs from the stored one, the stored flag is sent to the
		// server and the stored value is left as it was, so the local setting wins. A missing
		// status or any text other than "true" (case-insensitive) reads as false, because
		// Boolean.valueOf(String) only accepts "true".
		if(isDNDEnabled != flag) {
			uccReRegisterToUpdateDND(mSessionId,PersistenceManager.getInstance().getMSISDNValue(),"","",flag);
		}else{
			PersistenceManager.getInstance().storeDNDStatus(isDNDEnabled);
		}
		
		mBaseUrl = getBaseUrl(jsonInfo);
		FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess, storeRegisteredFQDN(): "+mBaseUrl);
        PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);

        mClientIp = getClientIp(jsonInfo);
        if(!mMavMeetingSdkInitialized) {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): initialize meeting Sdk !");
            // new Handler() binds to the calling thread's looper. The meeting SDK init or update
            // therefore runs after this callback returns, not inline.
            new Handler().post(handleInitializeMavMeetingSdk);
        } else {
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): update user profile in meeting Sdk !");
            new Handler().post(handleUpdateMavMeetingSdk);
        }


		// This runs after the session, DND, base URL and meeting SDK steps but before any success
		// broadcast. A pending unregister therefore leaves the session data stored, but listeners
		// never get a register-success indication.
		if(mUnRegisterAfterRegistrationComplete) {
			FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess, calling uccUnRegister()");
			uccUnRegister(PersistenceManager.getInstance().getUccIsActDeactivation());
			return;
		}
		
		// Only mDeActivationReq is cleared here. While isHandOffSet stays true, every later
		// success is reported as a deregister success.
		if(mDeActivationReq || isHandOffSet) {
			mDeActivationReq = false;
			Intent regSuccessInd = UCCServiceIntent.Registration.getDeRegisterSuccessIndIntent(didValue, fidValue, sessionId, clientId);
			LocalBroadcastManager.getInstance(this).sendBroadcast(regSuccessInd);
		} else {
			Intent regSuccessInd = UCCServiceIntent.Registration.getRegisterSuccessIndIntent(didValue, fidValue, sessionId, clientId);
			LocalBroadcastManager.getInstance(this).sendBroadcast(regSuccessInd);
		}
		QoEBuilder.setClientIpAddr(mClientIp);
		// Pending IMDN requests are released only after the success broadcast, once a session
		// exists.
		UCCMainApp.getInstance().getImdnStatusHandler().fireAllPendingRequests();

		// Post the initial bulk delete logs request to UCCAppHandler
		FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): , send intent to UCCAppHandler");
		// A bulk delete of logs is queued on every successful registration, including
		// re-registrations.
		UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getInitialBulkDeleteLogsReqIntent(null, Priority.DEFAULT, false));
		InitalizeMessagingInteractor();
		if (mUccMessagingInteractor != null) {
			FileLogUtils.d("UCCSDKManagerImpl", "uccOnReceivedRegisterSuccess(): cleared conversation !");
			// Conversation session info is cleared on each registration, so earlier sessions are
			// not reused with the new one.
			mUccMessagingInteractor.clearConversationSessionInfo();
		}
		Intent msgRegIntent = UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(msgRegIntent);
		// mContext is static and is passed as it stands. This method does not set it.
		postToMWThread(mContext, "success", "200");
		
		// The flag is cleared only after manageLineSubscription returns, so one subscription
		// request serves exactly one successful registration.
		if(mIsSubscriptionReq) {
			manageLineSubscription();
			mIsSubscriptionReq = false;
		}
		
		if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
			FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In uccOnReceivedRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, calling registerSDKAfterFetchMSISDN()");
			registerSDKAfterFetchMSISDN();
		}
		
		// The token request is last and uses the session just stored.
		uccGetWRGToken(mSessionId,clientId);
	} 
	
	// Re-Register the SDK with the MSISDN value
	private void registerSDKAfterFetchMSISDN() {
		String sessionId = PersistenceManager.getInstance().getUCCSessionId();
		// With no stored session, or after a user logout, a full register is started. Otherwise a
		// re-register reuses the stored session with the current MSISDN.
		if (TextUtils.isEmpty(sessionId) || PersistenceManager.getInstance().getUserLogoutStatus()) {
			FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling EXTRA_REGISTER_UCCAPP");
			UCCSDKRegistrationHelper.getInstance().onHandleWork(UCCSDKRegistrationHelper.getIntent(mContext, "checkStateAndRegister", true));
		} else {
			FileLogUtils.d("UCCSDKManagerImpl", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling ReRegister()");
			Intent reRegReqIntent = UCCServiceIntent.Registration.getReRegisterReqIntent(PersistenceManager.getInstance().getUCCSessionId(), PersistenceManager.getInstance().getMSISDNValue());
			LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(reRegReqIntent);
		}
		// The flag is cleared on both paths, so one request triggers at most one register or
		// re-register.
		UCCMainApp.getInstance().setNeedToReRegisterSDK(false);
	}
}
