/*
 * Shows a list of options where each row has a text, an icon and a radio button that appears only
 * for options marked checked. The constructor zips three parallel arrays into immutable Item
 * objects once and hands the list to ArrayAdapter. From then on, getView inflates a new row or
 * reuses a recycled one, gets the row's cached ViewHolder from the view tag, and fills it from the
 * item at that position.
 */
package com.norlerel.ucc.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextAndIconArrayAdapter extends ArrayAdapter<TextAndIconArrayAdapter.Item> {

    private final LayoutInflater mLayoutInflater;
    private final int mLayoutRes;

    /**
     * Pairs the arrays index by index. For strings {"A","B"}, icons {r1,r2} and states
     * {true,false} it yields two items, and only the first is checked. Null or empty strings, or a
     * length that differs from icons, give an empty list. selectionStates must be at least as long
     * as strings.
     */
    private static List<Item> createItemList(String[] strings, int[] icons, boolean[] selectionStates) {
        if (strings == null || strings.length == 0 || strings.length != icons.length)
            return Collections.emptyList();
        List<Item> itemList = new ArrayList<>(strings.length);
        for (int i = 0; i < strings.length; i++)
            itemList.add(new Item(strings[i], icons[i], selectionStates[i]));
        return itemList;
    }

    /**
     * Construct an ArrayAdapter that displays images and text options.
     *
     * @param context         The app context
     * @param layoutResource  The layout for this adapter
     * @param strings         An array of strings
     * @param icons           An array of icon resource ids
     * @param selectionStates Whether each option is shown as checked
     */
    public TextAndIconArrayAdapter(Context context, int layoutResource, String[] strings, int[] icons, boolean[] selectionStates) {
        // The text view id is 0 because getView below fills the whole row itself and never uses
        // ArrayAdapter's own text lookup.
        super(context, layoutResource, 0, createItemList(strings, icons, selectionStates));
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutRes = layoutResource;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Item item = getItem(position);

        View view;
        if (convertView == null)
            view = mLayoutInflater.inflate(mLayoutRes, parent, false);
        else
            view = convertView;

        // A holder is created once per inflated row and stored in its tag, so recycled rows skip
        // the id lookups.
        ViewHolder vh = ViewHolder.getFor(view);
        // A null item blanks the row: no text, image resource 0 for no image, and a hidden radio
        // button.
        vh.text.setText(item != null ? item.text : null);
        vh.icon.setImageResource(item != null ? item.iconRes : 0);
        vh.checkBox.setVisibility(item != null && item.checked ? View.VISIBLE : View.GONE);

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.checkbox)
        RadioButton checkBox;

        public ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }

        public static ViewHolder getFor(View root) {
            ViewHolder vh = (ViewHolder) root.getTag();
            if (vh == null) {
                vh = new ViewHolder(root);
                root.setTag(vh);
            }
            return vh;
        }
    }

    static class Item {
        final String text;
        final int iconRes;
        final boolean checked;

        Item(String text, int iconRes, boolean isChecked) {
            this.text = text;
            this.iconRes = iconRes;
            this.checked = isChecked;
        }
    }
}
