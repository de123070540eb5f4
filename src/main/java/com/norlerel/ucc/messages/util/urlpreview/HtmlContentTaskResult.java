/*
 * Immutable pairing of a message id with the preview content fetched for it, so a finished fetch
 * can be matched back to its message.
 */
package com.norlerel.ucc.messages.util.urlpreview;

class HtmlContentTaskResult {
    private final int uniqueMessageId;
    private final HtmlContent htmlContent;

    public HtmlContentTaskResult(int uniqueMessageId, HtmlContent htmlContent) {
        this.uniqueMessageId = uniqueMessageId;
        this.htmlContent = htmlContent;
    }

    public int getUniqueMessageId() {
        return uniqueMessageId;
    }

    public HtmlContent getHtmlContent() {
        return htmlContent;
    }
}
