/*
 * Represents an incoming document message in a FlexibleAdapter list and drives its row. File
 * metadata and a DownloadStatus are stored on the item, and bindViewHolder uses that status to
 * choose between the download-progress panel and the downloaded-file panel. Later calls such as
 * onDownloadStarted, updateProgress and redraw reach the row through getViewHolder() and do
 * nothing when no ViewHolder of this class is attached. The inner ViewHolder forwards clicks on
 * the card and on both buttons to the item's click listener, together with the adapter position
 * and the data id.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.ImageUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageIncomingDocumentItem extends MessageIncomingModelItem<MessageIncomingDocumentItem.ViewHolder> {

    /**
     * Used as the progress bar maximum while the file is not downloaded; the downloaded panel
     * reads the size from the file on disk instead.
     */
    private long mFileSize = 0L;
    private String mFilePath;
    private String mFileName;
    private String mFileType;
    /**
     * Written by setConversationType; the value 2 selects the flat bubble styling in
     * bindViewHolder.
     */
    private int mMessageType;

    /**
     * Starts as NOT_DOWNLOADED, so a new item shows the download button.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NOT_DOWNLOADED;

    private int mStatus;

    /**
     * Set by the first updateProgress call and never cleared in this class, so later max values
     * passed to updateProgress are ignored.
     */
    private boolean mIsMaxProgressSet = false;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public MessageIncomingDocumentItem(String id) {
        super(id);
    }

    private String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    private long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public void setConversationType(int conversationType) {
        mMessageType = conversationType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_document_incoming;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder,
                               int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        Context context = holder.itemView.getContext();

        if (holder.mCardView != null) {
            // Holders are recycled, so both branches set elevation explicitly; otherwise a holder
            // last used for the other conversation type would keep its styling.
            if (mMessageType == 2) {
                // Clear the background
                holder.mCardView.getBackground().setColorFilter(null);
                holder.mCardView.setBackgroundTintList(null);
                holder.mCardView.setBackgroundTintMode(null);

                //Remove elevation
                holder.mCardView.setElevation(0);
                holder.mCardView.setTranslationZ(0);

                // Reapply the background
                holder.mCardView.setBackgroundResource(R.drawable.message_bubble_other_background);
            } else {
                // Ensure that elevation is set
                TypedValue cardElevationValue = new TypedValue();
                // The same resolved value is used for both elevation and translationZ.
                context.getResources().getValue(R.dimen.cgc_message_elevation, cardElevationValue, true);
                holder.mCardView.setElevation(cardElevationValue.getFloat());
                holder.mCardView.setTranslationZ(cardElevationValue.getFloat());
            }
        }

        // DOWNLOADING shows the cancel button and progress, NOT_DOWNLOADED shows the download
        // button, and any other non-DOWNLOADED status hides all three.
        if (getDownloadStatus() != DownloadStatus.DOWNLOADED) {
            // These helpers act on the holder returned by getViewHolder(), not on the holder
            // argument.
            showCancelDownloadButton(getDownloadStatus() == DownloadStatus.DOWNLOADING);
            showDownloadButton(getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
            showProgress(getDownloadStatus() == DownloadStatus.DOWNLOADING);

            // Toggle visibility
            holder.mDownloadProgressContainer.setVisibility(View.VISIBLE);
            holder.mDownloadedFileContainer.setVisibility(View.GONE);

            // The cast truncates sizes above Integer.MAX_VALUE.
            setMaxProgress((int) getFileSize());
        } else {
            // Toggle visibility
            holder.mDownloadProgressContainer.setVisibility(View.GONE);
            holder.mDownloadedFileContainer.setVisibility(View.VISIBLE);

            // The size comes from the file at getFilePath() and is formatted into readable text.
            holder.mFileSizeView.setText(FileUtils.readableFileSize(FileUtils.getFileSize(getFilePath())));
        }

        ImageUtils.setThumbnail(context, holder.mImageView, getFileType(), null, getFilePath());

        holder.mTitleView.setText(getFileName());
    }

    private void showDownloadButton(boolean visible) {
        // Returns without effect when the item has no ViewHolder of this class attached.
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder) getViewHolder()).mDownloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showCancelDownloadButton(boolean visible) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder) getViewHolder()).mCancelDownloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showProgress(boolean visible) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder) getViewHolder()).mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            ((ViewHolder) getViewHolder()).mProgressText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setMaxProgress(int maxProgress) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder) getViewHolder()).mProgressBar.setMax(maxProgress);
        }
    }

    /**
     * Changes only the views, not mDownloadStatus, so a later bind or redraw returns the row to
     * whatever status is stored.
     */
    public void onDownloadStarted() {
        showCancelDownloadButton(true);
        showProgress(true);
        showDownloadButton(false);
    }

    /**
     * Example: updateProgress(500, 100) and then updateProgress(800, 200) leave the max at 500
     * with progress at 200.
     */
    public void updateProgress(int max, int progress) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            if (!mIsMaxProgressSet) {
                setMaxProgress(max);
                mIsMaxProgressSet = true;
            }
            holder.mProgressBar.setProgress(progress);
        }
    }


    @Override
    public boolean filter(String constraint) {
        // The file name is trimmed and lowercased and the constraint only lowercased, so
        // "Report.PDF " matches "pdf"; a null file name never matches.
        return getFileName() != null && getFileName().toLowerCase().trim().contains(constraint.toLowerCase());
    }

    /**
     * Repeats bindViewHolder's button and progress choice without touching the panel visibility or
     * the progress maximum.
     */
    public void redraw() {
        showCancelDownloadButton(getDownloadStatus() == DownloadStatus.DOWNLOADING);
        showDownloadButton(getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
        showProgress(getDownloadStatus() == DownloadStatus.DOWNLOADING);
    }

    @Override
    public String toString() {
        return "MessageIncomingDocumentItem[" + super.toString() + "]";
    }

    /**
     * Inner, not static, so it can read the enclosing item's scroll animator type, click listener
     * and data id.
     */
    final class ViewHolder extends MessageIncomingViewHolder {

        @BindView(R.id.cardView)
        CardView mCardView;

        @BindView(R.id.imageView)
        ImageView mImageView;

        @BindView(R.id.titleView)
        TextView mTitleView;

        @BindView(R.id.downloadButton)
        ImageView mDownloadButton;

        @BindView(R.id.cancelDownloadButton)
        ImageView mCancelDownloadButton;

        @BindView(R.id.fileSizeView)
        TextView mFileSizeView;

        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;

        @BindView(R.id.progressText)
        TextView mProgressText;

        @BindView(R.id.downloadedFileContainer)
        LinearLayout mDownloadedFileContainer;

        @BindView(R.id.downloadProgressContainer)
        RelativeLayout mDownloadProgressContainer;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, MessageIncomingDocumentItem.this.getScrollAnimatorType());
        }

        @OnClick({R.id.cardView, R.id.downloadButton, R.id.cancelDownloadButton})
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            // The clicked view is passed on, so the listener can tell the card from the two
            // buttons by id; any other id falls through to the parent's handling.
            if (viewId == R.id.cardView || viewId == R.id.downloadButton || viewId == R.id.cancelDownloadButton) {
                if (MessageIncomingDocumentItem.this.getOnClickListener() != null) {
                    MessageIncomingDocumentItem.this.getOnClickListener().onClick(view, getFlexibleAdapterPosition(),
                            MessageIncomingDocumentItem.this.getDataId());
                }
            } else {
                super.onClick(view);
            }
        }

        @OnLongClick(R.id.cardView)
        @Override
        public boolean onLongClick(View view) {
            // Long clicks on the card are handled entirely by the parent holder.
            return super.onLongClick(view);
        }

    }

}
