package com.valsaro.popsigning;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** With auto time off, a time cached before the device rebooted is not used as the current time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTimeUtilTest {

    @Test
    public void timeCachedBeforeRebootIsNotUsed() {
        Application context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Prefs prefs = new Prefs(context);
        // recorded 60 s of uptime later than now: the uptime restarted since
        prefs.store(NetworkTimeUtil.PREFS_NETWORK_TIME_KEY, 1_000_000L);
        prefs.store(NetworkTimeUtil.PREFS_NETWORK_ELAPSED_TIME_KEY, SystemClock.elapsedRealtime() + 60_000L);

        assertEquals(0L, NetworkTimeUtil.init(context).getCurrentTimeFromNetwork());
    }
}
