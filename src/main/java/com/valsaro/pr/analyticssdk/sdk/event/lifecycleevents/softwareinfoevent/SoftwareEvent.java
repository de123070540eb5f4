/*
 * Gathers install, upgrade and launch times for an app component and serializes them with its id
 * and version. The Builder reads install and last-update times from PackageManager and launch
 * times from AnalyticsPrefs, converting each through AnalyticsCalendar.date. build() first copies
 * all six values into the SoftwareInformation singleton, overwriting what it held. It then returns
 * a new SoftwareEvent as a Gson JsonObject.
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.utils.AnalyticsCalendar;
import com.valsaro.pr.analyticssdk.utils.AnalyticsPrefs;

import java.util.Date;

public class SoftwareEvent {
    /**
     * Package-private fields; Gson writes each under its own name, and any that are null are left
     * out of the JSON.
     */
    String componentId;
    String componentVersion;
    Date installTimestamp;
    Date upgradeTimestamp;
    Date firstLaunchTimestamp;
    Date lastLaunchTimestamp;

    private SoftwareEvent(Builder builder) {
        this.componentId = builder.componentId;
        this.componentVersion = builder.componentVersion;
        this.installTimestamp = builder.installTimestamp;
        this.upgradeTimestamp = builder.upgradeTimestamp;
        this.firstLaunchTimestamp = builder.firstLaunchTimestamp;
        this.lastLaunchTimestamp = builder.lastLaunchTimestamp;
    }

    public static class Builder {
        private String componentId;
        private String componentVersion;
        private Date installTimestamp;
        private Date upgradeTimestamp;
        private Date firstLaunchTimestamp;
        private Date lastLaunchTimestamp;

        public Builder(@NonNull String componentId, @NonNull String componentVersion, @NonNull Context context) {
            this.componentId = componentId;
            this.componentVersion = componentVersion;

            // If the package lookup throws NameNotFoundException, the stack trace is printed and
            // the timestamps not yet assigned stay null; SoftwareInformation then receives null
            // for them.
            try {
                installTimestamp = AnalyticsCalendar.date(context != null ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime : new Long(0L).longValue());
                upgradeTimestamp = AnalyticsCalendar.date(context != null ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime : new Long(0L).longValue());

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Launch times come from AnalyticsPrefs rather than the context; the context is only
            // checked for null, which switches the input to 0.
            firstLaunchTimestamp = AnalyticsCalendar.date(context != null ? AnalyticsPrefs.getFirstLaunchTime() : 0L);
            lastLaunchTimestamp = AnalyticsCalendar.date(context != null ? AnalyticsPrefs.getLastLaunchTime() : 0L);
        }

        public JsonObject build() {
            // The shared singleton is updated on every build, so the most recent build decides
            // what other readers of SoftwareInformation see.
            SoftwareInformation.getInstance().setComponentId(componentId);
            SoftwareInformation.getInstance().setComponentVersion(componentVersion);
            SoftwareInformation.getInstance().setFirstLaunchTimestamp(firstLaunchTimestamp);
            SoftwareInformation.getInstance().setInstallTimestamp(installTimestamp);
            SoftwareInformation.getInstance().setUpgradeTimestamp(upgradeTimestamp);
            SoftwareInformation.getInstance().setLastLaunchTimestamp(lastLaunchTimestamp);

            return new SoftwareEvent(this).toJson();
        }
    }

    private JsonObject toJson() {
        Gson gson = new GsonBuilder().create();
        String formData = gson.toJson(this);
        JsonParser parser = new JsonParser();

        return parser.parse(formData).getAsJsonObject();
    }
}
