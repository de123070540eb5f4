/*
 * Bound service whose LocalBinder hands same-process clients the running instance, so they can
 * call goForeground to raise it to the foreground or drop it from there. mForeground records the
 * last requested state. It becomes true even when background restriction means only the in-call
 * notification is posted. setForegroundVariable can change it without touching the service.
 */
package com.norlerel.edison.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

public class CallService extends Service {
	private static final String TAG = "CallService";

	private boolean mForeground;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, and every one returns this same service.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public CallService getCallServiceInstance(){
            return CallService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service if it is killed, so clients bind and drive it
        // directly.
        return Service.START_NOT_STICKY;
    }

    public void goForeground(boolean foreground){
		FileLogUtils.d(TAG, "goForeground(): foreGround: " + foreground);
		mForeground = foreground;
		if (foreground) {
			boolean isRestrictedInBG = UCCMainApp.getInstance().isAppRestrictedInBg();
			FileLogUtils.d(TAG, "goForeground() isAppRestrictedInBg(): " + isRestrictedInBG);
			// When the app is restricted, startForeground is skipped and the in-call notification
			// is only posted.
			if (isRestrictedInBG) {
				NotificationMngr.getInstance().notifyIncallNotification();
			} else {
				startForeground(10101,
						NotificationMngr.getInstance().getInCallNotification());
			}
		} else
			stopForeground(true);
	}

	public boolean isForeground() {
		return mForeground;
	}

	/*
      Sets the foreground flag without changing the service's foreground state
     */
	public void setForegroundVariable(boolean val) {
		mForeground = val;
	}
}
