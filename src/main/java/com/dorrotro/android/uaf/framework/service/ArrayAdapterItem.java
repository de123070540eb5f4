/*
 * Supplies rows for the authenticator choice list. Each row is a view inflated from the given
 * layout, or a recycled one, and its text is set to the choice's title.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the authenticator choice list: each row shows the choice's title.
 */
public class ArrayAdapterItem extends ArrayAdapter<SelectAuthenticatorActivity.Choice> {
    /**
     * The same layout is used for every row and is also passed to ArrayAdapter.
     */
    private final int layoutResourceId;

    public ArrayAdapterItem(Context context, int layoutResourceId, List<SelectAuthenticatorActivity.Choice> choices) {
        super(context, layoutResourceId, choices);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated without attaching it, because the list
        // adds it itself. The layout's root must be a TextView for the cast below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ((TextView) row).setText(getItem(position).getTitle());
        return row;
    }
}
