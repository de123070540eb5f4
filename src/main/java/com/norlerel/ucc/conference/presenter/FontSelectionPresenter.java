package com.norlerel.ucc.conference.presenter;

/**
 * Font selection interface.
 */

public interface FontSelectionPresenter {

    /**
     * Set current selected font.
     *
     * @param fontName The font name to be used.
     */
    void selectedFont(String fontName);
}
