/*
 * Sets up the analytics SDK once per process and fans calls out to the registered providers. Every
 * getTmoAnalytics overload first requires the INTERNET permission. On the first call only, it
 * creates the singleton, sends a software event with the app's package name and version, and
 * starts the EventCollector. The two Application overloads also build an Adobe config and provider
 * on each call and swap it into the static provider set, which the static send methods loop over.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.analyticssdk.sdk.AnalyticsUrlEncodeCallback;
import com.valsaro.pr.analyticssdk.sdk.adobe.TmoAdobeSdkConfig;
import com.valsaro.pr.analyticssdk.sdk.adobe.TmoAdobeSdkProvider;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pr.analyticssdk.utils.Utils;
import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.eventcollector.EventCollector;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The main class and entry point of the SDK.
 *
 */
public class TmoAnalyticsSdk {

    /**
     * Null until a getTmoAnalytics overload runs; getInstance returns it without creating one.
     */
    private static volatile TmoAnalyticsSdk instance = null;

    /**
     * adobeConfig and adobeProvider are set together, only by the Application overloads, and
     * updateWebViewURL needs both.
     */
    private TmoAdobeSdkConfig adobeConfig = null;

    private TmoAdobeSdkProvider adobeProvider = null;

    /**
     * Holds the application context taken in the constructor, so getContext returns null before
     * initialization.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Variables for TMOID and Access Token
     */

    private static String tmoidString;
    private static String accessToken;

    /**
     * Hashset For Providers
     */
    private static HashSet<TmoAnalyticsProvider> providers = new HashSet<>();

    public static TmoAnalyticsSdk getInstance() {
        return instance;
    }

    private TmoAnalyticsSdk(Context context) {
        super();

        TmoAnalyticsSdk.context =  context.getApplicationContext();
    }

    private TmoAnalyticsSdk() {
        super();
    }

    /**
     * Checks the INTERNET permission on every call, even after setup, and throws
     * IllegalArgumentException without it. This overload creates no Adobe provider, so
     * updateWebViewURL falls back to the plain URL unless an Application overload ran.
     */
    public static synchronized void getTmoAnalytics(@NonNull Context context) {

        if (!Utils.hasPermission(context, Manifest.permission.INTERNET)) {
            throw new IllegalArgumentException("INTERNET permission is required.");
        }

        if (instance == null) {

            synchronized (TmoAnalyticsSdk.class) {
                if (instance == null) {
                    instance = new TmoAnalyticsSdk(context);
                    try {
                        // A failed version lookup only skips the software event; the
                        // EventCollector below still starts.
                        TmoAnalytics.softwareEvent(context.getPackageName(),
                                context.getPackageManager()
                                        .getPackageInfo(context.getPackageName(), 0).versionName,
                                context).build();
                    } catch (PackageManager.NameNotFoundException e) {
                        TmoLog.d("NameNotFoundException occurred");
                        e.printStackTrace();
                    }
                    EventCollector.getEventCollector(context);
                }
            }
        }
    }

    /**
     * Setup runs once, but the Adobe block below runs on every call with a non-null resource name,
     * so calling again reconfigures Adobe.
     */
    public static synchronized void getTmoAnalytics(@NonNull Application application,@NonNull String configResourceName) {

        if (!Utils.hasPermission(application, Manifest.permission.INTERNET)) {
            throw new IllegalArgumentException("INTERNET permission is required.");
        }

        if (instance == null) {
            synchronized (TmoAnalyticsSdk.class) {
                if (instance == null) {
                    instance = new TmoAnalyticsSdk(application.getApplicationContext());
                    try {
                        TmoAnalytics.softwareEvent(application.getPackageName(),
                                application.getPackageManager()
                                        .getPackageInfo(application.getPackageName(), 0).versionName,
                                application).build();
                    } catch (PackageManager.NameNotFoundException e) {
                        TmoLog.d( e.getLocalizedMessage( ) );
                        e.printStackTrace();
                    }
                    EventCollector.getEventCollector(application);
                }
            }
        }

        // Adobe Configs
        if (instance != null && configResourceName != null) {
            // Removing the previous provider first leaves a single Adobe provider in the set after
            // reconfiguring; on the first call adobeProvider is null and nothing is removed.
            providers.remove(instance.adobeProvider);
            instance.adobeConfig = new TmoAdobeSdkConfig.Builder(application, configResourceName).build();
            instance.adobeProvider = new TmoAdobeSdkProvider(instance.adobeConfig);
            TmoAnalyticsSdk.getInstance().registerProvider(instance.adobeProvider);
            // Asks every registered provider, not only the new Adobe one, for its experience cloud
            // ID.
            getExperienceCloudId();
        }
    }

    /**
     * Mirrors the resource-name overload, but the Adobe config comes from JSON, and a failed
     * version lookup is only logged.
     */
    public static synchronized void getTmoAnalytics(@NonNull Application application,@NonNull JsonElement configJson) {

        if (!Utils.hasPermission(application, Manifest.permission.INTERNET)) {
            throw new IllegalArgumentException("INTERNET permission is required.");
        }

        if (instance == null) {
            synchronized (TmoAnalyticsSdk.class) {
                if (instance == null) {
                    instance = new TmoAnalyticsSdk(application.getApplicationContext());
                    try {
                        TmoAnalytics.softwareEvent(application.getPackageName(),
                                application.getPackageManager()
                                        .getPackageInfo(application.getPackageName(), 0).versionName,
                                application ).build();
                    } catch (PackageManager.NameNotFoundException e) {
                        TmoLog.d( e.getLocalizedMessage() );
                    }
                    EventCollector.getEventCollector( application );
                }
            }
        }

        // Adobe Configs
        if (instance != null && configJson != null) {
            providers.remove(instance.adobeProvider);
            instance.adobeConfig = new TmoAdobeSdkConfig.Builder( application, configJson ).build();
            instance.adobeProvider = new TmoAdobeSdkProvider(instance.adobeConfig);
            TmoAnalyticsSdk.getInstance().registerProvider(instance.adobeProvider);
            getExperienceCloudId();
        }
    }

    /**
     * Returns TMOID
     *
     * @return TMOID
     */
    public static String getTmoidString() {
        // The getter and setter lock the same TmoAnalytics.class monitor, so a read never
        // interleaves with a write.
        synchronized (TmoAnalytics.class) {
            return tmoidString;
        }
    }

    /**
     * Sets the tmoid String
     *
     * @param tmoid
     */
    public static void setTmoidString(String tmoid) {
        synchronized (TmoAnalytics.class) {
            // new String(tmoid) throws NullPointerException for a null argument, so the TMOID
            // cannot be reset to null here; a non-null value is stored as a copy.
            tmoidString = new String(tmoid);
        }
    }

    /**
     * Returns Access Token
     *
     * @return Access Token
     */
    public static String getAccessToken() {
        synchronized (TmoAnalytics.class) {
            return accessToken;
        }
    }

    /**
     * Sets the Access Token String
     *
     * @param token
     */
    public static void setTmoAccessToken(String token) {
        synchronized (TmoAnalytics.class) {
            // Same rule as the TMOID: a null token throws NullPointerException, and a non-null one
            // is copied.
            accessToken = new String(token);
        }
    }

    /**
     * Calls experienceCloudId on each provider and discards the returned strings; with an empty
     * set, nothing happens.
     */
    public static void getExperienceCloudId() {
        if( providers.size() > 0) {
            Iterator value = providers.iterator();
            while (value.hasNext()) {
                ( (TmoAnalyticsProvider)value.next() ).experienceCloudId();
            }
        }
    }

    /**
     * Passes the advertising id to every registered provider
     */
    public static void sendAdvertisingInfo( @NonNull String advertisingId ) {
        // Every provider receives the same advertising ID, in the HashSet's unspecified order.
        if( providers.size() > 0) {
            Iterator value = providers.iterator();
            while (value.hasNext()) {
                ( (TmoAnalyticsProvider)value.next() ).sendAdvertisingInfo( advertisingId );
            }
        }
    }

    /**
     * Sends the pixel to adobe event
     *
     * @param events client side event
     */
    public static void sendEventToAdobe(@NonNull List<ClientSideEvent> events) {
        // Each provider gets every event in list order, so two providers and three events make six
        // calls; the boolean results are dropped.
        if( providers.size() > 0) {
            Iterator value = providers.iterator();
            while ( value.hasNext() ) {
                TmoAnalyticsProvider provider = (TmoAnalyticsProvider) value.next();
                for( ClientSideEvent event : events ) {
                    provider.sendEventToAdobe( event );
                }
            }
        }
    }

    /**
     * Send the pixel to adobe for life cycle event
     *
     * @param faves      denotes the data being sent to adobe.
     * @param additional additional parameters; not forwarded to the providers.
     */
    public static void sendLifeCycleEvent(@NonNull  String faves, Map<String, String> additional) {
        // Each provider receives faves, with null in place of the data map.
        if( providers.size() > 0) {
            Iterator value = providers.iterator();
            while (value.hasNext()) {
                ( (TmoAnalyticsProvider)value.next() ).sendLifeCycleEvent( faves, null);
            }
        }
    }

    /**
     * Encodes http url i.e. WebView
     *
     * @param httpUrl
     */
    public static synchronized void updateWebViewURL( @NonNull String httpUrl, AnalyticsUrlEncodeCallback callback) {

        // Encoding happens only after initialization with an Adobe config and provider, and only
        // while that config reports enabled.
        if( instance != null && instance.adobeConfig != null && instance.adobeProvider != null && instance.adobeConfig.isEnabled() ) {
            instance.adobeProvider.encodeURL( httpUrl, callback );
        }
        else {
            // Otherwise the callback receives the URL unchanged, for example before setup or after
            // the Context-only overload; a null callback here throws NullPointerException.
            callback.encodedUrl( httpUrl );
        }
    }

    /**
     * Does nothing.
     */
    public static void encodeUrl( String httpUrl, AnalyticsUrlEncodeCallback callback ) {
    }

    /**
     * Registers the provider.
     */
    @NonNull
    public TmoAnalyticsSdk registerProvider(@NonNull TmoAnalyticsProvider provider) {
        // The HashSet keeps one entry per equal provider, so registering the same object twice
        // adds nothing. The static instance is returned for chaining.
        providers.add( provider );
        return instance;
    }

    /**
     * Returns null until a getTmoAnalytics overload has run.
     */
    public static Context getContext(){
        return context;
    }

}
