/*
 * A callback contract for reporting the success, intermittent or failure outcome of a transfer or
 * device switch, plus an enum naming the three operation kinds.
 */
package com.norlerel.ucc.ui.call;

public interface SwitchDeviceView {
    void onTransferOrSwitchDeviceSuccess();

    void onTransferOrSwitchDeviceIntermittent();

    void onTransferOrSwitchDeviceFailure();

    enum SWITCH_TRANSFER {

        /**
         * Switch device.
         */
        SWITCH_DEVICE,
        /**
         * Blind call transfer.
         */
        CALL_TRANSFER_BLIND,

        /**
         * Consultative call transfer.
         */
        CALL_TRANSFER_CONSULT,

    }
}
