/*
 * Records one push notification event: its type, an optional subtype, a wire end time and a
 * Message, which Gson serializes under the pns-prefixed keys. PnsEvent.Builder requires the type
 * and takes the other three values through chained add calls. build() copies all four into a new
 * event. equals, hashCode and toString cover every field.
 */
package com.norlerel.edison.logging.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlerel.ucc.backgroundtasks.parser.model.Message;

import java.util.Objects;

public class PnsEvent {

    @Expose
    @SerializedName("pnsWireEndTime")
    private String mPnsWireEndTime;

    @Expose
    @SerializedName("pnsType")
    private String mPnsType;

    @Expose
    @SerializedName("pnsSubType")
    private String mPnsSubType;

    /**
     * Gson writes this as a nested object built from Message's own fields. equals and hashCode
     * here rely on Message's own equals and hashCode.
     */
    @Expose
    @SerializedName("pnsMessage")
    private Message mMessage;

    PnsEvent(Builder pnsBuilder) {
        this.mPnsWireEndTime = pnsBuilder.mPnsWireEndTime;
        this.mPnsType = pnsBuilder.mPnsType;
        this.mPnsSubType = pnsBuilder.mPnsSubType;
        this.mMessage = pnsBuilder.mMessage;
    }

    public String getPnsWireEndTime() {
        return mPnsWireEndTime;
    }

    public String getPnsType() {
        return mPnsType;
    }

    public String getPnsSubType() {
        return mPnsSubType;
    }

    public Message getMessage() {
        return mMessage;
    }

    public static class Builder {
        String mPnsWireEndTime;
        String mPnsType;
        String mPnsSubType;
        Message mMessage;

        /**
         * The type is the only constructor argument; the subtype, time and message stay null
         * unless they are added.
         */
        public Builder(final String type) {
            this.mPnsType = type;
        }

        public Builder addPnsWireEndTime(String wireTime) {
            this.mPnsWireEndTime = wireTime;
            return this;
        }

        public Builder addPnsSubType(String subType) {
            this.mPnsSubType = subType;
            return this;
        }

        public Builder addMessage(Message message) {
            this.mMessage = message;
            return this;
        }

        public PnsEvent build() {
            return new PnsEvent(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PnsEvent pnsEvent = (PnsEvent) o;
        // Compares all four fields null-tolerantly, in step with the hash below.
        return Objects.equals(mPnsWireEndTime, pnsEvent.mPnsWireEndTime) && Objects.equals(mPnsType, pnsEvent.mPnsType) && Objects.equals(mPnsSubType, pnsEvent.mPnsSubType) && Objects.equals(mMessage, pnsEvent.mMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPnsWireEndTime, mPnsType, mPnsSubType, mMessage);
    }

    @NonNull
    @Override
    public String toString() {
        // mMessage is quoted like the string fields, so its toString output appears inside single
        // quotes.
        return "PnsEvent{" +
                "mPnsWireEndTime='" + mPnsWireEndTime + '\'' +
                ", mPnsType='" + mPnsType + '\'' +
                ", mPnsSubType='" + mPnsSubType + '\'' +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
