// Stand-in for com.google.android.libraries.places.api.model.PhotoMetadata (Places SDK, not served).
package com.google.android.libraries.places.api.model;

public abstract class PhotoMetadata {
}
