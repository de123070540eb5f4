/*
 * Reads and writes user profile rows through the app's content provider, using the table URIs
 * exposed by ProfileRepository. A caller gets the single shared instance with getInstance.
 * insertDataInCDBUserProfileDataTable stores a profile as one profile row, then one entry-URI row
 * per URI, all under a shared time-based id. The lookup methods each run a one-column query
 * filtered on email_address and return the value from the last matching row, or an empty string or
 * false when nothing matches. Common work lines are read with their permissions added by a second
 * query per line, and clearAllProfileRepository empties the profile tables in one pass.
 */
package com.norlerel.ucc.findmefollowme.data.source;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CDBUserProfileData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;
import java.util.List;

public class CDBUserProfileDataInteractor {

    /**
     * Tag passed to FileLogUtils for the log lines this class writes through that helper.
     */
    private static final String TAG = "CDBUserProfileDataInteractor";
    /**
     * Resolver taken from the context given to the first getInstance call; every query, insert and
     * update here goes through it, while the clear methods use the application's resolver instead.
     */
    private final ContentResolver mMessagesContentResolver;
    /**
     * Lazily created shared instance; once set, it is returned for every later call.
     */
    private static CDBUserProfileDataInteractor cdbUserProfileDataInteractor;

    /**
     * Private so that instances come only from getInstance.
     */
    private CDBUserProfileDataInteractor(Context appContext) {
        mMessagesContentResolver = appContext.getContentResolver();
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards; only the context
     * from that first call is ever used, and later contexts are ignored.
     */
    public static CDBUserProfileDataInteractor getInstance(Context applicationContext) {
        if (cdbUserProfileDataInteractor == null) {
            cdbUserProfileDataInteractor = new CDBUserProfileDataInteractor(applicationContext);
        }
        return cdbUserProfileDataInteractor;
    }
    /**
     * Writes the profile as one row and then its entry URIs; a null profile is ignored and nothing
     * is written. The profile row goes in first, and the entry-URI rows refer to it by the same
     * id.
     */
    public void insertDataInCDBUserProfileDataTable(CDBUserProfileData cdbData) {
        if (cdbData == null) {
            return;
        }

        FileLogUtils.d(TAG, "insertDataInCDBUserProfileDataTable cdbData: " + cdbData.toString());

        // The insertion time links the profile row to its entry URIs
        long id = System.currentTimeMillis();

        // The column names here are the ones the lookup methods below read back, so renaming one
        // breaks the matching getter.
        ContentValues values = new ContentValues();
        values.put("display_name", cdbData.getDisplayName());
        values.put("given_name", cdbData.getGivenName());
        values.put("family_name", cdbData.getFamilyName());
        values.put("name_prefix", cdbData.getName_Prefix());
        values.put("tuid", cdbData.getTUID());
        values.put("did", cdbData.getDID());
        values.put("extension", cdbData.getExtension());
        values.put("domain", cdbData.getDomain());
        values.put("email_address", cdbData.getEmailaddress());
        values.put("vm_number", cdbData.getVMNumber());
        values.put("role", cdbData.getRole());
        values.put("cdb_user_profile_data_unique_id", id);
        // The boolean is stored as 1 for blocked and 0 otherwise;
        // getCallerIdBlockFromCDBUserProfileDataTable treats any nonzero value as true.
        values.put("callerIDBlock", (cdbData.isCallerIDBlock() == true ? 1 : 0));
        mMessagesContentResolver.insert(ProfileRepository.CDBUserProfileData.CONTENT_URI, values);

        // Runs after the profile insert so each URI row carries the id just written; getEntryUri
        // must return a list, since its size is read at once.
        insertDataInEntryUrisTable(id, cdbData.getEntryUri());
    }

    /**
     * Builds one ContentValues per URI, each holding the shared id and one URI, and sends them in
     * a single bulkInsert. For a list of three URIs under id 5000, three rows are written, all
     * with cdb_user_profile_data_unique_id 5000, in list order.
     */
    private void insertDataInEntryUrisTable(long id, List<String> entryUri) {
        ContentValues[] vals = new ContentValues[entryUri.size()];

        int size = entryUri.size();
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put("cdb_user_profile_data_unique_id", id);
            values.put("entry_uri", entryUri.get(i));

            vals[i] = values;
        }
        mMessagesContentResolver.bulkInsert(ProfileRepository.EntryUris.CONTENT_URI, vals);

    }

    /**
     * Returns the stored user's common work lines, each with its permissions attached. It returns
     * an empty list when there is no stored profile, when the email is empty, or when the query
     * fails before any row is read. With enabledOnly true, lines whose enabled column is not 1 are
     * skipped; with it false, every matching line is returned.
     */
    public ArrayList<CWLData> getAllRecordsFromCommonWorkLineTable(boolean enabledOnly) {
        ArrayList<CWLData> userProfileDataCwlDatum = new ArrayList<CWLData>();
        // Returns early so that getmEmail is never called on a missing profile.
        if(PersistenceManager.getInstance().getUserProfile() == null){
            return userProfileDataCwlDatum;
        }
        String emailAddress = PersistenceManager.getInstance().getUserProfile().getmEmail();

        if (!TextUtils.isEmpty(emailAddress)) {
            // Filters the work-line table by the profile's email through a bound argument.
            String selection = "email=?";
            Cursor cursor = null;
            try {
                cursor = mMessagesContentResolver.query(
                        ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, null, selection,
                        new String[]{emailAddress}, null);


                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        // Only exactly 1 counts as enabled; 0, 2 or any other value reads as
                        // disabled.
                        boolean enabled = (cursor.getInt(cursor.getColumnIndex("enabled")) == 1);
                        // Equivalent to !enabledOnly || enabled: with enabledOnly false every row
                        // passes, and with it true only enabled rows do.
                        if (!enabledOnly || (enabledOnly && enabled)) {
                            CWLData cd = new CWLData();
                            // The same permission_unique_id column is kept as text for the line id
                            // and is read again as a long below to find this line's permissions.
                            cd.setLineId(cursor.getString(cursor.getColumnIndex("permission_unique_id")));
                            cd.setLine(cursor.getString(cursor.getColumnIndex("line")));
                            cd.setEnabled(enabled);
                            cd.setName(cursor.getString(cursor.getColumnIndex("name")));

                            // Runs one extra query per kept line; the permissions are added in the
                            // order that query returns them.
                            List<String> permissions = getRecordsOnTimeStampFromPermissionsTable(
                                    cursor.getLong(cursor.getColumnIndex("permission_unique_id")));
                            for (int i = 0; i < permissions.size(); i++) {
                                cd.addPermission(permissions.get(i));
                            }
                            userProfileDataCwlDatum.add(cd);

                        }
                    }
                }
            } catch(Exception e){
                // Any failure, including a missing column, is logged and ends the loop; lines
                // built before it are still returned.
                FileLogUtils.e(TAG, "getAllRecordsFromCommonWorkLineTable(): " + e);
            } finally {
                // The cursor is closed on both the normal path and the failing path.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
        return userProfileDataCwlDatum;
    }

    /**
     * Returns every permissions value stored under the given permission_unique_id, or an empty
     * list when none match or the query fails. Uses the query overload that also takes a
     * cancellation signal, passed here as null.
     */
    private List<String> getRecordsOnTimeStampFromPermissionsTable(long id) {
        List<String> permissions = new ArrayList<String>();

        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(
                    ProfileRepository.Permissions.CONTENT_URI, new String[]
                            {"permissions"},
                    "permission_unique_id=?",
                    new String[]{String.valueOf(id)}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String permission = cursor.getString(cursor.getColumnIndex("permissions"));
                    permissions.add(permission);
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

    /**
     * Returns the entry_uri values stored under the given profile id, in cursor order, or an empty
     * list when none match or the query throws. The id is placed into the selection text as a
     * quoted literal, so for time 5000 the selection reads cdb_user_profile_data_unique_id='5000'.
     */
    private List<String> getRecordsOnTimeStampFromEntryUrisTable(long time) {
        String[] columns = {"entry_uri"};

        List<String> uris = new ArrayList<String>();

        Cursor cursor = null;
        try {
            String selection = "cdb_user_profile_data_unique_id"
                    + "=" + "'" + time + "'";
            cursor = mMessagesContentResolver.query(ProfileRepository.EntryUris.CONTENT_URI,
                    columns, selection, null, null);
            // When moveToFirst returns false there are no rows, so the do-while body never reads
            // from an empty cursor.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uri = cursor.getString(cursor.getColumnIndex("entry_uri"));
                    uris.add(uri);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return uris;
    }

    /**
     * Returns the display name of the profile row with this email, or an empty string when there
     * is none or the query throws. If several rows share the email, the loop overwrites the value
     * on each row, so the last row the cursor returns wins.
     */
    public String getDisplayNameFromCDBUserProfileDataTable(String emailAddress) {
        String displayName = "";

        String[] columns = {"display_name"};

        Cursor cursor = null;
        try {
            String selection = "email_address=?";
            cursor = mMessagesContentResolver.query(ProfileRepository.CDBUserProfileData.CONTENT_URI,
                    columns, selection, new String[]{emailAddress}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Uses the same lookup pattern as the display name: the last matching row wins, and the result
     * is an empty string when there is no match or the query fails.
     */
    public String getNamePrefixFromCDBUserProfileDataTable(String emailAddress) {
        String namePrefix = "";

        String[] columns = {"name_prefix"};

        Cursor cursor = null;
        try {
            String selection = "email_address=?";
            cursor = mMessagesContentResolver.query(ProfileRepository.CDBUserProfileData.CONTENT_URI,
                    columns, selection, new String[]{emailAddress}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    namePrefix = cursor.getString(cursor.getColumnIndex("name_prefix"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return namePrefix;
    }

    /**
     * Returns the tuid of the last row matching the email, or an empty string when there is no
     * match or the query fails.
     */
    public String getTUIDFromCDBUserProfileDataTable(String emailAddress) {
        String tuid = "";

        String[] columns = {"tuid"};

        Cursor cursor = null;
        try {
            String selection = "email_address=?";
            cursor = mMessagesContentResolver.query(
                    ProfileRepository.CDBUserProfileData.CONTENT_URI, columns, selection,
                    new String[]{emailAddress}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tuid = cursor.getString(cursor.getColumnIndex("tuid"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return tuid;
    }

    /**
     * Returns the did of the last row matching the email, or an empty string. A null or empty
     * email returns at once without a query. There is no try block here, so an exception from the
     * query or the cursor reaches the caller.
     */
    public String getDIDFromCDBUserProfileDataTable(String emailAddress) {
        FileLogUtils.d(TAG, "getDIDFromCDBUserProfileDataTable() email:" + emailAddress);

        String did = "";

        if (emailAddress != null && !TextUtils.isEmpty(emailAddress)) {
            String[] columns = {"did"};
            String selection = "email_address=?";
            Cursor cursor = mMessagesContentResolver.query(
                    ProfileRepository.CDBUserProfileData.CONTENT_URI, columns, selection,
                    new String[]{emailAddress}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        did = cursor.getString(cursor.getColumnIndex("did"));
                        FileLogUtils.d(TAG, "getDIDFromCDBUserProfileDataTable() displayName:" + did);
                    } while (cursor.moveToNext());
                }
                // Closes the cursor once the loop ends, since this method has no finally block to
                // do it.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return did;
    }

    /**
     * Follows the did lookup: it returns an empty string for a null or empty email or for no
     * match, the last matching row wins, and query failures are not caught here.
     */
    public String getExtensionFromCDBUserProfileDataTable(String emailAddress) {
        String extension = "";

        if (emailAddress != null && !TextUtils.isEmpty(emailAddress)) {
            String[] columns = {"extension"};
            String selection = "email_address=?";
            Cursor cursor = mMessagesContentResolver.query(ProfileRepository.CDBUserProfileData.CONTENT_URI, columns, selection, new String[]{emailAddress}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        extension = cursor.getString(cursor.getColumnIndex("extension"));
                    } while (cursor.moveToNext());
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return extension;
    }

    /**
     * Follows the same pattern for the voicemail number: an empty string for a null or empty email
     * or for no match, the last matching row wins, and failures propagate to the caller.
     */
    public String getVoicemailNumberFromCDBUserProfileDataTable(String emailAddress) {
        String vmNumber = "";

        if (emailAddress != null && !TextUtils.isEmpty(emailAddress)) {
            String[] columns = {"vm_number"};
            String selection = "email_address=?";
            Cursor cursor = mMessagesContentResolver.query(ProfileRepository.CDBUserProfileData.CONTENT_URI, columns, selection, new String[]{emailAddress}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        vmNumber = cursor.getString(cursor.getColumnIndex("vm_number"));
                    } while (cursor.moveToNext());
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return vmNumber;
    }



    /**
     * Logs every profile row at info level, one line per row, covering every column except the
     * unique id. Rows are first collected into strings and logged only after the cursor is closed,
     * so a failure mid-read still logs the rows read before it.
     */
    public void displayUserProfileDataTable() {
        List<String> records = new ArrayList<String>();

        String[] columns = {
                "extension",
                "callerIDBlock",
                "did",
                "display_name",
                "domain",
                "email_address",
                "family_name",
                "given_name",
                "name_prefix",
                "role",
                "tuid",
                "vm_number"
        };
        // A null selection puts no filter on the query, so all rows are returned.
        String selection = null;
        Cursor cursor = null;
        try {
            cursor = mMessagesContentResolver.query(ProfileRepository.CDBUserProfileData.CONTENT_URI, columns, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Walks the cursor with isAfterLast and an explicit moveToNext at the end of the
                // body; without that call the loop would never leave the first row.
                while (cursor.isAfterLast() == false) {

                    String entry = "";

                    entry += "Extension: " + cursor.getString(cursor.getColumnIndex("extension"));
                    // The caller ID flag is printed as its stored integer, such as 1 or 0, not as
                    // a boolean.
                    entry += " Caller Id: " + cursor.getInt(cursor.getColumnIndex("callerIDBlock"));
                    entry += " Display name: " + cursor.getString(cursor.getColumnIndex("display_name"));
                    entry += " Domain: " + cursor.getString(cursor.getColumnIndex("domain"));
                    entry += " Email address: " + cursor.getString(cursor.getColumnIndex("email_address"));
                    entry += " Family name: " + cursor.getString(cursor.getColumnIndex("family_name"));
                    entry += " Given name: " + cursor.getString(cursor.getColumnIndex("given_name"));
                    entry += " Name prefix: " + cursor.getString(cursor.getColumnIndex("name_prefix"));
                    entry += " Role: " + cursor.getString(cursor.getColumnIndex("role"));
                    entry += " TUID: " + cursor.getString(cursor.getColumnIndex("tuid"));
                    entry += " VM number: " + cursor.getString(cursor.getColumnIndex("vm_number"));
                    entry += " DID: " + cursor.getString(cursor.getColumnIndex("did"));

                    records.add(entry + " ");

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (String record : records) {
            FileLogUtils.i(TAG, record);
        }
    }

    /**
     * Returns the role of the last row matching the email, or an empty string when there is no
     * match or the query fails.
     */
    public String getRoleFromCDBUserProfileDataTable(String emailAddress) {
        String role = "";

        String[] columns = {"role"};

        Cursor cursor = null;
        try {
            String selection = "email_address=?";
            cursor = mMessagesContentResolver.query(ProfileRepository.CDBUserProfileData.CONTENT_URI,
                    columns, selection, new String[]{emailAddress}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    role = cursor.getString(cursor.getColumnIndex("role"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return role;
    }

    /**
     * Reads the stored caller ID flag for this email and maps it to a boolean. With no matching
     * row or a failed query, the default 0 stands and the result is false. If rows store 1 and
     * then 0, the last row wins and the result is false.
     */
    public boolean getCallerIdBlockFromCDBUserProfileDataTable(String email) {
        String[] columns = {"callerIDBlock"};

        int isCallerIdBlock = 0;
        Cursor cursor = null;
        try {
            String selection = "email_address=?";
            cursor = mMessagesContentResolver.query(ProfileRepository.CDBUserProfileData.CONTENT_URI, columns, selection, new String[]{email}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    isCallerIdBlock = cursor.getInt(cursor.getColumnIndex("callerIDBlock"));
                    FileLogUtils.d(TAG, "" + isCallerIdBlock);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        // Any nonzero value, not only 1, reads as blocked.
        if (isCallerIdBlock == 0)
            return false;
        else
            return true;
    }

    /**
     * Sets the caller ID flag on every profile row whose email matches, storing 1 for true and 0
     * for false, and logs how many rows changed; a count of 0 means no row had that email.
     */
    public void setCallerIdBlockFromCDBUserProfileDataTable(String email, boolean isEnable) {
        String[] selectionArgs = {email};
        ContentValues contentValues = new ContentValues();
        contentValues.put("callerIDBlock", (isEnable == true ? 1 : 0));
        int numOfRowsUpdated = mMessagesContentResolver.update(ProfileRepository.CDBUserProfileData.CONTENT_URI,
                contentValues, "email_address=?", selectionArgs);

        Log.d("CBDUser", "db update:"+numOfRowsUpdated);
    }

    /**
     * Each clear method deletes all rows of one profile table by passing no selection, using the
     * resolver from UCCMainApp rather than the instance field.
     */
    private void clearCommonWrkLineTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, null, null);

    }

    private void clearLineInfoTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.ProfileLineInfo.CONTENT_URI, null, null);
    }

    private void clearPermissionTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.Permissions.CONTENT_URI, null, null);
    }

    private void clearPersonalRoomTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.PersonalRoom.CONTENT_URI, null, null);
    }


    private void clearPhoneNoTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.Phone.CONTENT_URI, null, null);
    }


    private void clearCBUserProfileTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.CDBUserProfileData.CONTENT_URI, null, null);
    }

    private void clearEntryUrisTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.EntryUris.CONTENT_URI, null, null);
    }

    private void clearForkingProfileTable(){

        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.ForkingProfile.CONTENT_URI, null, null);
    }

    private void clearRoutineTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.Routine.CONTENT_URI, null, null);
    }

    private void clearLineTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.Line.CONTENT_URI, null, null);
    }


    private void clearFederationTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.Federation.CONTENT_URI, null, null);
    }

    private void clearAddressTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.Addresses.CONTENT_URI, null, null);
    }


    private void clearOrganizationsTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.Organizations.CONTENT_URI, null, null);
    }

    private void clearOutOfOfficeTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.OutOfOffice.CONTENT_URI, null, null);
    }

    private void clearLinkedAccountsTable(){
        UCCMainApp.getInstance().getContentResolver().delete(ProfileRepository.LinkedAccounts.CONTENT_URI, null, null);
    }

    /**
     * Empties fifteen profile tables one after another, including work lines, permissions, profile
     * data and entry URIs. Each delete is a separate call, so if one throws, the tables after it
     * are left untouched.
     */
    public void clearAllProfileRepository(){

        clearCommonWrkLineTable();
        clearLineInfoTable();
        clearPermissionTable();
        clearPersonalRoomTable();
        clearPhoneNoTable();
        clearCBUserProfileTable();
        clearEntryUrisTable();
        clearForkingProfileTable();
        clearRoutineTable();
        clearLineTable();
        clearFederationTable();
        clearAddressTable();
        clearOrganizationsTable();
        clearOutOfOfficeTable();
        clearLinkedAccountsTable();


    }

}
