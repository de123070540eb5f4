/*
 * RecyclerView adapter for favourite contacts, where each row shows an avatar and a name.
 * setContacts swaps in the caller's list by reference and redraws every row. ButterKnife binds
 * each holder's views and sends avatar taps to the holder, which passes the tapped contact to the
 * Listener given at construction.
 */
package com.norlerel.ucc.contacts.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteContactsAdapter extends RecyclerView.Adapter<FavoriteContactsAdapter.FavoriteContactsViewHolder> {

    private final Listener mListener;
    /**
     * This may become null through setContacts, in which case getItemCount reports zero rows.
     */
    private List<Contact> mContacts = new ArrayList<>();

    public FavoriteContactsAdapter(Listener listener) {
        mListener = listener;
    }

    public void setContacts(List<Contact> contacts) {
        // The caller's list itself is stored, not copied, so later changes the caller makes will
        // show after the next notify.
        this.mContacts = contacts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FavoriteContactsAdapter.FavoriteContactsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavoriteContactsAdapter.FavoriteContactsViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_favorite_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteContactsAdapter.FavoriteContactsViewHolder holder, int position) {
        Contact contact = mContacts.get(position);
        // A null entry in the list is drawn with a null photo and a null name instead of failing.
        String uri = contact != null ? contact.getPhotoThumbnailUri() : null;
        String name = contact != null ? contact.getDisplayName() : null;
        ImageUtils.setAvatar(holder.profileImage, uri, name);
        holder.title.setText(name);
    }

    @Override
    public int getItemCount() {
        return mContacts != null ? mContacts.size() : 0;
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<Contact> getItems() {
        return mContacts;
    }

    public class FavoriteContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(com.norlerel.ucc.contacts.R.id.image)
        MultiImageView profileImage;

        @BindView(com.norlerel.ucc.contacts.R.id.title)
        TextView title;

        public FavoriteContactsViewHolder(View itemView) {
            super(itemView);
            // Runs the generated binding, which fills profileImage and title and wires the image
            // tap to onClick.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Only taps on the avatar image reach this method; taps on the title are not handled.
         */
        @OnClick(com.norlerel.ucc.contacts.R.id.image)
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // The position check skips taps on a holder that is being removed or whose position is
            // past the end of the current list.
            if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
                // mListener is called without a null check, so the adapter must be built with a
                // non-null listener.
                mListener.onFavouriteClicked(mContacts.get(position));
            }
        }
    }

    public interface Listener {
        void onFavouriteClicked(Contact favoriteContact);
    }
}
