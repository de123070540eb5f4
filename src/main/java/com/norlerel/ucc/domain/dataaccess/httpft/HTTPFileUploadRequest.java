/*
 * OkHttp request body that streams a file from disk in fixed chunks, Base64-encoding each chunk
 * when that is enabled, and posts progress to the main thread. The advertised length comes from
 * the caller, because encoding changes the byte count.
 */
package com.norlerel.ucc.domain.dataaccess.httpft;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

class HTTPFileUploadRequest extends RequestBody {

    private static final String TAG = "HTTPFileUploadRequest";
    private final File mFile;
    private final UploadProgressCallbacks mListener;
    private final long mEncodedContentLength;
    /**
     * 11400 = 3 × 3800, so each full chunk Base64-encodes to whole four-character groups and needs
     * no padding between chunks.
     */
    private static final int DEFAULT_BUFFER_SIZE = 11400;
    private String mPath;
    private boolean isBase64Enabled = false;

    public interface UploadProgressCallbacks {
        void onProgressUpdate(long total, long loaded);
    }

    public HTTPFileUploadRequest(File mFile, UploadProgressCallbacks mListener,long mEncodedContentLength, boolean isBase64Enabled) {
        this.mFile = mFile;
        this.mListener = mListener;
        this.mEncodedContentLength = mEncodedContentLength;
        this.isBase64Enabled = isBase64Enabled;
    }

    @Override
    public MediaType contentType() {

        String mimeType = null;
        if (mFile != null) {
            mimeType = FileUtils.getMimeType(mFile.getName());
            FileLogUtils.d(TAG, "HTTPFileUploadRequest => MimeType: " + mimeType);
            if (mimeType != null) {
                return MediaType.parse(mimeType);
            }
        }
        return MediaType.parse("image/jpeg");
    }

    @Override
    public long contentLength() throws IOException {
        // OkHttp expects this to match the bytes writeTo emits, which differ from the file length
        // when Base64 is on.
        return mEncodedContentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            // writeTo runs on OkHttp's writing thread, so the callbacks are moved to the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, fileLength));
                if (isBase64Enabled){
                    byte[] tempBuff = Base64.encode(buffer, 0, read, Base64.NO_PADDING);
                    // Progress counts raw file bytes, not the encoded output.
                    uploaded += read;
                    sink.write(tempBuff);
                }else {
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            }
        } finally {
            // Closes the file even when a sink write throws.
            in.close();
        }
    }

    /**
     * Snapshots the counts at post time, because uploaded keeps changing; the callback takes total
     * before loaded.
     */
    private class ProgressUpdater implements Runnable {
        private final long mUploaded;
        private final long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            mListener.onProgressUpdate(mTotal, mUploaded);
        }
    }
}
