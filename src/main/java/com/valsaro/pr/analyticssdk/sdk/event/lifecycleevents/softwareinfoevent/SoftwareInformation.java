/*
 * Holds one process-wide copy of a component's id, version and its install, upgrade and launch
 * timestamps. SoftwareEvent.Builder.build() overwrites every field. Until then the id and version
 * keep their defaults and the four timestamps are null.
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent;

import java.util.Date;

public class SoftwareInformation {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile SoftwareInformation instance;

    /**
     * Defaults returned by the getters until a setter replaces them.
     */
    private String componentId = "TmoApp";
    private String componentVersion = "0.5";
    private Date installTimestamp;
    private Date upgradeTimestamp;
    private Date firstLaunchTimestamp;
    private Date lastLaunchTimestamp;

    private SoftwareInformation() {

    }

    public static SoftwareInformation getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SoftwareInformation.class) {
                if (instance == null) {
                    instance = new SoftwareInformation();
                }
                return instance;
            }
        }
        return instance;
    }

    //Accessors
    public String getComponentId() {
        return componentId;
    }

    public String getComponentVersion() {
        return componentVersion;
    }

    public Date getFirstLaunchTimestamp() {
        return firstLaunchTimestamp;
    }

    public Date getInstallTimestamp() {
        return installTimestamp;
    }

    public Date getLastLaunchTimestamp() {
        return lastLaunchTimestamp;
    }

    public Date getUpgradeTimestamp() {
        return upgradeTimestamp;
    }

    //-- Mutators
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }

    public void setFirstLaunchTimestamp(Date firstLaunchTimestamp) {
        this.firstLaunchTimestamp = firstLaunchTimestamp;
    }

    public void setInstallTimestamp(Date installTimestamp) {
        this.installTimestamp = installTimestamp;
    }

    public void setLastLaunchTimestamp(Date lastLaunchTimestamp) {
        this.lastLaunchTimestamp = lastLaunchTimestamp;
    }

    public void setUpgradeTimestamp(Date upgradeTimestamp) {
        this.upgradeTimestamp = upgradeTimestamp;
    }
}
