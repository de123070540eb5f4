/*
 * Carries the parts of one postal address as plain strings. They are filled through setters and
 * read through getters with no checks, so any field may be null or empty. toString lists all nine
 * fields for logs.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

/**
 * One postal address of a federated user profile.
 */
public class Address {

    /**
     * Kind of address, kept as free text; no fixed set of values is enforced here.
     */
    private String type;
    private String poBox;
    private String streetAddress;
    private String extendedAddress;
    private String city;
    private String region;
    private String postalCode;
    private String country;
    /**
     * Held alongside country, so the two can disagree; nothing here keeps them consistent.
     */
    private String countryCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getExtendedAddress() {
        return extendedAddress;
    }

    public void setExtendedAddress(String extendedAddress) {
        this.extendedAddress = extendedAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // Values are joined without quotes, so a null field prints as null. A value that contains
        // ", " cannot be told from a field boundary: a city of "A, B" reads like two entries.
        return "Address{" +
                "type=" + type +
                ", poBox=" + poBox +
                ", streetAddress=" + streetAddress +
                ", extendedAddress=" + extendedAddress +
                ", city=" + city +
                ", region=" + region +
                ", postalCode=" + postalCode +
                ", country=" + country +
                ", countryCode=" + countryCode +
                '}';
    }
}
