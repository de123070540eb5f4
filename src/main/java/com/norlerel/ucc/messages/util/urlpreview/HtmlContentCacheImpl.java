/*
 * Persists link-preview content per message in a private SharedPreferences file, as one JSON
 * string per message stored under the message id written as a decimal key. addContent serializes
 * the seven HtmlContent fields plus a save time. getHtmlContentForMessage parses that string back,
 * marks the result successful, and returns null when nothing is stored or nothing usable was read.
 * clear drops every stored entry at once.
 */
package com.norlerel.ucc.messages.util.urlpreview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norlerel.ucc.util.FileLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlContentCacheImpl implements HtmlContentCache {

    private static final String TAG = "HtmlContentCache";
    private final SharedPreferences prefs;


    public HtmlContentCacheImpl(Context context) {
        Log.d(TAG, "HtmlContentCacheImpl - onCreate()");
        prefs = context.getSharedPreferences("html_content_cache", Context.MODE_PRIVATE);
    }

    @Override
    public void addContent(int uniqueIdOfMessage, HtmlContent htmlContent) {

        JSONObject object = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing JSON null, so
            // null fields are simply absent from the saved string.
            object.put("title", htmlContent.getTitle());
            object.put("description", htmlContent.getDescription());
            object.put("image", htmlContent.getImage());
            object.put("metaUrl", htmlContent.getMetaUrl());
            object.put("siteName", htmlContent.getSiteName());
            object.put("type", htmlContent.getType());
            object.put("url", htmlContent.getUrl());
            object.put("timestamp", System.currentTimeMillis());

            Log.d(TAG, "Save to cache: " + object.toString());
            // Saving again under the same id replaces the earlier entry; apply() updates memory at
            // once and writes the file in the background.
            prefs.edit().putString(String.valueOf(uniqueIdOfMessage), object.toString()).apply();
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "addContent(): " + e);
        }
    }

    @Override
    public HtmlContent getHtmlContentForMessage(int uniqueMessageId) {
        String cachedData = prefs.getString(String.valueOf(uniqueMessageId), null);
        if (cachedData == null) {
            return null;
        }

        HtmlContent htmlContent = new HtmlContent();
        try {
            // Keys left out when saving are skipped, and every field that is present is read.
            JSONObject object = new JSONObject(cachedData);
            Log.d(TAG, "Get from cache: " + object.toString());

            if (object.has("title")) {
                htmlContent.setTitle(object.getString("title"));
            }
            if (object.has("description")) {
                htmlContent.setDescription(object.getString("description"));
            }
            if (object.has("image")) {
                htmlContent.setImage(object.getString("image"));
            }
            if (object.has("metaUrl")) {
                htmlContent.setMetaUrl(object.getString("metaUrl"));
            }
            if (object.has("siteName")) {
                htmlContent.setSiteName(object.getString("siteName"));
            }
            if (object.has("type")) {
                htmlContent.setType(object.getString("type"));
            }
            if (object.has("url")) {
                htmlContent.setUrl(object.getString("url"));
            }
            if (object.has("timestamp")) {
                htmlContent.setCacheTimestamp(object.getLong("timestamp"));
            }

        } catch (JSONException e) {
            // A malformed string keeps whatever fields were already set and falls through to the
            // check below.
            FileLogUtils.e(TAG, "getHtmlContentForMessage(): " + e);
        }
        // Content counts as usable only with an image, description or title. For example, an entry
        // holding just url and siteName, or a string that fails to parse at all, returns null.
        if (htmlContent.getImage() == null && htmlContent.getDescription() == null && htmlContent.getTitle() == null) {
            return null;
        }

        htmlContent.setSuccess(true);
        return htmlContent;
    }

    @Override
    public void clear() {
        Log.d(TAG, "Delete HTML cache.");
        // Empties the whole preferences file; the change is visible in memory immediately and
        // reaches disk in the background.
        prefs.edit().clear().apply();
    }

}
