/*
 * Wraps the platform telephony, contacts, telecom and location services, and the settings held in
 * the DeviceConfigParams singleton. startEmergencyCSCall first replaces any temporary contact
 * through createTmpContact and clearTmpContacts, which share the TMP data set and the sync-adapter
 * URI. It then hands the number to the default dialer. The matching helpers read emergency numbers
 * and OTP settings from the calling and messaging sections of DeviceConfigObject, and fall back to
 * a resource array for emergency messaging numbers. The SIM, subscriber and location queries
 * return a fallback value when a service is missing.
 */
package com.norlerel.ucc.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject.Calling;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject.EMCallingCodeItems;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject.EMMessagingCodeItems;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject.EmergencyCalling;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject.Messaging;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject.ShortCodeItems;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers; the private constructor blocks instantiation.
 */
public class TelephonyUtils {
    private static final String TAG = "TelephonyUtils";

    /**
     * Stamped on every temporary raw contact as its account type, paired with the user profile's
     * mEmail as the account name.
     */
    private static final String ACC_TYPE = "com.valsaro.uccapp";
    /**
     * Marks raw contacts as temporary. clearTmpContacts deletes by this value alone, so every raw
     * contact in this data set is removed, whatever its account.
     */
    private static final String DATA_SET_TMP = "TMP";

    private TelephonyUtils() {
        // hide constructor
    }

    /**
     * Returns the line-1 number, or null when there is no TelephonyManager, when it reports none,
     * or when a SecurityException is thrown; that exception is logged and not rethrown.
     */
    public static String getActiveMsisdn(Context context) {
        String msisdn = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                msisdn = telephonyManager.getLine1Number();
            }

        } catch (SecurityException ex) {
            FileLogUtils.e(TAG, "getActiveMsisdn()", ex);
            // normally this should never happen if permissions are properly granted
        }

        return msisdn;
    }

    /**
     * Gives true only for SIM_STATE_READY; a missing TelephonyManager is mapped to
     * SIM_STATE_UNKNOWN and so gives false, like any other non-ready state.
     */
    public static boolean isSimCardAvailable(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // SIM CARD is ready
        return (telephonyManager != null ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN)
                == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Appends CALLER_IS_SYNCADAPTER=true, so the Contacts provider treats the call as coming from
     * the sync adapter and deletes remove rows for good instead of flagging them.
     */
    private static Uri syncAdapterUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }

    /**
     * Create TMP contact.
     *
     * @param contactNumber
     *            Contact's phone number
     */
    private static void createTmpContact(Context context, final String contactNumber) {
        // Both the delete and the batch insert need contacts permission; without it no contact is
        // made, but the caller still goes on to dial.
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "createTmpContact() Contacts permission denied");
            return;
        }

        // The profile's mEmail becomes the raw contact's account name, so no contact is written
        // without a profile.
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            FileLogUtils.e(TAG, "createTmpContact(): User profile is NULL");
            return;
        }

        // Earlier TMP contacts are removed before the insert, so a successful delete leaves only
        // the new one; for number "112" it is shown as "Emergency - 112".
        clearTmpContacts(context);

        // Contact name is: "Emergency - <destination number>"
        final String contactName = "Emergency - " + contactNumber;

        // Unique ID for TMP contacts (internal to UCC application)
        final String sourceId = "TmpContact" + System.currentTimeMillis();

        // Order matters: entry 0 is the raw contact insert, and each data row refers to its
        // generated ID through withValueBackReference(..., 0), so it must stay first.
        final ArrayList<ContentProviderOperation> operationList =
                new ArrayList<ContentProviderOperation>();

        operationList.add(ContentProviderOperation
                .newInsert(syncAdapterUri(RawContacts.CONTENT_URI))
                .withValue(RawContacts.ACCOUNT_TYPE, ACC_TYPE)
                .withValue(RawContacts.ACCOUNT_NAME, userProfile.mEmail)
                .withValue(RawContacts.DATA_SET, DATA_SET_TMP)
                .withValue(RawContacts.SOURCE_ID, sourceId)
                .build());

        if (!TextUtils.isEmpty(contactName)) {
            operationList.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)  // 0 points ot the first RAW_CONTACT
                    .withValue(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contactName)
                    .build());
        }

        // The phone row is added only for a non-empty number; with a null or empty number the
        // contact gets only its name row.
        if (!TextUtils.isEmpty(contactNumber)) {
            FileLogUtils.d(TAG, "createTmpContact: number : " + contactNumber);
            operationList.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)  // 0 points ot the first RAW_CONTACT
                    .withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, contactNumber)
                    .withValue(Phone.TYPE, Phone.TYPE_CUSTOM)
                    .build());
        }
        try {
            FileLogUtils.d(TAG, "createTmpContact: adding tmp contact " + sourceId);
            // All operations go to the provider in one applyBatch call; any failure is logged and
            // swallowed, so startEmergencyCSCall still opens the dialer.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (OperationApplicationException | RemoteException | SecurityException e) {
            FileLogUtils.e(TAG, "handleAsContactAddOutgoing", e);
        }

    }

    private static void clearTmpContacts(Context context) {
        FileLogUtils.d(TAG, "clearTmpContacts: clear tmp contact ");
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "clearTmpContacts() Contacts permission denied");
            return;
        }

        try {
            // Selection matches DATA_SET = TMP only; the sync-adapter URI makes the deletion
            // permanent.
            int deleted = context.getContentResolver().delete(syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI),
                    RawContacts.DATA_SET + " = ? ",
                    new String[]{DATA_SET_TMP});

            // One deleted row is the usual case, the contact left by the previous emergency call;
            // 0 on a first call, or more than 1, is only logged as a warning.
            if (deleted != 1) {
                FileLogUtils.w(TAG, "clearTmpContacts: deleted: " + deleted);
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "clearTmpContacts()", e);
        }
    }

    /**
     * Order: the temporary contact is written before the dialer opens. ACTION_DIAL shows the
     * dialer with the number filled in, and the user still has to start the call.
     */
    public static void startEmergencyCSCall(Context context, String number) {
        createTmpContact(context, number);
        // The number is concatenated unencoded; "112" becomes tel:112.
        Uri telUri = Uri.parse("tel:" + number);
        FileLogUtils.d(TAG, "startEmergencyCSCall(): routing call to CS: " + telUri);
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(telUri);

        // getDefaultDialerPackage exists only from API 23, so older devices leave the intent
        // implicit for the system to resolve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null) {
                String defaultPackage = tm.getDefaultDialerPackage();
                // With no default dialer reported, the package is not set and the intent stays
                // implicit.
                if (!TextUtils.isEmpty(defaultPackage)) {
                    // Target the default dialer package
                    callIntent.setPackage(defaultPackage);
                }
            }
        }

        // Needed because context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(callIntent);
    }

    /**
     * Check if the provided phone number is listed as one of Emergency CS calling phone numbers.
     *
     * @param dialNumber
     *            dial phone number
     * @return TRUE if number is an emergency calling number, FALSE if not
     */
    public static boolean isEmergencyCallingNumber(String dialNumber) {
        // A null or empty number never matches.
        if (TextUtils.isEmpty(dialNumber)) {
            return false;
        }

        boolean matchFound = false;
        // Each level of the config chain may be null; a missing level ends the search with false.
        DeviceConfigParams deviceConfigParams = DeviceConfigParams.getInstance();
        if (deviceConfigParams != null) {
            DeviceConfigObject deviceConfigObject = deviceConfigParams.getDeviceConfigObject();

            if (deviceConfigObject != null) {
                Calling calling = deviceConfigObject.getCalling();
                if (calling != null) {
                    EmergencyCalling emergencyCalling = calling.getEmergencyCalling();
                    if (emergencyCalling != null) {
                        java.util.List<DeviceConfigObject.EMCallingCodeItems> codeItems =
                                emergencyCalling.getEMCallingCodeItems();
                        // No break: matchFound only ever goes from false to true, so the result is
                        // true if any configured item matches.
                        for (EMCallingCodeItems item : codeItems) {
                            // Check if additional + from the config existing + in dial number
                            // and remove it for comparison
                            FileLogUtils.d(TAG, "emNumber : " + item.getContent());
                            // An exact match skips the '+'-stripping comparison below.
                            if (item.getContent().equals(dialNumber)) {
                                matchFound = true;
                                continue;
                            }

                            // At most one leading '+' is stripped from each side, so "+112"
                            // matches a configured "112" and the reverse. Spaces, dashes and other
                            // formatting are compared as they are.
                            String number = dialNumber.startsWith("+") ? dialNumber.substring(1) : dialNumber;
                            String emNumber = item.getContent().startsWith("+") ? item.getContent().substring(1) : item.getContent();
                            if (emNumber.equals(number)) {
                                matchFound = true;
                            }
                        }
                    }
                }
            }
        }
        return matchFound;
    }

    /**
     * Check if the GPS setting is enabled
     */
    public static boolean isGPSEnabled(Context context) {
        // Checks only the GPS provider, so a device with network location alone reports false; a
        // missing LocationManager also gives false.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        FileLogUtils.d(TAG, "isGPSEnabled : " + enabled);
        return enabled;
    }

    /**
     * Check if the Location is enabled
     * either from GPS or from Network
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either the GPS or the network provider is on; when GPS is on, the network
        // provider is not queried.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Check if the provided phone number is listed as one of Emergency phone numbers.
     *
     * @param dialNumber
     *            dial phone number
     * @return TRUE if number is an emergency number, FALSE if not
     */
    public static boolean isEmergencyMessagingNumber(String dialNumber) {
        FileLogUtils.d(TAG, "isEmergencyMessagingNumber() number=" + dialNumber);
        // A null or empty number never matches, and neither the config nor the defaults are read.
        if (TextUtils.isEmpty(dialNumber)) {
            return false;
        }

        List<EMMessagingCodeItems> aEmergencyNumbers = new ArrayList<EMMessagingCodeItems>();

        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null) {
            Messaging messaging = deviceConfigObject.getMessaging();
            if (messaging != null) {
                // The configured list replaces the empty starting list; without a config or a
                // messaging section it stays empty.
                aEmergencyNumbers = messaging.getEmergencyMessaging().getEMMessagingCodeItems();
            }
        }

        boolean matchFound = false;
        // Matching uses equals(), so a dialed number must match a configured number exactly.
        for (EMMessagingCodeItems num : aEmergencyNumbers) {
            // Stops at the first exact match.
            if (num.getContent().equals(dialNumber)) {
                matchFound = true;
                break;
            }
        }

        // Defaults apply only when the configured list is empty, including when there is no config
        // or messaging section. Like configured items, defaults need an exact match.
        if (aEmergencyNumbers.isEmpty()) {
            // We have empty configuration: Apply default emergency numbers
            String[] defaultEmergencyNumbers =
                    UCCMainApp.getInstance().getResources().getStringArray(R.array.defaultEmergencyNumbers);
            // Null entries are skipped; the first exact match returns true at once.
            for (String emergencyDefaultNumber : defaultEmergencyNumbers) {
                if (emergencyDefaultNumber != null &&
                        emergencyDefaultNumber.equals(dialNumber)) {
                    return true;
                }
            }
        }
        // True only when a configured item matched; false when neither list holds the number.
        return matchFound;
    }

    /**
     * Is the provided short code equal to the OTP source short code?
     */
    public static boolean isOTPSource(String sourceShortCode) {
        // True only when the configured OTP source short code's content equals the argument
        // exactly; a missing config or messaging section, or a null argument, gives false.
        FileLogUtils.d(TAG, "isOTPSource(): " + sourceShortCode);

        ShortCodeItems originatorShortCode = null;
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        Messaging messaging = null;
        if (deviceConfigObject != null) {
            messaging = deviceConfigObject.getMessaging();
        }
        if (messaging != null) {
            originatorShortCode = messaging.getOTPSourceShortCodes().getShortCodes();
        }

        return (originatorShortCode != null && originatorShortCode.getContent().equals(sourceShortCode));
    }

    /**
     * Retrieve PIN code from OTP message.
     * <p>
     * The position of /OTP in the configured OTP string tells where the OTP code begins.
     * OTP itself is 6 characters long.
     */
    public static String retrievePINCode(String messageContent) {
        // The index of "/OTP" in the configured OTP string is used as the offset into
        // messageContent. With otpString "Code: /OTP" the index is 6, so characters 6 to 11 of the
        // message are returned. With no OTP string, the first six characters are returned.
        FileLogUtils.d(TAG, "retrievePINCode(): " + messageContent);
        String otpString = null;
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        Messaging messaging = null;
        if (deviceConfigObject != null) {
            messaging = deviceConfigObject.getMessaging();
        }
        if (messaging != null) {
            otpString = messaging.getOtpString();
        }
        final int startIndex = (otpString != null ? otpString.indexOf("/OTP") : 0);
        final int pinCodeLength = 6;
        // messageContent must be at least startIndex + 6 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        return messageContent.substring(startIndex, startIndex + pinCodeLength);
    }

    /**
     * Retrieves Subscriber Id.
     *
     * @return <b>Subscriber Id</b> or <b>"" (empty string)</b> if default SubsId is not available
     */
    public static String getActiveSubscriberId(Context context) {
        // Defaults to "" so callers never get null; the value stays empty when there is no
        // TelephonyManager, when it reports no ID, or when a SecurityException is thrown and
        // logged.
        String subsId = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getSubscriberId() != null) {
                subsId = telephonyManager.getSubscriberId();
            }
        } catch (SecurityException ex) {
            FileLogUtils.e(TAG, "getActiveSubscriberId()", ex);
            // normally this should never happen if permissions are properly granted
        }

        return subsId;
    }
}
