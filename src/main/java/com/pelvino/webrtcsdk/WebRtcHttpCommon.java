/*
 * Builds the JSON request bodies, plus one XML body, that the SDK sends over HTTP, and defines the
 * small holder classes that responses and errors are read into. The body builders are static
 * methods. Many of them read the shared, static WebRtcImpl.mLoginInfo for the user's identity, so
 * they depend on it being set before they run. Many also stamp a clientCorrelator from
 * WebRtcUtils.GUID(). Some nest org.json objects and serialize them, several then passing the text
 * through JsonUtils.replaceBSFSWithFS; others concatenate strings by hand. Builders with a try
 * block log failures through Dlog under TAG and return an empty string or a partly built object
 * instead of throwing. Most nested classes extend HttpMessage, which fixes the request type at
 * construction, and most override toString to list their fields.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebRTCHttpCommon - Class that contains static methods and classes
 */
class WebRtcHttpCommon {

	/**
	 * Log tag passed to Dlog.error by every catch block in this class, including those in the
	 * nested classes, which reach it as a static field of the outer class.
	 */
	private static final String TAG = WebRtcHttpCommon.class.getSimpleName();

	/**
	 * Returns the value as a quoted JSON string literal
	 */
	private static String quote(Object value) {
		// String.valueOf turns null into the text null, so quote(null) yields the JSON string
		// "null" rather than a JSON null. JSONObject.quote adds the surrounding quotes and escapes
		// quotes, backslashes and control characters, which keeps the hand-built bodies below well
		// formed even when names contain such characters.
		return JSONObject.quote(String.valueOf(value));
	}

	/**
	 * Content for group chat file transfer
	 * @param serviceName
	 * @param userPartFrom
	 * @param fileInfo
	 * @param thumbNailInfo
	 * @param originatorName
	 * @return
	 */
	protected static String getGroupChatFtContent(String serviceName,
			String userPartFrom, FILEINFO fileInfo, FILEINFO thumbNailInfo, String originatorName) {
		// The body nests fileSelector and fileDate inside fileInformation, which in turn sits
		// inside fileTransferSessionInformation beside the group chat name, a correlator and the
		// sender.
		JSONObject json = new JSONObject();
		try {
			JSONObject fileSelector = new JSONObject();
			fileSelector.put("name", fileInfo.Name);
			fileSelector.put("size", fileInfo.Size);
			fileSelector.put("type", fileInfo.Type);

			JSONObject fileDate = new JSONObject();
			fileDate.put("vDate", fileInfo.Validity);

			JSONObject fileInformation = new JSONObject();
			fileInformation.put("fileDescription", "External file");
			fileInformation.put("fileDisposition", "URL");
			fileInformation.put("fileSelector", fileSelector);
			fileInformation.put("fileDate", fileDate);
			fileInformation.put("fileURL", fileInfo.Url);

			// thumbNailInfo must not be null: formatIcon() is called on it inside the try, so a
			// null value is caught below and the method returns an empty string. fileIcon is added
			// only when formatIcon() gives non-empty text.
			if(!TextUtils.isEmpty(thumbNailInfo.formatIcon()))
			{
				fileInformation.put("fileIcon", thumbNailInfo.formatIcon());
			}
			
			JSONObject chatSessionInformation = new JSONObject();
			// The group is identified only by serviceName under associatedGroupChat; the same
			// userPartFrom value is used for both the originator and the receiver address.
			chatSessionInformation.put("associatedGroupChat", serviceName);
			chatSessionInformation.put("clientCorrelator", WebRtcUtils.GUID());
			chatSessionInformation.put("fileInformation", fileInformation);
			chatSessionInformation.put("originatorAddress", userPartFrom);

			// An empty or null originatorName falls back to the display name stored at login.
			if (TextUtils.isEmpty(originatorName))
				chatSessionInformation.put("originatorName", WebRtcImpl.mLoginInfo.displayName);
			
			else
				chatSessionInformation.put("originatorName", originatorName);

			chatSessionInformation.put("receiverAddress", userPartFrom);
			json.put("fileTransferSessionInformation", chatSessionInformation);

			String ret = json.toString();

			// The serialized text goes through JsonUtils.replaceBSFSWithFS before it is returned;
			// the other builders here that end with the same call follow the same pattern.
			ret = JsonUtils.replaceBSFSWithFS(ret);

			return ret;

		} catch (Exception e) {
			// Any failure, such as a null fileInfo or unset login info, is logged and turned into
			// an empty string, so callers must treat "" as "no body".
			Dlog.error(TAG,e);
		}
		return "";
	}
	
	/**
	 * Rest subscription JSON 
	 * @param tuid
	 * @return
	 */
	public static String getSubscriptionJson(String tuid) {
		JSONObject json = new JSONObject();
		try {
		
			JSONObject callBackReference = new JSONObject();
			callBackReference.put("callbackData", "nms");
			// notifyURL is read from the callback URL stored in the login info. If that field is
			// still null, JSONObject.put removes the key instead of failing, so the body is sent
			// without notifyURL.
			callBackReference.put("notifyURL", WebRtcImpl.mLoginInfo.notifyChannel_callbackUrl);
			
			JSONObject NmsSubscriptionObject = new JSONObject();
			NmsSubscriptionObject.put("callbackReference", callBackReference);
			// duration and callbackData are fixed; only the correlator differs from one
			// subscription body to the next.
			NmsSubscriptionObject.put("duration", 1200);
			NmsSubscriptionObject.put("clientCorrelator", WebRtcUtils.GUID());
		
			json.put("nmsSubscription", NmsSubscriptionObject);

			String ret = json.toString();

			ret = JsonUtils.replaceBSFSWithFS(ret);

			return ret;
			
		} catch (Exception e) {
			Dlog.error(TAG,e);
		}

		return "";
	}
	
	/**
	 * Content to initialize Whiteboard session
	 * @param orignatorAddress
	 * @param subject
	 * @param tParticipantAddress
	 * @param tParticipantName
	 * @return
	 */
	public static String getWbSetupInitPostContent(String orignatorAddress, String subject,String tParticipantAddress, String tParticipantName) {
		// Unlike most builders, this result is not passed through JsonUtils.replaceBSFSWithFS. The
		// outer object is created before the try so that the catch can still return it.
		JSONObject wbAttachment = null;
		JSONObject wbOutgoingMultimediaChatMessage  = null;
		JSONObject chatSessionInformation = null;
		JSONObject wbTransferSessionInformation = new JSONObject();

		try {
			
			wbAttachment = new JSONObject();
			wbAttachment.put("contentType", "application/wb");
			// The setup attachment declares size "0" and has no link, whereas
			// getWbMsgSendPostContent adds a cid link and the real size for each message.
			wbAttachment.put("size", "0");
			wbAttachment.put("name", "whiteboard");

			wbOutgoingMultimediaChatMessage = new JSONObject();
			wbOutgoingMultimediaChatMessage.put("attachment", wbAttachment);

			chatSessionInformation = new JSONObject();
			chatSessionInformation.put("outgoingMultimediaChatMessage", wbOutgoingMultimediaChatMessage);
			
			chatSessionInformation.put("clientCorrelator", WebRtcUtils.GUID());
			chatSessionInformation.put("originatorAddress", orignatorAddress);
			// originatorName always takes the login display name here; there is no override
			// parameter as there is in the chat and file builders.
			chatSessionInformation.put("originatorName", WebRtcImpl.mLoginInfo.displayName);
			chatSessionInformation.put("subject", subject);
			chatSessionInformation.put("tParticipantAddress", tParticipantAddress);
			chatSessionInformation.put("tParticipantName", tParticipantName);

			wbTransferSessionInformation .put("chatSessionInformation", chatSessionInformation);

			return wbTransferSessionInformation.toString();

		} catch (Exception e) {
			Dlog.error(TAG,e);
		}
		// On failure the outer object is returned as it stands. That is {} whenever the failure
		// comes before chatSessionInformation is attached.
		return wbTransferSessionInformation.toString();

	}
	
	/**
     *  Returns message to be sent for a whiteboard message operation.
     */
	public static String getWbMsgSendPostContent(String filId, int sizeOfGivenInput)
	{
		JSONObject wbAttachment = null;
		JSONObject wbOutgoingMultimediaChatMessage  = null;
		JSONObject wbLink = null;

		JSONObject wbTransferSessionInformation = new JSONObject();

		try {

			wbLink = new JSONObject();
			// href is "cid:" followed by filId as a content-ID reference; for example, filId a1
			// gives cid:a1.
			wbLink.put("href","cid:"+filId);
			wbLink.put("rel", "attachment");

			wbAttachment = new JSONObject();
			wbAttachment.put("contentType", "application/wb");
			wbAttachment.put("link", wbLink);
			// The size is sent as a string, so sizeOfGivenInput 512 becomes "512".
			wbAttachment.put("size", sizeOfGivenInput+"");
			wbAttachment.put("name", "whiteboard");

			wbOutgoingMultimediaChatMessage = new JSONObject();
			wbOutgoingMultimediaChatMessage.put("attachment", wbAttachment);

			wbTransferSessionInformation .put("outgoingMultimediaChatMessage", wbOutgoingMultimediaChatMessage);

			String ret = wbTransferSessionInformation.toString();
			ret = JsonUtils.replaceBSFSWithFS(ret);

			return ret;

		} catch (Exception e) {
			Dlog.error(TAG,e);
		}
		return "";
	}


	/**
	 * Get the content for IMRN POST
	 * @param assertedAddress
	 * @param resourceUrl
	 * @param participantAddress
	 * @return
	 */
	protected static String getIMRNPostContentJson(String assertedAddress, String resourceUrl, String participantAddress) {

		try {
			String originatorAddress = WebRtcImpl.mLoginInfo.tuid;

			// A list of pairs, rather than a JSONObject, keeps insertion order and allows a key to
			// appear more than once, as participantAddress does here. How the pairs are rendered
			// under the imrnInformation key is left to JsonUtils.getJsonFormat.
			List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String,String>>();
			nameValuePairs.add(new Pair("participantAddress", participantAddress));
			nameValuePairs.add(new Pair("participantAddress", resourceUrl));
			nameValuePairs.add(new Pair("callType", "MOC"));
			nameValuePairs.add(new Pair("clientCorrelator", WebRtcUtils.GUID()));
			nameValuePairs.add(new Pair("assertedAddress", assertedAddress));
			nameValuePairs.add(new Pair("resourceUrl", ""));

			// Any exception, for example from unset login info, is logged below and the method
			// returns an empty string.
			return JsonUtils.getJsonFormat("imrnInformation", nameValuePairs);
		} catch (final Exception e) {
			Dlog.error(TAG,e);
		}
		return "";
	}

	/**
	 * Return the geoContent xml string
	 * @param assertedURI
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param civicAddress
	 * @return
	 */
	protected static String getIMRNPostContentXml(String assertedURI, String latitude, String longitude, String radius, String civicAddress) {

		try {
			String deviceUri = WebRtcImpl.mLoginInfo.deviceUUID;

			String timestamp = WebRtcUtils.getGMT();

			// The XML is concatenated by hand, so every argument is inserted exactly as given;
			// callers pass text that is already valid in XML.
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			sb.append("<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" xmlns:dm=\"urn:ietf:params:xml:ns:pidf:data-model\" ");
			sb.append("xmlns:gp=\"urn:ietf:params:xml:ns:pidf:geopriv10\" xmlns:gml=\"http://www.opengis.net/gml\" ");
			// assertedURI becomes the presence entity after a pres: prefix; for example, sip:a@b
			// gives entity="pres:sip:a@b".
			sb.append("xmlns:cl=\"urn:ietf:params:xml:ns:pidf:geopriv10:civicAddr\" entity=\"pres:" + assertedURI + "\">");
			sb.append("<dm:device id=\"G3\">");
			sb.append("<gp:geopriv>");
			sb.append("<gp:location-info>");
			sb.append("<gs:Circle srsName=\"urn:ogc:def:crs:EPSG::4326\">");
			// gml:pos holds latitude then longitude, separated by one space; for example, 40.1 and
			// -74.2 give <gml:pos>40.1 -74.2</gml:pos>.
			sb.append("<gml:pos>" + latitude + " " + longitude + "</gml:pos>");
			sb.append("<gs:radius uom=\"urn:ogc:def:uom:EPSG::9001\">" + radius + "</gs:radius>");
			sb.append("</gs:Circle>");
			sb.append("<cl:civicAddress>" + civicAddress + "</cl:civicAddress>");
			// Confidence and method are fixed text, the same in every body; only position, radius,
			// civic address, device and time vary.
			sb.append("<con:confidence pdf=\"normal\">" + "95" + "</con:confidence>");
			sb.append("</gp:location-info>");
			sb.append("<gp:usage-rules/>");
			sb.append("<gp:method>" + "802.11" + "</gp:method>");
			sb.append("</gp:geopriv>");
			// deviceID comes from the login deviceUUID, and the timestamp is taken from
			// WebRtcUtils.getGMT when the body is built.
			sb.append("<dm:deviceID>" + deviceUri + "</dm:deviceID>");
			sb.append("<dm:timestamp>" + timestamp + "</dm:timestamp>");
			sb.append("</dm:device>");
			sb.append("</presence>");

			return sb.toString();

		} catch (Exception e) {
			Dlog.error(TAG,e);
		}
		return "";
	}

	/**
	 * Body of uploaded content
	 * @param encodeName
	 * @param message
	 * @param duration
	 * @return
	 */
	protected static String getUploadGreeting(String encodeName, String message, int duration) {


		try {
			JSONObject attributeObject = null;
			JSONObject attributesObject = null;
			JSONObject flagsObject = null;
			JSONObject objectObject = null;
			JSONArray attributeArray = null;
			JSONArray valueArray = null;
			JSONArray flagArray = null;
			JSONObject ret = new JSONObject();

			attributeArray = new JSONArray();
			valueArray = new JSONArray();
			attributeObject = new JSONObject();

			// Each pair becomes one {"name":...,"value":[...]} entry in the attribute array, in
			// list order, and the value is always a one-element array. For example, duration 15
			// gives {"name":"Content-Duration","value":["15"]}.
			List<Pair<String, String>> attrList = new ArrayList<Pair<String, String>>();
			// encodeName is sent as the Date attribute, and message as the greeting type.
			attrList.add(new Pair<String, String>("Date", encodeName));
			attrList.add(new Pair<String, String>("X-CNS-Greeting-Type", message));
			attrList.add(new Pair<String, String>("Message-Id", WebRtcUtils.GUID()));
			attrList.add(new Pair<String, String>("MIME-Version", "1.0"));
			attrList.add(new Pair<String, String>("Content-Duration", "" + duration));

			for (final Pair<String, String> attrs : attrList) {
				// A new object and value array are created on every pass because JSONArray.put
				// stores a reference; reusing one object would leave every entry holding the last
				// pair.
				attributeObject = new JSONObject();

				valueArray = new JSONArray();
				attributeObject.put("name", attrs.first);
				valueArray.put(attrs.second);

				attributeObject.put("value", valueArray);
				attributeArray.put(attributeObject);
			}
			attributesObject = new JSONObject();
			attributesObject.put("attribute", attributeArray);

			flagsObject = new JSONObject();
			flagArray = new JSONArray();
			// The Java literal holds two backslash characters before Seen, and the JSON serializer
			// escapes each of them in the output text.
			flagArray.put("\\\\Seen");
			flagArray.put("$CNS-Greeting-On");
			flagsObject.put("flag", flagArray);

			objectObject = new JSONObject();
			// The greeting is always filed under the same fixed folder path, with both flags set.
			objectObject.put("parentFolderPath", "/VV-Mail/Greetings");
			objectObject.put("attributes", attributesObject);
			objectObject.put("flags", flagsObject);

			ret.put("object", objectObject);

			String jsonString = ret.toString();
			jsonString = JsonUtils.replaceBSFSWithFS(jsonString);
			return jsonString;

		} catch (Exception ex) {
			Dlog.error(TAG, ex);
		}

		return "";
	}


	/**
	 * Body for fetching logs of a folder
	 * @param accountID
	 * @param folderModelName
	 * @param maxEntries
	 * @param fromCursor
	 * @param minDate
	 * @param order
	 * @return
	 */
	protected static String getFetchLogs(final String accountID, final String folderModelName,
			final String maxEntries, final String fromCursor, String minDate, String order) {

		JSONObject fetchLogsObject = null;

		try {
			// Known folder names, matched ignoring case, map to fixed identifiers. Any other name
			// leaves "unknown", which then goes into resourceURL unchanged. A null folderModelName
			// throws here, and the method returns "".
			String folderModelId = "unknown";

			if (folderModelName.equalsIgnoreCase("Messages")) {
				folderModelId = "fb830d1d-a4a5-4f58-a3ad-740be2fd2fc6";
			}
			else if (folderModelName.equalsIgnoreCase("CallHistory")) {
				folderModelId = "c65f2cff-67eb-4ca1-a5e0-68f2066b20af";
			}
			else if (folderModelName.equalsIgnoreCase("VoiceMail")) {
				folderModelId = "27a29814-dd8f-43ee-b768-19af98bf1d07";
			}
			else if (folderModelName.equalsIgnoreCase("VMGreeting")) {
				folderModelId = "c1a7c823-fdd1-4857-8d44-b315444d2a83";
			}
			else if (folderModelName.equalsIgnoreCase("MeetingRecording")) {
				folderModelId = "9c8cf03a-ba92-404f-b291-b20b1d55704f";
			}
			else if (folderModelName.equalsIgnoreCase("MeetingLogs")) {
				folderModelId = "5cd82e99-b2c0-42bb-b0b5-c2eb5a4d7981";
			}
			else if (folderModelName.equalsIgnoreCase("Fax")) {
				folderModelId = "338b8af7-cb27-4ca9-aa94-99f480feceda";
			}

			JSONObject sortCriterionObject = new JSONObject();
			// An empty or null order defaults to Ascending, and sorting is always by Date.
			if (!TextUtils.isEmpty(order)) {
				sortCriterionObject.put("order", order);
			}
			else {
				sortCriterionObject.put("order", "Ascending");
			}
			sortCriterionObject.put("type", "Date");

			JSONArray sortCriterionArray = new JSONArray();
			sortCriterionArray.put(sortCriterionObject);

			JSONObject sortCriteriaObject = new JSONObject();
			sortCriteriaObject.put("criterion", sortCriterionArray);

			JSONObject searchScopeObject = new JSONObject();
			// For example, accountID acc1 and folder Fax give /nms/v1/myStore/acc1/folders/
			// followed by the Fax identifier.
			searchScopeObject.put("resourceURL", "/nms/v1/myStore/" + accountID + "/folders/" + folderModelId);

			fetchLogsObject = new JSONObject();
			fetchLogsObject.put("searchScope", searchScopeObject);
			// maxEntries is sent as the string it arrives as, not as a number.
			fetchLogsObject.put("maxEntries", maxEntries);

			// The text "EMPTY" stands for "no cursor", so fromCursor is left out in that case.
			// fromCursor itself must not be null, or equals throws and "" is returned.
			if (!fromCursor.equals("EMPTY")) {
				fetchLogsObject.put("fromCursor", fromCursor);
			}

			// A null minDate means no filter. Otherwise the value is prefixed, so X becomes
			// "minDate=X" inside a single Date criterion.
			if (minDate != null) {

				JSONObject searchCriteriaRObj = new JSONObject();
				searchCriteriaRObj.put("type", "Date");
				searchCriteriaRObj.put("value",  "minDate=" + minDate);

				JSONArray searchCriteriaArray = new JSONArray();
				searchCriteriaArray.put(searchCriteriaRObj);

				JSONObject searchCriteriaObject = new JSONObject();
				searchCriteriaObject.put("criterion", searchCriteriaArray);

				fetchLogsObject.put("searchCriteria", searchCriteriaObject);
			}

			fetchLogsObject.put("sortCriteria", sortCriteriaObject);

			String fetchLogs = fetchLogsObject.toString();
			fetchLogs = JsonUtils.replaceBSFSWithFS(fetchLogs);
			return fetchLogs;

		} catch (Exception ex) {
			Dlog.error(TAG,ex);
		}

		return "";
	}

	/**
	 * Content for group chat with participant list
	 * @param serviceName
	 * @param tUser
	 * @param participant
	 * @param subject
	 * @param counter
	 * @param originatorName
	 * @return
	 */
	protected static String getStartGroupChat(String serviceName, String tUser, List<ParticipantList> participant, String subject, boolean counter, String originatorName) {

		// Built with StringBuilder and quote() rather than JSONObject, and with no try block. A
		// null participant list or unset login info therefore throws to the caller instead of
		// returning "".
		StringBuilder jsonBuilder = new StringBuilder();

		String myDisplayName = WebRtcImpl.mLoginInfo.displayName;

		if (TextUtils.isEmpty(originatorName))
			originatorName = myDisplayName;

		String corelator = WebRtcUtils.GUID();
		// The correlator is the part of serviceName before the first colon; for example,
		// grp42:conf.host gives grp42 and :x gives an empty string. An empty serviceName keeps the
		// GUID, and so does ":" alone, because split drops trailing empty strings and returns an
		// empty array.
		if (!TextUtils.isEmpty(serviceName)) {
			String[] corelatorArray = serviceName.split(":");
			if (corelatorArray != null && corelatorArray.length != 0) {
				corelator = corelatorArray[0];
			}
		}

		jsonBuilder.append("{");
		jsonBuilder.append("\"groupChatSessionInformation\":{");
		jsonBuilder.append("\"clientCorrelator\":" + quote(corelator) + "," );  
		// isClosed carries counter as the string "true" or "false", not as a JSON boolean;
		// isOriginator below is written the same way.
		jsonBuilder.append("\"isClosed\":" + "\"" + counter + "\"" + ",");

		jsonBuilder.append("\"participant\": [");
		// The local user's entry is always first in the array. A comma follows it only when the
		// caller's participants come after it.
		jsonBuilder.append("{" + "\"address\": " + quote(tUser) + "," + 
				"\"isOriginator\":" + "\"" + true +  "\"" + "," +"\"name\":" + quote(originatorName) + "}");


		// Entries are joined with commas between them only; for example, two participants give
		// {a},{b}.
		String participantAddress = "";
		for (ParticipantList sendParticipant : participant) {
			if (!participantAddress.isEmpty()) {
				participantAddress += ",";
			}
			participantAddress += "{" + "\"address\":" + quote(sendParticipant.Uri) + ","
					+ "\"name\":" + quote(sendParticipant.DisplayName) + "}";
		}

		// The comma after the local user's entry is added only when participantAddress is
		// non-empty. With no participants the array closes straight after that entry, as in
		// [{...local...}],"subject":"S"}}.
		jsonBuilder.append((participantAddress.isEmpty() ? "" : ",") + participantAddress + "]" + "," + "\"subject\":" + quote(subject) + "}" + "}");

		return jsonBuilder.toString();
	}
	
	/**
	 * Content for rejoin group chat
	 * @param lineId
	 * @param participant
	 * @param originatorName
	 * @return
	 */
	protected static String getRejoinGroupChat(String lineId, List<ParticipantList> participant, String originatorName) {

		StringBuilder jsonBuilder = new StringBuilder();

		String myDisplayName = WebRtcImpl.mLoginInfo.displayName;

		// An empty or null originatorName falls back to the login display name.
		if (TextUtils.isEmpty(originatorName))
			originatorName = myDisplayName;

		jsonBuilder.append("{");
		jsonBuilder.append("\"participantList\":{");
		jsonBuilder.append("\"participant\":[");

		// Every participant entry gets its own client correlator
		if (participant.size() == 1) {

			// With exactly one participant, the first entry uses lineId as both address and name,
			// and the second pairs that participant's Uri with originatorName instead of its
			// DisplayName.
			String participant1 = "{\"address\":" + quote(lineId)  + "," + 
					"\"clientCorrelator\":" + quote(WebRtcUtils.GUID()) + "," +
					"\"name\":" + quote(lineId) + "}";

			participant1 += ",";

			participant1 += "{" + "\"address\":" + quote(participant.get(0).Uri) + "," +
					"\"clientCorrelator\":" + quote(WebRtcUtils.GUID()) + "," + 
					"\"name\":" + quote(originatorName) + "}";

			participant1 += "]}}";
			jsonBuilder.append(participant1);
		} else {

			// With any other count, including zero, the lineId entry is named originatorName and
			// each participant follows with its own DisplayName. An empty list yields only the
			// lineId entry.
			String participant1 = "{\"address\":" + quote(lineId)  + "," + 
					"\"clientCorrelator\":" + quote(WebRtcUtils.GUID()) + "," +
					"\"name\":" + quote(originatorName) + "}";


			for (ParticipantList sendParticipant : participant) {
				// participant1 already holds the lineId entry, so this check is always true and a
				// comma precedes every participant entry.
				if (!participant1.isEmpty()) {
					participant1 += ",";
				}

				participant1 += "{" + "\"address\":" + quote(sendParticipant.Uri) + "," + "\"clientCorrelator\":" + quote(WebRtcUtils.GUID()) + "," + 
						"\"name\":" + quote(sendParticipant.DisplayName) + "}";
			}

			// The closing "]}}" ends the participant array, participantList and the root object;
			// the single-participant branch appends the same closing text.
			jsonBuilder.append(participant1 + "]}}");

		}
		return jsonBuilder.toString();
	}
	
	/**
     *  Returns message to be send on SendLocation operation.
     */
	public static String getSendLocation(String latitude, String longitude, String geoLabel,String from) {

		try {
			JSONObject SendLocation = new JSONObject();

			String timeStamp = WebRtcUtils.getGMT();

			JSONObject outgoingMultimediaChatMessage = new JSONObject();

			JSONObject attachment = new JSONObject();
			// The attachment carries only a content type; the location itself travels in the text
			// field.
			attachment.put("contentType", "application/vnd.gsma.rcspushlocation+xml");

			outgoingMultimediaChatMessage.put("reportRequest", "Displayed");
			// The text field is a geo string built by concatenation; for example, latitude 1.5,
			// longitude 2.5 and label Home give geo:1.5,2.5;crs=wgs84;timestamp=<GMT
			// time>;label:Home.
			outgoingMultimediaChatMessage.put("text", "geo:" + latitude + ","	+ longitude + ";crs=wgs84;timestamp="
					+ timeStamp + ";label:" + geoLabel);
			outgoingMultimediaChatMessage.put("attachment", attachment);
			outgoingMultimediaChatMessage.put("fromIMPU", from);
			SendLocation.put("outgoingMultimediaChatMessage", outgoingMultimediaChatMessage);

			String sendLocation = SendLocation.toString();
			sendLocation = JsonUtils.replaceBSFSWithFS(sendLocation);
			return sendLocation;

		} catch (JSONException ex) {
			Dlog.error(TAG,ex);
		}
		return "";
	}
	
	/**
	 * Update VM email information
	 * @param listEmail
	 * @return
	 */
	protected static String getUpdateVMEmail(List<String> listEmail) {

		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{");

		jsonBuilder.append("\"vvmserviceProfile\":");
		jsonBuilder.append("{");

		jsonBuilder.append("\"attributes\":");
		jsonBuilder.append("{");

		jsonBuilder.append("\"attribute\":");
		jsonBuilder.append("[");

		jsonBuilder.append("{");
		jsonBuilder.append("\"name\":\"EmailAddress\",");

		jsonBuilder.append("\"value\":");
		jsonBuilder.append("[");

		// A null or empty list leaves the value array empty, giving "value":[]. Otherwise commas
		// go only between items; for example, a@x and b@y give ["a@x","b@y"].
		if(listEmail!=null && listEmail.size() > 0)
		{
			for(int i = 0 ; i < listEmail.size(); i++)
			{
				jsonBuilder.append(quote(listEmail.get(i)));
				if(i < listEmail.size()-1)
				{
					jsonBuilder.append(",");
				}
			}
		}

		// The closing marks run in reverse order of the openings: value array, attribute object,
		// attribute array, attributes object, vvmserviceProfile, root.
		jsonBuilder.append("]");

		jsonBuilder.append("}");

		jsonBuilder.append("]");

		jsonBuilder.append("}");

		jsonBuilder.append("}");

		jsonBuilder.append("}");

		return jsonBuilder.toString();
	}

	/**
	 * Change VM PIN
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 */
	protected static String getChangeVMPin(String oldPwd, String newPwd) {

		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{");

		jsonBuilder.append("\"vvmserviceProfile\":");
		jsonBuilder.append("{");

		jsonBuilder.append("\"attributes\":");
		jsonBuilder.append("{");

		jsonBuilder.append("\"attribute\":");
		jsonBuilder.append("[");

		jsonBuilder.append("{");
		jsonBuilder.append("\"name\":\"PWD\",");

		jsonBuilder.append("\"value\":");
		jsonBuilder.append("[");

		// newPwd is appended as is, without quote(), so the text passed is exactly what appears in
		// the array. For example, "1234" with its quotes gives ["1234"], while bare 1234 gives
		// [1234]; oldPwd below is handled the same way.
		jsonBuilder.append(newPwd);

		jsonBuilder.append("]");

		jsonBuilder.append("}");


		// The PWD entry comes first and OLD_PWD second, as two objects in the same attribute
		// array.
		jsonBuilder.append(",");

		jsonBuilder.append("{");
		jsonBuilder.append("\"name\":\"OLD_PWD\",");

		jsonBuilder.append("\"value\":");
		jsonBuilder.append("[");

		jsonBuilder.append(oldPwd);

		jsonBuilder.append("]");

		jsonBuilder.append("}");

		jsonBuilder.append("]");

		jsonBuilder.append("}");

		jsonBuilder.append("}");

		jsonBuilder.append("}");

		return jsonBuilder.toString();
	}
	
	/*
	 * Add or remove callerNumber to/from the personalized notification blocklist
	 */
	
	public static String getAddToPNBList(String callerNumber, int commEventType, int preferenceDisposition) 
	{
		// Builds a one-item userPreferenceItemList in which commEventType and
		// preferenceDisposition are written as JSON numbers and callerNumber as a string.
		JSONObject ret = new JSONObject();
		JSONArray array = new JSONArray(); 
		try 
		{
			JSONObject obj = new JSONObject();
			obj.put("callerNumber", callerNumber);
			obj.put("commEventType", commEventType);
			obj.put("preferenceDisposition", preferenceDisposition);
			array.put(obj);
			ret.put("userPreferenceItemList", array);
			String jsonString = ret.toString();

			jsonString = JsonUtils.replaceBSFSWithFS(jsonString);

			return jsonString;

		} catch (JSONException e) {

			Dlog.error(TAG,e);
		}
		return "";
	}

    /**
     * Meeting services
     */
   protected static class HttpResponseScheduledMeetingJoin extends HttpMessage {
        /**
         * Fixes the type to ScheduledMeetingJoin; resourceURL and participantId stay null until
         * code in this package sets them.
         */
        HttpResponseScheduledMeetingJoin() {
            super(WebRtcHttpRequestType.ScheduledMeetingJoin);
        }

        String resourceURL = null;
        String participantId = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseScheduledMeetingJoin");
            sb.append("{");

            sb.append("resourceURL='" + resourceURL + '\'');
            sb.append(", participantId='" + participantId + '\'');
            sb.append('}');

            return sb.toString();
        }
    }

    protected static class HttpResponseMeetingStart extends HttpMessage {
        HttpResponseMeetingStart() {
            super(WebRtcHttpRequestType.MeetingStart);
        }

        String resourceURL = null;
        String originatorAddress = null;
        String subject = null;
        String clientCorrelator = null;
        /**
         * participants starts as an empty list, never null, so toString prints [] when none were
         * added, and each ParticipantInfo prints through its own toString.
         */
        List<ParticipantInfo> participants = new ArrayList<WebRtcHttpCommon.ParticipantInfo>();

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseMeetingStart");
            sb.append("{");

            sb.append("resourceURL='" + resourceURL + '\'');
            sb.append(", originatorAddress='" + originatorAddress + '\'');
            sb.append(", subject='" + subject + '\'');
            sb.append(", clientCorrelator='" + clientCorrelator + '\'');
            sb.append(", participants=" + participants);
            sb.append('}');

            return sb.toString();
        }
    }

    protected static class ParticipantInfo {
        String address;
        /**
         * Held as text, not as a boolean, like the other fields of this holder.
         */
        String isOriginator;
        String resourceURL;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("Party");
            sb.append("{");

            sb.append("address='" + address + '\'');
            sb.append(", isOriginator='" + isOriginator + '\'');
            sb.append(", resourceURL='" + resourceURL + '\'');
            sb.append('}');

            return sb.toString();
        }
    }

    /**
     * Vvoip session services
     */
    protected static class HttpResponseDtmfInfo extends HttpMessage {
        /**
         * This holder adds no fields of its own and does not override toString; it fixes the DTMF
         * request type and provides the static body builder.
         */
        HttpResponseDtmfInfo() {
            super(WebRtcHttpRequestType.VvoipSessionDTMF);
        }

        public static String getJsonPostContent(String resourceURL, String dtmfChar) {
            JSONObject json = new JSONObject();
            try {
                JSONObject dtmfDigitInformation = new JSONObject();
                // originatorAddress and originatorName both take the login tuid, and duration is
                // fixed at 300. On failure the partly built outer object is returned, which is {}
                // because dtmfDigitInformation is attached last.
                dtmfDigitInformation.put("originatorAddress", WebRtcImpl.mLoginInfo.tuid);
                dtmfDigitInformation.put("originatorName", WebRtcImpl.mLoginInfo.tuid);
                dtmfDigitInformation.put("dtmfDigits", dtmfChar);
                dtmfDigitInformation.put("duration", 300);
                dtmfDigitInformation.put("callObjectRef", resourceURL);
                dtmfDigitInformation.put("clientCorrelator", WebRtcUtils.GUID());

                json.put("dtmfDigitInformation", dtmfDigitInformation);

            } catch (Exception e) {
                Dlog.error(TAG,e);
            }

            return json.toString();
        }
    }

    protected static class HttpResponseTokenInfo extends HttpMessage {
        HttpResponseTokenInfo() {
            // The token fields all stay null until set, and toString prints every one of them,
            // null or not.
            super(WebRtcHttpRequestType.WrgToken);
        }

        String resourceURL = null;
        String accessTokenInformation_token = null;
        String accessTokenInformation_refreshToken = null;
        String accessTokenInformation_tokenLifetime = null;
        String accessTokenInformation_resourceURL = null;
        String accessTokenInformation_id_token = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseTokenInfo");
            sb.append("{");

            sb.append("resourceURL='" + resourceURL + '\'');
            sb.append(", token='" + accessTokenInformation_token + '\'');
            sb.append(", refreshToken='" + accessTokenInformation_refreshToken + '\'');
            sb.append(", tokenLifetime='" + accessTokenInformation_tokenLifetime + '\'');
            sb.append(", tokenResourceURL='" + accessTokenInformation_resourceURL + '\'');
            sb.append(", id_token='" + accessTokenInformation_id_token + '\'');

            sb.append('}');

            return sb.toString();

        }
    }

    protected static class HttpResponseVvoipSessionInfo extends HttpMessage {
        /**
         * Takes its request type from the caller, so one holder can serve any request type;
         * toString prints that type first.
         */
        HttpResponseVvoipSessionInfo(WebRtcHttpRequestType type) {
            super(type);
        }

        String resourceURL = null;
        String originatorAddress = null;
        String originatorName = null;
        String receiverAddress = null;
        String receiverName = null;
        String status = null;
        String clientCorrelator = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseVvoipSessionInfo");
            sb.append("{");

            sb.append("type='" + type + '\'');
            sb.append(", resourceURL='" + resourceURL + '\'');
            sb.append(", originatorAddress='" + originatorAddress + '\'');
            sb.append(", originatorName='" + originatorName + '\'');
            sb.append(", receiverAddress='" + receiverAddress + '\'');
            sb.append(", receiverName='" + receiverName+ '\'');
            sb.append(", status='" + status+ '\'');
            sb.append(", clientCorrelator='" + clientCorrelator + '\'');

            sb.append('}');

            return sb.toString();

        }
    }

    protected static class HttpResponseChatMsgSend extends HttpMessage {
        /**
         * A fixed ChatMsgSend type with three text fields, all null until assigned.
         */
        HttpResponseChatMsgSend() {
            super(WebRtcHttpRequestType.ChatMsgSend);
        }

        String reportRequest = null;
        String text = null;
        String resourceURL = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseChatMsgSend");
            sb.append("{");

            sb.append("reportRequest='" + reportRequest + '\'');
            sb.append(", text='" + text + '\'');
            sb.append(", resourceURL='" + resourceURL + '\'');
            sb.append('}');

            return sb.toString();
        }
    }

    protected static class HttpResponseChatSetup extends HttpMessage {

        HttpResponseChatSetup() {
            super(WebRtcHttpRequestType.ChatSetupInit);
        }

        /**
         * Builds a one-to-one chat setup body in which an empty OriginatorName falls back to the
         * login display name. On a JSON failure the partly built object, normally {}, is returned
         * instead of "".
         */
        public static String getJsonPostContent(String originatorAddress,
                                                String subject, String partnerAddress, String partnerName, String OriginatorName ) {
            JSONObject json = new JSONObject();

            try {

                JSONObject ChatSessionInformation = new JSONObject();
                ChatSessionInformation.put("clientCorrelator",  WebRtcUtils.GUID());
                ChatSessionInformation.put("originatorAddress", originatorAddress);

                if (TextUtils.isEmpty(OriginatorName))
                {
                    ChatSessionInformation.put("originatorName", WebRtcImpl.mLoginInfo.displayName);
                }

                else {

                    ChatSessionInformation.put("originatorName", OriginatorName);
                }
                ChatSessionInformation.put("subject", subject);
                ChatSessionInformation.put("tParticipantAddress", partnerAddress);
                ChatSessionInformation.put("tParticipantName", partnerName);

                json.put("chatSessionInformation", ChatSessionInformation);
            } catch (Exception e) {
                Dlog.error(TAG,e);
            }
            return json.toString();
        }

        String originatorAddress = null;
        String originatorName = null;
        String status = null;
        String tParticipantAddress = null;
        String tParticipantName = null;
        String resourceURL = null;
        String partyResUrl = null;

        /**
         * Defaults to an empty string rather than null, unlike the other fields, and toString does
         * not print it.
         */
        String groupChatSessionInformationJson = "";

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseChatSetup");
            sb.append("{");

            // Only non-empty fields are printed, each after a leading comma except
            // originatorAddress. When originatorAddress is empty the output starts {,
            // originatorName=...
            if(!TextUtils.isEmpty(originatorAddress)) {
                sb.append("originatorAddress='" + originatorAddress + '\'');
            }

            if(!TextUtils.isEmpty(originatorName)) {
                sb.append(", originatorName='" + originatorName + '\'');
            }

            if(!TextUtils.isEmpty(status)) {
                sb.append(", status='" + status + '\'');
            }

            if(!TextUtils.isEmpty(tParticipantAddress)) {
                sb.append(", tParticipantAddress='" + tParticipantAddress + '\'');
            }
            if(!TextUtils.isEmpty(tParticipantName)) {
                sb.append(", tParticipantName='" + tParticipantName + '\'');
            }

            if(!TextUtils.isEmpty(resourceURL)) {
                sb.append(", resourceURL='" + resourceURL + '\'');
            }

            if(!TextUtils.isEmpty(partyResUrl)) {
                sb.append(", partyResUrl='" + partyResUrl + '\'');
            }

            sb.append('}');

            return sb.toString();

        }
    }

    /**
     * Common to all http messages
     */
    protected static class HttpMessage {
        /**
         * Final and set once by the constructor. Each subclass passes its request type up, so a
         * message's type cannot change after creation.
         */
        public final WebRtcHttpRequestType type;

        HttpMessage(WebRtcHttpRequestType type) {
            this.type = type;
        }
    }

     protected static class HttpServiceException extends HttpMessage {
        HttpServiceException(WebRtcHttpRequestType type) {
            super(type);
        }

        /**
         * Field initializers run right after super(type) and before this assignment, so the = 0
         * default does not overwrite the code passed here. The one-argument form leaves both
         * resCode and errCode at 0.
         */
        HttpServiceException(WebRtcHttpRequestType type, int code) {
            super(type);
            resCode = code;
        }

        int resCode = 0;
        String messageId;
        String suggestedAction;
        String text;
        String variables;
        int errCode = 0;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpServiceException");
            sb.append("{");

            // msgId, text and variables appear only when non-empty, while resCode and errCode
            // always print; suggestedAction is not printed. With no messageId the output starts {,
            // text=...
            if(!TextUtils.isEmpty(messageId)) {
                sb.append("msgId='" + messageId + '\'');
            }

            if(!TextUtils.isEmpty(text)) {
                sb.append(", text='" + text + '\'');
            }

            if(!TextUtils.isEmpty(variables)) {
                sb.append(", variables='" + variables + '\'');
            }

            sb.append(", resCode=" + resCode);
            sb.append(", errCode=" + errCode);
            sb.append('}');

            return sb.toString();
        }
    }
    /**
     * Register api for registration
     */
    protected static class HttpResponseRegistration extends HttpMessage {
        HttpResponseRegistration() {
            super(WebRtcHttpRequestType.Registration);
        }

        public static String getJsonPostContent() {
            JSONObject ret = new JSONObject();
            try {

                JSONObject regInfoObject = new JSONObject();
                // email and tenantId both take the login fid, and lineId, dndEnabled and
                // userProfileChange are copied from the login info.
                regInfoObject.put("email",  WebRtcImpl.mLoginInfo.fid);
                regInfoObject.put("tenantId", WebRtcImpl.mLoginInfo.fid);
                regInfoObject.put("lineId", WebRtcImpl.mLoginInfo.lineId);
                regInfoObject.put("dndEnabled", WebRtcImpl.mLoginInfo.dndEnabledInRequest);
                regInfoObject.put("userProfileChange", WebRtcImpl.mLoginInfo.userProfileChange);
                
                // A DID matching the SIM adds msisdn together with isSim "true" and dialerPref
                // "app"; without one, all three keys are left out.
                if (!TextUtils.isEmpty(WebRtcImpl.mLoginInfo.didWhichMatchesSIM)) {
                    regInfoObject.put("msisdn", WebRtcImpl.mLoginInfo.didWhichMatchesSIM);
                    
                    regInfoObject.put("isSim", "true");
                    regInfoObject.put("dialerPref", "app");
                }

                JSONArray regInfoArray = new JSONArray();
                regInfoArray.put(regInfoObject);

                JSONObject registrationInfoObject = new JSONObject();
                registrationInfoObject.put("regInfo", regInfoArray);
                // Login fields that are null are dropped by JSONObject.put rather than written as
                // null, so the server sees those keys as absent.
                registrationInfoObject.put("friendlyName", WebRtcImpl.mLoginInfo.friendlyName);
                registrationInfoObject.put("nativeLine", WebRtcImpl.mLoginInfo.nativeLine);
                registrationInfoObject.put("pushToken", WebRtcImpl.mLoginInfo.pushToken);
                registrationInfoObject.put("deviceUUID", WebRtcImpl.mLoginInfo.deviceUUID);
                registrationInfoObject.put("serviceName", WebRtcImpl.mLoginInfo.serviceName);
                registrationInfoObject.put("osType", WebRtcImpl.mLoginInfo.osType);

                // pnsEnabled feeds three fields as strings; for example, true becomes "true" for
                // pnsEnabled, pnsExtendedCapability and retryCallNotifications.
                registrationInfoObject.put("pnsEnabled", "" + WebRtcImpl.mLoginInfo.pnsEnabled);
                registrationInfoObject.put("pnsExtendedCapability", "" + WebRtcImpl.mLoginInfo.pnsEnabled);
                registrationInfoObject.put("retryCallNotifications", "" + WebRtcImpl.mLoginInfo.pnsEnabled);

                registrationInfoObject.put("clientCorrelator",  WebRtcUtils.GUID());

                // pnsContextOid is sent only when the login info holds a non-empty value.
                if(!TextUtils.isEmpty(WebRtcImpl.mLoginInfo.pnsContextOID))
                {
                    registrationInfoObject.put("pnsContextOid", WebRtcImpl.mLoginInfo.pnsContextOID);
                }

                ret.put("registrationInformation", registrationInfoObject);

            } catch (Exception e) {
                Dlog.error(TAG,e);
            }
            // On failure the JSON gathered so far is returned. ret stays {} until
            // registrationInformation is put at the end.
            return ret.toString();
        }

        String resourceURL = null;
        String regInfo_msisdn = null;
        String regInfo_regStatus_duration = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseRegistration");
            sb.append("{");

            sb.append("resourceURL='" + resourceURL + '\'');
            sb.append(", regInfo_msisdn='" + regInfo_msisdn + '\'');
            sb.append(", regInfo_regStatus_duration='" + regInfo_regStatus_duration + '\'');
            sb.append('}');

            return sb.toString();

        }
    }

    /**
     * Line info services
     */
    protected static class HttpResponseLineInfoList {

        /**
         * Does not extend HttpMessage, so it carries no request type. userInfo and cwsInfos start
         * non-null; toString prints userInfo but not cwsInfos, and prints givenName only when it
         * is non-empty.
         */
        String lineInformation_lineId = null;
        String lineInformation_tenantId = null;
        String lineInformation_givenName = null;

        HttpResponseLineInfoListUserInfo userInfo = new HttpResponseLineInfoListUserInfo();
        List<CwlInfo> cwsInfos = new ArrayList<WebRtcHttpCommon.CwlInfo>();

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseLineInfoList");
            sb.append("{");

            sb.append("lineInformation_lineId='" + lineInformation_lineId + '\'');
            sb.append(", lineInformation_tenantId='" + lineInformation_tenantId + '\'');

            if(!TextUtils.isEmpty(lineInformation_givenName)) {
                sb.append(", lineInformation_givenName='" + lineInformation_givenName + '\'');
            }

            sb.append(", userInfo=" + userInfo);
            sb.append('}');

            return sb.toString();

        }
    }


    protected static class DidInfo {
        /**
         * Copies line and name, and adds the source's permissions into this object's own list, so
         * later changes to either list leave the other unchanged. A null or empty source list
         * leaves the copy's list empty.
         */
        protected DidInfo(DidInfo info) {
            this.line = info.line;
            this.name = info.name;
            if (info.permissions != null && info.permissions.size() != 0) {
                permissions.addAll(info.permissions);
            }
        }

        protected DidInfo() {
        }

        String line = "";
        String name = "";
        List<String> permissions = new ArrayList<String>();

        public String toXml() {
            StringBuffer sb = new StringBuffer();
            sb.append("<did>");

            // Each value is wrapped by WebRtcUtils.CDATA, and the permissions go in as the list's
            // toString; for example, read and write give [read, write].
            sb.append("<line>" + WebRtcUtils.CDATA(line) + "</line>");
            sb.append("<name>" + WebRtcUtils.CDATA(name) + "</name>");
            sb.append("<permissions>" + WebRtcUtils.CDATA("" + permissions) + "</permissions>");
            sb.append("</did>");

            return sb.toString();
        }

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("DidInfo");
            sb.append("{");

            sb.append("line='" + line + '\'');
            sb.append(", name='" + name + '\'');
            sb.append(", permissions=" + permissions);
            sb.append('}');

            return sb.toString();

        }
    }

    protected static class CwlInfo {
        /**
         * Follows the same copy rules as DidInfo's copy constructor, including its own permissions
         * list.
         */
        protected CwlInfo(CwlInfo info) {
            this.line = info.line;
            this.name = info.name;

            if (info.permissions != null && info.permissions.size() != 0) {
                permissions.addAll(info.permissions);
            }
        }

        protected CwlInfo() {
        }

        String line = "";
        String name = "";
        List<String> permissions = new ArrayList<String>();

        public String toXml() {
            StringBuffer sb = new StringBuffer();
            // Produces the same layout as DidInfo.toXml, differing only in the root tag.
            sb.append("<cwl>");

            sb.append("<line>" + WebRtcUtils.CDATA(line) + "</line>");
            sb.append("<name>" + WebRtcUtils.CDATA(name) + "</name>");
            sb.append("<permissions>" + WebRtcUtils.CDATA("" + permissions) + "</permissions>");
            sb.append("</cwl>");

            return sb.toString();
        }

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("CwlInfo");
            sb.append("{");

            sb.append("line='" + line + '\'');
            sb.append(", name='" + name + '\'');
            sb.append(", permissions=" + permissions);
            sb.append('}');

            return sb.toString();

        }
    }

    protected static class HttpResponseLineInfoListUserInfo extends HttpMessage {
        HttpResponseLineInfoListUserInfo() {
            // Its fields are public, and toString prints each non-empty one with a leading comma,
            // giving output such as UserInfo{, givenName='A', role='B'}.
            super(WebRtcHttpRequestType.LineInfo);
        }


        public String givenName = null;
        public String isGuest = null;
        public String role = null;
        public String meetingID = null;
        public String timestamp = null;
        public String encBlob = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("UserInfo");
            sb.append("{");

            if(!TextUtils.isEmpty(givenName)) {
                sb.append(", givenName='" + givenName + '\'');
            }

            if(!TextUtils.isEmpty(isGuest)) {
                sb.append(", isGuest='" + isGuest + '\'');
            }

            if(!TextUtils.isEmpty(role)) {
                sb.append(", role='" + role + '\'');
            }

            if(!TextUtils.isEmpty(meetingID)) {
                sb.append(", meetingID='" + meetingID + '\'');
            }

            if(!TextUtils.isEmpty(timestamp)) {
                sb.append(", timestamp='" + timestamp + '\'');
            }
            if(!TextUtils.isEmpty(encBlob)) {
                sb.append(", encBlob='" + encBlob + '\'');
            }

            sb.append('}');

            return sb.toString();

        }
    }

    /**
     * Chat and chat session services
     */
    protected static class HttpOutgoingMultimediaFileSessionInfo extends HttpMessage {
        HttpOutgoingMultimediaFileSessionInfo() {
            super(WebRtcHttpRequestType.FileSendInSession);
        }

        public static String getJsonPostContent(String serviceName, String tUserImpu,
                                                FILEINFO fileInfo, FILEINFO icon, String originatorName) {
            JSONObject ret = new JSONObject();
            String jsonString = "";
            try {

                // The file goes in as an attachment carrying type, size, a link with rel
                // attachment, its name and a validity date.
                JSONObject attachment = new JSONObject();
                attachment.put("contentType", fileInfo.Type);
                attachment.put("size", fileInfo.Size);

                JSONObject attachmentLink = new JSONObject();
                attachmentLink.put("rel", "attachment");
                attachmentLink.put("href", fileInfo.Url);
                attachment.put("link", attachmentLink);

                attachment.put("name", fileInfo.Name);

                JSONObject Date = new JSONObject();
                Date.put("vDate", fileInfo.Validity);
                attachment.put("fileDate", Date);

                // A null icon skips the thumbnail block entirely, so this builder accepts a
                // missing icon, whereas HttpResponseFileSessionInfo calls icon.formatIcon()
                // directly.
                if (icon != null) {
                    JSONObject thumbNail = new JSONObject();
                    thumbNail.put("contentType", icon.Type);
                    thumbNail.put("size", icon.Size);

                    JSONObject thumbnailLink = new JSONObject();
                    thumbnailLink.put("rel", "thumbnail");
                    thumbnailLink.put("href", icon.Url);
                    thumbNail.put("link", thumbnailLink);
                    attachment.put("thumbnail", thumbNail);

                }

                JSONObject outgoingMultimediaChatMessage = new JSONObject();
                outgoingMultimediaChatMessage.put("reportRequest", "Displayed");
                outgoingMultimediaChatMessage.put("attachment", attachment);
                outgoingMultimediaChatMessage.put("fromIMPU", tUserImpu);
                ret.put("outgoingMultimediaChatMessage", outgoingMultimediaChatMessage);

                jsonString = ret.toString();
                jsonString = JsonUtils.replaceBSFSWithFS(jsonString);

                return jsonString;

            } catch (Exception e) {
                Dlog.error(TAG,e);
            }
            return "";
        }

        /**
         * These four fields are filled from outside and printed by toString only when non-empty.
         */
        String imdnMsgId = null;
        String status = null;
        String fileInfo_imdnMsgId = null;
        String resourceURL = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseFileSessionInfo");
            sb.append("{");

            if(!TextUtils.isEmpty(status)) {
                sb.append("status='" + status + '\'');
            }

            if(!TextUtils.isEmpty(imdnMsgId)) {
                sb.append(", imdnMsgId='" + imdnMsgId + '\'');
            }

            if(!TextUtils.isEmpty(fileInfo_imdnMsgId)) {
                sb.append(", imdnMsgId2='" + fileInfo_imdnMsgId + '\'');
            }

            if(!TextUtils.isEmpty(resourceURL)) {
                sb.append(", resourceURL='" + resourceURL + '\'');
            }

            sb.append('}');

            return sb.toString();

        }
    }

    protected static class HttpResponseFileSessionInfo extends HttpMessage {
        HttpResponseFileSessionInfo() {
            super(WebRtcHttpRequestType.FileSend);
        }

        public static String getJsonPostContent(String userpart, String from,
                                                FILEINFO fileInfo, FILEINFO icon, String originatorName) {
            JSONObject ret = new JSONObject();
            try {

                JSONObject fileSelector = new JSONObject();
                fileSelector.put("name", fileInfo.Name);
                fileSelector.put("size", fileInfo.Size);
                fileSelector.put("type", fileInfo.Type);

                JSONObject fileDate = new JSONObject();
                fileDate.put("vDate", fileInfo.Validity);

                JSONObject fileInformation = new JSONObject();
                fileInformation.put("fileDescription", "External file");
                fileInformation.put("fileDisposition", "URL");
                fileInformation.put("fileSelector", fileSelector);
                fileInformation.put("fileDate", fileDate);
                fileInformation.put("fileURL", fileInfo.Url);

                // icon must be non-null: formatIcon() is called on it inside the try, so a null
                // icon is caught below and the method returns an empty string.
                if(!TextUtils.isEmpty(icon.formatIcon()))
                {
                fileInformation.put("fileIcon", icon.formatIcon());
                }
                JSONObject fileTransferSessionInformation = new JSONObject();
                fileTransferSessionInformation.put("clientCorrelator",  WebRtcUtils.GUID());
                fileTransferSessionInformation.put("fileInformation", fileInformation);
                // userpart becomes the originator and from the receiver; an empty originatorName
                // falls back to the login display name.
                fileTransferSessionInformation.put("originatorAddress", userpart);

                if (TextUtils.isEmpty(originatorName))
                    fileTransferSessionInformation.put("originatorName", WebRtcImpl.mLoginInfo.displayName);
                else
                    fileTransferSessionInformation.put("originatorName", originatorName);

                fileTransferSessionInformation.put("receiverAddress", from);

                ret.put("fileTransferSessionInformation", fileTransferSessionInformation);

                String jsonString = ret.toString();
                jsonString = JsonUtils.replaceBSFSWithFS(jsonString);
                return jsonString;

            } catch (Exception e) {
                Dlog.error(TAG,e);
            }
            return "";
        }

        String imdnMsgId = null;
        String status = null;
        String fileInfo_imdnMsgId = null;
        String resourceURL = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("HttpResponseFileSessionInfo");
            sb.append("{");

            if(!TextUtils.isEmpty(status)) {
                sb.append("status='" + status + '\'');
            }

            if(!TextUtils.isEmpty(imdnMsgId)) {
                sb.append(", imdnMsgId='" + imdnMsgId + '\'');
            }
            if(!TextUtils.isEmpty(fileInfo_imdnMsgId)) {
                sb.append(", imdnMsgId2='" + fileInfo_imdnMsgId + '\'');
            }

            if(!TextUtils.isEmpty(resourceURL)) {
                sb.append(", resourceURL='" + resourceURL + '\'');
            }

            sb.append('}');

            return sb.toString();

        }
    }

    /**
     * Nms services
     */
    protected static class HttpResponseNotificationChannel extends HttpMessage {
        HttpResponseNotificationChannel() {
            super(WebRtcHttpRequestType.NotificationChannel);
        }

        public static String getJsonPostContent() {
            JSONObject ret = new JSONObject();
            try {

                JSONObject channelData = new JSONObject();
                // Requests a WebSockets channel with fixed values, maxNotifications 1,
                // channelLifetime 120 and applicationTag UAG, written as JSON numbers and strings.
                // The response fields below are all held as strings.
                channelData.put("maxNotifications", 1);
                channelData.put("type", "WebSocketData");

                //notificationChannel
                JSONObject notificationChannel = new JSONObject();
                notificationChannel.put("applicationTag", "UAG");
                notificationChannel.put("channelData", channelData);
                notificationChannel.put("channelLifetime", 120);
                notificationChannel.put("channelType", "WebSockets");
                notificationChannel.put("clientCorrelator",  WebRtcUtils.GUID());


                ret.put("notificationChannel", notificationChannel);

            } catch (Exception e) {
                Dlog.error(TAG,e);
            }

            return ret.toString();
        }

        String applicationTag = null;
        String channelData_maxNotifications = null;
        String channelData_type = null;
        String channelLifetime = null;
        String channelType = null;
        String clientCorrelator = null;

        String callbackURL = null;
        String channelData_channelURL = null;
        String resourceURL = null;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("NotificationChannel");
            sb.append("{");

            sb.append("applicationTag='" + applicationTag + '\'');
            sb.append(", channelData_maxNotifications='" + channelData_maxNotifications  + '\'');
            sb.append(", channelData_type='" + channelData_type  + '\'');
            sb.append(", channelLifetime='" + channelLifetime  + '\'');

            sb.append(", channelType='" + channelType  + '\'');
            sb.append(", clientCorrelator='" + clientCorrelator  + '\'');

            sb.append(", callbackURL='" + callbackURL  + '\'');
            sb.append(", channelData_channelURL='" + channelData_channelURL  + '\'');
            sb.append(", resourceURL='" + resourceURL  + '\'');


            sb.append('}');

            return sb.toString();

        }
    }

    /**
     * Session and WRG services
     */
    protected static class HttpResponseConnectionInformation extends HttpMessage {
        HttpResponseConnectionInformation(
                WebRtcHttpRequestType request) {
            super(request);
        }

        public static String getJsonPostContent() {
            JSONObject ret = new JSONObject();
            try {

                JSONObject conInfo = new JSONObject();
                // sessionID and clientId come from the login info; a null value there makes
                // JSONObject.put drop that key rather than fail.
                conInfo.put("sessionID", WebRtcImpl.mLoginInfo.sessionId);
                conInfo.put("clientId", WebRtcImpl.mLoginInfo.clientId);
                conInfo.put("clientCorrelator",  WebRtcUtils.GUID());

                ret.put("connectionInformation", conInfo);

            } catch (Exception e) {
                Dlog.error(TAG,e);
            }

            return ret.toString();
        }

        String sessionID = null;
        String clientId = null;
        String resourceURL = null;
        String status = null;
        String token = null;
        String refreshToken = null;
        String tokenLifetime = null;

        /**
         * fdqn and isRegister start as null and false, and toString prints neither of them.
         */
        String fdqn = null;
        boolean isRegister = false;

        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer();
            sb.append("ConnectionInformation");
            sb.append("{");

            sb.append("type='" + type + '\'');
            sb.append(", sessionID='" + sessionID + '\'');
            sb.append(", clientId='" + clientId + '\'');
            sb.append(", status='" + status + '\'');
            // The token fields are printed only when non-empty, while type, sessionID, clientId,
            // status and resourceURL always appear.
            if(!TextUtils.isEmpty(token)) {
                sb.append(", token='" + token + '\'');
            }
            if(!TextUtils.isEmpty(refreshToken)) {
                sb.append(", refreshToken='" + refreshToken + '\'');
            }

            if(!TextUtils.isEmpty(tokenLifetime)) {
                sb.append(", tokenLifetime='" + tokenLifetime + '\'');
            }
            sb.append(", resourceURL='" + resourceURL + '\'');
            sb.append('}');

            return sb.toString();

        }
    }

    /**
     * Requests for http
     */
    protected enum HttpRequestMethod {
        /**
         * The four HTTP verbs available for requests.
         */
        GET, POST, PUT, DELETE
    };

   
}
