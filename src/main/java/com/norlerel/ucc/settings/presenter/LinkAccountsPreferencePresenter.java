package com.norlerel.ucc.settings.presenter;

/**
 * Presenter interface for LinkAccountsPreferenceFragment.
 */
public interface LinkAccountsPreferencePresenter {

    /**
     * The interface Callback.
     */
    interface Callback {
        /**
         * On refresh gui.
         */
        void onRefreshGUI();

        /**
         * On unlinking id result.
         *
         * @param resultOk the response
         */
        void onUnlinkingIdResult(boolean resultOk);
    }

    /**
     * On resume.
     */
    void onResume();

    /**
     * On pause.
     */
    void onPause();


    /**
     * Link an account.
     */
    void linkAnAccount();

    /**
     * Unlink an account.
     *
     * @param tokenId the token id
     * @param tokenType the token type
     */
    void unlinkAnAccount(String tokenId, String tokenType);
}
