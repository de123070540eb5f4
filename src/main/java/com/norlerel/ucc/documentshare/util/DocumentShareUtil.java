/*
 * Builds message store URLs for the current user and formats UTC timestamps. getMstoreUrl takes
 * the host from the fqdn in the stored XML session info, or falls back to the subscription URL
 * from LoginUtils. It then appends a fixed app segment, the route and a URL-encoded user or phone
 * identity.
 */
package com.norlerel.ucc.documentshare.util;

import android.text.TextUtils;

import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentShareUtil {

    private static final String TAG = "DocumentShareUtil";

    private DocumentShareUtil() {
        // do nothing
    }


    /**
     * Formats the current time in UTC. The 'Z' is a quoted literal, so the formatter's time zone
     * is set to UTC explicitly.
     */
    public static String getCurrentTimeInTZformat() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // The output is always 16 characters: eight date digits, a T, six time digits and a Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    public static String getMstoreUrl(final String route, final String classification) {

        PersistenceManager pm = PersistenceManager.getInstance();
        String sessionInfo = pm.getUCCSessionInfo();
        String fqdn = null;
        if(!TextUtils.isEmpty(sessionInfo)){
           fqdn = getFqdn(sessionInfo);
        }
        if(TextUtils.isEmpty(fqdn)) {
            fqdn = LoginUtils.getInstance().getMStoreSubscriptionURL();
            if(null != fqdn && fqdn.contains(":")){
                int index = fqdn.lastIndexOf(':');
                fqdn = fqdn.substring(0, index);
            }
        }
        UserProfile userProfile = pm.getUserProfile();
        String uid;
        // The profile's own uid is used when the classification is empty, an email address or
        // contains mUID; otherwise the classification is taken as a number, so 5551234567 becomes
        // tel:+15551234567, 15551234567 gets only the plus, and other lengths are kept as given.
        if (userProfile != null && (TextUtils.isEmpty(classification) || Utils.Number.isEmailAddress(classification) || classification.contains(userProfile.mUID))) {
            uid = "uid:" + userProfile.mUID + "@" + userProfile.mTenantRealm;
        }else {
            String number = classification;
            if(number.length() == 10) {
                number = "+1" + number;
            } else if(number.length() == 11){
                number = "+" + number;
            }
            uid = "tel:" + number;
        }

        try {
            // Encoding turns the separators into escapes, so tel:+15551234567 becomes
            // tel%3A%2B15551234567 in the path; if encoding fails, the raw uid is used.
            uid = URLEncoder.encode(uid,"UTF-8");
        }catch (UnsupportedEncodingException e){
            //do nothing
        }

        String app = "uccClient";
        return String.format("%s/%s/nms/v1/%s/%s", fqdn, app, route, uid);
    }

    /**
     * Converts the XML to JSON and reads sessioninfo.fqdn; it returns null when the conversion
     * yields nothing or either key is missing, and it logs the JSONException in the second case.
     */
    private static String getFqdn(String xmlSessionInfo){
        XmlToJson.Builder builder = new XmlToJson.Builder(xmlSessionInfo);
        XmlToJson xmlToJson = builder.build();
        JSONObject jsonObject = xmlToJson.toJson();
        if(jsonObject != null) {
            try {
                JSONObject jsonSessionInfo = jsonObject.getJSONObject("sessioninfo");
                return jsonSessionInfo.getString("fqdn");
            } catch (JSONException e) {
                FileLogUtils.e(TAG, "getMstoreUrl(): " + e);
            }
        }
        return null;
    }

}
