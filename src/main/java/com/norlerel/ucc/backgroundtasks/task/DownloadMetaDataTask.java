/*
 * Builds link previews for a stored message. call() pulls URLs out of the text and fetches each
 * page, first through Jsoup and then through a plain URLConnection if that throws. parseDocument()
 * fills an HtmlContent with title, description, image, site name and type taken from the HTML and
 * its meta tags. getMetaTags(), crawlCode() and getTagContent() supply fallback values when the
 * page's own fields are empty. Only previews marked successful are attached to the message loaded
 * by id and saved, and the id, type and content must be set before call() runs.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.messages.util.urlpreview.Regex;
import com.norlerel.ucc.messages.util.urlpreview.TextTrimmer;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Results travel through the database rather than the Boolean, since call() returns false on every
 * path.
 */
public class DownloadMetaDataTask extends PriorityCallable<Boolean> {

    private static final String TAG = "DownloadMetaDataTask";
    private final Context mContext;
    /**
     * Id of the row to update; updateDatabaseEntry() loads the message with it.
     */
    private Long mDataId;
    /**
     * Previews are attached only when this is DataType.MESSAGE; any other type leaves the loaded
     * message unchanged.
     */
    private DataType mDataType;
    /**
     * Raw text scanned for URLs; null or empty makes call() skip all work, including the database
     * update.
     */
    private String mContent;

    private Long getDataId() {
        return mDataId;
    }

    public void setDataId(Long dataId) {
        mDataId = dataId;
    }

    private DataType getDataType() {
        return mDataType;
    }

    public void setDataType(DataType dataType) {
        mDataType = dataType;
    }

    private String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Registered as a DOWNLOAD task with no subtype; the context is kept for the DataManager
     * calls.
     */
    public DownloadMetaDataTask(@NonNull Context context, String id, Priority priority) {
        super(id, TaskType.DOWNLOAD, null, priority);
        mContext = context;
    }

    public void extractDataFromIntent(Intent intent) {
        if (null != intent) {
            // A missing id extra yields 0, and a missing type or content extra yields null, so a
            // message-less intent makes call() do nothing.
            setDataId(intent.getLongExtra("UCCAppServiceIntents.ExtraId", 0L));
            setDataType((DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraLogType"));
            setContent(intent.getStringExtra("UCCAppServiceIntents.ExtraContent"));
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }

    }

    @Override
    public String toString() {
        // Includes the full message text, so the log line written at the start of call() carries
        // it.
        return "DownloadMetaDataTask{" +
                "mDataId=" + getDataId() +
                ", mDataType=" + getDataType() +
                ", mContent='" + getContent() + '\'' +
                '}';
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call: " + this.toString());
        // Set before any network work begins.
        setRunning(true);
        if (!TextUtils.isEmpty(getContent())) {
            // Each URL is handled on its own, so one failing fetch only drops that URL's preview.
            List<String> extractedUrls = Utils.extractUrls(getContent());
            List<HtmlContent> extractedHtmlContentList = new ArrayList<>();
            if (extractedUrls.size() > 0) {
                for (String url : extractedUrls) {
                    Uri uri = Uri.parse(url);
                    uri = uri.normalizeScheme();
                    url = uri.toString();
                    HtmlContent obj = new HtmlContent();
                    obj.setSuccess(false);
                    //due issue of urls without schema
                    try {
                        new URL(url);
                        obj.setUrl(url);
                    } catch (MalformedURLException e) {
                        obj.setUrl("https://" + url);
                    }
                    // A URL that Regex.isImage() accepts is its own preview image and needs no
                    // fetch, unless it contains dropbox, which is fetched like a page instead.
                    if (Regex.isImage(obj.getUrl()) && !obj.getUrl().contains("dropbox")) {
                        obj.setSuccess(true);
                        obj.setImage(obj.getUrl());
                    } else if (URLUtil.isHttpUrl(obj.getUrl()) || URLUtil.isHttpsUrl(obj.getUrl())) {
                        Document doc = null;
                        try {
                            // Ten-second timeout with a fixed user agent string; any exception,
                            // including an HTTP error status from Jsoup, falls through to the
                            // plain-connection retry.
                            doc = Jsoup.connect(obj.getUrl()).timeout(10 * 1000).userAgent("Opera").get();
                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "call(): " + e);
                            //due Jsoup issue
                            BufferedReader reader;
                            try {
                                URL url1 = new URL(obj.getUrl());
                                URLConnection connection = url1.openConnection();
                                connection.setConnectTimeout(10 * 1000);
                                connection.setReadTimeout(10 * 1000);
                                String line;
                                StringBuilder builder = new StringBuilder();
                                reader = new BufferedReader(new
                                        InputStreamReader(connection.getInputStream()));
                                try {
                                    // Lines are joined with no separator, so line breaks inside
                                    // the page text are lost.
                                    while ((line = reader.readLine()) != null) {
                                        builder.append(line);
                                    }
                                } finally {
                                    // Closed in finally so the stream is released even if a read
                                    // fails midway.
                                    reader.close();
                                }
                                // The page URL is passed as base URI so doc.location() can later
                                // resolve relative image paths.
                                doc = Jsoup.parse(builder.toString(), obj.getUrl());
                            } catch (Exception e1) {
                                FileLogUtils.e(TAG, "call(): " + e1);
                            }
                        }

                        // If both fetches failed, doc stays null and the entry keeps success
                        // false.
                        if (doc != null) {
                            parseDocument(obj, doc);
                        }
                    }
                    if (obj.isSuccess()) {
                        extractedHtmlContentList.add(obj);
                    }
                }
            }
            // Runs even when no preview succeeded; the message is then saved only if it already
            // held previews.
            updateDatabaseEntry(extractedHtmlContentList);
        }
        return false;
    }

    /**
     * Fills obj in place and sets its success flag last, true when at least one of description,
     * title or image ended up non-empty. Any exception while parsing marks the preview failed
     * instead of aborting the whole task.
     */
    private void parseDocument(HtmlContent obj, Document doc) {
        String descriptionElement; //description
        try {
            // The meta map is built from the serialized, trimmed document, so it sees the tags as
            // Jsoup wrote them back out.
            HashMap<String, String> metaTags = getMetaTags(TextTrimmer.extendedTrim(doc.toString()));
            //Getting the meta title
            if (TextUtils.isEmpty(doc.title())) {
                // The title element wins; the og:title or name=title meta is used only when that
                // is empty.
                obj.setTitle(metaTags.get("title"));
            } else {
                obj.setTitle(doc.title());
            }

            //Getting the description from html
            if (TextUtils.isEmpty(descriptionElement = doc.select("meta[name=description]") != null && doc.select("meta[name=description]").size() > 0 ? doc.select("meta[name=description]").get(0).attr("content") : null)) {
                // Only the first meta[name=description] is read; when its content is empty, the
                // value collected by getMetaTags(), which also accepts og:description, is used.
                obj.setDescription(metaTags.get("description"));
            } else {
                obj.setDescription(descriptionElement);
            }

            // Stays null when the page has no url meta.
            obj.setMetaUrl(metaTags.get("url"));
            String siteName = metaTags.get("site_name");
            // An empty site name leaves the field on obj as it was.
            if (!TextUtils.isEmpty(siteName)) {
                obj.setSiteName(siteName);
            }
            if (metaTags.containsKey("image")) {
                String img = metaTags.get("image");

                // Relative image paths are resolved against the page location: for a page at
                // /a/b.html, x.png becomes /a/x.png on the same host.
                if (img != null && !URLUtil.isHttpUrl(img) && !URLUtil.isHttpsUrl(img)) {
                    obj.setImage(new URL(new URL(doc.location()), img).toString());
                } else {
                    obj.setImage(img);
                }
            } else if (metaTags.containsKey("itemprop")) {
                // The itemprop image is resolved the same way, but only when no og:image or
                // name=image meta was found.
                if (!TextUtils.isEmpty(obj.getUrl())) {
                    obj.setImage(new URL(new URL(doc.location()), metaTags.get("itemprop")).toString());
                }
            }
            if (TextUtils.isEmpty(obj.getImage())) {
                // Last image fallback: the first head link whose href ends in .png or .jpg, taken
                // as written without resolving it to an absolute URL.
                Elements elements = doc.head().select("link[href~=.*\\.(png|jpg)]");
                if (!elements.isEmpty()) {
                    Element element = elements.first();
                    if (element != null) {
                        String attr = element.attr("href");
                        if (!TextUtils.isEmpty(attr)) {
                            obj.setImage(attr);
                        }
                    }

                }
            }

            // Comes only from og:type and may be null.
            obj.setType(metaTags.get("type"));

            // Site Title
            if (TextUtils.isEmpty(obj.getTitle())) {
                // If the site title is empty, return the value in title tags
                // Get the first title tag
                Elements elements = doc.select("title");

                // Second chance for the title when both the title element and the meta title were
                // empty: first the element's text, then a regex over the serialized document,
                // re-parsed to drop inner markup.
                if (elements != null && elements.size() > 0) {
                    String text = elements.first().text();

                    if (!TextUtils.isEmpty(text)) {
                        obj.setTitle(text);
                    } else {
                        String title = Regex.pregMatch(doc.toString(), "<title(.*?)>(.*?)</title>", 2);
                        if (!title.equals("")) {
                            Document document = Jsoup.parse(title);

                            if (document != null) {
                                obj.setTitle(document.text());
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(obj.getDescription())) {
                // With no description from any source above, the body text picked by crawlCode()
                // is used, so the description is non-null from here on.
                obj.setDescription(crawlCode(doc.toString()));
            }

            // Strip script tags from the description
            obj.setDescription(obj.getDescription().replaceAll("<script(.*?)>(.*?)</script>", ""));
            // At least one of the three fields must be present for the preview to count.
            if (!TextUtils.isEmpty(obj.getDescription()) || !TextUtils.isEmpty(obj.getTitle()) || !TextUtils.isEmpty(obj.getImage())) {
                obj.setSuccess(true);
            } else {
                obj.setSuccess(false);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "parseDocument(): ", e);
            obj.setSuccess(false);
        }
    }

    // ------------------------------
    // ------ Separate meta tags ------
    // ------------------------------

    private HashMap<String, String> getMetaTags(String html) {
        // Maps each recognised meta tag to one of the keys url, site_name, title, description,
        // image, itemprop, video and type. The attribute tests run on a lowercased copy, but the
        // content is read from the original tag so values keep their case. Branches are exclusive
        // and tested in order, and a later tag for the same key replaces an earlier one.
        HashMap<String, String> metaTags = new HashMap<>();
        // Group 1 is the text between <meta and > of each meta tag.
        for (String _metatag : Regex.pregMatchAll(html, "<meta(.*?)>", 1)) {
            String metatag = _metatag.toLowerCase();

            if (metatag.contains("property=\"og:url\"") ||
                    metatag.contains("property='og:url'") ||
                    metatag.contains("name=\"url\"") ||
                    metatag.contains("name='url'")) {
                updateMetaTag(metaTags, "url", separateMetaTagsContent(_metatag));
            } else if (metatag.contains("property=\"og:site_name\"") ||
                    metatag.contains("property='og:site_name'")) {
                updateMetaTag(metaTags, "site_name", separateMetaTagsContent(_metatag));
            } else if (metatag.contains("property=\"og:title\"") ||
                    metatag.contains("property='og:title'") ||
                    metatag.contains("name=\"title\"") ||
                    metatag.contains("name='title'")) {
                updateMetaTag(metaTags, "title", separateMetaTagsContent(_metatag));
            } else if (
                    metatag.contains("property=\"og:description\"") ||
                            metatag.contains("property='og:description'") ||
                            metatag.contains("name=\"description\"") ||
                            metatag.contains("name='description'")) {
                updateMetaTag(metaTags, "description", separateMetaTagsContent(_metatag));
            } else if (metatag.contains("property=\"og:image\"") ||
                    metatag.contains("property='og:image'") ||
                    metatag.contains("name=\"image\"") ||
                    metatag.contains("name='image'")) {

                updateMetaTag(metaTags, "image", separateMetaTagsContent(_metatag));

            } else if (metatag.contains("itemprop=\"image\"") ||
                    metatag.contains("itemprop='image'")) {
                updateMetaTag(metaTags, "itemprop", separateMetaTagsContent(_metatag));

            } else if (metatag.contains("property=\"og:video\"") ||
                    metatag.contains("property='og:video'") ||
                    metatag.contains("property=\"og:video:url\"") ||
                    metatag.contains("property='og:video:url'")) {
                updateMetaTag(metaTags, "video", separateMetaTagsContent(_metatag));

            } else if (metatag.contains("property=\"og:type\"") ||
                    metatag.contains("property='og:type'")) {
                updateMetaTag(metaTags, "type", separateMetaTagsContent(_metatag));
            }
        }
        return metaTags;
    }

    /**
     * Null or empty values are skipped so they never replace an earlier non-empty value.
     */
    private void updateMetaTag(HashMap<String, String> metaTags, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            metaTags.put(key, value);
        }
    }

    /**
     * Reads only a double-quoted content attribute and runs it through Jsoup so entities are
     * decoded and tags stripped; content="A &amp; B" yields A & B.
     */
    private String separateMetaTagsContent(String metatag) {

        // Getting only the text of the content attribute
        return Jsoup.parse(Regex.pregMatch(metatag, "content=\"(.*?)\"", 1)).text();

    }

    // ---------------------------------------
    // ------ Crawl page for empty content ------
    // ---------------------------------------

    private String crawlCode(String content) {

        // Define variables
        String Headline = getTagContent("span", content);
        // Each candidate is either the first text of at least 120 characters inside that tag or,
        // failing that, the tag's first match.
        String Paragraph = getTagContent("p", content);
        String Div = getTagContent("div", content);

        // Get the bigger text
        // ~~~~~~~~~~~~~~~~~~~
        String theBiggestString = "";

        // Paragraph is used unless it is longer than the span text but shorter than the div text
        if (Paragraph.length() > Headline.length() && Paragraph.length() < Div.length()) {
            // Div is bigger
            theBiggestString = Div;
        } else {
            // Example: span 50 characters, paragraph 80 and div 200 picks the div; span 100 and
            // paragraph 80 keeps the paragraph even when the div is longer.
            theBiggestString = Paragraph;
        }

        // Get ready html code & return the result
        return Jsoup.parse(theBiggestString).text();

    }

    /**
     * Builds a non-greedy pattern for the tag and scans group 2, the inner markup, of every match.
     * The first match whose plain text is at least 120 characters is taken; otherwise the first
     * match of the pattern is used however short it is. Either way &nbsp; is removed and the
     * result is reduced to plain text, so no markup is returned.
     */
    private String getTagContent(String tag, String content) {
        String pattern = "<" + tag + "(.*?)>(.*?)</" + tag + ">";
        String result = "";

        List<String> matches = Regex.pregMatchAll(content, pattern, 2);

        for (String match : matches) {
            String cleanedContent = Jsoup.parse(match).text();

            if (cleanedContent.length() >= 120) {
                result = TextTrimmer.extendedTrim(cleanedContent);
                // Only the first long enough match is kept; later ones are ignored.
                break;
            }
        }

        // If no tag text of at least 120 characters was found, the matched tag content is used
        if (result.equals("")) {
            String preg = Regex.pregMatch(content, pattern, 2);
            preg = TextTrimmer.extendedTrim(preg);
            preg = preg.replaceAll("&nbsp;", "");
            result = Jsoup.parse(preg).text();
        } else {
            result = result.replaceAll("&nbsp;", "");
            result = Jsoup.parse(result).text();
        }

        return result;
    }

    /**
     * Loads the message by id and adds each successful preview it does not already hold, but only
     * when the task's data type is MESSAGE. The message is saved when its preview list is
     * non-empty afterwards.
     */
    private void updateDatabaseEntry(List<HtmlContent> htmlContentsList) {
        Message message = (Message) DataManager.getInstance().get(mContext, DataType.MESSAGE, getDataId(), false);
        for (HtmlContent htmlContent : htmlContentsList) {
            if (htmlContent.isSuccess() && getDataType() == DataType.MESSAGE) {
                // Duplicates are judged by contains(), so HtmlContent equality decides what counts
                // as the same preview.
                if (!message.getHtmlContentList().contains(htmlContent)) {
                    message.addHtmlContent(htmlContent);
                }
            }
        }
        // Saves whenever the message has any previews, including ones stored before this run.
        if (message.getHtmlContentList() != null && !message.getHtmlContentList().isEmpty()) {
            DataManager.getInstance().update(mContext, message, null);
        }
    }

    @Override
    public void onCancelled() {
        // Logs the id, then leaves the cancellation itself to the base class.
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }
}
