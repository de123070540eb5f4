package com.valsaro.uccapp.placepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the place picker: one shared instance whose builder keeps the maps API key and
 * makes the intent that asks for a place. The chosen place comes back in the result under
 * Autocomplete.EXTRA_PLACE.
 */
public class CustomPlacePicker {

    private static final CustomPlacePicker INSTANCE = new CustomPlacePicker();

    private final IntentBuilder mIntentBuilder = new IntentBuilder();

    public static CustomPlacePicker getInstance() {
        return INSTANCE;
    }

    public IntentBuilder getIntentBuilder() {
        return mIntentBuilder;
    }

    public static class IntentBuilder {
        private String mMapsApiKey;

        public String getMapsApiKey() {
            return mMapsApiKey;
        }

        public IntentBuilder setMapsApiKey(String mapsApiKey) {
            mMapsApiKey = mapsApiKey;
            return this;
        }

        /** A pick request for a place on a map, starting near the default location. */
        public Intent build(Activity activity) {
            return new Intent(Intent.ACTION_PICK, Uri.parse("geo:" + Constants.DEFAULT_LATTITUDE + "," + Constants.DEFAULT_LONGITUDE));
        }
    }
}
