/*
 * Binds a MediaModel to a grid cell and sends its clicks through the owning MediaViewAdapter. The
 * adapter supplies the context, MIME lookup, selection state, voicemail lookup, the page number
 * and file opening. bindData must run before any click, because both click handlers read the
 * mModel it sets. Content types 1 and 5 show the play mark, and a type 5 tap first tries the
 * voicemail path.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.util.ImageUtils;

import java.io.File;

/**
 * Grid cell of an image, video, audio or other file: its thumbnail, a play mark for video and
 * audio, and a selection box in selection mode. A tap opens the file (a recorded voicemail opens
 * in voicemail), or toggles the selection.
 */
public class ContentViewHolder extends MediaViewHolder
{
    private final ImageView mThumbnail;
    private final ImageView mPlayIcon;
    private final ImageView mSelectedFileBox;

    ContentViewHolder(View view, MediaViewAdapter adapter)
    {
        super(view, adapter);
        mThumbnail = view.findViewById(R.id.media_thumbnail);
        mPlayIcon = view.findViewById(R.id.media_play_icon);
        mSelectedFileBox = view.findViewById(R.id.selected_file_box);
        // These method references dispatch to the overridable handlers, so a subclass override
        // receives the clicks.
        view.setOnClickListener(this::onViewClick);
        view.setOnLongClickListener(this::onViewLongClick);
    }

    @Override
    void bindData(@NonNull MediaModel model)
    {
        mModel = model;
        String path = model.getFilePath();
        ImageUtils.setThumbnail(mAdapter.getContext(), mThumbnail,
                mAdapter.getType(MimeTypeMap.getSingleton(), MimeTypeMap.getFileExtensionFromUrl(path)),
                model.getPreviewPath(), path);
        mPlayIcon.setVisibility(model.getContentType() == 1 || model.getContentType() == 5 ? View.VISIBLE : View.GONE);
        mSelectedFileBox.setVisibility(mAdapter.isSelectionMode() ? View.VISIBLE : View.GONE);
        // Selections are keyed by the model id as a string, for example id 42 becomes "42". Any
        // code that adds selections must use the same key form.
        mSelectedFileBox.setSelected(mAdapter.getSelections().containsKey(String.valueOf(model.getId())));
    }

    @Override
    boolean onViewLongClick(View view)
    {
        // Returning false outside edit mode leaves the long press unconsumed.
        if (!mAdapter.checkEditModeStatus())
        {
            return false;
        }
        mAdapter.onLongClick(mModel);
        return true;
    }

    @Override
    void onViewClick(View view)
    {
        if (mAdapter.isSelectionMode())
        {
            // In selection mode a tap only toggles the selection and never opens the file.
            mAdapter.select(mModel, mAdapter.getPageNo());
            return;
        }
        if (mModel.getContentType() == 5 && mAdapter.getCallBack() != null)
        {
            // The id is narrowed to int for the lookup. If no voicemail matches, or no callback is
            // set, the tap falls through to opening the file.
            Voicemail voicemail = mAdapter.getVoiceMail((int) mModel.getId());
            if (voicemail != null)
            {
                mAdapter.getCallBack().onNavigateToVoiceMail(voicemail.getId());
                return;
            }
        }
        // A null or empty path leaves nothing to open, so the tap is ignored.
        if (TextUtils.isEmpty(mModel.getFilePath()))
        {
            return;
        }
        File file = new File(mModel.getFilePath());
        // Here the extension is taken from the file name, while bindData takes it from the full
        // path.
        String type = mAdapter.getType(MimeTypeMap.getSingleton(), MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        mAdapter.openFile(file, type, new Intent(Intent.ACTION_VIEW), Uri.fromFile(file));
    }
}
