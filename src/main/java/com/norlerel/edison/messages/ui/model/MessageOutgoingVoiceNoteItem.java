/*
 * Represents an outgoing voice-note message in a FlexibleAdapter list and drives its row: the
 * download state, the play/pause button and the time label. bindViewHolder captures the Context
 * and draws the stopped play state. redraw then swaps in a download button while nothing is
 * downloaded. Later callbacks from playback or download (updatePlayButton, updateDownloadProgress,
 * updateDuration, resetView) change the holder from getViewHolder and return early when it is not
 * this item's ViewHolder. These callbacks read the Context stored at bind time, so they depend on
 * a bind having run first.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.messages.ui.adapter.MessageListAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.ImageUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageOutgoingVoiceNoteItem extends MessageOutgoingModelItem<MessageOutgoingVoiceNoteItem.ViewHolder>
implements MessageAudioItem{

	/**
	 * Turns true on the first download-progress callback, so setMaxDuration is given only the
	 * first max.
	 */
	private boolean mIsMaxProgressSet;
	/**
	 * Taken from the bound row; the later callbacks use it for strings and resources.
	 */
	private Context mContext;
	/**
	 * Elapsed playback in whole seconds; it grows by one per updateDuration and is multiplied by
	 * 1000 for the label.
	 */
	private int mProgress;
	private DownloadStatus mDownloadStatus;
	/**
	 * Total length in milliseconds, shown as the label whenever playback is stopped or reset.
	 */
	private long mDuration;

	public MessageOutgoingVoiceNoteItem(String id) {
		super(id);
		// A new item starts as NOT_DOWNLOADED, so its first bind shows the download button.
		mDownloadStatus = DownloadStatus.NOT_DOWNLOADED;
		mIsMaxProgressSet = false;
	}

	private long getDuration() {
		return mDuration;
	}

	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}

	/* (non-Javadoc)
	 * @see com.norlerel.edison.messages.ui.model.MessageAudioItem#getDownloadStatus()
	 */
	@Override
	public DownloadStatus getDownloadStatus() {
		return mDownloadStatus;
	}

	/* (non-Javadoc)
	 * @see com.norlerel.edison.messages.ui.model.MessageAudioItem#setDownloadStatus(com.norlerel.ucc.data.model.DownloadStatus)
	 */
	@Override
	public void setDownloadStatus(DownloadStatus status) {
		mDownloadStatus = status;
	}

	@Override
	public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, final MessageOutgoingVoiceNoteItem.ViewHolder holder,
							   final int position, List payloads) {
		super.bindViewHolder(adapter, holder, position, payloads);
		mContext = holder.itemView.getContext();

		// Gives the list adapter this item's database position together with its current adapter
		// position.
		if(adapter instanceof MessageListAdapter) {
			((MessageListAdapter)adapter).updatePositionMap(getDbPosition(), position);
		}

		// Order matters: the stopped play state is drawn first, and redraw then overwrites the
		// icon and background with the download button when the status is NOT_DOWNLOADED.
		updatePlayButton(false);
		redraw();
		setMaxDuration((int)getDuration());
		// For example, a duration of 65000 is formatted with message_audio_time_pattern as the
		// full length.
		holder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(
		        mContext.getResources().getString(R.string.message_audio_time_pattern),getDuration()));
		holder.mProgressImage.setVisibility(View.VISIBLE);
	}

	private void setMaxDuration(int max) {
		// Intentionally left empty.
	}

    private void showDownloadButton() {
		if(!(getViewHolder() instanceof ViewHolder)) {
			return;
		}
		final ViewHolder holder = (ViewHolder) getViewHolder();
		holder.mButton.setBackgroundResource(R.drawable.ring_background_gray);
		holder.mButton.setImageResource(R.drawable.ic_download_24dp);
		holder.mButton.setContentDescription(mContext.getString(R.string.download));
    }

	private void showCancelDownloadButton() {
	}

	public void redraw() {
		// Only DOWNLOADING and NOT_DOWNLOADED change the button; any other status leaves it as
		// updatePlayButton drew it.
		if(getDownloadStatus() == DownloadStatus.DOWNLOADING) {
			showCancelDownloadButton();
		} else if(getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
			showDownloadButton();
		}
	}

	@Override
	public void updatePlayButton(boolean isPlaying) {
		if(!(getViewHolder() instanceof ViewHolder)) {
			return;
		}
		ViewHolder holder = ( ViewHolder) getViewHolder();
		// Clears the gray ring that showDownloadButton may have set and hides the download
		// progress bar.
		holder.mButton.setBackground(null);
		holder.mButton.setVisibility(View.VISIBLE);
		holder.mProgressBar.setVisibility(View.INVISIBLE);
		if(isPlaying) {
			holder.mButton.setImageResource(R.drawable.ic_pause_circle_fill);
			holder.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_stop));
			holder.mProgressImage.setBackground(null);
			ImageUtils.setAnimation(mContext, holder.mProgressImage, R.drawable.ic_player_fill);
		} else {
			holder.mButton.setImageResource(R.drawable.ic_play_circle_fill);
			holder.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_play));
			holder.mProgressImage.setBackgroundResource(R.drawable.progress_background);
			holder.mProgressImage.setImageDrawable(null);
		}
	}

	@Override
	public void onDownloadStarted() {
		showCancelDownloadButton();
	}

	@Override
	public void updateDownloadProgress(int max, int progress) {
		if(!(getViewHolder() instanceof ViewHolder)) {
			return;
		}
		// Only the first callback's max is passed on; later maxima still drive the percentage
		// below.
		if(!mIsMaxProgressSet) {
			setMaxDuration(max);
			mIsMaxProgressSet = true;
		}
		final ViewHolder holder = (ViewHolder) getViewHolder();
		holder.mProgressBar.setVisibility(View.VISIBLE);
		holder.mButton.setVisibility(View.INVISIBLE);
		holder.mButton.setPadding(0, 0, 0, 0);
		// Float division keeps small ratios from truncating to zero: progress 30 of max 120 gives
		// 25. With max 0 the division yields NaN or Infinity, which Math.round turns into 0 or
		// Integer.MAX_VALUE.
		holder.mProgressBar.setProgress(Math.round((float)progress/max * 100));
	}

	@Override
	public int getSeekBarPosition() {
		return getProgress();
	}

	private int getProgress() {
		return mProgress;
	}

	/**
	 * The counter is stored before the holder check, so it keeps advancing while the row is
	 * unbound; for example, position 75 is shown as 75000 ms.
	 */
	private void setProgress(int position) {
		mProgress = position;
		if(!(getViewHolder() instanceof ViewHolder)) {
			return;
		}
		ViewHolder holder = (ViewHolder) getViewHolder();
		String timeElapsed = DateUtils.getDurationFromMilliseconds(
		        mContext.getResources().getString(R.string.message_audio_time_pattern),position * 1000L);
		holder.mProgressText.setText(timeElapsed);
	}

	/* (non-Javadoc)
	 * @see com.norlerel.edison.messages.ui.model.MessageAudioItem#updateDuration()
	 */
	@Override
	public void updateDuration() {
		// Each call adds one second to the counter and refreshes the label.
		setProgress(getProgress() + 1);
	}

	/* (non-Javadoc)
	 * @see com.norlerel.edison.messages.ui.model.MessageAudioItem#resetView()
	 */
	@Override
	public void resetView() {
		// Resets the elapsed counter so the next updateDuration shows one second, also when the
		// item has no holder. The label then returns to the full duration.
		mProgress = 0;
		if(!(getViewHolder() instanceof ViewHolder)) {
			return;
		}
		ViewHolder holder = ( ViewHolder) getViewHolder();
		ImageUtils.setAnimation(mContext, holder.mProgressImage, R.drawable.ic_player_fill);
		holder.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_play));
		// Guards the background call, although setAnimation above has already received the same
		// view.
		if(holder.mProgressImage!=null) {
			holder.mProgressImage.setBackgroundResource(R.drawable.progress_background);
		}
		holder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(
		        mContext.getResources().getString(R.string.message_audio_time_pattern),getDuration()));
	}

	@Override
	@NonNull
	public String toString() {
		return "MessageOutgoingAudioItem[" + super.toString() + "]";
	}

	/**
	 * Equality and hashing defer to the parent, so the overrides keep its identity rule.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean filter(String constraint) {
		// Always false, so this row never matches a filter constraint.
		return false;
	}

	final class ViewHolder extends MessageOutgoingViewHolder {

		@BindView(R.id.button) ImageButton mButton;

		@BindView(R.id.progressDownload) ProgressBar mProgressBar;

		@BindView(R.id.progressImage) ImageView mProgressImage;

		@BindView(R.id.progressText) TextView mProgressText;

		ViewHolder(View view, FlexibleAdapter adapter) {
			// As an inner class, the holder can read the outer item's scroll animator type;
			// ButterKnife fills the fields after the parent constructor.
			super(view, adapter, getScrollAnimatorType());
			ButterKnife.bind(this, view);
		}

		@Override
		@OnClick({R.id.button, R.id.retryButton}) public void onClick(View view) {
			// Both the play/download button and the retry button report to the item's click
			// listener with the adapter position and data id; any other view falls back to the
			// parent's handling.
			switch (view.getId()) {
			case R.id.button:
			case R.id.retryButton:
				if(getOnClickListener() != null) {
					getOnClickListener().onClick(view, getFlexibleAdapterPosition(), getDataId());
				}
				break;
			default:
				super.onClick(view);
				break;
			}
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_message_voice_note_outgoing;
	}

	@Override
	public void setConversationType(int conversationType) {
	}
}
