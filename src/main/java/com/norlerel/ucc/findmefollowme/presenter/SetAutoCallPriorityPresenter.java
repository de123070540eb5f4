/*
 * Handles a click on an auto call priority item and a refresh of the forking line list.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import android.view.View;

import com.norlerel.ucc.findmefollowme.models.SetAutoCallPriorityObject;

public interface SetAutoCallPriorityPresenter
{
	public abstract void setAutoCallPriorityItemClick(SetAutoCallPriorityObject clickedItem, View view, int position);

	public abstract void updatedForkingLineList();
}
