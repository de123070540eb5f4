/*
 * Downloads message attachment payloads from the sync server with at most five requests in flight
 * at once, holding the rest in a queue. Every request, whether sent or waiting, is tracked in one
 * concurrent map keyed by a random transaction ID, and its boolean download status tells sent
 * (true) from waiting (false). Server callbacks for a transaction come in through the two
 * processPayloadContent overloads or processPayloadErrorResponse. Each of these runs on a new
 * thread, updates attachment or message rows through DataManager, removes the transaction and then
 * starts waiting requests until the cap is reached again. An XML payload descriptor leads to a
 * second download of the thumbnail or vCard file it names.
 */
package com.norlerel.ucc.syncmanager;

import android.content.Context;
import android.text.TextUtils;

import com.android.synclibrary.request.module.MessagesRequest;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.MessagesLocalDataSource;
import com.norlerel.ucc.syncmanager.listener.SyncResponseListener;
import com.norlerel.ucc.syncmanager.model.PayloadDetail;
import com.norlerel.ucc.syncmanager.parser.ParsePayloadXml;
import com.norlerel.ucc.syncmanager.structure.PayloadReqInfo;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SyncPayloadDownloadHandler {
    private static final String TAG = "SyncPayloadDownloadHandler";

    private Context mContext;
    /**
     * Every tracked request, keyed by transaction ID. Entries with download status true are in
     * flight and count toward the cap of five; entries with false are waiting. The map is read and
     * changed both from the caller's thread and from the worker threads that the process methods
     * start.
     */
    private ConcurrentHashMap<String, PayloadReqInfo>  mPayloadReqInfo;
    /**
     * Handed to every MessagesRequest built here, so it receives the server response for each
     * transaction ID this class issues.
     */
    private SyncResponseListener mSyncResponseListener;
    private String mUid;
    private String mRealm;
    private List<String> mLineInfoList;

    public SyncPayloadDownloadHandler(Context context, List<String> lineInfoList, String uid, String realm,
                                      SyncResponseListener syncResponseListener) {
        mContext = context;
        mLineInfoList = lineInfoList;
        mUid = uid;
        mRealm = realm;
        mSyncResponseListener = syncResponseListener;
        mPayloadReqInfo = new ConcurrentHashMap<>();
    }

    /**
     * Returns the live map itself, not a copy, so any change made through it alters this handler's
     * queue and its cap count.
     */
    public ConcurrentHashMap<String, PayloadReqInfo> getPayLoadRequestInfo() {
        return mPayloadReqInfo;
    }

    /**
     * Tracks a new download under a fresh transaction ID. It sends the request at once if fewer
     * than five requests are in flight; otherwise it leaves the request waiting for a later
     * completion to start. payloadType is not read here. Example: with five sent entries, the new
     * entry is stored with status false and no request goes out.
     */
    public void downloadPayload(long dbId, String lineId, String payloadType, String payloadUrl) {
        String transactId = UUID.randomUUID().toString();

        FileLogUtils.d(TAG, "downloadPayload() : isEmpty: " +
               ((mPayloadReqInfo == null || mPayloadReqInfo.isEmpty()) ? 0 :mPayloadReqInfo.size()) );
        // A second call for the same attachment ID and URL is dropped while an earlier entry for
        // them is still in the map, whether that entry was sent or is waiting.
        boolean reqInQueue = isRequestInQueue(dbId, payloadUrl);

        if (reqInQueue) {
            FileLogUtils.d(TAG, "downloadPayload() : request in queue!");
            return;
        }

        // True means the cap is not yet reached. This value becomes the entry's status, so sent
        // and waiting entries differ only by this flag.
        final boolean requestTriggered = !isDownloadReqInprogress();

        if (requestTriggered) {
            FileLogUtils.d(TAG, "downloadPayload(): request payload download: " + payloadUrl);

            // Client ID, session ID and JWT token are read from PersistenceManager at the moment
            // the request is sent.
            MessagesRequest messagesRequest = new MessagesRequest(UCCMainApp.getInstance(),
                    "/uccClient/nms/v1/Sync",
                    PersistenceManager.getInstance().getUCCClientId(),
                    PersistenceManager.getInstance().getUCCSessionId(),
                    lineId, "", transactId,
                    false, mSyncResponseListener);

            // The response comes back later to the listener carrying transactId, which is why the
            // entry below is stored under that same key.
            messagesRequest.getPayloadData(payloadUrl, null,
                    PersistenceManager.getInstance().getWrgJwtToken());

        }

        if (mPayloadReqInfo != null) {
            if (requestTriggered) {
                FileLogUtils.d(TAG, "downloadPayload(): request payload download triggered!");
            } else {
                FileLogUtils.d(TAG, "downloadPayload(): queued payload download request !");
            }
            PayloadReqInfo payloadReqInfo = new PayloadReqInfo();
            payloadReqInfo.setDbId(dbId);
            payloadReqInfo.setTransactionId(transactId);
            payloadReqInfo.setLineId(lineId);
            payloadReqInfo.setPayloadUrl(payloadUrl);
            payloadReqInfo.setDownloadStatus(requestTriggered);

            // The entry is stored even when the request was sent, so it counts toward the cap
            // until a callback removes it.
            mPayloadReqInfo.put(transactId, payloadReqInfo);
        }
    }

    /**
     * Handles a payload that arrived as a file, on a new thread. An empty type together with an
     * empty name means no content, so the transaction is dropped and the queue drained. A type
     * containing xml marks a descriptor file to parse. Any other non-empty type only drops the
     * transaction and drains.
     */
    public void processPayloadContent(String transactionId, String payloadFileName, String fileType) {
        new Thread(() -> {
            ConcurrentHashMap<String, PayloadReqInfo>  payloadReqInfo = getPayLoadRequestInfo();
            FileLogUtils.d(TAG, "processPayloadContent(): transactionId : " + transactionId + ", fileType : " + fileType);

            if (TextUtils.isEmpty(fileType) && TextUtils.isEmpty(payloadFileName)) {
                FileLogUtils.d(TAG, "processPayloadContent(): empty content for transactionId : " + transactionId);
                if (payloadReqInfo != null) {
                    payloadReqInfo.remove(transactionId);
                    // Drains the queue by starting each waiting entry until five entries are
                    // marked sent, then the thread stops. Example: with four sent and three
                    // waiting after the removal, the first start makes five and the loop returns,
                    // leaving two waiting.
                    for(PayloadReqInfo info : payloadReqInfo.values()) {
                        if (!info.getDownloadStatus()) {
                            processRequestFromQueue(info);
                            if (isDownloadReqInprogress()) {
                                return;
                            }
                        }
                    }
                }
                return;
            }

            if (!TextUtils.isEmpty(fileType) && fileType.contains("xml")) {
                //parse xml content and download payload content to create thumbnail
                PayloadDetail payLoadDetail =
                        ParsePayloadXml.parseUploadedFileContent(payloadFileName);
                if (payLoadDetail != null) {
                    // The descriptor is applied to the attachment ID saved with the transaction.
                    // An unknown transaction, or a missing attachment row, skips both the update
                    // and the follow-up download.
                    PayloadReqInfo info = payloadReqInfo.get(transactionId);
                    if (info != null) {

                        Attachment attachment = (Attachment) DataManager.getInstance().get(mContext, DataType.ATTACHMENT,
                                info.getDbId(), false);

                        if (attachment != null) {
                            // store actual file parameters in database
                            attachment.setName(payLoadDetail.getActualFileInfo().getFileName());

                            // An empty URL means no follow-up download. Only a thumbnail, or an
                            // actual file whose type contains vcard, vcf or directory in any case,
                            // sets one.
                            String payloadUrl = "";
                            String payloadType = "";
                            if (payLoadDetail.getThumbFileInfo() != null) {
                                attachment.setThumbnailUrl(payLoadDetail.getThumbFileInfo().getFileURI());
                                payloadType = payLoadDetail.getThumbFileInfo().getFileContentType();
                                payloadUrl = payLoadDetail.getThumbFileInfo().getFileURI();
                            } else if (payLoadDetail.getActualFileInfo().getFileContentType().toLowerCase().contains("vcard") ||
                                    payLoadDetail.getActualFileInfo().getFileContentType().toLowerCase().contains("vcf") ||
                                    payLoadDetail.getActualFileInfo().getFileContentType().toLowerCase().contains("directory")) {
                                payloadType = payLoadDetail.getActualFileInfo().getFileContentType();
                                payloadUrl = payLoadDetail.getActualFileInfo().getFileURI();
                            }

                            // The attachment records the actual file's type and URL and is marked
                            // not downloaded; the full file itself is not fetched here.
                            attachment.setPayloadType(payLoadDetail.getActualFileInfo().getFileContentType());
                            attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                            attachment.setPayloadUrl(payLoadDetail.getActualFileInfo().getFileURI());

                            DataManager.getInstance().update(mContext, attachment, null);

                            if (!TextUtils.isEmpty(payloadUrl)) {
                                // Queues the follow-up under a new transaction ID. The current
                                // transaction is still in the map at this point, so it still
                                // counts toward the cap of five.
                                downloadPayload(attachment.getId(), info.getLineId(), payloadType, payloadUrl);
                            }
                        }
                    }
                }
            }

            // Runs for every call with a type or a name, parsed or not, so each completion frees
            // its slot and lets waiting requests start.
            if (payloadReqInfo != null) {
                // remove processed request
                payloadReqInfo.remove(transactionId);

                for (PayloadReqInfo info : payloadReqInfo.values()) {
                    if (!info.getDownloadStatus()) {
                        processRequestFromQueue(info);
                        if (isDownloadReqInprogress()) {
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Handles a failed transaction on a new thread. The stored row is changed only when uri is
     * empty. In every case the entry is then removed and the queue drained, as in
     * processPayloadContent.
     */
    public void processPayloadErrorResponse(String transactionId, String geoIdStr, int errorCode, String uri) {
        new Thread(() -> {
            FileLogUtils.d(TAG, "processPayloadErrorResponse(): " + transactionId + " :  Content: " + geoIdStr + " : "
                    + errorCode + " : " + uri);

            if (TextUtils.isEmpty(uri)) {
                FileLogUtils.d(TAG, "processPayloadErrorResponse(): empty content for transactionId : " + transactionId);

                if (mPayloadReqInfo != null) {
                    PayloadReqInfo info = mPayloadReqInfo.get(transactionId);

                    if (info != null) {
                        switch (errorCode) {
                            // Not found, timeout and gone codes delete the message that refers to
                            // this attachment through its file_id column.
                            case 404:
                            case 408:
                            case 410:
                                List msgList = DataManager.getInstance().get(mContext, DataType.MESSAGE,
                                        new String[]{"file_id"},
                                        new String[]{String.valueOf(info.getDbId())}, false);

                                // Only the first matching row is used, and only if it is a Message
                                // with a positive ID.
                                if (msgList != null && !msgList.isEmpty() &&
                                        msgList.get(0) instanceof Message) {
                                    long dataId = ((BaseModel) msgList.get(0)).getId();
                                    if (dataId > 0) {
                                        FileLogUtils.d(TAG, "processPayloadErrorResponse(): " +
                                                "deleteEntry: delete Message by data ID: " + dataId);

                                        MessagesLocalDataSource messagesLocalDataSource =
                                                MessagesLocalDataSource.getInstance();

                                        messagesLocalDataSource.delete(mContext, DataType.MESSAGE,
                                                BaseDataSource.DataSource.REMOTE,
                                                String.valueOf(dataId), null);
                                    } else {
                                        FileLogUtils.d(TAG, "processPayloadErrorResponse(): deleteEntry: local " +
                                                "object not found !");
                                    }
                                }
                                break;
                            // Any other code keeps the message and resets the attachment to not
                            // downloaded, so it shows as fetchable again.
                            default:
                                BaseModel baseModel = DataManager.getInstance().get(mContext, DataType.ATTACHMENT,
                                        String.valueOf(info.getDbId()), false);
                                if (baseModel != null && baseModel instanceof Attachment) {
                                    Attachment attachment = (Attachment) baseModel;
                                    attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                                    DataManager.getInstance().update(mContext, attachment, null);
                                } else {
                                    FileLogUtils.d(TAG, "processPayloadErrorResponse(): db item not found for dataId: " +
                                            info.getDbId());
                                }
                                break;
                        }
                    }
                }
            }

            // Runs whether or not uri was empty, so a failed transaction always leaves the map and
            // frees its slot.
            if (mPayloadReqInfo != null) {
                // remove processed request
                mPayloadReqInfo.remove(transactionId);

                for (PayloadReqInfo info : mPayloadReqInfo.values()) {
                    if (!info.getDownloadStatus()) {
                        processRequestFromQueue(info);
                        if (isDownloadReqInprogress()) {
                            return;
                        }
                    }
                }
            }

        }).start();
    }

    /**
     * Handles a payload delivered as bytes, on a new thread. Null content with no type drops the
     * transaction. No type with content means the bytes are an XML descriptor, handled as in the
     * file overload. A type means the bytes are the file itself, which is stored locally.
     */
    public void processPayloadContent(String transactionId, byte[] payloadFileContent, String payloadType) {

        new Thread(() -> {
            ConcurrentHashMap<String, PayloadReqInfo> payLoadRequestInfo = getPayLoadRequestInfo();

            // Both absent means an empty response: the transaction is dropped and the queue
            // drained without touching the database.
            if (TextUtils.isEmpty(payloadType) && payloadFileContent == null) {
                FileLogUtils.d(TAG, "processPayloadContent(): empty content for transactionId : "
                        + transactionId);
                if (payLoadRequestInfo != null) {
                    payLoadRequestInfo.remove(transactionId);

                    for (PayloadReqInfo info : payLoadRequestInfo.values()) {
                        if (!info.getDownloadStatus()) {
                            processRequestFromQueue(info);
                            if (isDownloadReqInprogress()) {
                                return;
                            }
                        }
                    }
                }
                return;
            }

            PayloadReqInfo info = payLoadRequestInfo.get(transactionId);
            if (info != null) {
                if (TextUtils.isEmpty(payloadType)) {
                    //parse xml content and download payload content to create thumbnail
                    PayloadDetail payLoadDetail =
                            ParsePayloadXml.parseUploadedFileContent(new String(payloadFileContent));
                    if (payLoadDetail != null) {
                        Attachment attachment = (Attachment) DataManager.getInstance().get(mContext,
                                DataType.ATTACHMENT, info.getDbId(), false);
                        if (attachment != null) {
                            // store actual file parameters in database
                            attachment.setName(payLoadDetail.getActualFileInfo().getFileName());

                            String payloadUrl = "";
                            String payloadType_1 = "";
                            if (payLoadDetail.getThumbFileInfo() != null) {
                                attachment.setThumbnailUrl(payLoadDetail.getThumbFileInfo().getFileURI());
                                payloadType_1 = payLoadDetail.getThumbFileInfo().getFileContentType();
                                payloadUrl = payLoadDetail.getThumbFileInfo().getFileURI();
                            } else if (payLoadDetail.getActualFileInfo().getFileContentType().toLowerCase().contains("vcard") ||
                                    payLoadDetail.getActualFileInfo().getFileContentType().toLowerCase().contains("vcf") ||
                                    payLoadDetail.getActualFileInfo().getFileContentType().toLowerCase().contains("directory")) {
                                payloadType_1 = payLoadDetail.getActualFileInfo().getFileContentType();
                                payloadUrl = payLoadDetail.getActualFileInfo().getFileURI();
                            }

                            attachment.setPayloadType(payLoadDetail.getActualFileInfo().getFileContentType());
                            attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                            attachment.setPayloadUrl(payLoadDetail.getActualFileInfo().getFileURI());

                            DataManager.getInstance().update(mContext, attachment, null);

                            if (!TextUtils.isEmpty(payloadUrl)) {
                                downloadPayload(attachment.getId(), info.getLineId(), payloadType_1, payloadUrl);
                            }
                        }
                    }
                } else {
                    long dbId = info.getDbId();
                    Attachment attachment = (Attachment) DataManager.getInstance().get(mContext, DataType.ATTACHMENT, dbId, false);
                    if (attachment != null) {
                        // vCard-style types (vcard, vcf or directory, in any case) are saved as a
                        // .vcf file, and the attachment is marked downloaded with its local path.
                        // If the write fails, the row is left untouched.
                        if (payloadType.toLowerCase().contains("vcard") || payloadType.toLowerCase().contains("vcf")
                                || payloadType.toLowerCase().contains("directory")) {
                            String vcardFilePath = saveVCardFile(payloadFileContent, "vcf");
                            FileLogUtils.d(TAG, "saveVCardFile(): filePath is " + vcardFilePath);

                            if (!TextUtils.isEmpty(vcardFilePath)) {
                                attachment.setFilePath(vcardFilePath);
                                attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
                                DataManager.getInstance().update(mContext, attachment, null);
                            }
                        } else {
                            // Any other type is taken as the thumbnail, and the whole type string
                            // becomes the file extension; for example, type png gives the
                            // millisecond time followed by .png. Only the thumbnail_url column is
                            // then rewritten, with the local path.
                            String thumbnailFileName = saveThumbnailFile(payloadFileContent, payloadType);
                            FileLogUtils.d(TAG, "saveThumbnailFile(): " + thumbnailFileName);
                            if (!TextUtils.isEmpty(thumbnailFileName)) {
                                DataManager.getInstance().update(mContext, DataType.ATTACHMENT,
                                        String.valueOf(dbId),
                                        new String[]{"thumbnail_url"},
                                        new String[]{thumbnailFileName}, null);
                            }
                        }
                    }
                }
            }

            // Same removal and drain as in the other handlers, reached for every known or unknown
            // transaction that had content.
            if (payLoadRequestInfo != null) {
                // remove processed request
                payLoadRequestInfo.remove(transactionId);

                for (PayloadReqInfo info_1 : payLoadRequestInfo.values()) {
                    if (!info_1.getDownloadStatus()) {
                        processRequestFromQueue(info_1);
                        if (isDownloadReqInprogress()) {
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Starts one waiting request under its original transaction ID. It is synchronized on the
     * handler, so drain loops on separate worker threads run this check-then-send one at a time.
     * An entry already sent, or a reached cap, makes it return without sending.
     */
    private synchronized void processRequestFromQueue(PayloadReqInfo info) {
        if (info.getDownloadStatus() || isDownloadReqInprogress()) {
            return;
        }
        FileLogUtils.d(TAG, "processRequestFromQueue(): " + info);

        MessagesRequest messagesRequest = new MessagesRequest(UCCMainApp.getInstance(),
                "/uccClient/nms/v1/Sync",
                PersistenceManager.getInstance().getUCCClientId(),
                PersistenceManager.getInstance().getUCCSessionId(),
                info.getLineId(), "", info.getTransactionId(),
                false, mSyncResponseListener);

        messagesRequest.getPayloadData(info.getPayloadUrl(), null,
                PersistenceManager.getInstance().getWrgJwtToken());

        // Marking the entry sent makes later drain loops skip it and counts it toward the cap. The
        // remove then put stores the same object under the same key.
        info.setDownloadStatus(true);
        mPayloadReqInfo.remove(info.getTransactionId());
        mPayloadReqInfo.put(info.getTransactionId(), info);
    }

    /**
     * Writes the bytes into the thumbnail folder under a name made from the current time in
     * milliseconds and the given extension. It returns the full path, or an empty string if the
     * write fails, which callers treat as "nothing saved".
     */
    private String saveThumbnailFile(byte[] payloadFileContent, String thumbnailExtn) {

        String tmbFileUri = "";
        String tmbFileName = System.currentTimeMillis() + "." + thumbnailExtn;

        tmbFileUri = FileUtils.getThumbnailFolder() + File.separator  + tmbFileName;

        try (FileOutputStream fos = new FileOutputStream(tmbFileUri)) {
            fos.write(payloadFileContent);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "saveThumbnailFile(): " + e.toString());
            tmbFileUri = "";
        }

        return tmbFileUri;
    }

    /**
     * Same as saveThumbnailFile, but writes into the files folder; the extension argument is used
     * as given.
     */
    private String saveVCardFile(byte[] payloadFileContent, String thumbnailExtn) {

        String tmbFileUri = "";
        String tmbFileName = System.currentTimeMillis() + "." + thumbnailExtn;

        tmbFileUri = FileUtils.getFilesFolder() + File.separator  + tmbFileName;

        try (FileOutputStream fos = new FileOutputStream(tmbFileUri)) {
            fos.write(payloadFileContent);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "saveVCardFile(): " + e.toString());
            tmbFileUri = "";
        }

        return tmbFileUri;
    }

    /**
     * True only when at least five entries are marked sent, so it answers whether the cap is
     * reached rather than whether any download is running; an empty map gives false. Example: four
     * sent and ten waiting gives false, so one more request may start.
     */
    private boolean isDownloadReqInprogress() {
        FileLogUtils.d(TAG, "getInprogressReqCount()");
        int reqCount = 0;

        if (mPayloadReqInfo == null || mPayloadReqInfo.isEmpty()) {
            return false;
        }

        for (PayloadReqInfo info : mPayloadReqInfo.values()) {
            if (info.getDownloadStatus()) {
                reqCount++;
            }
        }

        return (reqCount >= 5);
    }

    /**
     * Matches on both attachment ID and URL across sent and waiting entries. An empty URL is never
     * treated as a duplicate.
     */
    private boolean isRequestInQueue(Long dataId, String payloadUrl) {
        if (TextUtils.isEmpty(payloadUrl))
            return false;

        boolean isResultFound = false;
        if (mPayloadReqInfo == null || mPayloadReqInfo.isEmpty()) {
            return isResultFound;
        }

        for (PayloadReqInfo info : mPayloadReqInfo.values()) {
            if (info.getDbId() == dataId &&
                    info.getPayloadUrl().equals(payloadUrl)) {
                isResultFound = true;
                FileLogUtils.d(TAG, "isRequestInQueue():requestFound: " +
                        "dbId: " + dataId + " payloadUrl: " + payloadUrl );
                break;
            }
        }
        return isResultFound;
    }
}
