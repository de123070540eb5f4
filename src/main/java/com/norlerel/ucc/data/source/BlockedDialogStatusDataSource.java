/*
 * Declares a store for dialog status: a dismissed check over two string arrays, an insert and a
 * delete of every entry.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

public interface BlockedDialogStatusDataSource {


    public boolean hasDismissedDialog(@NonNull Context context, @NonNull String[] callerSelectionArguments, @NonNull String[] arrayList);

    public void insert(Context context, String[] value, String[] value0);

    public void deleteAll(@NonNull Context context);
}
