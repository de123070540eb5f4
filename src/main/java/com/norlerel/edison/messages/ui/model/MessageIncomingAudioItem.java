/*
 * Models an incoming audio message in a FlexibleAdapter list and drives its row: one button that
 * shows download, cancel-download, play or stop, an optional seek bar, and a progress text. Which
 * button shows depends on the stored DownloadStatus and, once the audio is downloaded, on a
 * playing flag. bindViewHolder sets up the row from the stored duration, title and conversation
 * type. Later calls such as updatePlayButton, updateDuration, updateDownloadProgress, redraw and
 * resetView change the currently bound holder through getViewHolder, and do nothing when it is not
 * this item's ViewHolder. The duration is kept in milliseconds while the seek bar counts whole
 * seconds.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import javax.annotation.Nullable;

public class MessageIncomingAudioItem extends MessageIncomingModelItem<MessageIncomingAudioItem.ViewHolder> implements MessageAudioItem {
    private static final String TAG = "MessageIncomingAudioItem";
    /**
     * Context of the last bound item view, taken in bindViewHolder; every helper that loads
     * strings or resources reads it, so those helpers expect a bind to have happened first.
     */
    private Context mContext;
    /**
     * Audio length in milliseconds, the unit the duration formatter and setMaxDuration both
     * expect.
     */
    private long mDuration;
    /**
     * Starts as NOT_DOWNLOADED, so a new item shows the download button until the status is
     * changed.
     */
    private DownloadStatus mDownloadStatus = DownloadStatus.NOT_DOWNLOADED;
    /**
     * Conversation type set from outside; bindViewHolder treats only the value 2 differently.
     */
    private int mMessageType;

    public MessageIncomingAudioItem(String id) {
        super(id);
    }

    private long getDuration() {
        return mDuration;
    }

    @Override
    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    @Override
    public void setDownloadStatus(DownloadStatus status) {
        this.mDownloadStatus = status;
    }

    @Override
    public void setConversationType(int type) {
        this.mMessageType = type;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_audio_incoming;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The base binding runs first, and this item's styling is then applied on top of it.
        super.bindViewHolder(adapter, holder, position, payloads);

        FileLogUtils.d(TAG, " bindViewHolder:: position "+position+" payloads.size() "+payloads.size());

        mContext = holder.itemView.getContext();
        // The row is always drawn in its not-playing state on bind, with the button chosen from
        // the download status.
        updatePlayButton(false);

        // The long millisecond duration is narrowed to int here, and setMaxDuration then turns it
        // into seconds.
        setMaxDuration((int) getDuration());
        // The title is written only when it is non-empty and the layout has a title view;
        // otherwise the view keeps whatever text it already had.
        if (!TextUtils.isEmpty(getTitle())) {
            if (holder.mTitleView != null) {
                holder.mTitleView.setText(getTitle());
            }
        }
        // The idle text shows the full duration formatted with the shared time pattern string.
        holder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext.getResources().getString(R.string.message_audio_time_pattern), getDuration()));

        // Conversation type 2 gets a flat bubble without elevation; other types use the elevation dimension
        if (mMessageType == 2) {
            // Clears any color filter and tint on the current background before the plain bubble
            // drawable replaces it.
            holder.mMessageContent.getBackground().setColorFilter(null);
            holder.mMessageContent.setBackgroundTintList(null);
            holder.mMessageContent.setBackgroundTintMode(null);
            holder.mMessageContent.setElevation(0);
            holder.mMessageContent.setTranslationZ(0);
            holder.mMessageContent.setBackgroundResource(R.drawable.message_bubble_other_background);
        } else {
            TypedValue typedValue = new TypedValue();
            // The elevation dimension is read into a TypedValue, and the same float is used for
            // both elevation and translationZ.
            mContext.getResources().getValue(R.dimen.cgc_message_elevation, typedValue, true);
            holder.mMessageContent.setElevation(typedValue.getFloat());
            holder.mMessageContent.setTranslationZ(typedValue.getFloat());
        }
    }

    @Override
    public boolean filter(String constraint) {
        // Case-insensitive substring match on the trimmed title, while the constraint itself is
        // not trimmed; for example, the title " Voice Note " matches "voice". An item without a
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim()
                .contains(constraint.toLowerCase());
    }

    /**
     * Shown for NOT_DOWNLOADED: hides the progress container, if the layout has one, and swaps in
     * the download icon and its description.
     */
    private void showDownloadButton() {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if (viewHolder.mProgressContainer != null) {
                viewHolder.mProgressContainer.setVisibility(View.GONE);
            }
            viewHolder.mButton.setImageResource(R.drawable.ic_download_white_40dp);
            viewHolder.mButton.setContentDescription(mContext.getString(R.string.download));
        }
    }

    /**
     * Acts only when the layout has a progress container and the status is NOT_DOWNLOADED or
     * DOWNLOADING. Accepting NOT_DOWNLOADED lets onDownloadStarted show the cancel button even
     * before the status moves on.
     */
    private void showCancelDownloadButton() {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if (viewHolder.mProgressContainer != null) {
                if (getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED || getDownloadStatus() == DownloadStatus.DOWNLOADING) {
                    viewHolder.mProgressContainer.setVisibility(View.VISIBLE);
                    viewHolder.mButton.setImageResource(R.drawable.ic_clear_black_24dp);
                    viewHolder.mButton.setContentDescription(mContext.getString(R.string.cancel_download));
                }
            }
        }
    }

    /**
     * Play and stop share one selector drawable and differ only in the activated flag (false here)
     * and the content description.
     */
    private void showPlayButton() {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if (viewHolder.mProgressContainer != null) {
                viewHolder.mProgressContainer.setVisibility(View.GONE);
            }
            viewHolder.mButton.setImageResource(R.drawable.audio_attachment_selector);
            viewHolder.mButton.setActivated(false);
            viewHolder.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_play));
        }
    }

    /**
     * Same drawable as showPlayButton but activated set to true, so the selector's activated state
     * marks the stop look.
     */
    private void showStopPlayingButton() {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if (viewHolder.mProgressContainer != null) {
                viewHolder.mProgressContainer.setVisibility(View.GONE);
            }
            viewHolder.mButton.setImageResource(R.drawable.audio_attachment_selector);
            viewHolder.mButton.setActivated(true);
            viewHolder.mButton.setContentDescription(mContext.getString(R.string.voicemail_menu_stop));
        }
    }

    /**
     * Sets the seek bar maximum in whole seconds, rounded up. For example, 61001 ms gives 62, and
     * a zero duration gives a maximum of 0.
     */
    private void setMaxDuration(int duration) {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            // Dividing by 1000d keeps the fraction so ceil can round up; integer division would
            // truncate 2500 ms to 2 instead of 3.
            int seconds = (int) Math.ceil(duration / 1000d);
            if (viewHolder.mSeekBar != null) {
                viewHolder.mSeekBar.setMax(seconds);
            }
        }
    }

    /**
     * Puts back the idle text showing only the total duration, as bindViewHolder does.
     */
    private void setDurationToTextView() {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            viewHolder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext.getResources()
                    .getString(R.string.message_audio_time_pattern), getDuration()));
        }
    }

    /**
     * The playing flag only matters once the audio is DOWNLOADED. NOT_DOWNLOADED shows the
     * download button, and every other status falls through to the cancel-download button.
     */
    @Override
    public void updatePlayButton(boolean playing) {
        if (getDownloadStatus() == DownloadStatus.DOWNLOADED) {
            if(playing){
                showStopPlayingButton();
            }else{
                showPlayButton();
            }
        } else if (getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
            showDownloadButton();
        } else {
            showCancelDownloadButton();
        }
    }

    /**
     * Current seek bar position in seconds; it returns 0 when there is no matching holder or the
     * layout has no seek bar.
     */
    private int getProgress() {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if(viewHolder.mSeekBar !=  null){
                return viewHolder.mSeekBar.getProgress();
            }
        }
        return 0;
    }


    /**
     * Moves the seek bar to progress seconds and shows the playing label with elapsed and total
     * time. For example, progress 5 with a 12000 ms duration formats 5000 ms and 12000 ms with the
     * time pattern. The text updates even when the layout has no seek bar.
     */
    private void setProgress(int progress) {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if (viewHolder.mSeekBar != null) {
                viewHolder.mSeekBar.setProgress(progress);
            }
            viewHolder.mProgressText.setText(mContext.getResources().getString(R.string.message_item_audio_playing) + " "
                    + DateUtils.getDurationFromMilliseconds(mContext.getResources().getString(R.string.message_audio_time_pattern), progress * 1000L)
                    + " / " + DateUtils.getDurationFromMilliseconds(mContext.getResources().getString(R.string.message_audio_time_pattern), getDuration()));
        }
    }

    /**
     * Used by the seek bar listener for user drags. It works on the holder passed in, finds the
     * seek bar again by id, and shows only the elapsed time, without the playing label or the
     * total.
     */
    private void setProgress(ViewHolder viewHolder, int progress) {
        if (getViewHolder() instanceof ViewHolder) {
            SeekBar seekBar = viewHolder.itemView.findViewById(R.id.seekBar);
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }

            viewHolder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext.getResources().getString(R.string.message_audio_time_pattern), progress * 1000L));
        }
    }

    /**
     * Switches the button to cancel-download; the status itself is left unchanged here.
     */
    @Override
    public void onDownloadStarted() {
        showCancelDownloadButton();
    }

    /**
     * Updates the download progress
     *
     * @param total      Max value of the progress
     * @param downloaded current progress
     */
    public void updateDownloadProgress(float total, float downloaded) {
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if (viewHolder.mProgressBar != null) {
                // Shows progress as a truncated percentage of total; for example, 350 of 1000
                // gives 35.
                viewHolder.mProgressBar.setProgress((int) ((downloaded / total) * 100));
            }
        }
    }

    @Override
    public void updateDownloadProgress(int total, int downloaded) {
        //Not needed for this type of message
    }

    /**
     * Unlike updatePlayButton, any status other than DOWNLOADING or NOT_DOWNLOADED shows the play
     * button here and also resets the seek bar maximum and the idle text. The seek bar position is
     * left as it is.
     */
    public void redraw() {
        if (getDownloadStatus() == DownloadStatus.DOWNLOADING) {
            showCancelDownloadButton();
        } else if (getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
            showDownloadButton();
        } else {
            setMaxDuration((int) getDuration());
            setDurationToTextView();
            showPlayButton();
        }
    }

    /**
     * Advances playback by one second per call, reading the current position from the seek bar.
     * Without a seek bar the position reads 0, so the text keeps showing 0 elapsed.
     */
    @Override
    public void updateDuration() {
        FileLogUtils.d(TAG, " updateDuration: getProgress() + 1 = "+getProgress()+"1 ; getProgress() = "+getProgress());

        setProgress(getProgress() + 1);
    }

    /**
     * Returns the playback position in seconds, the unit the seek bar uses.
     */
    @Override
    public int getSeekBarPosition() {
        FileLogUtils.d(TAG, " getSeekBarPosition: getProgress() + 1 = "+getProgress()+"1 ; getProgress() = "+getProgress()+" ; getDuration="+getDuration());

        return getProgress();
    }

    /**
     * Returns the row to its idle state: a non-playing button, the seek bar at 0, and the text
     * showing the full duration.
     */
    @Override
    public void resetView() {
        FileLogUtils.d(TAG," resetView ");
        updatePlayButton(false);
        if (getViewHolder() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) getViewHolder();
            if (viewHolder.mSeekBar != null) {
                viewHolder.mSeekBar.setProgress(0);
            }
            viewHolder.mProgressText.setText(DateUtils.getDurationFromMilliseconds(mContext.getResources()
                    .getString(R.string.message_audio_time_pattern), getDuration()));
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageIncomingAudioItem[" + super.toString() + "]";
    }

    final class ViewHolder extends MessageIncomingViewHolder {

        @BindView(R.id.progressContainer)
        @Nullable
        LinearLayout mProgressContainer;

        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;

        @BindView(R.id.seekBar)
        @Nullable
        SeekBar mSeekBar;

        @BindView(R.id.title)
        @Nullable
        TextView mTitleView;

        @BindView(R.id.progressText)
        TextView mProgressText;

        @BindView(R.id.button)
        ImageButton mButton;

        @BindView(R.id.messageContent)
        View mMessageContent;

        /**
         * After binding, a seek bar listener is attached when a seek bar exists. Only changes made
         * by the user (fromUser) update the text. Calls to setProgress from code also fire
         * onProgressChanged, and without this check the elapsed-only text would overwrite the
         * playing label.
         */
        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter,getScrollAnimatorType());
            ButterKnife.bind(this, view);
            if (mSeekBar != null) {
                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            setProgress(ViewHolder.this, progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }

        @OnClick(R.id.button)
        @Override
        public void onClick(View view) {
            // Clicks on the button go to the item click listener with the adapter position and
            // data id, and are ignored when no listener is set; clicks on other views go to the
            // base holder.
            if (view.getId() == R.id.button) {
                if (getOnClickListener() != null) {
                    getOnClickListener().onClick(view, getFlexibleAdapterPosition(), getDataId());
                }
            } else {
                super.onClick(view);
            }
        }
    }
}
