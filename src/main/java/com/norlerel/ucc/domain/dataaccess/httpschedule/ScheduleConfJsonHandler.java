/*
 * Converts between conference-scheduling domain objects and the JSON exchanged with the scheduling
 * server. Four builders turn ConferenceDetailInfo or ConferenceUpdateInfo into request bodies, and
 * the parsers turn reply strings back into creation responses, conference details, lists, a busy
 * count or a Calender. Every participant URI sent, and the user key looked up in a free/busy
 * reply, goes through getParticipantURIPrefix, so requests and replies agree on the "mailto:" or
 * "tel:" form. Optional string fields are written only when non-null and non-empty, and most
 * parsers read a key only when it is present, so absent values keep the target object's defaults.
 * Each method catches its own parse errors and returns what it had built up to that point.
 */
package com.norlerel.ucc.domain.dataaccess.httpschedule;

import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.Attendee;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalendarConferenceData;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.Calender;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalenderItem;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalenderItemBody;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalenderItemCreatorEmail;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalenderItemReminders;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalenderItemTime;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.CalenderOrganizerEmailAddress;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every method is static and builds a fresh JSONObject or result object per call,
 * so calls can be made in any order and from any caller.
 */
public class ScheduleConfJsonHandler {


	/**
	 * Builds the body for inviting participants: a participantsList array of per-participant
	 * objects plus a notification object carrying three delivery flags. Unlike the creation body
	 * it sends sendPushNotification and no conference settings. A participant with URI 5551234 and
	 * no display name becomes {"uri":"tel:5551234","inviteType":...,"role":...}.
	 */
	public static JSONObject getInviteConferenceCreatorJsonBody(ConferenceDetailInfo cinfo) {
		JSONObject jObject = new JSONObject();
		JSONArray participantArray = null;
		try {
			participantArray = new JSONArray();
			for(ParticipantDetail pinfo : cinfo.getParticipantList()) {
				JSONObject participantObject = new JSONObject();
				String displayName = pinfo.getDisplayName();
				// Keys whose value is null or empty are left out entirely rather than sent as
				// empty strings.
				if (!(displayName == null || displayName.isEmpty())) {
					participantObject.put("displayName", displayName);
				}
				String proxyuri = pinfo.getUri();
				if (!(proxyuri == null || proxyuri.isEmpty())) { 
					// The URI is held bare and gets its scheme here; it must not already carry
					// one, since the prefix is always prepended, e.g. "a@b" becomes "mailto:a@b".
					proxyuri = getParticipantURIPrefix(proxyuri) + proxyuri;
					participantObject.put("uri", proxyuri);
				}
				// Both enums go out as their toString text; parseConferenceDetailInfo maps them
				// back with valueOf, so the sent text and the constant names must stay in step.
				String inviteType = pinfo.getEnumInviteType().toString();
				if (!(inviteType == null || inviteType.isEmpty())) {
					participantObject.put("inviteType", inviteType);
				}
				String role = pinfo.getRole().toString();
				if (!(role== null || role.isEmpty())) {
					participantObject.put("role", role);
				}
				// An object is appended for every participant even when all its optional keys were
				// skipped, so the array length equals the participant count.
				participantArray.put(participantObject);
			}
			jObject.put("participantsList", participantArray);

			JSONObject notiObject = new JSONObject();
			// The three flags are always sent as booleans, false included.
			notiObject.put("sendMessage", cinfo.isSendMessage());
			notiObject.put("sendEmail", cinfo.isSendEmail());
			notiObject.put("sendPushNotification", cinfo.isSendPushNotification());

			jObject.put("notification", notiObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}


	/**
	 * Builds the free/busy query body: conference start and end plus a flat array of prefixed
	 * participant URI strings. It expects getConferenceTimeDataVEvent to return non-null, since
	 * cdata is used without a check here.
	 */
	public static JSONObject getUserAvailabilityJsonBody(ConferenceDetailInfo cinfo) {
		JSONObject jObject = new JSONObject();
		JSONArray participantArray = null;
		try {
			ConferenceTimeData cdata = cinfo.getConferenceTimeDataVEvent();
			String start = cdata.getDateStart();
			// start and end sit at the top level in this body, not nested under a vevent as in the
			// creation body.
			if (!(start == null || TextUtils.isEmpty(start))) {
				jObject.put("start", start);	
			}
			String end = cdata.getDateEnd();
			if (!(end == null || TextUtils.isEmpty(end))) {
				jObject.put("end", end);	
			}
			participantArray =  new JSONArray();
			for(ParticipantDetail pinfo : cinfo.getParticipantList()) {
				String proxyuri = pinfo.getUri();
				// Participants without a URI are dropped rather than sent as empty entries, so the
				// array can be shorter than the participant list; the prefixed form matches the
				// key parseUserAvailabilityResponse later looks up.
				if (!(proxyuri == null || proxyuri.isEmpty())) { 
					proxyuri = getParticipantURIPrefix(proxyuri) + proxyuri;
					participantArray.put(proxyuri);
				}
			}
			jObject.put("participantsList", participantArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}

	/**
	 * Builds the full creation body: scalar settings, four join-behaviour booleans, the
	 * participant array, an optional nested conferenceTime block, the conference type and a
	 * notification object. Numeric settings arrive as strings and go out as JSON numbers.
	 */
	public static JSONObject getConferenceCreatorJsonBody(ConferenceDetailInfo cinfo) {
		JSONObject jObject = new JSONObject();

		try {
			String confid = cinfo.getConferenceId();
			if (!TextUtils.isEmpty(confid)) {
				jObject.put("conferenceId", confid);	
			}
			String subject = cinfo.getSubject();
			if (!(subject == null || subject.isEmpty())) { 
				jObject.put("subject", subject);
			}
			String hpsswd = cinfo.getHostPassword();
			if (!(hpsswd == null || hpsswd.isEmpty())) { 
				jObject.put("hostPassword", hpsswd);
			}
			String ppwsd = cinfo.getParticipantPassword();
			if (!(ppwsd == null || ppwsd.isEmpty())) { 
				jObject.put("participantPassword", ppwsd);
			}
			String location = cinfo.getLocation();
			if (!(location == null || location.isEmpty())) { 
				jObject.put("location", location);
			}
			String maxParticipant = cinfo.getMaxParticipant();
			if (!(maxParticipant == null || maxParticipant.isEmpty())) {
				// maxParticipant must hold a decimal integer; Integer.valueOf sends "25" as the
				// JSON number 25, which parseConferenceDetailInfo later reads back as text.
				jObject.put("maxParticipants", Integer.valueOf(maxParticipant));
			}

			String hostDissconectTimer = cinfo.getHostDisconnectTimer();
			if (!(hostDissconectTimer == null || hostDissconectTimer.isEmpty())) {
				// hostDisconnectTimer follows the same rule: a decimal string converted to a JSON
				// number.
				jObject.put("hostDisconnectTimer", Integer.valueOf(hostDissconectTimer));
			}
			// These four flags are always sent, false included, unlike the string fields around
			// them.
			jObject.put("promptDTMFJoin", cinfo.isPromptDTMFJoin());
			jObject.put("promptNameJoin", cinfo.isPromptNameJoin());
			jObject.put("joinTone", cinfo.isJoinTone());
			jObject.put("leftTone",cinfo.isLeftTone());
			String description = cinfo.getDescription();
			if (!(description == null || description.isEmpty())) {
				jObject.put("description", description);
			}
			String localtimezone = cinfo.getLocalTimeZone();
			if (!TextUtils.isEmpty(localtimezone)) {
				jObject.put("localTimeZone", localtimezone);	
			}
			JSONArray participantArray = new JSONArray();
			for(ParticipantDetail pinfo : cinfo.getParticipantList()) {
				JSONObject participantObject = new JSONObject();
				String displayName = pinfo.getDisplayName();
				if (!(displayName == null || displayName.isEmpty())) {
					// Participant keys in this body come from string resources rather than
					// literals, so UCCMainApp's instance and its context must be available when
					// this runs.
					participantObject.put(UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.display_name), displayName); 
				}
				String proxyuri = pinfo.getUri();
				if (!(proxyuri == null || proxyuri.isEmpty())) { 
					proxyuri = getParticipantURIPrefix(proxyuri) + proxyuri;
					participantObject.put(UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.uri), proxyuri);
				}
				String inviteType = pinfo.getEnumInviteType().toString();
				if (!(inviteType == null || inviteType.isEmpty())) {
					participantObject.put(UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.inviteType), inviteType);
				}
				String role = pinfo.getRole().toString();
				if (!(role== null || role.isEmpty())) {
					participantObject.put(UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.role), role);
				}
				participantArray.put(participantObject);
			}
			jObject.put("participantsList", participantArray);

			// Time is nested as conferenceTime.base.vevent, the same path the creation-response
			// and detail parsers walk; when cdata is null the whole block is omitted.
			ConferenceTimeData cdata = cinfo.getConferenceTimeDataVEvent();
			if (cdata != null) {
				JSONObject jsonObjectForConfTime = new JSONObject();
				JSONObject jsonObjectForBase = new JSONObject();
				JSONObject jsonObjectForVEvent = new JSONObject();
				
				String start = cdata.getDateStart();
				if (!(start == null || start.isEmpty())) {
					jsonObjectForVEvent.put("dtstart", start);	
				}
				String end = cdata.getDateEnd();
				if (!(end == null || end.isEmpty())) {
					jsonObjectForVEvent.put("dtend", end);	
				}
				String duration = cdata.getDuration();
				if ((duration != null && !duration.isEmpty())) {
					jsonObjectForVEvent.put("duration", duration);
				}
				String rrule = cdata.getRrule();	
				if (!(rrule == null || rrule.isEmpty())) {
					jsonObjectForVEvent.put("rrule", rrule);
				}
				boolean alldayBoolean = cdata.isAllDay();
				// isAllDay is written only when true, so a false flag produces no key at all.
				if (alldayBoolean) {
					jsonObjectForVEvent.put("isAllDay", alldayBoolean);
				}
				jsonObjectForBase.put("vevent", jsonObjectForVEvent);
				jsonObjectForConfTime.put("base", jsonObjectForBase);
				jObject.put("conferenceTime", jsonObjectForConfTime);	
			}
			// type is sent as the conference type's toString text.
			String conferenceType = cinfo.getConferenceType().toString();
			if (!(conferenceType == null || conferenceType.isEmpty())) {
				jObject.put("type", conferenceType);
			}
			
			// This notification carries only the message and email flags; sendPushNotification is
			// sent only by the invite body.
			JSONObject notiObject = new JSONObject();
			notiObject.put("sendMessage",cinfo.isSendMessage());
			notiObject.put("sendEmail",cinfo.isSendEmail());
			jObject.put("notification", notiObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}
	
	/**
	 * Builds the update body from ConferenceUpdateInfo; participants come from getAttendees and
	 * the description text from getMessage. Its time block carries only dtstart and dtend, and it
	 * sends no notification object and none of the boolean settings.
	 */
	public static JSONObject getConferenceUpdateJsonBody(ConferenceUpdateInfo cinfo) {
		
		JSONObject jObject = new JSONObject();

		try {
			String subject = cinfo.getSubject();
			if (!(subject == null || subject.isEmpty())) { 
				jObject.put("subject", subject);
			}
			
			JSONArray participantArray = new JSONArray();
			for(ParticipantDetail pinfo : cinfo.getAttendees()) {
				JSONObject participantObject = new JSONObject();
				String displayName = pinfo.getDisplayName();
				if (!(displayName == null || displayName.isEmpty())) {
					participantObject.put("displayName", displayName); 
				}
				String proxyuri = pinfo.getUri();
				if (!(proxyuri == null || proxyuri.isEmpty())) { 
					proxyuri = getParticipantURIPrefix(proxyuri) + proxyuri;
					participantObject.put("uri", proxyuri);
				}
				String inviteType = pinfo.getEnumInviteType().toString();
				if (!(inviteType == null || inviteType.isEmpty())) {
					participantObject.put("inviteType", inviteType);
				}
				String role = pinfo.getRole().toString();
				if (!(role== null || role.isEmpty())) {
					participantObject.put("role", role);
				}
				participantArray.put(participantObject);
			}
			jObject.put("participantsList", participantArray);
			
			String location = cinfo.getLocation();
			if (!(location == null || location.isEmpty())) { 
				jObject.put("location", location);
			}
			String description = cinfo.getMessage();
			if (!(description == null || description.isEmpty())) {
				jObject.put("description", description);
			}
			String localtimezone = cinfo.getLocalTimeZone();
			if (!TextUtils.isEmpty(localtimezone)) {
				jObject.put("localTimeZone", localtimezone);	
			}
			ConferenceTimeData cdata = cinfo.getConferenceTimeData();
			if (cdata != null) {
				JSONObject jsonObjectForConfTime = new JSONObject();
				JSONObject jsonObjectForBase = new JSONObject();
				JSONObject jsonObjectForVEvent = new JSONObject();
				
				String start = cdata.getDateStart();
				if (!(start == null || start.isEmpty())) {
					jsonObjectForVEvent.put("dtstart", start);	
				}
				String end = cdata.getDateEnd();
				if (!(end == null || end.isEmpty())) {
					jsonObjectForVEvent.put("dtend", end);	
				}
				jsonObjectForBase.put("vevent", jsonObjectForVEvent);
				jsonObjectForConfTime.put("base", jsonObjectForBase);
				jObject.put("conferenceTime", jsonObjectForConfTime);	
			}
			String hpsswd = cinfo.getHostPassword();
			if (!(hpsswd == null || hpsswd.isEmpty())) { 
				jObject.put("hostPassword", hpsswd);
			}
			String ppwsd = cinfo.getParticipantPassword();
			if (!(ppwsd == null || ppwsd.isEmpty())) { 
				jObject.put("participantPassword", ppwsd);
			}
			// The type is already a String here, so it is checked directly with no toString call.
			String conferenceType = cinfo.getConferenceType();
			if (!(conferenceType == null || conferenceType.isEmpty())) {
				jObject.put("type", conferenceType);
			}	
		}
		catch (Exception exp) {
			// This handler catches any Exception, not only JSONException, so a failure part way
			// leaves the body with only the keys put before it, and that partial body is still
			// returned.
			exp.printStackTrace();
			
		}
		return jObject;
	}


	/**
	 * Parses the reply to a creation request into ConferenceCreationResponseInfo, copying each
	 * top-level key that is present and the start and end from conferenceTime.base.vevent. A
	 * JSONException stops parsing where it occurs, for example when a nested value is not an
	 * object, and the partly filled object is returned. Text that cannot be parsed at all yields
	 * an object with nothing set.
	 */
	public static ConferenceCreationResponseInfo parseConferenceCreationResponse(
			String jsonString) {
		ConferenceCreationResponseInfo cResponsInfo = new ConferenceCreationResponseInfo();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("conferenceId")) {
				cResponsInfo.setConferenceId(jsonObj.getString("conferenceId"));
			}
			if (jsonObj.has("webUri")) {
				cResponsInfo.setWebUri(jsonObj.getString("webUri"));
			}
			if (jsonObj.has("phone")) {
				cResponsInfo.setPhone(jsonObj.getString("phone"));
			}
			if (jsonObj.has("accessCode")) {
				cResponsInfo.setAccessCode(jsonObj.getString("accessCode"));
			}
			if (jsonObj.has("dialUri")) {
				cResponsInfo.setDialUri(jsonObj.getString("dialUri"));
			}
			if (jsonObj.has("sipUri")) {
				cResponsInfo.setSipUri(jsonObj.getString("sipUri"));
			}
			if (jsonObj.has("hostPassword")) {
				cResponsInfo.setHostPassword(jsonObj.getString("hostPassword"));
			}
			if (jsonObj.has("participantPassword")) {
				cResponsInfo.setParticipantPassword(jsonObj.getString("participantPassword"));
			}
			if (jsonObj.has("status")) {
				cResponsInfo.setStatus(jsonObj.getString("status"));
			}
			if (jsonObj.has("subject")) {
				cResponsInfo.setSubject(jsonObj.getString("subject"));
			}
			if (jsonObj.has("hasParticipantPassword")) {
				cResponsInfo.setHasParticipantPassword(jsonObj.getBoolean("hasParticipantPassword"));
			}
			if (jsonObj.has("conferenceTime")) {
				JSONObject jsonConferenceTime = jsonObj.getJSONObject("conferenceTime");
				if (jsonConferenceTime.has("base")) {
					JSONObject jsonBase = jsonConferenceTime.getJSONObject("base");
					if(jsonBase.has("vevent")) {
						JSONObject jVEvent = jsonBase.getJSONObject("vevent");
						if (jVEvent.has("dtstart")) {
							// Times are stored raw, exactly as sent; no date parsing happens here.
							cResponsInfo.setRawStartTime(jVEvent.getString("dtstart"));
						}
						if (jVEvent.has("dtend")) {
							cResponsInfo.setRawEndTime(jVEvent.getString("dtend"));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cResponsInfo;
	}

	/**
	 * Reads an error reply's status, error_description and error_detail. optString yields an empty
	 * string for a missing key, so all three fields are set even when absent. A null jsonString
	 * skips parsing and returns an object with nothing set.
	 */
	public static ConferenceCreationResponseInfo conferenceCreationErrorResponse(
			String jsonString) {
		ConferenceCreationResponseInfo cResponsInfo = new ConferenceCreationResponseInfo();
		try {
			if (jsonString!=null){
				JSONObject jsonObj = new JSONObject(jsonString);
				cResponsInfo.setStatus(jsonObj.optString("status"));
				cResponsInfo.setErrorDescription(jsonObj.optString("error_description"));
				cResponsInfo.setErrorDetail(jsonObj.optString("error_detail"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cResponsInfo;
	}

	/**
	 * Wraps parseConferenceDetailInfo for a single-conference reply. It returns null only when the
	 * text cannot be parsed as a JSON object; errors inside the fields are absorbed by
	 * parseConferenceDetailInfo, which still returns a partial object.
	 */
	public static ConferenceDetailInfo parseConferenceQueryResponse(
			String jsonString) {
		FileLogUtils.i("ScheduleConfJsonHandler","parseConferenceQueryResponse");
		ConferenceDetailInfo cdinfo = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			cdinfo = parseConferenceDetailInfo(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cdinfo;
	}

	/**
	 * Parses a list reply whose conferences array holds one detail object per conference, each
	 * parsed by parseConferenceDetailInfo in array order. A missing conferences key or unparseable
	 * text gives an empty list. An element that is not an object stops the loop, and the entries
	 * added before it are kept.
	 */
	public static ArrayList<ConferenceDetailInfo> parseConferenceListResponse(
			String jsonString) {
		FileLogUtils.i("ScheduleConfJsonHandler","parseConferenceListResponse");
		ArrayList<ConferenceDetailInfo> cDetailInfoArray = new ArrayList<ConferenceDetailInfo>();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("conferences")) {
				JSONArray cArray = jsonObj.getJSONArray("conferences");
				for (int i=0;i<cArray.length();i++) {
					JSONObject childjsonObj = cArray.getJSONObject(i);
					cDetailInfoArray.add(parseConferenceDetailInfo(childjsonObj));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cDetailInfoArray;
	}


	// Returns the number of busy slots of the current user in a free/busy response
	public static int  parseUserAvailabilityResponse(String jsonString) {
		// Starts at zero so that every early exit, missing block or parse failure reports no busy
		// slots.
		int busyCount = 0;
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			// optJSONObject returns null for a missing or non-object value, so each level is
			// checked rather than throwing.
			JSONObject freeBusy = jsonObj.optJSONObject("freebusy");
			if (freeBusy == null)
				return busyCount;
			JSONObject calendar = freeBusy.optJSONObject("calendars");
			if (calendar!=null) {
				String userUri = PersistenceManager.getInstance().getUserProfile().mEmail;
				// The calendars map is keyed by prefixed URI, so the user's email gets the same
				// scheme as in getUserAvailabilityJsonBody; an email "a@b" is looked up as
				// "mailto:a@b".
				JSONObject attendee = calendar.optJSONObject(getParticipantURIPrefix(userUri)+userUri);
				if (attendee!=null) {
					JSONArray busy = attendee.optJSONArray("busy");
					if (busy != null) {
						// Only the number of busy entries is returned, not their times; three busy
						// intervals give 3.
						busyCount =  busy.length();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return busyCount;
	}

	/**
	 * Maps one conference JSON object onto a new ConferenceDetailInfo key by key; it is shared by
	 * the single-conference and list parsers. A JSONException part way leaves the fields read so
	 * far set and still returns the object.
	 */
	private static ConferenceDetailInfo parseConferenceDetailInfo(JSONObject jsonObj) {
		ConferenceDetailInfo cdinfo = new ConferenceDetailInfo();
		try {
			if (jsonObj.has("status")) {
				cdinfo.setStatus(jsonObj.getString("status"));
			}
			if (jsonObj.has("conferenceId")) {
				cdinfo.setConfernceId(jsonObj.getString("conferenceId"));
			}
			if (jsonObj.has("webUri")) {
				cdinfo.setWebUri(jsonObj.getString("webUri"));
			}
			if (jsonObj.has("phone")) {
				cdinfo.setPhone(jsonObj.getString("phone"));
			}
			if (jsonObj.has("accessCode")) {
				cdinfo.setAccessCode(jsonObj.getString("accessCode"));
			}
			if (jsonObj.has("dialUri")) {
				cdinfo.setDialUri(jsonObj.getString("dialUri"));
			}
			if (jsonObj.has("sipUri")) {
				cdinfo.setSipUri(jsonObj.getString("sipUri"));
			}
			if (jsonObj.has("subject")) {
				cdinfo.setSubject(jsonObj.getString("subject"));
			}
			if (jsonObj.has("hostPassword")) {
				cdinfo.setHostPassword(jsonObj.getString("hostPassword"));
			}
			if (jsonObj.has("location")) {
				cdinfo.setLocation(jsonObj.getString("location"));
			}
			if (jsonObj.has("participantPassword")) {
				cdinfo.setParticipantPassword(jsonObj.getString("participantPassword"));
			}
			if (jsonObj.has("maxParticipants")) {
				// getString in Android's org.json coerces a number to its text, so a reply of 25
				// is stored as "25", matching the String setter.
				cdinfo.setMaxParticipant(jsonObj.getString("maxParticipants"));
			}
			if (jsonObj.has("hostDisconnectTimer")) {
				cdinfo.setHostDisconnectTimer(jsonObj.getString("hostDisconnectTimer"));
			}
			if (jsonObj.has("dialoutPermission")) {
				String dialoutPermission = jsonObj.getString("dialoutPermission");
				// The text must equal a DialOutPermission constant name exactly, since valueOf
				// matches names case-sensitively.
				cdinfo.setDialoutPermission(ConferenceDetailInfo.DialOutPermission.valueOf(dialoutPermission));
			}
			if (jsonObj.has("promptDTMFJoin")) {
				cdinfo.setPromptDTMFJoin(jsonObj.getBoolean("promptDTMFJoin"));
			}
			if (jsonObj.has("promptNameJoin")) {
				cdinfo.setPromptNameJoin(jsonObj.getBoolean("promptNameJoin"));
			}
			if (jsonObj.has("joinTone")) {
				cdinfo.setJoinTone(jsonObj.getBoolean("joinTone"));
			}
			if (jsonObj.has("leftTone")) {
				cdinfo.setLeftTone(jsonObj.getBoolean("leftTone"));
			}
			if (jsonObj.has("description")) {
				cdinfo.setDescription(jsonObj.getString("description"));
			}
			// Each participant is rebuilt and appended through addNewParticipant in array order;
			// URIs are stored as received, with no prefix removed.
			if (jsonObj.has("participantsList")) {
				JSONArray pArray = jsonObj.getJSONArray("participantsList");
				for (int i=0;i<pArray.length();i++) {
					JSONObject pObject = pArray.getJSONObject(i);
					ParticipantDetail pDetail = new ParticipantDetail();
					if (pObject.has("displayName")) {
						pDetail.setDisplayName(pObject.getString("displayName"));
					}
					if (pObject.has("uri")) {
						pDetail.setUri(pObject.getString("uri"));
					}
					if (pObject.has("inviteType")) {
						// inviteType and role must match enum constant names, the same text the
						// builders send through toString.
						pDetail.setEnumInviteType(ParticipantDetail.InviteType.valueOf(pObject.getString("inviteType")));
					}
					if (pObject.has("role")) {
						pDetail.setRole(ParticipantDetail.ParicipantRole.valueOf(pObject.getString("role")));
					}
					cdinfo.addNewParticipant(pDetail);
				}	
			}

			// Only dtstart and dtend are read back from the vevent; duration, rrule and isAllDay
			// are not restored. ConferenceTimeData is set only when a vevent object exists.
			if (jsonObj.has("conferenceTime")) {
				JSONObject jsonObjectForConfTime = jsonObj.getJSONObject("conferenceTime");
				if (jsonObjectForConfTime.has("base")) {
					JSONObject jsonObjectForBase = jsonObjectForConfTime.getJSONObject("base");
					if (jsonObjectForBase.has("vevent")) {
						JSONObject jsonObjectForVEvent = jsonObjectForBase.getJSONObject("vevent");	
						ConferenceTimeData confTimeData = new ConferenceTimeData();
						if (jsonObjectForVEvent.has("dtstart")) {
							confTimeData.setDateStart(jsonObjectForVEvent.getString("dtstart"));
						}
						if (jsonObjectForVEvent.has("dtend")) {
							confTimeData.setDateEnd(jsonObjectForVEvent.getString("dtend"));
						}
						cdinfo.setConferenceTimeDataVEvent(confTimeData);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cdinfo;
	}

	/**
	 * Chooses the scheme by one test: a string containing "@" is treated as an email and gets
	 * "mailto:"; anything else, such as the number 5551234, gets "tel:". Only the prefix is
	 * returned, and callers concatenate it with the URI themselves.
	 */
	private static String getParticipantURIPrefix(String uri) {
		if (uri.contains("@")) {
			return "mailto:";
		}
		return "tel:";		
	}

	// FindConference for CalenderList
	public static Calender parseCalenderSearchResponse(String jsonString) {

		// Parses a calendar search reply into a Calender. From the results object it reads the
		// calendar-level kind, etag, timeZone and default reminders, then builds one CalenderItem
		// per entry of items, each added in order. A JSONException outside the per-item reminder
		// block ends the whole parse, but items already added stay in the returned Calender.
		// Without a results key the Calender comes back empty.
		Calender mCal = new Calender();
		try {
			JSONObject jsonObjRaw=new JSONObject(jsonString);

			if (jsonObjRaw.has("results")){
				JSONObject jsonObj = jsonObjRaw.getJSONObject("results");

				if (jsonObj.has("kind")) {
					mCal.setKind(jsonObj.getString("kind"));
				}
				if (jsonObj.has("etag")) 
					mCal.setETag(jsonObj.getString("etag"));

				if (jsonObj.has("timeZone"))
					mCal.setTimeZone(jsonObj.getString("timeZone"));

				if (jsonObj.has("defaultReminders")) {
					// Default reminder minutes are read with getString, so a numeric 10 is kept as
					// "10".
					JSONArray jArrEventReminders = jsonObj.getJSONArray("defaultReminders");
					CalenderItemReminders mItemCalenderItemReminders;

					for (int i=0;i<jArrEventReminders.length();i++) {
						JSONObject jObj = jArrEventReminders.getJSONObject(i);
						mItemCalenderItemReminders = new CalenderItemReminders();
						if (jObj.has("method"))
							mItemCalenderItemReminders.setStrMethod(jObj.getString("method"));

						if (jObj.has("minutes"))
							mItemCalenderItemReminders.setStrMinutes(jObj.getString("minutes"));

						mCal.addCalenderItemDeafultReminderse(mItemCalenderItemReminders);

					}
				}

				if (jsonObj.has("items")) {
					JSONArray jArrItems = jsonObj.getJSONArray("items");

					CalenderItem mCalenderItem;

					for (int j=0;j<jArrItems.length();j++) {
						JSONObject jObjItem = jArrItems.getJSONObject(j);
						mCalenderItem = new CalenderItem();
						if (jObjItem.has("kind")) 
							mCalenderItem.setKind(jObjItem.getString("kind"));
						if (jObjItem.has("etag")) 
							mCalenderItem.setEtag(jObjItem.getString("etag"));
						if (jObjItem.has("id")) 
							mCalenderItem.setId(jObjItem.getString("id"));
						if (jObjItem.has("status")) 
							mCalenderItem.setStatus(jObjItem.getString("status"));
						if (jObjItem.has("htmlLink")) 
							mCalenderItem.setHtmlLink(jObjItem.getString("htmlLink"));


						// created, updated, start and end all fill a CalenderItemTime; only start
						// and end also read dateString.
						if (jObjItem.has("created")) {
							CalenderItemTime mCalenderItemTime = new CalenderItemTime();
							JSONObject jObjCreatedTime = jObjItem.getJSONObject("created");
							if (jObjCreatedTime.has("value")) 
								mCalenderItemTime.setValue(jObjCreatedTime.getString("value"));
							if (jObjCreatedTime.has("dateOnly"))
								mCalenderItemTime.setDateOnly(jObjCreatedTime.getString("dateOnly"));
							if (jObjCreatedTime.has("timeZoneShift")) 
								mCalenderItemTime.setTimeZoneShift(jObjCreatedTime.getString("timeZoneShift"));
							mCalenderItem.setCreatedTime(mCalenderItemTime);
						}

						if (jObjItem.has("updated")) {
							CalenderItemTime mCalenderItemTime = new CalenderItemTime();
							JSONObject jObjUpdatedTime = jObjItem.getJSONObject("updated");
							if (jObjUpdatedTime.has("value")) 
								mCalenderItemTime.setValue(jObjUpdatedTime.getString("value"));
							if (jObjUpdatedTime.has("dateOnly"))
								mCalenderItemTime.setDateOnly(jObjUpdatedTime.getString("dateOnly"));
							if (jObjUpdatedTime.has("timeZoneShift")) 
								mCalenderItemTime.setTimeZoneShift(jObjUpdatedTime.getString("timeZoneShift"));
							mCalenderItem.setUpdatedTime(mCalenderItemTime);
						}
						// The item's description is stored as its subject; the conference block
						// below reuses the same value for the conference subject.
						if (jObjItem.has("description"))	
							mCalenderItem.setSubject(jObjItem.getString("description"));

						if (jObjItem.has("location"))
							mCalenderItem.setLocation(jObjItem.getString("location"));

						if (jObjItem.has("colorId"))
							mCalenderItem.setColorId(jObjItem.getString("colorId"));

						// The isNull checks skip keys whose value is JSON null. Without them,
						// getJSONObject would throw on a null value, and that JSONException would
						// end the whole parse, dropping this item and every later one.
						if (jObjItem.has("creatorEmail")  && !jObjItem.isNull("creatorEmail")) {

							JSONObject jObjTemp = jObjItem.getJSONObject("creatorEmail");
							CalenderItemCreatorEmail mCalenteritemEmail = new CalenderItemCreatorEmail();

							if (jObjTemp.has("id")) 
								mCalenteritemEmail.setId(jObjTemp.getString("id"));
							if (jObjTemp.has("displayName"))
								mCalenteritemEmail.setDisplayName(jObjTemp.getString("displayName"));
							if (jObjTemp.has("email"))
								mCalenteritemEmail.setEmail(jObjTemp.getString("email"));
							if (jObjTemp.has("self"))
								mCalenteritemEmail.setiSself(jObjTemp.getBoolean("self"));
							mCalenderItem.setCreatorEmail(mCalenteritemEmail);
						}

						// The organizer's name and address sit one level deeper, under
						// emailAddress; an organizer object without that key still attaches an
						// empty CalenderOrganizerEmailAddress.
						if (jObjItem.has("organizerEmail")  && !jObjItem.isNull("organizerEmail")) {

							JSONObject jObjTemp = jObjItem.getJSONObject("organizerEmail");
							CalenderOrganizerEmailAddress mCalenderOrganizerEmailAdd = new CalenderOrganizerEmailAddress();
							if (jObjTemp.has("emailAddress")) {
								JSONObject jsonEmailID = jObjTemp.getJSONObject("emailAddress");
								if (jsonEmailID.has("name"))
									mCalenderOrganizerEmailAdd.setName(jsonEmailID.getString("name"));
								if (jsonEmailID.has("address"))
									mCalenderOrganizerEmailAdd.setAddress(jsonEmailID.getString("address"));
							}
							mCalenderItem.setOrganizerEmail(mCalenderOrganizerEmailAdd);
						}


						if (jObjItem.has("start") && !jObjItem.isNull("start")) {

							CalenderItemTime mCalenderItemTime = new CalenderItemTime();
							JSONObject jObjStartTime = jObjItem.getJSONObject("start");

							if (jObjStartTime.has("value")) 
								mCalenderItemTime.setValue(jObjStartTime.getString("value"));
							if (jObjStartTime.has("dateOnly"))
								mCalenderItemTime.setDateOnly(jObjStartTime.getString("dateOnly"));
							if (jObjStartTime.has("timeZoneShift")) 
								mCalenderItemTime.setTimeZoneShift(jObjStartTime.getString("timeZoneShift"));
							if (jObjStartTime.has("dateString")) 
								mCalenderItemTime.setDateString(jObjStartTime.getString("dateString"));
							mCalenderItem.setStartTime(mCalenderItemTime);
						}

						if (jObjItem.has("end") && !jObjItem.isNull("end")) {

							CalenderItemTime mCalenderItemTime = new CalenderItemTime();
							JSONObject jObjEndTime = jObjItem.getJSONObject("end");

							if (jObjEndTime.has("value")) 
								mCalenderItemTime.setValue(jObjEndTime.getString("value"));
							if (jObjEndTime.has("dateOnly"))
								mCalenderItemTime.setDateOnly(jObjEndTime.getString("dateOnly"));
							if (jObjEndTime.has("timeZoneShift")) 
								mCalenderItemTime.setTimeZoneShift(jObjEndTime.getString("timeZoneShift"));

							if (jObjEndTime.has("dateString")) 
								mCalenderItemTime.setDateString(jObjEndTime.getString("dateString"));

							mCalenderItem.setEndTime(mCalenderItemTime);
						}
						if (jObjItem.has("iCalUID")) 
							mCalenderItem.setiCalUID(jObjItem.getString("iCalUID"));

						if (jObjItem.has("sequence"))
							mCalenderItem.setSequence(jObjItem.getString("sequence"));

						// Attendees are appended in array order; organizer is read only when
						// present and non-null, otherwise the Attendee keeps its default.
						if (jObjItem.has("attendees") && !jObjItem.isNull("attendees")) {
							Attendee mAttendee;
							JSONArray jObjAttendees = jObjItem.getJSONArray("attendees");
							for (int i=0;i<jObjAttendees.length();i++) {
								JSONObject jObjAttItem = jObjAttendees.getJSONObject(i);
								mAttendee = new Attendee();
								if (jObjAttItem.has("email"))
									mAttendee.setAttendeeEmail(jObjAttItem.getString("email"));
								if (jObjAttItem.has("organizer")  && !jObjAttItem.isNull("organizer"))
									mAttendee.setOrganizer(jObjAttItem.getBoolean("organizer"));
								if (jObjAttItem.has("responseStatus"))
									mAttendee.setResponseStatus(jObjAttItem.getString("responseStatus"));
								if (jObjAttItem.has("displayName"))
									mAttendee.setDisplayName(jObjAttItem.getString("displayName"));

								mCalenderItem.addAttendee(mAttendee);
							}
						}
						if (jObjItem.has("hasAttachment"))
							mCalenderItem.setHasAttachment(jObjItem.getBoolean("hasAttachment"));

						if (jObjItem.has("isAllDay"))
							mCalenderItem.setAllDay(jObjItem.getBoolean("isAllDay"));

						if (jObjItem.has("cancelled"))
							mCalenderItem.setCancelled(jObjItem.getBoolean("cancelled"));

						if (jObjItem.has("body") && !jObjItem.isNull("body")) {
							JSONObject jObjBody = jObjItem.getJSONObject("body");
							if (jObjBody!=null) {
								CalenderItemBody mBody = new CalenderItemBody();
								if (jObjBody.has("contentType")) 
									mBody.setStrContentType(jObjBody.getString("contentType"));
								if (jObjBody.has("content"))
									mBody.setStrContent(jObjBody.getString("content"));
								mCalenderItem.setObjCalenderBody(mBody);								
							}
						}	
						if (jObjItem.has("importance") && !jObjItem.isNull("importance")) {
							mCalenderItem.seteImportance(CalenderItem.Importance.getEnum(jObjItem.getString("importance")));
						}
						if (jObjItem.has("categories")) {
							mCalenderItem.setCategories(jObjItem.getString("categories"));
						}
						if (jObjItem.has("sensitivity") && !jObjItem.isNull("sensitivity")) {
							mCalenderItem.seteSensitivity(CalenderItem.Sensitivity.getEnum(jObjItem.getString("sensitivity")));
						}
						if (jObjItem.has("showAs") && !jObjItem.isNull("showAs")) {
							mCalenderItem.seteShowAs(CalenderItem.ShowAs.getEnum(jObjItem.getString("showAs")));
						}

						// Reminders come in two shapes: a bare array of reminder objects, or an
						// object whose eventReminders array holds them. The instanceof test on the
						// raw value picks the branch, and both branches build
						// CalenderItemReminders the same way.
						if (jObjItem.has("reminders") && !jObjItem.isNull("reminders")) {

							CalenderItemReminders mItemReminder = null;
							// This try is local, so a bad reminder only loses that reminder and
							// the ones after it. Reminders added before the failure stay, and the
							// item itself is still completed and added, with the error logged at
							// debug level.
							try {									
								if( jObjItem.get("reminders") instanceof JSONArray )
								{
									JSONArray jsonReminder = jObjItem.getJSONArray("reminders");
									for (int k=0;k<jsonReminder.length();k++) {
										JSONObject jObjReminder = jsonReminder.getJSONObject(k);
										mItemReminder  = new CalenderItemReminders();

										if (jObjReminder.has("method")) {
											mItemReminder.setStrMethod(jObjReminder.getString("method"));
										}
										if (jObjReminder.has("minutes")) {
											// Minutes are read as an int and turned back into
											// text, e.g. 15 becomes "15"; a value getInt cannot
											// convert throws into the local catch.
											mItemReminder.setStrMinutes(""+(jObjReminder.getInt("minutes")));
										}
										mCalenderItem.addObjCalenderItemReminders(mItemReminder);
									}
								}else {									
									JSONObject jObjReminderObj = jObjItem.getJSONObject("reminders");
									if (jObjReminderObj.has("eventReminders") && !jObjReminderObj.isNull("eventReminders")) {									
										JSONArray jsonReminder = jObjReminderObj.getJSONArray("eventReminders");
										for (int k=0;k<jsonReminder.length();k++) {
											
											JSONObject jObjReminder = jsonReminder.getJSONObject(k);
											mItemReminder  = new CalenderItemReminders();

											if (jObjReminder.has("method")) {
												mItemReminder.setStrMethod(jObjReminder.getString("method"));
											}
											if (jObjReminder.has("minutes")) {
												mItemReminder.setStrMinutes(""+(jObjReminder.getInt("minutes")));
											}
											mCalenderItem.addObjCalenderItemReminders(mItemReminder);
										}
									}
								}
							}catch (JSONException e) {
								FileLogUtils.d("ScheduleConfJson", "Json Exception: " + e.toString());
							}
						}
						// The source tag is the text before the first colon, so "ews:42" gives
						// "ews"; a value without a colon is recorded as "GOOGLE". A missing or
						// null src leaves the source unset.
						if (jObjItem.has("src") && !jObjItem.isNull("src")) {
							String strSrc = jObjItem.getString("src");
							if(strSrc.contains(":")) {
								mCalenderItem.setSrc(strSrc.split(":")[0]);
							} else {
								mCalenderItem.setSrc("GOOGLE");
							}
						}
						// optString gives an empty string when seriesId is absent, so the series
						// id is set on every item.
						mCalenderItem.setSeriesId(jObjItem.optString("seriesId"));
						if (jObjItem.has("conference") && !jObjItem.isNull("conference")) {
							JSONObject jObjConference = jObjItem.getJSONObject("conference");
							if (jObjConference!=null) {
								CalendarConferenceData conferenceInfo = new CalendarConferenceData();
								if (jObjConference.has("conferenceId")) {
									conferenceInfo.setConferenceId(jObjConference.getString("conferenceId"));
								}
								if (jObjConference.has("webUri")) {
									conferenceInfo.setWebUri(jObjConference.getString("webUri"));
								}
								if (jObjConference.has("phone")) {
									conferenceInfo.setPhone(jObjConference.getString("phone"));
								}
								if (jObjConference.has("dialUri")) {
									conferenceInfo.setDialUri(jObjConference.getString("dialUri"));
								}
								if (jObjConference.has("sipUri")) {
									conferenceInfo.setSipUri(jObjConference.getString("sipUri"));
								}
								if (jObjConference.has("participantPassword")) {
									conferenceInfo.setParticipantPassword(jObjConference.getString("participantPassword"));
								}
								if (jObjConference.has("status")) {
									conferenceInfo.setStatus(jObjConference.getString("status"));
								}
								// The subject prefers the item's description over the conference's
								// own subject, matching the item subject set earlier.
								if (jObjItem.has("description")) {
									conferenceInfo.setSubject(jObjItem.getString("description"));
								}else if (jObjConference.has("subject")) {
									conferenceInfo.setSubject(jObjConference.getString("subject"));
								}
								if (jObjConference.has("accessCode")) {
									conferenceInfo.setAccessCode(jObjConference.getString("accessCode"));
								}
								if (jObjConference.has("hostPassword")) {
									conferenceInfo.setHostPassword(jObjConference.getString("hostPassword"));
								}
								if (jObjConference.has("rrule")) {
									conferenceInfo.setrRule(jObjConference.getString("rrule"));
								}
								if (jObjConference.has("type")) {
									conferenceInfo.setType(jObjConference.getString("type"));
								}
								// Links the conference to its calendar item by the item id, so
								// this step must stay after id is parsed; if the item had no id,
								// whatever getId returns by default is copied.
								conferenceInfo.setSyncId(mCalenderItem.getId());

								mCalenderItem.setCalendarConferenceData(conferenceInfo);
							}
						}
						// The item is added only after all its fields are parsed, so a
						// JSONException inside it drops the item entirely.
						mCal.addCalenderItem(mCalenderItem);
					}
				}
			}
		} catch (JSONException e) {
			// The error is logged rather than thrown, and the Calender parsed up to that point is
			// returned with nothing marking that parsing stopped early.
			FileLogUtils.d("ScheduleConfHandler", "JsonParsing Error : " + e.toString());
		}
		return mCal;
	}

}
