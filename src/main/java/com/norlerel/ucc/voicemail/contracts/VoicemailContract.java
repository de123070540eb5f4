/*
 * Defines the voicemail list contract: the view shows voicemails for a selected line, and the
 * presenter handles line choice, item clicks, bulk context-menu actions, menu commands and
 * refresh. This Line comes from the common model package, not the voicemail model package. The
 * navigator opens a voicemail's details or the greetings screen.
 */
package com.norlerel.ucc.voicemail.contracts;

import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.Voicemail;

import java.util.List;

public interface VoicemailContract {

    interface Presenter extends BasePresenter {

        void onLineSelected(Line line);

        boolean onItemClicked(int position);

        /**
         * The bulk actions receive the positions of the selected items in the list.
         */
        void onContextMenuMarkAsRead(List<Integer> selectedItems);

        void onContextMenuMarkAsUnread(List<Integer> selectedItems);

        void onContextMenuDelete(List<Integer> selectedItems);

        void onMenuChangeGreeting();

        void onMenuSaveAllVoicemails();

        void onRefresh();
    }

    interface View extends BaseView {

        Line getLineSelected();

        void setData(List<Voicemail> voicemails);

        void showRemoveVoicemailDialog(int position);

        void onActionCompleted(boolean isVisible);

        /**
         * Called once a refresh started by onRefresh has finished.
         */
        void onRefreshFinished();
    }

    interface Navigator extends BaseNavigator<Presenter> {

        void navigateToVoicemailDetails(long voicemailId);

        void navigateToVoicemailGreetings();
    }
}
