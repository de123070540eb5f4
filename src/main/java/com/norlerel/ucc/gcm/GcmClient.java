/*
 * Gets the Firebase instance-id push token and keeps a copy of it in a private SharedPreferences
 * file. getRegistrationId(Context, listener) first reads the cached token, then asks
 * FirebaseInstanceId for the current one. On success it reports the token to the listener and
 * stores it, together with the app's version code, through storeRegistrationId.
 * isPlayServicesReady checks Google Play services and can show a resolution dialog or close the
 * activity. The seven-argument constructor also fills static fields that every instance shares.
 */
package com.norlerel.ucc.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norlerel.ucc.util.FileLogUtils;

public class GcmClient
{
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "FcmClient";

    /**
     * These fields are static, so the last call to the seven-argument constructor overwrites
     * earlier values. The no-argument constructor leaves them unchanged.
     */
    public static String mfqdn;
    public static String mstrAuthCode;
    public static String mdisplayname, mfriendlyname, mnativeline;
    private static String mcwline;
    public interface OnRegistrationIdListener
    {
        void onRegistrationId( String regId );
        void onRegistrationError( Exception ex );
    }

    private String mSenderId;

    public GcmClient( String senderId, String fqdn, String strAuthCode, String displayname, String friendlyline, String cwyline, String nativeline )
    {
        mSenderId = senderId;
        mfqdn = fqdn;
        mstrAuthCode = strAuthCode;
        mdisplayname = displayname;
        mfriendlyname = friendlyline;
        mcwline = cwyline;
        mnativeline = nativeline;
    }

    public GcmClient( )
    {
    }

    /**
     * Returns true only when Google Play services reports SUCCESS. Every other result code returns
     * false, whether or not a dialog is shown.
     */
    public boolean isPlayServicesReady( Activity activity,
                                        boolean showDialog,
                                        boolean finishOnFailure )
    {
        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        int resultCode = gApi.isGooglePlayServicesAvailable( activity );
        if( resultCode != ConnectionResult.SUCCESS )
        {
            if( showDialog )
            {
                if( gApi.isUserResolvableError( resultCode ) )
                {
                    // Request code 9000 is the code the activity gets back in onActivityResult
                    // after the user acts on this dialog.
                    gApi.showErrorDialogFragment( activity, resultCode,
                            PLAY_SERVICES_RESOLUTION_REQUEST );
                }
                else
                {
                    FileLogUtils.w( TAG,  "This device is not supported." );
                    // finishOnFailure is read only here, so it has no effect when showDialog is
                    // false or when the error can be resolved.
                    if( finishOnFailure )
                    {
                        activity.finish();
                    }
                }
            }

            return false;
        }

        return true;
    }

    public  void getRegistrationId( Context context, OnRegistrationIdListener regIdListener )
    {
          // The cached token is read before the fetch so the completion callback can log whether
          // the token changed.
          String regId = getRegistrationId( context );
        FileLogUtils.d( TAG, "Starting async registration" );
        Log.d( TAG, "token will be fetched" );
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener( new OnCompleteListener<InstanceIdResult>()
                {
                    @Override
                    public void onComplete( @NonNull Task<InstanceIdResult> task )
                    {
                        if (task.isSuccessful())
                        {
                            String new_token = task.getResult().getToken();

                            Log.d( TAG, "token fetched  listener " + regIdListener );
                            FileLogUtils.d( TAG, "getRegistrationId() onComplete() token received" );

                            if( regIdListener != null )
                            {
                                if (new_token.equals(regId))
                                {
                                    FileLogUtils.d( TAG, "token is same");
                                }
                                else
                                {
                                    FileLogUtils.d( TAG, "token is changed");
                                }

                                regIdListener.onRegistrationId( new_token );
                            }

                            // The token is stored whether or not a listener was given. A failed
                            // fetch stores nothing, so the previously cached token stays.
                            storeRegistrationId( context, new_token );

                        }
                        else
                        {
                            // A failed fetch with no listener is not reported or logged anywhere.
                            if( regIdListener != null )
                            {
                                FileLogUtils.d( TAG, "fcm token fetch request failed " + task.getException().toString() );

                                regIdListener.onRegistrationError( task.getException() );
                            }
                        }
                    }
                });


    }
    private static int getAppVersion( Context context )
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo( context.getPackageName(), 0 );
            // The saved version is the integer versionCode of this app's own package.
            // NameNotFoundException is rethrown unchecked.
            return packageInfo.versionCode;
        }
        catch( PackageManager.NameNotFoundException e )
        {
            // Should never happen
            throw new RuntimeException( "Could not get package name", e );
        }
    }

    private SharedPreferences getGcmPreferences( Context context )
    {
        // The preference file is named after this class's simple name, so renaming the class would
        // leave previously saved tokens unread.
        return context.getSharedPreferences( GcmClient.class.getSimpleName(),
                Context.MODE_PRIVATE );
    }

    public void storeRegistrationId( Context context, String regId )
    {
        SharedPreferences prefs = getGcmPreferences( context );
        int appVersion = getAppVersion( context );

        FileLogUtils.d( TAG, "Saving regId on app version " + appVersion );
        Log.d( TAG, "Saving regId on app version " + appVersion );

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( PROPERTY_REG_ID, regId );
        // The version code is saved next to the token, but getRegistrationId reads only the token
        // key.
        editor.putInt( PROPERTY_APP_VERSION, appVersion );
        // apply() writes to disk in the background. The new value is visible right away to reads
        // from the same SharedPreferences.
        editor.apply();
    }

    public String getRegistrationId( Context context )
    {
        String regId = getGcmPreferences( context )
                .getString( PROPERTY_REG_ID, null );
        Log.d( TAG, " fcm token from shared pref read" );
        FileLogUtils.d( TAG, " fcm token from shared pref read" );

        // A missing key and an empty stored string both come back as null.
        if( TextUtils.isEmpty( regId ) )
        {
            FileLogUtils.i( TAG, "Registration not found." );
            return null;
        }

        return regId;
    }

    private class RegisterAsyncTask extends AsyncTask<Void, Void, String>
    {

        private final Context mContext;
        private final OnRegistrationIdListener mRegIdListener;
        private Exception mError;

        public RegisterAsyncTask( Context context, OnRegistrationIdListener regIdListener )
        {
            mError = null;
            mContext = context;
            mRegIdListener = regIdListener;
        }

        @Override
        protected String doInBackground( Void... params )
        {
            FileLogUtils.d( TAG, "Starting async registration for sender id " + mSenderId );

            return null;
        }
    }
}
