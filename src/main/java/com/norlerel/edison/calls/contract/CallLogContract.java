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

/**
 * Ties the call-log screen's presenter, view and navigator together; each side talks to the others
 * only through these interfaces.
 */
public interface CallLogContract {
    /**
     * Which subset of the log list is shown. The presenter reports the active value through
     * getCurrentFilter.
     */
    enum CallsFilter {
        ALL,
        RECENT,
        MISSED,
        VOICEMAIL
    }

    interface Presenter extends BasePresenter {
        /**
         * The boolean travels with the filter so the presenter can tell a filter being turned on
         * from one being cleared.
         */
        void applyCallFilter(CallsFilter callsFilter, boolean filtered);

        /**
         * Returns a boolean so the caller can tell whether the click was handled.
         */
        boolean callLogClicked(long callId, int position, long callLogId, long callTimeMillis);

        CallsFilter getCurrentFilter();

        String getSearchFilter();

        View getView();

        boolean meetingLogClicked(long callId);

        void navigateToVoicemail();

        void onCallClicked(int position, BaseListItem item);

        void onContextMenuDelete(List<String> mobileNumbers, List<String> emailAddresses, List<String> logIds);

        void onContextMenuMarkAsRead(List<String> mobileNumbers, List<String> emailAddresses, List<String> logIds);

        void onDetailsClicked(int position, BaseListItem item, long callId, long duration);

        void onFabClicked();

        /**
         * Paging request. The view later receives the extra rows through onLoadMoreComplete,
         * separately from the full list given to setData.
         */
        void onLoadMore(int totalRecordCount, int max);

        void onMessageClicked(int position, BaseListItem item);

        void onRefresh();

        void onVoicemailClicked();

        void refreshVoicemailUnreadCount();

        void setSearchFilter(String str);

        void setView(View view);

        /**
         * Takes two data types so a single call can update the unread counts of both.
         */
        void updateUnreadCount(DataType dataType, DataType dataType2);
    }

    /**
     * Screen side of the call log. Counts arrive as plain ints, already computed by the presenter.
     */
    interface View extends BaseView {
        LogDataSource.BulkDeleteCallback getBulkDeleteCallBack();

        FragmentManager getViewFragmentManager();

        void notifyUnreadCountChanged();

        void onActionCompleted(boolean z);

        void onLoadMoreComplete(List<BaseLogModel> list);

        void onRefreshFinished();

        void setData(List<BaseLogModel> list);

        void updateContextMenu(boolean z, boolean z2, boolean z3);

        void updateUnreadCount(int i);

        void updateVoicemailUnreadCount(int i);
    }

    /**
     * Screen transitions for the call log, bound to a Presenter through BaseNavigator.
     */
    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToCall(String str, String str2, boolean z);

        void navigateToCallDetails(long j, boolean z, long j2, long j3, long j4);

        void navigateToDialPad();

        void navigateToFeedbackandSupport();

        void navigateToGroupCall(String str, List<Participant> list, String str2, boolean z);

        void navigateToMeetingDetails(long j, boolean z, long j2, long j3, boolean z2);

        void navigateToMessages(String str, List<Participant> list);

        void navigateToVoicemail();

        void navigateToVoicemailDetails(long j);
    }
}
