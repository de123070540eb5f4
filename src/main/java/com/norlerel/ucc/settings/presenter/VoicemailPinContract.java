/*
 * Pairs a voicemail PIN view, which shows toasts and progress dialogs from text or an id and
 * exposes its Context, with a presenter that validates and updates a PIN and can be bound and
 * unbound.
 */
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
         * Takes the old pin first, as updatePin() does.
         */
        void validateAndUpdate(String oldPin, String newPin, String confirmPin);
        void bind();
        void updatePin(String oldPin, String newPin);
        void unbind();
    }
}
