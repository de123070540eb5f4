/*
 * Info event carrying a list of permission names. withPermissions keeps the given list reference
 * rather than copying it.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.List;

/**
 * Analytics event data: PermissionsEventData.
 */
public class PermissionsEventData extends InfoObjectEvent {
    private List<String> permissions;

    public PermissionsEventData withPermissions(List<String> permissions) {
        this.permissions = permissions;
        return this;
    }
}
