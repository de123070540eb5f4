/*
 * Holds the fields of a notification request, which Gson maps to their JSON keys through
 * SerializedName. Plain getters and setters fill the fields. Equality and hashing use every field
 * except language, and toString renders the object as JSON.
 */
package com.valsaro.bassdk.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class EmailRequest {
    /**
     * JSON keys differ from the field names. For example, process is written as
     * notification_process and transId as trans_id.
     */
    @SerializedName("lang")
    private String language;
    @SerializedName("notification_process")
    private String process;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("client")
    private String client;
    @SerializedName("platform")
    private String platform;
    @SerializedName("trans_id")
    private String transId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("biometryType")
    private String biometryType;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBiometryType() {
        return biometryType;
    }

    public void setBiometryType(String biometryType) {
        this.biometryType = biometryType;
    }

    /**
     * language is left out, so two requests that differ only in lang compare equal. hashCode
     * leaves it out too, which keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        EmailRequest that = (EmailRequest) o;
        return Objects.equals(process, that.process) &&
                Objects.equals(clientId, that.clientId) &&
                Objects.equals(client, that.client) &&
                Objects.equals(platform, that.platform) &&
                Objects.equals(transId, that.transId) &&
                Objects.equals(biometryType, that.biometryType) &&
                Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(process, clientId, client, platform, transId, uuid, biometryType);
    }

    /**
     * Builds a new Gson on each call. Default Gson skips null fields, so with only clientId set to
     * "a" the result is {"client_id":"a"}.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
