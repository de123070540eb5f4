/*
 * Binds a predefined group to a RecyclerView, taking rows, their view types and the screen mode
 * from the presenter on every bind. Row type 0 inflates the header with the name field; any other
 * type inflates an attendee row with a remove button. A name typed in the header is kept in
 * typedGroupName so a rebind does not wipe it, until a bind in SHOW mode drops it. Removing an
 * attendee updates the presenter first, then tells the adapter which row left.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem;
import com.norlerel.ucc.findmefollowme.presenter.PredefinedGroupPresenter;

/**
 * Shows a predefined group: position 0 is the group header, later positions are attendees. The
 * rows read the presenter's data and screen mode on every bind, so the name field and the remove
 * buttons are editable only outside SHOW mode.
 */
public class PredefinedGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PredefinedGroupPresenter presenter;
    /**
     * Points at the name field of the most recently created header holder; while it is null,
     * getNewGroupName falls back to the stored name.
     */
    private EditText etGroupName;
    private String typedGroupName;
    /**
     * True only while bind writes into the field, so the watcher ignores that write and
     * typedGroupName keeps only user input.
     */
    private boolean bindingGroupName;

    public PredefinedGroupAdapter(PredefinedGroupPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The name typed in the header, or the stored name while the header is not shown.
     */
    public String getNewGroupName() {
        if (etGroupName != null) {
            // Trimmed here, while the stored-name fallback below is returned as stored.
            return etGroupName.getText().toString().trim();
        }
        // Row 0 is read as the header; an empty list or a missing name yields an empty string.
        Object name = presenter.getData().isEmpty() ? null : presenter.getData().get(0).getExtra(PredefinedGroupItem.Key.GroupName);
        return name == null ? "" : name.toString();
    }

    private boolean isEditable() {
        return !presenter.getScreenMode().equals(PredefinedGroupPresenter.ScreenMode.SHOW);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new VHCover(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_predefined_group_header, parent, false));
        }
        return new VHAttendee(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_predefined_group_attendee, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the cast, matching the holder onCreateViewHolder made
        // for that type.
        if (holder.getItemViewType() != 0)
            ((VHAttendee) holder).bind(presenter.getData().get(position));
        else
            ((VHCover) holder).bind(presenter.getData().get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getData().get(position).typeInt();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; the other methods expect the list to exist.
        return presenter.getData() == null ? 0 : presenter.getData().size();
    }

    private class VHCover extends RecyclerView.ViewHolder {
        final EditText etName;

        VHCover(View v) {
            super(v);
            etName = v.findViewById(R.id.etGroupName);
            etGroupName = etName;
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!bindingGroupName) {
                        // Every user edit is remembered, even an emptied field, so clearing the
                        // name survives a rebind.
                        typedGroupName = s.toString();
                    }
                }
            });
        }

        void bind(PredefinedGroupItem item) {
            Object name = item.getExtra(PredefinedGroupItem.Key.GroupName);
            // Leaving edit mode (save or cancel) drops the typed name, so the stored one is shown.
            if (!isEditable()) {
                // Example: in edit mode with typed "Team" and stored "Old" the field shows Team;
                // once the mode is SHOW it shows Old.
                typedGroupName = null;
            }
            bindingGroupName = true;
            etName.setText(typedGroupName != null ? typedGroupName : (name == null ? "" : name.toString()));
            bindingGroupName = false;
            etName.setEnabled(isEditable());
        }
    }

    private class VHAttendee extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvName;
        final ImageButton ibRemove;

        VHAttendee(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            ibRemove = v.findViewById(R.id.ibRemove);
            ibRemove.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        void bind(PredefinedGroupItem item) {
            tvName.setText(String.valueOf(item.getExtra(PredefinedGroupItem.Key.AttendeeName)));
            ibRemove.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row that is being removed or not yet laid out has no position; acting on it could
            // hit the wrong item.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == R.id.ibRemove) {
                // Data first, then the notification, so the item count already matches the shorter
                // list when the removal is applied.
                presenter.deleteAttendee(position);
                notifyItemRemoved(position);
            } else {
                presenter.onItemClick(presenter.getData().get(position));
            }
        }
    }
}
