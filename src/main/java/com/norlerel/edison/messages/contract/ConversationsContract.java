/*
 * Declares the conversation-list screen as three roles plus a filter type. View shows
 * conversations, lines, tooltips and dialogs and reports refresh and paging completion. Presenter
 * takes user actions, from clicks and context-menu commands to paging, search and filtering.
 * Navigator, bound to this Presenter through BaseNavigator, opens the dialer, composer, thread,
 * call, settings and meeting screens. The Presenter is handed its View by setView and returns it
 * through getView.
 */
package com.norlerel.edison.messages.contract;

import android.content.Intent;

import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.LogDataSource;

import java.util.List;

public interface ConversationsContract
{
    interface View extends BaseView
    {
        void setData(List<Conversation> conversations);

        void onRefreshFinished();

        <T extends BaseModel> void onLoadMoreComplete(List<Conversation> messages);

        void showNotificationsDisabledToolTip(boolean showWarning);

        boolean isViewVisible();

        void showAlertDialog(String message);

        /**
         * The View, not the Presenter, supplies the LogDataSource.BulkDeleteCallback instance.
         */
        LogDataSource.BulkDeleteCallback getBulkDeleteCallBack();

        void setLines(List<Line> lines);

        Line getLineSelected();

    }

    interface Presenter extends BasePresenter
    {

        void onFabClicked();

        void onRefresh();

        void setView(View view);

        View getView();

        void onContextMenuMarkAsRead(List<String> messageIds);

        void onContextMenuMarkAllAsRead();

        void onContextMenuDelete(List<String> messageIds, boolean bulkDeleteFlag);

        /**
         * Position-based clicks return a boolean, while the id-based onConversationClicked
         * overloads below return void.
         */
        boolean onCallClicked(int position);

        boolean onConversationClicked(int position);

        void applyMessageFilter(ConversationFilter filter);

        void applyMessageFilter(ConversationFilter conversationFilter, long lineRowId);

        ConversationFilter getCurrentFilter();

        void setSearchFilter(String filter);

        String getSearchFilter();

        void onConversationClicked(long conversationId);

        void onConversationClicked(long conversationId, Intent intent);

        /**
         * Paging is requested with an explicit page number and page size, and the View declares
         * onLoadMoreComplete for the loaded list.
         */
        void onLoadMore(int page, int pageSize);

        /**
         * Declared on both Presenter and View with the same no-argument shape.
         */
        void onRefreshFinished();

        void onDialerClicked();

        /**
         * Takes the new conversation as separate fields: line id, subject, a long thread id,
         * number, an int type and the message text.
         */
        void onNewConversation(String lineId, String subject, long threadId, String number, int type, String message);

        void onContextMenuMarkAsUnread(List<String> messageIds);

        void onFabClicked(Intent intent);

        boolean onConversationClicked(int position, Intent intent);

        void deviceSettingsClicked();


    }

    interface Navigator extends BaseNavigator<Presenter>
    {
        void navigateToDialerActivity();

        void navigateToMessageComposer(Intent intent);

        void navigateToMessageComposer();

        void navigateToMessages(Conversation conversation);

        void navigateToMessages(long threadId);

        void navigateToMessages(Conversation conversation, Intent intent);

        void navigateToMessages(long threadId, Intent intent);

        void navigateToCall(String lineId, String number, boolean isVideoCall);

        void navigateToAppDetailsSettings();

        void navigateToMeeting(String attendeeNumbers, List<Participant> participantList, String subject, String conferenceUri);
    }

    /**
     * Java fixes these constants in declaration order, so any use of ordinal() or values()
     * indexing depends on ALL, UNREAD, GROUP, RECENT, SUPPORT staying in place.
     */
    enum ConversationFilter
    {
        ALL, UNREAD, GROUP, RECENT, SUPPORT
    }



}
