/*
 * Removes old rotated log files from the app's external files directory. Each file is grouped
 * under a base name registered through setLogFileList(), and files that match no registered name
 * are ignored. Each group is sorted by path, and the oldest rotated files beyond the limit are
 * deleted.
 */
package com.norlerel.filelogger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FileLoggerUtils {

    private static final String TAG = "FileLoggerUtils";
    /**
     * The key set holds the registered base names and decides the grouping; each value counts
     * matches and is only logged.
     */
    private static HashMap<String, Integer> mLogFileMap = new HashMap<String, Integer>();
    private static int mMaxNoOfFiles = 0;

    public static void deleteExtraLogFiles(int maxNoOfFiles, Context context) {
        HashMap<String, List<File>> sLogFileMap = new HashMap<String, List<File>>();
        mMaxNoOfFiles = maxNoOfFiles;
        if (context != null)
        {
            File filesDir = context.getExternalFilesDir(null);
            File[] dirFiles = filesDir != null ? filesDir.listFiles() : null;
            for (File f : dirFiles != null ? dirFiles : new File[0]) {
                Log.d(TAG, "FileName:" + f.getName() + " FileSize:" + f.getTotalSpace());
                String fileName = f.getName();
                String listKey = getFileNameKey(fileName);
                if (!TextUtils.isEmpty(listKey)) {
                    int noOfFiles = 0;
                    if (mLogFileMap.containsKey(listKey)) {
                        noOfFiles = mLogFileMap.get(listKey);
                        noOfFiles++;
                    }
                    mLogFileMap.put(listKey, noOfFiles);
                    Log.d(TAG, "FileName:" + fileName + " No of Files :" + noOfFiles);
                    List<File> mLogList = new ArrayList<File>();
                    if (sLogFileMap.containsKey(listKey)) {
                        mLogList = sLogFileMap.get(listKey);
                    }

                    mLogList.add(f);
                    // Sorting is by path. The base name is a prefix of every "base-millis.txt"
                    // name, so the current file sorts first, and rotated files whose millisecond
                    // stamps have the same number of digits follow oldest first.
                    Collections.sort(mLogList);
                    sLogFileMap.put(listKey, mLogList);

                    Log.d(TAG, "Filename Key :" + listKey + " fileName :" + fileName + " LogfileList" + mLogList.size());
                }
            }


            for (String mLogFileKey : sLogFileMap.keySet()) {
                List<File> logFileList = sLogFileMap.get(mLogFileKey);
                int noOfFiles = logFileList.size();
                if (logFileList != null && noOfFiles >= mMaxNoOfFiles) {

                    // Index 0 is the current log file; the following ones are rotated files
                    for (int i = 1; i <= noOfFiles - mMaxNoOfFiles; i++) {

                        File fileToDelete = logFileList.get(i);
                        if (fileToDelete != null) {
                            fileToDelete.delete();
                            Log.d(TAG, "File Deleted:");

                        }

                    }

                }

            }
        }
    }


    public static void setLogFileList(List<String> logFileList){
        for(String fileName : logFileList){
            if(!TextUtils.isEmpty(fileName)){
                // Registering a name resets its counter to zero; empty names are skipped.
                mLogFileMap.put(fileName, 0);
                Log.d(TAG, "FileName:" + fileName + " Noof File reset to Zero");
            }
        }
    }


    /**
     * Returns the registered log file name that the given file name starts with, or null.
     */
    private static String getFileNameKey(String fileName) {
        if (fileName != null) {
            // When one key is a prefix of another, the longest matching key is returned.
            String match = null;
            for (String key : mLogFileMap.keySet()) {
                // Example: "NWSDKLogs-123.txt" matches the registered key "NWSDKLogs", and a file
                // that no key prefixes gets null and is skipped.
                if (fileName.startsWith(key) && (match == null || key.length() > match.length())) {
                    match = key;
                }
            }
            return match;
        }
        return null;
    }


}
