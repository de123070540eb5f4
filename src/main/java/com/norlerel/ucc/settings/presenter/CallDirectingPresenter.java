/*
 * Declares binding, fetching, querying, toggling and deletion of the forwarding and forking
 * settings.
 */
package com.norlerel.ucc.settings.presenter;

interface CallDirectingPresenter {
    void bind();
    void unbind();
    void getFMFM();
    boolean hasForwardingData();
    boolean hasForkingData();
    void toggleCallForwarding(boolean enabled);
    void toggleCallForking(boolean enabled);
    void deleteFMFM();
}
