/*
 * Greetings response parser whose parseResponse returns a new empty list for any input without
 * reading the response text; its constructor passes its arguments unchanged to BaseResponseParser.
 */
package com.android.synclibrary.parser;

import android.content.Context;

import com.android.synclibrary.listener.ResponseListener;
import com.android.synclibrary.structure.GreetingsStructure;

import java.util.ArrayList;

/**
 * Class to handle Greetings message parsing
 */
public class GreetingsParser extends BaseResponseParser {

    private static final String TAG = "Synclibrary-GreetingsParser";


    public GreetingsParser(Context applicationContext, String filename, ResponseListener responseListener) {
        super(applicationContext, filename, responseListener);
    }

    @Override
    public  ArrayList<GreetingsStructure> parseResponse(String responseString) {

        return new ArrayList<>();
    }

}
