package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

import java.util.UUID;

/**
 * A page identity made from the page id and the fetch and page UUIDs PageUUID holds for it.
 */
class PageIdentityBuilder extends PageIdentity {
    private PageIdentityBuilder(String pageId, UUID fetchUuid, UUID pageUuid) {
        setPageId(pageId);
        setFetchUuid(fetchUuid != null ? fetchUuid.toString() : null);
        setPageUuid(pageUuid != null ? pageUuid.toString() : null);
    }

    static PageIdentityBuilder builder(String pageId, UUID fetchUuid, UUID pageUuid) {
        return new PageIdentityBuilder(pageId, fetchUuid, pageUuid);
    }
}
