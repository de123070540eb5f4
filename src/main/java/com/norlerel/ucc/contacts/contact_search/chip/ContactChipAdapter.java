/*
 * Supplies the dropdown rows for contact search. setContacts accepts results only when their query
 * equals the current filter: local results replace the list, and non-empty results from other
 * sources are appended. Each row shows an avatar, the display name and getUriOrName(false). The
 * Filter does not narrow anything; it reports the current list and triggers a refresh.
 */
package com.norlerel.ucc.contacts.contact_search.chip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactChipAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "ContactChipAdapter";

    /**
     * The search query from the latest setContacts call.
     */
    private String mFilter;
    private List<Contact> mContacts;

    private static class Holder {
        MultiImageView imageView;
        TextView tvName;
        TextView tvUri;
    }

    /**
     * performFiltering returns the current list and count unchanged, and publishResults only
     * refreshes the list, so which rows appear depends entirely on setContacts.
     */
    private final Filter contactFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = mContacts;
            filterResults.count = getCount();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };


    public interface Listener {
        public void onContactChipSelected(Contact c);
    }

    final Listener mListener;

    public ContactChipAdapter(Listener listener) {
        mListener = listener;
    }

    /**
     * Results for a stale query are dropped. For example, searchQuery "jo" with currentFilter
     * "joh" returns early. A LOCAL source replaces the list, and a null contacts list gives an
     * empty one. Any other source appends after the last LOCAL load. currentFilter and source must
     * not be null.
     */
    public void setContacts(List<Contact> contacts, String searchQuery, String currentFilter, BaseDataSource.DataSource source) {
        mFilter = searchQuery;

        if(!currentFilter.equals(mFilter)){
            return;
        }

        if(source.equals(BaseDataSource.DataSource.LOCAL)) {
            mContacts = new ArrayList<>();
            if (contacts != null)
                mContacts.addAll(contacts);
        }else{
            if(contacts != null && !contacts.isEmpty())
                mContacts.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return contactFilter;
    }


    @Override
    public int getCount() {
        // Returns 0 until the first LOCAL load creates the list.
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // Inflates a row once and caches its views in the tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact, null, false);
            holder = new Holder();
            holder.imageView = convertView.findViewById(com.norlerel.ucc.contacts.R.id.image);
            holder.tvName = convertView.findViewById(com.norlerel.ucc.contacts.R.id.title);
            holder.tvUri = convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        ImageUtils.setAvatar(holder.imageView, mContacts.get(position).getPhotoThumbnailUri(), mContacts.get(position).getDisplayName());
        holder.tvName.setText(mContacts.get(position).getDisplayName());
        holder.tvUri.setText(mContacts.get(position).getUriOrName(false));
        return convertView;
    }


}
