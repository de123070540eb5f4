/*
 * Contract for one line's settings screen. The View shows wait dialogs, toasts and the line's
 * enabled and default state, and the Presenter reacts to toggles and menu choices. The Navigator
 * opens the voicemail, greeting, PIN, call forwarding and calling screens.
 */
package com.norlerel.edison.settings.contract;

import android.content.Context;

import com.norlerel.ucc.presenter.base.BasePresenter;

public interface LineSettingsContract {
    interface View {
        Context getContext();
        void showDialogWait(String message);
        void dismissDialogWait();
        void updateLineStatus(boolean activate);
        void updateDefaultLineStatus(boolean isDefaultLine);
        void toast(String message);
    }

    /**
     * This BasePresenter comes from the ucc.presenter.base package, not the ucc.core.presenter one
     * that the other settings contracts extend.
     */
    interface Presenter extends BasePresenter{
        void enabledLineClicked(boolean enabled, String lineId, String lineNumber);
        void setLineAsDefaultClicked(boolean enabled, String lineId, String lineNumber);
        void lineVoicemailSettingsClicked(String lineId, String lineNumber, String lineName);
        void lineCallForwardingSettingsClicked();
        void lineCallingSettingsClicked();
    }

    interface Navigator {
        void navigateToLineVoicemailSettings(String lineId, String lineNumber, String lineName);
        void navigateToLineCallForwardingSettings();
        void navigateToLineCallingSettings();
        void navigateToVoicemailGreetings(String lineId, String lineNumber, String lineName);
        void navigateToVoiceMailPin(Context context, String lineId);
    }
}
