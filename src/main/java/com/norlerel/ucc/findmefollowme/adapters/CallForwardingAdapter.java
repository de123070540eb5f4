/*
 * Shows CallForwardingObject entries in a RecyclerView with two row layouts. View type 0 is an
 * icon row with primary and secondary text, and type 1 is a single-choice row whose check icon is
 * visible only while the entry is selected. A row click goes to the presenter first, and for an
 * unselected type-1 row the adapter then moves the selection to that row and redraws the whole
 * list.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.CallForwardingObject;
import com.norlerel.ucc.findmefollowme.presenter.CallForwardingPresenter;

import java.util.List;

public class CallForwardingAdapter extends RecyclerView.Adapter {

    private final CallForwardingPresenter callForwardingPresenter;
    /**
     * The caller's list is kept as given, so getItemCount and each bind read its current contents.
     */
    private final List<CallForwardingObject> objectList;

    public CallForwardingAdapter(List<CallForwardingObject> objectList, CallForwardingPresenter callForwardingPresenter) {
        this.callForwardingPresenter = callForwardingPresenter;
        this.objectList = objectList;
    }

    public class CallForwardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_icon)
        ImageView imageIcon;
        @BindView(R.id.primary_text_view)
        TextView primaryTextView;
        @BindView(R.id.secondary_text_view)
        TextView secondaryTextView;

        public CallForwardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class SingleChoiceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.secondary_text_view)
        TextView secondaryTextView;
        @BindView(R.id.check_icon)
        ImageView checkIcon;

        public SingleChoiceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 inflates the plain list row and 1 inflates the
        // checkbox row.
        switch (viewType) {
            case 0:
                View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_forwarding_list_item, parent, false);
                return new CallForwardViewHolder(v0);

            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_forwarding_checkbox_item, parent, false);
                return new SingleChoiceViewHolder(v1);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast below must match the holder that was created; it does because getItemViewType
        // returns this same item's view type for the position.
        CallForwardingObject item = objectList.get(position);

        switch (item.getViewType()) {
            case 0:
                final CallForwardViewHolder callForwardViewHolder = (CallForwardViewHolder) holder;
                callForwardViewHolder.imageIcon.setImageResource(item.getImageIcon());
                callForwardViewHolder.primaryTextView.setText(item.getPrimaryTextView());
                callForwardViewHolder.secondaryTextView.setText(item.getSecondaryTextView());
                break;
            case 1:
                SingleChoiceViewHolder singleChoiceViewHolder = (SingleChoiceViewHolder) holder;
                singleChoiceViewHolder.secondaryTextView.setText(item.getSecondaryTextView());
                // The check image is set on every bind, but only a selected entry shows it; others
                // use GONE, so the icon takes no space.
                singleChoiceViewHolder.checkIcon.setImageResource(item.getImageIcon());
                if (item.isSelected())
                    singleChoiceViewHolder.checkIcon.setVisibility(View.VISIBLE);
                else
                    singleChoiceViewHolder.checkIcon.setVisibility(View.GONE);
        }

        // The listener captures this bind's item and position and is replaced on each rebind, so
        // the full refresh below keeps every row's captured position current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is told first, so it sees the selection as it was before this
                // click.
                callForwardingPresenter.callForwardingItemClick(item, v, position);

                // Single choice: move the selection to the clicked item
                if (objectList.get(position).getViewType() == 1 && !objectList.get(position).isSelected()) {
                    // Only the first selected entry is cleared, which assumes at most one is
                    // selected; e.g. with entry 2 selected and entry 4 clicked, 2 is cleared and 4
                    // is set.
                    for (CallForwardingObject callForwardingObject : objectList) {
                        if (callForwardingObject.isSelected()) {
                            callForwardingObject.setSelected(false);
                            break;
                        }
                    }
                    objectList.get(position).setSelected(true);
                    // Uses a full refresh because the old selection's position is not kept, and
                    // both the old and the new row must redraw.
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Item view types 0 and 1 pass through unchanged; any other value gives -1.
        switch (objectList.get(position).getViewType()) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return -1;
    }
}
