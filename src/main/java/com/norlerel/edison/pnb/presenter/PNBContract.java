/*
 * Declares the three roles of the PNB list screen. The Presenter reacts to clicks and loads the
 * list. The View shows blocked entries and a wait dialog. The Navigator opens screens and sends
 * list and unblock requests, and its getPNBList reports whether the request was sent. PNBNavigator
 * implements the Navigator side.
 */
package com.norlerel.edison.pnb.presenter;

import com.norlerel.edison.pnb.ui.activity.PNBActivity;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

import java.util.List;

public interface PNBContract {

    interface Presenter extends BasePresenter {

        void viewBlockedContentClicked();
        void onBlockedContactClicked(String callStr);
        void onItemBlockNumberClicked();
        void onUnBlockClicked(int id);
        void loadPNBList();
    }

    interface View extends BaseView {

        void setData(List<PNBBlockListModel.UserPreference> blocked_contacts);
        void showDialogWait(String msg);
        void dismissDialogWait();
    }

    interface Navigator extends BaseNavigator<Presenter> {

        void navigateToPNBContactSelection();
        void navigateToBlockedContent(PNBActivity pnbActivity);
        void navigateToCallDetails(String callStr, boolean isCONFCall);
        void unBlockNumberFromPNB(int id);
        boolean getPNBList();
    }

}
