/*
 * Routes every read, write, delete and observer request for the app's local log store to one of
 * several per-type repository singletons, chosen by a DataType value or, for the insert and update
 * overloads, by the runtime class of the model object. Most methods are an if/else chain that
 * forwards the same arguments unchanged and throws IllegalArgumentException when no branch
 * matches, so each method accepts its own subset of types. A few calls (getAllLogs, getMissedLogs,
 * bulkDelete) move their work onto a shared priority executor. deltaFetch adds a timer that forces
 * completion after a resource-defined timeout, and bulkDelete splits id lists into chunks sized
 * from device configuration. Five per-type lists of pending ContentProviderOperations live in the
 * single instance and are drained by executeBulkInsertOperations, which applies one list as a
 * batch on a new thread.
 */
package com.norlerel.ucc.data.source;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.DefaultExecutorSupplier;
import com.norlerel.ucc.backgroundtasks.executor.PriorityThreadPoolExecutor;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.MeetingRecording;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.repository.AttachmentRepository;
import com.norlerel.ucc.data.source.repository.CallLogRepository;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.data.source.repository.ConversationsRepository;
import com.norlerel.ucc.data.source.repository.GreetingsRepository;
import com.norlerel.ucc.data.source.repository.GroupedLogsRepository;
import com.norlerel.ucc.data.source.repository.MeetingRecordingRepository;
import com.norlerel.ucc.data.source.repository.MeetingRepository;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.data.source.repository.VoicemailRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements LogDataSource for a model type T bounded by BaseModel, but every read casts the
 * repository result to T or List<T> without a check. Because of erasure, a T that does not match
 * the requested DataType surfaces only as a ClassCastException where the caller first uses an
 * element, not inside this class. getInstance returns the raw type, so callers pick T by the
 * variable they assign it to.
 */
public class DataManager<T extends BaseModel> implements LogDataSource<T> {
    /**
     * Log tag passed to FileLogUtils on the bulk insert and forced delta fetch paths.
     */
    private static final String TAG = "DataManager";
    /**
     * Holds the one instance created by getInstance; the pending operation lists and the executor
     * reference below therefore belong to that shared object and are seen by every caller.
     */
    private static DataManager sInstance;
    /**
     * Executor taken once in the constructor and reused by getAllLogs, getMissedLogs and
     * bulkDelete; it is the network task executor from DefaultExecutorSupplier, so these database
     * reads share its queue with whatever else is submitted there.
     */
    private PriorityThreadPoolExecutor mPriorityThreadPoolExecutor;

    /**
     * Pending operation queues, one per type: messages for MESSAGE, meetings for MEETING_LOG, call
     * logs for CALL_LOG, voicemails for VOICEMAIL and attachments for ATTACHMENT. The fields are
     * final, so the list objects never change; getContentProviderLogs copies a list's contents out
     * and clears it, and executeBulkInsertOperations applies the copy.
     */
    private final ArrayList<ContentProviderOperation> mBulkInsertMessageOperations = new ArrayList<>();
    private final ArrayList<ContentProviderOperation> mBulkInsertMeetingOperations = new ArrayList<>();
    private final ArrayList<ContentProviderOperation> mBulkInsertCallLogsOperations = new ArrayList<>();
    private final ArrayList<ContentProviderOperation> mBulkInsertVoicemailOperations = new ArrayList<>();
    private final ArrayList<ContentProviderOperation> mBulkInsertAttachmentOperations = new ArrayList<>();

    /**
     * Private, so instances come only from getInstance; it just captures the executor, and every
     * repository is fetched later through its own getInstance call at the moment of dispatch.
     */
    private DataManager() {
        mPriorityThreadPoolExecutor = DefaultExecutorSupplier.getInstance().getNetworkTaskExecutor();
    }

    /**
     * Returns the stored instance, creating it on the first call. No Context is needed to build
     * it, so it can be called before any database access.
     */
    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw
     * getUnsupportedDataTypeException(dataType) and the compiler sees each else branch end, which
     * lets value-returning methods compile without a dummy return. The message is the type's
     * string form appended to a fixed prefix.
     */
    private static IllegalArgumentException getUnsupportedDataTypeException(@NonNull DataType dataType) {
        return new IllegalArgumentException("Unsupported data type: " + dataType);
    }

    /**
     * Builds, without throwing, the exception for a DataSource value that no branch handles; it is
     * public and static, so it can be created without a DataManager instance. The message appends
     * the source's string form.
     */
    public static IllegalArgumentException getUnsupportedDataSourceException(@NonNull BaseDataSource.DataSource source) {
        return new IllegalArgumentException("Unsupported data source: " + source);
    }

    /**
     * Instance method rather than static because its parameter uses the class type variable T. The
     * insert, insertOrUpdate and update overloads throw its result when the object matches none of
     * the nine model classes; a null object yields the message "Unsupported data object: null"
     * through string concatenation.
     */
    private IllegalArgumentException getUnsupportedObjectException(@NonNull T object) {
        return new IllegalArgumentException("Unsupported data object: " + object);
    }

    /**
     * Accepts twelve types, the widest set of any method here: the nine model types plus
     * GROUPED_LOGS, CHANNEL and PERSONAL_NUMBER_BLOCKING. The context, type and callback go on
     * unchanged, so how changes are detected and on which thread the callback fires depends on the
     * chosen repository.
     */
    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.GROUPED_LOGS) {
            GroupedLogsRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.CHANNEL) {
            ChannelRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else if(dataType == DataType.PERSONAL_NUMBER_BLOCKING) {
            PNBRepository.getInstance().registerDataObserver(context, dataType, callback);
        } else {
            // Reached for any other type, such as CONTACT_GROUP or the combined log types, before
            // anything is registered, so a failed call leaves no partial registration behind.
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Checks the same twelve types in the same order as registerDataObserver, so every type that
     * can be registered can also be unregistered through this class. The callback is passed
     * through as given; matching it against the registered one is up to the repository.
     */
    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DataObserverCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.GROUPED_LOGS) {
            GroupedLogsRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.CHANNEL) {
            ChannelRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else if(dataType == DataType.PERSONAL_NUMBER_BLOCKING) {
            PNBRepository.getInstance().unregisterDataObserver(context, dataType, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Starts an incremental refresh for one of seven types: CALL_LOG, MESSAGE, MEETING_LOG,
     * MEETING_RECORDING, VOICEMAIL, GREETING and GROUPED_LOGS. The repository call returns before
     * or after its work finishes depending on the repository, and this method then returns at once
     * after scheduling the forced completion below.
     */
    @Override
    public void deltaFetch(@NonNull Context context, @NonNull DataType dataType, @NonNull LogDataSource.DeltaFetchCallback callback) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().deltaFetch(context, dataType, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().deltaFetch(context, dataType, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().deltaFetch(context, dataType, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().deltaFetch(context, dataType, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().deltaFetch(context, dataType, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().deltaFetch(context, dataType, callback);
        } else if (dataType == DataType.GROUPED_LOGS) {
            GroupedLogsRepository.getInstance().deltaFetch(context, dataType, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }

        //Populate delta fetch callback on timeout.
        Timer timer = new Timer();
        // The timer is only started after the repository call has returned without throwing; an
        // unsupported type throws first and schedules nothing. The timer cancels itself when its
        // single task runs, which ends its thread. The
        // forced onDeltaFetchCompleted still runs once the timeout elapses even when the
        // repository has already reported completion, and callbacks have to tolerate being
        // completed twice. The delay is the refresh_timeout integer resource, taken as
        // milliseconds. Each call creates its own Timer with its own background thread, so the
        // forced completion runs on that thread and not on the caller's.
        timer.schedule(new TimerTask() {
            // Runs on the Timer's own background thread after the resource delay has passed.
            @Override
            public void run() {
                timer.cancel();
                // The @NonNull annotation is not enforced by the compiler, so this check keeps a
                // caller that passes null from causing a NullPointerException on the timer thread;
                // with a null callback the task only cancels the timer.
                if (callback != null) {
                    // Logged at warning level so a completion that came from the timeout can be
                    // told apart in the file log from one the repository reported itself.
                    FileLogUtils.w(TAG, "onDeltaFetchCompleted() Forced");
                    callback.onDeltaFetchCompleted();
                }
            }
        }, context.getResources().getInteger(R.integer.refresh_timeout));
    }

    /**
     * Forwards without checking dataType, so the set of accepted types and the meaning of lastTime
     * and quantity as a paging cursor are decided by ChannelRepository alone; useHiddenLogs moves
     * from the end of this signature to the end of the repository call as well.
     */
    public void getChannelData(@NonNull Context context, @NonNull String phoneNumber, @NonNull DataType dataType, long lastTime, int quantity, @NonNull BaseDataSource.LoadCallback callback, boolean useHiddenLogs) {
        ChannelRepository.getInstance().getChannelData(context, phoneNumber, dataType, lastTime, quantity, callback, useHiddenLogs);
    }

    /**
     * Also forwards with no type check. The result is a boxed Long taken straight from
     * ChannelRepository, so a caller must handle whatever that repository returns, including null,
     * before unboxing it.
     */
    public Long getChannelId(@NonNull Context context, String subject, String extra, String mID, List<Participant> participants, boolean isLogLocal) {
        return ChannelRepository.getInstance().getChannelId(context, subject, extra, mID, participants, isLogLocal);
    }

    /**
     * Supports five types: CALL_LOG, MESSAGE, MEETING_LOG, MEETING_RECORDING and VOICEMAIL;
     * GREETING and CONVERSATION throw. The channel id is a String here, while getLogs and
     * getChannelId work with Long ids, so callers convert before calling.
     */
    @Override
    public List<String> getIdsByChannelId(@NonNull Context context, @NonNull DataType dataType, String channelId) {
        if (dataType == DataType.CALL_LOG) {
            return CallLogRepository.getInstance().getIdsByChannelId(context, dataType, channelId);
        } else if (dataType == DataType.MESSAGE) {
            return MessageRepository.getInstance().getIdsByChannelId(context, dataType, channelId);
        } else if (dataType == DataType.MEETING_LOG) {
            return MeetingRepository.getInstance().getIdsByChannelId(context, dataType, channelId);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return MeetingRecordingRepository.getInstance().getIdsByChannelId(context, dataType, channelId);
        } else if (dataType == DataType.VOICEMAIL) {
            return VoicemailRepository.getInstance().getIdsByChannelId(context, dataType, channelId);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Only CONVERSATION is accepted. phoneNumber, the participant list and descendingOrder are
     * passed to ConversationsRepository untouched; results arrive through the callback, not as a
     * return value.
     */
    public void getByParticipantList(@NonNull Context context, @NonNull DataType dataType, @NonNull String phoneNumber, @NonNull List<Participant> participants, boolean useHiddenLogs, @NonNull BaseDataSource.LoadCallback callback, boolean descendingOrder) {
        if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().getByParticipantList(context, dataType, phoneNumber, participants, useHiddenLogs, callback, descendingOrder);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Only CONVERSATION is accepted; the subject string together with the isHidden and isDeleted
     * flags are forwarded as given to ConversationsRepository.getSupportTicketsList.
     */
    public void getSupportTicketsList(@NonNull Context context,@NonNull DataType dataType, @NonNull String subject, boolean isHidden, boolean isDeleted, @NonNull BaseDataSource.LoadCallback callback, boolean descendingOrder) {
        if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().getSupportTicketsList(context, dataType, subject, isHidden, isDeleted, callback, descendingOrder);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Same arguments and type check as getSupportTicketsList, but forwards to
     * ConversationsRepository.getUnreadSupportTickets; only CONVERSATION passes the check.
     */
    public void getUnreadSpportTickets(@NonNull Context context,@NonNull DataType dataType, @NonNull String subject, boolean isHidden, boolean isDeleted, @NonNull BaseDataSource.LoadCallback callback, boolean descendingOrder){
        if (dataType == DataType.CONVERSATION){
            ConversationsRepository.getInstance().getUnreadSupportTickets(context, dataType, subject, isHidden, isDeleted, callback, descendingOrder);
        }else{
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Accepts four types: CALL_MEETING, MEETING_LOG, VOICEMAIL and CALL_MEETING_VOICEMAIL. All of
     * them go to CallLogRepository.getAllLogs, which receives the dataType and decides how to
     * combine the tables. The check runs before submission, so an unsupported type throws on the
     * caller's thread and nothing is queued; plain CALL_LOG is not in the list.
     */
    public void getAllLogs(@NonNull Context context, @NonNull DataType dataType, long lastTime, int quantity, boolean useHiddenLogs, @NonNull CallLogDataSource.LoadLogsCallback callback) {
        if (dataType == DataType.CALL_MEETING || dataType == DataType.MEETING_LOG || dataType == DataType.VOICEMAIL || dataType == DataType.CALL_MEETING_VOICEMAIL) {
            // The value returned by submit is not kept, so the caller cannot wait for or cancel
            // the load. The lambda captures the parameters, and the callback is invoked from the
            // executor side rather than from the calling thread.
            mPriorityThreadPoolExecutor.submit(() -> {
                CallLogRepository.getInstance().getAllLogs(context, dataType, lastTime, quantity, useHiddenLogs, callback);
            });
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    public void getLogs(@NonNull Context context, @NonNull DataType dataType, long phoneNumber, @NonNull Long channelId, @NonNull Long callProviderId, @NonNull  BaseDataSource.LoadCallback callback, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().getCallLogs(context, phoneNumber, callback, useHiddenLogs);
        } else if(dataType == DataType.MEETING_LOG) {
            // Passes the DataType.MEETING_LOG constant rather than the parameter; inside this
            // branch the two are equal by the check above.
            MeetingRepository.getInstance().getMeetingLogs(context, DataType.MEETING_LOG, phoneNumber, channelId, callProviderId, callback, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Accepts CALL_LOG, MEETING_LOG and CALL_MEETING, and like getAllLogs checks the type before
     * queuing work on the executor. Every accepted type goes to CallLogRepository.getMissedLogs.
     */
    public void getMissedLogs(@NonNull Context context, @NonNull DataType dataType, long lastTime, int quantity, boolean useHiddenLogs, @NonNull CallLogDataSource.LoadLogsCallback callback) {
        if (dataType == DataType.CALL_LOG || dataType == DataType.MEETING_LOG || dataType == DataType.CALL_MEETING) {
            mPriorityThreadPoolExecutor.submit(() -> {
                // The repository takes the callback before useHiddenLogs, the reverse of this
                // method's parameter order.
                CallLogRepository.getInstance().getMissedLogs(context, dataType, lastTime, quantity, callback, useHiddenLogs);
            });
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Asynchronous load of every row for eleven types: the nine model types plus GROUPED_LOGS and
     * CHANNEL. Results come back through the callback; the synchronous overload further down
     * returns a list instead and supports fewer types.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean useHiddenLogs, @NonNull BaseDataSource.LoadCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.GROUPED_LOGS) {
            // GroupedLogsRepository takes the callback before the hidden-logs flag, so the order
            // differs from the other branches.
            GroupedLogsRepository.getInstance().getAll(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.CHANNEL) {
            // CHANNEL is loaded without the useHiddenLogs flag, so the flag has no effect for this
            // type.
            ChannelRepository.getInstance().getAll(context, dataType, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().getAll(context, dataType, useHiddenLogs, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Paged load for GROUPED_LOGS, CONVERSATION and VOICEMAIL, where lastTime and quantity are
     * handed to the repository as its paging cursor and page size. useHiddenLogs is a boxed
     * Boolean, so this overload does not clash with the four-argument primitive-boolean getAll.
     */
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long lastTime, int quantity, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean useHiddenLogs) {
        if (dataType == DataType.GROUPED_LOGS) {
            GroupedLogsRepository.getInstance().getAll(context, dataType, lastTime, quantity, callback, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().getAll(context, dataType, lastTime, quantity, callback, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            // VoicemailRepository is called without useHiddenLogs, so the flag does not affect
            // voicemail pages.
            VoicemailRepository.getInstance().getAll(context, dataType, lastTime, quantity, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Paged grouped-log load filtered by phone number; only GROUPED_LOGS is accepted. The extra
     * long parameter sits between lastTime and quantity, and that position is what separates it
     * from the previous overload.
     */
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long lastTime, long phoneNumber, int quantity, @NonNull BaseDataSource.LoadCallback callback, @NonNull Boolean useHiddenLogs) {
        if (dataType == DataType.GROUPED_LOGS) {
            GroupedLogsRepository.getInstance().getAll(context, dataType, lastTime, phoneNumber, quantity, callback, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Only MESSAGE is accepted. lastTime is turned into its decimal string before the call, for
     * example 12345 becomes "12345", because MessageRepository.getAll takes the time as a String.
     */
    public void getAll(@NonNull Context context, @NonNull DataType dataType, long lastTime, @NonNull BaseDataSource.LoadCallback callback) {
        if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().getAll(context, dataType, String.valueOf(lastTime), callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Synchronous counterpart of the callback getAll for nine types; GROUPED_LOGS and CHANNEL are
     * not supported here and throw. The query runs on the calling thread, and the list is cast to
     * List<T> without checking its elements.
     */
    @Override
    public List<T> getAll(@NonNull Context context, @NonNull DataType dataType, boolean useHiddenLogs) {
        if (dataType == DataType.PARTICIPANT) {
            return (List<T>) ParticipantRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.ATTACHMENT) {
            return (List<T>) AttachmentRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.CALL_LOG) {
            return (List<T>) CallLogRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            return (List<T>) ConversationsRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            return (List<T>) MessageRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            return (List<T>) MeetingRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return (List<T>) MeetingRecordingRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            return (List<T>) VoicemailRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            return (List<T>) GreetingsRepository.getInstance().getAll(context, dataType, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Asynchronous greeting load narrowed by a uri string; only GREETING is accepted, and the uri
     * is forwarded as given.
     */
    public void getAll(@NonNull Context context, @NonNull DataType dataType, boolean useHiddenLogs, @NonNull String uri, @NonNull BaseDataSource.LoadCallback callback) {
        if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().getAll(context, dataType, useHiddenLogs, uri, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Synchronous form of the greeting load above; it blocks the caller until GreetingsRepository
     * returns and casts the list to List<T>.
     */
    public List<T> getAll(@NonNull Context context, @NonNull DataType dataType, boolean useHiddenLogs, @NonNull String uri) {
        if (dataType == DataType.GREETING) {
            return (List<T>) GreetingsRepository.getInstance().getAll(context, dataType, useHiddenLogs, uri);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Loads rows flagged as deleted for seven types: CALL_LOG, CONVERSATION, MESSAGE, MEETING_LOG,
     * MEETING_RECORDING, VOICEMAIL and GREETING; PARTICIPANT and ATTACHMENT throw.
     */
    @Override
    public void getDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.LoadCallback callback, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().getDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().getDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().getDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().getDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().getDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().getDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().getDeleted(context, dataType, callback, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    @Nullable
    @Override
    public T get(@NonNull Context context, @NonNull DataType dataType, long id, boolean useHiddenLogs) {
        if (dataType == DataType.PARTICIPANT) {
            return (T) ParticipantRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.ATTACHMENT) {
            return (T) AttachmentRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.CALL_LOG) {
            return (T) CallLogRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            return (T) ConversationsRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            return (T) MessageRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            return (T) MeetingRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return (T) MeetingRecordingRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            return (T) VoicemailRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            return (T) GreetingsRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Same nine types as the long-id overload, keyed by a String id instead. Java picks the
     * overload from the static type of the id argument, so a long variable reaches the previous
     * method and a String reaches this one.
     */
    @Override
    public T get(@NonNull Context context, @NonNull DataType dataType, String id, boolean useHiddenLogs) {
        if (dataType == DataType.PARTICIPANT) {
            return (T) ParticipantRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.ATTACHMENT) {
            return (T) AttachmentRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.CALL_LOG) {
            return (T) CallLogRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            return (T) ConversationsRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            return (T) MessageRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            return (T) MeetingRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return (T) MeetingRecordingRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            return (T) VoicemailRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            return (T) GreetingsRepository.getInstance().get(context, dataType, id, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Finds a conversation by channel id; only CONVERSATION is accepted. The boolean comes before
     * the long here, which is the only thing that separates it from get(context, type, long id,
     * boolean), so swapping the two arguments calls a different method.
     */
    public T get(@NonNull Context context, @NonNull DataType dataType, boolean useHiddenLogs, long channelId) {
        if (dataType == DataType.CONVERSATION) {
            return (T) ConversationsRepository.getInstance().get(context, dataType, useHiddenLogs, channelId);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Callback form of the numeric-id lookup for the nine model types; the call returns without a
     * value and the row arrives through the GetCallback.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, long id, boolean useHiddenLogs, @NonNull BaseDataSource.GetCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().get(context, dataType, id, useHiddenLogs, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Conversation-only query with an explicit sortOrder string; projection and selection arrays
     * are passed through untouched, and the result list is cast to List<T> on the calling thread.
     */
    public List<T> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection, @NonNull String[] selection, @NonNull String sortOrder) {
        if (dataType == DataType.CONVERSATION) {
            return (List<T>) ConversationsRepository.getInstance().get(context, dataType, projection, selection, sortOrder);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Synchronous projection/selection query for seven types; PARTICIPANT and ATTACHMENT are left
     * out here but are accepted by the callback form below. The filter flag goes through
     * unchanged.
     */
    @Override
    public List<T> get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection, @NonNull String[] selection, boolean filter) {
        if (dataType == DataType.CALL_LOG) {
            return (List<T>) CallLogRepository.getInstance().get(context, dataType, projection, selection, filter);
        } else if (dataType == DataType.CONVERSATION) {
            return (List<T>) ConversationsRepository.getInstance().get(context, dataType, projection, selection, filter);
        } else if (dataType == DataType.MESSAGE) {
            return (List<T>) MessageRepository.getInstance().get(context, dataType, projection, selection, filter);
        } else if (dataType == DataType.MEETING_LOG) {
            return (List<T>) MeetingRepository.getInstance().get(context, dataType, projection, selection, filter);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return (List<T>) MeetingRecordingRepository.getInstance().get(context, dataType, projection, selection, filter);
        } else if (dataType == DataType.VOICEMAIL) {
            return (List<T>) VoicemailRepository.getInstance().get(context, dataType, projection, selection, filter);
        } else if (dataType == DataType.GREETING) {
            return (List<T>) GreetingsRepository.getInstance().get(context, dataType, projection, selection, filter);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Callback form of the projection/selection query, accepting all nine model types including
     * PARTICIPANT and ATTACHMENT.
     */
    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection, @NonNull String[] selection, boolean filter, @NonNull BaseDataSource.LoadCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().get(context, dataType, projection, selection, filter, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Conversation-only query limited to one channel and a row count. includeHidden is a boxed
     * Boolean passed through unchanged.
     */
    public void get(@NonNull Context context, @NonNull DataType dataType, @NonNull String[] projection, @NonNull String[] selection, long channelId, int count, @NonNull BaseDataSource.LoadCallback callback, Boolean includeHidden) {
        if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().get(context, dataType, projection, selection, channelId, count, callback, includeHidden);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Maps a list of resource URLs to local ids for seven types: CALL_LOG, CONVERSATION, MESSAGE,
     * MEETING_LOG, MEETING_RECORDING, VOICEMAIL and GREETING. How URLs without a matching row are
     * handled is left to the repository.
     */
    @Override
    public List<String> getIdList(@NonNull Context context, @NonNull DataType dataType, List<String> resourceUrlsList) {
        if (dataType == DataType.CALL_LOG) {
            return CallLogRepository.getInstance().getIdList(context, dataType, resourceUrlsList);
        } else if (dataType == DataType.CONVERSATION) {
            return ConversationsRepository.getInstance().getIdList(context, dataType, resourceUrlsList);
        } else if (dataType == DataType.MESSAGE) {
            return MessageRepository.getInstance().getIdList(context, dataType, resourceUrlsList);
        } else if (dataType == DataType.MEETING_LOG) {
            return MeetingRepository.getInstance().getIdList(context, dataType, resourceUrlsList);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return MeetingRecordingRepository.getInstance().getIdList(context, dataType, resourceUrlsList);
        } else if (dataType == DataType.VOICEMAIL) {
            return VoicemailRepository.getInstance().getIdList(context, dataType, resourceUrlsList);
        } else if (dataType == DataType.GREETING) {
            return GreetingsRepository.getInstance().getIdList(context, dataType, resourceUrlsList);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Reverse of getIdList for a single row. It supports eight types, the seven of getIdList plus
     * ATTACHMENT, making it the only resource URL method here that accepts attachments.
     */
    @Override
    public String getResourceUrl(@NonNull Context context, @NonNull DataType dataType, Long id) {
        if (dataType == DataType.CALL_LOG) {
            return CallLogRepository.getInstance().getResourceUrl(context, dataType, id);
        } else if (dataType == DataType.CONVERSATION) {
            return ConversationsRepository.getInstance().getResourceUrl(context, dataType, id);
        } else if (dataType == DataType.MESSAGE) {
            return MessageRepository.getInstance().getResourceUrl(context, dataType, id);
        } else if (dataType == DataType.MEETING_LOG) {
            return MeetingRepository.getInstance().getResourceUrl(context, dataType, id);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return MeetingRecordingRepository.getInstance().getResourceUrl(context, dataType, id);
        } else if (dataType == DataType.VOICEMAIL) {
            return VoicemailRepository.getInstance().getResourceUrl(context, dataType, id);
        } else if (dataType == DataType.GREETING) {
            return GreetingsRepository.getInstance().getResourceUrl(context, dataType, id);
        } else if (dataType == DataType.ATTACHMENT) {
            return AttachmentRepository.getInstance().getResourceUrl(context, dataType, id);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Batch form of getResourceUrl over a list of ids; it accepts the same seven types as
     * getIdList and adds the hidden-logs flag that the single-id form lacks.
     */
    @Override
    public List<String> getResourceUrlList(@NonNull Context context, @NonNull DataType dataType, List<String> idList, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            return CallLogRepository.getInstance().getResourceUrlList(context, dataType, idList, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            return ConversationsRepository.getInstance().getResourceUrlList(context, dataType, idList, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            return MessageRepository.getInstance().getResourceUrlList(context, dataType, idList, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            return MeetingRepository.getInstance().getResourceUrlList(context, dataType, idList, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return MeetingRecordingRepository.getInstance().getResourceUrlList(context, dataType, idList, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            return VoicemailRepository.getInstance().getResourceUrlList(context, dataType, idList, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            return GreetingsRepository.getInstance().getResourceUrlList(context, dataType, idList, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Returns resource URLs of rows flagged as deleted for the seven log and conversation types,
     * with no id list needed.
     */
    @Override
    public List<String> getDeletedResourceUrlList(@NonNull Context context, @NonNull DataType dataType, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            return CallLogRepository.getInstance().getDeletedResourceUrlList(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            return ConversationsRepository.getInstance().getDeletedResourceUrlList(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            return MessageRepository.getInstance().getDeletedResourceUrlList(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            return MeetingRepository.getInstance().getDeletedResourceUrlList(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            return MeetingRecordingRepository.getInstance().getDeletedResourceUrlList(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            return VoicemailRepository.getInstance().getDeletedResourceUrlList(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            return GreetingsRepository.getInstance().getDeletedResourceUrlList(context, dataType, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Unread counts exist for five types only: CALL_LOG, CONVERSATION, MESSAGE, MEETING_LOG and
     * VOICEMAIL. MEETING_RECORDING and GREETING, although they support markAsRead, throw here.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            return CallLogRepository.getInstance().getUnreadCount(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            return ConversationsRepository.getInstance().getUnreadCount(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            return MessageRepository.getInstance().getUnreadCount(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            return MeetingRepository.getInstance().getUnreadCount(context, dataType, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            return VoicemailRepository.getInstance().getUnreadCount(context, dataType, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Same five types as the overall count, limited to one channel id given as a String.
     */
    @Override
    public int getUnreadCount(@NonNull Context context, @NonNull DataType dataType, String channelId, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            return CallLogRepository.getInstance().getUnreadCount(context, dataType, channelId, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            return ConversationsRepository.getInstance().getUnreadCount(context, dataType, channelId, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            return MessageRepository.getInstance().getUnreadCount(context, dataType, channelId, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            return MeetingRepository.getInstance().getUnreadCount(context, dataType, channelId, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            return VoicemailRepository.getInstance().getUnreadCount(context, dataType, channelId, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Picks the repository with an instanceof chain on the object's runtime class instead of a
     * DataType. The first matching check wins, so if one model class ever extends another, the
     * subclass check must stay above its parent's. A null object matches no branch and ends in
     * getUnsupportedObjectException.
     */
    @Override
    public void insertOrUpdate(@NonNull Context context, @NonNull T dataObject, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        if (dataObject instanceof Participant) {
            ParticipantRepository.getInstance().insertOrUpdate(context, (Participant) dataObject, dataSource, callback);
        } else if (dataObject instanceof Attachment) {
            AttachmentRepository.getInstance().insertOrUpdate(context, (Attachment) dataObject, dataSource, callback);
        } else if (dataObject instanceof CallLog) {
            CallLogRepository.getInstance().insertOrUpdate(context, (CallLog) dataObject, dataSource, callback);
        } else if (dataObject instanceof Conversation) {
            ConversationsRepository.getInstance().insertOrUpdate(context, (Conversation) dataObject, dataSource, callback);
        } else if (dataObject instanceof Message) {
            MessageRepository.getInstance().insertOrUpdate(context, (Message) dataObject, dataSource, callback);
        } else if (dataObject instanceof MeetingLog) {
            MeetingRepository.getInstance().insertOrUpdate(context, (MeetingLog) dataObject, dataSource, callback);
        } else if (dataObject instanceof MeetingRecording) {
            MeetingRecordingRepository.getInstance().insertOrUpdate(context, (MeetingRecording) dataObject, dataSource, callback);
        } else if (dataObject instanceof Voicemail) {
            VoicemailRepository.getInstance().insertOrUpdate(context, (Voicemail) dataObject, dataSource, callback);
        } else if (dataObject instanceof Greeting) {
            GreetingsRepository.getInstance().insertOrUpdate(context, (Greeting) dataObject, dataSource, callback);
        } else {
            throw getUnsupportedObjectException(dataObject);
        }
    }

    /**
     * Synchronous form of insertOrUpdate that returns the Uri produced by the chosen repository;
     * it checks the same nine model classes in the same order.
     */
    @Override
    public Uri insertOrUpdate(@NonNull Context context, @NonNull T dataObject, @NonNull BaseDataSource.DataSource dataSource) {
        if (dataObject instanceof Participant) {
            return ParticipantRepository.getInstance().insertOrUpdate(context, (Participant) dataObject, dataSource);
        } else if (dataObject instanceof Attachment) {
            return AttachmentRepository.getInstance().insertOrUpdate(context, (Attachment) dataObject, dataSource);
        } else if (dataObject instanceof CallLog) {
            return CallLogRepository.getInstance().insertOrUpdate(context, (CallLog) dataObject, dataSource);
        } else if (dataObject instanceof Conversation) {
            return ConversationsRepository.getInstance().insertOrUpdate(context, (Conversation) dataObject, dataSource);
        } else if (dataObject instanceof Message) {
            return MessageRepository.getInstance().insertOrUpdate(context, (Message) dataObject, dataSource);
        } else if (dataObject instanceof MeetingLog) {
            return MeetingRepository.getInstance().insertOrUpdate(context, (MeetingLog) dataObject, dataSource);
        } else if (dataObject instanceof MeetingRecording) {
            return MeetingRecordingRepository.getInstance().insertOrUpdate(context, (MeetingRecording) dataObject, dataSource);
        } else if (dataObject instanceof Voicemail) {
            return VoicemailRepository.getInstance().insertOrUpdate(context, (Voicemail) dataObject, dataSource);
        } else if (dataObject instanceof Greeting) {
            return GreetingsRepository.getInstance().insertOrUpdate(context, (Greeting) dataObject, dataSource);
        } else {
            throw getUnsupportedObjectException(dataObject);
        }
    }

    /**
     * Plain insert with a callback; it uses the same instanceof order as insertOrUpdate and
     * differs only in the repository method called.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull T dataObject, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.InsertCallback callback) {
        if (dataObject instanceof Participant) {
            ParticipantRepository.getInstance().insert(context, (Participant) dataObject, dataSource, callback);
        } else if (dataObject instanceof Attachment) {
            AttachmentRepository.getInstance().insert(context, (Attachment) dataObject, dataSource, callback);
        } else if (dataObject instanceof CallLog) {
            CallLogRepository.getInstance().insert(context, (CallLog) dataObject, dataSource, callback);
        } else if (dataObject instanceof Conversation) {
            ConversationsRepository.getInstance().insert(context, (Conversation) dataObject, dataSource, callback);
        } else if (dataObject instanceof Message) {
            MessageRepository.getInstance().insert(context, (Message) dataObject, dataSource, callback);
        } else if (dataObject instanceof MeetingLog) {
            MeetingRepository.getInstance().insert(context, (MeetingLog) dataObject, dataSource, callback);
        } else if (dataObject instanceof MeetingRecording) {
            MeetingRecordingRepository.getInstance().insert(context, (MeetingRecording) dataObject, dataSource, callback);
        } else if (dataObject instanceof Voicemail) {
            VoicemailRepository.getInstance().insert(context, (Voicemail) dataObject, dataSource, callback);
        } else if (dataObject instanceof Greeting) {
            GreetingsRepository.getInstance().insert(context, (Greeting) dataObject, dataSource, callback);
        } else {
            throw getUnsupportedObjectException(dataObject);
        }
    }

    /**
     * Synchronous insert that returns the repository's Uri. It blocks the caller for the database
     * write.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull T dataObject, @NonNull BaseDataSource.DataSource dataSource) {
        if (dataObject instanceof Participant) {
            return ParticipantRepository.getInstance().insert(context, (Participant) dataObject, dataSource);
        } else if (dataObject instanceof Attachment) {
            return AttachmentRepository.getInstance().insert(context, (Attachment) dataObject, dataSource);
        } else if (dataObject instanceof CallLog) {
            return CallLogRepository.getInstance().insert(context, (CallLog) dataObject, dataSource);
        } else if (dataObject instanceof Conversation) {
            return ConversationsRepository.getInstance().insert(context, (Conversation) dataObject, dataSource);
        } else if (dataObject instanceof Message) {
            return MessageRepository.getInstance().insert(context, (Message) dataObject, dataSource);
        } else if (dataObject instanceof MeetingLog) {
            return MeetingRepository.getInstance().insert(context, (MeetingLog) dataObject, dataSource);
        } else if (dataObject instanceof MeetingRecording) {
            return MeetingRecordingRepository.getInstance().insert(context, (MeetingRecording) dataObject, dataSource);
        } else if (dataObject instanceof Voicemail) {
            return VoicemailRepository.getInstance().insert(context, (Voicemail) dataObject, dataSource);
        } else if (dataObject instanceof Greeting) {
            return GreetingsRepository.getInstance().insert(context, (Greeting) dataObject, dataSource);
        } else {
            throw getUnsupportedObjectException(dataObject);
        }
    }

    /**
     * Drains one pending list in a single step. For a supported type with a non-empty list it logs
     * the size, returns a new list holding the same operations and clears the shared one. For an
     * empty list, or a type without a list (PARTICIPANT or GREETING, for example), it returns null
     * and changes nothing.
     */
    private ArrayList<ContentProviderOperation> getContentProviderLogs(DataType dataType) {
        ArrayList<ContentProviderOperation> operations = null;
        if (dataType == DataType.CALL_LOG && !mBulkInsertCallLogsOperations.isEmpty()) {
            FileLogUtils.d(TAG, "executeBulkInsertOperations(): CALL_LOG: Applying batch, size: " + mBulkInsertCallLogsOperations.size());
            // The copy must be made before clear; because the returned list is a separate object,
            // the shared list can take new operations while the copy is applied on another thread.
            operations = new ArrayList<>(mBulkInsertCallLogsOperations);
            mBulkInsertCallLogsOperations.clear();
        } else if (dataType == DataType.MESSAGE && !mBulkInsertMessageOperations.isEmpty()) {
            FileLogUtils.d(TAG, "executeBulkInsertOperations(): MESSAGE: Applying batch, size: " + mBulkInsertMessageOperations.size());
            operations = new ArrayList<>(mBulkInsertMessageOperations);
            mBulkInsertMessageOperations.clear();
        } else if (dataType == DataType.MEETING_LOG && !mBulkInsertMeetingOperations.isEmpty()) {
            FileLogUtils.d(TAG, "executeBulkInsertOperations(): MEETING: Applying batch, size: " + mBulkInsertMeetingOperations.size());
            operations = new ArrayList<>(mBulkInsertMeetingOperations);
            mBulkInsertMeetingOperations.clear();
        } else if (dataType == DataType.VOICEMAIL && !mBulkInsertVoicemailOperations.isEmpty()) {
            FileLogUtils.d(TAG, "executeBulkInsertOperations(): VOICEMAIL: Applying batch, size: " + mBulkInsertVoicemailOperations.size());
            operations = new ArrayList<>(mBulkInsertVoicemailOperations);
            mBulkInsertVoicemailOperations.clear();
        } else if (dataType == DataType.ATTACHMENT && !mBulkInsertAttachmentOperations.isEmpty()) {
            FileLogUtils.d(TAG, "executeBulkInsertOperations(): ATTACHMENT: Applying batch, size: " + mBulkInsertAttachmentOperations.size());
            operations = new ArrayList<>(mBulkInsertAttachmentOperations);
            mBulkInsertAttachmentOperations.clear();
        }

        // Null here means nothing to apply; executeBulkInsertOperations checks for both null and
        // an empty list before starting a thread.
        return operations;
    }

    /**
     * Applies the pending operations of one type as a single batch. It returns right after
     * starting the worker thread and gives no completion or error signal, so callers cannot tell
     * when or whether the rows were written. dataType is not annotated and is only compared by
     * equality, so an unknown value just leads to the empty-list log.
     */
    public void executeBulkInsertOperations(@NonNull Context context, DataType dataType) {
        ContentResolver contentResolver = context.getContentResolver();
        // Taking the snapshot on the calling thread empties the shared list at once, so a second
        // call made while the first batch is still running finds nothing for that type and logs
        // the empty case.
        ArrayList<ContentProviderOperation> operations = getContentProviderLogs(dataType);

        if (operations != null && !operations.isEmpty()) {
            // Each call with pending work starts a new plain Thread rather than using the shared
            // executor, so two types drained back to back are applied at the same time.
            Thread thread = new Thread(() -> {
                try {
                    // applyBatch sends every operation in the list to the content provider named
                    // by this authority string; all work for one call goes to that single
                    // authority.
                    contentResolver.applyBatch("com.valsaro.uccapp.DatabaseProvider", operations);
                } catch (Exception e) {
                    // Errors, including the checked exceptions applyBatch declares, are only
                    // logged; how much of the batch was written before a failure depends on the
                    // provider.
                    FileLogUtils.e(TAG, "executeBulkInsertOperations(): " + e);
                } finally {
                    FileLogUtils.d(TAG, "executeBulkInsertOperations(): Resetting operations list");
                    // Clears the local copy whether or not the batch succeeded; the shared list
                    // was already emptied in getContentProviderLogs, so failed operations are not
                    // queued again.
                    operations.clear();
                }
            });
            thread.start();
        } else {
            FileLogUtils.d(TAG, "executeBulkInsertOperations(): empty list !");
        }
    }

    @Override
    public void update(@NonNull Context context, T model, BaseDataSource.UpdateCallback callback) {
        if (model instanceof Participant) {
            ParticipantRepository.getInstance().update(context, (Participant) model, callback);
        } else if (model instanceof Attachment) {
            AttachmentRepository.getInstance().update(context, (Attachment) model, callback);
        } else if (model instanceof CallLog) {
            CallLogRepository.getInstance().update(context, (CallLog) model, callback);
        } else if (model instanceof Conversation) {
            ConversationsRepository.getInstance().update(context, (Conversation) model, callback);
        } else if (model instanceof Message) {
            MessageRepository.getInstance().update(context, (Message) model, callback);
        } else if (model instanceof MeetingLog) {
            MeetingRepository.getInstance().update(context, (MeetingLog) model, callback);
        } else if (model instanceof MeetingRecording) {
            MeetingRecordingRepository.getInstance().update(context, (MeetingRecording) model, callback);
        } else if (model instanceof Voicemail) {
            VoicemailRepository.getInstance().update(context, (Voicemail) model, callback);
        } else if (model instanceof Greeting) {
            GreetingsRepository.getInstance().update(context, (Greeting) model, callback);
        } else {
            throw getUnsupportedObjectException(model);
        }
    }

    /**
     * Updates the row with the given id for the nine model types; projection and selection arrays
     * are forwarded untouched, so how they describe the change is up to each repository.
     */
    @Override
    public void update(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull String[] projection, @NonNull String[] selection, BaseDataSource.UpdateCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().update(context, dataType, id, projection, selection, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Accepts ten types: the nine model types plus CONVERSATION_PARTICIPANT. dataSource is
     * forwarded to every repository, which decides whether the delete also involves the remote
     * side.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, @NonNull String id, BaseDataSource.DeleteCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.CONVERSATION_PARTICIPANT) {
            ConversationsRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().delete(context, dataType, dataSource, id, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Deletes every row of a type for the seven log and conversation types; PARTICIPANT and
     * ATTACHMENT throw here, although resetTable accepts them.
     */
    @Override
    public void deleteAll(@NonNull Context context, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.DeleteCallback callback, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().deleteAll(context, dataType, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().deleteAll(context, dataType, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().deleteAll(context, dataType, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().deleteAll(context, dataType, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().deleteAll(context, dataType, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().deleteAll(context, dataType, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().deleteAll(context, dataType, dataSource, callback, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Returns at once and does all work in one task on the shared executor, including the type
     * check. An unsupported type therefore throws inside that task rather than to the caller, and
     * an empty id list runs no check at all. The callback is passed to every chunk's repository
     * call, so it may be invoked once per chunk rather than once in total.
     */
    @Override
    public void bulkDelete(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, LogDataSource.BulkDeleteCallback callback, boolean useHiddenLogs) {
        mPriorityThreadPoolExecutor.submit(() -> {
            // Delete in chunks of at most the configured bulk delete limit
            for (int i = 0; i < ids.size(); i += getBulkDeleteLimit()) {
                List<String> subList;
                // With exactly 200 ids and a limit of 100, the second pass has i + 100 equal to
                // 200, so the else branch copies [100,200); both branches give the same chunk at
                // that boundary.
                if (i + getBulkDeleteLimit() < ids.size()) {
                    // subList is a view of the caller's list; copying it into a new ArrayList
                    // gives each repository call its own list that does not depend on the caller's
                    // list later.
                    subList = new ArrayList<>(ids.subList(i, i + getBulkDeleteLimit()));
                } else {
                    subList = new ArrayList<>(ids.subList(i, ids.size()));
                }

                if (dataType == DataType.CALL_LOG) {
                    CallLogRepository.getInstance().bulkDelete(context, dataType, subList, callback, useHiddenLogs);
                } else if (dataType == DataType.CONVERSATION) {
                    ConversationsRepository.getInstance().bulkDelete(context, dataType, subList, callback, useHiddenLogs);
                } else if (dataType == DataType.MESSAGE) {
                    MessageRepository.getInstance().bulkDelete(context, dataType, subList, callback, useHiddenLogs);
                } else if (dataType == DataType.MEETING_LOG) {
                    MeetingRepository.getInstance().bulkDelete(context, dataType, subList, callback, useHiddenLogs);
                } else if (dataType == DataType.MEETING_RECORDING) {
                    MeetingRecordingRepository.getInstance().bulkDelete(context, dataType, subList, callback, useHiddenLogs);
                } else if (dataType == DataType.VOICEMAIL) {
                    VoicemailRepository.getInstance().bulkDelete(context, dataType, subList, callback, useHiddenLogs);
                } else if (dataType == DataType.GREETING) {
                    GreetingsRepository.getInstance().bulkDelete(context, dataType, subList, callback, useHiddenLogs);
                } else {
                    // Because the check sits inside the loop, it runs again for every chunk, but
                    // the exception ends the task on the first one.
                    throw getUnsupportedDataTypeException(dataType);
                }
            }
        });
    }

    /**
     * Deletes one row identified by its resource URL for the seven log and conversation types.
     */
    @Override
    public void deleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull String resourceUrl, BaseDataSource.DeleteCallback callback) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().deleteByResourceUrl(context, dataType, resourceUrl, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().deleteByResourceUrl(context, dataType, resourceUrl, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().deleteByResourceUrl(context, dataType, resourceUrl, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().deleteByResourceUrl(context, dataType, resourceUrl, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().deleteByResourceUrl(context, dataType, resourceUrl, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().deleteByResourceUrl(context, dataType, resourceUrl, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().deleteByResourceUrl(context, dataType, resourceUrl, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Passes the whole URL list in one call, unlike bulkDelete, which splits ids into chunks sized
     * by getBulkDeleteLimit. It also runs on the caller's thread instead of the executor.
     */
    @Override
    public void bulkDeleteByResourceUrl(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> resourceUrls, BaseDataSource.DeleteCallback callback) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().bulkDeleteByResourceUrl(context, dataType, resourceUrls, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Flags every row of a type as deleted for the seven log and conversation types; useHiddenLogs
     * goes through unchanged.
     */
    @Override
    public void markAllAsDeleted(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().markAllAsDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().markAllAsDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().markAllAsDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().markAllAsDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().markAllAsDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().markAllAsDeleted(context, dataType, callback, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().markAllAsDeleted(context, dataType, callback, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Flags one row as deleted. It accepts eight types: the seven log and conversation types plus
     * CONVERSATION_PARTICIPANT.
     */
    @Override
    public void markAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, BaseDataSource.DeleteCallback callback) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else if (dataType == DataType.CONVERSATION_PARTICIPANT) {
            ConversationsRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().markAsDeleted(context, dataType, id, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Flags a list of ids as deleted in one repository call, with no chunking and no executor; it
     * supports the same seven types as bulkDelete.
     */
    @Override
    public void bulkMarkAsDeleted(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, LogDataSource.BulkDeleteCallback callback) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().bulkMarkAsDeleted(context, dataType, ids, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().bulkMarkAsDeleted(context, dataType, ids, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().bulkMarkAsDeleted(context, dataType, ids, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().bulkMarkAsDeleted(context, dataType, ids, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().bulkMarkAsDeleted(context, dataType, ids, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().bulkMarkAsDeleted(context, dataType, ids, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().bulkMarkAsDeleted(context, dataType, ids, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Marks one row read for the seven log and conversation types. dataSource is forwarded so the
     * repository knows where the change came from.
     */
    @Override
    public void markAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().markAsRead(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().markAsRead(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().markAsRead(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().markAsRead(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().markAsRead(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().markAsRead(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().markAsRead(context, dataType, id, dataSource, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * List form of markAsRead over the same seven types; the whole id list goes to the repository
     * in one call on the caller's thread.
     */
    @Override
    public void bulkMarkAsRead(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, @NonNull BaseDataSource.DataSource dataSource, LogDataSource.BulkUpdateCallback callback, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().bulkMarkAsRead(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().bulkMarkAsRead(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().bulkMarkAsRead(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().bulkMarkAsRead(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().bulkMarkAsRead(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().bulkMarkAsRead(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().bulkMarkAsRead(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Inverse of markAsRead, with the same seven types and the same argument order.
     */
    @Override
    public void markAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull String id, @NonNull BaseDataSource.DataSource dataSource, BaseDataSource.UpdateCallback callback) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().markAsUnread(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().markAsUnread(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().markAsUnread(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().markAsUnread(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().markAsUnread(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().markAsUnread(context, dataType, id, dataSource, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().markAsUnread(context, dataType, id, dataSource, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * List form of markAsUnread; it mirrors bulkMarkAsRead type for type and argument for
     * argument.
     */
    @Override
    public void bulkMarkAsUnread(@NonNull Context context, @NonNull DataType dataType, @NonNull List<String> ids, @NonNull BaseDataSource.DataSource dataSource, LogDataSource.BulkUpdateCallback callback, boolean useHiddenLogs) {
        if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().bulkMarkAsUnread(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().bulkMarkAsUnread(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().bulkMarkAsUnread(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().bulkMarkAsUnread(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().bulkMarkAsUnread(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().bulkMarkAsUnread(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().bulkMarkAsUnread(context, dataType, ids, dataSource, callback, useHiddenLogs);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Resets one table. It accepts ten types: PARTICIPANT, CALL_LOG, CONVERSATION, MESSAGE,
     * MEETING_LOG, MEETING_RECORDING, VOICEMAIL, GREETING, ATTACHMENT and CONTACT_GROUP. The
     * participant and member tables of conversations, messages, meetings and contact groups cannot
     * be reset through it; resetDatabase reaches them.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType, BaseDataSource.DeleteCallback callback) {
        if (dataType == DataType.PARTICIPANT) {
            ParticipantRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.CALL_LOG) {
            CallLogRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.CONVERSATION) {
            ConversationsRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.MESSAGE) {
            MessageRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.MEETING_LOG) {
            MeetingRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.MEETING_RECORDING) {
            MeetingRecordingRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.VOICEMAIL) {
            VoicemailRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.GREETING) {
            GreetingsRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.ATTACHMENT) {
            AttachmentRepository.getInstance().resetTable(context, dataType, callback);
        } else if (dataType == DataType.CONTACT_GROUP) {
            ContactGroupRepository.getInstance().resetTable(context, dataType, callback);
        } else {
            throw getUnsupportedDataTypeException(dataType);
        }
    }

    /**
     * Resets fourteen tables in a fixed order by calling each repository directly, without the
     * type checks of resetTable, so it also clears CONVERSATION_PARTICIPANT, MESSAGE_PARTICIPANT,
     * MEETING_PARTICIPANT and CONTACT_GROUP_MEMBER. The same callback is handed to every call, so
     * it may be invoked once per table. If one call throws, the tables after it in this order are
     * left untouched.
     */
    public void resetDatabase(@NonNull Context context, BaseDataSource.DeleteCallback callback) {
        ParticipantRepository.getInstance().resetTable(context, DataType.PARTICIPANT, callback);

        CallLogRepository.getInstance().resetTable(context, DataType.CALL_LOG, callback);

        ConversationsRepository.getInstance().resetTable(context, DataType.CONVERSATION, callback);
        // Each repository that owns a linked participant table resets it right after its main
        // table, so the pair is cleared together; the message and meeting pairs below follow the
        // same pattern.
        ConversationsRepository.getInstance().resetTable(context, DataType.CONVERSATION_PARTICIPANT, callback);

        MessageRepository.getInstance().resetTable(context, DataType.MESSAGE, callback);
        MessageRepository.getInstance().resetTable(context, DataType.MESSAGE_PARTICIPANT, callback);

        MeetingRepository.getInstance().resetTable(context, DataType.MEETING_LOG, callback);
        MeetingRepository.getInstance().resetTable(context, DataType.MEETING_PARTICIPANT, callback);

        MeetingRecordingRepository.getInstance().resetTable(context, DataType.MEETING_RECORDING, callback);

        VoicemailRepository.getInstance().resetTable(context, DataType.VOICEMAIL, callback);

        GreetingsRepository.getInstance().resetTable(context, DataType.GREETING, callback);

        AttachmentRepository.getInstance().resetTable(context, DataType.ATTACHMENT, callback);

        // ContactGroupRepository is reset only here and in resetTable; no other method in this
        // class dispatches to it.
        ContactGroupRepository.getInstance().resetTable(context, DataType.CONTACT_GROUP, callback);
        ContactGroupRepository.getInstance().resetTable(context, DataType.CONTACT_GROUP_MEMBER, callback);
    }

    /**
     * Returns the maximum number of ids per bulkDelete chunk: 100 unless device configuration is
     * present, in which case the value from getmaxBulkDeleteFile replaces it entirely, with no
     * lower or upper bound applied here.
     */
    private int getBulkDeleteLimit() {
        int limit = 100;

        // DeviceConfigParams.getInstance is called again after this null check rather than kept in
        // a local, so the second call's result is the one actually used.
        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject configObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (configObject != null) {
                // Used as given, so a configured value of 250 makes bulkDelete send chunks of up
                // to 250 ids. The limit comes from the messaging settings even when dataType is
                // CALL_LOG or VOICEMAIL.
                limit = configObject.getMessaging().getmaxBulkDeleteFile();
            }
        }
        return limit;
    }
}
