/*
 * Declares the single action that turns caller ID blocking on or off.
 */
package com.norlerel.ucc.settings.presenter;

interface CallsPreferencePresenter {
    void changeCallerIDStatus(boolean isCheck);
}
