/*
 * Helpers that turn a Places SDK Place into display data: a static map image URL centered on its
 * location, and an icon resource chosen from its types, with a generic marker as fallback.
 */
package com.valsaro.uccapp.placepickerlibrary;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;
import java.util.Locale;

public class PlacePickerUtils {

    public static final PlacePickerUtils INSTANCE = new PlacePickerUtils();

    private PlacePickerUtils() {
    }

    /**
     * Needs a Place with coordinates and a configured CustomPlacePicker for the key. Latitude 10.5
     * and longitude 20.25 give center=10.5,%2020.25.
     */
    public static String getFinalMapUrl(Place place) {
        return "https://maps.googleapis.com/maps/api/staticmap?center="
                + place.getLatLng().latitude
                + ",%20" + place.getLatLng().longitude
                + "&zoom=17&size=340x300&markers=color:red%7Clabel:S%7C" +
                place.getLatLng().latitude +
                ",%20" + place.getLatLng().longitude +
                "&key=" + CustomPlacePicker.getInstance().getIntentBuilder().getMapsApiKey();
    }

    @DrawableRes
    public final int getPlaceDrawableRes(@NonNull Context context, @NonNull Place place) {
        String packageName = context.getPackageName();

        List<Place.Type> types = place.getTypes();
        if (types != null) {
            for (Place.Type type : types) {
                String typeName = type.name();

                if (TextUtils.isEmpty(typeName)) {
                    continue;
                }

                // A type such as RESTAURANT looks up ic_places_restaurant. getIdentifier returns 0
                // when the resource is absent, so the loop tries the next type, and the first
                // match in list order wins.
                int typeDrawable = context.getResources().getIdentifier("ic_places_" + typeName.toLowerCase(Locale.ROOT), "drawable", packageName);
                if (typeDrawable > 0) {
                    return typeDrawable;
                }
            }
        }

        return R.drawable.ic_map_marker_black_24dp;
    }
}
