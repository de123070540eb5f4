/*
 * Holds one immutable street, city and country code triple that can be passed between Android
 * components as a Parcelable. Values go out in writeToParcel and come back in the Parcel
 * constructor, which CREATOR calls; both walk the fields in the same order. equals and hashCode
 * use all three fields and accept nulls, so two addresses with the same values count as equal in
 * sets and maps.
 */
package com.norlerel.ucc.domain.interactor.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One address of the signed-in user's federation profile.
 */
public class Address implements Parcelable {
    private final String streetAddress;
    private final String city;
    private final String countryCode;

    public Address(String streetAddress, String city, String countryCode) {
        this.streetAddress = streetAddress;
        this.city = city;
        this.countryCode = countryCode;
    }

    /**
     * Reads must follow writeToParcel's order (street, city, country); swapping either side
     * silently mixes the fields up.
     */
    protected Address(Parcel in) {
        streetAddress = in.readString();
        city = in.readString();
        countryCode = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streetAddress);
        dest.writeString(city);
        dest.writeString(countryCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;
        Address that = (Address) o;
        return Objects.equals(streetAddress, that.streetAddress) && Objects.equals(city, that.city)
                && Objects.equals(countryCode, that.countryCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(streetAddress, city, countryCode);
    }
}
