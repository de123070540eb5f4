/*
 * Shows one incoming voice-note message in a FlexibleAdapter list and switches its single action
 * button between download, cancel-download, play and pause. The choice depends on the stored
 * DownloadStatus and on the playing flag passed in. The player drives the item through the
 * MessageAudioItem calls: updatePlayButton and redraw pick the button look, updateDuration
 * advances a seconds counter shown as elapsed time, and resetView returns to the stopped state.
 * Every view change goes through the holder from getViewHolder and reads strings through the
 * Context captured in bindViewHolder, so these calls rely on a prior bind.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * Sub class for incoming audio message.
 */
public class MessageIncomingVoiceNoteItem extends MessageIncomingModelItem<MessageIncomingVoiceNoteItem.ViewHolder> implements MessageAudioItem {
    private static final String TAG = "MessageIncomingAudioItem";
    /**
     * Taken from the bound item view on each bind; the show methods read content descriptions and
     * time patterns through it.
     */
    private Context mContext;
    /**
     * Total length in milliseconds, shown as the resting time label.
     */
    private long mDuration;
    /**
     * Starts as NOT_DOWNLOADED, so an item that is never told otherwise shows the download button.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NOT_DOWNLOADED;
    /**
     * Seconds of playback counted by updateDuration; setProgress multiplies by 1000 before
     * formatting, so 65 is formatted as 65000 ms.
     */
    private int mProgress;
    /**
     * Set through setConversationType; only the value 2 is checked, in bindViewHolder.
     */
    private int mMessageType;

    public MessageIncomingVoiceNoteItem(String aMessage) {
        super(aMessage);
    }

    @Override
    public void setDuration(long aDuration) {
        mDuration = aDuration;
    }

    private long getDuration() {
        return mDuration;
    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    @Override
    public void setDownloadStatus(DownloadStatus aDownloadStatus) {
        mDownloadStatus = aDownloadStatus;
    }

    @Override
    public void setConversationType(int aMessageType) {
        mMessageType = aMessageType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_voice_note_incoming;
    }

    @Override
    public ViewHolder createViewHolder(View aView, FlexibleAdapter anAdapter) {
        return new ViewHolder(aView, anAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter anAdapter, ViewHolder aHolder, int aPosition, List aPayloads) {
        super.bindViewHolder(anAdapter, aHolder, aPosition, aPayloads);

        FileLogUtils.d(TAG, " bindViewHolder:: position " + aPosition + " payloads.size() " + aPayloads.size());

        // Must come before updatePlayButton, since the show methods read their content
        // descriptions through mContext.
        mContext = aHolder.itemView.getContext();

        // Applies the look for the stored status with playing off, so a DOWNLOADED item shows
        // play, not pause, after every bind.
        updatePlayButton(false);

        aHolder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext.getResources()
                .getString(R.string.message_audio_time_pattern), getDuration()));

        // Conversation type 2 is drawn without elevation
        if (mMessageType == 2) {
            aHolder.mMessageContent.setElevation(0);
            aHolder.mMessageContent.setTranslationZ(0);
        } else {
            // The elevation dimen is resolved into a TypedValue and read as a raw float, which is
            // then used for both elevation and translationZ.
            TypedValue typedvalue = new TypedValue();
            mContext.getResources().getValue(R.dimen.cgc_message_elevation, typedvalue, true);

            aHolder.mMessageContent.setElevation(typedvalue.getFloat());
            aHolder.mMessageContent.setTranslationZ(typedvalue.getFloat());
        }

        // The progress image is made visible on every bind, whatever the download status.
        aHolder.mProgressImage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean filter(String aConstraint) {
        // A null title never matches; otherwise the trimmed, lowercased title must contain the
        // lowercased constraint, which must not be null.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(aConstraint.toLowerCase());
    }

    @Override
    @NonNull
    public String toString() {
        return "MessageIncomingAudioItem[" + super.toString() + "]";
    }

    /**
     * DOWNLOADING shows cancel, NOT_DOWNLOADED shows download, and any other status restores the
     * duration label and the play icon; unlike updatePlayButton, this never shows pause.
     */
    public void redraw() {
        if (getDownloadStatus() == DownloadStatus.DOWNLOADING) {
            showCancelDownloadButton();
        } else if (getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
            showDownloadButton();
        } else {
            setDurationToTextView();
            showPlayButton();
        }
    }

    /**
     * Each show method returns early when no holder of this type is attached, so status changes
     * made while unbound only appear once bindViewHolder calls updatePlayButton again.
     */
    private void showDownloadButton() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        vh.mProgressBar.setVisibility(View.GONE);
        vh.mButton.setBackgroundResource(R.drawable.ring_background_gray);
        vh.mButton.setImageResource(R.drawable.ic_download_24dp);
        vh.mButton.setContentDescription(mContext.getString(R.string.download));
    }

    private void showCancelDownloadButton() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        if (vh.mProgressBar != null) {
            vh.mProgressBar.setVisibility(View.VISIBLE);
        }
        // Resource id 0 removes the ring background that the download look sets.
        vh.mButton.setBackgroundResource(0);
        vh.mButton.setImageResource(R.drawable.ic_clear_black_24dp);
        vh.mButton.setContentDescription(mContext.getString(R.string.cancel_download));
    }

    private void showPlayButton() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        vh.mButton.setBackground(null);
        vh.mButton.setVisibility(View.VISIBLE);
        vh.mProgressBar.setVisibility(View.GONE);
        vh.mButton.setImageResource(R.drawable.ic_play_circle_fill);
        vh.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_play));

        // Restores the plain progress background and drops the drawable that showStopPlayingButton
        // placed there.
        vh.mProgressImage.setBackgroundResource(R.drawable.progress_background);
        vh.mProgressImage.setImageDrawable(null);
    }

    private void showStopPlayingButton() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        // Only the button and bar reset depend on this null check; the pause icon and progress
        // animation below are set either way.
        if (vh.mProgressBar != null) {
            vh.mButton.setBackground(null);
            vh.mButton.setVisibility(View.VISIBLE);
            vh.mProgressBar.setVisibility(View.GONE);
        }

        vh.mButton.setImageResource(R.drawable.ic_pause_circle_fill);
        vh.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_stop));

        vh.mProgressImage.setBackground(null);
        // The player-fill drawable is handed to ImageUtils for the progress image, replacing the
        // background cleared just above.
        ImageUtils.setAnimation(mContext, vh.mProgressImage, R.drawable.ic_player_fill);
    }

    @Override
    public void updateDownloadProgress(int aDownloaded, int total) {
    }


    @Override
    public void onDownloadStarted() {
        showCancelDownloadButton();
    }

    private void setDurationToTextView() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        vh.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext
                .getResources().getString(R.string.message_audio_time_pattern), getDuration()));
    }

    @Override
    public void updatePlayButton(boolean aHasPlay) {
        // DOWNLOADED picks pause when playing and play otherwise, NOT_DOWNLOADED shows download,
        // and every other status falls through to the cancel-download look.
        if (getDownloadStatus() == DownloadStatus.DOWNLOADED) {
            if (aHasPlay) {
                showStopPlayingButton();
            } else {
                showPlayButton();
            }
        } else if (getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED)
            showDownloadButton();
        else
            showCancelDownloadButton();
    }

    private int getProgress() {
        return mProgress;
    }

    private void setProgress(int aProgress) {
        mProgress = aProgress;
        // The counter is stored before the holder check, so it keeps advancing while the item has
        // no bound holder.
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        // The 1000L literal makes the product a long, so large second counts do not overflow int
        // before formatting.
        String time = DateUtils.getDurationFromMilliseconds(mContext
                .getResources().getString(R.string.message_audio_time_pattern), aProgress * 1000L);
        vh.mProgressText.setText(time);
    }

    @Override
    public void updateDuration() {
        FileLogUtils.d(TAG, " updateDuration: getProgress() + 1 = " + getProgress() + "1 ; getProgress() = " + getProgress());
        // Adds one second per call; the first call after resetView shows 1 second elapsed.
        setProgress(getProgress() + 1);
    }

    @Override
    public int getSeekBarPosition() {
        FileLogUtils.d(TAG, " getSeekBarPosition: getProgress() + 1 = " + getProgress() + "1 ; getProgress() = " + getProgress() + " ; getDuration=" + getDuration());
        // Returns whole seconds from the counter, not a value read from any view.
        return getProgress();
    }

    @Override
    public void resetView() {
        FileLogUtils.d(TAG, " resetView ");
        // Shows play or the download state first, then zeroes the counter even when no holder is
        // bound.
        updatePlayButton(false);
        mProgress = 0;
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder holder = (ViewHolder) getViewHolder();
        holder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext
                .getResources().getString(R.string.message_audio_time_pattern), getDuration()));
    }

    /**
     * Inner rather than static, so its constructor and click handler can reach the owning item's
     * scroll animator type, click listener and data id.
     */
    final class ViewHolder extends MessageIncomingViewHolder {
        @BindView(R.id.messageContent)
        View mMessageContent;
        @BindView(R.id.button)
        ImageButton mButton;
        @BindView(R.id.progressDownload)
        ProgressBar mProgressBar;
        @BindView(R.id.progressImage)
        ImageView mProgressImage;
        @BindView(R.id.progressText)
        TextView mProgressText;

        ViewHolder(View aView, FlexibleAdapter anAdapter) {
            super(aView, anAdapter, MessageIncomingVoiceNoteItem.this.getScrollAnimatorType());
            // Fills the annotated fields after the base constructor, before the item's bind and
            // show methods read them.
            ButterKnife.bind(this, aView);
        }

        @Override
        @OnClick({R.id.button})
        public void onClick(@NonNull View view) {
            // Only the action button reaches the item's listener, with the adapter position and
            // the item's data id; without a listener the tap does nothing. Any other view goes to
            // the base handler.
            if (view.getId() == R.id.button) {
                if (MessageIncomingVoiceNoteItem.this.getOnClickListener() != null) {
                    MessageIncomingVoiceNoteItem.this.getOnClickListener()
                            .onClick(view, getFlexibleAdapterPosition(), MessageIncomingVoiceNoteItem.this.getDataId());
                }
            } else {
                super.onClick(view);
            }
        }
    }
}
