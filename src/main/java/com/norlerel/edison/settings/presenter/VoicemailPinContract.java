/*
 * Defines the two sides of the voicemail PIN screen: a view that shows toasts and progress, and a
 * presenter that validates PIN input and sends the update.
 */
package com.norlerel.edison.settings.presenter;

import android.content.Context;

public class VoicemailPinContract {

    /**
     * The presenter drives all user feedback through these calls and uses getContext for its
     * lookups and API service.
     */
    public interface View {
        void showToast(int resId);
        void showToast(String text);
        Context getContext();
        void showProgressDialog(int resId);
        void showProgressDialog(String msg);
        void dismissProgressDialog();
    }

    public interface Presenter {
        void bind();
        void unbind();

        boolean isNewPinValid(String oldPin, String newPin);
        boolean isConfirmPinValid(String oldPin, String newPin, String confirmPin);
        boolean validateAndUpdate(String oldPin, String newPin, String confirmPin);
        void updatePin(String oldPin, String newPin);
    }


}
