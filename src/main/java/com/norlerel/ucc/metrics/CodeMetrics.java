/*
 * Appends timestamped metric lines to one text file in the metrics folder and echoes each line to
 * the Android log. It also keeps a registry of timing tasks keyed by name. The file and its writer
 * are static and opened lazily, and the constructor, write and resetMetricsFile all share these
 * handles. A reset closes and deletes the file, and the next write reopens a fresh one.
 * getInstance creates the single shared object on first use, and the tasks it hands out call back
 * into write when they report.
 */
package com.norlerel.ucc.metrics;

import android.preference.PreferenceManager;
import android.util.Log;

import com.norlerel.ucc.R;
import com.norlerel.ucc.metrics.task.AbstractMetricsTask;
import com.norlerel.ucc.metrics.task.MetricsTask;
import com.norlerel.ucc.metrics.task.SyncMetricsTask;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Class used to write metrics to a file, e.g. via
 * CodeMetrics.getInstance().write("Metrics_Tag", "Message")
 */
public class CodeMetrics
{
    public static final boolean ENABLE_DETAILED_LOGS = false;
    /**
     * Compile-time switch returned by areMetricsEnabled. When it is false, openMetricsFile never
     * opens the file, so write only reaches the Android log.
     */
    private static final boolean ARE_METRICS_ENABLED = true;
    public static final String TAG = "Metrics";
    public static final String TAG_METRIC_SERVICE = TAG + "_AppService";
    private static final String TIMESTAMP_FORMAT = "MM-dd HH:mm:ss.SSS";
    /**
     * Shared by all callers. Null means the file was never opened, failed to open, or was reset,
     * and write uses that to reopen it.
     */
    private static BufferedWriter   mFileWriter;
    private static File             mFile;
    private static CodeMetrics      sInstance;
    /**
     * Read once from the default shared preferences at construction, and false when the key is
     * absent.
     */
    private static boolean          mArePreferenceMetricsEnabled;
    /**
     * Holds both MetricsTask and SyncMetricsTask objects under one key space. A name maps to a
     * single object, so each typed getter casts whatever is stored there.
     */
    private        HashMap<String, AbstractMetricsTask> mTaskList;

    private CodeMetrics()
    {
        // Opening the file first means a writer can exist before any task is registered.
        openMetricsFile();
        // Save preference metrics enabled value for fast look up
        mArePreferenceMetricsEnabled = PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance()).getBoolean(
                UCCMainApp.getInstance().getString(R.string.pref_key_control_ucc_metrics), false);

        mTaskList  = new HashMap<>();
    }

    /**
     * Creates the instance on the first call. Later calls return the same object, including its
     * task map.
     */
    public static CodeMetrics getInstance()
    {
        if(null == sInstance)
        {
            sInstance = new CodeMetrics();
        }
        return sInstance;
    }

    /**
     * Opens in append mode, so lines from earlier runs stay in the file. Any exception is only
     * logged and leaves the writer unset, and write then logs to the Android log alone.
     */
    private static void openMetricsFile()
    {
        // Check to see if metrics are enabled
        if(areMetricsEnabled())
        {
            try
            {
                // Open up the destination File
                mFile = new File(FileUtils.getMetricsFolder(), "Code_metrics.txt");

                // Check if file exists
                if(!mFile.exists())
                {
                    // The result is only logged. The FileWriter opened next creates the file
                    // itself if it is still missing.
                    boolean isCreated = mFile.createNewFile();
                    Log.d(TAG, "openMetricsFile(): New file " + ((isCreated) ? "created" : "not created"));
                }
                mFileWriter = new BufferedWriter(new FileWriter(mFile, true));
            }
            catch (Exception e)
            {
                Log.d(TAG, "openMetricsFile(): " + e);
            }
        }
    }

    /**
     * Closes the writer and deletes the file, so the next write starts an empty one. If the file
     * does not exist, nothing is closed and the handles are kept.
     */
    public static void resetMetricsFile()
    {
        if (null == mFile)
        {
            mFile = new File(FileUtils.getMetricsFolder(), "Code_metrics.txt");
        }
        if (mFile.exists())
        {
            if (mFileWriter != null)
            {
                try
                {
                    mFileWriter.close();
                }
                catch (Exception e)
                {
                    Log.d(TAG, "resetMetricsFile(): " + e);
                }
            }
            boolean isDeleted = mFile.delete();
            Log.d(TAG, "resetMetricsFile(): File " + ((isDeleted) ? "deleted" : "not deleted"));
            // Nulling both handles makes the next write call openMetricsFile, which recreates the
            // file.
            mFileWriter = null;
            mFile = null;
        }
    }

    /**
     * Method used for writing statistics into metrics file
     */
    public void write(String tag, String message)
    {
        // Reopens lazily after a reset or after a failed first open.
        if(CodeMetrics.mFileWriter == null)
        {
            openMetricsFile();
        }

        Log.d(tag, message);

        if(mFileWriter != null)
        {
            try
            {
                // Each line is the timestamp, tag and message joined by " : ". Flushing after
                // every line keeps the file current even though the writer is never closed here.
                mFileWriter.write(String.format("%s : %s : %s", getCurrentTimeStamp(), tag, message));
                mFileWriter.newLine();
                mFileWriter.flush();
            }
            catch (Exception e)
            {
                Log.d(TAG, "write(): " + e);
            }
        }
    }

    /**
     * Method used to get the current time stamp for log lines
     * @return Formatted time
     */
    private static String getCurrentTimeStamp()
    {
        // Stays null if formatting throws, and String.format in write then prints it as "null".
        String currentTimeStamp = null;
        try
        {
            Locale locale = Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT, locale);
            currentTimeStamp = sdf.format(new Date());
        }
        catch (Exception e)
        {
            Log.e("FileLog", Log.getStackTraceString(e));
        }
        return currentTimeStamp;
    }

    /**
     * For 1500 the result is "1500 ms (" followed by the DateUtils duration text and ")".
     */
    public static String formatTime(long miliSeconds)
    {
        return miliSeconds + " ms (" + DateUtils.Date.getDuration(miliSeconds) + ")";
    }

    /**
     * Shortcut that creates a missing task and turns off its per-stamp log lines.
     */
    public MetricsTask getMetricsTask(String taskName)
    {
        return getMetricsTask(taskName, true, true);
    }

    /**
     * Returns the task stored under taskName. It creates and registers one only when
     * createIfDoesNotExist is set, and otherwise returns null. The stored value is cast to
     * MetricsTask, so a name already holding a SyncMetricsTask throws ClassCastException.
     */
    public MetricsTask getMetricsTask(String taskName, boolean createIfDoesNotExist, boolean doNotLogSinglePhaseTime)
    {
        // The constructor sets the map. This guard recreates it only if it is null.
        if (mTaskList == null)
        {
            mTaskList  = new HashMap<>();
        }

        MetricsTask task;
        if(mTaskList.containsKey(taskName))
        {
            task = (MetricsTask) mTaskList.get(taskName);
        }
        else if (createIfDoesNotExist)
        {
            task =  new MetricsTask(taskName, doNotLogSinglePhaseTime);
            mTaskList.put(taskName, task);
        }
        else
            task = null;

        return task;
    }

    /**
     * Same lookup-or-create as getMetricsTask, but for SyncMetricsTask. A name already holding a
     * MetricsTask makes the cast throw ClassCastException.
     */
    public SyncMetricsTask getSyncMetricsTask(String taskName, boolean createIfDoesNotExist, boolean doNotLogSinglePhaseTime)
    {
        if (mTaskList == null)
        {
            mTaskList  = new HashMap<>();
        }

        SyncMetricsTask task;
        if(mTaskList.containsKey(taskName))
        {
            task = (SyncMetricsTask) mTaskList.get(taskName);
        }
        else if (createIfDoesNotExist)
        {
            task =  new SyncMetricsTask(taskName, doNotLogSinglePhaseTime);
            mTaskList.put(taskName, task);
        }
        else
            task = null;

        return task;
    }
    /**
     * Lookup only and never creates. Because of the instanceof check, it returns null both when
     * the name is absent and when the name holds a MetricsTask.
     */
    public SyncMetricsTask getSyncMetricsTask(String taskName)
    {
        SyncMetricsTask task = null;
        if (mTaskList != null)
        {
            AbstractMetricsTask ab = mTaskList.get(taskName);
            if (ab instanceof SyncMetricsTask)
            {
                task = (SyncMetricsTask) ab;
            }
        }
        return task;
    }

    public static boolean areMetricsEnabled()
    {
        return ARE_METRICS_ENABLED;
    }
}
