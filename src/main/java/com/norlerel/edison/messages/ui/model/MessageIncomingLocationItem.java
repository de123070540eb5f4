/*
 * Models an incoming chat message carrying a location (latitude and longitude as strings, a label
 * and a conversation type) and binds it into a FlexibleAdapter row. bindViewHolder first lets
 * MessageIncomingModelItem set up the sender, avatar, selection and timestamp views. It then loads
 * a map thumbnail with Glide, splits the label into title and address, and picks the bubble
 * background from the conversation type. The inner ViewHolder passes taps on the location layout
 * to the item's click listener with the row position and data id. filter matches search text
 * against the coordinates and the label.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.util.PathUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageIncomingLocationItem
        extends MessageIncomingModelItem<MessageIncomingLocationItem.ViewHolder> {

    private String mLatitude;
    /**
     * Compared against 2 in bindViewHolder to choose between the two bubble drawables.
     */
    private int mConvType;
    private String mLongitude;
    /**
     * Holds either an address alone or "title,address"; bindViewHolder splits it on the first
     * comma.
     */
    private String mLabel;

    public MessageIncomingLocationItem(String dataId) {
        super(dataId);
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public int getConversationType() { return  mConvType; }

    public void setConversationType(int convType) { mConvType = convType; }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getLocationLabel() { return  mLabel; }

    public void setLocationLabel(String locationLabel) { mLabel = locationLabel; }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(
            FlexibleAdapter adapter,
            MessageIncomingLocationItem.ViewHolder holder,
            int position,
            List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);

        Context context = holder.itemView.getContext();

        // The URL string for the coordinates is handed to Glide, which fetches it off the main
        // thread and sets the result on the thumbnail view.
        String builder = PathUtil.buildGoogleMapStaticUrl(context, getLatitude(), getLongitude());
        Glide.with(context)
                .asDrawable()
                .load(builder)
                .into(holder.mThumbnailImageView);

        // Without a comma, the whole label stays the address and title stays null; for example
        // "Main St 5" shows only the description.
        String address = getLocationLabel();
        String title = null;
        // The label is "title,address"; text before the first comma becomes the title
        if (getLocationLabel() != null && getLocationLabel().contains(",")) {
            title = getLocationLabel().substring(0, getLocationLabel().indexOf(","));
            // For "Cafe,Main St 5, Town" the title is "Cafe" and the address is "Main St 5, Town";
            // any later commas stay in the address.
            address = getLocationLabel().substring(getLocationLabel().indexOf(",") + 1);
        }
        // A label such as ",Main St" gives an empty title, which is hidden just like a null one.
        if (TextUtils.isEmpty(title)) {
            holder.mLocationTitle.setVisibility(View.GONE);
        } else {
            holder.mLocationTitle.setVisibility(View.VISIBLE);
            holder.mLocationTitle.setText(title);
        }
        if (!TextUtils.isEmpty(address)) {
            holder.mLocationDescription.setVisibility(View.VISIBLE);
            holder.mLocationDescription.setText(address);
        } else {
            holder.mLocationDescription.setVisibility(View.GONE);
        }
        // Both branches set a background on every bind, so a recycled holder never keeps the
        // previous item's bubble.
        if (getConversationType() != 2) {
            holder.mLocationLayout.setBackground(
                    context.getDrawable(R.drawable.shadow_message_incoming_cgc));
        } else {
            holder.mLocationLayout.setBackground(
                    context.getDrawable(R.drawable.message_bubble_other_background));
        }
    }

    @Override
    public boolean filter(String newText) {
        // This is a case-insensitive substring match on any of the three fields, and a null field
        // simply fails to match rather than throwing.
        return (getLatitude() != null && getLatitude().toLowerCase().trim().contains(newText.toLowerCase()))
                || (getLongitude() != null && getLongitude().toLowerCase().trim().contains(newText.toLowerCase()))
                || (getLocationLabel() != null && getLocationLabel().toLowerCase().trim().contains(newText.toLowerCase()));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_location_incoming;
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageIncomingLocationItem[" + super.toString() + "]";
    }

    public final class ViewHolder extends MessageIncomingViewHolder {

        @BindView(R.id.location)
        ImageView mThumbnailImageView;

        @BindView(R.id.location_description)
        TextView mLocationDescription;

        @BindView(R.id.location_title)
        TextView mLocationTitle;

        @BindView(R.id.location_layout)
        RelativeLayout mLocationLayout;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // Because the holder is an inner class, it takes its scroll animator type from the
            // item that created it.
            super(view, adapter, MessageIncomingLocationItem.this.getScrollAnimatorType());
        }

        @OnLongClick(R.id.location_layout)
        @Override
        public boolean onLongClick(View view) {
            return super.onLongClick(view);
        }

        @OnClick(R.id.location_layout)
        @Override
        public void onClick(View view) {
            // Taps on location_layout go to the item's listener, if one is set, with this row's
            // adapter position and the item's data id; other views fall back to the parent
            // handler.
            if (view.getId() == R.id.location_layout) {
                if (MessageIncomingLocationItem.this.getOnClickListener() != null) {
                    MessageIncomingLocationItem.this.getOnClickListener()
                            .onClick(view, getFlexibleAdapterPosition(),
                                    MessageIncomingLocationItem.this.getDataId());
                }
            } else {
                super.onClick(view);
            }
        }
    }
}
