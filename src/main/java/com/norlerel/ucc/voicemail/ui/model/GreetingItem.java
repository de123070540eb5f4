/*
 * Represents one voicemail greeting as a row in a FlexibleAdapter list. It holds the greeting's
 * name, type code, duration, audio file and assigned line, and draws them into a swipeable row.
 * bindViewHolder fills the row, resolves the line label through the stored user profile and the
 * profile repository's line list, and passes row, play and delete taps to an OnClickListener by
 * adapter position. The adapter must be a GreetingsAdapter, because its play position decides
 * whether a row's play toggle is cleared. updatePlayStatus later flips that toggle on the holder
 * kept from the last bind.
 */
package com.norlerel.ucc.voicemail.ui.model;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.ui.customviews.ViewBinderHelper;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.voicemail.ui.adapter.GreetingsAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class GreetingItem extends AbstractModelItem<GreetingItem.ViewHolder> implements IFilterable<String>, Serializable {

    private final String TAG = GreetingItem.class.getSimpleName();

    /**
     * Needed only by getLineName, to reach the profile repository; the item is Serializable, so
     * this reference travels with it.
     */
    private final Context mContext;

    /**
     * Type code, such as "busy-greeting"; getTypeLabel turns it into the short label shown in the
     * row.
     */
    private String mType;

    // Duration in milliSeconds
    private long mDuration;

    private File mFile;

    private String mLine;

    private String mTuid;

    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    /**
     * Holder from the latest bindViewHolder call; it stays null until the item is first bound, and
     * until then updatePlayStatus does nothing.
     */
    private ViewHolder mViewHolder;

    private OnClickListener mClickListener;

    private ScrollAnimatorType mScrollAnimatorType;

    public GreetingItem(@NonNull Context context, @NonNull String title) {
        super(title);
        mContext = context;
        setDraggable(false);
        setSwipeable(false);
    }

    private String getType() {
        return mType;
    }

    public void setType(@NonNull String type) {
        mType = type;
    }

    private long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    private String getLine() {
        return mLine;
    }

    public void setLine(final String line) {
        this.mLine = line;
    }

    private String getTUID() {
        return mTuid;
    }

    public void setTUID(final String tuid) {
        this.mTuid = tuid;
    }

    /**
     * Sets the play toggle on the last bound holder; the row's click listeners do not call this
     * themselves, so the caller keeps the toggle in step with playback.
     */
    public void updatePlayStatus(final boolean isPlaying) {
        FileLogUtils.d(getId(), "is playing: " + isPlaying);

        if (mViewHolder != null) {
            mViewHolder.mPlayButton.setChecked(isPlaying);
        }
    }

    /**
     * Maps known type codes to labels, for example "fun-greeting" gives "fun"; a null, empty or
     * unknown code falls back to "greeting".
     */
    private String getTypeLabel() {
        String type = "greeting";

        if (TextUtils.isEmpty(getType())) {
            return type;
        }

        switch (getType()) {
            case "busy-greeting":
                type = "busy";
                break;
            case "extended-absence-greeting":
                type = "extended absence";
                break;
            case "fun-greeting":
                type = "fun";
                break;
            case "voice-signature":
                type = "name";
                break;
            case "cli-dependent-greeting":
                type = "cli dependant";
                break;
            default:
                break;
        }

        return type;
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(final OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter,
                               @NonNull final ViewHolder holder,
                               final int position, List payloads) {

        // Remove file extension
        //  Ex: Chinak should display only Chinak
        //      Chinak.wav -> Chinak
        //      Chaaaliyen.wav -> Chaaaliyen
        if (getTitle().contains(".")) {
            // Cuts at the last dot only, so "a.b.wav" shows as "a.b", and a title like ".wav"
            // shows as an empty string.
            holder.mTitle.setText(getTitle().substring(0, getTitle().lastIndexOf(".")));
        } else {
            holder.mTitle.setText(getTitle());
        }

        // When there is no line, the text is cleared but the label's visibility is left as it was.
        if (!TextUtils.isEmpty(getLine())) {
            // A line equal to the TUID, ignoring case, is labelled with the profile email, or with
            // just the digits of the line when no profile is stored; any other line is parsed as a
            // remote URI and named through getLineName.
            if (!TextUtils.isEmpty(getTUID()) && getTUID().equalsIgnoreCase(getLine())) {
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                holder.tvLines.setText(userProfile != null ? userProfile.getmEmail() : Utils.Number.extractOnlyNumberFromUri(getLine()));
                holder.tvLines.setVisibility(View.VISIBLE);
            } else {
                holder.tvLines.setText(getLineName(Utils.getParseRemoteUri(getLine())));
                holder.tvLines.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvLines.setText("");
        }

        // The row at position 0 shows only its title and line label, and left swipe is disabled
        // for it; every other row gets duration, type and play toggle.
        holder.mDuration.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        holder.mType.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        holder.mPlayButton.setVisibility(position != 0 ? View.VISIBLE : View.GONE);

        holder.mSwipeLayout.setLeftSwipeEnabled(position != 0);
        // Resets any open swipe state the recycled holder may still show from an earlier row.
        holder.mSwipeLayout.reset();

        // The duration field is in milliseconds and is printed as minutes and seconds.
        holder.mDuration.setText(DateUtils.getDurationFromMilliseconds("mm:ss", getDuration()));
        holder.mType.setText(getTypeLabel());

        // Each listener captures the position at bind time, and mClickListener must be set before
        // the user taps, since it is called without a null check.
        holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClicked(position);
            }
        });

        holder.mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onPlayClicked(position);
            }
        });

        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onDeleteClicked(position);
            }
        });

        // Dims the assign button when the stored flag is on; nothing here restores full opacity
        // when it is off.
        if (PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getUccIsActDeactivation()) {
            holder.mAssignButton.setAlpha(0.3f);
        }

        // The cast throws if this item is shown by any adapter other than GreetingsAdapter.
        final GreetingsAdapter greetingsAdapter = (GreetingsAdapter) adapter;
        // A play position of -1 leaves the toggle as it is, and so does a play position equal to
        // this row's; any other value unchecks this row's toggle.
        if (greetingsAdapter.getPlayPosition() != -1 && greetingsAdapter.getPlayPosition() != position) {
            holder.mPlayButton.setChecked(false);
        }

        // Stored last so that updatePlayStatus reaches the holder just filled.
        mViewHolder = holder;
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint is compared as passed in against the lower-cased, trimmed title; a null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
        // Read by ViewHolder.scrollAnimators, so it must be set before the list animates rows.
        mScrollAnimatorType = scrollAnimatorType;
    }

    /**
     * Looks up the user's lines for a display name. When digit lengths differ, one side gains a
     * "+". For example, "+15551234567" (12 chars) against "15551234567" turns the latter into
     * "+15551234567", which then matches. A "+" added to lineNumber is used only against that
     * entry; when no entry matches, lineNumber is returned as given.
     */
    private String getLineName(String lineNumber) {
        FileLogUtils.d(TAG, "getLineName()");
        final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            if (mContext != null) {
                String lineNumberTemp;
                String lineNumberToMatch;
                // Walks the lines stored for the profile's email and returns the first entry whose
                // number matches and whose name is neither empty nor the text "null".
                for (final CWLData cwlDatum : ProfileRepositoryInteractor.getInstance(mContext).getLinesFromCWL(userProfile.getmEmail())) {
                    if (!TextUtils.isEmpty(cwlDatum.getLine())) {
                        lineNumberTemp = Utils.Number.extractOnlyNumberFromUri(cwlDatum.getLine());

                        if (Utils.Number.isValidNumber(lineNumberTemp) && Utils.Number.isValidNumber(lineNumber)) {
                            lineNumberToMatch = lineNumber;
                            if (lineNumber.length() != lineNumberTemp.length()) {
                                // Otherwise lineNumber gains the "+": for example "15551234567"
                                // (11 chars) against an entry of "+15551234567" becomes
                                // "+15551234567" and matches.
                                if (lineNumber.length() == 12 && lineNumber.startsWith("+1")) {
                                    lineNumberTemp = "+" + lineNumberTemp;
                                } else {
                                    lineNumberToMatch = "+" + lineNumber;
                                }
                            }

                            if (lineNumberToMatch.equalsIgnoreCase(lineNumberTemp) && !TextUtils.isEmpty(cwlDatum.getName()) && !cwlDatum.getName().equals("null")) {
                                return cwlDatum.getName();
                            }
                        }
                    }
                }
            }
        }
        return lineNumber;
    }

    @Override
    public String toString() {
        return "GreetingItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.greeting_view_item;
    }

    /**
     * Caches the row's views once per inflated layout so that bindViewHolder only sets values.
     */
    final class ViewHolder extends FlexibleViewHolder {

        final Context mContext;

        final RelativeLayout mMainLayout;

        final SwipeLayout mSwipeLayout;

        final TextView mTitle;

        final TextView mDuration;

        final TextView mType;
        final TextView tvLines;

        final TextView mAssignButton;

        final ToggleButton mPlayButton;
        final LinearLayout mDeleteButton;


        ViewHolder(final View view, final FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();


            mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);

            mMainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            mTitle = (TextView) view.findViewById(R.id.title);
            mDuration = (TextView) view.findViewById(R.id.duration);
            mType = (TextView) view.findViewById(R.id.type);
            tvLines = (TextView) view.findViewById(R.id.linesAssigned);
            mAssignButton = (TextView) view.findViewById(R.id.assignButton);

            mPlayButton = (ToggleButton) view.findViewById(R.id.playButton);
            mDeleteButton = (LinearLayout) view.findViewById(R.id.rightView);

            // Both swipe directions start enabled here; bindViewHolder then turns left swipe off
            // for position 0.
            if (mSwipeLayout != null) {
                mSwipeLayout.setLeftSwipeEnabled(true);
                mSwipeLayout.setRightSwipeEnabled(true);
            }
        }

        @Override
        public void scrollAnimators(@NonNull final List<Animator> animators, final int position, final boolean isForward) {
            // Switching on the item's animator type throws if setScrollAnimatorType was never
            // called, because the value is then null.
            switch (mScrollAnimatorType) {
                case SlideInFromBottom:
                    AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromTop:
                    AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromLeft:
                    // Position 0 gets no slide-in from the left, which matches its fixed,
                    // non-swipeable layout.
                    if (position != 0) {
                        AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), .5f);
                    }
                    break;

                case SlideInFromRight:
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), .5f);
                    break;

                case SlideInTopBottom:
                    if (isForward) {
                        AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                    } else {
                        AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                    }
                    break;

                case Scale:
                    AnimatorHelper.scaleAnimator(animators, itemView, 0f);
                    break;

                default:
                    // Any type not listed above fades the row in from full transparency.
                    AnimatorHelper.alphaAnimator(animators, itemView, 0f);
            }
        }
    }

    /**
     * Receives the adapter position captured when the row was bound, for taps on the row body,
     * play toggle and delete area.
     */
    public interface OnClickListener {
        void onItemClicked(final int position);

        void onPlayClicked(final int position);

        void onDeleteClicked(final int position);
    }
}
