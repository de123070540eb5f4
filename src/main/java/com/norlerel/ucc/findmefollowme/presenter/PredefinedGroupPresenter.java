/*
 * Presenter for a predefined contact group screen that runs in one of three ScreenMode values. It
 * holds the attendee list and saves the group on the device and on the server.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import android.content.Context;

import com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem;

import java.util.List;

public interface PredefinedGroupPresenter
{

	void changeScreenMode(ScreenMode mode);

	ScreenMode getScreenMode();

	void readData();

	void launchMessageActivity();

	void pickContact();

	void bind();

	void unbind();

	void deleteAttendee(int position);

	void deletePersonalGroup();

	void buildNewGroup(String[] names, String[] ids, String[] extra);

	void addAttendees(List<PredefinedGroupItem> list);

	List<PredefinedGroupItem> getData();

	void updateGroupName(String text);

	String createOrUpdateOnDevice(String groupName);

	boolean createOrUpdateOnServer(String groupName);

	boolean isValidGroup();

	void onItemClick(PredefinedGroupItem item);

	String getGroupIdByName(Context context, String groupName);

	String getRawContactId(Context context, String groupId);

	/**
	 * Modes set through changeScreenMode and read back through getScreenMode.
	 */
	enum ScreenMode
	{
		SHOW,
		CREATE,
		EDIT
	}
}
