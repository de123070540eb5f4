/*
 * Declares a two-step presenter lifecycle: bind(), then unBind().
 */
package com.norlerel.ucc.presenter.uccsdk;

public interface UCCSDKLogsPresenter {
    void bind();

    void unBind();
}
