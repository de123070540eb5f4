/*
 * Lifecycle callbacks a presenter receives, plus a hook for reporting an error message.
 */
package com.norlerel.ucc.presenter.base;

public interface BasePresenter
{
    void create();

    void resume();

    void pause();

    void stop();

    void destroy();

    void onError(final String message);
}
