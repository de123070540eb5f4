/*
 * Streams a file as a Base64-encoded request body and reports upload progress on the main thread.
 * The caller supplies the encoded length up front, and contentLength reports it. writeTo reads the
 * file in chunks, encodes each chunk, writes it to the sink and posts the running raw and encoded
 * counts to the listener through ProgressUpdater.
 */
package com.norlerel.ucc.domain.dataaccess.httpfax;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

class HTTPFaxUploadRequest extends RequestBody {
    /**
     * Bytes read per chunk; 11400 is a multiple of three, so a full read encodes to whole Base64
     * groups.
     */
    private static final int DEFAULT_BUFFER_SIZE = 11400;
    private static final String TAG = "HTTPFaxUploadReq";
    private final File mFile;
    private final UploadProgressCallbacks mListener;
    /**
     * Reported as the body length, so it has to equal the total number of encoded bytes that
     * writeTo writes.
     */
    private final long mEncodedContentLength;

    public HTTPFaxUploadRequest(File file, UploadProgressCallbacks listener, long encodedContentLength) {
        this.mFile = file;
        this.mListener = listener;
        this.mEncodedContentLength = encodedContentLength;
    }

    @Override
    public MediaType contentType() {
        // Falls back to image/jpeg when there is no file or the file name yields no MIME type.
        if (mFile != null) {
            String mimeType = FileUtils.getMimeType(mFile.getName());
                FileLogUtils.d(TAG, "HTTPFileUploadRequest => MimeType: " + mimeType);
            if (mimeType != null)
                return MediaType.parse(mimeType);
        }
        return MediaType.parse("image/jpeg");
    }

    @Override
    public long contentLength() throws IOException {
        return mEncodedContentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        InputStream in = new FileInputStream(mFile);
        long uploaded = 0;
        long encodedUploaded = 0;
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            int read;
            // For a 25000-byte file read in full chunks, progress is posted three times, with raw
            // counts 11400, 22800 and 25000.
            while ((read = in.read(buffer)) != -1) {
                // update progress on ui thread
                byte[] codecBytes = Base64.encode(buffer, 0, read, Base64.NO_PADDING);
                uploaded += read;
                encodedUploaded += codecBytes.length;
                // Each new ProgressUpdater takes a snapshot of the counters, because they keep
                // changing before the main thread runs the post.
                handler.post(new ProgressUpdater(uploaded, fileLength, mEncodedContentLength, encodedUploaded));
                sink.write(codecBytes);
            }
        } finally {
            in.close();
        }
    }

    public interface UploadProgressCallbacks {
        void onProgressUpdate(long totalLength, long uploaded, long encodedTotal, long encodedUploaded);
    }

    private class ProgressUpdater implements Runnable {
        private final long mUploaded;
        private final long mTotal;
        private final long encTotal;
        private final long encUploaded;

        public ProgressUpdater(long uploaded, long total, long encTotal, long encUploaded) {
            this.mUploaded = uploaded;
            this.mTotal = total;
            this.encTotal = encTotal;
            this.encUploaded = encUploaded;
        }

        @Override
        public void run() {
            mListener.onProgressUpdate(mTotal, mUploaded, encTotal, encUploaded);
        }
    }
}
