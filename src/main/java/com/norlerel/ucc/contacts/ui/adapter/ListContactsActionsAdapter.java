/*
 * Shows a fixed array of action strings as list rows, each a label with a chevron. getView reuses
 * a recycled row when one is given, taking its ViewHolder from the view tag. Otherwise it inflates
 * the row layout, binds a new holder and stores it in the tag. The row whose text equals the
 * view-profile string is coloured magenta. Every other row gets back the colours its label had
 * when the holder was made, so a recycled row never keeps the magenta.
 */
package com.norlerel.ucc.contacts.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;

public class ListContactsActionsAdapter extends ArrayAdapter {

    final Context mContext;
    final String[] mActions;

    public ListContactsActionsAdapter(@NonNull Context context, String[] actions) {
        super(context, 0, actions);
        mActions = actions;
        mContext = context;
    }


    @Override
    public @NonNull
       View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_actions, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        String action = mActions[position];
        viewHolder.actionTextView.setText(action);
        if(action.equals(mContext.getResources().getString(R.string.item_view_profile))) {
            viewHolder.actionTextView.setTextColor(ContextCompat.getColor(mContext, R.color.tm_magenta));
        } else {
            viewHolder.actionTextView.setTextColor(viewHolder.defaultTextColors);
        }

        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.contact_action_textview)
        TextView actionTextView;

        @BindView(R.id.chevron_fwd_imageview)
        ImageView fwdImageView;

        /**
         * Captured at bind time, before any recolouring, so later rows can restore the layout's
         * own colours.
         */
        ColorStateList defaultTextColors;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            defaultTextColors = actionTextView.getTextColors();
        }
    }

}
