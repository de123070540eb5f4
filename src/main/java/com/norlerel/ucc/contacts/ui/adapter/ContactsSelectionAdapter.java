/*
 * RecyclerView adapter that lists contact search results for the currently typed text and
 * highlights that text in each row. setContacts ignores any result whose key differs from the
 * typed text. A LOCAL result replaces the list, while any other source appends its non-empty
 * results after a placeholder row named FROM SERVER, on top of the rows already shown. A tap goes
 * through the row holder, which passes the contact to ClickListener only if its id is non-empty.
 */
package com.norlerel.ucc.contacts.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.TextHighlighter;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ContactsSelectionAdapte";

    /**
     * Rows in display order; replaced on each LOCAL result and appended to by every other source.
     */
    private List<Contact> mContacts = new ArrayList<>();
    /**
     * The latest typed text, used both to reject stale results in setContacts and as the highlight
     * pattern in bind.
     */
    private String mKey;
    private final ClickListener clickListener;

    /**
     * Constructor.
     */
    public ContactsSelectionAdapter(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContacts(List<Contact> contacts, String typedText, String resultKey,
                            BaseDataSource.DataSource source) {
        // mKey is updated before the check, so it holds the newest typed text even when this
        // result is then dropped.
        mKey = typedText;
        FileLogUtils.d(TAG, "typedText:" + mKey + ", resultKey:" + resultKey);
        // source must be non-null, because name() is called on it here and equals() is called on
        // it below.
        FileLogUtils.d(TAG, "contactsSize:" + (contacts == null ? "null" : contacts.size()) + " source:" + source.name());

        // Example: the user types "an" and then "ann"; a late result with resultKey "an" arrives
        // while typedText is "ann" and changes nothing. resultKey must be non-null.
        if (resultKey.equals(mKey)) {
            if (source.equals(BaseDataSource.DataSource.LOCAL)) {
                // A new list is built rather than clearing the old one, so a null contacts
                // argument leaves an empty list.
                mContacts = new ArrayList<>();

                if (contacts != null) {
                    mContacts.addAll(contacts);
                }

            } else {
                // A null or empty server result adds nothing, which leaves the current rows,
                // including any earlier header, as they are.
                if (contacts != null && !contacts.isEmpty()) {
                    Contact contact = new Contact();
                    contact.setDisplayName("FROM SERVER");
                    mContacts.add(contact);
                    mContacts.addAll(contacts);
                }
            }
            // Fires for every accepted result, even when nothing was added.
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Does nothing when the list is already empty, so no redraw is triggered.
        if (mContacts != null && !mContacts.isEmpty()) {
            mContacts.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_contact, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Contact contact = mContacts.get(position);
        VHItem vh = (VHItem) holder;
        vh.bind(contact);
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    private class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        final MultiImageView imageView;
        final TextView tvTitle;
        final TextView tvSubtitle;
        final int colorHighLight;

        public VHItem(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.norlerel.ucc.contacts.R.id.image);
            tvTitle = itemView.findViewById(com.norlerel.ucc.contacts.R.id.title);
            tvSubtitle = itemView.findViewById(R.id.subtitle);
            // The subtitle is made visible once per holder, and bind only changes its text from
            // then on.
            this.tvSubtitle.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
            // The highlight colour is read from resources once per holder, not on every bind.
            colorHighLight = itemView.getResources().getColor(com.norlerel.ucc.contacts.R.color.colorAccent);
        }

        public void bind(Contact contact) {
            ImageUtils.setAvatar(imageView, contact.getPhotoThumbnailUri(),
                    !TextUtils.isEmpty(contact.getDisplayName()) ? contact.getDisplayName() : "");
            TextHighlighter textHighlighter = new TextHighlighter(colorHighLight);
            tvTitle.setText(textHighlighter.get(contact.getDisplayName(), mKey));

            String subtitle = contact.getUriOrName(false);

            // The subtitle is shown only when it differs from the display name, for example a name
            // with a separate URI; otherwise the text is cleared so a recycled row shows no
            // leftover subtitle. getDisplayName must be non-null here.
            if (!TextUtils.isEmpty(subtitle) && !contact.getDisplayName().equals(subtitle)) {
                tvSubtitle.setText(textHighlighter.get(subtitle, mKey));
            } else {
                tvSubtitle.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                int position = getAdapterPosition();

                // The bound check drops a tap on a row whose position is no longer inside the
                // current list, for example after clear().
                if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
                    Contact contact = mContacts.get(position);

                    // Rows with an empty id are ignored. For any other row, the listener gets the
                    // contact and then setListActionsVisibility(true).
                    if (!TextUtils.isEmpty(contact.getId())) {
                        clickListener.onContactClick(contact);
                        clickListener.setListActionsVisibility(true);
                    }
                }
            }
        }
    }

    public interface ClickListener {
        void onContactClick(Contact contact);

        void setListActionsVisibility(boolean isFinish);
    }
}
