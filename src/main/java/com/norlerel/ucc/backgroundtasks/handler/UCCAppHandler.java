/*
 * Queues background work requests that arrive as Intents and runs them as tasks on a set of
 * executors, tracking each recorded task until it reports completion. postQueue turns an Intent
 * into a Message for a single HandlerThread, where handleMessage picks a submit method by action.
 * That method builds the task, submits it to the urgent, processing, network or download executor
 * and records it with its Future in a shared TaskInfoQueue. A later task-completed message removes
 * the entry and, for network work, pauses or resumes the network executor so that a request and
 * the task handling its response are chained. Two delayed runnables, rescheduled after every
 * completion, time out stalled network tasks and broadcast sync completion once the counted
 * executors and the map are empty.
 */
package com.norlerel.ucc.backgroundtasks.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.executor.DefaultExecutorSupplier;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.executor.PriorityFutureTask;
import com.norlerel.ucc.backgroundtasks.service.TaskInfoQueue;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.task.BulkDeleteEmptyConversationsTask;
import com.norlerel.ucc.backgroundtasks.task.DocumentShareRequestTask;
import com.norlerel.ucc.backgroundtasks.task.DownloadCompanyAbTask;
import com.norlerel.ucc.backgroundtasks.task.DownloadContactPhotoTask;
import com.norlerel.ucc.backgroundtasks.task.DownloadMetaDataTask;
import com.norlerel.ucc.backgroundtasks.task.DownloadTask;
import com.norlerel.ucc.backgroundtasks.task.InitialBulkDeleteLogsTask;
import com.norlerel.ucc.backgroundtasks.task.PNBListResponseProcessTask;
import com.norlerel.ucc.backgroundtasks.task.ParseBulkResponseJsonTask;
import com.norlerel.ucc.backgroundtasks.task.PersonalGroupTask;
import com.norlerel.ucc.backgroundtasks.task.PriorityCallable;
import com.norlerel.ucc.backgroundtasks.task.ProcessDocumentShareResponseTask;
import com.norlerel.ucc.backgroundtasks.task.ProcessPnsTask;
import com.norlerel.ucc.backgroundtasks.task.RevokeCredentialsTask;
import com.norlerel.ucc.backgroundtasks.task.SyncProfileTask;
import com.norlerel.ucc.backgroundtasks.task.TaskSubType;
import com.norlerel.ucc.backgroundtasks.task.TaskType;
import com.norlerel.ucc.backgroundtasks.task.UnLinkAccountTask;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.metrics.CodeMetrics;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * Every message and both delayed runnables run on the looper of the one HandlerThread created in
 * getInstance, so handling of queued actions, the queue check and the timeout check never overlap
 * one another.
 */
public class UCCAppHandler extends Handler {

    /**
     * Lazily created singleton; getInstance creates it together with its thread on the first call.
     */
    private static UCCAppHandler mUCCAppHandler = null;

    private static final String TAG = "UCCAppHandler";

    /**
     * The context handed to every task this class builds is the app instance taken in the
     * constructor.
     */
    private Context mContext;

    /**
     * Shared record of tracked tasks, each entry holding the task, its Future and its creation
     * time; submit methods add to it, and completion, timeout and clear-all remove from it.
     */
    private final TaskInfoQueue mTaskInfoQueue = new TaskInfoQueue();

    // delay before the task queue check
    private static final long CHECK_TIMEOUT = 5000;

    // timeout for the network task to complete
    private static final long NETWORK_TASK_RESPONSE_TIMEOUT = 60 * 1000;

    // time after which the task will be considered timed out and abandoned
    private static final long RESULT_TASK_PROCESS_TIMEOUT = 180 * 1000;

    // The interval between task timeout checks
    private static final long TASK_PROCESS_CHECK_INTERVAL = 20 * 1000;

    /**
     * Checks the executors and the map and broadcasts sync completion when nothing is left; final,
     * so it is assigned once in the constructor.
     */
    private final Runnable mRunTasksQueueCheckRunnable;

    /**
     * Timeout pass over all tracked tasks, run every TASK_PROCESS_CHECK_INTERVAL while the user is
     * not logged out; its closing call to runTasksQueueCheck reschedules both checks, which keeps
     * the cycle going.
     */
    private final Runnable mTaskTimeoutCheckRunnable = () -> {

        if (mTaskInfoQueue != null) {

            FileLogUtils.d(TAG, "tasksTimeoutCheck()");
            // Ages are measured from when the entry was created, not from when the task began
            // running, so time spent waiting in an executor queue counts toward the timeout.
            for (TaskInfoQueue.TaskInfo info : mTaskInfoQueue.getTaskInfoQueue().values()) {

                PriorityCallable task = info.getTask();
                long currentTime = System.currentTimeMillis();
                long delta_time = currentTime - info.getCreationTime();

                // An entry without a task cannot be judged or completed, so it is dropped straight
                // away.
                if (task == null) {
                    mTaskInfoQueue.removeTaskFromQueue(info);
                    continue;
                }

                // Only tasks reporting themselves as running are checked, and only the two network
                // types; every other task type is never timed out here.
                if (task.isRunning()) {

                    if (task.getTaskType() == TaskType.NETWORK_REQUEST) {

                        // A request with a sub id already has its parse or response task linked,
                        // so it is left alone; only a request still waiting for one is given up.
                        // Example: created at 0 and checked at 65000 ms, 65000 > 60000, so its
                        // Future is cancelled, the entry removed and the network executor resumed.
                        if ((delta_time > NETWORK_TASK_RESPONSE_TIMEOUT)
                                && (TextUtils.isEmpty(task.getSubId()))) {

                            FileLogUtils.d(TAG, "tasksTimeoutCheck(): Network task: " + task.getId() + " has timed out");
                            Future<?> future = info.getTaskFuture();
                            if (future != null) {
                                // cancel(false) does not interrupt a thread already executing the
                                // task; it only marks the Future as cancelled.
                                future.cancel(false);
                            }
                            mTaskInfoQueue.removeTaskFromQueue(info);
                            // Resuming here undoes the pause set in processTaskCompleted, so later
                            // network requests are not held back indefinitely behind one whose
                            // response never arrived.
                            DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().resume();
                        }

                    } else if (task.getTaskType() == TaskType.NETWORK_RESULT) {

                        // Result tasks get the longer RESULT_TASK_PROCESS_TIMEOUT; one checked
                        // 200000 ms after creation exceeds 180000 and is logged as timed out.
                        if (delta_time > RESULT_TASK_PROCESS_TIMEOUT) {

                            FileLogUtils.d(TAG, "tasksTimeoutCheck(): Result task: " + task.getId() + " has timed out");

                            // A result task that has a sub id of its own is only logged; it stays
                            // in the map and keeps running.
                            if (TextUtils.isEmpty(task.getSubId())) {

                                Future<?> future = info.getTaskFuture();
                                if (future != null) {
                                    future.cancel(false);
                                }
                                mTaskInfoQueue.removeTaskFromQueue(info);
                                DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().resume();
                            }
                        }
                    }
                }
            }
        }
        // Called on every pass, whether or not anything timed out, which is what keeps both checks
        // scheduled.
        runTasksQueueCheck();
    };

    /**
     * Private so that instances come only from getInstance, which supplies the looper of the
     * dedicated thread.
     */
    private UCCAppHandler(Looper looper) {
        super(looper);
        mContext = UCCMainApp.getInstance();

        // Counts active and waiting tasks in the download, processing and network executors only;
        // the urgent executor is left out, so work there does not hold back the broadcast.
        mRunTasksQueueCheckRunnable = () -> {

            FileLogUtils.d(TAG, "runTasksQueueCheck()");
            int activeTaskCount = DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().getActiveCount() +
                    DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().getActiveCount() +
                    DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().getActiveCount();

            int queuedTaskCount = DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().getQueue().size() +
                    DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().getQueue().size() +
                    DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().getQueue().size();

            int taskMapSize = mTaskInfoQueue.getTaskInfoQueue().size();
            FileLogUtils.d(TAG, "runTasksQueueCheck(): active count: " + activeTaskCount + ", queued count: " + queuedTaskCount + ", task map count: " + taskMapSize);
            // The remaining entries are printed only when there are any, keeping idle checks short
            // in the log.
            if (taskMapSize > 0) {
                mTaskInfoQueue.printTaskQueue();
            }

            // processTaskCompleted can also broadcast the sync-complete intent.
            if ((activeTaskCount + queuedTaskCount == 0) && (taskMapSize == 0) && (UCCMainApp.getInstance().isSyncInProgress())) {
                // Reached only when all three hold: both counts zero, an empty map and a sync
                // marked in progress. Example: an empty map with one download still queued gives a
                // queued count of 1, so nothing is broadcast.
                FileLogUtils.d(TAG, "runTasksQueueCheck(): broadcasting sync complete");
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext()).sendBroadcast(UCCAppServiceIntents.Interface.getSyncCompletedIntent());
            }

        };
    }

    /**
     * Function to get instance of Handler, creates new if necessary
     *
     * @return - Handler instance
     */
    public static UCCAppHandler getInstance() {

        // The first call starts a new HandlerThread and binds the handler to its looper; later
        // calls return the same instance.
        if (mUCCAppHandler == null) {

            HandlerThread handlerThread = new HandlerThread("UCCAppHandler");
            handlerThread.start();

            // start() must come first: getLooper returns null for a thread that has not been
            // started, and otherwise waits until the thread's looper exists.
            Looper looper = handlerThread.getLooper();

            // create instance of Handler
            mUCCAppHandler = new UCCAppHandler(looper);
        }

        return mUCCAppHandler;
    }

    /**
     * Method to add Intent to the Queue
     *
     * @param intent - Intent to add
     */
    public void postQueue(Intent intent) {
        // The Message keeps only the action, as obj, and the extras; anything else in the Intent,
        // such as a data URI or component, is lost, so handlers must read everything from extras.
        Message message = new Message();
        message.obj = intent.getAction();
        message.setData(intent.getExtras());

        // The clear-all action and task-completed notices always pass, so queues can still be
        // cleared and tracked tasks closed out while new requests are being refused.
        if (!"clearAllTasksAndStopService".equals(message.obj)
                && !"UCCAppServiceIntents.ActionTaskCompleted".equals(message.obj)) {
            // A new request is dropped, not deferred, while the password has changed, the user is
            // logged out or a logout is in progress; nothing is kept to run later.
            if (PersistenceManager.getInstance().getIsPasswordChanged()
                    || PersistenceManager.getInstance().getUserLogoutStatus()
                    || UCCMainApp.getInstance().isLogoutInProgress()) {
                FileLogUtils.d(TAG, "postQueue : Skipping to process the messages " + message.obj);
                return;
            }
        }
        // Sends through the singleton, which is this same instance whenever it was obtained from
        // getInstance.
        mUCCAppHandler.sendMessage(message);
    }

    /**
     * Handles a queued action and creates the matching task.
     *
     * @param msg Message containing action.
     */

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            // A fresh Intent is rebuilt from the extras with no action set; submit methods read
            // only extras, and the PNB list case sets the action itself.
            Intent intent = new Intent();
            intent.putExtras(bundle);

            String action = msg.obj.toString();
            if (action != null) {

                FileLogUtils.i(TAG, "Requested action is " + action);
                // A caller-supplied id lets a later stop or completion message find the same
                // entry; without one a random UUID is used, and the task can then be found only by
                // that generated id.
                String taskId = bundle.getString("UCCAppServiceIntents.ExtraTaskId");
                if (TextUtils.isEmpty(taskId)) {
                    taskId = generateTaskId();
                }


                // A missing priority extra means Priority.DEFAULT; the MEDIUM passed to
                // getPriority below applies only when the stored ordinal is out of range.
                int taskPriorityInt = bundle.getInt("UCCAppServiceIntents.ExtraTaskPriority", Priority.DEFAULT.ordinal());

                switch (action) {

                    case "UCCAppServiceIntents.ActionSyncUserProfileReq":
                        // submit SYNC_USER_PROFILE request
                        submitSyncUserProfileTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionUnlinkAccountReq":
                        // submit UN_LINK_USER_ACCOUNT request
                        submitUnLinkAccountTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionProcessPnsReq":
                        // submit PROCESS_PNS_REQUEST
                        submitProcessPnsTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionInitialBulkDeleteLogsReq":
                        // submit BULK_DELETE_REQUEST request
                        submitInitialBulkDeleteLogsTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionParseBulkDeleteLogsJsonReq":
                        // parse delete logs JSON response
                        submitParseBulkResponseJsonTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionStartDownloadFileReq":
                        // download the file
                        submitDownloadTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    // Cancelling uses the id from the extras, so a stop request must carry the id
                    // given to the start request; an unknown id does nothing.
                    case "UCCAppServiceIntents.ActionStopDownloadFileReq":
                        cancelTask(taskId);
                        break;

                    case "UCCAppServiceIntents.ActionDownloadHtmlContentReq":
                        // download html meta-data
                        submitDownloadHtmlContentTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionDownloadCompanyAbReq":
                        // submit request to download company address book
                        submitDownloadCompanyAbTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionCreatePersonalGroupReq":
                        // create personal group request
                        submitPersonalGroupTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionStartPhotoDownloadReq":
                        submitDownloadPhotoTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionStopPhotoDownloadReq":
                        // request to stop the downloading of profile photo
                        cancelTask(taskId);
                        break;

                    // The delete, bulk delete, mark read, mark unread and bulk update actions all
                    // build the same request task type for the network executor; the rebuilt
                    // Intent has no action, so the task can tell the operations apart only from
                    // the extras it reads.
                    case "UCCAppServiceIntents.ActionDeleteLogReq":
                        // submit request to delete a log
                        submitDocumentShareRequestTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionBulkDeleteLogsReq":
                        // submit request to delete logs in bulk
                        submitDocumentShareRequestTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;
                    case "UCCAppServiceIntents.ActionMarkAsReadReq":
                        // submit request to mark a log as read
                        submitDocumentShareRequestTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionMarkAsUnreadReq":
                        // submit request to mark a log as unread
                        submitDocumentShareRequestTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionBulkUpdateLogsReq":
                        // submit a request to update logs in bulk
                        submitDocumentShareRequestTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    // Confirms a document share request; processDocumentShareCnfTask decides how a
                    // failure is routed.
                    case "UCCAppServiceIntents.ActionDocumentShareCnf":
                        processDocumentShareCnfTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionDocumentShareResponse":
                        // submit a request to process the document share response
                        submitDocumentShareResponseTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.ActionRevokeCredentialsReq":
                        submitRevokeCredentialsTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    // Completion notices are how entries leave the map; the id must match the one
                    // the task was submitted with.
                    case "UCCAppServiceIntents.ActionTaskCompleted":
                        // this action indicates that some task is completed
                        processTaskCompleted(taskId);
                        break;

                    case "UCCAppServiceIntents.ActionDeleteEmptyConversationsReq":
                        submitBulkDeleteEmptyConversationsTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    case "UCCAppServiceIntents.AndroidGetPNBListStatus":
                        // The rebuilt Intent has no action, so it is set here for the task to
                        // read; no other case does this.
                        intent.setAction(action);
                        submitPNBListResponseProcessTask(taskId, getPriority(taskPriorityInt, Priority.MEDIUM), intent);
                        break;

                    // Tasks already running are not cancelled here; only tasks waiting in the
                    // download, processing and network queues are dropped, and all tracking
                    // entries are cleared. The urgent executor's queue is left as it is.
                    case "clearAllTasksAndStopService":
                        // clear all queues
                        DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().getQueue().clear();
                        DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().getQueue().clear();
                        DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().getQueue().clear();
                        mTaskInfoQueue.clearQueue();
                        break;

                    default:
                        // Unknown actions are only logged; the message is otherwise ignored.
                        FileLogUtils.d(TAG, "onStartCommand(): Unknown action: " + action);
                        break;
                }
            }
        }
    }

    /**
     * A random UUID per call, so each generated id finds only its own entry in the map.
     */
    private String generateTaskId() {
        FileLogUtils.d(TAG, "generateTaskId()");
        return UUID.randomUUID().toString();
    }

    /**
     * Maps a stored ordinal back to a Priority; an out-of-range value such as 99 or -1 throws
     * ArrayIndexOutOfBoundsException, which is caught and replaced by defaultPriority.
     */
    private Priority getPriority(int ordinal, Priority defaultPriority) {
        try {
            return Priority.values()[ordinal];
        } catch (Exception e) {
            return defaultPriority;
        }
    }

    /**
     * Removing both pending callbacks first keeps at most one of each scheduled, so every call
     * pushes both checks back. Example: a completion at 0 schedules the queue check for 5000 and
     * the timeout check for 20000; another completion at 3000 moves them to 8000 and 23000.
     */
    private void runTasksQueueCheck() {
        // remove all previous scheduled checks for queues
        getInstance().removeCallbacks(mRunTasksQueueCheckRunnable);
        getInstance().removeCallbacks(mTaskTimeoutCheckRunnable);

        // Once the user is logged out nothing is rescheduled, so with both callbacks already
        // removed the periodic checks stop until a later call finds the user not logged out.
        if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
            // schedule the new check
            FileLogUtils.d(TAG, "runTasksQueueCheck(): scheduling task queue check in "
                    + CHECK_TIMEOUT + " ms");
            getInstance().postDelayed(mRunTasksQueueCheckRunnable, CHECK_TIMEOUT);

            // reschedule timeout check
            FileLogUtils.d(TAG, "runTasksQueueCheck(): rescheduling timeout check in "
                    + TASK_PROCESS_CHECK_INTERVAL + " ms");
            getInstance().postDelayed(mTaskTimeoutCheckRunnable, TASK_PROCESS_CHECK_INTERVAL);
        }

    }

    /**
     * Reads the finished task's outcome from its Future, then decides by task type whether the
     * entry stays, whether the network executor is paused or resumed and whether a sync has
     * finished. Ids not in the map, and entries whose Future is not a PriorityFutureTask, go
     * straight to rescheduling the checks.
     */
    private void processTaskCompleted(@NonNull String receivedTaskId) {
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.findTaskById(receivedTaskId);
        if ((taskInfo != null) && (taskInfo.getTaskFuture() instanceof PriorityFutureTask)) {
            PriorityFutureTask taskFuture = (PriorityFutureTask) taskInfo.getTaskFuture();
            PriorityCallable task = taskInfo.getTask();
            String callerTask = null;
            boolean result = false;
            Exception e = null;

            // get() returns the task's Boolean result; any exception, including a cancellation or
            // a null result failing to unbox, is kept in e for logging and leaves result false.
            try {
                result = (Boolean) taskFuture.get();
            } catch (Exception e1) {
                e = e1;
            }

            // A finished network request stays in the map and, unless its parse or response task
            // is already linked (and has resumed it), pauses the network executor. The next request
            // waits until that task is linked and resume() is called, or until the timeout check
            // gives up on this one.
            if (task.getTaskType() == TaskType.NETWORK_REQUEST) {
                if (result) {
                    FileLogUtils.d(TAG, "processTaskCompleted() NETWORK_REQUEST, task ID: " + receivedTaskId);
                } else {
                    FileLogUtils.e(TAG, "processTaskCompleted() NETWORK_REQUEST, task ID: " + receivedTaskId + " failed, exception: ", e);
                }
                // pause the network executor
                if (TextUtils.isEmpty(task.getSubId())) DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().pause();

            } else if (task.getTaskType() == TaskType.NETWORK_RESULT) {
                if (result) {
                    FileLogUtils.d(TAG, "processTaskCompleted() NETWORK_RESULT,, subType: " + task.getTaskSubType() + ", folder: " + callerTask + ", task ID: " + receivedTaskId + ", completed");
                } else {
                    FileLogUtils.e(TAG, "processTaskCompleted() NETWORK_RESULT,, subType: " + task.getTaskSubType() + ", folder: " + callerTask + ", task ID: " + receivedTaskId + " failed, exception: ", e);
                }
                // remove task from queue
                mTaskInfoQueue.removeTaskFromQueue(taskInfo);

                // Resumed whether the result succeeded or failed, so a failed parse or response
                // step still releases the network executor for the next request.
                if (DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().isPaused()) {
                    // mark Network Executor as available again
                    DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().resume();
                }

                // Sync completion is announced here only when a full or delta sync result finishes
                // and the map reports no scheduled sync tasks.
                if (((task.getTaskSubType() == TaskSubType.FULL_SYNC) || (task.getTaskSubType() == TaskSubType.DELTA_SYNC))
                        && (!mTaskInfoQueue.hasScheduledSyncTasks())) {
                    FileLogUtils.d(TAG, "processTaskCompleted(): broadcasting sync complete");
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext()).sendBroadcast(UCCAppServiceIntents.Interface.getSyncCompletedIntent());
                    metrics_syncFinished();

                    // The company address book download is started at this point because
                    // submitDownloadCompanyAbTask refuses to run while sync tasks are scheduled,
                    // and hasScheduledSyncTasks has just returned false.
                    if (PersistenceManager.getInstance().getDownloadAllTenantXDMSContactsStatus()) {
                        String taskId = generateTaskId();
                        Intent intent = UCCAppServiceIntents.Interface.getDownloadCompanyAbReqIntent(taskId,
                                Priority.DEFAULT, null,
                                null, true, DataType.CONTACT);
                        submitDownloadCompanyAbTask(taskId, getPriority(Priority.DEFAULT.ordinal(), Priority.MEDIUM), intent);
                    }

                }

            } else {
                // All other task types are simply dropped from the map, whether they succeeded or
                // not.
                FileLogUtils.d(TAG, "processTaskCompleted(): task ID: " + receivedTaskId);
                // remove task from queue
                mTaskInfoQueue.removeTaskFromQueue(taskInfo);
            }
        }
        // Runs for every completion notice, even for an unknown id, which is what starts and
        // restarts the periodic checks.
        runTasksQueueCheck();
    }

    /**
     * Ends the sync metrics task named "SyncMetrics" and writes its logs, only when metrics are
     * enabled.
     */
    private void metrics_syncFinished() {
        if (CodeMetrics.areMetricsEnabled()) {
            CodeMetrics.getInstance().getSyncMetricsTask("SyncMetrics").endAndWriteLogs();
        }
    }

    /**
     * cancel(true) may interrupt a task that is already running; the entry stays in the map, and
     * an unknown id or a missing Future is ignored.
     */
    private void cancelTask(@NonNull String receivedTaskId) {
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.findTaskById(receivedTaskId);
        if (taskInfo != null) {
            Future<?> future = taskInfo.getTaskFuture();
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /**
     * Profile sync runs on the urgent executor and is tracked, so its completion notice removes
     * its entry.
     */
    private void submitSyncUserProfileTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "syncUserProfileTask(): taskId: " + taskId + ", priority: " + priority.name());
        SyncProfileTask task = new SyncProfileTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        Future<?> future = DefaultExecutorSupplier.getInstance().getUrgentTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    private void submitUnLinkAccountTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "unLinkAccountTask(): taskId: " + taskId + ", priority: " + priority.name());
        UnLinkAccountTask task = new UnLinkAccountTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        Future<?> future = DefaultExecutorSupplier.getInstance().getUrgentTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * Runs without a map entry, so its completion notice finds nothing and only reschedules the
     * checks, and the timeout check never sees it.
     */
    private void submitProcessPnsTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitProcessPnsTask(): taskId: " + taskId + ", priority: " + priority.name());
        ProcessPnsTask task = new ProcessPnsTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        // PNS tasks are not tracked in the task queue
        DefaultExecutorSupplier.getInstance().getUrgentTaskExecutor().submit(task);
    }

    /**
     * Only a failed confirmation changes anything: a tracked bulk delete is passed on as if its
     * response had arrived, any other tracked subtype is left alone, and an unknown id resumes the
     * network executor. A successful confirmation does nothing here.
     */
    private void processDocumentShareCnfTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "processDocumentShareCnfTask(): taskId: " + generateTaskId() + ", priority: " + priority.name());
        // A missing flag reads as false, so a confirmation without it is treated as a failure.
        boolean success = intent.getBooleanExtra("UCCAppServiceIntents.ExtraWasSuccessful", false);
        if (!success) {

            TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.findTaskById(taskId);
            if (taskInfo != null) {

                if (taskInfo.getTask().getTaskSubType() == TaskSubType.DOC_SHARE_BULK_DELETE) {
                    // process the failed bulk delete as a response
                    submitDocumentShareResponseTask(taskId, priority, intent);
                }

            } else {
                // resume the network executor
                DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().resume();
            }
        }
    }

    /**
     * Builds the task that handles a document share response under a new id, links it with the
     * request found by taskId and submits it to the processing executor. If no request is found it
     * still runs, unlinked and without the copied fields.
     */
    private void submitDocumentShareResponseTask(String taskId, Priority priority, Intent intent) {
        String superTaskId = generateTaskId();
        FileLogUtils.d(TAG, "submitDocumentShareResponseTask(): taskId: " + superTaskId + ", priority: " + priority.name());
        ProcessDocumentShareResponseTask task = new ProcessDocumentShareResponseTask(mContext, superTaskId, priority);
        task.extractDataFromIntent(intent);

        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.findTaskById(taskId);
        if (taskInfo != null) {
            // link the response task to its request task
            task.setSuperId(taskInfo.getTask().getId());
            // inherit the sub type of the request task
            task.setTaskSubType(taskInfo.getTask().getTaskSubType());

            // Only the delete subtypes also copy the retry number; the casts rely on the request
            // behind these subtypes being a DocumentShareRequestTask.
            if ((taskInfo.getTask().getTaskSubType() == TaskSubType.DOC_SHARE_DELETE) ||
                    (taskInfo.getTask().getTaskSubType() == TaskSubType.DOC_SHARE_BULK_DELETE)) {
                task.setDataType(((DocumentShareRequestTask) taskInfo.getTask()).getDataType());
                task.setRetryNumber(((DocumentShareRequestTask) taskInfo.getTask()).getRetryNumber());
                task.setResourceUrl(((DocumentShareRequestTask) taskInfo.getTask()).getResourceUrl());

            } else if ((taskInfo.getTask().getTaskSubType() == TaskSubType.DOC_SHARE_BULK_UPDATE_READ) ||
                    (taskInfo.getTask().getTaskSubType() == TaskSubType.DOC_SHARE_BULK_UPDATE_UNREAD) ||
                    (taskInfo.getTask().getTaskSubType() == TaskSubType.DOC_SHARE_MARK_READ) ||
                    (taskInfo.getTask().getTaskSubType() == TaskSubType.DOC_SHARE_MARK_UNREAD)) {
                task.setDataType(((DocumentShareRequestTask) taskInfo.getTask()).getDataType());
                String resourceUrl = ((DocumentShareRequestTask) taskInfo.getTask()).getResourceUrl();
                task.setResourceUrl(resourceUrl);
            }

            // Giving the request a sub id marks it as answered, so the timeout check no longer
            // cancels it and its completion no longer pauses the network executor.
            taskInfo.getTask().setSubId(superTaskId);
        }

        Future<?> future;
        // Response handling runs on the processing executor, leaving the network executor free for
        // the next request once it is resumed below.
        future = DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo responseTaskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(responseTaskInfo);

        // resume the network executor
        DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().resume();
    }

    /**
     * If an equal task is already tracked, this one is dropped unsubmitted and its id never enters
     * the map.
     */
    private void submitInitialBulkDeleteLogsTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitInitialBulkDeleteLogsTask(): taskId: " + taskId + ", priority: " + priority.name());
        InitialBulkDeleteLogsTask task = new InitialBulkDeleteLogsTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);

        // check if this task is already scheduled
        if (mTaskInfoQueue.isTaskAlreadyScheduled(task)) {
            FileLogUtils.d(TAG, "submitInitialBulkDeleteLogsTask(): this task is already scheduled, abort");
            return;
        }

        Future<?> future = DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * Same duplicate rule as the initial bulk delete: an already tracked equal task makes this
     * request a no-op.
     */
    private void submitBulkDeleteEmptyConversationsTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitBulkDeleteEmptyConversationsTask(): taskId: " + taskId + ", priority: " + priority.name());
        BulkDeleteEmptyConversationsTask task = new BulkDeleteEmptyConversationsTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);

        // check if this task is already scheduled
        if (mTaskInfoQueue.isTaskAlreadyScheduled(task)) {
            FileLogUtils.d(TAG, "submitBulkDeleteEmptyConversationsTask(): this task is already scheduled, abort");
            return;
        }

        Future<?> future = DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * Runs on the network executor, which is paused after each completed request without a sub id,
     * so the next request waits until this one's response task is linked.
     */
    private void submitDocumentShareRequestTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitDocumentShareRequestTask(): taskId: " + taskId + ", priority: " + priority.name());
        DocumentShareRequestTask task = new DocumentShareRequestTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);

        Future<?> future = DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * Links the parse task to the first tracked network request that has no sub id yet, so
     * responses are matched to requests by order rather than by id. If none is found, the parse
     * task runs unlinked.
     */
    private void submitParseBulkResponseJsonTask(String taskId, Priority priority, Intent intent) {

        FileLogUtils.d(TAG, "submitParseBulkResponseJsonTask(): taskId: " + taskId + ", priority: " + priority.name());
        ParseBulkResponseJsonTask task = new ParseBulkResponseJsonTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);

        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.findFirstChildlessNetworkRequestTask();

        if (taskInfo != null) {
            // link the parse task and the network request task to each other
            task.setSuperId(taskInfo.getTask().getId());
            // Here the request's sub id is the incoming taskId itself, unlike the document share
            // response path, which generates a fresh id.
            taskInfo.getTask().setSubId(taskId);

            // inherit the sub type of the network request task
            task.setTaskSubType(taskInfo.getTask().getTaskSubType());
        }

        // The parse task is tracked too, so its own completion notice as a network result is what
        // removes it and resumes the network executor.
        Future<?> future = DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo responseTaskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(responseTaskInfo);

        // resume the network executor
        DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor().resume();
    }

    /**
     * A download whose remote URL is already tracked is skipped; see
     * isDownloadTaskAlreadyScheduled for how URLs are compared.
     */
    private void submitDownloadTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitDownloadTask(): taskId: " + taskId + ", priority: " + priority.name());
        DownloadTask task = new DownloadTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);

        if (!isDownloadTaskAlreadyScheduled(task)) {
            Future<?> future = DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().submit(task);
            TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
            mTaskInfoQueue.addTaskToQueue(taskInfo);

        } else {
            FileLogUtils.d(TAG, "Task is already scheduled ignoring ");
        }
    }

    /**
     * No duplicate check here, so repeated photo requests each get their own entry and run
     * separately.
     */
    private void submitDownloadPhotoTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitDownloadPhotoTask(): taskId: " + taskId + ", priority: " + priority.name());
        DownloadContactPhotoTask task = new DownloadContactPhotoTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        Future<?> future = DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * Also unchecked for duplicates; shares the download executor with file and photo downloads.
     */
    private void submitDownloadHtmlContentTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitDownloadHtmlContentTask(): taskId: " + taskId + ", priority: " + priority.name());
        DownloadMetaDataTask task = new DownloadMetaDataTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        Future<?> future = DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * The request is dropped, not deferred, while sync tasks are scheduled; processTaskCompleted
     * submits one itself after a sync when the persisted flag asks for it.
     */
    private void submitDownloadCompanyAbTask(String taskId, Priority priority, Intent intent) {
        // only request to download company address book if there is no sync in progress
        if (!mTaskInfoQueue.hasScheduledSyncTasks()) {
            FileLogUtils.d(TAG, "submitDownloadCompanyAbTask(): taskId: " + taskId + ", priority: " + priority.name());
            DownloadCompanyAbTask task = new DownloadCompanyAbTask(mContext, taskId, priority);
            task.extractDataFromIntent(intent);
            Future<?> future = DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().submit(task);
            TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
            mTaskInfoQueue.addTaskToQueue(taskInfo);
        } else {
            FileLogUtils.d(TAG, "submitDownloadCompanyAbTask(): Sync is in progress, aborting...");
        }
    }

    /**
     * Revocation runs on the urgent executor, which the queue check does not count, though its
     * entry still counts toward the map size there.
     */
    private void submitRevokeCredentialsTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "revokeCredentialsTask(): taskId: " + taskId + ", priority: " + priority.name());
        RevokeCredentialsTask task = new RevokeCredentialsTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        Future<?> future = DefaultExecutorSupplier.getInstance().getUrgentTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * Personal group creation runs on the download executor rather than the network one, so it is
     * not held by the network executor's pause.
     */
    private void submitPersonalGroupTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitPersonalGroupTask(): taskId: " + taskId + ", priority: " + priority.name());
        PersonalGroupTask task = new PersonalGroupTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        Future<?> future = DefaultExecutorSupplier.getInstance().getDownloadTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * A PNB list response equal to one already tracked is dropped before reaching the processing
     * executor.
     */
    private void submitPNBListResponseProcessTask(String taskId, Priority priority, Intent intent) {
        FileLogUtils.d(TAG, "submitPNBListResponseProcessTask(): taskId: " + taskId + ", priority: " + priority.name());
        PNBListResponseProcessTask task = new PNBListResponseProcessTask(mContext, taskId, priority);
        task.extractDataFromIntent(intent);
        // check if this task is already scheduled
        if (mTaskInfoQueue.isTaskAlreadyScheduled(task)) {
            FileLogUtils.d(TAG, "submitPNBListResponseProcessTask(): this task is already scheduled, abort");
            return;
        }

        Future<?> future = DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().submit(task);
        TaskInfoQueue.TaskInfo taskInfo = mTaskInfoQueue.generateTaskInfo(task, future);
        mTaskInfoQueue.addTaskToQueue(taskInfo);
    }

    /**
     * Package-private. Compares the argument's remote URL, ignoring case, with that of each
     * tracked DownloadTask and returns true on the first match, so two URLs differing only in
     * letter case count as the same download. The cast requires the argument to be a DownloadTask
     * once any tracked DownloadTask is met; an empty map returns false.
     */
    boolean isDownloadTaskAlreadyScheduled(PriorityCallable taskParam) {
        if (mTaskInfoQueue != null) {
            for (TaskInfoQueue.TaskInfo taskInfo :
                    mTaskInfoQueue.getTaskInfoQueue().values()) {
                if (taskInfo.getTask() instanceof DownloadTask) {
                    DownloadTask task = (DownloadTask) taskParam;
                    if (task.getDownloadReqModel().getRemoteUrl().equalsIgnoreCase(
                            ((DownloadTask) taskInfo.getTask()).getDownloadReqModel().getRemoteUrl())) {
                        FileLogUtils.d(TAG, "Remote url matched: " + task.getDownloadReqModel().getRemoteUrl());
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
