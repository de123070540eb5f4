package com.norlerel.edison.voicemail.parser;

import android.util.Base64;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One MIME part of a greeting or voicemail message. parseContentInfo reads the part's headers and
 * body from the message and saves the decoded body in a file of the voicemail folder.
 */
public class PayloadPart {
    private static final String TAG = "PayloadPart";

    private int uid;
    private String contentType;
    private String encoding;
    private String charset;
    private String fileName;
    private String contentId;
    private String filePath;

    /**
     * The value that follows tag in line, up to the next ';', without quotes; defaultValue when the
     * line lacks the tag. For example ("multipart/mixed; boundary=\"b1\"", "boundary=") gives b1.
     */
    public static String getFieldFromContentLine(String line, String tag, String defaultValue) {
        if (line == null) {
            return defaultValue;
        }
        int start = line.indexOf(tag);
        if (start < 0) {
            return defaultValue;
        }
        String value = line.substring(start + tag.length());
        int end = value.indexOf(';');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        return value.trim().replace("\"", "");
    }

    /**
     * line is the part's content-type line. Reads the remaining headers up to the blank line, then
     * the body up to the next boundary line, which it returns; null when the stream ends first.
     */
    public String parseContentInfo(String line, BufferedReader reader, String msgType,
                                   String contentIdLine, String boundary) throws IOException {
        String value = line.substring(line.indexOf(':') + 1).trim();
        contentType = value.contains(";") ? value.substring(0, value.indexOf(';')).trim() : value;
        charset = getFieldFromContentLine(line, RESTConstants.TAG_CHARSET,
                getFieldFromContentLine(line, RESTConstants.TAG_CHARSET1, null));
        fileName = getFieldFromContentLine(line, RESTConstants.TAG_FILE_NAME_IN_CONTENT_LINE,
                getFieldFromContentLine(line, RESTConstants.TAG_FILE_NAME_IN_CONTENT_LINE1, null));
        if (contentIdLine != null) {
            contentId = contentIdLine.trim();
        }
        // Headers of the part
        while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
            if (line.startsWith(RESTConstants.TAG_CONTENT_ENCODING)) {
                encoding = line.substring(RESTConstants.TAG_CONTENT_ENCODING.length()).trim();
            } else if (line.startsWith(RESTConstants.TAG_CONTENT_ID)) {
                contentId = line.substring(RESTConstants.TAG_CONTENT_ID.length()).trim();
            } else if (line.contains(RESTConstants.TAG_FILE_NAME) || line.contains(RESTConstants.TAG_FILE_NAME1)) {
                fileName = getFieldFromContentLine(line, RESTConstants.TAG_FILE_NAME,
                        getFieldFromContentLine(line, RESTConstants.TAG_FILE_NAME1, fileName));
            }
        }
        if (line == null) {
            return null;
        }
        // Body of the part
        String boundaryTag = "--" + boundary;
        StringBuilder body = new StringBuilder();
        while ((line = reader.readLine()) != null && !line.startsWith(boundaryTag)) {
            body.append(line).append("\r\n");
        }
        filePath = generateFilePath();
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(decode(body.toString()));
        }
        printPayloadInfo();
        return line;
    }

    private byte[] decode(String body) {
        if ("base64".equalsIgnoreCase(encoding)) {
            return Base64.decode(body, Base64.DEFAULT);
        }
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        if ("quoted-printable".equalsIgnoreCase(encoding)) {
            return QuotedPrintable.decodeQuotedPrintable(bytes);
        }
        return bytes;
    }

    /**
     * A new path in the voicemail folder named after the part's file name, or after the uid and
     * the content subtype; a number is added while a file of that name exists.
     */
    public String generateFilePath() {
        File folder = FileUtils.getVoicemailInternalFolder();
        String name = fileName == null ? null : new File(fileName).getName();
        if (name == null) {
            String subType = contentType != null && contentType.contains("/")
                    ? contentType.substring(contentType.indexOf('/') + 1) : "dat";
            name = "vm_" + uid + "." + subType;
        }
        File file = new File(folder, name);
        for (int i = 1; file.exists() && i <= RESTConstants.MAX_FILE_WITH_SAME_NAME; i++) {
            file = new File(folder, i + "_" + name);
        }
        if (file.exists()) {
            file = new File(folder, UUID.randomUUID() + "_" + name);
        }
        return file.getAbsolutePath();
    }

    public void printPayloadInfo() {
        FileLogUtils.d(TAG, "uid " + uid + ", content type " + contentType + ", encoding " + encoding
                + ", charset " + charset + ", content id " + contentId + ", file " + filePath);
    }

    public void setUid(int uid) { this.uid = uid; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setEncoding(String encoding) { this.encoding = encoding; }
    public String getCharset() { return charset; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
}
