/*
 * Declares the contract for a feed screen as three linked interfaces, in the model-view-presenter
 * style: View, Presenter and Navigator. The Presenter holds and filters the feed's list of
 * BaseModel records, pushes it to the View through setData and onLoadMoreComplete, and reacts to
 * user actions. Actions on the feed arrive as separate ID lists for call logs, conversations,
 * meetings and voicemails. Navigator is bound to the Presenter type and opens the screens that
 * those actions lead to.
 */
package com.norlerel.edison.feed.contract;

import androidx.annotation.Nullable;

import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;

import java.util.List;

public interface FeedContract {
    /**
     * Passive side of the screen: it only displays what the Presenter hands it and reports when a
     * refresh or page load has finished.
     */
    interface View extends BaseView {
        void setData(List<BaseModel> items);

        void onRefreshFinished();

        void showNotificationsDisabledToolTip(boolean show);

        void showAlertDialog(String message);

        void showNonOGCCapableParticipantDialog();

        <T extends BaseModel> void onLoadMoreComplete(List<BaseModel> items);
    }

    /**
     * Owns the feed data and turns clicks, context-menu actions and paging requests into data
     * changes or Navigator calls.
     */
    interface Presenter extends BasePresenter {
        List<BaseModel> getData();

        void setData(List<BaseModel> items);

        void setSearchFilter(String searchFilter);

        void onRefresh();

        void onNewMessageClicked();

        void onCallLogDelete(
                List<String> callLogIds, List<String> conversationIds, List<String> meetingIds);

        void onMessageClicked(int itemPosition, BaseListItem item);

        void onDialerClicked();

        /**
         * The ids may be null, so an implementation must handle a delete with no explicit
         * selection.
         */
        void onDeleteClicked(@Nullable List<String> ids);

        void setTimeStampOffset(long event);

        /**
         * The four lists are parallel by record type, so one multi-selection spanning several
         * kinds of item arrives as a single call.
         */
        void onContextMenuMarkAsRead(List<String> callLogIds, List<String> conversationIds,
                                     List<String> meetingIds, List<String> voicemailIds);

        void onContextMenuDelete(List<String> callLogIds, List<String> conversationIds,
                                 List<String> meetingIds, List<String> voicemailIds);

        void removeItems(DataType dataType, List<String> ids);

        /**
         * Pages through the feed by limit and offset; the extra records come back through
         * View.onLoadMoreComplete rather than setData, so the list already shown is kept.
         */
        void onLoadMore(int limit, int offset);

        void deviceSettingsClicked();

        void onDetailsClicked(int itemPosition, BaseListItem item, long time, long meetingIdAsLong);

        void onCallClicked(int itemPosition, BaseListItem item);

        void markCallLogAsRead(List<Long> ids);
    }

    /**
     * The type parameter binds this navigator to the feed Presenter, so navigation requests come
     * from presenter logic and not from the View.
     */
    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToMeeting(String number, List<Participant> participants, String conversationId,
                               String startTime);

        void navigateToMeetingDetails(long id, boolean encrypted, long timestamp, long creatorId,
                                      boolean isGroup, boolean kmsError);

        void navigateToMessages(long id, boolean isGroup);

        void navigateToMessages(List<Participant> participants, String subject,
                                boolean kmsError);

        void navigateToMessageComposer();

        void navigateToDialer();

        void navigateToVoicemailDetails(long id, boolean map);

        void navigateToAppDetailsSettings();

        void navigateToCall(String number, String displayName, boolean noOCH,
                            boolean networkCheckNeeded);

        void navigateToCallDetails(long id, boolean isIncoming, long timestamp,
                                   long duration, long dialString, boolean isInternational);

        void navigateToFeedbackandSupport();
    }
}
