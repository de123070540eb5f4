/*
 * Contract for place lookups, each returning an RxJava Single with one value or an error: nearby
 * places, the place at a coordinate, and a place photo bitmap.
 */
package com.valsaro.uccapp.placepickerlibrary.repository;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import io.reactivex.Single;

import java.util.List;

public interface PlaceRepository {

    Single<List<Place>> getNearbyPlaces(LatLng coordinates);

    Single<List<Place>> getNearbyPlaces();

    Single<Place> getPlaceByLocation(LatLng latLng);

    Single<Bitmap> getPlacePhoto(PhotoMetadata metaData);

}
