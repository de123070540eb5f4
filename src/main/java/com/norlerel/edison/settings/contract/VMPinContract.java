/*
 * Contract for a voicemail PIN screen. The Presenter takes digits, deletes and the verify tap. The
 * View adds, removes and resets PIN digit views and shows mismatch errors and progress. Two
 * callbacks report a service profile result or a PIN set result, each with separate success and
 * error paths.
 */
package com.norlerel.edison.settings.contract;

import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

public interface VMPinContract {
    interface Presenter extends BasePresenter{
        void numberEntered(String number);
        void pinDigitChange();
        void keyBoardDeleteClicked();
        void verifyPinClicked();
    }

    interface View extends BaseView {
        void updateViews();
        void onResetScreen();
        void resetPinLayout(int pinLength);
        void handlePinMisMatchError(boolean isConfirmScreen);
        void changePinDigitText(String newDigit);
        void insertPinView(boolean checkState, int pinLength);
        void deletePinView(boolean checkState, int pinLength);
        int getPinHolderChildCount();
        void showProgressView();
        void dismissProgressView();
    }

    interface VMServiceProfileCallBack {
        void onVMServiceProfileSuccess(boolean status);
        void onVMServiceProfileRequestError();
    }

    interface VMSetPinCallBack {
        void onVMSetPinSuccess();
        void onVMSetPinRequestError();
    }
}
