/*
 * Checks the gml:pos element of the PIDF-LO body from EmergencyMessagingUtils.getPIDFLO. It is
 * empty before any location, then holds latitude and longitude with six decimals after a
 * last-known GPS fix is set on Robolectric's LocationManager shadow and startLocationUpdate runs.
 */
package com.norlerel.ucc.messages.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The PIDF-LO location body sent with an emergency chat or call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmergencyMessagingUtilsTest {

    @Test
    public void locationIsTheFixOrNoneAtAll() {
        Application app = RuntimeEnvironment.getApplication();
        PersistenceManager.initialize(app);
        // Granting both location permissions on the shadow application makes permission checks
        // against this context succeed.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

        String pidflo = EmergencyMessagingUtils.getPIDFLO(app); // no fix yet
        // The whole body is the failure message; with no fix, the pos element must be present but
        // empty.
        assertTrue(pidflo, pidflo.contains("<gml:pos></gml:pos>"));

        // Latitude 0.0 and longitude 32.5 differ, so the expected "0.000000 32.500000" shows that
        // latitude comes first, each with six decimals.
        Location fix = new Location(LocationManager.GPS_PROVIDER); // on the equator
        fix.setLatitude(0.0);
        fix.setLongitude(32.5);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The second getPIDFLO is expected to show the fix only after startLocationUpdate runs
        // with the provider enabled and a last-known location set.
        EmergencyMessagingUtils.startLocationUpdate(app);
        pidflo = EmergencyMessagingUtils.getPIDFLO(app);
        assertTrue(pidflo, pidflo.contains("<gml:pos>0.000000 32.500000</gml:pos>"));
    }
}
