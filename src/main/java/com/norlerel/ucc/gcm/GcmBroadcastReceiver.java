package com.norlerel.ucc.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} passes off the work of processing the push message to
 * {@link GcmIntentService} while holding a wake lock, so the device does not go back to sleep
 * in the transition.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver  {

    /**
     * Called when a GCM or FCM push is received.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("ConfigRefresh", "GcmBroadcastReceiver:onReceive");

        // The explicit component sends the intent only to GcmIntentService in this package.
        // startWakefulService holds a wake lock for the handoff.
        ComponentName comp = new ComponentName( context.getPackageName(), GcmIntentService.class.getName() );
        startWakefulService( context, intent.setComponent( comp ) );
        // A result code only has meaning for ordered broadcasts.
        if( isOrderedBroadcast() )
        {
            setResultCode( Activity.RESULT_OK );
        }
    }
}
