/*
 * Builds a page-view start event and registers the page in the PageUUID maps that later events
 * read. The Builder constructor creates and captures a view UUID, maps the page id to it and
 * starts the duration timer that PageViewStopModel.Builder consumes. It also assigns a page UUID
 * and records the page id and its type. build() hands a new model to EventRestructuring, while
 * returnJsonObject() serializes a separate one.
 */
package com.valsaro.pr.analyticssdk.sdk.event.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity.PageViewStart;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.UUID;

public class PageViewStartModel extends PageViewStart {
    private String pageType;
    private String pageId;
    private String webPageUrl;
    private String componentIdInfo;
    /**
     * Holds the view UUID, which differs from the page UUID stored in the singleton for the page
     * id.
     */
    private UUID pageUUID;

    PageViewStartModel (Builder builder) {
        this.pageType = builder.pageType;
        this.pageUUID = builder.pageUUID;
        this.pageId = builder.pageId;
        this.webPageUrl = builder.webPageUrl;
        this.componentIdInfo = builder.componentId;
    }

    public static class Builder {
        private final String pageType;
        private final UUID pageUUID;
        private String pageId;
        private String webPageUrl;
        private String componentId;

        public Builder(@NonNull String pageType, @NonNull  String pageId) {
            // Generated on every call, but setPageUUID keeps an existing UUID, so a page id keeps
            // its first page UUID across revisits until clearPageUUID removes it.
            UUID newPageUuid = UUID.randomUUID();
            this.pageType = pageType;
            this.pageId = pageId;
            PageUUID.getInstance().newViewUUID();
            this.pageUUID = PageUUID.getInstance().getViewUUID();
            PageUUID.getInstance().setViewUUIDForPage(pageUUID, pageId);
            PageUUID.getInstance().setTimeTracker(pageUUID);
            PageUUID.getInstance().setPageUUID(pageId, newPageUuid);
            // Moves the page id to the end of the list if it was already present, so the list
            // holds each id once.
            PageUUID.getInstance().setPageIdFromExist(pageId);
            // Replaces any earlier type stored for this page id.
            PageUUID.getInstance().setPageType(pageId, pageType);
        }

        public Builder webUrl(@Nullable String webPageUrl) {
            // Only the exact type "Webview" also records the URL in the page id list.
            if(pageType.equals("Webview"))
                PageUUID.getInstance().setPageIdFromExist(webPageUrl);

            this.webPageUrl = webPageUrl;

            return this;
        }

        public Builder componentId(@NonNull String componentInfo) {
            this.componentId = componentInfo;

            return this;
        }

        /**
         * Creates the {@link PageViewStart} event object and passes it to EventRestructuring.
         */
        public void build() {
            EventRestructuring.getInstance().pageViewStart(new PageViewStartModel(this));
        }

        public JsonObject returnJsonObject() {
            return new PageViewStartModel(this).toJson();
        }
    }

    //-- Accessors
    public String getComponentIdInfo() {
        return componentIdInfo;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public String getWebPageURL() {
        return webPageUrl;
    }

    //-- Mutators
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public JsonObject toJson() {
        Gson gson = new GsonBuilder().create();
        String formData = gson.toJson(this);
        JsonParser parser = new JsonParser();
        return parser.parse(formData).getAsJsonObject();
    }
}
