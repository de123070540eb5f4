/*
 * Shows the meeting's participants in a RecyclerView backed by a SortedList that holds clones of
 * Participant objects, ordered by ComparatorsUtils.compareParticipantList. Callers push changes
 * through updateOrAddItem and removeItem. These find a row by participant id, and the SortedList
 * callback turns each change into the matching RecyclerView notification. The amIHost flag given
 * at construction decides whether every row is a HostModeVH, with an end-call button and a
 * disconnecting state, or a NotHostModeVH, which marks the host's name. Each bind first resets the
 * reused row in clear and then applies the state indicators in a fixed order, so later indicators
 * can hide controls that earlier ones showed. Tapping the mute button sends a mute request and
 * marks the stored clone as MUTING until a later update replaces it.
 */
package com.norlerel.meetingsdk.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.norlerel.meetingsdk.MavMeetingAPI;
import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.databinding.ItemParticipantMsdkBinding;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;
import com.norlerel.meetingsdk.utils.ComparatorsUtils;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.List;

public class ParticipantListAdapter extends RecyclerView.Adapter<ParticipantListAdapter.ParticipantVH> {

    /**
     * Suffix appended to the host's displayed name, only in non-host mode.
     */
    private static final String PARTICIPANT_IS_HOST_STR_INDICATOR = " (Host)";
    private final Context context;
    private final String meetingId;
    /**
     * Holds clones, not the caller's objects, so later changes to a caller's Participant reach the
     * list only when it is passed in again.
     */
    private SortedList<Participant> participantList;
    /**
     * Read only in onCreateViewHolder, where it picks the holder class for every row that is
     * created.
     */
    private boolean amIHost;

    public ParticipantListAdapter(Context context, String meetingId, boolean amIHost, @NonNull List<Participant> participantsList) {
        this.context = context;
        this.amIHost = amIHost;
        this.meetingId = meetingId;

        // The callback maps SortedList events to adapter notifications, so mutating the list is
        // enough to refresh the RecyclerView.
        participantList = new SortedList<>(Participant.class, new SortedList.Callback<Participant>() {

            @Override
            public int compare(Participant o1, Participant o2) {
                // This comparison alone decides row positions; a changed result for an updated
                // item moves that row through onMoved.
                return ComparatorsUtils.compareParticipantList(o1, o2);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(Participant oldItem, Participant newItem) {
                // When this returns true for an item passed to updateItemAt at the same position,
                // SortedList skips onChanged and the row is not rebound.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(Participant item1, Participant item2) {
                // Identity is the participant id, so two objects with the same id count as the
                // same row even if their other fields differ.
                return item1.getId().equals(item2.getId());
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                // Removal refreshes the whole list rather than the removed range, so every visible
                // row is rebound after a removal.
                notifyDataSetChanged();
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });

        // Fills the list inside one batch, so the initial load produces grouped notifications
        // rather than one per participant.
        addAll(participantsList);
    }

    private void addAll(@NonNull List<Participant> participantsList) {
        // Between beginBatchedUpdates and endBatchedUpdates, SortedList merges consecutive
        // callbacks and sends them at the end.
        participantList.beginBatchedUpdates();
        for (Participant participant : participantsList)
            participantList.add(participant.clone());
        participantList.endBatchedUpdates();
    }

    /**
     * Check if participant instance exists in list.
     * Update if exists, else add it.
     */
    public void updateOrAddItem(Participant participant) {
        // The linear id search returns -1 for an unknown id, which selects the add branch below.
        int index = getPositionById(participant.getId());
        if (index >= 0) {       //participant found - update
                // updateItem clones the participant and looks up the position again rather than
                // reusing this index.
                updateItem(participant);
        } else {                //participant does not exist - add
            Logi.debug("ParticipantList: add participant " + participant.getId());
            // SortedList inserts the clone at the position given by the comparator and fires
            // onInserted.
            participantList.add(participant.clone());
        }
    }

    public void removeItem(String participantId) {
        int index = getPositionById(participantId);
        if (index >= 0) {
            Logi.debug("ParticipantList: remove participant " + participantId);
            // This fires onRemoved, which triggers notifyDataSetChanged.
            participantList.removeItemAt(index);
        }
    }

    private void updateItem(Participant participant) {
        Participant clone = participant.clone();
        int index = getPositionById(clone.getId());
        if (index >= 0) {
            Logi.debug("ParticipantList: update participant " + clone.getId());
            // updateItemAt replaces the stored clone and, if the comparator now orders it
            // elsewhere, moves it and fires onMoved.
            participantList.updateItemAt(index, clone);
        }
    }

    /**
     * An empty list returns true, because the loop never runs.
     */
    public boolean areAllParticipantsMuted() {
        for (int i = 0; i < participantList.size(); i++) {
            if (!participantList.get(i).isMute()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Iterate the participants list and compare ids
     *
     * @param pId participant id to compare
     * @return the index of the participant in the list if found, else -1
     */
    private int getPositionById(String pId) {
        // O(n) scan by id, because the SortedList is ordered by the comparator, not by id.
        for (int i = 0; i < participantList.size(); i++) {
            Participant p = participantList.get(i);
            if (p.getId().equals(pId))
                return i;
        }
        // Logged on every miss, including the expected miss when updateOrAddItem receives a new
        // participant.
        Logi.debug("participantsList: Trying to update p " + pId + " but it is not on list!");
        return -1;
    }

    @NonNull
    @Override
    public ParticipantVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemParticipantMsdkBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.item_participant_msdk, parent, false);
        // Branding is set on the binding and flushed at once, so the inflated row is styled before
        // the holder wraps it.
        itemBinding.setBranding(MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getBranding());
        itemBinding.executePendingBindings();
        // The holder type depends only on amIHost, so getItemViewType is not overridden and every
        // row in one adapter uses the same holder class.
        return amIHost ? new HostModeVH(itemBinding.getRoot()) : new NotHostModeVH(itemBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantVH holder, int pos) {
        // The holder reads its participant from participantList at this position.
        holder.bind(pos);
    }

    @Override
    public int getItemCount() {
        return participantList.size();
    }

    public void printListToLog() {
        String dbgPartList = "adapter Participants list :" + participantList.size();
        for (int j = 0; j < participantList.size(); j++) {
            Participant participant = participantList.get(j);
            // Builds one log entry listing each name, in list order, after the size.
            dbgPartList += "\n" + participant.getName();
        }
        Logi.debug("" + dbgPartList);
    }

    public class HostModeVH extends ParticipantVH implements View.OnClickListener {

        public HostModeVH(View itemView) {
            super(itemView);
            // Both buttons use this holder as listener; the mute button's listener from the parent
            // constructor is replaced by this same object, whose onClick calls super.
            endCallBtn.setOnClickListener(this);
            doMuteCallBtn.setOnClickListener(this);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed by returning true, so no other long-click
                    // handling runs.
                    getLayoutPosition();
                    return true;
                }
            });
        }

        /**
         * Set the data of the participant the the UI
         * Hide/show the call control buttons (mute/unmute and disconnect)
         * according to muted state
         *
         * @param position the participant position on the list
         */
        @Override
        public void bind(int position) {
            // Made visible before super.bind because a previous bind of this reused row may have
            // hidden it through hideControlBtns.
            endCallBtn.setVisibility(View.VISIBLE);

            super.bind(position);

            // Runs after every base indicator, so the disconnecting state overrides their button
            // visibility and background.
            indicateIfDisconnecting(participantList.get(position));
        }

        /**
         * Check if the participant is during disconnecting process.
         * Show disconnect indicator instead of the call control buttons.
         *
         * @param participant participant in the position requested at adapter
         */
        private void indicateIfDisconnecting(Participant participant) {
            if (participant.getState() == MavMeetingCB.ParticipantState.DISCONNECTING) {
                setFade(true);
                hideControlBtns();
                disconnectingIndicator.setVisibility(View.VISIBLE);
                // Replaces any background set earlier in bind, such as the red tint from
                // indicateIfMute.
                itemLayout.setBackgroundColor(Color.parseColor("#0d414141"));
            }
        }

        @Override
        public void onClick(View v) {
            // The parent handles the mute button, so only the end-call button is checked here.
            super.onClick(v);
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            Participant participant = participantList.get(pos);
            if (v.getId() == endCallBtn.getId()) {
                // Asks the meeting API to remove this participant by id; the row stays until
                // removeItem is called.
                MavMeetingAPI.getInstance().removeParticipant(meetingId, participant.getId());
            }
        }
    }

    public class NotHostModeVH extends ParticipantVH {

        public NotHostModeVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Runs after super.bind, which has just reset the name text and typeface, so the bold
            // style and suffix are applied only to the host row.
            indicateIfParticipantIsHost(participantList.get(position));
        }

        private void indicateIfParticipantIsHost(Participant participant) {
            // The role is compared case-insensitively, so "Host" and "HOST" also match.
            if (participant.getRole().equalsIgnoreCase("host")) {
                name.setTypeface(name.getTypeface(), Typeface.BOLD);
                name.setText(participant.getName() + PARTICIPANT_IS_HOST_STR_INDICATOR);
            }
        }
    }

    public class ParticipantVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views are looked up once in the constructor and reused across binds.
         */
        TextView name;
        TextView initials;
        ImageButton endCallBtn;
        ImageButton doMuteCallBtn;
        ImageView onMute;
        ConstraintLayout itemLayout;
        ConstraintLayout invitedIndicator;
        ConstraintLayout failedIndicator;
        ConstraintLayout disconnectingIndicator;
        ConstraintLayout mutingIndicator;
        TextView connectingIndicator;
        TextView onHold;
        ImageView mutingLoader;


        public ParticipantVH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_participant_name);
            initials = (TextView) itemView.findViewById(R.id.tv_participant_initials);
            endCallBtn = (ImageButton) itemView.findViewById(R.id.btn_end_participant_call);
            doMuteCallBtn = (ImageButton) itemView.findViewById(R.id.btn_do_mute_participant);
            onMute = (ImageView) itemView.findViewById(R.id.on_mute_indicator);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.item_participant_layout);
            connectingIndicator = itemView.findViewById(R.id.connecting_indicator);
            onHold = itemView.findViewById(R.id.on_hold_indicator);
            invitedIndicator = itemView.findViewById(R.id.invited_indicator);
            failedIndicator = itemView.findViewById(R.id.failed_indicator);
            disconnectingIndicator = itemView.findViewById(R.id.disconnecting_indicator);
            mutingIndicator = itemView.findViewById(R.id.muting_indicator);
            mutingLoader = (ImageView) itemView.findViewById(R.id.muting_loader);
            // The base holder listens only to the mute button; the end-call button gets a listener
            // only in HostModeVH.
            doMuteCallBtn.setOnClickListener(this);
        }


        /**
         * Set the data of the participant the the UI
         * Hide/show the call control buttons (mute/unmute and disconnect)
         * according to muted state
         *
         * @param position the participant position on the list
         */
        public void bind(int position) {
            Participant participant = participantList.get(position);
            // Reset runs first so state left over from the row's previous participant does not
            // show through.
            clear(participant);
            // Order matters: indicateIfMute sets the buttons, and the muting, hold, invited and
            // failed checks that follow may hide them again.
            speakingIndication(participant);
            indicateIfMute(participant);
            indicateIfMuting(participant);
            indicateIfHold(participant);
            indicateIfInvited(participant);
            indicateIfFailed(participant);
        }

        /**
         * Clear the UI state from any previous data due to the reusable ViewHolder
         *
         * @param participant participant in the position requested at adapter
         */
        protected void clear(Participant participant) {
            this.name.setText(participant.getName());
            // Removes the bold style that indicateIfParticipantIsHost may have set on a reused
            // row.
            name.setTypeface(Typeface.create(name.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            initials.setText(Utils.getInitials(participant.getName()));
            connectingIndicator.setVisibility(View.GONE);
            // Clears the background tint left by the mute or disconnecting state of a previous
            // bind.
            itemLayout.setBackground(null);
            invitedIndicator.setVisibility(View.GONE);
            failedIndicator.setVisibility(View.GONE);
            onHold.setVisibility(View.GONE);
            disconnectingIndicator.setVisibility(View.GONE);
            mutingIndicator.setVisibility(View.GONE);
            // Restores full opacity; invited, failed and disconnecting rows fade to half opacity
            // again later in bind.
            setFade(false);
        }

        protected void hideControlBtns() {
            endCallBtn.setVisibility(View.GONE);
            onMute.setVisibility(View.GONE);
            doMuteCallBtn.setVisibility(View.GONE);
        }

        protected void setFade(boolean toFade) {
            if (toFade) {
                name.setAlpha(0.5f);
                initials.setAlpha(0.5f);
            } else {
                name.setAlpha(1);
                initials.setAlpha(1);
            }
        }

        protected void indicateIfHold(Participant participant) {
            if (participant.isHold()) {
                // On hold, the mute indicator and mute button are hidden even if indicateIfMute
                // showed one of them.
                onMute.setVisibility(View.GONE);
                doMuteCallBtn.setVisibility(View.GONE);
                onHold.setVisibility(View.VISIBLE);
            }
        }

        private void speakingIndication(Participant participant) {
            if (participant.isSpeaking()) {
                Logi.debug("VideoSliderAdapter |   LayoutSpeakerNotification  |   SPEAKING " + participant.getId());
                // Speaking participants get a fixed green initials background instead of the
                // branded color.
                BrandingHandler.setDrawableColor(initials, Color.parseColor("#009b1a"));

            } else {
                Logi.debug("VideoSliderAdapter |   LayoutSpeakerNotification  |   not speaking: " + participant.getId());
                // Non-speaking participants get the branding color under the initials background
                // key, which also resets the green on reused rows.
                BrandingHandler.setDrawableColor(initials, MeetingManagerFactory.getFactory().getMeetingManager().getUICB().getBranding().getColor("conf.participant_list.participant.initials.bg_color"));
            }
        }

        /**
         * Check if the participant has been invited.
         * Show invited indicator instead of the call control buttons.
         *
         * @param participant participant in the position requested at adapter
         */
        protected void indicateIfInvited(Participant participant) {
            if (participant.getState() == MavMeetingCB.ParticipantState.INVITED) {
                hideControlBtns();
                invitedIndicator.setVisibility(View.VISIBLE);
                setFade(true);
            }
        }

        /**
         * Check if participant invite has been failed or rejected.
         * Show failed indicator instead of the call control buttons.
         *
         * @param participant participant in the position requested at adapter
         */
        protected void indicateIfFailed(Participant participant) {
            MavMeetingCB.ParticipantState currState = participant.getState();
            // A rejected invite is shown the same way as a failed one.
            if (currState.equals(MavMeetingCB.ParticipantState.FAILED) || currState.equals(MavMeetingCB.ParticipantState.REJECTED)) {
                hideControlBtns();
                failedIndicator.setVisibility(View.VISIBLE);
                setFade(true);
            }
        }

        protected void indicateIfMuting(Participant participant) {
            if (participant.getState() == MavMeetingCB.ParticipantState.MUTING) {
                doMuteCallBtn.setVisibility(View.GONE);
                onMute.setVisibility(View.GONE);
                mutingIndicator.setVisibility(View.VISIBLE);

                // Full turn around the view's center, 2000 ms per turn, repeated forever at
                // constant speed, to act as a spinner.
                RotateAnimation rotate = new RotateAnimation(0, 359,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(2000);
                rotate.setRepeatCount(RotateAnimation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                // setAnimation attaches the animation to the loader view without calling
                // startAnimation.
                mutingLoader.setAnimation(rotate);
            }
        }

        /**
         * Shows/hides the mute button and muted indicator.
         * Shows red background if participant is muted.
         *
         * @param participant participant in the position requested at adapter
         */
        protected void indicateIfMute(Participant participant) {
            if (participant.isMute()) {
                // A translucent red tint marks muted rows; clear removes it on the next bind.
                itemLayout.setBackgroundColor(Color.parseColor("#0dff3b30"));
                onMute.setVisibility(View.VISIBLE);
                doMuteCallBtn.setVisibility(View.GONE);
            } else {
                // While MUTING, the buttons are left to indicateIfMuting, which runs next and
                // hides both.
                if (participant.getState() != MavMeetingCB.ParticipantState.MUTING) {
                    onMute.setVisibility(View.GONE);
                    doMuteCallBtn.setVisibility(View.VISIBLE);
                }
            }
        }


        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            Participant participant = participantList.get(pos);
            Logi.debug("participant clicked: " + participant.getName() + "position: " + pos);
            if (v.getId() == doMuteCallBtn.getId()) {
                // Sends a mute request using the participant's url, not its id, with true as the
                // last argument.
                MavMeetingAPI.getInstance().muteParticipant(meetingId, participant.getUrl(), true);

                // Changes the stored clone directly, outside SortedList, so the row does not move
                // even if the state affects ordering.
                participant.setState(MavMeetingCB.ParticipantState.MUTING);
                // Rebinds this row so it shows the muting spinner in place of the mute button.
                notifyItemChanged(getAdapterPosition());

            }
        }
    }
}
