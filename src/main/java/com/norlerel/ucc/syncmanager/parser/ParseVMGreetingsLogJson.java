/*
 * Turns a JSON log list of voicemail greetings into Greeting rows and download requests. Each log
 * from LogJsonParser is checked first for a deleted flag, which removes the local row by resource
 * URL unless the sync is a full sync. Each payload part of a live log yields a file name confined
 * to the greetings folder, and the line id comes from the resource URL. A display name is built
 * from the file name. The greeting is written to the local database, and then a file download is
 * queued on UCCAppHandler into that folder.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.parser.LogJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.backgroundtasks.parser.model.PayloadPart;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class ParseVMGreetingsLogJson {

    private static final String TAG = "ParseVMGreetingsLogJson";
    private List<String> mOwnLines = null;
    private Context mContext = null;
    private String mUid = null;
    private String mRealm = null;

    /**
     * Captures the user's line list once, at construction; uid and realm are later joined as
     * uid@realm to recognise the user's own line.
     */
    public ParseVMGreetingsLogJson(Context context, String uid, String realm) {
        FileLogUtils.d(TAG, "ParseVMGreetingsLogJson()=>, createUserLineInfo-> calling getUserLineInfo()");
        mOwnLines = Utils.getUserLineInfo();
        mContext = context;
        mUid = uid;
        mRealm = realm;
    }

    /**
     * mSyncType is the integer form of SyncTypes, converted with fromInteger.
     * checkAutoDownloadSetting is passed unchanged into each download request. A null log list
     * does nothing.
     */
    public void processVMGreetings(String payloadJSON, int mSyncType, boolean checkAutoDownloadSetting) {
        FileLogUtils.d(TAG, "processVMInbox()");
        List<Log> listLog = LogJsonParser.getInstance().parse(payloadJSON);
        // Read once per call and shared by every greeting in this payload.
        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (null != listLog) {
            for (Log log : listLog) {
                Attributes attributes = log.getAttributes();
                String dateValue = attributes.getValue("date", 0);
                // The date attribute converted to milliseconds; the duration below is also stored
                // in milliseconds.
                long tempVoicemailDateTime = DateUtils.Date.getDateInMilliSecond(dateValue);
                String durationValue = attributes.getValue("content-duration", 0);

                long tempVoicemailDuration = getDuration(durationValue);

                String voicemail_Greeting_Type = attributes.getValue("x-cns-greeting-type", 0);

                // Decoded once per log; the same URL is the delete key, the stored resource URL
                // and the source of the line id.
                String voicemailUrl = Uri.decode(log.getResourceUrl());

                boolean mIsActive = log.getFlags().hasActiveFlag();
                if (log.getFlags().hasDeletedFlag()) {
                    // On a full sync, deleted entries are neither deleted locally nor written.
                    if (SyncTypes.fromInteger(mSyncType) != SyncTypes.FULL_SYNC) {
                        FileLogUtils.d(TAG, "processGreetings()"
                                + ": voice mail marked as deleted: " + tempVoicemailDateTime);
                        deleteLocalLog(mContext, DataType.GREETING, voicemailUrl);
                    }
                } else {
                    // A log without payload parts produces no greeting row and no download.
                    if (log.getPayloadParts() != null && log.getPayloadParts().size() > 0) {
                        for (PayloadPart payloadPart : log.getPayloadParts()) {
                            String voicemailPayloadUrl = payloadPart.getHref();
                            String voicemailFileName = payloadPart.getContentDisposition().getFileName();
                            String voicemailPayloadContenType = payloadPart.getContentType();
                            String voicemailPayloadContenEncoding = payloadPart.getContentEncoding();
                            long voicemailPayloadSize = payloadPart.getSize();
                            File attachment = FileUtils.getVoicemailGreetingsInternalFolder();
                            // Keeps the text after the last "=" and drops quotes, and getName
                            // strips any directory part. For example, filename="Busy_Greeting.amr"
                            // becomes Busy_Greeting.amr.
                            String downLoadedFileName = new File(voicemailFileName.substring(voicemailFileName.lastIndexOf("=") + 1).replace("\"", "")).getName();
                            File downedFile = new File(attachment, downLoadedFileName);
                            // Skips the part when the resolved file would land outside the
                            // greetings folder, so no row points elsewhere.
                            if (!isInsideFolder(attachment, downedFile)) {
                                FileLogUtils.e(TAG, "processGreetings(): invalid greeting file name: " + voicemailFileName);
                                continue;
                            }
                            // The line id is the path segment right after "ums/". For example,
                            // a/ums/line1/greet/x gives tempLineId "line1/greet/x" and lineId
                            // "line1". If no "/" follows that segment, substring(0, -1) throws.
                            int startIndex = voicemailUrl.indexOf("ums/");
                            int endIndex = 0;
                            String tempLineId = voicemailUrl.substring(startIndex + 4);
                            endIndex = tempLineId.indexOf("/");
                            String lineId = tempLineId.substring(0, endIndex);
                            String name = downLoadedFileName;
                                // Builds a display name: Busy_Greeting.amr becomes "Busy
                                // Greeting". Only the last extension is removed, so a.b.amr
                                // becomes "a.b".
                                if (name.contains("_")){
                                    name = name.replaceAll("_", " ");
                                }
                                if (name.contains(".")){
                                    name = name.substring(0,name.lastIndexOf("."));
                                }
                            // Use the profile e-mail as line id when the line refers to the user's own account
                            if (profile != null && profile.getmEmail() != null) {
                                String ums = mUid + "@" + mRealm;
                                if (!TextUtils.isEmpty(ums)) {
                                    // Containment is checked in both directions, so either form of
                                    // the user's address, longer or shorter, maps the line to the
                                    // profile e-mail.
                                    if (ums.contains(Utils.getParseRemoteUri(lineId)) || Utils.getParseRemoteUri(lineId).contains(ums)) {
                                        lineId = profile.getmEmail();
                                    }
                                }
                            }
                            //Write the Greeting to the Database
                            final Greeting greeting = new Greeting();
                            greeting.setUid(mUid);
                            greeting.setName(name);
                            greeting.setType(voicemail_Greeting_Type);
                            greeting.setDate(tempVoicemailDateTime);
                            greeting.setDuration(tempVoicemailDuration);
                            greeting.setLineId(lineId);
                            greeting.setResourceUrl(voicemailUrl);
                            greeting.setPayloadType(voicemailPayloadContenType);
                            greeting.setPayloadEncoding(voicemailPayloadContenEncoding);
                            greeting.setPayloadSize(voicemailPayloadSize);
                            greeting.setFilePath(downedFile.getAbsolutePath());
                            greeting.setPayloadUrl(voicemailPayloadUrl);
                            greeting.setActive(mIsActive);
                            FileLogUtils.d(TAG, "processGreetings(): writing greeting to DB: " + greeting.toString());
                            // The row is written before the download is queued, and the request
                            // reads greeting.getId() afterwards.
                            writeNewLog(mContext, greeting, BaseDataSource.DataSource.LOCAL);

                            // Each payload part gets its own random request id.
                            String requestID = UUID.randomUUID().toString();
                            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(requestID, Priority.DEFAULT, greeting.getId(),
                                    DataType.GREETING, null, greeting.getPayloadType(), greeting.getPayloadEncoding(),
                                    greeting.getPayloadUrl(), attachment.getAbsolutePath(), downLoadedFileName, checkAutoDownloadSetting, false, false));
                        }

                    }
                }
            }
        }
    }

    /**
     * Converts seconds to milliseconds: "30" gives 30000. A null or empty string gives 0, and
     * non-numeric text is logged and also gives 0. The cast to long before multiplying keeps large
     * values from overflowing int.
     */
    private long getDuration(String strDuration) {
        int tempDur = 0;
        try {
            if (!TextUtils.isEmpty(strDuration)) {
                tempDur = Integer.parseInt(strDuration);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "In getDuration, strDuration is " + strDuration + ", exception is " + e);
            e.printStackTrace();
        }
        return (long) tempDur * 1000;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
     * separator stops a sibling such as greetings2 from matching greetings. Any IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void deleteLocalLog(Context context, final DataType type, final String resourceUrl) {
        // Deletes local rows of the given type whose resource URL matches, passing null as the
        // last argument.
        DataManager.getInstance().deleteByResourceUrl(context, type, resourceUrl, null);
    }
    private Uri writeNewLog(Context context, final BaseModel baseModel, final BaseDataSource.DataSource type) {
        // Returns the Uri that DataManager gives back for the inserted or updated row.
        return DataManager.getInstance().insertOrUpdate(context, baseModel, type);
    }
}
