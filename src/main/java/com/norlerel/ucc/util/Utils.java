package com.norlerel.ucc.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;

import com.android.synclibrary.utils.LogUtils;
import com.android.volley.Request;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.ContactsSyncService;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.mediaplayback.ui.util.PlayerBuilder;
import com.norlerel.ucc.messages.conversation.models.ConversationParticipantModel;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.settings.presenter.ManageTracesPresenterImpl;
import com.norlerel.ucc.settings.presenter.ZipAsyncTask;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The separators table in Number is filled once in a static block, and the
 * only fields that change after that are mAlertDialog here and the cached pattern and matcher in
 * IPAddress.
 */
public class Utils {
    public static final String SUPPORT_SUBJECT_PREFIX = "Help:";
    /**
     * Name of the private SharedPreferences file used by all four set/getPreference helpers;
     * values stored under one name cannot be read back under another, so changing it loses what
     * was stored before.
     */
    public static final String PREFERENCE_NAME = "com.norlerel.ucc.PRFERENCE_FILE";
    /**
     * Markers searched for in the time text by getTimeInISO8601Format; time text that does not
     * contain "PM" is treated as AM.
     */
    private static final String PM_FORMAT = "PM";
    private static final String AM_FORMAT = "AM";
    /**
     * isAccessibilitySettingsOn compares settings activity names of spoken-feedback services
     * against this text with a substring test, not an equality test.
     */
    private static final String TALKBACK_SETTING_ACTIVITY_NAME = "TalkBackPreferencesActivity";
    private static final String TAG = "Utils";
    public static final int MeetingReqTimeout = 30000;
    private static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Holds only the most recent dialog built by showErrorDialog; dismissErrorDialog closes this
     * one, and a dialog shown earlier is no longer referenced once a newer one replaces it.
     */
    private static AlertDialog mAlertDialog;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_INTERNAL_SERVER_ERROR = 500;
    public static final int HTTP_TWITTER_RATE_LIMIT = 420;
    /**
     * Decimal megabyte (10^6 bytes), used to turn the MB values of the log-size settings into byte
     * limits; 20 MB becomes 20,000,000 bytes.
     */
    public static final long ONE_MB = 1000000;
    /**
     * Fallback returned by getMaxLogfileCount when the device config has no logger support section
     * or reading it fails.
     */
    public static final int DEFAULT_MAX_NOOF_LOG_FILES = 5;
    /**
     * Text longer than 25 characters becomes its first 22 characters plus "...", which is exactly
     * 25 characters; a 30-character text keeps characters 0 to 21. Null, empty and shorter text is
     * returned unchanged.
     */
    public static String get25CharactersTruncation(String content) {
        if (!TextUtils.isEmpty(content) && content.length() > 25) {
            return content.substring(0, 22) + "...";
        }
        return content;
    }

    public static String getFQDNUrl(String serverURL) {
        String fqdn = null;

        if (!TextUtils.isEmpty(serverURL)) {
            if (serverURL.startsWith("http://")) {
                fqdn = serverURL.substring("http://".length());
            } else {
                fqdn = serverURL.substring("https://".length());
            }

            // Splitting the remainder on '/' puts everything up to the first slash, host and
            // optional port, into server[0].
            String[] server = fqdn.split("/");
            if (server.length > 0) {
                if (serverURL.startsWith("http://")) {
                    fqdn = "http://" + server[0];
                } else {
                    fqdn = "https://" + server[0];
                }
            }
        }
        return fqdn;
    }

    public static String getURLByExcludingFQDN(String serverUrl) {
        String strWithoutFqdn = null;

        if (!TextUtils.isEmpty(serverUrl)) {
            if (serverUrl.startsWith("http://")) {
                strWithoutFqdn = serverUrl.substring("http://".length());
            } else {
                strWithoutFqdn = serverUrl.substring("https://".length());
            }

            String[] server = strWithoutFqdn.split("/");
            if (server.length > 0 && !TextUtils.isEmpty(strWithoutFqdn)) {
                // Removing exactly the length of the host segment leaves the text from the first
                // slash onward, including that slash.
                strWithoutFqdn = strWithoutFqdn.substring(server[0].length());
            }
        }
        return strWithoutFqdn;
    }

    /**
     * Prefers the "fqdn" field of the "sessioninfo" node in the stored session XML, which is
     * converted to JSON with XmlToJson. If that field is absent or cannot be read, it falls back
     * to the MStore subscription URL from LoginUtils. Can return null when neither source has a
     * value.
     */
    public static String getRegisteredFQDN() {
        String fqdn = null;
        String strXml = PersistenceManager.getInstance().getUCCSessionInfo();
        if (!TextUtils.isEmpty(strXml)) {
            XmlToJson xmlToJson = new XmlToJson.Builder(strXml).build();
            JSONObject jsonObj = xmlToJson.toJson();
            if (jsonObj != null) {
                try {
                    JSONObject fqdnJsonObj = jsonObj.getJSONObject("sessioninfo");
                    fqdn = fqdnJsonObj.getString("fqdn");
                } catch (JSONException e) {
                    FileLogUtils.e(TAG, "getRegisteredFQDN(): " + e);
                }
            }
        }

        // session info is not present, then check for Mstore subscription URL
        if(TextUtils.isEmpty(fqdn)){
            fqdn = LoginUtils.getInstance().getMStoreSubscriptionURL();
            if (fqdn != null && fqdn.contains(":")) {
                fqdn = fqdn.substring(0, fqdn.lastIndexOf(':'));
            }
        }else{
            // A session fqdn gets ":443" appended unless its text already contains "443"; "host"
            // becomes "host:443" and "host:443" stays as it is.
            if(!fqdn.contains("443")){
                fqdn = fqdn + ":" + "443";
            }
        }

        return fqdn;
    }

    /**
     * Inflates custom_toast_layout without a parent, puts the message into its text view and shows
     * it centred for the long duration. Like any Toast, it has to be created on a thread that has
     * a Looper.
     */
    public static void showCustomToast(Context context, String message_text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast_layout, null);
        TextView message = layout.findViewById(R.id.custom_toast_message);
        message.setText(message_text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Check if sdk registration is required.
     */
    public static void checkSDKStateAndReRegister(Context appContext) {
        // Does nothing while the permissions dialog is on screen. Otherwise it re-runs SDK
        // registration only when the registration state is INITIAL or FINALIZED, by passing a
        // "checkStateAndRegister" intent straight to UCCSDKRegistrationHelper.onHandleWork on the
        // calling thread. Any other state is left alone.
        if(Permission.isPermissionsDialogIsDisplayed()) {
            return;
        }

        // isUCCSdkRegistered returns a SDKRegState value rather than a boolean, and it is read
        // twice here, once for each state compared.
        if ((SDKManager.getInstance().isUCCSdkRegistered() ==  PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL || (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_FINALIZED))) {
            UCCSDKRegistrationHelper.getInstance().onHandleWork(UCCSDKRegistrationHelper.getIntent(appContext, "checkStateAndRegister", true));
        }
    }

    /**
     * Limits the intent to this app's package, then tries a plain startService with the
     * ForeGroundService extra set to false. If that throws and the app is in the background on API
     * 26 or later, the intent is sent again with startForegroundService and the extra set to true,
     * so the extra records which start path was used. A null context is only logged.
     */
    public static void startService(Context context, Intent intent) {
        if(context == null){
            FileLogUtils.d(TAG, "tried to start service when context was null");
            return;
        }
        intent.setPackage(context.getPackageName());
        FileLogUtils.d(TAG, "startService -> " + intent.toString());
        try{
            intent.putExtra("UCCAppServiceIntents.ForeGroundService", false);
            context.startService(intent);
        } catch(Exception e) {
            FileLogUtils.d(TAG, "In startService(): exception while start service, exception is " + e);
            try {
                // startForegroundService exists only from API 26; on older versions, or when the
                // app is in the foreground, the first failure is only logged and the service is
                // not started.
                if (UCCMainApp.getInstance().isAppInBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra("UCCAppServiceIntents.ForeGroundService", true);
                    FileLogUtils.d(TAG, "In startService(): starting foreground service");
                    context.startForegroundService(intent);
                }
            } catch (Exception exc) {
                FileLogUtils.d(TAG, "In startService(): exception while starting the service in Foreground using context.startForegroundService(), exception is " + exc);
            }
        }
    }

    /**
     * Compares the fully qualified class name with each entry returned by
     * ActivityManager.getRunningServices; any exception while querying is logged and reported as
     * false.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        boolean retVal = false;
        try {
            ActivityManager manager = (ActivityManager) UCCMainApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    retVal = true;
                    break;
                }
            }
        } catch(Exception e) {
            FileLogUtils.e(TAG, "In isServiceRunning(), serviceClass is " + serviceClass + ", exception is " + e);
        }
        return retVal;
    }

    /**
     * Fills recipientName with the recipient names that fit the view's width, joined by ", " or ";
     * ", followed by a count suffix from getParticipantsCountStr for the names left out. The work
     * is posted on the view 100 ms later, so getWidth and getPaint describe the laid-out view.
     * With excludePafUri false every recipient is a candidate, named with getNameOrUri. With it
     * true, recipients on the user's own lines are skipped and the rest are named by position with
     * getParticipantDisplayName. A null list leaves the text untouched.
     */
    public static void getRecipientNames(final Context context, final List<Participant> recipients, final boolean excludePafUri, final TextView recipientName) {
        recipientName.postDelayed(() -> {
            StringBuilder displayName = new StringBuilder();
            if (recipients != null) {
                // Pixel width left for text once the left and right padding are removed; every
                // later width test compares measured text against this value.
                int visibleAreaLength = recipientName.getWidth() - recipientName.getPaddingLeft() - recipientName.getPaddingRight();
                Paint paint = recipientName.getPaint();

                int totalNameLength = 0;
                int count = 0;
                int allUsersCount = 0;
                int index = 0;
                FileLogUtils.d(TAG, "getRecipientNames(), createUserLineInfo-> calling getUserLineInfo()");
                // The user's own line URIs; recipients matching one of them are treated as the
                // user and can be left out below.
                List<String> userLineInfoObj = getUserLineInfo();
                for (Participant user : recipients) {
                    //make sure we dont compare pafHeader's which are NULL
                    boolean isPafHeader = false;
                    // isOwnUri is called only for non-null URIs, so a recipient without a URI is
                    // never treated as the user.
                    if (user.getUri() != null) {
                        isPafHeader = NumberUtils.getInstance().isOwnUri(user.getUri(), userLineInfoObj);
                    }

                    // In this branch every recipient is measured and either shown or counted,
                    // whether or not it is the user.
                    if (excludePafUri == false) {
                        if (displayName.length() > 0) {
                            // The first name is appended without any width test; from the second
                            // name on, the current text is measured in pixels before anything more
                            // is added, and later truncation deals with a first name that is too
                            // wide on its own.
                            totalNameLength = (int) Math.ceil(paint.measureText(displayName.toString()));
                            if (totalNameLength < visibleAreaLength) {
                                String newName = getSwappedNameIfRequired(user.getNameOrUri(true));
                                int newNameLength = (int) Math.ceil(paint.measureText(newName));
                                int wouldBeTotalLength = totalNameLength;
                                int wouldBeSpaceLength = 2; //default spacing -> expanded later if necessary to show ...

                                // The would-be width is the current text plus the new name plus 2
                                // pixels for the separator. For example, 180 px of text and a 50
                                // px name give 232 px, which overflows a 220 px area, so that name
                                // is counted instead of shown.
                                wouldBeTotalLength += newNameLength;
                                wouldBeTotalLength += wouldBeSpaceLength;

                                // A name that does not fit only raises count, and the loop goes
                                // on. A shorter name later in the list can still be appended, so
                                // the names shown are not necessarily the first ones in the list.
                                if (wouldBeTotalLength > visibleAreaLength) {
                                    count++;
                                } else {
                                    // allUsersCount is the number of names already shown, so a
                                    // separator goes only between names. The separator is "; "
                                    // while last-name-first is on, because the swapped names
                                    // already contain ", ".
                                    if (allUsersCount != 0) {
                                        if (PersistenceManager.getInstance().getLastNameFirstValue()) {
                                            displayName.append("; ");
                                        } else {
                                            displayName.append(", ");
                                        }
                                    }
                                    displayName.append(newName);
                                    allUsersCount++;
                                }
                            } else {
                                // Once the text alone has reached the available width, each
                                // remaining recipient is only counted.
                                count++;
                            }
                        } else {
                            String newName = getSwappedNameIfRequired(user.getNameOrUri(true));
                            displayName.append(newName);
                            allUsersCount++;
                        }
                    } else if (isPafHeader == false) {
                        if (displayName.length() > 0) {
                            totalNameLength = (int) Math.ceil(paint.measureText(displayName.toString()));
                            if (totalNameLength < visibleAreaLength) {
                                // Names are looked up by list position, which is why index
                                // advances for every recipient, including skipped ones.
                                String nextName = getParticipantDisplayName(recipients, index);
                                int newNameLength = (int) Math.ceil(paint.measureText(nextName));
                                int wouldBeTotalLength = totalNameLength;
                                int wouldBeSpaceLength = 2; //default spacing -> expanded later if necessary to show ...

                                wouldBeTotalLength += newNameLength;
                                wouldBeTotalLength += wouldBeSpaceLength;

                                if (wouldBeTotalLength > visibleAreaLength) {
                                    count++;
                                } else {
                                    if (allUsersCount != 0) {
                                        if (PersistenceManager.getInstance().getLastNameFirstValue()) {
                                            displayName.append("; ");
                                        } else {
                                            displayName.append(", ");
                                        }
                                    }
                                    // nextName has already been swapped by
                                    // getParticipantDisplayName. getSwappedName returns an already
                                    // swapped "Last, First" unchanged, because the part before its
                                    // last space ends with a comma, so this second call does not
                                    // alter it.
                                    displayName.append(getSwappedNameIfRequired(nextName));
                                    allUsersCount++;
                                }
                            } else {
                                count++;
                            }
                        } else {
                            String newName = getSwappedNameIfRequired(getParticipantDisplayName(recipients, index));
                            displayName.append(newName);
                            allUsersCount++;
                        }
                    }

                    ++index;
                }

                // When some names were left out, the count suffix must fit as well. If text plus
                // suffix overflows, whole names are dropped from the end, each one moving into the
                // count, until it fits or a single name remains.
                if (count > 0) {
                    //remaining persons
                    String recipientNameTemp = getParticipantsCountStr(context, count);

                    totalNameLength = (int) Math.ceil(paint.measureText(recipientNameTemp));
                    int totalNoOfChar = (int) Math.ceil(paint.measureText(displayName.toString()));

                    if ((totalNoOfChar + totalNameLength) > visibleAreaLength) {
                        // Splitting uses the same separator character that was used for joining,
                        // so with last-name-first on, the commas inside swapped names do not break
                        // a name apart.
                        String delim = PersistenceManager.getInstance().getLastNameFirstValue() ? ";" : ",";
                        String[] names = displayName.toString().split(delim);
                        // The condition of the loop below is the same as this if, so the loop runs
                        // at least once and replaces this null with a new builder.
                        displayName = null;
                        while ((totalNoOfChar + totalNameLength) > visibleAreaLength) {
                            displayName = new StringBuilder();
                            // With more than one name shown, the last name is removed and count
                            // grows by one. For example, names [A, B, C] with count 2 become [A,
                            // B] with count 3, the text is rebuilt, and the suffix is formatted
                            // again for the new count.
                            if (names.length > 1 || allUsersCount > 1) {
                                names = Arrays.copyOf(names, names.length - 1);
                                allUsersCount--;
                                count++;
                                for (int j = 0; j < names.length; ++j) {
                                    displayName.append(names[j]);

                                    if (j != names.length - 1) {
                                        if (PersistenceManager.getInstance().getLastNameFirstValue()) {
                                            displayName.append("; ");
                                        } else {
                                            displayName.append(", ");
                                        }
                                    }
                                }

                                totalNoOfChar = (int) Math.ceil(paint.measureText(displayName.toString()));
                                //update count with latest value.
                                recipientNameTemp = getParticipantsCountStr(context, count);
                            } else {
                                // Only one name is left: it is shortened one character at a time
                                // until it fits the whole width, the gm_hasmore text is appended,
                                // and characters are then taken off the end until name plus suffix
                                // fit.
                                recipientNameTemp = getParticipantsCountStr(context, count);
                                totalNoOfChar = (int) Math.ceil(paint.measureText(names[0]));
                                if ((totalNoOfChar + totalNameLength) > visibleAreaLength) {
                                    String tempStr = names[0];
                                    // This first pass trims the lone name until it fits the view
                                    // width on its own, without counting the suffix yet.
                                    while ((int) Math.ceil(paint.measureText(tempStr)) > visibleAreaLength) {
                                        if (tempStr.length() > 0) {
                                            int tempLength = tempStr.length() - 1; //decrement by one
                                            if (tempLength >= 0 && tempLength < tempStr.length()) {
                                                tempStr = tempStr.substring(0, tempStr.length() - 1); //remove character by character
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    displayName.append(tempStr);
                                    displayName.append(context.getResources().getString(R.string.gm_hasmore));

                                    totalNoOfChar = (int) Math.ceil(paint.measureText(displayName.toString()));
                                    // This second pass removes characters from the end of name
                                    // plus gm_hasmore text, which can eat into that text, until
                                    // the suffix also fits; it stops if the builder becomes empty.
                                    while ((totalNoOfChar + totalNameLength) > visibleAreaLength) {
                                        if (displayName.length() > 0) {
                                            int displayNameLength = displayName.length() - 1; //decrement by one
                                            if (displayNameLength >= 0 && displayNameLength < displayName.length()) {
                                                displayName.deleteCharAt((displayName.length() - 1)); //remove character by character
                                            }
                                            totalNoOfChar = (int) Math.ceil(paint.measureText(displayName.toString()));
                                        } else {
                                            break;
                                        }
                                    }
                                    // Leaves the outer shrinking loop after the single-name
                                    // truncation, since nothing more can be dropped.
                                    break;
                                }
                            }
                        }
                    }
                    // Guards against the null assigned before the shrinking loop; in every other
                    // case the count suffix goes at the end of the shown names.
                    if (displayName != null) {
                        displayName.append(recipientNameTemp);
                    }
                }
                recipientName.setText(displayName.toString());
            }
        }, 100);
    }

    /**
     * Builds " <gm_and> <count> <gm_other or gm_others>", using the singular text only when count
     * is 1. In these format specifiers the digits are minimum field widths, not argument
     * positions, so a count of 3 is printed padded to two characters as " 3".
     */
    private static String getParticipantsCountStr(Context context, int count) {
         return String.format(Locale.getDefault(), " %1s %2d %3s", context.getResources().getString(R.string.gm_and), count, count == 1
                 ? context.getResources().getString(R.string.gm_other) : context.getResources().getString(R.string.gm_others));
    }

    /**
     * Picks the label for the participant at position. The voicemail string is used for the
     * voicemail pilot number. Otherwise the display name is used, formatted as a US number when it
     * is all digits. If there is no display name and the number part has no letters, a valid
     * number gives the CName or else the formatted number, and an invalid one is kept as is. A
     * number part with letters gives the CName, else the raw URI. Null or empty lists and
     * positions out of range give the "unknown" string.
     */
    public static String getParticipantDisplayName(List<Participant> participantList, int position) {
        String out = UCCMainApp.getInstance().getString(R.string.unknown);
        if (participantList != null && !participantList.isEmpty()) {
            if (position >= participantList.size()) {
                FileLogUtils.d(TAG, "getParticipantDisplayName(): index out of bounds: position: " + position + ", size: " + participantList.size());
            } else {
                Participant participant = participantList.get(position);
                // The starting value is the user part of the URI without scheme, domain or
                // parameters, so "sip:+15551230000@host;user=phone" gives "+15551230000".
                out = Number.extractOnlyNumberFromUri(participant.getUri());
                if (NumberUtils.getInstance().isVoiceMailPilotNumber(participant.getUri())) {
                    out = UCCMainApp.getInstance().getString(R.string.voicemail);
                } else if (!TextUtils.isEmpty(participant.getDisplayName())) {
                    out = participant.getDisplayName();
                    if(Number.isValidNumber(out)) {
                        out = NumberUtils.getInstance().getFormattedUSNumber(out);
                    }
                } else if(Number.containsLetters(out) == false) {
                    if (Number.isValidNumber(out)) {
                        if (!TextUtils.isEmpty(participant.getCName())) {
                            out = participant.getCName();
                        } else {
                            out = NumberUtils.getInstance().getFormattedUSNumber(out);
                        }
                    }
                } else if (!TextUtils.isEmpty(participant.getCName())) {
                    out = participant.getCName();
                } else {
                    out = participant.getUri();
                }
            }
        }
        return  getSwappedNameIfRequired(out);
    }

    /**
     * Group names come first, each followed by a separator, then participant names, and a trailing
     * separator is removed at the end. With excludePortalPaf false, each non-null participant is
     * named with getNameOrUri. Otherwise participants whose URI is among userLineInfoObj are left
     * out and the rest are named by position with getParticipantDisplayName. The separator is "; "
     * while last-name-first is on, because swapped names carry their own comma.
     */
    public static String getParticipantDisplayNames(List<Group> groupList, List<Participant> participantList, List<String> userLineInfoObj, boolean excludePortalPaf) {
        StringBuilder displayName = new StringBuilder();
        int count = 0;

        if (groupList != null) {
            for (Group group : groupList) {
                displayName.append(group.getDisplayName());

                if (PersistenceManager.getInstance().getLastNameFirstValue()) {
                    displayName.append("; ");
                } else {
                    displayName.append(", ");
                }
            }
        }

        if (participantList != null) {
            for (Participant participant : participantList) {
                count++;
                //make sure we dont compare pafHeader's which are NULL
                boolean isPafHeader = false;
                if (participant != null && participant.getUri() != null) {
                    isPafHeader = NumberUtils.getInstance().isOwnUri(participant.getUri(), userLineInfoObj);
                }

                if (excludePortalPaf == false && participant != null) {
                    displayName.append(getSwappedNameIfRequired(participant.getNameOrUri(true)));
                    // No separator is written after the last list element. If that element is the
                    // one left out, the separator written before it remains, and the
                    // trailing-separator step below removes it.
                    if (count < participantList.size()) {
                        if (PersistenceManager.getInstance().getLastNameFirstValue()) {
                            displayName.append("; ");
                        } else {
                            displayName.append(", ");
                        }
                    }
                } else if (isPafHeader == false) {
                    displayName.append(getParticipantDisplayName(participantList, (count - 1)));

                    if (count < participantList.size()) {
                        if (PersistenceManager.getInstance().getLastNameFirstValue()) {
                            displayName.append("; ");
                        } else {
                            displayName.append(", ");
                        }
                    }
                }
            }
            // Removes the separator only when it forms the final two characters, so "A, B, "
            // becomes "A, B"; with last-name-first on, the same applies to "; ".
            String lastChar = PersistenceManager.getInstance().getLastNameFirstValue() ? "; " : ", ";
            if (displayName.length() >= 2 && displayName.lastIndexOf(lastChar) == (displayName.length() - 2)) {
                displayName = displayName.replace(displayName.length() - 2, displayName.length(), "");
            }
        }
        return displayName.toString();
    }

    /**
     * Download the image of the group.
     * @param clist the list of conversations.
     */
    public static void downloadGroupIconFromUrl(@NonNull List clist) {
        // Accepts an untyped list and acts on its Conversation elements in order; elements of any
        // other type are passed over.
        Object item;
        for (int i = 0; i < clist.size(); ++i) {
            item = clist.get(i);
            if (item instanceof Conversation) {
                downloadGroupIconFromUrl((Conversation)item);
            }
        }
    }

    /**
     * Download the group image if it has no local file.
     * @param conv conversation object.
     */
    public static void downloadGroupIconFromUrl(@NonNull Conversation conv) {
        // Only conversations with a non-zero type are handled; type 0 returns at once without
        // touching the icon.
        boolean isGroupConv = ((conv.getType() != 0) ? true : false);
        if (!isGroupConv)
            return;

        // Nothing is queued when there is no icon object, or when the icon already records a
        // non-empty local file path.
        if (null != conv.getIcon()) {
            String groupImagePath = conv.getIcon().getFilePath();
            if (null != groupImagePath && !TextUtils.isEmpty(groupImagePath)) {
                return;
            }

            //start download the group image in the background.
            String groupImageUrl = conv.getIcon().getPayloadUrl();
            // The download is queued only when the icon's status is anything other than
            // NOT_DOWNLOADED. The first argument of the request is the last 10 characters of the
            // payload URL, so that URL must be at least 10 characters long.
            if (null != conv.getIcon() && conv.getIcon().getDownloadStatus() != DownloadStatus.NOT_DOWNLOADED) {
                String txtId = groupImageUrl.substring(groupImageUrl.length() - 10);
                FileLogUtils.d(TAG, "downloadGroupIconFromUrl => downloading...");
                //Send the Intent Request to Download the ImageContent
                FileLogUtils.d(TAG,"downloadGroupIconFromUrl() : " + ", send intent to UCCAppHandler");
                // The request goes to UCCAppHandler's queue with HIGH priority. It names the app
                // image media directory and the conversation's default icon file name as the
                // target and carries the conversation's blocked flag.
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(txtId,
                        Priority.HIGH, conv.getId(), DataType.CONVERSATION, null,
                        "image", "binary", groupImageUrl, FileUtils.getAppImageMediaDirectory(0), conv.getDefaultIconFileName(), false, false, conv.isBlocked()));
            }
        }
    }

    /**
     * True when splitting on ':' leaves more than two non-empty parts: "a:b:c" has three and gives
     * true, "sip:user@host" has two and gives false. Array.splitToList drops empty parts, so
     * "a::b" counts as two.
     */
    public static boolean isFocusUriExists (String msg) {
        boolean ret = false;

        if(!TextUtils.isEmpty(msg)) {
            List<String> uri = Array.splitToList(msg, ":");
            if(uri != null && uri.size() > 2) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * First searches portalContacts for an entry whose URI has the same min-match as address, and
     * takes its display name, else its CName, else its URI. If no entry matches or the list is
     * empty, the address is looked up as a PARTICIPANT through DataManager and the same order
     * applies. Returns null when neither source knows the address.
     */
    public static String getParticipantDisplayOrCName(Context context, List<Participant> portalContacts, String address) {
        String display = null;
        if (portalContacts != null && portalContacts.size() > 0) {
            String minMatchNumber = NumberUtils.getInstance().getMinMatch(address);
            if (!TextUtils.isEmpty(minMatchNumber)) {
                for (Participant contact : portalContacts) {
                    String numberDB = NumberUtils.getInstance().getMinMatch(contact.getUri());
                    if (numberDB != null && !TextUtils.isEmpty(numberDB) && numberDB.equals(minMatchNumber)) {
                        if (!TextUtils.isEmpty(contact.getDisplayName())) {
                            display = contact.getDisplayName();
                        } else if (!TextUtils.isEmpty(contact.getCName())) {
                            display = contact.getCName();
                        } else {
                            display = contact.getUri();
                        }
                        break;
                    }
                }
            }
        }
        //if we are unable to correlate the provided address by checking within the list.
        //then lookup per number db
        if(display == null) {
            Participant participant = (Participant) DataManager.getInstance().get(context,DataType.PARTICIPANT,
                    address,false);
            if(participant != null) {
                if (!TextUtils.isEmpty(participant.getDisplayName())) {
                    display = participant.getDisplayName();
                } else if (!TextUtils.isEmpty(participant.getCName())) {
                    display = participant.getCName();
                } else {
                    display = participant.getUri();
                }
            }
        }
        return display;
    }

    /**
     * Returns the first conversation whose PAF header has the same min-match as address. The
     * min-match of the PAF header must be non-null, because equals is called on it; the address
     * min-match is recomputed for each conversation, but its value does not change.
     */
    public static Conversation getMatchingConversation(List<Conversation> conversationList, String address) {
        if (conversationList == null || conversationList.isEmpty()) {
            return null;
        }
        for (Conversation conversation : conversationList) {
            String conversationAddress = NumberUtils.getInstance().getMinMatch(conversation.getPafHeader());
            String stringStart = NumberUtils.getInstance().getMinMatch(address);
            if (conversationAddress.equals(stringStart)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Returns the String if its not null else returns empty String
     * @param str
     */
    public static String getNotNullString(String str) {
        // Besides null and empty text, the four-character text "null" is also treated as missing
        // and mapped to "".
        if (TextUtils.isEmpty(str) || str.equals("null")) {
            str = "";
        }
        return str;
    }

    /**
     * Gets the mUID
     *
     * @return the mUID
     */
    @Nullable
    public static String getmUID() {
        // Reads the stored profile twice, once to test it and once to read the id; returns null
        // when no profile is stored.
        if (PersistenceManager.getInstance().getUserProfile() != null) {
            return PersistenceManager.getInstance().getUserProfile().getmUID();
        }
        return null;
    }

    /**
     * Method to get the EmailId of the user. Returns null is UserProfile Object is null
     * @return String
     */
    @Nullable
    public static String getUserEmail() {
        String userEmail = null;
        try {
            // requireNonNull turns a missing profile into a NullPointerException, which is caught
            // and logged, so the result is null. A profile whose email is null also gives null.
            userEmail = Objects.requireNonNull(PersistenceManager.getInstance().getUserProfile()).getmEmail();
        } catch (NullPointerException e) {
            FileLogUtils.e(TAG, "getUserEmail()",e);
        }
        return userEmail;
    }

    /**
     * Determines the PAF type option from the DID, CWL and PBX lines configured for the user.
     *
     *  DID - Based on whether or not user has DID configured on the account
     *  CWL - Based on whether or not the user has any valid line in the common work line table.
     *  Email - When the PAF uri is an email address
     */
    public static PAFTypeOption isShowLineSelectionPopup(String pafUri){

        // Deactivation wins over everything else. Without a profile the result is NONE, and an
        // email pafUri gives EMAIL whatever lines exist. Otherwise the result names which line
        // kinds exist: a non-empty PBX extension from the CDB profile table, a non-empty session
        // DID, and the first non-empty CWL line for the user's email. For example, a DID alone
        // gives DID and all three give DID_CWL_PBX. A PBX extension with neither DID nor CWL falls
        // through to NONE, so PBX itself is never returned here.
        if(PersistenceManager.getInstance().getUccIsActDeactivation()){
            FileLogUtils.d(TAG, "In isShowLineSelectionPopup(): PersistenceManager.getInstance().getUccIsActDeactivation() is true");
            return PAFTypeOption.ALL_LINES_DEACTIVATED;
        }

        FileLogUtils.d(TAG, "In isShowLineSelectionPopup(): PersistenceManager.getInstance().getUccIsActDeactivation() is false");

        String didNumberRetrieved = PersistenceManager.getInstance().getUCCSessionDID();
        UserProfile userprofile = PersistenceManager.getInstance().getUserProfile();
        if(userprofile == null) {
            FileLogUtils.d(TAG, " userprofile is null ");
            return  PAFTypeOption.NONE;
        }

        String email = TextUtils.isEmpty(userprofile.getmEmail()) ? "" : userprofile.getmEmail();
        // The email falls back to "" so the CWL lookup never receives null.
        String cwlNumberRetrieved = getValidFirstCWL(UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true,email));
        // The extension is looked up before the email test and has to be non-null, because isEmpty
        // is called on it below.
        String pbxUri = CDBUserProfileDataInteractor.getInstance(UCCMainApp.getInstance()).getExtensionFromCDBUserProfileDataTable(PersistenceManager.getInstance().getUserProfile().mEmail);
        if (Number.isEmailAddress(pafUri)) {
            return PAFTypeOption.EMAIL;
        }

        if (pbxUri.isEmpty()) {
            if (didNumberRetrieved != null && !didNumberRetrieved.isEmpty()) {
                if (cwlNumberRetrieved != null && !cwlNumberRetrieved.isEmpty()) {
                    return PAFTypeOption.DID_CWL;
                } else {
                    return PAFTypeOption.DID;
                }
            } else {
                if (cwlNumberRetrieved != null && !cwlNumberRetrieved.isEmpty()) {
                    return PAFTypeOption.CWL;
                }
            }
        } else {
            if (didNumberRetrieved != null && !didNumberRetrieved.isEmpty()) {
                if (cwlNumberRetrieved != null && !cwlNumberRetrieved.isEmpty()) {
                    return PAFTypeOption.DID_CWL_PBX;
                } else {
                    return PAFTypeOption.DID_PBX;
                }
            } else {
                if (cwlNumberRetrieved != null && !cwlNumberRetrieved.isEmpty()) {
                    return PAFTypeOption.CWL_PBX;
                }
            }
        }
        return PAFTypeOption.NONE;
    }

    /**
     * Lists the user's own identities: the email first (added even when it is null), then the DID
     * from the CDB profile table when it is non-empty, then every line of the CWL records read
     * with the flag true. Returns an empty list when no profile is stored.
     */
    public static List<String> ownLinesList(Context context) {
        List<String> lines = new ArrayList<>();
        final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return lines;
        }

        String email = userProfile.getmEmail();
        lines.add(email);
        String did = CDBUserProfileDataInteractor.getInstance(context).getDIDFromCDBUserProfileDataTable(userProfile.getmEmail());
        if (!did.isEmpty()) {
            lines.add(did);
        }

        List<CWLData> cwlList = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(true);
        lines.addAll(CWLData.getLines(cwlList));
        return lines;
    }

    /**
     * The same CWL lines as in ownLinesList, without the email and DID, copied into a new
     * ArrayList.
     */
    public static List<String> getCwlList(Context context) {
        List<CWLData> cwlDataObj = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(true);

        ArrayList<String> cwIds = new ArrayList<>(CWLData.getLines(cwlDataObj));

        return cwIds;
    }

    /**
     * Returns "" rather than null when no profile is stored; otherwise returns whatever the CDB
     * table holds for the profile's email.
     */
    public static String getDidFromDB(Context context) {
        final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return "";
        }

        return CDBUserProfileDataInteractor.getInstance(context).getDIDFromCDBUserProfileDataTable(userProfile.getmEmail());
    }

    /**
     * Same as ownLinesList but without the email entry: the DID when non-empty, then the CWL
     * lines.
     */
    public static List<String> getDIDAndCwlList(Context context) {
        List<String> lines = new ArrayList<>();
        final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile == null) {
            return lines;
        }

        String did = CDBUserProfileDataInteractor.getInstance(context).getDIDFromCDBUserProfileDataTable(userProfile.getmEmail());
        if (!did.isEmpty()) {
            lines.add(did);
        }

        List<CWLData> cwlDataObj = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(true);
        lines.addAll(CWLData.getLines(cwlDataObj));
        return lines;
    }

    /**
     * Uses commit, which writes to disk synchronously and blocks the calling thread until the
     * value is stored; setPreferenceLong uses apply instead.
     */
    public static void setPreferenceString(Context context, String pref_key, String pref_value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pref_key, pref_value);
        editor.commit();
    }

    /**
     * Returns null when the key has never been written.
     */
    public static String getPreferenceString(Context context, String pref_key) {
        String pref_value = null;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            pref_value = preferences.getString(pref_key, null);
        }
        return pref_value;
    }

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    public static void setPreferenceLong(Context context, String pref_key, long pref_value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(pref_key, pref_value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static long getPreferenceLong(Context context, String pref_key, long defaultValue) {
        long pref_value = defaultValue;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences != null) {
            pref_value = preferences.getLong(pref_key, defaultValue);
        }
        return pref_value;
    }

    /**
     * Which of the user's line kinds exist, with each combination spelled out as its own constant;
     * isShowLineSelectionPopup produces these values.
     */
    public enum PAFTypeOption {

        NONE, DID_CWL, DID_CWL_PBX, EMAIL, DID, CWL, PBX, DID_PBX, CWL_PBX, ALL_LINES_DEACTIVATED;

        /**
         * Integers 0 to 9 map to the constants in declaration order, so the result equals
         * values()[x] for them; any other integer gives null. This switch has to be kept in step
         * if constants are added or reordered.
         */
        public static PAFTypeOption fromInteger(int x) {
            switch (x) {
                case 0:
                    return NONE;
                case 1:
                    return DID_CWL;
                case 2:
                    return DID_CWL_PBX;
                case 3:
                    return EMAIL;
                case 4:
                    return DID;
                case 5:
                    return CWL;
                case 6:
                    return PBX;
                case 7:
                    return DID_PBX;
                case 8:
                    return CWL_PBX;
                case 9:
                    return ALL_LINES_DEACTIVATED;
            }
            return null;
        }

        /**
         * Gives the constant's own name, with NONE reached through the default case; a null
         * argument makes the enum switch throw NullPointerException.
         */
        public static String toString(PAFTypeOption pafTypeOption) {
            String typeOption = null;
            switch (pafTypeOption) {
                case DID_CWL:
                    typeOption = "DID_CWL";
                    break;
                case DID_CWL_PBX:
                    typeOption = "DID_CWL_PBX";
                    break;
                case EMAIL:
                    typeOption = "EMAIL";
                    break;
                case DID:
                    typeOption = "DID";
                    break;
                case CWL:
                    typeOption = "CWL";
                    break;
                case PBX:
                    typeOption = "PBX";
                    break;
                case DID_PBX:
                    typeOption = "DID_PBX";
                    break;
                case CWL_PBX:
                    typeOption = "CWL_PBX";
                    break;
                case ALL_LINES_DEACTIVATED:
                    typeOption = "ALL_LINES_DEACTIVATED";
                    break;
                default:
                    typeOption = "NONE";
                    break;
            }
            return typeOption;
        }
    }

    /**
     * Kind of communication feature; fromInteger maps 0 to 3 in declaration order and gives null
     * for anything else.
     */
    public enum FeatureType {

        NONE, AUDIO, VIDEO, CHAT;

        public static FeatureType fromInteger(int x) {
            switch (x) {
                case 0:
                    return NONE;
                case 1:
                    return AUDIO;
                case 2:
                    return VIDEO;
                case 3:
                    return CHAT;
            }
            return null;
        }
    }

    //Method to get a valid First CWL from the list. That is not null and not empty
    public static String getValidFirstCWL(List<String> cwlList) {
        // Returns the first entry that is neither null nor empty, or "" when there is none; the
        // list itself must not be null.
        String aFirstCwl = "";

        for (String aTempArrayList : cwlList) {
            if (!TextUtils.isEmpty(aTempArrayList)) {
                aFirstCwl = aTempArrayList;
                break;
            }
        }
        return aFirstCwl;
    }

    /**
     * This method is used to strip the unwanted prefixes in the uri passed.
     *
     * eg:- Input :- sip:+10000002@example.com output:- 10000002
     *
     * @param uriName
     *            - uriName is the name of the uri for which prefixes has to
     *            be stripped.
     * @return uri - uri is returned with stripped prefixes.
     */
    public static String getDidNoFromRecipient(String uriName) {
        // Only text starting with "sip:", "+" or "1" is changed; anything else, such as an email
        // address, comes back as given. For "sip:" the part between the first ':' and the first
        // '@' is returned, so "sip:+15551230000@h" gives "+15551230000". For "+" or "1" the part
        // before '@' is returned with its leading character kept. Text without '@' is unchanged.
        // Callers such as getRemoteUriFromList remove '+' before calling.
        int begin = 0;
        int end = 0;
        String number = uriName;
        //read the number and discard the prefixes character.
        //this can be uri, sip, email id.
        if ((uriName.startsWith("sip:")) || (uriName.startsWith("+")) || (uriName.startsWith("1"))) {
            if (uriName.startsWith("sip:")) {
                begin = uriName.indexOf(':');
            }
            end = uriName.indexOf('@');
            //Make sure that the strings start and end is with positive values.
            if ((begin > 0 && end > 0)) {
                begin++; //Incrementing begin to discard sip:
                number = uriName.substring(begin, end);
            } else if ((begin == 0 && end > 0)) {
                number = uriName.substring(begin, end); //discarding the domain part.
            }
        }
        return number;
    }

    /**
     * Method to get the List of Participants from Criteria String where
     * the list is devided with comma ',', without the user's own email.
     *
     * @param criteria
     *            - String Seperated with Comman
     * @return participantList - List of Participants as String
     */
    public static ArrayList<String> getParticipantListWithOutSelfUri(String criteria) {
        // Splits on commas and trims whitespace around each entry. When there are at least two
        // entries, the first entry equal to the user's email, ignoring case, is removed; a single
        // entry is kept even if it is the user. Null input gives a new empty list.
        ArrayList<String> participantListWithoutSelf = null;
        if (criteria != null) {
            //Seperate the string into a string array based on comman
            participantListWithoutSelf = new ArrayList<String>(Arrays.asList(criteria.split("\\s*,\\s*")));
            if(participantListWithoutSelf.size() > 1){
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                if (userProfile != null) {
                    String user = userProfile.getmEmail();
                    for(String participant:participantListWithoutSelf){
                        if(participant.equalsIgnoreCase(user)){
                            // Removing inside the for-each is followed at once by break, so the
                            // iterator is not advanced after the list has changed, which would
                            // otherwise throw ConcurrentModificationException.
                            participantListWithoutSelf.remove(participant);
                            break;
                        }
                    }
                }
            }
        } else {
            participantListWithoutSelf = new ArrayList<String>();
        }
        return participantListWithoutSelf;
    }

    /**
     * Keeps, in order, the participants whose URI is not one of the user's own lines. Unlike the
     * String overload it removes every own entry and may return an empty list.
     */
    public static ArrayList<ConferenceParticipant> getParticipantListWithOutSelfUri(List<ConferenceParticipant> participants) {
        FileLogUtils.d(TAG, "getParticipantListWithOutSelfUri(), createUserLineInfo-> calling getUserLineInfo()");
        List<String> own = getUserLineInfo();

        ArrayList<ConferenceParticipant> users = new ArrayList<ConferenceParticipant>();
        for (ConferenceParticipant participant : participants) {
            if (!NumberUtils.getInstance().isOwnUri(participant.getUri(), own)) {
                users.add(participant);
            }
        }
        return users;
    }

    /**
     * Counts entries whose min-match differs from that of own, ignoring case. When own has no
     * min-match, every entry is counted.
     */
    public static int getParticipantCount(String own, ArrayList<String> participantNumbers) {
        String minMatchNumber = NumberUtils.getInstance().getMinMatch(own);
        int participantCount = 0;
        for(String participantNumber:participantNumbers){
            String numberDB = NumberUtils.getInstance().getMinMatch(participantNumber);
            if (minMatchNumber == null || !minMatchNumber.equalsIgnoreCase(numberDB)) {
                ++participantCount;
            }
        }
        return participantCount;
    }

    /**
     * Same count for Participant URIs; each entry's min-match is compared with that of own,
     * ignoring case.
     */
    public static int getParticipantCount(String own, List<Participant> participantList) {
        String minMatchNumber = NumberUtils.getInstance().getMinMatch(own);
        int participantCount = 0;
        for (Participant p : participantList) {
            String numberDB = NumberUtils.getInstance().getMinMatch(p.getUri());
            if (minMatchNumber == null || !minMatchNumber.equalsIgnoreCase(numberDB)) {
                ++participantCount;
            }
        }
        return participantCount;
    }

    /**
     * Method to get the List of Participants from List of Participant as string
     * in JSON Format
     *
     * @param pafTileUris
     *            - List of String
     * @return Participant List in JSON Format
     */
    public static String getParticipantsInJsonFormat(List<String> pafTileUris) {
        //Sort the paf tile uri's alphabetically.
        if(!pafTileUris.isEmpty()){
            // Sorts the caller's list in place, nulls first, so the same set of URIs always yields
            // the same JSON. Each URI, with special characters removed by NumberUtils, becomes an
            // object whose address and name are equal, giving
            // {"participantList":{"participant":[...]}}. An empty list gives "{}".
            Collections.sort(pafTileUris, new Comparator<String>() {
                public int compare(final String object1, final String object2) {
                    if (object1 == null && object2 == null) {
                        return 0;
                    }
                    if (object1 == null && object2 != null) {
                        return -1;
                    }
                    if (object2 == null && object1 != null) {
                        return 1;
                    }
                    return object1.compareTo(object2);
                }
            });
        }

        JSONObject obj = new JSONObject();
        JSONObject objNew = new JSONObject();
        JSONArray participantList = null;
        try {
            participantList = new JSONArray();
            // For an empty list both puts are skipped, so objNew stays empty and serializes as
            // "{}".
            if (!pafTileUris.isEmpty()) {

                Iterator<String> paticipantsIterator = pafTileUris.iterator();
                while (paticipantsIterator.hasNext()) {
                    JSONObject participant = new JSONObject();
                    String participantObj = paticipantsIterator.next();
                    String formattedParticipant = NumberUtils.getInstance().removeSpecialCharacters(participantObj);
                    participant.put("address", formattedParticipant);
                    participant.put("name", formattedParticipant);
                    participantList.put(participant);
                }
                obj.put("participant", participantList);
                objNew.put("participantList", obj);
            }
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "getParticipantsInJsonFormat(): "+e);
        }
        return objNew.toString();
    }

    /**
     * Splits the comma separated remote uri into a list of participants.
     *
     * @param pafTileUris
     * @return participantList
     */
    public static ArrayList<String> getParticipantList(String pafTileUris) {
        // Splits on commas and trims whitespace around each entry; null input throws, and an empty
        // string gives a one-element list holding "".
        ArrayList<String> participantList = null;
        participantList = new ArrayList<String>(Arrays.asList(pafTileUris.split("\\s*,\\s*")));
        return participantList;
    }

    /**
     * Builds a sorted, comma-joined list of bare identifiers and leaves out the user's own email,
     * session DID and "uid@realm". Each entry loses a tel:, sip: or uid: scheme and every '+',
     * then passes through getDidNoFromRecipient, then loses parentheses and whitespace, and
     * hyphens too when it is not an email. For example, "tel:+1 (555) 123-0000" gives
     * "15551230000". Sorting changes the caller's list.
     */
    public static String getRemoteUriFromList(List<String> participantListObj) {
        String pafHeader = "";
        String cwlId = "";
        String userUri = "";

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            pafHeader = userProfile.mEmail;
            cwlId = PersistenceManager.getInstance().getUCCSessionDID();
            userUri = userProfile.mUID + "@" + userProfile.mTenantRealm;
        }
        String data = "";

        Collections.sort(participantListObj);

        StringBuilder sb = new StringBuilder();

        int index = 0;
        for (String str : participantListObj) {
            if (str.startsWith("tel:")) {
                str = str.replace("tel:", "");
            } else if (str.startsWith("sip:")) {
                str = str.replace("sip:", "");
            } else if (str.startsWith("uid:")) {
                str = str.replace("uid:", "");
            }

            // '+' is removed before getDidNoFromRecipient, so an entry like "15551230000@host" is
            // still cut at '@', because it starts with "1".
            data = str.replace("+", "");
            data = getDidNoFromRecipient(data);
            if (Number.isEmailAddress(data)) {
                data = data.replaceAll("[()\\s]", "");
                data = data.trim();
            } else {
                data = data.replaceAll("[()\\-\\s]", "");
                data = data.trim();
            }

            // The own-identity test compares the normalised value, ignoring case, against the
            // profile email, the session DID and "uid@realm".
            if(!(data.equalsIgnoreCase(pafHeader) || data.equalsIgnoreCase(cwlId) || data.equalsIgnoreCase(userUri))){
                // index counts only kept entries, so a comma goes between kept entries and never
                // at the start.
                data = index > 0 ? "," + data : data;
                sb.append(data);
                index++;
            }
        }

        return sb.toString();
    }

    /**
     * Same kind of output, but normalised with NumberUtils.stripPrefixes and
     * removeSpecialCharacters. Own identities are kept when excludeOwnUri is false. Each kept
     * entry is written with a trailing comma, and the final comma is removed afterwards. Sorting
     * changes the caller's list.
     */
    public static String getRemoteUriFromList(List<String> participantListObj, boolean excludeOwnUri) {
        String pafHeader = "";
        String cwlId = "";
        String userUri = "";

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            pafHeader = userProfile.mEmail;
            cwlId = PersistenceManager.getInstance().getUCCSessionDID();
            userUri = userProfile.mUID + "@" + userProfile.mTenantRealm;
        }
        String data = "";

        Collections.sort(participantListObj);

        StringBuilder sb = new StringBuilder();
        for(String str:participantListObj){
            String uri = NumberUtils.getInstance().stripPrefixes(str);
            data = uri.replace("+", "");
            data = getDidNoFromRecipient(data);
            data = NumberUtils.getInstance().removeSpecialCharacters(data);

            if (excludeOwnUri) {
                if (!(data.equalsIgnoreCase(pafHeader) || data.equalsIgnoreCase(cwlId) || data.equalsIgnoreCase(userUri))) {
                    sb.append(data);
                    sb.append(',');
                }
            } else {
                sb.append(data);
                sb.append(',');
            }

        }

        if (sb.lastIndexOf(",") == sb.length() - 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Sorts the given array in place and joins getDidNoFromRecipient of each entry with commas;
     * '+' signs are kept, unlike in getRemoteUriFromList.
     */
    public static String getRemoteUriFromArray(String[] participantArray) {
        Arrays.sort(participantArray);
        StringBuilder sb = new StringBuilder();
        for (String string : participantArray) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(getDidNoFromRecipient(string));
        }
        return sb.toString();
    }

    /**
     *
     * Splits the string by the delimiter, ignoring whitespace around it.
     * @param value - String to be split.
     * @return the tokens, or null if there are none.
     */
    public static List<String> tokenizeString(String value, String delim) {
        // The delimiter is placed into a regular expression without escaping, so a character with
        // regex meaning such as '.' or '|' must be passed already escaped. Null or empty input
        // gives null.
        List<String> data = null;
        if(TextUtils.isEmpty(value)) {
            FileLogUtils.d(TAG, "value is null, so cant split it");
            return null;
        }
        // Arrays.asList gives a fixed-size list backed by the split array, so callers cannot add
        // or remove. Text made only of delimiters, such as ",", splits into nothing and also gives
        // null.
        List<String> parts = Arrays.asList(value.split("\\s*"+delim+"\\s*"));
        if (!parts.isEmpty()) {
            data = parts;
        }
        return data;
    }

    /**
     *
     * Method to remove the unwanted prefixes in the participant
     * uri and returns the extracted number.
     * @param participant
     * @return
     */
    public static String getParseRemoteUri(String participant) {
        // Takes the text inside the last "<" and ">" when both are present, strips one scheme
        // prefix (tel:, sip:, uid: or the URL-encoded uid%3a), and drops the "@domain" part only
        // when what comes before '@' is a valid phone number for NumberUtils. So "<sip:ann@host>"
        // keeps "ann@host" unless "ann" passes that test. Null or empty input gives "".
        String readUri;
        if (TextUtils.isEmpty(participant)) {
            return "";
        } else {
            // Uses the last '<' and the last '>'; the '>' has to come after that '<' for the
            // substring to exist.
            if (participant.contains("<") && participant.contains(">")) {
                int intLast = participant.lastIndexOf('<');
                int intGreat = participant.lastIndexOf('>');
                readUri = participant.substring(intLast + 1, intGreat);
            } else {
                readUri = participant;
            }

            if (readUri.startsWith("tel:")) {
                readUri = readUri.replace("tel:", "");
            } else if (readUri.startsWith("sip:")) {
                readUri = readUri.replace("sip:", "");
            } else if(readUri.startsWith("uid:")) {
                readUri = readUri.replace("uid:", "");
            } else if(readUri.startsWith("uid%3a")) {
                readUri = readUri.replace("uid%3a", "");
            } else if (participant.startsWith("tel%3a%2b")) {
                readUri = readUri.replace("tel%3a%2b", "");
            }

            // endOfTheUri is above 0 only when '@' is not the first character, so "@host" is left
            // unchanged.
            int endOfTheUri = readUri.indexOf('@');
            String finalProcessedParticipant;
            if (endOfTheUri > 0) {
                finalProcessedParticipant = readUri.substring(0, endOfTheUri);
                boolean isValid = NumberUtils.getInstance().isValidPhoneNumber(finalProcessedParticipant);
                if (isValid) {
                    readUri = finalProcessedParticipant;
                }
            }

            return readUri;
        }
    }

    /**
     * With a comma, every entry has its prefixes stripped, its '+' removed and passes through
     * getDidNoFromRecipient, and the entries are joined again with commas. A single value loses
     * '+', and is parsed with getParseRemoteUri when it contains "tel", "sip:" or "uid:";
     * otherwise it is returned without '+'.
     */
    public static String getRemoteUriReplaced(String temp) {
        String str = temp;

        if (str.contains(",")) {
            ArrayList<String> participantList = Utils.getParticipantList(str);
            StringBuilder sb = new StringBuilder();
            for(String participantObj:participantList){
                String uri = NumberUtils.getInstance().stripPrefixes(participantObj);
                String data = uri.replace("+", "");
                data = getDidNoFromRecipient(data);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(data);
            }
            str = sb.toString();
        } else {
            temp = str.replace("+", "");
            if (temp.contains("tel") || temp.contains("sip:") || str.contains("uid:")) {
                str = getParseRemoteUri(temp);
            } else {
                str = temp;
            }
        }

        return str;
    }

    /**
     * Formats US Phone numbers, replacing spaces with dashes. Returns the original
     * rawNumber if the number is not valid.
     *
     * @param rawNumber
     * @return
     * @deprecated
     * Use {@link NumberUtils#getInstance} method
     * to handle formatting of Numbers.
     */
    @Deprecated
    public static String getFormattedUSNumber(String rawNumber) {
        // Parses with region "US" through libphonenumber. A valid number whose input is exactly 10
        // characters gets the NATIONAL format; other valid numbers get INTERNATIONAL. Every space
        // then becomes a dash, so a national form "(xxx) xxx-xxxx" turns into "(xxx)-xxx-xxxx".
        // Input that does not parse, or is not valid, is returned with its spaces turned into
        // dashes.
        String formattedNumber = rawNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(rawNumber, "US");
            if (phoneUtil.isValidNumber(number)) {
                if (rawNumber.length() == 10) {
                    formattedNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                } else {
                    formattedNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                }
            }
        } catch (NumberParseException e) {
            FileLogUtils.e(TAG, "getFormattedUSNumber() invalid number=" + rawNumber);
        }
        return (formattedNumber != null) ? formattedNumber.replace(' ', '-') : formattedNumber;
    }

    /*
     * Returns the Bluetooth adapter name, if not available
     * obtains device Manufacturer and Device Model information
     */
    public static String getDeviceName() {
        // Prefers the Bluetooth adapter name. With no adapter, or with an empty name, it uses
        // manufacturer and model and puts the manufacturer in front only when the model does not
        // already start with it, so "Acme" and "X1" give "Acme X1".
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        String deviceName = (myDevice != null) ? myDevice.getName() : null;
        if (TextUtils.isEmpty(deviceName)) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (!model.startsWith(manufacturer)) {
                model = manufacturer + " " + model;
            }
            deviceName = model;
        }

        return deviceName;
    }

    /**
     * Compiles URL_REGEX again on each call and applies find to the lowercased text; because the
     * pattern is anchored with ^ and $, find has to match the whole text.
     */
    private static boolean isValidUrl(String url) {
        Pattern p = Pattern.compile(URL_REGEX);
        Matcher m = p.matcher(url.toLowerCase());
        return m.find();
    }

    /**
     * Collects every substring that android.util.Patterns.WEB_URL finds, in order of appearance;
     * no match gives an empty list, never null, and the input must not be null.
     */
    @NonNull
    public static List<String> extractUrls(String input)
    {
        List<String> result = new ArrayList<String>();

        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(input);
        while (matcher.find())
        {
            result.add(matcher.group());
        }

        return result;
    }

    public static boolean hasOnlyURL(String message) {
        boolean ret = false;
        if (!TextUtils.isEmpty(message)) {

            boolean containsComma = false;
            String[] participants = message.split(",");
            // A comma anywhere, even inside a URL's query, makes the result false.
            if (participants.length > 1) {
                containsComma = true;
            }

            if (!containsComma) {
                String[] msgArray = message.split("\\s+");

                for (int i = 0; i < msgArray.length; i++) {
                    String tempString = msgArray[i].toLowerCase();
                    if (tempString.startsWith("http") || tempString.startsWith("https") || tempString.startsWith("www") || isValidUrl(msgArray[i])) {
                        ret = true;
                    } else {
                        //not the URL so, break from here as string has something other than URL
                        ret = false;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Offset of the default time zone from UTC at the current instant, including any
     * daylight-saving shift in effect now.
     */
    private static long getOffsetInMillis() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = GregorianCalendar.getInstance(timeZone);
        int offset = timeZone.getOffset(calendar.getTimeInMillis());

        return offset;
    }

    /**
     * Turns a "MM/DD/YYYY" date and a "h:mm AM" or "h:mm PM" time into "YYYY-MM-DDTH:mm:00±hh:mm".
     * The date parts are copied as given, the hour is not zero-padded, and the offset is the one
     * in effect now, whatever date is passed. For example "2:05 PM" with a +05:30 zone gives
     * "T14:05:00+05:30". Missing or empty date or time gives "".
     */
    public static String getTimeInISO8601Format(String date, String time) {
        if (date == null || date.isEmpty() || time == null || time.isEmpty()) {
            return "";
        }
        String[] splitDate = date.split("/");
        String month = splitDate[0];
        String day = splitDate[1];
        String year = splitDate[2];

        String forMatAmPm = AM_FORMAT;
        if (time.contains(PM_FORMAT)) {
            forMatAmPm = PM_FORMAT;
        }
        String[] splitTime = time.split(":");
        int hour = Integer.parseInt(splitTime[0]);
        // Only PM hours other than 12 get 12 added: "2:05 PM" gives 14 and "12:30 PM" stays 12. AM
        // hours are used as written except 12, which becomes 0, so "9:30 AM" gives "9".
        if ((Objects.equals(forMatAmPm, PM_FORMAT)) && hour != 12) {
            //convert it to 24 hour
            hour += 12;
        } else if ((Objects.equals(forMatAmPm, AM_FORMAT)) && hour == 12) {
            hour = 0;
        }

        String hourStr = hour + "";
        // Minutes are the text after the first ':' up to the first space, so "2:05 PM" gives "05".
        String minutes = splitTime[1].split(" ")[0];

        long timeOffsetInMillis = getOffsetInMillis();
        // The offset is split into whole hours and remaining minutes. For -19,800,000 ms this
        // gives -5 and -30, both printed without sign as two digits behind the single sign
        // character, giving "-05:30".
        long hourElapsed = timeOffsetInMillis / (60 * 60 * 1000);
        long remainingTime = (timeOffsetInMillis / (60 * 1000)) % 60;
        String remainingTimeStr = String.format(Locale.US,"%02d", Math.abs(remainingTime));
        String hourElapsedStr = String.format(Locale.US,"%02d", Math.abs(hourElapsed));
        //Format the time zone offset string
        String timeZoneOffsetStr = (timeOffsetInMillis >= 0 ? "+" : "-") + hourElapsedStr + ":" + remainingTimeStr;
        return year + "-" + month + "-" + day + "T" + hourStr + ":" + minutes + ":" + "00" + timeZoneOffsetStr;
    }

    /**
     * Parses both moments with "MM/dd/yyyy hh:mm a" in the US locale and requires the start to be
     * before the end and the end to be later than now; the start may lie in the past. Any empty
     * field gives false, while a parse failure is only logged and gives true.
     */
    public static boolean isTimeValid(String startDate, String startTime, String endDate, String endTime) {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        try {
            Date startDateTime = simpleDateFormat.parse(startDate + " " + startTime);
            Date endDateTime = simpleDateFormat.parse(endDate + " " + endTime);
            Date currentDate = new Date();
            long startDateTimeInMillis = startDateTime.getTime();
            long endDateTimeInMillis = endDateTime.getTime();
            long currentDateInMillis = currentDate.getTime();
            return (startDateTimeInMillis < endDateTimeInMillis && currentDateInMillis < endDateTimeInMillis);
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "isTimeValid(): " + e);
        }
        return true;
    }

    /**
     * The defaults are the reverse of isTimeValid: empty input gives true and a parse failure
     * gives false. An end equal to the current instant counts as valid.
     */
    public static boolean isEndTimeValid(String endDate, String endTime) {
        if (TextUtils.isEmpty(endDate) || TextUtils.isEmpty(endTime)) {
            return true;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            Date endDateTime = simpleDateFormat.parse(endDate + " " + endTime);
            Date currentDate = new Date();
            return endDateTime.getTime() >= currentDate.getTime();
        } catch (ParseException e) {
            FileLogUtils.e(TAG, "isEndTimeValid(): " + e);
        }
        return false;
    }

    /**
     * Returns the name of the contact that owns provided phone number
     *
     * @param phoneNumber
     * @return name of the contact
     */
    private static String getContactNameByPhoneNumber(String phoneNumber) {
        // Queries the platform PhoneLookup filter when contacts permissions are granted, and the
        // app's own provider's PhoneLookup otherwise, and returns DISPLAY_NAME from the first row.
        // Any failure, including a missing column, is logged and gives "".
        String name = "";
        Uri uri = null;

        if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        } else {
            uri = Uri.withAppendedPath(com.norlerel.ucc.android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        }

        try (Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getContactNameByPhoneNumber()", e);
        }
        return name;
    }

    /**
     * Returns the name of the contact that owns provided email address
     *
     * @param email
     * @return name of the contact
     */
    private static String getContactNameByEmail(String email) {
        // Selects email data rows whose address equals the argument exactly. The loop overwrites
        // name for every row, so the last matching row wins. The platform Email URI is used with
        // permission and the app provider's Email filter URI without it; the selection is the same
        // for both.
        String name = "";
        Uri uri = null;

        if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        } else {
            uri = com.norlerel.ucc.android.provider.ContactsContract.CommonDataKinds
                    .Email.CONTENT_FILTER_URI;
        }
        // query for the email
        try (Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(
                uri, null, ContactsContract.CommonDataKinds.Email.DATA + " = ?",
                new String[]{email}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "getContactNameByEmail()", e);
        }
        return name;
    }

    /**
     * Returns the name of a contact that owns provided phone number or email address
     *
     * @param number phoneNumber or email address
     * @return name of the contact, or the number if not found
     */
    @Deprecated
    public static String getDisplayName(String number) {
        // Any text containing '@' goes to the email lookup and everything else to the phone
        // lookup; when no name is found, the input is returned unchanged.
        if (TextUtils.isEmpty(number)) {
            return "";
        } else {
            String displayName = null;
            if (number.contains("@")) {
                displayName = getContactNameByEmail(number);
            } else {
                displayName = getContactNameByPhoneNumber(number);
            }
            if (!TextUtils.isEmpty(displayName)) {
                number = displayName;
            }
            return number;
        }
    }

    /**
     * Decode the display name.
     *
     * @params displayname
     * @return display name after decoding.
     */
    public static String decodeDisplayName(String displayName) {
        // URL-decodes as UTF-8, so "%20" and '+' both become spaces; null or empty input is
        // returned as given. A malformed escape such as a lone '%' makes URLDecoder throw
        // IllegalArgumentException, which this method does not catch.
        String decodedString = displayName;
        try {
            if (!TextUtils.isEmpty(displayName)) {
                decodedString = URLDecoder.decode(displayName, StandardCharsets.UTF_8.name());
            }
        } catch (UnsupportedEncodingException e) {
            FileLogUtils.e(TAG,"decodeDisplayName", e);
            decodedString = null;
        }
        return decodedString;
    }

    /**
     * This method is used to check whether rawNumber is channel or not.
     * Categorize the number channel if atleast one receipient is numeric
     *
     * @param rawNumber
     * @return boolean
     */
    public static boolean isNumberChannel(String rawNumber) {
        boolean numberChannelFlag = false;
        //Retrieve the request participant uri
        ArrayList<String> participantList = Utils.getParticipantList(rawNumber);
        ArrayList<String> numericList = new ArrayList<String>();
        if (!participantList.isEmpty()) {
            for (String t : participantList) {
                boolean notEmail = !t.contains("@");
                if (notEmail) {
                    numericList.add(t);
                }
            }
            if (!numericList.isEmpty()) {
                numberChannelFlag = true;
            }
        }
        return numberChannelFlag;
    }

    /**
     * Renders "{k1=v1, k2=v2}"; values needs at least as many entries as keys, or indexing past
     * its end throws.
     */
    public static String printParams(String[] keys, String[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (int i = 0; i < keys.length; i++) {
            sb.append(keys[i]);
            sb.append("=");
            sb.append(values[i]);
            if (i < keys.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("}").toString();
    }

    public static List<String> getUserLineInfo() {
        return UCCMainApp.getInstance().getUserLineInfo();
    }

    /**
     * On API 24 and later, FROM_HTML_MODE_LEGACY keeps the same paragraph handling as the
     * one-argument form used on older versions, so the output matches across versions.
     */
    public static Spanned fromHtml(String html) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    /**
     * Sends only when the callee is a valid number, CM mode is on and an MSISDN is stored. It then
     * shows a toast and posts an IMRN request bundle with caller, callee and MSISDN to the SDK
     * main queue. Returns whether the request was sent.
     */
    public static boolean sendIMRNReq(Context context, String callerUri, String calleeNumber) {
        boolean isValidNumber = Number.isValidNumber(calleeNumber);
        boolean isSent = false;
        String msisdnValue;
        if (isValidNumber) {
            boolean cmModeStatus = PersistenceManager.getInstance().getUccCMModeStatus();
            msisdnValue = PersistenceManager.getInstance().getMSISDNValue();
            if (cmModeStatus) {
                if (msisdnValue != null) {
                    isSent = true;
                }
            } else {
                // This branch runs only when CM mode is off, so isSent stays false.
                isSent = cmModeStatus;
            }
        } else {
            msisdnValue = null;
        }
        if (isSent) {
            Toast.makeText(context, context.getResources().getString(R.string.cm_mode_call_initiated), Toast.LENGTH_LONG).show();
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.IMRN.getIMRNReqBundle(callerUri, calleeNumber, msisdnValue, "", "", ""), 9920);
        }
        return isSent;
    }

    public static boolean isValidLogoutErrorCode(int responseCode, int errorCode) {
        DeviceConfigObject deviceConfigObject = null;
        if (DeviceConfigParams.getInstance() != null) {
            deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        }
        boolean isLogoutCode = false;
        if (deviceConfigObject != null) {
            for (DeviceConfigObject.LogoutCodeItems items : deviceConfigObject.getLoginLogout().getErrorHandling()
                    .getLogout().getLogoutCodeItems()) {
                String[] codes = items.getContent().split(",");
                FileLogUtils.d(TAG, "Config : response code : " + codes[0] + " error code : " + codes[1]);
                // Each configured logout item is "response,error" text. It matches when the
                // response code equals the first part and the second part is "*" or equals
                // errorCode, so "401,*" matches any 401. Without device config the result is
                // false. An item without a comma, or with a part that is not a number, throws.
                if (Integer.parseInt(codes[0]) == responseCode && (codes[1].equals("*") || Integer.parseInt(codes[1]) == errorCode)) {
                    isLogoutCode = true;
                    break;
                }
            }
            FileLogUtils.d(TAG, "isLogoutCode : " + isLogoutCode);
        }
        return isLogoutCode;
    }

    /**
     * Exact, case-sensitive comparison; null or empty text gives false. The two methods below
     * follow the same rule for "LOGOUT" and "RETRY".
     */
    public static boolean isValidNodeSelectSuggestedAction(String suggestedAction) {
        return !TextUtils.isEmpty(suggestedAction) && suggestedAction.equals("RESELECT_NODE");
    }

    public static boolean isValidLogoutSuggestedAction(String suggestedAction) {
        return !TextUtils.isEmpty(suggestedAction) && suggestedAction.equals("LOGOUT");
    }

    public static boolean isValidRetrySuggestedAction(String suggestedAction) {
        return !TextUtils.isEmpty(suggestedAction) && suggestedAction.equals("RETRY");
    }

    /**
     * Response and error codes both 0 are treated as retryable without looking at the config.
     * Otherwise the config items use the same "response,error" format as the logout items, but
     * without a "*" wildcard, so both parts must be integers equal to the codes.
     */
    public static boolean isValidRetryErrorCode(int responseCode, int errorCode) {
        if (responseCode == 0 && errorCode == 0) {
            FileLogUtils.d(TAG, "isValidRetryErrorCode():responseCode " + responseCode + " errorCode: " + errorCode);
            return true;
        }
        DeviceConfigObject deviceConfigObject = null;
        if (DeviceConfigParams.getInstance() != null) {
            deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        }
        boolean isRetryCode = false;
        if (deviceConfigObject != null) {
            for (DeviceConfigObject.RetryCodeItems items : deviceConfigObject.getLoginLogout().getErrorHandling()
                    .getRetry().getRetryCodeItems()) {
                String[] codes = items.getContent().split(",");
                FileLogUtils.d(TAG, "Config : response code : " + codes[0] + " error code : " + codes[1]);
                if (Integer.parseInt(codes[0]) == responseCode && Integer.parseInt(codes[1]) == errorCode) {
                    isRetryCode = true;
                    break;
                }
            }
            FileLogUtils.d(TAG, "isRetryCode : " + isRetryCode);
        }
        return isRetryCode;
    }

    /**
     * The hour of day picks morning for 0 to 11, afternoon for 12 to 15 and evening for 16 to 23;
     * the 16 to 20 and 21 to 23 branches return the same evening string.
     */
    public static String getGreetingMessage(Context context) {
        String greeting = context.getResources().getString(R.string.conference_audio_wish_good_morning);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 12) {
            greeting = context.getResources().getString(R.string.conference_audio_wish_good_morning);
        } else if (hour >= 12 && hour < 16) {
            greeting = context.getResources().getString(R.string.conference_audio_wish_good_afternoon);
        } else if (hour >= 16 && hour < 21) {
            greeting = context.getResources().getString(R.string.conference_audio_wish_good_evening);
        } else if (hour >= 21 && hour < 24) {
            greeting = context.getResources().getString(R.string.conference_audio_wish_good_evening);
        }
        return greeting;
    }

    /**
     * Exact, case-sensitive match against the entries of the call_log_anonymous_uri string-array
     * resource.
     */
    public static boolean isAnonymousUri(String uri) {
        return Arrays.asList(UCCMainApp.getInstance().getResources().getStringArray(R.array.call_log_anonymous_uri))
                .contains(uri);
    }

    /**
     * Looks for a running process whose name equals the package name exactly and whose importance
     * is IMPORTANCE_FOREGROUND; processes with a ":suffix" name do not count.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (activityManager != null) {
            appProcesses = activityManager.getRunningAppProcesses();
        }
        if (appProcesses == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shrinks the text size in pixels in proportion to how far the text overflows the width, but
     * never below minTextSize. A 300 px width and 400 px of text give a ratio of 0.75, so size 40
     * becomes 30. Text that fits restores originalTextSize, and empty text measures 0, giving an
     * infinite ratio and the original size. Nothing happens before layout, while the width is 0.
     */
    public static void resizeText(EditText editText, int originalTextSize, int minTextSize) {
        Paint paint = editText.getPaint();
        int width = editText.getWidth();
        FileLogUtils.d(TAG, "originalTextSize : " + originalTextSize);
        if (width == 0) {
            return;
        }
        float ratio = width / paint.measureText(editText.getText().toString());
        if (ratio <= 1.0f) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minTextSize, originalTextSize * ratio));
        } else {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    /**
     * Returns the contact's display name from the repository, searching both data sources. Without
     * a name, the uri is returned cut before its first ';' parameter, so "sip:a@h;user=phone"
     * gives "sip:a@h". Empty input gives null.
     */
    public static String getName(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Contact contact = ContactsRepository.getInstance()
                .getByUri(context, DataType.CONTACT, BaseDataSource.DataSource.BOTH, uri);
        String displayName = null;
        if (contact != null) {
            displayName = contact.getDisplayName();
        }
        if (TextUtils.isEmpty(displayName)) {
            int index = uri.indexOf(';');
            if (index != -1) {
                uri = uri.substring(0, index);
            }
        } else {
            uri = displayName;
        }
        return uri;
    }

    public static Contact getContact(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return ContactsRepository.getInstance().getByUri(context, DataType.CONTACT, BaseDataSource.DataSource.BOTH, uri);
    }

    /**
     * The hint colour follows the theme: dark_hint_text when the user's theme index equals the
     * default index stored in dynamicThemeNameEntryDefault, light_text_secondary otherwise. That
     * resource text must parse as an integer.
     */
    public static void changeSearchViewHintColor(Context context, SearchView searchView) {
        if (searchView == null) {
            return;
        }
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            int defaultThemeIndex = Integer.parseInt(context.getString(R.string.dynamicThemeNameEntryDefault));
            if (ThemeUtils.getUserSelectedThemeIndex(context) == defaultThemeIndex) {
                searchEditText.setHintTextColor(context.getResources().getColor(R.color.dark_hint_text));
            } else {
                searchEditText.setHintTextColor(context.getResources().getColor(R.color.light_text_secondary));
            }
        }
    }

    /**
     * Joins the two parts with '_', so ("a","b") gives "a_b"; generateSyncCursorKey puts "CURSOR_"
     * in front of the same pair.
     */
    public static String generateSyncKey(String first, String second) {
        return first + "_" + second;
    }

    public static String generateSyncCursorKey(String first, String second) {
        return "CURSOR_" + first + "_" + second;
    }

    /**
     * Disables the view and posts a runnable on it that enables it again 500 ms later, which
     * absorbs a second tap within that time.
     */
    public static void preventDoubleClick(View view) {
        view.setEnabled(false);
        FileLogUtils.d(TAG, "disabled the view");
        view.postDelayed(() -> {
            view.setEnabled(true);
            FileLogUtils.d(TAG, "enabled the view");
        }, 500);
    }

    /**
     * Stores the boolean "status" of the "2F" object. A missing "2F" or "status" key makes the
     * JSON getters throw; the exception is logged and the stored value is left as it was.
     */
    public static void updateSecondFactorStatus(JSONObject response) {
        try {
            JSONObject secondFactor = response.getJSONObject("2F");
            if (secondFactor != null) {
                boolean status = secondFactor.getBoolean("status");
                PersistenceManager.getInstance().storeSecondFactorStatus(status);
            }
        } catch (JSONException e) {
            FileLogUtils.d(TAG, "updateSecondFactorStatus():" + e.toString());
        }
    }

    /**
     * Reads "2F" from the first element of the "federation" array and stores its status. Empty
     * text does nothing, and a missing key or an empty array is logged without storing anything.
     */
    public static void updateSecondFactorStatus(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray federation = new JSONObject(response).getJSONArray("federation");
                if (federation != null) {
                    FileLogUtils.d(TAG, "updateSecondFactorStatus !");
                    JSONObject secondFactor = federation.getJSONObject(0).getJSONObject("2F");
                    if (secondFactor != null) {
                        boolean status = secondFactor.getBoolean("status");
                        PersistenceManager.getInstance().storeSecondFactorStatus(status);
                    }
                }
            } catch (JSONException e) {
                FileLogUtils.d(TAG, "FMFMImplBroadcastReceiver : " + e.toString());
            }
        }
    }

    /**
     * Uses the localized label resource when labelRes is set, and nonLocalizedLabel otherwise; in
     * that case the label must not be null.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * String and collection helpers; the private constructor keeps the class from being
     * instantiated.
     */
    public static class Array {

        private Array() {
        }

        /**
         * Print all the values as comma separated in a string.
         */
        public static String toString(int[] someArray) {
            // Null gives "", an empty array gives "[]", and {1, 2} gives "[1, 2]": every value is
            // followed by ", ", and everything from the last comma onward is cut before the
            // closing bracket.
            if(someArray == null){
                return "";
            }
            StringBuilder sb = new StringBuilder("[");
            if(someArray.length > 0) {
                for (int i : someArray){
                    sb.append(String.valueOf(i));
                    sb.append(", ");
                }
                sb = new StringBuilder(sb.substring(0,sb.lastIndexOf(",")));
            }
            sb.append("]");
            return sb.toString();
        }

        /**
         * Print all the values separated by the separator in a string.
         */
        public static String toString(List<String> someArray, String separator) {
            // The separator goes only between elements, a null element is written as "null", and a
            // null list gives "".
            if (someArray == null) {
                return "";
            }
            StringBuilder wholeString = new StringBuilder();
            for (int i = 0; i < someArray.size(); i++) {
                String value = someArray.get(i);
                wholeString.append(value);
                if (i != someArray.size() - 1) {
                    wholeString.append(separator);
                }
            }
            return wholeString.toString();
        }

        /**
         * Print all the values separated by the separator in a string.
         */
        public static String toString(String[] someArray, String separator) {
            // Same joining rule as the List overload, for arrays.
            if (someArray == null) {
                return "";
            }
            StringBuilder wholeString = new StringBuilder();
            for (int i = 0; i < someArray.length; i++) {
                wholeString.append(someArray[i]);
                if (i != someArray.length - 1) {
                    wholeString.append(separator);
                }
            }
            return wholeString.toString();
        }


        /** Converts a Set to String Array.
         *
         * @param someSet the set to be converted in to an array.
         *
         * @return String Array converted from the Set.
         */
        public static String [] toStringArray (Set<String> someSet) {
            // Copies in the set's iteration order, which for a HashSet is not insertion order;
            // null gives an empty array.
            if(someSet == null) {
                return new String[0];
            }

            String outputArray [] = new String[someSet.size()];
            int count = 0;
            for(String value: someSet){
                outputArray[count] = value;
                ++count;
            }
            return outputArray;
        }

        /** Converts a List to String Array.
         *
         * @param someList the list to be converted in to an array.
         *
         * @return String Array converted from the List.
         */
        public static String[] toStringArray(List<String> someList) {
            // Copies in list order; null gives an empty array.
            if (someList == null) {
                return new String[0];
            }

            String outputArray[] = new String[someList.size()];
            int count = 0;
            for (String value : someList) {
                outputArray[count] = value;
                ++count;
            }
            return outputArray;
        }

        /**
         * Converts String a String Array Into a ArrayList.
         */
        public static ArrayList<String> toStringArrayList (String[] someStringArray) {
            // Trims every element as it copies; a null element throws, and a null array gives an
            // empty list.
            if(someStringArray == null) {
                return new ArrayList<String>();
            }
            ArrayList<String> someArrayList = new ArrayList<String>(someStringArray.length);

            for(String value: someStringArray) {
                someArrayList.add(value.trim());
            }
            return someArrayList;
        }

        /**
         * Parse a regular expression delimited string into a list.
         * @param delimited to may be null, which will return an empty list instead.
         */
        public static List<String> splitToList(String delimited, String delimiter) {
            // delimiter is a regular expression, and empty tokens are dropped, so "a,,b" gives [a,
            // b]. Null input, or text that splits into nothing, gives an immutable empty list;
            // otherwise the result is a new ArrayList.
            List<String> retVal = null;
            if (delimited != null) {
                String[] tokens = delimited.split(delimiter);
                if(tokens != null && tokens.length > 0 ) {
                    retVal = new ArrayList<String>();
                    for (String val : tokens) {
                        if (!TextUtils.isEmpty(val)) {
                            retVal.add(val);
                        }
                    }
                }
            }
            return retVal != null ? retVal : Collections.<String>emptyList();
        }

        /**
         * Print List of string with delim separator .
         * @param list the list of strings
         * @param delim separator
         */
        public static String joinToString(List<String> list, String delim) {
            // A null list gives null, unlike the array overloads, which give "". A null element
            // adds nothing, but a separator is still written before the next element once the text
            // is non-empty, so [a, null, b] joined with "," gives "a,,b".
            if (list != null) {
                StringBuilder sb = new StringBuilder();
                for (String val : list) {
                    if (sb.length() > 0) {
                        sb.append(delim);
                    }
                    if (val != null) {
                        sb.append(val);
                    }
                }
                return sb.toString();
            }
            return null;
        }

        /**
         * Print all the values separated by the delimiter in a string.
         */
        public static String joinToString(String[] array, String delim) {
            // delim instanceof String is false only when delim is null, so a null delimiter gives
            // "".
            if (array == null || !(delim instanceof String)) {
                return "";
            }
            StringBuilder wholeString = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                wholeString.append(array[i]);
                if (i != array.length - 1) {
                    wholeString.append(delim);
                }
            }
            return wholeString.toString();
        }

        /**
         * Print all the values separated by the delimiter in a string.
         */
        public static String joinToString(int[] array, String delim) {
            // A separator goes before every value except the first, since the builder is empty
            // only before the first value is written.
            StringBuilder sb = new StringBuilder();
            if (array == null || !(delim instanceof String)) {
                return "";
            }
            for (int val : array) {
                if (sb.length() > 0) {
                    sb.append(delim);
                }
                sb.append(val);
            }
            return sb.toString();
        }

        /**
         * Print all the values separated by the delimiter in a string.
         */
        public static String joinToString(Integer[] array, String delim) {
            // Each Integer is unboxed by the int loop variable, so a null element throws
            // NullPointerException.
            StringBuilder sb = new StringBuilder();
            if (array == null || !(delim instanceof String)) {
                return "";
            }
            for (int val : array) {
                if (sb.length() > 0) {
                    sb.append(delim);
                }
                sb.append(val);
            }
            return sb.toString();
        }
    }

    /**
     * IPv4 dotted-quad check on a whole string.
     */
    public static class IPAddress {

        /**
         * In each octet, [01]?\d\d? accepts 0 to 199 (with optional leading zeros, so "010"
         * passes), 2[0-4]\d accepts 200 to 249, and 25[0-5] accepts 250 to 255.
         */
        private static final String IPADDRESS_PATTERN =
                "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

        private static Pattern pattern;
        private static Matcher matcher;

        private IPAddress() {
        }

        public static boolean isValidIP(String ip) {
            if (pattern == null) {
                pattern = Pattern.compile(IPADDRESS_PATTERN);
            }
            matcher = pattern.matcher(ip);
            return matcher.matches();
        }
    }

    /**
     * Phone-number and URI text helpers that the outer class uses for parsing and labels.
     */
    public static class Number {

        /**
         * Characters treated as visual separators: stripSeparators removes them, so isValidNumber
         * ignores them. The set is filled once in the static block below.
         */
        private static final char[] SEPARATORS = {'-', '(', ')', ' ', '/', '\\'};
        private static final HashSet<Character> numberSeparatorsSet = new HashSet<Character>(SEPARATORS.length);

        static {
            for (char sep : SEPARATORS)
                numberSeparatorsSet.add(sep);
        }

        private Number() {
        }

        /**
         * Keeps digits and every '+', wherever it stands, so "+1 (555) 123" gives "+1555123"; null
         * gives null.
         */
        public static String removeNonNumericChars(String num) {
            if (num == null) {
                return null;
            }
            String pattern = "[^+0-9]";
            return num.replaceAll(pattern, "");
        }

        /**
         * Also keeps '*', '#' and ',', so keypad tone characters and comma pauses in a dial string
         * are kept; null input throws.
         */
        public static String removeNonNumericCharsLeaveDtmfSignals(String num) {
            String pattern = "[^+*#,0-9]";
            return num.replaceAll(pattern, "");
        }

        /**
         * Normalize a phone number by removing the characters other than digits. If
         * the given number has keypad letters, the letters will be converted to
         * digits first.
         *
         * @param phoneNumber
         *            the number to be normalized.
         * @return the normalized number.
         */
        public static String normalizeNumber(String phoneNumber) {
            // Keeps decimal digits, a '+' only in first position, and drops everything else. At
            // the first ASCII letter it starts again on the whole input after
            // PhoneNumberUtils.convertKeypadLettersToDigits, so "555-CALL" gives "5552255". The
            // recursion ends because the converted text has no ASCII letters left. Null gives
            // null.
            String num;
            if (phoneNumber == null) {
                return null;
            }

            int len = phoneNumber.length();
            StringBuilder ret = new StringBuilder();

            for (int i = 0; i < len; i++) {
                char c = phoneNumber.charAt(i);
                // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
                int digit = Character.digit(c, 10);
                if (digit != -1) {
                    // Appending the int value writes its ASCII digit, so a non-ASCII decimal digit
                    // comes out as its 0 to 9 form.
                    ret.append(digit);
                } else if (i == 0 && c == '+') {
                    ret.append(c);
                } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    FileLogUtils.i(TAG, "normalizeNumber(): number before: " + phoneNumber);
                    String postConvertNumber = PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber);
                    num =  normalizeNumber(postConvertNumber);
                    FileLogUtils.i(TAG, "normalizeNumber(): number after: " + num);
                    return num;
                }
            }
            num = ret.toString();
            return num;
        }


        /**
         * Tests ASCII letters only; letters from other scripts do not count, and null gives false.
         */
        public static boolean containsLetters(String number) {
            if(number != null) {
                int len = number.length();
                for (int i = 0; i < len; i++) {
                    char c = number.charAt(i);
                    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Extracts user number without domain or trailing parameters
         *
         * @param uri
         * @return extracted uri
         */
        public static String extractOnlyNumberFromUri(final String uri) {
            // Removes one leading "sip:", "<sip:", "tel:", "<tel:" or "tel%3a%2b", then cuts at
            // whichever of the first ';' or '@' comes first. "<sip:555@h;x>" gives "555" and
            // "tel:+1555;ext=2" gives "+1555". A closing '>' stays when neither ';' nor '@'
            // occurs, and null gives null.
            String readUri = uri;
            if (uri != null) {
                if (readUri.startsWith("sip:")) {
                    readUri = readUri.substring("sip:".length());
                } else if (readUri.startsWith("<sip:")) {
                    readUri = readUri.substring("<sip:".length());
                } else if (readUri.startsWith("tel:")) {
                    readUri = readUri.substring("tel:".length());
                } else if (readUri.startsWith("<tel:")) {
                    readUri = readUri.substring("<tel:".length());
                } else if (uri.startsWith("tel%3a%2b")) {
                    readUri = readUri.substring("tel%3a%2b".length());
                }

                // When both characters are present the earlier one ends the number; when only one
                // is present that one does; when neither is present the text is kept whole.
                int newEnd = readUri.indexOf(';');
                int endOfTheUri = readUri.indexOf('@');
                if(newEnd > -1 && endOfTheUri > -1) {
                    newEnd = Math.min(newEnd, endOfTheUri);
                } else if(endOfTheUri > -1) {
                    newEnd = endOfTheUri;
                }

                if (newEnd > -1) {
                    readUri = readUri.substring(0, newEnd);
                }
            }
            return readUri;
        }

        /**
         * Extract number or email address without sip: or &lt; &gt; and parameters
         */
        public static String extractNumberFromUri(final String uri) {
            // Strips the same prefixes except the encoded one. Text that isEmailAddress accepts is
            // returned whole, including any ";parameters"; anything else is cut at the first ';'
            // or '@' as in extractOnlyNumberFromUri.
            String readUri = uri;
            if (uri != null) {
                if (readUri.startsWith("sip:")) {
                    readUri = readUri.substring("sip:".length());
                } else if (readUri.startsWith("<sip:")) {
                    readUri = readUri.substring("<sip:".length());
                } else if (readUri.startsWith("tel:")) {
                    readUri = readUri.substring("tel:".length());
                } else if (readUri.startsWith("<tel:")) {
                    readUri = readUri.substring("<tel:".length());
                }

                if (Number.isEmailAddress(readUri)) {
                    // This is an email address
                    return readUri;
                }

                int newEnd = readUri.indexOf(';');
                int endOfTheUri = readUri.indexOf('@');
                if(newEnd > -1 && endOfTheUri > -1) {
                    newEnd = Math.min(newEnd, endOfTheUri);
                } else if(endOfTheUri > -1) {
                    newEnd = endOfTheUri;
                }
                if (newEnd > -1) {
                    readUri = readUri.substring(0, newEnd);
                }
            }
            return readUri;
        }


        /**
         * Removes sip: and &lt; &gt; and extract the email address
         */
        public static String extractEmailFromUri(final String uri) {
            // Removes every double quote first, then one of the four prefixes, trims, and cuts at
            // the first ';'; the "@domain" part is kept. Null input throws.
            String readUri = uri.replaceAll("\"", "");
            if (readUri.startsWith("sip:")) {
                readUri = readUri.substring("sip:".length());
            } else if (readUri.startsWith("<sip:")) {
                readUri = readUri.substring("<sip:".length());
            } else if (readUri.startsWith("tel:")) {
                readUri = readUri.substring("tel:".length());
            } else if (readUri.startsWith("<tel:")) {
                readUri = readUri.substring("<tel:".length());
            }
            readUri = readUri.trim();
            int endOfTheUri = readUri.indexOf(';');
            if (endOfTheUri > -1) {
                readUri = readUri.substring(0, endOfTheUri);
            }
            return readUri;
        }

        /**
         * Returns the text after the first '@', cut at a ';' that is not its first character; text
         * without '@', or null, gives null.
         */
        public static String extractDomain(String uri) {
            if (uri == null) {
                return null;
            } else {
                int atIndex = uri.indexOf('@');
                if (atIndex > -1) {
                    String domain = uri.substring(atIndex + 1);
                    int semicolon = domain.indexOf(';');
                    if(semicolon > 0){
                        domain = domain.substring(0, semicolon);
                    }
                    return domain;
                }
            }
            return null;
        }

        public static boolean isEmailAddress(String uri) {
            boolean status = false;

            String domainPart = extractDomain(uri);
            if (domainPart != null) {
                // If the domain is a valid IP
                // assume URI is not an email address
                if (domainPart.indexOf('.') != -1
                        && !IPAddress.isValidIP(domainPart)) {
                    status = true;
                }
            }
            return status;
        }

        /**
         * After removing SEPARATORS, only digits with an optional leading '+' are allowed. "(555)
         * 123-0000" gives true, and "12a" and "*67" give false. "+" alone, or text made only of
         * separators, also gives true, and Character.isDigit accepts non-ASCII digits too.
         */
        public static boolean isValidNumber(String number) {
            if (number != null && number.length() > 0) {
                String result = stripSeparators(number);
                for(int i = 0; i < result.length(); i++) {
                    char ch = result.charAt(i);
                    if(ch == '+' && i == 0) {
                        continue;
                    } else if (!Character.isDigit(ch)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Requires 10 to 15 characters after an optional leading '+', counted before separators
         * are removed, and then isValidNumber. "+15551230000" has 11 and passes, "5551230" has 7
         * and fails.
         */
        public static boolean isValidPNBNumber(String number) {
            if(TextUtils.isEmpty(number) == false) {
                String numberTemp = null;
                if (number.charAt(0) == '+') {
                    numberTemp = number.substring(1);
                } else {
                    numberTemp = number;
                }

                if(numberTemp.length() >= 10 && numberTemp.length() <= 15) {
                    return isValidNumber(number);
                } else {
                    return  false;
                }

            }
            return false;
        }

        /**
         * Copies every character that is not in SEPARATORS; null input throws.
         */
        public static String stripSeparators(String number) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                if (!(numberSeparatorsSet.contains(c))) {
                    result.append(c);
                }
            }
            return result.toString();
        }

    }

    /**
     * Returns the "today" or "yesterday" string for those calendar days in the device's time zone,
     * and otherwise only the long month name in the default locale.
     */
    public static String getFormattedDate(Context context, long smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);

        if (isSameDay(now, smsTime)) {
            return context.getString(R.string.today);
        } else if (isSameDay(yesterday, smsTime)) {
            return context.getString(R.string.yesterday);
        } else {
            return smsTime.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        }
    }

    /**
     * Same calendar day means the same year and the same day of that year; both calendars should
     * use the same time zone for this to be meaningful.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Today and yesterday are both shown as time only, "h:mm aa", so they look the same; older
     * moments are shown as "MM/dd/yyyy".
     */
    public static CharSequence getDate(long milliSeconds) {
        String dateFormat = "MM/dd/yyyy";
        // Create a DateFormatter object for displaying date in specified format.
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(milliSeconds);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);

        if (isSameDay(now, smsTime)) {
            dateFormat = "h:mm aa";
            return DateFormat.format(dateFormat, smsTime);

        } else if (isSameDay(yesterday, smsTime)) {
            dateFormat = "h:mm aa";
            return DateFormat.format(dateFormat, smsTime);
        }
        return DateFormat.format(dateFormat, smsTime).toString();
    }

    /**
     * Looks the uri up first as a local contact and returns its name-or-uri when that is
     * non-empty. Otherwise the stored PARTICIPANT is labelled with the same rules as the
     * positional getParticipantDisplayName. When no participant is stored, phoneNumber is
     * returned, or uri if phoneNumber is empty.
     */
    public static String getParticipantDisplayName(String phoneNumber, String uri) {
        Contact contact;
        Participant participant = null;
        contact = ContactsRepository.getInstance().getByUri(UCCMainApp.getInstance(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, uri);
        if (null == contact) {
            participant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.PARTICIPANT, uri, false);
            if (null == participant) {
                return TextUtils.isEmpty(phoneNumber) ? uri : phoneNumber;
            }
        } else {
            if (!TextUtils.isEmpty(contact.getNameOrUri(true))) {
                return contact.getNameOrUri(true);
            }
            // Contact has no name, use the participant details
            participant = (Participant) DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.PARTICIPANT, uri, false);
            if (null == participant) {
                return TextUtils.isEmpty(phoneNumber) ? uri : phoneNumber;
            }
        }
        String out = Number.extractOnlyNumberFromUri(participant.getUri());
        if (!TextUtils.isEmpty(participant.getDisplayName())) {
            out = participant.getDisplayName();
            if (Number.isValidNumber(out)) {
                out = NumberUtils.getInstance().getFormattedUSNumber(out);
            }
        } else if (Number.containsLetters(out) == false) {
            if (Number.isValidNumber(out)) {
                if (!TextUtils.isEmpty(participant.getCName())) {
                    out = participant.getCName();
                } else {
                    out = NumberUtils.getInstance().getFormattedUSNumber(out);
                }
            }
        } else if (!TextUtils.isEmpty(participant.getCName())) {
            out = participant.getCName();
        } else {
            out = participant.getUri();
        }
        return getSwappedNameIfRequired(out);
    }

    /**
     * Every run of ASCII letters gets an upper-case first letter and lower-case rest, and other
     * characters are left alone, so "hELLO wORLD-x" gives "Hello World-X". appendReplacement
     * treats '$' and '\' specially, but these replacements hold only letters.
     */
    public static String capitalizeWord(String str){
        StringBuffer s = new StringBuffer();

        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(s).toString();
    }

    /**
     * Lower-case file extensions, not MIME type strings, returned in a new mutable list on each
     * call, so callers may change it.
     */
    public static List<String> getValidMimeTypes() {
        List<String> showableMimeTypes = new ArrayList<>();
        showableMimeTypes.add("txt");
        showableMimeTypes.add("ppt");
        showableMimeTypes.add("pptx");
        showableMimeTypes.add("doc");
        showableMimeTypes.add("docx");
        showableMimeTypes.add("xls");
        showableMimeTypes.add("xlsx");
        showableMimeTypes.add("pdf");
        showableMimeTypes.add("ics");
        showableMimeTypes.add("vcf");
        showableMimeTypes.add("mp3");
        showableMimeTypes.add("mp4");
        showableMimeTypes.add("m4a");
        showableMimeTypes.add("jpg");
        showableMimeTypes.add("jpeg");
        showableMimeTypes.add("png");
        showableMimeTypes.add("gif");
        showableMimeTypes.add("awb");
        showableMimeTypes.add("amr");
        showableMimeTypes.add("mpeg");
        showableMimeTypes.add("mpg");
        showableMimeTypes.add("wav");
        showableMimeTypes.add("zip");
        showableMimeTypes.add("rar");
        return showableMimeTypes;
    }

    /**
     * Returns a file extension, not a MIME type. content: URIs map the resolver's MIME type to an
     * extension through MimeTypeMap; other URIs take the extension from their path.
     */
    public static String getMimeType(Context context,Uri uri) {
        String extension;
        //Check uri format to avoid null
        if (Objects.equals(uri.getScheme(), "content")) {
            //If scheme is a content
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath ())).toString());

        }

        // Fallback when no extension was found: the part after the last '/' of the resolver type,
        // lowercased, so "audio/x-custom" gives "x-custom". A type ending in '/' or without one
        // gives null.
        if (extension == null) {
            String url = context.getContentResolver().getType(uri);
            if(url != null){
                int index = url.lastIndexOf('/');
                if (index > 0 && index < url.length() - 1) {
                    extension = url.substring(index + 1).toLowerCase();
                }
            }
        }
        return extension;
    }

    /**
     *
     * Start the service class ContactsSyncService only for OS version below nougat
     */
    public static void startContactSyncService(){
        // Acts only below API 24 and only while no logout is stored or in progress. It starts the
        // service with the register-observers extra unless the service reports itself active.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N &&
                !PersistenceManager.getInstance().getUserLogoutStatus() && !UCCMainApp.getInstance().isLogoutInProgress()) {
            if (!ContactsSyncService.isServiceActive()) {
                Intent intent = new Intent(UCCMainApp.getInstance(), ContactsSyncService.class);
                intent.setAction("ContactsSyncService.ActionStartService");
                intent.putExtra("ContactsSyncService.ExtraRegisterObservers", true);
                UCCMainApp.getInstance().startService(intent);
            } else {
                FileLogUtils.d(TAG, "onCreate() ContactsSyncService already active");
            }
        }
    }

    /**
     *
     * Stop the service class ContactsSyncService
     */
    public static void stopContactSyncService(Context context){
        // Stops the service through the given context; nothing happens if it is not running.
        Intent intent = new Intent(context, ContactsSyncService.class);
        context.stopService(intent);
    }


    /**
     * True once now passes the last fetch time plus the configured refresh interval, which is
     * given in seconds. Without config, or with an empty or "null" interval, the interval is 0, so
     * any moment after the last fetch counts as elapsed. A last fetch at T with interval "3600"
     * gives true after T + 3,600,000 ms. An interval that is not a number throws
     * NumberFormatException.
     */
    public static boolean isLastDeviceConfigTimeElapsed() {
        long lastDeviceFetchTime = PersistenceManager.getInstance().getLastTimeDeviceConfigFetched();
        long configRefreshInMillis = 0;
        FileLogUtils.d(TAG, "In isLastDeviceConfigTimeElapsed(), last device config fetched time : " + lastDeviceFetchTime);
        if (DeviceConfigParams.getInstance() != null) {
            if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null) {
                String configRefreshTimer = DeviceConfigParams.getInstance().getDeviceConfigObject().getConfigRefresh();
                FileLogUtils.d(TAG, "In isLastDeviceConfigTimeElapsed(), configRefreshTimer : " + configRefreshTimer);
                if (!TextUtils.isEmpty(configRefreshTimer) && !configRefreshTimer.equalsIgnoreCase("null")) {
                    configRefreshInMillis = Long.valueOf(configRefreshTimer) * 1000;
                }
                FileLogUtils.d(TAG, "In isLastDeviceConfigTimeElapsed(), lastFetchTime + configRefreshTimer : " + (lastDeviceFetchTime + configRefreshInMillis));
            }
        }
        return System.currentTimeMillis() > (lastDeviceFetchTime + configRefreshInMillis);
    }

    /**
     * For logging: action, data string and every extra as key=value, each extra followed by a
     * space; a null intent gives "".
     */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder("action: ")
                .append(intent.getAction())
                .append(" data: ")
                .append(intent.getDataString())
                .append(" extras: ");
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                stringBuilder.append(key).append("=").append(intent.getExtras().get(key)).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Looks among the enabled spoken-feedback accessibility services for one whose settings
     * activity name contains TALKBACK_SETTING_ACTIVITY_NAME; a failure while querying is logged
     * and gives false.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        boolean ret = false;

        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null) {
                List<AccessibilityServiceInfo> serviceInfos = accessibilityManager.getEnabledAccessibilityServiceList
                        (AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                if (serviceInfos != null) {
                    for (AccessibilityServiceInfo info : serviceInfos) {
                        String setting = info.getSettingsActivityName();
                        if (!TextUtils.isEmpty(setting) && setting.contains(TALKBACK_SETTING_ACTIVITY_NAME)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FileLogUtils.e(TAG,"isAccessibilitySettingsOn Exception : " + Arrays.toString(ex.getStackTrace()));
        }
        return ret;
    }

    public static void initializeSdKService(Context context){
        // Posts the PNS system registration request to the SDK main queue.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getPNSActionSystemRegistration(null ,null), 9980);
    }

    /**
     * Extracts the display name of the contact: the text between the first and
     * last double quote of the URL-decoded value.
     * @param cname
     * @return contactName
     */
    public static String extractCNAMDisplayName(String cname) {
        // URL-decodes as UTF-8 and keeps the text between the first and the last double quote.
        // Empty decoded text, text without a quote, or a decoding failure give null.
        String result = null;
        try {
            result = URLDecoder.decode(cname, "UTF-8");
            if(!TextUtils.isEmpty(result)){
                int startIndex = result.indexOf('"');
                int endIndex = result.lastIndexOf('"');
                if(startIndex != -1 && endIndex != -1) {
                    result = result.substring(startIndex + 1, endIndex);
                } else {
                    result = null;
                }
            }else{
                FileLogUtils.e(TAG,"display name not received in PNS");
                result = null;
            }
        } catch (UnsupportedEncodingException e) {
            FileLogUtils.e(TAG,"extractDisplayName(): Error in decoding " + cname);
            result = null;
        }
        return result;
    }

    /**
     * Resolves the string resource and delegates to the String overload, so the same single-dialog
     * tracking applies.
     */
    public static void showErrorDialog(Context mContext, @StringRes int message) {
        String errorMessage = mContext.getString(message);
        showErrorDialog(errorMessage, mContext);
    }

    /**
     * Shows a dialog that cannot be cancelled, with one close button that dismisses it, and stores
     * it in mAlertDialog, replacing any earlier reference.
     */
    public static void showErrorDialog(String errorMessage, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.cd_close_button, (dialog, id) -> dialog.dismiss());
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Dismisses the last dialog shown through showErrorDialog, if there is one.
     */
    public static void dismissErrorDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * This method is used to compare List Participant objects and
     * return true if contains same values even not same order as
     * at minMatch required comparing one and two.
     */

    public static boolean areParticipantsSame(@NonNull List<Participant> one, @NonNull List<Participant> two){
        // Sizes must match. Then each participant of one needs a partner in two that has the same
        // non-null min-match or, failing that, an identical non-empty URI. Partners can be reused,
        // so [A, A] and [A, B] compare equal.
        if(one.size() != two.size()){
            return false;
        }

        //Loop through the first and search for every instance in the second, if we miss one return false
        boolean allContained = true;
        for (Iterator<Participant> iterator = one.iterator(); iterator.hasNext() && allContained;) {
            Participant participant = iterator.next();
            String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
            boolean contained = false;
            for (Iterator<Participant> iterator1 = two.iterator(); iterator1.hasNext() && !contained;) {
                Participant participant1 = iterator1.next();
                String minMatch1 = NumberUtils.getInstance().getMinMatch(participant1.getUri());
                // && binds tighter than ||, so this reads as (same non-null min-match) or
                // (identical non-empty URI).
                contained = minMatch != null && minMatch.equals(minMatch1) || !TextUtils.isEmpty(participant.getUri()) && participant.getUri().equals(participant1.getUri());
            }

            allContained = contained;
        }

        return allContained;
    }

    /**
     * The update button opens the platform contact editor for the contact's numeric id, using its
     * lookup URI when a lookup key exists and the plain content URI otherwise. A contact that is
     * null, has no id, or whose id does not parse to a non-zero long makes the button do nothing.
     * finishActivityOnSaveCompleted asks the editor to close after saving.
     */
    public static void showErrorDialogWithUpdate(String errorMessage, Contact contact, Context mContext) {
        new AlertDialog.Builder(mContext).setMessage(errorMessage).setCancelable(false).
                setNegativeButton(R.string.gc_cancel, (dialog, id) -> dialog.dismiss()).setPositiveButton(R.string.dialog_update, (dialog, id) -> {
                if ( contact == null || contact.getId() == null) {
                    FileLogUtils.i(TAG," something fishy with contact " + contact);
                    return;
                }
                Intent i = new Intent(Intent.ACTION_EDIT);
                i.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                i.putExtra("finishActivityOnSaveCompleted", true);
                long contactId = 0;
                try {
                     contactId = Long.parseLong(contact.getId());
                }catch (NumberFormatException ex){
                    FileLogUtils.e(TAG,"showErrorDialogWithUpdate():",ex);
                }
                if (contactId == 0) return;
                String lookUpKey = contact.getLookUpKey();
                Uri lookUpUri;
                if(!TextUtils.isEmpty(lookUpKey)){
                    lookUpUri = ContactsContract.Contacts.getLookupUri(contactId,lookUpKey);
                }else {
                    lookUpUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                }
                i.setDataAndType(lookUpUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                mContext.startActivity(i);
        }).show();
    }

    /**
     * This method checks if a member list contains members with Phone number AND email address.
     *
     * @return returns true if contains both phone number and email. false either from one type
     */

    public static boolean isMixedMemberType(List<Participant> members) {
        // Compares each member's kind with the first member's, and any difference, including NONE
        // against NUMBER, returns true. The list must not be empty, because get(0) is read first.
        Group.MemberUriType referenceType, testType;
        referenceType = checkMemberType(members.get(0));
        for (int i = 1; i < members.size(); i++) {
            testType = checkMemberType(members.get(i));
            if (referenceType != testType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phone test runs first, so a URI that NumberUtils accepts as both a number and an email
     * is treated as NUMBER.
     */
    public static Group.MemberUriType checkMemberType(Participant member) {
        if (NumberUtils.getInstance().isValidPhoneNumber(member.getUri())) {
            return Group.MemberUriType.NUMBER;
        } else if (NumberUtils.getInstance().isValidEmailAddress(member.getUri())) {
            return Group.MemberUriType.EMAIL;
        } else {
            return Group.MemberUriType.NONE;
        }
    }

    /**
     * Engineering mode gets the debug title and otherwise the info title; both open the same
     * dialog.
     */
    public static void displayLogLevelChooser(Context context, boolean isEngMode) {
        if (isEngMode) {
            displayLogLevelChooser(context, true, R.string.eng_menu_debug);
        } else {
            displayLogLevelChooser(context, false, R.string.eng_menu_info);
        }
    }


    /**
     * Builds the engineering dialog: a switch bound to either the engineering-menu flag or the
     * log-mode flag, a TLS validation switch, and a max-log-size field. Every valid edit of the
     * size field stores it and applies the new byte limit at once, and invalid or empty text shows
     * a toast.
     */
    private static void displayLogLevelChooser(Context context, final boolean isEngMode, @StringRes final int title) {
        android.app.AlertDialog.Builder builder = null;
        builder = new android.app.AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.engineeringmenu, null);
        SwitchCompat engineeringSwitch = (SwitchCompat) view.findViewById(R.id.engineering_menu_switch);
        SwitchCompat tlsCertificateSwitch = (SwitchCompat) view.findViewById(R.id.tls_certificate_switch);
        EditText maxLogFileSize = (EditText) view.findViewById(R.id.maxfilesize);

        boolean isEnabled;
        if (isEngMode) {
            isEnabled = PersistenceManager.getInstance().getEngineeringMenu();
        } else {
            isEnabled = PersistenceManager.getInstance().getLogMode();
        }

        maxLogFileSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to the text. Integer.parseInt throws on text that is not
                // an integer or is too large for int, and the exception is not caught here.
                if(!TextUtils.isEmpty(s)) {
                    String strText = s.toString();
                    int text = Integer.parseInt(strText);
                    if (isValidFileSize(text)) {
                        resetLogFileSize(text,true);
                    } else {
                        Toast.makeText(UCCMainApp.getInstance().getApplicationContext(), "Invalid FileSize.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(UCCMainApp.getInstance().getApplicationContext(), "Invalid FileSize.", Toast.LENGTH_LONG).show();
                }
            }
        });

        engineeringSwitch.setText(title);
        engineeringSwitch.setChecked(isEnabled);

        // Each toggle calls enableEngMode with the mode fixed when the dialog was built.
        engineeringSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> enableEngMode(isChecked, isEngMode));

        // When the flag is already on, enableEngMode runs once as the dialog opens, applying the
        // log levels again.
        if (isEnabled) {
            enableEngMode(isEnabled,isEngMode);
        }

        // Each toggle of the TLS switch goes straight to UCCMainApp.updateTLSValidationStatus.
        tlsCertificateSwitch.setChecked(PersistenceManager.getInstance().getIsTLSValidationEnabled());
        tlsCertificateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UCCMainApp.getInstance().updateTLSValidationStatus(isChecked,true);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        builder.setView(view);
        builder.setTitle(title);
        builder.show();
    }

    /**
     * Appends " Set Value:<n>MB" from the stored size and colours only that appended part red,
     * from the end of the resource text to the end of the whole text.
     */
    private static void setMaxLogFilesizeSpannableText(TextView view) {
        String openText = UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.eng_menu_max_logfile_size);
        String closeText = " Set Value:"+PersistenceManager.getInstance().getLogFileSize()+"MB";
        String textToshow = openText + closeText;
        Spannable spannalbeOne = new SpannableString(textToshow);
        spannalbeOne.setSpan(new ForegroundColorSpan(Color.RED), openText.length(),textToshow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannalbeOne, TextView.BufferType.SPANNABLE);
    }

    /**
     * Enabled shows the size field and its label and refreshes the label text. Disabled hides both
     * and resets the limit with resetLogfileSize(..., false), which takes the device-config size
     * or 20 MB.
     */
    private static void resetLogFilesizeView(boolean isEnabled,  EditText editText, TextView editTextSpanned) {
        if (isEnabled) {
            editTextSpanned.setVisibility(View.VISIBLE);
            if (editText != null) {
                editText.setVisibility(View.VISIBLE);
            }
            setMaxLogFilesizeSpannableText(editTextSpanned);
        } else {
            if (editText != null) {
                editText.setVisibility(View.GONE);
            }
            editTextSpanned.setVisibility(View.GONE);
            resetLogfileSize(20*ONE_MB, false);
        }
    }

    /**
     * With enableTrunk true, debug and info logging are turned on in FileLogUtils and FileLogger
     * and SyncManager is told; both computed flags are true in that branch, because enableTrunk is
     * OR-ed into each. With enableTrunk false, all of them are turned off.
     */
    private static void enableLogs(boolean enableTrunk) {
        boolean enableDebugLogs = (PersistenceManager.getInstance().isLoggingTypeEngMode()|| enableTrunk);
        boolean enableInfoLogs = (PersistenceManager.getInstance().isLoggingTypeLogMode()|| enableTrunk);
        if (enableTrunk) {
            FileLogUtils.setIsDebugLoggable(enableDebugLogs);
            FileLogUtils.setIsInfoLoggable(enableInfoLogs);
            FileLogger.setIsDebugLoggable(enableDebugLogs);
            FileLogger.setIsInfoLoggable(enableInfoLogs);
            SyncManager.getInstance().updateEngModeStatus(enableInfoLogs, enableDebugLogs, false, FileLogUtils.getOSName());
        } else {
            FileLogUtils.setIsDebugLoggable(false);
            FileLogUtils.setIsInfoLoggable(false);
            FileLogger.setIsDebugLoggable(false);
            FileLogger.setIsInfoLoggable(false);
            SyncManager.getInstance().updateEngModeStatus(false, false, false, FileLogUtils.getOSName());
        }
        // The dev-build flag is cleared on both paths, and the SDK trace control request is posted
        // with the same enableTrunk value.
        FileLogger.setIsDevBuild(false);
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getControlTracesReqBundle(enableTrunk), 9983);
    }

    /**
     * Stores the engineering flag as true only in engineering mode with the switch on. Logging is
     * turned on if the switch is on or the device config's debug value is set.
     */
    private static void enableEngMode(boolean isChecked,boolean isEngMode) {
        FileLogUtils.i(TAG, "enableEngMode(): isChecked:" + isChecked + ", isDebug:" + isEngMode);
        boolean isAllowed = isEngModeEnabled(isChecked, isEngMode);
        PersistenceManager.getInstance().storeEngineeringMenu(isAllowed);
        enableLogs(isChecked || DeviceConfigParams.getInstance().getDebugValue());
    }

    /**
     * Stores the size in MB only when it is valid, but always applies text × ONE_MB as the byte
     * limit, so 5 gives 5,000,000 bytes. The product is a long, because ONE_MB is a long.
     */
    private static void resetLogFileSize(int text, boolean isChecked) {
        FileLogUtils.i(TAG, "enableEngMode(): isChecked:true");
        if (isValidFileSize(text)) {
            PersistenceManager.getInstance().storeLogModeMaxFileSize(text);
        }
        //here convert MB to Bytes
        long textInBytes = text * ONE_MB;
        resetLogfileSize(textInBytes, isChecked);
    }

    /**
     * True only in engineering (debug) mode with the switch on.
     */
    static boolean isEngModeEnabled(boolean isChecked, boolean isDebug) {
        return isDebug && isChecked;
    }

    /**
     * True only outside debug mode with the switch on.
     */
    static boolean isLogModeEnabled(boolean isChecked, boolean isDebug) {
        return !isDebug && isChecked;
    }

    /**
     * Resolves the resource, following references, and reads it as a float; the resource has to
     * hold a float value.
     */
    public static float getFloatValue(int resId, Context context)
    {
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(resId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Trims, rejects empty text and anything of six characters or fewer, then requires the whole
     * address to match the pattern below, ignoring case.
     */
    public static boolean isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        email =email.trim();
        if (email.equals("")) {
            return false;
        }

        if (email.length() <= 6) {
            return false;
        }

        final String EMAIL_PATTERN = "^[a-z][a-z|0-9|]*([_][a-z|0-9]+)*([.][a-z|0-9]+([_][a-z|0-9]+)*)?@[a-z][a-z|0-9|]*\\.([a-z][a-z|0-9]*(\\.[a-z][a-z|0-9]*)?)$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Checks the base activity of up to 10 running tasks against the two fully qualified
     * main-activity class names listed. getRunningTasks is deprecated, and on newer Android it
     * returns only the caller's own tasks.
     */
    public static boolean isMainActivityInStack(Context mContext) {

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);

        boolean isFound = false;
        for (ActivityManager.RunningTaskInfo task : taskInfo) {
            ComponentName c = task.baseActivity;
            if(c.getClassName().equals("com.valsaro.uccapp.launch.MainActivity") ||
                    c.getClassName().equals("com.norlerel.edison.main.ui.activity.MainActivity")){
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Same task check, against the fully qualified CallActivity class name.
     */
    public static boolean isCallActivityInStack(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);

        boolean isFound = false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            ComponentName c = task.baseActivity;
            if(c.getClassName().equals("com.norlerel.edison.ui.call.CallActivity")){
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Leaves out participants with the same min-match as self; when self has no min-match, every
     * participant is kept. The order of the kept participants is unchanged.
     */
    public static List<Participant> getParticipants(List<Participant> participants, String self) {
        List<Participant> otherParticipants = new ArrayList<>();
        for (Participant participant : participants) {
            String minmatch = NumberUtils.getInstance().getMinMatch(self);
            if (TextUtils.isEmpty(minmatch) || !Objects.equals(minmatch, NumberUtils.getInstance().getMinMatch(participant.getUri()))) {
                otherParticipants.add(participant);
            }
        }
        return otherParticipants;
    }

    /**
     * Empty input is never the same. Otherwise the min-matches are compared with Objects.equals,
     * so two numbers that both have a null min-match also compare as the same.
     */
    public static boolean isSameNumber(String number1, String number2) {
        if ((TextUtils.isEmpty(number1) != false) || (TextUtils.isEmpty(number2) != false)){
            FileLogUtils.d(TAG, "isSameNumber(), number1 is " + number1 + ", number2 is " + number2);
            return false;
        }
        return Objects.equals(NumberUtils.getInstance().getMinMatch(number1),NumberUtils.getInstance().getMinMatch(number2));
    }

    /**
     * Both lists must be non-empty and of equal size. Then every URI in the second list needs an
     * isSameNumber partner in the first. Partners can repeat, so this checks each element
     * separately instead of comparing counts of duplicates.
     */
    public static boolean isSameParticipants(List<Participant> participantList1, List<Participant> participantList2){
        boolean isSame = false;
        if (participantList1 == null || participantList1.isEmpty() || participantList2 == null
                || participantList2.isEmpty() || (participantList1.size() != participantList2.size())){
            return isSame;
        }
        isSame = false;
        int i = 0;
        int j = 0;
        for (i = 0; i < participantList2.size(); i++){
            isSame = false;
            for (j = 0; j < participantList1.size(); j++){
                if (isSameNumber(participantList2.get(i).getUri(), participantList1.get(j).getUri())){
                    isSame = true;
                    break;
                }
            }
            if (isSame == false){
                return isSame;
            }
        }
        return isSame;
    }

    /**
     * During a call only CallActivity.setAppUpgradeOrLogout is set, and with no current activity
     * nothing is shown. Otherwise the dialog is posted to the main thread. Both buttons dismiss it
     * and start the logout-and-retain-data login intent; sign-out also clears the stored new-login
     * URI first.
     */
    public static void showChangePasswordDialog() {
        // A call counts as active when any call detail entry exists or the call activity is
        // active.
        boolean isCallActive = !SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty() || UCCMainApp.getInstance().isCallActivityActive();
        final Context currentActivity = UCCMainApp.getInstance().getCurrentActivity();
        if (isCallActive) {
            CallActivity.setAppUpgradeOrLogout(true, 1);
        } else if (currentActivity == null) {
            FileLogUtils.d(TAG, "we are in background, wont show dialog");
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity)
                        .setMessage(R.string.change_password_body)
                        .setCancelable(false)
                        .setPositiveButton(R.string.change_password_signout, (dialog, id) -> {
                            FileLogUtils.d(TAG, "signout clicked");
                            PersistenceManager.getInstance().storeNewLoginUri("");
                            new Handler(Looper.getMainLooper()).post(() -> {
                                dialog.dismiss();
                                Intent navigateToLoginIntent = LoginActivity.getLogoutAndRetainDataIntent();
                                UCCMainApp.getInstance().startActivity(navigateToLoginIntent);
                            });
                        })
                        .setNegativeButton(R.string.change_password_login, (dialog, id) -> {
                            FileLogUtils.d(TAG, "update password clicked");
                            new Handler(Looper.getMainLooper()).post(() -> {
                                dialog.dismiss();
                                Intent navigateToLoginIntent = LoginActivity.getLogoutAndRetainDataIntent();
                                UCCMainApp.getInstance().startActivity(navigateToLoginIntent);
                            });
                        });
                alertDialogBuilder.show();
            });
        }
    }

    /**
     * True while logged out, after a password change, or while a logout is running.
     */
    public static boolean needsToBlockEvent() {
        return PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged() || UCCMainApp.getInstance().isLogoutInProgress();
    }

    /**
     * Keeps the last two '/'-separated segments, so "a/b/c.txt" gives "b/c.txt". Empty text, or
     * text without '/', is returned unchanged.
     */
    public static String extractLastSegment(String dir) {
        String refinedDir = null;
        if (!StringUtils.isEmpty(dir) && dir.contains("/")) {
            String[] segments = dir.split("/");
            if (segments.length > 1) {
                refinedDir = segments[segments.length - 2] + "/";
            }
            if (segments.length > 0) {
                refinedDir += segments[segments.length - 1];
            }
        }
        //If the refined directory is null then simply assign the original
        if(!TextUtils.isEmpty(refinedDir)){
            return refinedDir;
        }
        return dir;
    }

    /**
     * A number is normalised, loses "+1", and matches a line whose value contains it or equals it,
     * so "+15551230000" matches a line "tel:+15551230000". An email must equal a line value
     * exactly. Any other text, or a null list, gives false.
     */
    public static boolean isSelfUri(List<Line> selfUriListData, String chatUri) {
        if (selfUriListData == null) return false;
        if (Number.isValidNumber(chatUri)) {
            //Remove the selected Character
            String num = PhoneNumberUtils.normalizeNumber(chatUri);

            // Remove the +1 from the line id
            if (num.contains("+1")) {
                // replace removes every occurrence of "+1", not only a leading one.
                num = num.replace("+1", "");
            }

            // The contains test lets a bare number match line values that carry a scheme or a
            // longer prefix.
            for (Line selfUriData : selfUriListData) {
                if (selfUriData.value.contains(num) || selfUriData.value.equals(num)) {
                    return true;
                }
            }
        } else if (Number.isEmailAddress(chatUri)) {
            for (Line selfUriData : selfUriListData) {
                if (selfUriData.value.equals(chatUri)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Walks the CWL records. For each record, the line is reduced with getParseRemoteUri when it
     * has an '@', and its min-match, or the record's line id, is compared with the min-match of
     * loginLineId. Returns the first matching record, or null when there is no match or the table
     * is empty.
     */
    public static CWLData getCWLLine(Context context, String loginLineId) {
        List<CWLData> cwlList = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(true);
        boolean mFound = false;
        int position = -1;
        if (!cwlList.isEmpty()) {
            position = -1;
            for (CWLData item : cwlList) {
                String currentLine = item.getLine();
                if (item.getLine().contains("@")) {
                    currentLine = getParseRemoteUri(currentLine);
                }
                currentLine = NumberUtils.getInstance().getMinMatch(currentLine);
                String mSelectedMatchMm = NumberUtils.getInstance().getMinMatch(loginLineId);
                if (item.getLineId().equals(mSelectedMatchMm) || Objects.equals(currentLine, mSelectedMatchMm)) {
                    mFound = true;
                    // position counts every record visited, including the match, so it ends on the
                    // index of the match; a match at the third record leaves it at 2.
                    position++;
                    break;
                } else {
                    position++;
                }
            }
        }

        CWLData cwlData = null;
        //Retrieve the search position value using the position value retrieved from the list.
        if (mFound && position != -1) {
            cwlData = cwlList.get(position);
        }

        return cwlData;
    }

    /**
     * Writes a data-URI style payload to myDir/filepart.<ext>, creating the folder if needed.
     * Every line is Base64-decoded, falling back to its raw bytes if decoding fails, and appended
     * to the file. Returns the absolute path; an empty file name or any exception gives null.
     */
    public static String downloadFile(byte[] decodedString, @NonNull File myDir, String filepart) {
        InputStream bis = null;
        InputStreamReader isr = null;
        OutputStream output = null;
        String imagePath = null;
        try {
            bis = new BufferedInputStream(new ByteArrayInputStream(decodedString));
            if (!myDir.exists()) {
                final boolean folder = myDir.mkdirs();
                FileLogUtils.d(TAG, "download: Folder: " + myDir.getName() +
                        (folder ? " created" : " NOT created"));
            }
            StringBuilder filename = new StringBuilder();
            if (!TextUtils.isEmpty(filepart)) {
                filename.append(filepart);
            } else {
                FileLogUtils.e(TAG, "downloadContactPhoto(): empty file name, aborting...");
                bis.close();

                return null;
            }
            isr = new InputStreamReader(bis);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            boolean cPhoto = true;
            while ((line = br.readLine()) != null) {
                if (cPhoto) {
                    String[] split = line.split(",");
                    //if it is able to split based on ",",
                    //parse the extension and set into string builder.
                    if (split.length > 1) {
                        // The extension is the text between the first '/' and the last ';' of the
                        // header, so "data:image/png;base64" gives ".png"; a header without ';'
                        // makes substring throw, which ends in the outer catch.
                        int ix = split[0].indexOf('/');
                        String ext = split[0].substring(ix + 1, split[0].lastIndexOf(';'));
                        if (!TextUtils.isEmpty(ext)) {
                            filename.append(".");
                            filename.append(ext);
                        }
                    } else if (split.length == 1) {
                        //if it is not able to split,
                        // it is normal string,
                        // directly append as jpeg.
                        filename.append(".");
                        filename.append("jpeg");
                    }
                    FileLogUtils.d(TAG, "downloadContactPhoto: filename: " + filename);
                    // The file is opened only after the first line has fixed the extension, so the
                    // name always includes that extension.
                    output = new FileOutputStream(myDir + "/" + filename);
                    // the first line carries the data after its header
                    int startIndex = line.indexOf(',');
                    line = line.substring(startIndex + 1);
                    cPhoto = false;
                }
                byte[] out = null;
                try {
                    // android.util.Base64 throws IllegalArgumentException on bad input; in that
                    // case the raw characters are written instead.
                    out = Base64.decode(line, Base64.DEFAULT);
                } catch (Exception ex) {
                    FileLogUtils.d(TAG, "downloadContactPhoto(): Failed base64 decode, reading normal");
                    out = line.getBytes();
                }

                output.write(out);
            }
            imagePath = myDir.getAbsolutePath() + "/" + filename;
            FileLogUtils.d(TAG, "downloadContactPhoto(): completed, file saved in " + imagePath);
            FileLogUtils.d(TAG, "downloadContactPhoto(): completed, file saved in " + imagePath);
        } catch (final Exception e) {
            FileLogUtils.e(TAG, "downloadContactPhoto(): failed: " + e);
        } finally {
            try {
                if (output != null)
                    output.close();
                if (bis != null) {
                    bis.close();
                }
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e1) {
                //Ignore
            }
        }
        return imagePath;
    }

    /**
     * Copies the given bytes to myDir/fileName in 10 KiB chunks, deleting any existing file first.
     * Returns the target path even when writing failed; failures are only logged.
     */
    public static String downloadContactPhoto(byte[] decodedString,
                                              String myDir, String fileName) {
        FileLogUtils.d(TAG, "downloadContactPhoto()");
        InputStream bufferInputStream = null;
        FileOutputStream outputStream = null;

        try {
            FileLogUtils.d(TAG, "Contact photo file name: " + fileName);
            myDir = myDir + "/" + fileName;
            File file = new File(myDir);
            if (file.exists()) {
                file.delete();
            }

            // Input stream
            bufferInputStream = new BufferedInputStream(
                    new ByteArrayInputStream(decodedString));

            // Output stream
            outputStream = new FileOutputStream(myDir);
            FileLogUtils.d(TAG, "downloadContactPhoto(): file length: "
                    + decodedString.length);
            // Chunk size for copying from the in-memory stream: 10 × 1024 bytes.
            byte[] buffer = new byte[10 * 1024];
            int bytes;
            while ((bytes = bufferInputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, bytes);
            }

            FileLogUtils.d(TAG, "downloadContactPhoto(), =====Contact photo is saved=====");
        } catch (Exception ex) {
            FileLogUtils.e(
                    TAG,
                    "downloadContactPhoto(): Exception while downloading contact photo: "
                            + ex);

        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
                if (bufferInputStream != null)
                    bufferInputStream.close();
            } catch (IOException exc) {
                FileLogUtils.e(TAG, "Exception while closing output stream. THIS CAN BE IGNORED");
            }
        }
        return myDir;
    }

    /**
     * Same lookup as getCWLLine, returning the matched record's name decoded with Uri.decode, so
     * "Main%20Line" gives "Main Line"; returns null when there is no match.
     */
    public static String getCWLLineName(Context context, String loginLineId) {
        List<CWLData> cwlList = ProfileRepositoryInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(true);
        boolean mFound = false;
        int position = -1;
        if (!cwlList.isEmpty()) {
            position = -1;
            for (CWLData item : cwlList) {
                String currentLine = item.getLine();
                if (item.getLine().contains("@")) {
                    currentLine = getParseRemoteUri(currentLine);
                }
                currentLine = NumberUtils.getInstance().getMinMatch(currentLine);
                String mSelectedMatchMm = NumberUtils.getInstance().getMinMatch(loginLineId);
                if (item.getLineId().equals(mSelectedMatchMm) || Objects.equals(currentLine, mSelectedMatchMm)) {
                    mFound = true;
                    position++;
                    break;
                } else {
                    position++;
                }
            }
        }

        CWLData cwlData = null;
        //Retrieve the search position value using the position value retrieved from the list.
        if (mFound && position != -1) {
            cwlData = cwlList.get(position);
        }
        if (cwlData != null) {
            String newName = cwlData.getName();
            newName = Uri.decode(newName);
            return newName;
        }
        return null;
    }

    /**
     * Builds "<registered FQDN>/uccClient/nms/v1/ums/<line>/<folder path>" and inserts "folders/"
     * unless the path already contains "objects/" or "folders/". line is "uid:<uid>@<realm>" for
     * an empty uri, an email, or a uri containing the uid. Otherwise line is "tel:" plus the uri,
     * so "5551230000" gives "tel:+15551230000".
     */
    public static String getFolderResourceURL(String uri, String folerResourceURL){
        String mStoreSubscriptionURL = PersistenceManager.getInstance().getRegisteredFQDN();

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        String line;
        if (userProfile != null && (TextUtils.isEmpty(uri) || Number.isEmailAddress(uri) || uri.contains(userProfile.mUID))) {
             line=  "uid:" + userProfile.mUID + "@" + userProfile.mTenantRealm ;

        } else {
            //This is not email or NDK lines
            if (uri.length() == 10) {
                //this should be us number without prefix.
                uri = "+1" + uri;
            } else if (uri.length() == 11) {
                // Ten characters are taken as a number without country code and get "+1"; eleven
                // characters get "+" only.
                uri = "+" + uri;
            }
            //prefix the Tel:
            line = "tel:" + uri;
        }

        //Already items folder is present in path
        if(folerResourceURL.contains("objects/") || folerResourceURL.contains("folders/"))
             uri = String.format("%s/%s/nms/v1/ums/%s/%s", mStoreSubscriptionURL, "uccClient", line,folerResourceURL);
        else
            uri = String.format("%s/%s/nms/v1/ums/%s/folders/%s", mStoreSubscriptionURL, "uccClient", line,folerResourceURL);
        return uri;
    }

    /** Regenerates the folder resource URL using the line Id found in the given uri.
     *
     * @param uri
     * @param folerResourceURL
     * @return
     */
    public static String regenerateFolderResourceURL(String uri, @Nullable String folerResourceURL){
        // Rebuilds the URL for the current server. The host comes from the session fqdn or the
        // MStore fallback, exactly as in getRegisteredFQDN, and the line id is the segment right
        // after "ums/" in the decoded uri. A non-email line id gets the country-code and "tel:"
        // prefixes as in getFolderResourceURL; otherwise the uid line of the profile is used.
        String mStoreSubscriptionURL = null;

        String strXml = PersistenceManager.getInstance().getUCCSessionInfo();
        if (!TextUtils.isEmpty(strXml)) {
            XmlToJson xmlToJson = new XmlToJson.Builder(strXml).build();
            JSONObject jsonObj = xmlToJson.toJson();
            if (null != jsonObj) {
                JSONObject fqdnJsonObj;
                try {
                    fqdnJsonObj = jsonObj.getJSONObject("sessioninfo");
                    if (null != fqdnJsonObj) {
                        mStoreSubscriptionURL = fqdnJsonObj.getString("fqdn");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // session info is not present, then check for Mstore subscription URL

        if(TextUtils.isEmpty(mStoreSubscriptionURL)){
            mStoreSubscriptionURL = LoginUtils.getInstance().getMStoreSubscriptionURL();
            if (mStoreSubscriptionURL != null && mStoreSubscriptionURL.contains(":")) {
                mStoreSubscriptionURL = mStoreSubscriptionURL.substring(0, mStoreSubscriptionURL.lastIndexOf(':'));
            }
        }else if(!mStoreSubscriptionURL.contains("443")){
            mStoreSubscriptionURL = mStoreSubscriptionURL + ":" + "443";
        }

        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        String replacedLineId = null;
        String line = null;

        //check the regenearation due to line id change.
        if (!TextUtils.isEmpty(uri) && uri.contains("/nms/v1/ums/")) {
            // Decoding first lets an encoded line id such as "tel%3A%2B1555" be read as
            // "tel:+1555".
            String decodedLoginWithAuthToken = Uri.decode(uri);
            int start = decodedLoginWithAuthToken.indexOf("ums/");
            String decodeData = decodedLoginWithAuthToken.substring(start + 4);
            String array[] = decodeData.split("/");
            if (array.length > 0) {
                replacedLineId = array[0];
            }
            //If there weren't any folder Resource URL. Generate from line Id.
            if(TextUtils.isEmpty(folerResourceURL)) {
                if (array.length > 1) {
                    // Without a folder path, the last two segments of the old uri are reused, so
                    // ".../ums/tel:+1555/folders/abc" gives "folders/abc".
                    folerResourceURL = array[array.length - 2] + "/";
                }
                if (array.length > 0) {
                    folerResourceURL += array[array.length - 1];
                }
            }
        }

        /*
         * Check whether the line Id is valid or empty
         * If the retrieved lineId does not start with tel, prefix it with "tel:"
        */
        if (!TextUtils.isEmpty(replacedLineId) && !Number.isEmailAddress(replacedLineId)) {

            // The length check counts the whole line id, so only a bare 10- or 11-digit id gets a
            // prefix; an id already starting with "tel:" is longer and is left as is.
            int end = replacedLineId != null ? replacedLineId.length() : 0;
            if (end == 10) {
                //country code is missing
                replacedLineId = "+1" + replacedLineId;
            } else if (end == 11) {
                replacedLineId = "+" + replacedLineId;
            }

            if (replacedLineId != null && !replacedLineId.startsWith("tel")) {
                replacedLineId = "tel:" + replacedLineId;
            }
            line = replacedLineId;
        } else if (userProfile != null) {
            line = "uid:" + userProfile.mUID + "@" + userProfile.mTenantRealm ;
        }

        //Already items folder is present in path
        if(!StringUtils.isEmpty(folerResourceURL) && (folerResourceURL.contains("objects/") || folerResourceURL.contains("folders/")))
            uri = String.format("%s/%s/nms/v1/ums/%s/%s", mStoreSubscriptionURL, "uccClient", line,folerResourceURL);
        else
            uri = String.format("%s/%s/nms/v1/ums/%s/folders/%s", mStoreSubscriptionURL, "uccClient", line,folerResourceURL);

        return uri;
    }

    /**
     * Requests capabilities for one address: an email is sent as is, and any other address is sent
     * with number special characters removed.
     */
    public static void getParticipantCapabilities(String chatAddress) {
        ArrayList<String> capabilityCheckRequestOfParticipantArrayList = new ArrayList<String>();
        if(!NumberUtils.getInstance().isValidEmailAddress(chatAddress))
            capabilityCheckRequestOfParticipantArrayList.add(NumberUtils.getInstance().removeNumberSpecialCharacters(chatAddress));
        else
            capabilityCheckRequestOfParticipantArrayList.add(chatAddress);
        //Message invokes API to retrieve the capabilities
        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesReqBundle(capabilityCheckRequestOfParticipantArrayList),
                9960);

    }

    /**
     * Only email participants are considered. Each is requested when its stored check timestamp is
     * missing, "null", or older than the validity window, and each URI at most once per call. A
     * timestamp T is due again after T + window, and a timestamp that is not a number throws.
     */
    public static void sendParticipantCapabilitiesDiscovery(List<Participant> participantArrayList) {
        FileLogUtils.d(TAG, "sendParticipantCapabilitiesDiscovery(): participantList : " +participantArrayList);
        ArrayList<String> mGetCapParticipantList = new ArrayList<String>();
        if (participantArrayList == null || participantArrayList.isEmpty()) return;

        // Default validity of 86,400,000 ms, which is 24 hours. With device config,
        // capabilityStorage is read in seconds and multiplied by 1000.
        long capabilityVaildTime = 86400000L;
        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfigObject != null) {
                capabilityVaildTime = Long.valueOf(deviceConfigObject.getMessaging().getcapabilityStorage()) * 1000L;
            }
        }
        for (Participant participant : participantArrayList) {
            boolean toCapabilityCheck = false;
            if(NumberUtils.getInstance().isValidEmailAddress(participant.getUri())) {
                // Fetch the capabilities when they were never fetched or the validity
                // period from the device config has expired.
                if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp()) ||
                        participant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
                    toCapabilityCheck = true;
                }else{
                    long lastTime = Long.valueOf(participant.getCapabilityCheckTimeStamp());
                    lastTime += capabilityVaildTime;
                    long currentTime = System.currentTimeMillis();
                    if(currentTime > lastTime)
                        toCapabilityCheck = true;
                }

                //check whether the uri is already present in same list.
                if (toCapabilityCheck && !mGetCapParticipantList.contains(participant.getUri())) {
                    // The contains check keeps a URI that appears twice in the input from being
                    // requested twice in the same call.
                    mGetCapParticipantList.add(participant.getUri());
                }
            }
        }

        if(!mGetCapParticipantList.isEmpty()) {
            FileLogUtils.d(TAG, "sendParticipantCapabilitiesDiscovery(): mGetCapParticipantList: " +mGetCapParticipantList);
            //Message invokes API to retrieve the capabilities
            SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesReqBundle(mGetCapParticipantList),
                    9960);

        }
    }

    /**
     * Removes control characters, spaces and non-ASCII characters.
     */
    public static String stripUnExpectedHeaderChars(String input)
    {
        // Each offending character is removed everywhere it occurs, so a character that repeats is
        // cleared on its first hit. The loop walks the original array, so later hits of the same
        // character change nothing. "a b\tc" gives "abc".
        for (char c : input.toCharArray()) {
            if((c <= 0x20 || c >= 0x7f)) {
                input = input.replace(String.valueOf(c), "");
            }
        }
        return input;
    }

    /**
     * Method to get correct LineId
     *
     * Extracts the lineId from the resourceUrl,
     * Returns the lineId from the UserProfile if
     * the lineId  is null or empty
     *
     * @return The Line Id of the line.
     */
    public static String getLineIdFromResourceUrl(String resourceUrl) {
        // Scans every '/' segment and keeps the text after the first ':' of the last segment that
        // contains "tel:", "sip:" or "uid:", so ".../ums/tel:+1555/folders/x" gives "+1555".
        // Without such a segment it falls back to "uid@realm" from the stored profile, which must
        // then exist.
        String lineId = null;
        if (!StringUtils.isEmpty(resourceUrl)) {
            List<String> itemList = Arrays.asList(resourceUrl.split("/"));
            if (itemList != null && itemList.size() > 0) {

                for (final Iterator<String> iterator = itemList.iterator(); iterator.hasNext(); ) {

                    final String item = iterator.next();
                    if (item.contains("tel:") || item.contains("sip:")) {
                        int index = item.indexOf(":");
                        if (index > 0) {
                            lineId = item.substring(index + 1);
                        }

                    } else if (item.contains("uid:")) {
                        int index = item.indexOf(":");
                        if (index > 0) {
                            lineId = item.substring(index + 1);
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(lineId)) {
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            lineId = userProfile.mUID + "@" + userProfile.mTenantRealm;
        }

        return lineId;
    }

    /** Converts phone numbers found in the free text of the message to phone number links.
     *
     * @param spanMessage
     */
    public static boolean addPhoneUrlsToMessage(SpannableString spanMessage) {
        // Removes earlier URLSpans whose URL contains "tel:", then marks every Patterns.PHONE
        // match of five or more characters without a '.' with a URLSpan for "tel:<match>". Returns
        // whether any span was added.
        boolean founded = false;
        // Removing all the phone detection hyper links in the first Phase
        URLSpan[] oldPhoneLinks = spanMessage.getSpans(0, spanMessage.length(), URLSpan.class);
        for(URLSpan currentSpan:oldPhoneLinks){
            if(currentSpan.getURL()!= null && currentSpan.getURL().contains("tel:")){
                    spanMessage.removeSpan(currentSpan);
            }
        }

        Pattern[] patterns = new Pattern[]{ Patterns.PHONE };
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(spanMessage);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String phoneBeingProcessed = matcher.group(0);
                // end - start counts all characters of the match, separators included, so "12-34"
                // (five characters) qualifies.
                if ((end - start >= 5) && (phoneBeingProcessed == null || phoneBeingProcessed.contains(".") == false)) {
                    // The overridden onClick passes to the default handling only for URLs that
                    // have no comma after the first character and do not contain "tel". The URLs
                    // built here all start with "tel:", so a tap on these spans is not passed on.
                    URLSpan phoneLink = new URLSpan("tel:" + phoneBeingProcessed) {
                        @Override
                        public void onClick(View widget) {
                            String hrefUrl = getURL();
                            if((hrefUrl.indexOf(',') <= 0) && (hrefUrl.contains("tel") == false)) {
                                super.onClick(widget);
                            }
                        }
                    };
                    spanMessage.setSpan(phoneLink, start, end, 0);
                    founded = true;
                }else{
                    FileLogUtils.d(TAG, "If phone number is less than 5 digits or if it contains . , ignore.");
                }
            }
        }
        return founded;
    }

    /**
     * Removes, from the caller's own list, the first participant with the same min-match as pafUri
     * and returns that same list object. Lists with one element or fewer, or a pafUri without
     * min-match, come back untouched.
     */
    public static List<Participant> getPAFExcludedParticipantList(List<Participant> participants, String pafUri){
            List<Participant> filteredList = participants;
            String matchNumber = NumberUtils.getInstance().getMinMatch(pafUri);
            if(filteredList.size() > 1) {
                filteredList = participants;
                for(final Participant curntParticipant: filteredList){
                    if(!TextUtils.isEmpty(matchNumber) && (!TextUtils.isEmpty(curntParticipant.getUri()))){
                        String participantMinmatchNumber = NumberUtils.getInstance().getMinMatch(curntParticipant.getUri());
                        if((!TextUtils.isEmpty(participantMinmatchNumber)) && matchNumber.equals(participantMinmatchNumber)) {
                            // break follows the remove at once, so the for-each does not advance
                            // an iterator over a list that has just changed.
                            filteredList.remove(curntParticipant);
                            break;
                        }
                    }
                }
            }

        return filteredList;
    }

    /**
     * Utility to retrieve the AndroidSettings window intent
     * @param context getPackageName() is used from the context
     * @return The intent for the AndroidSettings window.
     */
    public static Intent getAppDetailsSettingsIntent(@NonNull Context context){
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context; the other
        // flags keep the settings screen out of history and out of recents.
        Intent myAppSettings = new Intent();
        myAppSettings.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setData(Uri.parse("package:" + context.getPackageName()));
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return myAppSettings;
    }

    /**
     * Text that is not an email and contains both ',' and '#', such as "5551230000,,1234#"; null
     * throws.
     */
    public static boolean isBridgePassCodeUri(String contactName) {
        return !Utils.Number.isEmailAddress(contactName) && contactName.contains(",") && contactName.contains("#");
    }

    /**
     * Method returns a valid Conversation object from list based on
     * conversation type and pafHeader uri.
     *
     * @param conversationListObj conversation obj
     * @param type conversationType
     * @param pafHeader pafHeader uri
     * @return Returns valid conversation object.
     */
    public static Conversation getValidConversationFromList(List<Conversation> conversationListObj, int type, String pafHeader) {

        // For type 0 with a pafHeader that NumberUtils accepts as a phone number, returns the
        // first conversation that has a folder resource URL and the same min-match for its PAF
        // header. In every other case it returns the first list element, without checking type or
        // header. A null or empty list gives null.
        FileLogUtils.d(TAG, "In getValidConversationFromList(), conversationListObj : " + conversationListObj + ", type : " +
                type + ", pafHeader  : " + pafHeader);

        Conversation validConversationObj = null;
        if (conversationListObj != null && !conversationListObj.isEmpty()) {
            if(type == 0 && NumberUtils.getInstance().isValidPhoneNumber(pafHeader)) {
                for(final Conversation convObj : conversationListObj) {
                    FileLogUtils.d(TAG, "In getValidConversationFromList(), convObj : " + convObj);
                    if (!(TextUtils.isEmpty(convObj.getFolderResourceUrl()) || TextUtils.isEmpty(pafHeader))) {
                        String conversationMinMatch = NumberUtils.getInstance().getMinMatch(pafHeader);
                        String convPafMinMatch = NumberUtils.getInstance().getMinMatch(convObj.getPafHeader());
                        if ((conversationMinMatch.equals(convPafMinMatch))) {
                            validConversationObj = convObj;
                            break;
                        }
                    }
                }
            } else {
                validConversationObj = conversationListObj.get(0);
            }
        }
        return validConversationObj;
    }

    /**
     * Check for Cwl is disabled.
     *
     * @param cwlAddress the address to be compared.
     * @return true if the cwl is disabled, otherwise false.
     */
    public static boolean isValidCwlDisabled(final String cwlAddress) {
        // Reads every CWL record with the flag false and returns true when a record whose line has
        // the same min-match as cwlAddress is not enabled. An address without min-match gives
        // false.
        boolean ret = false;

        ProfileRepositoryInteractor pifObj = ProfileRepositoryInteractor.getInstance(UCCMainApp.getInstance().getApplicationContext());
        List<CWLData> commonWorkLineList = pifObj.getAllRecordsFromCommonWorkLineTable(false);
        if(!commonWorkLineList.isEmpty()) {
            for (CWLData item : commonWorkLineList) {
                String currentLine = Utils.getParseRemoteUri(item.getLine());
                String currentMinMatch = NumberUtils.getInstance().getMinMatch(cwlAddress);
                if(!TextUtils.isEmpty(currentMinMatch)) {
                    if( currentMinMatch.equals(NumberUtils.getInstance().getMinMatch(currentLine))
                            && !item.getEnabled()) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Maps task priorities onto Volley request priorities: LOW, MEDIUM and DEFAULT all become
     * NORMAL, so Volley's LOW is never produced. A null priority makes the enum switch throw.
     */
    public static Request.Priority convertPriority(Priority priority) {
        switch (priority) {
            case LOW:
            case MEDIUM:
            case DEFAULT:
                return Request.Priority.NORMAL;
            case HIGH:
                return Request.Priority.HIGH;
            case IMMEDIATE:
                return Request.Priority.IMMEDIATE;
            default:
                return Request.Priority.NORMAL;
        }
    }

    /**
     * Reads METADATA_KEY_DURATION, in milliseconds, from the given path or URL. Any failure,
     * including a duration that is not a number, gives 0, and the retriever is released on every
     * path.
     */
    public static long getAudioLength(String messageObject) {
        long duration = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(messageObject);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr != null) {
                duration = Long.valueOf(durationStr);
            }
        } catch (Exception ex) {
            FileLogUtils.d(TAG, "In getAudioLength(), exception is " + ex);
            return 0;
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception ex) {
                    FileLogUtils.d(TAG, "In getAudioLength(), release exception is " + ex);
                }
            }
        }
        return duration;
    }

    /**
     * Counts whitespace-separated runs after trimming, so "  a  b " gives 2 and blank text gives
     * 0; null input throws.
     */
    public static int countWords(String s){
        final String trimmedText = s.trim();
        if (trimmedText.isEmpty())
            return 0;
        return trimmedText.split("\\s+").length;
    }

    /**
     * Abbreviated English weekday and month names, two-digit day, and 12-hour time with an AM or
     * PM marker, formatted in the default time zone.
     */
    public static String daytimeFormat(final Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM hh:mm a", new Locale("en", "US"));
        return dateFormat.format(date);
    }

    /**
     * Does nothing unless external storage is mounted; read-only mounting is accepted. Six trace
     * types are selected when getLogMode is true and seven otherwise, and ZipAsyncTask runs on the
     * shared thread pool for the FEEDBACK_SUPPORT trace type.
     */
    public static void zipLogFiles(Activity activity) {
        String state = Environment.getExternalStorageState();
        boolean isEngMode = PersistenceManager.getInstance().getLogMode();
        boolean isStorageMounted = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        if (!isStorageMounted) {
            return;
        }
        boolean[] tracesSelected;
        if(isEngMode) {
            tracesSelected = new boolean[]{true, true,true,true,true,true};
        } else {
            tracesSelected = new boolean[]{true, true,true,true,true, true, true};
        }
        // The task receives its own copy of the selection array.
        boolean[] finalTracesSelected = Arrays.copyOf(tracesSelected, tracesSelected.length);
        new ZipAsyncTask(activity, finalTracesSelected, isEngMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ManageTracesPresenterImpl.TraceType.FEEDBACK_SUPPORT);
    }

    /**

     * Returns the name in "family_name, first_name" format

     * @param orgName the string in first_name family_name format

     * @return the string in "family_name, first_name" format

     */

    public static String getSwappedName(String orgName) {
        // Returns the input unchanged when it is null or blank, starts with a non-letter, has no
        // space, or already ends its first part with a comma. Otherwise the text after the last
        // space becomes the family name, so "Alpha Beta Gamma" gives "Gamma, Alpha Beta". Because
        // of the comma test, applying it twice changes nothing.
        if (orgName == null) {
            return orgName;
        }
        String nameString = orgName.trim();
        if (nameString.length() == 0) { return orgName; }
        char firstChar = nameString.charAt(0);
        boolean isNonAlpha = !Character.isLetter(firstChar);
        if (isNonAlpha) {
            return orgName;
        }
        int lastSpaceIndex = nameString.lastIndexOf(' ');
        if (lastSpaceIndex == -1) {
            return orgName;
        }
        String first_name = nameString.substring(0, lastSpaceIndex);
        if (first_name.endsWith(",")) {
            FileLogUtils.i(TAG, "getSwappedName():: org name  = [" + orgName + "] already transposed");
            return orgName;
        }
        String last_name = nameString.substring(lastSpaceIndex + 1);
        return last_name + ", " + first_name;
    }

    /**
     * Swaps only while the last-name-first preference is on; otherwise the name is returned as
     * given.
     */
    public static String getSwappedNameIfRequired(String displayName) {
        String name = displayName;
        if (PersistenceManager.getInstance().getLastNameFirstValue()) {
            name = getSwappedName(displayName);
        }
        return name;
    }

    /**
     * Valid sizes run from 1 to the device config's log file size in MB, or from 1 to 20 without a
     * logger support section; with a configured 10, the value 15 is rejected.
     */
    public static boolean isValidFileSize(int text) {
        boolean isValid = false;
        try {
            //first retrieve the max size from the device config.
            int maxSizeFromConfig =  20;
            if((DeviceConfigParams.getInstance().getDeviceConfigObject() != null)
                    && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                maxSizeFromConfig = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize();
            }

            if(text > 0 && text <= maxSizeFromConfig) {
                isValid = true;
            }
        } catch (ClassCastException ex) {
            FileLogger.d("userlog", TAG," isValidFileSize() text"+ text +" ClassCastException thrown ex:"+ex.toString() );
        }
        return  isValid;
    }

    /**
     * When enabled, the given byte value is used. When disabled, the config's log file size ×
     * ONE_MB is used, or 20 MB when there is no config or reading it fails. The same limit goes to
     * FileLogUtils, FileLogger and LogUtils, so all three stay in step.
     */
    private static void resetLogfileSize(long valueInBytes,boolean isEnable){
        long logSizeInBytes = 20*ONE_MB;
        if (isEnable) {
            logSizeInBytes = valueInBytes;
        } else {
            try {
                int defaultLogFileSize = (int)logSizeInBytes;
                if ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null)
                        && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                    defaultLogFileSize = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize();
                    defaultLogFileSize = (int)(ONE_MB * defaultLogFileSize);
                }
                logSizeInBytes = defaultLogFileSize;
            } catch (Exception ex) {
                FileLogUtils.i(TAG, "uccSetTracing => tracingLevelCode: Exceptyion to be ignored because of device Config is not initialized. ex:" + ex.toString());
                logSizeInBytes = ONE_MB * 20;
            }

        }
        FileLogUtils.setFileSizeLimit(logSizeInBytes);
        FileLogger.setFileSizeLimit(logSizeInBytes);
        LogUtils.setFileSizeLimit(logSizeInBytes);
    }

    /**
     * Checks whether the list contains the support contact from the device config.
     * @param participant
     * @return true if a participant is the support contact, else false
     */
    public static boolean checkSupportParticipantPresence(List<Participant> participant) {
        // The support URI is the tel URI of the logger support vCard in the device config; any
        // missing link in that chain, or an empty min-match, gives false. Participants match by
        // min-match, ignoring case, and null entries or entries without a URI are skipped.
        if(participant == null || participant.isEmpty()) {
            return false;
        }

        DeviceConfigObject deviceConfigObj =  DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObj == null) {
            return false;
        }

        DeviceConfigObject.Support supportObj = deviceConfigObj.getLoggerSupport();
        if(supportObj== null || supportObj.getvCards() == null || supportObj.getvCards().getVcard() == null
                || supportObj.getvCards().getVcard().getTel() == null || TextUtils.isEmpty(supportObj.getvCards().getVcard().getTel().getUri())) {
            return false;
        }

        String devUri = NumberUtils.getInstance().getMinMatch(supportObj.getvCards().getVcard().getTel().getUri());
        if(TextUtils.isEmpty(devUri)){
            return false;
        }

        for(final Participant currentPart: participant) {
            if(currentPart == null || TextUtils.isEmpty(currentPart.getUri())) {
                continue;
            }
            String asitUri = NumberUtils.getInstance().getMinMatch(currentPart.getUri());
            if(!TextUtils.isEmpty(asitUri) && asitUri.equalsIgnoreCase(devUri)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Checks whether the list contains the support contact from the device config.
     * @param participant
     * @return true if a participant is the support contact, else false
     */
    public static boolean checkSupportParticipantExists(List<ConversationParticipantModel> participant) {
        // Same support-contact test over ConversationParticipantModel entries.
        if(participant == null || participant.isEmpty()) {
            return false;
        }

        DeviceConfigObject deviceConfigObj =  DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObj == null) {
            return false;
        }

        DeviceConfigObject.Support supportObj = deviceConfigObj.getLoggerSupport();
        if(supportObj== null || supportObj.getvCards() == null || supportObj.getvCards().getVcard() == null
                || supportObj.getvCards().getVcard().getTel() == null || TextUtils.isEmpty(supportObj.getvCards().getVcard().getTel().getUri())) {
            return false;
        }

        String devUri = NumberUtils.getInstance().getMinMatch(supportObj.getvCards().getVcard().getTel().getUri());
        if(TextUtils.isEmpty(devUri)){
            return false;
        }

        for(final ConversationParticipantModel currentPart: participant) {
            if(currentPart == null || TextUtils.isEmpty(currentPart.getUri())) {
                continue;
            }
            String asitUri = NumberUtils.getInstance().getMinMatch(currentPart.getUri());
            if(!TextUtils.isEmpty(asitUri) && asitUri.equalsIgnoreCase(devUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the recipients contain the support contact from the device config.
     * @param recipient
     * @return true if a recipient is the support contact, else false
     */
    public static boolean checkSupportRecipientPresence(List<String> recipient) {
        // Same support-contact test over raw recipient strings, each passed through
        // getNumberOrUri(..., false) before its min-match is taken.
        if(recipient == null || recipient.isEmpty()) {
            return false;
        }

        DeviceConfigObject deviceConfigObj =  DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObj == null) {
            return false;
        }

        DeviceConfigObject.Support supportObj = deviceConfigObj.getLoggerSupport();
        if(supportObj== null || supportObj.getvCards() == null || supportObj.getvCards().getVcard() == null
                || supportObj.getvCards().getVcard().getTel() == null || TextUtils.isEmpty(supportObj.getvCards().getVcard().getTel().getUri())) {
            return false;
        }

        String devUri = NumberUtils.getInstance().getMinMatch(supportObj.getvCards().getVcard().getTel().getUri());
        if(TextUtils.isEmpty(devUri)){
            return false;
        }

        for(final String currentRecipient: recipient) {
            if(TextUtils.isEmpty(currentRecipient)) {
                continue;
            }
            String asitUri = NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(currentRecipient, false));
            if(!TextUtils.isEmpty(asitUri) && asitUri.equalsIgnoreCase(devUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Utility method for getting the support number from device config.
     *
     */
    public static String getSupportContactUri() {
        // Returns the raw support tel URI from the device config, without min-matching; null when
        // any part of the chain is missing.
        String devUri = null;
        DeviceConfigObject deviceConfigObj =  DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObj == null) {
            return devUri;
        }

        DeviceConfigObject.Support supportObj = deviceConfigObj.getLoggerSupport();
        if(supportObj== null || supportObj.getvCards() == null || supportObj.getvCards().getVcard() == null
                || supportObj.getvCards().getVcard().getTel() == null || TextUtils.isEmpty(supportObj.getvCards().getVcard().getTel().getUri())) {
            return devUri;
        }
        return supportObj.getvCards().getVcard().getTel().getUri();
    }

    /**
     * Result in bytes. With the engineering-menu override it is the stored size × ONE_MB, so 5 MB
     * goes through "5000000" into parseInt. Otherwise it is the config's size × ONE_MB, or
     * 20,000,000 without logger config. Any exception, including a product too large for parseInt,
     * leaves 20,000,000.
     */
    public static int getMaxLogfileSize(){
        int defaultValue = 20*1000000;
        try {
            //take the bytes from the engineering menu or device config.
            if(PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled()) {
                defaultValue = Integer.parseInt("" + PersistenceManager.getInstance().getLogFileSize()*Utils.ONE_MB);
            } else {
                defaultValue = (int)((DeviceConfigParams.getInstance().getDeviceConfigObject() != null)
                        && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null ?
                        DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileSize()*Utils.ONE_MB : 20000000);
            }
        }catch(Exception ex){
            FileLogUtils.d(TAG,"getMaxLogfileSize() ex:"+ex.toString());
        }

        return defaultValue;
    }

    /**
     * Without the engineering-menu override, the result is the config's log file max count when a
     * logger support section exists; otherwise, or on an exception, DEFAULT_MAX_NOOF_LOG_FILES.
     */
    public static int getMaxLogfileCount(){
        int defaultValue = DEFAULT_MAX_NOOF_LOG_FILES;
        try {
            //take the bytes from the engineering menu or device config.
            if(PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled()) {
                defaultValue = Integer.parseInt("" + PersistenceManager.getInstance().getLogFileSize()*Utils.ONE_MB);
            } else {
                if ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null)
                        && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport() != null) {
                    //set the default value
                    defaultValue = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount();
                }
            }
        }catch(Exception ex){
            FileLogUtils.d(TAG,"getMaxLogfileSize() ex:"+ex.toString());
        }

        return defaultValue;
    }


    /**
     * Decodes the support vCard photo, a "type/ext;...,<base64>" string, into [bitmap, extension];
     * "image/png;base64,..." gives the extension "png". An empty list is returned when the logger
     * support or vCards object is missing. A photo chain that is incomplete, or has no comma,
     * throws, and BitmapFactory returns null for bytes it cannot decode.
     */
    public static ArrayList<Object> getSupportIconBitmap(){
        //1st index is bitmap
        //2nd index is image extension.
        ArrayList<Object> imageObject = new ArrayList<>();
        DeviceConfigObject.Support devConfigSp = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport();
        if(devConfigSp != null) {
            DeviceConfigObject.SupportVCards supportVCards = devConfigSp.getvCards();
            if(supportVCards != null) {
                String strMime =  supportVCards.getVcard().getmPhoto().getSupportPhotoImg().getmImg();

                String mimeType = strMime.split(",")[0];
                // retrieve the extension
                String ext = mimeType.split("/")[1].split(";")[0];

                String strImg = strMime.split(",")[1];

                byte[] decodedString = Base64.decode(strImg, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageObject.add(decodedByte);
                imageObject.add(ext);
            }
        }
        return imageObject;
    }

    /**
     * Returns feedbackAndSupportIcon.jpeg in the image folder when it exists. Otherwise the config
     * icon is written through ImageUtils.convertBitmapToFile under its own extension and that file
     * is returned. If no icon can be built, the .jpeg path is returned although the file does not
     * exist.
     */
    public static File getSupportBitmapFile() {
        File imgFile = new  File(FileUtils.getImageFolder(),  "feedbackAndSupportIcon.jpeg");
                if(!imgFile.exists()) {
                    ArrayList<Object> imageObj = getSupportIconBitmap();
                    if (imageObj != null && imageObj.size() > 1) {
                        String supportIconName = "feedbackAndSupportIcon." + imageObj.get(1);
                        Bitmap bmap = (Bitmap) imageObj.get(0);
                        String filePath = ImageUtils.convertBitmapToFile(supportIconName, bmap);
                        FileLogUtils.d(TAG, "Created file path: " + filePath);
                        imgFile = new File(filePath);
                    }
                }
        return imgFile;
    }

    /**
     * Builds the onboarding body: the Base64 (no line wrap) device id, a fixed
     * applicationCategory, the client id, the two numeric type fields, the device name, one
     * pushInfos entry holding the Base64 push token, and an empty requiredInfo. An exception stops
     * filling at that point, and the partly filled object is still returned.
     */
    public static JSONObject buildDeviceOnBoardingJson(String token) {
        JSONObject deviceOnBoardingData = new JSONObject();

        try {

            String encodedDeviceId = getEncodeDeviceId();
            deviceOnBoardingData.put("deviceId", encodedDeviceId);
            deviceOnBoardingData.put("applicationCategory", "edigits");
            deviceOnBoardingData.put("clientId", LoginUtils.getInstance().getIMAClientId());
            deviceOnBoardingData.put("deviceType", 0);
            deviceOnBoardingData.put("deviceOsType", 0);
            String deviceName = getDeviceName();
            deviceOnBoardingData.put("deviceName", deviceName);

            JSONArray pushInfosJsonArray = new JSONArray();
            JSONObject pushInfo = new JSONObject();
            // The push token is Base64-encoded like the device id, so a null token throws and
            // leaves pushInfos out.
            String pushToken = getBase64EncodedParam(token);
            pushInfo.put("pushToken", pushToken);
            pushInfosJsonArray.put(pushInfo);
            deviceOnBoardingData.put("pushInfos", pushInfosJsonArray);

            JSONObject requiredJsonObject = new JSONObject();
            deviceOnBoardingData.put("requiredInfo", requiredJsonObject);
        } catch (Exception exception){
            FileLogUtils.e(TAG, "error building deviceOnBoardingJson");
        }
        FileLogUtils.d(TAG, "device onboarding json: " + deviceOnBoardingData.toString());
        return deviceOnBoardingData;
    }

    /**
     * Appends "/genericDevice/v2/deviceOnboarding" to the configured SES URL; returns "" when the
     * config or the URL is missing.
     */
    public static String buildOnBoardingSESUrl() {
        DeviceConfigObject deviceConfigObj =  DeviceConfigParams.getInstance().getDeviceConfigObject();
        String sesUrl = null;
        if (deviceConfigObj != null) {
            sesUrl = deviceConfigObj.getLoginLogout().getSESURL();
        }

        if (TextUtils.isEmpty(sesUrl)) {
            sesUrl = "";
        }

        if (TextUtils.isEmpty(sesUrl)) {
            return sesUrl;
        }
        StringBuilder sesUrlWithContextRoot = new StringBuilder(sesUrl);
        sesUrlWithContextRoot.append("/genericDevice/v2/");
        sesUrlWithContextRoot.append("deviceOnboarding");
        FileLogUtils.d(TAG, sesUrlWithContextRoot.toString());
        return sesUrlWithContextRoot.toString();
    }

    /**
     * getBytes uses the platform default charset, which on Android is UTF-8; a null device id
     * throws.
     */
    private static String getEncodeDeviceId() {
        String deviceId = LoginUtils.getInstance().getDeviceId(UCCMainApp.getInstance());
        return Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Same encoding as the device id: UTF-8 bytes, Base64 without line breaks.
     */
    private static String getBase64EncodedParam(String param) {
        return Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Function to check whether the media format is supported by the ExoPlayer library or not
     * @param context
     * @param uri
     * @return true , if supported, else false
     * @throws IOException
     * @throws InterruptedException
     */
    public static boolean checkIfFileUriSupportedByExoPlayer(Context context, Uri uri)
            throws IOException, InterruptedException {
        // Opens the whole stream once and lets each default extractor sniff it in turn; an
        // extractor that reaches the end of the stream counts as no match. The data source is
        // closed on every path, and IO errors from opening go to the caller.
        DataSource dataSource = PlayerBuilder.buildDataSourceFactory(context,true).createDataSource();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Extractor[] extractors = extractorsFactory.createExtractors();
        Extractor matchingExtractor = null;
        try {
            long streamLength = dataSource.open(new DataSpec(uri, 0, -1, null));
            DefaultExtractorInput extractorInput = new DefaultExtractorInput(dataSource, /*position=*/ 0, streamLength);
            for (Extractor extractor : extractors) {
                try {
                    if (extractor.sniff(extractorInput)) {
                        matchingExtractor = extractor;
                        break;
                    }
                } catch (EOFException ignore) {
                    // Do nothing.
                } finally {
                    // Resetting the peek position makes each extractor start sniffing from byte 0
                    // instead of where the previous one stopped.
                    extractorInput.resetPeekPosition();
                }
            }
        } finally {
            dataSource.close();
        }
        return (matchingExtractor != null);
    }

    /**
     * Compare items which could be null or not null safely.
     * @param lhs Compare lhs
     * @param rhs compare rhs
     * @param <T> type
     * @return 0 if both are null, -1 if only lhs is null, 1 if only rhs is null, otherwise lhs.compareTo(rhs)
     */
    public static <T extends Comparable<T>> int nullSafeCompare(T lhs, T rhs) {
        // Nulls sort first; the XOR branch is taken when exactly one side is null, so compareTo is
        // called only with two non-null values.
        if (lhs == null && rhs == null) {
            return 0;
        } else if (lhs == null ^ rhs == null) {
            return (lhs == null) ? -1 : 1;
        } else
            return lhs.compareTo(rhs);
    }

    /**
     * Equal when both are the same instance (both null included), or when they have the same size
     * and each pair of elements is equal by comp, with two nulls counting as equal. A null in
     * list1 facing a non-null in list2 is unequal without calling comp, but a non-null element of
     * list1 facing a null in list2 is passed to comp, which must accept that.
     */
    public static <E> boolean listEquals(@Nullable List<E> list1, @Nullable List<E> list2, @NonNull Comparator<E> comp) {
        // If they're the same instance
        if (list1 == list2) {
            return true;
        }
        // If one is nul and the other isn't, they're not equal
        else if (list1 != null && list2 == null) {
            return false;
        }
        // If one is nul and the other isn't, they're not equal
        else if ((list1 == null && list2 != null) || (list1.size() != list2.size())) {
            // Short-circuit evaluation means size() is reached only when both lists are non-null.
            return false;
        }

        ListIterator<E> e1 = list1.listIterator();
        ListIterator<E> e2 = list2.listIterator();
        while (e1.hasNext() && e2.hasNext()) {
            E o1 = e1.next();
            E o2 = e2.next();
            // Elements are compared strictly by position, so the same elements in a different
            // order are unequal.
            if (!(o1 == null ? o2 == null : comp.compare(o1, o2) == 0)) {
                return false;
            }
        }
        return !(e1.hasNext() || e2.hasNext());
    }

}
