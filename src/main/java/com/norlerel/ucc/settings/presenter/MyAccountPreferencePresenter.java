/*
 * Declares one account-linking action and an empty Callback interface for observers.
 */
package com.norlerel.ucc.settings.presenter;

public interface MyAccountPreferencePresenter {
    interface Callback {

    }
    void linkAccounts();
}
