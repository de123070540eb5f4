/*
 * Models the end of a page view and measures how long it lasted. The Builder looks up the view
 * UUID that a start builder stored in the PageUUID singleton for the same page id. It takes and
 * removes the start time tracked under that UUID and subtracts it from the current time. That
 * duration, with the page type, id, URL and component id, is either passed to EventRestructuring
 * by build() or serialized by returnJsonObject().
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity.PageViewStop;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

public class PageViewStopModel extends PageViewStop {
    private String pageType;
    private String pageId;
    private String webPageUrl;
    private String componentIdInfo;
    /**
     * Milliseconds between the tracked start and this builder's construction, or 0 when no start
     * was found.
     */
    private Long duration;

    public PageViewStopModel(PageViewStopModel.Builder builder) {
        this.pageType = builder.pageType;
        this.pageId = builder.pageId;
        this.webPageUrl = builder.webPageUrl;
        this.duration = builder.duration;
        this.componentIdInfo = builder.componentId;
    }

    /**
     * Builds the {@link PageViewStop} event object
     *
     */
    public static class Builder {
        private String pageType;
        private String pageId;
        private String webPageUrl;
        private String componentId;
        private Long duration;

        public Builder(@NonNull String pageType, @Nullable String pageId) {
            this.pageType = pageType;
            this.pageId = pageId;
            try {
                // Example: a start tracked at 1000 ms and this call at 4500 ms give 3500. getTime
                // removes the tracker, so a second stop builder for the same page finds none.
                this.duration = System.currentTimeMillis() - PageUUID.getInstance().getTime(PageUUID.getInstance().getViewUUID(pageId));
            } catch (NullPointerException e) {
                this.duration = 0L;
            }
        }

        public Builder webPageUrl(@NonNull String webPageUrl) {
            this.webPageUrl = webPageUrl;

            return this;
        }

        public Builder componentId(@NonNull String componentInfo) {
            this.componentId = componentInfo;

            return this;
        }

        /**
         * Creates the {@link PageViewStop} event object and passes it to EventRestructuring.
         */
        public void build() {
            EventRestructuring.getInstance().pageViewStop(new PageViewStopModel(this));
        }

        public JsonObject returnJsonObject() {
            return new PageViewStopModel(this).toJson();
        }
    }

    //-- Accessors
    public String getComponentIdInfo() {
        return componentIdInfo;
    }

    @Override
    public Long getDuration() {
        return duration;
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
    @Override
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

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
