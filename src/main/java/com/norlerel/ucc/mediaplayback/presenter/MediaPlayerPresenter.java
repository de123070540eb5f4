/*
 * Prepares what the player view shows from the path and name given at construction: create() has
 * the view set up its controls, picks a display name, rewrites HTTP paths and passes the name and
 * path back to the view. The other lifecycle calls only log, and onError()/onInfo() show a
 * resource string as a toast.
 */
package com.norlerel.ucc.mediaplayback.presenter;

import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.mediaplayback.contract.MediaPlayerContract;
import com.norlerel.ucc.util.FileLogUtils;

public class MediaPlayerPresenter implements MediaPlayerContract.Presenter {

    private static final String TAG = "MediaPlayerPresenter";
    /**
     * When null, create(), onError() and onInfo() do nothing.
     */
    private final MediaPlayerContract.View mView;
    private final String mFileName;
    private String mFilePath;

    public MediaPlayerPresenter(MediaPlayerContract.View view, String filePath, String fileName) {
        mView = view;
        mFilePath = filePath;
        mFileName = fileName;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create() : mFileName : " + mFileName);

        if (mView != null) {
            // Runs first so the view's player exists before prepareVideoView() is called below.
            mView.initializeControls();

            String mediaName;
            // The file name wins over the path, and the path wins over a placeholder; only the
            // text after the last '/' is kept, so "videos/clip.mp4" gives "clip.mp4" and a value
            // with no '/' stays whole.
            if (!TextUtils.isEmpty(mFileName)) {
                mediaName = mFileName.substring(mFileName.lastIndexOf("/") + 1);
            } else {
                if (!TextUtils.isEmpty(mFilePath)) {
                    mediaName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1);
                } else {
                    mediaName = mView.getContext().getString(R.string.media_player_no_file);
                }
            }
            boolean isHttp = false;
            if (!TextUtils.isEmpty(mFilePath)) {
                // Also true for "https" paths, which then go through the rewrite below.
                isHttp = mFilePath.startsWith("http");

                // Each replace only touches the scheme and host part of an HTTP path.
                if (isHttp) {
                    int hostEnd = mFilePath.indexOf('/', mFilePath.indexOf("//") + 2);
                    if (hostEnd < 0) {
                        hostEnd = mFilePath.length();
                    }
                    String head = mFilePath.substring(0, hostEnd);
                    head = head.replace("http:", "https:");
                    head = head.replace("p9web", "p6web");
                    head = head.replace(":443", ":8092");
                    mFilePath = head + mFilePath.substring(hostEnd);
                }
            }

            mView.setMediaName(mediaName);
            mView.prepareVideoView(isHttp, mFilePath);
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
    }

    @Override
    public void onError(int message) {
        if (mView != null) {
            // The int is a string resource id, resolved through the view's context before logging.
            String messageText = mView.getContext().getString(message);
            FileLogUtils.e(TAG, "onError(): " + messageText);

            mView.showToastMessage(messageText);
        }
    }

    @Override
    public void onInfo(int info) {
        if (mView != null) {
            String messageText = mView.getContext().getString(info);
            FileLogUtils.i(TAG, "onInfo(): " + messageText);

            mView.showToastMessage(messageText);
        }
    }
}
