package com.norlerel.ucc.messages.util.urlpreview;

import java.util.Objects;

/**
 * Preview data of one link: filled from the page's title and meta tags, kept in the message as
 * JSON through Gson. success tells whether anything worth showing was found; the url starts
 * empty, the other fields unset.
 */
public class HtmlContent {
    private String url = "";
    private String metaUrl;
    private String title;
    private String description;
    private String image;
    private String siteName;
    private String type;
    private boolean success;
    /** When the preview was put into the preview cache; not part of the stored message JSON. */
    private transient long cacheTimestamp;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMetaUrl() {
        return metaUrl;
    }

    public void setMetaUrl(String metaUrl) {
        this.metaUrl = metaUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HtmlContent)) return false;
        HtmlContent that = (HtmlContent) o;
        return success == that.success && Objects.equals(url, that.url) && Objects.equals(metaUrl, that.metaUrl)
                && Objects.equals(title, that.title) && Objects.equals(description, that.description)
                && Objects.equals(image, that.image) && Objects.equals(siteName, that.siteName)
                && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, metaUrl, title, description, image, siteName, type, success);
    }
}
