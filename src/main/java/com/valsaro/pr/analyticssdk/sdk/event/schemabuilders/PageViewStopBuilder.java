/*
 * Builds a page-view-stop event whose source reference is copied from a PageViewReferenceBuilder,
 * with the component id set separately.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import androidx.annotation.NonNull;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity.PageViewStop;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;
import com.valsaro.pr.analyticssdk.utils.Utils;

import java.util.UUID;

class PageViewStopBuilder extends PageViewStop {

    private PageViewStopBuilder() {
    }

    public static PageViewStopBuilder create() {
        return new PageViewStopBuilder();
    }

    /**
     * Makes a new PageViewReference rather than reusing the given one. The page UUID is looked up
     * again in the PageUUID singleton by page id, and the page id fills both the page name and the
     * page id.
     */
    void copyFrom(@NonNull PageViewReferenceBuilder referenceBuilder) {
        UUID pageUUID = PageUUID.getInstance().getPageUUID(referenceBuilder.getPageId());
        // When the lookup finds nothing, the page UUID is whatever Utils.throwErrorForToString
        // returns for this class name and message.
        setSourcePageViewReference(
                new PageViewReference()
                        .withViewUuid(referenceBuilder.getViewUuid())
                        .withPageName(referenceBuilder.getPageId())
                        .withPageUuid(pageUUID != null ? pageUUID.toString() : Utils.throwErrorForToString(PageViewStopBuilder.class.getName(), "NullPointerException, returning PageUUID as null because the name of the page doesn't match any fetched page"))
                        .withFetchUuid(referenceBuilder.getFetchUuid())
                        .withPageType(referenceBuilder.getPageType())
                        .withPageId(referenceBuilder.getPageId())
                        .withWebviewUrl(referenceBuilder.getWebviewUrl()));
    }

    void setComponent(@NonNull String component) {
        setComponentId(component);
    }
}
