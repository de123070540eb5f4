package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.List;

/**
 * Analytics event data: PermissionsEventData.
 */
public class PermissionsEventData extends InfoObjectEvent {
    @Override
    public PermissionsEventData withPermissions(List<String> permissions) {
        super.withPermissions(permissions);
        return this;
    }
}
