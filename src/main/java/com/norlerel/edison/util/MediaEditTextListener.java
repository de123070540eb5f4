/*
 * Callback receiving a committed image's content URI, description and optional link URI.
 */
package com.norlerel.edison.util;

import android.content.ClipDescription;
import android.net.Uri;

public interface MediaEditTextListener {
    void mediaEditTextCallback(Uri imageUri, ClipDescription logo, Uri uri);
}
