/*
 * Shows a list of greetings: a tap opens a greeting, and in multi-select mode each row shows a
 * flip view that reflects whether it is selected. Selection is tracked by position in a
 * MultiSelector, which repaints rows through multiSelectListener. Rows read the selection state
 * through the Listener's getMultiSelector and forward taps, long presses and flips to the
 * Listener. setListener must be called before rows are created, because each Holder captures the
 * listener when it is built and calls it in bind.
 */
package com.norlerel.edison.settings.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.util.multi_select.MultiSelector;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Greeting;

import eu.davidea.flipview.FlipView;

import java.util.List;

public class CustomGreetingsAdapter extends RecyclerView.Adapter<CustomGreetingsAdapter.Holder> {

    private List<Greeting> mGreetings;
    /**
     * -1 means no greeting is marked; bind compares it with each greeting's id.
     */
    private long mSelectedGreetingId = -1;
    Listener listener;

    /**
     * Turns selection events into the narrowest refresh: a single row when a position is given,
     * otherwise the whole list.
     */
    MultiSelector.Listener multiSelectListener = new MultiSelector.Listener() {
        @Override
        public void onSelectionChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onSelectionChanged(int position) {
            notifyItemChanged(position);
        }

        @Override
        public void onDeselectedAll() {
            notifyDataSetChanged();
        }
    };
    /**
     * POSITION type means entries are adapter positions, which matches the
     * contains(Integer.valueOf(position)) check in bind.
     */
    MultiSelector multiSelector = new MultiSelector(MultiSelector.Type.POSITION);

    public CustomGreetingsAdapter() {
        multiSelector.setListener(multiSelectListener);
        multiSelector.setAutoDeselect(true);
    }

    public MultiSelector getMultiSelector() {
        return multiSelector;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list as given without notifying, so the caller has to trigger a refresh for new
     * data to appear; setSelectedGreetingId below behaves the same way.
     */
    public void setData(List<Greeting> data) {
        mGreetings = data;
    }

    public void setSelectedGreetingId(long id) {
        mSelectedGreetingId = id;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_settings_greeting, viewGroup, false),
                listener);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(mGreetings.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives.
        return mGreetings != null ? mGreetings.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.flipView)
        FlipView flipView;

        @BindView(R.id.checkedTextview)
        CheckedTextView checkedTextView;

        Listener listener;
        int mPaddingInPixel;

        public Holder(@NonNull View itemView, Listener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            flipView.setOnClickListener(this);
            // 16dp converted to pixels; e.g. density 2.0 gives 32 px, and density 1.5 gives 24 px
            // after the int cast truncates.
            mPaddingInPixel =
                    (int)
                            (16
                                    * itemView
                                            .getContext()
                                            .getResources()
                                            .getDisplayMetrics()
                                            .density);
        }

        public void bind(Greeting greeting, int position) {
            // In selection mode the left padding is dropped to make room for the flip view and the
            // check mark is left as it was. Otherwise both sides are padded and only the selected
            // greeting gets a check mark.
            if (listener.getMultiSelector().isEnabled()) {
                checkedTextView.setPadding(0, 0, mPaddingInPixel, 0);
                if (flipView.getVisibility() != View.VISIBLE) {
                    flipView.setVisibility(View.VISIBLE);
                }
                // Sets the flip state to whether this position is in the selection.
                flipView.flipSilently(
                        listener.getMultiSelector().contains(Integer.valueOf(position)));
            } else {
                checkedTextView.setPadding(
                        mPaddingInPixel, 0, mPaddingInPixel, 0);

                if (flipView.getVisibility() == View.VISIBLE) {
                    flipView.setVisibility(View.GONE);
                }

                // Comparing string forms matches when both ids print the same; e.g. a stored id 42
                // matches a greeting whose getId gives 42.
                if (String.valueOf(mSelectedGreetingId)
                        .equals(String.valueOf(greeting.getId()))) {
                    checkedTextView.setCheckMarkDrawable(R.drawable.ic_check_black_24dp);
                } else {
                        checkedTextView.setCheckMarkDrawable(null);
                }
            }
            // The name is set in both modes.
            checkedTextView.setText(greeting.getName());
        }

        @Override
        public void onClick(View view) {
            // A tap on the flip view goes to listener.onClick as a selection toggle; a tap
            // elsewhere on the row opens that greeting.
            if (view.getId() == R.id.flipView) {
                flipView.flip(false);
                listener.onClick(getAdapterPosition());
            } else {
                // getAdapterPosition returns -1 while the row's position is unknown, for example
                // during removal, so the range check drops such taps.
                if (mGreetings != null
                        && getAdapterPosition() >= 0
                        && getAdapterPosition() < mGreetings.size()) {
                    listener.showGreeting(mGreetings.get(getAdapterPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            flipView.flip(false);
            // The return value tells Android whether the long press was consumed.
            return listener.onLongClick(getAdapterPosition());
        }
    }

    /**
     * Implemented by the hosting screen; it supplies the shared MultiSelector and receives row
     * events by adapter position.
     */
    public interface Listener {
        MultiSelector getMultiSelector();
        boolean onLongClick(int position);

        void onClick(int position);

        void showGreeting(Greeting greeting);
    }
}
