package com.norlerel.ucc.data.source.local.model;

/**
 * Column names shared by the tables and views that carry attachment data. Changing a value renames
 * the column everywhere these constants are used.
 */
public interface FileBaseColumns {
    //
    // The log type
    //
    String LOG_TYPE = "log_type";

    //
    // The file id. Foreign Key from the Attachment table corresponded with LOG_TYPE
    //
    String FILE_ID = "file_id";

    //
    // The name of the attachment
    //
    String NAME = "name";

    //
    // The size of the attachment
    //
    String PAYLOAD_SIZE = "payload_size";

    //
    // MIME type of the attachment
    //
    String PAYLOAD_TYPE = "payload_type";

    //
    // The encoding type of the attachment
    //
    String PAYLOAD_ENCODING = "payload_encoding";

    //
    // The url of the attachment
    //
    String PAYLOAD_URL = "payload_url";

    //
    // The url of the thumbnail of attached image
    //
    String THUMBNAIL_URL = "thumbnail_url";

    //
    // The local file path of the attachment
    //
    String LOCAL_FILE_PATH = "local_file_path";

    //
    // Attachment download status.
    //
    String IS_DOWNLOADED = "is_downloaded";

    //
    // The creation date of the attachment
    //
    String CREATION_DATE = "creation_date";

    /**
     * Three distinct codes. A test that treats any non-zero value as downloaded would also count
     * STATUS_DOWNLOADING.
     */
    public static final int STATUS_NOT_DOWNLOADED = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADING = 2;

}
