/*
 * Models one call in a call-details list and draws it into a recycled row via FlexibleAdapter.
 * Callers fill the item through the setters, createViewHolder builds a SimpleViewHolder, and
 * bindViewHolder formats the time, type text, duration and icon into that holder's views. The
 * scroll animator type is read when a holder is created, so it must be set before that call to
 * take effect.
 */
package com.norlerel.edison.calls.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.Serializable;
import java.util.List;

public class CallDetailsItem extends AbstractModelItem<CallDetailsItem.SimpleViewHolder> implements Serializable {

    private long mTimeMillis;
    private int mTypeIcon;
    private String mTypeText;
    private String mPhoneLabel;
    private long mDuration;
    /**
     * Passed to each SimpleViewHolder's superclass constructor, so changing it later does not
     * affect holders that already exist.
     */
    private ScrollAnimatorType mScrollAnimatorType;
    private String uri;
    /**
     * Call-detail rows can be neither dragged nor swiped.
     */
    public CallDetailsItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(false);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_call_details;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
          final class SimpleViewHolder extends ItemViewHolder {

              @BindView(com.norlerel.ucc.R.id.time) TextView mTime;
              @BindView(R.id.type) TextView mTypeText;
              @BindView(R.id.duration) TextView mDurationText;
              @BindView(R.id.calltype) ImageView mCallTypeImage;

        /**
         * As a non-static inner class, the holder reads the enclosing item's mScrollAnimatorType
         * when it is constructed.
         */
        SimpleViewHolder(final View view, FlexibleAdapter adapter) {
            super(view, adapter,mScrollAnimatorType);
            // Fills the @BindView fields through the generated SimpleViewHolder binding, which
            // throws if the layout lacks any of them.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public SimpleViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        return new SimpleViewHolder(view, adapter);
    }

    private long getTime() {
        return mTimeMillis;
    }
    public void setTime(long time) {
        mTimeMillis = time;
    }

    public int getTypeIcon() {
        return mTypeIcon;
    }
    public void setTypeIcon(int typeIcon) {
        mTypeIcon = typeIcon;
    }

    private String getTypeText() {
        return mTypeText;
    }
    public void setTypeText(String typeText) {
        mTypeText = typeText;
    }

    private String getPhoneLabel(){
        return mPhoneLabel;
    }

    public void setPhoneLabel(String label) {
        mPhoneLabel = label;
    }

    private long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final SimpleViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // The stored epoch milliseconds are formatted with the default time pattern that DateUtils
        // returns for this context.
        holder.mTime.setText(DateFormat.format(DateUtils.getDefaultTimeFormat(context), getTime()));


        // The type text is shown when it is non-empty; otherwise the phone label is shown. Either
        // value passes through get25CharactersTruncation.
        if (!TextUtils.isEmpty(getTypeText())) {
            holder.mTypeText.setText(Utils.get25CharactersTruncation(getTypeText()));
        } else {
            holder.mTypeText.setText(Utils.get25CharactersTruncation(getPhoneLabel()));
        }

        // A duration of zero or less hides the field. Visibility is set in both branches because
        // recycled holders keep it from an earlier item.
        if (getDuration() > 0) {
            holder.mDurationText.setVisibility(View.VISIBLE);
            // Milliseconds are rounded up to whole seconds and then split. For example, 61500 ms
            // gives ceil(61.5) = 62 s, shown as "1m 2s"; 45000 ms gives "45s"; 500 ms gives "1s".
            int seconds = (int)Math.ceil(mDuration/1000.0);
            int minutes = seconds/60;
            seconds = seconds % 60;
            if (minutes != 0) {
                holder.mDurationText.setText(minutes + "m " + seconds + "s");
            } else {
                holder.mDurationText.setText(seconds + "s");
            }
        } else {
            holder.mDurationText.setVisibility(View.GONE);
        }

        // mTypeIcon is used as a drawable resource id, so it must be set to a valid id before
        // binding.
        holder.mCallTypeImage.setImageResource(getTypeIcon());

    }

    @Override
    public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
        mScrollAnimatorType = scrollAnimatorType;
    }
}
