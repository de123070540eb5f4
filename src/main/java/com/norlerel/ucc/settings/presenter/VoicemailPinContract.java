package com.norlerel.ucc.settings.presenter;

import android.content.Context;

public interface VoicemailPinContract {

    interface View {
        void showToast(String message);
        void showToast(int messageId);
        void showProgressDialog(String message);
        void showProgressDialog(int messageId);
        void dismissProgressDialog();
        Context getContext();
    }

    interface Presenter {

        /**
         * Takes the new pin first, unlike updatePin(), which takes the old pin first.
         */
        void validateAndUpdate(String newPin, String oldPin, String confirmPin);
        void bind();
        void updatePin(String oldPin, String newPin);
        void unbind();
    }
}
