/*
 * Renders a section header row in the media list and turns its show-more icon into a per-section
 * toggle. bindData picks the header text from the model's item view type: a fixed label for a
 * media category, or a formatted date for type 102. A tap on the show-more icon reads the content
 * type of the row's item from the adapter. It then flips that category's expanded flag on the
 * adapter and reports the new flag value to the adapter's click listener.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

public class HeaderViewHolder extends MediaViewHolder
{
    private static final String TAG = "HeaderViewHolder";
    /**
     * Label that bindData fills; it is assigned during construction by ButterKnife.bind.
     */
    @BindView(R.id.tv_name_of_media)
    TextView mHeaderTextView;

    HeaderViewHolder(View view, MediaViewAdapter adapter)
    {
        super(view, adapter);
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.iv_show_more)
    public void onClick()
    {
        // Without a listener the flag is left untouched too, so the expanded state never changes
        // when nobody would be told.
        if (mAdapter.getClickListener() == null)
        {
            return;
        }

        int position = getAdapterPosition();
        // A negative position means the holder is not tied to an adapter item at the moment, for
        // example during a pending layout, so there is no item to look up.
        if (position < 0)
        {
            return;
        }
        // The item is matched by content type here, whereas bindData switches on item view type.
        int contentType = mAdapter.getItems().get(position).getContentType();

        // 0 images, 1 videos, 2 docs, 3 misc, 5 audio; content type 4 or any other value matches
        // no case, so the tap does nothing.
        switch (contentType)
        {
            case 0:
                // The flag is flipped before the callback, so the listener gets the new state: if
                // images were collapsed (false), the adapter now holds true and
                // onShowItemImageClick receives true.
                mAdapter.setImageModeMore(!mAdapter.isImageModeMore());
                mAdapter.getClickListener().onShowItemImageClick(mAdapter.isImageModeMore());

                break;
            case 1:
                mAdapter.setVideoModeMore(!mAdapter.isVideoModeMore());
                mAdapter.getClickListener().onShowItemVideoClick(mAdapter.isVideoModeMore());

                break;
            case 3:
                mAdapter.setMiscModeMore(!mAdapter.isMiscModeMore());
                mAdapter.getClickListener().onShowItemMiscClick(mAdapter.isMiscModeMore());

                break;
            case 2:
                mAdapter.setDocModeMore(!mAdapter.isDocModeMore());
                mAdapter.getClickListener().onShowItemDocClick(mAdapter.isDocModeMore());
                break;
            case 5:
                mAdapter.setAudioModeMore(!mAdapter.isAudioModeMore());
                mAdapter.getClickListener().onShowItemAudioClick(mAdapter.isAudioModeMore());
                break;
        }
    }

    @Override
    void bindData(@NonNull MediaModel model)
    {
        // A type outside the listed cases leaves whatever text the recycled view last showed.
        int type = model.getItemViewType();

        switch (type)
        {
            case 0:
                mHeaderTextView.setText(mAdapter.getContext().getString(R.string.header_media_view_images));
                break;
            case 1:
                mHeaderTextView.setText(mAdapter.getContext().getString(R.string.header_media_view_videos));
                break;
            case 3:
                mHeaderTextView.setText(mAdapter.getContext().getString(R.string.header_media_view_misc));
                break;
            case 2:
                mHeaderTextView.setText(mAdapter.getContext().getString(R.string.header_media_view_docs));
                break;
            case 4:
                mHeaderTextView.setText(mAdapter.getContext().getString(R.string.header_media_view_link));
                break;
            case 5:
                mHeaderTextView.setText(R.string.audio);
                break;
            // date separator header
            case 102:

                // A date that fails to parse logs a debug line, and the text view is cleared.
                try
                {
                    // getDateAndTime must hold a decimal long, which Utils.getFormattedDate turns
                    // into display text; a null or non-numeric value throws NumberFormatException,
                    // caught below.
                    String date_header = Utils.getFormattedDate(mAdapter.getContext(), Long.parseLong(model.getDateAndTime()));
                    mHeaderTextView.setText(date_header);
                }
                catch (Exception e)
                {
                    FileLogUtils.d(TAG, "Kim " + model.getDateAndTime() + "model " + model);
                    mHeaderTextView.setText("");
                }
                break;

        }
    }

    /**
     * Header rows return false, so long presses are not consumed; taps act only through onClick on
     * the show-more icon.
     */
    @Override
    boolean onViewLongClick(View view)
    {
        return false;
    }

    @Override
    void onViewClick(View view)
    {

    }
}
