package com.norlerel.ucc.core.presenter;

/**
 * Lifecycle and notification contract for presenters.
 */
public interface BasePresenter {

    /**
     * Lifecycle steps, declared in the order create, resume, pause, stop, destroy.
     */
    void create();

    void resume();

    void pause();

    void stop();

    void destroy();

    /**
     * @param infoCode the information code being reported
     */
    void onInfo(int infoCode);

    /**
     * @param errorCode the error code being reported
     */
    void onError(int errorCode);
}
