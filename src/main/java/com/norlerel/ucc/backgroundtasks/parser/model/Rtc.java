/*
 * Carries one record of media statistics that Gson fills from JSON keys such as "ssrc",
 * "packetsLost" and "roundTripTime" through the @SerializedName annotations. Every value is held
 * as a String, counters and times included, so nothing here parses, validates or range-checks
 * numbers, and a caller needing arithmetic must convert the values itself. The class is a plain
 * bean with paired getters and setters over twenty fields. equals, hashCode and toString each walk
 * the same twenty fields, so all three must be kept in step whenever a field is added or removed.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Rtc {

    @SerializedName("ssrc")
    @Expose
    private String mSsrc;
    @SerializedName("mediaType")
    @Expose
    private String mediaType;
    @SerializedName("trackId")
    @Expose
    private String trackId;
    @SerializedName("transportId")
    @Expose
    private String transportId;
    @SerializedName("codecId")
    @Expose
    private String codecId;
    /**
     * Counters like this one stay textual, so equals below treats "12", "012" and "12.0" as three
     * different values.
     */
    @SerializedName("packetsReceived")
    @Expose
    private String packetsReceived;
	@SerializedName("packetsLost")
    @Expose
    private String packetsLost;
    @SerializedName("jitter")
    @Expose
    private String jitter;
    @SerializedName("bytesReceived")
    @Expose
    private String bytesReceived;
    @SerializedName("packetsSent")
    @Expose
    private String packetsSent;
    @SerializedName("bytesSent")
    @Expose
    private String bytesSent;
    @SerializedName("bytesDiscardedOnSend")
    @Expose
    private String bytesDiscardedOnSend;
    @SerializedName("packetsDiscardedOnSend")
    @Expose
    private String packetsDiscardedOnSend;
    @SerializedName("targetBitrate")
    @Expose
    private String targetBitrate;
    @SerializedName("droppedFrames")
    @Expose
    private String droppedFrames;
    /**
     * Kept as received text; no unit conversion or numeric check happens in this class.
     */
    @SerializedName("roundTripTime")
    @Expose
    private String roundTripTime;
    @SerializedName("samplingTime")
    @Expose
    private String samplingTime;
    @SerializedName("audioLevel")
    @Expose
    private String audioLevel;
    @SerializedName("totalAudioEnergy")
    @Expose
    private String totalAudioEnergy;
    /**
     * A text field kept among the statistics. Like every other field, it stays null when the JSON
     * lacks its key.
     */
    @SerializedName("callFailureReason")
    @Expose
    private String callFailureReason;

    /**
     * Each getter returns the stored reference as it is, which is null when the key was absent
     * from the parsed JSON.
     */
    public String getSsrc() {
        return mSsrc;
    }

    public void setSsrc(String ssrc) {
        this.mSsrc = ssrc;
    }

    /**
     * The accessor pair for mediaType is spelled getediaType and setediaType, so callers must use
     * that exact spelling. Gson binds the field through its annotation, not through these
     * accessors.
     */
    public String getediaType() {
        return mediaType;
    }

    public void setediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public String getCodecId() {
        return codecId;
    }

    public void setCodecId(String codecId) {
        this.codecId = codecId;
    }

    public String getPacketsReceived() {
        return packetsReceived;
    }

    public void setPacketsReceived(String packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

	public String getPacketsLost() {
        return packetsLost;
    }

    public void setPacketsLost(String packetsLost) {
        this.packetsLost = packetsLost;
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    public String getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(String bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public String getPacketsSent() {
        return packetsSent;
    }

    public void setPacketsSent(String packetsSent) {
        this.packetsSent = packetsSent;
    }

    public String getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(String bytesSent) {
        this.bytesSent = bytesSent;
    }

    public String getBytesDiscardedOnSend() {
        return bytesDiscardedOnSend;
    }

    public void setBytesDiscardedOnSend(String bytesDiscardedOnSend) {
        this.bytesDiscardedOnSend = bytesDiscardedOnSend;
    }

    public String getPacketsDiscardedOnSend() {
        return packetsDiscardedOnSend;
    }

    public void setPacketsDiscardedOnSend(String packetsDiscardedOnSend) {
        this.packetsDiscardedOnSend = packetsDiscardedOnSend;
    }

    public String getTargetBitrate() {
        return targetBitrate;
    }

    public void setTargetBitrate(String targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public String getDroppedFrames() {
        return droppedFrames;
    }

    public void setDroppedFrames(String droppedFrames) {
        this.droppedFrames = droppedFrames;
    }

    public String getRoundTripTime() {
        return roundTripTime;
    }

    public void setRoundTripTime(String roundTripTime) {
        this.roundTripTime = roundTripTime;
    }

    public String getSamplingTime() {
        return samplingTime;
    }

    public void setSamplingTime(String samplingTime) {
        this.samplingTime = samplingTime;
    }

    public String getAudioLevel() {
        return audioLevel;
    }

    public void setAudioLevel(String audioLevel) {
        this.audioLevel = audioLevel;
    }

    public String getTotalAudioEnergy() {
        return totalAudioEnergy;
    }

    public void setTotalAudioEnergy(String totalAudioEnergy) {
        this.totalAudioEnergy = totalAudioEnergy;
    }

    public String getCallFailureReason() {
        return callFailureReason;
    }

    public void setCallFailureReason(String callFailureReason) {
        this.callFailureReason = callFailureReason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the exact same class, rather than using instanceof, means a subclass instance
        // never equals an Rtc, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        Rtc rtc = (Rtc) o;
        // The negated chain is De Morgan's form of requiring every field pair to match: !(!a || !b
        // || ...) is the same as a && b && .... Evaluation stops at the first field that differs.
        // Matching nulls count as equal.
        return !(!Objects.equals(mSsrc, rtc.mSsrc) || !Objects.equals(mediaType, rtc.mediaType) ||
                !Objects.equals(trackId, rtc.trackId) || !Objects.equals(transportId, rtc.transportId) ||
                !Objects.equals(codecId, rtc.codecId) || !Objects.equals(packetsReceived, rtc.packetsReceived) ||
				!Objects.equals(packetsLost, rtc.packetsLost) ||
                !Objects.equals(jitter, rtc.jitter) || !Objects.equals(bytesReceived, rtc.bytesReceived) ||
                !Objects.equals(packetsSent, rtc.packetsSent) ||
                !Objects.equals(bytesSent, rtc.bytesSent) ||
                !Objects.equals(bytesDiscardedOnSend, rtc.bytesDiscardedOnSend) ||
                !Objects.equals(packetsDiscardedOnSend, rtc.packetsDiscardedOnSend) ||
                !Objects.equals(targetBitrate, rtc.targetBitrate) || !Objects.equals(droppedFrames, rtc.droppedFrames) ||
                !Objects.equals(roundTripTime, rtc.roundTripTime) || !Objects.equals(samplingTime, rtc.samplingTime) ||
                !Objects.equals(audioLevel, rtc.audioLevel) || !Objects.equals(totalAudioEnergy, rtc.totalAudioEnergy) ||
                !Objects.equals(callFailureReason, rtc.callFailureReason));
    }

    @Override
    public int hashCode() {
        // Hashes the same twenty fields that equals compares, so records that are equal always
        // share a hash code. A field added here but left out of equals would let two equal records
        // hash differently and break the contract.
        return Objects.hash(mSsrc, mediaType, trackId, transportId, codecId, packetsReceived,packetsLost, jitter, bytesReceived, packetsSent,
                bytesSent, bytesDiscardedOnSend, packetsDiscardedOnSend, targetBitrate, droppedFrames,
                roundTripTime, samplingTime, audioLevel, totalAudioEnergy, callFailureReason);
    }

    @Override
    @NonNull
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''. The output is meant for logs and is not JSON.
        return "Rtc{" +
                "mSsrc='" + mSsrc + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", trackId='" + trackId + '\'' +
                ", transportId='" + transportId + '\'' +
                ", codecId='" + codecId + '\'' +
                ", packetsReceived='" + packetsReceived + '\'' +
				", packetsLost='" + packetsLost + '\'' +
                ", jitter='" + jitter + '\'' +
                ", bytesReceived='" + bytesReceived + '\'' +
                ", packetsSent='" + packetsSent + '\'' +
                ", bytesSent='" + bytesSent + '\'' +
                ", bytesDiscardedOnSend='" + bytesDiscardedOnSend + '\'' +
                ", packetsDiscardedOnSend='" + packetsDiscardedOnSend + '\'' +
                ", targetBitrate='" + targetBitrate + '\'' +
                ", droppedFrames='" + droppedFrames + '\'' +
                ", roundTripTime='" + roundTripTime + '\'' +
                ", samplingTime='" + samplingTime + '\'' +
                ", audioLevel='" + audioLevel + '\'' +
                ", totalAudioEnergy='" + totalAudioEnergy + '\'' +
                ", callFailureReason='" + callFailureReason + '\'' +
                '}';
    }
}
