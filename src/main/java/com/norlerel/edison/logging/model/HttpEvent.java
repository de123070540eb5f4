/*
 * Holds one logged HTTP exchange for Gson serialization: the request's host, method, URL, headers,
 * parameters, payload and timing, and the response's code, headers, payload and timing. A caller
 * creates HttpEvent.Builder with the HTTP method, chains add calls in any order, and then calls
 * build(). build() passes the builder to a package-private constructor that copies every builder
 * field into the event. The header and parameter lists are passed by reference rather than copied,
 * so the builder and every event it built share them. equals, hashCode and toString cover all
 * fifteen fields.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HttpEvent {

    @Expose
    @SerializedName("requestFqdn")
    private String mReqFQDN;

    @Expose
    @SerializedName("requestHeaders")
    private List<KeyValuePair> mReqHeaders;

    @Expose
    @SerializedName("requestHttpMethod")
    private String mReqMethod;

    @Expose
    @SerializedName("requestConstructStartTime")
    private String mReqStartTime;

    @Expose
    @SerializedName("requestParameters")
    private List<KeyValuePair> mReqParameters;

    /**
     * The payload sizes are ints that stay 0 when the builder never sets them, so 0 can mean unset
     * as well as empty.
     */
    @Expose
    @SerializedName("requestPayloadSize")
    private int mReqPayloadSize;

    /**
     * The payload is declared as Object, so Gson serializes it by its runtime type, and equals,
     * hashCode and toString defer to that object's own methods.
     */
    @Expose
    @SerializedName("requestPayload")
    private Object mRequestPayload;

    @Expose
    @SerializedName("requestUrl")
    private String mReqURL;

    @Expose
    @SerializedName("requestWireStartTime")
    private String mReqWireStartTime;

    @Expose
    @SerializedName("responseParseEndTime")
    private String mRespEndTime;

    /**
     * The response status is kept as a String under the key responseHttpCode, so its format is
     * whatever the builder was given.
     */
    @Expose
    @SerializedName("responseHttpCode")
    private String mRespErrorCode;

    @Expose
    @SerializedName("responseHttpHeaders")
    private List<KeyValuePair> mRespHeaders;

    @Expose
    @SerializedName("responsePayloadSize")
    private int mRespPayloadSize;

    @Expose
    @SerializedName("responsePayload")
    private Object mResponsePayload;

    @Expose
    @SerializedName("responseWireEndTime")
    private String mRespWireEndTime;

    /**
     * This constructor is package-private, so events are made through Builder.build(). The lists
     * are assigned by reference, so later header or parameter add calls on the same builder also
     * change this event.
     */
    HttpEvent(Builder hBuilder) {
        this.mReqFQDN = hBuilder.mReqFQDN;
        this.mReqHeaders = hBuilder.mReqHeaders;
        this.mReqMethod = hBuilder.mReqMethod;
        this.mReqStartTime = hBuilder.mReqStartTime;
        this.mReqParameters = hBuilder.mReqParameters;
        this.mReqPayloadSize = hBuilder.mReqPayloadSize;
        this.mRequestPayload = hBuilder.mRequestPayload;
        this.mReqURL = hBuilder.mReqURL;
        this.mReqWireStartTime = hBuilder.mReqWireStartTime;
        this.mRespEndTime = hBuilder.mRespEndTime;
        this.mRespErrorCode = hBuilder.mRespErrorCode;
        this.mRespHeaders = hBuilder.mRespHeaders;
        this.mRespPayloadSize = hBuilder.mRespPayloadSize;
        this.mResponsePayload = hBuilder.mResponsePayload;
        this.mRespWireEndTime = hBuilder.mRespWireEndTime;
    }

    public String getReqFQDN() {
        return mReqFQDN;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this event's equals,
     * hashCode and JSON output.
     */
    public List<KeyValuePair> getReqHeaders() {
        return mReqHeaders;
    }

    public String getReqMethod() {
        return mReqMethod;
    }

    public String getReqStartTime() {
        return mReqStartTime;
    }

    public List<KeyValuePair> getReqParameters() {
        return mReqParameters;
    }

    public int getReqPayloadSize() {
        return mReqPayloadSize;
    }

    public Object getRequestPayload() {
        return mRequestPayload;
    }

    public String getReqURL() {
        return mReqURL;
    }

    public String getReqWireStartTime() {
        return mReqWireStartTime;
    }

    public String getRespEndTime() {
        return mRespEndTime;
    }

    public String getRespErrorCode() {
        return mRespErrorCode;
    }

    public List<KeyValuePair> getRespHeaders() {
        return mRespHeaders;
    }

    public int getRespPayloadSize() {
        return mRespPayloadSize;
    }

    public Object getResponsePayload() {
        return mResponsePayload;
    }

    public String getRespWireEndTime() {
        return mRespWireEndTime;
    }

    /**
     * The fields are package-private so the HttpEvent constructor can read them directly. Every
     * String or Object field left unset stays null, and every int stays 0.
     */
    public static class Builder {
        String mReqFQDN;
        List<KeyValuePair> mReqHeaders;
        String mReqMethod;
        String mReqStartTime;
        List<KeyValuePair> mReqParameters;
        int mReqPayloadSize;
        Object mRequestPayload;
        String mReqURL;
        String mReqWireStartTime;
        String mRespEndTime;
        String mRespErrorCode;
        List<KeyValuePair> mRespHeaders;
        int mRespPayloadSize;
        Object mResponsePayload;
        String mRespWireEndTime;

        /**
         * The method is the only required value. The three lists start empty, so add calls can
         * append without null checks and unused lists serialize as empty arrays.
         */
        public Builder(final String method) {
            this.mReqHeaders = new ArrayList<>();
            this.mReqParameters = new ArrayList<>();
            this.mRespHeaders = new ArrayList<>();
            this.mReqMethod = method;
        }

        public Builder addReqFQDN(String reqFQDN) {
            this.mReqFQDN = reqFQDN;
            return this;
        }

        /**
         * Appends rather than replaces, so duplicate keys are kept in insertion order; for
         * example, two Accept headers give a list of two pairs.
         */
        public Builder addReqHeader(String key, String value) {
            this.mReqHeaders.add(new KeyValuePair(key, value));
            return this;
        }

        public Builder addReqStartTime(String reqStartTime) {
            this.mReqStartTime = reqStartTime;
            return this;
        }

        public Builder addReqParameter(String key, String value) {
            this.mReqParameters.add(new KeyValuePair(key, value));
            return this;
        }

        /**
         * This int overload sets the request payload size and adds no parameter. For example,
         * addReqParameter("id", "7") appends a pair, while addReqParameter(512) sets
         * mReqPayloadSize to 512.
         */
        public Builder addReqParameter(int reqPayloadSize) {
            this.mReqPayloadSize = reqPayloadSize;
            return this;
        }

        public Builder addRequestPayload(Object requestPayload) {
            this.mRequestPayload = requestPayload;
            return this;
        }

        public Builder addReqURL(String reqURL) {
            this.mReqURL = reqURL;
            return this;
        }

        public Builder addReqWireStartTime(String reqWireStartTime) {
            this.mReqWireStartTime = reqWireStartTime;
            return this;
        }

        public Builder addRespEndTime(String respEndTime) {
            this.mRespEndTime = respEndTime;
            return this;
        }

        public Builder addRespErrorCode(String respErrorCode) {
            this.mRespErrorCode = respErrorCode;
            return this;
        }

        /**
         * Appends one response header pair per call, in the same way as addReqHeader.
         */
        public Builder addRespHeaders(String key, String value) {
            this.mRespHeaders.add(new KeyValuePair(key, value));
            return this;
        }

        public Builder addRespPayloadSize(int respPayloadSize) {
            this.mRespPayloadSize = respPayloadSize;
            return this;
        }

        public Builder addResponsePayload(Object responsePayload) {
            this.mResponsePayload = responsePayload;
            return this;
        }

        public Builder addRespWireEndTime(String respWireEndTime) {
            this.mRespWireEndTime = respWireEndTime;
            return this;
        }

        /**
         * Can be called more than once. Each resulting event holds its own copies of the scalar
         * values but shares the builder's three lists.
         */
        public HttpEvent build() {
            return new HttpEvent(this);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // HttpEvent.
        if (o == null || getClass() != o.getClass()) return false;
        HttpEvent httpEvent = (HttpEvent) o;
        // Compares the two int sizes first, then every reference field with Objects.equals, so
        // null matches null. The list comparisons are order-sensitive, so the same headers added
        // in a different order make two events unequal.
        return mReqPayloadSize == httpEvent.mReqPayloadSize && mRespPayloadSize == httpEvent.mRespPayloadSize && Objects.equals(mReqFQDN, httpEvent.mReqFQDN) && Objects.equals(mReqHeaders, httpEvent.mReqHeaders) && Objects.equals(mReqMethod, httpEvent.mReqMethod) && Objects.equals(mReqStartTime, httpEvent.mReqStartTime) && Objects.equals(mReqParameters, httpEvent.mReqParameters) && Objects.equals(mRequestPayload, httpEvent.mRequestPayload) && Objects.equals(mReqURL, httpEvent.mReqURL) && Objects.equals(mReqWireStartTime, httpEvent.mReqWireStartTime) && Objects.equals(mRespEndTime, httpEvent.mRespEndTime) && Objects.equals(mRespErrorCode, httpEvent.mRespErrorCode) && Objects.equals(mRespHeaders, httpEvent.mRespHeaders) && Objects.equals(mResponsePayload, httpEvent.mResponsePayload) && Objects.equals(mRespWireEndTime, httpEvent.mRespWireEndTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal events always have equal
        // hash codes. Mutating a shared list changes the hash of an event already stored in a
        // hash-based collection.
        return Objects.hash(mReqFQDN, mReqHeaders, mReqMethod, mReqStartTime, mReqParameters, mReqPayloadSize, mRequestPayload, mReqURL, mReqWireStartTime, mRespEndTime, mRespErrorCode, mRespHeaders, mRespPayloadSize, mResponsePayload, mRespWireEndTime);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, including the header lists and the full payloads through their
        // toString, so the string grows with payload size.
        return "HttpEvent{" +
                "mReqFQDN='" + mReqFQDN + '\'' +
                ", mReqHeaders=" + mReqHeaders +
                ", mReqMethod='" + mReqMethod + '\'' +
                ", mReqStartTime='" + mReqStartTime + '\'' +
                ", mReqParameters=" + mReqParameters +
                ", mReqPayloadSize=" + mReqPayloadSize +
                ", mRequestPayload=" + mRequestPayload +
                ", mReqURL='" + mReqURL + '\'' +
                ", mReqWireStartTime='" + mReqWireStartTime + '\'' +
                ", mRespEndTime='" + mRespEndTime + '\'' +
                ", mRespErrorCode='" + mRespErrorCode + '\'' +
                ", mRespHeaders=" + mRespHeaders +
                ", mRespPayloadSize=" + mRespPayloadSize +
                ", mResponsePayload=" + mResponsePayload +
                ", mRespWireEndTime='" + mRespWireEndTime + '\'' +
                '}';
    }
}
