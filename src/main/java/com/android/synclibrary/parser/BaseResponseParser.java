package com.android.synclibrary.parser;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;

import java.util.ArrayList;

/**
 * Common base of the response parsers: keeps the context, the transaction id (filename) and the
 * listener of the request whose body is parsed.
 */
public abstract class BaseResponseParser {
    protected Context mContext;
    protected String mFilename;
    protected ResponseListener mResponseListener;

    public BaseResponseParser(Context applicationContext, String filename, ResponseListener responseListener) {
        mContext = applicationContext;
        mFilename = filename;
        mResponseListener = responseListener;
    }

    public abstract ArrayList<?> parseResponse(String responseString);
}
