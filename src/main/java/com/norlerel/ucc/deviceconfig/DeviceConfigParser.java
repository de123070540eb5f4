/*
 * Turns a server response carrying a Base64-encoded XML device configuration into JSON saved in
 * the app's files directory, or reloads that saved JSON when no response is given. After either
 * path, if the JSON holds a DeviceConfiguration element, it stores app-version preferences and
 * logs the values exposed by DeviceConfigParams. The logging step also sets logger levels and
 * log-file size and count limits on the app's loggers, but only for the sections that are present.
 * One shared instance is reached through getInstance. parseDeviceConfig is the entry point, and it
 * runs decoding, saving, version storage and logging in that order.
 */
package com.norlerel.ucc.deviceconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.synclibrary.utils.LogUtils;
import com.norlerel.edison.util.SystemInfoUtils;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.TenantProfileObject;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class parses the Device Config sent by the server and stores it locally
 * as a JSON file. Device Config has various paramters like
 * Contacts,Messaging,FMFM,Calling,GlobalSettings etc
 */

public class DeviceConfigParser {
	/**
	 * Log tag passed to every FileLogUtils call in this class, and to the one FileLogger call that
	 * writes to the "userlog" channel.
	 */
	private static final String TAG = "DeviceConfigParser";
	/**
	 * Holds the shared instance; getInstance fills it on first use.
	 */
	private static DeviceConfigParser mDeviceConfig;
    /**
     * Used only as the label in the log line when the config has no ConfigInfo section. It then
     * prints "version : NULL" in place of the real version.
     */
    private static final String VERSION = "version";


	/**
	 * Creates the instance on the first call and returns that same object on every later call. The
	 * class keeps no per-call state in fields, so all callers share the same behaviour.
	 */
	public static DeviceConfigParser getInstance() {
		if (mDeviceConfig == null) {
			mDeviceConfig = new DeviceConfigParser();
		}
		return mDeviceConfig;
	}

	/**
	 * Returns the decoded config text, or null when the object is null, has neither key, or
	 * getString throws a JSONException. When both keys exist, "device-config" is checked first and
	 * wins, so "DEVICE_CONFIG" is only a fallback.
	 */
	public String getaBase64DecodedDeviceConfig(JSONObject jsonObject){

		String deviceConfig = null;
		if (jsonObject != null) {
			try {
				String encodedValue;
				if (jsonObject.has("device-config")) {
					encodedValue = jsonObject.getString("device-config");
					// Base64.DEFAULT accepts line breaks in the encoded text. The resulting bytes
					// are turned into a String with the platform default charset.
					byte[] decodedValue = Base64.decode(encodedValue, Base64.DEFAULT);
					deviceConfig = new String(decodedValue);
				} else if (jsonObject.has("DEVICE_CONFIG")) {
					encodedValue = jsonObject.getString("DEVICE_CONFIG");
					byte[] decodedValue = Base64.decode(encodedValue, Base64.DEFAULT);
					deviceConfig = new String(decodedValue);
				}
			} catch (JSONException e1) {
				// A JSON failure is only logged, and the method then returns whatever deviceConfig
				// held, which is still null.
				FileLogUtils.d(TAG, "JSonException => " + e1.toString());
			}
		}
		return deviceConfig ;
	}
	/**
	 * Decodes the device config from the given object and stores it as JSON,
	 * or reads the stored JSON when no object is given.
	 */
	public void parseDeviceConfig(Context context, JSONObject jsonObject) {
		// Stays null unless one of the two branches below produces JSON. A null value here skips
		// the version and logging steps at the end.
		JSONObject deviceConfigJson = null;

		if (jsonObject != null) {
			// A null result, meaning neither key was found or decoding failed, skips the convert,
			// write and timestamp steps. That leaves the previously stored file untouched.
			String strDeviceConfig = getaBase64DecodedDeviceConfig(jsonObject);
            // Logs 0 as the length when decoding returned null, so a missing config and an empty
            // config look the same in this log line.
            FileLogUtils.i(TAG,"parseDeviceConfig : strConfigData length : "+ (strDeviceConfig != null ? strDeviceConfig.length() : 0));
			if (strDeviceConfig != null) {
				// XmlToJson converts the decoded XML into a JSONObject, keeping the element names,
				// so the root element becomes the "DeviceConfiguration" key checked later.
				XmlToJson xmlToJson = new XmlToJson.Builder(strDeviceConfig)
						.build();
				deviceConfigJson = xmlToJson.toJson();
				// The file always has the same name in the app's files directory. FileWriter
				// truncates it, so each fetch replaces the previous config entirely.
				File deviceConfig = new File(UCCMainApp.getInstance()
						.getFilesDir(), "device_config_json.txt");

				// try-with-resources closes the writer even when write fails. releaseResources is
				// reached only after both write and flush succeed. The fetch timestamp below is
				// stored in both cases, because it sits outside this try.
				try (FileWriter fileWriter = new FileWriter(deviceConfig)) {
					// A null conversion writes an empty file. On a later call with no object, new
					// JSONObject("") then throws, and that read path ends with deviceConfigJson
					// null.
					fileWriter.write((deviceConfigJson != null )? deviceConfigJson.toString(): "");
					fileWriter.flush();
					// Runs only after the new content is on disk, so DeviceConfigParams is told to
					// drop what it holds only once the file has been replaced.
					DeviceConfigParams.getInstance().releaseResources();
				} catch (IOException e) {
					// An IO failure is logged and not rethrown. The method goes on, and
					// deviceConfigJson still holds the freshly converted JSON for the checks
					// below.
					FileLogUtils.d(TAG, "parseDeviceConfig => " + e.toString());
				}

				// Save the timestamp of successful Refreshing of deviceconfig
				PersistenceManager.getInstance()
						.storeLastTimeDeviceConfigFetched(System.currentTimeMillis());
			}
		} else {
			// The no-object path reuses the JSON saved by an earlier call under the same file
			// name. It does not fetch or decode anything.
			String jsonString = FileUtils.readRawDataFile(context,
					"device_config_json.txt", false);
			try {
				// A parse failure is logged and leaves deviceConfigJson null, so nothing further
				// happens on this call.
				deviceConfigJson = new JSONObject(jsonString);
			} catch (JSONException e) {
				FileLogUtils.d(TAG, "parseDeviceConfig => " + e.toString());
			}
		}

		// Version info is only saved when the DeviceConfiguration element is present
		if (deviceConfigJson != null) {

			// getJSONObject throws a JSONException when the key is missing or is not an object.
			// The lookup result is thrown away; the call serves only as a presence check before
			// the two methods below. Both of those read their data from DeviceConfigParams, not
			// from this JSON.
			try {
				deviceConfigJson
						.getJSONObject("DeviceConfiguration");
				saveAppVersionInfo();
				printConfigInfo();
			} catch (JSONException e1) {
				// A missing DeviceConfiguration element is only logged. No version preferences are
				// written and nothing is printed.
				FileLogUtils.d(TAG, "parseDeviceConfig => " + e1.toString());
			}

		}

	}

    /**
     * Copies the tenant's download-all XDMS contacts flag into PersistenceManager. This method is
     * separate from parseDeviceConfig and does not read the device config file.
     */
    public void saveContactsSyncConfiguration(TenantProfileObject tenantProfileObject) {
		PersistenceManager.getInstance().storeDownloadAllTenantXDMSContactsStatus(tenantProfileObject.isDownloadAllXDMSContactsStatus());
	}
	
	/**
	 * Saves the minimum and recommended app versions and the dialog timer
	 * from the device config.
	 */
	private void saveAppVersionInfo() {
		if(DeviceConfigParams.getInstance() != null){
			DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
			if(deviceConfigObject != null){
				if (!TextUtils.isEmpty(deviceConfigObject.getMinVersion())) {
					// serializeVersion turns the version string into a long, so later version
					// checks can compare plain numbers.
					PreferencesManager.setPreferenceLong(UCCMainApp.getInstance().getApplicationContext(), "minVersion", PreferencesManager.serializeVersion(deviceConfigObject.getMinVersion()));
				}
				if (!TextUtils.isEmpty(deviceConfigObject.getRecVersion())) {
					// The stored recommended version is compared with the newly configured one.
					// Only a change resets the dialog state.
					long oldAppVersion = PreferencesManager.getPreferenceLong(UCCMainApp.getInstance().getApplicationContext(), "recVersion");
					long newAppVersion = PreferencesManager.serializeVersion(deviceConfigObject.getRecVersion());
					FileLogger.d("userlog", TAG,
							"App Old Version" + oldAppVersion + " App New Version:" + newAppVersion);
					// When the recommended version changes, the saved dialogShownTimeStamp is
					// deleted before the new version is stored. Equal values leave both
					// preferences as they were.
					if (oldAppVersion != newAppVersion) {
						PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "dialogShownTimeStamp");
						PreferencesManager.setPreferenceLong(UCCMainApp.getInstance().getApplicationContext(),"recVersion", newAppVersion);
					}
				}
				// The config refresh value goes through serializeVersion and is stored as
				// dialogTimerSeconds. This happens without the empty check used for the two
				// version fields.
				long timer = PreferencesManager.serializeVersion(deviceConfigObject.getConfigRefresh());
				PreferencesManager.setPreferenceLong(UCCMainApp.getInstance().getApplicationContext(), "dialogTimerSeconds", timer);
			}
		}
	}
	/**
	 * Logs the parsed config section by section and stops early if DeviceConfigParams has no
	 * object. The LoggerSettings and Support blocks near the end change logger state as well as
	 * printing.
	 */
	private void printConfigInfo() {
		
		DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
		if (deviceConfigObject == null) {
			FileLogUtils.e(TAG, "printConfigInfo(): DCO is null");
			return;
		}
		FileLogUtils.d(TAG,"<============ deviceConfigObject parsing started ============>");
		// ConfigInfo and WB are checked for null, falling back to "version : NULL" and 0. The
		// FMFM, contacts and adhoc sections are read directly. The host password is never read
		// here: the literal "<hidden>" is printed in its place.
		FileLogUtils.d(
				TAG,
				"GlobalTimer : " + deviceConfigObject.getGlobalTimer()
						+ " " + "GlobalRetry : "
						+ deviceConfigObject.getGlobalRetry() + " "
						+ "ConfigReferesh : "
						+ deviceConfigObject.getConfigRefresh() + " "
						+ "serviceName : "
						+ deviceConfigObject.getServiceName() + " "
						+ "minVersion : "
						+ deviceConfigObject.getMinVersion() + " "
						+ "recVersion : "
						+ deviceConfigObject.getRecVersion() + " "
						// FMFM element
						+ "CWLURL : "
						+ deviceConfigObject.getFMFMF().getCWLURL() + " "
						+ "FMFMURL : "
						+ deviceConfigObject.getFMFMF().getFMFMURL() + " "
						+ "MaxForwarding : "
						+ deviceConfigObject.getFMFMF().getMaxForwarding()
						+ " " + "OOOURL : "
						+ deviceConfigObject.getFMFMF().getOOOURL() + " "
						+ "maxOOOChar : "
						+ deviceConfigObject.getFMFMF().getMaxOOOChar()
						+ " " + "MaxForking : "
						+ deviceConfigObject.getFMFMF().getMaxForking()
						+ " "
						// Contact Element
						+ "ContactsEndPoint : "
						+ deviceConfigObject.getContacts()
								.getContactsEndPoint() + " "
						+ "ContactSyncLimit : "
						+ deviceConfigObject.getContacts()
								.getContactSyncLimit() + " "
						+ "maxNumberChannelGroup : "
						+ deviceConfigObject.getContacts()
								.getmaxNumberChannelGroup() + " "
						+ "SearchContactsPageSize : "
						+ deviceConfigObject.getContacts()
								.getSearchContactsPageSize() + " "
						+ "ABTextT1 : "
						+ deviceConfigObject.getContacts()
								.getABTextT1() + " "
						+ "PersonalContactsSyncURL_PCC : "
						+ deviceConfigObject.getContacts()
								.getPersonalContactsSyncURL_PCC() + " "
						+ "ABTextT2 : "
						+ deviceConfigObject.getContacts()
								.getABTextT2() + " "
						+ "DownloadAllContactsPageSize : "
						+ deviceConfigObject.getContacts()
								.getDownloadAllContactsPageSize() + " "
						+ "maxMessagesGroup : "
						+ deviceConfigObject.getContacts()
								.getmaxMessagesGroup() + " "
						+ "ContactsURL : "
						+ deviceConfigObject.getContacts()
								.getContactsURL() + " "
						+ "PersonalContactsSyncURL_AB : "
						+ deviceConfigObject.getContacts()
								.getPersonalContactsSyncURL_AB() + " "
						+ "maxEmailChannelGroup : "
						+ deviceConfigObject.getContacts()
								.getmaxEmailChannelGroup() + " " + "FullSynclimit : "
						+ deviceConfigObject.getContacts().getFullSynclimit()
						+ (deviceConfigObject.getConfigInfo() != null ? " version : " + deviceConfigObject.getConfigInfo().getversion() : VERSION + " : NULL") + " "
						+ "UndoLimit : " + (deviceConfigObject.getWB() != null ? deviceConfigObject.getWB().getUndoLimit() : 0) + " "
						// AdhocMeeting Element
						+ "SMInviteEndpoint : "
						+ deviceConfigObject.getSM_Adhoc()
								.getSMInviteEndpoint() + " "
						+ "SMInviteUrl : "
						+ deviceConfigObject.getSM_Adhoc().getSMInviteUrl()
						+ " " + "SMFreeBusyEndpoint : "
						+ deviceConfigObject.getSM_Adhoc()
								.getSMFreeBusyEndpoint() + " "
						+ "SMFreeBusyURL : "
						+ deviceConfigObject.getSM_Adhoc().getSMFreeBusyURL()
						+ " " + "SMDeleteEndpoint : "
						+ deviceConfigObject.getSM_Adhoc()
								.getSMDeleteEndpoint() + " "
						+ "SMDeleteURL : "
						+ deviceConfigObject.getSM_Adhoc().getSMDeleteURL()
						+ " " + "SMUpdateEndpoint : "
						+ deviceConfigObject.getSM_Adhoc()
								.getSMUpdateEndpoint() + " "
						+ "DefaultMeetingDuration : "
						+ deviceConfigObject.getSM_Adhoc()
								.getDefaultMeetingDuration() + " "
						+ "CalendarPageSize : "
						+ deviceConfigObject.getSM_Adhoc()
								.getCalendarPageSize() + " "
						+ "HostPassword : "
						+ "<hidden>"
						+ " " + "SMSetupEndPoint : "
						+ deviceConfigObject.getSM_Adhoc().getSMSetupEndPoint());

		FileLogUtils.d(TAG,"Suggestions => keywords");
		// Prints one line per meeting-suggestion keyword, with its content, type and id. An empty
		// list prints only the header above.
		for (int i = 0; i < deviceConfigObject.getSM_Adhoc()
				.getSuggestions().getKeywordsItems().size(); i++) {
			FileLogUtils.d(
					TAG,
					"content : "
							+ deviceConfigObject.getSM_Adhoc()
									.getSuggestions().getKeywordsItems()
									.get(i).getContent()
							+ " type : "
							+ deviceConfigObject.getSM_Adhoc()
									.getSuggestions().getKeywordsItems()
									.get(i).gettype()
							+ " id : "
							+ deviceConfigObject.getSM_Adhoc()
									.getSuggestions().getKeywordsItems()
									.get(i).getid());
		}

		FileLogUtils.d(
				TAG,
				"SMUpdateURL : " + deviceConfigObject.getSM_Adhoc().getSMUpdateURL()
						+ " DefaultView : " + deviceConfigObject.getSM_Adhoc().getDefaultView()
						+ " CalendarDurationStart : " + deviceConfigObject.getSM_Adhoc().getCalendarDurationStart() + " " + "SMSetupURL : "
						+ deviceConfigObject.getSM_Adhoc().getSMSetupURL() + " " + "CalendarSearchEndPoint : "
						+ deviceConfigObject.getSM_Adhoc().getCalendarSearchEndPoint() + " " + "CalendarSearchURL : "
						+ deviceConfigObject.getSM_Adhoc().getCalendarSearchURL() + " " + "MaxParticipantsforMessages : "
						+ deviceConfigObject.getMessaging().getMaxParticipantsforMessages() + " "
						+ "maxBulkDeleteFolder : " + deviceConfigObject.getMessaging().getmaxBulkDeleteFolder() + " "
						+ "AllowEmailMessaging : " + deviceConfigObject.getMessaging().getAllowEmailMessaging());
					
		FileLogUtils.d(TAG,"VVM => COS_Premium => COS");
		// Prints each premium class-of-service item under the messaging VVM section, with its
		// content and id.
		for (int i = 0; i < deviceConfigObject
				.getMessaging().getVVM().getCOS_Premium().getCOSItems()
				.size(); i++) {
			FileLogUtils.d(
					TAG,
					"content : "
							+ deviceConfigObject.getMessaging().getVVM()
									.getCOS_Premium().getCOSItems().get(i)
									.getContent()
							+ " id : "
							+ deviceConfigObject.getMessaging().getVVM()
									.getCOS_Premium().getCOSItems().get(i)
									.getid());
		}

		FileLogUtils.d(
				TAG,
				"RecordedSize : " + deviceConfigObject.getMessaging().getVVM().getRecordedSize() + " " + "MaxCustom : "
						+ deviceConfigObject.getMessaging().getVVM().getMaxCustom() + " " + "personalGreeting "
						+ deviceConfigObject.getMessaging().getVVM().getPersonalGreeting() + " "
						+ "NameGreeting " + deviceConfigObject.getMessaging().getVVM().getNameGreeting() + " "
						+ "CustomSize : " + deviceConfigObject.getMessaging().getVVM().getCustomSize() + " "
						+ "GreetingLengthExceed : " + deviceConfigObject.getMessaging().getVVM().getGreetingLengthExceed() + " "
						+ "MaxParticipantsforMessages : " + deviceConfigObject.getMessaging().getMaxParticipantsforMessages() + " "
						+ "mStoreFetchEntries : " + deviceConfigObject.getMessaging().getmStoreFetchEntries() + " " + "mStoreURL : "
						+ deviceConfigObject.getMessaging().getmStoreURL() + " " + "mStoreEndPoint : "
						+ deviceConfigObject.getMessaging().getmStoreEndPoint() + " " + "maxEmailChannelSubject : "
						+ deviceConfigObject.getMessaging().getmaxEmailChannelSubject() + " " + "maxNumberChannelSubject : "
						+ deviceConfigObject.getMessaging().getmaxNumberChannelSubject() + " " + "maxBulkFileCopy : "
						+ deviceConfigObject.getMessaging().getmaxBulkFileCopy() + " "
						+ "maxBulkFileMove : " + deviceConfigObject.getMessaging().getmaxBulkFileMove() + " "
						+ "maxBulkFolderMove : " + deviceConfigObject.getMessaging().getmaxBulkFolderMove() + " "
						+ "maxBulkFolderCopy : " + deviceConfigObject.getMessaging().getmaxBulkFolderCopy() + "" 
						+ "MaxParticipantsforUID: " + deviceConfigObject.getMessaging().getMaxParticipantsforUID() + ""
						+ "MaxParticipantsforDID: " + deviceConfigObject.getMessaging().getMaxParticipantsforDID()
					    );
		// Template content, type and id come from a single template item, not a list, so one line
		// covers it.
		FileLogUtils.d(
				TAG,
				"template : content : "
						+ deviceConfigObject.getMessaging().getTemplateID()
								.gettemplateItems().getContent()
						+ " template : type : "
						+ deviceConfigObject.getMessaging().getTemplateID()
								.gettemplateItems().gettype()
						+ " template : id : "
						+ deviceConfigObject.getMessaging().getTemplateID()
								.gettemplateItems().getid());

		FileLogUtils.d(TAG,"capabilityStorage : "
				+ deviceConfigObject.getMessaging().getcapabilityStorage());

		FileLogUtils.d(TAG,"Messaging => EmergencyMessaging => code");
		// Prints each emergency messaging code, with its content and id.
		for (int i = 0; i < deviceConfigObject.getMessaging().getEmergencyMessaging()
				.getEMMessagingCodeItems().size(); i++) {
			FileLogUtils.d(
					TAG,
					"content : "
							+ deviceConfigObject.getMessaging()
									.getEmergencyMessaging()
									.getEMMessagingCodeItems().get(i)
									.getContent()
							+ " id : "
							+ deviceConfigObject.getMessaging()
									.getEmergencyMessaging()
									.getEMMessagingCodeItems().get(i).getid());
		}
		FileLogUtils.d(
				TAG,
				" MaxNumberChannelIcon : "
						+ deviceConfigObject.getMessaging()
								.getMaxNumberChannelIcon()
						+ " MaxEmailChannelIcon : "
						+ deviceConfigObject.getMessaging()
								.getMaxEmailChannelIcon()
						+ " " + "maxBulkDeleteFile : "
						+ deviceConfigObject.getMessaging().getmaxBulkDeleteFile());

		FileLogUtils.d(TAG,"Messaging => Max file sizes for DID and UID");
		// The UID and DID size limits are printed together so both messaging limits show on one
		// line.
		FileLogUtils.d(
				TAG,
				"maxFileSizeforUID : "
						+ deviceConfigObject.getMessaging().getMaxFileSizeForUID()
						+ " maxFileSizeforDID : "
						+ deviceConfigObject.getMessaging().getMaxFileSizeForDID());
		FileLogUtils.d(
				TAG,
				"OTP String : "
						+ deviceConfigObject.getMessaging().getOtpString()
						+ " GeoLocationURLAndroid : "
						+ deviceConfigObject.getMessaging().getGeoLocationURLAndroid());

		FileLogUtils.d(TAG,"Notifications => RegistrationEvents => event");
		// Prints each registration event, with its content, type and id.
		for (int i = 0; i < deviceConfigObject.getNotifications()
				.getRegistrationEvents().getRegistrationEventItems().size(); i++) {
			FileLogUtils.d(
					TAG,
					"content : "
							+ deviceConfigObject
									.getNotifications()
									.getRegistrationEvents()
									.getRegistrationEventItems().get(i)
									.getContent()
							+ " type : "
							+ deviceConfigObject
									.getNotifications()
									.getRegistrationEvents()
									.getRegistrationEventItems().get(i)
									.gettype()
							+ " id : "
							+ deviceConfigObject
									.getNotifications()
									.getRegistrationEvents()
									.getRegistrationEventItems().get(i).getid());
		}
		FileLogUtils.d(TAG,"Calling => EmergencyCalling => code");
		// Prints each emergency calling code, with its content and id.
		for (int i = 0; i < deviceConfigObject
				.getCalling().getEmergencyCalling().getEMCallingCodeItems()
				.size(); i++) {
			FileLogUtils.d(
					TAG,
					"content : "
							+ deviceConfigObject
									.getCalling()
									.getEmergencyCalling()
									.getEMCallingCodeItems().get(i)
									.getContent()
							+ " type : "
							+ " id : "
							+ deviceConfigObject
									.getCalling()
									.getEmergencyCalling()
									.getEMCallingCodeItems().get(i).getid());
		}
		FileLogUtils.d(
				TAG,
				"MaxPerAdHoc : " + deviceConfigObject.getCalling().getMaxPerAdHoc()
						+ " temporary_contact_name_MO : "
						+ deviceConfigObject.getCalling()
								.gettemporary_contact_name_MO()
						+ " fsrvccreattempts : "
						+ deviceConfigObject.getCalling().getfsrvccreattempts()
						+ " EmergencyBounceBack : "
						+ deviceConfigObject.getCalling().getEmergencyBounceBack()
						+ " SIMIdentityEndPoint : "
						+ deviceConfigObject.getCalling().getSIMIdentityEndPoint()
						+ " temporary_contact_name_MT : "
						+ deviceConfigObject.getCalling()
								.gettemporary_contact_name_MT()
						+ " EmergencyErrorText : "
						+ deviceConfigObject.getCalling().getEmergencyErrorText()
						+ " AllowEmailCalling : "
						+ deviceConfigObject.getCalling().getAllowEmailCalling()
						+ " " + "UnlinkingIDURL : "
						+ deviceConfigObject.getLoginLogout().getUnlinkingIDURL()
						+ " getMSISDNURL : "
						+ deviceConfigObject.getLoginLogout().getMSISDNURL()
						+ " " + "Wakeup : "
						+ deviceConfigObject.getLoginLogout().getWakeup() + " "
						+ "LogoutURL : "
						+ deviceConfigObject.getLoginLogout().getLogoutURL() + " "
						+ "MailCount : "
						+ deviceConfigObject.getLoginLogout().getMailCount() + " "
						+ "WRGURL : "
						+ deviceConfigObject.getLoginLogout().getWRGURL() + " "
						+ "WRGSECURL" + deviceConfigObject.getLoginLogout().getWRGSecURL());

		FileLogUtils.d(TAG,"LoginLogout => ErrorHandling => Logout => code");
		// Prints each logout error code entry, with its content and id.
		for (int i = 0; i < deviceConfigObject.getLoginLogout()
				.getErrorHandling().getLogout().getLogoutCodeItems().size(); i++) {
			FileLogUtils.d(
					TAG,
					"content : "
							+ deviceConfigObject
									.getLoginLogout()
									.getErrorHandling()
									.getLogout().getLogoutCodeItems().get(i)
									.getContent()
							+ " id : "
							+ deviceConfigObject
									.getLoginLogout()
									.getErrorHandling()
									.getLogout().getLogoutCodeItems().get(i).getid());
		}

		FileLogUtils.d(TAG,"LoginLogout => ErrorHandling => Retry => code");
		// Prints each retry error code entry, with its content and id.
		for (int i = 0; i < deviceConfigObject.getLoginLogout()
				.getErrorHandling().getRetry().getRetryCodeItems().size(); i++) {
			FileLogUtils.d(
					TAG,
					"content : "
							+ deviceConfigObject
									.getLoginLogout()
									.getErrorHandling()
									.getRetry().getRetryCodeItems().get(i)
									.getContent()
							+ " id : "
							+ deviceConfigObject
									.getLoginLogout()
									.getErrorHandling()
									.getRetry().getRetryCodeItems().get(i).getid());
		}

		FileLogUtils.d(
				TAG,
				"LinkingIDURL : " + deviceConfigObject.getLoginLogout().getLinkingIDURL()
						+ " UserPrefURL : "
						+ deviceConfigObject.getLoginLogout().getUserPrefURL() + " "
						+ "LinkingUnlinkingEndppoint : "
						+ deviceConfigObject.getLoginLogout()
								.getLinkingUnlinkingEndppoint() + " " + "STUN : "
						+ deviceConfigObject.getLoginLogout().getSTUN() + " "
						+ "LogoutErrorPopUp : "
						+ deviceConfigObject.getLoginLogout().getLogoutPopUp()
								.getLogoutErrorPopUp() + " " + "DataRetentionPopUp : "
						+ deviceConfigObject.getLoginLogout().getLogoutPopUp()
								.getDataRetentionPopUp() + " " + "STUNPort : "
						+ deviceConfigObject.getLoginLogout().getSTUNPort()
						+ " UserPrefEndpoint : "
						+ deviceConfigObject.getLoginLogout().getUserPrefEndpoint());

		FileLogUtils.d(TAG,"LoggerSettings => logger");
		// Logger levels are changed only when both LoggerSettings and its debug item are present.
		// Otherwise the current logger state stays unchanged.
		if((deviceConfigObject.getmLoggerSettings() != null) && (deviceConfigObject.getmLoggerSettings().getLSDebugItems() != null)) {
			DeviceConfigObject.LSDebugItems debugItem = deviceConfigObject.getmLoggerSettings().getLSDebugItems();
			FileLogUtils.d(TAG, "content : " + debugItem.getContent() + " type : "
					+ " debug Log : " + debugItem.getDebugLogs());

			// Debug logging is on when either the engineering menu is enabled or the config's
			// debug value is set.
			boolean isDebugLoggable = PersistenceManager.getInstance().getEngineeringMenu() || DeviceConfigParams.getInstance().getDebugValue();
			boolean isInfoLoggable = DeviceConfigParams.getInstance().getLoggingTypeEngMode();
			boolean isTraceLoggable = DeviceConfigParams.getInstance().getLoggingTypeLogMode();
			// Both mode flags are saved on every pass through this block, whatever the value of
			// isDebugLoggable.
			PersistenceManager.getInstance().storeLoggingTypeEngMode(isInfoLoggable);
			PersistenceManager.getInstance().storeLoggingTypeLogMode(isTraceLoggable);

			// When enabled, the debug level follows the eng-mode flag and the info level follows
			// the log-mode flag, on both FileLogUtils and FileLogger. When not enabled, all four
			// levels are forced off.
			if (isDebugLoggable) {
				FileLogUtils.setIsDebugLoggable(isInfoLoggable);
				FileLogUtils.setIsInfoLoggable(isTraceLoggable);
				FileLogger.setIsInfoLoggable(isTraceLoggable);
				FileLogger.setIsDebugLoggable(isInfoLoggable);
			} else {
				FileLogUtils.setIsDebugLoggable(false);
				FileLogUtils.setIsInfoLoggable(false);
				FileLogger.setIsInfoLoggable(false);
				FileLogger.setIsDebugLoggable(false);
			}
			// The same isDebugLoggable value is passed as both of the first two arguments,
			// together with false and the OS name.
			SyncManager.getInstance().updateEngModeStatus(isDebugLoggable, isDebugLoggable, false, SystemInfoUtils.OSInfo.getOSName());
			// Posts the control-traces request built from isDebugLoggable to the SDK main queue
			// under message code 9983.
			SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getControlTracesReqBundle(isDebugLoggable), 9983);
		}

		FileLogUtils.d(TAG, "Support "); //$NON-NLS-1$
		// Log-file limits are changed only when the config has a Support section.
		if (deviceConfigObject.getLoggerSupport() != null) {
			DeviceConfigObject.Support support = deviceConfigObject.getLoggerSupport();
			// The configured size is multiplied as a long, by 1,000,000 per unit. A value of 5
			// gives 5,000,000 bytes, and 3000 gives 3,000,000,000 without overflowing int
			// arithmetic.
			long fileSize = support.getLogFileSize() * 1000000L;

			/* When EngMenu Log File Size is enabled,  configure logger using  EngMenu Log File Size */
			if (PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled()) {
				fileSize = PersistenceManager.getInstance().getLogFileSize() * 1000000L;
			}

			// The same size and file-count limits go to all three loggers, FileLogUtils,
			// FileLogger and LogUtils, so they rotate under one policy.
			FileLogUtils.setFileSizeLimit(fileSize);
			FileLogUtils.setmMaxNoOfFiles(support.getLogFileMaxCount());
			FileLogger.setFileSizeLimit(fileSize);
			FileLogger.setMaxNoOfFiles(support.getLogFileMaxCount());
			LogUtils.setMaxNoOfFiles(support.getLogFileMaxCount());
			LogUtils.setFileSizeLimit(fileSize);

			FileLogUtils.d(
					TAG,
					"content : " + support.getContent() + " type : "
							+ " Logging : " + support.getLogging()
							+" LogFileSize:" + support.getLogFileSize()
							+"\n LogFileMaxCount:" + support.getLogFileMaxCount()
							+" LoggingType:" + support.getLoggingType()
							+" SupportContact:" + support.getSupportContact()
			); //$NON-NLS-1$

			// Keywords are printed only when the SupportKeywords element exists, one line per
			// entry in the returned array.
			if (support.getSupportKeywords() != null) {
				DeviceConfigObject.LSText[] supportText = support.getSupportKeywords().getKeywords();
				for (DeviceConfigObject.LSText item : supportText) {
					FileLogUtils.d(TAG, "Logging Support Keywords Text:" + item.getContent()); //$NON-NLS-1$
				}
			}

			FileLogUtils.d(TAG, "Support VCard"); //$NON-NLS-1$
			// The vCard line is printed only when the vCards element exists. Its Tel and FN parts
			// are then read without further checks.
			if (support.getvCards() != null) {
				FileLogUtils.d(TAG, "Content:" + support.getvCards().getContent() +
						"XMLNS:" + support.getvCards().getXmlns() +
						" vCard:Tel uri" + support.getvCards().getVcard().getTel().getUri() +
						"vCard:FN: " + support.getvCards().getVcard().getFn().getText()); //$NON-NLS-1$
			}

		}
		FileLogUtils.d(TAG,"<============ deviceConfigObject parsing ended ============>");
	}
}
