package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of the "content" object in the sample below. The nested "rcs-data" object maps to
 * RcsData.
 */
public class ContentObject {

    /*
    "content": {
        "content-type": "application/vnd.gsma.rcsfile-trf+xml", // shall be one of the supported MIME type
        "content-size": <size in bytes> // shall be set with the actual file size
        "charset": <charset information of the payload part>
        "content-transfer-encoding": <encoding type information of the payload part>. For example, BASE 64
        "content": <Path to the content>. For example, /RTC/attachment/VCARD/contact.vcf
        "rcs-data": {
            "msg-id" :<UUID of the messageId> // Added along the chat history message procedure after the content persistent storing: shall be set with the RCS "messageID"
            "remote" : "false" // Optional, informs the messaging client that the file has been persistent stored. Shall be set with “true”
            "disposition-notification": [Optional,String Array]
            "msg-status": <status of the message> Possible values of sending message: sending/accepted/sent/failed/delivered/read. Possible values of received message: accepted/read 
            "fileSize" : <size-value-in-bytes> // size of the file
            "is-system-message" : <"true" or "false"> // true indicates it’s a system message if it’s a conversation history message
            "mime-type": <MIME_TYPE> // e.g. image/jpeg, video/3gpp, application/vnd.gsma.rcs-ft-http+xml ...
            "msg-transfer-status": <status of file transfer> Possible values:sending/accepted/started/completed/incompleted/failed...
            }
    }
    */

    @Expose
    @SerializedName("content-type")
    private String mContentType;

    /**
     * Hyphenated JSON keys cannot be Java field names, so SerializedName carries them. The size is
     * kept as text, and Gson's String adapter also accepts a JSON number, so "content-size": 2048
     * reads as "2048". Callers must parse it and handle null or non-numeric values.
     */
    @Expose
    @SerializedName("content-size")
    private String mContentSize;

    @Expose
    @SerializedName("charset")
    private String mCharaset;

    @Expose
    @SerializedName("content-transfer-encoding")
    private String mContentTransferEncoding;

    /**
     * The inner "content" key holds a path such as /RTC/attachment/VCARD/contact.vcf, not the
     * payload bytes.
     */
    @Expose
    @SerializedName("content")
    private String mContent;

    @Expose
    @SerializedName("rcs-data")
    private RcsData mRcsData;

    /**
     * Explicit no-argument constructor, which Gson uses to create instances. Every field stays
     * null until a parsed value or a setter fills it.
     */
    public ContentObject() {

    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentSize(String contentSize) {
        mContentSize = contentSize;
    }

    public String getContentSize() {
        return mContentSize;
    }

    public void setCharset(String charset) {
        mCharaset = charset;
    }

    public String getCharSet() {
        return mCharaset;
    }

    public void setContentTransferEncoding (String encoding) {
        mContentTransferEncoding = encoding;
    }

    public String getContentTransferEncoding() {
        return mContentTransferEncoding;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setRcsData(RcsData rcsData) {
        mRcsData = rcsData;
    }

    public RcsData getRcsData() {
        return mRcsData;
    }

    @NonNull
    @Override
    public String toString() {
        return "ContentObject{" +
                "mContentType='" + mContentType + '\'' +
                ", mContentSize='" + mContentSize + '\'' +
                ", mCharaset='" + mCharaset + '\'' +
                ", mContentTransferEncoding='" + mContentTransferEncoding + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mRcsData=" + mRcsData +
                '}';
    }

    /**
     * Equality over all six fields, with the nested RcsData compared through its own equals.
     * hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContentObject that = (ContentObject) o;
        return Objects.equals(getContentType(), that.getContentType()) && Objects.equals(getContentSize(), that.getContentSize()) && Objects.equals(getCharSet(), that.getCharSet()) && Objects.equals(getContentTransferEncoding(), that.getContentTransferEncoding()) && Objects.equals(getContent(), that.getContent()) && Objects.equals(getRcsData(), that.getRcsData());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getContentType(), getContentSize(), getCharSet(), getContentTransferEncoding(), getContent(), getRcsData());
    }
}
