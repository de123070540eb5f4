package com.norlerel.networksdk.nwsdk;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * HurlStack whose HTTPS connections all use the given pinned socket factory.
 */
public class SSLPinnedHurlStack extends HurlStack {

    public SSLPinnedHurlStack(UrlRewriter urlRewriter, SSLSocketFactory pinnedSocketFactory) {
        super(urlRewriter, pinnedSocketFactory);
    }
}
