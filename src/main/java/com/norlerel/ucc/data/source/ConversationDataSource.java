/*
 * Extends LogDataSource with conversation queries. Conversations can be looked up by string-array
 * filters, by an imsi plus a participant list, or as support tickets. Several methods return a
 * list and also take a LoadCallback. Flags such as paginate, sync, isSystemMessage and tag are
 * passed through to the implementation. An HTML-content fetch for an email thread reports through
 * a LoadCallback of BaseModel.
 */
package com.norlerel.ucc.data.source;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;

import java.util.List;

public interface ConversationDataSource extends LogDataSource<Conversation> {

    /**
     * Returns a list and also takes a LoadCallback. isJoinRequired and callFrom are passed to the
     * implementation.
     */
    List<Conversation> get(@NonNull Context context, @NonNull DataType conversationContentURI, @NonNull String[] arrayList, @NonNull String[] arrayList1,
                           @NonNull BaseDataSource.LoadCallback<Conversation> loadCallback, boolean isJoinRequired,
                           @NonNull Boolean callFrom);

    /**
     * callFrom here is a primitive boolean, whereas elsewhere in these interfaces it is a non-null
     * Boolean.
     */
    List<Conversation> getAll(@NonNull Context context, @NonNull DataType conversationContentURI,
                              boolean callFrom, boolean sync);

    /**
     * The direct form returns the list. The overload below delivers it through LoadCallback with
     * the same filters.
     */
    List<Conversation> getByParticipantList(@NonNull Context context, @NonNull DataType conversationContentURI, @NonNull String imsi,
                                            @NonNull List<Participant> participants, boolean isSystemMessage, final boolean paginate);

    // fetch the conversations associated with imsi by participant list, results go to the callback
    void getByParticipantList(@NonNull Context context, @NonNull DataType conversationContentURI, @NonNull String imsi
            , @NonNull List<Participant> participants
            , boolean isSystemMessage
            , @NonNull BaseDataSource.LoadCallback<Conversation> loadCallback, boolean paginate);

    /**
     * @param context                   reference to context
     * @param emailId                   emailId of the thread
     * @param loadHtmlFromThreadCallback   LoadCallback that will receive the results of the query
     */
    void getHtmlContentInThread(@NonNull Context context, long emailId
            , BaseDataSource.LoadCallback<BaseModel> loadHtmlFromThreadCallback);

    /**
     * Takes a LoadCallback without a type argument, plus sync, isSystemMessage and tag flags.
     * getSupportTicketsList below takes the same arguments, with sync and isSystemMessage swapped
     * in order.
     */
    void getUnreadSupportTickets(@NonNull Context context, @NonNull DataType conversationContentURI,
                                 @NonNull String imsi, boolean isSystemMessage, final boolean sync,
                                 @NonNull BaseDataSource.LoadCallback loadCallback, boolean tag);

    void getSupportTicketsList(@NonNull Context context, @NonNull DataType conversationContentURI,
                               @NonNull String imsi, final boolean sync, boolean isSystemMessage,
                               @NonNull BaseDataSource.LoadCallback loadCallback, boolean tag);
}
