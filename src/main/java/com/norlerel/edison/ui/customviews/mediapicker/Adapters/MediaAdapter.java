package com.norlerel.edison.ui.customviews.mediapicker.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.MimeTypeFilter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norlerel.edison.ui.customviews.mediapicker.OpenGallery;
import com.norlerel.ucc.R;

import java.util.List;

/**
 * RecyclerView Adapter for integrating the displayed list of all the images to the Recycler View.
 * List of images and context is required to initialize the adapter.
 */

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    private static final String TAG = MediaAdapter.class.getSimpleName();
    private List<OpenGallery.MediaFileData> bitmapList;
    private List<Boolean> selected;
    private Context context;
    private int itemSize;
    private OnItemSelectListener mOnItemSelectedListener;
    private static final String[] MIMETYPE_FILTER_VIDEO = new String[]{"video/*"};


    public MediaAdapter(List<OpenGallery.MediaFileData> list, List<Boolean> selected, Context context, int itemSize) {
        this.bitmapList = list;
        this.context = context;
        this.selected = selected;
        this.itemSize = itemSize;
        Log.d("ItemSize ", "MediaAdapter: " + itemSize);
    }

    /**
     * Returns view holder for the itemview inflated from layout file to be bound to the recycler view
     * Simultaneously adds onclicklistener to the layout so that the selection of the image can also be handled
     * @param parent ViewGroup to inflate the layout into
     * @param viewType ItemView type
     * @return Item view holder instance which has the recycler view layout inflated in interface
     */
    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_item, parent, false);
        final MediaViewHolder holder = new MediaViewHolder(itemView);
        // setOnItemSelectedListener must have been called before any item is clicked, since the
        // listener is used here without a check.
        itemView.setOnClickListener(v -> {
            // Check if the click on the item results in the item getting selected or deselected to provide accessibility support for the TalkBack feature
            mOnItemSelectedListener.onItemSelected(holder.itemView.isActivated(), holder.getAdapterPosition());
            // Both the listener and this announcement read the activated state from before this
            // click, so an item that was not yet activated is announced as selected.
            itemView.announceForAccessibility(!holder.itemView.isActivated() ? context.getString(R.string.media_image_selected) : context.getString(R.string.media_image_unselected));
        });
        return holder;
    }
    /**
     * Loads images from the bitmap list onto the view holder for that position
     * Also updates the selection state, content descriptions and the video hint of the item
     */

    @Override
    public void onBindViewHolder(@NonNull final MediaViewHolder holder, int position) {
        // Thumbnails are decoded at itemSize by itemSize, and the file path is turned into a file
        // URI.
        Glide.with(context).applyDefaultRequestOptions(new RequestOptions().override(itemSize, itemSize)).load("file://" + bitmapList.get(position).getFilePath())
                .error(Glide.with(context).load(android.R.drawable.ic_dialog_info))
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e(TAG, "onLoadFailed: " + model.toString());
                        if (e == null)
                            throw new AssertionError();
                        // The check mark is shown only once a thumbnail is ready and hidden when
                        // loading fails. Returning false in both callbacks lets Glide still set
                        // the image or the error drawable.
                        holder.check.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.check.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(holder.thumbnail);
        // The selection list may be shorter than the media list; positions past its end count as
        // not selected.
        if (position < selected.size() && selected.get(position).equals(true)) {
            holder.itemView.setActivated(true);
            holder.check.setContentDescription("Tick box selected.");
            holder.thumbnail.setContentDescription(context.getString(R.string.media_image_selected));
        } else {
            holder.itemView.setActivated(false);
            holder.check.setContentDescription("Tick box not selected.");
            holder.thumbnail.setContentDescription(context.getString(R.string.media_image_unselected));
        }

        // Spaces are stripped first because getFileExtensionFromUrl yields an empty extension for
        // names containing characters like spaces, so "my clip.mp4" would otherwise get no MIME
        // type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(bitmapList.get(position).getFilePath().replace(" ", "")));
        if (mimeType == null)
            mimeType = "*/*";
        if (mimeType.contains("video/"))
            mimeType = "video/*";
        if (MimeTypeFilter.matches(mimeType, MIMETYPE_FILTER_VIDEO) != null)
            holder.video_hint.setVisibility(View.VISIBLE);
        else
            holder.video_hint.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

    public void addMediaItems(List<OpenGallery.MediaFileData> newMediaItems) {
        int mediaItemsSize = newMediaItems.size();
        Log.d(TAG, "addMediaItems: " + mediaItemsSize);
        int startItemPosition = bitmapList.size();
        // This appends to the same list object passed to the constructor, so the caller's list
        // grows too. With 20 items and 5 new ones, positions 20 to 24 are reported as inserted.
        bitmapList.addAll(startItemPosition, newMediaItems);
        notifyItemRangeInserted(startItemPosition, mediaItemsSize);
    }

    public void setOnItemSelectedListener(OnItemSelectListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Interface used by external classes to handle the click listener for the check box selection of one image
     */
    public interface OnItemSelectListener {
        void onItemSelected(boolean selected, int itemPosition);
    }

    /**
     * View holder for the media items shown in the list
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView check;
        ImageView video_hint;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            check = itemView.findViewById(R.id.check_circle);
            video_hint = itemView.findViewById(R.id.video_hint);
        }
    }
}
