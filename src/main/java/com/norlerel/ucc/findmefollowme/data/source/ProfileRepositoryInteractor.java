/*
 * Stores and reads back the signed-in user's profile through a ContentResolver against
 * ProfileRepository URIs. The profile covers CWL lines (the ProfileCommonWorkLine table) with
 * their permissions, line info, a personal room with its phone numbers, out-of-office settings and
 * linked accounts. saveUserPreferenceData is the main write path: it first compares the fresh CWL
 * and line lists with the stored rows, flags a profile change and may ask the SDK to re-register,
 * then rewrites each section and hands federation and CDB profile data to their own interactors.
 * Child rows are tied to parent rows by a millisecond-time key: permission_unique_id for CWL
 * permissions and phone_table_unique_id for personal-room phones. A single instance is shared
 * through getInstance, and the class also sends profile-picture updates over Retrofit, reporting
 * the outcome to a MyProfilePresenter.
 */
package com.norlerel.ucc.findmefollowme.data.source;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequest;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CDBUserProfileData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FeatureSettings;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FederationData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LinkedAccountData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.UserPreferenceData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.findmefollowme.http.HTTPEditProfileApi;
import com.norlerel.ucc.findmefollowme.http.RestProvider;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.findmefollowme.presenter.MyProfilePresenter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no cached profile data, only the resolver and context, so every getter queries the
 * provider and reflects the table contents at the moment of the call.
 */
public class ProfileRepositoryInteractor {

    private static final String TAG = "ProfileRepositoryInteractor";
    /**
     * Taken from the context passed to the first getInstance call; every table read and write in
     * this class goes through it.
     */
    private final ContentResolver mMessagesContentResolver;
    /**
     * Application context, so the shared instance keeps no caller Activity or Service alive; used
     * to build FederationDataInteractor and HTTPFMFMRequest.
     */
    private final Context mContext;
    /**
     * Set once in the constructor; receives the CDB profile section of each saveUserPreferenceData
     * call.
     */
    private CDBUserProfileDataInteractor cdbUserProfileDataInteractor = null;
    /**
     * The one shared instance, created lazily by getInstance.
     */
    private static ProfileRepositoryInteractor profileRepositoryInteractor;

    /**
     * Runs only from getInstance. The resolver and the CDB interactor get the passed context,
     * while mContext keeps its application context.
     */
    private ProfileRepositoryInteractor(Context context) {
        mMessagesContentResolver = context.getContentResolver();
        cdbUserProfileDataInteractor = CDBUserProfileDataInteractor.getInstance(context);
        mContext = context.getApplicationContext();
    }


    /**
     * Creates the instance on the first call only; the context given to any later call is ignored.
     */
    public static ProfileRepositoryInteractor getInstance(Context context) {

        if (profileRepositoryInteractor == null) {
            profileRepositoryInteractor = new ProfileRepositoryInteractor(context);
        }
        return profileRepositoryInteractor;
    }

    /**
     * Replaces the CWL rows of one email: its rows are deleted first, so an empty list leaves that
     * email with none. Unlike saveUserPreferenceData it runs no change check and posts no
     * re-register request, but insertDataInCommonWorkLineTable still posts a push-token request
     * per line and broadcasts the update.
     */
    public void saveCWlData(@NonNull List<CWLData> cwlDataList, @NonNull String uniqueEmail) {
        FileLogUtils.d(TAG, "saveCWlData() cwlDataList=" + cwlDataList + ", uniqueEmail=" + uniqueEmail);
        clearAllCwls(uniqueEmail);
        if (!cwlDataList.isEmpty()) {
            insertDataInCommonWorkLineTable(cwlDataList, uniqueEmail);
        }
    }

    /**
     * Writes every section of a fetched preference payload for one user. The line-change check
     * runs before any CWL or line-info row is replaced, because it compares the fresh lists with
     * what is still stored; run after the inserts it would always find them equal. Personal room,
     * line info, federation, out-of-office and feature settings are skipped when null or empty,
     * leaving their stored rows untouched, whereas CWL rows are cleared for the email on every
     * call and the CDB profile is passed on without a null check.
     */
    public void saveUserPreferenceData(@NonNull UserPreferenceData userPreferenceData, String uniqueEmail) {
        FileLogUtils.d(TAG, "saveUserPreferenceData() userPreferenceData=" + userPreferenceData + ", uniqueEmail=" + uniqueEmail);
        // With no email given, the first federation entry's email is used. If the federation list
        // is null or empty, or that entry is null, the save ends before anything is stored.
        if (TextUtils.isEmpty(uniqueEmail)) {
            try {
                uniqueEmail = userPreferenceData.getFederation().get(0).getEmail();
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                FileLogUtils.d(TAG, "Can't get email address from federation in userPreferenceData", e);
                return;
            }
        }
        // Stored once an email is known and before any table is written, so the sync time is
        // updated even if a later step throws.
        PersistenceManager.getInstance().storeLastSyncUserprofileTimeStamp();

        // When either list differs, the profile-change flag is set whatever the registration
        // state; the re-register request is posted only while the SDK reports
        // REG_STATE_REGISTERED.
        if (userLinesChanged(userPreferenceData, uniqueEmail)) {
            FileLogUtils.d(TAG,"saveUserPreferenceData() user lines changed. reg state = " + SDKManager.getInstance().isUCCSdkRegistered().name());
            PersistenceManager.getInstance().setUserProfileChange(true);
            if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED) {
                FileLogUtils.d(TAG, "saveUserPreferenceData() REG_STATE_REGISTERED triggering UCC_RE_REGISTER_REQ");
                // Session id and MSISDN come from PersistenceManager as they stand now, not from
                // the fresh payload.
                String sessionId = PersistenceManager.getInstance().getUCCSessionId();
                String msisdn = PersistenceManager.getInstance().getMSISDNValue();
                Bundle reRegisterBundle = UCCServiceIntent.Registration.getReRegisterReqBundle(sessionId, msisdn);
                SDKManager.getInstance().postToMainQueue(reRegisterBundle, 9990);
            }
        }

        // Each call adds a new personal-room row without deleting older ones; the personal-room
        // getters below decide which row they return.
        PersonalRoomData personalRoomData = userPreferenceData.getPersonalRoomData();
        if (personalRoomData != null) {
            insertDataInPersonalRoom(personalRoomData, uniqueEmail);
        }
        // Cleared even when the fresh list is empty, so an empty CWL list removes all of this
        // email's lines.
        ArrayList<CWLData> cwlDataList = userPreferenceData.getCWLDataList();
        clearAllCwls(uniqueEmail);
        if (cwlDataList.size() > 0) {
            insertDataInCommonWorkLineTable(cwlDataList , uniqueEmail);
        }
        // insertDataInLineInfoTable deletes the whole line-info table, not only this email's rows,
        // but only when the fresh list has entries; an empty list keeps the old rows.
        ArrayList<LineInfo> lineInfoDataList = userPreferenceData.getLineInfoDataList();
        if (lineInfoDataList.size() > 0) {
            insertDataInLineInfoTable(lineInfoDataList, uniqueEmail);
        }

        // Federation rows are written through their own interactor rather than by this class.
        ArrayList<FederationData> federationDataList = userPreferenceData.getFederation();
        if (federationDataList != null && federationDataList.size() > 0) {
            final FederationDataInteractor federationDataInteractor = FederationDataInteractor.getInstance(mContext.getApplicationContext());
            federationDataInteractor.insertDataInFederationTable(federationDataList);
        }
        CDBUserProfileData cdbUserProfileData = userPreferenceData.getCDBUserProfileData();
        cdbUserProfileDataInteractor.insertDataInCDBUserProfileDataTable(cdbUserProfileData);

        // Replaces the stored out-of-office row only when the payload carries one.
        OutOfOfficeObject ooo = userPreferenceData.getOOOData();
        if (ooo != null) {
            insertDataInOutOfOfficeTable(ooo, false);
        }
        // Refreshes the own participant entry once the profile tables above have been rewritten.
        ParticipantRepository.getInstance().updateOwnParticipantData(UCCMainApp.getInstance());

        // Each non-null setting is stored by name through PersistenceManager, in list order.
        List<FeatureSettings> mFeatureSettingsList = userPreferenceData.getmFeatureSettingsList();
        if (mFeatureSettingsList != null && mFeatureSettingsList.size()>0) {
            for (int i = 0; i < mFeatureSettingsList.size(); i++) {
                storeFeatureSettingValues(mFeatureSettingsList.get(i));
            }
        }
    }

    /**
     * True when the CWL list or the line-info list differs from what is stored for the email; the
     * line-info comparison is skipped once the CWL check already reports a change.
     */
    public boolean userLinesChanged(@NonNull UserPreferenceData freshUserPreferenceData, @NonNull String uniqueEmail) {

        if (commonWorkLinesChanged(freshUserPreferenceData.getCWLDataList(), uniqueEmail)) {
            return true;
        }
        return linesChanged(freshUserPreferenceData.getLineInfoDataList(), uniqueEmail);
    }

    /**
     * Reads the stored CWL rows for the email (line, name and enabled only) and compares them with
     * the fresh list under CWLData.ReregistrationComparator. Both lists are sorted first so rows
     * are compared in the same order whatever order the server or the provider returned; the
     * passed list is sorted in place. A null fresh list is not sorted and reaches Utils.listEquals
     * as is.
     */
    public boolean commonWorkLinesChanged(@Nullable List<CWLData> cwlList, @NonNull String uniqueEmail) {

        List<CWLData> oldCwlList = getLinesFromCWL(uniqueEmail);

        if ((cwlList != null) && cwlList.size() > 1) {
            Collections.sort(cwlList);
        }
        if (oldCwlList.size() > 1) {
            Collections.sort(oldCwlList);
        }
        FileLogUtils.d(TAG, "commonWorkLinesChanged() oldCwlList=" + oldCwlList);
        FileLogUtils.d(TAG, "commonWorkLinesChanged() cwlList=" + cwlList);

        // The stored list is passed first and the fresh one second; the result is the negation of
        // the equality check.
        boolean cwlsChanged = !Utils.listEquals(oldCwlList,
                cwlList, new CWLData.ReregistrationComparator());

        FileLogUtils.d(TAG, "commonWorkLinesChanged() cwlsChanged=" + cwlsChanged);
        return cwlsChanged;
    }

    /**
     * Same comparison as commonWorkLinesChanged, for line info: stored rows come from
     * getLineInfoTableFromEmail, both lists are sorted in place when they hold more than one
     * entry, and LineInfo.ReregistrationComparator decides row equality.
     */
    public boolean linesChanged(@Nullable ArrayList<LineInfo> lineInfoList, @NonNull String uniqueEmail) {

        ArrayList<LineInfo> oldLineInfoList = getLineInfoTableFromEmail(uniqueEmail);

        if (lineInfoList != null && lineInfoList.size() > 1) {
            Collections.sort(lineInfoList);
        }
        if (oldLineInfoList.size() > 1) {
            Collections.sort(oldLineInfoList);
        }

        FileLogUtils.d(TAG, "linesChanged() oldLineInfoList=" + oldLineInfoList);
        FileLogUtils.d(TAG, "linesChanged() lineInfoList=" + lineInfoList);

        boolean linesChanged = !Utils.listEquals(oldLineInfoList,
                lineInfoList, new LineInfo.ReregistrationComparator());

        FileLogUtils.d(TAG, "linesChanged() linesChanged=" + linesChanged);
        return linesChanged;
    }

    /**
     * Synchronized on this instance, so concurrent callers write feature values one at a time; a
     * null entry is ignored.
     */
    private synchronized void storeFeatureSettingValues(FeatureSettings featureSettings) {
        if (featureSettings != null) {
            PersistenceManager.getInstance().setFeatureSettingValue(featureSettings.getFeatureName(),
                    featureSettings.getFeatureValue());
        }
    }

    // CommonWorkLine
    @VisibleForTesting
    public void insertDataInCommonWorkLineTable(List<CWLData> list, String uniqueEmail) {
        // Builds one ContentValues per CWL entry and writes them with a single bulkInsert after
        // the loop, while each line's Permissions rows are inserted inside the loop, before their
        // parent rows exist. It only inserts; both callers in this class clear the email's CWL
        // rows first.
        FileLogUtils.e(TAG, "insertDataInCommonWorkLineTable(): uniqueEmail: " + uniqueEmail);

        int size = list.size();
        ContentValues[] cv = new ContentValues[size];
        // Starts at 0, so the first key is simply the current time.
        long lastPermissionUniqueId = 0;
        for (int i = 0; i < size; i++) {
            // The current time in milliseconds, kept above the previous line's key, is the key
            // that joins this CWL row to its Permissions rows. It is read back with getLong in
            // getAllRecordsFromCommonWorkLineTable.
            long permissionUniqueIdTimestamp = Math.max(System.currentTimeMillis(), lastPermissionUniqueId + 1);
            // Example: lines written while the clock reads 1000 get keys 1000, 1001 and 1002; if
            // the clock has reached 1005 by the third line, that line gets 1005 instead.
            lastPermissionUniqueId = permissionUniqueIdTimestamp;
            ContentValues contentValues = new ContentValues();
            CWLData cwlData = list.get(i);

            // The column holds the value returned by getNumberOrUri(line, false), the form
            // updateCWLEnabled matches against, while the sync-line set and push-token request
            // below use the raw getLine() string.
            contentValues.put("line", NumberUtils.getInstance().getNumberOrUri(cwlData.getLine(), false));
            // Stored from a Boolean; readers in this class count the column as enabled only when
            // it reads back as 1, the value updateCWLEnabled writes.
            contentValues.put("enabled", cwlData.getEnabled());
            contentValues.put("name", cwlData.getName());
            contentValues.put("email", uniqueEmail);

            contentValues.put("permission_unique_id", permissionUniqueIdTimestamp);
            cv[i] = contentValues;

            // An empty permission list leads to a bulkInsert of an empty array.
            insertDataInPermissionsTable(permissionUniqueIdTimestamp, cwlData.getPermissionList());

            // Track the line for sync and send its enable/disable push token request to the SDK
            if (!cwlData.getEnabled()) {
                // Disabled lines leave the app's sync-line set and enabled ones join it, keyed by
                // the raw line string.
                UCCMainApp.getInstance().removeFromSyncLines(cwlData.getLine());
            } else {
                UCCMainApp.getInstance().addToSyncLines(cwlData.getLine());
            }
            String phoneNumber = cwlData.getLine();
            // One push-token request per line is posted to the SDK main queue with that line's
            // enabled state; the second argument is false for every request built here.
            Bundle cwlEnableDisableBundle = UCCServiceIntent.Registration.getUCCCWLPushTokenReqBundle
                    (phoneNumber, false, cwlData.getEnabled());

            SDKManager.getInstance().postToMainQueue(cwlEnableDisableBundle, 9981);
        }

        // All parent rows go in with one provider call after the loop; the returned count is only
        // logged.
        int rowCreate = mMessagesContentResolver.bulkInsert(
                ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, cv);
        FileLogUtils.d(TAG, "insertDataInCommonWorkLineTable(): Created " + rowCreate + " rows");
        // Listeners on LocalBroadcastManager are told the CWL set changed, whatever count the bulk
        // insert returned.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCServiceIntent.getCWLUpdatedStatusIntent(true));
    }

    /**
     * Deletes CWL rows of every email, unlike the private overload below; Permissions rows are not
     * touched here.
     */
    public void clearAllCwls() {
        mMessagesContentResolver.delete(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, null, null);
    }

    /**
     * Deletes only the given email's CWL rows and logs how many went.
     */
    private void clearAllCwls(String emailId) {
        int deleteStatus = mMessagesContentResolver.delete(
                ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, "email =?", new String[]{emailId});
        FileLogUtils.e(TAG, "clearAllCwls(): emailId : " + emailId + ", deleteStatus : " + deleteStatus);
    }

    /**
     * cwlUniqueId is matched against permission_unique_id, the same value
     * getAllRecordsFromCommonWorkLineTable exposes through CWLData.setLineId.
     */
    public void updateCWLName(String cwlUniqueId, String name) {
        String[] whereArgs = {cwlUniqueId};
        ContentValues values = new ContentValues();
        values.put("name", name);
        mMessagesContentResolver.update(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, values, "permission_unique_id=?", whereArgs);
    }

    /**
     * Matches rows by the stored line string across all emails; the updated-row count is only
     * logged, so an argument in a different form updates nothing and raises no error.
     */
    public void updateCWLEnabled(String line, boolean enabled) {

        String[] whereArgs = {line};
        ContentValues values = new ContentValues();
        values.put("enabled", (enabled) ? 1 : 0);

        int updatedresult = mMessagesContentResolver.update(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI,
                values, "line=?", whereArgs);

        FileLogUtils.d(TAG, "updateCWLEnabled : enabled : " + enabled + " lineId : " + line + ", updatedresult : " + updatedresult);

    }

    /**
     * Updates the line info table, not the CWL table. The line is matched in the form the msisdn
     * column holds it (insertDataInLineInfoTable), a leading "+" included.
     */
    public void updateFaxLineEnabled(String line, boolean enabled) {
        FileLogUtils.d(TAG, "updateFaxLineEnabled : enabled : " + enabled + " lineId : " + line);

        // The two Utils.Number extractions run one after the other to bring the argument to the
        // form kept in the msisdn column.
        String number = Utils.Number.extractOnlyNumberFromUri(line);
        String phoneNumber = Utils.Number.extractNumberFromUri(number);
        String[] whereArgs = { phoneNumber };

        ContentValues values = new ContentValues();
        values.put("enabled", (enabled) ? 1 : 0);
        mMessagesContentResolver.update(ProfileRepository.ProfileLineInfo.CONTENT_URI,
                values,
                "msisdn=?",
                whereArgs);
    }

    /**
     * @param isSyncedLinesCheck true for returning synced lines, else pass false
     * @return list of CWLData
     */
    public ArrayList<CWLData> getAllRecordsFromCommonWorkLineTable(boolean isSyncedLinesCheck) {
        // The email comes from the persisted user profile; with no profile or an empty email the
        // empty list is returned without any query.
        ArrayList<CWLData> cwlDataList = new ArrayList<>();
        String uniqueEmail = null;
        if (PersistenceManager.getInstance().getUserProfile() != null) {
            uniqueEmail = PersistenceManager.getInstance().getUserProfile().getmEmail();
        }
        if (!TextUtils.isEmpty(uniqueEmail)) {
            String whereCondition = "email=?";
            Cursor cursor = null;
            try {
                cursor = mMessagesContentResolver.query(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, null, whereCondition, new String[]{uniqueEmail}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Only an int value of 1 counts as enabled.
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                        // If isSynched is true and number not synched then continue
                        if (isSyncedLinesCheck && !isEnabled) {
                            continue;
                        }
                        CWLData cwlData = new CWLData();
                        // The join key is read twice: as a string for the line id that
                        // updateCWLName takes, and as a long for the Permissions lookup.
                        cwlData.setLineId(cursor.getString(cursor.getColumnIndex("permission_unique_id")));
                        cwlData.setLine(cursor.getString(cursor.getColumnIndex("line")));
                        cwlData.setEnabled(isEnabled);
                        cwlData.setName(cursor.getString(cursor.getColumnIndex("name")));

                        // One extra query per CWL row fetches its permissions; a failure there is
                        // caught inside that helper and gives this line fewer or no permissions
                        // rather than ending the loop.
                        List<String> permissionsList =
                                getRecordsOnTimeStampFromPermissionsTable(cursor.getLong(cursor.getColumnIndex("permission_unique_id")));

                        for (int i = 0; i < permissionsList.size(); i++) {
                            cwlData.addPermission(permissionsList.get(i));
                        }

                        cwlDataList.add(cwlData);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getAllRecordsFromCommonWorkLineTable(): " + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
        }
        return cwlDataList;
    }


    // LineInfo
    private void insertDataInLineInfoTable(ArrayList<LineInfo> list, String uniqueEmail) {
        // Writes line-info rows for one email after deleting every row in the table, whatever its
        // email.
        FileLogUtils.d(TAG, "insertDataInLineInfoTable(): uniqueEmail: " + uniqueEmail);
        clearAllLineInfo();
        int size = list.size();
        ContentValues[] cv = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            // Each id is the current time, without the increment used for CWL keys, so rows
            // written in the same millisecond share an id; nothing in this class joins on it.
            long lineInfotimeStamp = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            LineInfo lineInfo = list.get(i);
            contentValues.put("line_type", lineInfo.getLineType());
            contentValues.put("line_info_unique_id", lineInfotimeStamp);
            FileLogUtils.d(TAG, "insertDataInLineInfoTable(): msisdn : " + Utils.Number.extractOnlyNumberFromUri(lineInfo.getMsisdn()));
            // msisdn is stored after extractOnlyNumberFromUri, the form updateFaxLineEnabled
            // matches. The enabled column is not written by this method.
            contentValues.put("msisdn", Utils.Number.extractOnlyNumberFromUri(lineInfo.getMsisdn()));
            contentValues.put("email_address", uniqueEmail);

            cv[i] = contentValues;
        }

        int rowCreate = mMessagesContentResolver.bulkInsert(ProfileRepository.ProfileLineInfo.CONTENT_URI, cv);
        FileLogUtils.e(TAG, "insertDataInLineInfoTable(): Created " + rowCreate + " rows");

    }

    /**
     * Unfiltered delete of the whole line-info table.
     */
    private void clearAllLineInfo() {
        mMessagesContentResolver.delete(ProfileRepository.ProfileLineInfo.CONTENT_URI, null, null);
    }

    /**
     * Same row mapping as getLineInfoTableFromEmail, but the email comes from the persisted user
     * profile; no profile or an empty email gives an empty list without a query.
     */
    public ArrayList<LineInfo> getAllRecordsFromLineInfoTable() {
        ArrayList<LineInfo> LineInfoList = new ArrayList<>();
        String uniqueEmail = null;
        if (null != PersistenceManager.getInstance().getUserProfile())
            uniqueEmail = PersistenceManager.getInstance().getUserProfile().getmEmail();
        if (uniqueEmail != null && !TextUtils.isEmpty(uniqueEmail)) {
            String whereCondition = "email_address=?";
            Cursor cursor = null;
            try {
                cursor = mMessagesContentResolver.query(ProfileRepository.ProfileLineInfo.CONTENT_URI,
                        null, whereCondition, new String[]{uniqueEmail}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        LineInfo lineInfo = new LineInfo();
                        lineInfo.setLineId(cursor.getString(cursor.getColumnIndex("line_info_unique_id")));
                        lineInfo.setLineType(cursor.getString(cursor.getColumnIndex("line_type")));
                        lineInfo.setMsisdn(cursor.getString(cursor.getColumnIndex("msisdn")));
                        boolean status = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                        lineInfo.setbEnabled(status);
                        LineInfoList.add(lineInfo);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getAllRecordsFromLineInfoTable(): " + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return LineInfoList;
    }

    /**
     * Maps every line-info row whose email_address equals the argument; null or empty input gives
     * an empty list without a query, and an exception keeps the rows read so far. linesChanged
     * uses this as the stored side of its comparison.
     */
    public ArrayList<LineInfo> getLineInfoTableFromEmail(String uniqueEmail) {
        ArrayList<LineInfo> LineInfoList = new ArrayList<>();
        if (uniqueEmail != null && !TextUtils.isEmpty(uniqueEmail)) {
            String whereCondition = "email_address=?";
            Cursor cursor = null;
            try {
                cursor = mMessagesContentResolver.query(ProfileRepository.ProfileLineInfo.CONTENT_URI,
                        null, whereCondition, new String[]{uniqueEmail}, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        LineInfo lineInfo = new LineInfo();
                        lineInfo.setLineId(cursor.getString(cursor.getColumnIndex("line_info_unique_id")));
                        lineInfo.setLineType(cursor.getString(cursor.getColumnIndex("line_type")));
                        lineInfo.setMsisdn(cursor.getString(cursor.getColumnIndex("msisdn")));
                        boolean status = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                        lineInfo.setbEnabled(status);
                        FileLogUtils.d(TAG, "getLineInfoTableFromEmail " + lineInfo.toString());
                        LineInfoList.add(lineInfo);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getLineInfoTableFromEmail(): " + e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return LineInfoList;
    }

    // Permissions
    private void insertDataInPermissionsTable(long uniqueId, List<String> list) {
        // Adds one Permissions row per name, all sharing the parent CWL key; duplicate names in
        // the list become duplicate rows.
        int size = list.size();
        ContentValues[] cv = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("permission_unique_id", uniqueId);
            contentValues.put("permissions", list.get(i));
            cv[i] = contentValues;
        }
        int rowCreate = mMessagesContentResolver.bulkInsert(ProfileRepository.Permissions.CONTENT_URI, cv);
        FileLogUtils.e(TAG, "insertDataInPermissionsTable(): Created " + rowCreate + " rows");
    }

    /**
     * Returns the permission names stored under one CWL key in provider order; a failure is logged
     * and the names read before it are returned.
     */
    private List<String> getRecordsOnTimeStampFromPermissionsTable(long permissionsUniqueId) {
        Cursor cursor = null;
        List<String> permissions = new ArrayList<>();
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.Permissions.CONTENT_URI,
                    new String[]{"permissions"}, "permission_unique_id=?", new String[]{String.valueOf(permissionsUniqueId)}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    permissions.add(cursor.getString(cursor.getColumnIndex("permissions")));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getRecordsOnTimeStampFromPermissionsTable(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return permissions;
    }

    // PersonalRoom
    private void insertDataInPersonalRoom(PersonalRoomData personalRoomData, String uniqueEmail) {
        // Stores one personal-room row and its phones under a shared current-time key; earlier
        // rows are not deleted, so repeated saves add rows.
        long uniqueId = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", personalRoomData.getName());
        contentValues.put("url", personalRoomData.getUrl());
        contentValues.put("access_code", personalRoomData.getAccessCode());
        contentValues.put("email_trail_text", personalRoomData.getEmailTrailText());
        contentValues.put("email_trail_html", personalRoomData.getEmailTrailHtml());
        contentValues.put("email", uniqueEmail);
        // Links this row to its Phone rows, which are inserted right after the parent row.
        contentValues.put("phone_table_unique_id", uniqueId);
        mMessagesContentResolver.insert(ProfileRepository.PersonalRoom.CONTENT_URI, contentValues);
        insertDataInPhoneTable(uniqueId, personalRoomData.getPhoneList());
    }

    /**
     * Reads every personal-room row regardless of email. Each row overwrites the text fields, so
     * the last row's values win, while phones of all rows are appended. An empty table yields a
     * new, empty PersonalRoomData, not null.
     */
    public PersonalRoomData getPersonalRoomData() {
        PersonalRoomData personalRoomData = new PersonalRoomData();
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    personalRoomData.setName(cursor.getString(cursor.getColumnIndex("name")));
                    personalRoomData.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    personalRoomData.setAccessCode(cursor.getString(cursor.getColumnIndex("access_code")));
                    personalRoomData.setEmailTrailText(cursor.getString(cursor.getColumnIndex("email_trail_text")));
                    personalRoomData.setEmailTrailHtml(cursor.getString(cursor.getColumnIndex("email_trail_html")));
                    long phoneTableUniqueId = cursor.getLong(cursor.getColumnIndex("phone_table_unique_id"));
                    List<String> phoneList = getRecordsOnTimeStampFromPhoneTable(phoneTableUniqueId);
                    for (int i = 0; i < phoneList.size(); i++) {
                        personalRoomData.addPhone(phoneList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getPersonalRoomData(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return personalRoomData;
    }

    // Phones
    private void insertDataInPhoneTable(long uniqueId, List<String> list) {
        // Inserts one Phone row per number under the given key; an empty list means an empty
        // bulkInsert.
        int size = list.size();
        ContentValues[] cv = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("phone_table_unique_id", uniqueId);
            contentValues.put("phone_number", list.get(i));
            cv[i] = contentValues;
        }
        mMessagesContentResolver.bulkInsert(ProfileRepository.Phone.CONTENT_URI, cv);
    }

    /**
     * Returns the numbers linked to one personal-room key in provider order; on failure, those
     * read so far.
     */
    private List<String> getRecordsOnTimeStampFromPhoneTable(long phoneTableTimeStamp) {
        List<String> phoneList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.Phone.CONTENT_URI,
                    new String[]{"phone_number"}, "phone_table_unique_id=?", new String[]{String.valueOf(phoneTableTimeStamp)}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    phoneList.add(cursor.getString(cursor.getColumnIndex("phone_number")));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getRecordsOnTimeStampFromPhoneTable(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return phoneList;
    }

    /**
     * Reads only line, name and enabled for the email, the fields commonWorkLinesChanged compares;
     * line id and permissions stay unset on each CWLData.
     */
    public List<CWLData> getLinesFromCWL(String uniqueEmail) {
        ContentResolver contentResolver = mMessagesContentResolver;
        List<CWLData> lines = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI,
                    new String[]{"line", "name", "enabled"}, "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CWLData cwlData = new CWLData();
                    cwlData.setLine(cursor.getString(cursor.getColumnIndex("line")));
                    cwlData.setName(cursor.getString(cursor.getColumnIndex("name")));
                    boolean status = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                    cwlData.setEnabled(status);
                    lines.add(cwlData);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getLinesFromCWL(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lines;
    }


    /**
     * Returns the line strings of every CWL row, across all emails; with onlyEnabled true only
     * rows whose enabled column is 1 are kept.
     */
    public List<String> getLineFromCWL(boolean onlyEnabled) {
        FileLogUtils.e(TAG, "getLineFromCWL() enabledOnly:" + onlyEnabled);
        ContentResolver contentResolver = mMessagesContentResolver;
        List<String> lines = new ArrayList<>();
        Cursor c = null;
        try {
            c = contentResolver.query(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI,
                    new String[]{"line", "enabled"}, null, null, null);
            if (c != null) {
                FileLogUtils.e(TAG, "getLineFromCWL() c.getCount():" + c.getCount());
                while (c.moveToNext()) {
                    String line = c.getString(c.getColumnIndex("line"));
                    int enabled = c.getInt(c.getColumnIndex("enabled"));
                    FileLogUtils.e(TAG, "getLineFromCWL(): line=" + line + " enabled=" + enabled);
                    if (!onlyEnabled || enabled == 1) {
                        lines.add(line);
                    }
                }
            } else FileLogUtils.e(TAG, "getLineFromCWL(): c = NULL!");
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getLineFromCWL(): " + e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return lines;
    }
    /**
     * Same as the one-argument form but filtered by email; a null email returns an empty list
     * before any query.
     */
    public List<String> getLineFromCWL(boolean onlyEnabled, String uniqueEmail) {
        FileLogUtils.e(TAG, "getLineFromCWL() enabledOnly:" + onlyEnabled);
        ContentResolver contentResolver = mMessagesContentResolver;
        List<String> lines = new ArrayList<>();
        if (uniqueEmail == null) {
            return lines;
        }
        Cursor c = null;
        try {
            c = contentResolver.query(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI,
                    new String[]{"line", "enabled"}, "email=?", new String[]{uniqueEmail}, null);
            if (c != null) {
                FileLogUtils.e(TAG, "getLineFromCWL() c.getCount():" + c.getCount());
                while (c.moveToNext()) {
                    String line = c.getString(c.getColumnIndex("line"));
                    int enabled = c.getInt(c.getColumnIndex("enabled"));
                    FileLogUtils.e(TAG, "getLineFromCWL(): line=" + line + " enabled=" + enabled);
                    if (!onlyEnabled || enabled == 1) {
                        lines.add(line);
                    }
                }
            } else FileLogUtils.e(TAG, "getLineFromCWL(): c = NULL!");
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getLineFromCWL(): " + e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return lines;
    }

    /**
     * One name per CWL row of the email, in provider order, duplicates included.
     */
    public List<String> getNameFromCWL(String uniqueEmail) {
        ContentResolver contentResolver = mMessagesContentResolver;
        List<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI,
                    new String[]{"name"}, "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getNameFromCWL(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return names;
    }

    /**
     * Builds a new list of three fixed role names on each call; no table is read.
     */
    public static List<String> getPermissionsFromCWL(String uniqueEmail) {
        List<String> permissions = new ArrayList<>();
        permissions.add("Host");
        permissions.add("Attendee");
        permissions.add("Presenter");
        return permissions;
    }

    /**
     * Returns null when the email has no personal-room row; otherwise only the first row's name,
     * access code and url are filled, with no phones or email trailers.
     */
    public PersonalRoomData getPersonalRoomData(String uniqueEmail) {
        PersonalRoomData personalRoomData = null;
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI,
                    new String[]{"name", "access_code", "url"},
                    "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    personalRoomData = new PersonalRoomData();
                    personalRoomData.setName(cursor.getString(cursor.getColumnIndex("name")));
                    personalRoomData.setAccessCode(cursor.getString(cursor.getColumnIndex("access_code")));
                    personalRoomData.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getNameFromPersonalRoom(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return personalRoomData;
    }

    /**
     * Returns an empty string when no row matches; when the email has several rows, the last one
     * read wins.
     */
    public String getNameFromPersonalRoom(String uniqueEmail) {
        String name = "";
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI,
                    new String[]{"name"}, "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getNameFromPersonalRoom(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Same pattern as getNameFromPersonalRoom for the url column: empty string on no match, last
     * row wins.
     */
    public String getUrlFromPersonalRoom(String uniqueEmail) {
        String url = "";
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI,
                    new String[]{"url"}, "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    url = cursor.getString(cursor.getColumnIndex("url"));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getNameFromPersonalRoom(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return url;
    }

    /**
     * Same pattern for access_code: empty string on no match, last matching row wins.
     */
    public String getAccessCodeFromPersonalRoom(String uniqueEmail) {
        String accessCode = "";
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI,
                    new String[]{"access_code"}, "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    accessCode = cursor.getString(cursor.getColumnIndex("access_code"));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAccessCodeFromPersonalRoom(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return accessCode;
    }

    /**
     * Takes the phone key of the last matching row; with no row the key stays 0 and the phone
     * table is still queried with it. Returns null only when an exception is thrown before the
     * phone lookup assigns the list.
     */
    public List<String> getPhoneNumbersFromPersonalRoom(String uniqueEmail) {
        Cursor cursor = null;
        List<String> listPhoneNumbers = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI, new String[]{"phone_table_unique_id"}, "email=?", new String[]{uniqueEmail}, null);
            long phoneTableTimeStamp = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    phoneTableTimeStamp = cursor.getLong(cursor.getColumnIndex("phone_table_unique_id"));
                }
            }
            listPhoneNumbers = getRecordsOnTimeStampFromPhoneTable(phoneTableTimeStamp);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getPhoneNumbersFromPersonalRoom(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listPhoneNumbers;
    }

    /**
     * Same pattern for email_trail_text: empty string on no match, last matching row wins.
     */
    public String getEmailTrailTextFromPersonalRoom(String uniqueEmail) {
        String emailTrailText = "";
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI,
                    new String[]{"email_trail_text"}, "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    emailTrailText = cursor.getString(cursor.getColumnIndex("email_trail_text"));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getEmailTrailTextFromPersonalRoom(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return emailTrailText;
    }

    /**
     * Same pattern for email_trail_html: empty string on no match, last matching row wins.
     */
    public String getEmailTrailHtmlFromPersonalRoom(String uniqueEmail) {
        String emailTrailHtml = "";
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.PersonalRoom.CONTENT_URI,
                    new String[]{"email_trail_html"}, "email=?", new String[]{uniqueEmail}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    emailTrailHtml = cursor.getString(cursor.getColumnIndex("email_trail_html"));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getEmailTrailHtmlFromPersonalRoom(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return emailTrailHtml;
    }

    /**
     * Deletes every out-of-office row.
     */
    private void clearOOOTable() {
        mMessagesContentResolver.delete(ProfileRepository.OutOfOffice.CONTENT_URI, null, null);
    }

    // OutOfOffice
    public void insertDataInOutOfOfficeTable(OutOfOfficeObject object, boolean isOOOChecked) {
        // Replaces the out-of-office rows with one new row built from the object; a null object
        // changes nothing.
        FileLogUtils.e(TAG, "insertDataInOutOfOfficeTable()");
        if (object != null) {

            Cursor cursor = null;
            try {
                cursor = mMessagesContentResolver.query(ProfileRepository.OutOfOffice.CONTENT_URI, null, null, null, null);
                // Clears only when the query shows rows; if the query throws, the stack trace is
                // printed, nothing is deleted and the insert below still runs.
                if (cursor != null && cursor.getCount() > 0) {
                    clearOOOTable();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            ContentValues values = new ContentValues();
            // Booleans are written as 1 or 0, the form getDataFromOutOfOfficeTable compares with
            // 1.
            values.put("ooo_enabled_status", object.getIsOOOChecked() ? 1 : 0);
            values.put("start_time", object.getStartTime());
            values.put("end_time", object.getEndTime());
            values.put("ftn", object.getFTN());
            // vm_greeting_url is written as an empty string on every insert.
            values.put("vm_greeting_url", "");
            values.put("send_message_enabled_status", object.getIsSendMessageChecked() ? 1 : 0);
            values.put("internal_message", object.getInternalMessage());
            values.put("external_message", object.getExternalMessage());
            mMessagesContentResolver.insert(ProfileRepository.OutOfOffice.CONTENT_URI, values);
        }
    }

    /**
     * Returns a new OutOfOfficeObject filled from the stored rows; with several rows the last one
     * wins, and with none the object keeps its defaults. Never null.
     */
    public OutOfOfficeObject getDataFromOutOfOfficeTable() {
        FileLogUtils.d(TAG, "getDataFromOutOfOfficeTable() ");
        OutOfOfficeObject outOfOfficeObject = new OutOfOfficeObject();
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.OutOfOffice.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    outOfOfficeObject.setIsOOOChecked((cursor.getInt(cursor.getColumnIndex("ooo_enabled_status")) == 1));
                    outOfOfficeObject.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
                    outOfOfficeObject.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                    outOfOfficeObject.setFTN(cursor.getString(cursor.getColumnIndex("ftn")));
                    outOfOfficeObject.setVMGreetingURL(cursor.getString(cursor.getColumnIndex("vm_greeting_url")));
                    outOfOfficeObject.setIsSendMessageChecked((cursor.getInt(cursor.getColumnIndex("send_message_enabled_status")) == 1));
                    outOfOfficeObject.setInternalMessage(cursor.getString(cursor.getColumnIndex("internal_message")));
                    outOfOfficeObject.setExternalMessage(cursor.getString(cursor.getColumnIndex("external_message")));
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getDataFromOutOfOfficeTable(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return outOfOfficeObject;
    }

    // Linked Accounts
    public ArrayList<LinkedAccountData> getAllLinkedAccounts() {
        // Maps every linked-account row (type, name and email only), unfiltered by user; nothing
        // in this class writes this table.
        ArrayList<LinkedAccountData> linkedAccountDataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.LinkedAccounts.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LinkedAccountData linkedAccountData = new LinkedAccountData();
                    linkedAccountData.setType(cursor.getString(cursor.getColumnIndex("type")));
                    linkedAccountData.setName(cursor.getString(cursor.getColumnIndex("name")));
                    linkedAccountData.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    linkedAccountDataList.add(linkedAccountData);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAllLinkedAccounts(): " + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return linkedAccountDataList;
    }


    /**
     * Sends the photo to the user-info endpoint asynchronously and reports back through the
     * presenter. The request carries a fresh UUID request id and the stored access token as a
     * Bearer header; a null photo sends an empty JSON object.
     */
    public void updateProfilePicture(String profilePhotoToBeUpdated, final MyProfilePresenter myProfilePresenter) {
        String requestId = UUID.randomUUID().toString();
        String access_token = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");

        JsonObject jsonObject = new JsonObject();
        if (profilePhotoToBeUpdated != null) {
            // The argument is placed after a JPEG base64 data-URL prefix without any further
            // encoding.
            jsonObject.addProperty("userImage", "data:image/jpeg;base64," + profilePhotoToBeUpdated);
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), jsonObject.toString());

        HTTPEditProfileApi apiService =
                RestProvider.getInstance();

        LoginUtils.getInstance();
        Call<ResponseBody> call = apiService.updateUserInfo(LoginUtils.getUrlToUpdateUserInfoURL(), "application/json; charset=UTF-8", "Bearer " + access_token, requestId, requestBody);
        // enqueue returns at once; the outcome arrives in one of the two callbacks below.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 2xx reply counts as success only if its JSON body has a status equal to
                // "success" in any letter case; any other status, or a body that fails to read or
                // parse, is logged and the presenter is not called.
                if (response.isSuccessful()) {

                    try {
                        // Reads the whole body into memory and decodes it with the platform
                        // default charset.
                        String response1 = new String(response.body().bytes());
                        try {
                            FileLogUtils.d(TAG, "UploadResponse =>" + response1);
                            JSONObject jsonObject = new JSONObject(response1);
                            if (jsonObject.has("status")) {
                                String responseStatus = jsonObject.getString("status");
                                if (responseStatus.equalsIgnoreCase("success")) {
                                    myProfilePresenter.imageUpdateSuccessfulResponse(responseStatus);
                                }
                            }
                        } catch (JSONException e) {
                            FileLogUtils.d(TAG, "JSONException:" + e.toString());
                        }

                    } catch (IOException e) {
                        FileLogUtils.d(TAG, "Response" + e.toString());
                    }

                } else {
                    try {
                        // For non-2xx replies the raw error body text goes to
                        // imageUpdateFailureResponse; if reading it throws, the presenter hears
                        // nothing.
                        String errorResponse = new String(response.errorBody().bytes());
                        FileLogUtils.e(TAG, "Failure response: " + errorResponse);
                        myProfilePresenter.imageUpdateFailureResponse(errorResponse);
                    } catch (Exception e) {
                        FileLogUtils.d(TAG, "JSONException:" + e.toString());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network-level failure: the presenter receives call.toString(), not the
                // Throwable's message.
                FileLogUtils.e(TAG, call.toString());
                myProfilePresenter.imageUpdateFailureResponse(call.toString());
            }
        });


    }

    /**
     * Starts a preference fetch through HTTPFMFMRequest with a fresh request id and the stored
     * access token; any result is handled by that request, and nothing is returned here.
     */
    public void getUserProfileInfo(String uniqueEmail) {
        String requestId = UUID.randomUUID().toString();
        String access_token = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        HTTPFMFMRequest httpfmfmRequest = new HTTPFMFMRequest(mContext, access_token);
        httpfmfmRequest.getUserPreferencesForUpdatedImage(requestId);
    }
}
