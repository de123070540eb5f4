/*
 * Builds the JSON request bodies for folder discovery, conversation listing, bulk conversation
 * metadata sync, folder sync and message or file status reports by joining fixed text with the
 * arguments. Each method is static and keeps no state, so calls can come in any order. Arguments
 * are inserted as they are, with no JSON escaping, and a null string becomes the text null. The
 * list and sync builders share one shape: when fromCursor is null or empty they send a full
 * first-page query, and otherwise they send the cursor to continue from.
 */
package com.android.synclibrary.request.postdata;

import android.text.TextUtils;

import java.util.ArrayList;

public class BasePostData {
    private static final String TAG = "Synclibrary - BasePostData";

    /**
     * Asks for up to collectionSize entries whose root attribute is Yes. For example,
     * collectionSize 20 gives maxEntries 20 with a single Attribute criterion.
     */
    public static String getPostDataforFolderDiscovery(int collectionSize)
    {
        return "{\"selectionCriteria\":{\"maxEntries\": "+ collectionSize+",\"searchCriteria\":{\"criterion\": [{\"type\": \"Attribute\",\"name\": \"root\",\"value\": \"Yes\"}]}}}";
    }

    public static String getPostDataforConversationList(int collectionSize,String resourceUrl ,String path, String sortOrder,String fromCursor, String minDate)
    {
        String postDataForConversationList;
        String minDateString = null;
        // The date filter is built only for a first-page query, so with a cursor, minDate is
        // ignored.
        if(TextUtils.isEmpty(fromCursor) && !TextUtils.isEmpty(minDate)){
            minDateString = "\"searchCriteria\":{\"criterion\":[{ \"type\": \"Date\", \"value\": \"minDate=" +minDate +"\"}]},";
        }
         // Without a cursor the scope carries both resourceURL and path, followed by the optional
         // date criterion and the sort; with a cursor the scope carries resourceURL only. For
         // example, maxEntries 50 with an empty cursor and an empty minDate yields only
         // maxEntries, searchScope and sortCriteria. The closing }]}}} ends the criterion array,
         // sortCriteria, selectionCriteria and the root object.
         postDataForConversationList = "{\"selectionCriteria\": {\"maxEntries\": "+ collectionSize
                + (TextUtils.isEmpty(fromCursor) ? ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl
                + "\",\"path\": \"" + path + "\"}"+","
                + (TextUtils.isEmpty(minDateString) ? "" : minDateString)+ "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \""
                + sortOrder + "\"}]}}}"
                : ",\"fromCursor\": \"" + fromCursor + "\"" + ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl + "\"},"
                + "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \"" + sortOrder + "\"}]}}}");
        return postDataForConversationList;
    }

   public static String getPostDataforConversationMetaDataList(ArrayList<String> resourceUrl)
    {
        String postDataForConversationMetaDataList ;
        StringBuilder resourceUrlString = new StringBuilder();
        String syncGso = "true";
        // Each URL becomes one folderReference entry followed by a comma, with syncLatestGso
        // always true.
        for(String url : resourceUrl)
        {
            resourceUrlString.append("{\"resourceURL\": \"" + url + "\"," + "\"syncLatestGso\": \"" + syncGso + "\"" + "},");
        }
        // Drops the trailing comma after the last entry. An empty list leaves the builder empty,
        // so this call throws StringIndexOutOfBoundsException, and at least one URL is required.
        resourceUrlString.deleteCharAt(resourceUrlString.length() - 1);
        postDataForConversationMetaDataList = "{\"bulkObjectSync\": {" + "\"syncLatestMessage\": \"true\"" + "," + "\"bulkFolderList\":{\"bulkFolders\":[{\"folderReference\":" + "[" + resourceUrlString + "]" + "}]}}}";
        return postDataForConversationMetaDataList;
    }

    public static String getPostDataforFolderSync(int collectionSize, String resourceUrl, String sortOrder, String fromCursor, String minDate) {
        String postDataForFolderSync;
        String minDateString ;
        // The PurgedObject criterion is always present and joined by And; ModifiedDate is added
        // only for a first-page query that has a minDate.
        if (TextUtils.isEmpty(fromCursor) && !TextUtils.isEmpty(minDate)) {
            minDateString = "\"searchCriteria\":{\"criterion\":[{ \"type\": \"ModifiedDate\", \"value\": \"minDate=" + minDate + "\"},{\"type\":\"PurgedObject\", \"value\": \"\"}],\"operator\": \"And\"},";
        } else {
            minDateString = "\"searchCriteria\":{\"criterion\":[{\"type\":\"PurgedObject\", \"value\": \"\"}],\"operator\": \"And\"},";
        }
        // minDateString is never empty here, so the isEmpty checks always take the searchCriteria
        // branch. Unlike the conversation list, the cursor branch keeps searchCriteria, and the
        // scope never has a path.
        postDataForFolderSync = "{\"selectionCriteria\": {\"maxEntries\": " + collectionSize + (TextUtils.isEmpty(fromCursor) ? ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl + "\"},"
                + (TextUtils.isEmpty(minDateString) ? "" : minDateString) + "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \"" + sortOrder + "\"}]}}}"
                : ",\"fromCursor\": \"" + fromCursor + "\"" + ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl + "\"},"
                + (TextUtils.isEmpty(minDateString) ? "" : minDateString) + "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \"" + sortOrder + "\"}]}}}");
        return postDataForFolderSync;
    }

    /**
     * Given the same arguments this returns exactly the same string as getPostDataforFolderSync;
     * the extra empty string after collectionSize changes nothing.
     */
    public static String getPostDataFolderSync(int collectionSize, String resourceUrl, String sortOrder, String fromCursor, String minDate) {
        String postDataForFolderSync;
        String minDateString;
        if (TextUtils.isEmpty(fromCursor) && !TextUtils.isEmpty(minDate)) {
            minDateString = "\"searchCriteria\":{\"criterion\":[{ \"type\": \"ModifiedDate\", \"value\": \"minDate=" + minDate + "\"},{\"type\":\"PurgedObject\", \"value\": \"\"}],\"operator\": \"And\"},";
        } else {
            minDateString = "\"searchCriteria\":{\"criterion\":[{\"type\":\"PurgedObject\", \"value\": \"\"}],\"operator\": \"And\"},";
        }
        postDataForFolderSync = "{\"selectionCriteria\": {\"maxEntries\": " + collectionSize + "" + (TextUtils.isEmpty(fromCursor) ? ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl + "\"},"
                + (TextUtils.isEmpty(minDateString) ? "" : minDateString) + "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \"" + sortOrder + "\"}]}}}"
                : ",\"fromCursor\": \"" + fromCursor + "\"" + ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl + "\"},"
                + (TextUtils.isEmpty(minDateString) ? "" : minDateString) + "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \"" + sortOrder + "\"}]}}}");
        return postDataForFolderSync;
    }

    public static String getPostDataforFolderSyncWithoutDeletedObj(int collectionSize, String resourceUrl, String sortOrder, String fromCursor, String minDate) {
        String postDataForFolderSync;
        String minDateString = null;
        // This checks minDate alone, but only the no-cursor branch below uses the result, so a
        // cursor request still ignores minDate.
        if (!TextUtils.isEmpty(minDate)) {
            minDateString = "{ \"type\": \"ModifiedDate\",\"value\": \"minDate=" + minDate + "\"}, ";
        }
        // Here the criteria use the Not operator. When present, the ModifiedDate entry sits before
        // PurgedObject inside the same criterion array, which is why it carries a trailing comma.
        postDataForFolderSync = "{\"selectionCriteria\": {\"maxEntries\": " + collectionSize + "" + (TextUtils.isEmpty(fromCursor) ? ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl + "\"},"
                + "\"searchCriteria\":{\"criterion\":[" + (TextUtils.isEmpty(minDateString) ? "" : minDateString)
                + "{\"type\":\"PurgedObject\", \"value\": \"\"}],\"operator\": \"Not\"},"
                + "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \"" + sortOrder + "\"}]}}}"
                : ",\"fromCursor\": \"" + fromCursor + "\"" + ",\"searchScope\":{\"resourceURL\": \"" + resourceUrl + "\"},"
                + "\"searchCriteria\":{\"criterion\":[{\"type\":\"PurgedObject\",\"value\": \"\"}],\"operator\": \"Not\"},"
                + "\"sortCriteria\":{\"criterion\":[{\"type\": \"Date\",\"order\": \"" + sortOrder + "\"}]}}}");
        return postDataForFolderSync;
    }

    /**
     * msgId fills the status field, senderAddress fills receiverAddress and reciever fills
     * senderAddress. isFileTransfer only switches the wrapper key between messageStatusReport and
     * fileStatusReport.
     */
    public static String getImdnReqData(String msgId, String reciever,String senderAddress,boolean isFileTransfer)
    {
        return !isFileTransfer?("{\"messageStatusReport\":{\"status\":\""+msgId+"\",\"receiverAddress\":\""+senderAddress
                +"\",\"senderAddress\":\""+reciever+"\"}}"):
                ("{\"fileStatusReport\":{\"status\":\""+msgId+"\",\"receiverAddress\":\""+senderAddress+"\",\"senderAddress\":\""+reciever+"\"}}");
    }
}
