/*
 * Tracks whether the dangerous runtime permissions requested by a fixed package are granted, and
 * sends a change notification when any of them flips. On creation, the provider fills a static map
 * from permission name to status. It uses its private SharedPreferences file when that file
 * already holds entries. On first run it queries PackageManager instead and saves the result to
 * that file. checkPermissionsChanged re-checks each tracked permission against the map, updates
 * the map and the preferences, and notifies observers of Contract.CONTENT_URI. Because the map and
 * preferences are static and set only in onCreate, the provider must be created before
 * checkPermissionsChanged is called, and query, getType, insert, delete and update all throw.
 */
package com.norlerel.edison.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.util.FileLogUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class PermissionsProvider extends ContentProvider {

    /**
     * Public names that observers use to watch for permission changes; the private constructor
     * keeps the class from being instantiated.
     */
    public static class Contract {
        public static final String AUTHORITY = "com.valsaro.uccapp.PermissionsProvider";

        /**
         * This is the Uri passed to notifyChange when a tracked status changes, so clients
         * register a ContentObserver on it to hear about permission changes.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/permissions");
        private Contract() {}
    }

    private static final String TAG = "PermissionsProvider";
    private static final String PREF_NAME = "permissions";

    /**
     * Static so the static helpers can reach it; it is assigned only in onCreate and stays null
     * until the provider has been created.
     */
    private static SharedPreferences mSharedPreference;
    /**
     * Maps each permission name to PERMISSION_GRANTED or PERMISSION_DENIED, holds only dangerous
     * permissions, and mirrors the preferences file key for key.
     */
    private static Map<String, Integer> sPermissionsStatusMap;
    /**
     * Kept only so that dump can print the provider's manifest attributes.
     */
    private ProviderInfo mProviderInfo;

    @Override
    public boolean onCreate() {
        FileLogUtils.d(TAG, "onCreate() getContext()=" + getContext());
        // Called once when Content Provider is created.
        if (getContext() == null) {
            // Without a context no preferences file can be opened, so returning false reports a
            // failed start and leaves both static fields null.
            return false;
        }
        // This must be assigned before initPermissionsStatusMap runs, because that method reads
        // this field rather than taking the preferences as an argument.
        mSharedPreference = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        initPermissionsStatusMap(getContext());
        return true;
    }

    /**
     * If we already initialized it - don't initialize again. It will be initialized only once
     * during app's lifetime and it will be preserved in SharedPreference across subsequent launches.
     */
    private static synchronized void initPermissionsStatusMap(@NonNull Context context) {
        SharedPreferences sharedPreferences = mSharedPreference;
        if (sPermissionsStatusMap == null) {
            // First check if SharedPreference is already initialized.
            Map<String, ?> sharedPreferencesMap = sharedPreferences.getAll();
            // A non-empty file means an earlier launch already stored the snapshot. When the
            // package has no dangerous permissions, nothing is ever written, so every launch takes
            // the else branch again.
            if (sharedPreferencesMap != null && !sharedPreferencesMap.isEmpty()) {
                // Use SharedPreference to initialize sPermissionsStatusMap
                sPermissionsStatusMap = new HashMap<>(sharedPreferencesMap.size());
                for (Map.Entry<String, ?> entry : sharedPreferencesMap.entrySet()) {
                    // The cast relies on every value in this file having been written with putInt,
                    // as done below and in checkPermissionsChanged.
                    sPermissionsStatusMap.put(entry.getKey(), (Integer)entry.getValue());
                }
            } else {
                // Load permissions
                sPermissionsStatusMap = getDangerousPermissions(context);

                // Store the values in SharedPreference for next launches.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (Map.Entry<String, Integer> entry : sPermissionsStatusMap.entrySet()) {
                    editor.putInt(entry.getKey(), entry.getValue());
                }
                // apply writes to disk asynchronously; the in-memory map is already complete, so
                // nothing here waits on storage.
                editor.apply();
            }
        } else {
            FileLogUtils.d(TAG, "initPermissionsStatusMap() sPermissionsStatusMap already initialized. "
                    + "size=" + sPermissionsStatusMap.size());
        }
    }

    /**
     * For each of the Android permissions, that you get during runtime, this method will check the
     * permission status.
     */
    private static synchronized Map<String, Integer> getDangerousPermissions(@NonNull Context context) {
        // Returned empty when the package lookup fails, in which case the caller stores nothing.
        Map<String, Integer> map = new HashMap<>();
        PackageManager pm;
        PackageInfo packageInfo;
        try {
            pm = context.getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions; the package looked up is a fixed name,
            // not the one belonging to the context.
            packageInfo = pm.getPackageInfo("com.valsaro.uccapp",
                    PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getDangerousPermissions()", e);
            return map;
        }
        try {
            // Dangerous is the protection level of permissions that the user grants at runtime.
            int permGroup = PermissionInfo.PROTECTION_DANGEROUS;
            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                PermissionInfo permInfo = pm.getPermissionInfo(
                        packageInfo.requestedPermissions[i],
                        PackageManager.GET_META_DATA);
                // Only the base protection level is compared, so extra flag bits in
                // protectionLevel do not hide a dangerous permission.
                if (getProtection(permInfo) == permGroup) {
                    int permissionStatus = getPermissionStatus(context, permInfo.name);
                    map.put(permInfo.name, permissionStatus);
                    FileLogUtils.d(TAG, "getDangerousPermissions() " + permInfo.name
                            + ", status = " + permissionStatusToString(permissionStatus));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // One unknown permission name ends the whole loop here, so the returned map keeps only
            // the entries found before it.
            FileLogUtils.e(TAG, "getDangerousPermissions() NameNotFoundException: " + e.getMessage());
        }

        return map;
    }

    /**
     * Returns the base protection level: from API 28 it calls getProtection, and on earlier
     * releases it masks protectionLevel with PROTECTION_MASK_BASE to get the same value.
     */
    private static int getProtection(@NonNull PermissionInfo permInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return permInfo.getProtection();
        } else {
            return (permInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE);
        }
    }

    /**
     * checkSelfPermission exists only from API 23, so older releases use
     * checkCallingOrSelfPermission; either way the result is PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    private static int getPermissionStatus(@NonNull Context context, @NonNull String permissionName) {
        int permissionStatus;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionStatus = context.checkSelfPermission(permissionName);
        } else {
            permissionStatus = context.checkCallingOrSelfPermission(permissionName);
        }
        return permissionStatus;
    }

    /**
     * Compares the current status of the stored Android permissions to the values that we
     * originally initialized in {@link #getDangerousPermissions(Context)}.
     * If any of the permissions changed - it will call notifyChange(uri) and store the new values.
     */
    public static void checkPermissionsChanged(@NonNull Context context) {
        // Reads the static map and preferences without a null check, so it relies on onCreate
        // having already run.
        FileLogUtils.d(TAG, "checkPermissionsChanged()");

        boolean changed = false;
        SharedPreferences.Editor editor;
        editor = null;
        // Replacing the value under an existing key does not change the HashMap's structure, so
        // calling put inside this loop keeps the iterator valid.
        for (Map.Entry<String, Integer> entry : sPermissionsStatusMap.entrySet()) {
            int permissionStatus = getPermissionStatus(context, entry.getKey());
            if (permissionStatus != entry.getValue()) {
                FileLogUtils.d(TAG, "checkPermissionsChanged() " + entry.getKey()
                        + " changed to: " + permissionStatusToString(permissionStatus));
                sPermissionsStatusMap.put(entry.getKey(), permissionStatus);
                changed = true;
                // The editor is created lazily, so a pass that finds no changes writes nothing.
                if (editor == null) {
                    editor = mSharedPreference.edit();
                }
                editor.putInt(entry.getKey(), permissionStatus);
            }
        }
        if (changed) {
            FileLogUtils.d(TAG, "checkPermissionsChanged() notifyChange");
            // One notification covers every change found in the pass; for example, if two
            // permissions were revoked, both are updated in the map and the editor before this
            // single notifyChange call.
            context.getContentResolver().notifyChange(Contract.CONTENT_URI, null);
            editor.apply();
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        mProviderInfo = info;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // mProviderInfo is set in attachInfo, which the framework calls while installing the
        // provider.
        writer.println("ProviderInfo: authority=" + mProviderInfo.authority);
        writer.println("ProviderInfo: readPermission=" + mProviderInfo.readPermission);
        writer.println("ProviderInfo: writePermission=" + mProviderInfo.writePermission);
        writer.println("ProviderInfo: grantUriPermissions=" + mProviderInfo.grantUriPermissions);
        writer.println("ProviderInfo: initOrder=" + mProviderInfo.initOrder);
        writer.println("ProviderInfo: multiprocess=" + mProviderInfo.multiprocess);
        writer.println("ProviderInfo: flags=0x" + Integer.toHexString(mProviderInfo.flags));

        writer.println(" ");
        // The map is null if onCreate never ran or returned false.
        if (sPermissionsStatusMap == null || sPermissionsStatusMap.isEmpty()) {
            writer.println("sPermissionsStatusMap is empty");
        } else {
            for (Map.Entry<String, Integer> entry : sPermissionsStatusMap.entrySet()) {
                writer.println(entry.getKey() + "  "
                        + permissionStatusToString(entry.getValue()));
            }
        }
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // No data is served; the authority exists only to carry change notifications.
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private static String permissionStatusToString(int value) {
        // Any value other than PERMISSION_GRANTED is printed as DENIED.
        return value == PackageManager.PERMISSION_GRANTED ? "granted" : "DENIED";
    }
}
