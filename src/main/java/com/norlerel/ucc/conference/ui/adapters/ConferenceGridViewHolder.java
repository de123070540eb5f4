/*
 * Shows one conference participant in a grid cell and routes taps back to the adapter and
 * listener. bind sets name, avatar, host label, selection mark, mute icon and raise-hand icon from
 * the participant, the host flag and the lecture-mode flag. It also keeps the participant and
 * lecture flag for the click handlers. A tap on the mute icon asks the listener to mute or unmute
 * by URI. Long-pressing the avatar selects a participant and clicking it deselects; both update
 * the parent fragment's toolbar from the selected entries in the adapter's list.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.norlerel.ucc.util.Utils;

public class ConferenceGridViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "ConferenceGridViewHolder";

    @BindView(R.id.txtConferenceParticipantName)
    TextView txtConferenceParticipantName;

    @BindView(R.id.txtHostInfo)
    TextView txtConferenceHost;

    @BindView(R.id.imgConferenceParticipant)
    MultiImageView imgConferenceParticipant;

    @BindView(R.id.mute_icon)
    ImageView muteIcon;

    @BindView(R.id.raise_hand_icon)
    ImageView raiseHandIcon;

    @BindView(R.id.selected_icon)
    ImageView selectedIcon;

    private ConferenceParticipant participant;

    private final ConferenceListAdapter.ConferenceListAdapterListener listener;

    private final ConferenceListAdapter adapter;

    /**
     * Read once from the stored user profile at construction and left empty when none is stored.
     * Used to recognise the local user's row.
     */
    String selfUri = "";
    String selfName = "";

    boolean isAdhoc;

    private boolean isLectureMode;

    public ConferenceGridViewHolder(View view, ConferenceListAdapter.ConferenceListAdapterListener listener, ConferenceListAdapter adapter, boolean isAdhoc) {
        super(view);
        ButterKnife.bind(this, view);
        this.isAdhoc = isAdhoc;
        this.listener = listener;
        this.adapter = adapter;
        UserProfile mUserProfile = PersistenceManager.getInstance().getUserProfile();
        if (mUserProfile != null) {
            selfName = mUserProfile.getFullName();
            selfUri = mUserProfile.getmEmail();
        }
    }

    public void bind(final ConferenceParticipant confContactParticipant
            , final boolean isHost, final boolean isLectureMode) {
        this.participant = confContactParticipant;
        this.isLectureMode = isLectureMode;

        FileLogUtils.d(TAG, "Particpant Uri: " + confContactParticipant.getUri() + " is Particpant Host : " + confContactParticipant.getIsHost() + " isHost : " + isHost + " self uri : " + PersistenceManager.getInstance().getUserProfile().getmEmail());

        String displayName;
        if (!TextUtils.isEmpty(confContactParticipant.getName())) {
            displayName = Utils.Number.extractEmailFromUri(confContactParticipant.getName());
        } else {
            displayName = Utils.Number.extractEmailFromUri(confContactParticipant.getUri());
        }

        if((selfUri.contains(confContactParticipant.getUri()) || confContactParticipant.getUri().contains(selfUri)) && !TextUtils.isEmpty(selfName)) {
            displayName = selfName;
        }
        if (confContactParticipant.getIsSfb()) {
            txtConferenceParticipantName.setText("Skype for Business");
        } else {
            txtConferenceParticipantName.setText(displayName);
        }
        if (confContactParticipant.getIsSfb()) {
            imgConferenceParticipant.setImageResource(R.drawable.skype);
        }else if(selfUri.contains(confContactParticipant.getUri()) || confContactParticipant.getUri().contains(selfUri)) {
            ImageUtils.setProfileAvatar(imgConferenceParticipant);
        } else {
            imgConferenceParticipant.setImageResource(R.drawable.ic_unknown_user_vector);
        }

        // The host label shows for host participants, for the local user when this user hosts, and
        // for Sfb participants. For Sfb it carries the display name, because the name view holds
        // the fixed label.
        if (confContactParticipant.getIsSfb() || confContactParticipant.getIsHost() ||
                (isHost && StringUtils.equalsUri(confContactParticipant.getUri(), PersistenceManager.getInstance().getUserProfile().getmEmail()))) {
            txtConferenceHost.setVisibility(View.VISIBLE);
            if (confContactParticipant.getIsSfb()) {
                txtConferenceHost.setText(displayName);
            }
        } else {
            txtConferenceHost.setVisibility(View.GONE);
        }

        if (confContactParticipant.isSelected()) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            selectedIcon.setVisibility(View.GONE);
        }

        // Ad hoc calls hide the icon but keep its space. Otherwise only the host, or the
        // participant by exact URI match, can press it, and lecture mode disables it without
        // changing its image.
        if(isAdhoc) {
            muteIcon.setVisibility(View.INVISIBLE);
        } else {
            muteIcon.setEnabled(isHost || selfUri.equals(confContactParticipant.getUri()));
            // The participant is stored as the view tag so onClick can read it back from the
            // clicked view.
            muteIcon.setTag(confContactParticipant);

            if ("mute".equals(confContactParticipant.getStatus())) {
                if (isLectureMode) {
                    muteIcon.setEnabled(false);
                } else {
                    muteIcon.setImageResource(R.drawable.mute);
                }
            } else {
                if (isLectureMode) {
                    muteIcon.setEnabled(false);
                } else {
                    muteIcon.setImageResource(R.drawable.unmute);
                }
            }
        }

        // The tint follows the final enabled state, after lecture mode may have turned the icon
        // off: theme tint when enabled, grey when disabled.
        if(muteIcon.isEnabled()) {
            muteIcon.setColorFilter(ThemeUtils.getColorFromTheme(itemView.getContext(), R.attr.iconTint), PorterDuff.Mode.MULTIPLY);
        } else {
            muteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.white_gray), PorterDuff.Mode.MULTIPLY);
        }

        FileLogUtils.d(TAG, "participant.getWaveMode() : " + confContactParticipant.getWaveMode());
        // Only "on", in any case, shows the raise-hand icon. A null wave mode hides it.
        if(confContactParticipant.getWaveMode() != null) {
            if(confContactParticipant.getWaveMode().equalsIgnoreCase("on")){
                raiseHandIcon.setVisibility(View.VISIBLE);
            } else {
                raiseHandIcon.setVisibility(View.GONE);
            }
        } else {
            raiseHandIcon.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.mute_icon)
    void onClick(View view) {
        ConferenceParticipant partner = (ConferenceParticipant) view.getTag();
        FileLogUtils.d(TAG,"Participant status : "+ partner.getStatus());
        // A muted participant gets an unmute request and any other status gets a mute request.
        // Either way, this row then becomes the adapter's selected position.
        if(partner.getStatus().equalsIgnoreCase("mute")){
            FileLogUtils.d(TAG,"Unmute selected");
            listener.onUnmuteConferenceParticipant(partner.getUri());
            adapter.setSelectedPosition(getAdapterPosition());
        }else {
            FileLogUtils.d(TAG,"Mute selected");
            listener.onMuteConferenceParticipant(partner.getUri());
            adapter.setSelectedPosition(getAdapterPosition());
        }
    }

    /*
     * Handles user long click
     * */
    @OnLongClick(R.id.imgConferenceParticipant)
    boolean selectUser() {
        // NO_POSITION means the holder has no valid row. Returning false leaves the long press
        // unconsumed.
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        ConferenceParticipant confContactParticipant = (ConferenceParticipant) adapter.getConferenceParticipants().get(position);
        // Hosts cannot be selected, and nobody can be selected in lecture mode; false lets the
        // press fall through.
        if(confContactParticipant.getIsHost() || isLectureMode) {
            return false;
        }

        if (null != adapter.getParentFragment() && !confContactParticipant.isSelected()) {
            confContactParticipant.setSelected(true);
            adapter.notifyDataSetChanged();
            // Check if all users are selected
            int selected_user_count = 0;
            // Counts selected entries and compares the total with getItemCount. Example: 3 of 5
            // selected calls fewUsersSelectedToolbar(true), while 5 of 5 calls selectAll().
            for (ConferenceParticipant selected : adapter.getConferenceParticipants()) {
                if (selected.isSelected()) {
                    ++selected_user_count;
                }
            }
            if (selected_user_count == adapter.getItemCount()) {
                adapter.getParentFragment().selectAll();
            } else {
                adapter.getParentFragment().fewUsersSelectedToolbar(true);
            }
            adapter.setSelectedPosition(getAdapterPosition());
        }
        // Also returns true when the participant was already selected, consuming the press without
        // any change.
        return true;
    }

    /*
     * Handles user click
     * */
    @OnClick(R.id.imgConferenceParticipant)
    void unSelectUser() {
        // Uses the participant from the last bind, not a lookup by adapter position.
        if (null != adapter.getParentFragment() && participant.isSelected()) {
            participant.setSelected(false);
            adapter.getParentFragment().allUsersSelectedToolbar(false);
            adapter.notifyDataSetChanged();
        }

        // After a deselect, any remaining selection keeps the partial-selection toolbar on and
        // none turns it off. The selected position is reset to -1 in both cases.
        boolean is_user_selected = false;
        for (ConferenceParticipant cp : adapter.getConferenceParticipants()) {
            if (cp.isSelected()) {
                is_user_selected = true;
                break;
            }
        }

        if (!is_user_selected) {
            adapter.getParentFragment().fewUsersSelectedToolbar(false);
        } else {
            adapter.getParentFragment().fewUsersSelectedToolbar(true);
        }
        adapter.setSelectedPosition(-1);
    }
}
