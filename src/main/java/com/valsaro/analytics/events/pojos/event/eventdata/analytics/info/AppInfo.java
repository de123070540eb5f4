/*
 * Chaining holder for four app lifecycle timestamps: install, upgrade, first launch and last
 * launch. Each with method sets one Date and returns this, and any timestamp left unset stays
 * null. The class has no getters.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.Date;

/**
 * Analytics event data: AppInfo.
 */
public class AppInfo {
    private Date installTimestamp;
    private Date upgradeTimestamp;
    private Date firstLaunchTimestamp;
    private Date lastLaunchTimestamp;

    public AppInfo withInstallTimestamp(Date installTimestamp) {
        this.installTimestamp = installTimestamp;
        return this;
    }

    public AppInfo withUpgradeTimestamp(Date upgradeTimestamp) {
        this.upgradeTimestamp = upgradeTimestamp;
        return this;
    }

    public AppInfo withFirstLaunchTimestamp(Date firstLaunchTimestamp) {
        this.firstLaunchTimestamp = firstLaunchTimestamp;
        return this;
    }

    public AppInfo withLastLaunchTimestamp(Date lastLaunchTimestamp) {
        this.lastLaunchTimestamp = lastLaunchTimestamp;
        return this;
    }
}
