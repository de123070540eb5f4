/*
 * Shows a contact's numbers as a single-choice list in which a tap selects or deselects a row.
 * onBindViewHolder fills in the label and number, dims and disables rows whose number is an email
 * address, and tints blocked rows and shows their blocked label. It ticks the check box only on
 * the row at SELECTED_POSITION. The holder's click handler, reached through the view binding,
 * toggles SELECTED_POSITION for unblocked rows, reports the model and the new selection to the
 * listener, and rebinds every row so only one box stays ticked. The list is kept by reference, so
 * getItemCount reports its current size.
 */
package com.norlerel.edison.pnb.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.pnb.presenter.PNBDIDContract;
import com.norlerel.edison.pnb.ui.model.PNBDIDModel;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class PNBListAdapter extends RecyclerView.Adapter<PNBListAdapter.PNBViewHolder> {

    /**
     * Index of the ticked row, or -1 when nothing is selected; onBindViewHolder and the holder's
     * click handler share it.
     */
    private int SELECTED_POSITION = -1;
    private List<PNBDIDModel> mPhoneList;
    private PNBDIDContract.PNBDIDItemListener mListener;
    /**
     * When this is null, binding skips the step that sets enabled state and alpha.
     */
    private Context mContext;

    public PNBListAdapter(List<PNBDIDModel> phoneList,
                          PNBDIDContract.PNBDIDItemListener listener,
                          Context context) {
        mPhoneList = phoneList;
        mListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public PNBViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pnb_did_item, viewGroup, false);
        return new PNBViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PNBViewHolder pnbViewHolder, int i) {
        PNBDIDModel phoneNumberDetails = mPhoneList.get(i);
        pnbViewHolder.mPrimaryTextView.setText(phoneNumberDetails.getLabel());
        pnbViewHolder.mSecondaryTextView.setText(phoneNumberDetails.getPhoneNumber());
        if (mContext != null) {
            // A number field holding an email address marks an entry that cannot be picked: the
            // row is disabled, so taps do not reach onViewClick, and it is drawn at the
            // uid_block_case alpha.
            if (NumberUtils.getInstance().isValidEmailAddress(phoneNumberDetails.getPhoneNumber())) {
                pnbViewHolder.mParentView.setEnabled(false);
                pnbViewHolder.mParentView.setAlpha(
                        Utils.getFloatValue(R.dimen.uid_block_case, mContext));
            } else {
                pnbViewHolder.mParentView.setEnabled(true);
                pnbViewHolder.mParentView.setAlpha(
                        Utils.getFloatValue(R.dimen.two_call_screen_transperancy_full, mContext));
            }
        }
        // Each branch sets both visibility and background, because a recycled holder may still
        // show the other state from an earlier row.
        if (phoneNumberDetails.isBlocked()) {
            pnbViewHolder.mBlockedTextView.setVisibility(View.VISIBLE);
            pnbViewHolder.mParentView.setBackgroundColor(
                    ContextCompat.getColor(pnbViewHolder.mParentView.getContext(), R.color.in_call_fragment_background));
        } else {
            pnbViewHolder.mBlockedTextView.setVisibility(View.GONE);
            pnbViewHolder.mParentView.setBackgroundColor(Color.TRANSPARENT);
        }
        // For example, after row 2 is tapped, SELECTED_POSITION is 2 and only the holder bound at
        // position 2 shows a tick.
        if (SELECTED_POSITION == i) {
            pnbViewHolder.mCheckBox.setChecked(true);
        } else {
            pnbViewHolder.mCheckBox.setChecked(false);
        }
        // The box only mirrors the selection; taps go to the parent view instead.
        pnbViewHolder.mCheckBox.setClickable(false);
    }

    @Override
    public int getItemCount() {
        return mPhoneList.size();
    }

    /**
     * An inner class, so its click handler can read and change the adapter's list, selection and
     * listener.
     */
    public class PNBViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.parent_view)
        ConstraintLayout mParentView;
        @BindView(R.id.primary_text_view)
        TextView mPrimaryTextView;
        @BindView(R.id.secondary_text_view)
        TextView mSecondaryTextView;
        @BindView(R.id.blocked_text_view)
        TextView mBlockedTextView;
        @BindView(R.id.check_mark_image_selector)
        CheckBox mCheckBox;

        public PNBViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated fields and attaches the parent-view click to onViewClick.
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.parent_view})
        public void onViewClick(View view) {
            if (view.getId() == R.id.parent_view) {
                // getAdapterPosition returns -1 when the holder is no longer tied to a position,
                // and the range check below rejects that.
                int position = getAdapterPosition();
                if (position >= 0 && position < mPhoneList.size()) {
                    // Taps on blocked rows change nothing and notify no one.
                    if (!mPhoneList.get(position).isBlocked()) {
                        // Store the last clicked item position
                        if (SELECTED_POSITION != position) {
                            // A second tap on the selected row clears the selection: with row 1
                            // ticked, tapping row 1 gives -1, while tapping row 3 moves the
                            // selection to 3.
                            SELECTED_POSITION = position;
                        } else {
                            SELECTED_POSITION = -1;
                        }
                        if (mListener != null && position != -1) {
                            // The listener gets the tapped model even when the tap cleared the
                            // selection; the second argument, -1 in that case, tells it which of
                            // the two happened.
                            mListener.pnbDIDItemClick(mPhoneList.get(position), SELECTED_POSITION);
                        }
                        // A full rebind is what unticks the previously selected row, whose old
                        // position is not kept anywhere.
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
