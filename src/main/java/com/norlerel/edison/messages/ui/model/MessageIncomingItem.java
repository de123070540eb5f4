/*
 * Models one incoming message in a FlexibleAdapter list and renders it into a single TextView
 * inside a chat bubble. The adapter calls createViewHolder for each new view and bindViewHolder
 * each time the item is shown. Binding picks one of four displays in a fixed order: location
 * label, link fields, plain text, or an empty text. Plain text goes through setMessageText, which
 * converts emoticons, enlarges a lone emoji and recolours or replaces the bubble background
 * according to the value from setConversationType. Callers fill the item through its setters
 * before it is bound.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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

public class MessageIncomingItem extends MessageIncomingModelItem<MessageIncomingItem.ViewHolder> {

    private final static String TAG = "MessageIncomingItem";

    private String mText;
    private String mImageUrl;
    private String mDescription;
    private String mUrl;
    private String mContentType;
    private String mLatitude;
    private String mLongitude;
    private String mLabel;
    /**
     * Read by callers through getSuggestions and written only inside setMessageText.
     */
    private String[] mSuggestions;
    /**
     * Set by setConversationType; setMessageText compares it with 2 to choose the bubble
     * background.
     */
    private int mMessageType;

    public MessageIncomingItem(String id) {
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

    public String getLocationLabel() { return mLabel; }

    public void setLocationLabel(String label) { mLabel = label; }

    public String[] getSuggestions() {
        return mSuggestions;
    }

    private void setSuggestions(String[] suggestions) {
        mSuggestions = suggestions;
    }

    public void setConversationType(int pParticipantsQuantity){
        mMessageType = pParticipantsQuantity;
    }


    /**
     * The new holder belongs to this item, and its constructor reads this item's scroll animator
     * type.
     */
    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * Calls the base binding first and then fills mMessageTextView. A non-empty location label
     * wins even when link fields are set, and link fields win over plain text. For example, a
     * label "Office" together with a URL shows only "Office", auto-linked.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ViewHolder holder,
                               int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        Context context = holder.itemView.getContext();

        if (!TextUtils.isEmpty(getLocationLabel())) {
            holder.mMessageTextView.setText(getLocationLabel());
            holder.mMessageTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));
            // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
            // the label into links.
            holder.mMessageTextView.setAutoLinkMask(Linkify.ALL);
            holder.mMessageTextView.setLinkTextColor(context.getResources().getColor(R.color.tm_magenta));
        } else if (hasHtmlContent()) {
            // Joins text, description and URL with a blank line between the parts. An empty text
            // with description D and URL U gives two line separators, D, two more separators, then
            // U, so the result starts with a blank line.
            StringBuilder description = new StringBuilder();
            description.append(TextUtils.isEmpty(getText()) ? "" : getText());
            if (!TextUtils.isEmpty(getDescription())) {
                description.append(System.lineSeparator()).append(System.lineSeparator());
                description.append(getDescription());
            }
            if (!TextUtils.isEmpty(getUrl())) {
                description.append(System.lineSeparator()).append(System.lineSeparator());
                description.append(getUrl());
            }
            holder.mMessageTextView.setText(description.toString());
            holder.mMessageTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));
        } else if (!TextUtils.isEmpty(getText())) {
            // The text and bubble are set here, before BetterLinkMovementMethod.linkify receives
            // the view below.
            setMessageText(adapter, holder, position);
            holder.mMessageTextView.setLinkTextColor(context.getResources().getColor(R.color.progress_background));

            // Text that Utils.hasOnlyURL accepts gets attendee_role_text_size and the link_width
            // cap. Any other text gets text_size_semi_large and the thumbnail width cap. The
            // else-if test is the negation of the first, so exactly one branch runs.
            if (Utils.hasOnlyURL(getText())) {
                holder.mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.attendee_role_text_size));
                holder.mMessageTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.link_width));
            } else if (!Utils.hasOnlyURL(getText())) {
                holder.mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_semi_large));
                holder.mMessageTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.message_bubble_thumbnail_max_width));
            }

            final BetterLinkMovementMethod movementMethod = BetterLinkMovementMethod.linkify(Linkify.ALL,
                    holder.mMessageTextView);

            // Long-pressing a link copies its URL as plain text labelled with messages_copied_text
            // and shows a toast. Returning true reports the press as handled.
            movementMethod.setOnLinkLongClickListener((textView, url) -> {
                FileLogUtils.d(TAG, "In BetterLinkMovementMethod->setOnLinkLongClickListener, URL is " + url);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.messages_copied_text), url);
                Toast.makeText(context, context.getResources().getString(R.string.messages_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                return true;
            });

            movementMethod.setOnLinkClickListener((textView, url) -> {
                FileLogUtils.d(TAG, "In BetterLinkMovementMethod->setOnLinkClickListener, URL is " + url);
                // A URL beginning with tel: opens the dialer with every occurrence of "tel:"
                // removed, so "tel:12345" dials "12345". Any other URL is sent as an ACTION_VIEW
                // intent.
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:"))
                {
                    context.startActivity(NewDialerActivity.getIntent(context, url.replace("tel:", "")));
                }else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    context.startActivity(browserIntent);
                }

                return true;
            });

        } else {
            // With no label, link fields or text, the view is emptied so that a recycled view does
            // not keep the previous message.
            holder.mMessageTextView.setText("");
        }
    }

    private void setMessageText(FlexibleAdapter adapter, ViewHolder holder, int position) {
        // Emoticons are converted first, and WordManipulator then builds the spannable that the
        // bubble shows.
        final SpannableString spannableString = WordManipulator.getInstance().getSpannableString(EmoticonConverter.replaceInText(getText()));
        Context context = holder.itemView.getContext();
        // The length test uses the converted spannable, while the emoji count uses the raw text. A
        // single emoji stored as a surrogate pair has length 2 and count 1, so it is drawn at
        // text_size_xxl over a transparent bubble.
        if (spannableString.length() <= 2 && EmojiUtils.emojisCount(getText()) == 1) {
            spannableString.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.text_size_xxl), false), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Bubble colours are changed only when getBubbleBackgroundColor() is positive and a
            // bubble layout exists.
            if (getBubbleBackgroundColor() > 0 && holder.mBubbleLayout != null) {
                // A BubbleFrameLayout background is cast to BubbleDrawable and given a transparent
                // colour. Any other background is cleared with a PorterDuff CLEAR filter.
                if (holder.mBubbleLayout instanceof BubbleFrameLayout) {
                    ((BubbleDrawable) holder.mBubbleLayout.getBackground()).setBubbleColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.transparent));
                } else {
                    holder.mBubbleLayout.getBackground().setColorFilter(holder.mBubbleLayout.getContext().getResources().getColor(R.color.transparent), PorterDuff.Mode.CLEAR);
                }
            }
        } else if (getBubbleBackgroundColor() > 0 && holder.mBubbleLayout != null) {
            // getBubbleBackgroundColor() is used as a colour resource id, and the bubble is tinted
            // with it before the conversation-type check below.
            if (holder.mBubbleLayout instanceof BubbleFrameLayout) {
                ((BubbleDrawable) holder.mBubbleLayout.getBackground()).setBubbleColor(ContextCompat.getColor(holder.itemView.getContext(), getBubbleBackgroundColor()));
            } else {
                holder.mBubbleLayout.getBackground().setColorFilter(holder.mBubbleLayout.getContext().getResources().getColor(getBubbleBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
            }
            // Conversation type 2 uses the plain bubble background without shadow
            if (mMessageType == 2) {
                holder.mBubbleLayout.getBackground().setColorFilter(null);
                holder.mBubbleLayout.setBackgroundTintList(null);
                holder.mBubbleLayout.setBackgroundTintMode(null);
                holder.mBubbleLayout.setElevation(0);
                holder.mBubbleLayout.setTranslationZ(0);
                holder.mBubbleLayout.setBackgroundResource(R.drawable.message_bubble_other_background);
            } else {
                // The view's tint and the drawable's filter are reset before the shadow drawable
                // replaces the background, so a tint left by an earlier bind does not carry over.
                holder.mBubbleLayout.setBackgroundTintList(null);
                holder.mBubbleLayout.setBackgroundTintMode(null);
                holder.mBubbleLayout.getBackground().setColorFilter(null);
                holder.mBubbleLayout.setBackgroundResource(R.drawable.shadow_message_incoming_cgc);
            }
        }
        // The text is set after the bubble work, so an enlarged emoji span is part of what is
        // shown.
        holder.mMessageTextView.setText(spannableString);

        String[] extractedWords;
        // Suggestions come from the lower-cased text. A null or empty result leaves the
        // suggestions from an earlier bind in place.
        extractedWords = WordManipulator.getInstance().messageManipulator(getText().toLowerCase());
        if (extractedWords != null && extractedWords.length > 0) {
            setSuggestions(extractedWords);
        }
        // The CALL_OR_MSG tag is set only for numeric text and cleared otherwise.
        if (WordManipulator.getInstance().isNumeric(getText())) {
            holder.mMessageTextView.setTag(WordManipulator.getInstance().CALL_OR_MSG);
        } else {
            holder.mMessageTextView.setTag(null);
        }
    }

    /**
     * @return true if there is some of the link parameters
     */
    public boolean hasHtmlContent() {
        // Neither content type nor text is checked, so an item that has only an image URL counts
        // as link content.
        return !TextUtils.isEmpty(getDescription()) ||
                !TextUtils.isEmpty(getImageUrl()) ||
                !TextUtils.isEmpty(getUrl());
    }

    @Override
    public boolean filter(String constraint) {
        // Null text never matches. The text is lower-cased and trimmed, while the constraint is
        // only lower-cased: "  Hello World " matches "WORLD" but not " hello". The constraint must
        // not be null.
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
        TextView mMessageTextView;

        /**
         * An inner class, so the holder uses its creating item's scroll animator type.
         */
        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, MessageIncomingItem.this.getScrollAnimatorType());
        }

        public TextView getMessageTextView() {
            return mMessageTextView;
        }

        @OnClick({})
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
            super.onClick(v);
        }

        /**
         * Bound to R.id.message through the view binding; the base holder decides whether the long
         * press is consumed.
         */
        @OnLongClick(R.id.message)
        @Override
        public boolean onLongClick(View v) {
            return super.onLongClick(v);
        }
    }

    @Override
    public int getLayoutRes() {
        // The layout must contain R.id.message, because the binding requires that view.
        return R.layout.item_message_text_incoming;
    }

}
