/*
 * View contract for a caller ID status screen, covering a wait dialog and the caller ID on/off
 * display.
 */
package com.norlerel.edison.settings.contract;

import android.content.Context;

public interface CallingStatusContract {
    interface View {
        void showDialogWait(String messageId);
        void dismissDialogWait();
        void setCallerIdStatus(boolean isOn);
        Context getContext();
    }
}
