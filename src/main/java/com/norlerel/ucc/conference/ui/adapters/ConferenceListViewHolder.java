/*
 * Shows one participant as a swipeable list row and turns taps on it into listener calls and
 * selection changes. bind sets the name, avatar, host label, mute icon, selection mark and
 * raise-hand icon from the participant, the isHost flag and lecture mode, and tags the mute icon
 * and the item content with the participant. Selection lives on the participant objects shared
 * with the adapter: a long press on the avatar selects a row, a tap deselects it, and both update
 * the parent fragment's toolbar. The user's own name and uri are read once from the stored profile
 * when the holder is created.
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

import com.gigamole.library.ShadowLayout;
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

import ru.rambler.libs.swipe_layout.SwipeLayout;

class ConferenceListViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ConferenceListViewHolder";

    @BindView(R.id.txtConferenceParticipantName)
    TextView txtName;
    @BindView(R.id.imgConferenceMute)
    ImageView imgConferenceMute;
    @BindView(R.id.imgConferenceParticipant)
    MultiImageView imgConferenceParticipant;
    @BindView(R.id.imgConferenceRaiseHand)
    ImageView imgConferenceRaiseHand;
    @BindView(R.id.txtHostInfo)
    TextView txtConferenceHost;
    @BindView(R.id.shadow_layout)
    ShadowLayout shadowLayout;
    @BindView(R.id.selected_icon)
    ImageView selectedIcon;
    @BindView(R.id.itemContent)
    View participantView;
    @BindView(R.id.layoutMakeHost)
    View layoutMakeHost;

    private final ConferenceListAdapter.ConferenceListAdapterListener listener;
    private final ConferenceListAdapter adapter;
    private ConferenceParticipant participant;
    private boolean isLectureMode;
    /**
     * When true, bind hides the mute icon and skips all of the mute logic.
     */
    boolean isAdhoc;
    /**
     * selfName and selfUri stay empty when no profile is stored.
     */
    String selfName = "";
    String selfUri = "";

    public ConferenceListViewHolder(View itemView, ConferenceListAdapter.ConferenceListAdapterListener listener, ConferenceListAdapter adapter, boolean isAdhoc) {
        super(itemView);
        this.isAdhoc = isAdhoc;
        // Fills the BindView fields and attaches the OnClick and OnLongClick handlers, which must
        // happen before any bind.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.adapter = adapter;
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            selfName = userProfile.getFullName();
            selfUri = userProfile.getmEmail();
        }
    }

    /**
     * Sets every view on each call, because the holder is reused for other rows.
     */
    public void bind(ConferenceParticipant participant, boolean isHost, boolean isLectureMode) {
        this.participant = participant;
        this.isLectureMode = isLectureMode;
        FileLogUtils.d(TAG, "Particpant Uri: " + participant.getUri() + " is Particpant Host : " + participant.getIsHost() + " isHost : " + isHost + " self uri : " + selfUri);

        // Only a host can swipe, and not on their own row. For a non-host the row is also snapped
        // closed, so a reused view does not stay swiped open.
        if (isHost) {
            if (StringUtils.equalsUri(participant.getUri(),selfUri)) {
                ((SwipeLayout) itemView).setLeftSwipeEnabled(false);
                ((SwipeLayout) itemView).setRightSwipeEnabled(false);
            } else {
                ((SwipeLayout) itemView).setLeftSwipeEnabled(true);
                ((SwipeLayout) itemView).setRightSwipeEnabled(true);
            }
        }
        else {
            ((SwipeLayout) itemView).setLeftSwipeEnabled(false);
            ((SwipeLayout) itemView).setRightSwipeEnabled(false);
            ((SwipeLayout) itemView).animateReset();
        }
        // The label prefers the name and falls back to the uri; either one goes through
        // extractEmailFromUri.
        String participantUri;
        if (!TextUtils.isEmpty(participant.getName()))
            participantUri = Utils.Number.extractEmailFromUri(participant.getName());
        else
            participantUri = Utils.Number.extractEmailFromUri(participant.getUri());

        // The user's own row is detected by a substring match in either direction, and its label
        // becomes the profile name when one is set.
        if ((selfUri.contains(participant.getUri()) || participant.getUri().contains(selfUri))&&!TextUtils.isEmpty(selfName)) {
            participantUri = selfName;
        }
        // An Sfb participant gets a fixed label and icon, and its derived name moves to the host
        // line instead.
        if (participant.getIsSfb())
            txtName.setText("Skype for Business");
        else
            txtName.setText(participantUri);

        if (participant.getIsSfb())
            imgConferenceParticipant.setImageResource(R.drawable.skype);
        else if (selfUri.contains(participant.getUri()) || participant.getUri().contains(selfUri)) {
            ImageUtils.setProfileAvatar(imgConferenceParticipant);
        }
        // setAvatar runs for every row after the branches above, using the display name as the
        // text when the derived label is empty.
        ImageUtils.setAvatar(imgConferenceParticipant, participant.getImageUrl(), TextUtils.isEmpty(participantUri) ? participant.getDisplayName() : participantUri);
        // The host line shows for Sfb entries, for hosts, and for the viewer's own row when the
        // viewer is host; only Sfb entries get new text, and other rows keep whatever text the
        // view already has.
        if (participant.getIsSfb() || participant.getIsHost() || (isHost && StringUtils.equalsUri(participant.getUri(), selfUri))) {
            txtConferenceHost.setVisibility(View.VISIBLE);
            if (participant.getIsSfb())
                txtConferenceHost.setText(participantUri);
        } else {
            txtConferenceHost.setVisibility(View.GONE);
        }

        FileLogUtils.d(TAG, "Status : " + participant.getStatus());
        FileLogUtils.d(TAG, "Is lecture mode : " + isLectureMode);
        if (isAdhoc)
            imgConferenceMute.setVisibility(View.INVISIBLE);
        else {
            // The icon is enabled for a host or for the user's own row, using an exact uri match
            // here rather than the substring match used above.
            imgConferenceMute.setEnabled(isHost || (selfUri.equals(participant.getUri())));
            imgConferenceMute.setTag(participant);
            if ("muted".equals(participant.getStatus()) || "mute".equals(participant.getStatus())) {
                // In lecture mode, muted and idle rows only become disabled, and their visibility
                // and image are left unchanged; the speaking state is shown regardless of lecture
                // mode.
                if (isLectureMode) {
                    imgConferenceMute.setEnabled(false);
                } else {
                    imgConferenceMute.setVisibility(View.VISIBLE);
                    imgConferenceMute.setImageResource(R.drawable.mute);
                }
            } else if ("speaking".equalsIgnoreCase(participant.getStatus())) {
                imgConferenceMute.setVisibility(View.VISIBLE);
                imgConferenceMute.setImageResource(R.drawable.speaker_av);
                shadowLayout.setIsShadowed(true);
            } else {
                if (isLectureMode) {
                    imgConferenceMute.setEnabled(false);
                } else {
                    // Neither muted nor speaking: only a host sees the icon, and only on a
                    // selected row.
                    imgConferenceMute.setVisibility(isHost && participant.isSelected() ? View.VISIBLE : View.GONE);
                    imgConferenceMute.setImageResource(R.drawable.unmute);
                    shadowLayout.setIsShadowed(false);
                }
            }
        }
        // The theme icon tint is used when the icon is enabled or the participant is speaking;
        // otherwise the icon is tinted grey.
        if (imgConferenceMute.isEnabled() || "speaking".equalsIgnoreCase(participant.getStatus())) {
            imgConferenceMute.setColorFilter(ThemeUtils.getColorFromTheme(itemView.getContext(), R.attr.iconTint), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgConferenceMute.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.white_gray), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        participantView.setTag(participant);

        if (participant.isSelected()) {
            selectedIcon.setVisibility(View.VISIBLE);
            // Binding a selected row records it as the adapter's selected position, so with
            // several selected rows the last one bound wins.
            adapter.setSelectedPosition(getAdapterPosition());
        } else {
            selectedIcon.setVisibility(View.GONE);
        }
        FileLogUtils.d(TAG, "participant.getWaveMode() : " + participant.getWaveMode());
        // A null wave mode hides the raise-hand icon.
        if (participant.getWaveMode() != null) {
            if (participant.getWaveMode().equalsIgnoreCase("on"))
                imgConferenceRaiseHand.setVisibility(View.VISIBLE);
            else
                imgConferenceRaiseHand.setVisibility(View.GONE);
        } else
            imgConferenceRaiseHand.setVisibility(View.GONE);
    }

    /**
     * The remove and make-host actions use the participant from the last bind. A tap on
     * itemContent matches no case, so it does nothing here.
     */
    @OnClick({R.id.imgConferenceMute, R.id.remove_participant, R.id.itemContent, R.id.layoutMakeHost})
    void onClick(View v) {
        ConferenceParticipant conferenceParticipant;
        FileLogUtils.d(TAG, "v.getId() : " + v.getId());
        switch (v.getId()) {
            case R.id.imgConferenceMute:
                conferenceParticipant = ((ConferenceParticipant) v.getTag());
                FileLogUtils.d(TAG, "Participant status : " + conferenceParticipant.getStatus());
                // "mute" or "muted" (any case), both shown as muted, lead to unmute; other statuses
                // lead to mute. The local status changes at once, without a notify.
                if (conferenceParticipant.getStatus().equalsIgnoreCase("mute")
                        || conferenceParticipant.getStatus().equalsIgnoreCase("muted")) {
                    FileLogUtils.d(TAG, "Unmute selected");
                    listener.onUnmuteConferenceParticipant(conferenceParticipant.getUri());
                    conferenceParticipant.setStatus("joined");
                    // Recording this row lets updateSingleMuteIcon find it when the new status
                    // comes back.
                    adapter.setSelectedPosition(getAdapterPosition());
                } else {
                    FileLogUtils.d(TAG, "Mute selected");
                    listener.onMuteConferenceParticipant(conferenceParticipant.getUri());
                    conferenceParticipant.setStatus("mute");
                    adapter.setSelectedPosition(getAdapterPosition());
                }
                break;
            case R.id.layoutMakeHost:
                listener.onMakeHost(participant.getUri());
                break;
            case R.id.remove_participant:
                listener.onConferenceParticipantRemoved(participant.getUri(), getAdapterPosition());
                break;
        }
    }

    @OnLongClick(R.id.imgConferenceParticipant)
    boolean selectUser() {
        int pos = getAdapterPosition();
        // NO_POSITION means the row has no current adapter position, so there is nothing to
        // select.
        if (pos == RecyclerView.NO_POSITION)
            return false;
        ConferenceParticipant cpm = adapter.getConferenceParticipants().get(pos);
        int selectedCount = 0;
        // Hosts cannot be selected, and no row can be selected in lecture mode; these presses
        // return false and are not consumed. An already selected row, or a missing parent
        // fragment, still consumes the press but changes nothing.
        if (!cpm.getIsHost() && !isLectureMode) {
            if (adapter.getParentFragment() != null && !cpm.isSelected()) {
                cpm.setSelected(true);
                adapter.notifyDataSetChanged();
                for (final ConferenceParticipant conferenceParticipant : adapter.getConferenceParticipants()) {
                    if (conferenceParticipant.isSelected()) {
                        selectedCount = selectedCount + 1;
                    }
                }
                // For example, with three participants of which two are already selected, this
                // press makes three of three and the fragment's selectAll runs; with any fewer,
                // the few-selected toolbar is shown.
                if (selectedCount == adapter.getItemCount()) {
                    adapter.getParentFragment().selectAll();
                } else {
                    adapter.getParentFragment().fewUsersSelectedToolbar(true);
                }
                adapter.setSelectedPosition(pos);
            }
            return true;
        } else
            return false;
    }

    /**
     * A tap deselects this row, then sets the toolbar from whether any row remains selected.
     * Without a parent fragment there is no toolbar, so the tap does nothing.
     */
    @OnClick(R.id.imgConferenceParticipant)
    void unSelectUser() {
        if (adapter.getParentFragment() == null) {
            return;
        }
        if (participant.isSelected()) {
            participant.setSelected(false);
            // Deselecting one row means not every row is selected, so the all-selected toolbar is
            // cleared before the recount below.
            adapter.getParentFragment().allUsersSelectedToolbar(false);
            adapter.notifyDataSetChanged();
        }
        // Every row is scanned, so even a tap on an unselected row refreshes the few-selected
        // toolbar to match the whole list.
        boolean anySelected = false;
        for (final ConferenceParticipant conferenceParticipant : adapter.getConferenceParticipants()) {
            if (conferenceParticipant.isSelected()) {
                anySelected = true;
                break;
            }
        }
        if (!anySelected) {
            adapter.getParentFragment().fewUsersSelectedToolbar(false);
        } else {
            adapter.getParentFragment().fewUsersSelectedToolbar(true);
        }
    }
}
