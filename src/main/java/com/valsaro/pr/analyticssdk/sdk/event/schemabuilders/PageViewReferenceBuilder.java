/*
 * Creates a PageViewReference from UUIDs and a page id, storing each UUID as its string form.
 * Instances come only from the static create, because the constructor is private.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import androidx.annotation.NonNull;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;

import java.util.UUID;

class PageViewReferenceBuilder extends PageViewReference {
    private PageViewReferenceBuilder(@NonNull UUID viewUuid,
                                     @NonNull String pageId,
                                     @NonNull UUID fetchUID,
                                     UUID pageUUID) {

        if (viewUuid != null)
            setViewUuid(viewUuid.toString());
        setPageId(pageId);
        // A missing page UUID becomes a single space, while a missing fetch UUID stays null and a
        // missing view UUID leaves that field unset.
        setPageUuid(pageUUID != null ? pageUUID.toString() : " ");
        setFetchUuid(fetchUID != null ? fetchUID.toString() : null);
    }

    public static PageViewReferenceBuilder create(@NonNull UUID viewUUID, @NonNull String pageId, @NonNull UUID fetchUID, UUID pageUUID) {
        return new PageViewReferenceBuilder(viewUUID, pageId, fetchUID, pageUUID);
    }
}
