/*
 * A RecyclerView row for a meeting recording, whose views are filled in through ButterKnife. bind
 * sets a fixed icon and fixed text values on the row. The play button's handler resolves the row's
 * current position and logs the payload URL of that item, which it gets from the owning
 * MeetingRecordedListAdapter.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpschedule.calenderutil.MeetingRecordedData;
import com.norlerel.ucc.util.FileLogUtils;

class MeetingRecordedListHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.mediaType)
  ImageView mediaView;
  @BindView(R.id.meeting_subject)
  TextView meetingSubject;
  @BindView(R.id.start_to_end_time)
  TextView startToEndTime;
  @BindView(R.id.attendee_count)
  TextView attendeesCount;
  @BindView(R.id.attendees)
  ImageView attendees;
  @BindView(R.id.play)
  ImageView play;
  private MeetingRecordedData recordedData;
  private final MeetingRecordedListAdapter.MeetingRecordedListAdapterListener listener;
  private final MeetingRecordedListAdapter adapter;

  public MeetingRecordedListHolder(View itemView, MeetingRecordedListAdapter.MeetingRecordedListAdapterListener listener, MeetingRecordedListAdapter adapter) {
    super(itemView);
    // This call fills the @BindView fields and attaches onClick to the play view, so those fields
    // are usable only after the constructor returns.
    ButterKnife.bind(this, itemView);
    this.listener = listener;
    this.adapter = adapter;
  }

  public void bind(MeetingRecordedData recordedData) {
    Log.d("MeetingRecListHolder", "bind");
    mediaView.setImageResource(R.drawable.invalid_name_3);
    meetingSubject.setText("Meeting Subject");
    startToEndTime.setText("10:11:12");
    attendeesCount.setText("2");

  }

  @OnClick({R.id.play})
  void onClick(View v) {
    Log.d("MeetingRecListHolder", "view.getId() : " + v.getId());
    // Only the play view is wired to this handler, but the id check keeps other ids from reaching
    // the lookup.
    if (v.getId() == R.id.play) {
      int pos = getAdapterPosition();
      // NO_POSITION means the holder is not currently bound to an adapter position. Returning here
      // avoids calling get(-1) on the adapter's list.
      if (pos == RecyclerView.NO_POSITION) {
        return;
      }
      // The item is looked up through the adapter at click time instead of being cached at bind,
      // so it matches the row's current position.
      FileLogUtils.i("MeetingRecodedListHolder","Recorded =>" + adapter.getSelectedItemByPos(pos).getPayload_url());
    }
  }

}
