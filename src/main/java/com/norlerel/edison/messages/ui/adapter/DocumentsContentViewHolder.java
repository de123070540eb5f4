/*
 * Adds name and size text to the inherited cell binding. The inherited constructor already
 * attaches the click listeners, so only the two extra views are looked up here.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;

/**
 * Row of a shared document: type icon, name and size. Taps and selection work as in
 * ContentViewHolder.
 */
public class DocumentsContentViewHolder extends ContentViewHolder
{
    private final TextView mFileName;
    private final TextView mFileSize;

    DocumentsContentViewHolder(View view, MediaViewAdapter adapter)
    {
        super(view, adapter);
        mFileName = view.findViewById(R.id.file_name);
        mFileSize = view.findViewById(R.id.file_size);
    }

    @Override
    void bindData(@NonNull MediaModel model)
    {
        // The super call binds the thumbnail, play mark and selection box. The document layout
        // must also contain those ids, because the base bindData uses them.
        super.bindData(model);
        mFileName.setText(model.getFileName());
        // The adapter's static helper formats the model's raw size into display text.
        mFileSize.setText(MediaViewAdapter.getStringSizeLengthFile(model.getFileSize()));
    }
}
