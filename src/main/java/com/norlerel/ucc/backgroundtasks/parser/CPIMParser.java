/*
 * Splits raw CPIM message text into a header block and MIME body parts. The header block ends at
 * the first blank line after the later of the first "Content-type:" and "Content-length:" headers.
 * CPIMHeader and MultipartData wrap substrings and read single "Name: value" lines through
 * parseHeaderLine. getMIMEParts splits the body on the boundary named in the header's Content-type
 * and flattens nested multipart parts. With no boundary, the whole message becomes one part whose
 * content is cut to Content-length. Static helpers read a file into a string and pull a file name
 * out of a Content-Disposition value.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.ucc.util.FileLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class CPIMParser {

    /**
     * Header block wrapper; header names include the space after the colon, so values have no
     * leading space, and each getter returns null when its header or the CRLF after it is missing.
     */
    public class CPIMHeader {
        private final String mHeaderString;

        public CPIMHeader(String headerString) {
            mHeaderString = headerString;
        }

        public String getFromString() {
            return parseHeaderLine(mHeaderString, "From: ");
        }

        public String getToString() {
            return parseHeaderLine(mHeaderString, "To: ");
        }

        public String getMsgIdString() {
            return parseHeaderLine(mHeaderString, "imdn.Message-ID: ");
        }

        public String getDateTimeString() {
            return parseHeaderLine(mHeaderString, "DateTime: ");
        }

        public String getDirectionString() {
            return parseHeaderLine(mHeaderString, "MD.Direction: ");
        }

        public String getDispositionString() {
            return parseHeaderLine(mHeaderString, "imdn.Disposition-Notification: ");
        }

        public String getContentTypeString() {
            return parseHeaderLine(mHeaderString, "Content-type: ");
        }

        public String getContentLengthString() {
            return parseHeaderLine(mHeaderString, "Content-length: ");
        }

        public String getSubject() {

            return parseHeaderLine(mHeaderString, "Subject: ");
        }
    }

    /**
     * One MIME part's text; names here end at the colon, so returned values keep any leading
     * space.
     */
    public class MultipartData {
        private final String mMultipartDataString;
        private String imageData;

        public MultipartData(String multipartDataString) {
            mMultipartDataString = multipartDataString;
        }

        /**
         * indexOf is case-sensitive, so both spellings of the header are tried in turn.
         */
        public String getContentTypeString() {
            String value = parseHeaderLine(mMultipartDataString, "Content-Type:");
            if (value == null) {
                value = parseHeaderLine(mMultipartDataString, "Content-type:");
            }
            return value;
        }

        public String getContentLengthString() {
            return parseHeaderLine(mMultipartDataString, CONTENT_LENGTH_HEADER);
        }

        public String getContentIdString() {
            return parseHeaderLine(mMultipartDataString, "Content-ID:");
        }

        public String getContentDispositionString() {
            return parseHeaderLine(mMultipartDataString, "Content-Disposition:");
        }

        public String getContentEncoding() {
            return parseHeaderLine(mMultipartDataString, "Content-Transfer-Encoding:");
        }

        public String getContentLocation() {
            return parseHeaderLine(mMultipartDataString, "Content-Location:");
        }

        public String getContentData() {
            // Content set through setContentData wins over the text after the part's blank line.
            if (imageData != null) return imageData;
            int pos;
            String ret = null;
            // Example: for "H: v\r\n\r\nbody", pos is 4 and the result is "\r\nbody", keeping the
            // second CRLF; a part that starts with a blank line gives null.
            if ((pos = mMultipartDataString.indexOf(NEW_LINE_2X)) > 0) {
                ret = mMultipartDataString.substring(pos + 2);
            }
            return ret;
        }

        void setContentData(String contentData) {
            imageData = contentData;
        }
    }

    private final static String TAG = "CPIMParser";
    private static final boolean DEBUG = false;

    /**
     * Every header and blank-line search assumes CRLF line endings.
     */
    private static final String NEW_LINE = "\r\n";
    private static final String NEW_LINE_2X = NEW_LINE + NEW_LINE;
    private static final String CONTENT_LENGTH_HEADER = "Content-length:";
    private static final String CONTENT_TYPE_HEADER = "Content-type:";
    private static final String CONTENT_HEADER_BOUNDARY = "boundary=\"";
    private static final String CONTENT_HEADER_BOUNDARY_1 = "boundary=";
    private static final String BOUNDARY_START = "--";
    private static String BOUNDARY_END = BOUNDARY_START;

    private static String CONTENT_TYPE_CPIM = CONTENT_TYPE_HEADER + " Message/CPIM";
    private static String CONTENT_TYPE_JSON = "Content-Type: application/json";

    private String mCPIMData;

    public CPIMParser(String data, Context ctx) {
        mCPIMData = data;
    }

    public CPIMHeader getCPIMHeader() {
        String value = null;
        int pos;
        // The substring includes the blank line, so the last header line still ends in CRLF and
        // stays parseable.
        if ((pos = getEndOfCPIMHeaderPositionWithinCPIMData()) > 0) {
            value = mCPIMData.substring(0, pos);
            return new CPIMHeader(value);
        }
        return null;
    }

    /**
     * Get MIME parts out of CPIM block;
     * Each part has it's own headers and actual content. Content can be base64 encoded
     *
     * @see MultipartData
     */
    public List<MultipartData> getMIMEParts() {
        List<MultipartData> mimeList = new ArrayList<>();

        int startPos = 0;
        String boundary = getMultipartBoundary();
        int startMimePos = getEndOfCPIMHeaderPositionWithinCPIMData();

        if (boundary != null) {
            // take first part, sometimes the boundary contain something more that needs to be skipped
            List<String> boundaries = Arrays.asList(boundary.split("\\s*;\\s*"));
            if (boundaries != null && boundaries.size() > 0) {
                boundary = boundaries.get(0);
            }

            if (startMimePos > 0) {
                int mimeParts = 0;
                // Only the text after the CPIM header is split. "--" plus the boundary is matched
                // as literal text.
                String partsString = mCPIMData.substring(startMimePos, mCPIMData.length());
                String boundaryEnd = BOUNDARY_START + boundary;
                // The pieces include the text before the first delimiter and the tail after the
                // closing one; the filters below drop those.
                String[] mimePartStrings = partsString.split(Pattern.quote(boundaryEnd));

                int len = mimePartStrings.length;
                for (int i = 0; i < len; i++) {
                    String tmp = mimePartStrings[i];
                    // Pieces must be longer than 2 chars and contain "multipart/"
                    // (case-insensitive here) or "Content-" to be kept, which drops an empty
                    // preamble and the closing "--" tail.
                    if (tmp != null && tmp.length() > 2 && tmp.trim().toLowerCase().contains("multipart/")) {
                        List<MultipartData> multipart_List = getRecursiveMultipartData(tmp);
                        if (!multipart_List.isEmpty()) {
                            for (MultipartData item : multipart_List) {
                                // mimeParts always equals the list size, so each add appends and
                                // nested parts stay in their order.
                                mimeList.add(mimeParts++, item);
                            }
                        }
                    } else if (tmp != null && tmp.length() > 2 && tmp.contains("Content-")) {
                        mimeList.add(mimeParts++, new MultipartData(tmp));
                    }
                }
            }
        } else {
            // content can be JSON with no MIME parts
            MultipartData dataPart = new MultipartData(mCPIMData);
            // Without a boundary, the first "Content-length:" anywhere in the message is used.
            String strtmp = dataPart.getContentLengthString();
            int len = 0;
            if (strtmp != null && !TextUtils.isEmpty(strtmp.trim())) {
                // Spaces are stripped before parsing; a non-numeric value is logged and leaves len
                // at 0.
                strtmp = strtmp.replaceAll("\\s+", ""); //remove all whitespace
                try {
                    len = Integer.parseInt(strtmp);
                } catch (NumberFormatException e) {
                    FileLogUtils.i(TAG, "getMIMEParts(): " + e.toString());
                }
            }
            // When no header end is found (-1), content starts at the beginning of the text.
            int contentStart = Math.max(startMimePos, 0);
            String contentData = null;
            // Example: with contentStart 120 in 300 chars, len 50 takes chars 120 to 170, while
            // len 500 exceeds the 180 remaining and everything from 120 is taken.
            if (len > 0 && len <= mCPIMData.length() - contentStart) {
                contentData = mCPIMData.substring(contentStart, contentStart + len);
            } else {
                contentData = mCPIMData.substring(contentStart);
            }
            dataPart.setContentData(contentData);
            mimeList.add(0, dataPart);
        }
        return mimeList;
    }

    /**
     * Splits a nested multipart piece on the first boundary found in its own text and collects its
     * leaf parts.
     */
    private List<MultipartData> getRecursiveMultipartData(String multipartData) {
        List<MultipartData> multipartList = new ArrayList<>();
        String boundary = getMultipartBoundary(multipartData);
        String[] mimePartStrings = multipartData.split(Pattern.quote(BOUNDARY_START + boundary));
        if (mimePartStrings != null && mimePartStrings.length > 0) {
            for (String parts : mimePartStrings) {
                // A nested multipart piece is only descended into when it also names text/plain,
                // text/html or image/png; other multipart pieces are dropped, and these checks are
                // case-sensitive.
                if (parts.contains("multipart/")) {
                    if (parts.contains("text/plain") || parts.contains("text/html") || parts.contains("image/png")) {
                        List<MultipartData> multipart_List = getRecursiveMultipartData(parts);
                        if (multipart_List != null && !multipart_List.isEmpty()) {
                            multipartList.addAll(multipart_List);
                        }
                    }
                } else {
                    // If the boundary is absent, indexOf gives -1 and the whole piece is kept;
                    // otherwise text up to and including the first character of that occurrence is
                    // cut.
                    int startIndex = parts.indexOf(boundary);
                    String dataString = parts.substring(startIndex + 1);
                    if (dataString.contains("Content-")) {
                        multipartList.add(new MultipartData(dataString));
                    }
                }
            }
        }
        return multipartList;
    }

    private String getMultipartBoundary() {
        String value = null;
        CPIMHeader cpimHeader = getCPIMHeader();
        if (cpimHeader != null) {
            String contentType = cpimHeader.getContentTypeString();
            if (contentType != null) {
                // The quoted form "boundary=\"" wins whenever it appears; true here means only the
                // bare form is searched.
                boolean boundaryType1 = (contentType.indexOf(CONTENT_HEADER_BOUNDARY) < 0);
                int start = contentType.indexOf(
                        (boundaryType1 ? CONTENT_HEADER_BOUNDARY_1 : CONTENT_HEADER_BOUNDARY));
                // A match at position 0 of the value is not accepted.
                if (start > 0) {
                    int end;
                    if (!boundaryType1) {
                        // Example: for ' multipart/mixed; boundary="b1"', the value starts at
                        // start+10 and the search from start+11 finds the closing quote at
                        // start+12, giving "b1".
                        end = contentType.indexOf("\"",
                                start + CONTENT_HEADER_BOUNDARY.length() + 1);
                    } else {
                        // all the content to end of line
                        end = contentType.length();
                    }
                    if (end > start) {
                        int offset = (boundaryType1
                                ? CONTENT_HEADER_BOUNDARY_1.length()
                                : CONTENT_HEADER_BOUNDARY.length());
                        value = contentType.substring(start + offset, end);
                    }
                }
            }
        }
        FileLogUtils.i(TAG, "getMultipartBoundary() => " + value);
        return value;
    }

    /**
     * Same rules as the header version, but on any text. The bare form runs to the end of its
     * line.
     */
    private String getMultipartBoundary(String imdnData) {
        String value = null;
        // The whole given text is scanned, so the first boundary parameter anywhere in it is used.
        boolean boundaryType1 = (imdnData.indexOf(CONTENT_HEADER_BOUNDARY) < 0);
        int start = imdnData.indexOf(
                boundaryType1 ? CONTENT_HEADER_BOUNDARY_1 : CONTENT_HEADER_BOUNDARY);
        if (start > 0) {
            int end;
            if (!boundaryType1) {
                end = imdnData.indexOf("\"", start + CONTENT_HEADER_BOUNDARY.length() + 1);
            } else {
                // all the content to end of line
                end = imdnData.indexOf(NEW_LINE, start);
                if (end < 0) {
                    end = imdnData.length();
                }
            }
            if (end > start) {
                int offset = (boundaryType1
                        ? CONTENT_HEADER_BOUNDARY_1.length()
                        : CONTENT_HEADER_BOUNDARY.length());
                value = imdnData.substring(start + offset, end);
            }
        }
        FileLogUtils.i(TAG, "getMultipartBoundary(String) => " + value);
        return value;
    }

    /**
     * @return Returns position where Headers part inside CPIM data ends, i.e. 2NewLines
     */
    private int getEndOfCPIMHeaderPositionWithinCPIMData() {

        if (mCPIMData != null) {

            int cpimtype = mCPIMData.indexOf(CONTENT_TYPE_HEADER);
            int cpimlen = mCPIMData.indexOf(CONTENT_LENGTH_HEADER);
            // Only first occurrences are compared, and a header at index 0 does not count.
            if (cpimtype > 0 || cpimlen > 0) {
                int headerStartPos = (cpimtype > cpimlen) ? cpimtype : cpimlen;
                // Example: "Content-type:" at 80 and "Content-length:" at 110 start the search at
                // 110; a blank line found at 140 returns 144.
                int endOfCpimHeadersPos = mCPIMData.indexOf(NEW_LINE_2X, headerStartPos);
                if (endOfCpimHeadersPos > 0) {
                    // returned position points to the first char after 2 new lines
                    return (endOfCpimHeadersPos + NEW_LINE_2X.length());
                }
            }
        }

        // -1 covers null data, neither header found, or no blank line after the header.
        return -1;
    }

    /**
     * The name is matched anywhere in the text, not only at a line start, and its first occurrence
     * wins.
     */
    private String parseHeaderLine(String headerPart, String headerName) {
        int start = -1, end = -1;
        String value = null;
        if (headerPart != null && (start = headerPart.indexOf(headerName)) >= 0 &&
                (end = headerPart.indexOf(NEW_LINE, start)) > start) {
            value = headerPart.substring(start + headerName.length(), end);
        }
        FileLogUtils.i(TAG, "parseHeaderLine() " + headerName + " => " + value);
        return value;

    }

    /**
     * Reads the whole file into memory in 11400-byte chunks and decodes it with the platform
     * default charset; the stream closes by try-with-resources and I/O errors propagate.
     */
    public static String convertStreamToString(String path) throws Exception {
        File file = new File(path);
        int totalLength = 0;
        byte[] inChunk = new byte[11400];
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        try (FileInputStream fis = new FileInputStream(file)) {
            int bytesRead;
            while ((bytesRead = fis.read(inChunk)) != -1) {
                totalLength += bytesRead;
                sb.write(inChunk, 0, bytesRead);
                // write copies only bytesRead bytes, so zeroing the buffer does not change the
                // output.
                Arrays.fill(inChunk, (byte) 0);
            }
            FileLogUtils.d(TAG, "convertStreamToString => length: " + totalLength);
            return sb.toString();
        }
    }

    /**
     * Tries three spellings in turn; all are 9 chars long, so index + 9 lands on the value.
     */
    public static String getNameFromContentDisposition(String contentDisposition) {

        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }

        String fileName = null;
        int index = contentDisposition.indexOf("filename=");
        if (index == -1) {
            index = contentDisposition.indexOf("FileName=");
            if (index == -1) {
                index = contentDisposition.indexOf("Filename=");
                if (index == -1) {
                    return fileName;
                }
            }
        }
        // Example: 'attachment; filename="a b.png"; size=5' becomes '"a b.png"; size=5', is cut at
        // ';', loses its quotes and gives "a b.png".
        fileName = contentDisposition.substring(index + 9);
        int sIdx = fileName.indexOf(";");
        fileName = (sIdx != -1) ? fileName.substring(0, sIdx) : fileName;
        fileName = (fileName.contains("\"")) ? fileName.replace("\"", "") : fileName;
        fileName = fileName.trim();

        return fileName;
    }
}
