/*
 * Backs the screen for editing a predefined group: position 0 holds the header item with the group
 * name, and later positions hold attendees. The presenter supplies the list through setData and
 * then changes it in place through updateHeader, addAttendee and removeAttendee, each with a
 * matching narrow notify call. An item's typeInt picks the row, where 0 is the header layout and
 * any other value is the attendee layout. An attendee's remove button only sends its position to
 * the presenter.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem;
import com.norlerel.ucc.findmefollowme.presenter.EditPredefinedGroupPresenter;

import java.util.List;

public class EditPredefinedGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final EditPredefinedGroupPresenter presenter;
    /**
     * Null until setData runs; getItemCount reports 0 before then, but the three mutators below
     * need data to be set.
     */
    private List<PredefinedGroupItem> data;

    public EditPredefinedGroupAdapter(EditPredefinedGroupPresenter presenter) {
        this.presenter = presenter;
    }

    public void setData(List<PredefinedGroupItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void updateHeader(PredefinedGroupItem item) {
        // Replaces index 0 in place, so the list must already hold a header at that position.
        this.data.set(0, item);
        notifyItemChanged(0);
    }

    public void addAttendee(PredefinedGroupItem attendee) {
        this.data.add(attendee);
        // Appends at the end and notifies the new last index; e.g. a header plus 3 attendees
        // becomes size 5 and position 4 is inserted.
        notifyItemInserted(this.data.size() - 1);
    }

    public void removeAttendee(int position) {
        // Later items shift down by one; notifyItemRemoved lets RecyclerView animate the change
        // and renumber those rows.
        this.data.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new VHCover(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_predefined_group_header, parent, false));
            default:
                return new VHAttendee(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_predefined_group_attendee, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so every non-zero holder was created as an
        // attendee holder.
        if (holder.getItemViewType() != 0)
            ((VHAttendee) holder).bind(this.data.get(position));
        else
            ((VHCover) holder).bind(this.data.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).typeInt();
    }

    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

    private class VHCover extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final EditText etGroupName;

        public VHCover(View v) {
            super(v);
            ivCover = v.findViewById(R.id.ivCover);
            etGroupName = v.findViewById(R.id.etGroupName);
        }

        public void bind(PredefinedGroupItem item) {
            // Fills the name field from the item's GroupName extra, converted to text.
            this.etGroupName.setText(String.valueOf(item.getExtra(PredefinedGroupItem.Key.GroupName)));
        }
    }

    private class VHAttendee extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvName;
        final ImageButton ibRemove;

        public VHAttendee(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            ibRemove = v.findViewById(R.id.ibRemove);
            ibRemove.setOnClickListener(this);
        }

        public void bind(PredefinedGroupItem item) {
            this.tvName.setText(String.valueOf(item.getExtra(PredefinedGroupItem.Key.AttendeeName)));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibRemove) {
                // Uses the holder's current adapter position, not the one it had at bind time, so
                // removals above this row are already counted; it is NO_POSITION (-1) while a
                // layout update is pending.
                presenter.removeAttendee(getAdapterPosition());
            }
        }
    }
}
