/*
 * Contract for a cache of link-preview content keyed by a message's integer id.
 */
package com.norlerel.ucc.messages.util.urlpreview;

public interface HtmlContentCache {

    void addContent(int uniqueMessageId, HtmlContent htmlContent);

    HtmlContent getHtmlContentForMessage(int uniqueMessageId);

    void clear();
}
