/*
 * Takes a JSON message carrying a Base64-encoded device configuration XML, saves the decoded XML
 * to device_config.xml in the app files directory, and then streams it through ConfigXmlParser.
 * The listener matches each text value by its parent path and tag. The global timer and the
 * contact profile refresh timer go into ContactSettingsPreference, suggestions and emergency codes
 * are gathered in local collections, and several other values are only logged. Because
 * ProfileRefresh values with '*' read the stored global timer, a GlobalTimer earlier in the
 * document is the one they multiply.
 */
package com.norlerel.ucc.deviceconfig;

import android.util.Base64;

import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UtilsDeviceConfig {

    private static final String TAG = "UtilsDeviceConfig";
    private static UtilsDeviceConfig mUtilsDeviceConfig;
    //filesDir + DEVICE_CONFIG_FILE is the full file path of the device config xml
    public static final String DEVICE_CONFIG_FILE = "device_config.xml";

    public static UtilsDeviceConfig getInstance() {
        if (mUtilsDeviceConfig == null) {
            mUtilsDeviceConfig = new UtilsDeviceConfig();
        }
        return mUtilsDeviceConfig;
    }

    /**
     * Returns null when the object is null, when it holds neither key, or when reading the value
     * throws JSONException.
     */
    private String getaBase64DecodedDeviceConfig(JSONObject jsonObject) {
        String aXmlString = null;
        byte[] base64DecodedString;
        try{
                if(jsonObject != null) {
                    // device-config is checked first, so DEVICE_CONFIG is read only when
                    // device-config is absent.
                    if (jsonObject.has("device-config")) {
                        base64DecodedString = Base64.decode(jsonObject.getString("device-config"), Base64.DEFAULT);
                        // The bytes become text through the platform default charset.
                        aXmlString = new String(base64DecodedString);
                    } else if (jsonObject.has("DEVICE_CONFIG")) {
                        base64DecodedString = Base64.decode(jsonObject.getString("DEVICE_CONFIG"), Base64.DEFAULT);
                        aXmlString = new String(base64DecodedString);
                    }
                }
        }catch (JSONException ex){
            FileLogUtils.d(TAG,"JSonException => "+ex.toString());
        }

        return aXmlString;
    }


    public void processDeviceConfig(JSONObject jsonObject) {
        // jsonObject must not be null, because it is dereferenced here before the helper's own
        // null check.
        FileLogUtils.d(TAG,  "processDeviceConfig: jsonObj is :" + jsonObject.toString());

        String deviceConfig = getaBase64DecodedDeviceConfig(jsonObject);

        /**
         * First we are storing the device configuration in the internal files directory
         * And then we are parsing those data for further processing
         */

        final File pFile = new File(UCCMainApp.getInstance().getFilesDir(), DEVICE_CONFIG_FILE);



        if (deviceConfig != null) {
            // A failed write is only logged, and parsing still goes ahead on the in-memory string.
            try (FileWriter aWriter = new FileWriter(pFile)) {
                aWriter.write(deviceConfig);
            } catch (IOException ex) {
                FileLogUtils.d(TAG, "DeviceConfig => " + ex.toString());
            }


            //Accumulate all the suggestion data
            final List<String> strSuggestion = new ArrayList<>();
            // The sets drop repeated codes, so two code elements with the same value leave one
            // entry.
            final Set<String> emergencyIDs = new HashSet<>();
            final Set<String> emergencyIDsMessaging = new HashSet<>();
            new ConfigXmlParser().parse(deviceConfig, new ConfigXmlParser.ParsingListener() {
                @Override
                public void onElementStart(String path, String tag, XmlPullParser xpp) {


                }

                @Override
                public void onElementEnd(String path, String tag) {
                    //Do nothing for this now
                }

                @Override
                public void onElementValue(String path, String tag, String value) {
                    // path is the parent of tag, so this branch handles elements directly under
                    // DeviceConfiguration.
                    if ("/DeviceConfiguration".equals(path)) {
                        if ("GlobalRetry".equals(tag)) {
                            // A non-numeric value throws NumberFormatException, which neither the
                            // listener nor the parser catches, so it stops processing of the rest
                            // of the document.
                            Integer retryValue = Integer.valueOf(value);
                            FileLogUtils.d(TAG, "retry => " + retryValue.intValue());
                        } else if ("GlobalTimer".equals(tag)) {
                            Integer timerValue = Integer.valueOf(value);
                            FileLogUtils.d(TAG, "timer =>" + timerValue.intValue());
                            // The raw string is stored rather than the parsed number, and later
                            // ProfileRefresh multipliers read it back.
                            ContactSettingsPreference.storeGlobalTimerValue(UCCMainApp.getInstance().getApplicationContext(), value);
                        }
                    } else if ("/DeviceConfiguration/configInfo".equals(path)) {
                        // Matches a configInfo element nested directly inside another configInfo.
                        if ("configInfo".equals(tag)) {
                            FileLogUtils.d(TAG, "retry => " + value);
                        }
                    } else if ("/DeviceConfiguration/Messaging".equals(path)) {
                        if ("maxFileSize".equals(tag)) {
                            FileLogUtils.d(TAG, "Size => " + value);
                        }
                    } else if ("/DeviceConfiguration/SM_Adhoc/Suggestions".equals(path)) {
                        // Each keywords element adds one entry, so a repeated keyword appears more
                        // than once in the list.
                        if ("keywords".equals(tag)) {
                            //Accumulate all the keywords here
                            strSuggestion.add(value);
                            FileLogUtils.d(TAG, "Suggestion => " + value);
                        }
                    } else if ("/DeviceConfiguration/Calling/EmergencyCalling".equals(path)) {
                        if ("code".equals(tag) && !emergencyIDs.contains(value))
                            emergencyIDs.add(value);
                    } else if ("/DeviceConfiguration/Calling".equals(path)) {
                        //'Calling' path processing is not needed.
                    }else if("/DeviceConfiguration/Messaging/EmergencyMessaging".equals(path)){
                        if("code".equals(tag)){
                            emergencyIDsMessaging.add(value);
                        }
                    }else if ("/DeviceConfiguration/Contacts".equals(path)){
                        if ("ProfileRefresh".equals(tag)){
                            FileLogUtils.d(TAG, "ProfileRefresh => " + value);
                            long mProfileTimer;
                            // A null or empty value leaves the previously stored refresh timer
                            // untouched.
                            if (value != null && !value.isEmpty()) {
                                //' * ' adaptation of global timer value
                                if(value.contains("*")) {
                                    int forIndex = value.indexOf("*");
                                    // Only the digits after the first '*' count. With value 5*3
                                    // and a stored global timer of 30, seconds is 3 and 90 is
                                    // stored, and the text before '*' is ignored.
                                    String remValues = value.substring(forIndex + 1);
                                    int seconds = Integer.parseInt(remValues);
                                    long globalTimerValue = ContactSettingsPreference.getGlobalTimerValue(UCCMainApp.getInstance().getApplicationContext());
                                    // An int times a long gives a long product, so large
                                    // multipliers don't overflow int here.
                                    mProfileTimer = seconds * (globalTimerValue);
                                    ContactSettingsPreference.storeContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext(), String.valueOf(mProfileTimer));
                                    FileLogUtils.d(TAG, "ProfileRefresh Actual Value stored => " + mProfileTimer);
                                }else {
                                     // Without '*', the value is stored as given.
                                     ContactSettingsPreference.storeContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext(), value);
                                    FileLogUtils.d(TAG, "ProfileRefresh Actual Value stored is default global timer value");
                                }
                            }
                        }
                    }
                }
            });

        } else {
            // Reached when the object holds neither config key or reading it threw JSONException,
            // in which case nothing is written or parsed.
            FileLogUtils.d(TAG, "processDeviceConfig: unable to process Deviceconfig data: ");
        }
    }
}
