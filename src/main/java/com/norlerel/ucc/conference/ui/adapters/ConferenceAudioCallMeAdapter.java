/*
 * Lists strings in a RecyclerView, one row per string, and reports row clicks by adapter position
 * through AdapterItemClick. Each holder gets the click callback when it is created, and the full
 * list plus its position when bound. addData replaces every row and redraws.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

public class ConferenceAudioCallMeAdapter extends RecyclerView.Adapter<ConferenceAudioCallMeViewHolder> {
    private final static String TAG = "ConferenceAudioCallMeAdapter ";
    /**
     * The adapter's own copy of the rows. addData copies elements into it, so changes to the
     * caller's list show only after addData is called again.
     */
    private final ArrayList<String> itemList = new ArrayList<>();

    private final AdapterItemClick mItemClick;

    public interface AdapterItemClick {
        void itemClick(int position);
    }

    private Context mContext = null;

    public ConferenceAudioCallMeAdapter(Context aContext, AdapterItemClick itemClick) {
        FileLogUtils.d(TAG, " ConferenceAudioCallMeAdapter KONSTEUKTOR");
        mContext = aContext;
        this.mItemClick = itemClick;
    }

    @NonNull
    @Override
    public ConferenceAudioCallMeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FileLogUtils.d(TAG, " ImagesChooserViewHolder");

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ConferenceAudioCallMeViewHolder(inflater.inflate(R.layout.conference_audio_call_me_at_row, parent, false), mItemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull ConferenceAudioCallMeViewHolder holder, int position) {
        holder.bind(itemList, mContext, position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void addData(ArrayList<String> data) {
        // Clearing before addAll makes this a replace, not an append; an empty list leaves zero
        // rows.
        itemList.clear();
        itemList.addAll(data);
        FileLogUtils.d(TAG, " add data ");
        notifyDataSetChanged();
    }
}
