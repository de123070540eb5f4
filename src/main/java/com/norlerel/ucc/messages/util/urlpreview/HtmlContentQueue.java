/*
 * Runs preview fetches one at a time. Links are queued under caller-chosen task ids, and only one
 * HtmlContentTask is in flight. Each result is reported to the queue listener with the id it was
 * started for, and then the pending link with the smallest id starts.
 */
package com.norlerel.ucc.messages.util.urlpreview;

import android.util.Log;
import android.util.SparseArray;

public class HtmlContentQueue implements HtmlContentListener {

    private static final String TAG = "HtmlContentQueue";
    private final HtmlContentQueueListener listener;
    private final SparseArray<String> queuedTasks = new SparseArray<String>();
    /**
     * Id of the fetch in flight, or -1 while idle, so -1 cannot serve as a task id.
     */
    private int runningTaskId = -1;

    public HtmlContentQueue(HtmlContentQueueListener listener) {
        this.listener = listener;
    }

    public void addToQueue(int taskId, String link) {
        // An id that is already pending or running is ignored, so a repeated request does not
        // start a second fetch.
        if (queuedTasks.get(taskId) != null) return;

        queuedTasks.put(taskId, link);
        if (runningTaskId == -1) {
            new HtmlContentTask(this).execute(link);
            runningTaskId = taskId;
            Log.d(TAG, "addToQueue : Start task: " + runningTaskId + " for link: " + link);
        }
    }

    @Override
    public void onGetHtmlContent(HtmlContent htmlContent) {
        if (htmlContent == null) return;

        if (listener != null) {
            listener.onHtmlContentRetrieved(runningTaskId, htmlContent);
        }
        queuedTasks.remove(runningTaskId);
        if (queuedTasks.size() > 0) {
            // SparseArray keeps its keys sorted, so index 0 is the smallest pending id: with 9 and
            // 3 waiting, task 3 runs next.
            runningTaskId = queuedTasks.keyAt(0);
            String link = queuedTasks.valueAt(0);
            new HtmlContentTask(this).execute(link);
            Log.d(TAG, "onGetHtmlContent : Start task: " + runningTaskId + " for link: " + link);
        } else {
            runningTaskId = -1;
        }
    }


    public interface HtmlContentQueueListener {
        void onHtmlContentRetrieved(int taskId, HtmlContent htmlContent);
    }

}
