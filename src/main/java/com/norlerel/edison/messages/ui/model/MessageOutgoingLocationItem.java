/*
 * Represents an outgoing location message in a FlexibleAdapter list, keeping latitude, longitude
 * and a label as strings. On bind, the base class first applies the shared outgoing-message state.
 * This item then loads a map thumbnail with Glide from a URL built by PathUtil and splits the
 * label into a title and a description. Its inner ViewHolder sends taps on the location area or
 * the retry button to the click listener of whichever item the adapter currently holds at that
 * position.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.util.PathUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageOutgoingLocationItem extends MessageOutgoingModelItem<MessageOutgoingLocationItem.ViewHolder> {
    private static final String TAG = "MessageOutgoingLocationItem";
    private String mLatitude;
    private String mLongitude;
    private String mLabel;
    private int mConversationBubbleType;

    public MessageOutgoingLocationItem(String id) {
        super(id);
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getLocationLabel() {
        return mLabel;
    }

    public void setLocationLabel(String label) {
        mLabel = label;
    }

    public void setConversationBubbleType(int conversationBubbleType) {
        mConversationBubbleType = conversationBubbleType;
    }

    public int getConversationBubbleType() {
        return mConversationBubbleType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_location_outgoing;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);

        Context context = holder.itemView.getContext();

        String url = PathUtil.buildGoogleMapStaticUrl(context, getLatitude(), getLongitude());

        // Loading into the ImageView makes Glide replace whatever request that recycled view had
        // before.
        RequestBuilder<Drawable> builder = Glide.with(context).asDrawable().load(url);
        builder.into(holder.mThumbnailImageView);

        // The label is "title,description" when it contains a comma
        String label;
        String title = null;
        // Only the first comma splits, so "Cafe,North Square,East" gives title "Cafe" and
        // description "North Square,East". Without a comma the title stays null and the whole
        // label becomes the description, and a null label leaves both empty.
        if (getLocationLabel() != null && getLocationLabel().contains(",")) {
            title = getLocationLabel().substring(0, getLocationLabel().indexOf(","));
            label = getLocationLabel().substring(getLocationLabel().indexOf(",") + 1);
        } else {
            label = getLocationLabel();
        }
        // Both views are shown or hidden on every bind, so a recycled holder never keeps the
        // previous item's text. A label starting with a comma gives an empty title, which is
        // hidden too.
        if (TextUtils.isEmpty(title)) {
            holder.mLocationTitle.setVisibility(View.GONE);
        } else {
            holder.mLocationTitle.setVisibility(View.VISIBLE);
            holder.mLocationTitle.setText(title);
        }
        if (!TextUtils.isEmpty(label)) {
            holder.mLocationDescription.setVisibility(View.VISIBLE);
            holder.mLocationDescription.setText(label);
        } else {
            holder.mLocationDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased constraint occurs in the trimmed, lowercased latitude,
        // longitude or label. Null fields are skipped, so an item with none of them set never
        // matches.
        return (getLatitude() != null && getLatitude().toLowerCase().trim().contains(
                constraint.toLowerCase())) ||
                (getLongitude() != null && getLongitude().toLowerCase().trim().contains(
                        constraint.toLowerCase())) || (getLocationLabel() != null &&
                getLocationLabel().toLowerCase().trim().contains(
                        constraint.toLowerCase()));
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageOutgoingLocationItem[" + super.toString() + "]";
    }

    public final class ViewHolder extends MessageOutgoingViewHolder {

        @BindView(R.id.location)
        ImageView mThumbnailImageView;

        @BindView(R.id.location_description)
        TextView mLocationDescription;

        @BindView(R.id.location_title)
        TextView mLocationTitle;

        private final FlexibleAdapter mItemAdapter;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // Uses the scroll animator type of the item that created this holder.
            super(view, adapter, MessageOutgoingLocationItem.this.getScrollAnimatorType());
            mItemAdapter = adapter;
        }

        @Override
        @OnClick({R.id.location_layout, R.id.retryButton})
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.location_layout || id == R.id.retryButton) {
                int position = getFlexibleAdapterPosition();
                // The item is fetched by current position rather than taken from the enclosing
                // instance, because the adapter may bind this holder to a different item after it
                // is recycled.
                Object item = mItemAdapter.getItem(position);
                if (item instanceof MessageOutgoingLocationItem) {
                    MessageOutgoingLocationItem current = (MessageOutgoingLocationItem) item;
                    if (current.getOnClickListener() != null) {
                        // Both ids reach the same listener, which receives the tapped view and can
                        // tell the retry button from the location area by its id.
                        current.getOnClickListener().onClick(view, position, current.getDataId());
                    }
                }
            } else {
                // Any other id falls back to the base holder's click handling.
                super.onClick(view);
            }
        }

        @OnLongClick(R.id.location_layout)
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }
    }
}
