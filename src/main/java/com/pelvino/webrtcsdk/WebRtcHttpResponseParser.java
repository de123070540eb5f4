/*
 * Turns each finished HTTP exchange with the gateway into state changes, follow-up requests and UI
 * callbacks. onHttpUrlConnection moves the work onto WebRtcImpl.mHandler, where
 * _onHttpUrlConnection logs the exchange, handles retry hints and transport-level codes, records
 * failure details and then switches on the request type. Registration responses form a chain: each
 * success writes into the static WebRtcImpl.mLoginInfo and queues the next request through
 * WebRtcHttpManager. Call, chat, file, whiteboard and meeting responses update records held by
 * WebRtcSessionController and go to the native wrapper or UiNotifier. isRegSuccess sets
 * mServiceException, which must be read right after it returns.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpOutgoingMultimediaFileSessionInfo;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseChatMsgSend;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseChatSetup;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseConnectionInformation;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseFileSessionInfo;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseLineInfoList;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseMeetingStart;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseNotificationChannel;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseRegistration;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseScheduledMeetingJoin;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseTokenInfo;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpResponseVvoipSessionInfo;
import com.pelvino.webrtcsdk.WebRtcHttpCommon.HttpServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the three collaborators it reports to and, apart from mServiceException, keeps no
 * per-response state. Everything a response changes lives in WebRtcImpl.mLoginInfo, in the
 * WebRtcSessionController records, in the native wrapper or in requests queued on
 * WebRtcHttpManager.
 */
class WebRtcHttpResponseParser implements OnWebRtcHttpUrlConnection {
	private final static String TAG = "WebRtcHttpResponseParser";
	
	/**
	 * Public drop reason passed to uccOnReceivedCallVideoDropped when a video upgrade answer comes
	 * back refused. The other video drop paths pass null or a low-bandwidth reason instead.
	 */
	public final static String VIDEO_UPGRADE_FAILED = "NW sent video port 0";
	
	private WebRtcImpl mWebRtcImpl;
	private WebRtcSdkInterface mJniWrapper;
	private UiNotifier mUiNotifier;

	/**
	 * Log threshold counted in characters, not bytes: content longer than 1,048,576 characters is
	 * logged by length only. For example, a 2,000,000-character body appears as "[ data.len
	 * 2000000]".
	 */
	private final long UNIT_MB  = 1024*1024; // 1 MB
	/**
	 * Detail of the last registration-type failure. Each isRegSuccess call resets it and may set
	 * it, and the caller passes it to setRegisterFailed straight afterwards, so no other
	 * isRegSuccess call may run between the two.
	 */
	private HttpServiceException mServiceException = null;
	
	/**
	 * Keeps references to the SDK core, the native bridge and the UI notifier; all later work is
	 * routed through these three.
	 */
	protected WebRtcHttpResponseParser(WebRtcImpl webRtcImpl, WebRtcSdkInterface jniWrapper, UiNotifier uiNotifier)
	{
		
		mWebRtcImpl = webRtcImpl;
		mJniWrapper = jniWrapper;
		mUiNotifier = uiNotifier;
	}
	
	/**
	 * Whatever thread the HTTP layer calls back on, the work is posted to WebRtcImpl.mHandler, so
	 * responses are handled one at a time on that handler's thread and shared state such as
	 * mServiceException and mLoginInfo is touched there only. Any exception thrown while handling
	 * is logged and dropped, leaving that request without further processing.
	 */
	@Override
	public void onHttpUrlConnection(final WebRtcUrlInfo urlInfo, final boolean success, final int resCode, final String resMsg, final String content) {
		WebRtcImpl.mHandler.post(new Runnable() 
		{
			@Override
			public void run() {
				try {
					_onHttpUrlConnection(urlInfo, success, resCode, resMsg, content);
				} catch (Exception e) {
					Dlog.error(TAG, e);
				}				
			}
		});
	}
	
	/**
	 * Fails a call one second later. The exception text is read from the call record when the
	 * delay ends, so text stored in the meantime is still included. The UI then gets a "Failed"
	 * status with resCode, the native call is ended and the core tears the call down. A null
	 * collaborator only skips its own step.
	 */
	private void reportCallFailureWithDelay(final String callId,  final int resCode) {
		WebRtcImpl.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                String exceptionText = "";
                
                WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);
                if (callInfo != null) exceptionText = callInfo.exceptionText;
                
                if (mUiNotifier != null)
                	mUiNotifier.uccOnReceivedCallStatus(callId, resCode, "Failed", exceptionText); 
                
                if (mJniWrapper != null) mJniWrapper.CallEnd(callId);
                if (mWebRtcImpl != null) mWebRtcImpl.prepareOnCallEnd(callId, true, true, 0, "");
			}
		}, 1000);
	}
	
	/**
	 * Main dispatcher. success reports whether the exchange itself completed, while resCode is the
	 * HTTP status or one of 997, 998 or 999, which are handled specially below. Steps run in a
	 * fixed order: logging first, then the retry-after and 997 branches, which may return early,
	 * then the failure record, and only then the per-type switch.
	 */
	@SuppressWarnings("unused")
	public void _onHttpUrlConnection(final WebRtcUrlInfo webRtcUrlInfo, boolean success, int resCode, String resMsg, final String content) throws Exception 
	{
		// Upper bound in seconds for honouring a Retry-After hint. Values from 1 to 10 are
		// honoured; 0, negative or larger values fall through to normal failure handling.
		final int RETRY_TIME_LIMIT = 10; // Sec
		
		StringBuffer sb = new StringBuffer("onHttpUrlConnection");
		sb.append(" type:").append(webRtcUrlInfo.type);
		sb.append(", success:").append(success);
		sb.append(", resCode:").append(resCode);
		sb.append(", resMsg:").append(resMsg);
		
		// token responses are not written to the log
		boolean isTokenResponse = (webRtcUrlInfo.type == WebRtcHttpRequestType.WrgToken || webRtcUrlInfo.type == WebRtcHttpRequestType.FetchAccessToken);
		
		// Duration is appended only from one second upward, so quick requests keep short log
		// lines.
		if (webRtcUrlInfo.duration >= 1000) sb.append(", duration:").append(webRtcUrlInfo.duration);
		if (TextUtils.isEmpty(content) == false) {			
			// Token responses and bodies longer than UNIT_MB characters are logged by length only,
			// so token values never reach the log through this line.
			if (content.length() > UNIT_MB || isTokenResponse) sb.append(", content:").append("[ data.len ").append(content.length()).append("]");
			else sb.append(", content:[").append(content).append("]");
		}

		Dlog.log(TAG, sb.toString());
		
		// Both values stay at their defaults unless the status is 500, so every other status skips
		// the retry branch below.
		Map<String, List<String>> headers = null;
		String retryAfterValueStr = "";
		
		//detect signal of retry
		if (resCode == 500) 
		{
			// Retry-After is looked for only on status 500. Header names are compared
			// case-insensitively, and null keys are skipped.
			headers = webRtcUrlInfo.headers;
			
			if(headers != null ){
				// resp headers exist
				Set<String> headerKeySet =  headers.keySet();
				
				if(headerKeySet != null){
					
					// header key exist ?
					for (String key : headerKeySet) 
					{
						if(key != null){
							
							// user defined value exist ?
							if(key.equalsIgnoreCase("retry-after")){
								
								List<String> userDefinedList = headers.get(key);
								
								if(userDefinedList != null && userDefinedList.size() != 0){
									
									// parse the retry after value, the last one wins
									for (int i = 0; i < userDefinedList.size(); i++) {
										
										// Every value is visited and each one overwrites the
										// previous, so the last one wins. With values "3" and "7"
										// the request is retried after 7 seconds.
										retryAfterValueStr = "" + userDefinedList.get(i);
										Dlog.log(TAG, "retry-after value:"+retryAfterValueStr);
									}
								}
							}
						}
					}
				}
			}
		}
		
		// An empty string means no hint was found, and normal handling continues.
		if (!TextUtils.isEmpty(retryAfterValueStr)){
			// The value must parse as a decimal integer. Any other text makes Integer.valueOf
			// throw, which ends this handling; the runnable in onHttpUrlConnection then logs the
			// exception.
			final Integer retryAfterValue = Integer.valueOf(retryAfterValueStr);
			
			// is retry value in set time constraint ?
			if(retryAfterValue > 0 && retryAfterValue <= RETRY_TIME_LIMIT ){
				// The retry path needs a call record. extras is taken as the call id, and when no
				// call matches, the 500 is handled below as an ordinary failure.
				final String callId = webRtcUrlInfo.extras;
				
				final WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);
				
				if (callInfo != null) {
					
					// The hold-post flag is cleared now, before the delay, so it is already false
					// while the retry waits.
					callInfo.holdPostInProcessing = false;	
					
					// After retryAfterValue seconds (7 becomes 7000 ms) the same request object is
					// sent again. An unhold that was sent is instead repeated through the native
					// CallUnhold; every other type is queued again as it is.
					WebRtcImpl.mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							//send again
							Dlog.log(TAG, "Sending again after retry-after value: " + String.valueOf(retryAfterValue));
							
							if(WebRtcHttpManager.getInstance() != null){
								if(webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusUnholdSent)
								{
									mJniWrapper.CallUnhold(callId, false, true);
								}
								else
							
									WebRtcHttpManager.getInstance().add(webRtcUrlInfo);
								
							}						
						}
					}, retryAfterValue*1000);	
					
					// Returning here skips the response record, the failure event and the per-type
					// switch, so the UI hears nothing about the 500 that started the retry.
					return;
				}
			}
		}	

		// Default failure text joins status and message, so 404 with "Not Found" gives "404 Not
		// Found". The branches below replace it for 998 and 999.
		String errorStatusCode = (resCode + " " + resMsg);
		
		// 997 is not processed as a response at all. The same request is queued again after two
		// seconds and the method returns, so no UI callback or failure record is produced.
		if(resCode == 997){
			WebRtcImpl.mHandler.postDelayed( new Runnable(){

				@Override
				public void run() {
					Dlog.log(TAG, "Error 998 reported due to Connectivity change, not due to real cert validation failure. Retry again!");
					
					if(WebRtcHttpManager.getInstance() != null){
						WebRtcHttpManager.getInstance().add(webRtcUrlInfo);
					}
				}
			}, 2000);
			return;
		}
		else if (resCode == 998) {
			// After the certificate-failure callback, 998 still continues into the normal handling
			// below, so the request type's own failure path runs as well.
			errorStatusCode = "Certificate Validation Failed";
			mUiNotifier.uccOnCertificateValidationFailed();
		}
		else if(resCode == 999){
			errorStatusCode = "No response from WRG at all";
		}
		
		// Stores the status text, headers and body on the request's record for every response that
		// gets this far, successes included.
		webRtcUrlInfo.requestResponseInfo.setResponseDataInfo(errorStatusCode, webRtcUrlInfo.headers, content);
		// Only 2xx counts as success for most cases below, while isRegSuccess also accepts 3xx for
		// the registration steps.
		boolean isSuccessResCode = (resCode>=200 && resCode<300) ? true : false;
		
		// Any non-2xx result, including 3xx, 998 and 999, is stamped with a parse end time and
		// sent to the UI as HTTP event JSON before the type-specific handling runs.
		if(!isSuccessResCode)
		{
			webRtcUrlInfo.requestResponseInfo.setResponseParseEndTime(WebRtcWRGRequestResponseInfo.mDateFormat.format(new Date()));
			String apiErrorString = webRtcUrlInfo.requestResponseInfo.getHttpEventJsonString();
			mUiNotifier.uccOnRequestFailedHttpEventDetails(apiErrorString);
		}
		
		// Cases read extras or args that were set when the request was built. Several split extras
		// on "##" and index the parts directly, so the format used when building the request must
		// match exactly.
		switch (webRtcUrlInfo.type) {
		case ConnectionInformation:
		case ReRegister:
			// isReRegister is recorded before the success check, so it reflects this attempt even
			// when the attempt fails. ReRegisterWithNL later passes it to setLoggedIn.
			WebRtcImpl.mLoginInfo.isReRegister = (webRtcUrlInfo.type == WebRtcHttpRequestType.ReRegister);
			HttpResponseConnectionInformation ser1 = WebRtcHttpResponseUtil.parseConnectionInformation(content, webRtcUrlInfo.type);

			// isRegSuccess accepts any status from 200 to 399 that has a parsed body. On failure,
			// the mServiceException set inside that call goes straight to setRegisterFailed.
			if (!isRegSuccess(resCode, ser1, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				return;
			}

			ser1.isRegister = (webRtcUrlInfo.type == WebRtcHttpRequestType.ReRegister);
			
			
			// The old session id is saved only when one existed and the server returned a
			// different one. An unchanged id leaves replacedSessionId as it was.
			if(!TextUtils.isEmpty(WebRtcImpl.mLoginInfo.sessionId) && !WebRtcImpl.mLoginInfo.sessionId.equals(ser1.sessionID)) {
				// Saving replaced Session ID
				WebRtcImpl.mLoginInfo.replacedSessionId = WebRtcImpl.mLoginInfo.sessionId;
			}
			WebRtcImpl.mLoginInfo.sessionId = ser1.sessionID;
			
			// Resource URL and client id are taken from this response before the notification
			// channel request that follows.
			WebRtcImpl.mLoginInfo.reg_resourceUrl = ser1.resourceURL;
			WebRtcImpl.mLoginInfo.clientId = ser1.clientId;

			if (!ser1.fdqn.isEmpty()) {
				Dlog.log(TAG, "ConnectionInformation fqdn: " + ser1.fdqn);
				WebRtcImpl.mLoginInfo.fqdn = "https://" + ser1.fdqn;
				
				mJniWrapper.SetRegisterInfo(WebRtcImpl.mLoginInfo.fqdn);
				int intVersion = WebRtcUtils.getAppVersion();
				// A fixed fallback version string is used when getAppVersion returns -1; otherwise
				// the number is used, so 210 becomes "v210" in the agent text.
				String version = (intVersion!=-1) ? Integer.toString(intVersion) : "1.9.00";
				String uaInfo = "Operator UCC v"+version+" "+WebRtcUtils.getDate()+" Android "+WebRtcUtils.getBuildString()+" -ussd";
				// An agent set earlier is kept, and the built text is used only when none exists.
				// The current value is pushed to the native layer in either case.
				if (TextUtils.isEmpty(WebRtcImpl.mLoginInfo.userAgent)) WebRtcImpl.mLoginInfo.userAgent = uaInfo;
				mJniWrapper.SetUserAgentInfo(WebRtcImpl.mLoginInfo.userAgent);	
			}

			// Next step of the registration chain: the notification channel is requested, and its
			// response continues in the NotificationChannel case.
			WebRtcUrlInfo nextReqInfo1 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.NotificationChannel);
			WebRtcHttpManager.getInstance().add(nextReqInfo1);
			break;

		case NotificationChannel:
			HttpResponseNotificationChannel ser2 = WebRtcHttpResponseUtil.parseNotificationChannel(content);
			Dlog.log(TAG, "respond " + ser2);

			if (!isRegSuccess(resCode, ser2, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				return;
			}

			// If the core went idle while the request was outstanding, the response is dropped
			// silently. No channel data is stored and the chain stops without a failure callback.
			if (mWebRtcImpl.isIdle()) {
				Dlog.log(TAG, "respond WebRtc is IDLE");
				return;
			}
			// Callback, resource and data URLs are kept on mLoginInfo. The data URL is reused
			// later when IsSessionAvailable rebuilds the socket without a new channel request.
			WebRtcImpl.mLoginInfo.notifyChannel_callbackUrl = ser2.callbackURL;
			WebRtcImpl.mLoginInfo.notifyChannel_resourceURL = ser2.resourceURL;
			WebRtcImpl.mLoginInfo.notifyChannel_dataURL = ser2.channelData_channelURL;

			// after acquire dataURL, we start conversation
			boolean isSucceeded = setWebSocketInfo(webRtcUrlInfo.type, resCode,
					WebRtcImpl.mLoginInfo.notifyChannel_dataURL,
					WebRtcImpl.mLoginInfo.sessionId,
					WebRtcImpl.mLoginInfo.clientId);
			// setWebSocketInfo both configures the native socket and activates the core. Only when
			// it succeeds is LineInfo queued and the relaunch flag cleared; otherwise registration
			// fails with no service exception.
			if (isSucceeded) {
				WebRtcUrlInfo nextReqInfo2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.LineInfo);
				WebRtcHttpManager.getInstance().add(nextReqInfo2);
				WebRtcImpl.mLoginInfo.isRelaunch = false;
			} else {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, null, resMsg);
			}
			break;

		case LineInfo:
			HttpResponseLineInfoList ser3 = WebRtcHttpResponseUtil.parseLineInfoList(content);
            
			if (!isRegSuccess(resCode, ser3, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				return;              
			}

			// The tenant id fills both tuid and fid. An empty tenant id stops registration; a
			// non-empty one is sent to the native layer together with the display name.
			WebRtcImpl.mLoginInfo.tuid = ser3.lineInformation_tenantId;
			WebRtcImpl.mLoginInfo.fid = ser3.lineInformation_tenantId;
			boolean isGuestMode = WebRtcImpl.mLoginInfo.isGuestMode;
			if (TextUtils.isEmpty(WebRtcImpl.mLoginInfo.tuid)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, null, resMsg);
				return;
			} else {
				mJniWrapper.SetSelfInfo(WebRtcImpl.mLoginInfo.tuid, WebRtcImpl.mLoginInfo.displayName);
			}

			if (WebRtcImpl.mLoginInfo.isGuestMode) {
				// Normalises the guest flag to exactly "true" or "false": any text that contains
				// "true" in any case, such as " TRUE", becomes "true". The next check then rejects
				// a guest login that the server did not mark as guest.
				ser3.userInfo.isGuest = ("" + ser3.userInfo.isGuest.toLowerCase().contains("true"));

				if (!ser3.userInfo.isGuest.equalsIgnoreCase("true")) {
					mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, null, resMsg);
					return;
				}
				WebRtcImpl.mLoginInfo.guestMeetingId = ser3.userInfo.meetingID;
				WebRtcImpl.mLoginInfo.encBlob = ser3.userInfo.encBlob;

				// Guest logins finish here, with the meeting id and blob stored. They never send
				// Registration or any subscription requests.
				mWebRtcImpl.setLoggedIn(false, true, content);
			} else {
				// Regular logins keep the line id and continue with Registration.
				WebRtcImpl.mLoginInfo.lineId = ser3.lineInformation_lineId;
	        	WebRtcUrlInfo nextReqInfo3 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.Registration);
				WebRtcHttpManager.getInstance().add(nextReqInfo3);
			}
			break;

		case Registration:
			HttpResponseRegistration ser4 = WebRtcHttpResponseUtil.parseRegistration(content);

			if (!isRegSuccess(resCode, ser4, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				return;
			}

			// Number handling: "1234" is added as "+1234", "+1234" is added unchanged, and a
			// number starting with any other digit is not added to regApiDidInfos. did is set in
			// every case, even when the number is empty.
			WebRtcImpl.mLoginInfo.did = ser4.regInfo_msisdn;

			if (!TextUtils.isEmpty(ser4.regInfo_msisdn)) {
				if (ser4.regInfo_msisdn.startsWith("1")) WebRtcImpl.mLoginInfo.regApiDidInfos.add( "+" + ser4.regInfo_msisdn);
				else if (ser4.regInfo_msisdn.startsWith("+1")) WebRtcImpl.mLoginInfo.regApiDidInfos.add(ser4.regInfo_msisdn);
			}

			WebRtcImpl.mLoginInfo.reg_resourceUrl = ser4.resourceURL;
			mWebRtcImpl.setLoggedIn(false, true, content);
			
			// getLong is given -1 as its default, and the result goes to setRefreshRegister
			// unchanged.
			long expireRefreshTS = WebRtcUtils.getLong(ser4.regInfo_regStatus_duration, -1); 
			mWebRtcImpl.setRefreshRegister(expireRefreshTS);

			// After login, one NMS subscription for the tenant is queued, plus one enabling
			// ManageSubscription for each known line, for the fax line and for each number. Each
			// ManageSubscription carries its target in extras, so its response can report which
			// target was handled.
			WebRtcUrlInfo nextReqInfo4_2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.NMSSubscription, WebRtcImpl.mLoginInfo.tuid);
			WebRtcHttpManager.getInstance().add(nextReqInfo4_2);

			// A null or empty list simply skips that group of subscriptions.
			if (WebRtcImpl.mLoginInfo.regApiCwlInfos != null && WebRtcImpl.mLoginInfo.regApiCwlInfos.size() != 0) {
				for (String cwlInfo : WebRtcImpl.mLoginInfo.regApiCwlInfos) {
					WebRtcUrlInfo nextReqInfo4_4 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription, cwlInfo, "", "enable");
					nextReqInfo4_4.extras = cwlInfo;
					WebRtcHttpManager.getInstance().add(nextReqInfo4_4);
				}
			}
			if (!TextUtils.isEmpty(WebRtcImpl.mLoginInfo.faxLine)) {
				WebRtcUrlInfo nextReqInfo4_5 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription, WebRtcImpl.mLoginInfo.faxLine, "", "enable");
				nextReqInfo4_5.extras = WebRtcImpl.mLoginInfo.faxLine;
				WebRtcHttpManager.getInstance().add(nextReqInfo4_5);
			}
			if (WebRtcImpl.mLoginInfo.regApiDidInfos != null && WebRtcImpl.mLoginInfo.regApiDidInfos.size() != 0) {
				for (String Did : WebRtcImpl.mLoginInfo.regApiDidInfos) {
					WebRtcUrlInfo nextReqInfo4_3 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription, Did, "", "enable");
					nextReqInfo4_3.extras = Did;
					WebRtcHttpManager.getInstance().add(nextReqInfo4_3);
				}
			}
			break;

		case ReRegisterOn403:
			// Same flow as ConnectionInformation but parsed with parseNewConnectionInformation. It
			// updates only the session and client ids, with no fqdn, user agent or resource URL
			// change, and then resumes at the notification channel.
			HttpResponseConnectionInformation ser5 = WebRtcHttpResponseUtil.parseNewConnectionInformation(content, webRtcUrlInfo.type);

			if (!isRegSuccess(resCode, ser5, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				return;
			}
			// Always marked as a registration response, unlike ConnectionInformation, where the
			// flag depends on the request type.
			ser5.isRegister = true;
			if(!TextUtils.isEmpty(WebRtcImpl.mLoginInfo.sessionId) && !WebRtcImpl.mLoginInfo.sessionId.equals(ser5.sessionID)) {
				// Saving replaced Session ID
				WebRtcImpl.mLoginInfo.replacedSessionId = WebRtcImpl.mLoginInfo.sessionId;
			}
			WebRtcImpl.mLoginInfo.sessionId = ser5.sessionID;
			WebRtcImpl.mLoginInfo.clientId = ser5.clientId;

			WebRtcUrlInfo nextReqInfo5 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.NotificationChannel);
			WebRtcHttpManager.getInstance().add(nextReqInfo5);
			break;

		case IsSessionAvailable:
		case IsSessionAvailableOnDemand:
			
			Dlog.log(TAG, "---respond IsSessionAvailable isSuccessResCode: " + isSuccessResCode + " isSessionExpired: " 
					+ WebRtcImpl.mLoginInfo.isSessionExpired + ", isSelfInfoAvailable:" 
					+ WebRtcImpl.mLoginInfo.isSelfInfoAvailable() 
					+ ", isRegisterBySessionId:" + WebRtcImpl.mLoginInfo.isRegisterBySessionId);
			
			// success false means the exchange itself did not complete. The relaunch flag is
			// cleared and registration fails without looking at the status.
			if (!success) {
				WebRtcImpl.mLoginInfo.isRelaunch = false;
				Dlog.log(TAG, "-- IsSessionAvailable failed mLoginInfo.isRelaunch = "+WebRtcImpl.mLoginInfo.isRelaunch);  
				
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, null, resMsg);
				return;
			}
			else
			{
			
				// The expired flag is read and cleared together, so it affects this one response
				// only.
				boolean isSessionExpired = WebRtcImpl.mLoginInfo.isSessionExpired;
				
				WebRtcImpl.mLoginInfo.isSessionExpired = false;

				isSucceeded = false;
				// isSucceeded reuses the variable declared in the NotificationChannel case. It
				// ends true only with self info and a 2xx status, and then only when the session
				// was expired, when the core was already activated, or when the stored channel
				// address configures the socket.
				if (WebRtcImpl.mLoginInfo.isSelfInfoAvailable() && isSuccessResCode) {
					if (isSessionExpired) {
						// An expired session is treated as a relaunch: the core is activated again
						// directly, without rebuilding the socket.
						WebRtcImpl.mLoginInfo.isRelaunch = true;
						mWebRtcImpl.setActivate(true);
						isSucceeded = true;
					} else {
						// Not yet activated: the stored channel data URL, session id and client id
						// bring the socket up without a new NotificationChannel request. A forced
						// fqdn is first refreshed from this body, and the flag is cleared once a
						// body parsed.
						if (!WebRtcImpl.mLoginInfo.isActivated) {							
							if (WebRtcImpl.mLoginInfo.newFqdnWasForced) {
								HttpResponseConnectionInformation contentObj = WebRtcHttpResponseUtil.parseConnectionInformation(
																					content, WebRtcHttpRequestType.IsSessionAvailable);	
								if (contentObj != null) {
									WebRtcImpl.mLoginInfo.newFqdnWasForced = false;
									if (!contentObj.fdqn.isEmpty()) {
										Dlog.log(TAG, "IsSessionAvailable newFqdnWasForced ConnectionInformation fqdn: " + contentObj.fdqn);
										WebRtcImpl.mLoginInfo.fqdn = "https://" + contentObj.fdqn;
										mJniWrapper.SetRegisterInfo(WebRtcImpl.mLoginInfo.fqdn);
									}									
								}
							}
							
							isSucceeded = setWebSocketInfo(webRtcUrlInfo.type, resCode,
									WebRtcImpl.mLoginInfo.notifyChannel_dataURL,
									WebRtcImpl.mLoginInfo.sessionId,
									WebRtcImpl.mLoginInfo.clientId);
							
						} else {
							isSucceeded = true;
						}
					}
				}
				
				// A 2xx with isSucceeded false restarts the chain at NotificationChannel.
				// Otherwise the session continues with ReRegisterWithNL, or, for the on-demand
				// variant, only with a native WebSocketCheck(false).
				if(isSuccessResCode){
					WebRtcImpl.mLoginInfo.isRelaunch = true;
					
					if(!isSucceeded){
						WebRtcUrlInfo nextReqInfo6 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.NotificationChannel);
						WebRtcHttpManager.getInstance().add(nextReqInfo6);
					}else{					
						Dlog.log(TAG, "IsSessionAvailable was success and mLoginInfo.isRelaunch = "+WebRtcImpl.mLoginInfo.isRelaunch);
						// After a registration failure caused by a timeout, fqdn and user agent
						// are refreshed from this body and the flag is cleared, so the refresh
						// happens once.
						if(WebRtcImpl.mLoginInfo.isLastRegFailureDueToTimeout){
							Dlog.log(TAG, "IsSessionAvailable was success and mLoginInfo.isRelaunch = "+WebRtcImpl.mLoginInfo.isRelaunch + " , mLoginInfo.isLastRegFailureDueToTimeout = "+WebRtcImpl.mLoginInfo.isLastRegFailureDueToTimeout);

							//update FQDN and User Agent
							if(isSuccessResCode){
								HttpResponseConnectionInformation contentObj = WebRtcHttpResponseUtil.parseConnectionInformation(
										content, WebRtcHttpRequestType.IsSessionAvailable);
								if (contentObj != null) {
									if (!contentObj.fdqn.isEmpty()) {
										Dlog.log(TAG, "IsSessionAvailable ConnectionInformation fqdn: " + contentObj.fdqn);

										WebRtcImpl.mLoginInfo.fqdn = "https://" + contentObj.fdqn;
										mJniWrapper.SetRegisterInfo(WebRtcImpl.mLoginInfo.fqdn);
									}
									
									//Update User Agent
									int intVersion = WebRtcUtils.getAppVersion();
									String version = (intVersion!=-1) ? Integer.toString(intVersion) : "1.9.00";
									String uaInfo = "Operator UCC v"+version+" "+WebRtcUtils.getDate()+" Android "+WebRtcUtils.getBuildString()+" -ussd";
									if (TextUtils.isEmpty(WebRtcImpl.mLoginInfo.userAgent)) WebRtcImpl.mLoginInfo.userAgent = uaInfo;
									mJniWrapper.SetUserAgentInfo(WebRtcImpl.mLoginInfo.userAgent);
								}	
							}
							WebRtcImpl.mLoginInfo.isLastRegFailureDueToTimeout = false;
						}

						if(webRtcUrlInfo.type != WebRtcHttpRequestType.IsSessionAvailableOnDemand){							
							WebRtcUrlInfo nextReqInfo7 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ReRegisterWithNL);
							WebRtcHttpManager.getInstance().add(nextReqInfo7);
						}
						else{
							if(mJniWrapper != null){
								mJniWrapper.WebSocketCheck(false);
							}
						}
					}
				}
				else if (resCode == 400) {
					// 400 restarts with a full ReRegister and 403 with ReRegisterOn403. Both leave
					// through break, with no failure callback.
					WebRtcImpl.mLoginInfo.isRelaunch = false;
					Dlog.log(TAG, "IsSessionAvailable got 400 and mLoginInfo.isRelaunch = "+WebRtcImpl.mLoginInfo.isRelaunch);
					WebRtcUrlInfo nextReqInfo10 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ReRegister);
					WebRtcHttpManager.getInstance().add(nextReqInfo10);
					break;
				} else if (resCode == 403) {
					WebRtcUrlInfo nextReqInfo11 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ReRegisterOn403);
					WebRtcHttpManager.getInstance().add(nextReqInfo11);
					break;
				} else if (resCode == 503){	
					Dlog.log(TAG, "IsSessionAvailable Debug 503 content: " + content);
				
					// The parsed object passed here is null, so isRegSuccess always returns false
					// and the failure is always reported. mServiceException is chosen by the
					// request type's ordinal and the 503 status.
					if (!isRegSuccess(resCode, null, webRtcUrlInfo.type, content)) {
						mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
						
					}
					return;
				} else{
					// Any other status, including 3xx and other 4xx or 5xx codes, ends
					// registration without a service exception.
					mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, null, resMsg);
					return;
				}
			}
			break;

		case ReRegisterWithNL:
			HttpResponseRegistration ser6 = WebRtcHttpResponseUtil.parseRegistration(content);
			// Both update flags are cleared before the status check, so they are reset even when
			// the re-registration fails.
			WebRtcImpl.mLoginInfo.setNLUpdatedInReRegister(false);
			WebRtcImpl.mLoginInfo.setPushTokenUpdatedInReRegister(false);

			if (!isRegSuccess(resCode, ser6, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				return;
			}
			
			// Runs when a new fqdn was forced and a body parsed, or whenever the stored fqdn
			// starts with one fixed host prefix, whatever the flag says. The fqdn is then replaced
			// by the host of the registration resource URL.
			if (ser6 != null && WebRtcImpl.mLoginInfo.newFqdnWasForced || 
				WebRtcImpl.mLoginInfo.fqdn.startsWith("https://wrgsec.ucc.operator.example")) {				
				WebRtcImpl.mLoginInfo.newFqdnWasForced = false;
				
				boolean ssl = ser6.resourceURL.startsWith("https://");
				String fqdn = WebRtcHttpUtil.getDomain(ser6.resourceURL, "http://", "https://");
				
				// If getDomain returned a bare host, the scheme of the original resource URL is
				// put back, so an https resource URL yields an https fqdn.
				if (!fqdn.startsWith("https://") && !fqdn.startsWith("http://")) {
					if (ssl) fqdn = "https://" + fqdn;
					else fqdn = "http://" + fqdn;
				}
				Dlog.log(TAG, "ReRegisterWithNL newFqdnWasForced : " + WebRtcImpl.mLoginInfo.fqdn  + " REPLACED WITH: " + fqdn);
				WebRtcImpl.mLoginInfo.fqdn = fqdn;
				mJniWrapper.SetRegisterInfo(WebRtcImpl.mLoginInfo.fqdn);
			}
			
			// Marks the login complete, passing whether this round was started by ReRegister. It
			// then restarts the refresh timer and repeats the subscription fan-out done after
			// Registration.
			mWebRtcImpl.setLoggedIn(WebRtcImpl.mLoginInfo.isReRegister, true, content);
			
			expireRefreshTS = WebRtcUtils.getLong(ser6.regInfo_regStatus_duration, -1); 
			mWebRtcImpl.setRefreshRegister(expireRefreshTS);

			WebRtcUrlInfo nextReqInfo4_2_2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.NMSSubscription, WebRtcImpl.mLoginInfo.tuid);
			WebRtcHttpManager.getInstance().add(nextReqInfo4_2_2);

			if (WebRtcImpl.mLoginInfo.regApiCwlInfos != null && WebRtcImpl.mLoginInfo.regApiCwlInfos.size() != 0) {
				for (String cwlInfo : WebRtcImpl.mLoginInfo.regApiCwlInfos) {
					WebRtcUrlInfo nextReqInfo4_4_2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription, cwlInfo, "", "enable");
					nextReqInfo4_4_2.extras = cwlInfo;
					WebRtcHttpManager.getInstance().add(nextReqInfo4_4_2);
				}
			}
			if (!TextUtils.isEmpty(WebRtcImpl.mLoginInfo.faxLine)) {
				WebRtcUrlInfo nextReqInfo4_5_2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription, WebRtcImpl.mLoginInfo.faxLine, "", "enable");
				nextReqInfo4_5_2.extras = WebRtcImpl.mLoginInfo.faxLine;
				WebRtcHttpManager.getInstance().add(nextReqInfo4_5_2);
			}
			if (WebRtcImpl.mLoginInfo.regApiDidInfos != null && WebRtcImpl.mLoginInfo.regApiDidInfos.size() != 0) {
				for (String Did : WebRtcImpl.mLoginInfo.regApiDidInfos) {
					WebRtcUrlInfo nextReqInfo4_3_2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription, Did, "", "enable");
					nextReqInfo4_3_2.extras = Did;
					WebRtcHttpManager.getInstance().add(nextReqInfo4_3_2);
				}
			}
			break;

		case RefreshRegister:
            HttpResponseRegistration ser7 = WebRtcHttpResponseUtil.parseRegistration(content);
			
			
			// Only a 2xx with a parsed body updates the timer. Failures are ignored here, apart
			// from the HTTP event already sent.
			if (isSuccessResCode && ser7 != null) {
				expireRefreshTS = WebRtcUtils.getLong(ser7.regInfo_regStatus_duration, -1);				
				// A duration of 0 first tells the UI that the session expired and is still passed
				// on to setRefreshRegister.
				if (expireRefreshTS == 0) {
					mUiNotifier.uccOnReceivedSessionExpired();					
				}
				mWebRtcImpl.setRefreshRegister(expireRefreshTS);
			}
			break;
		case DeleteNotificationChannel:
			if (success) {
				// signoutStage holds request types of the sign-out. A type is removed only when
				// its exchange completed, and an empty set means sign-out has finished.
				WebRtcImpl.mLoginInfo.signoutStage.remove(webRtcUrlInfo.type);
			}
			if (WebRtcImpl.mLoginInfo.signoutStage.size() == 0) {
				mWebRtcImpl.setActivate(false);
				mUiNotifier.uccOnReceivedUnRegisterSuccess();
			} else {
				Dlog.log(TAG, "DeleteNotificationChannel failure respond " + WebRtcImpl.mLoginInfo.signoutStage);
				WebRtcImpl.mLoginInfo.isUnregisterFailed = true;
				// Any stage still left, including this one after a transport failure, marks
				// unregister as failed and reports false to the UI.
				mUiNotifier.OnUccUnRegisterStatus(false);
			}
			break;
		case UnRegister:
			if (success) {
				WebRtcImpl.mLoginInfo.signoutStage.remove(webRtcUrlInfo.type);
			} 
			// The first argument decides whether channel deletion is skipped. true completes
			// sign-out at once; otherwise DeleteNotificationChannel is queued and its response
			// finishes sign-out. The default passed to getBoolean is false.
			boolean arg0 = WebRtcUtils.getBoolean(webRtcUrlInfo.getArg(0), false);
			if (arg0) {
				mWebRtcImpl.setActivate(false);
				mUiNotifier.uccOnReceivedUnRegisterSuccess();
			} else {
				WebRtcUrlInfo nextReqInfo5_2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.DeleteNotificationChannel);
				WebRtcHttpManager.getInstance().add(nextReqInfo5_2);
			}
			break;
		case ChatSetupInit:
		case EmergencyChat:
			// extras holds the id the chat was created under. The server session id, taken from
			// the returned resource URL, becomes the external id and then replaces the internal id
			// through changeId, and the UI is told both the old and the new id.
			HttpResponseChatSetup ser8 = WebRtcHttpResponseUtil.parseChatSetup(content, false);
			Dlog.log(TAG, "respond " + ser8);

			String callId1 = webRtcUrlInfo.extras;
			String chatSessionId = null;
			WebRtcChatSetup chatSetup1 = WebRtcSessionController.getChatSetup(callId1, null);
			
			if (chatSetup1 != null && ser8 != null) {
				chatSessionId = WebRtcHttpUtil.getSessionId(ser8.resourceURL);
				Dlog.log(TAG, "respond chatSessionId:" + chatSessionId);

				chatSetup1.status = WebRtcCallState.Request;
				chatSetup1.setExternalId(chatSessionId);
				chatSetup1.resourceURL = ser8.resourceURL;
			}
			
			// An empty session id counts as failure even on 2xx, for example when no local setup
			// exists or the body did not parse. The local setup is then removed and the UI gets
			// "fail".
			if (!TextUtils.isEmpty(chatSessionId)) {
				String newId = chatSessionId;
				
				chatSetup1.changeId(newId);
				mUiNotifier.uccOnChangeSessionId(callId1, newId);
			} else {
				// A 403 also raises a registration error, with zeros and empty strings as its
				// arguments.
				if (resCode == 403) {
					mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
				}
				WebRtcSessionController.removeChatSetup(callId1, null);
				
				mUiNotifier.uccOnSetupChatStatus(callId1, "fail", "");
				
				// Error details name the API that started the request, so emergency and normal
				// chat failures are reported separately.
				if (webRtcUrlInfo.type == WebRtcHttpRequestType.EmergencyChat){
					mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSetupEmergencyChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				}
				else{
					mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSetupChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));	
				}
			}
			break;

		case StartGroupChat:
			// Group chat bodies are parsed with the group flag. The party resource URL becomes
			// resourceURL and the group one becomes groupResourceURL, which is also passed to the
			// UI on success.
			HttpResponseChatSetup ser9 = WebRtcHttpResponseUtil.parseChatSetup(content, true);
			Dlog.log(TAG, "respond " + ser9);

			String callId2 = webRtcUrlInfo.extras;
			String chatSessionId2 = null;
			WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(callId2, null);
			
			if (chatSetup != null && ser9 != null) {
				chatSessionId2 = WebRtcHttpUtil.getSessionId(ser9.resourceURL);
				Dlog.log(TAG, "StartGroupChat respond chatSessionId:" + chatSessionId2);

				chatSetup.status = WebRtcCallState.Request;
				chatSetup.resourceURL = ser9.partyResUrl;
				chatSetup.groupResourceURL = ser9.resourceURL;

				chatSetup.setExternalId(chatSessionId2);
			}
			
			if (!TextUtils.isEmpty(chatSessionId2)) {
				String newId = chatSessionId2;
				
				chatSetup.changeId(newId);
				mUiNotifier.uccOnChangeSessionId(callId2, newId);
				mUiNotifier.uccOnGroupChatStatus(newId, "ok", chatSetup.groupResourceURL);
			} else {
				WebRtcSessionController.removeChatSetup(callId2, null);
				mUiNotifier.uccOnGroupChatStatus(callId2, "fail", "");
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccStartGroupChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;

		case SendGroupChatFt:
			// extras is "groupId##callId" and arg 0 is the app message id. The file record is
			// found by callId, while the final notification is keyed by groupId.
			String[] arrString = webRtcUrlInfo.extras.split("##");
			String groupId = arrString[0];
			String callId16 = arrString[1];
			String messageId16 = webRtcUrlInfo.getArg(0);

			// success is reused as the outcome flag. It becomes true only for a 2xx with a parsed
			// body and a known file record.
			success = false;
			String imdnMsgId16 = "";
			String tempMessageId16 = "";
			
			WebRtcFileInfo fileInfo16 = WebRtcSessionController.getFtInfo(callId16);
			
			if (fileInfo16 != null) {
				tempMessageId16 = fileInfo16.tempMessageId;
				imdnMsgId16 = fileInfo16.imdnMsgId;
			}
			if (isSuccessResCode) {
				HttpResponseFileSessionInfo ser16 = WebRtcHttpResponseUtil.parseFileSessionInfo(content);
				Dlog.log(TAG, "SendGroupChatFt respond " + ser16);
				
				if(ser16!=null){
					if(fileInfo16 != null){
						success = true;						
						fileInfo16.setStatus(ser16.status);
						imdnMsgId16 = ser16.fileInfo_imdnMsgId;
						fileInfo16.imdnMsgId = imdnMsgId16;
						fileInfo16.setSessionId(WebRtcHttpUtil.getSessionId(ser16.resourceURL));
						Dlog.log(TAG, "SendGroupChatFt respond fileInfo:" + fileInfo16);
					}
				}else{
					// A 2xx whose body did not parse is reported with "No content data" in place
					// of the server message.
					mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSendFileInGroupChat", WebRtcImpl.mLoginInfo.fid, resCode, "No content data"));
				}				
			} else {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSendFileInGroupChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			
			mUiNotifier.uccOnSendFTNotification(groupId, success ? "ok" : "fail", "", imdnMsgId16, messageId16, tempMessageId16, resCode);
			break;

		case StartOpenGroupChat:
		case ExtendOGC:
			// Must be assigned here: the variable is declared in the StartGroupChat case and is
			// not definitely assigned when control enters at this label.
			chatSessionId2 = null;
			
			HttpResponseChatSetup ser10 = WebRtcHttpResponseUtil.parseChatSetup(content, true);
			Dlog.log(TAG, "StartOpenGroupChat respond " + ser10);

			callId2 = webRtcUrlInfo.extras;
			chatSetup = WebRtcSessionController.getChatSetup(callId2, null);
			
			// Open group chats go straight to Active and are re-keyed to the server session id.
			// Any failure, including a 2xx whose body did not parse, removes the local setup.
			if (isSuccessResCode && chatSetup != null && ser10 != null) {
				chatSessionId2 = WebRtcHttpUtil.getSessionId(ser10.resourceURL);
				Dlog.log(TAG, "StartOpenGroupChat respond chatSessionId:" + chatSessionId2);

				chatSetup.status = WebRtcCallState.Active;
				chatSetup.resourceURL = ser10.partyResUrl;
				chatSetup.groupResourceURL = ser10.resourceURL;

				chatSetup.setExternalId(chatSessionId2);
				chatSetup.changeId(chatSessionId2);
			} else {
				WebRtcSessionController.removeChatSetup(callId2, null);
			}
			
			callId2 = webRtcUrlInfo.extras;
			// ExtendOGC reports by status only and passes the raw body on 2xx. StartOpenGroupChat
			// reports by whether a session id was obtained.
			if(webRtcUrlInfo.type == WebRtcHttpRequestType.ExtendOGC){
				if (isSuccessResCode) mUiNotifier.uccOnExtendToOGC(callId2, chatSessionId2, "ok", content);
				else mUiNotifier.uccOnExtendToOGC(callId2, "", "fail", "");
			} else{
				
				if (!TextUtils.isEmpty(chatSessionId2)) {
					mUiNotifier.uccOnOpenGroupChatStatus(callId2, chatSessionId2, "ok", chatSetup.groupResourceURL);						
				} else {
					mUiNotifier.uccOnOpenGroupChatStatus(callId2, "", "fail", "");
					mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccStartOpenGroupChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));	
				}
				
			} 
			break;

		case RejoinGroupChat:
			callId2 = webRtcUrlInfo.extras;
			// The extras value is given as both the internal and the external id for the lookup.
			chatSetup = WebRtcSessionController.getChatSetup(callId2, callId2);
			HttpResponseChatSetup ser11 = WebRtcHttpResponseUtil.parseChatSetup(content, true);
			
			if (isSuccessResCode && chatSetup != null && ser11 != null) {
				chatSessionId2 = WebRtcHttpUtil.getSessionId(ser11.resourceURL);
				Dlog.log(TAG, "RejoinOpenGroupChat respond chatSessionId:" + chatSessionId2);

				chatSetup.status = WebRtcCallState.Active;
				chatSetup.resourceURL = ser11.partyResUrl;
				chatSetup.groupResourceURL = ser11.resourceURL;
				
				if (chatSessionId2 != null) chatSetup.setExternalId(chatSessionId2);
			
				if (chatSessionId2 != null) chatSetup.changeId(chatSessionId2);

				// After a failure the error is reported, but the status still says "ok" for a 2xx
				// whose body or local setup was missing.
				mUiNotifier.uccOnRejoinGroupChatStatus(callId2, "ok", ser11.groupChatSessionInformationJson);
			} else {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccRejoinGroupChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				mUiNotifier.uccOnRejoinGroupChatStatus(callId2, isSuccessResCode ? "ok" : "fail", "");
			}
			break;
		case ChatSetupRespond:
			// Accepting an incoming chat: the setup is found by its external id and made Active
			// whatever the status code.
			chatSetup1 = WebRtcSessionController.getChatSetup(null, webRtcUrlInfo.extras);
			if (chatSetup1 != null) chatSetup1.status = WebRtcCallState.Active;
			break;
		case ChatMsgSend:
			HttpResponseChatMsgSend ser12 = WebRtcHttpResponseUtil.parseChatMsgSend(content);
			Dlog.log(TAG, "respond " + ser12);

			// extras is "callId##messageId". The message is found by its app id and is given the
			// server message id derived from the returned resource URL.
			String[] arr = webRtcUrlInfo.extras.split("##");
			callId1 = arr[0];
			String messageId1 = arr[1];
			
			WebRtcChatSetup chatSetup2 = WebRtcSessionController.getChatSetup(callId1, null);
			String remoteUri = "";
			String lineInfo = "";
			if (chatSetup2 != null) {
				remoteUri = chatSetup2.getRemoteUri();
				lineInfo = chatSetup2.getLineInfo();
			}
			String status = "fail";
			String msgId = "";
			String contentLocation = "";
			// Failures notify and return early. A 2xx whose message record is gone falls through
			// with status still "fail" and no error report.
			if (isSuccessResCode && ser12 != null && chatSetup2 != null) {
				WebRtcChatInfo chatInfo = chatSetup2.getMessage(messageId1, null);
				if (chatInfo != null) {
					contentLocation = ser12.resourceURL;
					msgId = WebRtcHttpUtil.getSessionId(contentLocation);
					chatInfo.msgId = msgId;
					status = "ok";
					chatInfo.status = status;
				}
			} else {
				if (resCode == 403) {
					mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
				}
				mUiNotifier.uccOnSendChatNotification(callId1, messageId1, remoteUri, status, msgId, lineInfo, contentLocation, resCode);
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSendChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				return;
			}
			mUiNotifier.uccOnSendChatNotification(callId1, messageId1, remoteUri, status, msgId, lineInfo, contentLocation, resCode);
			break;

		case ChatMsgReceivedNotify:
			arr = webRtcUrlInfo.extras.split("##");
			callId1 = arr[0];
			String messageId2 = arr[1];

			if (isSuccessResCode) {
				// Delivery and read receipts look the setup up by external id and mark the message
				// "notified" only on 2xx.
				WebRtcChatInfo chatInfo = WebRtcSessionController.getChatSetup(null, callId1).getMessage(null, messageId2);
				if (chatInfo != null) chatInfo.status = "notified";
			}
			break;

		case ChatMsgReadNotify:
			arr = webRtcUrlInfo.extras.split("##");
			callId1 = arr[0];
			
			messageId2 = arr[1];

			if (isSuccessResCode) {
				WebRtcChatInfo chatInfo = WebRtcSessionController.getChatSetup(null, callId1).getMessage(null, messageId2);
				if (chatInfo != null) chatInfo.status = "notified";
			}
			break;

		case ChatSetupDelete:
			if (isSuccessResCode) {
				// extras is "callId##sessionId". The setup is removed and the UI told only on 2xx,
				// so a failed delete keeps the chat locally.
				arr = webRtcUrlInfo.extras.split("##");
				callId1 = arr[0];
				String sessionId5 = arr[1];
				
				WebRtcSessionController.removeChatSetup(callId1, sessionId5);
				mUiNotifier.uccOnChatEndNotification(callId1);
			}
			break;

		case WbSetupInit:
			HttpResponseChatSetup ser13 = WebRtcHttpResponseUtil.parseChatSetup(content, false);
			Dlog.log(TAG, "respond " + ser13);
			
			String wbSessionId = null;
			status = "fail";
			callId2 = webRtcUrlInfo.extras;
			// The setup lookup happens inside the condition. A WhiteboardSession is created only
			// when none exists, so a repeated setup reuses the first one. Without a session id the
			// setup is removed, and the UI gets "ok" or "fail".
			if (isSuccessResCode && (chatSetup = WebRtcSessionController.getChatSetup(callId2, null)) != null && ser13 != null) {
				wbSessionId = WebRtcHttpUtil.getSessionId(ser13.resourceURL);
				Dlog.log(TAG, "respond wbSessionId:" + wbSessionId);

				chatSetup.status = WebRtcCallState.Request;
				chatSetup.setExternalId(wbSessionId);
				
				if (chatSetup.mWbSession == null) {
					chatSetup.mWbSession = new WhiteboardSession(WebRtcImpl.mWBActivity, chatSetup.getExternalId(), chatSetup.getRemoteUri());
				} else {
					Dlog.log(TAG, "WbSetupInit Already created wbSession");
				}
				status = "ok";
			}
			if (TextUtils.isEmpty(wbSessionId)) WebRtcSessionController.removeChatSetup(callId2, null);
			mUiNotifier.uccOnReceivedWBStatus(callId2, status);
			break;

		case WbSetupAccept:
			if (isSuccessResCode) {
				callId2 = webRtcUrlInfo.extras;
				// Accepting looks the setup up by external id, marks it Active, makes sure a
				// WhiteboardSession exists and opens the whiteboard with an empty local URI. The
				// UI is told on every 2xx, even when no setup was found.
				if ((chatSetup = WebRtcSessionController.getChatSetup(null, callId2)) != null) {
					chatSetup.status = WebRtcCallState.Active;
					if (chatSetup.mWbSession == null) {
						chatSetup.mWbSession = new WhiteboardSession(WebRtcImpl.mWBActivity, chatSetup.getExternalId(), chatSetup.getRemoteUri());
					} else {
						Dlog.log(TAG, "WbSetupAccept Already created wbSession");
					}
					String sessionId9 = chatSetup.getExternalId();
					String localUri9 = "";
					String remoteUri9 = chatSetup.getRemoteUri();
					Whiteboard.CreateWhiteboard(WebRtcImpl.mWBActivity, sessionId9, localUri9, remoteUri9, null);
				}
				mUiNotifier.uccOnReceivedWBActive(callId2);
			}
			break;

		case WbMsgSend:
		case MeetingWbSend:
			if (isSuccessResCode) {
				// Only delete syncs need a reaction. extras is "callId##action" or
				// "callId##action##shapeId"; "deleteall" clears every shape, and any other delete
				// action removes the shape named in the third part.
				if (!webRtcUrlInfo.extras.contains("##") || !webRtcUrlInfo.extras.contains("delete")) break;
				
				arr = webRtcUrlInfo.extras.split("##");
				callId1 = arr[0];
				String sync_action = arr[1];
	
				chatSetup1 = WebRtcSessionController.getChatSetup(callId1, null);
				
				if (chatSetup1 == null || sync_action == null || !sync_action.contains("delete")) break;
				
				if (sync_action.equals("deleteall"))	chatSetup1.mWbSession.mUiWbNotifier.uccOnAllShapesDeleted();
				else {
					String shapeId = arr[2];
					chatSetup1.mWbSession.mUiWbNotifier.uccOnShapeDeleted(shapeId);
				}
			}
			break;

		case WbSetupDelete:
			if (isSuccessResCode) {
				callId2 = webRtcUrlInfo.extras;
				if ((chatSetup = WebRtcSessionController.getChatSetup(callId2, null)) != null) {
					WebRtcSessionController.removeChatSetup(callId2, null);
					if (chatSetup.status == WebRtcCallState.Active) {
						mUiNotifier.uccOnReceivedWBEnd(callId2);
					}
				}
			}
			break;

		case FileSend:
			callId2 = webRtcUrlInfo.extras;
			callId1 = "";
			success = false;
			// callId1 is reused here to hold the remote URI, and sId starts as the extras id until
			// the server session id replaces it.
			String sId = callId2;
			imdnMsgId16 = "";
			lineInfo = "";
			tempMessageId16 = "";
			WebRtcFileInfo fileInfo = WebRtcSessionController.getFtInfo(callId2);
			if (fileInfo != null) {
				callId1 = fileInfo.getRemoteUri();
				lineInfo = fileInfo.lineInfo;
				tempMessageId16 = fileInfo.tempMessageId;
			}
			if (isSuccessResCode) {
				HttpResponseFileSessionInfo ser14 = WebRtcHttpResponseUtil.parseFileSessionInfo(content);
				Dlog.log(TAG, "respond FileSend " + ser14);
				if (ser14 != null) {
					if (fileInfo == null) {
						Dlog.log(TAG, "FileSend respond fileInfo is not found for fileSessionId:" + callId2);
					} else {
						success = true;
						fileInfo.setStatus(ser14.status);
						sId = WebRtcHttpUtil.getSessionId(ser14.resourceURL);
						fileInfo.setSessionId(sId);
						imdnMsgId16 = ser14.fileInfo_imdnMsgId;
						fileInfo.imdnMsgId = imdnMsgId16;
						Dlog.log(TAG, "FileSend respond fileInfo:" + fileInfo);
						// The file record is re-keyed to the server id and the UI told of the
						// change before the "ok" notification.
						fileInfo.changeId(sId);
						mUiNotifier.uccOnChangeSessionId(callId2, sId);
						mUiNotifier.uccOnSendFTNotification(sId, "ok", callId1, imdnMsgId16, lineInfo, tempMessageId16, resCode);
					}
				}
			} else {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSendFT", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			// Every path that did not reach the success block sends exactly one "fail"
			// notification, keyed by the id from extras.
			if (!success) {
				mUiNotifier.uccOnSendFTNotification(callId2, "fail", callId1, imdnMsgId16, lineInfo, tempMessageId16, resCode);
			}
			break;

		case FileSendInSession:
			// extras is "callId##text", and the second part is passed through to both the "ok" and
			// the "fail" notification.
			arr = webRtcUrlInfo.extras.split("##");
			callId1 = arr[0];
			String message16 = arr[1];

			success = false;
			remoteUri = "";
			lineInfo = "";
			imdnMsgId16 = "";
			
			WebRtcFileInfo fileInfo17 = WebRtcSessionController.getFtInfo(callId1);
			
			if (fileInfo17 != null) {
				remoteUri = fileInfo17.getRemoteUri();
				lineInfo = fileInfo17.lineInfo;
			}
			if (isSuccessResCode) {
				HttpOutgoingMultimediaFileSessionInfo ser17 = WebRtcHttpResponseUtil.parseOutgoingMultimediaFileSessionInfo(content);
				Dlog.log(TAG, "respond FileSendInSession " + ser17);
				if (ser17 != null) {
					if (fileInfo17 == null) {
						Dlog.log(TAG, "FileSendInSession respond fileInfo is not found for fileSessionId:" + callId1);
					} else {
						success = true;
						String url17 = ser17.resourceURL;
						// The session id is extracted after removing the message id and the
						// "/messages/" segment from the resource URL. For example,
						// ".../s1/messages/m9" with message id "m9" becomes ".../s1" before
						// getSessionId.
						url17 = url17.replace(ser17.imdnMsgId, "");
						url17 = url17.replace("/messages/","");
						sId = WebRtcHttpUtil.getSessionId(url17);
						fileInfo17.setSessionId(sId);
						imdnMsgId16 = ser17.imdnMsgId;
						fileInfo17.imdnMsgId = imdnMsgId16;
						Dlog.log(TAG, "FileSendInSession respond fileInfo:" + fileInfo17);
						fileInfo17.changeId(sId);
						mUiNotifier.uccOnSendFTNotification(sId, "ok", remoteUri, imdnMsgId16, lineInfo, message16, resCode);			
					}
				}
			} else {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSendFT", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			
			if (!success) mUiNotifier.uccOnSendFTNotification(callId1, "fail", remoteUri, imdnMsgId16, lineInfo, message16, resCode);
			
			break;

		case VvoipSessionStatusOfferSdp:
		case EmergencyCall:
			HttpResponseVvoipSessionInfo ser18 = WebRtcHttpResponseUtil.parseVvoipSessionInfo(content, webRtcUrlInfo.type);
			Dlog.log(TAG, "respond OfferSdp:" + ser18);
			
			// extras is the app call id, and the server session id is taken from the returned
			// resource URL.
			String callId19 = webRtcUrlInfo.extras;
			
			WebRtcCallInfo callInfo19 = WebRtcSessionController.getCallInfo(callId19);
			
			if (isSuccessResCode && ser18 != null) {
				String sessionId19 = WebRtcHttpUtil.getSessionId(ser18.resourceURL);
				Dlog.log(TAG, "respond OfferSdp callId:" + callId19 + ", sessionId:" + sessionId19);

				// Without a session id or a call id there is nothing to attach the server session
				// to. It is ended at the server using its resource URL, and no UI callback
				// follows.
				if (TextUtils.isEmpty(sessionId19) || TextUtils.isEmpty(callId19)) {
					
					String terminator = ser18.resourceURL;
					
					Dlog.log(TAG, "session not found callid" + callId19 + " url is:" + terminator);
					try {
						WebRtcUrlInfo nextReqInfo19 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionEnd, terminator, "0", "");
						WebRtcHttpManager.getInstance().add(nextReqInfo19);
					} catch (Exception ex) {
						Dlog.error(TAG, ex);
					}
					break;
				}
				
				if (callInfo19 != null) {
					callInfo19.sessionId = sessionId19;
					callInfo19.session_resourceURL = ser18.resourceURL;
					callInfo19.originatorName = ser18.originatorName;		
					callInfo19.terminatorName = ser18.receiverName;
					
					// If the user cancelled before this answer arrived, the queued requests for
					// the call are dropped, the now-known session is ended and the record removed.
					// Otherwise the session id goes to the native layer.
					if (callInfo19.isFastCancel) {
						// cancel the fast cancel
						WebRtcHttpManager.getInstance().remove(callId19, false);
						WebRtcUrlInfo nextReqInfo19_2 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionEnd, callInfo19.session_resourceURL, "0", "");
						WebRtcHttpManager.getInstance().add(nextReqInfo19_2);
						WebRtcSessionController.removeCallInfo(callId19);
					} else {
						mJniWrapper.SetCallExtraInfo(1, callId19, callInfo19.sessionId, "");
					}
				}
				break;
			}
			
			// A failed offer with 403 also raises a registration error. A fast-cancelled call is
			// cleaned up quietly; any other call is failed after the one-second delay.
			if (resCode == 403) {
				mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
			}
			if (callInfo19 != null && callInfo19.isFastCancel) {
				// cancel the fast cancel
				WebRtcHttpManager.getInstance().remove(callId19, false);
				WebRtcSessionController.removeCallInfo(callId19);
			} else {
				reportCallFailureWithDelay(callId19, resCode);
			}
			
			if (webRtcUrlInfo.type == WebRtcHttpRequestType.EmergencyCall){
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccEmergencyCallStart", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			else{
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallStart", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;

		case VvoipSessionStatus180:
			callId1 = webRtcUrlInfo.extras;
			// On 2xx the body goes to the native layer for a known call. A failure is reported as
			// a call-accept error, and the call is failed after a second.
			if (isSuccessResCode) {
				WebRtcCallInfo callInfo180 = WebRtcSessionController.getCallInfo(callId1);
				if (callInfo180 != null) {
					mJniWrapper.SetCallExtraInfo(34, callId1, callInfo180.sessionId, content);
				}
			} else {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallAccept", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				reportCallFailureWithDelay(callId1, resCode);
			}
			break;

		case VvoipSessionStatusAnswerSdp:
			callId1 = webRtcUrlInfo.extras;
			if (isSuccessResCode) {
				WebRtcCallInfo callInfo11 = WebRtcSessionController.getCallInfo(callId1);
				if (callInfo11 != null) {
					// The answer is marked as sent on the record once the server took it, before
					// the body goes to the native layer.
					callInfo11.userAccepted200OKSent = true;
					mJniWrapper.SetCallExtraInfo(31, callId1, callInfo11.sessionId, content);
				}
			} else {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallAccept", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				reportCallFailureWithDelay(callId1, resCode);
			}
			break;

		case VvoipSessionStatus183AnswerSdp:
			callId2 = webRtcUrlInfo.extras;
			if (isSuccessResCode) {
				WebRtcCallInfo callInfo20 = WebRtcSessionController.getCallInfo(callId2);
				if (callInfo20 != null) {
					mJniWrapper.SetCallExtraInfo(32, callId2, callInfo20.sessionId, content);
				}
			} else {
				// Something wrong for answer sdp
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallAccept", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				reportCallFailureWithDelay(callId2, resCode);
				// A failed 183 answer also sends the UI an immediate call-end callback, on top of
				// the delayed failure report.
				mUiNotifier.uccOnReceivedCallEnd(callId2);
			}
			break;
		case VvoipSessionStatusEarlyDtlsConnected:
			callId2 = webRtcUrlInfo.extras;
			WebRtcCallInfo callInfo21 = WebRtcSessionController.getCallInfo(callId2);
			if (isSuccessResCode) {
				if (callInfo21 != null) {
					mJniWrapper.SetCallExtraInfo(33, callId2, callInfo21.sessionId, content);
					callInfo21.userAccepted200OKSent = true;
					// A handoff requested while the call was being accepted is carried out now.
					// The native layer is reset for handoff, the core treats it as an expired
					// session, and the flag is cleared so this runs once.
					if (callInfo21.handoffInitiatedWhileAccepting){
						if (mJniWrapper != null){
							mJniWrapper.ResetBeforeHandoff(true);
						}
						mWebRtcImpl.onReceivedSessionExpired(true, false);
						callInfo21.handoffInitiatedWhileAccepting = false;
					}
				}
				break;
			} else {
				// retryCountOnRespondFailure is decremented on each failure, and the request is
				// queued again only while the call record exists. A count of 2 allows two resends;
				// when it reaches zero, handoff is disabled and the call failed.
				if(webRtcUrlInfo.retryCountOnRespondFailure > 0){
					webRtcUrlInfo.retryCountOnRespondFailure--;
					if(callInfo21 != null){
						if (WebRtcHttpManager.getInstance() != null) WebRtcHttpManager.getInstance().add(webRtcUrlInfo);
					}
				} else{
					WebRtcImpl.mLoginInfo.enableHandOff(false);
					mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallAccept", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
					reportCallFailureWithDelay(callId2, resCode);
				}
			}
			break;
		case VvoipSessionStatusAnswerSdpHandoff:
			callId2 = webRtcUrlInfo.extras;
			callInfo21 = WebRtcSessionController.getCallInfo(callId2);
			if (isSuccessResCode) {
				if (callInfo21 != null) {
					mUiNotifier.uccOnHandoffStatus("complete");
					mJniWrapper.SetCallExtraInfo(41, callId2, callInfo21.sessionId, content);
				}
				break;
			} else {
				// 408 is ignored once the call is active. Other failures retry while
				// retryCountOnRespondFailure is above zero, then report handoff "failed" and fail
				// the call.
				if (resCode == 408 && callInfo21 != null && callInfo21.isActive()){
					//We can disregard this error if call is in connected state.
					Dlog.log(TAG, "VvoipSessionStatusAnswerSdpHandoff call is established, we can disregard this error from NW!");
					break;
				}
				Dlog.log(TAG, "VvoipSessionStatusAnswerSdpHandoff webRtcUrlInfo.retryCountOnRespondFailure: " + webRtcUrlInfo.retryCountOnRespondFailure);
				if(webRtcUrlInfo.retryCountOnRespondFailure > 0){
					webRtcUrlInfo.retryCountOnRespondFailure--;
					if(callInfo21 != null){
						if (WebRtcHttpManager.getInstance() != null) WebRtcHttpManager.getInstance().add(webRtcUrlInfo);
					}
					break;
				} else {
					mUiNotifier.uccOnHandoffStatus("failed");
					reportCallFailureWithDelay(callId2, resCode);
				}
			}
			break;
		case VvoipSessionAddVideoSdp:
			callId1 = webRtcUrlInfo.extras;
			// Video is dropped unless a 2xx answer accepts it, so any failure status also removes
			// the local video. Only a refused answer carries a drop reason.
			boolean dropVideo = true;
			String videoDropReason = null;
			if (isSuccessResCode) {
				Dlog.log(TAG, "respond AddVideoSdp callId:" + callId1);
				String sdp = (content == null) ? "" : content;
				WebRtcCallInfo sdpCallInfo = WebRtcSessionController.getCallInfo(callId1);
				// the network refused the video stream when it answers with port 0
				if (!sdp.contains("m=video 0")) {
					// The SDP goes to the native layer only when the call record exists, but the
					// UI is told the video was added either way.
					if (sdpCallInfo != null) {
						sdpCallInfo.setVideoEnabled(true);
						mJniWrapper.SetCallExtraInfo(11, callId1, sdpCallInfo.sessionId, sdp);
					}
					mUiNotifier.uccOnReceivedCallVideoAdded(callId1);
					WebRtcVideoBridge sdpBridge = WebRtcVideoBridge.getVideoBridge(callId1);
					if (sdpBridge != null) sdpBridge.setPreviewMode(false);
					dropVideo = false;
				} else {
					videoDropReason = VIDEO_UPGRADE_FAILED;
				}
			}
			if (dropVideo) {
				// The bridge is stopped only if the native layer reports that it removed the
				// video. The UI is told of the drop in any case.
				if (mJniWrapper.CallRemoveVideo(callId1, false, false)) {
					WebRtcVideoBridge sdpBridge = WebRtcVideoBridge.getVideoBridge(callId1);
					if (sdpBridge != null) {
						sdpBridge.prepareToStop(true, true);
						sdpBridge.videoDropped(true);
					}
				}
				mUiNotifier.uccOnReceivedCallVideoDropped(callId1, videoDropReason);
			}
			break;
		case VvoipSessionDropVideoSdp:
			callId1 = webRtcUrlInfo.extras;
			// 500 is handled like success, so the local video is torn down even when the server
			// failed. The reason is "low bandwidth" when the native layer dropped the video for
			// that.
			if (isSuccessResCode || resCode == 500) {
				Dlog.log(TAG, "respond DropVideoSdp callId:" + callId1);
				WebRtcVideoBridge sdpBridge = WebRtcVideoBridge.getVideoBridge(callId1);
				if (sdpBridge != null) sdpBridge.prepareToStop(true, true);
				String sdp = (content == null) ? "" : content;
				WebRtcCallInfo sdpCallInfo = WebRtcSessionController.getCallInfo(callId1);
				if (sdpCallInfo != null) {
					sdpCallInfo.setVideoEnabled(false);
					mJniWrapper.SetCallExtraInfo(12, callId1, sdpCallInfo.sessionId, sdp);
				}
				String reason = mJniWrapper.IsVideoDroppedDueToBandwidth(callId1) ? "low bandwidth" : null;
				mUiNotifier.uccOnReceivedCallVideoDropped(callId1, reason);
			}
			break;
		case VvoipSessionAddVideoAnswerSdp:
			callId1 = webRtcUrlInfo.extras;
			if (isSuccessResCode) {
				Dlog.log(TAG, "respond AddVideoAnswerSdp callId:" + callId1);
				String sdp = (content == null) ? "" : content;
				WebRtcCallInfo sdpCallInfo = WebRtcSessionController.getCallInfo(callId1);
				if (sdpCallInfo != null) {
					sdpCallInfo.setVideoEnabled(true);
					mJniWrapper.SetCallExtraInfo(21, callId1, sdpCallInfo.sessionId, sdp);
				}
				WebRtcVideoBridge sdpBridge = WebRtcVideoBridge.getVideoBridge(callId1);
				if (sdpBridge != null) sdpBridge.setPreviewMode(false);
			}
			break;
		case VvoipSessionDropVideoAnswerSdp:
			callId1 = webRtcUrlInfo.extras;
			WebRtcCallInfo dropAnswerCallInfo = WebRtcSessionController.getCallInfo(callId1);
			if (isSuccessResCode) {
				Dlog.log(TAG, "respond DropVideoAnswerSdp callId:" + callId1);
				String sdp = (content == null) ? "" : content;
				if (dropAnswerCallInfo != null) {
					mJniWrapper.SetCallExtraInfo(22, callId1, dropAnswerCallInfo.sessionId, sdp);
				}
			}
			break;
		case VvoipSessionStatusUnholdSent: 
		case VvoipSessionStatusHoldSent: 
		case VvoipSessionStatusUnholdReceived:
		case VvoipSessionStatusHoldReceived:
			callId2 = webRtcUrlInfo.extras;  
			// extras is the app call id. For a known call, the hold-post flag is cleared whatever
			// the outcome.
			WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId2);
			if (callInfo != null) Dlog.log(TAG, "Hold/Unhold callInfo.originator: " + (callInfo.originator )+ " callInfo.terminator: " + (callInfo.terminator ) + " callInfo.getTerminatorSD(): " + callInfo.getTerminatorSD());
			
			Dlog.log(TAG, "respond hold/unhold callInfo:" + callInfo);
			if (callInfo != null) {
				callInfo.holdPostInProcessing = false;
				if (isSuccessResCode) {
					// Hold types set the local flag if a local hold was in progress, otherwise the
					// remote flag if a remote hold was. Unhold types clear the local flag when a
					// local hold was in progress and otherwise clear the remote flag.
					if (webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusHoldSent || webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusHoldReceived ) {
						if (callInfo.isHoldInProgress) 				callInfo.isHoldOn = true;
						else   if (callInfo.isRemoteHoldInProgress) callInfo.isRemoteHoldOn = true;							
					} 
					else{						
						if (callInfo.isHoldInProgress) 				callInfo.isHoldOn = false;
						else 										callInfo.isRemoteHoldOn = false;
					}

					// A pending attended transfer continues after a successful hold or unhold, by
					// sending the transfer with the session id, originator, target and session
					// URL.
					if (WebRtcCallInfo.callTransferInfo.IsCallTransfer) {
						String terminator = WebRtcCallInfo.callTransferInfo.Terminator;
						if (WebRtcCallInfo.callTransferInfo.TransferType.equalsIgnoreCase("Attended")) {
							String transferUrl = callInfo.session_resourceURL;
							WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferAttended, callInfo.sessionId, callInfo.originator, terminator, transferUrl);
							info.extras = callId2;
							WebRtcHttpManager.getInstance().add(info);
						}
					}
				} else {
					// On failure, IsHold records the opposite of the requested state, and the
					// transfer is reported failed when this call is the one being transferred.
					if (webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusHoldSent || webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusHoldReceived) {
						WebRtcCallInfo.callTransferInfo.IsHold = false;
					} else
						WebRtcCallInfo.callTransferInfo.IsHold = true;
					if (callId2.equals(WebRtcCallInfo.callTransferInfo.CallId)) mUiNotifier.uccOnCallTransferStatus(WebRtcCallInfo.callTransferInfo.CallId, "fail");
				}
				
				// Reset Flags
				callInfo.isHoldInProgress = false;
				// Progress flags and the transfer marker are reset for every response on a known
				// call. A request held back for this call is then sent, once.
				callInfo.isRemoteHoldInProgress = false;
				WebRtcCallInfo.callTransferInfo.IsCallTransfer = false;
				
				// Notifications use the record's current id, which may differ from the extras id
				// after a re-key.
				callId2 = callInfo.getId();
				
				if (callInfo.postToBeSynced != null) WebRtcHttpManager.getInstance().add(callInfo.postToBeSynced);
				callInfo.postToBeSynced = null;
			}
			if (webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusHoldSent)			mUiNotifier.uccOnCallHoldStatus(callId2, (isSuccessResCode) ? "ok" : "fail");
			else if (webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusUnholdSent)		mUiNotifier.uccOnCallUnholdStatus(callId2, isSuccessResCode ? "ok" : "fail");
			if (!isSuccessResCode) {
				if (webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusHoldSent)			mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallHold", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				else if (webRtcUrlInfo.type == WebRtcHttpRequestType.VvoipSessionStatusUnholdSent)	mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallUnhold", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;
		case VvoipSessionEnd:
			if (!isSuccessResCode) {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallEnd", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;
		case VvoipSessionTransferBlind:
			callId1 = webRtcUrlInfo.extras;
			
			if (!isSuccessResCode) {
				// Blind Transfer failed, remember when
				mWebRtcImpl.mLastBlindCallTransferFailureTimestamp = System.currentTimeMillis(); 				
				mUiNotifier.uccOnCallTransferStatus(callId1, "fail");
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallTransfer", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;
		case VvoipSessionTransferAttended:
			callId1 = webRtcUrlInfo.extras;
			if (isSuccessResCode) {
				WebRtcCallInfo callInfo2 = WebRtcSessionController.getCallInfo(callId1);
				// If this call is the held one of a transfer pair, it is marked as holding and its
				// video bridge gets setHold(false). Otherwise the UI is told the call is on hold.
				if (WebRtcCallInfo.callTransferInfo.IsHold && WebRtcCallInfo.callTransferInfo.CallId2.equals(callId1)) {
					callInfo2.isHoldInProgress = true;					
					WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(callId1);
                    if (videoBridge != null) videoBridge.setHold(false);
				} else {
					mUiNotifier.uccOnReceivedCallHold(callId1);
				}
			} else {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccCallTransferConsult", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;
		case VvoipSessionSwitchDevice:
			if (!isSuccessResCode) {
				mUiNotifier.uccOnCallTransferStatus(webRtcUrlInfo.extras, "fail");
			}
			break;
		case VvoipSessionTransferOffer:
			if (isSuccessResCode) {
				callId1 = webRtcUrlInfo.extras;
				
				callInfo = WebRtcSessionController.getCallInfo(callId1);
				Dlog.log(TAG, "VvoipSessionTransferOffer callInfo:" + callInfo);

				if (callInfo != null) {
					// The body goes to the native layer only when it mentions the receiver status.
					// The "InProgress" status update is sent whenever the call is known.
					if (content.contains("receiverSessionStatus")) {
						mJniWrapper.SetCallExtraInfo(51, callId1, callInfo.sessionId, content);
					}

					String messageText = "InProgress";
					String receiverSdp = "EMPTY";

					// Transfer handshake: the offer response queues TransferStatus "InProgress",
					// whose response queues TransferConnectedStatus "Connected", whose response
					// marks the answer as sent.
					WebRtcUrlInfo nextReqInfo27 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferStatus, callInfo.sessionId, messageText, receiverSdp);
					nextReqInfo27.extras = callId1;
					WebRtcHttpManager.getInstance().add(nextReqInfo27);
				}
			}
			break;
		case VvoipSessionTransferStatus:
			if (isSuccessResCode) {
				callId1 = webRtcUrlInfo.extras;
				callInfo = WebRtcSessionController.getCallInfo(callId1);
				if (callInfo != null) {
					String messageText = "Connected";
					String receiverSdp = "EMPTY";

					WebRtcUrlInfo nextReqInfo28 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferConnectedStatus, callInfo.sessionId, messageText, receiverSdp);
					nextReqInfo28.extras = callId1;
					WebRtcHttpManager.getInstance().add(nextReqInfo28);
				}
			}
			break;
		case VvoipSessionTransferAttendedStatus:
			if (isSuccessResCode) {
				callId1 = webRtcUrlInfo.extras;
				callInfo = WebRtcSessionController.getCallInfo(callId1);
				if (callInfo != null) {
					String receiverSdp = "EMPTY";

					// The attended variant sends the call's originator in place of a message text.
					WebRtcUrlInfo nextReqInfo29 = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferConnectedAttendedStatus, callInfo.sessionId, callInfo.originator, receiverSdp);
					nextReqInfo29.extras = callId1;
					WebRtcHttpManager.getInstance().add(nextReqInfo29);
				}
			}
			break;
		case VvoipSessionTransferAnswer:
			if (isSuccessResCode) {
				callId1 = webRtcUrlInfo.extras;
				callInfo = WebRtcSessionController.getCallInfo(callId1);
				Dlog.log(TAG, "VvoipSessionTransferAnswer callInfo:" + callInfo);
				if (callInfo != null) {
					mJniWrapper.SetCallExtraInfo(52, callId1, callInfo.sessionId, content);
					// Mute is applied again 100 ms after the transfer answer reaches the native
					// layer, so a call muted before the transfer is muted again afterwards.
					if (callInfo.isMuteOn) {
						final String callId = callId1;
						WebRtcImpl.mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mJniWrapper != null) {
									mJniWrapper.CallMute(callId, true);
								}
							}
						}, 100);
					}
				}
			}
			break;
		case VvoipSessionTransferConnectedStatus:
			if (isSuccessResCode) {
				callInfo = WebRtcSessionController.getCallInfo(webRtcUrlInfo.extras);
				if (callInfo != null) callInfo.userAccepted200OKSent = true;
			}
			break;
		case VvoipSessionTransferConnectedAttendedStatus:
			if (isSuccessResCode) {
				content.contains("receiverSessionStatus");
			}
			break;
		case MeetingStart:
			String callId31 = webRtcUrlInfo.extras;
	
			HttpResponseMeetingStart ser31 = WebRtcHttpResponseUtil.parseMeetingStart(content);
			Dlog.log(TAG, "MeetingStart respond msg:" + ser31);
			if (ser31 == null) {
				mUiNotifier.uccOnStartMeetingStatus(callId31, "fail");
				break;
			}
			
			String sessionId31 = "";
			// The first participant's resource URL gives the participant id. An empty list leaves
			// it empty.
			if (ser31.participants.size() != 0) sessionId31 = WebRtcHttpUtil.getSessionId(ser31.participants.get(0).resourceURL);
			WebRtcCallInfo callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			
			if (callInfo31 == null) {
				mUiNotifier.uccOnStartMeetingStatus(callId31, "fail");
				break;
			}
			// The meeting session id comes from the meeting's resource URL, with null mapped to
			// "". Only a non-empty id is sent to the native layer, and no UI callback is sent on
			// success.
			callInfo31.sessionId = WebRtcHttpUtil.getSessionId(ser31.resourceURL);
			if (callInfo31.sessionId == null) callInfo31.sessionId = "";
			if (!TextUtils.isEmpty(callInfo31.sessionId)) mJniWrapper.SetMeetingExtraInfo(2, callId31, callInfo31.sessionId, "");
			

			callInfo31.participantId = sessionId31;
			callInfo31.session_resourceURL = ser31.resourceURL;
			WebRtcSessionController.updateCallInfo(callInfo31);
			break;

		case MeetingOfferSdp:
			callId31 = webRtcUrlInfo.extras;
			callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			
			// An empty body or an unknown meeting fails the feature; otherwise the SDP goes to the
			// native layer under the meeting's session id.
			if (TextUtils.isEmpty(content) || callInfo31 == null) {
				mUiNotifier.uccOnAddAudioVideoMeetingStatus(callId31, "fail");
				break;
			}
			Dlog.log(TAG, "MeetingOfferSdp SetMeetingExtraInfo() meetingId:" + callId31 + ", sessionId:"+callInfo31.sessionId);
			
			mJniWrapper.SetMeetingExtraInfo(5, callId31, callInfo31.sessionId, content);
			break;

		case MeetingOfferSdpHandoff:
			callId31 = webRtcUrlInfo.extras;
			callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			if (TextUtils.isEmpty(content) || callInfo31 == null) {
				mUiNotifier.uccOnAddAudioVideoMeetingStatus(callId31, "fail");
				break;
				
			}
			Dlog.log(TAG, "MeetingOfferSdp SetMeetingExtraInfo() meetingId:" + callId31 + ", sessionId:"+callInfo31.sessionId);
			
			mJniWrapper.SetMeetingExtraInfo(6, callId31, callInfo31.sessionId, content);
			break;

		case MeetingAddVideoOffer:
			callId31 = webRtcUrlInfo.extras;
			callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			
			if (TextUtils.isEmpty(content) || callInfo31 == null) {
				mUiNotifier.uccOnAddVideoMeetingStatus(callId31, "fail");
				break;
			}
			Dlog.log(TAG, "MeetingAddVideoOffer SetMeetingExtraInfo() meetingId:" + callId31 + ", sessionId:"+callInfo31.sessionId);

			// Feature state is updated before the SDP is handed over. The drop case also reports
			// "ok" right away; the add case does not.
			callInfo31.setFeatureAvActive(null, "addvideo");
			mJniWrapper.SetMeetingExtraInfo(21, callId31, callInfo31.sessionId, content);
			break;

		case MeetingDropVideoOffer:
			callId31 = webRtcUrlInfo.extras;
			callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			if (TextUtils.isEmpty(content) || callInfo31 == null) {
				mUiNotifier.uccOnDropVideoMeetingStatus(callId31, "fail");
				break;
			}
			Dlog.log(TAG, "MeetingDropVideoOffer SetMeetingExtraInfo() meetingId:" + callId31 + ", sessionId:" + callInfo31.sessionId);
			
			callInfo31.setFeatureAvActive(null, "removevideo");
			mJniWrapper.SetMeetingExtraInfo(22, callId31, callInfo31.sessionId, content);
			mUiNotifier.uccOnDropVideoMeetingStatus(callId31, "ok");
			break;

		case MeetingHoldSdp:
			callId31 = webRtcUrlInfo.extras;
			callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			// Hold needs a 2xx, a body and a known meeting. isHoldInProgress is cleared whenever
			// the meeting is known, whatever the outcome.
			if (!isSuccessResCode || TextUtils.isEmpty(content) || callInfo31 == null) {
				mUiNotifier.uccOnHoldMeetingStatus(callId31, "fail");
			} else {
				Dlog.log(TAG, "MeetingHoldSdp SetMeetingExtraInfo() meetingId:" + callId31 + ", sessionId:"+callInfo31.sessionId);
				
				callInfo31.isHoldOn = true;
				mJniWrapper.SetMeetingExtraInfo(11, callId31, callInfo31.sessionId, content);
				mUiNotifier.uccOnHoldMeetingStatus(callId31, "ok");
			}
			if (callInfo31 != null) callInfo31.isHoldInProgress = false;
			break;

		case MeetingUnholdSdp:
			callId31 = webRtcUrlInfo.extras;
			callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			if (!isSuccessResCode || TextUtils.isEmpty(content) || callInfo31 == null) {
				mUiNotifier.uccOnUnholdMeetingStatus(callId31, "fail");
			} else {
				Dlog.log(TAG, "MeetingUnholdSdp SetMeetingExtraInfo() meetingId:" + callId31 + ", sessionId:"+callInfo31.sessionId);

				callInfo31.isHoldOn = false;
				mJniWrapper.SetMeetingExtraInfo(12, callId31, callInfo31.sessionId, content);
				mUiNotifier.uccOnUnholdMeetingStatus(callId31, "ok");
			}
			if (callInfo31 != null) callInfo31.isHoldInProgress = false;
			break;
		case MeetingAccept:
			callId31 = webRtcUrlInfo.extras;
	
			mUiNotifier.uccOnMeetingAcceptStatus(callId31, isSuccessResCode ? "ok" : "fail");
			break;
		case MeetingDeleteSession:
			String callId30 = webRtcUrlInfo.extras;
			WebRtcCallInfo callInfo30 = WebRtcSessionController.getCallInfo(callId30);
			Dlog.log(TAG, "MeetingDeleteSession callInfo:" + callInfo30);
			
			// The UI always gets "ok" here, whatever the response.
			mUiNotifier.uccOnMeetingAcceptStatus(callId30, "ok");
			break;

		case MeetingAddParty:
			String callId32 = webRtcUrlInfo.getArg(0);
			String logArg2 = webRtcUrlInfo.getArg(2);
			
			// Party additions report "decline" for 403 and "fail" for other failures or an unknown
			// meeting. Arg 0 is the meeting id and arg 2 the value echoed back.
			if (WebRtcSessionController.getCallInfo(callId32) == null || isSuccessResCode == false) {
				if(resCode == 403){
					mUiNotifier.uccOnMeetingAddPartyStatus(callId32, logArg2, "decline");
				}else{
					mUiNotifier.uccOnMeetingAddPartyStatus(callId32, logArg2, "fail");
				}
			} else mUiNotifier.uccOnMeetingAddPartyStatus(callId32, logArg2, "ok");
			
			break;
			
		case MeetingAddDidParty:
			String callId33 = webRtcUrlInfo.getArg(0);
			WebRtcCallInfo callInfo33 = WebRtcSessionController.getCallInfo(callId33);
			String logArg3 = webRtcUrlInfo.getArg(2);
			
			if (callInfo33 == null || isSuccessResCode == false) {
				
				if(resCode == 403){
					mUiNotifier.uccOnMeetingAddPartyStatus(callId33, logArg3, "decline");
				}else{
					mUiNotifier.uccOnMeetingAddPartyStatus(callId33, logArg3, "fail");
				}
			} else mUiNotifier.uccOnMeetingAddPartyStatus(callId33, logArg3, "ok");
			break;

		case MeetingChangeVideoLayout:
			String callId34 = webRtcUrlInfo.getArg(0);
			
			if (WebRtcSessionController.getCallInfo(callId34) == null || isSuccessResCode == false) {
				mUiNotifier.uccOnChangeLayoutMeetingStatus(callId34, "fail");
			} else {
				mUiNotifier.uccOnChangeLayoutMeetingStatus(callId34, "ok");
			}
			break;
		
		case MeetingChangeVideoLayoutTransition:
			callId34 = webRtcUrlInfo.getArg(0);
			
			if (WebRtcSessionController.getCallInfo(callId34) == null || isSuccessResCode == false) {
				mUiNotifier.uccOnLayoutTransitionMeetingStatus(callId34, "fail");
			} else {
				mUiNotifier.uccOnLayoutTransitionMeetingStatus(callId34, "ok");
			}
			break;
		case MeetingDropAV:
			callId30 = webRtcUrlInfo.extras;
			callInfo30 = WebRtcSessionController.getCallInfo(callId30);
			Dlog.log(TAG, "MeetingDropAV callInfo:" + callInfo30);

			if (callInfo30 == null) {
				mUiNotifier.uccOnDropAudioVideoMeetingStatus(callId30, "fail");
				break;
			}
			// The request is removed from the meeting's queue and the audio and video features are
			// cleared before the ending check. A meeting that is ending is finished here;
			// otherwise any features dropped for a handoff are set up again.
			callInfo30.removeFromUrlQueue(webRtcUrlInfo.type);
			callInfo30.setFeatureAvActive("removeaudio", "removevideo");
			
			// Handoff Drop Audio
			callInfo30.cleanupHandoffMeetingDropFeatures();
			
			if (callInfo30.isMeetingEnding) {
				mWebRtcImpl.processMeetingEnd(callId30, callInfo30.sMeetingExitOption, true);
				break;
			}
			
			if(callInfo30.hasHandoffFeature( "audio",  "video")){
				mWebRtcImpl.reestablishMeetingFeature(callInfo30, false);
			}
			
			break;

		case MeetingWave:
			if (isSuccessResCode) {
				remoteUri = WebRtcUtils.getSubString(content, "uri");
				status = WebRtcUtils.getSubString(content, "status");
				// Status text is normalised: "true" or "on" becomes "on", "false" or "off" becomes
				// "off", and anything else becomes "failed".
				if (status.equalsIgnoreCase("true") || status.equalsIgnoreCase("on")) status = "on";
				else if (status.equalsIgnoreCase("false") || status.equalsIgnoreCase("off")) status = "off";
				else status = "failed";

				mUiNotifier.uccOnMeetingWaveStatus(webRtcUrlInfo.extras, status, remoteUri);
			} else {
				mUiNotifier.uccOnMeetingWaveStatus(webRtcUrlInfo.extras, "failed", "");
			}
			break;
		case MeetingLectureMode:
			if (isSuccessResCode) {
				status = WebRtcUtils.getSubString(content, "mode");
				if (status.equalsIgnoreCase("true") || status.equalsIgnoreCase("on")) status = "on";
				else if (status.equalsIgnoreCase("false") || status.equalsIgnoreCase("off")) status = "off";
				else status = "failed";

				mUiNotifier.uccOnMeetingLectureModeStatus(webRtcUrlInfo.extras, status);
			} else {
				mUiNotifier.uccOnMeetingLectureModeStatus(webRtcUrlInfo.extras, "failed");
			}
			break;
		case MeetingScreenShareAccept:
			callId31 = webRtcUrlInfo.extras;
			callInfo31 = WebRtcSessionController.getCallInfo(callId31);
			if (TextUtils.isEmpty(content) || callInfo31 == null) {
				mUiNotifier.uccOnMeetingScreenShareStatus(callId31, "fail");
				break;
			}
			Dlog.log(TAG, "MeetingScreenShareAccept SetMeetingExtraInfo() meetingId:" + callId31 + ", sessionId:"+callInfo31.sessionId);
			
			mJniWrapper.SetMeetingExtraInfo(31, callId31, callInfo31.sessionId, content);
			break;

		case MeetingScreenShareEnd:
			callId30 = webRtcUrlInfo.extras;
			callInfo30 = WebRtcSessionController.getCallInfo(callId30);
			Dlog.log(TAG, "MeetingScreenShareEnd callInfo:" + callInfo30);

			if (callInfo30 == null) {
				mUiNotifier.uccOnMeetingScreenShareStatus(callId30, "fail");
				break;
			}
			callInfo30.setFeatureScreenShareActive("remove");
			// Screen sharing is marked removed first, and a meeting already ending is then
			// finished.
			if (callInfo30.isMeetingEnding) mWebRtcImpl.processMeetingEnd(callId30, callInfo30.sMeetingExitOption, true); 
			break;
		
		case MeetingWbJoin:
			callInfo33 = WebRtcSessionController.getCallInfo(webRtcUrlInfo.extras);
			if (callInfo33 != null) {
				if (isSuccessResCode) {
					// A successful join marks the feature active and opens a whiteboard with an
					// empty local URI and the remote URI "conf"; a failure marks it removed. The
					// UI is told in both cases.
					callInfo33.setFeatureWbActive("add");
					String sessionId33 = callInfo33.sessionId;
					String localUri33 = "";
					String remoteUri33 = "conf";
					Whiteboard.CreateWhiteboard(WebRtcImpl.mWBActivity, sessionId33, localUri33, remoteUri33, webRtcUrlInfo.extras);
				} else
					callInfo33.setFeatureWbActive("remove");
			}
			mUiNotifier.uccOnMeetingWBJoinStatus(webRtcUrlInfo.extras, isSuccessResCode ? "ok" : "fail");
			break;
			
		case MeetingWbLeave:
			if (isSuccessResCode) {
				callInfo33 = WebRtcSessionController.getCallInfo(webRtcUrlInfo.extras);
				if (callInfo33 != null) callInfo33.setFeatureWbActive("remove");
			}
			mUiNotifier.uccOnMeetingWBLeaveStatus(webRtcUrlInfo.extras, isSuccessResCode ? "ok" : "fail");
			break;
		
		case MeetingRecordStart:
		case MeetingRecordStop:
		case MeetingRecordCancel:
			if (isSuccessResCode) {
				// Recording bodies are read by the multipart parser, which supplies the
				// participant id and mode passed to the UI.
				WebRtcWssMeetingInfo msg35 = WebRtcWssJsonParser.multipart(content);
				mUiNotifier.uccOnRecordingStatus(webRtcUrlInfo.extras, msg35.participantId, msg35.participantMode);
			} else {
				mUiNotifier.uccOnRecordingStatus(webRtcUrlInfo.extras, "", "fail");
			}
			break;
		
		case MeetingRecordingDelete:
			if (isSuccessResCode) {
				WebRtcWssMeetingInfo msg40 = WebRtcWssJsonParser.multipart(content);
				mUiNotifier.uccOnMeetingRecordingDeleteStatus(webRtcUrlInfo.extras, msg40.recordClipId, msg40.participantStatus);
			} else {
				String participantId = webRtcUrlInfo.getArg(2);
				mUiNotifier.uccOnMeetingRecordingDeleteStatus(webRtcUrlInfo.extras, participantId, "fail");
			}
			break;
		
		case MeetingAddSFB:
			if (isSuccessResCode) {
				WebRtcWssMeetingInfo msg45 = WebRtcWssJsonParser.multipart(content);
				mUiNotifier.uccOnMeetingAddSFBStatus(webRtcUrlInfo.extras, msg45.participantId, msg45.participantStatus);
			} else {
				String participantId = webRtcUrlInfo.getArg(2);
				mUiNotifier.uccOnMeetingAddSFBStatus(webRtcUrlInfo.extras, participantId, "fail");
			}
			break;
		
		case MeetingOneWayVideo:
			if (isSuccessResCode) {
				WebRtcWssMeetingInfo msg50 = WebRtcWssJsonParser.multipart(content);
				// One-way video results go through the handler used for socket JSON messages
				// instead of a dedicated callback.
				mWebRtcImpl.mWrapperJavaCB.handleWssJson(msg50);
			} else {
				mUiNotifier.uccOnMeetingOneWayVideoStatus(webRtcUrlInfo.extras, "fail");
			}
			break;
		case MeetingChangeHost:
			if (isSuccessResCode) {
				WebRtcWssMeetingInfo msg51 = WebRtcWssJsonParser.multipart(content);
				mUiNotifier.uccOnMeetingChangeHostStatus(webRtcUrlInfo.extras, msg51.participantId, "ok");
			} else {
				mUiNotifier.uccOnMeetingChangeHostStatus(webRtcUrlInfo.extras, "", "fail");
			}
			break;
		case MeetingAdmitParticipant:
			if (isSuccessResCode) {
				WebRtcWssMeetingInfo msg55 = WebRtcWssJsonParser.multipart(content);
				mUiNotifier.uccOnMeetingAdmitParticipantStatus(webRtcUrlInfo.extras, msg55.participantId2, msg55.participantAllow, "ok");
			} else {
				String participantId = webRtcUrlInfo.getArg(2);
				mUiNotifier.uccOnMeetingAdmitParticipantStatus(webRtcUrlInfo.extras, participantId, "", "fail");
			}
			break;

		case AddToPNBList:
			mUiNotifier.uccOnAddToPNBListStatus(isSuccessResCode ? "ok" : "fail", webRtcUrlInfo.extras, "");
			break;
		case DeletePNBNumber:
			mUiNotifier.uccOnDeletePNBNumberStatus(isSuccessResCode ? "ok" : "fail", webRtcUrlInfo.extras);
			break;
		case GetPNBList:
			mUiNotifier.uccOnGetPNBListStatus(isSuccessResCode ? "ok" : "fail", webRtcUrlInfo.extras, isSuccessResCode ? content : "");
			break;
		case GetPNBFromTransaction:
			// extras is "first##second", and the two parts are passed to the UI as separate
			// values.
			String[] pnbTransaction = webRtcUrlInfo.extras.split("##");
			mUiNotifier.uccOnGetPNBTransactionStatus(isSuccessResCode ? "ok" : "fail", pnbTransaction[0], pnbTransaction[1], isSuccessResCode ? content : "");
			break;

		case NMSRequest:
			String callId97 = webRtcUrlInfo.extras;
			
			if (isSuccessResCode) mUiNotifier.uccOnNmsResponse(callId97, content, "ok", resCode);
			else mUiNotifier.uccOnNmsResponse(webRtcUrlInfo.extras, "", "fail", resCode);
			break;
			
		case SendLocation:
			String[] arrString_2 = webRtcUrlInfo.extras.split("##");
			callId2 = arrString_2[0];
			messageId2 = arrString_2[1];

			if (isSuccessResCode == true) {
				// The sent message id is taken from outgoingMultimediaChatMessage.resourceURL in
				// the body.
				String messageIdFromHeader = WebRtcHttpUtil.getSessionId(JsonUtils.getValue(content, "outgoingMultimediaChatMessage", "resourceURL"));
				mUiNotifier.uccOnSendLocationStatus(callId2, messageId2, messageIdFromHeader, "ok", resCode);
			} else {
				mUiNotifier.uccOnSendLocationStatus(callId2, messageId2, "", "fail", resCode);
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccSendLocation", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;
		case SendIMDN:
			mUiNotifier.uccOnSendIMDNStatus(webRtcUrlInfo.extras, isSuccessResCode ? "ok" : "fail");
			break;
		case SendIsTyping:
			mUiNotifier.uccOnSendIsTyping(webRtcUrlInfo.extras, isSuccessResCode ? "ok" : "fail", resCode);
			break;
		
		case GetChatSessionInfo:
			chatSetup2 = null;
			// A body containing groupChatSessionInformation marks the local chat as a conference,
			// even when the status failed. A failure then removes that local chat.
			if(content != null) {
				Dlog.log(TAG, "GetChatSessionInfo response chatSessionId:" + webRtcUrlInfo.extras);				
				
				if(!TextUtils.isEmpty(webRtcUrlInfo.extras))
				{
					chatSetup2 = WebRtcSessionController.getChatSetup(webRtcUrlInfo.extras, null);					
					
					if (chatSetup2 != null && content.contains("groupChatSessionInformation")) {
						chatSetup2.setConference();
					}
				}					
			}
			
			if (isSuccessResCode) {
				mUiNotifier.uccOnGetChatSessionInfoStatus(webRtcUrlInfo.extras, "ok", content);
			} else {		
				if(chatSetup2 != null){
					Dlog.log(TAG, "GetChatSessionInfo removing chat session from SDK");
					WebRtcSessionController.removeChatSetup(chatSetup2.getInternalId(),webRtcUrlInfo.extras);				
				}
				
				mUiNotifier.uccOnGetChatSessionInfoStatus(webRtcUrlInfo.extras, "fail", content);
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccGetChatSessionInfo", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}			
			break;
		case ChatIcon:
			// Only the first "##" part is used as the chat id for icon, subject and admin results.
			callId2 = webRtcUrlInfo.extras.split("##")[0];		
			if (isSuccessResCode == true) {
				String value = JsonUtils.getValue(content, "resourceReference", "resourceURL");
				mUiNotifier.uccOnChatIconStatus(callId2, "ok", value, resCode);
			} else {
				mUiNotifier.uccOnChatIconStatus(callId2, "fail", "", resCode);
			}
			break;
		case ChatSubject:
			callId2 = webRtcUrlInfo.extras.split("##")[0];				
			if (isSuccessResCode == true) {
				String value = JsonUtils.getValue(content, "resourceReference", "resourceURL");
				mUiNotifier.uccOnChatSubjectStatus(callId2, "ok", value, resCode);
			} else {
				mUiNotifier.uccOnChatSubjectStatus(callId2, "fail", "", resCode);
			}
			break;
		case RemoveParticipantFromGroupChat:
			callId2 = webRtcUrlInfo.extras.split("##")[0];				
			if (isSuccessResCode == true) {
				// Unlike the neighbouring cases, the full extras string goes to the UI.
				mUiNotifier.uccOnRemoveParticipantFromChatStatus(webRtcUrlInfo.extras, "ok");
			} else {
				mUiNotifier.uccOnRemoveParticipantFromChatStatus(webRtcUrlInfo.extras, "fail");
			}
			break;

		case ChatAdmin:
			callId2 = webRtcUrlInfo.extras.split("##")[0];				
			if (isSuccessResCode == true) {
				String value = JsonUtils.getValue(content, "resourceReference", "resourceURL");
				mUiNotifier.uccOnChatAdminStatus(callId2, "ok", value);
			} else {
				mUiNotifier.uccOnChatAdminStatus(callId2, "fail", "");
			}
			break;
			
		case AddParticipantsToGroupChat:
			if (isSuccessResCode == false) {
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccAddParticipantsToChat", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;

		case GetCapabilities:
			mUiNotifier.uccOnGetCapabilities(isSuccessResCode ? "ok" : "fail", content);
			break;

		case LeaveFromChat:
			groupId = webRtcUrlInfo.extras;
			if (isSuccessResCode == true) {
				mUiNotifier.uccOnLeaveFromChatSession(groupId, "ok", resCode);
			} else {
				mUiNotifier.uccOnLeaveFromChatSession(groupId, "fail", resCode);
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccLeaveFromChatSession", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
			}
			break;
		
		case WrgToken:
			HttpResponseTokenInfo token10 = WebRtcHttpResponseUtil.parseTokenInfo(content);
			Dlog.log(TAG, "respond " + token10);

			if (!isRegSuccess(resCode, token10, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson("uccGetWRGToken", WebRtcImpl.mLoginInfo.fid, resCode, resMsg));
				return;
			}

			// Only the id token is passed on. The body was never logged, because the logging step
			// treats token types specially.
			mUiNotifier.uccOnReceivedWRGToken(token10.accessTokenInformation_id_token);
			break;

		case FetchAccessToken:
			HttpResponseTokenInfo token11 = WebRtcHttpResponseUtil.parseTokenInfo(content);
			Dlog.log(TAG, "respond " + token11);

			if (!isRegSuccess(resCode, token11, webRtcUrlInfo.type, content)) {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, mServiceException, resMsg);
				return;
			}
			// Access token, refresh token and lifetime are stored on mLoginInfo before the UI
			// receives them.
			WebRtcImpl.mLoginInfo.accessToken = token11.accessTokenInformation_token;
			WebRtcImpl.mLoginInfo.refreshToken = token11.accessTokenInformation_refreshToken;
			WebRtcImpl.mLoginInfo.tokenLifetime = token11.accessTokenInformation_tokenLifetime;
			mUiNotifier.uccOnReceivedAccessToken(WebRtcImpl.mLoginInfo.accessToken, WebRtcImpl.mLoginInfo.refreshToken, WebRtcImpl.mLoginInfo.tokenLifetime, "ok");
			break;

		case GetIMRN:
			if (isSuccessResCode) {
				String location = "";
				// The Location header is found case-insensitively. The first value containing
				// "http:" in any case is used, with every "]" removed; if no value does, location
				// stays empty.
				if (webRtcUrlInfo.headers != null && webRtcUrlInfo.headers.size() != 0) {
					Set<String> keys = webRtcUrlInfo.headers.keySet();
					String checkH = "Location";
					for (String key_ : keys) {
						if (key_ != null && key_.equalsIgnoreCase(checkH)) {
							List<String> values = webRtcUrlInfo.headers.get(key_);
							if (values != null && values.size() != 0) {
								for (int i = 0; i < values.size(); i++) {
									location = "" + values.get(i);
									Dlog.log(TAG, "GetIMRN location:" + location);
									if (location.toLowerCase().contains("http:")) {
										location = location.replace("]", "");
										break;
									} else
										location = "";
								}
							}
							break;
						}
					}
				}

				String archivingId = WebRtcHttpUtil.getSessionId(location);
				Dlog.log(TAG, "GetIMRN imrn:" + archivingId + " from location:" + location);
				mUiNotifier.uccOnReceivedIMRN(archivingId, "ok");
			} else {
				mUiNotifier.uccOnReceivedIMRN("", "fail");
			}
			break;

		case FetchLogs:
			String type = webRtcUrlInfo.getArg(0);
			String logJson = webRtcUrlInfo.getArg(1);
			String cursor = "";

			if (isSuccessResCode) {
				// The paging cursor is read from objectList.cursor and returned with the body; on
				// failure it is empty.
				cursor = JsonUtils.getValue(content, "objectList", "cursor");
				mUiNotifier.uccOnFetchLogsResponse(content, logJson, type, "ok", cursor);
			} else {
				mUiNotifier.uccOnFetchLogsResponse("", logJson, type, "fail", cursor);
			}
			break;

		case FetchLogsDelta:
			type = webRtcUrlInfo.getArg(0);
			logJson = webRtcUrlInfo.getArg(1);
			cursor = "";

			if (isSuccessResCode) {
				cursor = JsonUtils.getValue(content, "objectList", "cursor");
				mUiNotifier.uccOnFetchLogsDeltaResponse(content, logJson, type, "ok", cursor);
			} else {
				mUiNotifier.uccOnFetchLogsDeltaResponse("", logJson, type, "fail", cursor);
			}
			break;

		case UploadGreeting:
			// The resource URL is read and passed through replaceBSFSWithFS even on failure. The
			// status alone tells the UI whether to use it.
			String sessionId38 = JsonUtils.replaceBSFSWithFS(JsonUtils.getValue(content, "reference", "resourceURL"));

			mUiNotifier.uccOnUploadVMGreetingStatus((isSuccessResCode) ? "ok" : "fail", sessionId38);
			break;
	
		case ManageSubscription:
			String mSub = webRtcUrlInfo.extras;
			String status39 = "";
			
			if (isSuccessResCode == true) {
				// Arg 2 is the operation. "enable" reports the new subscription's session id; any
				// other operation reports arg 1.
				String operation = webRtcUrlInfo.getArg(2);
				if (operation.equals("enable")) {
					String resourceURL39 = JsonUtils.getValue(content, "nmsSubscription", "resourceURL");
					String sessionId39 = WebRtcHttpUtil.getSessionId(resourceURL39);
					status39 = sessionId39;
				} else {
					status39 = webRtcUrlInfo.getArg(1);
				}
				mUiNotifier.uccOnManageSubscriptionStatus(mSub, status39, "ok");
			} else {
				mUiNotifier.uccOnManageSubscriptionStatus(mSub, "", "fail");
			}
			break;
		
		case GuestMode :
			HttpResponseConnectionInformation response = null;
			if (isSuccessResCode) {
				response = WebRtcHttpResponseUtil.parseConnectionInformation(content, WebRtcHttpRequestType.GuestMode);
			}
			if (response != null) {
				// The server resource URL sets the fqdn, keeping its scheme when getDomain drops
				// it; the port is only logged. Session and client id are stored, and the chain
				// continues at NotificationChannel.
				boolean ssl = response.resourceURL.startsWith("https://");
				String fqdn = WebRtcHttpUtil.getDomain(response.resourceURL, "http://", "https://");
				int domain_port = WebRtcHttpUtil.getDomainPort(response.resourceURL, 80, "http://", "https://");
				
				if (!fqdn.startsWith("https://") && !fqdn.startsWith("http://")) {
					if (ssl) fqdn = "https://" + fqdn;
					else fqdn = "http://" + fqdn;
				}
				
				Dlog.log(TAG, "GuestMode ssl:"+ssl+", domain:"+fqdn+", port:" + domain_port);
				mJniWrapper.SetRegisterInfo(fqdn);
				int intVersion = WebRtcUtils.getAppVersion();
				String version = (intVersion!=-1) ? Integer.toString(intVersion) : "1.9.00";
				String uaInfo = "Operator UCC v"+version+" "+WebRtcUtils.getDate()+" Android "+WebRtcUtils.getBuildString()+" -ussd";
				if (TextUtils.isEmpty(WebRtcImpl.mLoginInfo.userAgent)) WebRtcImpl.mLoginInfo.userAgent = uaInfo;
				mJniWrapper.SetUserAgentInfo(WebRtcImpl.mLoginInfo.userAgent);		
				WebRtcImpl.mLoginInfo.fqdn = fqdn;
				WebRtcImpl.mLoginInfo.sessionId = response.sessionID;
				WebRtcImpl.mLoginInfo.clientId = response.clientId;
				
				WebRtcUrlInfo nextReqInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.NotificationChannel);
				WebRtcHttpManager.getInstance().add(nextReqInfo);
			} else {
				mWebRtcImpl.setRegisterFailed(webRtcUrlInfo.type, resCode, null, resMsg);
			}
			break;
			
		case ScheduledMeetingExit :
		case MeetingEnd :			
				String callId43 = webRtcUrlInfo.extras;
				WebRtcCallInfo callInfo43 = WebRtcSessionController.getCallInfo(callId43);
				Dlog.log(TAG, "MeetingEnd callInfo:" + callInfo43);
				// Meeting end is processed only while the core is not idle. Scheduled and ad-hoc
				// meetings get different UI callbacks, and none is sent for an unknown call.
				if (!mWebRtcImpl.isIdle()) {
					mJniWrapper.MeetingEnd(callId43);
					mWebRtcImpl.prepareOnCallEnd(callId43, false, false, 0, "");
					if (callInfo43 != null) {
						if (callInfo43.isScheduledMeeting()) {
							mUiNotifier.OnUccScheduledMeetingEnded(callId43);
						} else {
							mUiNotifier.uccOnMeetingEnded(callId43);
						}
					}				
				} else {
					Dlog.log(TAG, "respond WebRtc is IDLE");
				}
				break;
			
			case ScheduledMeetingJoin:
				
				String callId = webRtcUrlInfo.extras;
				
				if (isSuccessResCode) {
																		
					// Success only updates the call record, with a null session id mapped to "".
					// The UI hears from this case only on failure.
					HttpResponseScheduledMeetingJoin ser75 = WebRtcHttpResponseUtil.parseScheduledMeetingJoin(content);
                    WebRtcCallInfo callInfo75 = WebRtcSessionController.getCallInfo(callId);	                    
	                        
					if (callInfo75 != null) {	
						
						callInfo75.sessionId = WebRtcHttpUtil.getSessionId(ser75.resourceURL);
						
						if (callInfo75.sessionId == null) {
							callInfo75.sessionId = "";
						}
						
						callInfo75.participantId = ser75.participantId;
						callInfo75.session_resourceURL = ser75.resourceURL;
	                    
						WebRtcSessionController.updateCallInfo(callInfo75);
					}
				} else
					 mUiNotifier.OnUccScheduledMeetingJoinStatus(callId, "fail", "", "", "", "");
				break;
			
			case ScheduledMeetingCallMe:
				callId = webRtcUrlInfo.extras;
				mUiNotifier.OnUccScheduledMeetingCallMeStatus(callId, isSuccessResCode ? "ok" : "fail");
				break;
			
			case ScheduledMeetingLock:
				callId = webRtcUrlInfo.extras;	
				mUiNotifier.OnUccScheduledMeetingLockStatus(callId, isSuccessResCode);
				break;
			
			case ScheduledMeetingAddParty:
				String callId32S = webRtcUrlInfo.getArg(0);
				String logArg2S = webRtcUrlInfo.getArg(2);
				
				if (WebRtcSessionController.getCallInfo(callId32S) == null || isSuccessResCode == false) {
					if(resCode == 403){
						mUiNotifier.uccOnMeetingAddPartyStatus(callId32S, logArg2S, "decline");
					}else{
						mUiNotifier.uccOnMeetingAddPartyStatus(callId32S, logArg2S, "fail");
					}
				} else mUiNotifier.uccOnMeetingAddPartyStatus(callId32S, logArg2S, "ok");
				
				break;
				
			case ScheduledMeetingMuteParticipant:				
				String[] arrString_76 = webRtcUrlInfo.extras.split("##");
				// extras is "callId##participantId" for the mute, unmute and remove results.
				String callID_76 = arrString_76[0];				
				String participantId = arrString_76[1];
				mUiNotifier.OnUccScheduledMeetingMuteParticipantStatus(callID_76, participantId, isSuccessResCode);
				break;
			case ScheduledMeetingUnmuteParticipant:
				
				String[] arrString_77 = webRtcUrlInfo.extras.split("##");
				String callID_77 = arrString_77[0];				
				String participantId_77 = arrString_77[1];
				
				mUiNotifier.OnUccScheduledMeetingUnmuteParticipantStatus(callID_77, participantId_77, isSuccessResCode);
				
				break;
			case ScheduledMeetingRemoveParticipant:	
				// Uses transport success rather than the status code, and sends nothing when the
				// exchange failed.
				if (success == true) {
					String[] arrString_78 = webRtcUrlInfo.extras.split("##");
					String callID_78 = arrString_78[0];				
					String participantId_78 = arrString_78[1];
					mUiNotifier.OnUccScheduledMeetingRemoveParticipantStatus(callID_78, participantId_78);
				}
				break;
				
			case ScheduledMeetingMuteAll:
				
				String callID_79 = webRtcUrlInfo.extras;
				mUiNotifier.uccOnScheduledMeetingMuteAllNotification(callID_79, isSuccessResCode);
				break;
			case ScheduledMeetingUnmuteAll:
				
				String callID_80 = webRtcUrlInfo.extras;
				mUiNotifier.uccOnScheduledMeetingUnMuteAllNotification(callID_80, isSuccessResCode);
				break;
			default :
				break;
		}
	}

	private boolean setWebSocketInfo(WebRtcHttpRequestType type, int resCode, String url, String sessionId, String clientId) {
		Dlog.log(TAG, "setWebSocketInfo type:"+type+", resCode:"+resCode+", wsUrl:"+url);
	
		try {			
			String domain;
			int port;
			boolean ssl = url.startsWith("wss://");
			
			domain = WebRtcHttpUtil.getDomain(url, "ws://", "wss://");
			port = WebRtcHttpUtil.getDomainPort(url, 80, "ws://", "wss://");				
			String folder = WebRtcHttpUtil.getDomainFolder(url, "ws://", "wss://");

			Dlog.log(TAG, "setWebSocketInfo wsDomain:"+domain+", wsPort:"+port+", wsFolder:"+folder);
			
			if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(folder)) return false;

			mJniWrapper.SetWebSocketInfo(ssl, domain, port, folder, sessionId, clientId);
			mWebRtcImpl.setActivate(true);
			return true;
		} catch (Exception e) { 
			Dlog.error(TAG, e);
		}
		return false;
	}
	
	/**
	 * Returns true only for a status from 200 to 399 together with a non-null parsed body.
	 * Otherwise it picks mServiceException by the request type's ordinal: some groups parse the
	 * server's error body for particular statuses, others build a generic exception, and unlisted
	 * ordinals leave it null. Inserting or reordering enum constants therefore changes which
	 * branch a type takes.
	 */
	private boolean isRegSuccess(int resCode, Object parsedResponse, WebRtcHttpRequestType type, String responseReason) {
		// Reset first, so a failure from an earlier call never leaks into this one.
		mServiceException = null;
		if ((resCode >= 200) && (resCode < 400) && (parsedResponse != null)) {
			return true;
		}
		
		// request types are grouped by their position in WebRtcHttpRequestType
		switch (type.ordinal()) {
		case 1:
			break;
		case 7:
			// For ordinal 7, only 403 and 503 produce a parsed exception; other statuses leave it
			// null.
			if ((resCode != 403) && (resCode != 503)) return false;
			mServiceException = WebRtcHttpResponseUtil.parseRegError(responseReason, type);
			mServiceException.resCode = resCode;
			return false;
		case 2:
		case 3:
		case 4:
			mServiceException = new HttpServiceException(type, resCode);
			return false;
		case 5:
		case 11:
			// Ordinals 5 and 11 parse the body for 500, 400 and 403. A 403 gets parseRegError's
			// result with resCode 403, while a 404 gets a generic exception.
			if ((resCode == 500) || (resCode == 400) || (resCode == 403)) {
				mServiceException = WebRtcHttpResponseUtil.parseRegError(responseReason, type);
				mServiceException.resCode = resCode;
				return false;
			}
			mServiceException = new HttpServiceException(type, resCode);
			return false;
		case 6:
		case 12:
			// Ordinals 6 and 12 parse the body for 400, 403 and 503 and use a generic exception
			// otherwise.
			if ((resCode == 400) || 
					(resCode == 403) || 
					(resCode == 503)) {
				mServiceException = WebRtcHttpResponseUtil.parseRegError(responseReason, type);
				mServiceException.resCode = resCode;
				return false;
			}
			mServiceException = new HttpServiceException(type, resCode);
			return false;
		case 9:
		case 10:
			break;
		default :
			return false;
		}
		
		// Shared tail for ordinals 1, 9 and 10: only 403 yields a parsed exception, and other
		// failures return false with it left null.
		if (resCode == 403) {
			mServiceException = WebRtcHttpResponseUtil.parseRegError(responseReason, type);
			mServiceException.resCode = resCode;
		}
		
		return false;
	}
	
}
