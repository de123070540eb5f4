/*
 * Lists the kinds of data the model layer handles, and maps a few folder names onto their types.
 */
package com.norlerel.ucc.data.model;

public enum DataType {
    NONE,
    ALL,
    CONTACT,
    CONTACT_GROUP,
    PARTICIPANT,
    GROUPED_LOGS,
    CHANNEL,
    CHANNEL_SINGLE,
    LOG_LIST,
    CALL_LOG,
    CONVERSATION,
    MEETING_LOG,
    MEETING_RECORDING,
    VOICEMAIL,
    GREETING,
    GREETING_UPLOADED,
    GREETING_LIST,
    MESSAGE,
    ATTACHMENT,
    CONVERSATION_PARTICIPANT,
    MESSAGE_PARTICIPANT,
    MEETING_PARTICIPANT,
    CONTACT_GROUP_MEMBER,
    DYNAMIC_FOLDER_INFO,
    PERSONAL_NUMBER_BLOCKING,
    CALL_MEETING,
    CALL_MEETING_VOICEMAIL,
    CPIM;

    /**
     * Matches the exact, case-sensitive folder name, and only six constants are reachable. Any
     * other name throws IllegalArgumentException, and a null name throws NullPointerException from
     * the String switch.
     */
    public static DataType getTypeFromFolderName(String folderName) {
        switch (folderName) {
            case "CallHistory":
                return CALL_LOG;
            case "Messages":
                return MESSAGE;
            case "VoiceMail":
                return VOICEMAIL;
            case "VMGreeting":
                return GREETING;
            case "MeetingLogs":
                return MEETING_LOG;
            case "MeetingRecording":
                return MEETING_RECORDING;
            default:
                throw new IllegalArgumentException("Unknown folder: " + folderName);
        }
    }

    @Override
    public String toString() {
        // CALL_LOG prints as "DataType{CALL_LOG(9)}"; reordering the constants changes the number.
        return "DataType{" + name() + "(" + this.ordinal() + ")}";
    }
}
