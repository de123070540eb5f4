/*
 * Static helpers used during sync. Two of them split a resource URL on "/" and pull an id from a
 * "tel:" or "uid:" segment, falling back to the stored user profile when no id is found. One
 * deletes conversations that the local message store reports as empty. One builds a device
 * description string.
 */
package com.norlerel.ucc.syncmanager.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.Arrays;
import java.util.List;

public class SyncUtils { 

    private static final String TAG = "SyncUtils";

    /**
     * Splits on "/" and checks every segment without stopping, so the last "tel:" or "uid:"
     * segment wins. A null resourceURL throws NullPointerException at split.
     */
    public static String getLineIdFromResourceUrl(String resourceURL) {
        List<String> links;
        String lineId = null;
        links = Arrays.asList(resourceURL.split("/"));
        if(links != null && links.size() > 0) {
            for(String aLink : links) {
                if(aLink.contains("tel:")) {
                    int index = aLink.indexOf(":");
                    if (index > 0) {
                        // Keeps the text after the first colon and strips every "+", so
                        // "tel:+15551234" gives "15551234".
                        lineId = aLink.substring(index+1).replace("+", "");
                    }
                }
                else if (aLink.contains("uid:")){
                    int index = aLink.indexOf(":");
                    if (index > 0) {
                        lineId = aLink.substring(index+1);
                    }
                }
            }
        }
        // No usable segment gives "mUID@mTenantRealm" from the stored profile, or null when there
        // is no profile.
        if(TextUtils.isEmpty(lineId)){
            UserProfile userprofile = PersistenceManager.getInstance().getUserProfile();
            lineId = userprofile != null ? userprofile.mUID + "@" + userprofile.mTenantRealm : lineId;
        }
        return lineId;
    }

    /**
     * Unlike getLineIdFromResourceUrl, this URL-decodes each segment, matches only at its start,
     * and stops at the first match.
     */
    public static String getPafInfoFromResourceUrl(String resourceURL, String fileName) {
        List<String> links;
        String uid = null;

        links = Arrays.asList(resourceURL.split("/"));
        if(links != null && links.size() > 0) {
            for(String aLink : links) {
                aLink = Uri.decode(aLink);
                if (aLink.startsWith("tel:")) {
                    int index = aLink.indexOf(":");
                    if (index > 0) {
                        // The "+" is kept here, so "tel%3A%2B1555" decodes to "tel:+1555" and
                        // returns "+1555".
                        uid = aLink.substring(index + 1);
                        break;
                    }
                } else if (aLink.startsWith("uid:") && aLink.indexOf(":") > 0) {
                    // A "uid:" segment never yields its own text: it returns fileName, or the
                    // profile email when fileName is empty.
                    if (TextUtils.isEmpty(fileName)) {
                        UserProfile userprofile = PersistenceManager.getInstance().getUserProfile();
                        uid = userprofile != null ? userprofile.getmEmail() : fileName;
                    } else {
                        uid = fileName;
                    }
                    break;
                }
            }
        }
        // With no id found, a non-empty fileName is used; otherwise the profile email, or the
        // empty fileName itself when there is no profile.
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(fileName)) {
            UserProfile userprofile = PersistenceManager.getInstance().getUserProfile();
            uid = userprofile != null ? userprofile.getmEmail() : fileName;
        } else if (TextUtils.isEmpty(uid)) {
            uid = fileName;
        }
        return uid;
    }

    /**
     * Asks the local message source for conversation ids it reports as empty for DataType.MESSAGE,
     * then bulk-deletes them as CONVERSATION entries. A null or empty list skips the delete.
     */
    public static void deleteEmptyConversationThread(Context context) {
        FileLogUtils.d(TAG, "deleteEmptyConversationThread() ");
        List deletedConversationEntries =
                MessagesLocalDataSource.getInstance().getEmptyConversationIds(context, DataType.MESSAGE);

        if (deletedConversationEntries != null && !deletedConversationEntries.isEmpty()) {
            FileLogUtils.d(TAG, "deleteEmptyConversationThread(): Deleted conversation entries: " + deletedConversationEntries.size());
            DataManager.getInstance().bulkDelete(context, DataType.CONVERSATION, deletedConversationEntries, null, false);
        }
    }
    /**
     * Joins manufacturer, model, SDK level and release with single spaces, e.g. SDK 33 and release
     * "13" end the string with "33 13".
     */
    public static String getBuildString() {
        return Build.MANUFACTURER + " " +
                Build.MODEL + " " +
                Build.VERSION.SDK_INT + " " +
                Build.VERSION.RELEASE;
    }
}
