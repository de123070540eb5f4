/*
 * Shows one outgoing audio message in a FlexibleAdapter list, with an action button, an optional
 * seek bar and a progress text. The seek bar has two roles. While downloading, it shows the
 * downloaded amount against the total. During playback, it counts seconds against a maximum taken
 * from the duration, and updateDuration reads and advances its current value, so the view itself
 * holds the playback position. bindViewHolder captures the Context, registers positions with
 * MessageListAdapter, and sets the button, seek-bar maximum, title and duration label. Taps on the
 * action or retry button go to the item's click listener.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.messages.ui.adapter.MessageListAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.util.DateUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Sub class for outgoing audio message.
 */
public class MessageOutgoingAudioItem extends MessageOutgoingModelItem<MessageOutgoingAudioItem.ViewHolder> implements MessageAudioItem {
    /**
     * Set on each bind and read by every method that loads strings.
     */
    private Context mContext;
    /**
     * Length in milliseconds; setMaxDuration turns it into seek-bar seconds.
     */
    private long mDuration;
    private DownloadStatus mDownloadStatus = DownloadStatus.NOT_DOWNLOADED;

    public MessageOutgoingAudioItem(String aMessage) {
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
        // The seek bar shows download progress only while downloading; playback starts from 0.
        if (aDownloadStatus != DownloadStatus.DOWNLOADING && getViewHolder() instanceof ViewHolder
                && ((ViewHolder) getViewHolder()).mSeekBar != null) {
            ((ViewHolder) getViewHolder()).mSeekBar.setProgress(0);
        }
    }

    @Override
    public void setConversationType(int aMessageType) {
        //Keep empty
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_audio_outgoing;
    }

    @Override
    public ViewHolder createViewHolder(View aView, FlexibleAdapter anAdapter) {
        return new ViewHolder(aView, anAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter anAdapter, ViewHolder aHolder, int aPosition, List aPayloads) {
        super.bindViewHolder(anAdapter, aHolder, aPosition, aPayloads);

        mContext = aHolder.itemView.getContext();

        // Lets MessageListAdapter map this item's database position to its current list position;
        // other adapter types skip this step.
        if (anAdapter instanceof MessageListAdapter) {
            MessageListAdapter messageListAdapter = (MessageListAdapter) anAdapter;
            messageListAdapter.updatePositionMap(getDbPosition(), aPosition);
        }

        // The play look is applied first, and redraw then overrides it for DOWNLOADING and
        // NOT_DOWNLOADED, so only other statuses keep the play icon.
        updatePlayButton(false);

        redraw();
        // The duration is narrowed to int milliseconds before it is converted to seek-bar seconds.
        setMaxDuration((int) getDuration());
        if (!TextUtils.isEmpty(getTitle())) {
            // The title view is optional, and an empty or null title leaves the text the view
            // already holds.
            if (aHolder.mTitleView != null)
                aHolder.mTitleView.setText(getTitle());
        }

        // The label shows the full length at rest; setProgress later replaces it with playing time
        // over total.
        aHolder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext
                .getResources().getString(R.string.message_audio_time_pattern), getDuration()));
    }

    @Override
    public boolean filter(String aConstraint) {
        // Outgoing audio items never match a filter constraint.
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        return "MessageOutgoingAudioItem[" + super.toString() + "]";
    }

    private void showDownloadButton() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        // The progress container stays hidden in the download look and is shown only by
        // showCancelDownloadButton.
        if (vh.mProgressContainer != null) {
            vh.mProgressContainer.setVisibility(View.GONE);
        }
        vh.mButton.setImageResource(R.drawable.ic_download_white_40dp);
        vh.mButton.setContentDescription(mContext.getString(R.string.download));
    }

    private void showCancelDownloadButton() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        // Without a progress container the cancel look is skipped entirely, and the button keeps
        // its current look.
        if (vh.mProgressContainer == null)
            return;

        // Any other status leaves the button unchanged, so onDownloadStarted on an item with
        // another status changes nothing.
        if (getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED || getDownloadStatus() == DownloadStatus.DOWNLOADING) {
            vh.mProgressContainer.setVisibility(View.VISIBLE);
            vh.mButton.setImageResource(R.drawable.ic_clear_black_24dp);
            vh.mButton.setContentDescription(mContext.getString(R.string.cancel_download));
        }
    }

    private void setMaxDuration(int duration) {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder holder = (ViewHolder) getViewHolder();
        // Whole seconds rounded up: 61500 ms gives a maximum of 62 and 0 gives 0, so a trailing
        // partial second still gets a step.
        int maxProgress = (int) Math.ceil(duration / 1000D);

        if (holder.mSeekBar != null) {
            holder.mSeekBar.setMax(maxProgress);
        }
    }

    /**
     * DOWNLOADED and any other status leave the button as updatePlayButton set it.
     */
    public void redraw() {
        if (getDownloadStatus() == DownloadStatus.DOWNLOADING) {
            showCancelDownloadButton();
        } else if (getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
            showDownloadButton();
        }
    }

    @Override
    public void updatePlayButton(boolean aHasPlay) {
        // Hides download progress and uses one drawable for both play and stop; the activated flag
        // marks playing, and resetView clears it.
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        if (vh.mProgressContainer != null) {
            vh.mProgressContainer.setVisibility(View.GONE);
        }
        vh.mButton.setImageResource(R.drawable.audio_attachment_selector);
        vh.mButton.setActivated(aHasPlay);
        String contentDescription;
        if (aHasPlay) {
            contentDescription = mContext.getString(R.string.voicemail_menu_stop);
        } else {
            contentDescription = mContext.getString(R.string.voicemail_menu_play);
        }
        vh.mButton.setContentDescription(contentDescription);
    }

    @Override
    public void onDownloadStarted() {
        showCancelDownloadButton();
    }

    @Override
    public void updateDownloadProgress(int aDownloaded, int total) {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder holder = (ViewHolder) getViewHolder();
        // Bind sets the maximum back to the duration, so each call sets it to the total again.
        if (holder.mSeekBar != null) {
            holder.mSeekBar.setMax(total);
            holder.mSeekBar.setProgress(aDownloaded);
        }
    }

    @Override
    public int getSeekBarPosition() {
        return getProgress();
    }

    /**
     * Playback position lives only in the seek bar; with no bound holder or no seek bar this
     * returns 0, so the next updateDuration shows 1 second.
     */
    private int getProgress() {
        if (!(getViewHolder() instanceof ViewHolder)) return 0;
        ViewHolder holder = (ViewHolder) getViewHolder();
        int progress = 0;
        if (holder.mSeekBar != null) {
            progress = holder.mSeekBar.getProgress();
        }
        return progress;
    }

    private void setProgress(int aProgress) {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder vh = (ViewHolder) getViewHolder();
        if (vh.mSeekBar != null) {
            vh.mSeekBar.setProgress(aProgress);
        }
        // Builds the playing label followed by elapsed over total; for progress 5 and a 61500 ms
        // duration, 5000 ms and 61500 ms are formatted with the time pattern. The long cast comes
        // before the multiplication to avoid int overflow.
        vh.mProgressText.setText(mContext.getResources().getString(R.string.message_item_audio_playing)
                + ' '
                + DateUtils.getDurationFromMilliseconds(mContext.getResources().getString(R.string.message_audio_time_pattern), (long) aProgress * 1000)
                + " / "
                + DateUtils.getDurationFromMilliseconds(mContext.getResources().getString(R.string.message_audio_time_pattern), getDuration()));
    }

    @Override
    public void updateDuration() {
        // Advances one second from the seek bar's current value, which also moves the bar.
        setProgress(getProgress() + 1);
    }

    @Override
    public void resetView() {
        if (!(getViewHolder() instanceof ViewHolder)) return;
        ViewHolder holder = (ViewHolder) getViewHolder();
        // Clears the activated state set by updatePlayButton(true) and zeroes the seek bar, which
        // also serves as the playback counter.
        holder.mButton.setActivated(false);
        holder.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_play));
        if (holder.mSeekBar != null)
            holder.mSeekBar.setProgress(0);
        holder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext.getResources()
                .getString(R.string.message_audio_time_pattern), getDuration()));
    }

    /**
     * Inner so that its constructor and click handler can reach the owning item's scroll animator
     * type, click listener and data id.
     */
    final class ViewHolder extends MessageOutgoingViewHolder {
        @BindView(R.id.button)
        ImageButton mButton;
        /**
         * Seek bar, title and progress container may be absent from the layout and then stay null.
         */
        @BindView(R.id.seekBar)
        @androidx.annotation.Nullable
        SeekBar mSeekBar;
        @BindView(R.id.title)
        @androidx.annotation.Nullable
        TextView mTitleView;
        @BindView(R.id.progressText)
        TextView mProgressText;
        @BindView(R.id.progressContainer)
        @Nullable
        LinearLayout mProgressContainer;

        ViewHolder(View aView, FlexibleAdapter anAdapter) {
            super(aView, anAdapter, MessageOutgoingAudioItem.this.getScrollAnimatorType());
            ButterKnife.bind(this, aView);
            if (null != mSeekBar) {
                // Seek bar only displays progress and ignores touches
                mSeekBar.setOnTouchListener((v, event) -> true);
            }
        }

        @Override
        @OnClick({R.id.button, R.id.retryButton})
        public void onClick(View aView) {
            // Action and retry buttons both go to the item's listener with the adapter position
            // and data id, so the listener tells them apart by the view passed in; other ids go to
            // the base handler.
            switch (aView.getId()) {
                case R.id.button:
                case R.id.retryButton:
                    if (MessageOutgoingAudioItem.this.getOnClickListener() != null) {
                        MessageOutgoingAudioItem.this.getOnClickListener()
                                .onClick(aView, getFlexibleAdapterPosition(), MessageOutgoingAudioItem.this.getDataId());
                    }
                    break;
                default:
                    super.onClick(aView);
                    break;
            }
        }
    }
}
