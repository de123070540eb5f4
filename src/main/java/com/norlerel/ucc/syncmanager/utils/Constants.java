/*
 * Shared constants for the sync code: a request base path, several batch and count limits, a
 * cursor marker, sort-order labels, and folder names with their paths.
 */
package com.norlerel.ucc.syncmanager.utils;

public class Constants {
    public static final String REQ_BASE_URL                     = "/uccClient/nms/v1/Sync";

    public static final int  META_DATA_REQ_SIZE                 = 10;
    public static final int  MESSAGE_OBJECT_REQUEST_COUNT       = 50;

    public static final int  MAX_NO_REQUEST_COUNT_PAYLOAD       = 5;
    public static final int  MAX_NO_REQUEST_COUNT               = 5;
    public static final int  MAX_NO_REQUEST_COUNT_MESSAGELIST   = 3;

    public static final int  LOGS_FETCH_COUNT                   = 50;
    /**
     * A cursor equal to this exact lowercase string is, by its name, the sign that a full sync has
     * finished.
     */
    public static final String CURSOR_FULL_SYNC_COMPLETED       = "end";

    public static final String SORT_ORDER_ASC                   = "Ascending";
    public static final String SORT_ORDER_DESC                  = "Descending";

    public static final String KEY_VM_FOLDER_NAME               = "VV-Mail";
    /**
     * Each folder path is "/" plus KEY_VM_FOLDER_NAME plus "/" plus the matching KEY_VM_NAME_
     * value, so renaming one of these means changing its paired constants too.
     */
    public static final String KEY_VM_FOLDER_INBOX              = "/VV-Mail/Inbox";
    public static final String KEY_VM_FOLDER_GREETINGS          = "/VV-Mail/Greetings";
    public static final String KEY_VM_NAME_INBOX                = "Inbox";
    public static final String KEY_VM_NAME_GREETINGS            = "Greetings";
}
