/*
 * Shows up to two meeting participants as square tiles in a RecyclerView, each with either a live
 * WebRTC video renderer or an initials/contact avatar, plus mute, speaking and hold indicators.
 * updateSliderList replaces the whole list and reports per-position removals, changes and inserts.
 * updateTheAllItemIfExistAndChanged swaps in one participant and triggers a full rebind.
 * updateAudioIndicationIfItemExist edits one participant in place and triggers a payload rebind
 * that refreshes only the indicators. ItemHolder reads itemList and mId from the enclosing
 * adapter, so itemList must hold the new data before any notification fires.
 */
package com.norlerel.meetingsdk.ui.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.databinding.VideoSliderItemMsdkBinding;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.SurfaceViewRenderer;

public class VideoSliderAdapter extends RecyclerView.Adapter<VideoSliderAdapter.ItemHolder>  {

    /**
     * Caps the slider at two tiles; updateSliderList truncates every incoming list to this size.
     */
    private final int LIMIT = 2;
    /**
     * Passed together with each participant id to getSurfaceViewRenderer to look up that
     * participant's video renderer.
     */
    private String mId;

    /**
     * Holders index this list by adapter position when binding. updateSliderList and close replace
     * it whole, while audio updates mutate its elements in place.
     */
    private List<Participant> itemList;
    /**
     * Applied as both width and height of every tile in onCreateViewHolder, so tiles are square.
     */
    private int mSizeSliderSquareSide;

    /**
     * Diffs by id at each position rather than by content. For example, old [A,B] and new [C]
     * marks position 0 changed and position 1 removed. Old [A] and new [A,B,C] is truncated to
     * [A,B] and marks position 1 inserted.
     */
    public void updateSliderList(List<Participant> newList) {
        // subList returns a view backed by newList, not a separate list.
        List<Participant> listCopy = newList.subList(0, Math.min(newList.size(), LIMIT));
        List<Integer> removePositions = new ArrayList<>();
        List<Integer> changePositions = new ArrayList<>();
        List<Integer> insertPositions = new ArrayList<>();

        // An empty incoming list drops every tile with a full-data notification.
        if (listCopy.isEmpty()) {
            notifyDataSetChanged();
            itemList.clear();
            Logi.debug("VideoSliderAdapter |   LayoutSpeakerNotification   |   updateSliderList remove all items |   new list: "  + Utils.getIdsAsStr(itemList));
        } else if (itemList.isEmpty()) {
            // Starting from no tiles needs no per-position diff. listCopy already has at most
            // LIMIT items, so this second subList changes nothing.
            itemList = Utils.deepCopyList(listCopy.subList(0, Math.min(listCopy.size(), LIMIT)));
            notifyDataSetChanged();
            Logi.debug("VideoSliderAdapter |   LayoutSpeakerNotification   |   updateSliderList add items to empty list |   new list: "  + Utils.getIdsAsStr(itemList));
        } else {
            // Find changes
            for (int i = 0; i < listCopy.size(); i++) {
                // Only positions present in both lists are compared, and only by id. A participant
                // at the same position whose mute or hold state changed is not reported here; the
                // other update methods handle that.
                if ((i < itemList.size()) && (!listCopy.get(i).getId().equals(itemList.get(i).getId()))) {
                    changePositions.add(i);
                }
            }

            // The sizes differ in at most one direction, so only removals or only inserts are
            // collected, never both.
            if (listCopy.size() < itemList.size()) {
                for (int i = listCopy.size(); i < itemList.size(); i++) {
                    removePositions.add(i);
                }
            } else {
                for (int i = itemList.size(); i < listCopy.size(); i++) {
                    // Slots beyond the old size are new, so they are reported as inserted.
                    insertPositions.add(i);
                }
            }

            // The list is replaced before notifying so that any rebind these notifications trigger
            // reads the new participants.
            itemList = Utils.deepCopyList(listCopy.subList(0, Math.min(listCopy.size(), LIMIT)));
            // Removals are notified first, then changes, then inserts. For example, old [A,B] and
            // new [B] removes position 1 and changes position 0.
            if (!removePositions.isEmpty()) {
                for (Integer index : removePositions) {
                    notifyItemRemoved(index);
                }
            }


            if (!changePositions.isEmpty()) {
                for (Integer index : changePositions) {
                    notifyItemChanged(index);
                }
            }

            for (Integer index : insertPositions) {
                notifyItemInserted(index);
            }

            Logi.debug("VideoSliderAdapter |   LayoutSpeakerNotification   |   updateSliderList |   new list: "  + Utils.getIdsAsStr(itemList));
        }
    }


    /**
     * Inner, not static, so it can read itemList and mId of the adapter.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView acronymTxt;
        private TextView insideImgAcronymTxt;
        private TextView thumbnailsHoldIndication;
        private ImageView acronymImg;
        private ImageView mutedIndicator;
        private View speakingIndicator;
        private FrameLayout surfaceViewContainer;
        /**
         * View lookups happen once per holder and are reused on every rebind.
         */
        ItemHolder(View itemView) {
            super(itemView);
            acronymTxt = itemView.findViewById(R.id.acronym_txt);
            insideImgAcronymTxt = (TextView) itemView.findViewById(R.id.inside_img_acronym_txt);
            thumbnailsHoldIndication = itemView.findViewById(R.id.thumbnails_hold_indication);
            acronymImg = itemView.findViewById(R.id.acronym_img);
            mutedIndicator = itemView.findViewById(R.id.muted_indicator);
            speakingIndicator = itemView.findViewById(R.id.speaking_indicator);
            surfaceViewContainer = itemView.findViewById(R.id.container_item_surface_view);
        }

        /**
         * The position, not the participant, is used to look up the renderer. Whether a renderer
         * exists decides video versus avatar. bindAudioView runs last, so its hold and mute
         * visibility overrides whatever bindAcronymView set.
         */
        void bind(Participant participant) {
            int pos = getAdapterPosition();
            if (isVideo(pos)) {
                Logi.debug("VideoSliderAdapter  |   " + participant.getId() + " isVideo true, bindVideo");
                bindVideo(pos);
                bindAcronymView(true, participant);
            } else {
                Logi.debug("VideoSliderAdapter  |   " + participant.getId() + " isVideo false, unBindVideo, put regular view");
                unbindVideo(pos);
                bindAcronymView(false, participant);
            }
            bindAudioView(participant);
         }

        /**
         * True only when the meeting manager returns a renderer for this mId and participant id.
         */
        private boolean isVideo(int position) {
            String remoteParticipantId = itemList.get(position).getId();
            if (MeetingManagerFactory.getFactory().getMeetingManager().getSurfaceViewRenderer(mId, remoteParticipantId) != null) {
                return true;
            }
            return false;
        }

        void bindVideo(int position) {
            String remoteParticipantId = itemList.get(position).getId();
            // Looked up again; bind calls this only after isVideo found a non-null renderer.
            SurfaceViewRenderer surfaceViewRenderer = MeetingManagerFactory.getFactory().getMeetingManager().getSurfaceViewRenderer(mId, remoteParticipantId);
            addSurfaceFromView(surfaceViewRenderer, remoteParticipantId);
        }

        void unbindVideo(int position) {
            String remoteParticipantId = itemList.get(position).getId();
            removeSurfaceFromView(remoteParticipantId);
        }

        /**
         * Moves a renderer into this tile's container; one renderer per tile.
         */
        private void addSurfaceFromView(SurfaceViewRenderer surfaceViewRenderer, String participantId) {
            surfaceViewRenderer.setVisibility(View.VISIBLE);
            surfaceViewContainer.setVisibility(View.VISIBLE);
            // Any renderer already in this tile is removed before the new one is added.
            if (surfaceViewContainer.getChildCount() > 0) {
                surfaceViewContainer.removeAllViews();
                Logi.debug("VideoSliderAdapter |   update video *thumbnail* for participant: " + participantId);
            } else {
                Logi.debug("VideoSliderAdapter |   add video *thumbnail* for participant: " + participantId);
            }

            try {
                // A view can have only one parent, and addView throws IllegalStateException if the
                // child already has one, so the renderer is detached from its previous container
                // first.
                if (surfaceViewRenderer.getParent() != null) {
                    FrameLayout parent = (FrameLayout) surfaceViewRenderer.getParent();
                    // This empties the previous container completely, not just the renderer, and
                    // recolours its background.
                    parent.removeAllViews();
                    parent.setBackgroundColor(Color.parseColor("#004981"));
                }

                // Puts this SurfaceView's surface above other media surfaces in the window, so the
                // thumbnail draws over a larger video surface.
                surfaceViewRenderer.setZOrderMediaOverlay(true);
                surfaceViewContainer.addView(surfaceViewRenderer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (IllegalStateException e) {
                Logi.error("VideoSliderAdapter |   Failed resume video *thumbnail* " + e.getMessage());
            }
        }

        /**
         * Hiding the container lets the avatar views underneath show.
         */
        private void removeSurfaceFromView(String participantId) {
            Logi.debug("VideoSliderAdapter |   remove video *thumbnail* for participant: " + participantId);
            if (surfaceViewContainer.getChildCount() > 0) {
                surfaceViewContainer.removeAllViews();
            }
            surfaceViewContainer.setVisibility(View.GONE);
        }

        /**
         * The name label is set in both cases. With video, the avatar image uses INVISIBLE, which
         * keeps its layout space, and the initials use GONE. Hold styling here applies only
         * without video; bindAudioView repeats it for both cases.
         */
        private void bindAcronymView(boolean hasVideo, Participant participant) {
            String participantName = participant.getName();
            acronymTxt.setText(participantName);
            if (hasVideo) {
                acronymImg.setVisibility(View.INVISIBLE);
                insideImgAcronymTxt.setVisibility(View.GONE);
            } else {
                acronymImg.setVisibility(View.VISIBLE);
                insideImgAcronymTxt.setVisibility(View.VISIBLE);

                // Names recognised as phone numbers get a generic contact icon instead of
                // initials.
                if (Utils.isParticipantNameIsPhoneNumber(participantName)) {
                    acronymImg.setImageResource(R.drawable.ic_contacts_default);
                    acronymImg.setVisibility(View.VISIBLE);
                    insideImgAcronymTxt.setVisibility(View.GONE);
                } else {
                    insideImgAcronymTxt.setVisibility(View.VISIBLE);
                    insideImgAcronymTxt.setText(Utils.getInitials(participantName));
                    acronymImg.setVisibility(View.VISIBLE);
                    // A transparent image leaves the initials text visible over the avatar area.
                    acronymImg.setImageResource(android.R.color.transparent);
                }

                if (participant.isHold()) {
                    changeBackItemsAlpha(true);
                    mutedIndicator.setVisibility(View.GONE);
                    speakingIndicator.setVisibility(View.GONE);
                    thumbnailsHoldIndication.setVisibility(View.VISIBLE);
                } else {
                    changeBackItemsAlpha(false);
                    thumbnailsHoldIndication.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Also called on its own for payload rebinds. Hold is checked after mute and speaking, so
         * a held participant hides both indicators whatever their state.
         */
        private void bindAudioView(Participant participant) {
            if (participant.isMute()) {
                mutedIndicator.setVisibility(View.VISIBLE);
            } else {
                mutedIndicator.setVisibility(View.GONE);
            }

            if (participant.isSpeaking()) {
                Logi.debug("VideoSliderAdapter |   LayoutSpeakerNotification  |   SPEAKING " + participant.getId());
                speakingIndicator.setVisibility(View.VISIBLE);
            } else {
                speakingIndicator.setVisibility(View.GONE);
            }

            if (participant.isHold()) {
                changeBackItemsAlpha(true);
                mutedIndicator.setVisibility(View.GONE);
                speakingIndicator.setVisibility(View.GONE);
                thumbnailsHoldIndication.setVisibility(View.VISIBLE);
            } else {
                changeBackItemsAlpha(false);
                thumbnailsHoldIndication.setVisibility(View.GONE);
            }
        }

        /**
         * Held participants are dimmed to 40% opacity; otherwise full opacity is restored.
         */
        private void changeBackItemsAlpha(boolean isHold) {
            if (isHold) {
                acronymImg.setAlpha((float) 0.4);
                acronymTxt.setAlpha((float) 0.4);
                insideImgAcronymTxt.setAlpha((float) 0.4);
            } else {
                acronymImg.setAlpha((float) 1);
                acronymTxt.setAlpha((float) 1);
                insideImgAcronymTxt.setAlpha((float) 1);
            }
        }
    }

    public VideoSliderAdapter(String id, int sizeSliderSquareSide) {
        mId = id;
        itemList = new ArrayList<>();
        mSizeSliderSquareSide = sizeSliderSquareSide;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater =  LayoutInflater.from(parent.getContext());

        VideoSliderItemMsdkBinding binding = DataBindingUtil
                .inflate(layoutInflater, R.layout.video_slider_item_msdk, parent, false);
        // Branding is bound once per created holder. executePendingBindings applies it
        // immediately, so the views are styled before the holder caches them.
        binding.setBranding(MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getBranding());
        binding.executePendingBindings();

        ItemHolder holder = new ItemHolder(binding.getRoot());
        // Inflating with the parent and attachToRoot false gives the root layout params, so they
        // can be resized here.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = mSizeSliderSquareSide;
        params.width = mSizeSliderSquareSide;
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; the base implementation forwards to the
        // two-argument onBindViewHolder. A non-empty payload, as sent by
        // updateAudioIndicationIfItemExist, refreshes only the indicators and leaves video
        // untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Participant participant = itemList.get(position);
            holder.bindAudioView(participant);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
        Participant participant = itemList.get(position);
        holder.bind(participant);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Drops all tiles by replacing the list and requesting a full redraw.
     */
    public void close() {
        itemList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Replaces the first id match with a clone only when equals reports a difference, then does a
     * full rebind. When the match is equal, scanning continues.
     */
    public void updateTheAllItemIfExistAndChanged(Participant participant) {
        for (int i = 0; i < itemList.size(); i++) {
            Participant p = itemList.get(i);
            if (p.getId().equals(participant.getId())) {
                if (!p.equals(participant)) {
                    Logi.debug("VideoSliderAdapter |   updateAllItemIfExistAndChanged  |   updated pId: " + participant.getId());
                    p = participant.clone();
                    itemList.set(i, p);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Copies mute, speaking and hold onto the stored participant instead of replacing it. Payload
     * true makes the rebind take the indicator-only path.
     */
    public void updateAudioIndicationIfItemExist(Participant participant) {
        for (int i = 0; i < itemList.size(); i++) {
            Participant p = itemList.get(i);
            if (p.getId().equals(participant.getId())) {
                Logi.debug("VideoSliderAdapter |   updateAudioIndicationIfItemExist  |   updated pId: " + participant.getId());
                p.onMuteEventFromUI(participant.isMute());
                p.setSpeaking(participant.isSpeaking());
                p.setHold(participant.isHold());
                notifyItemChanged(i, true);
                return;
            }
        }
    }
    /**
     * Linear scan by id; returns -1 when absent, which contains relies on.
     */
    public int getParticipantPosition(String pId) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getId().equals(pId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ids come back in display order.
     */
    public List<String> getIds() {
        List<String> idsLst = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            idsLst.add(itemList.get(i).getId());
        }
        return idsLst;
    }

    public boolean contains(String pId) {
        return getParticipantPosition(pId) != -1;
    }

    /**
     * Returns the instance held by the list, so changes to it affect the next bind. Returns null
     * when the id is absent.
     */
    public Participant getParticipantById(String pId) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getId().equals(pId)) {
                return itemList.get(i);
            }
        }

        return null;
    }
}
