/*
 * Keeps one process-wide list of six named on/off app settings, created lazily through
 * double-checked locking on the class. setAppSettings rebuilds the list from six booleans, and
 * getAppSettings hands out that same list object, so readers see each later update.
 */
package com.valsaro.pr.analyticssdk.sdk.appsetttings;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton class to handle app settings.
 *
 */
public class AppSettingsInstance {

    private static volatile AppSettingsInstance instance;
    /**
     * Starts empty, so getAppSettings returns an empty list until setAppSettings is first called.
     */
    private List<Setting> appSettings = new ArrayList<>();


    public static AppSettingsInstance getInstance() {

        if (instance == null) {
            synchronized (AppSettingsInstance.class) {
                if (instance == null) {
                    instance = new AppSettingsInstance();
                }
            }

            return instance;
        } else {
            return instance;
        }
    }

    public List<Setting> getAppSettings(){
        // Returns the live list rather than a copy, so a caller's changes alter the shared
        // settings.
        return appSettings;
    }

    public void setAppSettings(boolean data_usage, boolean notification, boolean diagnostics,
                               boolean location, boolean personal_offers, boolean biometrics){

        // Clearing first keeps exactly six entries after each call instead of appending more; for
        // example, two calls still leave six settings.
        appSettings.clear();

        Setting setting1 = new Setting()
                .withSettingName("data_usage")
                .withIsAllowed(data_usage);

        Setting setting2 = new Setting()
                .withSettingName("notification")
                .withIsAllowed(notification);

        Setting setting3 = new Setting()
                .withSettingName("diagnostics")
                .withIsAllowed(diagnostics);

        Setting setting4 = new Setting()
                .withSettingName("location")
                .withIsAllowed(location);

        Setting setting5 = new Setting()
                .withSettingName("personal_offers")
                .withIsAllowed(personal_offers);

        Setting setting6 = new Setting()
                .withSettingName("biometrics")
                .withIsAllowed(biometrics);

        appSettings.add(setting1);
        appSettings.add(setting2);
        appSettings.add(setting3);
        appSettings.add(setting4);
        appSettings.add(setting5);
        appSettings.add(setting6);
    }

}
