package com.norlerel.ucc.calllog.parser;

import java.util.ArrayList;

/**
 * Parsed parts of a meeting recording log entry.
 */
public class CallLogParser {

    /**
     * The recording's third-party data: its payloads (recorded files).
     */
    public static class MeetingRecordTpData {
        private final ArrayList<MeetingRecordPayloadType> mPayloadTypes = new ArrayList<>();

        public ArrayList<MeetingRecordPayloadType> getMeetingRecordPayloadType() {
            return mPayloadTypes;
        }

        @Override
        public String toString() {
            return "MeetingRecordTpData{payloads=" + mPayloadTypes + '}';
        }
    }

    /**
     * One payload of a recording: its content type and where it is stored.
     */
    public static class MeetingRecordPayloadType {
        private String mContentType;
        private String mContentUrl;

        public String getContentType() {
            return mContentType;
        }

        public String getContentUrl() {
            return mContentUrl;
        }

        @Override
        public String toString() {
            return "{contentType=" + mContentType + ", contentUrl=" + mContentUrl + '}';
        }
    }
}
