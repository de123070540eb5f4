package com.valsaro.datsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.popsigning.CryptoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DatUtils {

    private static final String IMSI = "imsi";
    private static final String AUD = "aud";
    private static final String IMEI = "imei";
    private static final String MSISDN = "msisdn";
    private static final String NETWORK = "network";

    public static final String OS = "os";
    public static final String OS_VERSION = "os_version";
    public static final String MODEL = "model";
    public static final String DEVICE_ID = "device_id";
    public static final String APP_VERSION = "app_version";
    public static final String SDK_VERSION = "sdk_version";

    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Used to get msisdn number.
     *
     * @param context application context
     * @return msisdn is returned
     * @throws ASDKException If null is passed for context.
     */
    public static String getLine1Number(Context context) throws ASDKException {
        //get subscriber info
        if (context == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "context is empty");
        }
        String MSISDNNumber = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            MSISDNNumber = telephonyManager.getLine1Number();
            Timber.d("Line1Number: " + MSISDNNumber);
        }
        if (MSISDNNumber == null)
            MSISDNNumber = "";

        return MSISDNNumber;
    }

    public static String getDeviceId(Context context) {
        //get subscriber info
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = "";
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                && isBelowQOrAppPreInstalled(context)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O = 26
                deviceID = telephonyManager.getImei();
            } else {
                deviceID = telephonyManager.getDeviceId();
            }
        }
        return deviceID;
    }

    /**
     * Checks whether if the DAT stored is valid for less than 1 hour
     *
     * @return true if less than an hour is left before expiry
     */
    public static boolean isDATLessThanHour(String jwtToken) throws ASDKException {
        long timeDifference = DatUtils.getDATTimeDifference(jwtToken);
        long threshold = 60 * 60L;
        return  timeDifference < threshold;
    }

    public static long getDATTimeDifference(String jwtToken) throws ASDKException {
        NetworkTime ntp = NetworkTime.getInstance(AsdkContextProvider.context);
        long networkTime = ntp.getCurrentTimeFromNetwork();
        Date datExpiry = getExpiry(jwtToken);
        long timeDifference = 0;
        if (datExpiry != null && networkTime > 0) {
            Date currentDate = convertToGMT(new Date(networkTime));
            Date expGMTDate = convertToGMT(datExpiry);
            timeDifference = (expGMTDate.getTime() - currentDate.getTime()) / 1000;
            long hoursLeft = timeDifference / 3600;
            long minutesLeft = (timeDifference % 3600) / 60;
            long secondsLeft = timeDifference % 60;
            Timber.d("TTL Difference in seconds: " + timeDifference + "sec");
            Timber.d("TTL: " + hoursLeft + ":" + minutesLeft + ":" + secondsLeft);
        }
        return timeDifference;
    }

    /**
     * Returns the given date read back from a calendar set to GMT.
     *
     * @param date date to read
     * @return date
     */
    private static Date convertToGMT(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        date = cal.getTime();
        return date;
    }

    public static boolean getActiveTMobileNetwork(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean dataState = false;

        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY && isCarrierTMobile(context)) {
            dataState = (Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1);
        }
        return dataState;
    }


    public static boolean isCarrierTMobile(Context context) {
        boolean isTMobile = false;
        if (getCarrierName(context).equalsIgnoreCase("T-Mobile"))
            isTMobile = true;
        return isTMobile;
    }


    private static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = tm.getNetworkOperatorName();
        return carrierName;
    }


    public static boolean checkMobileNetworkStatus(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isConnected = false;
        if (networkInfo != null) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                isConnected = true;
            }
        }

        return isConnected;
    }


    public static String getSubscriberId(Context context) throws ASDKException {
        if (context == null) {

            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "context is empty");
        }
        //get subscriber info
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        Timber.d("Dat DatUtils - getSubscriberId : Checking permissions");
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (isBelowQOrAppPreInstalled(context)) {
                    imsi = telephonyManager.getSubscriberId();
                    Timber.d("IMSI: " + telephonyManager.getSubscriberId());
                }
            } catch (SecurityException se) {

                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.SECURITY, se.getMessage());
            }
        }

        return imsi;
    }


    /**
     * Gets the expiry date time from DAT token
     *
     * @return the expiry date, or null for an empty token
     */
    public static Date getExpiry(String jwtToken) throws ASDKException {
        Date d = null;

        if (jwtToken != null && !jwtToken.isEmpty()) {

            try {
                CryptoUtils.JWT jwt = new CryptoUtils.JWT(jwtToken);
                jwt.parse();
                String payload = jwt.getPayloadString();
                //parse payload and get exp field from JSON
                JSONObject jObject = new JSONObject(payload);
                String exp = jObject.getString("exp");
                d = new Date((Long.valueOf(exp) * 1000L));
            } catch (MediaCodec.CryptoException | JSONException ce) {
                Timber.e(ce, "got exception in getExpiry");

                throw ExceptionHandler.getInstance().getSystemException(ce, ce.getMessage());
            }
        }
        return d;
    }

    /**
     * Checks whether the DAT is expired or not
     *
     * @param jwtToken DAT token to check
     * @param context current application context
     * @return true if the DAT is expired or expires within five minutes
     */
    public static boolean isExpired(String jwtToken, Context context) throws ASDKException {
        //get the instance of network time
        NetworkTime datTime = NetworkTime.getInstance(context);
        boolean isExpired = true;
        Date expiryDate = getExpiry(jwtToken);
        if (expiryDate != null) {
            //default current Date
            long networkTime = datTime.getCurrentTimeFromNetwork();
            Date currentDate = networkTime > 0 ? new Date(networkTime) : new Date();
            //current datetime - expiration datetime
            long diff = currentDate.getTime() - expiryDate.getTime();
            int fiveMins = 300000;//5 mins
            if ((diff < 0 && Math.abs(diff) <= fiveMins) || diff > 0) {
                //insides token to be within five mins before expiry
                //or
                //current time already passed expiry time
                Timber.d("DAT expired, need to fetch");
            } else {
                isExpired = false;
            }
        }
        return isExpired;
    }

    public static int getDatType(String jwtToken) {
        int result = 0; //default is no dat
        if (jwtToken != null && !jwtToken.isEmpty()) {
            try {
                CryptoUtils.JWT jwt = new CryptoUtils.JWT(jwtToken);
                jwt.parse();
                String payload = jwt.getPayloadString();

                //parse payload
                JSONObject jObject = new JSONObject(payload);


                String aud = null;
                if (jObject.has(AUD)) {
                    aud = jObject.getString(AUD);
                    if (aud != null && !aud.isEmpty() && aud.equals(UNKNOWN))
                        aud = null;
                }
                if (aud != null && !aud.isEmpty()) { // means from push
                    Timber.v("dat comes from push");
                } else {
                    Timber.v("dat comes from api call");

                }
                String msisdn = null;
                String imei = null;
                String imsi = null;
                JSONObject network = jObject.optJSONObject(NETWORK);
                if (network == null || !network.has(MSISDN) || network.getString(MSISDN) == null
                        || network.getString(MSISDN).isEmpty()) {
                    result = 1;
                } else {
                    if (network.has(MSISDN)) {
                        msisdn = network.getString(MSISDN);
                        if (msisdn != null && !msisdn.isEmpty() && msisdn.equals(UNKNOWN))
                            msisdn = null;
                    }
                    if (network.has(IMEI)) {
                        imei = network.getString(IMEI);
                        if (imei != null && !imei.isEmpty() && imei.equals(UNKNOWN))
                            imei = null;
                    }
                    if (network.has(IMSI)) {
                        imsi = network.getString(IMSI);
                        if (imsi != null && !imsi.isEmpty() && imsi.equals(UNKNOWN))
                            imsi = null;
                    }

                    if (msisdn != null && !msisdn.isEmpty() && imei != null && !imei.isEmpty()
                            && imsi != null && !imsi.isEmpty()) {
                        //dat is properly merged one
                        result = 2;
                    } else if (msisdn != null && !msisdn.isEmpty() && imsi != null && !imsi.isEmpty()) {
                        result = 3;
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "got exception in get dat type");
            }
        }

        return result;
    }

    public static String getDatTypeString(String jwtToken) {
        int type = DatUtils.getDatType(jwtToken);
        return getDatTypeString(type);
    }

    public static void storeDatToken(String key, String jwtToken, Context context) throws ASDKException {
        Prefs pref = new Prefs(context);
        pref.store(key, jwtToken);// store the dat in shared preference
    }

    /**
     * Stores the DAT token depending on the input datType.
     * if DatType is 1, then DAT will be stored into PREFS_DAT_TOKEN
     * if DatType is 2, then DAT will be stored into PREFS_ENRICHED_TOKEN
     * if DatType is 3, then DAT will be stored into PREFS_AKA_DAT_TOKEN
     * any other DatType is not stored
     *
     * @param datType type of the dat
     * @param dat     give dat
     * @param context application context
     */
    public static void storeDatTokenByType(int datType, String dat, Context context) throws ASDKException {
        switch (datType) {
            case 0:
                break;
            case 1:
                DatUtils.storeDatToken(Prefs.PREFS_DAT_TOKEN, dat, context);
                break;
            case 2: //dat enriched token
                DatUtils.storeDatToken(Prefs.PREFS_ENRICHED_TOKEN, dat, context);
                break;
            case 3: // store it as aka dat token
                DatUtils.storeDatToken(Prefs.PREFS_AKA_DAT_TOKEN, dat, context);
                break;
        }
    }

    public static String getDatTypeString(int type) {
        switch (type) {
            case 1:
                return "LDat";
            case 2:
                return "EDat";
            case 3:
                return "AKADat";
            default:
                return "NoDat";
        }
    }

    /**
     * The getIMEI and getIMSI need the read phone state permission. This util method checks whether the
     * app may read these phone identifiers.
     *
     * @param context current application context
     * @return true if the os level is Android 9 (API 28) or lower, or if the app is a system app
     */
    public static boolean isBelowQOrAppPreInstalled(Context context) {
        return (Build.VERSION.SDK_INT) <= Build.VERSION_CODES.P || NetworkUtils.isApplicationSystem(context);
    }

    /**
     * Checks for an active T-Mobile mobile data network before calling the enrichment API.
     *
     * @param context application context
     * @return true if the enrichment API can be called
     */
    public static boolean canGetEnrichedDat(Context context) {
        return DatUtils.getActiveTMobileNetwork(context) && DatUtils.checkMobileNetworkStatus(context);
    }

    public static ASDKException getASDKExceptionFromThrowable(Throwable throwable) {
        ASDKException asdkException;
        if (throwable instanceof ASDKException) {
            asdkException = (ASDKException) throwable;
        } else {
            asdkException = new ASDKException(ExceptionCode.TMO_ERROR_UNKNOWN.error_code, throwable.getMessage());
        }
        return asdkException;
    }
}
