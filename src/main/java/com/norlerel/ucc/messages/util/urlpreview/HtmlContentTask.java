/*
 * Fetches a web page off the main thread and builds a link preview from it: title, description,
 * image, canonical URL, site name and content type. The link is normalized and given a scheme if
 * it lacks one. Image links become their own preview without any fetch, and other pages are
 * downloaded with Jsoup and read from OpenGraph and similar meta tags. When meta tags give
 * nothing, the title element and the longest body text are used. If anything in that pass throws,
 * the first URL found by splitting the link on spaces gets one near-identical second pass, and the
 * finished HtmlContent is handed to the listener on the main thread.
 */
package com.norlerel.ucc.messages.util.urlpreview;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.norlerel.networksdk.nwJobqueue.SocketFactory;
import com.norlerel.networksdk.utils.SSLUtils;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import static com.norlerel.ucc.messages.util.urlpreview.Regex.isImage;

/**
 * An AsyncTask runs only once, so each fetch needs a new instance, which is why HtmlContentQueue
 * creates one per link.
 */
class HtmlContentTask extends AsyncTask<String, Void, HtmlContent> {
    private static final String TAG = "HtmlContentTask";

    private final HtmlContentListener listener;

    public HtmlContentTask(HtmlContentListener listener) {
        this.listener = listener;
    }

    @Override
    protected HtmlContent doInBackground(String... strings) {
        String link = Uri.parse(strings[0]).normalizeScheme().toString();
        Log.d(TAG, link);
        Log.d(TAG, "===============================");
        ArrayList<String> urls = new ArrayList<>();
        HtmlContent htmlContent = new HtmlContent();

        Utils.extractUrls(link);
        urls.add(link);

        if (urls.size() > 0) {

            TextTrimmer.extendedTrim(urls.get(0));

            //Check if URL is valid; if not, try https and fall back to http
            try {
                // A link without a scheme, such as "example.com/page", makes the URL constructor
                // throw, which sends control to the scheme guessing below.
                new URL(link);
                // if no exception -> is a valid URL
                htmlContent.setUrl(link);
            } catch (MalformedURLException e) {
                try {
                    htmlContent.setUrl("https://" + link);
                    // The page is fetched here only to learn whether https answers. The document
                    // is discarded, and any failure, network or parse, switches the scheme to http
                    // without testing that one.
                    Jsoup.connect(htmlContent.getUrl()).userAgent("Mozilla").get();
                } catch (Exception e1) {
                    htmlContent.setUrl("http://" + link);
                }
            }
        } else {

            //If no url present check for image url and display
            boolean checkImg = isImage(htmlContent.getUrl());
            Log.d(TAG, "isImage : " + checkImg);
        }

        if (!htmlContent.getUrl().equals("")) {
            // A link ending in .jpg, .png, .gif or .bmp becomes its own image preview with no
            // network request. Links containing "dropbox" are excluded and go through the page
            // crawl instead.
            if (isImage(htmlContent.getUrl()) && !htmlContent.getUrl().contains("dropbox")) {

                htmlContent.setSuccess(true);
                htmlContent.setImage(htmlContent.getUrl());
                htmlContent.setTitle("");
                htmlContent.setDescription("");

            } else {

                //Crawl Document
                Document doc = null;

                try {
                    // Any exception from here to the end of this block, whether from the fetch,
                    // the image lookup or URL resolution, abandons this pass and moves to the
                    // retry in the catch.
                    doc = Jsoup.connect(htmlContent.getUrl()).userAgent("Mozilla").get();
                    Log.d(TAG, "doc.toString() : " + doc.toString());

                    //Get meta tags
                    HashMap<String, String> metaTags = getMetaTags(TextTrimmer.extendedTrim(doc.toString()));

                    //Meta Title
                    String meta_title = null;
                    // The document's own title wins, and the og:title or name="title" meta value
                    // is used only when that title is empty.
                    if (TextUtils.isEmpty(doc.title())) {
                        meta_title = metaTags.get("title");
                    } else {
                        meta_title = doc.title();
                    }
                    htmlContent.setTitle(meta_title);

                    //Meta Description
                    String meta_description = null;

                    // Only the first description meta element is read. If its content is empty,
                    // the value getMetaTags found is used, which may come from og:description.
                    if (doc.select("meta[name=description]") != null && doc.select("meta[name=description]").size() > 0) {
                        meta_description = doc.select("meta[name=description]").get(0).attr("content");
                    }

                    if (TextUtils.isEmpty(meta_description)) {
                        meta_description = metaTags.get("description");
                    }
                    htmlContent.setDescription(meta_description);

                    //Check for URL from meta tag
                    String metaUrl = metaTags.get("url");
                    if (!TextUtils.isEmpty(metaUrl)) {
                        htmlContent.setMetaUrl(metaUrl);
                    } else {
                        htmlContent.setMetaUrl(htmlContent.getMetaUrl());
                    }

                    //Check for Site name from meta tag
                    String site_name = metaTags.get("site_name");
                    if (!TextUtils.isEmpty(site_name)) {
                        htmlContent.setSiteName(site_name);
                    }

                    // image meta tag or itemprop image present
                    if (metaTags.containsKey("image")) {
                        String image_path = metaTags.get("image");
                        if (image_path != null && !URLUtil.isHttpUrl(image_path) && !URLUtil.isHttpsUrl(image_path)) {
                            Log.d(TAG, "Image url doesnt contain http. So add url");
                            htmlContent.setImage(new URL(new URL(htmlContent.getUrl()), image_path).toString());
                        } else {
                            htmlContent.setImage(image_path);
                        }
                    } else if (metaTags.containsKey("itemprop") && !TextUtils.isEmpty(htmlContent.getUrl())) {
                        //Get the image location using html parsing
                        String itemImage = getImage(doc, htmlContent.getUrl());
                        if (itemImage != null) {
                            htmlContent.setImage(itemImage);
                        } else {
                            htmlContent.setImage(htmlContent.getUrl() + metaTags.get("itemprop"));
                        }
                    } else {
                        htmlContent.setImage(getImage(doc, htmlContent.getUrl())); //TODO: add code to load images when they are loaded from html, and used defined image is not found
                    }

                    String content_type = metaTags.get("type");

                    // og:type is copied only when present; otherwise the type already held by
                    // htmlContent stays.
                    if (content_type != null) {
                        htmlContent.setType(content_type);
                    }

                    // These title fallbacks run only when neither the document title nor the meta
                    // tags gave one. The first title element's text is tried first, then a regex
                    // over the raw markup whose second group is the title text, which is then
                    // HTML-decoded.
                    if (TextUtils.isEmpty(htmlContent.getTitle())) {
                        Element stitle = doc.select("title").first();
                        if (stitle != null && !TextUtils.isEmpty(stitle.text())) {
                            htmlContent.setTitle(stitle.text());
                        } else {
                            String title = Regex.pregMatch(doc.toString(), "<title(.*?)>(.*?)</title>", 2);
                            if (!title.equals("")) {
                                htmlContent.setTitle(htmlDecode(title));
                            }
                        }
                    }

                    if (TextUtils.isEmpty(htmlContent.getDescription())) {
                        // When the meta tags held no description, crawlCode picks body text from
                        // the page's p, div and span elements.
                        htmlContent.setDescription(crawlCode(doc.toString()));
                    }

                    String htmlDescription = htmlContent.getDescription();
                    // Removes script spans from the description. The pattern runs without DOTALL,
                    // so a span is removed only when it lies on one line.
                    htmlContent.setDescription(htmlDescription.replaceAll("<script(.*?)>(.*?)</script>", ""));
                    // Success is set last, so an exception anywhere above leaves this pass
                    // unmarked and the retry decides the outcome.
                    htmlContent.setSuccess(true);

                } catch (Exception e) {
                    // Retry: the normalized link is split on spaces, and the first token that
                    // java.net.URL accepts becomes the URL. When no token parses, the URL from the
                    // first pass is kept.
                    ArrayList<String> extracted_urls = SearchUrls.matches(link);
                    if (extracted_urls.size() > 0) {
                        String trim_url = TextTrimmer.extendedTrim(extracted_urls.get(0));
                        Log.d(TAG, "trimmed & formatted Url : " + trim_url);
                        htmlContent.setUrl(trim_url);
                    } else {
                        //If no url present check for image url and display
                        boolean checkImg = isImage(htmlContent.getUrl());
                        Log.d(TAG, "isImage : " + checkImg);
                    }
                    if (!htmlContent.getUrl().equals("")) {
                        // The retry repeats the image shortcut and crawl above, with two
                        // differences. An itemprop image is taken as the page URL plus its value
                        // without calling getImage, and when neither image meta tag is present no
                        // image is set.
                        if (isImage(htmlContent.getUrl()) && !htmlContent.getUrl().contains("dropbox")) {

                            htmlContent.setSuccess(true);
                            htmlContent.setImage(htmlContent.getUrl());
                            htmlContent.setTitle("");
                            htmlContent.setDescription("");

                        } else {

                            //Crawl Document
                            try {
                                doc = Jsoup.connect(htmlContent.getUrl()).userAgent("Mozilla").get();
                                Log.d(TAG, "doc.toString() : " + doc.toString());

                                //Get meta tags
                                HashMap<String, String> metaTags = getMetaTags(TextTrimmer.extendedTrim(doc.toString()));

                                //Meta Title
                                String meta_title = null;
                                if (TextUtils.isEmpty(doc.title())) {
                                    meta_title = metaTags.get("title");
                                } else {
                                    meta_title = doc.title();
                                }
                                htmlContent.setTitle(meta_title);

                                //Meta Description
                                String meta_description = null;

                                if (doc.select("meta[name=description]") != null && doc.select("meta[name=description]").size() > 0) {
                                    meta_description = doc.select("meta[name=description]").get(0).attr("content");
                                }

                                if (TextUtils.isEmpty(meta_description)) {
                                    meta_description = metaTags.get("description");
                                }
                                htmlContent.setDescription(meta_description);

                                //Check for URL from meta tag
                                String metaUrl = metaTags.get("url");
                                if (!TextUtils.isEmpty(metaUrl)) {
                                    htmlContent.setMetaUrl(metaUrl);
                                } else {
                                    htmlContent.setMetaUrl(htmlContent.getMetaUrl());
                                }

                                //Check for Site name from meta tag
                                String site_name = metaTags.get("site_name");
                                if (!TextUtils.isEmpty(site_name)) {
                                    htmlContent.setSiteName(site_name);
                                }

                                // image meta tag or itemprop image present
                                if (metaTags.containsKey("image")) {
                                    String image_path = metaTags.get("image");
                                    if (image_path != null && !URLUtil.isHttpUrl(image_path) && !URLUtil.isHttpsUrl(image_path)) {
                                        Log.d(TAG, "Image url doesnt contain http. So add url");
                                        htmlContent.setImage(new URL(new URL(htmlContent.getUrl()), image_path).toString());
                                    } else {
                                        htmlContent.setImage(image_path);
                                    }
                                } else if (metaTags.containsKey("itemprop") && !TextUtils.isEmpty(htmlContent.getUrl())) {
                                    htmlContent.setImage(htmlContent.getUrl() + metaTags.get("itemprop"));
                                }

                                String content_type = metaTags.get("type");

                                if (content_type != null) {
                                    htmlContent.setType(content_type);
                                }

                                if (TextUtils.isEmpty(htmlContent.getTitle())) {
                                    Element stitle = doc.select("title").first();
                                    if (stitle != null && !TextUtils.isEmpty(stitle.text())) {
                                        htmlContent.setTitle(stitle.text());
                                    } else {
                                        String title = Regex.pregMatch(doc.toString(), "<title(.*?)>(.*?)</title>", 2);
                                        if (!title.equals("")) {
                                            htmlContent.setTitle(htmlDecode(title));
                                        }
                                    }
                                }

                                if (TextUtils.isEmpty(htmlContent.getDescription())) {
                                    htmlContent.setDescription(crawlCode(doc.toString()));
                                }

                                String htmlDescription = htmlContent.getDescription();
                                htmlContent.setDescription(htmlDescription.replaceAll("<script(.*?)>(.*?)</script>", ""));
                                htmlContent.setSuccess(true);

                            } catch (Exception e2) {
                                // Only a failure of this second fetch marks the preview as failed;
                                // the content is still returned and delivered.
                                htmlContent.setSuccess(false);
                            }
                        }
                    }
                }
            }
        }

        // The object returned here is the one created at the start and is never null, so
        // onPostExecute withholds it only when the task was cancelled or has no listener.
        return htmlContent;
    }

    @Override
    protected void onPostExecute(HtmlContent htmlContent) {
        super.onPostExecute(htmlContent);
        if (!isCancelled() && listener != null && htmlContent != null) {
            listener.onGetHtmlContent(htmlContent);
        }
    }

    /**
     * Returns the text of the first element of the given tag whose stripped text has at least 120
     * characters. If none is that long, it returns the first match's inner markup, trimmed.
     * Non-breaking space entities are then removed and the result is HTML-decoded. Example: with p
     * texts of 40 and 150 characters, the 150-character one is returned.
     */
    private String getTagContent(String tag, String html) {
        String pattern = "<" + tag + "(.*?)>(.*?)</" + tag + ">";
        String supposedTag = "";
        List<String> search = Regex.pregMatchAll(html, pattern, 2);

        int countTag = search.size();
        for (int i = 0; i < countTag; i++) {
            String value = stripTags(search.get(i));
            if (value.length() >= 120) {
                supposedTag = TextTrimmer.extendedTrim(value);
                break;
            }
        }
        if (supposedTag.equals("")) {
            supposedTag = TextTrimmer.extendedTrim(Regex.pregMatch(html, pattern, 2));
        }
        supposedTag = supposedTag.replaceAll("&nbsp;", "");
        return htmlDecode(supposedTag);
    }

    /**
     * Looks in the head for the first link whose href matches .png, then .jpg, then .ico, and
     * turns its href into an absolute URL with getImageUrl. A later type is tried only when no
     * earlier one matched. With no such link, the first img element's absolute src is used, and a
     * page with no img then throws, which the caller's try catches.
     */
    private String getImage(Document document, String url) throws MalformedURLException {
        String imgSrc = null;
        Element ogImage = document.head().select("link[href~=.*\\.png]").first();
        if (ogImage != null) {
            imgSrc = getImageUrl(ogImage, url);
        }
        if (ogImage == null) {
            ogImage = document.head().select("link[href~=.*\\.jpg]").first();
            if (ogImage != null) {
                imgSrc = getImageUrl(ogImage, url);
            }
        }
        if (ogImage == null) {
            ogImage = document.head().select("link[href~=.*\\.ico]").first();
            if (ogImage != null) {
                imgSrc = getImageUrl(ogImage, url);
            }
        }
        if (null == ogImage || null == imgSrc) {
            imgSrc = document.select("img").first().absUrl("src");
        }
        return imgSrc;

    }

    /**
     * Builds the image URL from the page host and the link's href. When the href already contains
     * the host, everything up to and including the host is dropped, so "//example.com/icons/a.png"
     * on host "example.com" leaves "/icons/a.png". https is tried first, and the http form is
     * returned when the server reports an unknown length (-1) or the attempt throws.
     */
    private String getImageUrl(Element elem, String url) throws MalformedURLException {
        String imgPath = elem.attr("href");
        URL eURL = new URL(url);
        String urlHost = eURL.getHost();
        // Keep only the path part when the link already contains the host
        if (null != imgPath && -1 != imgPath.indexOf(urlHost)) {
            imgPath = imgPath.substring(imgPath.indexOf(urlHost), imgPath.length());
            imgPath = imgPath.replace(urlHost, "");
        }
        String imgSrc;
        try {
            imgSrc = "https://" + urlHost + imgPath;

            URL urlObj = new URL(imgSrc);
            HttpsURLConnection conn = (HttpsURLConnection) urlObj
                    .openConnection();
            // The SSL socket factory depends on the app's TLS-validation setting: when it is on,
            // SSLUtils builds one from the image URL; otherwise the SocketFactory singleton
            // supplies it.
            conn.setSSLSocketFactory(UCCMainApp.getInstance().isTLSValidationEnabled()
                    ? SSLUtils.pinnedSSLSocketFactoryWithHostName(imgSrc)
                    : SocketFactory.getInstance().createSslSocketFactory("HTML content task"));
            try {
                // Reading a header field makes the connection connect, so this is the real network
                // probe; disconnect in finally releases it whether or not the probe throws.
                if (conn.getContentLength() == -1) {
                    imgSrc = "http://" + urlHost + imgPath;
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception ex) {
            imgSrc = "http://" + urlHost + imgPath;
        }
        return imgSrc;
    }

    /**
     * Parses the string as HTML and keeps only its text, so entities are decoded and tags dropped:
     * "Tom &amp; <b>Jerry</b>" gives "Tom & Jerry".
     */
    private String htmlDecode(String s) {
        return Jsoup.parse(s).text();
    }

    /**
     * Chooses among the span, p and div candidates by length. The p text wins if it is longer than
     * the span text and at least as long as the div text. The div text wins if p beats span but
     * div is longer. In every other case p is used, so the span text only serves as a threshold.
     * Example: span 50, p 200, div 300 gives the div text; span 250, p 200 gives p.
     */
    private String crawlCode(String html) {
        String supposedField = "";
        String span = getTagContent("span", html);
        String content = getTagContent("p", html);
        String divs = getTagContent("div", html);
        if (content.length() > span.length() && content.length() >= divs.length()) {
            supposedField = content;
        } else if (content.length() > span.length() && content.length() < divs.length()) {
            supposedField = divs;
        } else {
            supposedField = content;
        }
        return htmlDecode(supposedField);
    }

    private String stripTags(String html) {
        // Same conversion as htmlDecode, used here to measure a tag's visible text against the
        // 120-character threshold.
        return Jsoup.parse(html).text();
    }

    /**
     * Being declared in this class, this method shadows the static import of Regex.isImage for
     * every unqualified call here. The whole URL must end in a lowercase .jpg, .png, .gif or .bmp,
     * so "a.JPG" and "a.png?x=1" do not match.
     */
    private boolean isImage(String url) {
        return url.matches("(.+?)\\.(jpg|png|gif|bmp)$");
    }

    /**
     * Collects preview values from the attribute text of each meta tag. A tag is tested against
     * the property or name forms, in single or double quotes, and fills the first key whose test
     * it passes; property="og:title" content="Hi", for example, stores title=Hi. A later tag with
     * non-empty content overwrites an earlier one with the same key, so name="title" after
     * og:title wins.
     */
    private HashMap<String, String> getMetaTags(String page) {
        HashMap<String, String> metaTags = new HashMap<>();
        String pattern = "<meta(.*?)>";
        List<String> metatags = Regex.pregMatchAll(page, pattern, 1);
        int metaTagsCount = metatags.size();

        for (int i = 0; i < metaTagsCount; i++) {
            String content = metatags.get(i);
            // Tests run on a lower-cased copy, but values are taken from the original text so
            // their case is kept.
            String lowerCase = content.toLowerCase();
            Log.d(TAG, "lowerCase : " + lowerCase);
            if (lowerCase.contains("property=\"og:url\"") || lowerCase.contains("property='og:url'")
                    || lowerCase.contains("name=\"url\"") || lowerCase.contains("name='url'")) {
                updateMetaTag(metaTags, "url", separateMetaTagsContent(content));

            } else if (lowerCase.contains("property=\"og:site_name\"") || lowerCase.contains("property='og:site_name'")) {
                updateMetaTag(metaTags, "site_name", separateMetaTagsContent(content));

            } else if (lowerCase.contains("property=\"og:title\"") || lowerCase.contains("property='og:title'")
                    || lowerCase.contains("name=\"title\"") || lowerCase.contains("name='title'")) {
                updateMetaTag(metaTags, "title", separateMetaTagsContent(content));

            } else if (lowerCase.contains("property=\"og:description\"") || lowerCase.contains("property='og:description'")
                    || lowerCase.contains("name=\"description\"") || lowerCase.contains("name='description'")) {
                updateMetaTag(metaTags, "description", separateMetaTagsContent(content));

            } else if (lowerCase.contains("property=\"og:image\"") || lowerCase.contains("property='og:image'")
                    || lowerCase.contains("name=\"image\"") || lowerCase.contains("name='image'")) {
                updateMetaTag(metaTags, "image", separateMetaTagsContent(content));

            } else if (lowerCase.contains("itemprop=\"image\"") || lowerCase.contains("itemprop='image'")) {
                updateMetaTag(metaTags, "itemprop", separateMetaTagsContent(content));

            } else if (lowerCase.contains("property=\"og:video\"") || lowerCase.contains("property='og:video'")
                    || lowerCase.contains("property=\"og:video:url\"") || lowerCase.contains("property='og:video:url'")) {
                updateMetaTag(metaTags, "video", separateMetaTagsContent(content));

            } else if (lowerCase.contains("property=\"og:type\"") || lowerCase.contains("property='og:type'")) {
                updateMetaTag(metaTags, "type", separateMetaTagsContent(content));
            }
        }
        return metaTags;
    }

    private void updateMetaTag(HashMap<String, String> meta_tags, String name, String content) {
        // Skips null and empty values so that a tag without content cannot clear an entry already
        // found.
        if (content != null && content.length() > 0) {
            meta_tags.put(name, content);
        }
    }

    private String separateMetaTagsContent(String content) {
        // Only a double-quoted content attribute fits the pattern. Its value is HTML-decoded, so
        // "a &amp; b" becomes "a & b".
        return htmlDecode(Regex.pregMatch(content, "content=\"(.*?)\"", 1));
    }

}
