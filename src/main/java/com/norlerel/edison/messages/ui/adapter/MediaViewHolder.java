/*
 * Base for the media list's row holders: it keeps the owning adapter and the currently bound
 * model, while subclasses supply binding, click and long-click behavior.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.messages.model.MediaModel;

abstract class MediaViewHolder extends RecyclerView.ViewHolder
{
    protected final MediaViewAdapter mAdapter;
    MediaModel mModel;


    MediaViewHolder(@NonNull View view, MediaViewAdapter mMessagesAdapter)
    {
        super(view);
        mAdapter = mMessagesAdapter;
    }

    abstract void bindData(@NonNull MediaModel model);

    abstract boolean onViewLongClick(View view);

    abstract void onViewClick(View view);
}
