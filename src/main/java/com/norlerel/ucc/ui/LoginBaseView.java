package com.norlerel.ucc.ui;

/**
 * Callbacks a login screen implements for progress and error display.
 */
public interface LoginBaseView
{
    /**
     * Show progress bar
     */
    void showProgress();

    void showError(String txt);
    /**
     * Hide progress bar
     */
    void hideProgress();
}
