/*
 * Builds PIDF-LO presence XML that carries the device position for emergency messaging. All state
 * is static. startLocationUpdate fills it at once from the last known fix, or from persisted
 * values if there is none, and also asks for one fresh update. The listener stores that fresh fix,
 * looks up its country code and then stops updates. getPIDFLO reads the latitude and longitude,
 * which custom values from PersistenceManager can override, and sends a fixed radius of 70 with a
 * UTC timestamp.
 */
package com.norlerel.ucc.messages.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EmergencyMessagingUtils
{
  private static String TAG = "EmergencyMessagingUtils";
  private static String mCountry;
  private static double mLatitude;
  private static String mLocationDate;
  private static LocationManager mLocationManager;
  private static double mLongitude;
  private static float mRadius;
  /**
   * Each fix is written both to the static fields and to PersistenceManager, so a later start with
   * no last known fix can reload it.
   */
  private static final LocationListener locationListener = new LocationListener()
  {
    public void onLocationChanged(Location location)
    {
      FileLogUtils.d(EmergencyMessagingUtils.TAG, "onLocationChanged : location : " + location);
      EmergencyMessagingUtils.mLatitude = location.getLatitude();
      PersistenceManager.getInstance().storeLatitude(EmergencyMessagingUtils.mLatitude);
      EmergencyMessagingUtils.mLongitude = location.getLongitude();
      PersistenceManager.getInstance().storeLongitude(EmergencyMessagingUtils.mLongitude);
      EmergencyMessagingUtils.mRadius = location.getAccuracy();
      PersistenceManager.getInstance().storeRadius(EmergencyMessagingUtils.mRadius);
      // The format has no locale or time zone set, so it uses the device defaults, and Z prints an
      // offset such as +0100.
      EmergencyMessagingUtils.mLocationDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(location.getTime()));
      PersistenceManager.getInstance().storeLocationDate(EmergencyMessagingUtils.mLocationDate);
      Geocoder geocoder = new Geocoder(UCCMainApp.getInstance());
      try
      {
        // The geocoder is asked for at most one address; on IOException or an empty result,
        // mCountry keeps its earlier value.
        List<Address> addresses = geocoder.getFromLocation(EmergencyMessagingUtils.mLatitude, EmergencyMessagingUtils.mLongitude, 1);
        if ((addresses != null) && (addresses.size() > 0)) {
          EmergencyMessagingUtils.mCountry = addresses.get(0).getCountryCode();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // Stopping here ends the single update and clears mLocationManager.
      EmergencyMessagingUtils.stopLocationUpdate();
      FileLogUtils.d(EmergencyMessagingUtils.TAG, "mLatitude : " + EmergencyMessagingUtils.mLatitude + " mLongitude : " + EmergencyMessagingUtils.mLongitude + " mRadius : " + EmergencyMessagingUtils.mRadius + " mCountry : " + EmergencyMessagingUtils.mCountry);
    }
    
    public void onProviderDisabled(String provider) {}
    
    public void onProviderEnabled(String provider) {}
    
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };
  
  /**
   * The first non-empty value is cached: a geocoded code, then the network country ISO, then "US".
   */
  private static String getCountry()
  {
    if ((mCountry != null) && (!mCountry.isEmpty())) {
      return mCountry;
    }
    TelephonyManager telephonyManager = (TelephonyManager)UCCMainApp.getInstance().getSystemService("phone");
    mCountry = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null;
    if ((mCountry == null) || (mCountry.isEmpty())) {
      mCountry = "US";
    }
    FileLogUtils.d(TAG, "mCountry : " + mCountry);
    return mCountry;
  }
  
  /**
   * Keeps only digits, '-' and '.', so "40.7128° N" becomes "40.7128"; a value left empty makes
   * Double.valueOf throw NumberFormatException.
   */
  private static String getDegreeValue(String value)
  {
    return value.replaceAll("[^-.0-9]", "");
  }
  
  private static String getEntity()
  {
    String entity = PersistenceManager.getInstance().getDidEntityString();
    FileLogUtils.d(TAG, "entity : " + entity);
    return entity;
  }
  
  /**
   * Custom input replaces the last fix only when enabled and non-empty. With neither, the result
   * is 0.0.
   */
  private static double getLatitude()
  {
    double latitude = mLatitude;
    if (PersistenceManager.getInstance().isLatLongCustomInput())
    {
      String customLatitude = PersistenceManager.getInstance().getCustomLatitudeValue();
      if (!TextUtils.isEmpty(customLatitude)) {
        latitude = Double.valueOf(getDegreeValue(customLatitude)).doubleValue();
      }
    }
    return latitude;
  }
  
  /**
   * Always "70", whatever accuracy is held in mRadius.
   */
  private static String getLocRadius()
  {
    FileLogUtils.d(TAG, "radius : " + "70");
    return "70";
  }
  
  /**
   * Follows the same custom-input rule as getLatitude.
   */
  private static double getLongitude()
  {
    double longitude = mLongitude;
    if (PersistenceManager.getInstance().isLatLongCustomInput())
    {
      String customLongitude = PersistenceManager.getInstance().getCustomLongitudeValue();
      if (!TextUtils.isEmpty(customLongitude)) {
        longitude = Double.valueOf(getDegreeValue(customLongitude)).doubleValue();
      }
    }
    return longitude;
  }
  
  /**
   * Without location permission, or with no position held (latitude and longitude both 0.0), pos
   * and radius are empty, but entity and timestamp are still sent.
   */
  public static String getPIDFLO(Context context)
  {
    String pidflo;
    // A position counts as missing only when both values are exactly 0.0, so latitude 0.0 with
    // longitude 12.5 still takes the full branch.
    if (PermissionUtils.areAllLocationsPermissionsGranted(context) && ((getLatitude() != 0.0D) || (getLongitude() != 0.0D)))
    {
      // Locale.US keeps '.' as the decimal mark, and six places turn 40.7128 into "40.712800";
      // latitude comes before longitude in gml:pos.
      pidflo = "<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"pres:" + getEntity() + "\"> <tuple id=\"1\"><status><geopriv xmlns=\"urn:ietf:params:xml:ns:pidf:geopriv10\"> <location-info> <Circle srsName=\"urn:ogc:def:crs:EPSG::4326\" xmlns=\"http://www.opengis.net/pidflo/1.0\" xmlns:gml=\"http://www.opengis.net/gml\"> <gml:pos>" + String.format(Locale.US, "%.6f", Double.valueOf(getLatitude())) + " " + String.format(Locale.US, "%.6f", Double.valueOf(getLongitude())) + "</gml:pos> <radius uom=\"urn:ogc:def:uom:EPSG::9001\">" + getLocRadius() + "</radius> </Circle> </location-info> <usage-rules> <retransmission-allowed>yes</retransmission-allowed> </usage-rules> </geopriv> </status> <timestamp>" + getTimeStamp() + "</timestamp> </tuple> </presence>\n";
    }
    else
    {
      FileLogUtils.i(TAG, "App has no Location permission or no location");
      pidflo = "<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"pres:" + getEntity() + "\"> <tuple id=\"1\"><status><geopriv xmlns=\"urn:ietf:params:xml:ns:pidf:geopriv10\"> <location-info> <Circle srsName=\"urn:ogc:def:crs:EPSG::4326\" xmlns=\"http://www.opengis.net/pidflo/1.0\" xmlns:gml=\"http://www.opengis.net/gml\"> <gml:pos></gml:pos> <radius uom=\"urn:ogc:def:uom:EPSG::9001\"></radius> </Circle> </location-info> <usage-rules> <retransmission-allowed>yes</retransmission-allowed> </usage-rules> </geopriv> </status> <timestamp>" + getTimeStamp() + "</timestamp> </tuple> </presence>\n";
    }
    FileLogUtils.d(TAG, "pidflo : " + pidflo);
    return pidflo;
  }
  
  private static double getRadius()
  {
    return 70.0D;
  }
  
  private static String getTimeStamp()
  {
    // Milliseconds in UTC, with a literal 'Z' that matches the UTC zone set on the next line.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    String timeStamp = dateFormat.format(new Date());
    FileLogUtils.d(TAG, "timeStamp : " + timeStamp);
    return timeStamp;
  }
  
  /**
   * Does nothing unless both fine and coarse location permissions are granted.
   */
  public static void startLocationUpdate(Context context)
  {
    FileLogUtils.d(TAG, "startLocationUpdate");
    if ((ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED))
    {
      mLocationManager = (LocationManager)context.getSystemService("location");
      if (mLocationManager == null)
      {
        FileLogUtils.e(TAG, "startLocationUpdate(): Location manager cannot be retrieved");
        return;
      }
      boolean isGpsEnabled = mLocationManager.isProviderEnabled("gps");
      boolean isNetworkEnabled = mLocationManager.isProviderEnabled("network");
      // Later assignments win, so gps beats network and network beats passive; with both enabled,
      // gps is used.
      String provider = "passive";
      if (isNetworkEnabled) {
        provider = "network";
      }
      if (isGpsEnabled) {
        provider = "gps";
      }
      Location lastKnownLocation = mLocationManager.getLastKnownLocation(provider);
      FileLogUtils.d(TAG, "Request location update : provider : " + provider);
      // With a null looper, the callback goes to the calling thread's looper, so this thread needs
      // one.
      mLocationManager.requestSingleUpdate(provider, locationListener, null);
      // The last known fix is applied at once, so getPIDFLO has a position before the fresh update
      // arrives.
      if (lastKnownLocation != null)
      {
        mLatitude = lastKnownLocation.getLatitude();
        PersistenceManager.getInstance().storeLatitude(mLatitude);
        mLongitude = lastKnownLocation.getLongitude();
        PersistenceManager.getInstance().storeLongitude(mLongitude);
        mRadius = lastKnownLocation.getAccuracy();
        PersistenceManager.getInstance().storeRadius(mRadius);
        mLocationDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(lastKnownLocation.getTime()));
        PersistenceManager.getInstance().storeLocationDate(mLocationDate);
        FileLogUtils.d(TAG, "mLatitude: " + mLatitude + " mLongitude: " + mLongitude + " mRadius: " + mRadius + " mLocationDate : " + mLocationDate);
        return;
      }
      FileLogUtils.d(TAG, "location is null");
      // With no last known fix, the values stored by earlier fixes are reloaded.
      mLatitude = PersistenceManager.getInstance().getLatitude();
      mLongitude = PersistenceManager.getInstance().getLongitude();
      mRadius = PersistenceManager.getInstance().getRadius();
      mLocationDate = PersistenceManager.getInstance().getLocationDate();
      FileLogUtils.d(TAG, "mLatitude : " + mLatitude + " mLongitude : " + mLongitude + " mRadius : " + mRadius + " mLocationDate : " + mLocationDate);
    }
  }
  
  public static void stopLocationUpdate()
  {
    FileLogUtils.d(TAG, "stopLocationUpdate");
    // Once the manager is cleared, another call does nothing.
    if (mLocationManager != null)
    {
      mLocationManager.removeUpdates(locationListener);
      mLocationManager = null;
    }
  }
}
