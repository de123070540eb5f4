/*
 * Rebuilds its whole item list on each setData call through ViewHolderGenerator, adding all group
 * items before any participant item. Blocked marks come from whichever presenter is set. The
 * messages presenter takes precedence over the calls-detail presenter, and with neither set nobody
 * is marked blocked. Set the presenters before calling setData, because the open-group flag and
 * the blocked marks are read during the build.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.calls.contract.CallsDetailContract;
import com.norlerel.edison.core.adapter.ViewHolderGenerator;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Participant list of a conversation's details or of a call's details: group rows first, then one
 * row per participant, marked blocked when the screen's presenter says so.
 */
public class ConversationParticipantsAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private final Context mContext;
    private final Object mListener;
    private MessagesContract.Presenter mMessagePresenter;
    private CallsDetailContract.Presenter mCallsDetailPresenter;

    public ConversationParticipantsAdapter(@NonNull Context context, @Nullable List<AbstractFlexibleItem> items,
                                           Object listener, boolean stableIds) {
        // stableIds is passed through to FlexibleAdapter unchanged.
        super(items, listener, stableIds);
        mContext = context;
        mListener = listener;
    }

    public void setMessagePresenter(MessagesContract.Presenter presenter) {
        mMessagePresenter = presenter;
    }

    public void setCallsDetailPresenter(CallsDetailContract.Presenter presenter) {
        mCallsDetailPresenter = presenter;
    }

    public void resetSwipeLayout(int position) {
        notifyItemChanged(position);
    }

    /**
     * Either list may be null and is then skipped. With both null, the adapter is emptied.
     */
    public void setData(@Nullable List<Group> groupList, @Nullable List<Participant> participantList, boolean isGroupType) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        // Unlike the conversation list adapter, this adapter adds no bind listener to the
        // generator.
        ViewHolderGenerator generator = new ViewHolderGenerator(mContext, Utils.getUserLineInfo(), mListener, false);
        if (groupList != null) {
            for (Group group : groupList) {
                generator.createConversationGroupItem(items, group);
            }
        }
        // Admin roles are shown only in open group chats (conversation type 2).
        boolean isOgc = mMessagePresenter != null && mMessagePresenter.getConversation() != null
                && mMessagePresenter.getConversation().getType() == 2;
        if (participantList != null) {
            for (Participant participant : participantList) {
                // isGroupType, the open-group flag and the blocked state are evaluated for each
                // participant row.
                generator.createConversationParticipantItem(items, participant, isGroupType, isOgc, isBlocked(participant));
            }
        }
        // animate false replaces the whole data set in one step.
        updateDataSet(items, false);
    }

    private boolean isBlocked(Participant participant) {
        String uri = participant.getUri();
        if (mMessagePresenter != null) {
            // When a messages presenter is set, its answer is final, even if a calls-detail
            // presenter is also set.
            return mMessagePresenter.isBlocked(uri);
        }
        return mCallsDetailPresenter != null && mCallsDetailPresenter.isBlocked(uri);
    }
}
