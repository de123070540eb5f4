/*
 * Shows conference participants in a RecyclerView, one row per ConferenceParticipant, with a name,
 * status text, message button, mute icon and avatar. setParticipants swaps the list reference and
 * refreshes all rows, and a null list shows no rows. Taps on a row's message button go from the
 * holder's onClick to onItemViewClicked, which forwards the adapter position to the contract view.
 * setLineId marks one uri whose row has its status and message button hidden by bind.
 */
package com.norlerel.edison.calls.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.contracts.MeetingParticipantsContract;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;

import java.util.ArrayList;

public class MeetingParticipantAdapter extends RecyclerView.Adapter<MeetingParticipantAdapter.ParticipantItemViewHolder> {
    private static final String TAG = "MeetingParticipantAdapter";

    /**
     * May be null; getItemCount treats that as an empty list.
     */
    private ArrayList<ConferenceParticipant> mParticipants;
    private MeetingParticipantsContract.View mView;
    private final Context mContext;
    /**
     * A row whose participant uri equals this id hides its status text and message button.
     */
    private String mLineId;

    public MeetingParticipantAdapter(@NonNull Context context, @Nullable
            ArrayList<ConferenceParticipant> participantsList, @NonNull MeetingParticipantsContract.View view) {
        mContext = context;
        mParticipants = participantsList;
        mView = view;
    }


    @Override
    public @NonNull ParticipantItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_call_participant, parent, false);
        return new ParticipantItemViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantItemViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so a null list is never reached
        // here.
        holder.bind(mParticipants.get(position));
    }

    public void setParticipants(ArrayList<ConferenceParticipant> participants) {
        mParticipants = participants;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mParticipants == null ? 0 : mParticipants.size();
    }

    /**
     * Non-static inner class, so onClick can reach the adapter's onItemViewClicked, mParticipants
     * and mView.
     */
    public class ParticipantItemViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = "ParticipantItemViewHolder";

        private final Context mContext;

        @BindView(ir.mahdi.mzip.R.id.image)
        MultiImageView mImageView;
        @BindView(R.id.participant_name)
        TextView mParticipantNname;
        @BindView(R.id.participant_status)
        TextView mParticipantStatus;

        @BindView(R.id.message)
        ImageButton mMessage;

        @BindView(R.id.mute)
        ImageButton mMute;

        public ParticipantItemViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            mContext = context;
        }

        /**
         * The shown name falls back in order: the voicemail string when the uri is the voicemail
         * pilot number, then the name, then the display name, then the raw uri.
         */
        public void bind(ConferenceParticipant participant) {
            FileLogUtils.d(TAG, "bind() participant=" + participant);
            boolean voicemail = NumberUtils.getInstance()
                    .isVoiceMailPilotNumber(participant.getUri());
            //if voicemail configured, set voicemail
            if (voicemail) {
                mParticipantNname.setText(UCCMainApp.getInstance().getString(R.string.voicemail));
            } else if (!TextUtils.isEmpty(participant.getName())) {
                mParticipantNname.setText(participant.getName());
            } else {
                String displayName = participant.getDisplayName();
                if (!TextUtils.isEmpty(displayName)) {
                    mParticipantNname.setText(displayName);
                } else {
                    mParticipantNname.setText(participant.getUri());
                }
            }

            mMessage.setContentDescription(mContext.getString(R.string.cd_send_msg));

            // "joined" or "mute" hides the status text and shows the message button. The mute icon
            // shows only when getStatus() is "muted" or "mute". Any other non-empty status shows
            // the text and hides both buttons. An empty status shows "ringing" and hides both
            // buttons.
            if (!TextUtils.isEmpty(participant.getParticipantsStatus())) {
                mParticipantStatus.setText(participant.getParticipantsStatus());
                if ("joined".equals(participant.getParticipantsStatus()) || participant
                        .getParticipantsStatus().equals("mute")) {
                    mParticipantStatus.setVisibility(View.GONE);
                    mMessage.setVisibility(View.VISIBLE);
                    if (participant.getStatus().equals("muted") || participant.getStatus()
                            .equals("mute")) {
                        mMute.setVisibility(View.VISIBLE);
                    } else {
                        mMute.setVisibility(View.GONE);
                    }
                } else {
                    mParticipantStatus.setVisibility(View.VISIBLE);
                    mMessage.setVisibility(View.GONE);
                    mMute.setVisibility(View.GONE);

                }
            } else {
                mParticipantStatus.setText(mContext.getResources().getString(R.string.adhoc_call_status_ringing));
                mParticipantStatus.setVisibility(View.VISIBLE);
                mMessage.setVisibility(View.GONE);
                mMute.setVisibility(View.GONE);
            }

            // Runs after the status logic so it overrides it for the row matching mLineId; the
            // mute icon keeps whatever visibility was set above.
            if (!TextUtils.isEmpty(mLineId) && participant.getUri()
                    .equals(mLineId)) {
                mParticipantStatus.setVisibility(View.GONE);
                mMessage.setVisibility(View.GONE);
            }

            // Voicemail rows get an avatar from an empty image url and the voicemail string; other
            // rows use the participant's image url and display name.
            if (voicemail) {
                ImageUtils.setAvatar(mImageView, "", UCCMainApp.getInstance().getString(R.string.voicemail));
            } else {
                ImageUtils.setAvatar(mImageView, participant.getImageUrl(), participant.getDisplayName());
            }

            if (mImageView != null) {
                mImageView.setContentDescription(mContext.getString(R.string.call_log_avatar_group));
            }
        }

        @OnClick(R.id.message)
        public void onClick(View view) {
            // The position is passed on as is, including NO_POSITION (-1) when the row has no
            // current adapter position.
            FileLogUtils.d(TAG, "onClick() view.id=" + view.getId() + ", position=" + getAdapterPosition());
            onItemViewClicked(view, getAdapterPosition());
        }
    }

    /**
     * Only the message button is handled; the contract view is called only when it is set and the
     * participant list is non-empty. Any other view id is logged as a warning.
     */
    private void onItemViewClicked(View view, int position) {
        FileLogUtils.d(TAG, "onItemViewClicked() view=" + view + ", position=" + position);
        switch (view.getId()) {
            case R.id.message:
                FileLogUtils.d(TAG, "onItemViewClicked() R.id.message clicked");
                if (mView != null && mParticipants != null && mParticipants.size() > 0) {
                    mView.onMessageParticipantClicked(position);
                }

                break;

            default:
                FileLogUtils.w(TAG, "onItemViewClicked() unexpected view clicked. view id=" +
                        view.getId());
                break;
        }
    }

    /**
     * Does not notify the adapter, so only rows bound afterwards use the new id.
     */
    public void setLineId(String lineId) {
        mLineId = lineId;
    }
}
