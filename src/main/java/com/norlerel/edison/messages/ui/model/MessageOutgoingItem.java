/*
 * Models one outgoing chat message as a FlexibleAdapter row and fills the single text view of its
 * ViewHolder. bindViewHolder takes one path in priority order: a location label, then link-preview
 * fields, then plain text, else an empty string. Only the plain-text path runs setMessageText.
 * That method may make the bubble transparent for a lone emoji, records word suggestions and tags
 * numeric text. The same path then sets text size and width and installs tap and long-press
 * handlers on detected links. The label and preview paths put the configured bubble color back
 * through restoreBubbleColor.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.util.BetterLinkMovementMethod;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.util.WordManipulator;
import com.norlerel.ucc.messages.util.emoticons.EmoticonConverter;
import com.norlerel.ucc.ui.customviews.BubbleDrawable;
import com.norlerel.ucc.ui.customviews.BubbleFrameLayout;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;
import com.vanniktech.emoji.EmojiUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class MessageOutgoingItem extends MessageOutgoingModelItem<MessageOutgoingItem.ViewHolder> {

  private final static String TAG = "MessageOutgoingItem";
  private String mText;
  private String mUrl;
  private String mDescription;
  private String mImageUrl;
  private String mContentType;
  private String mLatitude;
  private String mLongitude;
  private String mLabel;
  /**
   * Written only by setMessageText, and only when the manipulator returns a non-empty array;
   * otherwise any earlier value stays.
   */
  private String[] mSuggestions;
  private int mConversationBubbleType;

  public MessageOutgoingItem(String dataId) {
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

  public String getLatitude() {
    return this.mLatitude;
  }

  public void setLatitude(String latitude) {
    this.mLatitude = latitude;
  }

  public String getLongitude() {
    return this.mLongitude;
  }

  public void setLongitude(String longitude) {
    this.mLongitude = longitude;
  }

  public String getLocationLabel() {
    return this.mLabel;
  }

  public void setLocationLabel(String label) {
    this.mLabel = label;
  }

  public String[] getSuggestions() {
    return mSuggestions;
  }

  private void setSuggestions(String[] suggestions) {
    this.mSuggestions = suggestions;
  }

  public void setConversationBubbleType(int bubbleType) {
    this.mConversationBubbleType = bubbleType;
  }

  public int getConversationBubbleType() {
    return this.mConversationBubbleType;
  }

  @Override
  public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
    return new ViewHolder(view, adapter);
  }

  @Override
  public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
    super.bindViewHolder(adapter, holder, position, payloads);

    Context context = holder.itemView.getContext();

    BetterLinkMovementMethod movementMethod;

    // A non-empty location label wins over every other field. Text, description and URL are
    // ignored, and the label is auto-linked with every Linkify pattern.
    if (!TextUtils.isEmpty(getLocationLabel())) {
      holder.mMessageTextView.setAutoLinkMask(Linkify.ALL);
      holder.mMessageTextView.setText(getLocationLabel());
      restoreBubbleColor(holder);
      holder.mMessageTextView
          .setMaxWidth(
              context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));
      holder.mMessageTextView.setLinkTextColor(
          context.getResources().getColor(R.color.tm_magenta));
    } else if (hasHtmlContent()) {
      // Each part after the text is added with a blank line in front, and only when it is
      // non-empty. Example: text "Look", empty description and URL "u" give "Look", two line
      // separators, then "u".
      StringBuilder builder = new StringBuilder();
      if (getText() != null) {
        builder.append(getText());
      }
      if (!TextUtils.isEmpty(getDescription())) {
        builder.append(System.lineSeparator());
        builder.append(System.lineSeparator());
        builder.append(getDescription());
      }
      if (!TextUtils.isEmpty(getUrl())) {
        builder.append(System.lineSeparator());
        builder.append(System.lineSeparator());
        builder.append(getUrl());
      }
      holder.mMessageTextView.setText(builder.toString());
      restoreBubbleColor(holder);
      holder.mMessageTextView
          .setMaxWidth(
              context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));

      holder.mMessageTextView.setLinkTextColor(context.getResources().getColor(R.color.progress_background));
    } else if (!TextUtils.isEmpty(getText())) {
      setMessageText(adapter, holder);

      holder.mMessageTextView
          .setLinkTextColor(context.getResources().getColor(R.color.progress_background));
      String basicString = getText();
      // Text that is only a URL gets the attendee-role size and the link width. Any other text
      // gets the semi-large size and the thumbnail max width. getDimension returns pixels, hence
      // COMPLEX_UNIT_PX.
      if (Utils.hasOnlyURL(basicString)) {
        float textSize = context.getResources().getDimension(R.dimen.attendee_role_text_size);
        holder.mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.mMessageTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.link_width));
      } else if (!Utils.hasOnlyURL(basicString)) {
        float textSize = context.getResources().getDimension(R.dimen.text_size_semi_large);
        holder.mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.mMessageTextView
            .setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));
      }

      // Links are detected only after the final text has been set. The returned movement method
      // carries the two listeners installed below.
      movementMethod = BetterLinkMovementMethod.linkify(Linkify.ALL, holder.mMessageTextView);

      // Long-pressing a link copies its URL as plain text, labelled with the copied-text string,
      // and shows a toast; the listener returns true.
      movementMethod.setOnLinkLongClickListener((holder1, url) -> {
        FileLogUtils.d(
            TAG, "In BetterLinkMovementMethod->setOnLinkLongClickListener, URL is " + url);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.messages_copied_text), url);

        //On Long click the text copied to clipboard and Toast message is displayed
        Toast.makeText(
            context,
            context.getResources().getString(R.string.messages_copied_to_clipboard),
            Toast.LENGTH_SHORT).show();

        // The clip is set only when a clipboard service is available.
        if (null != clipboard) {
          clipboard.setPrimaryClip(clip);
        }
        return true;
      });
      movementMethod.setOnLinkClickListener((holder1, url) -> {
        FileLogUtils.d(
            TAG, "In BetterLinkMovementMethod->setOnLinkClickListener, URL is " + url);
        // A tel: link opens the in-app dialer with the scheme-specific part, so "tel:12345" passes
        // "12345". Every other link goes to an ACTION_VIEW intent.
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
          String mediaSubsystem = Uri.parse(url).getSchemeSpecificPart();
          Intent intent = NewDialerActivity.getIntent(context, mediaSubsystem);
          context.startActivity(intent);
        } else {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          // If no app can open the URL, the failure is only logged and the listener still returns
          // true.
          try {
            context.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            FileLogUtils.d(TAG, "No activity found to open URL " + url);
          }
        }
        return true;
      });
    } else {
      // With no label, preview fields or text, the view is emptied so a recycled holder shows no
      // earlier message.
      holder.mMessageTextView.setText("");
    }
  }

  /**
   * getText must be non-null here, because it is converted, lower-cased and parsed without a
   * check. bindViewHolder only calls this when the text is non-empty.
   */
  private void setMessageText(FlexibleAdapter adapter, ViewHolder holder) {
    SpannableString spannableString = WordManipulator.getInstance()
        .getSpannableString(EmoticonConverter.replaceInText(getText()));


    Context context = holder.itemView.getContext();

    // A lone emoji is drawn in the XXL size over a transparent bubble. Length is measured after
    // emoticon conversion, but the emoji count uses the raw text. Example: one emoji stored as a
    // surrogate pair has length 2 and count 1, so it qualifies; two such emojis have length 4 and
    // do not.
    if (spannableString.length() <= 2 && EmojiUtils.emojisCount(getText()) == 1) {
      spannableString.setSpan(
          new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.text_size_xxl)),
          0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

      // A color of zero or below counts as unset, and the bubble is then left as it is. A
      // BubbleFrameLayout is recolored through its BubbleDrawable. Any other layout gets a color
      // filter, and CLEAR mode wipes what its background draws.
      if (getBubbleBackgroundColor() > 0 && holder.mBubbleLayout != null) {
        if (holder.mBubbleLayout instanceof BubbleFrameLayout) {
          BubbleDrawable bubbleDrawable = (BubbleDrawable) holder.mBubbleLayout.getBackground();
          int colorToUse = ContextCompat.getColor(holder.itemView.getContext(), R.color.transparent);
          bubbleDrawable.setBubbleColor(colorToUse);
        } else {
          holder.mBubbleLayout.getBackground().setColorFilter(holder.mBubbleLayout.getContext().getResources()
              .getColor(R.color.transparent), PorterDuff.Mode.CLEAR);
        }
      }
    } else {
      // Other text gets the configured color back. SRC_ATOP tints only the drawn pixels of the
      // background, so its shape is kept.
      if (getBubbleBackgroundColor() > 0 && holder.mBubbleLayout != null) {
        if (holder.mBubbleLayout instanceof BubbleFrameLayout) {
          BubbleDrawable bubbleDrawable = (BubbleDrawable) holder.mBubbleLayout.getBackground();
          int colorToUse = ContextCompat.getColor(holder.itemView.getContext(), getBubbleBackgroundColor());
          bubbleDrawable.setBubbleColor(colorToUse);
        } else {
          holder.mBubbleLayout.getBackground().setColorFilter(holder.mBubbleLayout.getContext().getResources()
              .getColor(getBubbleBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
        }
      }
    }
    holder.mMessageTextView.setText(spannableString);

    // Suggestions come from the lower-cased text; a null or empty result leaves the earlier ones
    // in place.
    String[] holders = WordManipulator.getInstance().messageManipulator(getText().toLowerCase());
    if (holders != null && holders.length > 0) {
      setSuggestions(holders);
    }
    // Numeric text tags the view with CALL_OR_MSG. Other text clears the tag, which matters
    // because the same view is reused for other rows.
    boolean isNumeric = WordManipulator.getInstance().isNumeric(getText());
    if (isNumeric) {
      holder.mMessageTextView.setTag(WordManipulator.getInstance().CALL_OR_MSG);
    } else {
      holder.mMessageTextView.setTag(null);
    }
  }

  /**
   * Puts the configured bubble colour back on a holder that may still carry the transparent one.
   */
  private void restoreBubbleColor(ViewHolder holder) {
    // This follows the same rules as the non-emoji branch of setMessageText. It does nothing when
    // the color is zero or below or there is no bubble layout.
    if (getBubbleBackgroundColor() > 0 && holder.mBubbleLayout != null) {
      if (holder.mBubbleLayout instanceof BubbleFrameLayout) {
        BubbleDrawable bubbleDrawable = (BubbleDrawable) holder.mBubbleLayout.getBackground();
        bubbleDrawable.setBubbleColor(
            ContextCompat.getColor(holder.itemView.getContext(), getBubbleBackgroundColor()));
      } else {
        holder.mBubbleLayout.getBackground().setColorFilter(holder.mBubbleLayout.getContext().getResources()
            .getColor(getBubbleBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
      }
    }
  }

  /**
   * The text alone does not count. TextUtils.isEmpty treats null and "" alike.
   */
  public boolean hasHtmlContent() {
    return !TextUtils.isEmpty(getDescription()) || !TextUtils.isEmpty(getImageUrl()) || !TextUtils
        .isEmpty(getUrl());
  }

  @Override
  public int getLayoutRes() {
    return R.layout.item_message_text_outgoing;
  }

  @Override
  public boolean filter(String const_filter) {
    // Case-insensitive substring match on the trimmed text; items without text never match. The
    // filter string must be non-null. Example: text "  Hello " matches "ELL".
    return getText() != null &&
        getText().toLowerCase().trim().contains(const_filter.toLowerCase());
  }

  @NonNull
  @Override
  public String toString() {
    return "MessageOutgoingItem[" + super.toString() + "]";
  }

  /**
   * An inner, non-static class, so it can read the item's scroll animator type, click listener and
   * data id.
   */
  public final class ViewHolder extends MessageOutgoingViewHolder {

    @BindView(R.id.message)
    TextView mMessageTextView;

    ViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter, MessageOutgoingItem.this.getScrollAnimatorType());
    }

    /**
     * For all items with TextView use this
     */
    public TextView getMessageTextView() {
      return mMessageTextView;
    }

    @Override
    @OnClick(R.id.retryButton)
    public void onClick(final View view) {
      /* Only for retryButton click */
      if (view.getId() == R.id.retryButton) {
        // A retry tap is passed to the item's listener with the adapter position and data id. With
        // no listener set, the tap is dropped.
        if (MessageOutgoingItem.this.getOnClickListener() != null) {
          MessageOutgoingItem.this.getOnClickListener()
              .onClick(view, getFlexibleAdapterPosition(), MessageOutgoingItem.this.getDataId());
        }
      } else {
        super.onClick(view);
      }
    }

    /**
     * The annotation binds long press on the message view; the handling itself is the base
     * holder's.
     */
    @Override
    @OnLongClick(R.id.message)
    public boolean onLongClick(View view) {
      return super.onLongClick(view);
    }
  }
}
