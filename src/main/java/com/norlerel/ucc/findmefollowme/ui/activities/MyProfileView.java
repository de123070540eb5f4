package com.norlerel.ucc.findmefollowme.ui.activities;

/**
 * View contract for the my profile screen
 */
public interface MyProfileView {

    /**
     * Handles a deregister indication.
     */
    void handleDeRegisterIndication();

    /**
     * Handles an unregister indication.
     */
    void handleDeUnRegisterIndication();
}
