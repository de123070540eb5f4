/*
 * Callback through which a finished page fetch hands back its extracted preview.
 */
package com.norlerel.ucc.messages.util.urlpreview;

interface HtmlContentListener {

    void onGetHtmlContent(HtmlContent htmlContent);
}
