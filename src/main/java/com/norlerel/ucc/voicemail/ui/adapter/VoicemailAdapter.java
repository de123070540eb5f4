/*
 * Builds voicemail rows plus a trailing footer that shows the row count, and drives per-row UI
 * state for selection and swiping. setData turns each Voicemail into a VoicemailItem with contact
 * data from ParticipantRepository and hands the list to FlexibleAdapter without animation. The
 * selection methods toggle checkboxes on voicemail rows only. resetSwipedViews rebinds visible
 * rows so any swiped row other than the given one is redrawn.
 */
package com.norlerel.ucc.voicemail.ui.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.ui.models.FooterItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.ui.model.VoicemailItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class VoicemailAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private static final String TAG = "VoicemailAdapter";
    private boolean mDataValid;
    private final Context mContext;
    private VoicemailItem.OnItemActionListener mItemActionListner;

    public VoicemailAdapter(Context context, @Nullable List<AbstractFlexibleItem> items, Object listeners, VoicemailItem.OnItemActionListener listener) {
        // Initial items and listeners go straight to FlexibleAdapter.
        super(items, listeners, true);
        this.mContext = context;
        this.mItemActionListner = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void resetSwipedViews(int exceptiPosition) {
        // Needs the adapter attached to a RecyclerView whose layout manager is a
        // LinearLayoutManager, or the cast fails.
        int firstVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i != exceptiPosition) {
                // Rebinding the row redraws it from its item, clearing any swipe offset; the row
                // at exceptiPosition keeps its state.
                notifyItemChanged(i);
            }
        }
    }

    public void startSelectionMode() {
        AbstractFlexibleItem item;
        for (int i = 0; i < getItemCount(); i++) {
            // The last row is the footer once setData has run, so the loop stops before it; with 4
            // rows only positions 0 to 2 are visited.
            if (i == getItemCount() - 1) {
                break;
            }
            item = getItem(i);
            if (item instanceof VoicemailItem) {
                ((VoicemailItem) item).showCheckbox(true);
            }
        }
    }

    public void stopSelectionMode() {
        AbstractFlexibleItem item;
        List<AbstractFlexibleItem> items = getCurrentItems();
        // Walks every current item; the instanceof check alone skips the footer.
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item instanceof VoicemailItem) {
                ((VoicemailItem) item).showCheckbox(false);
            }
        }
    }

    public void setData(List<Voicemail> data) {
        FileLogUtils.d(TAG, "setData()");

        updateDataSet(buildItemList(data), false);
    }


    private List<AbstractFlexibleItem> buildItemList(List<Voicemail> items) {
        List<AbstractFlexibleItem> Items = new ArrayList<>();
        if (items != null) {
            for (Voicemail v : items) {
                // A voicemail whose file or participant is null throws here and gets no row. The
                // footer count comes from the rows actually built.
                try {
                    // "Item " + id becomes the row's identifier in the flexible list.
                    VoicemailItem item = new VoicemailItem("Item " + v.getId());
                    item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
                    item.setPhotoUri(v.getParticipantPhotoUri());
                    item.setName(v.getParticipantDisplayName());
                    item.setPhoneLabel(v.getCustomLabel(mContext));
                    item.setIsNew(v.isNew());
                    item.setDate(v.getDate());
                    item.setDuration(v.getDuration());
                    item.setFilePath(v.getFile().getFilePath());
                    item.setObjectId(v.getObjectId());
                    item.setParticipantId(v.getParticipant().getId());
                    item.setItemActionListener(mItemActionListner);

                    Participant participant = ParticipantRepository.getInstance().get(mContext, DataType.PARTICIPANT,
                            v.getParticipant().getId(), false);
                    // With no stored participant the contact id is left unset, and the row is
                    // still added.
                    if (participant != null) {
                        item.setContactId(participant.getContactId());
                    }
                    Items.add(item);
                } catch (NullPointerException e) {
                    FileLogUtils.e(TAG, e.getMessage());
                }
            }
            // No footer is added for null input, but an empty non-null list gets one with a count
            // of 0. The footer id counts input voicemails while the title counts built rows: with
            // 5 voicemails and one null file, the id is "Footer5" and the title uses 4.
            FooterItem footer = new FooterItem("Footer" + items.size());
            footer.setTitle(mContext.getResources()
                    .getQuantityString(R.plurals.voicemail_footer, Items.size(), Items.size()));
            Items.add(footer);
        }
        return Items;
    }

}
