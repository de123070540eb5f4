/*
 * Models one incoming file message in a FlexibleAdapter list and keeps its row's controls in step
 * with the download state. bindViewHolder and redraw resolve a thumbnail and choose which of the
 * download, cancel, play and progress controls to show from mDownloadStatus and mFileType. During
 * a download, onDownloadStarted and updateProgress change the row directly. Each view helper acts
 * only when getViewHolder() returns this class's ViewHolder, so on an item without that holder
 * those calls do nothing. Clicks on the four controls are passed to the item's click listener
 * along with the adapter position and the data id.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.ImageUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageIncomingFileItem extends MessageIncomingModelItem<MessageIncomingFileItem.ViewHolder> {
    private String mText;
    private int mStatus;
    private String mFileType;
    /**
     * Used as the progress maximum at bind time, narrowed to int there.
     */
    private long mFileSize = 0;
    private String mFilePath;
    private String mFileName;
    private String mThumbnailUri;
    /**
     * A new item starts as not downloaded, so it first shows the download button.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NOT_DOWNLOADED;
    /**
     * Set on the first updateProgress call that finds a holder; later calls leave the maximum
     * unchanged.
     */
    private boolean mIsMaxProgressSet = false;

    public MessageIncomingFileItem(String dataId) {
        super(dataId);
    }

    private String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.mThumbnailUri = thumbnailUri;
    }

    private String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    private long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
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
        mDownloadStatus = downloadStatus;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_file_incoming;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);

        Context context = holder.itemView.getContext();
        setFileThumbnail(context);

        // This is a substring test: "video/mp4" or "audio/mpeg" gives true, while "image/png" or a
        // null type gives false.
        boolean isMediaFile = (getFileType() != null) &&
                (getFileType().contains("video") || getFileType().contains("audio"));

        // DOWNLOADING shows cancel and progress, NOT_DOWNLOADED shows download, and DOWNLOADED
        // shows play only for media files. Any other status hides all four controls.
        showCancelDownloadButton(getDownloadStatus() == DownloadStatus.DOWNLOADING);
        showDownloadButton(getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
        showPlayButton((getDownloadStatus() == DownloadStatus.DOWNLOADED) && isMediaFile);
        showProgress(getDownloadStatus() == DownloadStatus.DOWNLOADING);
        setMaxProgress((int) getFileSize());

        // Media files get the video description and everything else gets the image description.
        if (isMediaFile)
            holder.mFileThumbnail.setContentDescription(context.getString(R.string.messages_video_file));
        else
            holder.mFileThumbnail.setContentDescription(context.getString(R.string.messages_image_file));
    }

    /**
     * Resolves a MIME type and loads the thumbnail into the holder's image view. A null or
     * "Message/CPIM" type is replaced by one derived from the saved path if there is one, else
     * from the file name. The comparison is case-sensitive.
     */
    private void setFileThumbnail(Context context) {
        if ((getViewHolder() != null) && (getViewHolder() instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            String mimeType = getFileType();
            //If the file type is unknown or a CPIM type, determine the actual type of file to set the correct thumbnail
            if (mimeType == null || mimeType.equals("Message/CPIM")) {
                //If the file is saved, take the type from its path, else use the file name to get the mime type
                if (!TextUtils.isEmpty(getFilePath()))
                    mimeType = FileUtils.getFileType(getFilePath());
                else
                    mimeType = FileUtils.getMimeTypeFromName(getFileName());
            }
            // A non-empty file path is preferred as the image source; otherwise the thumbnail URI
            // is used.
            ImageUtils.setThumbnail(context, holder.mFileThumbnail, mimeType, null, !TextUtils.isEmpty(getFilePath()) ? getFilePath() : getThumbnailUri());
        }
    }

    private void showDownloadButton(boolean show) {
        if ((getViewHolder() != null) && (getViewHolder() instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            holder.mDownloadButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showCancelDownloadButton(boolean show) {
        if ((getViewHolder() != null) && (getViewHolder() instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            holder.mCancelDownloadButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showPlayButton(boolean show) {
        if ((getViewHolder() != null) && (getViewHolder() instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            holder.mPlayButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showProgress(boolean show) {
        if ((getViewHolder() != null) && (getViewHolder() instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            holder.mProgressBar.setVisibility((show ? View.VISIBLE : View.GONE));
            holder.mProgressText.setVisibility((show ? View.VISIBLE : View.GONE));
        }
    }

    private void setMaxProgress(int maxProgress) {
        if ((getViewHolder() != null) && (getViewHolder() instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            holder.mProgressBar.setMax(maxProgress);
        }
    }

    /**
     * mDownloadStatus is not changed here, so a later bind or redraw shows the controls for
     * whatever status is stored then.
     */
    public void onDownloadStarted() {
        showCancelDownloadButton(true);
        showDownloadButton(false);
        showProgress(true);
    }

    /**
     * The first call that finds a holder fixes the maximum at total; later calls only move the
     * bar. For example, (2000, 500) then (3000, 1000) leaves max 2000 and progress 1000. Calls
     * made before a holder exists do not set the flag. The progress text is not updated here.
     */
    public void updateProgress(int total, int received) {
        if ((getViewHolder() != null) && (getViewHolder() instanceof ViewHolder)) {
            ViewHolder holder = (ViewHolder) getViewHolder();
            if (!mIsMaxProgressSet) {
                setMaxProgress(total);
                mIsMaxProgressSet = true;
            }
            holder.mProgressBar.setProgress(received);
        }
    }

    @Override
    public boolean filter(String constraint) {
        // Trimmed, lowercased text must contain the lowercased constraint, so "Report.PDF" matches
        // "pdf". A null text never matches.
        return getText() != null && getText().toLowerCase().trim().contains(constraint.toLowerCase());
    }

    public void redraw() {
        // The application context is used because no holder is passed in. Unlike bind, this leaves
        // the progress maximum and the content description as they were.
        setFileThumbnail(UCCMainApp.getInstance().getApplicationContext());
        boolean isMediaFile = (getFileType() != null) &&
                (getFileType().contains("video") || getFileType().contains("audio"));

        showCancelDownloadButton(getDownloadStatus() == DownloadStatus.DOWNLOADING);
        showDownloadButton(getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED);
        showPlayButton((getDownloadStatus() == DownloadStatus.DOWNLOADED) && isMediaFile);
        showProgress(getDownloadStatus() == DownloadStatus.DOWNLOADING);
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageIncomingFileItem[" + super.toString() + "]";
    }

    /**
     * An inner class, so it reads the scroll animator type, click listener and data id from its
     * enclosing item.
     */
    final class ViewHolder extends MessageIncomingViewHolder {
        @BindView(R.id.fileContent)
        ImageView mFileThumbnail;
        @BindView(R.id.playButton)
        ImageView mPlayButton;
        @BindView(R.id.downloadButton)
        ImageView mDownloadButton;
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;
        @BindView(R.id.progressText)
        TextView mProgressText;
        @BindView(R.id.cancelDownloadButton)
        ImageView mCancelDownloadButton;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, MessageIncomingFileItem.this.getScrollAnimatorType());
        }

        @OnLongClick(R.id.fileContent)
        @Override
        public boolean onLongClick(View v) {
            // Overridden only so the annotation routes long presses on the file content to the
            // parent handler.
            return super.onLongClick(v);
        }

        @OnClick({R.id.cancelDownloadButton, R.id.downloadButton, R.id.fileContent, R.id.playButton})
        @Override
        public void onClick(View v) {
            // All four controls take the same path; if the item has no listener, the click is
            // dropped. Other ids fall back to the parent handler.
            switch (v.getId()) {
                case R.id.cancelDownloadButton:
                case R.id.downloadButton:
                case R.id.fileContent:
                case R.id.playButton: {
                    if (MessageIncomingFileItem.this.getOnClickListener() != null) {
                        MessageIncomingFileItem.this.getOnClickListener().onClick(v, getFlexibleAdapterPosition(), MessageIncomingFileItem.this.getDataId());
                    }
                    break;
                }
                default:
                    super.onClick(v);
            }
        }
    }
}
