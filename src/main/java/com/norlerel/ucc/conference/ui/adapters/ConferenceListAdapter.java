/*
 * Supplies conference participant rows to a RecyclerView, as list rows or grid tiles depending on
 * the current Listing, and holds the selection and mute state that the holders read and change.
 * Callers replace the whole list with update, or insert and remove single rows. Host, mute and
 * selection updates change the participant objects in place and then redraw every row. Holders
 * write selectedPosition back while binding and on mute taps, and updateSingleMuteIcon and
 * getSelectedPositionObject read it. Toolbar changes go to the parent fragment when it is a
 * ConferenceListFragment.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.presenter.AttendeesPresenter;
import com.norlerel.ucc.conference.ui.activities.ConferenceListFragment;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConferenceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ConferenceListAdapter";

    /**
     * getConferenceParticipants returns this same list instance, so the holders read and change it
     * directly.
     */
    private final List<ConferenceParticipant> conferenceParticipants = new ArrayList<>();
    private final ConferenceListAdapterListener listener;
    private final AttendeesPresenter presenter;
    /**
     * Stays null unless the constructor receives a ConferenceListFragment.
     */
    private ConferenceListFragment parentFragment;
    /**
     * -1 means no row is selected; any other value is an index into conferenceParticipants, and
     * addItem and removeItem do not adjust it.
     */
    private int selectedPosition = -1;
    private Listing listing = Listing.LIST;
    private boolean isLectureMode;


    public enum Listing {
        LIST,
        GRID
    }

    public ConferenceListAdapter(AttendeesPresenter presenter, ConferenceListAdapterListener listener, BaseFragment parentFragment) {
        this.presenter = presenter;
        this.listener = listener;
        if (parentFragment instanceof ConferenceListFragment) {
            this.parentFragment = (ConferenceListFragment) parentFragment;
        }
    }

    /**
     * Every row is redrawn because the view type of every position changes with the listing.
     */
    public void setListing(Listing listing) {
        this.listing = listing;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one view type, 0 for LIST and 1 for GRID, so switching the listing
        // makes RecyclerView create holders of the new kind instead of reusing holders of the
        // other layout.
        return listing.ordinal();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Chooses the layout from the listing field rather than from viewType; the two agree
        // because viewType is the listing's ordinal. The ad hoc flag is read from the presenter
        // once for each created holder.
        switch (listing) {
            case GRID:
                return new ConferenceGridViewHolder(inflater.inflate(R.layout.item_conference_grid, parent, false),
                        listener, this, ConferenceAudioFragment.ConferenceType.ADHOC_CONF.equals(presenter.getConfType()));
            default:
                return new ConferenceListViewHolder(inflater.inflate(R.layout.item_conference_list, parent, false),
                        listener, this, ConferenceAudioFragment.ConferenceType.ADHOC_CONF.equals(presenter.getConfType()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast matches because the holder was created for the same listing value.
        switch (listing) {
            case GRID:
                ((ConferenceGridViewHolder) holder).bind(conferenceParticipants.get(position), presenter.isHost(), isLectureMode);
                break;
            default:
                ((ConferenceListViewHolder) holder).bind(conferenceParticipants.get(position), presenter.isHost(), isLectureMode);
        }
    }

    @Override
    public int getItemCount() {
        return conferenceParticipants.size();
    }

    public ConferenceListFragment getParentFragment() {
        return parentFragment;
    }

    public List<ConferenceParticipant> getConferenceParticipants() {
        return conferenceParticipants;
    }

    public void update(final List<ConferenceParticipant> list) {
        FileLogUtils.d(TAG, "update()");
        this.conferenceParticipants.clear();
        // A null list leaves the adapter empty; otherwise its entries are copied into the backing
        // list.
        if (list != null) {
            this.conferenceParticipants.addAll(list);
        }

        // Passing true for isHostAllow makes hosts deselected too, so no row stays selected after
        // an update.
        selectAll(false,true);
        notifyDataSetChanged();
    }

    public void addItem(int index, ConferenceParticipant conferenceParticipant) {
        // index must be in 0..size, or ArrayList throws IndexOutOfBoundsException.
        this.conferenceParticipants.add(index, conferenceParticipant);
        notifyItemInserted(index);
    }

    public void removeItem(final int index) {
        // index must be in 0..size-1; the removed row's index is not cleared from
        // selectedPosition.
        this.conferenceParticipants.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * With isHostAllow false, hosts keep their current selection. For example, selectAll(true,
     * false) on one host and two guests selects only the two guests.
     */
    public void selectAll(boolean selected,boolean isHostAllow) {
        for (ConferenceParticipant cParticipant : conferenceParticipants) {
            if (cParticipant.getIsHost() && isHostAllow == false)
                continue;
            cParticipant.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * The user's own lines keep their status; every other participant gets the given status.
     */
    public void updateMuteIcon(String status) {
        FileLogUtils.d(TAG, "updateMuteIcon() str : " + status);
        // The own-line list is fetched once per call and then compared against each participant's
        // uri.
        List<String> myUris = Utils.ownLinesList(UCCMainApp.getInstance());
        for (ConferenceParticipant conferenceParticipant : conferenceParticipants) {
            if (!NumberUtils.getInstance().isOwnUri(conferenceParticipant.getUri(), myUris)) {
                conferenceParticipant.setStatus(status);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the selected row gets the status, and it is also deselected. With no selection (-1) the
     * list is unchanged, but the selection is still reset and the few-selected toolbar is turned
     * off.
     */
    public void updateSingleMuteIcon(String status) {
        if (getSelectedPosition() != -1) {
            ConferenceParticipant mCParticipant = conferenceParticipants.get(getSelectedPosition());
            mCParticipant.setStatus(status);
            mCParticipant.setSelected(false);
            conferenceParticipants.set(getSelectedPosition(), mCParticipant);
            notifyDataSetChanged();
        }
        setSelectedPosition(-1);
        parentFragment.fewUsersSelectedToolbar(false);
    }

    public void setHost(final String hostUri) {
        FileLogUtils.d(TAG, "setHost() hostUri=" + hostUri);
        // Both uris drop everything up to the first colon and are then compared ignoring case, so
        // "sip:ABC" matches "abc". A colon at index 0 is kept because pos must be greater than 0.
        int j = 0;
        for (final ConferenceParticipant conferenceParticipant : conferenceParticipants) {
            String participantUri = conferenceParticipant.getUri();
            if (participantUri != null) {
                int pos = participantUri.indexOf(':');
                if (pos > 0) {
                    participantUri = participantUri.substring(pos + 1);
                }
            }
            String uri = hostUri;
            if (uri != null) {
                int pos = uri.indexOf(':');
                if (pos > 0) {
                    uri = uri.substring(pos + 1);
                }
            }
            FileLogUtils.d(TAG, "setHost() participantUri : " + participantUri + " hostUri : " + uri);

            // Matching participants become hosts, and every other participant is demoted with its
            // hostUri cleared. A null hostUri or a null participant uri therefore never matches.
            if (participantUri != null && participantUri.equalsIgnoreCase(uri)) {
                conferenceParticipant.setIsHost(true);
                conferenceParticipant.setHostUri(uri);
                conferenceParticipants.set(j, conferenceParticipant);
            } else {
                conferenceParticipant.setIsHost(false);
                conferenceParticipant.setHostUri("");
                conferenceParticipants.set(j, conferenceParticipant);
            }
            j++;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes each non-host through the iterator, which avoids ConcurrentModificationException,
     * and returns their uris in list order while hosts stay. An empty list returns an empty result
     * without a redraw.
     */
    public List<String> excuseAll() {
        final int count = conferenceParticipants.size();
        List<String> result=new ArrayList<>();
        if (count > 0) {
            for (final Iterator<ConferenceParticipant> it=conferenceParticipants.iterator(); it.hasNext();) {
                final ConferenceParticipant conferenceParticipant = it.next();
                if(!conferenceParticipant.getIsHost()) {
                    result.add(conferenceParticipant.getUri());
                    it.remove();
                }
            }
            notifyDataSetChanged();
        }
        return result;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null when no row is selected.
     */
    public ConferenceParticipant getSelectedPositionObject() {
        if (getSelectedPosition() != -1) {
            return conferenceParticipants.get(getSelectedPosition());
        }
        return null;
    }

    /**
     * Only records the index; no row is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }


    public boolean isLectureMode() {
        return isLectureMode;
    }

    /**
     * The new value takes effect at the next bind, because nothing is redrawn here.
     */
    public void setLectureMode(boolean lectureMode) {
        isLectureMode = lectureMode;
    }

    /**
     * Callbacks for participant actions; the holders call the mute, unmute, make-host and remove
     * callbacks with the participant's uri.
     */
    public interface ConferenceListAdapterListener {
        void onConferenceParticipantClicked(int pos);

        void onConferenceParticipantRemoved(String uri, int pos);

        void onUndoDelete(int pos);

        void onMakeHost(String uri);

        void onMuteConferenceParticipant(String uri);

        void onUnmuteConferenceParticipant(String uri);

        void onConferenceInvite(String conferenceId);
    }

}
