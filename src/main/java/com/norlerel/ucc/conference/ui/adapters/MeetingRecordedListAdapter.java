/*
 * Holds a list of MeetingRecordedData for a RecyclerView of recordings. It inflates
 * item_meeting_recording rows and delegates each row's content to MeetingRecordedListHolder.bind.
 * Each holder receives the listener and this adapter, so it can look up its own item by position
 * when clicked. The adapter also keeps a selected position and, when the given fragment is a
 * MeetingRecordedFragment, a typed reference to it.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.fragments.MeetingRecordedFragment;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.MeetingRecordedData;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MeetingRecordedListAdapter extends RecyclerView.Adapter<MeetingRecordedListHolder> {
  private final MeetingRecordedListAdapterListener listener;
  /**
   * This list is final, and its contents are replaced in place by updateMeetingRecordedList.
   * getMeetingRecordedData returns this same list, so a caller who edits it changes the adapter's
   * data without any change notification.
   */
  private final List<MeetingRecordedData> meetingRecordedData = new ArrayList<>();
  /**
   * This stays null when the constructor receives any BaseFragment that is not a
   * MeetingRecordedFragment.
   */
  private MeetingRecordedFragment parentFragment;
  /**
   * Only the getter and setter use this value. Binding does not read it, so changing it does not
   * alter how rows are drawn.
   */
  private int selectedPosition = -1; // Track the selected position

  public MeetingRecordedListAdapter(MeetingRecordedListAdapterListener listener, BaseFragment baseFragment) {
    this.listener = listener;
    if (baseFragment instanceof MeetingRecordedFragment){
      this.parentFragment = (MeetingRecordedFragment) baseFragment;
    }
  }

  @NonNull
  @Override
  public MeetingRecordedListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_recording, parent, false);
    // Passing the adapter lets the holder call getSelectedItemByPos with its current position.
    return new MeetingRecordedListHolder(view, listener, this);
  }

  @Override
  public void onBindViewHolder(@NonNull MeetingRecordedListHolder holder, int position) {
    holder.bind(meetingRecordedData.get(position));
  }

  @Override
  public int getItemCount() {
    return meetingRecordedData.size();
  }

  public MeetingRecordedFragment getParentFragment() {
    return parentFragment;
  }

  public List<MeetingRecordedData> getMeetingRecordedData() {
    return this.meetingRecordedData;
  }

  /**
   * The list is cleared before addAll, so a null argument throws only after the current contents
   * are already gone. Only after both steps does the whole list redraw.
   */
  public void updateMeetingRecordedList(List<MeetingRecordedData> participants) {
    meetingRecordedData.clear();
    meetingRecordedData.addAll(participants);
    notifyDataSetChanged();
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
  }

  public interface MeetingRecordedListAdapterListener {
    void onDownloadAndPlaySelected(int position);
  }

  /**
   * The position must be within range, or List.get throws IndexOutOfBoundsException.
   */
  public MeetingRecordedData getSelectedItemByPos(int position) {
    return meetingRecordedData.get(position);
  }
}
