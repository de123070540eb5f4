/*
 * Works out the server endpoints, client identifiers and group names that login, messaging,
 * contacts, conferencing and calling code use, all keyed on one environment string. A lazily
 * created shared instance holds that string, which starts at _R11_PROD. Most instance getters
 * switch on it to pick a built-in value, and many then let a non-empty value from the
 * DeviceConfigParams configuration replace that choice. The _CUSTOM environment instead reads its
 * base URLs from app preferences on each call. Most static helpers read endpoints straight from
 * the device configuration, and the chat and file-transfer helpers join the registered FQDN or WRG
 * base with the stored user profile.
 */
package com.norlerel.ucc.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Holds one mutable environment selector and turns it into endpoint strings without caching them,
 * so each getter recomputes its answer from mSettingsType, preferences and device configuration at
 * the moment of the call. The switches share a pattern: case lists per environment group, a
 * default that catches any string not covered by a label, and in many getters an override step
 * after the switch. When an environment constant is added, every switch has to be checked, because
 * a missing label does not fail; it quietly falls through to that switch's default, which differs
 * from getter to getter.
 */
public class LoginUtils {
    /**
     * Log tag for the instance methods; the static helpers log under the literal class name, which
     * is the same text, so both kinds of message share a tag.
     */
    private final String TAG = LoginUtils.class.getSimpleName();
    /**
     * Selector read by every environment switch below. Until setTestEnviormentType is called, all
     * getters answer for _R11_PROD. It must not be null: a Java switch on a null String throws
     * NullPointerException, so every switching getter would fail.
     */
    private String mSettingsType = LoginUtils._R11_PROD;
    /**
     * Single shared instance, created on the first getInstance call; the static chat and
     * preference helpers reach the environment through it.
     */
    private static LoginUtils mLoginUtils;
    public static final int RC_SIGN_IN = 9001;

    /**
     * Separator placed between the address-book path, the entity and the contact id by the
     * address-book URL builders.
     */
    private static final String SEPERATOR = "/";
    private static final String GROUPS = "groups";
    /**
     * Placeholder looked for in the configured personal-group URL template; both personal-group
     * builders replace it with their entity argument.
     */
    private static final String ENTITY = "{entity}";
    private static final String GROUP_NAME = "{GroupName}";
    private static final String CONTACT_ID = "{contactid}";
    /**
     * Appended as literal text by getUrlCwlName, so the caller has to substitute the real name;
     * getUrlCwlStatus appends a concrete name in its place.
     */
    private static final String CWL_NAME = "{cwl_name}";
    /**
     * Fallback STUN host and port, returned only when there is no configuration object or it has
     * no LoginLogout section.
     */
    private static final String stun_server_fqdn = "stun.l.google.com";
    private static final int stun_server_port = 19302;

    /**
     * Environment selector values. The switches compare them by String equality, so callers must
     * pass one of these exact strings; any other string reaches the default branch of each switch,
     * and those defaults are not the same across getters.
     */
    public static final String _STG = "_stg";
    public static final String _FUT = "_fut";
    public static final String _TEST = "_test";
    public static final String _DEV = "_dev";
    public static final String _PROD = "_prod";
    public static final String _PROD_SECONDARY = "_prod_secondary";
    public static final String _R11_AURORA = "_r11_aurora";
    public static final String _R11_SYOSSET = "_r11_syosset";
    public static final String _R11_POLARIS = "_r11_polaris";
    public static final String _R11_TITAN = "_r11_titan";
    public static final String _R11_PROD = "_r11_prod";
    public static final String _R11_FUT = "_r11_fut";
    public static final String _R11_DEV = "_r11_dev";
    public static final String _R11_TEST = "_r11_test";
    public static final String _DEV_POLARIS = "_dev_polaris";
    public static final String _DEV_TITAN = "_dev_titan";
    public static final String _FUT_POLARIS = "_fut_polaris";
    public static final String _FUT_TITAN = "_fut_titan";
    public static final String _STG_POLARIS = "_stg_polaris";
    public static final String _STG_TITAN = "_stg_titan";
    public static final String _TEST_POLARIS = "_test_polaris";
    public static final String _TEST_TITAN = "_test_titan";
    /**
     * Selects preference-driven hosts. Switches that name _CUSTOM build URLs from customHost.
     * Those that don't name it, such as getIMAClientId, getBIFSignOutURL, getUserPrefHttpURL,
     * getPABHttpURL and getDeviceGroupType, treat it like an unknown string and use their
     * defaults.
     */
    public static final String _CUSTOM = "_custom";
    /**
     * Preference (PersistenceManager's file) holding the base URL of the _CUSTOM environment's
     * servers, e.g. "http://127.0.0.1:18080"; its "https" twin (CUSTOM_HOST + "_tls") serves the
     * https-only callers.
     */
    public static final String CUSTOM_HOST = "custom_host";

    /**
     * Reads a base URL from the private preference file named by PersistenceManager.REF_NAME and
     * returns an empty string when the key is absent. Nothing is cached: each call reads the file
     * again, so an edited preference affects the very next URL request.
     */
    private static String customHost(String key) {
        return UCCMainApp.getInstance().getSharedPreferences(PersistenceManager.REF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Creates the shared instance on first use and returns the same object from then on. Because
     * the selector lives on that object, an environment chosen by one caller is seen by every
     * other caller in the process.
     */
    public static LoginUtils getInstance() {
        if (null == mLoginUtils) {
            mLoginUtils = new LoginUtils();
        }
        return mLoginUtils;
    }

    /**
     * Changes the environment for all later calls on the shared instance and hands the same string
     * to PersistenceManager to store. No check is made on the value: an unknown string is accepted
     * and each switch then takes its default branch, while null makes the switches throw.
     */
    public void setTestEnviormentType(String type) {
        mSettingsType = type;
        PersistenceManager.getInstance().storeEnvironmentType(mSettingsType);
    }

    /**
     * Returns the in-memory selector, so the result is the argument of the last
     * setTestEnviormentType call in this process, or _R11_PROD if there was none.
     */
    public String getEnvironmentType() {
        return mSettingsType;
    }

    /**
     * Maps the environment to one of two client identifiers: the fifteen non-production labels
     * share the first and the seven production labels share the second. _CUSTOM and unknown
     * strings reach default, which gives the production identifier. getFederatedLoginStartingURL's
     * _CUSTOM branch embeds whatever this method returns.
     */
    public String getIMAClientId() {
        String imaClientId;
        switch (mSettingsType) {
            case LoginUtils._STG:
            case LoginUtils._FUT:
            case LoginUtils._TEST:
            case LoginUtils._DEV:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._FUT_TITAN:
            case LoginUtils._R11_FUT:
            case LoginUtils._STG_POLARIS:
            case LoginUtils._STG_TITAN:
            case LoginUtils._TEST_POLARIS:
            case LoginUtils._TEST_TITAN:
            case LoginUtils._DEV_POLARIS:
            case LoginUtils._DEV_TITAN:
            case LoginUtils._R11_DEV:
            case LoginUtils._R11_TEST:
                imaClientId = "YOUR_STG_CLIENT_ID";
                break;
            case LoginUtils._PROD:
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._R11_PROD:
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
                imaClientId = "YOUR_PROD_CLIENT_ID";
                break;
            default:
                imaClientId = "YOUR_PROD_CLIENT_ID";
        }
        return imaClientId;
    }

    /**
     * Picks the token endpoint. _R11_FUT and the _FUT and _STG families share one host; the
     * production family uses a second; the _TEST and _DEV families, including _R11_TEST and
     * _R11_DEV, use a third. Unknown strings get the production host. The device configuration is
     * not consulted here.
     */
    public String getIAMRetrivalUri() {
        String iamRetrivalUri;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                iamRetrivalUri = customHost(CUSTOM_HOST) + "/oauth2/v1/token";
                break;
            case LoginUtils._FUT:
            case _FUT_TITAN:
            case _FUT_POLARIS:
            case _R11_FUT:
            case LoginUtils._STG:
            case LoginUtils._STG_POLARIS:
            case LoginUtils._STG_TITAN:
                iamRetrivalUri = "https://easstg1.msg.operator.example/oauth2/v1/token";
                break;
            case LoginUtils._PROD:
            case LoginUtils._R11_PROD:
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._PROD_SECONDARY:
                iamRetrivalUri = "https://eas3.msg.operator.example/oauth2/v1/token";
                break;
            case LoginUtils._R11_TEST:
            case LoginUtils._TEST:
            case LoginUtils._TEST_POLARIS:
            case LoginUtils._TEST_TITAN:
            case LoginUtils._R11_DEV:
            case LoginUtils._DEV:
            case LoginUtils._DEV_POLARIS:
            case LoginUtils._DEV_TITAN:
                iamRetrivalUri = "https://easlab2.msg.lab.operator.example/oauth2/v1/token";
                break;
            default:
                iamRetrivalUri = "https://eas3.msg.operator.example/oauth2/v1/token";
        }
        return iamRetrivalUri;
    }

    /**
     * Builds the WRG base URL in two stages: first a per-environment host from the switch, then an
     * optional override from the device configuration. The built-in values carry no port and no
     * trailing slash, which is why getChatResourceUrlFqdn and the file-transfer and IMDN helpers
     * append :443 to the result.
     */
    public String getWRGFqdnURL() {
        String wrgFqdnUrl;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                // The preference base is returned unchanged here, but it still passes through the
                // override step below, so a configured WRGURL wins even for _CUSTOM.
                wrgFqdnUrl = customHost(CUSTOM_HOST);
                break;
            case LoginUtils._FUT:
                wrgFqdnUrl = "https://wrg.uccenv1.uccstg.operator.example";
                break;
            case LoginUtils._TEST:
                wrgFqdnUrl = "https://wrg.uccenv2.uccstg.operator.example";
                break;
            case LoginUtils._TEST_POLARIS:
                wrgFqdnUrl = "https://pol1.wrg.uccenv2.uccstg.operator.example";
                break;
            case LoginUtils._TEST_TITAN:
                wrgFqdnUrl = "https://ttn1.wrg.uccenv2.uccstg.operator.example";
                break;
            case LoginUtils._DEV:
                wrgFqdnUrl = "https://wrg.uccenv3.uccstg.operator.example";
                break;
            case LoginUtils._DEV_POLARIS:
                wrgFqdnUrl = "https://pol1.wrg.uccenv3.uccstg.operator.example";
                break;
            case LoginUtils._DEV_TITAN:
                wrgFqdnUrl = "https://ttn1.wrg.uccenv3.uccstg.operator.example";
                break;
            case LoginUtils._STG:
                wrgFqdnUrl = "https://wrg.uccenv4.uccstg.operator.example";
                break;
            case LoginUtils._STG_POLARIS:
                wrgFqdnUrl = "https://pol1.wrg.uccenv4.uccstg.operator.example";
                break;
            case LoginUtils._STG_TITAN:
                wrgFqdnUrl = "https://ttn1.wrg.uccenv4.uccstg.operator.example";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
                wrgFqdnUrl = "https://wrg.uccenv1.uccstggeo.operator.example";
                break;
            case LoginUtils._PROD:
                wrgFqdnUrl = "https://wrg.ucc.operator.example";
                break;
            case LoginUtils._R11_PROD:
            case LoginUtils._PROD_SECONDARY:
                wrgFqdnUrl = "https://wrgsec.ucc.operator.example";
                break;
            case LoginUtils._R11_TITAN:
                wrgFqdnUrl = "https://ttn1.wrgsec.ucc.operator.example";
                break;
            case LoginUtils._R11_POLARIS:
                wrgFqdnUrl = "https://pol1.wrgsec.ucc.operator.example";
                break;
            case LoginUtils._R11_SYOSSET:
                wrgFqdnUrl = "https://syo1.wrgsec.ucc.operator.example";
                break;
            case LoginUtils._R11_AURORA:
                wrgFqdnUrl = "https://aur1.wrgsec.ucc.operator.example";
                break;
            case LoginUtils._R11_TEST:
                wrgFqdnUrl = "https://p19web.stg.operator.example";
                break;
            case LoginUtils._R11_DEV:
                wrgFqdnUrl = "https://p15web.stg.operator.example";
                break;
            case LoginUtils._R11_FUT:
                wrgFqdnUrl = "https://edigits12.stg.operator.example";
                break;
            default:
                // Unknown strings get the same host as _R11_TEST.
                wrgFqdnUrl = "https://p19web.stg.operator.example";
                break;
        }
        // Override step. The configured WRGURL replaces the switch result only when the parameter
        // holder, its configuration object, the LoginLogout section and a non-empty WRGURL all
        // exist; if any link is missing, the built-in host stays.
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getLoginLogout() != null) && !TextUtils.isEmpty(deviceConfigObject.getLoginLogout().getWRGURL()))
                wrgFqdnUrl = deviceConfigObject.getLoginLogout().getWRGURL();
            // This log line runs whenever the holder exists, including when nothing was
            // overridden, so the logged value is always the one returned.
            FileLogUtils.i(TAG, "getWRGFqdnURL: From DeviceConfig->" + mSettingsType + "WRGFqdnURL -> " + wrgFqdnUrl);
        }
        return wrgFqdnUrl;
    }

    /**
     * Returns an authority, meaning host plus any port, with no scheme, unlike the neighbouring
     * getters, which return full URLs. The non-R11 _STG, _TEST and _DEV constants, their variants
     * and _FUT have no label here and take the default, which is also the _R11_TEST value. No
     * configuration override applies.
     */
    public String getContactSearchAuthority() {
        String authority;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                authority = Uri.parse(customHost(CUSTOM_HOST + "_tls")).getEncodedAuthority();
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                authority = "p5web.stg.operator.example";
                break;
            case LoginUtils._PROD:
            case LoginUtils._PROD_SECONDARY:
                authority = "guib.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_PROD:
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
                authority = "guibue.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_TEST:
                authority = "p18web.stg.operator.example";
                break;
            case LoginUtils._R11_DEV:
                authority = "p16web.stg.operator.example";
                break;
            default:
                authority = "p18web.stg.operator.example";
                break;
        }
        return authority;
    }


    /**
     * Returns the first page of the federated sign-in flow. For every named environment except
     * _CUSTOM, the query is written inline. Its client_id matches what getIMAClientId returns for
     * that environment, but redirect_uri is a literal rather than a call to getIAMRetrivalUri, so
     * changing a token endpoint there leaves these URLs as they are. Each literal entry also
     * requests offline access with a fixed scope and theme, while the _CUSTOM entry asks only for
     * a code response.
     */
    public String getFederatedLoginStartingURL() {
        String loginStartingUrl;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                // Composes the query from getIMAClientId, which returns the production identifier
                // for _CUSTOM, and from getIAMRetrivalUri, which is based on the same preference.
                // The redirect value is concatenated without URL encoding.
                loginStartingUrl = customHost(CUSTOM_HOST) + "/guib/home.html?client_id=" + getIMAClientId() + "&redirect_uri=" + getIAMRetrivalUri() + "&response_type=code";
                break;
            case LoginUtils._STG:
                loginStartingUrl = "https://bif.uccenv4.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._STG_TITAN:
                loginStartingUrl = "https://bif.uccenv4.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._STG_POLARIS:
                loginStartingUrl = "https://bif.uccenv4.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._FUT:
                loginStartingUrl = "https://bif.uccenv1.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._TEST:
                loginStartingUrl = "https://bif.uccenv2.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._TEST_TITAN:
                loginStartingUrl = "https://bif.uccenv2.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._TEST_POLARIS:
                loginStartingUrl = "https://bif.uccenv2.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._DEV_TITAN:
                loginStartingUrl = "https://bif.uccenv3.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easlab2.msg.lab.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._DEV_POLARIS:
                loginStartingUrl = "https://bif.uccenv3.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easlab2.msg.lab.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._DEV:
                loginStartingUrl = "https://bif.uccenv3.uccstggeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easlab2.msg.lab.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._R11_DEV:
                loginStartingUrl = "https://p16web.stg.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                // For _FUT_TITAN, _FUT_POLARIS and _R11_FUT, a stored changed-password URI
                // replaces the entire login URL. That happens only while PersistenceManager
                // reports a password change and the URI is non-empty; otherwise the fixed entry is
                // used, so a set flag with an empty URI has no effect.
                String redirectUri = PersistenceManager.getInstance().getChangedPasswordUri();
                if (PersistenceManager.getInstance().getIsPasswordChanged() &&
                        !TextUtils.isEmpty(redirectUri)) {
                    loginStartingUrl = redirectUri;
                } else {
                    loginStartingUrl = "https://p5web.stg.operator.example/guib/home.html?" +
                            "client_id=YOUR_STG_CLIENT_ID&" +
                            "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                            "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                            "response_type=code&access_type=offline&theme=hub-light";
                }
                break;
            case LoginUtils._R11_TEST:
                loginStartingUrl = "https://p18web.stg.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._PROD:
            case LoginUtils._PROD_SECONDARY:
                loginStartingUrl = "https://guib.uccprodgeo.operator.example/guib/home.html?" +
                        "client_id=YOUR_PROD_CLIENT_ID&" +
                        "redirect_uri=https://eas3.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
                break;
            case LoginUtils._R11_PROD:
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
                // Same changed-password substitution for the production R11 family. The flag and
                // URI come from the same PersistenceManager getters as above, so one stored
                // redirect serves both groups.
                String changedPasswordUri = PersistenceManager.getInstance().getChangedPasswordUri();
                if (PersistenceManager.getInstance().getIsPasswordChanged() &&
                        !TextUtils.isEmpty(changedPasswordUri)) {
                    loginStartingUrl = changedPasswordUri;
                } else {
                    loginStartingUrl = "https://guibue.uccprodgeo.operator.example/guib/home.html?" +
                            "client_id=YOUR_PROD_CLIENT_ID&" +
                            "redirect_uri=https://eas3.msg.operator.example/oauth2/v1/token&" +
                            "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                            "response_type=code&access_type=offline&theme=hub-light";
                }
                break;
            // Reached only by strings that match none of the constants, because each of the 23
            // constants has its own label in this switch; it returns the same URL as _R11_TEST.
            default:
                loginStartingUrl = "https://p18web.stg.operator.example/guib/home.html?" +
                        "client_id=YOUR_STG_CLIENT_ID&" +
                        "redirect_uri=https://easstg1.msg.operator.example/oauth2/v1/token&" +
                        "scope=TMO_ID_profile%20SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE%20associated_lines%20permission&" +
                        "response_type=code&access_type=offline&theme=hub-light";
        }
        return loginStartingUrl;
    }

    /**
     * Builds the authorization-code request for WRG registration: the environment's login host
     * with a redirect to that environment's WRG host at reg_srv. Outside _CUSTOM the redirect host
     * is inline text, not a call to getWRGFqdnURL, so a WRGURL override in the device
     * configuration does not reach it. For _FUT_TITAN and _FUT_POLARIS the redirect host here
     * differs from the host getWRGFqdnURL returns for them.
     */
    public String getWRGAuthCodeRequestURL() {
        String url;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                // Here the redirect comes from getWRGFqdnURL, so it does follow a configured
                // WRGURL. A WRG base W gives redirect_uri=W/reg_srv, and the whole request sits on
                // the preference base.
                url = customHost(CUSTOM_HOST) + "/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&redirect_uri=" + getWRGFqdnURL() + "/reg_srv&response_type=code";
                break;
            case LoginUtils._STG:
                url = "https://bif.uccenv4.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://wrg.uccenv4.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._STG_TITAN:
                url = "https://bif.uccenv4.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://ttn1.wrg.uccenv4.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._STG_POLARIS:
                url = "https://bif.uccenv4.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://pol1.wrg.uccenv4.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._FUT:
                url = "https://bif.uccenv1.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://wrg.uccenv1.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._TEST:
                url = "https://bif.uccenv2.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://wrg.uccenv2.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._TEST_TITAN:
                url = "https://bif.uccenv2.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://ttn1.wrg.uccenv2.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._TEST_POLARIS:
                url = "https://bif.uccenv2.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://pol1.wrg.uccenv2.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._DEV_TITAN:
                url = "https://bif.uccenv3.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://ttn1.wrg.uccenv3.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._DEV_POLARIS:
                url = "https://bif.uccenv3.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://pol1.wrg.uccenv3.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._DEV:
                url = "https://bif.uccenv3.uccstggeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://wrg.uccenv3.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_FUT:
                url = "https://p5web.stg.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://edigits12.stg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
                url = "https://p5web.stg.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://pol1.wrg.uccenv1.uccstg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_TEST:
                url = "https://p18web.stg.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://p19web.stg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_DEV:
                url = "https://p16web.stg.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://p15web.stg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._PROD:
                url = "https://guib.uccprodgeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://wrg.ucc.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._PROD_SECONDARY:
                url = "https://guib.uccprodgeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://wrgsec.ucc.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_PROD:
                url = "https://guibue.uccprodgeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://wrgsec.ucc.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_TITAN:
                url = "https://guibue.uccprodgeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://ttn1.wrgsec.ucc.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_POLARIS:
                url = "https://guibue.uccprodgeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://pol1.wrgsec.ucc.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_SYOSSET:
                url = "https://guibue.uccprodgeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://syo1.wrgsec.ucc.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            case LoginUtils._R11_AURORA:
                url = "https://guibue.uccprodgeo.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://aur1.wrgsec.ucc.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
                break;
            // Only strings outside the 23 constants get here; the result equals the _R11_TEST
            // entry.
            default:
                url = "https://p18web.stg.operator.example/guib/home.html?client_id=YOUR_WRG_CLIENT_ID&" +
                        "redirect_uri=https://p19web.stg.operator.example/reg_srv&" +
                        "scope=TMO_ID_profile%20associated_lines%20permission%20openid&" +
                        "response_type=code&access_type=offline";
        }
        return url;
    }

    /**
     * Returns the sign-out base host. The named cases are the _FUT_TITAN/_FUT_POLARIS/_R11_FUT
     * group, the two _PROD constants, the production R11 family, _R11_TEST and _R11_DEV; _CUSTOM
     * and the other non-R11 constants take the default, which is the _R11_TEST host. A non-empty
     * LogoutURL from the LoginLogout section then replaces the result.
     */
    public String getBIFSignOutURL() {
        String url;
        switch (mSettingsType) {
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                url = "https://p5web.stg.operator.example";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                url = "https://guib.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                url = "https://guibue.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_TEST:
                url = "https://p18web.stg.operator.example";
                break;
            case LoginUtils._R11_DEV:
                url = "https://p16web.stg.operator.example";
                break;
            default:
                url = "https://p18web.stg.operator.example";
                break;
        }
        // The holder is fetched twice rather than kept in a local; both calls read the same
        // singleton, so the override test behaves as in the other getters.
        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getLoginLogout() != null) && !TextUtils.isEmpty(deviceConfigObject.getLoginLogout().getLogoutURL()))
                url = deviceConfigObject.getLoginLogout().getLogoutURL();
        }
        // Logged on every call, whether or not the override applied.
        FileLogUtils.i(TAG, "bifSignoutUrl: From DeviceConfig->" + mSettingsType + "bifSignoutUrl -> " + url);
        return url;
    }

    /**
     * Returns the base for creating a scheduled conference, with no configuration override. The
     * trailing slash varies: the _PROD and production R11 values end without one, while the
     * others, _CUSTOM included, end with "/". Code that appends a path therefore sees both forms.
     */
    public String getScheduleConfCreationHttpURL() {
        String url;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                url = customHost(CUSTOM_HOST) + "/";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                url = "https://p5web.stg.operator.example/";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                url = "https://guib.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                url = "https://guibue.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_TEST:
                url = "https://p18web.stg.operator.example/";
                break;
            case LoginUtils._R11_DEV:
                url = "https://p16web.stg.operator.example/";
                break;
            default:
                url = "https://p18web.stg.operator.example/";
                break;
        }
        return url;
    }

    /**
     * Returns the user-preferences base host. Every built-in value ends in "/", which the static
     * getUserPreferences needs when it appends a path with no leading slash. _CUSTOM has no label
     * and takes the default. A non-empty UserPrefEndpoint from the configuration replaces the
     * value as it stands.
     */
    public String getUserPrefHttpURL() {
        String mUserPrefSubUri;
        switch (mSettingsType) {
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                mUserPrefSubUri = "https://p5web.stg.operator.example/";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                mUserPrefSubUri = "https://bifapi.uccprodgeo.operator.example/";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                mUserPrefSubUri = "https://bifapiue.uccprodgeo.operator.example/";
                break;
            case LoginUtils._R11_TEST:
                mUserPrefSubUri = "https://p18web.stg.operator.example/";
                break;
            case LoginUtils._R11_DEV:
                mUserPrefSubUri = "https://p16web.stg.operator.example/";
                break;
            default:
                mUserPrefSubUri = "https://p18web.stg.operator.example/";
                break;
        }

        // Logs the switch result before the override, so comparing this line with the one below
        // shows whether the configuration changed it.
        FileLogUtils.i(TAG, "getUserPrefHttpURL: in getUserPrefHttpURL mSettingsType->" + mSettingsType + " mUserPrefSubUri -> " + mUserPrefSubUri);
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getLoginLogout() != null) && !TextUtils.isEmpty(deviceConfigObject.getLoginLogout().getUserPrefEndpoint()))
                mUserPrefSubUri = deviceConfigObject.getLoginLogout().getUserPrefEndpoint();
            FileLogUtils.i(TAG, "getUserPrefHttpURL: From DeviceConfig->" + mSettingsType + "mUserPrefSubUri -> " + mUserPrefSubUri);
        }
        return mUserPrefSubUri;
    }

    /**
     * Has no environment fallback. It returns the configured UserPrefEndpoint when the holder, the
     * configuration object, the LoginLogout section and a non-empty value all exist, and null
     * otherwise, so callers must handle null.
     */
    public String getUserPreferenceHttpURLFull() {
        String mUserPrefUri = null;
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getLoginLogout() != null) && !TextUtils.isEmpty(deviceConfigObject.getLoginLogout().getUserPrefEndpoint()))
                mUserPrefUri = deviceConfigObject.getLoginLogout().getUserPrefEndpoint();
        }
        FileLogUtils.i(TAG, "MyProfileIssue: in getUserPrefHttpURL mSettingsType->" + mSettingsType + "mUserPrefUri -> " + mUserPrefUri);
        DeviceConfigParams deviceCfgParams1 = DeviceConfigParams.getInstance();
        if (deviceCfgParams1 != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams1.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getLoginLogout() != null) && !TextUtils.isEmpty(deviceConfigObject.getLoginLogout().getUserPrefEndpoint()))
                mUserPrefUri = deviceConfigObject.getLoginLogout().getUserPrefEndpoint();
        }
        return mUserPrefUri;
    }

    /**
     * Returns the profile query host, with no configuration override. Its values match
     * getScheduleConfCreationHttpURL except that the _FUT_TITAN/_FUT_POLARIS/_R11_FUT value here
     * has no trailing slash; _CUSTOM gives the preference base plus "/".
     */
    public String getMyProfileFQDN() {
        String mProfileQueryRequestURL;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                mProfileQueryRequestURL = customHost(CUSTOM_HOST) + "/";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                mProfileQueryRequestURL = "https://p5web.stg.operator.example";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                mProfileQueryRequestURL = "https://guib.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                mProfileQueryRequestURL = "https://guibue.uccprodgeo.operator.example";
                break;
            case LoginUtils._R11_TEST:
                mProfileQueryRequestURL = "https://p18web.stg.operator.example/";
                break;
            case LoginUtils._R11_DEV:
                mProfileQueryRequestURL = "https://p16web.stg.operator.example/";
                break;
            default:
                mProfileQueryRequestURL = "https://p18web.stg.operator.example/";
                break;
        }
        return mProfileQueryRequestURL;
    }

    /**
     * Picks the personal-contacts base host. Whenever the configuration has a Contacts section,
     * that section's PersonalContactsEndPoint then replaces it, without the emptiness test the
     * LoginLogout overrides use, so an empty endpoint is returned as it is. The configuration
     * object is read from DeviceConfigParams.getInstance() directly, so that holder must exist.
     */
    public String getPABHttpURL() {
        String contacts_base_fqdn;
        switch (mSettingsType) {
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                contacts_base_fqdn = "https://p1web.stg.operator.example";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                contacts_base_fqdn = "https://wsg.ucc.operator.example";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                contacts_base_fqdn = "https://wsgue.ucc.operator.example";
                break;
            case LoginUtils._R11_TEST:
            case LoginUtils._R11_DEV:
                contacts_base_fqdn = "https://p11web.stg.operator.example";
                break;
            default:
                contacts_base_fqdn = "https://p11web.stg.operator.example";
                break;

        }
        // Unlike the other getters, this skips the null test on the parameter holder itself and
        // checks only the configuration object and the Contacts section.
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.Contacts contactDeviceConfig = deviceConfigObject.getContacts();
            if (contactDeviceConfig != null)
                contacts_base_fqdn = contactDeviceConfig.getPersonalContactsEndPoint();
        }
        return contacts_base_fqdn;
    }

    /**
     * With a Contacts section, joins PersonalContactsEndPoint and PersonalContactsSyncURL_PCC by
     * plain concatenation; without the configuration object or the section, returns its fixed
     * AB_Management default.
     */
    public String getPABHTTPManagementUrl() {
        String contacts_base_fqdn = "https://wsg.ucc.operator.example/ucc/AB_Management/v1/pcc";
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.Contacts contactDeviceConfig = deviceConfigObject.getContacts();
            if (contactDeviceConfig != null)
                contacts_base_fqdn = contactDeviceConfig.getPersonalContactsEndPoint() + contactDeviceConfig.getPersonalContactsSyncURL_PCC();
        }
        return contacts_base_fqdn;
    }

    /**
     * Builds the same joined string as getPABHTTPManagementUrl when a Contacts section exists, so
     * the two differ only in the fixed PCC_Management default used without one.
     */
    public String getPCCHTTPManagementUrl() {
        String contacts_base_fqdn = "https://wsg.ucc.operator.example/ucc/PCC_Management/v1/pcc";
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null) {
            DeviceConfigObject.Contacts contactDeviceConfig = deviceConfigObject.getContacts();
            if (contactDeviceConfig != null)
                contacts_base_fqdn = contactDeviceConfig.getPersonalContactsEndPoint() + contactDeviceConfig.getPersonalContactsSyncURL_PCC();
        }
        return contacts_base_fqdn;
    }

    /**
     * Resolves the message-store subscription base; each fixed host carries an explicit :443 and a
     * trailing slash. There are three paths. _PROD_SECONDARY consults the secondary endpoint and
     * returns. _PROD and the production R11 family return their fixed value immediately, so no
     * override applies to them. The remaining cases, _CUSTOM included, leave the switch and may be
     * replaced by a non-empty mStoreSubscriptionEndPoint.
     */
    public String getMStoreSubscriptionURL() {
        String messagingUrl;

        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                messagingUrl = customHost(CUSTOM_HOST) + "/";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                messagingUrl = "https://edigits12.stg.operator.example" + ":443/";
                break;
            case LoginUtils._PROD_SECONDARY:
                messagingUrl = "https://wrgsec.ucc.operator.example" + ":443/";
                // Reads the Secondary endpoint, not the primary one used by the general override
                // below, and returns before that override can replace it.
                DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
                if (deviceCfgParams != null) {
                    DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
                    if ((deviceConfigObject != null) && (deviceConfigObject.getMessaging() != null) && !TextUtils.isEmpty(deviceConfigObject.getMessaging().getmStoreSubscriptionEndPointSecondary())) {
                        messagingUrl = deviceConfigObject.getMessaging().getmStoreSubscriptionEndPointSecondary();
                    }
                }
                return messagingUrl;
            case LoginUtils._PROD:
                // These production cases return directly, so a configured
                // mStoreSubscriptionEndPoint never changes their result.
                messagingUrl = "https://wrg.ucc.operator.example" + ":443/";
                return messagingUrl;
            case LoginUtils._R11_PROD:
                messagingUrl = "https://wrgsec.ucc.operator.example" + ":443/";
                return messagingUrl;
            case LoginUtils._R11_POLARIS:
                messagingUrl = "https://pol1.wrgsec.ucc.operator.example" + ":443/";
                return messagingUrl;
            case LoginUtils._R11_TITAN:
                messagingUrl = "https://ttn1.wrgsec.ucc.operator.example" + ":443/";
                return messagingUrl;
            case LoginUtils._R11_SYOSSET:
                messagingUrl = "https://syo1.wrgsec.ucc.operator.example" + ":443/";
                return messagingUrl;
            case LoginUtils._R11_AURORA:
                messagingUrl = "https://aur1.wrgsec.ucc.operator.example" + ":443/";
                return messagingUrl;
            case LoginUtils._R11_TEST:
                messagingUrl = "https://p18web.stg.operator.example" + ":443/";
                break;
            case LoginUtils._R11_DEV:
                messagingUrl = "https://p15web.stg.operator.example" + ":443/";
                break;
            default:
                messagingUrl = "https://p18web.stg.operator.example" + ":443/";
                break;
        }
        // General override, reached by _CUSTOM, the _FUT_TITAN/_FUT_POLARIS/_R11_FUT group,
        // _R11_TEST, _R11_DEV and every string that hits default.
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getMessaging() != null) && !TextUtils.isEmpty(deviceConfigObject.getMessaging().getmStoreSubscriptionEndPoint()))
                messagingUrl = deviceConfigObject.getMessaging().getmStoreSubscriptionEndPoint();
        }
        return messagingUrl;
    }

    /**
     * Resolves the message-store notification base. _PROD shares the fixed http URL on port 8089
     * with the _FUT_TITAN/_FUT_POLARIS/_R11_FUT group. _PROD_SECONDARY returns the secondary
     * subscription endpoint, not a notification one, and exits early just as in
     * getMStoreSubscriptionURL. All other cases, _CUSTOM included, take the default and then the
     * non-empty mStoreNotificationEndPoint override.
     */
    public String getMStoreNotificationUrl() {
        String messagingUrl;

        switch (mSettingsType) {
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
            case LoginUtils._PROD:
                messagingUrl = "http://edigits10.stg.operator.example:8089/nms/subscriptions/";
                break;
            case LoginUtils._PROD_SECONDARY:
                messagingUrl = "https://wrgsec.ucc.operator.example" + ":443/";
                DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
                if (deviceCfgParams != null) {
                    DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
                    if ((deviceConfigObject != null) && (deviceConfigObject.getMessaging() != null) && !TextUtils.isEmpty(deviceConfigObject.getMessaging().getmStoreSubscriptionEndPointSecondary()))
                        messagingUrl = deviceConfigObject.getMessaging().getmStoreSubscriptionEndPointSecondary();
                }
                return messagingUrl;
            default:
                messagingUrl = "http://mstucc01.stg.operator.example:8089/nms/subscriptions/";
                break;
        }
        // Reached by every case except _PROD_SECONDARY, including _PROD, so a configured
        // notification endpoint also replaces the _PROD value.
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getMessaging() != null) && !TextUtils.isEmpty(deviceConfigObject.getMessaging().getmStoreNotificationEndPoint()))
                messagingUrl = deviceConfigObject.getMessaging().getmStoreNotificationEndPoint();
        }

        return messagingUrl;
    }

    /**
     * Returns the full user-preferences query URL with the requested profile types in the query
     * string, and applies no configuration override. Only _CUSTOM separates the types with %20;
     * the fixed entries contain raw spaces. Each entry spells out its own type list, so changing
     * the list means editing every case.
     */
    public String getUserPreferenceHttpURL() {
        String mUserPrefUri;
        switch (mSettingsType) {
            case LoginUtils._CUSTOM:
                mUserPrefUri = customHost(CUSTOM_HOST) + "/bifuser/v1/userPreferences?type=USER_INFO%20CDB_PROFILE%20DEVICE_CONFIG%20LINKED_ACCOUNT%20TENANT_PROFILE";
                break;
            case LoginUtils._FUT:
                mUserPrefUri = "https://bif.uccenv1.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._TEST:
                mUserPrefUri = "https://bif.uccenv2.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._TEST_POLARIS:
                mUserPrefUri = "https://bif.uccenv2.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._TEST_TITAN:
                mUserPrefUri = "https://bif.uccenv2.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._DEV:
                mUserPrefUri = "https://bif.uccenv3.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._DEV_POLARIS:
                mUserPrefUri = "https://bif.uccenv3.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._DEV_TITAN:
                mUserPrefUri = "https://bif.uccenv3.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._STG:
                mUserPrefUri = "https://bif.uccenv4.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._STG_POLARIS:
                mUserPrefUri = "https://bif.uccenv4.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._STG_TITAN:
                mUserPrefUri = "https://bif.uccenv4.uccstggeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._R11_TEST:
                mUserPrefUri = "https://p18web.stg.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._R11_DEV:
                mUserPrefUri = "https://p16web.stg.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                mUserPrefUri = "https://p5web.stg.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._PROD:
                mUserPrefUri = "https://bifapi.uccprodgeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG TENANT_PROFILE LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._PROD_SECONDARY:
                mUserPrefUri = "https://bifapi.uccprodgeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            case LoginUtils._R11_PROD:
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
                mUserPrefUri = "https://bifapiue.uccprodgeo.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
            default:
                mUserPrefUri = "https://p18web.stg.operator.example/bifuser/v1/userPreferences?type=USER_INFO CDB_PROFILE DEVICE_CONFIG LINKED_ACCOUNT TENANT_PROFILE";
                break;
        }
        return mUserPrefUri;
    }

    /**
     * Maps the environment to a default profile group name, then lets a non-empty group stored in
     * PersistenceManager take precedence. For example, _R11_TEST with nothing stored gives
     * UCC_APP_T, and a stored group G gives G in any environment. _CUSTOM and unknown strings get
     * UCC_APP_T.
     */
    public String getDeviceGroupType() {
        String defaultProfile = null;

        switch (mSettingsType) {
            case LoginUtils._DEV:
                defaultProfile = "UCC_DEV";
                break;
            case LoginUtils._DEV_TITAN:
                defaultProfile = "UCC_DEV_TITAN";
                break;
            case LoginUtils._DEV_POLARIS:
                defaultProfile = "UCC_DEV_POLARIS";
                break;
            case LoginUtils._FUT:
                defaultProfile = "UCC_FUT";
                break;
            case LoginUtils._TEST:
                defaultProfile = "UCC_TEST";
                break;
            case LoginUtils._TEST_TITAN:
                defaultProfile = "UCC_TEST_TITAN";
                break;
            case LoginUtils._TEST_POLARIS:
                defaultProfile = "UCC_TEST_POLARIS";
                break;
            case LoginUtils._STG:
                defaultProfile = "UCC_STG";
                break;
            case LoginUtils._STG_TITAN:
                defaultProfile = "UCC_STG_TITAN";
                break;
            case LoginUtils._STG_POLARIS:
                defaultProfile = "UCC_STG_POLARIS";
                break;
            case LoginUtils._FUT_POLARIS:
                defaultProfile = "UCC_FUT_POLARIS";
                break;
            case LoginUtils._FUT_TITAN:
                defaultProfile = "UCC_FUT_TITAN";
                break;
            case LoginUtils._R11_DEV:
                defaultProfile = "UCC_APP_D";
                break;
            case LoginUtils._R11_FUT:
                defaultProfile = "UCC_APP_F";
                break;
            case LoginUtils._R11_TEST:
                defaultProfile = "UCC_APP_T";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                defaultProfile = "UCC_P";
                break;
            case LoginUtils._R11_SYOSSET:
                defaultProfile = "UCC_APP_P_SYOSSET";
                break;
            case LoginUtils._R11_AURORA:
                defaultProfile = "UCC_APP_P_AURORA";
                break;
            case LoginUtils._R11_POLARIS:
                defaultProfile = "UCC_APP_P_POLARIS";
                break;
            case LoginUtils._R11_PROD:
                defaultProfile = "UCC_APP_P";
                break;
            case LoginUtils._R11_TITAN:
                defaultProfile = "UCC_APP_P_TITAN";
                break;
            default:
                defaultProfile = "UCC_APP_T";
                break;
        }

        // The stored group is read on every call, so clearing it in PersistenceManager brings back
        // the per-environment default. The early return and the final return give the same
        // variable and differ only by the log line.
        String overriddenGroup = PersistenceManager.getInstance().getProfileGroupType();
        if (!StringUtils.isEmpty(overriddenGroup)) {
            defaultProfile = overriddenGroup;
            FileLogUtils.i(TAG, "returning overidden group type " + defaultProfile);
            return defaultProfile;
        }

        return defaultProfile;
    }


    /**
     * Derives a device identifier from the modem id where the platform provides it, otherwise from
     * ANDROID_ID, and then maps it to a name-based UUID with the urn:uuid: prefix. The same source
     * value always yields the same string, so the identifier stays stable across calls on one
     * device as long as its source does.
     */
    public String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager is only logged; the conditional below then yields null and
        // the ANDROID_ID fallback takes over.
        if (null == telephonyManager) {
            FileLogUtils.e(TAG, "getDeviceId() TelephonyManager == null");
        }
        String deviceId = null;
        try {
            // From API level 26 (O) getImei is used, and getDeviceId on earlier levels. Both can
            // throw SecurityException when phone-state permission is lacking; that is caught and
            // leaves deviceId null.
            deviceId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                    (null != telephonyManager) ? telephonyManager.getImei() : null
                    :
                    (null != telephonyManager) ? telephonyManager.getDeviceId() : null;
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "exception fetching id from telephonyManager " + e);
        }

        if (deviceId == null) {
            // isTablet only feeds the log line; phones and tablets use the same ANDROID_ID
            // fallback.
            boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
            FileLogUtils.d(TAG, "getDeviceId() deviceId == null. isTablet=" + isTablet + ",  Using ANDROID_ID");
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        try {
            // nameUUIDFromBytes gives a version 3 UUID from the UTF-8 bytes, so one ANDROID_ID
            // always maps to one urn:uuid value. Every Java platform must support UTF-8, so the
            // catch branch, which would leave the unmapped id, is not expected to run.
            deviceId = "urn:uuid:" + UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return deviceId;
    }


    /**
     * Returns the message-store base with an explicit :443 and no trailing slash. _DEV is grouped
     * with _R11_DEV and the _FUT_TITAN/_FUT_POLARIS/_R11_FUT group; every other non-production
     * constant, _CUSTOM included, takes the default. A non-empty mStoreEndPoint from the
     * configuration replaces the result.
     */
    public String getFTReferenceHttpUrl() {
        String messagingUrl;
        switch (mSettingsType) {
            case LoginUtils._DEV:
            case LoginUtils._R11_DEV:
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                messagingUrl = "https://p10web.stg.operator.example" + ":443";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                messagingUrl = "https://mstore.ucc.operator.example" + ":443";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                messagingUrl = "https://mstoreue.ucc.operator.example" + ":443";
                break;
            default:
                messagingUrl = "https://p9web.stg.operator.example" + ":443";
                break;
        }
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getMessaging() != null) && !TextUtils.isEmpty(deviceConfigObject.getMessaging().getmStoreEndPoint()))
                messagingUrl = deviceConfigObject.getMessaging().getmStoreEndPoint();
        }
        return messagingUrl;
    }

    /**
     * Returns the file-transfer upload URL; the fixed entries already include the upload path.
     * Unlike getFTReferenceHttpUrl, _DEV has no label here and takes the default host.
     */
    public String getFTUploadReqHttpUrl() {
        String uploadReqUrl;
        switch (mSettingsType) {
            case LoginUtils._R11_FUT:
            case LoginUtils._R11_DEV:
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
                uploadReqUrl = "https://p10web.stg.operator.example:443/mStoreRoot/V1/FCS/ftCsUploadPath/";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                uploadReqUrl = "https://mstore.ucc.operator.example:443/mStoreRoot/V1/FCS/ftCsUploadPath/";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                uploadReqUrl = "https://mstoreue.ucc.operator.example:443/mStoreRoot/V1/FCS/ftCsUploadPath/";
                break;
            default:
                uploadReqUrl = "https://p9web.stg.operator.example:443/mStoreRoot/V1/FCS/ftCsUploadPath/";
                break;
        }
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            // Replaces the whole string with mStoreEndPoint followed by mStoreURL, checking only
            // that the endpoint is non-empty, so the path part comes entirely from configuration.
            if ((deviceConfigObject != null) && (deviceConfigObject.getMessaging() != null) && !TextUtils.isEmpty(deviceConfigObject.getMessaging().getmStoreEndPoint()))
                uploadReqUrl = deviceConfigObject.getMessaging().getmStoreEndPoint() + deviceConfigObject.getMessaging().getmStoreURL();
        }
        return uploadReqUrl;
    }

    /**
     * Returns the fax base with :443; _R11_DEV and the default share one host. A non-empty
     * mFaxEndPoint from the Messaging section replaces the result.
     */
    public String getFaxReferenceHttpUrl() {
        String faxEndPoint;
        switch (mSettingsType) {
            case LoginUtils._R11_DEV:
                faxEndPoint = "https://p11web.stg.operator.example:443";
                break;
            case LoginUtils._FUT_TITAN:
            case LoginUtils._FUT_POLARIS:
            case LoginUtils._R11_FUT:
                faxEndPoint = "https://p5web.stg.operator.example:443";
                break;
            case LoginUtils._PROD_SECONDARY:
            case LoginUtils._PROD:
                faxEndPoint = "https://guib.uccprodgeo.operator.example:443";
                break;
            case LoginUtils._R11_TITAN:
            case LoginUtils._R11_POLARIS:
            case LoginUtils._R11_SYOSSET:
            case LoginUtils._R11_AURORA:
            case LoginUtils._R11_PROD:
                faxEndPoint = "https://guibue.uccprodgeo.operator.example:443";
                break;
            default:
                faxEndPoint = "https://p11web.stg.operator.example:443";
                break;
        }
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getMessaging() != null) && !TextUtils.isEmpty(deviceConfigObject.getMessaging().getmFaxEndPoint()))
                faxEndPoint = deviceConfigObject.getMessaging().getmFaxEndPoint();
        }
        return faxEndPoint;
    }

    /**
     * Treats a URL as a federated redirect when the markers client_id, redirect_uri, scope and
     * fed_type all occur somewhere in it. These are plain substring tests, so order, values and
     * position do not matter. For example, ?client_id=a&redirect_uri=b&scope=c&fed_type=d gives
     * true, the same URL without fed_type gives false, and null gives false.
     */
    public static boolean isURLRedirectFromFed(final String urlStr) {
        if (urlStr == null) {
            return false;
        }
        if (urlStr.contains("client_id") && urlStr.contains("redirect_uri") && urlStr.contains("scope") && urlStr.contains("fed_type")) {
            return true;
        }
        return false;
    }

    /**
     * Builds the post-sign-in token URL by copying the state parameter of the incoming URL after
     * the given code on FED_LOGIN_POST_TOKEN_URL. It returns null unless the markers appear in the
     * required order, and urlStr must be non-null because indexOf is called on it. The code is
     * inserted as given, without encoding.
     */
    public static String getAfterSignInPreparedForGoogleURL(final String urlStr, String code, String FED_LOGIN_POST_TOKEN_URL) {

        final String SCOPE = "&scope=";
        final String PREFIX_STATE = "state=";

        String finalURL = null;

        // indexOf returns the first match, so any earlier text ending in "state=", such as a
        // longer parameter name with that suffix, would be taken as the start.
        int stateIndex = urlStr.indexOf(PREFIX_STATE);
        int scopeIndex = urlStr.indexOf(SCOPE);

        // stateIndex must be greater than zero, so a URL that starts with "state=" is rejected just like
        // one that lacks it (-1). scopeIndex must come after stateIndex, so "&scope=" placed before "state=" also
        // yields null. The substring keeps the text from "state=" up to, but not including,
        // "&scope=".
        if ((stateIndex > 0) && (stateIndex < urlStr.length()) && (scopeIndex > stateIndex) && (scopeIndex < urlStr.length())) {
            // Example: urlStr x?state=abc&scope=s, code K and base P give stateIndex 2 and
            // scopeIndex 11, so the copied part is state=abc and the result is P?code=K&state=abc.
            String finalCodeStateQueryParams = "?code=" + code + "&" + urlStr.substring(stateIndex, scopeIndex);
            finalURL = FED_LOGIN_POST_TOKEN_URL + finalCodeStateQueryParams;
        }

        return finalURL;
    }


    /**
     * Uses one fixed endpoint regardless of mSettingsType, unless the LoginLogout section supplies
     * a non-empty MSISDNURL.
     */
    public static String getDeviceMSISDNAuthRetrievalEndPoint() {
        String deviceMSISDNAuthRetrievalEndPoint = "https://eas3.msg.operator.example:443" + "/generic_devices";

        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getLoginLogout() != null) && !TextUtils.isEmpty(deviceConfigObject.getLoginLogout().getMSISDNURL()))
                deviceMSISDNAuthRetrievalEndPoint = deviceConfigObject.getLoginLogout().getMSISDNURL();
        }
        return deviceMSISDNAuthRetrievalEndPoint;
    }

    /**
     * Fixed default for all environments; a non-empty SIMIdentityEndPoint from the Calling section
     * replaces it.
     */
    public static String getSimIdentityEndPoint() {
        String deviceMSISDNAuthRetrievalEndPoint = "https://wsg.ucc.operator.example" + "/ucc/simIdentityManagement/v1/sms";

        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getCalling() != null) && !TextUtils.isEmpty(deviceConfigObject.getCalling().getSIMIdentityEndPoint()))
                deviceMSISDNAuthRetrievalEndPoint = deviceConfigObject.getCalling().getSIMIdentityEndPoint();
        }
        return deviceMSISDNAuthRetrievalEndPoint;
    }

    /**
     * Defaults to 10. Any Contacts section replaces that with its FullSynclimit, with no range
     * check, so a configured zero or negative value is returned unchanged.
     */
    public static int getContactsABFullSyncLimit() {
        int fullSyncLimit = 10;

        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getContacts() != null))
                fullSyncLimit = deviceConfigObject.getContacts().getFullSynclimit();
        }
        return fullSyncLimit;
    }

    /**
     * Defaults to 86400. The guard tests the Contacts section, but the value read is the
     * configuration object's top-level ConfigRefresh, which goes through Integer.valueOf and is
     * widened from int to long on return.
     */
    public static long getTimerPABExpiryTimerVal() {
        int configRefresh = 86400;
        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getContacts() != null))
                configRefresh = Integer.valueOf(deviceConfigObject.getConfigRefresh());
        }
        return configRefresh;
    }

    /**
     * Fixed wakeup URL unless the LoginLogout section holds a non-empty Wakeup value.
     */
    public static String getLoginWakeupUrl() {
        String url = "https://devicenotification.operator.example/dn/wakeup";

        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if ((deviceConfigObject != null) && (deviceConfigObject.getLoginLogout() != null) && !deviceConfigObject.getLoginLogout().getWakeup().isEmpty())
                url = deviceConfigObject.getLoginLogout().getWakeup();
        }
        return url;
    }

    /**
     * Defaults to 3. Whenever a configuration object exists, its GlobalRetry value is used as it
     * stands, zero included.
     */
    public static int getGlobalRetryCount() {
        int retryCount = 3;

        DeviceConfigParams deviceCfgParams = DeviceConfigParams.getInstance();
        if (deviceCfgParams != null) {
            DeviceConfigObject deviceConfigObject = deviceCfgParams.getDeviceConfigObject();
            if (deviceConfigObject != null)
                retryCount = deviceConfigObject.getGlobalRetry();
        }
        return retryCount;
    }

    /**
     * Builds a file-transfer session URL from the registered FQDN, falling back to the WRG base,
     * and the user address mUID@mTenantRealm from the stored profile. When no profile is stored it
     * logs and returns null. Example: base B, mUID u, realm r, id f1, accept acc and type t give
     * B/filetransfer/v1/u@r/sessions/f1:acc:t.
     */
    public static String getFilTransferRequestUrl(String hostname, String fileTransferId, String accept, String type) {
        String fqdn = "";
        String ftUri = "";
        String fileTransferReqUrl = "";

        fqdn = PersistenceManager.getInstance().getRegisteredFQDN();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if (null == userProfile) {
            FileLogUtils.e("LoginUtils", "getFilTransferRequestUrl() userProfile is null");
            return null;
        }
        ftUri = userProfile.mUID + "@" + userProfile.mTenantRealm;
        // A registered FQDN is used as stored, with no port added; only the getWRGFqdnURL fallback
        // gets :443.
        fqdn = (TextUtils.isEmpty(fqdn)) ? (getInstance().getWRGFqdnURL() + ":443") : fqdn;

        fileTransferReqUrl = fqdn + "/filetransfer/v1/" + ftUri + "/sessions/" + fileTransferId + ":" + accept + ":" + type;

        FileLogUtils.d("LoginUtils", "getFilTransferRequestUrl(): IMDN URI:" + fileTransferReqUrl);

        return fileTransferReqUrl;
    }

    /**
     * Returns the chat base: the registered FQDN from PersistenceManager when non-empty, otherwise
     * the WRG base with :443 appended, so a WRG base W gives W:443.
     */
    public static String getChatResourceUrlFqdn(String hostname) {
        String chatResourceUrlFqdn;

        chatResourceUrlFqdn = PersistenceManager.getInstance().getRegisteredFQDN();
        if (TextUtils.isEmpty(chatResourceUrlFqdn)) {
            chatResourceUrlFqdn = getInstance().getWRGFqdnURL() + ":443";
        }
        return chatResourceUrlFqdn;
    }

    /**
     * Builds a chat thread URL under /chat/v1/ for the signed-in user, whose address
     * mUID@mTenantRealm comes from the stored profile. The profile is read with no null test, so
     * one must be stored before this is called.
     */
    public static String getChatThreadResourceUrl(int chatType, String localContact, String hostname, String contact) {
        String userAddr = PersistenceManager.getInstance().getUserProfile().mUID + "@" + PersistenceManager.getInstance().getUserProfile().mTenantRealm;
        // chat type 0 is a one-to-one chat, any other type is a group chat
        if (chatType != 0) {
            // Group example: base B, user u@r and localContact L give B/chat/v1/u@r/group/L.
            return (getChatResourceUrlFqdn(hostname) + "/chat/v1/" + userAddr + "/group/" + localContact);
        } else {
            // One-to-one example: contact C and localContact L give B/chat/v1/u@r/oneToOne/C/L,
            // with the peer before the local id.
            return (getChatResourceUrlFqdn(hostname) + "/chat/v1/" + userAddr + "/oneToOne/" + contact + "/" + localContact);
        }
    }

    /**
     * Builds the delivery-notification URL for a one-to-one message from the stored profile and
     * the registered FQDN, or the WRG base plus :443. For example, contact C, message M and accept
     * A give B/chat/v1/u@r/oneToOne/C/M:A. As in getChatThreadResourceUrl, the profile is read
     * with no null test.
     */
    public static String getChatImdnRequestUrl(String hostname, String messageId, String accept, String contact) {
        String imdnRequestUrl = "";
        String fqdn = "";
        String userAddr = "";

        fqdn = PersistenceManager.getInstance().getRegisteredFQDN();
        fqdn = (TextUtils.isEmpty(fqdn)) ? (getInstance().getWRGFqdnURL() + ":443") : fqdn;

        userAddr = PersistenceManager.getInstance().getUserProfile().mUID + "@" + PersistenceManager.getInstance().getUserProfile().mTenantRealm;
        imdnRequestUrl = fqdn + "/chat/v1/" + userAddr + "/oneToOne/" + contact + "/" + messageId + ":" + accept;
        FileLogUtils.d("LoginUtils", "getChatImdnRequestUrl(): IMDN URI: " + imdnRequestUrl);
        return imdnRequestUrl;
    }

    /**
     * Same URL shape as the overload above, but the caller supplies the user address uid, and when
     * no FQDN is registered the fallback is hostname plus :443 instead of the WRG base, so no
     * stored profile is needed.
     */
    public static String getChatImdnRequestUrl(String uid, String hostname, String imdnUid, String msgId, String accept, String sendTo) {
        String imdnRequestUrl = "";
        String fqdn = "";

        fqdn = PersistenceManager.getInstance().getRegisteredFQDN();
        fqdn = (TextUtils.isEmpty(fqdn)) ? (hostname + ":443") : fqdn;

        imdnRequestUrl = fqdn + "/chat/v1/" + uid + "/oneToOne/" + sendTo + "/" + msgId + ":" + accept;
        FileLogUtils.d("LoginUtils", "getChatImdnRequestUrl(): IMDN URI: " + imdnRequestUrl);
        return imdnRequestUrl;
    }


    /**
     * Joins the SM_Adhoc setup endpoint and setup path from the device configuration, and returns
     * null when there is no configuration object or SM_Adhoc section. The conference helpers below
     * share this null rule and concatenate endpoint and path directly, so any separator must be
     * part of the configured strings.
     */
    public static String getUrlToCreateScheduleConference() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMSetupEndPoint() + deviceConfigObject.getSM_Adhoc().getSMSetupURL();
        else return null;
    }

    /**
     * Only the host comes from configuration here; the query path is fixed.
     */
    public static String getUrlToQueryScheduleConferenceByID() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMSetupEndPoint() + "/bifconference/conference/v1/queryConference";
        else return null;
    }

    /**
     * Same setup endpoint as the query helper, followed by the fixed list path.
     */
    public static String getUrlToListScheduleConferences() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMSetupEndPoint() + "/bifconference/conference/v1/listConference";
        else return null;
    }

    /**
     * Free/busy endpoint and path, both from the SM_Adhoc section.
     */
    public static String getUrlToCheckUserAvailability() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMFreeBusyEndpoint() + deviceConfigObject.getSM_Adhoc().getSMFreeBusyURL();
        else return null;
    }

    /**
     * Update endpoint followed by the update path, both configured.
     */
    public static String getUrlToUpdateScheduleConference() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMUpdateEndpoint() + deviceConfigObject.getSM_Adhoc().getSMUpdateURL();
        else return null;
    }

    /**
     * Delete endpoint followed by the delete path, both configured.
     */
    public static String getUrlToDeleteScheduleConference() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMDeleteEndpoint() + deviceConfigObject.getSM_Adhoc().getSMDeleteURL();
        else return null;
    }

    /**
     * Calendar search endpoint followed by its configured path.
     */
    public static String getUrlToSearchCalendar() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getCalendarSearchEndPoint() + deviceConfigObject.getSM_Adhoc().getCalendarSearchURL();
        else return null;
    }

    /**
     * Invite endpoint followed by the configured invite path.
     */
    public static String getUrlToInviteConference() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMInviteEndpoint() + deviceConfigObject.getSM_Adhoc().getSMInviteUrl();
        else return null;
    }

    /**
     * Notify-host endpoint followed by its configured path.
     */
    public static String getUrlToNotifyHost() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getSM_Adhoc() != null)
            return deviceConfigObject.getSM_Adhoc().getSMNotifyHostEndpoint() + deviceConfigObject.getSM_Adhoc().getSMNotifyHostURL();
        else
            return null;
    }

    /**
     * The guard tests only the LoginLogout section, yet the path comes from the FMFMF section,
     * which is read without a null test of its own; the base is the user-preference endpoint.
     */
    public static String getUrlFMFM() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null)
            return deviceConfigObject.getLoginLogout().getUserPrefEndpoint() + deviceConfigObject.getFMFMF().getFMFMURL();
        else
            return null;
    }

    /**
     * Returns UserPrefEndpoint followed by UserPrefURL, the same string the static
     * getUserPreferences produces when a LoginLogout section exists.
     */
    public static String getFetchFMFM() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null)
            return deviceConfigObject.getLoginLogout().getUserPrefEndpoint() + deviceConfigObject.getLoginLogout().getUserPrefURL();
        else
            return null;
    }

    /**
     * Starts from getUserPrefHttpURL plus the preferences path, relying on that host's trailing
     * slash. Whenever a LoginLogout section exists, it replaces the result entirely with
     * UserPrefEndpoint plus UserPrefURL, without checking that either value is non-empty.
     */
    public static String getUserPreferences() {
        String src = getInstance().getUserPrefHttpURL() + "bifuser/v1/userPreferences";
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if ((null != deviceConfigObject) && (null != deviceConfigObject.getLoginLogout())) {
            src = deviceConfigObject.getLoginLogout().getUserPrefEndpoint() + deviceConfigObject.getLoginLogout().getUserPrefURL();
        }
        return src;
    }

    /**
     * Resolves the base exactly like the static overload, then appends searchFor as given when it
     * is non-empty; null and empty leave the base unchanged. For example, base U and searchFor
     * ?type=X give U?type=X.
     */
    public String getUserPreferences(String searchFor) {
        String src = getInstance().getUserPrefHttpURL() + "bifuser/v1/userPreferences";
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if ((null != deviceConfigObject) && (null != deviceConfigObject.getLoginLogout())) {
            src = deviceConfigObject.getLoginLogout().getUserPrefEndpoint() + deviceConfigObject.getLoginLogout().getUserPrefURL();
        }

        if ((null != searchFor) && (!TextUtils.isEmpty(searchFor))) {
            src = src + searchFor;
        }
        return src;
    }

    /**
     * Returns the Contacts section's ContactsURL unchanged, with no environment fallback; the
     * result is null when the configuration or the section is missing.
     */
    public static String getContactsURL() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getContacts() != null)
            return deviceConfigObject.getContacts().getContactsURL();
        else
            return null;
    }

    /**
     * Same shape as getUrlFMFM: the user-preference endpoint followed by the FMFMF section's OOO
     * path, guarded only on LoginLogout.
     */
    public static String getUrlOOO() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null)
            return deviceConfigObject.getLoginLogout().getUserPrefEndpoint() + deviceConfigObject.getFMFMF().getOOOURL();
        else
            return null;
    }

    /**
     * Returns a template that ends in the literal {cwl_name} placeholder; getUrlCwlStatus builds
     * the same prefix with a real name, so name N gives endpoint + CWL path + N.
     */
    public static String getUrlCwlName() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null)
            return deviceConfigObject.getLoginLogout().getUserPrefEndpoint() + deviceConfigObject.getFMFMF().getCWLURL() + CWL_NAME;
        else
            return null;
    }

    public static String getUrlCwlStatus(String cwlName) {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null)
            return deviceConfigObject.getLoginLogout().getUserPrefEndpoint() + deviceConfigObject.getFMFMF().getCWLURL() + cwlName;
        else
            return null;
    }

    /**
     * Example: endpoint E, address-book path P and entity X give E + P + /X; the entity is
     * appended without encoding.
     */
    public static String getUrlToCreateOrDeleteAddressBook(final String entity) {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getContacts() != null)
            return deviceConfigObject.getContacts().getPersonalContactsEndPoint() + deviceConfigObject.getContacts().getPersonalContactsSyncURL_AB() + SEPERATOR + entity;
        else
            return null;
    }

    /**
     * Adds a second segment to the address-book URL, giving E + P + /X/C for entity X and contact
     * C.
     */
    public static String getUrlToDeleteOrUpdateContactInAddressBook(final String entity, final String contactId) {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getContacts() != null)
            return deviceConfigObject.getContacts().getPersonalContactsEndPoint() + deviceConfigObject.getContacts().getPersonalContactsSyncURL_AB() + SEPERATOR +
                    entity + SEPERATOR + contactId;
        else
            return null;
    }

    public static String getUrlToAddUpdateDeletePersonalGroup(final String entity, final String groupName) {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getContacts() != null) {
            // String.replace substitutes every {entity} in the configured template. With a
            // template of /ab/{entity}/groups, entity X and group G, the result is
            // E/ab/X/groups/G.
            final String loc = deviceConfigObject.getContacts().getPersonalContactsSyncUrl_Group().replace(ENTITY, entity);
            return deviceConfigObject.getContacts().getPersonalContactsEndPoint() + loc + SEPERATOR + groupName;
        } else
            return null;
    }

    /**
     * Same template substitution, but no group name is appended, so the URL stops at the group
     * path itself.
     */
    public static String getUrlToDeletePersonalGroups(final String entity) {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getContacts() != null) {
            final String loc = deviceConfigObject.getContacts().getPersonalContactsSyncUrl_Group().replace(ENTITY, entity);
            return deviceConfigObject.getContacts().getPersonalContactsEndPoint() + loc;
        } else
            return null;
    }

    /**
     * Returns the configured UpdateUserInfoURL unchanged, with no endpoint prepended, or null
     * without a configuration object or LoginLogout section.
     */
    public static String getUrlToUpdateUserInfoURL () {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null)
            return deviceConfigObject.getLoginLogout().getUpdateUserInfoURL();
        else
            return null;
    }

    /**
     * Prefers the configured STUN host. The built-in host is used only when the configuration
     * object or its LoginLogout section is missing, so a present section with an empty STUN value
     * returns that empty value.
     */
    public static String getSTUN() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null) {
            return deviceConfigObject.getLoginLogout().getSTUN();
        } else {
            return stun_server_fqdn;
        }
    }

    /**
     * Same rule for the port: the constant is the fallback only when there is no configuration
     * object or LoginLogout section, and a configured value is returned without a range check.
     */
    public static int getSTUNPort() {
        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject != null && deviceConfigObject.getLoginLogout() != null) {
            return deviceConfigObject.getLoginLogout().getSTUNPort();
        } else {
            return stun_server_port;
        }
    }

}
