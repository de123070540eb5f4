/*
 * Navigation actions from the profile screen: sharing the contact or the location, and opening
 * settings; the string-based contact share is deprecated.
 */
package com.norlerel.ucc.findmefollowme.navigation;

import android.net.Uri;

public interface MyProfileNavigator {
	@Deprecated void navigateToShareContact(String userURI, String subject, String message);
	/** Shares the profile contact as a vCard */
	void navigateToShareContact(Uri vCardUri, String message);
	void navigateToShareLocation(String userURI, String subject, String message);
	void navigateToSettings();
}
