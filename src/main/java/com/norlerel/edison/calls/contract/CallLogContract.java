/*
 * Defines the call-log screen as a presenter, a view and a navigator that are meant to work
 * together. The presenter takes the user's actions: filter and search changes, taps on calls,
 * meetings and voicemail, context-menu delete and mark-as-read, paging and refresh. The view
 * receives log lists as BaseLogModel, unread counts and context-menu options. The presenter and
 * view are linked through setView and getView, and the navigator is typed on this presenter. The
 * view also supplies the bulk-delete callback from LogDataSource.
 */
package com.norlerel.edison.calls.contract;

import androidx.fragment.app.FragmentManager;

import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.LogDataSource;

import java.util.List;

public interface CallLogContract {
    /**
     * The four filter choices: applyCallFilter takes one of them and getCurrentFilter reports the
     * one in effect.
     */
    enum CallsFilter {
        ALL,
        RECENT,
        MISSED,
        VOICEMAIL
    }

    interface Presenter extends BasePresenter {
        void applyCallFilter(CallsFilter callsFilter, boolean filtered);

        boolean callLogClicked(long callId, int position, long callLogId, long callTimeMillis);

        CallsFilter getCurrentFilter();

        String getSearchFilter();

        View getView();

        boolean meetingLogClicked(long callId);

        void navigateToVoicemail();

        void onCallClicked(int position, BaseListItem item);

        /**
         * The three parallel lists hold the numbers, email addresses and log ids of the selected
         * entries. onContextMenuMarkAsRead takes the same three lists.
         */
        void onContextMenuDelete(List<String> mobileNumbers, List<String> emailAddresses, List<String> logIds);

        void onContextMenuMarkAsRead(List<String> mobileNumbers, List<String> emailAddresses, List<String> logIds);

        void onDetailsClicked(int position, BaseListItem item, long callId, long duration);

        void onFabClicked();

        /**
         * Paging request with a record count and a maximum; the View side has onLoadMoreComplete
         * for the appended list.
         */
        void onLoadMore(int totalRecordCount, int max);

        void onMessageClicked(int position, BaseListItem item);

        void onRefresh();

        void onVoicemailClicked();

        void refreshVoicemailUnreadCount();

        void setSearchFilter(String searchFilter);

        void setView(View view);

        /**
         * Takes two DataType values in one call.
         */
        void updateUnreadCount(DataType dataType, DataType dataType2);
    }

    interface View extends BaseView {
        LogDataSource.BulkDeleteCallback getBulkDeleteCallBack();

        FragmentManager getViewFragmentManager();

        void notifyUnreadCountChanged();

        void onActionCompleted(boolean needToRefresh);

        void onLoadMoreComplete(List<BaseLogModel> list);

        void onRefreshFinished();

        void setData(List<BaseLogModel> list);

        /**
         * Three independent flags, one for each optional context-menu entry.
         */
        void updateContextMenu(boolean showDeMoveOption, boolean showReAssignOption, boolean showMoveToOption);

        void updateUnreadCount(int unreadCount);

        void updateVoicemailUnreadCount(int unreadCount);
    }

    /**
     * Typed on Presenter, so the inherited setPresenter accepts this contract's presenter.
     */
    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToCall(String pafHeader, String remoteUri, boolean isVideo);

        void navigateToCallDetails(long callId, boolean isMergedLog, long startTime, long endTime, long updateTime);

        void navigateToDialPad();

        void navigateToFeedbackandSupport();

        void navigateToGroupCall(String sessionId, List<Participant> participants, String pafHeader, boolean isVideo);

        void navigateToMeetingDetails(long callId, boolean isMeeting, long startTime, long endTime, boolean isCollapsed);

        void navigateToMessages(String pafHeader, List<Participant> participants);

        void navigateToVoicemail();

        void navigateToVoicemailDetails(long voicemailId);
    }
}
