/*
 * Holds one row view. bind shows the string at the holder's position as the line name, and a click
 * anywhere on the row passes the holder's current adapter position to the listener. bind fills
 * only the name view; the number and image views keep what the layout gives them.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

public class ConferenceAudioCallMeViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener  {
    private final static String TAG = "ConferenceAudioCallMeViewHolder ";

    @BindView(R.id.name_of_line)
    TextView mLineName;
    @BindView(R.id.line_number)
    TextView mLineNumber;
    @BindView(R.id.image)
    ImageView mImageView;

    private final ConferenceAudioCallMeAdapter.AdapterItemClick listener;

    public ConferenceAudioCallMeViewHolder(View itemView,  ConferenceAudioCallMeAdapter.AdapterItemClick listener) {
        super(itemView);

        this.listener = listener;

        // Must run before bind is called, because bind writes to mLineName.
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(this);
    }

    public void bind(final ArrayList<String> items, final Context aContext, int position) {
        FileLogUtils.d(TAG, " BIND");
        if (items == null)
            return;

            mLineName.setText(items.get(position));

    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            FileLogUtils.d(TAG, "onClick ");
            // If the row is being removed, getAdapterPosition returns RecyclerView.NO_POSITION
            // (-1), and that value is passed through unchanged.
            listener.itemClick(getAdapterPosition());
        }
    }
}
