/*
 * Model for an outgoing message row that shows a document with a thumbnail, a name and either its
 * size or download controls. On each bind, the adapter's call to bindViewHolder picks between the
 * progress container and the downloaded-file container from mDownloadStatus. The show* helpers,
 * updateProgress, onDownloadStarted and redraw change the visible controls through getViewHolder()
 * rather than the bound holder argument. Each of them does nothing when that returns no holder of
 * this type. Clicks on the card, download, cancel and retry views are sent, with position and data
 * id, to the item's click listener.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.ImageUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageOutgoingDocumentItem extends MessageOutgoingModelItem<MessageOutgoingDocumentItem.ViewHolder> {

    private String mFileType;
    private String mFilePath;
    private String mFileName;
    private long mFileSize;
    /**
     * Starts as NOT_DOWNLOADED, so an item whose status is never set shows the download button.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NOT_DOWNLOADED;
    /**
     * Set by the first updateProgress call that finds a holder. Nothing in this class clears it,
     * so later calls keep the first maximum.
     */
    private boolean mIsMaxProgressSet = false;

    public MessageOutgoingDocumentItem(String dataId) {
        super(dataId);
    }

    private String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }

    private long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        Context context = holder.itemView.getContext();

        // The parent's bubble color resource is resolved to a color with the holder's context.
        if (holder.mCardView != null) {
            holder.mCardView.setCardBackgroundColor(ContextCompat.getColor(context, getBubbleBackgroundColor()));
        }

        // For NOT_DOWNLOADED only the download button shows, and for DOWNLOADING the cancel
        // button, progress bar and progress text show. Any other status that is not DOWNLOADED
        // hides all three.
        if (getDownloadStatus() != DownloadStatus.DOWNLOADED) {
            showCancelDownloadButton(getDownloadStatus() == DownloadStatus.DOWNLOADING);
            showDownloadButton(getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
            showProgress(getDownloadStatus() == DownloadStatus.DOWNLOADING);
            holder.mDownloadProgressContainer.setVisibility(View.VISIBLE);
            holder.mDownloadedFileContainer.setVisibility(View.GONE);
            // The (int) cast keeps only the low 32 bits of the long size. This maximum is applied
            // on every bind, whatever mIsMaxProgressSet holds.
            setMaxProgress((int)getFileSize());
        } else {
            holder.mDownloadProgressContainer.setVisibility(View.GONE);
            holder.mDownloadedFileContainer.setVisibility(View.VISIBLE);
            // The size shown comes from the file at getFilePath, not from mFileSize.
            holder.mFileSizeView.setText(FileUtils.readableFileSize(FileUtils.getFileSize(getFilePath())));
        }

        // The thumbnail is set for both states.
        ImageUtils.setThumbnail(context, holder.mImageView, getFileType(), null, getFilePath());

        holder.mTitleView.setText(getFileName());
    }

    /**
     * Acts on the holder returned by getViewHolder, which is not necessarily the one passed to
     * bindViewHolder.
     */
    private void showCancelDownloadButton(boolean show) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder)getViewHolder()).mCancelDownloadButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showProgress(boolean show) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder)getViewHolder()).mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            ((ViewHolder)getViewHolder()).mProgressText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Calls made before any holder is attached change nothing, and mIsMaxProgressSet stays false.
     * For example, calls (1000, 10) then (2000, 50) give a maximum of 1000 and a progress of 50.
     */
    public void updateProgress(int maxProgress, int progress) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            if (!mIsMaxProgressSet) {
                setMaxProgress(maxProgress);
                mIsMaxProgressSet = true;
            }
            ((ViewHolder)getViewHolder()).mProgressBar.setProgress(progress);
        }
    }

    /**
     * Switches the controls to the downloading layout without changing mDownloadStatus, so the
     * next bind or redraw goes back to whatever the status says.
     */
    public void onDownloadStarted() {
        showCancelDownloadButton(true);
        showProgress(true);
        showDownloadButton(false);
    }

    private void showDownloadButton(boolean show) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder)getViewHolder()).mDownloadButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setMaxProgress(int maxProgress) {
        if (getViewHolder() != null && getViewHolder() instanceof ViewHolder) {
            ((ViewHolder)getViewHolder()).mProgressBar.setMax(maxProgress);
        }
    }

    /**
     * Case-insensitive substring match against the trimmed title or subtitle; when both are null
     * the result is false.
     */
    @Override
    public boolean filter(String constraint) {
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint.toLowerCase())) ||
               (getSubtitle() != null && getSubtitle().toLowerCase().trim().contains(constraint.toLowerCase()));
    }

    /**
     * Reapplies only the three control visibilities from the current status. It leaves the
     * containers, the progress maximum and the texts as they are.
     */
    public void redraw() {
        showCancelDownloadButton(getDownloadStatus() == DownloadStatus.DOWNLOADING);
        showDownloadButton(getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
        showProgress(getDownloadStatus() == DownloadStatus.DOWNLOADING);
    }

    @Override
    public String toString() {
        return "MessageOutgoingDocumentItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_document_outgoing;
    }

    class ViewHolder extends MessageOutgoingViewHolder {

        @BindView(R.id.cardView)
        CardView mCardView;
        @BindView(R.id.imageView)
        ImageView mImageView;
        @BindView(R.id.titleView)
        TextView mTitleView;
        @BindView(R.id.downloadButton)
        ImageView mDownloadButton;
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;
        @BindView(R.id.progressText)
        TextView mProgressText;
        @BindView(R.id.cancelDownloadButton)
        ImageView mCancelDownloadButton;
        @BindView(R.id.downloadedFileContainer)
        LinearLayout mDownloadedFileContainer;
        @BindView(R.id.downloadProgressContainer)
        RelativeLayout mDownloadProgressContainer;
        @BindView(R.id.fileSizeView)
        TextView mFileSizeView;

        /**
         * Takes the scroll animator type from the enclosing item, so the holder can only be
         * created through an item instance.
         */
        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, MessageOutgoingDocumentItem.this.getScrollAnimatorType());
        }

        @OnClick({R.id.retryButton, R.id.cardView, R.id.cancelDownloadButton, R.id.downloadButton})
        @Override
        public void onClick(View view) {
            // All four bound ids reach the same listener call, which must tell them apart by view
            // id.
            switch (view.getId()) {
                case R.id.cardView:
                case R.id.downloadButton:
                case R.id.cancelDownloadButton:
                case R.id.retryButton:
                    if (MessageOutgoingDocumentItem.this.getOnClickListener() != null) {
                        MessageOutgoingDocumentItem.this.getOnClickListener()
                                .onClick(view, getFlexibleAdapterPosition(), MessageOutgoingDocumentItem.this.getDataId());
                    }
                    break;
                default:
                    super.onClick(view);
                    break;
            }
        }

        @OnLongClick({R.id.cardView})
        @Override
        public boolean onLongClick(View view) {
            // The annotation binds the long click on the card; the parent holder handles it.
            return super.onLongClick(view);
        }
    }
}
