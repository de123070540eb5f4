/*
 * Extends an emoji-capable text field so that keyboards can insert GIF, PNG and JPEG images as
 * well as text. When the field opens an input connection, it declares those MIME types and wraps
 * the connection. Each image the keyboard commits is passed to the registered
 * MediaEditTextListener as its content URI, description and link URI. Temporary read permission on
 * the URI is requested before the listener runs and released after it returns.
 */
package com.norlerel.edison.util;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.vanniktech.emoji.EmojiEditText;

public class MediaEditText extends EmojiEditText {

    private static final String TAG = "MediaEditText";

    public static final String GIF_IMAGE = "image/gif";
    public static final String PNG_IMAGE = "image/png";
    public static final String JPEG_IMAGE = "image/jpeg";

    private MediaEditTextListener mMediaEditTextListener;

    public MediaEditText(Context context) {
        super(context);
    }

    public MediaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The parent connection keeps handling ordinary text; the wrapper created at the end only
        // adds handling for committed content.
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Keyboards check these MIME types to decide whether to offer image insertion; other types
        // are not advertised.
        EditorInfoCompat.setContentMimeTypes(editorInfo,
                new String[]{GIF_IMAGE, PNG_IMAGE, JPEG_IMAGE});

        final InputConnectionCompat.OnCommitContentListener callback =
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                                   int flags, Bundle opts) {
                        // Forward the committed content to the listener while read permission is held
                        final boolean grant = BuildCompat.isAtLeastNMR1() &&
                                (flags & InputConnectionCompat
                                        .INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0;
                        {
                            try {
                                if (grant) {
                                    inputContentInfo.requestPermission();
                                }
                                Uri imageUri = inputContentInfo.getContentUri();
                                ClipDescription logo = inputContentInfo.getDescription();
                                // The link URI may be null when the keyboard supplies no web link
                                // for the content.
                                Uri uri = inputContentInfo.getLinkUri();

                                if (mMediaEditTextListener != null) {
                                    mMediaEditTextListener.mediaEditTextCallback(imageUri, logo, uri);
                                }
                                if (grant) {
                                    inputContentInfo.releasePermission();
                                }
                            } catch (Exception e) {
                                // Returning false tells the keyboard that the content was not
                                // accepted.
                                return false;  // return false if failed
                            }
                        }
                        // When the grant flag is absent or the version is below N MR1, the
                        // listener is called without requesting permission.
                        return true;
                    }
                };

        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }

    /**
     * With no listener set, committed content is still reported as accepted but goes nowhere.
     */
    public void setmMediaEditTextListener(MediaEditTextListener mMediaEditTextListener) {
        this.mMediaEditTextListener = mMediaEditTextListener;
    }
}
