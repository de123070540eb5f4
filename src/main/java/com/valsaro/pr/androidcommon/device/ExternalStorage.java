package com.valsaro.pr.androidcommon.device;

import android.os.Environment;

/**
 * State of the shared external storage.
 */
public class ExternalStorage {
    public static boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
