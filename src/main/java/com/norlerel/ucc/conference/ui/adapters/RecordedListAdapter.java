/*
 * Holds a list of MeetingRecordedObject for a RecyclerView of recordings. It inflates
 * item_recording_list rows and delegates each row's content to RecordedListHolder.bind. Each
 * holder receives the listener and this adapter. The adapter stores a selected position, and, when
 * the given fragment is a ConferenceAudioFragment, a typed reference to it. Data is replaced as a
 * whole through updateRecordedList, which redraws every row.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.MeetingRecordedObject;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordedListAdapter extends RecyclerView.Adapter<RecordedListHolder> {
  private final RecordedListAdapterListener listener;
  /**
   * This list is final, and its contents are swapped in place. getRecordedObject returns the live
   * list, so outside edits bypass change notification.
   */
  private final List<MeetingRecordedObject> recordObject = new ArrayList<>();
  /**
   * This stays null unless the fragment given to the constructor is a ConferenceAudioFragment.
   */
  private ConferenceAudioFragment parentFragment;
  /**
   * The getter and setter manage this value. onBindViewHolder does not read it.
   */
  private int selectedPosition = -1; // Track the selected position

  public RecordedListAdapter(RecordedListAdapterListener listener, BaseFragment baseFragment) {
    this.listener = listener;
    if (baseFragment instanceof ConferenceAudioFragment){
      this.parentFragment = (ConferenceAudioFragment) baseFragment;
    }
  }

  @NonNull
  @Override
  public RecordedListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording_list, parent, false);
    // Each holder gets the listener and this adapter so it can reach shared adapter state.
    return new RecordedListHolder(view, listener, this);
  }

  @Override
  public void onBindViewHolder(@NonNull RecordedListHolder holder, int position) {
    holder.bind(recordObject.get(position));
  }

  @Override
  public int getItemCount() {
    return recordObject.size();
  }

  public ConferenceAudioFragment getParentFragment() {
    return parentFragment;
  }

  public List<MeetingRecordedObject> getRecordedObject() {
    return this.recordObject;
  }

  /**
   * The old contents are cleared first, so a null argument throws from addAll after the list is
   * already empty.
   */
  public void updateRecordedList(List<MeetingRecordedObject> participants) {
    recordObject.clear();
    recordObject.addAll(participants);
    notifyDataSetChanged();
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
  }

  /**
   * These are callbacks for checking and unchecking entries by position. The uncheck callback also
   * carries a name.
   */
  public interface RecordedListAdapterListener {
    void onConferenceParticipantChecked(int position);
    void onConferenceParticipantUnCheck(String name, int position);
  }
}
