/*
 * Base for HTTP requests over HttpURLConnection, leaving connect to subclasses. A subclass builds
 * the URL with getUrl, sets headers with prepareHeader, queues a body with writeContent and sends
 * it with writeStream. It then collects headers with readHeader and the body with readStream.
 * Request body, response body and headers live in per-instance fields that these methods fill and
 * never clear, and the getters expose them. Failures inside the helpers are logged rather than
 * thrown, except in getUrl, which may throw while building the URL.
 */
package com.pelvino.webrtcsdk;

import android.content.ContentValues;
import android.util.ArrayMap;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class WebRtcHttp {

    private static final String TAG = "WebRtcHttp";

    /**
     * Stays -1 unless a subclass stores the response code; nothing here sets it or mRespondMsg.
     */
    protected int mRespondCode;
    protected String mRespondMsg;
    /**
     * Outgoing request body, filled by writeContent and sent by writeStream.
     */
    protected StringBuffer mInputBuffer;
    /**
     * Response body, appended to by readStream from either the input or the error stream.
     */
    protected StringBuffer mOutputBuffer;
    private Map<String, List<String>> mHeaders;

    protected WebRtcHttp() {
        mRespondCode=-1;
        mRespondMsg=null;
        mInputBuffer=new StringBuffer();
        mOutputBuffer=new StringBuffer();
        mHeaders=new ArrayMap<String, List<String>>();
    }

    protected URL getUrl(WebRtcUrlInfo uInfo) throws Exception {
        // Verify URL
        if(!uInfo.isValidUrl()){
            Dlog.logE(TAG,"connect "+uInfo.id+" "+uInfo.reqMethod+" NOT VALID URL");
            return null;
        }

        String sourceURL = uInfo.url;
        // Verify schema
        if(!sourceURL.contains("://")) {
            Dlog.logE(TAG, "connect without schema url:"+ sourceURL);
            sourceURL = "http://" + sourceURL;
        }
        // Verify params
        if(uInfo.cvUrlParams!=null && uInfo.cvUrlParams.size()!=0) {
            sourceURL = sourceURL + prepareUrlParams(uInfo.cvUrlParams);
        }


        //for debugging - make sure arguments are correct
        String debugStmt = uInfo.type + " " + uInfo.reqMethod + " url:" + sourceURL;
        debugStmt += ( uInfo.cvHeaderParams !=null && uInfo.cvHeaderParams.size()!=0) ? ", header:"+uInfo.cvHeaderParams : "";
        Dlog.log(TAG, "connect " + debugStmt);


        return new URL(sourceURL);
    }

    private String prepareUrlParams(ContentValues cv){

        StringBuffer sb = new StringBuffer("?");
        try {
            Set keys = cv.keySet();
            for(Iterator i = keys.iterator(); i.hasNext();){
                String key = (String) i.next();
                // A null value is written as the text null by the string concatenation.
                String value = cv.get(key)+"";

                sb.append(key).append("=").append(value).append("&");
            }

            // Removes the '&' after the last pair; with no pairs it would remove the leading '?',
            // but getUrl calls this only for non-empty params.
            if(sb.length()!=0)sb.deleteCharAt(sb.length() - 1);

        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
        return sb.toString();
    }

    protected void prepareHeader(HttpURLConnection connection,ContentValues cvHeaderParams) {
        try{
            Set keys = cvHeaderParams.keySet();
            for(Iterator i = keys.iterator(); i.hasNext();){
                String key = ""+i.next();
                String value = ""+cvHeaderParams.get(key);

                // setRequestProperty replaces any earlier value for the same key. An exception
                // ends the loop and leaves the remaining headers unset.
                connection.setRequestProperty(key, value);
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
    }

    protected void writeContent(String content) {
        // Appends, so several calls build one body that writeStream sends as a whole.
        mInputBuffer.append(content);
    }

    protected void writeStream(HttpURLConnection connection) {
        DataOutputStream wr = null;
        try{

            OutputStreamWriter output;
            BufferedWriter writer;

            Dlog.log(TAG,"writeStream content["+mInputBuffer.toString()+"]");

            // Android's connection opens a body for POST/PUT by itself; the JVM's needs doOutput
            connection.setDoOutput(true);
            // Must run before the response is read, because HttpURLConnection no longer accepts a
            // request body after that.
            wr = new DataOutputStream(connection.getOutputStream());

            output = new OutputStreamWriter(wr, "UTF-8");

            writer = new BufferedWriter(output);

            writer.write(mInputBuffer.toString());

            writer.flush();

            // Closing the writer also closes the streams it wraps. wr is then set to null so the
            // finally block closes it only when a write failed.
            writer.close();

            output.close();

            wr.close();
            wr = null;
        }
        catch(Exception e){
            Dlog.error(TAG,e);
        }
        finally{
            if(wr != null){
                try{ wr.close(); } catch(Exception e){ Dlog.error(TAG,e); }
            }
        }
    }

    protected void readHeader(String reqKey, HttpURLConnection connection) {
        try{
            int i=0;
            // HttpURLConnection keys the status line under null, and key+"" below stores that
            // entry under the text null.
            Map<String, List<String>> map = connection.getHeaderFields();

            // Iterate headers
            Set<String> keys = map.keySet();
            for(Iterator<String> j = keys.iterator(); j.hasNext();){
                String key = j.next();
                i++;
                Dlog.log(TAG, "readHeader "+reqKey+" "+i+") "+ key + " = " + map.get(key));

                // put replaces earlier values, so repeated calls keep the latest list for each
                // header name.
                mHeaders.put(key+"", map.get(key));
            }
        }
        catch(Exception e){
            Dlog.error(TAG,e);
        }
    }

    protected void readStream(HttpURLConnection connection) {
        try{
            long timeStart = System.currentTimeMillis();

            // Selectively read the URL response code and optional data

            InputStream in = null;

            //
            // READ RESULTS STREAM (HTTP RESPONSE) FROM NETWORK CONNECTION
            //
            try
            {
                // HTTP RESPONSE
                in = connection.getInputStream();

                // The body is gathered as raw bytes and decoded once as UTF-8, so a multibyte
                // character split across two 512-byte reads still decodes correctly.
                int size = 512;
                byte[] buffer = new byte[size];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while (true)
                {
                    int pos = in.read(buffer);
                    if (pos <= 0) break;
                    bytes.write(buffer, 0, pos);
                }
                mOutputBuffer.append(new String(bytes.toByteArray(),"utf-8"));
            }
            catch(IOException e)
            {
                //
                // Error status - read the error stream to get the content
                //
                Dlog.log(TAG, "FileNotFoundException handling");

                // getInputStream throws for HTTP error statuses, so an error response's body is
                // taken from the error stream instead, which may be null when there is no body.
                InputStream errorStream = null;

                try
                {
                    errorStream = connection.getErrorStream();

                    // read some info into the byte array buffer
                    int size = 512;
                    byte[] buffer = new byte[size];

                    if( errorStream != null) {
                        // read the error stream chunk by chunk, then decode it into the output buffer
                        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
                        while (true) {
                            int pos = errorStream.read(buffer);
                            if (pos <= 0) break;

                            // debug only
                            String debug = WebRtcUtils.byteArrayPrint(buffer);
                            Dlog.log(TAG, "FileNotFoundException handling Debug first buffer byte: " + debug);

                            // read to output
                            errBytes.write(buffer, 0, pos);
                            //debug only
                            String debug2 = mOutputBuffer.toString();
                            Dlog.log(TAG, "FileNotFoundException handling Debug first buffer string: " + debug2);
                        }
                        // Error content goes into the same buffer as a success body, so only the
                        // response code tells the two apart.
                        mOutputBuffer.append(new String(errBytes.toByteArray(), "utf-8"));
                    }
                }
                catch(Exception e1)
                {
                    Dlog.error(TAG, e1);
                }
                finally{
                    // !! must take care to close this errorstream
                    if( errorStream != null) {
                        errorStream.close();
                    }

                }
            }
            catch(Exception e)
            {
                Dlog.error(TAG, e);
            }
            finally
            {
                // The success stream is closed here whether reading succeeded or failed.
                if( in != null)
                    in.close();

            }

            long timeEnd = System.currentTimeMillis();
            if(mOutputBuffer.length()>0){
                Dlog.log(TAG,"readStream len:"+mOutputBuffer.length()+", readDuration(ms):"+(timeEnd-timeStart));
            }
            else{
                Dlog.log(TAG,"readStream len:"+mOutputBuffer.length());
            }
        }
        catch(Exception e){
            Dlog.error(TAG,e);
        }
    }

    protected String readContent() {
        // Returns everything appended since construction, since the buffer is never cleared.
        return mOutputBuffer.toString();
    }

    protected int getRespondCode() {
        return mRespondCode;
    }

    protected String getRespondMsg() {
        return mRespondMsg;
    }

    protected Map<String, List<String>> getHeaders() {
        // Returns the live map, not a copy.
        return mHeaders;
    }

    /**
     * Subclasses perform the whole request with the helpers above and report the outcome through
     * the boolean.
     */
    protected abstract boolean connect(WebRtcUrlInfo uInfo);
}
