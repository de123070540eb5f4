/*
 * Maps text tags to enum constants for the SDK's feature kinds, multipart content types,
 * scheduled-meeting actions and callback types. Each string-backed enum keeps its tag in a final
 * field and offers a static lookup that scans values() in declaration order, returning a fallback
 * constant when no tag matches.
 */
package com.pelvino.webrtcsdk;

/**
 * Class used by different modules.
 */
public class WebRTCCommon {

    /**
     * Feature Types.
     */
    protected enum FeatureType {
        None,
        Chat,
        File,
        AudioVideo,
        AppShare,
        Whiteboard,
        Meeting
    }

    /**
     * Each constant carries the lowercase tag that get matches against; the tags must stay
     * distinct, since get returns the first match.
     */
    protected enum WssMultipartContent {

        ParticipantStatus("participantstatus"),
        ParticipantList("participantlist"),
        VideoLayoutInfo("videolayoutinfo"),
        ConfLecture("conflecture"),
        ConfWave("confwave"),
        ConfSharing("confsharing"),
        ConfSharingControl("confsharingcontrol"),
        ScreenShareEnded("screenshareended"),
        ConfRecord("confrecord"),
        ConfRecordInfo("confrecordinfo"),
        ConfRecordDelete("confrecorddelete"),
        ConfHostJoined("confhostjoined"),
        ConfHostInfo("confhostinfo"),
        ConfAddSfb("confaddsfb"),
        WbStatus("wbstatus"),
        WbData("wbdata"),
        ConfOneWayVideo("confonewayvideo"),
        ConfWaitingInLobby("confwaitinginlobby"),
        ConfAdmit("confadmit"),
        ConfChangeHost("confchangehost"),
        ConfNewHost("confnewhost"),
        /**
         * Serves both as a real tag and as the fallback, so the input "noneandendofitem" and an
         * unknown string give the same result.
         */
        NoneAndEndOfItem("noneandendofitem");

        private final String type;


        WssMultipartContent(String type) {
            this.type = type;
        }
        public String getCb() {
            return type;
        }

        /**
         * Matches the whole string, ignoring case: "ConfWave" returns ConfWave, "conf" returns
         * NoneAndEndOfItem. A null argument throws NullPointerException, since equalsIgnoreCase is
         * called on it.
         */
        static public WssMultipartContent get(String jsonContentType) {
            WssMultipartContent type_array[] = WssMultipartContent.values();
            for (int i=0; i<type_array.length; i++)
            {
                if(jsonContentType.equalsIgnoreCase(type_array[i].getCb()))
                {
                    return type_array[i];
                }
            }
            return NoneAndEndOfItem;
        }
    }

    /**
     * These types are used by the module ScheduledMeeting
     */

    protected enum WEBRTC_SCHEDULED_MEETING {

        JoinConf("joinconf"),
        ConfCallMe("confcallme"),
        ConfLock("conflock"),
        ConfMute("confmute"),
        ConfUnmute("confunmute"),
        ConfRemove("confremove"),
        ConfMuteAll("confmuteall"),
        ConfUnmuteAll("confunmuteall"),
        Removedfromconf("removedfromconf"),
        NoneAndEndOfItem("noneandendofitem");

        private final String type;


        WEBRTC_SCHEDULED_MEETING(String type) {
            this.type = type;
        }
        public String getCb() {
            return type;
        }

        /**
         * Same rule as WssMultipartContent.get: a whole-string match ignoring case,
         * NoneAndEndOfItem when nothing matches, and NullPointerException on null.
         */
        static public WEBRTC_SCHEDULED_MEETING get(String jsonContentType) {
            WEBRTC_SCHEDULED_MEETING type_array[] = WEBRTC_SCHEDULED_MEETING.values();
            for (int i=0; i<type_array.length; i++)
            {
                if(jsonContentType.equalsIgnoreCase(type_array[i].getCb()))
                {
                    return type_array[i];
                }
            }
            return NoneAndEndOfItem;
        }
    }


    /**
     * Callback types, recognized by their "<type>" tag in a callback string.
     */

    protected enum WEBRTC_CALLBACK_TYPE {
        None("none"),
        Register("register"),
        Chat("chat"),
        File("file"),
        Call("call"),
        ScreenShare("screenshare"),
        Meeting("meeting"),
        Transport("transport"),
        WssJson("wssjson"),
        Generic("generic"),
        SpMsg("spmsg"),
        WebSockStatus("webSockStatus"),
        Last("last"),
        CallStats("callStats");

        private final String type;


        WEBRTC_CALLBACK_TYPE(String type) {
            this.type = type;
        }
        public String getCb() {
            return type;
        }
        /**
         * Finds the first "<tag>" substring, checked in declaration order and case-sensitively,
         * unlike the get lookups. A string holding both "<chat>" and "<call>" yields Chat.
         * "<callStats>" does not match Call, because "<call>" needs the closing bracket right
         * after the tag.
         */
        static protected WEBRTC_CALLBACK_TYPE parse(String jsonStr)
        {
            WEBRTC_CALLBACK_TYPE type_array[] = WEBRTC_CALLBACK_TYPE.values();
            for (int i=1; i<type_array.length; i++)
            {
                if(jsonStr.contains("<"+type_array[i].getCb()+">"))
                {
                    return type_array[i];
                }
            }
            return None;
        }

    }
}
