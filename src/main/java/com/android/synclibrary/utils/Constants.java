/*
 * Collects the string keys used to look up fields in parsed message data: header and attribute
 * names, JSON keys of sync responses, and the keys of a payload part. All values are compile-time
 * constants, and JSON key lookups are case-sensitive, so the exact spelling and case here must
 * match the incoming data.
 */
package com.android.synclibrary.utils;

public class Constants {
	public static final String VALUE_NAME = "Name";
	public static final String KEY_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
	public static final String KEY_CHARSET = "Charset";
	/**
	 * Differs from KEY_MESSAGE_DATE only in case; a case-sensitive lookup treats the two as
	 * different keys.
	 */
	public static final String KEY_DATE = "Date";
	public static final String KEY_CONVERSATION_ID = "Conversation-ID";
	public static final String KEY_CONTRIBUTION_ID = "Contribution-ID";

    public static final String KEY_TEXT_CONTEXT = "textcontent";
    public static final String KEY_P_ASSERTED_SERVICE = "P-Asserted-Service";
    public static final String KEY_PARTICIPATING_DEVICE = "participating-device";
    public static final String KEY_VM_SOURCE_NODE = "sourcenode";
    public static final String KEY_VM_EXPIRES = "expires";
    public static final String KEY_VM_MESSAGE_ID = "Message-Id";
    public static final String KEY_CPIM = "CPIM";
    public static final String KEY_DIRECTION = "Direction";
    public static final String KEY_VM_RETURN_NUMBER = "return-number";
    public static final String KEY_VM_SENSITIVITY = "sensitivity";
    public static final String KEY_VM_MIME_VERSION = "mime-version";
    public static final String KEY_CALL_TYPE =  "call-type";
    public static final String KEY_CALL_TIMESTAMP = "call-timestamp";
    public static final String KEY_CALL_DURATION = "call-duration";


	public static final String KEY_IMDN_MESSAGE_ID = "imdn-message-id";
	public static final String KEY_MESSAGE_CONTEXT = "message-context";
	public static final String KEY_MESSAGE_DATE = "date";
	public static final String KEY_SUCCESS = "success";
	public static final String KEY_RESPONSE = "response";
	public static final String KEY_ROOT = "Root";
	public static final String KEY_FLAG = "flag";
	public static final String KEY_FLAGS = "flags";
	/**
	 * These keep upper-case URL, unlike the resourceUrl and payloadUrl fields of VMDataStructure,
	 * so JSON keys cannot be mapped to those fields by name alone.
	 */
	public static final String KEY_RESOURCE_URL = "resourceURL";
	public static final String KEY_PAYLOAD_URL = "payloadURL";
	public static final String KEY_CORRELATION_ID = "correlationId";
	public static final String KEY_ATTRIBUTES = "attributes";
	/**
	 * KEY_NAME and KEY_VALUE are the two keys JSONUtils.parseAttributes reads from each attribute
	 * object.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_VALUE = "value";
	public static final String KEY_FOLDER = "folder";
	public static final String KEY_FOLDER_REFERENCE = "folderReference";
	/**
	 * Hyphenated, unlike KEY_PAYLOAD_CONTENT_TYPE, which is the camel-case key inside a payload
	 * part.
	 */
	public static final String KEY_CONTENT_TYPE = "content-type";
	public static final String KEY_PATH = "path";
    public static final String KEY_ATTRIBUTE = "attribute";
    public static final String KEY_BULK_OBJ_LIST = "bulkObjectSyncResponseList";
    public static final String KEY_PAYLOAD_PART = "payloadPart";
    public static final String KEY_OBJECT_LIST = "objectList";
    public static final String KEY_FROM = "from";
    public static final String KEY_SUB_FOLDERS = "subFolders";
    public static final String KEY_OBJECT = "object";
    public static final String KEY_PAYLOAD_CONTENT = "X-Payload-Content";
    /**
     * These five payload keys equal the serialized names of the fields of
     * VMDataStructure.PayloadPart.
     */
    public static final String KEY_PAYLOAD_CONTENT_TYPE = "contentType";
    public static final String KEY_PAYLOAD_HREF = "href";
    public static final String KEY_PAYLOAD_SIZE = "size";
    public static final String KEY_PAYLOAD_CONTENT_DISPOSITION = "contentDisposition";
    public static final String KEY_PAYLOAD_CONTENT_ENCODING = "contentEncoding";
    public static final String KEY_FOLDER_LIST = "folderList";
    public static final String KEY_PARENT_FOLDER = "parentFolder";
    /**
     * A media type value rather than a lookup key.
     */
    public static final String CONTENT_TYPE_JSON = "application/json";
}
