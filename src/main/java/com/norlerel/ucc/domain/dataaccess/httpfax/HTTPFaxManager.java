/*
 * Gives the app one shared HTTPFaxManager that starts fax downloads. The access token is read from
 * preferences once, when the instance is first created, and every download reuses it. Each
 * download gets a new HTTPFaxSession, so per-transfer state is not shared between downloads.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.Utils;

public class HTTPFaxManager {

    private String mAccessToken = null;

    private static HTTPFaxManager mHTTPFaxManager = null;

    public static HTTPFaxManager getInstance() {
        if (null == mHTTPFaxManager) {
            mHTTPFaxManager = new HTTPFaxManager();
        }
        return mHTTPFaxManager;
    }

    private HTTPFaxManager() {
        mAccessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
    }

    public void downloadFaxFile(String aRemoteUri, String aLineId, String aMsgId, String aTransactionId, String aTUID, String aFilePath, HTTPFaxDownloadListener aFaxDownloadListener) {
        HTTPFaxSession lFaxSession = new HTTPFaxSession(mAccessToken);
        lFaxSession.setFaxDownloadListener(aFaxDownloadListener);
        lFaxSession.initiateFaxDownload(aRemoteUri, aLineId, aMsgId, aTransactionId, aTUID, aFilePath);
    }
}
