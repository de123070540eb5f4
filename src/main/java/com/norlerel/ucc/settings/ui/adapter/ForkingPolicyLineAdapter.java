/*
 * Feeds the target lines of one forking policy to a spinner. The closed spinner shows one number,
 * and the open list shows each number with a delete button. The item list comes only from setItems
 * and is held by reference, so a deletion changes the list the caller passed.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;

import java.util.ArrayList;

class ForkingPolicyLineAdapter extends ArrayAdapter<String> {

    private final int policyPos;
    private ArrayList<String> items;
    private final LayoutInflater inflater;

    public ForkingPolicyLineAdapter(@NonNull Context context, int pos) {
        super(context, R.layout.item_settings_forking_number);
        this.inflater = LayoutInflater.from(context);
        this.policyPos = pos;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows until setItems supplies a list.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // The closed spinner uses the plain row layout; the dropdown below inflates the opened
            // layout, which holds the delete button.
            convertView = inflater.inflate(R.layout.item_settings_forking_number, parent, false);
        }
        final TextView tvText = convertView.findViewById(R.id.tvText);
        tvText.setText(items.get(position));
        return tvText;
    }

    @Override
    public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_settings_forking_number_opened, parent, false);
        }
        final TextView tvText = convertView.findViewById(R.id.tvText);
        tvText.setText(items.get(position));

        ImageButton ibDelete = convertView.findViewById(R.id.ibDelete);
        // position is captured on each call, and a recycled row gets a new listener every time, so
        // a tap removes the item at the position that row was last bound to.
        ibDelete.setOnClickListener(v -> {
            items.remove(position);
            notifyDataSetChanged();
        });

        return convertView;
    }
}
