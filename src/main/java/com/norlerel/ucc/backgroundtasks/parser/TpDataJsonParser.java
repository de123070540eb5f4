/*
 * Maps meeting data JSON onto MeetingTpData with Gson, Base64-decoding it first when asked;
 * decoding or parsing errors are logged and give null.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.util.Base64;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.MeetingTpData;
import com.norlerel.ucc.util.FileLogUtils;

public class TpDataJsonParser {

    private static final String TAG = "TpDataJsonParser";

    private static TpDataJsonParser sInstance = null;

    private TpDataJsonParser() {
    }

    public static TpDataJsonParser getInstance() {
        if (sInstance == null) {
            sInstance = new TpDataJsonParser();
        }
        return sInstance;
    }

    public MeetingTpData parse(String data, boolean isBase64Encoded) {
        MeetingTpData meetingTpData = null;
        try {
            if (isBase64Encoded) {
                byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);
                // The decoded bytes are read with the platform default charset, which is UTF-8 on
                // Android.
                data = new String(decodedBytes);
            }
            // The decoded text is logged in full at debug level.
            FileLogUtils.d(TAG, "parse(): MeetingTpData:" + data);
            Gson gson = new Gson();
            meetingTpData = gson.fromJson(data, MeetingTpData.class);
        } catch (Exception e) {
            FileLogUtils.d(TAG, "parse() ", e);
        }
        return meetingTpData;
    }

}
