/*
 * Turns Greeting records into GreetingItem rows, always with a built-in "Default" row first, and
 * forwards every click to one outer OnClickListener. Clicks arrive two ways: FlexibleAdapter row
 * clicks through onItemClick, since the constructor registers the adapter as its own listener, and
 * per-item play, assign and delete clicks through the GreetingItem callbacks. All positions passed
 * on are adapter positions, so greeting i of the data list sits at position i + 1.
 * updatePlayStatus records which row is playing and redraws the list.
 */
package com.norlerel.ucc.voicemail.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.voicemail.ui.model.GreetingItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class GreetingsAdapter extends FlexibleAdapter<AbstractFlexibleItem>
        implements FlexibleAdapter.OnItemClickListener, GreetingItem.OnClickListener {

    private static final String TAG = "GreetingsAdapter";

    private final OnClickListener mClickListener;
    private final Context mContext;
    /**
     * Adapter position of the row last passed to updatePlayStatus; -1 until that first call.
     */
    int playPosition = -1;

    public GreetingsAdapter(Context context, OnClickListener mItemClickListener) {
        super(null, null, false);
        this.mContext = context;
        this.mClickListener = mItemClickListener;
        // Registers this adapter to receive its own row clicks through onItemClick.
        this.addListener(this);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public boolean onItemClick(View view, int position) {

        // Returning true reports the click as handled; with no outer listener, FlexibleAdapter
        // gets false.
        if (mClickListener != null) {
            mClickListener.onAssignClick(position);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClicked(int position) {
        if (mClickListener != null) {
            mClickListener.onAssignClick(position);
        }
    }

    @Override
    public void onPlayClicked(int position) {
        if (mClickListener != null) {
            mClickListener.onPlayClick(position);
        }
    }

    @Override
    public void onDeleteClicked(int position) {
        if (mClickListener != null) {
            mClickListener.onDeleteClick(position);
        }
    }

    public void setData(List<Greeting> data) {
        updateDataSet(buildItemList(data), false);
    }

    private List<AbstractFlexibleItem> buildItemList(List<Greeting> items) {
        List<AbstractFlexibleItem> Items = new ArrayList<>();
        // TUID is looked up once per rebuild, not once per greeting. It stays null when there is
        // no stored profile or its email is empty, and every greeting row gets the same value.
        if (items != null && !items.isEmpty()) {
            String mTUID = null;
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if(userProfile != null && !TextUtils.isEmpty(userProfile.getmEmail())) {
                mTUID = CDBUserProfileDataInteractor.getInstance(mContext).
                        getTUIDFromCDBUserProfileDataTable(userProfile.getmEmail());
            }
            for (Greeting greeting : items) {
                GreetingItem item = new GreetingItem(mContext, greeting.getName());
                item.setClickListener(this);
                item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
                item.setTitle(greeting.getName());
                item.setDuration(greeting.getDuration());
                item.setType(greeting.getType());
                item.setLine(greeting.getLineId());
                item.setTUID(mTUID);
                Items.add(item);
            }
        }

        //Add the 'Default' Greeting
        GreetingItem defaultItem = new GreetingItem(mContext, "Default");
        defaultItem.setTitle("Default");
        defaultItem.setDuration(0L);
        defaultItem.setType("normal-greeting");
        defaultItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        defaultItem.setClickListener(this);
        // Inserted at index 0 even when data is null or empty, so the list always has at least
        // this row. It carries no line or TUID. With two greetings the rows are Default, greeting
        // 0 and greeting 1.
        Items.add(0, defaultItem);
        return Items;
    }

    public void updatePlayStatus(int position, boolean isEnabled) {
        // Stored before the null check, so the position is kept even if no row exists there.
        playPosition = position;
        GreetingItem  item = (GreetingItem) getItem(position);
        if (item != null) {
            FileLogUtils.d(TAG, "updatePlayStatus(): pos: " + position + ", playing: " + isEnabled);
            item.updatePlayStatus(isEnabled);
        }
        // Redraws every row, not only the changed one.
        notifyDataSetChanged();
    }

    public int getPlayPosition() {
        return playPosition;
    }


    /**
     * Receives adapter positions, which include the Default row at 0.
     */
    public interface OnClickListener {
        void onAssignClick(int position);

        void onPlayClick(int position);

        void onDeleteClick(int position);

    }

}
