/*
 * Prunes old log files in the app's external files directory. setLogFileList registers name
 * prefixes in the shared static map, and deleteExtraLogFiles only groups files whose names start
 * with one of those prefixes. So the prefixes must be registered first, or nothing is deleted.
 * LogUtils calls deleteExtraLogFiles after it rotates a log file; the method buckets matching
 * files by prefix, sorts each bucket by path and deletes entries over the limit.
 */
package com.android.synclibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SyncFileLoggerUtils {
    private static final String TAG = "SyncFileLoggerUtils";
    private static int mMaxNoOfFiles;
    /**
     * Maps each registered prefix to a running count of the files seen for it. Keys come only from
     * setLogFileList, and the count goes up on each listing but is not used to choose what gets
     * deleted.
     */
    private static HashMap<String, Integer> mLogFileMap = new HashMap<>();

    public static void deleteExtraLogFiles(int maxNoOfFiles, Context context) {
        HashMap<String, List<File>> logFilesMap = new HashMap<>();
        mMaxNoOfFiles = maxNoOfFiles;
        if (context != null) {
            File loggerDir = context.getExternalFilesDir(null);
            // External storage may be unavailable or unreadable
            File[] logFiles = loggerDir != null ? loggerDir.listFiles() : null;
            if (logFiles != null) {
                for (File file : logFiles) {
                    Log.d(TAG, "FileName:" + file.getName() + " FileSize:" + file.getTotalSpace());
                    String fileName = file.getName();
                    String fileNameKey = getFileNameKey(fileName);
                    if (!TextUtils.isEmpty(fileNameKey)) {
                        int noOfFiles;
                        if (mLogFileMap.containsKey(fileNameKey)) {
                            noOfFiles = mLogFileMap.get(fileNameKey).intValue() + 1;
                        } else {
                            noOfFiles = 0;
                        }
                        mLogFileMap.put(fileNameKey, noOfFiles);
                        Log.d(TAG, "FileName:" + fileName + " No of Files :" + noOfFiles);
                        List<File> logfileList = new ArrayList<>();
                        if (logFilesMap.containsKey(fileNameKey)) {
                            logfileList = logFilesMap.get(fileNameKey);
                        }
                        logfileList.add(file);
                        // Files sort by path string, so a name that is a prefix of the others,
                        // such as a bare key name, sorts to index 0, ahead of names with a suffix.
                        Collections.sort(logfileList);
                        logFilesMap.put(fileNameKey, logfileList);
                        Log.d(TAG, "Filename Key :" + fileNameKey + " fileName :" + fileName + " " +
                                "LogfileList" + logfileList.size());
                    }
                }
            }
            for (String fileNameKey : logFilesMap.keySet()) {
                List<File> logFileList = logFilesMap.get(fileNameKey);
                int totalNoOfFiles = logFileList.size();
                // With a limit of 5 and 7 files in a bucket, the loop below deletes indices 1 and
                // 2 and keeps index 0; at exactly 5 files, nothing is deleted.
                if (logFileList != null && totalNoOfFiles >= mMaxNoOfFiles) {
                    for (int i = 1; i <= (totalNoOfFiles - mMaxNoOfFiles); i++) {
                        File deleteFile = logFileList.get(i);
                        if (deleteFile != null) {
                            deleteFile.delete();
                            Log.d(TAG, "File Deleted:");
                        }
                    }
                }
            }
        }
    }

    public static void setLogFileList(List<String> logfileList) {
        for (String fileName : logfileList) {
            if (!TextUtils.isEmpty(fileName)) {
                mLogFileMap.put(fileName, 0);
                Log.d(TAG, "FileName:" + fileName + " Noof File reset to Zero");
            }
        }
    }

    private static String getFileNameKey(String fileName) {
        String match = null;
        // Returns null when no key matches, which the caller treats as empty, so that file is
        // skipped.
        for (String fileNameKey : mLogFileMap.keySet()) {
            // With overlapping prefixes the longest matching key is returned.
            if (fileName.startsWith(fileNameKey) && (match == null || fileNameKey.length() > match.length())) {
                match = fileNameKey;
            }
        }
        return match;
    }

}
