// Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK, not served): a picked place that a picker activity can put into its result intent.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Place implements Parcelable {
    /**
     * Only OTHER is defined here, unlike the Places SDK's many place types, so Type.valueOf throws
     * for any other name.
     */
    public enum Type {
        OTHER
    }

    private String mName;
    private LatLng mLatLng;
    private String mAddress;
    private List<Type> mTypes;

    private Place() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return mName;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public String getAddress() {
        return mAddress;
    }

    public List<Type> getTypes() {
        return mTypes;
    }

    public static final class Builder {
        private final Place mPlace = new Place();

        public Builder setName(String name) {
            mPlace.mName = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            mPlace.mLatLng = latLng;
            return this;
        }

        public Builder setAddress(String address) {
            mPlace.mAddress = address;
            return this;
        }

        public Builder setTypes(List<Type> types) {
            mPlace.mTypes = types;
            return this;
        }

        /**
         * Returns the builder's single Place each time, so later setters change a Place already
         * built, unlike the SDK's builder.
         */
        public Place build() {
            return mPlace;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeParcelable(mLatLng, flags);
        dest.writeString(mAddress);
        dest.writeInt(mTypes == null ? -1 : mTypes.size());
        if (mTypes != null) {
            for (Type type : mTypes) dest.writeString(type.name());
        }
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            Place place = new Place();
            place.mName = in.readString();
            place.mLatLng = in.readParcelable(LatLng.class.getClassLoader());
            place.mAddress = in.readString();
            int types = in.readInt();
            if (types >= 0) {
                place.mTypes = new ArrayList<>();
                for (int i = 0; i < types; i++) place.mTypes.add(Type.valueOf(in.readString()));
            }
            return place;
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
