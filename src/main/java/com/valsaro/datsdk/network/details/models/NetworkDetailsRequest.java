/*
 * Carries the transaction id and device public key for the network details call, plus a header map
 * sent alongside them. Only the two @Expose fields go into the JSON payload. The header map is
 * kept out of the body, and NetworkDetailsProcess applies it as the request headers.
 */
package com.valsaro.datsdk.network.details.models;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Objects;

public class NetworkDetailsRequest {

    @Expose
    @SerializedName("Device_PK")
    private String publicKey;

    @Expose
    @SerializedName("trans_id")
    private String transId;

    //any headers that might need to be OAuth
    private HashMap<String, String> oauthHeaders = new HashMap<>();

    /**
     * Every new request starts with a JSON Content-Type header; setOauthHeaders replaces the whole
     * map, so that header is dropped unless the new map holds it.
     */
    public NetworkDetailsRequest() {
        getOauthHeaders().put("Content-Type", "application/json");
    }

    /**
     * Both fields must be non-null and non-empty, and NetworkDetailsProcess rejects the request
     * otherwise.
     */
    public boolean isValid() {
        return (transId != null && !transId.isEmpty() && publicKey != null && !publicKey.isEmpty());
    }

    public String toJsonString() {
        // Gson omits null fields by default, so with only transId set the output is
        // {"trans_id":"..."} without Device_PK.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public HashMap<String, String> getOauthHeaders() {
        return oauthHeaders;
    }

    public void setOauthHeaders(HashMap<String, String> oauthHeaders) {
        this.oauthHeaders = oauthHeaders;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkDetailsRequest that = (NetworkDetailsRequest) o;
        return Objects.equals(transId, that.transId) &&
                Objects.equals(publicKey, that.publicKey) &&
                Objects.equals(oauthHeaders, that.oauthHeaders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(transId, publicKey, oauthHeaders);
    }

    @Override
    public String toString() {
        return "NetworkDetailsRequest{" +
                "transId='" + transId + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", oauthHeaders=" + oauthHeaders +
                '}';
    }
}
