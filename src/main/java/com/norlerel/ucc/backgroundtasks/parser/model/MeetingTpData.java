/*
 * Models a meeting entry that Gson reads from a JSON object holding a "meetingRecord" object and a
 * "payloadPart" array. The nested MeetingRecord carries the meeting id, the start and end times,
 * the type, the status and a list of MeetingRecipient participants, all read from capitalized keys
 * such as "MeetingId". Each class compares and hashes by every field, so equality of the outer
 * object reaches through the record down to each participant's equals.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class MeetingTpData {

    @SerializedName("meetingRecord")
    @Expose
    private MeetingRecord mMeetingRecord;

    /**
     * Read from the singular key "payloadPart" and reached through getPayloadParts and
     * setPayloadParts; an absent key leaves it null.
     */
    @SerializedName("payloadPart")
    @Expose
    private List<PayloadPart> mPayloadPart;

    public MeetingTpData() {
    }

    public MeetingRecord getMeetingRecord() {
        return mMeetingRecord;
    }

    public void setMeetingRecord(MeetingRecord meetingRecord) {
        this.mMeetingRecord = meetingRecord;
    }

    public List<PayloadPart> getPayloadParts() {
        return mPayloadPart;
    }

    public void setPayloadParts(List<PayloadPart> payloadParts) {
        this.mPayloadPart = payloadParts;
    }

    @NonNull
    @Override
    public String toString() {
        return "MeetingTpData{" +
                "mMeetingRecord=" + getMeetingRecord() +
                ", mPayloadParts=" + getPayloadParts() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MeetingTpData that = (MeetingTpData) o;
        // Delegates to MeetingRecord.equals and List.equals, so the result depends on the order of
        // the participants and payload parts as well as on their content.
        return !(!Objects.equals(getMeetingRecord(), that.getMeetingRecord())
                || !Objects.equals(getPayloadParts(), that.getPayloadParts()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMeetingRecord(), getPayloadParts());
    }

    /**
     * This class is static, so Gson can build it through its own no-argument constructor without
     * an enclosing MeetingTpData instance.
     */
    public static class MeetingRecord {

        /**
         * Keys in this record start with a capital letter, unlike the outer object's keys, and
         * must match the JSON exactly because Gson matches names case-sensitively.
         */
        @SerializedName("MeetingId")
        @Expose
        private String mMeetingId;

        /**
         * Start and end times stay as raw JSON strings, and this class does no parsing or ordering
         * check, so an end before the start is accepted.
         */
        @SerializedName("StartTime")
        @Expose
        private String mStartTime;

        @SerializedName("EndTime")
        @Expose
        private String mEndTime;

        /**
         * Each element is a MeetingRecipient parsed from "displayname", "participant" and "state";
         * a missing array leaves this list null.
         */
        @SerializedName("Participants")
        @Expose
        private List<MeetingRecipient> mParticipants;

        @SerializedName("MeetingType")
        @Expose
        private String mMeetingType;

        @SerializedName("Status")
        @Expose
        private String mStatus;

        public MeetingRecord() {
        }

        public String getMeetingId() {
            return mMeetingId;
        }

        public void setMeetingId(String meetingId) {
            this.mMeetingId = meetingId;
        }

        public String getStartTime() {
            return mStartTime;
        }

        public void setStartTime(String startTime) {
            this.mStartTime = startTime;
        }

        public String getEndTime() {
            return mEndTime;
        }

        public void setEndTime(String endTime) {
            this.mEndTime = endTime;
        }

        public List<MeetingRecipient> getParticipants() {
            return mParticipants;
        }

        public void setParticipants(List<MeetingRecipient> participants) {
            this.mParticipants = participants;
        }

        public String getMeetingType() {
            return mMeetingType;
        }

        public void setMeetingType(String meetingType) {
            this.mMeetingType = meetingType;
        }

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(String status) {
            this.mStatus = status;
        }

        @NonNull
        @Override
        public String toString() {
            return "MeetingRecord{" +
                    "mMeetingId='" + getMeetingId() + '\'' +
                    ", mStartTime='" + getStartTime() + '\'' +
                    ", mEndTime='" + getEndTime() + '\'' +
                    ", mParticipants=" + getParticipants() +
                    ", mMeetingType='" + getMeetingType() + '\'' +
                    ", mStatus='" + getStatus() + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MeetingRecord that = (MeetingRecord) o;
            // True only when all six fields match; the participant comparison calls
            // MeetingRecipient.equals on each pair, which also compares the originator flag.
            return !(!Objects.equals(getMeetingId(), that.getMeetingId()) ||
                     !Objects.equals(getStartTime(), that.getStartTime()) ||
                     !Objects.equals(getEndTime(), that.getEndTime()) ||
                     !Objects.equals(getParticipants(), that.getParticipants()) ||
                     !Objects.equals(getMeetingType(), that.getMeetingType()) ||
                     !Objects.equals(getStatus(), that.getStatus()));
        }

        @Override
        public int hashCode() {
            return Objects.hash(getMeetingId(), getStartTime(), getEndTime(), getParticipants(), getMeetingType(), getStatus());
        }
    }
}
