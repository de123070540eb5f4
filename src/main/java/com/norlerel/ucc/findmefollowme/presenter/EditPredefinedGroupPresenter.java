/*
 * Presenter for editing a predefined group: bind/unbind lifecycle, the attendee list, renaming the
 * group, and adding or removing attendees by position.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem;

import java.util.List;

public interface EditPredefinedGroupPresenter
{
	public void bind();
	public void unbind();
	public List<PredefinedGroupItem> getData();
	public void changeGroupName(String groupName);
	public void removeAttendee(int position);
	public void addAttendee();
	public void setAdapter();
}
