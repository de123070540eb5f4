/*
 * Reads the grouped-log view of the app's content provider and turns its rows into conversation,
 * meeting log, call log and voicemail models for the signed-in user. It also registers one shared
 * content observer for change notifications. Each getAll variant queries newest first and merges
 * consecutive rows that share an id and log type into one model by adding participants. It then
 * hands a new ArrayList to onDataLoaded, or calls onDataNotAvailable when nothing was built. The
 * paged and date-range variants pass call and meeting logs through addLog, which marks same-day
 * repeats of a call type with the same participants as a group.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.ConversationParticipant;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.GroupedLogsDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.GroupView;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.data.source.local.model.MeetingRecordingEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.data.source.local.provider.TableContentObserver;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupedLogsLocalDataSource implements GroupedLogsDataSource {

    private static final String TAG = "GroupedLogsLocalDataSource";

    /**
     * Created lazily on the first getInstance call and returned on every later call.
     */
    private static GroupedLogsLocalDataSource sInstance;

    /**
     * A single observer, built with a Handler on the main looper, serves every data type
     * registered through this instance.
     */
    private final TableContentObserver mDataObserver;

    private GroupedLogsLocalDataSource() {
        mDataObserver = new TableContentObserver(new Handler(Looper.getMainLooper()));
    }

    public static GroupedLogsLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new GroupedLogsLocalDataSource();
        }
        return sInstance;
    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "registerDataObserver(), dataType : " + dataType);

        // Every registration sets its callback on the same observer, so the observer is shared
        // across all registered data types.
        mDataObserver.setCallback(callback);
        Uri uri;

        switch (dataType) {
            case PARTICIPANT:
                uri = ParticipantEntity.CONTENT_URI;
                break;

            case CALL_LOG:
                uri = CallLogEntity.CONTENT_URI;
                break;

            case CONVERSATION:
                uri = ConversationEntity.CONTENT_URI;
                break;

            case MEETING_LOG:
                uri = MeetingLogEntity.CONTENT_URI;
                break;

            case MEETING_RECORDING:
                uri = MeetingRecordingEntity.CONTENT_URI;
                break;

            case VOICEMAIL:
                uri = VoicemailEntity.CONTENT_URI;
                break;

            case MESSAGE:
                uri = MessageEntity.CONTENT_URI;
                break;

            case ATTACHMENT:
                uri = AttachmentEntity.CONTENT_URI;
                break;

            case GROUPED_LOGS:
                // the grouped view reads several tables: watch every URI of the provider
                uri = Uri.parse("content://" + GroupView.CONTENT_URI.getAuthority());
                break;
            default:
                // An unlisted data type throws at this point, so nothing is registered with the
                // resolver for it.
                throw new IllegalArgumentException("Unsupported data type: " + dataType.name());
        }

        // Passing true for notifyForDescendants means a change to any URI under the chosen one,
        // such as a single row's URI, also reaches the observer.
        context.getContentResolver().registerContentObserver(uri, true, mDataObserver);
    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        FileLogUtils.d(TAG, "unregisterDataObserver()");

        mDataObserver.removeCallback(callback);

        // unregisterContentObserver drops the observer from every URI it was registered on,
        // whatever dataType is passed, so unregistering one type stops notifications for all of
        // them.
        context.getContentResolver().unregisterContentObserver(mDataObserver);
    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean blocked) {
        FileLogUtils.d(TAG, "getAll(): dataType: " + type);

        // Without a stored profile there is no uid to filter on, so the requested type is reported
        // unavailable and no query runs.
        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (profile == null) {
            callback.onDataNotAvailable(type);
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Keeps only the current user's rows that are not deleted and not support entries; the
        // blocked flag picks blocked or unblocked logs, so blocked=false gives the arguments uid,
        // "0", "0", "0".
        String where = "uid=? AND is_deleted=? AND is_blocked=? AND is_support=? ";

        String[] selectArgs = new String[]{
                profile.mUID,
                String.valueOf(0),
                blocked ? "1" : "0",
                "0"
        };

        List<BaseModel> dataList = new LinkedList<>();

        try (Cursor cursor = contentResolver.query(
                GroupView.CONTENT_URI,
                null,
                where,
                selectArgs,
                "date DESC"
        ))  {

            // A null cursor ends the call here with onDataNotAvailable, while an exception further
            // down still falls through and delivers whatever was gathered.
            if (cursor == null) {
                callback.onDataNotAvailable(DataType.GROUPED_LOGS);
                return;
            }

            while (cursor.moveToNext()) {

                // If the view lacks a column, getColumnIndex returns -1 and the read throws, which
                // the catch below logs.
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                // 7: conversation, 1: meeting log, 0: call log, 6: voicemail
                int logtype = cursor.getInt(cursor.getColumnIndex("log_type"));


                // check if the last element in the list is having the same type and same id.
                // if so then just add the participant to the log.
                if (!dataList.isEmpty()) {
                    // Merging only looks at the last model, so it relies on all rows of one log
                    // arriving next to each other in the date order. For example, rows (id 5, type
                    // 0, A) then (id 5, type 0, B) give one CallLog, and the second row adds B to
                    // it.
                    BaseModel m = dataList.get(dataList.size() - 1);
                    if (m.getId() == id
                            && m.getLogType() == logtype) {

                        if (m instanceof Conversation) {
                            ConversationParticipant cp = new ConversationParticipant(cursor);
                            // Keeps a participant whose status is empty or is neither
                            // "disconnected-booted" nor "disconnected-departed" (ignoring case),
                            // so booted or departed members are left out of the conversation.
                            if (TextUtils.isEmpty(cp.getStatus()) || !(TextUtils.isEmpty(cp.getStatus()) ||
                                    cp.getStatus().equalsIgnoreCase("disconnected-booted") ||
                                    cp.getStatus().equalsIgnoreCase("disconnected-departed"))) {

                                Participant participant = new Participant(cursor);
                                participant.setRole(cp.getRole());
                                participant.setResourceUri(cp.getResourceUrl());
                                participant.setGroupId(cp.getGroupId());
                                // A participant with a positive group id also goes into the group
                                // list, and every kept participant goes into the main participant
                                // list.
                                if (participant.getGroupId() > 0) {
                                    ((Conversation) m).addGroupParticipant(participant);
                                }
                                ((Conversation) m).addParticipant(participant);
                            }
                        } else if (m instanceof BaseLogModel) {
                            Participant p = new Participant(cursor);
                            if (logtype == 7) {
                                // The status column is read only when the view provides it;
                                // getColumnIndex returns -1 otherwise.
                                int columnIndex = cursor.getColumnIndex("status");
                                if (columnIndex != -1) {
                                    p.setStatus(cursor.getInt(columnIndex));
                                }
                            }
                            ((BaseLogModel) m).addParticipant(p);
                        }

                        // The row was used as a participant, so no new model is created from it.
                        continue;
                    }
                }

                // A log type other than these four values creates no model, and its row is
                // dropped.
                if (logtype == 7) {
                    dataList.add(new Conversation(cursor));
                } else if (logtype == 1) {
                    dataList.add(new MeetingLog(cursor));
                } else if (logtype == 0) {
                    dataList.add(new CallLog(cursor));
                } else if (logtype == 6) {
                    dataList.add(new Voicemail(cursor));
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, but the models already built are still delivered below.
            FileLogUtils.d(TAG, "getAll(): " + e);
        }

        // An empty result is reported as GROUPED_LOGS, not as the requested type.
        if (dataList.isEmpty())
            callback.onDataNotAvailable(DataType.GROUPED_LOGS);
        else
            callback.onDataLoaded(new ArrayList<>(dataList));

    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, long timeStamp, int limit, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean blocked) {
        FileLogUtils.d(TAG, "getAll(): dataType: " + type);


        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (profile == null) {
            callback.onDataNotAvailable(type);
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();

        // The date bound is strict, so passing the oldest date of the previous page fetches older
        // logs without repeating that one.
        String where = "uid=? AND is_deleted=? AND date<? AND is_blocked=?";

        String[] selectArgs;

        // Support entries are filtered out only when isLogging is true, and otherwise they are
        // included. Each argument array must match the placeholders in number and order.
        if (DeviceConfigParams.getInstance().isLogging()) {
            where+= " AND is_support=?";

            selectArgs = new String[]{
                    profile.mUID,
                    String.valueOf(0),
                    String.valueOf(timeStamp),
                    blocked ? "1" : "0",
                    String.valueOf(0),
            };
        } else {
            selectArgs = new String[]{
                    profile.mUID,
                    String.valueOf(0),
                    String.valueOf(timeStamp),
                    blocked ? "1" : "0"
            };
        }

        LinkedList<BaseModel> list = new LinkedList<>();

        try (Cursor cursor = contentResolver.query(
                GroupView.CONTENT_URI,
                null,
                where,
                selectArgs,
                "date DESC"
        ))  {

            // A null cursor leaves the list empty, so the call ends with onDataNotAvailable below.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    int logtype = cursor.getInt(cursor.getColumnIndex("log_type"));


                    // check if the last element in the list is having the same type and same id.
                    // if so then just add the participant to the log.
                    if (!list.isEmpty()) {
                        BaseModel m = list.get(list.size() - 1);
                        if (m.getId() == id
                                && m.getLogType() == logtype) {

                            if (m instanceof Conversation) {
                                ConversationParticipant cp = new ConversationParticipant(cursor);
                                if (TextUtils.isEmpty(cp.getStatus()) || !(TextUtils.isEmpty(cp.getStatus()) ||
                                        cp.getStatus().equalsIgnoreCase("disconnected-booted") ||
                                        cp.getStatus().equalsIgnoreCase("disconnected-departed"))) {

                                    Participant participant = new Participant(cursor);
                                    participant.setRole(cp.getRole());
                                    participant.setResourceUri(cp.getResourceUrl());
                                    participant.setGroupId(cp.getGroupId());
                                    if (participant.getGroupId() > 0) {
                                        ((Conversation) m).addGroupParticipant(participant);
                                    }
                                    ((Conversation) m).addParticipant(participant);

                                }
                            } else if (m instanceof BaseLogModel) {
                                Participant p = new Participant(cursor);

                                if (logtype == 7) {
                                    int columnIndex = cursor.getColumnIndex("status");
                                    if (columnIndex != -1) {
                                        p.setStatus(cursor.getInt(columnIndex));
                                    }
                                }
                                ((BaseLogModel) m).addParticipant(p);
                            }

                            continue;
                        }
                    }

                    // The limit is checked only when a new log starts, after all rows of the
                    // previous log have been merged into it.
                    if (logtype == 7) {
                        Conversation conversation = new Conversation(cursor);
                        // With limit 20, a new conversation stops reading once the list holds 21
                        // or more models and its id differs from the last model's id.
                        if (list.size() > limit && conversation.getId() != list.getLast().getId()) {
                            break;
                        }
                        list.add(conversation);
                    } else if (logtype == 1) {
                        // Meeting logs use the same stop rule as conversations, and models added
                        // through addLog count toward the limit as well.
                        MeetingLog meetingLog = new MeetingLog(cursor);
                        if (list.size() > limit && meetingLog.getId() != list.getLast().getId()) {
                            break;
                        }
                        addLog(list, new MeetingLog(cursor));

                        FileLogUtils.d(TAG, "meetingLog : " + list.getLast());
                    } else if (logtype == 0) {
                        CallLog logModel = new CallLog(cursor);
                        // A new call log stops reading past the limit only when the last model is
                        // also a call log whose first participant number differs. Calls to the
                        // same number therefore keep being added beyond the limit.
                        if (list.size() > limit && list.getLast().getLogType() == logtype
                                && !Utils.isSameNumber(logModel.getParticipantNumber(0), ((CallLog) list.getLast()).getParticipantNumber(0))) {
                            break;
                        }
                        addLog(list, new CallLog(cursor));


                    } else if (logtype == 6) {
                        // A voicemail is added before the check, so with limit 20 the voicemail
                        // that makes the list hold 20 models is kept and reading stops.
                        list.add(new Voicemail(cursor));
                        if (list.size() >= limit) {
                            break;
                        }
                    }
                }
            }


        } catch (Exception e) {
            // Errors here are logged at error level, and the partial list is still delivered.
            FileLogUtils.e(TAG, "getAll(): " + e);

        }

        if (list.isEmpty())
            callback.onDataNotAvailable(DataType.GROUPED_LOGS);
        else
            callback.onDataLoaded(new ArrayList<>(list));

    }

    @Override
    public void getAll(@NonNull Context context, @NonNull DataType type, long dateFrom, long dateTo,
                       int limit, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean blocked) {
        FileLogUtils.d(TAG, "getAll(): dataType: " + type);

        // Without a profile the uid is unavailable, so the requested type is reported as not
        // available.
        if (PersistenceManager.getInstance().getUserProfile() == null) {
            callback.onDataNotAvailable(type);
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        // Both date bounds are inclusive, and support entries are always excluded here.
        final String where = "uid=? AND is_deleted=? AND is_blocked=?  AND date >=? AND date <=? AND is_support=? ";

        // Arguments follow the placeholder order: uid, deleted, blocked, from, to, support.
        final String[] selectionArgs = new String[]{
                PersistenceManager.getInstance().getUserProfile().mUID,
                String.valueOf(0),
                blocked ? "1" : "0",
                String.valueOf(dateFrom),
                String.valueOf(dateTo),
                "0"};

        List<BaseModel> list = new LinkedList<>();
        try (Cursor cursor = contentResolver.query(
                GroupView.CONTENT_URI,
                null,
                where,
                selectionArgs,
                "date DESC"

        )){
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    int logtype = cursor.getInt(cursor.getColumnIndex("log_type"));

                    // check if the last element in the list is having the same type and same id.
                    // if so then just add the participant to the log.
                    if (!list.isEmpty()) {
                        BaseModel m = list.get(list.size() - 1);
                        if (m.getId() == id
                                && m.getLogType() == logtype) {

                            if (m instanceof Conversation) {
                                ConversationParticipant cp = new ConversationParticipant(cursor);
                                if (TextUtils.isEmpty(cp.getStatus()) || !(TextUtils.isEmpty(cp.getStatus()) ||
                                        cp.getStatus().equalsIgnoreCase("disconnected-booted") ||
                                        cp.getStatus().equalsIgnoreCase("disconnected-departed"))) {
                                    Participant participant = new Participant(cursor);
                                    participant.setRole(cp.getRole());
                                    participant.setResourceUri(cp.getResourceUrl());
                                    participant.setGroupId(cp.getGroupId());
                                    if (participant.getGroupId() > 0) {
                                        ((Conversation) m).addGroupParticipant(participant);
                                    }
                                    ((Conversation) m).addParticipant(participant);
                                }
                            } else if (m instanceof BaseLogModel) {
                                Participant p = new Participant(cursor);
                                if (logtype == 7) {
                                    int columnIndex = cursor.getColumnIndex("status");
                                    if (columnIndex != -1) {
                                        p.setStatus(cursor.getInt(columnIndex));
                                    }
                                }
                                ((BaseLogModel) m).addParticipant(p);
                            }

                            continue;
                        }
                    }

                    if (logtype == 7) {
                        list.add(new Conversation(cursor));
                    } else if (logtype == 1) {
                        // Meeting and call logs go through addLog so that same-day repeated calls
                        // are counted as a group.
                        addLog(list, new MeetingLog(cursor));

                    } else if (logtype == 0) {
                        addLog(list, new CallLog(cursor));
                    } else if (logtype == 6) {
                        list.add(new Voicemail(cursor));
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getAll(): " + e);
        }

        if (list.isEmpty())
            callback.onDataNotAvailable(DataType.GROUPED_LOGS);
        else
            callback.onDataLoaded(new ArrayList<>(list));
    }

    /**
     * Appends the model in every case; for calls it also updates the group count when the model
     * repeats the previous log.
     */
    private void addLog(List<BaseModel> list, BaseLogModel model) {
        // Voicemails, meeting logs and the first element are appended with no grouping check.
        if (list.isEmpty() || model instanceof Voicemail || model instanceof MeetingLog) {
            list.add(model);
            return;
        }
        // The previous element is cast to BaseLogModel, so only log models may sit before a call
        // log passed in here.
        BaseLogModel originalModel = (BaseLogModel)list.get(list.size() - 1);
        // Grouping needs the same type from getType, the same participants and the same calendar
        // date as decided by DateUtils.
        if (model.getType() == originalModel.getType() &&
                Utils.areParticipantsSame(model.getParticipantList(), originalModel.getParticipantList())
                && DateUtils.Date.isSameDate(originalModel.getDate(), model.getDate())) {
            // The rows come newest first, so the appended log is the older one and its date
            // becomes the end date of the earlier model.
            originalModel.setEndDate(model.getDate());
            originalModel.setLogGroupCount(originalModel.getLogGroupCount() + 1);
            // Worked example: if the previous model's count is 1, it becomes 2 and the new model
            // gets 3.
            model.setLogGroupCount(originalModel.getLogGroupCount() + 1);
            list.add(model);
        } else {
            list.add(model);
        }
    }

    /**
     * The local source fetches no deltas, so the callback is never called.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType type,
                           @NonNull LogDataSource.DeltaFetchCallback callback) {
        // Nothing to do here
    }
}
