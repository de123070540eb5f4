/*
 * Models an outgoing link-preview message as a FlexibleAdapter row. When any of description, image
 * URL or URL is set, bindViewHolder shows the URL in the message line and the text as the title.
 * It loads the image with Glide when there is one, and makes a tap on the content area open the
 * URL. Otherwise it clears all of these, so a recycled holder shows nothing stale. The description
 * only decides whether a preview exists and is never shown. The inner ViewHolder passes retry taps
 * to the item's click listener.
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

public class MessageOutgoingLinkItem extends MessageOutgoingModelItem<MessageOutgoingLinkItem.ViewHolder> {

  private String mText;
  private String mUrl;
  private String mDescription;
  private String mImageUrl;
  private String mContentType;
  private int mConversationType;
  private String[] mSuggestions;

  public MessageOutgoingLinkItem(String dataId) {
    super(dataId);
  }

  public String getText() {
    return this.mText;
  }

  public void setText(String text) {
    this.mText = text;
  }

  @Override
  protected String getImageUrl() {
    return this.mImageUrl;
  }

  @Override
  public void setImageUrl(String imageUrl) {
    this.mImageUrl = imageUrl;
  }

  private String getDescription() {
    return this.mDescription;
  }

  public void setDescription(String description) {
    this.mDescription = description;
  }

  public String getUrl() {
    return this.mUrl;
  }

  public void setUrl(String url) {
    this.mUrl = url;
  }

  private String getContentType() {
    return this.mContentType;
  }

  public void setContentType(String contentType) {
    this.mContentType = contentType;
  }

  public String[] getSuggestions() {
    return mSuggestions;
  }

  private void setSuggestions(String[] suggestions) {
    this.mSuggestions = suggestions;
  }

  public void setConversationType(int conversationType) {
    this.mConversationType = conversationType;
  }

  public int getConversationType() {
    return this.mConversationType;
  }

  @Override
  public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
    return new ViewHolder(view, adapter);
  }

  @Override
  public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
    super.bindViewHolder(adapter, holder, position, payloads);

    Context context = holder.itemView.getContext();

    if (hasHtmlContent()) {
      // The URL line shows the URL when present and is cleared otherwise.
      holder.mMessage.setText(!TextUtils.isEmpty(getUrl()) ? getUrl() : "");

      holder.mTitle.setText(getText());
      holder.mTitle.setMaxWidth(
          context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));
      holder.mTitle.setLinkTextColor(
          context.getResources().getColor(R.color.progress_background));

      // Visibility follows the image URL, so a holder reused from a row with an image hides it
      // when this message has none.
      holder.mImg.setVisibility(!TextUtils.isEmpty(getImageUrl()) ? View.VISIBLE : View.GONE);
      if (!TextUtils.isEmpty(getImageUrl())) {
        // The signature adds the image view's hash code to Glide's cache key for this load. The
        // photo drawable shows while loading and again if loading fails.
        RequestOptions options = new RequestOptions()
            .signature(new ObjectKey(holder.mImg.hashCode()))
            .placeholder(R.drawable.photo)
            .error(R.drawable.photo);

        Glide.with(context).load(getImageUrl()).apply(options).into(holder.mImg);
      }

      //Now,let's listener url click
      holder.mMessageContent.setOnClickListener(v -> {
        if (TextUtils.isEmpty(getUrl())) {
          return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(getUrl()).normalizeScheme());

        if (null != intent.resolveActivity(context.getPackageManager())) {
          context.startActivity(intent);
        }
      });
    } else {
      // Without preview fields the message line, title, image and tap handler are cleared.
      holder.mMessage.setText("");
      holder.mTitle.setText("");
      holder.mImg.setVisibility(View.GONE);
      // The listener is removed so a reused holder does not open the previous row's URL.
      holder.mMessageContent.setOnClickListener(null);
    }
  }

  /**
   * True when any preview field is set; text alone does not count, and null and "" are treated
   * alike.
   */
  public boolean hasHtmlContent() {
    return !TextUtils.isEmpty(getDescription()) || !TextUtils.isEmpty(getImageUrl()) || !TextUtils
        .isEmpty(getUrl());
  }

  @Override
  public int getLayoutRes() {
    return R.layout.item_message_link_outgoing;
  }

  @Override
  public boolean filter(String constraint) {
    // Case-insensitive substring match on the trimmed text; items with null text never match, and
    // the constraint must be non-null.
    return getText() != null &&
        getText().toLowerCase().trim().contains(constraint.toLowerCase());
  }

  @NonNull
  @Override
  public String toString() {
    return "MessageOutgoingItem[" + super.toString() + "]";
  }

  /**
   * An inner, non-static class, so it can reach the item's scroll animator type, click listener
   * and data id.
   */
  public final class ViewHolder extends MessageOutgoingViewHolder {

    @BindView(R.id.message)
    TextView mMessage;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.messageContent)
    View mMessageContent;

    ViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter, MessageOutgoingLinkItem.this.getScrollAnimatorType());
    }

    /**
     * For all items with TextView use this
     */
    public TextView getMessageTextView() {
      return mMessage;
    }

    @Override
    @OnClick(R.id.retryButton)
    public void onClick(final View view) {
      /* Only for retryButton click */
      if (view.getId() == R.id.retryButton) {
        // A retry tap is passed on with the adapter position and data id, and dropped when no
        // listener is set.
        if (MessageOutgoingLinkItem.this.getOnClickListener() != null) {
          MessageOutgoingLinkItem.this.getOnClickListener()
              .onClick(view, getFlexibleAdapterPosition(), MessageOutgoingLinkItem.this.getDataId());
        }
      } else {
        super.onClick(view);
      }
    }

    /**
     * Long press is bound on the whole content area rather than the message line; the handling is
     * the base holder's.
     */
    @Override
    @OnLongClick(R.id.messageContent)
    public boolean onLongClick(View view) {
      return super.onLongClick(view);
    }
  }
}
