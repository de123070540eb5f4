/*
 * Holds a name and an on/off flag that are fixed when the object is built and only read back
 * through the two getters.
 */
package com.norlerel.ucc.settings.model;

public class EngineeringMenu {

	private String mName;
	private boolean mSwitchStatus;
	public EngineeringMenu(String name, boolean switchStatus) {
		mName = name;
		mSwitchStatus = switchStatus;
	}
	
	public String getmName() {
		return mName;
	}
	public boolean ismSwitchStatus() {
		return mSwitchStatus;
	}

	
}
