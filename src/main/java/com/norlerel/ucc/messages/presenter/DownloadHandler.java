/*
 * Runs a background looper thread that downloads message attachments one request at a time.
 * Callers start the thread, then send requests through postToMainQueue. Each request travels as a
 * bundle to the handler made in onLooperPrepared, which branches on its request type. An immediate
 * request downloads one message. An items request loads a batch and starts its last entry, and
 * each done request starts the next entry from the end. Payloads of the RCS file-transfer XML type
 * go to the sync payload handler. All other payloads are size-checked against the device config
 * and posted as file-download intents.
 */
package com.norlerel.ucc.messages.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.util.ArrayList;
import java.util.UUID;

public class DownloadHandler extends HandlerThread
{
    private static final String TAG = DownloadHandler.class.getSimpleName();
    /**
     * Created in onLooperPrepared, so it stays null until the thread is started and its looper is
     * ready.
     */
    private Handler downloadHandler = null;
    /**
     * Values of the REQUEST_TYPE bundle entry.
     */
    public static final int DOWNLOAD_REQUEST_IMMEDIATE = 0;
    public static final int DOWNLOAD_REQUEST_ITEMS = 1;
    public static final int DOWNLOAD_REQUEST_DONE = 2;
    /**
     * Multiplier for the configured per-file limit, equal to 1000 × 1024 bytes.
     */
    private static final long FILE_SIZE_1MB = 1024000;
    /**
     * Pending downloads, taken from the end of the list. Only the handler's message loop changes
     * it; isDownloadReqPending reads it from the caller's thread.
     */
    ArrayList<Message> mMessageArrayList = new ArrayList<Message>();

    public Handler getDownloadHandler()
    {
        return downloadHandler;
    }

    /**
     * Runs at foreground thread priority. start() must be called before any request is posted.
     */
    public DownloadHandler()
    {
        super("DownloadHandler", Process.THREAD_PRIORITY_FOREGROUND);
    }

    @Override
    protected void onLooperPrepared()
    {
        super.onLooperPrepared();
        downloadHandler = new Handler(getLooper())
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                // A bundle without REQUEST_TYPE reads as 0 and is handled as an immediate
                // download.
                int requestType = msg.getData().getInt("REQUEST_TYPE");
                if (requestType == DOWNLOAD_REQUEST_IMMEDIATE)
                {
                    final Message message = msg.getData().getParcelable("MESSAGE_OBJECT");
                    downloadAttachment(message);
                }
                else if (requestType == DOWNLOAD_REQUEST_ITEMS)
                {
                    /*
                     * Starts downloading the attachments from DOWN(last) to UP.
                     * It removes an item from the list every time when it starts
                     * a download.
                     */
                    if (mMessageArrayList != null && mMessageArrayList.size() == 0)
                    {
                        // A batch is accepted only when nothing is pending; a batch that arrives
                        // while items remain is dropped, not merged. Only the last item starts
                        // now, and the rest wait for DONE requests.
                        mMessageArrayList.addAll(msg.getData().getParcelableArrayList("REQUEST_QUEUE_ITEMS"));
                        if (mMessageArrayList!= null && mMessageArrayList.size() > 0)
                        {
                            final Message message = mMessageArrayList.get(mMessageArrayList.size() - 1);
                            if (message != null)
                            {
                                downloadAttachment(message);
                            }
                            // Removed whether or not the entry was null, so a null entry is
                            // skipped instead of blocking the queue.
                            mMessageArrayList.remove(mMessageArrayList.size() - 1);
                        }
                    }
                }
                else if (requestType == DOWNLOAD_REQUEST_DONE)
                {
                    /*
                     * RequestType is done for a sent file download request ,
                     * so we can start with next pending download!
                     */
                    if (mMessageArrayList != null && mMessageArrayList.size() > 0)
                    {
                        // Each DONE starts at most one download. With three items queued, it takes
                        // three DONE requests to drain them, last item first.
                        final Message message = mMessageArrayList.get(mMessageArrayList.size() - 1);
                        if (message != null)
                        {
                            downloadAttachment(message);
                        }
                        mMessageArrayList.remove(mMessageArrayList.size() - 1);
                    }
                }
            }
        };
    }

    /**
     * Returns false only when a device config exists and the size is above its limit. With no
     * config instance or config object, every size passes.
     */
    private boolean isValidMessageSize(long messageSize)
    {
        if (DeviceConfigParams.getInstance() != null)
        {
            final DeviceConfigObject deviceConfig = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (deviceConfig != null)
            {
                // The configured limit counts FILE_SIZE_1MB units. A limit of 5 gives 5,120,000
                // bytes, and a size of exactly that still passes.
                final long maxUidSizeInBytes = deviceConfig.getMessaging().getMaxFileSizeForUID() * FILE_SIZE_1MB;
                FileLogUtils.d(TAG, "isValidMessageSize: " + maxUidSizeInBytes);
                if (messageSize > maxUidSizeInBytes)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private void downloadAttachment(final Message message)
    {
        // This payload type skips the size check and is fetched by id, line id and URL.
        if (message.getAttachment().getPayloadType() != null
                && message.getAttachment().getPayloadType().equals("application/vnd.gsma.rcs-ft-http+xml"))
        {
            FileLogUtils.d(TAG, "downloadAttachment():" + message.getAttachment().getPayloadUrl());
            SyncManager.getInstance().getSyncPayloadHandler().downloadPayload(message.getAttachment().getId(),
                    message.getLineId(), message.getAttachment().getPayloadType(), message.getAttachment().getPayloadUrl());
        }
        else
        {
            if (isValidMessageSize(message.getAttachment().getPayloadSize()))
            {
                // Posts the request with a random request id and default priority, saving into the
                // app image media directory under the attachment's name. The message's blocked
                // state is passed along.
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(
                        UUID.randomUUID().toString(),
                        Priority.DEFAULT,
                        message.getAttachment().getId(),
                        DataType.ATTACHMENT, null,
                        message.getAttachment().getPayloadType(),
                        message.getAttachment().getPayloadEncoding(),
                        message.getAttachment().getPayloadUrl(),
                        FileUtils.getAppImageMediaDirectory(0),
                        message.getAttachment().getName(), false, false, message.isBlocked()));
            }
            else
            {
                FileLogUtils.d(TAG, "downloadAttachment(): size : " + message.getAttachment().getPayloadSize()
                        + " large, cannot download!");
            }
        }
    }
    
    public boolean isDownloadReqPending()
    {
        // True while queued items remain. The item being downloaded has already been removed, so
        // this is false during the last download of a batch.
        return (mMessageArrayList != null && mMessageArrayList.size() > 0);
    }
    
    /**
     * Packs all three arguments into one bundle; which of them the thread reads depends on
     * requestQueueType. This must only be called after the looper is prepared, because
     * downloadHandler is null before then.
     */
    public void postToMainQueue(final ArrayList<Message> messages, final int requestQueueType, final Message message)
    {
        final android.os.Message msg = downloadHandler.obtainMessage();
        final Bundle data = new Bundle();
        data.putParcelable("MESSAGE_OBJECT", message);
        data.putInt("REQUEST_TYPE", requestQueueType);
        data.putParcelableArrayList("REQUEST_QUEUE_ITEMS", messages);
        msg.setData(data);
        downloadHandler.sendMessage(msg);
    }
}
