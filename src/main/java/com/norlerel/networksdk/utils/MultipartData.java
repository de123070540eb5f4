package com.norlerel.networksdk.utils;

/**
 * One part of a multipart request body: its type and raw content.
 */
public class MultipartData {

    private final String type;
    private final byte[] content;

    public MultipartData(String type, byte[] content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public byte[] getContent() {
        return content;
    }
}
