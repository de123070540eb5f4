/*
 * Declares the contract for picking which of a contact's numbers to block. It has a presenter that
 * exposes the number list and handles a block click, an item listener that reports the clicked
 * model and its position, and a view with a wait dialog.
 */
package com.norlerel.edison.pnb.presenter;

import com.norlerel.edison.pnb.ui.model.PNBDIDModel;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

import java.util.List;

public interface PNBDIDContract {

    interface Presenter extends BasePresenter {

        void blockButtonClicked(PNBDIDModel pnbdidModel);
        List<PNBDIDModel> getDIDList();
    }

    interface PNBDIDItemListener {

        void pnbDIDItemClick(PNBDIDModel pnbdidModel, int position);
    }

    interface View extends BaseView {

        void showDialogWait(String msg);
        void dismissDialogWait();
    }

}
