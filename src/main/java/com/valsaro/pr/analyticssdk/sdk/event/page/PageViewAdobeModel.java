/*
 * Builds a page-view event and starts duration tracking for it. The Builder constructor creates a
 * view UUID in the PageUUID singleton and marks the page id as current. It maps the page id to
 * that UUID and records the start time under it; PageViewStopModel.Builder later reads that
 * mapping and time to compute the view's length. build() passes a new model to EventRestructuring,
 * while returnJsonObject() serializes a separate new one.
 */
package com.valsaro.pr.analyticssdk.sdk.event.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.UUID;

public class PageViewAdobeModel {

    private String pageId;
    private String pageType;
    private String webPageUrl;
    /**
     * Carries the view UUID into the JSON output; no accessor exposes it.
     */
    private UUID pageUUID;
    private String componentIdInfo;

    PageViewAdobeModel(Builder builder) {
        this.pageType = builder.pageType;
        this.pageUUID = builder.pageUUID;
        this.pageId = builder.pageId;
        this.webPageUrl = builder.webUrl;
        this.componentIdInfo = builder.componentId;
    }

    public static class Builder {
        private final String pageType;
        private final UUID pageUUID;
        private String componentId;
        private String pageId;
        private String webUrl;

        public Builder(@NonNull String pageType, @NonNull String pageId) {
            this.pageType = pageType;
            this.pageId = pageId;

            PageUUID.getInstance().newViewUUID();
            this.pageUUID = PageUUID.getInstance().getViewUUID();
            PageUUID.getInstance().setPageId(pageId);
            // Replaces any UUID an earlier view stored for the same page id, so a later stop for
            // that page measures from this view.
            PageUUID.getInstance().setViewUUIDForPage(this.pageUUID, pageId);
            // The start time is keyed by the view UUID, not the page id, and a stop builder
            // consumes and removes it.
            PageUUID.getInstance().setTimeTracker(pageUUID);
        }

        public Builder webUrl(@Nullable String webUrl) {
            // With type "Webview" the URL is added to, or moved to the end of, the singleton's
            // page id list.
            if (pageType.equals("Webview"))
                PageUUID.getInstance().setPageIdFromExist(webUrl);

            this.webUrl = webUrl;

            return this;
        }

        public Builder componentId(@NonNull String componentInfo) {
            this.componentId = componentInfo;

            return this;
        }

        public void build() {
            EventRestructuring.getInstance().pageViewAdobe(new PageViewAdobeModel(this));
        }

        public JsonObject returnJsonObject() {
            return new PageViewAdobeModel(this).toJson();
        }
    }

    //-- Mutators
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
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

    //Other Methods

    public JsonObject toJson() {
        Gson gson = new GsonBuilder().create();
        String formData = gson.toJson(this);
        JsonParser parser = new JsonParser();
        return parser.parse(formData).getAsJsonObject();
    }
}
