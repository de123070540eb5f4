/*
 * Models an incoming link preview in a FlexibleAdapter list. bindViewHolder shows the URL, uses
 * the message text as a title, loads an optional image with Glide and makes the bubble open the
 * URL when tapped. Callers fill the item through its setters before binding. hasHtmlContent
 * decides whether the preview is drawn or its views are cleared. After the content step, the
 * conversation type from setConversationType is checked to pick the bubble background.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.norlerel.ucc.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageIncomingLinkItem extends MessageIncomingModelItem<MessageIncomingLinkItem.ViewHolder> {

    private String mText;
    private String mImageUrl;
    private String mDescription;
    private String mUrl;
    private String mContentType;
    private String[] mSuggestions;
    /**
     * Set by setConversationType; only the value 2 changes the background in bindViewHolder.
     */
    private int mMessageType;


    public MessageIncomingLinkItem(String id) {
        super(id);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    protected String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    private String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    private String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String[] getSuggestions() {
        return mSuggestions;
    }

    private void setSuggestions(String[] suggestions) {
        mSuggestions = suggestions;
    }

    public void setConversationType(int pParticipantsQuantity){
        mMessageType = pParticipantsQuantity;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        Context context = holder.itemView.getContext();

        // Without link fields mMessage and the title are cleared, the image is hidden and the
        // click listener is removed.
        if (hasHtmlContent()) {
            // mMessage is written only when a URL exists, so a preview that has only an image or a
            // description leaves mMessage's current text unchanged.
            if (!TextUtils.isEmpty(getUrl())) {
                holder.mMessage.setText(getUrl());
            }
            holder.mTitle.setText(getText());

            holder.mTitle.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));

            holder.mTitle.setLinkTextColor(context.getResources().getColor(R.color.progress_background));
            // The image view is visible only when an image URL is set; a preview with a URL but no
            // image hides it.
            holder.mImg.setVisibility(TextUtils.isEmpty(getImageUrl()) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(getImageUrl())) {
                // The signature is the ImageView's hashCode, so Glide's cache key depends on the
                // view as well as the URL. The photo drawable shows while loading and on failure.
                RequestOptions options = new RequestOptions()
                        .signature(new ObjectKey(holder.mImg.hashCode()))
                        .placeholder(R.drawable.photo)
                        .error(R.drawable.photo);
                Glide.with(context).load(getImageUrl()).apply(options).into(holder.mImg);
            }

            // The listener reads getUrl() at click time and does nothing when the URL is empty.
            holder.mMessageContent.setOnClickListener(v -> {
                if (TextUtils.isEmpty(getUrl())) {
                    return;
                }
                // normalizeScheme lower-cases the scheme, so "HTTPS" becomes "https" before
                // matching. The intent is started only if some activity resolves it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl()).normalizeScheme());
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(browserIntent);
                }

            });
        } else {
            holder.mMessage.setText("");
            holder.mTitle.setText("");
            holder.mImg.setVisibility(View.GONE);
            holder.mMessageContent.setOnClickListener(null);
        }

        // Conversation type 2 uses the plain bubble background without shadow
        if (mMessageType == 2) {
            holder.mMessageContent.getBackground().setColorFilter(null);
            holder.mMessageContent.setBackgroundTintList(null);
            holder.mMessageContent.setBackgroundTintMode(null);
            holder.mMessageContent.setElevation(0);
            holder.mMessageContent.setTranslationZ(0);
            holder.mMessageContent.setBackgroundResource(R.drawable.message_bubble_other_background);
        }
    }

    public boolean hasHtmlContent() {
        // Uses the same rule as the text item: any non-empty description, image URL or URL counts,
        // while text alone does not.
        return !TextUtils.isEmpty(getDescription()) ||
                !TextUtils.isEmpty(getImageUrl()) ||
                !TextUtils.isEmpty(getUrl());
    }

    @Override
    public boolean filter(String constraint) {
        // Searches only the text, lower-cased and trimmed; the URL and description are not
        // searched. Null text never matches, and the constraint must not be null.
        return getText() != null && getText().toLowerCase().trim().contains(constraint.toLowerCase());
    }

    @Override
    @NonNull
    public String toString() {
        return "MessageIncomingItem[" + super.toString() + "]";
    }

    /* ViewHolder */
    public final class ViewHolder extends MessageIncomingViewHolder {

        @BindView(R.id.message)
        TextView mMessage;

        @BindView(R.id.img)
        ImageView mImg;

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.messageContent)
        View mMessageContent;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // Uses the enclosing item's scroll animator type, which the holder reaches through its
            // outer instance.
            super(view, adapter, MessageIncomingLinkItem.this.getScrollAnimatorType());
        }

        /**
         * Returns the URL view, mMessage, not the title.
         */
        public TextView getMessageTextView() {
            return mMessage;
        }

        @OnClick({})
        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        /**
         * Bound to the whole messageContent bubble rather than to a text view.
         */
        @OnLongClick(R.id.messageContent)
        @Override
        public boolean onLongClick(View v) {
            return super.onLongClick(v);
        }
    }

    @Override
    public int getLayoutRes() {
        // The layout must contain message, title, img and messageContent views, because the
        // binding requires all four.
        return R.layout.item_message_link_incoming;
    }

}
