/*
 * Holds the HTTP method names and the relative resource paths for document share requests, grouped
 * into folder, object, permission and search operations; operation paths follow the pattern
 * resource/operations/name, such as folders/operations/moveToFolder.
 */
package com.norlerel.ucc.documentshare.util;

public class DocumentShareActionConstant {

    /**
     * Supported HTTP actions.
     */
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final String HTTP_PUT = "PUT";

    public static final String HTTP_DELETE = "DELETE";

    //Folder related actions
    public static final String COPY_TO_FOLDER = "folders/operations/copyToFolder";
    public static final String CREATE_FOLDER = "folders";
    public static final String MOVE_TO_FOLDER = "folders/operations/moveToFolder";

    //Files related actions
    public static final String FILE_OBJECT = "objects";
    public static final String BULK_UPDATE = "objects/operations/bulkUpdate";

    //Permissions related actions
    public static final String PERMISSIONS = "permissions";

    //search related actions
    public static final String FILE_OPERATION_SEARCH_IN_FOLDER = "objects/operations/search";
    public static final String FOLDER_OPERATION_SEARCH = "folders/operations/search";
    public static final String BULK_DELETE = "objects/operations/bulkDelete";
}
