/*
 * Maps a device configuration JSON document onto a tree of objects that Gson fills by reflection,
 * using each field's @SerializedName key. The root class holds one field per top-level section,
 * such as QOE, MINT, Messaging, Calling and LoginLogout. Each section is an inner class, and these
 * nest further, for example LoginLogout to ErrorHandling to Retry to its list of RetryCodeItems.
 * Most getters return the stored value as it is, but the MINT and QOE getters turn some text
 * values into a boolean or an int. A section whose key is missing from the JSON is never assigned,
 * so callers walking a chain of getters must check each level for null.
 */
package com.norlerel.ucc.deviceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigObject {

	/**
	 * Text of the "content" key. Most section classes below declare the same key, and each keeps
	 * its own copy at its own level of the tree.
	 */
	@Expose
	@SerializedName("content")
	private String mContent;

	@Expose
	@SerializedName("QOE")
	private QOE mQOE;

	@Expose
	@SerializedName("MINT")
	private MINT mMint;

	@Expose
	@SerializedName("SS")
	private String mSS;

	/**
	 * Primitive fields have no initializer, so a missing "GlobalTimer" key leaves 0 here. The same
	 * holds for every int, long, double and boolean in the tree; a caller cannot tell an absent
	 * key from an explicit 0 or false.
	 */
	@Expose
	@SerializedName("GlobalTimer")
	private int mGlobalTimer;

	@Expose
	@SerializedName("globalretry")
	private int mGlobalRetry;

	/**
	 * Kept as text, so any number in it must be parsed by the caller.
	 */
	@Expose
	@SerializedName("ConfigRefresh")
	private String mConfigRefresh;

	@Expose
	@SerializedName("serviceName")
	private String mServiceName;

	/**
	 * The minimum and recommended Android versions are stored as strings, and no comparison or
	 * parsing of them happens in this class.
	 */
	@Expose
	@SerializedName("AndroidminVersion")
	private String mMinVersion;

	@Expose
	@SerializedName("AndroidrecVersion")
	private String mRecVersion;

	@Expose
	@SerializedName("AndroidAppStore")
	private String mAndroidAppStore;

	/**
	 * The JSON key "FMFM" fills the field mFMFMF, which is read through getFMFMF.
	 */
	@Expose
	@SerializedName("FMFM")
	private FMFM mFMFMF;

	@Expose
	@SerializedName("Contacts")
	private Contacts mContacts;

	@Expose
	@SerializedName("configInfo")
	private ConfigInfo mConfigInfo;

	@Expose
	@SerializedName("DeviceConfiguration")
	private String mDeviceConfigFolder;

	@Expose
	@SerializedName("WB")
	private WB mWB;

	@Expose
	@SerializedName("SM_Adhoc")
	private SM_Adhoc mSM_Adhoc;

	@Expose
	@SerializedName("Messaging")
	private Messaging mMessaging;

	@Expose
	@SerializedName("Notifications")
	private Notifications mNotifications;

	@Expose
	@SerializedName("Calling")
	private Calling mCalling;

	@Expose
	@SerializedName("LoginLogout")
	private LoginLogout mLoginLogout;

	@Expose
	@SerializedName("LoggerSettings")
	private LoggerSettings mLoggerSettings;

	@Expose
	@SerializedName("About")
	private About mAbout;

	/**
	 * The "Support" section lands in mLoggerSupport and is read through getLoggerSupport. It is a
	 * different object from the "LoggerSettings" section in mLoggerSettings.
	 */
	@Expose
	@SerializedName("Support")
	private Support mLoggerSupport;

	/**
	 * Typed as Object, so with default settings Gson stores whatever the JSON holds: a
	 * LinkedTreeMap for an object, an ArrayList for an array, a Double for a number, or a String
	 * or Boolean.
	 */
	@Expose
	@SerializedName("Diagnostics")
	private Object mDiagnostics;

	// Getter Methods

	public String getContent() {
		return mContent;
	}

	public QOE getQOE() {
		return mQOE;
	}

	public MINT getMINT() {
		return mMint;
	}

	public String getSS() {
		return mSS;
	}

	/**
	 * Returns 0 when the key was absent, as for the other primitive getters.
	 */
	public int getGlobalTimer() {
		return mGlobalTimer;
	}

	public int getGlobalRetry() {
		return mGlobalRetry;
	}

	public String getConfigRefresh() {
		return mConfigRefresh;
	}

	public String getServiceName() {
		return mServiceName;
	}

	public String getMinVersion() {
		return mMinVersion;
	}

	public String getRecVersion() {
		return mRecVersion;
	}

	public String getAndroidAppStore() {
		return mAndroidAppStore;
	}

	public FMFM getFMFMF() {
		return mFMFMF;
	}

	public Contacts getContacts() {
		return mContacts;
	}

    public ConfigInfo getConfigInfo() {
		return mConfigInfo;
	}

	public WB getWB() {
		return mWB;
	}

	public SM_Adhoc getSM_Adhoc() {
		return mSM_Adhoc;
	}

	public Messaging getMessaging() {
		return mMessaging;
	}

	public Notifications getNotifications() {
		return mNotifications;
	}

	public Calling getCalling() {
		return mCalling;
	}

	public LoginLogout getLoginLogout() {
		return mLoginLogout;
	}

	public LoggerSettings getmLoggerSettings() {
		return mLoggerSettings;
	}

	public About getAbout() {
		return mAbout;
	}

	public Support getLoggerSupport() {
		return mLoggerSupport;
	}


	/**
	 * Shared by both the "given" and the "surname" keys of VCardName. The JSON "text" key fills
	 * mGivenName even when the instance holds a surname.
	 */
	public class VCardGivenSurName {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("text")
		private String mGivenName;

		public String getContent() {
			return mContent;
		}

		public String getGivenName() {
			return mGivenName;
		}
	}
	/**
	 * Holds a vCard name split into two VCardGivenSurName parts, each with its own content and
	 * text.
	 */
	public class VCardName {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("given")
		private VCardGivenSurName mGivenName;

		@Expose
		@SerializedName("surname")
		private VCardGivenSurName mSurName;

		public String getContent() {
			return mContent;
		}

		public VCardGivenSurName getGivenName() {
			return mGivenName;
		}

		public VCardGivenSurName getSurName() {
			return mSurName;
		}
	}

	public class VCardParameters {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("type")
		private String mType;

		public String getContent() {
			return mContent;
		}

		public String getType() {
			return mType;
		}
	}

	/**
	 * Telephone entry of the support vCard, holding a uri string and a nested parameters object
	 * with a type.
	 */
	public class VCardTel {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("uri")
		private String mUri;

		@Expose
		@SerializedName("parameters")
		private VCardParameters mParameter;


		public String getContent() {
			return mContent;
		}

		public VCardParameters getParameter() {
			return mParameter;
		}

		public String getUri() {
			return mUri;
		}

		/**
		 * The only setter in this tree. Calling it replaces the uri on the shared parsed instance,
		 * so any later reader of the same config sees the new value.
		 */
		public void setUri(String mUri) {
			this.mUri = mUri;
		}
	}

	public class vCardFn {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("text")
		private String mText;

		public String getContent() {
			return mContent;
		}

		public String getText() {
			return mText;
		}
	}

	/**
	 * The "src" text is returned exactly as parsed by getmImg; nothing in this class decodes or
	 * checks it.
	 */
	public class SupportPhotoImg {
		@Expose
		@SerializedName("src")
		private String mEncodedBase64;

		public String getmImg() {
			return mEncodedBase64;
		}
	}

	public class SupportPhoto {
		@Expose
		@SerializedName("content")
		private String mContent;
		@Expose
		@SerializedName("img")
		private SupportPhotoImg supportPhotoImg;

		public String getContent() {
			return mContent;
		}

		public SupportPhotoImg getSupportPhotoImg() {
			return supportPhotoImg;
		}
	}

	/**
	 * Reached through getLoggerSupport().getvCards().getVcard(). It groups the full-name entry,
	 * the telephone entry and the photo entry, and any one of them is null when its key is absent.
	 */
	public class SupportVCard {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("fn")
		private vCardFn mFn;

		@Expose
		@SerializedName("tel")
		private VCardTel mTel;

		@Expose
		@SerializedName("photo")
		private SupportPhoto mPhoto;

		public String getContent() {
			return mContent;
		}

		public vCardFn getFn() {
			return mFn;
		}

		public VCardTel getTel() {
			return mTel;
		}

		public SupportPhoto getmPhoto() {
			return mPhoto;
		}
	}

	/**
	 * Wrapper for the "vcards" key, holding one vcard object plus the text of the "xmlns" key.
	 */
	public class SupportVCards {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("vcard")
		private SupportVCard mVcard;

		@Expose
		@SerializedName("xmlns")
		private String mXmlns;

		public String getContent() {
			return mContent;
		}

		public String getXmlns() {
			return mXmlns;
		}

		public SupportVCard getVcard() {
			return mVcard;
		}
	}

	public class LSText {
		@Expose
		@SerializedName("content")
		private String mContent;

		public String getContent() {
			return mContent;
		}
	}

	/**
	 * Here the "text" key must be a JSON array of objects, unlike vCardFn and VCardGivenSurName,
	 * where "text" is a plain string. A single object or string under this key makes the Gson
	 * parse fail.
	 */
	public class SupportKeywords {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("text")
		private LSText[] mKeywords;

		public String getContent() {
			return mContent;
		}

		/**
		 * Returns the parsed array itself, not a copy, or null when the key was absent. Writing
		 * into its elements changes the config for every later reader.
		 */
		public LSText[] getKeywords() {
			return mKeywords;
		}
	}

	/**
	 * Logging settings and support contact data. Here the getters are interleaved with the fields
	 * they read.
	 */
	public class Support {
		@Expose
		@SerializedName("content")
		private String mContent;

		public String getContent() {
			return mContent;
		}

		@Expose
		@SerializedName("Logging")
		private String mLogging;

		public String getLogging() {
			return mLogging;
		}

		/**
		 * A missing key gives 0, as it does for LogFileMaxCount.
		 */
		@Expose
		@SerializedName("LogFileSize")
		private int mLogFileSize;

		public int getLogFileSize() {
			return mLogFileSize;
		}

		@Expose
		@SerializedName("LogFileMaxCount")
		private int mLogFileMaxCount;

		public int getLogFileMaxCount() {
			return mLogFileMaxCount;
		}

		@Expose
		@SerializedName("LoggingType")
		private String mLoggingType;

		public String getLoggingType() {
			return mLoggingType;
		}

		@Expose
		@SerializedName("SupportKeywords")
		private SupportKeywords mSupportKeywords;

		public SupportKeywords getSupportKeywords() {
			return mSupportKeywords;
		}

		@Expose
		@SerializedName("SupportContact")
		private String mSupportContact;

		public String getSupportContact() {
			return mSupportContact;
		}

		/**
		 * Returned as the raw string; no key material is derived or checked here.
		 */
		@Expose
		@SerializedName("CompressionKey")
		private String mCompressKey;

		public String getCompressKey() {
			return mCompressKey;
		}

		@Expose
		@SerializedName("vcards")
		private SupportVCards vCards;

		public SupportVCards getvCards() {
			return vCards;
		}
	}

	/**
	 * Four policy link strings. Unlike most sections it has no "content" key, and the
	 * "AndroidDoNotSellMyInformation" key fills mDoNotSellMyInformation.
	 */
	public class About {

		@Expose
		@SerializedName("PrivacyPolicy")
		private String mPrivacyPolicy;

		@Expose
		@SerializedName("PrivacyCenter")
		private String mPrivacyCenter;

		@Expose
		@SerializedName("TermsOfUse")
		private String mTermsOfUse;

		@Expose
		@SerializedName("AndroidDoNotSellMyInformation")
		private String mDoNotSellMyInformation;

		public String getPrivacyPolicy() {
			return mPrivacyPolicy;
		}

		public String getPrivacyCenter() {
			return mPrivacyCenter;
		}

		public String getDoNotSellMyInformation() {
			return mDoNotSellMyInformation;
		}

		/**
		 * The getter name is getTermOfUse, while the JSON key is "TermsOfUse".
		 */
		public String getTermOfUse() {
			return mTermsOfUse;
		}
	}

	public class LSDebugItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("debug_logs")
		private String mDebugLogs;

		public String getContent() {
			return mContent;
		}

		public String getDebugLogs() {
			return mDebugLogs;
		}
	}
	/**
	 * Reached through getmLoggerSettings(). The JSON key "logger" holds the LSDebugItems object
	 * with the "debug_logs" string.
	 */
	public class LoggerSettings {
		@Expose
		@SerializedName("content")
		private String mContent;
		@Expose
		@SerializedName("logger")
		private LSDebugItems mLSDebugItems;

		public String getContent() {
			return mContent;
		}

		public LSDebugItems getLSDebugItems() {
			return mLSDebugItems;
		}

	}

	/**
	 * Two text values, read from the "LogoutErrorPopUp" and "DataRetentionPopUp" keys, plus
	 * "content".
	 */
	public class LogoutPopUp {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("LogoutErrorPopUp")
		private String mLogoutErrorPopUp;

		@Expose
		@SerializedName("DataRetentionPopUp")
		private String mDataRetentionPopUp;

		public String getContent() {
			return mContent;
		}

		public String getLogoutErrorPopUp() { return mLogoutErrorPopUp; }

		public String getDataRetentionPopUp() { return mDataRetentionPopUp; }
	}

	/**
	 * Private, so code outside DeviceConfigObject cannot name this type. The "STUN" key in
	 * LoginLogout is a plain string and does not use this class.
	 */
	private class Stun {
		@Expose
		@SerializedName("content")
		private String mContent;
	}

	/**
	 * One entry of the Retry "code" array, made of an int id and its content text.
	 */
	public class RetryCodeItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}


		public int getid() {
			return mid;
		}
	}

	public class Retry {
		@Expose
		@SerializedName("content")
		private String mContent;

		/**
		 * The list is final, but its elements come from the JSON "code" array. The getter returns
		 * this same list object, so adding or removing items through it changes what every later
		 * caller sees.
		 */
		@Expose
		@SerializedName("code")
		private final List<RetryCodeItems> mRetryCodeItems = new ArrayList<>();

		public String getContent() {
			return mContent;
		}

		public List<RetryCodeItems> getRetryCodeItems() {
			return mRetryCodeItems;
		}
	}

	public class LogoutCodeItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}


		public int getid() {
			return mid;
		}
	}

	public class Logout {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("code")
		private final List<LogoutCodeItems> mLogoutCodeItems = new ArrayList<>();

		public String getContent() {
			return mContent;
		}

		public List<LogoutCodeItems> getLogoutCodeItems() {
			return mLogoutCodeItems;
		}
	}


	/**
	 * Groups the code lists under LoginLogout. Logout and Retry each hold an array under the key
	 * "code".
	 */
	public class ErrorHandling {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("Logout")
		private Logout mLogout;

		@Expose
		@SerializedName("Retry")
		private Retry mRetry;

		public String getContent() {
			return mContent;
		}

		public Logout getLogout() {
			return mLogout;
		}

		public Retry getRetry() {
			return mRetry;
		}
	}

	/**
	 * Login and session settings, made mostly of URL and endpoint strings. It also holds a STUN
	 * host string with an int port, the ErrorHandling code lists and the LogoutPopUp texts.
	 */
	public class LoginLogout {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("UnlinkingIDURL")
		private String mUnlinkingIDURL;

		/**
		 * The JSON key is "getMSISDNURL", including the "get" prefix. It fills mgetMSISDNURL,
		 * which is read through getMSISDNURL.
		 */
		@Expose
		@SerializedName("getMSISDNURL")
		private String mgetMSISDNURL;

		@Expose
		@SerializedName("Wakeup")
		private String mWakeup;

		@Expose
		@SerializedName("Help")
		private String mHelp;

		@Expose
		@SerializedName("LogoutURL")
		private String mLogoutURL;

		@Expose
		@SerializedName("MailCount")
		private String mMailCount;

		@Expose
		@SerializedName("WRGURL")
		private String mWRGURL;

		@Expose
		@SerializedName("WRGSECURL")
		private String mWRGSecURL;

		@Expose
		@SerializedName("ErrorHandling")
		private ErrorHandling mErrorHandling;

		@Expose
		@SerializedName("LinkingIDURL")
		private String mLinkingIDURL;

		@Expose
		@SerializedName("UserPrefURL")
		private String mUserPrefURL;

		/**
		 * The key text must match the server JSON character for character. Any edit to this
		 * annotation string means the value is no longer read and stays null.
		 */
		@Expose
		@SerializedName("LinkingUnlinkingEndppoint")
		private String mLinkingUnlinkingEndppoint;

		@Expose
		@SerializedName("STUN")
		private String mSTUN;

		/**
		 * Kept separate from the STUN host string. A missing key gives port 0, so callers must not
		 * treat 0 as a usable port.
		 */
		@Expose
		@SerializedName("STUNPort")
		private int mSTUNPort;

		@Expose
		@SerializedName("LogoutPopUp")
		private LogoutPopUp mLogoutPopUp;

		@Expose
		@SerializedName("HelpAndroid")
		private String mHelpAndroid;

		@Expose
		@SerializedName("SESURL")
		private String mSESURL;

		@Expose
		@SerializedName("UpdateUserInfoURL")
		private String mUpdateUserInfoURL;

		@Expose
		@SerializedName("UserPrefEndpoint")
		private String mUserPrefEndpoint;


		public String getContent() {
			return mContent;
		}

		public String getUnlinkingIDURL() {
			return mUnlinkingIDURL;
		}

		public String getMSISDNURL() {
			return mgetMSISDNURL;
		}

		public String getWakeup() {
			return mWakeup;
		}

		public String getHelp() {
			return mHelp;
		}

		public String getLogoutURL() {
			return mLogoutURL;
		}

		public String getMailCount() {
			return mMailCount;
		}

		public String getWRGURL() {
			return mWRGURL;
		}

		public String getWRGSecURL() {
			return mWRGSecURL;
		}

		public ErrorHandling getErrorHandling() {
			return mErrorHandling;
		}

		public String getLinkingIDURL() {
			return mLinkingIDURL;
		}

		public String getUserPrefURL() {
			return mUserPrefURL;
		}

		public String getLinkingUnlinkingEndppoint() {
			return mLinkingUnlinkingEndppoint;
		}

		public String getSTUN() {
			return mSTUN;
		}

		public LogoutPopUp getLogoutPopUp() {
			return mLogoutPopUp;
		}

		public int getSTUNPort() {
			return mSTUNPort;
		}

		public String getUserPrefEndpoint() {
			return mUserPrefEndpoint;
		}

		public String getUpdateUserInfoURL() {
			return mUpdateUserInfoURL;
		}

		public String getHelpAndroid() {
			return mHelpAndroid;
		}

		public String getSESURL() {
			return mSESURL;
		}
	}

	/**
	 * One entry of the EmergencyCalling "code" array, made of an int id and its content text.
	 */
	public class EMCallingCodeItems
	{
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent()
		{
			return mContent;
		}


		public int getid()
		{
			return mid;
		}
	}
	/**
	 * Holds the "code" array for calling. It has the same structure as EmergencyMessaging under
	 * Messaging but uses its own item type.
	 */
	public class EmergencyCalling
	{
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("code")
		private final List<EMCallingCodeItems> mEMCallingCodeItems = new ArrayList<>();

		public String getContent()
		{
			return mContent;
		}

		public List<EMCallingCodeItems> getEMCallingCodeItems()
		{
			return mEMCallingCodeItems;
		}
	}

	/**
	 * Calling settings. These are the MO and MT temporary contact names, the emergency texts, the
	 * code list, the fsrvccreattempts count and the SIM identity endpoint.
	 */
	public class Calling {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("MaxPerAdHoc")
		private int mMaxPerAdHoc;

		@Expose
		@SerializedName("temporary_contact_name_MT")
		private String mtemporary_contact_name_MT;

		@Expose
		@SerializedName("EmergencyErrorText")
		private String mEmergencyErrorText;

		/**
		 * A missing key or a JSON null leaves false, so email calling is off unless the JSON sets
		 * it.
		 */
		@Expose
		@SerializedName("AllowEmailCalling")
		private boolean mAllowEmailCalling;

		@Expose
		@SerializedName("EmergencyBounceBack")
		private String mEmergencyBounceBack;

		@Expose
		@SerializedName("temporary_contact_name_MO")
		private String mtemporary_contact_name_MO;

		@Expose
		@SerializedName("EmergencyCalling")
		private EmergencyCalling mEmergencyCalling;

		/**
		 * Read through getfsrvccreattempts, and 0 when absent.
		 */
		@Expose
		@SerializedName("fsrvccreattempts")
		private int mfsrvccreattempts;

		@Expose
		@SerializedName("SIMIdentityEndPoint")
		private String mSIMIdentityEndPoint;

		public String getContent()
		{
			return mContent;
		}

		public EmergencyCalling getEmergencyCalling()
		{
			return mEmergencyCalling;
		}

		public int getMaxPerAdHoc()
		{
			return mMaxPerAdHoc;
		}

		public String gettemporary_contact_name_MO()
		{
			return mtemporary_contact_name_MO;
		}

		public int getfsrvccreattempts()
		{
			return mfsrvccreattempts;
		}

		public String getEmergencyBounceBack()
		{
			return mEmergencyBounceBack;
		}

		public String getSIMIdentityEndPoint()
		{
			return mSIMIdentityEndPoint;
		}

		public String gettemporary_contact_name_MT()
		{
			return mtemporary_contact_name_MT;
		}

		public String getEmergencyErrorText()
		{
			return mEmergencyErrorText;
		}

		public boolean getAllowEmailCalling(){return mAllowEmailCalling;}
	}

	/**
	 * One entry of the "event" array, holding a type string, an int id and content.
	 */
	public class RegistrationEventItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("type")
		private String mtype;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}

		public String gettype() {
			return mtype;
		}


		public int getid() {
			return mid;
		}
	}

	/**
	 * The JSON key "event" must hold an array. Its items are returned in JSON order through the
	 * live list.
	 */
	public class RegistrationEvents {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("event")
		private final List<RegistrationEventItems> mRegistrationEventItems = new ArrayList<>();

		public String getContent() {
			return mContent;
		}

		public List<RegistrationEventItems> getRegistrationEventItems() {
			return mRegistrationEventItems;
		}
	}


	/**
	 * Only a "content" string and the RegistrationEvents object are mapped here.
	 */
	public class Notifications {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("RegistrationEvents")
		private RegistrationEvents mRegistrationEvents;

		public String getContent() { return mContent; }

		public RegistrationEvents getRegistrationEvents() { return mRegistrationEvents; }
	}


	public class ShortCodeItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}


		public int getid() {
			return mid;
		}
	}

	/**
	 * Holds exactly one ShortCodeItems, not a list, so the "shortcode" key must be a JSON object.
	 * An array under it makes the parse fail.
	 */
	public class OTPSourceShortCodes{
		@Expose
		@SerializedName("shortcode")
		private ShortCodeItems mShortCodes;

		public ShortCodeItems getShortCodes() {
			return mShortCodes;
		}
	}

	public class EMMessagingCodeItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}


		public int getid() {
			return mid;
		}
	}

	/**
	 * Holds the "code" array for messaging, returned through getEMMessagingCodeItems as the live
	 * list.
	 */
	public class EmergencyMessaging
	{
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("code")
		private final List<EMMessagingCodeItems> mEMMessagingCodeItems = new ArrayList<>();

		public String getContent()
		{
			return mContent;
		}

		public List<EMMessagingCodeItems> getEMMessagingCodeItems()
		{
			return mEMMessagingCodeItems;
		}
	}

	public class TemplateItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("type")
		private String mtype;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}

		public String gettype() {
			return mtype;
		}


		public int getid() {
			return mid;
		}
	}

	/**
	 * Wraps a single template object with a type, an id and content, read through
	 * gettemplateItems.
	 */
	public class TemplateID {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("template")
		private TemplateItems mTemplateItems;

		public String getContent() {
			return mContent;
		}

		public TemplateItems gettemplateItems() {
			return mTemplateItems;
		}
	}



	public class COSItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}

		public int getid() {
			return mid;
		}
	}

	/**
	 * Contains only the "COS" array of COSItems and no "content" key.
	 */
	public class COS_Premium {

		@Expose
		@SerializedName("COS")
		private final List<COSItems> mCOSItems = new ArrayList<>();

		public List<COSItems> getCOSItems(){ return mCOSItems; }
	}

	/**
	 * Holds the three numbers read from the "retries", "maxRetries" and "baseTimer" keys. No delay
	 * is computed here, so any backoff arithmetic lives in the caller.
	 */
	public class ExponentialBackOff {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("retries")
		private int mRetries;

		@Expose
		@SerializedName("maxRetries")
		private int mMaxRetries;

		@Expose
		@SerializedName("baseTimer")
		private int mBaseTimer;

		public String getContent() {
			return mContent;
		}

		public int getRetries() {
			return mRetries;
		}

		public int getMaxRetries() {
			return mMaxRetries;
		}

		public int getBaseTimer() {
			return mBaseTimer;
		}
	}

	/**
	 * Voicemail settings, made of size and count limits as ints, a text for an over-length
	 * greeting and the COS_Premium list.
	 */
	public class VVM {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("COS_Premium")
		private COS_Premium mCOS_Premium;

		@Expose
		@SerializedName("RecordedSize")
		private int mRecordedSize;

		@Expose
		@SerializedName("MaxCustom")
		private int mMaxCustom;

		@Expose
		@SerializedName("CustomSize")
		private int mCustomSize;

		@Expose
		@SerializedName("GreetingLengthExceed")
		private String mGreetingLengthExceed;

		@Expose
		@SerializedName("NameGreeting")
		private int mNameGreeting;

		/**
		 * The key "PersonalGreeting" fills mPersonaGreeting, which is read through
		 * getPersonalGreeting.
		 */
		@Expose
		@SerializedName("PersonalGreeting")
		private int mPersonaGreeting;

		public String getContent() {
			return mContent;
		}

		public COS_Premium getCOS_Premium(){ return mCOS_Premium; }

		public int getRecordedSize() {
			return mRecordedSize;
		}

		public int getMaxCustom() {
			return mMaxCustom;
		}

		public int getCustomSize() {
			return mCustomSize;
		}

		public String getGreetingLengthExceed() {
			return mGreetingLengthExceed;
		}

		public int getNameGreeting() {
			return mNameGreeting;
		}

		public int getPersonalGreeting() {
			return mPersonaGreeting;
		}


	}

	/**
	 * The largest section. It holds the message store URLs and endpoints, the per-channel and bulk
	 * operation limits, the OTP data, the template and emergency settings and the VVM and
	 * ExponentialBackOff subsections.
	 */
	public class Messaging {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("VVM")
		private VVM mVVM;

		@Expose
		@SerializedName("ExponentialBackOff")
		private ExponentialBackOff mExponentialBackOff;

		/**
		 * The JSON keys here themselves begin with "mStore", so the fields carry a doubled "mm"
		 * prefix. The getters keep the key spelling, as in getmStoreFetchEntries.
		 */
		@Expose
		@SerializedName("mStoreFetchEntries")
		private int mmStoreFetchEntries;

		@Expose
		@SerializedName("mStoreURL")
		private String mmStoreURL;

		@Expose
		@SerializedName("mStoreEndPoint")
		private String mmStoreEndPoint;

		@Expose
		@SerializedName("maxEmailChannelSubject")
		private int mmaxEmailChannelSubject;

		@Expose
		@SerializedName("maxNumberChannelSubject")
		private int mmaxNumberChannelSubject;

		@Expose
		@SerializedName("maxNumberChannelIcon")
		private int mMaxNumberChannelIcon;

        /**
         * Typed as long, so a size such as 5368709120 parses, although it is larger than the int
         * maximum of 2147483647. The DID size below is also a long.
         */
        @Expose
        @SerializedName("maxFileSizeforUID")
        private long mMaxFileSizForUID;

		@Expose
		@SerializedName("maxFileSizeforDID")
		private long mMaxFileSizeForDID;

        @Expose
        @SerializedName("maxEmailChannelIcon")
        private int mmaxEmailChannelIcon;

		@Expose
		@SerializedName("MaxParticipantsforMessages")
		private int mMaxParticipantsforMessages;

		@Expose
		@SerializedName("MaxParticipantsforUID")
		private int mMaxParticipantsforUID;

		@Expose
		@SerializedName("MaxParticipantsforDID")
		private int mMaxParticipantsforDID;

		@Expose
		@SerializedName("maxBulkDeleteFile")
		private int mmaxBulkDeleteFile;

		@Expose
		@SerializedName("maxBulkDeleteFolder")
		private int mmaxBulkDeleteFolder;

		@Expose
		@SerializedName("maxBulkFileCopy")
		private int mmaxBulkFileCopy;

		@Expose
		@SerializedName("maxBulkFileMove")
		private int mmaxBulkFileMove;

		@Expose
		@SerializedName("maxBulkFolderMove")
		private int mmaxBulkFolderMove;

		@Expose
		@SerializedName("maxBulkFolderCopy")
		private int mmaxBulkFolderCopy;

		/**
		 * The "OTPString" value is returned as it is; this class does no matching against it.
		 */
		@Expose
		@SerializedName("OTPString")
		private String mOtpString;

		@Expose
		@SerializedName("OTPSourceShortCodes")
		private OTPSourceShortCodes mOtpSourceShortCodes;

		@Expose
		@SerializedName("geoLocationURLAndroid")
		private String mGeoLocationURLAndroid;

		@Expose
		@SerializedName("templateID")
		private TemplateID mtemplateID;

		@Expose
		@SerializedName("capabilityStorage")
		private String mcapabilityStorage;

		@Expose
		@SerializedName("EmergencyMessaging")
		private EmergencyMessaging mEmergencyMessaging;

		@Expose
		@SerializedName("FaxEndPoint")
		private String mFaxEndPoint;

		/**
		 * False when the key is absent, in the same way as AllowEmailCalling in Calling.
		 */
		@Expose
		@SerializedName("AllowEmailMessaging")
		private boolean mAllowEmailMessaging;

		@Expose
		@SerializedName("mStoreSubscriptionEndPoint")
		private String mStoreSubscriptionEndPoint;

		/**
		 * The key "mStoreSubscriptionEndPointSec" fills a field whose name spells out Secondary,
		 * and it is read through getmStoreSubscriptionEndPointSecondary.
		 */
		@Expose
		@SerializedName("mStoreSubscriptionEndPointSec")
		private String mStoreSubscriptionEndPointSecondary;

		@Expose
		@SerializedName("mStoreNotificationEndPoint")
		private String mStoreNotificationEndPoint;


		public String getContent() {
			return mContent;
		}

		public int getMaxParticipantsforMessages() {
			return mMaxParticipantsforMessages;
		}

		public int getmaxBulkDeleteFolder() {
			return mmaxBulkDeleteFolder;
		}

		public boolean getAllowEmailMessaging() {
			return mAllowEmailMessaging;
		}

		public VVM getVVM() {
			return mVVM;
		}

		public ExponentialBackOff getExponentialBackOff() {
			return mExponentialBackOff;
		}

		public int getmStoreFetchEntries() {
			return mmStoreFetchEntries;
		}

		public String getmStoreURL() {
			return mmStoreURL;
		}

		public String getmStoreEndPoint() {
			return mmStoreEndPoint;
		}

		public int getmaxEmailChannelSubject() {
			return mmaxEmailChannelSubject;
		}

		public int getmaxNumberChannelSubject() {
			return mmaxNumberChannelSubject;
		}

		public int getmaxBulkFileCopy() {
			return mmaxBulkFileCopy;
		}

		public int getmaxBulkFileMove() {
			return mmaxBulkFileMove;
		}

		public int getmaxBulkFolderMove() {
			return mmaxBulkFolderMove;
		}

		public int getmaxBulkFolderCopy() {
			return mmaxBulkFolderCopy;
		}

		public TemplateID getTemplateID() {
			return mtemplateID;
		}

		public String getcapabilityStorage()
		{
			return mcapabilityStorage;
		}

		public EmergencyMessaging getEmergencyMessaging()
		{
			return mEmergencyMessaging;
		}

		public int getMaxNumberChannelIcon()
		{
			return mMaxNumberChannelIcon;
		}

        public int getMaxEmailChannelIcon() { return mmaxEmailChannelIcon; }

		public int getmaxBulkDeleteFile() {
			return mmaxBulkDeleteFile;
		}

		public String getOtpString() {
			return mOtpString;
		}

		public OTPSourceShortCodes getOTPSourceShortCodes() {
			return mOtpSourceShortCodes;
		}

		public String getGeoLocationURLAndroid() {
			return mGeoLocationURLAndroid;
		}

		public String getmFaxEndPoint() {
			return mFaxEndPoint;
		}

		public String getmStoreSubscriptionEndPoint() {
			return mStoreSubscriptionEndPoint;
		}

		public String getmStoreSubscriptionEndPointSecondary() {
			return mStoreSubscriptionEndPointSecondary;
		}

		public String getmStoreNotificationEndPoint() {
			return mStoreNotificationEndPoint;
		}

		public int getMaxParticipantsforUID()
		{
			return mMaxParticipantsforUID;
		}

		public int getMaxParticipantsforDID()
		{
			return mMaxParticipantsforDID;
		}

        public long getMaxFileSizeForUID()
        {
            return mMaxFileSizForUID;
        }

		public long getMaxFileSizeForDID()
		{
			return mMaxFileSizeForDID;
		}

    }

	/**
	 * One entry of the Suggestions "keywords" array, holding a type string, an int id and content.
	 */
	public class KeywordsItems {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("type")
		private String mtype;

		@Expose
		@SerializedName("id")
		private int mid;

		public String getContent() {
			return mContent;
		}

		public String gettype() {
			return mtype;
		}


		public int getid() {
			return mid;
		}
	}

	/**
	 * The "keywords" key must be a JSON array, and its items are returned as the live list.
	 */
	public class Suggestions {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("keywords")
		private final List<KeywordsItems> mKeywordsItems = new ArrayList<>();

		public String getContent() {
			return mContent;
		}

		public List<KeywordsItems> getKeywordsItems() {
			return mKeywordsItems;
		}
	}


	/**
	 * Scheduled-meeting settings. Most operations come as an Endpoint and URL pair of strings,
	 * with int values for the meeting duration, the calendar page size and start, and
	 * HostPassword.
	 */
	public class SM_Adhoc {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("SMInviteEndpoint")
		private String mSMInviteEndpoint;

		@Expose
		@SerializedName("SMUpdateEndpoint")
		private String mSMUpdateEndpoint;

		@Expose
		@SerializedName("SMInviteURL")
		private String mSMInviteURL;

		@Expose
		@SerializedName("SMFreeBusyEndpoint")
		private String mSMFreeBusyEndpoint;

		@Expose
		@SerializedName("SMFreeBusyURL")
		private String mSMFreeBusyURL;

		@Expose
		@SerializedName("SMDeleteEndpoint")
		private String mSMDeleteEndpoint;

		@Expose
		@SerializedName("SMDeleteURL")
		private String mSMDeleteURL;

		@Expose
		@SerializedName("DefaultMeetingDuration")
		private int mDefaultMeetingDuration;

		@Expose
		@SerializedName("CalendarPageSize")
		private int mCalendarPageSize;

		/**
		 * Typed as int, so only a numeric JSON value is held, and a missing key gives 0.
		 */
		@Expose
		@SerializedName("HostPassword")
		private int mHostPassword;

		@Expose
		@SerializedName("SMSetupEndPoint")
		private String mSMSetupEndPoint;

		@Expose
		@SerializedName("Suggestions")
		private Suggestions mSuggestions;

		@Expose
		@SerializedName("SMUpdateURL")
		private String mSMUpdateURL;

		@Expose
		@SerializedName("DefaultView")
		private String mDefaultView;

		@Expose
		@SerializedName("CalendarDurationStart")
		private int mCalendarDurationStart;

		@Expose
		@SerializedName("SMSetupURL")
		private String mSMSetupURL;

		@Expose
		@SerializedName("CalendarSearchEndPoint")
		private String mCalendarSearchEndPoint;

		@Expose
		@SerializedName("CalendarSearchURL")
		private String mCalendarSearchURL;

		@Expose
		@SerializedName("SMNotifyHostURL")
		private String mSMNotifyHostURL;

		@Expose
		@SerializedName("SMNotifyHostEndpoint")
		private String mSMNotifyHostEndpoint;



		public String getContent() {
			return mContent;
		}

		public String getSMInviteEndpoint() {
			return mSMInviteEndpoint;
		}

		public String getSMUpdateEndpoint() {
			return mSMUpdateEndpoint;
		}

		/**
		 * The getter is spelled getSMInviteUrl, while the JSON key and the field end in "URL".
		 */
		public String getSMInviteUrl() {
			return mSMInviteURL;
		}

		public String getSMFreeBusyEndpoint() {
			return mSMFreeBusyEndpoint;
		}

		public String getSMFreeBusyURL() {
			return mSMFreeBusyURL;
		}

		public String getSMDeleteEndpoint() {
			return mSMDeleteEndpoint;
		}

		public String getSMDeleteURL() {
			return mSMDeleteURL;
		}

		public int getDefaultMeetingDuration() {
			return mDefaultMeetingDuration;
		}

		public int getCalendarPageSize() {
			return mCalendarPageSize;
		}

		public int getHostPassword() {
			return mHostPassword;
		}

		public String getSMSetupEndPoint() {
			return mSMSetupEndPoint;
		}

		public Suggestions getSuggestions() {
			return mSuggestions;
		}

		public String getSMUpdateURL() {
			return mSMUpdateURL;
		}

		public String getDefaultView() {
			return mDefaultView;
		}

		public int getCalendarDurationStart() {
			return mCalendarDurationStart;
		}

		public String getSMSetupURL() {
			return mSMSetupURL;
		}

		public String getCalendarSearchEndPoint() {
			return mCalendarSearchEndPoint;
		}

		public String getCalendarSearchURL() {
			return mCalendarSearchURL;
		}

		public String getSMNotifyHostURL() {
			return mSMNotifyHostURL;
		}

		public String getSMNotifyHostEndpoint() {
			return mSMNotifyHostEndpoint;
		}
	}

	/**
	 * Holds a single numeric limit under "UndoLimit", 0 when absent, plus "content".
	 */
	public class WB {
		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("UndoLimit")
		private int mUndoLimit;

		public String getContent() {
			return mContent;
		}

		public int getUndoLimit() {
			return mUndoLimit;
		}
	}

	/**
	 * Unlike the other numeric fields, the version is a double, so a JSON value of 2.1 is kept as
	 * 2.1 and a missing key gives 0.0.
	 */
	public class ConfigInfo {
		@Expose
		@SerializedName("content")
		private String mContent;


		@Expose
		@SerializedName("version")
		private double mversion;

		public String getContent() {
			return mContent;
		}

		public double getversion() {
			return mversion;
		}
	}

	public class Contacts {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("ContactsEndPoint")
		private String mContactsEndPoint;

		/**
		 * Kept as text, while the "FullSynclimit" key below is an int. Callers must parse this one
		 * themselves.
		 */
		@Expose
		@SerializedName("ContactSyncLimit")
		private String mContactSyncLimit;

        @Expose
        @SerializedName("maxNumberChannelGroup")
        private int mmaxNumberChannelGroup;

		@Expose
		@SerializedName("SearchContactsPageSize")
		private int mSearchContactsPageSize;

		@Expose
		@SerializedName("ABTextT1")
		private String mABTextT1;

		@Expose
		@SerializedName("PersonalContactsSyncURL_PCC")
		private String mPersonalContactsSyncURL_PCC;

		@Expose
		@SerializedName("ABTextT2")
		private String mABTextT2;

		@Expose
		@SerializedName("DownloadAllContactsPageSize")
		private int mDownloadAllContactsPageSize;

        @Expose
        @SerializedName("maxMessagesGroup")
        private int mmaxMessagesGroup;

		@Expose
		@SerializedName("ContactsURL")
		private String mContactsURL;

		@Expose
		@SerializedName("PersonalContactsSyncURL_AB")
		private String mPersonalContactsSyncURL_AB;

		@Expose
		@SerializedName("PersonalContactsEndPoint")
		private String mPersonalContactsEndPoint;

		@Expose
		@SerializedName("maxEmailChannelGroup")
		private int mmaxEmailChannelGroup;

        @Expose
        @SerializedName("FullSynclimit")
        private int mFullSynclimit;

        @Expose
        @SerializedName("PersonalContactsSyncURL_Group")
        private String mPersonalContactsSyncUrl_Group;

        /**
         * The key "PersonalContactsSyncURL_GroupName" fills mPersonContactsSyncUrl_GroupName, read
         * through getPersonContactsSyncUrl_GroupName.
         */
        @Expose
        @SerializedName("PersonalContactsSyncURL_GroupName")
        private String mPersonContactsSyncUrl_GroupName;

		public String getContent() {
			return mContent;
		}

		public String getContactsEndPoint() {
			return mContactsEndPoint;
		}

		public String getContactSyncLimit() {
			return mContactSyncLimit;
		}

        public int getmaxNumberChannelGroup() {
            return mmaxNumberChannelGroup;
        }

		public int getSearchContactsPageSize() {
			return mSearchContactsPageSize;
		}

		public String getABTextT1() {
			return mABTextT1;
		}

		public String getPersonalContactsSyncURL_PCC() {
			return mPersonalContactsSyncURL_PCC;
		}

		public String getABTextT2() {
			return mABTextT2;
		}

		public int getDownloadAllContactsPageSize() {
			return mDownloadAllContactsPageSize;
		}

		public int getmaxMessagesGroup() {
            return mmaxMessagesGroup;
        }

		public String getContactsURL() {
			return mContactsURL;
		}

		public String getPersonalContactsSyncURL_AB() {
			return mPersonalContactsSyncURL_AB;
		}

		public String getPersonalContactsEndPoint() {
			return mPersonalContactsEndPoint;
		}

		public int getmaxEmailChannelGroup() {
			return mmaxEmailChannelGroup;
		} // maxEmailChannelGroup

        public int getFullSynclimit() {
            return mFullSynclimit;
        } // FullSynclimit

        public String getPersonalContactsSyncUrl_Group() {
            return mPersonalContactsSyncUrl_Group;
        } // PersonalContactsSyncURL_Group

        public String getPersonContactsSyncUrl_GroupName() {
            return mPersonContactsSyncUrl_GroupName;
        } // PersonalContactsSyncURL_GroupName
    }

	/**
	 * Forwarding settings, made of three URL strings and int limits for forwarding, forking and
	 * the number of OOO characters.
	 */
	public class FMFM {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("CWLURL")
		private String mCWLURL;

		@Expose
		@SerializedName("FMFMURL")
		private String mFMFMURL;

		@Expose
		@SerializedName("MaxForwarding")
		private int mMaxForwarding;

		@Expose
		@SerializedName("OOOURL")
		private String mOOOURL;

		@Expose
		@SerializedName("maxOOOChar")
		private int mMaxOOOChar;

		@Expose
		@SerializedName("MaxForking")
		private int mMaxForking;


		public String getContent() {
			return mContent;
		}

		public String getCWLURL() {
			return mCWLURL;
		}

		public String getFMFMURL() {
			return mFMFMURL;
		}

		public int getMaxForwarding() {
			return mMaxForwarding;
		}

		public String getOOOURL() {
			return mOOOURL;
		}

		public int getMaxOOOChar() { return mMaxOOOChar; }

		public int getMaxForking() {
			return mMaxForking;
		}

	}

	/**
	 * Holds endpoint, URL, token and key strings, along with several flags kept as text. The flag
	 * getters return a boolean by comparing the text to "1".
	 */
	public class MINT {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("MINTEnabled")
		private String mMINTEnabled;

		@Expose
		@SerializedName("MINTHECEndPoint")
		private String mMINTHECEndPoint ;

		@Expose
		@SerializedName("MINTDatCollectorToken")
		private String mMINTDatCollectorToken;

		@Expose
		@SerializedName("MINTHECToken")
		private String mMINTHECToken;

		@Expose
		@SerializedName("MINTHECURL")
		private String mMINTHECURL;

		@Expose
		@SerializedName("MINTAPIKey")
		private String mMINTAPIKey;

		@Expose
		@SerializedName("MINTUploadFailed")
		private String mMINTUploadFailed;

		@Expose
		@SerializedName("MINTLocation")
		private String mMINTLocation;

		@Expose
		@SerializedName("MINTHECPort")
		private String mMINTHECPort;

		@Expose
		@SerializedName("MINTUploadFrequency")
		private String mMINTUploadFrequency;

		@Expose
		@SerializedName("MINTAPIToken")
		private String mMINTAPIToken;

		@Expose
		@SerializedName("MINTUploadSuccess")
		private String mMINTUploadSuccess;

		@Expose
		@SerializedName("PNSMessage")
		private String mPNSMessage;

		@Expose
		@SerializedName("HTTPPayloadRequest")
        private String mHTTPPayloadRequest;

		@Expose
		@SerializedName("HTTPPayloadResponse")
        private String mHTTPPayloadResponse;


		public String getContent() {
			return mContent;
		}

		/**
		 * Only the exact string "1" gives true. The values "0", "true", " 1" and a missing key all
		 * give false, and the same test is used by the other boolean getters in MINT.
		 */
		public boolean getMINTEnabled() {
			return "1".equals(mMINTEnabled);
		}

		public String getMINTHECEndPoint() {
			return mMINTHECEndPoint;
		}

		public String getMINTDatCollectorToken() {
			return mMINTDatCollectorToken;
		}

		public String getMINTHECToken() {
			return mMINTHECToken;
		}

		public String getMINTHECURL() {
			return mMINTHECURL;
		}

		public String getMINTAPIKey() {
			return mMINTAPIKey;
		}

		public boolean getMINTUploadFailed() {
			return "1".equals(mMINTUploadFailed);
		}

		public boolean getMINTLocation() {
			return "1".equals(mMINTLocation);
		}

		/**
		 * The port stays a string here, unlike STUNPort in LoginLogout, which is parsed as an int.
		 */
		public String getMINTHECPort() {
			return mMINTHECPort;
		}

		/**
		 * Returns a boolean using the same "1" test, not a number. This differs from
		 * getQOEUploadFrequency in QOE, which returns an int.
		 */
		public boolean getMINTUploadFrequency() {
			return "1".equals(mMINTUploadFrequency);
		}

		public String getMINTAPIToken() {
			return mMINTAPIToken;
		}

		public boolean getMINTUploadSuccess() {
			return "1".equals(mMINTUploadSuccess);
		}

		public boolean getPnsMessage() {
			return "1".equals(mPNSMessage);
		}

        public boolean getHTTPPayloadRequest() {
            return "1".equals(mHTTPPayloadRequest);
        }

        public boolean getHTTPPayloadResponse() {
            return "1".equals(mHTTPPayloadResponse);
        }

    }

	/**
	 * Settings shaped like MINT, but its flags are parsed with Boolean.valueOf and its upload
	 * frequency is parsed as an int.
	 */
	public class QOE {

		@Expose
		@SerializedName("content")
		private String mContent;

		@Expose
		@SerializedName("QOEEnabled")
		private String mQOEEnabled;

		@Expose
		@SerializedName("QOEEndPoint")
		private String mQOEEndPoint;

		@Expose
		@SerializedName("QOEURL")
		private String mQOEURL;

		/**
		 * Stored as text and converted only in getQOEUploadFrequency, which gives its default for
		 * a missing or malformed value.
		 */
		@Expose
		@SerializedName("QOEUploadFrequency")
		private String mQOEUploadFrequency;

		/**
		 * Kept as text, with no conversion in getQOEPort.
		 */
		@Expose
		@SerializedName("QOEPort")
		private String mQOEPort;

		@Expose
		@SerializedName("QOELocation")
		private String mQOELocation;


		public String getContent() {
			return mContent;
		}


		public String getQOEPort() {
			return mQOEPort;
		}

		/**
		 * Parses the raw string on every call and unboxes it: "30" gives 30. An absent key, "", "
		 * 30" or "30s" gives the default of 1, as for a tenant profile without the setting.
		 */
		public int getQOEUploadFrequency() {
			try {
				// A sign is accepted, so "+30" gives 30 and "-5" gives -5 with no range check. A
				// value past the int range, such as "3000000000", throws and falls back to 1.
				return Integer.valueOf(mQOEUploadFrequency);
			} catch (NumberFormatException e) {
				// The fallback of 1 is returned on each call that fails; the stored string is left
				// unchanged.
				return 1;
			}
		}


		public String getQOEEndPoint() {
			return mQOEEndPoint;
		}

		public String getQOEURL() {
			return mQOEURL;
		}

		public boolean getQOEEnabled() {
			// Only "true" in any letter case gives true. A missing key, "1" and "yes" all give
			// false, which is the opposite of MINT, where "1" is the true value.
			return Boolean.valueOf(mQOEEnabled);
		}

		public boolean getQOELocation() {
			// Uses the same Boolean.valueOf rule as getQOEEnabled, so a value of "1" gives false
			// here.
			return Boolean.valueOf(mQOELocation);
		}
	}
}
