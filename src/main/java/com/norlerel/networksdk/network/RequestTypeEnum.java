/*
 * Names each kind of request, so one IResponseCallback can tell replies apart by the tag that
 * EndPoint holds and every callback method receives. Each constant carries a keyName label in its
 * own spelling, read through getKeyName. convertStringToEnum works the other way, from the
 * constant's Java name rather than from keyName, and returns null instead of throwing when nothing
 * matches.
 */
package com.norlerel.networksdk.network;

public enum RequestTypeEnum {
    /**
     * Declaration order fixes ordinal() and values() order. A new constant also needs its own case
     * in convertStringToEnum, or its name will map to null.
     */
    REMOTE_CONTACT_SEARCH("RemoteContactSearch"),
    REMOTE_CONTACT_SEARCH_PAGINATION("RemoteContactSearchPagination"),
    REMOTE_CONTACT_SEARCH_BY_SOURCE("RemoteContactSearchBySource"),
    REMOTE_CONTACT_SEARCH_BY_CID("RemoteContactSearchByCID"),
    REMOTE_CONTACT_SEARCH_BY_VALUE("RemoteContactSearchByValue"),
    REMOTE_CONTACT_SEARCH_BY_CONTACTID("RemoteContactSearchByContactId"),
    REMOTE_CONTACT_DOWNLOAD_ALL("RemoteContactDownloadAll"),
    REMOTE_CONTACT_SEARCH_BY_FILTER("RemoteContactSearchByFilter"),
    SYNC_LOG_TASK("SyncLogTask"),
    PROCESS_PNS_TASK("ProcessPnsTask"),
    PROCESS_VM_PNS("ProcessVMPns"),
    PROCESS_MEETING_LOG_PNS("ProcessMeetingLogPns"),
    PROCESS_RCS_MESSAGE_PNS("ProcessRCSMsgPns"),
    PROCESS_CALLHISTORY_PNS("ProcessCallHistoryPns"),
    PROCESS_VM_GREETINGS_PNS("ProcessVMGreetingsPns"),
    /**
     * Label casing is not uniform: these download labels start lower-case, unlike most others, so
     * compare keyName values exactly.
     */
    DOWNLOAD_CONTACT_PHOTO("downloadContactPhoto"),
    DOWNLOAD_HTMLCONTENT_PHOTO("downloadHtmlContentPhoto"),
    DEVICE_MSISDN_AUTH_INTERNAL("DeviceMsiSdnAuthRetrievalInternal"),
    DEVICE_MSISDN_INTERNAL("DeviceMsiSdnInternal"),
    DEVICE_MSISDN_AUTH("DeviceMsiSdnAuthRetrieval"),
    DOWNLOAD_FAX_SESSION_PHOTO("downloadFAXSessionPhoto"),
    DOWNLOAD_BASE64_IMAGE("downloadbase64Image"),
    DOWNLOAD_GROUP_PHOTO_CONTACT("downloadGroupPhotoContact"),
    DOWNLOAD_GROUP_PHOTO_VOICEMAIL("downloadGroupPhotoVoiceMail"),
    /**
     * A keyName need not echo its constant: DOWNLOAD_REQUEST's label is "downloadGroupPhotoICON",
     * so neither can be derived from the other.
     */
    DOWNLOAD_REQUEST("downloadGroupPhotoICON"),
    MSIDN_REQUEST("MSIDNreq"),
    /**
     * convertStringToEnum accepts this one only when it is spelled exactly VERIGFY_MSIDN_REQUEST.
     */
    VERIGFY_MSIDN_REQUEST("VerifyMSIDNreq"),
    AUTH_MSIDN_REQUEST("AuthMSIDNreq"),
    GET_REVOKE_CREDENTIAL("GetRevokeCredential"),
    REFRESH_ACCESS_TOKEN("RefreshAccessToken"),
    RETRIEVE_ACCESS_TOKEN("RetrieveAccessToken"),
    STORE_USER_PROFILE("StoreUserProfile"),
    GET_PROFILE("GetProfile"),
    UN_LINK_ACCOUNT_TASK("UnLinkAccount"),
    SUBMIT_REGISTRATION("SubmitRegistration"),
    /**
     * Its keyName is "FolderCallHisotry" as written, so code that matches on labels must use that
     * exact spelling.
     */
    FOLDER_CALL_HISTORY("FolderCallHisotry"),
    FOLDER_GREETINGS("FolderGreetings"),
    FOLDER_MEETING_LOGS("FolderMeetingLogs"),
    DYNAMIC_FOLDER_REQUEST("DynamicFolderRequest"),
    CONVERSATION_MSG_DATA_WITHOUT_DELETE("ConversationMessageListDataWithoutDelete"),
    CONVERSATION_MSG_DATA("ConversationMessageListData"),
    GET_CONVERSATION_LATESTMSGDATA("ConversationLatestMessageData"),
    GET_CONVERSATION_META_DATA("ConversationMetaData"),
    GET_MODIFIED_CONVERSIONFOLDER_LIST("ModifiedConversationFolderList"),
    GET_CONVERSIONFOLDER_LIST("getConversationFolderList"),
    GET_SEND_IMDN_REQUEST("getSendImdnRequest"),
    GET_PAYLOAD_DATA("getPayLoadDataRequest"),
    FOLDER_VM("FolderVoiceMail"),
    DEVICE_ON_BOARDING("deviceOnBoarding"),
    GET_VVM_SERVICE_PROFILE("GetVVMServiceProfile"),
    PUT_VVM_SERVICE_PROFILE("PutVVMServiceProfile"),
    SET_VVM_PIN("SetVVMPin");

    /**
     * This field is package-private and not final, so code in this package could reassign a label
     * that every user of the constant shares. The constructor sets it once per constant.
     */
    String keyName = "";

    RequestTypeEnum(String keyName){
        this.keyName = keyName;
    }

    /**
     * Returns the label, not name(): SYNC_LOG_TASK gives "SyncLogTask".
     */
    public String getKeyName(){
        return keyName;
    }

    /**
     * Matches the constant's name() exactly, with case counted. Every constant has a case under
     * its own name, so for valid names the result equals valueOf. Passing a keyName does not work:
     * "SyncLogTask" returns null, while "SYNC_LOG_TASK" returns SYNC_LOG_TASK.
     */
    public static RequestTypeEnum convertStringToEnum(String keyName){
        // A null argument throws NullPointerException here, because Java's string switch calls
        // hashCode on it.
        switch (keyName){
            case "REMOTE_CONTACT_SEARCH":
                return RequestTypeEnum.REMOTE_CONTACT_SEARCH;
            case "REMOTE_CONTACT_SEARCH_PAGINATION":
                return RequestTypeEnum.REMOTE_CONTACT_SEARCH_PAGINATION;
            case "REMOTE_CONTACT_SEARCH_BY_SOURCE":
                return RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_SOURCE;
            case "REMOTE_CONTACT_SEARCH_BY_CID":
                return RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_CID;
            case "REMOTE_CONTACT_SEARCH_BY_VALUE":
                return RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_VALUE;
            case "REMOTE_CONTACT_SEARCH_BY_CONTACTID":
                return RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_CONTACTID;
            case "REMOTE_CONTACT_DOWNLOAD_ALL":
                return RequestTypeEnum.REMOTE_CONTACT_DOWNLOAD_ALL;
            case "REMOTE_CONTACT_SEARCH_BY_FILTER":
                return RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_FILTER;
            case "SYNC_LOG_TASK":
                return RequestTypeEnum.SYNC_LOG_TASK;
            case "PROCESS_PNS_TASK":
                return RequestTypeEnum.PROCESS_PNS_TASK;
            case "PROCESS_VM_PNS":
                return RequestTypeEnum.PROCESS_VM_PNS;
            case "PROCESS_MEETING_LOG_PNS":
                return RequestTypeEnum.PROCESS_MEETING_LOG_PNS;
            case "PROCESS_RCS_MESSAGE_PNS":
                return RequestTypeEnum.PROCESS_RCS_MESSAGE_PNS;
            case "PROCESS_CALLHISTORY_PNS":
                return RequestTypeEnum.PROCESS_CALLHISTORY_PNS;
            case "PROCESS_VM_GREETINGS_PNS":
                return RequestTypeEnum.PROCESS_VM_GREETINGS_PNS;
            case "DOWNLOAD_CONTACT_PHOTO":
                return RequestTypeEnum.DOWNLOAD_CONTACT_PHOTO;
            case "DOWNLOAD_HTMLCONTENT_PHOTO":
                return RequestTypeEnum.DOWNLOAD_HTMLCONTENT_PHOTO;
            case "DEVICE_MSISDN_AUTH_INTERNAL":
                return RequestTypeEnum.DEVICE_MSISDN_AUTH_INTERNAL;
            case "DEVICE_MSISDN_INTERNAL":
                return RequestTypeEnum.DEVICE_MSISDN_INTERNAL;
            case "DEVICE_MSISDN_AUTH":
                return RequestTypeEnum.DEVICE_MSISDN_AUTH;
            case "DOWNLOAD_FAX_SESSION_PHOTO":
                return RequestTypeEnum.DOWNLOAD_FAX_SESSION_PHOTO;
            case "DOWNLOAD_BASE64_IMAGE":
                return RequestTypeEnum.DOWNLOAD_BASE64_IMAGE;
            case "DOWNLOAD_GROUP_PHOTO_CONTACT":
                return RequestTypeEnum.DOWNLOAD_GROUP_PHOTO_CONTACT;
            case "DOWNLOAD_GROUP_PHOTO_VOICEMAIL":
                return RequestTypeEnum.DOWNLOAD_GROUP_PHOTO_VOICEMAIL;
            case "DOWNLOAD_REQUEST":
                return RequestTypeEnum.DOWNLOAD_REQUEST;
            case "MSIDN_REQUEST":
                return RequestTypeEnum.MSIDN_REQUEST;
            case "VERIGFY_MSIDN_REQUEST":
                return RequestTypeEnum.VERIGFY_MSIDN_REQUEST;
            case "AUTH_MSIDN_REQUEST":
                return RequestTypeEnum.AUTH_MSIDN_REQUEST;
            case "GET_REVOKE_CREDENTIAL":
                return RequestTypeEnum.GET_REVOKE_CREDENTIAL;
            case "REFRESH_ACCESS_TOKEN":
                return RequestTypeEnum.REFRESH_ACCESS_TOKEN;
            case "RETRIEVE_ACCESS_TOKEN":
                return RequestTypeEnum.RETRIEVE_ACCESS_TOKEN;
            case "STORE_USER_PROFILE":
                return RequestTypeEnum.STORE_USER_PROFILE;
            case "GET_PROFILE":
                return RequestTypeEnum.GET_PROFILE;
            case "UN_LINK_ACCOUNT_TASK":
                return RequestTypeEnum.UN_LINK_ACCOUNT_TASK;
            case "SUBMIT_REGISTRATION":
                return RequestTypeEnum.SUBMIT_REGISTRATION;
            case "FOLDER_CALL_HISTORY":
                return RequestTypeEnum.FOLDER_CALL_HISTORY;
            case "FOLDER_GREETINGS":
                return RequestTypeEnum.FOLDER_GREETINGS;
            case "FOLDER_MEETING_LOGS":
                return RequestTypeEnum.FOLDER_MEETING_LOGS;
            case "DYNAMIC_FOLDER_REQUEST":
                return RequestTypeEnum.DYNAMIC_FOLDER_REQUEST;
            case "CONVERSATION_MSG_DATA_WITHOUT_DELETE":
                return RequestTypeEnum.CONVERSATION_MSG_DATA_WITHOUT_DELETE;
            case "CONVERSATION_MSG_DATA":
                return RequestTypeEnum.CONVERSATION_MSG_DATA;
            case "GET_CONVERSATION_LATESTMSGDATA":
                return RequestTypeEnum.GET_CONVERSATION_LATESTMSGDATA;
            case "GET_CONVERSATION_META_DATA":
                return RequestTypeEnum.GET_CONVERSATION_META_DATA;
            case "GET_MODIFIED_CONVERSIONFOLDER_LIST":
                return RequestTypeEnum.GET_MODIFIED_CONVERSIONFOLDER_LIST;
            case "GET_CONVERSIONFOLDER_LIST":
                return RequestTypeEnum.GET_CONVERSIONFOLDER_LIST;
            case "GET_SEND_IMDN_REQUEST":
                return RequestTypeEnum.GET_SEND_IMDN_REQUEST;
            case "GET_PAYLOAD_DATA":
                return RequestTypeEnum.GET_PAYLOAD_DATA;
            case "FOLDER_VM":
                return RequestTypeEnum.FOLDER_VM;
            case "DEVICE_ON_BOARDING":
                return RequestTypeEnum.DEVICE_ON_BOARDING;
            case "GET_VVM_SERVICE_PROFILE":
                return RequestTypeEnum.GET_VVM_SERVICE_PROFILE;
            case "PUT_VVM_SERVICE_PROFILE":
                return RequestTypeEnum.PUT_VVM_SERVICE_PROFILE;
            case "SET_VVM_PIN":
                return RequestTypeEnum.SET_VVM_PIN;
        }
        // Unknown names give null rather than IllegalArgumentException. Callers must check the
        // result before passing it to the @NonNull tag parameters of EndPoint or
        // IResponseCallback.
        return null;
    }
}
