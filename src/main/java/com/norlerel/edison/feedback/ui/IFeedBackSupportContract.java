/*
 * Callback that hands its implementer the Uri of a finished zip.
 */
package com.norlerel.edison.feedback.ui;

import android.net.Uri;

public interface IFeedBackSupportContract {

    void onZipComplete(Uri uri);
}
