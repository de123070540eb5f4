/*
 * Reads a voicemail or greeting message body and writes each supported media part to its own file,
 * returning the PayloadPart objects that describe them. A non-multipart body is treated as one
 * part and Base64-decoded straight to a file. A multipart body is scanned line by line:
 * parseMultipart finds the boundary and hands each image, video, audio, text, PDF or zip part to
 * PayloadPart.parseContentInfo. It recurses into nested multiparts with the same reader. The part
 * array, its count and the subject are instance state shared by outer and inner calls, and the
 * subject is captured only while still null and is never reset.
 */
package com.norlerel.edison.voicemail.parser;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.james.mime4j.codec.Base64InputStream;

public class MultipartMessage {
    private static final String TAG = "MultipartMessage";
    
    private int uid = 0;
    /**
     * Allocated per parse with MAX_NO_OF_CONTENT_IN_MULTIPART slots; the slots past noOfPart
     * remain null.
     */
    private PayloadPart mPayloadPartList[] = null;
    private int noOfPart = 0;
    private String subject;

    /**
     * Note : Voice Greeting and VoiceMail messages are parsed here.
     * @param contentType
     *            => Content type of the whole message
     * @param encoding
     *            => encoding of the whole message
     * @param inputStream
     *            => will be set to the message body
     * @throws IOException
     */
    public PayloadPart[] parseGreetingsOrVM (String contentType,
            String encoding,
            InputStream inputStream) throws IOException {
        FileLogUtils.d (TAG, "[restim sync] parse content type uid " + uid + " content type " + contentType + " encoding " + encoding);
        
        String boundary = null;
        if (contentType.contains("multipart")) {
            boundary = PayloadPart.getFieldFromContentLine (contentType, 
                    RESTConstants.TAG_BOUNDARY, null);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // If no boundary is found, parseMultipart returns before building the array, so this
            // method returns whatever array was already there, which is null for a new instance.
            parseMultipart(reader, boundary, false);
            
        } else {
            // no multipart, JUST content, so only one content/payload here
            mPayloadPartList = new PayloadPart[1];
            mPayloadPartList[0] = new PayloadPart();
            mPayloadPartList[0].setContentType(contentType);
            mPayloadPartList[0].setEncoding(encoding);
            mPayloadPartList[0].setUid(uid);
            // Generate name & file path and assign to to content
            String filePath = mPayloadPartList[0].generateFilePath();
            mPayloadPartList[0].setFilePath(filePath);
            // The stream is decoded as Base64 whatever the encoding argument says, since that
            // argument is only stored on the part. A missing target file is logged and the part is
            // still returned; other IOExceptions propagate to the caller.
            try (Base64InputStream fis = new Base64InputStream (inputStream);
                    FileOutputStream fos = new FileOutputStream (mPayloadPartList[0].getFilePath())) {
                FileLogUtils.d (TAG, "parseGreetingsOrVM(), filePath : " +
                        mPayloadPartList[0].getFilePath());
                FileUtils.copyStream(fis, fos);
            } catch (FileNotFoundException e) {
                FileLogUtils.e (TAG, "parseMultipart(): " + e);
            }
            mPayloadPartList[0].printPayloadInfo();
            noOfPart = 1;
        }
        return mPayloadPartList;
        }
    
    private void parseMultipart (BufferedReader reader, 
            final String boundary, boolean isInnerContent) {
        FileLogUtils.d (TAG, "[restim sync] parseMulutipart boundary " + boundary + ", uid " + uid + " isInnerContent " + isInnerContent);
        if (boundary == null) {
            FileLogUtils.d (TAG,  "can not parse multipart without boundary");
            return;
        }
        // Note : 'reader' will be set to the header of 
        // multipart (Outside Header)
        String line;
        String contentIDLine = null;
        // For boundary abc, parts start at a line "--abc" and the multipart ends at "--abc--".
        String boundaryStartTag = "--" + boundary;
        String boundaryEndTag = boundaryStartTag + "--";

        try {
            // Seek to the boundary line for the current part
            while ((line = reader.readLine()) != null) {
                // Lookout for subject line as this is included within the multipart message
                if (subject == null) {
                    if (line.contains(RESTConstants.TAG_SUBJECT) || line.contains(RESTConstants.TAG_SUBJECT1)) {
                        // Drops the first eight characters, the length of "Subject:", so "Subject:
                        // Voice message" yields "Voice message".
                        subject = line.substring(8).trim();
                        FileLogUtils.d(TAG, "[restim sync] parseMultipart uid " + uid + " subject " + subject);
                    }
                }
                // This test uses contains, so the end tag or any line that includes the tag also
                // stops the seek.
                if (line.contains(boundaryStartTag)) {
                    // boundary line for the current part is found here
                    break;
                }
            }
            FileLogUtils.d (TAG,  "parseMultipart(): boundaryStartTag " +
                    boundaryStartTag + " line " + line + ", uid " + uid);
            // Only the outermost call resets these. A nested multipart adds its parts to the
            // same array after those the outer level already stored.
            if (!isInnerContent) {
                noOfPart = 0;
                mPayloadPartList = new PayloadPart[RESTConstants.MAX_NO_OF_CONTENT_IN_MULTIPART];
            }
            
            // Each pass handles one part: header lines are read until a supported content type
            // appears, then the inner loop runs until the next boundary line.
            while (line != null && !line.equalsIgnoreCase(boundaryEndTag)) {
                while ((line = reader.readLine()) != null) {                          
                    if ("X-RCS-LM".equalsIgnoreCase("X-RCS-FT")) {                        
                        if (line.contains("<cid>")) {
                            FileLogUtils.d (TAG,  "content iD  " + line + " uid " + uid);
                            contentIDLine = line;
                        }
                    }             
                    if (line.contains(RESTConstants.TAG_CONTENT_TYPE) ||
                            line.contains(RESTConstants.TAG_CONTENT_TYPE1)) {
                        FileLogUtils.d (TAG,  "Content-type line : " + 
                                line + " uid " + uid);
                        if (line.contains("image/") || line.contains("video/")
                                || line.contains("audio/")  || line.contains("text/")
                            || line.contains("application/pdf") || line.contains ("application/zip")) {
                            // Once five parts are stored, further media parts are logged and
                            // skipped, and their lines are read and dropped until the next
                            // boundary.
                            if (noOfPart >= mPayloadPartList.length) {
                                FileLogUtils.d (TAG,  "parseMultipart(): skipping part beyond " +
                                        mPayloadPartList.length + ", uid " + uid);
                            } else {
                                mPayloadPartList[noOfPart] = new PayloadPart();                            
                                mPayloadPartList[noOfPart].setUid(uid);
                                // parseContentInfo consumes the part from the same reader and
                                // returns the last line it read, so the checks below test that
                                // line rather than the content-type line.
                                line = mPayloadPartList[noOfPart].parseContentInfo (line, 
                                        reader, "X-RCS-LM", contentIDLine, boundary);
                                FileLogUtils.d (TAG,  " last line " + line + " uid " + uid);
                                // At end of stream, continue re-reads, gets null and leaves the
                                // inner loop; the check after it then ends the parse, and the
                                // unfinished part is not counted.
                                if (line == null) {
                                    continue;
                                }
                                FileLogUtils.d (TAG,  "parseMultipart(): exiting part " +
                                        noOfPart + ", uid " + uid);
                                noOfPart++;
                            }
                        }
                        // Note : Here Voice Greeting or VoiceMail has one more multipart
                        if (line.contains("multipart/")) {
                            FileLogUtils.d (TAG,  "parseMultipart(): uid " +
                                    uid + " recursive call to parse inner multipart");
                            String innerBoundary = PayloadPart.getFieldFromContentLine (line, 
                                                    RESTConstants.TAG_BOUNDARY, 
                                                    null);
                            // The nested call appends to the same array and returns after its own
                            // end tag, so this level then resumes scanning for its own boundary.
                            parseMultipart(reader, innerBoundary, true);                            
                        }
                    }
                    if (line.equalsIgnoreCase(boundaryStartTag) ||
                            line.equalsIgnoreCase(boundaryEndTag)) {
                        FileLogUtils.d (TAG,  "parseMultipart(): Start/end tag found " +
                                uid);
                        break;
                    }
                }
                // A start tag means another part follows, so the outer loop repeats; the end tag
                // or end of stream stops parsing.
                if (line == null || line.equalsIgnoreCase(boundaryEndTag)) {
                    // Note : Multipart is finished here
                    FileLogUtils.d (TAG,  "end boundary tag found, exit uid " + uid);
                    break;
                }
            }
            
            if (!isInnerContent && "X-RCS-LM".equalsIgnoreCase("X-RCS-FT")) {
                mPayloadPartList[0] = mPayloadPartList[noOfPart-1];
                for(int i = 1; i< noOfPart; i++) {
                    mPayloadPartList[i] = null;
                }
                noOfPart = 1; 
            }                
        } catch (IOException e) {
            FileLogUtils.e (TAG, "parseMultipart(): " + e);
        }
    }
}
