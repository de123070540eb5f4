/*
 * Callbacks that set the forwarding and forking switches and report a load failure.
 */
package com.norlerel.ucc.settings.ui.fragment;

public interface CallDirectingView {
    void enableForwading();

    void disableForwarding();

    void enableForking();

    void disableForking();

    void setupUI();

    void onFMFMGetFailed();
}
