/*
 * Contract for a screen-share presenter: attach and detach one ScreenShareView, and pass user
 * actions for a session id, such as accepting, editing, showing the keyboard and ending, to the
 * presenter.
 */
package com.norlerel.ucc.conference.presenter;

import com.norlerel.ucc.conference.ui.activities.ScreenShareView;

public interface ScreenSharePresenter {
    public void bind(ScreenShareView view);

    public void unbind();

    public void clickAccept(String sessionId);

    public void clickStartEditSession(String sessionId);

    public void clickStopEditSession(String sessionId);

    public void clickStartShowKeyBoard(String sessionId);

    public void clickStopShowKeyBoard(String sessionId);

    public void clickEndScreenShare(String sessionId);
}
