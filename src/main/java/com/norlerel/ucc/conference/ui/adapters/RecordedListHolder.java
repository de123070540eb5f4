/*
 * Binds one recorded meeting segment into a list row and toggles its checked state when the
 * checkbox is tapped. Rows are labelled by adapter position, the duration is shown in parentheses,
 * and the row's MeetingRecordedObject rides on the checkbox tag so the click handler reads the
 * same object that was bound. Both bind and the click report a position back through
 * adapter.setSelectedPosition, and a toggle calls notifyDataSetChanged so every row rebinds from
 * its model's checked flag.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.MeetingRecordedObject;

class RecordedListHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.mediaType)
    ImageView mediaView;
    @BindView(R.id.name)
    TextView recordingSegmentCount;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.checkRecording)
    CheckBox checkRecording;

    private MeetingRecordedObject recordedObject;
    private final RecordedListAdapter.RecordedListAdapterListener listener;
    private final RecordedListAdapter adapter;

    /**
     * ButterKnife.bind must run before anything else touches the four view fields, since bind()
     * uses all of them.
     */
    public RecordedListHolder(View itemView, RecordedListAdapter.RecordedListAdapterListener listener,
            RecordedListAdapter adapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.adapter = adapter;
    }

    public void bind(MeetingRecordedObject recordedObject) {
        Log.d("RecordedListHolder", "bind() : clipId : " + recordedObject.getClipId());
        this.recordedObject = recordedObject;
        mediaView.setImageResource(R.drawable.invalid_name_3);
        // Labels are 1-based from the current adapter position: position 0 shows "Recording
        // Segment 1", position 2 shows "Recording Segment 3".
        String name = "Recording Segment " + (getAdapterPosition() + 1);
        recordingSegmentCount.setText(name);
        name = "(" + this.recordedObject.getDuration() + ")";
        duration.setText(name);
        // Tagging the checkbox with the model lets onClick recover the object from the clicked
        // view rather than from the holder field.
        checkRecording.setTag(recordedObject);
        checkRecording.setChecked(recordedObject.isChecked());
        // Only a checked item reports its position here, so after a full rebind the adapter's
        // selection ends on whichever checked row was bound last.
        if (recordedObject.isChecked()) {
            adapter.setSelectedPosition(getAdapterPosition());
        }
    }

    @OnClick(R.id.checkRecording)
    void onClick(View view) {
        Log.d("RecordedListHolder", "view.getId() : " + view.getId());
        if (view.getId() == R.id.checkRecording) {
            MeetingRecordedObject recordedObject = (MeetingRecordedObject) view.getTag();
            int position = getAdapterPosition();
            // With no parent fragment the checked flag is left as it was, but the position is
            // still reported below.
            if (adapter.getParentFragment() != null) {
                if (!recordedObject.isChecked()) {
                    recordedObject.setChecked(true);
                    adapter.notifyDataSetChanged();
                } else if (recordedObject.isChecked()) {
                    recordedObject.setChecked(false);
                    adapter.notifyDataSetChanged();
                }
            }
            adapter.setSelectedPosition(position);
        }
    }
}
