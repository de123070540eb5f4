/*
 * A CursorLoader that also stores a fixed binding id, readable through getBindingId, and exposes
 * its background load as a direct synchronous call.
 */
package com.norlerel.ucc.contacts.search;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

public class BoundCursorLoader extends CursorLoader {
    private final String mBindingId;

    public BoundCursorLoader(String bindingId, Context context, Uri uri, String[] projection, String selection,
                             String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.mBindingId = bindingId;
    }

    public String getBindingId() {
        return this.mBindingId;
    }

    /** Runs the query on the calling thread. */
    public Cursor performSynchronousQuery() {
        // loadInBackground normally runs on the loader's worker thread, so calling it here blocks
        // the caller until the query returns its cursor.
        return loadInBackground();
    }
}
