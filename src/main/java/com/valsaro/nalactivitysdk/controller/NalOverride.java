/*
 * Lists the commands a view model sends to the login screen: showing or hiding controls, setting
 * header, user-id and password text, raising alert dialogs and progress, and starting biometric or
 * server-action flows. Only isKlmiChecked and getPassword return values, so they are the caller's
 * way to read screen state; every other member is a one-way void command.
 */
package com.valsaro.nalactivitysdk.controller;

import android.text.SpannableStringBuilder;

/**
 * What the login screen's view model drives on the screen.
 */
public interface NalOverride {
    void validateBioAuthentication();
    void startBioPushWeb(String value);
    void showBioPushStatus(String value);
    void startBioDeRegister();
    void finishActivity();
    void showKlmi(boolean isVisible);
    void enableSignIn(boolean isEnabled);
    void setDefaultReturnHeaderImage(String text);
    void setDefaultReturnHeaderText(String userId, SpannableStringBuilder sb);
    void showBackButton(boolean isVisible);
    void startServerAction(String userId, int promptType);
    void popActionTypeAlert(String title, String message, String image);
    void serverActionType(String title, String message);
    void popAlertDialog(String headerId, String bodyId);
    boolean isKlmiChecked();
    void showProgress(boolean isShown);
    void setHeaderImage();
    void setHeaderText(SpannableStringBuilder sb);
    void setReturnHeaderText(SpannableStringBuilder sb);
    void setSignInReturnText();
    void showNotme(boolean isShown, String userId);
    void showPassword(boolean isShown);
    /**
     * Paired with setPassword, so the caller can both read and replace the entered password.
     */
    String getPassword();
    void setPassword(String text);
    void showSignup(boolean isVisible);
    void showUserid(boolean isVisible);
    void enableUserid(boolean isVisible);
    void setUserID(String userId);
    void showBioRegisterAlertDialog();
    void setUnauthorizedPaymentText(SpannableStringBuilder sb);
}
