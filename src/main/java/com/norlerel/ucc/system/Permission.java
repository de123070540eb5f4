/*
 * Static helpers that check Android runtime permissions and location services, and that show
 * dialogs asking for them or sending the user to system settings. mayRequestAllPermission fills a
 * shared static list with the permissions it finds denied and requests them all at once with
 * request code 0. hasAllPermissions later rechecks exactly that list, so its answer depends on
 * mayRequestAllPermission having run first. A static flag records whether that batch request was
 * made. The location and storage helpers return false while they prompt, so callers learn the
 * outcome later through the activity's permission or activity-result callbacks.
 */
package com.norlerel.ucc.system;

import android.Manifest;
import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for checking runtime permissions or enable the settings
 *
 */
public class Permission {
    
    /**
     * Request code passed to startActivityForResult when checkIsLocationServiceEnabled opens the
     * location settings screen; the activity compares it in onActivityResult to recognise that
     * return.
     */
    public static final int ACTION_LOCATION_SOURCE_SETTINGS = 54321;
    
    private static final String TAG = "Permission";


    /**
     * Request code shared by every permission request in this class, so onRequestPermissionsResult
     * cannot tell the batch request apart from the single location or storage requests by code
     * alone.
     */
    private static final int MULTIPLE_PERMISSIONS = 0;
    /**
     * Becomes true only when mayRequestAllPermission actually sends a request, and is reset to
     * false at the start of each call; callers may also set it directly.
     */
    private static boolean mPermissionsDialogIsDisplayed = false;

    // run time permission model
    private static final List<String> permissionList = new ArrayList<>();

    private Permission() {

    }
    public static boolean isPermissionsDialogIsDisplayed() {
        return mPermissionsDialogIsDisplayed;
    }

    public static void setPermissionsDialogIsDisplayed(boolean permissionsDialogIsDisplayed) {
        mPermissionsDialogIsDisplayed = permissionsDialogIsDisplayed;
    }
    
    /**
     * Checks runtime permissions one by one, collects the denied ones and asks for all of them in
     * a single request.
     */
    public static void mayRequestAllPermission(final Activity activity) {
        // Clearing the flag and the list first keeps results from an earlier call out of this one
        // and out of a later hasAllPermissions check.
        setPermissionsDialogIsDisplayed(false);
        permissionList.clear();
        // Before Android 6.0 nothing is requested and the list stays empty, so hasAllPermissions
        // returns true. The early return also keeps the API 23 checkSelfPermission calls below
        // from running on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }else {
            // Every status starts as denied, and each one is overwritten by its own check before
            // it is read.
            int hasRecordAudioPermission  = PackageManager.PERMISSION_DENIED;
            int hasPhonePermission        = PackageManager.PERMISSION_DENIED;
            int hasReadPhoneStatePermission = PackageManager.PERMISSION_DENIED;
            int hasCameraContactsPermission = PackageManager.PERMISSION_DENIED;
            int hasReadCalendarPermission = PackageManager.PERMISSION_DENIED;
            int hasWriteCalendarPermission = PackageManager.PERMISSION_DENIED;
            int hasReadSMSPermission = PackageManager.PERMISSION_DENIED;
            int hasWriteExternalStoragePermission = PackageManager.PERMISSION_DENIED;
            int hasLocationPermission     = PackageManager.PERMISSION_DENIED;
            int hasCoarseLocationPermission     = PackageManager.PERMISSION_DENIED;
            int hasReadContactsPermission = PackageManager.PERMISSION_DENIED;
            int hasWriteContactsPermission = PackageManager.PERMISSION_DENIED;
            
            
            hasRecordAudioPermission = activity.checkSelfPermission(permission.RECORD_AUDIO);
            // Any result other than PERMISSION_GRANTED counts as denied: the permission is added
            // to the list and its status is written to the user log.
            if(hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission.RECORD_AUDIO);
                FileLogger.i("userlog", TAG, " permission status for " + permission.RECORD_AUDIO + "= PERMISSION_DENIED");
            } else {
                FileLogger.i("userlog", TAG, " permission status for " + permission.RECORD_AUDIO + "= PERMISSION_GRANTED");
            }
            
            hasPhonePermission     = activity.checkSelfPermission(permission.CALL_PHONE);
            if (hasPhonePermission != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission.CALL_PHONE);
                FileLogger.i("userlog", TAG, " permission status for " + permission.CALL_PHONE + "= PERMISSION_DENIED");
            } else {
                FileLogger.i("userlog", TAG, " permission status for " + permission.CALL_PHONE + "= PERMISSION_GRANTED");
            }
            
            
            hasReadPhoneStatePermission     = activity.checkSelfPermission(permission.READ_PHONE_STATE);
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission.READ_PHONE_STATE);
                FileLogger.i("userlog", TAG, " permission status for " + permission.READ_PHONE_STATE + "= PERMISSION_DENIED");
            } else {
                FileLogger.i("userlog", TAG, " permission status for " + permission.READ_PHONE_STATE + "= PERMISSION_GRANTED");
            }
            
           
            if ("edison".equals("edigits")){
                hasCameraContactsPermission = activity.checkSelfPermission(permission.CAMERA);
                if(hasCameraContactsPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.CAMERA);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.CAMERA + "= PERMISSION_DENIED");
                } else {
                    FileLogger.i("userlog", TAG, " permission status for " + permission.CAMERA + "= PERMISSION_GRANTED");
                }
                
                hasReadCalendarPermission = activity.checkSelfPermission(permission.READ_CALENDAR);
                if(hasReadCalendarPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.READ_CALENDAR);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.READ_CALENDAR + "= PERMISSION_DENIED");
                } else {
                    FileLogger.i("userlog", TAG, " permission status for " + permission.READ_CALENDAR + "= PERMISSION_GRANTED");
                }
                
                hasWriteCalendarPermission = activity.checkSelfPermission(permission.WRITE_CALENDAR);
                if(hasWriteCalendarPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.WRITE_CALENDAR);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.WRITE_CALENDAR + "= PERMISSION_DENIED");
                } else {
                    FileLogger.i("userlog", TAG, " permission status for " + permission.WRITE_CALENDAR + "= PERMISSION_GRANTED");
                }

                hasReadSMSPermission = activity.checkSelfPermission(permission.READ_SMS);
                if(hasReadSMSPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.READ_SMS);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.READ_SMS + "= PERMISSION_DENIED");
                } else {
                    FileLogger.i("userlog", TAG, " permission status for " + permission.READ_SMS + "= PERMISSION_GRANTED");
                }

                hasWriteExternalStoragePermission = activity.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE);
                if(hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.WRITE_EXTERNAL_STORAGE + "= PERMISSION_DENIED");
                } else {
                    FileLogger.i("userlog", TAG, " permission status for " + permission.WRITE_EXTERNAL_STORAGE + "= PERMISSION_GRANTED");
                }
                
                hasLocationPermission     = activity.checkSelfPermission(permission.ACCESS_FINE_LOCATION);
                hasCoarseLocationPermission     = activity.checkSelfPermission(permission.ACCESS_COARSE_LOCATION);
                if (hasLocationPermission != PackageManager.PERMISSION_GRANTED && hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.ACCESS_COARSE_LOCATION);
                    permissionList.add(permission.ACCESS_FINE_LOCATION);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.ACCESS_COARSE_LOCATION + " &" + permission.ACCESS_FINE_LOCATION  + "= PERMISSION_DENIED");
                }
                
                hasReadContactsPermission = activity.checkSelfPermission(permission.READ_CONTACTS);
                if(hasReadContactsPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.READ_CONTACTS);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.READ_CONTACTS + "= PERMISSION_DENIED");
                } else {
                    FileLogger.i("userlog", TAG, " permission status for " + permission.READ_CONTACTS + "= PERMISSION_GRANTED");
                }
                hasWriteContactsPermission = activity.checkSelfPermission(permission.WRITE_CONTACTS);
                if(hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission.WRITE_CONTACTS);
                    FileLogger.i("userlog", TAG, " permission status for " + permission.WRITE_CONTACTS + "= PERMISSION_DENIED");
                } else {
                    FileLogger.i("userlog", TAG, " permission status for " + permission.WRITE_CONTACTS + "= PERMISSION_GRANTED");
                }
                
                
            }
            // A request is sent only when at least one permission is missing. For example, with
            // three denied permissions, one requestPermissions call asks for all three under
            // request code 0 and the flag becomes true.
            if (permissionList.size() > 0) {
                setPermissionsDialogIsDisplayed(true);
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
                FileLogger.i("userlog", TAG, " MULTIPLE_PERMISSIONS requested ");
            }
        }
    }

    /**
     * Returns true only when fine location is already granted; otherwise it returns false at once,
     * whether or not a dialog was shown.
     */
    public static boolean checkLocationPermission(Activity activity){
        if (ContextCompat.checkSelfPermission(activity,
                permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission.ACCESS_FINE_LOCATION)) {
                // A rationale dialog appears only when the system says one should be shown. In the
                // other denied case no request is made here, and the caller just gets false.
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(activity.getString(R.string.location_permission))
                        .setMessage(activity.getString(R.string.require_location_access))
                        .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The actual request happens only after the user taps OK, by which
                                // time this method has already returned false. The dialog cannot
                                // be cancelled, so OK is its only button.
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{permission.ACCESS_FINE_LOCATION},
                                        MULTIPLE_PERMISSIONS);
                            }
                        }).create().show();
            }

            return false;
        } else {
            // Permission has already been granted.
            return true;
        }
    }
    
    
    /**
     * Unlike checkLocationPermission, this asks for the permission at once, with no rationale
     * dialog.
     */
    public static boolean checkExternalStoragePermission(Activity activity){
        // A null activity is logged and reported as not granted instead of reaching the permission
        // check.
        if (activity == null){
            FileLogUtils.e(TAG, "checkExternalStoragePermission() : activity is NULL");
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity,
                permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MULTIPLE_PERMISSIONS);

            // False here means a request is in progress; the answer arrives in
            // onRequestPermissionsResult with request code 0.
            return false;
        } else {
            // Permission has already been granted.
            return true;
        }
    }

    /**
     * Checks whether any location provider is on, and for a logged-in user with a stored session
     * shows a dialog that cannot be cancelled until the user opens settings or closes the
     * activity.
     */
    public static boolean checkIsLocationServiceEnabled(final Activity activity){
        boolean IsLocationServiceEnabled = false;

        // Any exception from the location service is logged and treated as location being off.
        try {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // Either provider is enough: GPS off but network location on still counts as
                // enabled.
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    IsLocationServiceEnabled = true;
                }
            }
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "checkIsLocationServiceEnabled()", ex);
        }

        // The dialog needs all three conditions: the user is not logged out, a session value is
        // stored, and no provider is on. When the user is logged out, the method returns true even
        // with location off.
        if (!PersistenceManager.getInstance().getUserLogoutStatus() &&
                !TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionDID()) && !IsLocationServiceEnabled) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(activity.getString(R.string.location_permission))
                    .setMessage(activity.getString(R.string.require_location_access))
                    .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                // OK opens the system location settings for a result with request
                                // code ACTION_LOCATION_SOURCE_SETTINGS, so the activity can check
                                // again when the user comes back.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                activity.startActivityForResult(intent, ACTION_LOCATION_SOURCE_SETTINGS);
                        }
                    }).setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the calling activity.
                        activity.finish();
                }
            }).create().show();
            FileLogUtils.d(TAG, "IsLocationServiceEnabled = false");

            // False is returned while the dialog is still on screen; the user's choice is handled
            // only in the button callbacks.
            return false;
        }

        return true;
    }

    public static void showStoragePermissionModal(final Context context){
        // Uses the framework AlertDialog rather than the AppCompat one, so it takes a plain
        // Context instead of an Activity.
        new android.app.AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.storage_permission))
                .setMessage(context.getString(R.string.storage_permission_alert))
                .setPositiveButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // The button labelled cancel does nothing beyond the dialog's automatic
                    // dismissal.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI built from this app's package name opens the settings
                        // screen on this app's details page, where its permissions can be changed.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * Same provider test as checkIsLocationServiceEnabled, but with no dialog and no login or
     * session checks.
     */
    public static boolean isLocationServiceEnabled(Activity activity) {

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);;
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider is queried in its own try block, so a failure on GPS still lets the
        // network provider decide. A null manager leaves both values false, and the method returns
        // false.
        if(lm != null){
            try{
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        if(lm != null){
            try{
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }catch(Exception ex){}
        }

        if(!gps_enabled && !network_enabled){
            return false;
        }else {
            return true;
        }
    }

    /*For checking if all permissions which were added in permissionList are granted.*/
    public static boolean hasAllPermissions(Activity activity){
        // Walks the list filled by the last mayRequestAllPermission call and stops at the first
        // permission still denied. For example, with RECORD_AUDIO granted and CALL_PHONE denied,
        // it returns false at the second entry; an empty list returns true.
        boolean isGranted = false;

        for(int i = 0; i < permissionList.size(); i++){
            isGranted = hasPermission(activity, permissionList.get(i));

            if(!isGranted){
                return isGranted;
            }
        }
        return true;
    }

    /*Method to check if individual permission is granted*/
    private static boolean hasPermission(Context context, String permission){
        // Below Android 6.0 every permission counts as granted, which matches the early return in
        // mayRequestAllPermission.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
