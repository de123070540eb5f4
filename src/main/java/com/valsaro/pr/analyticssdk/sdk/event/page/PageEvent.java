/*
 * Builds a page event and registers the new view in the PageUUID singleton. The Builder
 * constructor generates a fresh view UUID, records the page id as current and captures that UUID.
 * build() then hands one PageEvent to EventRestructuring and returns a second, separately built
 * one as a JsonObject. Unlike the page-view start builders, it starts no duration tracker and
 * stores no UUID per page id.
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

public class PageEvent {

    private String pageId;
    private String pageType;
    private UUID pageUUID;
    private String webUrl;

    PageEvent(Builder builder) {
        this.pageType = builder.pageType;
        this.pageUUID = builder.pageUUID;
        this.pageId = builder.pageId;
        this.webUrl = builder.webUrl;
    }

    public static class Builder {
        private final String pageType;
        private final UUID pageUUID;
        private String pageId;
        private String webUrl;

        public Builder(@NonNull String pageType, @NonNull String pageId) {
            this.pageType = pageType;
            this.pageId = pageId;
            // newViewUUID must run before getViewUUID, otherwise the builder would capture the
            // previous view's UUID or null.
            PageUUID.getInstance().newViewUUID();
            PageUUID.getInstance().setPageId(pageId);
            this.pageUUID = PageUUID.getInstance().getViewUUID();
        }

        public Builder webUrl(@Nullable String webUrl) {
            // Only the exact type string "Webview" records the URL in the singleton's page id
            // list; other types just keep it.
            if (pageType.equals("Webview"))
                PageUUID.getInstance().setPageIdFromExist(webUrl);

            this.webUrl = webUrl;

            return this;
        }

        public JsonObject build() {
            EventRestructuring.getInstance().pageEvent(new PageEvent(this));
            return new PageEvent(this).toJson();
        }
    }

    //-- Accessors

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public UUID getPageUUID() {
        return pageUUID;
    }

    public String getWebURL() {
        return webUrl;
    }

    public JsonObject toJson() {
        Gson gson = new GsonBuilder().create();
        String formData = gson.toJson(this);
        JsonParser parser = new JsonParser();
        return parser.parse(formData).getAsJsonObject();
    }
}
