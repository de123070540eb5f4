/*
 * Declares the navigation a profile screen host offers: moving between profile-related screens and
 * reading the fragment currently shown in the content container.
 */
package com.norlerel.edison.findmefollowme.ui.navigator;

import androidx.fragment.app.Fragment;

public interface ProfileNavigator {

    void navigateToProfile();

    void navigateToCallForwarding();

    void navigateToSetAutoCallPriority();

    void navigateToOutOfOfficeHours();

    Fragment getCurrentAttachedFragmentInContainer();

    void navigateToPredefinedGroup(String groupId, String groupName, String groupCurrentState);
}
