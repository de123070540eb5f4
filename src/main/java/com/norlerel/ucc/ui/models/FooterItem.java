/*
 * Renders a footer row for a FlexibleAdapter list from the item's title. createViewHolder builds a
 * holder that finds the title view and hides the top margin view and the icon of the
 * item_list_footer layout. bindViewHolder only sets the title, so payloads are ignored and each
 * bind redraws it in full.
 */
package com.norlerel.ucc.ui.models;

import android.view.View;
import android.widget.TextView;

import com.norlerel.ucc.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * The last row of a list: its title only (for example how many items the list holds). It is never
 * selectable.
 */
public class FooterItem extends AbstractModelItem<FooterItem.ViewHolder> {

    public FooterItem(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_footer;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.mTitle.setText(getTitle());
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    static class ViewHolder extends FlexibleViewHolder {
        final TextView mTitle;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTitle = view.findViewById(R.id.title);
            // These views are hidden once, when the holder is created. Binding never shows them
            // again, so a recycled footer holder stays without them.
            view.findViewById(R.id.margineTop).setVisibility(View.GONE);
            view.findViewById(R.id.icon).setVisibility(View.GONE);
        }
    }
}
