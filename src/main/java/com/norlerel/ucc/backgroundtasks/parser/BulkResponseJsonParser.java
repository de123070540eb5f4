/*
 * Lazily created singleton that turns a JSON text into a BulkResponse with Gson. The result is
 * null when the text is malformed.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlerel.ucc.backgroundtasks.parser.model.BulkResponse;
import com.norlerel.ucc.util.FileLogUtils;

public class BulkResponseJsonParser {

    private static final String TAG = "BulkResponseJsonParser";

    private static BulkResponseJsonParser sInstance = null;

    public static BulkResponseJsonParser getInstance() {
        if (null == sInstance) {
            sInstance = new BulkResponseJsonParser();
        }
        return sInstance;
    }


    private BulkResponseJsonParser() {
    }

    public BulkResponse parse(String responseString) {

        BulkResponse response = null;
        // A fresh Gson per call keeps no parser state between calls.
        Gson parser = new Gson();
        try {
            response = parser.fromJson(responseString, BulkResponse.class);
        } catch (JsonSyntaxException e) {
            FileLogUtils.i(TAG, "parse(): " + e.toString());
        }

        return response;
    }
}
