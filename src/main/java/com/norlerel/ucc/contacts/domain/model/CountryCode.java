/*
 * Holds one region's code, name and numeric country code, with identity resting on the region code
 * alone: equality, hashing, ordering against a plain string and the string form all use it, so two
 * entries with the same region code but different names count as equal.
 */
package com.norlerel.ucc.contacts.domain.model;

import androidx.annotation.NonNull;

import java.util.Objects;

public class CountryCode implements Comparable<String> {
    private String mRegionCode;
    private String mRegionName;
    private int mCountryCode;

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode( String regionCode ) {
        mRegionCode = regionCode;
    }

    public int getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode( int countryCode ) {
        mCountryCode = countryCode;
    }

    public String getRegionName() {
        return mRegionName;
    }

    public void setRegionName( String regionName ) {
        mRegionName = regionName;
    }

    @Override
    public int compareTo( @NonNull String another ) {
        // Compares the region code with a bare string; an entry without a region code sorts after
        // every string by returning 1.
        return mRegionCode != null ? mRegionCode.compareTo( another ) : 1;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o )
            return true;
        if ( !( o instanceof CountryCode ) )
            return false;
        CountryCode that = (CountryCode) o;
        // An entry whose region code is null equals nothing but itself.
        return mRegionCode != null && mRegionCode.equals( that.mRegionCode );
    }

    @Override
    public int hashCode() {
        return Objects.hash( mRegionCode );
    }

    @Override
    public @NonNull String toString() {
        return mRegionCode;
    }
}
