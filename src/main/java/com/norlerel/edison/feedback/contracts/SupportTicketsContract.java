/*
 * Declares the view, presenter and navigator roles of the support tickets screen. Bulk
 * context-menu actions take lists of selected positions.
 */
package com.norlerel.edison.feedback.contracts;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.Conversation;

import java.util.List;

public interface SupportTicketsContract
{
    interface View extends BaseView
    {
        void setData(List<Conversation> messageModelList);

        /**
         * pos is the list position of the ticket whose removal needs confirming.
         */
        void showRemoveTicketDialog(int pos);

        void onActionCompleted(boolean success);

        void onRefreshFinished();
    }

    interface Presenter extends BasePresenter
    {
        boolean onItemClicked(int position);

        void onContextMenuDelete(List<Integer> selectedPos);

        void onContextMenuMarkAsUnread(List<Integer> selectedPos);

        void onContextMenuMarkAsRead(List<Integer> selectedPos);

        void onItemChanged();

        void onRefresh();
    }

    /**
     * The navigator is typed to this contract's presenter through BaseNavigator.
     */
    interface Navigator extends BaseNavigator<SupportTicketsContract.Presenter>
    {
        void navigateToTicketDetails(long id);
    }
}
