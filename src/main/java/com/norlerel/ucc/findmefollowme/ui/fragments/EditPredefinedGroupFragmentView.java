/*
 * Operations the predefined-group edit screen exposes to its logic: set the list data, add or
 * remove an attendee, refresh the header item, and return the host activity.
 */
package com.norlerel.ucc.findmefollowme.ui.fragments;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem;

import java.util.List;

public interface EditPredefinedGroupFragmentView {
  void setAdapterData(List<PredefinedGroupItem> items);

  FragmentActivity getActivity();

  void addAttendee(PredefinedGroupItem attendee);

  void removeAttendee(int position);

  void updateHeader(PredefinedGroupItem headerItem);
}
