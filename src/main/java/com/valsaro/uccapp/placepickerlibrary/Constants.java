/*
 * Shared keys and settings for the place picker: intent extra names, JSON keys of Google
 * responses, a static map URL template, default map values, a retry limit and activity request
 * codes.
 */
package com.valsaro.uccapp.placepickerlibrary;

public class Constants {
    public static final String EXTRA_LOCATION = "extra_location";
    public static final String EXTRA_SELECTED_PLACE = "selected_place";

    /**
     * JSON keys and values of Google API responses.
     */
    public class GoogleData {
        public static final String KEY_STATUS = "status";
        public static final String KEY_ERROR = "error";
        public static final String KEY_RESULTS = "results";
        public static final String KEY_PLACE_ID = "place_id";
        public static final String KEY_PLACE_TYPES = "types";

        public static final String RESULT_OK = "OK";
    }

    /**
     * An instance field, formatted with latitude and longitude to six decimals and then a key. For
     * example, latitude 1.5 becomes 1.500000 in the marker.
     */
    public String STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap?size=640x320&markers=color:red|%.6f,%.6f&key=%s";

    /**
     * These match the 640x320 size in the map URL template.
     */
    public static final int PLACE_IMG_WIDTH = 640;
    public static final int PLACE_IMG_HEIGHT = 320;

    public static final float DEFAULT_ZOOM = -1f;
    public static final double DEFAULT_LATTITUDE = 37.4219999;
    public static final double DEFAULT_LONGITUDE = -122.0862462;
    public static final String MAP_SEARCH_NEARBY_RADIUS = "500";
    public static final int MAX_LOCATION_RETRIES = 3;

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1100;
    public static final int AUTOMCOMPLETE_SEARCH_REQUEST_CODE = 1001;

}
