package com.norlerel.ucc.backgroundtasks.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.task.TaskSubType;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.system.UCCMainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intents and holds the actions and extras used between UCC and the app service.
 */
public class UCCAppServiceIntents {

    private static final String TAG = UCCAppServiceIntents.class.getSimpleName();

    /**
     * Builds the intents for UCC callers
     */
    public static class Interface {
        /**
         * Intent for in progress sync
         *
         * @param folderName the folder that is in progress
         * @return {@link android.content.Intent} created
         */
        public static Intent getSyncInProgressIntent(final String folderName) {
            // No component and no context: the caller decides how to deliver this. Only the action
            // and the folder name identify it.
            Intent intent = new Intent();
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_SYNC_IN_PROGRESS);
            intent.putExtra(Extras.EXTRA_FOLDER_NAME, folderName);
            return intent;
        }

        /**
         * Intent for completed sync
         *
         * @return {@link android.content.Intent}
         */
        public static Intent getSyncCompletedIntent() {
            Intent intent = new Intent();
            // No extras: the action alone signals completion.
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_SYNC_COMPLETED);
            return intent;
        }

        /**
         * Intent to be used to send task completed indications between UCC and AppService
         *
         * @param taskId the id of the completed task
         * @return {@link android.content.Intent}
         */
        public static Intent getTaskCompletedIndIntent(@NonNull String taskId) {
            // Explicit intent aimed at UCCAppHandler. It needs the UCCMainApp instance to exist
            // already, because its application context names the target package. Calling this
            // before that instance is set fails.
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_TASK_COMPLETED);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            return intent;
        }

        /**
         * Explicit intent that asks UCCAppHandler to clear all tasks and stop. It carries no task
         * id, priority or foreground flag.
         */
        @NonNull
        public static Intent getClearQueueIntent() {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            // The action constant is named EXTRA_ but is used as an action. Its value has no
            // "UCCAppServiceIntents." prefix, so it must be matched by this exact string. Nothing
            // besides the action is added.
            intent.setAction(Actions.EXTRA_CLEAR_ALL_TASKS_AND_STOP_SERVICE);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for syncing user profile
         *
         * @param taskId            the task id to send back to the caller
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getSyncUserProfileReqIntent(@NonNull String taskId, boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_SYNC_USER_PROFILE_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send confirmation response from AppService to UCC for syncing user profile
         *
         * @param success indicates success or failure for sync user profile
         * @return {@link android.content.Intent}
         */
        public static Intent getSyncUserProfileCnfIntent(boolean success) {
            Intent intent = new Intent();
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_SYNC_USER_PROFILE_CNF);
            // Result intent with no component; success is always set, so the reader can rely on
            // it.
            intent.putExtra(Extras.EXTRA_WAS_SUCCESSFUL, success);
            return intent;
        }

        /**
         * Intent for unlinking federated contact account request from UCC
         *
         * @param taskId            the task id to send back to the caller
         * @param federatedEmail    an federated email of client to unlink
         * @param federatedType     a federated type of client to unlink
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getUnLinkAccountReqIntent(@NonNull String taskId, String federatedEmail, String federatedType, boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_UNLINK_ACCOUNT_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            // Federated email and type are put unchanged, so a null value is stored as null and
            // not omitted.
            intent.putExtra(Extras.EXTRA_FEDERATED_EMAIL, federatedEmail);
            intent.putExtra(Extras.EXTRA_FEDERATED_TYPE, federatedType);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent for unlinking federated contact account confirmation
         *
         * @param responseCode to indicate the response returned from the server
         * @return {@link android.content.Intent}
         */
        public static Intent getUnLinkAccountCnfIntent(int responseCode) {
            Intent intent = new Intent();
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_UNLINK_ACCOUNT_CNF);
            // Carries only the server response code under EXTRA_RESPONSE_CODE.
            intent.putExtra(Extras.EXTRA_RESPONSE_CODE, responseCode);
            return intent;
        }

        /**
         * Intent for unlinking federated contact account response
         *
         * @param responseCode to indicate the response returned from the server
         * @return {@link android.content.Intent}
         */
        public static Intent getUnLinkAccountIntent(int responseCode) {
            Intent intent = new Intent();
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_UNLINK_ACCOUNT);
            // Same extras as the confirmation intent above; only the action differs.
            intent.putExtra(Extras.EXTRA_RESPONSE_CODE, responseCode);
            return intent;
        }

        /**
         * Intent to be used to send a request for processing a PNS message
         *
         * @param json              the data of the message
         * @param priority          the priority of the task
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getProcessPnsReqIntent(String json, @NonNull Priority priority,
                                                    boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_PROCESS_PNS_REQ);
            // The JSON payload is put as given; a null JSON is stored as null.
            intent.putExtra(Extras.EXTRA_JSON, json);
            // Priority travels as its ordinal, not as the enum, so the reader must map it back
            // with Priority.values()[ordinal]. Reordering or inserting Priority constants changes
            // which priority an intent already sent will decode to. Every builder here that takes
            // a Priority uses this same encoding.
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for delete empty conversation threads
         *
         * @param priority          the priority of the task
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getDeleteEmptyMessageThreadsReqIntent(@NonNull Priority priority,
                                                                   boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_DELETE_EMPTY_MESSAGE_THREADS_REQ);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Builds the PNB list status request. Status, msisdn and preferences JSON use literal
         * keys, while priority and the foreground flag use the shared Extras keys.
         */
        public static Intent getPNBListStatusIntent(@NonNull Priority priority,
                                                    boolean foregroundService,
                                                    String status,
                                                    String msisdn,
                                                    String userPreferencesJson) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_UCC_INTENT_GET_PNB_LIST_STATUS);
            // These three keys are inline literals rather than Extras constants, so the reader
            // must use exactly the same strings. Renaming the Extras class has no effect on them.
            intent.putExtra("extra_status", status);
            intent.putExtra("extra_msisdn", msisdn);
            intent.putExtra("extra_user_preferences_json", userPreferencesJson);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for initial bulk delete log request
         *
         * @param taskId            the task id to send back to the caller
         * @param priority          the priority of the task
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getInitialBulkDeleteLogsReqIntent(String taskId,
                                                               @NonNull Priority priority,
                                                               boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_INITIAL_BULK_DELETE_LOGS_REQ);
            // taskId has no @NonNull here and may be null; it is put unchanged.
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for delete log request
         *
         * @param taskId            the task id to send back to the caller
         * @param priority          the priority of the task
         * @param logType           the type of log to be deleted
         * @param url               the url of log to be deleted
         * @param retryNumber       the number of retries to start the DELETE task
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getDeleteLogReqIntent(String taskId,
                                                   @NonNull Priority priority,
                                                   @NonNull DataType logType,
                                                   @NonNull String url,
                                                   final int retryNumber,
                                                   boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(Actions.ACTION_DELETE_LOG_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            // The subtype is fixed to DOC_SHARE_DELETE for this action. The reader fetches it with
            // the getter that matches the putExtra overload chosen for TaskSubType's type.
            intent.putExtra(Extras.EXTRA_TASK_SUBTYPE, TaskSubType.DOC_SHARE_DELETE);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            // The retry count is passed through unchanged. This builder neither checks nor changes
            // it.
            intent.putExtra(Extras.EXTRA_RETRY_NUMBER, retryNumber);
            intent.putExtra(Extras.EXTRA_URL, url);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for mark as read request
         *
         * @param taskId            the task id to send back to the caller
         * @param priority          the priority of the task
         * @param logType           the type of log to be marked as read
         * @param url               the url of log to be marked as read
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getMarkAsReadReqIntent(String taskId,
                                                    @NonNull Priority priority,
                                                    @NonNull DataType logType,
                                                    @NonNull String url,
                                                    boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_MARK_AS_READ_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_TASK_SUBTYPE, TaskSubType.DOC_SHARE_MARK_READ);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_URL, url);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for mark as unread request
         *
         * @param taskId            the task id to send back to the caller
         * @param priority          the priority of the task
         * @param logType           the type of log to be marked as unread
         * @param url               the url of log to be marked as unread
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getMarkAsUnreadReqIntent(String taskId,
                                                      @NonNull Priority priority,
                                                      @NonNull DataType logType,
                                                      @NonNull String url,
                                                      boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_MARK_AS_UNREAD_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_TASK_SUBTYPE, TaskSubType.DOC_SHARE_MARK_UNREAD);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_URL, url);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for bulk delete log request
         *
         * @param taskId            the task id to send back to the caller
         * @param priority          the priority of the task
         * @param logType           the type of log to be deleted
         * @param urlList           the list of urls of logs to be deleted
         * @param retryNumber       the number of retries to start the BULK DELETE task
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getBulkDeleteLogsReqIntent(String taskId,
                                                        @NonNull Priority priority,
                                                        @NonNull DataType logType,
                                                        @NonNull List<String> urlList,
                                                        final int retryNumber,
                                                        boolean foregroundService) {
            // Explicit request to UCCAppHandler carrying the URLs of every log to delete in one
            // task.
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_BULK_DELETE_LOGS_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_TASK_SUBTYPE, TaskSubType.DOC_SHARE_BULK_DELETE);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_RETRY_NUMBER, retryNumber);
            // The cast requires urlList to be an ArrayList at runtime, despite the List parameter
            // type. Any other List implementation, such as an unmodifiable or Arrays.asList list,
            // fails here with ClassCastException before the intent is built.
            intent.putStringArrayListExtra(Extras.EXTRA_URL_LIST, (ArrayList<String>) urlList);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for bulk update log request
         *
         * @param taskId            the task id to send back to the caller
         * @param priority          the priority of the task
         * @param operationSubtype  the operation to perform can be mark as read or
         *                          unread
         * @param logType           the type of log to be updated
         * @param urlList           the list of urls of logs to be updated
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getBulkUpdateLogsReqIntent(String taskId,
                                                        @NonNull Priority priority,
                                                        @NonNull TaskSubType operationSubtype,
                                                        @NonNull DataType logType,
                                                        @NonNull List<String> urlList,
                                                        boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_BULK_UPDATE_LOGS_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            // Unlike the single read and unread builders, the caller chooses the subtype here. It
            // is meant to be the mark-as-read or mark-as-unread operation.
            intent.putExtra(Extras.EXTRA_TASK_SUBTYPE, operationSubtype);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            // Same rule as the bulk delete builder: urlList must really be an ArrayList, or the
            // cast throws ClassCastException.
            intent.putStringArrayListExtra(Extras.EXTRA_URL_LIST, (ArrayList<String>) urlList);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for bulk delete log requests where json needs parsing
         *
         * @param taskId            the task id to send back to the caller
         * @param logType           the type of log to be deleted
         * @param json              the json response from the server
         * @param priority          the priority of the task
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getParseBulkDeleteJsonReqIntent(@NonNull String taskId,
                                                             @NonNull DataType logType,
                                                             @NonNull String json,
                                                             @NonNull Priority priority,
                                                             boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_PARSE_BULK_DELETE_LOGS_JSON_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            // The JSON is the server response to be parsed by the handler, not a list of URLs.
            intent.putExtra(Extras.EXTRA_JSON, json);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for downloading file
         *
         * @param taskId            the task id to send back to the caller
         * @param priority          the priority of the task
         * @param id                the id of log, added only when greater than zero
         * @param logType           the type of log which the file is downloaded from
         * @param listPosition      the position in the list of files of this file
         * @param contentType       the content type of file
         * @param contentEncoding   the encoding type of file
         * @param url               the url of file
         * @param folderName        the name of folder where the file is downloaded
         * @param fileName          the name of file
         * @param showNotification  boolean which indicates if to show a notification
         * @param foregroundService whether the task runs in a foreground service
         * @param blockItem         whether the item is blocked
         * @return {@link android.content.Intent}
         */
        public static Intent getStartFileDownloadReqIntent(@NonNull String taskId,
                                                           @NonNull Priority priority,
                                                           @NonNull Long id,
                                                           DataType logType,
                                                           Integer listPosition,
                                                           String contentType,
                                                           String contentEncoding,
                                                           @NonNull String url,
                                                           @NonNull String folderName,
                                                           @NonNull String fileName,
                                                           boolean showNotification,
                                                           boolean foregroundService,
                                                           boolean blockItem) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_START_FILE_DOWNLOAD_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            // The id is put only when positive, so zero and negative ids leave the extra absent
            // and the reader sees its default. The comparison unboxes the Long, so a null id
            // throws NullPointerException despite the other null-tolerant extras.
            if (id > 0) {
                intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            }
            // logType is put even when null, while listPosition, contentType and contentEncoding
            // are omitted when null or empty. The reader must therefore tolerate a missing value
            // for each of those three.
            intent.putExtra(Extras.EXTRA_LOG_TYPE, logType);
            if (listPosition != null) {
                intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);
            }
            // TextUtils.isEmpty treats null and "" alike, so an empty content type or encoding is
            // never sent.
            if (!TextUtils.isEmpty(contentType)) {
                intent.putExtra(Extras.EXTRA_CONTENT_TYPE, contentType);
            }
            if (!TextUtils.isEmpty(contentEncoding)) {
                intent.putExtra(Extras.EXTRA_CONTENT_ENCODING, contentEncoding);
            }
            intent.putExtra(Extras.EXTRA_URL, url);
            // folderName and fileName are always sent; callers are expected to pass non-null
            // values per the annotations.
            intent.putExtra(Extras.EXTRA_FOLDER_NAME, folderName);
            intent.putExtra(Extras.EXTRA_FILE_NAME, fileName);
            intent.putExtra(Extras.EXTRA_SHOW_NOTIFICATION, showNotification);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            intent.putExtra(Extras.EXTRA_BLOCKED_ITEM, blockItem);
            return intent;
        }

        /**
         * Intent to be used to send request for stopping a file download
         *
         * @param taskId            the task id to send back to the caller
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getStopFileDownloadReqIntent(@NonNull String taskId, boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            // Carries only the task id and foreground flag. The handler must find the running
            // download from the id alone.
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_STOP_FILE_DOWNLOAD_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send indication for notifying of download progress
         *
         * @param id           the id of log which the file is downloaded from
         * @param logType      the type of log which the file is downloaded from
         * @param listPosition the position in the list of files of this file
         * @param maxProgress  the max progress value for downloading the file
         * @param progress     the progress value while downloading the file
         * @return {@link android.content.Intent}
         */
        public static Intent getFileDownloadProgressIntent(Long id,
                                                           final DataType logType,
                                                           Integer listPosition,
                                                           final int maxProgress,
                                                           final int progress) {
            // Progress, completed, failed and canceled indications are built from the action
            // alone, with no component. They are not addressed to UCCAppHandler like the request
            // builders are.
            Intent intent = new Intent(Actions.ACTION_FILE_DOWNLOAD_PROGRESS_IND);
            // id and listPosition are boxed, so Java picks the Serializable putExtra overload. A
            // null value is stored rather than throwing. A reader using getLongExtra or
            // getIntExtra then receives its own default value for that entry.
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);
            intent.putExtra(Extras.EXTRA_MAX_PROGRESS, maxProgress);
            intent.putExtra(Extras.EXTRA_PROGRESS, progress);
            return intent;
        }

        /**
         * Intent to be used to send indication for notifying of download complete
         *
         * @param id           the id of log which the file is downloaded from
         * @param listPosition the position in the list of files of this file
         * @param logType      the type of log which the file is downloaded from
         * @param filePath     the path of downloaded file
         * @return {@link android.content.Intent}
         */
        public static Intent getFileDownloadCompletedIntent(Long id, int listPosition, DataType logType, String filePath) {
            Intent intent = new Intent(Actions.ACTION_FILE_DOWNLOAD_COMPLETED_IND);
            intent.putExtra(Extras.EXTRA_FILE_PATH, filePath);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            // listPosition is a primitive int here, so it is always present, unlike the nullable
            // Integer in the progress indication.
            intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);

            return intent;
        }

        /**
         * Intent to be used to send indication for notifying of contact photo download complete
         *
         * @param id           the id of log which the file is downloaded from
         * @param listPosition the position in the list of files of this file
         * @param logType      the type of log which the file is downloaded from
         * @param filePath     the path of downloaded file
         * @return {@link android.content.Intent}
         */
        public static Intent getContactPhotoDownloadCompletedIntent(Long id, int listPosition, DataType logType, String filePath) {
            Intent intent = new Intent(Actions.ACTION_CONTACTPHOTO_DOWNLOAD_COMPLETED_IND);
            intent.putExtra(Extras.EXTRA_FILE_PATH, filePath);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            // Same extras as the file download completed indication; only the action differs.
            intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);

            return intent;
        }

        /**
         * Intent to be used to send indication for notifying of download failed
         *
         * @param id           the id of log which the file is downloaded from
         * @param listPosition the position in the list of files of this file
         * @param logType      the type of log which the file is downloaded from
         * @param filePath     the path of the file
         * @return {@link android.content.Intent}
         */
        public static Intent getFileDownloadFailedIntent(Long id, int listPosition, DataType logType, String filePath) {
            Intent intent = new Intent(Actions.ACTION_FILE_DOWNLOAD_FAILED_IND);
            intent.putExtra(Extras.EXTRA_FILE_PATH, filePath);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);

            return intent;
        }

        /**
         * Intent to be used to send indication for notifying of contact photo download failed
         *
         * @param id           the id of log which the file is downloaded from
         * @param listPosition the position in the list of files of this file
         * @param logType      the type of log which the file is downloaded from
         * @param filePath     the path of the file
         * @return {@link android.content.Intent}
         */
        public static Intent getContactPhotoDownloadFailedIntent(Long id, int listPosition, DataType logType, String filePath) {
            Intent intent = new Intent(Actions.ACTION_CONTACTPHOTO_DOWNLOAD_FAILED_IND);
            intent.putExtra(Extras.EXTRA_FILE_PATH, filePath);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            // Same extras as the file download failed indication; only the action differs.
            intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);

            return intent;
        }

        /**
         * Intent to be used to send indication for notifying of download canceled
         *
         * @param id           the id of log which the file is downloaded from
         * @param listPosition the position in the list of files of this file
         * @param logType      the type of log which the file is downloaded from
         * @return {@link android.content.Intent}
         */
        public static Intent getFileDownloadCanceledIntent(Long id, int listPosition, DataType logType) {
            Intent intent = new Intent(Actions.ACTION_FILE_DOWNLOAD_CANCELED_IND);
            intent.putExtra(Extras.EXTRA_DATA_TYPE, logType);
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);

            // There is no file path, unlike the completed and failed indications.
            return intent;
        }

        /**
         * Intent to be used to send request from UCC to AppService for downloading photo
         *
         * @param taskId                  the task id to send back to the caller
         * @param priority                the priority of the task
         * @param logType                 the type of log which the file is downloaded from
         * @param listPosition            the position in the list of files of this file
         * @param url                     the url of file
         * @param folderName              the folder where to save file
         * @param fileName                file
         * @param foregroundService       whether the task runs in a foreground service
         * @param contactDownloadCallback to set the callback for contact download
         * @return {@link android.content.Intent}
         */
        public static Intent getStartPhotoDownloadReqIntent(@NonNull String taskId,
                                                            @NonNull Priority priority,
                                                            DataType logType,
                                                            Integer listPosition,
                                                            @NonNull String url,
                                                            @NonNull String folderName,
                                                            String fileName,
                                                            boolean foregroundService,
                                                            boolean contactDownloadCallback) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_START_PHOTO_DOWNLOAD_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            // logType is put even when null; listPosition is put only when non-null.
            intent.putExtra(Extras.EXTRA_LOG_TYPE, logType);
            if (listPosition != null) {
                intent.putExtra(Extras.EXTRA_LIST_POSITION, listPosition);
            }
            intent.putExtra(Extras.EXTRA_URL, url);
            intent.putExtra(Extras.EXTRA_FOLDER_NAME, folderName);
            // fileName may be null here, unlike the file download builder, and it is put as is.
            intent.putExtra(Extras.EXTRA_FILE_NAME, fileName);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            // The callback is only a boolean flag. No listener object crosses the intent.
            intent.putExtra(Extras.EXTRA_CALLBACK, contactDownloadCallback);
            return intent;
        }

        /**
         * Intent to be used to send request for stopping a photo download
         *
         * @param taskId            the task id to send back to the caller
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getStopPhotoDownloadReqIntent(@NonNull String taskId, boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            // Same extras as the file download stop request; only the action differs.
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_STOP_PHOTO_DOWNLOAD_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send confirmation response for document share feature
         *
         * @param taskId            the task id to send back to the caller
         * @param success           indicates success or failure for document share operations
         * @param priority          the priority of document share operation
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getDocumentShareCnfIntent(@NonNull String taskId,
                                                       boolean success,
                                                       @NonNull Priority priority,
                                                       boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_DOCUMENT_SHARE_CNF);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            // Confirmation sent to UCCAppHandler, not an implicit result like the user profile
            // confirmation.
            intent.putExtra(Extras.EXTRA_WAS_SUCCESSFUL, success);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent to be used to send data response for document share feature
         *
         * @param taskId            the task id to send back to the caller
         * @param json              the data response
         * @param success           indicates success or failure for document share operations
         * @param responseCode      to indicate the response code returned from the server
         * @param priority          the priority of document share response operation
         * @param foregroundService whether the task runs in a foreground service
         * @return {@link android.content.Intent}
         */
        public static Intent getDocumentShareResponseIntent(@NonNull String taskId,
                                                            String json, boolean success,
                                                            int responseCode,
                                                            @NonNull Priority priority,
                                                            boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_DOCUMENT_SHARE_RESPONSE);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_JSON, json);
            intent.putExtra(Extras.EXTRA_WAS_SUCCESSFUL, success);
            // The response code is always put, even when success is true.
            intent.putExtra(Extras.EXTRA_RESPONSE_CODE, responseCode);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent for indicating a status update of a GSO object
         */
        public static Intent getGSOObjectUpdateStatusIndIntent(final long id) {
            // The id is a primitive long, so it is always present. This indication is explicit to
            // UCCAppHandler, unlike the download indications.
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_GSO_UPDATE_STATUS_IND);
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            return intent;
        }

        /**
         * Builds a credential revocation request for UCCAppHandler. The endpoint and token are put
         * unchanged; a null value is stored as null rather than omitted.
         */
        public static Intent getRevokeCredentialsReqIntent(@NonNull String taskId, String revokeEndpoint, final String revokeToken,
                                                           boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_REVOKE_CREDENTIALS_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_REVOKE_ENDPOINT, revokeEndpoint);
            intent.putExtra(Extras.EXTRA_REVOKE_TOKEN, revokeToken);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Intent for revoking credentials confirmation
         *
         * @param responseCode to indicate the response returned from the server
         * @return {@link android.content.Intent}
         */
        public static Intent getRevokeCredentialsCnfIntent(int responseCode) {
            Intent intent = new Intent();
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_REVOKE_CREDENTIALS_CNF);
            // The response code is the only extra.
            intent.putExtra(Extras.EXTRA_RESPONSE_CODE, responseCode);
            return intent;
        }

        /**
         * Builds an HTML content download request for the log with the given database id. The id
         * is a boxed Long that is always put, unlike the positive-only rule in the file download
         * builder.
         */
        public static Intent getDownloadHtmlContentReqIntent(@NonNull String taskId, @NonNull Priority priority,
                                                             @NonNull Long id, DataType logType, String content, boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_DOWNLOAD_HTML_CONTENT_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            intent.putExtra(Extras.EXTRA_LOG_TYPE, logType);
            intent.putExtra(Extras.EXTRA_CONTENT, content);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }

        /**
         * Builds a company address book download request for UCCAppHandler. Unlike most request
         * builders here, it sends no foreground-service flag, so the reader's default for that
         * extra applies.
         */
        public static Intent getDownloadCompanyAbReqIntent(@NonNull String taskId, @NonNull Priority priority,
                                                           String id,
                                                           String filter,
                                                           boolean isDownloadAll,
                                                           final DataType logType) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_DOWNLOAD_COMPANY_AB_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_LOG_TYPE, logType);
            // The download-all flag is sent on every call, whichever of id or filter is also
            // present.
            intent.putExtra(Extras.EXTRA_DOWNLOAD_ALL, isDownloadAll);
            // an id takes precedence over a filter
            if (!TextUtils.isEmpty(id)) {
                // Here the id is put as a String under EXTRA_DATABASE_ID, while other builders put
                // a long or Long under the same key. The handler for this action must read it as a
                // String; a long getter would return its default instead of the value.
                intent.putExtra(Extras.EXTRA_DATABASE_ID, id);
            } else if (!TextUtils.isEmpty(filter)) {
                intent.putExtra(Extras.EXTRA_FILTER, filter);
            }
            return intent;
        }



        /**
         * Builds a personal group create request carrying the group XML. The subtype is fixed to
         * CREATE. Because delete shares this action string, any distinction between the two must
         * come from extras such as the subtype.
         */
        public static Intent getCreatePersonalGroupReqIntent(@NonNull String taskId, @NonNull Priority priority,
                                                             String xml, boolean foregroundService) {
            Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), UCCAppHandler.class);
            intent.setAction(UCCAppServiceIntents.Actions.ACTION_CREATE_PERSONAL_GROUP_REQ);
            intent.putExtra(Extras.EXTRA_TASK_ID, taskId);
            intent.putExtra(Extras.EXTRA_TASK_PRIORITY, priority.ordinal());
            intent.putExtra(Extras.EXTRA_TASK_SUBTYPE, TaskSubType.CREATE);
            intent.putExtra(Extras.EXTRA_XML, xml);
            intent.putExtra(Extras.EXTRA_FOREGROUND_SERVICE, foregroundService);
            return intent;
        }
    }

    /**
     * Holds all the strings for sending extras
     *
     */
    public static class Extras {
        /**
         * These key strings, not the constant names, are what sender and reader match. Changing a
         * value breaks any intent built with the old key.
         */
        public static final String EXTRA_TASK_ID = "UCCAppServiceIntents.ExtraTaskId";
        public static final String EXTRA_TASK_PRIORITY = "UCCAppServiceIntents.ExtraTaskPriority";

        public static final String EXTRA_JSON = "UCCAppServiceIntents.ExtraJson";

        public static final String EXTRA_DATA_TYPE = "UCCAppServiceIntents.ExtraDataType";
        /**
         * The key value is "ExtraId", unlike the constant name; the value is what counts. The same
         * key carries a long, a boxed Long or a String depending on the builder.
         */
        public static final String EXTRA_DATABASE_ID = "UCCAppServiceIntents.ExtraId";
        public static final String EXTRA_LOG_TYPE = "UCCAppServiceIntents.ExtraLogType";
        public static final String EXTRA_CONTENT_TYPE = "UCCAppServiceIntents.ExtraContentType";
        public static final String EXTRA_CONTENT_ENCODING = "UCCAppServiceIntents.ExtraContentEncoding";
        public static final String EXTRA_URL = "UCCAppServiceIntents.ExtraUrl";
        public static final String EXTRA_LIST_POSITION = "UCCAppServiceIntents.ExtraListPosition";
        public static final String EXTRA_FOLDER_NAME = "UCCAppServiceIntents.ExtraFolderName";
        public static final String EXTRA_FILE_NAME = "UCCAppServiceIntents.ExtraFileName";
        public static final String EXTRA_FILE_PATH = "UCCAppServiceIntents.ExtraFilePath";
        public static final String EXTRA_SHOW_NOTIFICATION = "UCCAppServiceIntents.ExtraShowNotification";
        public static final String EXTRA_PROGRESS = "UCCAppServiceIntents.ExtraProgress";
        public static final String EXTRA_MAX_PROGRESS = "UCCAppServiceIntents.ExtraMaxProgress";
        public static final String EXTRA_WAS_SUCCESSFUL = "UCCAppServiceIntents.ExtraWasSuccessful";
        public static final String EXTRA_GROUP = "UCCAppServiceIntents.ExtraGroup";
        public static final String EXTRA_CONTENT = "UCCAppServiceIntents.ExtraContent";
        public static final String EXTRA_DOWNLOAD_ALL = "UCCAppServiceIntents.ExtraDownloadAll";
        public static final String EXTRA_XML = "UCCAppServiceIntents.ExtraXml";
        public static final String EXTRA_LINE_INFO = "UCCAppServiceIntents.LineInfo";
        public static final String EXTRA_CURSOR = "UCCAppServiceIntents.ExtraCursor";
        public static final String EXTRA_FILTER = "UCCAppServiceIntents.ExtraFilter";
        /**
         * The value says "ExtraOperation", but the builders store the task subtype under it.
         */
        public static final String EXTRA_TASK_SUBTYPE = "UCCAppServiceIntents.ExtraOperation";
        public static final String EXTRA_RETRY_NUMBER = "UCCAppServiceIntents.ExtraRetryNumber";
        public static final String EXTRA_URL_LIST = "UCCAppServiceIntents.ExtraUrlList";
        public static final String EXTRA_RESOURCE_URL_LIST = "UCCAppServiceIntents.ExtraResourceURLList";
        public static final String EXTRA_RESPONSE_CODE = "UCCAppServiceIntents.ExtraResponseCode";
        public static final String EXTRA_JSONFILENAME = "UCCAppServiceIntents.isJsonFileName";
        public static final String EXTRA_AUTO_DOWNLOAD = "UCCAppServiceIntents.ExtraAutoDownloadFiles";
        public static final String EXTRA_REVOKE_TOKEN = "UCCAppServiceIntents.ExtraRevokeToken";
        public static final String EXTRA_REVOKE_ENDPOINT = "UCCAppServiceIntents.ExtraRevokeEndpoint";

        public static final String EXTRA_FEDERATED_EMAIL = "UCCAppServiceIntents.ExtraFederatedEmail";
        public static final String EXTRA_FEDERATED_TYPE = "UCCAppServiceIntents.ExtraFederatedType";
        /**
         * Most request builders put this flag. The clear-queue, task completed, GSO status and
         * company address book intents do not.
         */
        public static final String EXTRA_FOREGROUND_SERVICE = "UCCAppServiceIntents.ForeGroundService";
        public static final String EXTRA_BLOCKED_ITEM = "UCCAppServiceIntents.ExtraBlockedItem";
        public static final String EXTRA_CALLBACK = "UCCAppServiceIntents.ExtraContactDownloadCallback";
        public static final String EXTRA_SYNC_ALL_FOLDERS = "UCCAppServiceIntents.ExtraSyncAllFolders";

    }

    /**
     * Holds the action strings for the intents built in Interface. Each value must stay unique,
     * except where one constant deliberately aliases another.
     */
    public static class Actions {

        /**
         * Actions for in progress sync
         *
         * @see UCCAppServiceIntents.Interface#getSyncInProgressIntent(String)
         */
        public static final String ACTION_SYNC_IN_PROGRESS = "UCCAppServiceIntents.ActionSyncInProgress";
        /**
         * Actions for completed sync
         *
         * @see UCCAppServiceIntents.Interface#getSyncCompletedIntent()
         */
        public static final String ACTION_SYNC_COMPLETED = "UCCAppServiceIntents.ActionSyncCompleted";
        /**
         * Actions for task completed indications between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getTaskCompletedIndIntent(String)
         */
        public static final String ACTION_TASK_COMPLETED = "UCCAppServiceIntents.ActionTaskCompleted";
        /**
         * Actions for syncing user profile request from UCC
         *
         * @see UCCAppServiceIntents.Interface#getSyncUserProfileReqIntent(String, boolean)
         */
        public static final String ACTION_SYNC_USER_PROFILE_REQ = "UCCAppServiceIntents.ActionSyncUserProfileReq";
        /**
         * Actions for syncing user profile confirmation from AppService
         *
         * @see UCCAppServiceIntents.Interface#getSyncUserProfileCnfIntent(boolean)
         */
        public static final String ACTION_SYNC_USER_PROFILE_CNF = "UCCAppServiceIntents.ActionSyncUserProfileCnf";
        /**
         * Actions for processing pns request
         *
         * @see UCCAppServiceIntents.Interface#getProcessPnsReqIntent(String, Priority, boolean)
         */
        public static final String ACTION_PROCESS_PNS_REQ = "UCCAppServiceIntents.ActionProcessPnsReq";
        /**
         * Actions for incoming call listener
         */
        public static final String ACTION_INCOMING_CALL_LISTNER = "UCCAppServiceIntents.INCOMING_CALL_LISTNER";
        /**
         * Action to upgrade to a newer version of the app
         */
        public static final String ACTION_UPGRADE_APP_VERSION = "UCCAppServiceIntents.UPGRADE_APP_VERSION";
        /**
         * Actions for deleting empty threads request from UCC
         *
         * @see UCCAppServiceIntents.Interface#getDeleteEmptyMessageThreadsReqIntent(Priority, boolean)
         */
        public static final String ACTION_DELETE_EMPTY_MESSAGE_THREADS_REQ = "UCCAppServiceIntents.ActionDeleteEmptyConversationsReq";

        /**
         * Action for broadcasting a delete intent event
         */
        public static final String ACTION_BROADCAST_EVENT_DELETE_INTENT = "UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent";
        /**
         * Action for the PNB list status request built by getPNBListStatusIntent.
         */
        public static final String ACTION_UCC_INTENT_GET_PNB_LIST_STATUS = "UCCAppServiceIntents.AndroidGetPNBListStatus";

        /**
         * Action for internal bulk delete log indications between UCC and AppService
         */
        public static final String ACTION_BULK_DELETE_LOGS_IND = "UCCAppServiceIntents.ActionBulkDeleteLogsInd";
        /**
         * Action for incoming internal bulk delete log requests between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getBulkDeleteLogsReqIntent(String, Priority, DataType, List, int, boolean)
         */
        public static final String ACTION_BULK_DELETE_LOGS_REQ = "UCCAppServiceIntents.ActionBulkDeleteLogsReq";
        /**
         * Action for starting initial bulk delete request
         */
        public static final String ACTION_INITIAL_BULK_DELETE_LOGS_REQ = "UCCAppServiceIntents.ActionInitialBulkDeleteLogsReq";

        /**
         * Action for delete log request
         */
        public static final String ACTION_DELETE_LOG_REQ = "UCCAppServiceIntents.ActionDeleteLogReq";

        /**
         * Action for mark as read request
         */
        public static final String ACTION_MARK_AS_READ_REQ = "UCCAppServiceIntents.ActionMarkAsReadReq";

        /**
         * Action for mark as unread request
         */
        public static final String ACTION_MARK_AS_UNREAD_REQ = "UCCAppServiceIntents.ActionMarkAsUnreadReq";

        /**
         * Action for internal bulk update log indications between UCC and AppService
         */
        public static final String ACTION_BULK_UPDATE_LOGS_IND = "UCCAppServiceIntents.ActionBulkUpdateLogsInd";
        /**
         * Action for incoming internal bulk update log requests between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getBulkUpdateLogsReqIntent(String, Priority, TaskSubType, DataType, List, boolean)
         */
        public static final String ACTION_BULK_UPDATE_LOGS_REQ = "UCCAppServiceIntents.ActionBulkUpdateLogsReq";

        /**
         * Action for incoming internal html content download requests between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getDownloadHtmlContentReqIntent(String, Priority, Long, DataType, String, boolean)
         */
        public static final String ACTION_DOWNLOAD_HTML_CONTENT_REQ = "UCCAppServiceIntents.ActionDownloadHtmlContentReq";

        /**
         * Action for incoming internal ab download company log requests between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getDownloadCompanyAbReqIntent(String, Priority, String, String, boolean, DataType)
         */
        public static final String ACTION_DOWNLOAD_COMPANY_AB_REQ = "UCCAppServiceIntents.ActionDownloadCompanyAbReq";

        /**
         * Action for JSON bulk delete log requests between UCC and AppService
         */
        public static final String ACTION_PARSE_BULK_DELETE_LOGS_JSON_REQ = "UCCAppServiceIntents.ActionParseBulkDeleteLogsJsonReq";

        /**
         * Action for file download progress indications between UCC and AppService
         */
        public static final String ACTION_FILE_DOWNLOAD_PROGRESS_IND = "UCCAppServiceIntents.ActionFileDownloadProgressInd";
        /**
         * Action for contact photo download completed indications between UCC and AppService
         */
        public static final String ACTION_CONTACTPHOTO_DOWNLOAD_COMPLETED_IND = "UCCAppServiceIntents.ActionContactPhotoDownloadCompletedInd";
        /**
         * Action for file download completed indications between UCC and AppService
         */
        public static final String ACTION_FILE_DOWNLOAD_COMPLETED_IND = "UCCAppServiceIntents.ActionFileDownloadCompletedInd";
        /**
         * Action for file download failed indications between UCC and AppService
         */
        public static final String ACTION_FILE_DOWNLOAD_FAILED_IND = "UCCAppServiceIntents.ActionFileDownloadFailedInd";
        /**
         * Action for contactphoto download failed indications between UCC and AppService
         */
        public static final String ACTION_CONTACTPHOTO_DOWNLOAD_FAILED_IND = "UCCAppServiceIntents.ActionContactPhotoDownloadFailedInd";
        /**
         * Action for file download canceled indications between UCC and AppService
         */
        public static final String ACTION_FILE_DOWNLOAD_CANCELED_IND = "UCCAppServiceIntents.ActionFileDownloadCanceledInd";
        /**
         * Action for incoming internal download log requests between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getStartFileDownloadReqIntent(String, Priority, Long, DataType, Integer, String, String, String, String, String, boolean, boolean, boolean)
         */
        public static final String ACTION_START_FILE_DOWNLOAD_REQ = "UCCAppServiceIntents.ActionStartDownloadFileReq";
        /**
         * Action for incoming internal download contact photo log requests between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getStartPhotoDownloadReqIntent(String, Priority, DataType, Integer, String, String, String, boolean, boolean)
         */
        public static final String ACTION_START_PHOTO_DOWNLOAD_REQ = "UCCAppServiceIntents.ActionStartPhotoDownloadReq";
        /**
         * Action for stopping file download
         *
         * @see UCCAppServiceIntents.Interface#getStopFileDownloadReqIntent(String, boolean)
         */
        public static final String ACTION_STOP_FILE_DOWNLOAD_REQ = "UCCAppServiceIntents.ActionStopDownloadFileReq";
        /**
         * Action for stopping photo download
         *
         * @see UCCAppServiceIntents.Interface#getStopPhotoDownloadReqIntent(String, boolean)
         */
        public static final String ACTION_STOP_PHOTO_DOWNLOAD_REQ = "UCCAppServiceIntents.ActionStopPhotoDownloadReq";

        /**
         * Action for document share confirmations between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getDocumentShareCnfIntent(String, boolean, Priority, boolean)
         */
        public static final String ACTION_DOCUMENT_SHARE_CNF = "UCCAppServiceIntents.ActionDocumentShareCnf";
        /**
         * Action for document share data response between UCC and AppService
         *
         * @see UCCAppServiceIntents.Interface#getDocumentShareResponseIntent(String, String, boolean, int, Priority, boolean)
         */
        public static final String ACTION_DOCUMENT_SHARE_RESPONSE = "UCCAppServiceIntents.ActionDocumentShareResponse";
        /**
         * Action for GSO object status update indications
         *
         * @see UCCAppServiceIntents.Interface#getGSOObjectUpdateStatusIndIntent(long)
         */
        public static final String ACTION_GSO_UPDATE_STATUS_IND = "UCCAppServiceIntents.ActionGSOObjectUpdateStatusInd";

        /**
         * Action for the credential revocation request built by getRevokeCredentialsReqIntent.
         */
        public static final String ACTION_REVOKE_CREDENTIALS_REQ = "UCCAppServiceIntents.ActionRevokeCredentialsReq";

        /**
         * Action for the revocation confirmation built by getRevokeCredentialsCnfIntent.
         */
        public static final String ACTION_REVOKE_CREDENTIALS_CNF = "UCCAppServiceIntents.ActionRevokeCredentialsCnf";
        /**
         * Action for unlinking federated contact request from UCC
         *
         * @see UCCAppServiceIntents.Interface#getUnLinkAccountReqIntent(String, String, String, boolean)
         */
        public static final String ACTION_UNLINK_ACCOUNT_REQ = "UCCAppServiceIntents.ActionUnlinkAccountReq";
        /**
         * Action for unlinking federated contact confirmation
         *
         * @see UCCAppServiceIntents.Interface#getUnLinkAccountCnfIntent(int)
         */
        public static final String ACTION_UNLINK_ACCOUNT_CNF = "UCCAppServiceIntents.ActionUnlinkAccountCnf";
        /**
         * Action for unlinking federated contact response
         * @see UCCAppServiceIntents.Interface#getUnLinkAccountIntent(int)
         */
        public static final String ACTION_UNLINK_ACCOUNT = "UCCAppServiceIntents.ActionUnlinkAccount";
        /**
         * Action for clearing queues and stopping the service
         */
        public static final String EXTRA_CLEAR_ALL_TASKS_AND_STOP_SERVICE = "clearAllTasksAndStopService";

        /**
         * Shared with ACTION_DELETE_PERSONAL_GROUP_REQ, which holds the same string.
         */
        public static final String ACTION_CREATE_PERSONAL_GROUP_REQ = "UCCAppServiceIntents.ActionCreatePersonalGroupReq";

        /**
         * This holds the same string as ACTION_CREATE_PERSONAL_GROUP_REQ. An intent carrying it
         * cannot be told apart from a create request by action alone. A Java switch cannot list
         * both constants as separate cases, because that is a duplicate label.
         */
        public static final String ACTION_DELETE_PERSONAL_GROUP_REQ = ACTION_CREATE_PERSONAL_GROUP_REQ;

        /**
         * Unlike delete, update has its own action string.
         */
        public static final String ACTION_UPDATE_PERSONAL_GROUP_REQ = "UCCAppServiceIntents.ActionUpdatePersonalGroupReq";

    }
}
