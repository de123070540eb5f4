package com.norlerel.ucc.syncmanager.parser;

import android.content.Context;
import android.net.Uri;

import com.norlerel.ucc.backgroundtasks.parser.LogJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Class for parsing the message object list
 * from the JSON payload. It calls the function
 * based on the message context whether the
 * message is a group state message or a
 * chat, file or standalone message
 */

public class ParseMessageObjectList {
    private Context mContext;
    private List<String> mLineInfoList;
    private String mUid;
    private String mRealm;
    private SyncTypes mSyncType;

    private static final String TAG = "ParseMessageObjectList";

    public ParseMessageObjectList(Context context, List<String> lineInfoList, String uid, String realm,
                                  SyncTypes syncType) {
        mContext = context;
        mLineInfoList = lineInfoList;
        mUid = uid;
        mRealm = realm;
        mSyncType = syncType;
    }

    /**
     * Function is used to parse the message
     * object list from the JSON payload to call
     * the function based on the message context
     *
     * @param payloadJSON JSON payload holding the message objects
     */
    public void processMessageObjects(String payloadJSON) {
        // Read once per payload; only chat, file and standalone messages receive it, not
        // group-state messages.
        String wRGFqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
        List<Log> log = LogJsonParser.getInstance().parse(payloadJSON);
        if (log != null && !log.isEmpty()) {
            for (Log eachLog : log) {
                Attributes attributes = eachLog.getAttributes();
                boolean isDeltaSync = (mSyncType == SyncTypes.DELTA_SYNC) ? true : false;
                String parentFolderUrl = eachLog.getParentFolder();
                // Percent-escapes are decoded first so that the "tel:" and "uid:" path segments
                // can be matched as plain text.
                String decodedParentFolder = Uri.decode(parentFolderUrl);
                String lineInfo = getLineIdFromResourceUrl(decodedParentFolder, mLineInfoList);
                FileLogUtils.d(TAG, "processMessageObjects(): lineInfo:" + lineInfo);
                String messageContext = attributes.getValue("message-context", 0);
                // Messages whose context is none of the values below are skipped without being
                // stored.
                if ("group-state-message".equals(messageContext)) {
                    ParseMessageGsoJson.getInstance().processMessageGSO(mContext, mLineInfoList, mUid, mRealm, eachLog, mSyncType, lineInfo, isDeltaSync, false, false);
                } else if ("chat-message".equals(messageContext) ||
                        "file-message".equals(messageContext) ||
                        "chat-message".equals(messageContext) ||
                        "standalone-message".equals(messageContext)) {
                    ParseMessagesJson.getInstance().processMessage(mContext,
                            mLineInfoList, mUid, mRealm, eachLog, mSyncType, lineInfo, isDeltaSync, wRGFqdnURL, false, false);

                }
            }
        }
    }

    /**
     * Function used to get the line Info from the resource URL
     *
     * @param resourceUrl decoded resource URL
     * @param lineInfoList lines of the user
     * @return String--> lineInfo
     */
    private String getLineIdFromResourceUrl(String resourceUrl, List<String> lineInfoList) {
        String lineInfo = null;
        // Segments are scanned in order, so a later matching segment overwrites an earlier one.
        // The result is null when no segment matches.
        List<String> resourceUrlList = Arrays.asList(resourceUrl.split("/"));
        if (!resourceUrlList.isEmpty()) {
            for (String eachSubstr : resourceUrlList) {
                // Keeps the text after the first colon with every '+' removed. For example,
                // "tel:+15551234" gives "15551234".
                if (eachSubstr.contains("tel:")) {
                    int startIndex = eachSubstr.indexOf(':');
                    if (startIndex > 0)
                        lineInfo = eachSubstr.substring(startIndex + 1).replace("+", "");
                } else if (eachSubstr.contains("uid:") && lineInfoList != null) {
                    for (String eachString : lineInfoList) {
                        if (NumberUtils.getInstance().isValidEmailAddress(eachString)) {
                            lineInfo = eachString;
                            break;
                        }
                    }
                }
            }
        }
        FileLogUtils.d(TAG, "getLineIdFromResourceUrl(): " + lineInfo + " resourceUrl: " + resourceUrl);
        return lineInfo;
    }
}
