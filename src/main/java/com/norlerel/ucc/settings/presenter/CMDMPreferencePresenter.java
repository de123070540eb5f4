/*
 * Declares the MSISDN request, login, token check and call-mode change actions a presenter offers.
 */
package com.norlerel.ucc.settings.presenter;

interface CMDMPreferencePresenter {
    void startMsisdnRequest();

    void loginMsisdn(String misdn);

    void verifyToken(String msisdn, String token);

    void changeCallMode(String misdn);
}
