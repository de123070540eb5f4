/*
 * Retrofit endpoints for Google reverse geocoding and distance-ranked nearby search. Both take a
 * coordinate string and an API key and return untyped response bodies.
 */
package com.valsaro.uccapp.placepickerlibrary.repository.googlemaps;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleMapsAPI {

    @GET("geocode/json")
    Single<Object> findByLocation(@Query("latlng") @NonNull String latlng, @Query("key") @NonNull String mapsApiKey);

    @GET("place/nearbysearch/json?rankby=distance")
    Single<Object> searchNearby(@Query("location") @NonNull String location, @Query("key") @NonNull String mapsApiKey);

}
