/*
 * Declares save and cancel actions for the out-of-office form, plus showing and dismissing a
 * progress dialog.
 */
package com.norlerel.ucc.settings.presenter;

public interface OutOfOfficePresenter{

    void outOfOfficeSaveClick(String startTime, String endTime, String message, boolean isSendMessageChecked);
    void outOfOfficeCancelClick();
    void showProgressDialog(int message);
    void dismissProgressDialog();
}
