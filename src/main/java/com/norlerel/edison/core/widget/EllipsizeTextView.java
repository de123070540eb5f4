/*
 * Shows either one string or a list of strings joined by a delimiter, trimmed to the view's
 * measured width and followed by a plural "more" suffix and an optional group count. Setters store
 * state; setText and setStringList re-render at once, while the delimiter, highlight, group count
 * and resource setters only take effect at the next updateText, which also runs on every measure.
 * updateText picks the source, sorts and formats the list when there is one, and then renders it
 * with emoji images and highlight spans.
 */
package com.norlerel.edison.core.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.norlerel.edison.core.utils.ColorUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.vanniktech.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EllipsizeTextView extends AppCompatTextView
{
    private static final String TAG = "EllipsizeTextView";
    private static final boolean DEBUG = true;


    private long mStartTime;

    /**
     * setStringList stores the caller's list itself, which sortCollection sorts in place and
     * setText clears, so the list passed in must be mutable.
     */
    private List<String> mStringList = new ArrayList<>();
    private String mDelimiter = ", ";
    private String mText;
    private String mHighlightText = "";
    private int mGroupCount = 1;


    /**
     * Create a new TextView.
     *
     * @param context the context.
     */
    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set list of texts to be loaded in text view.
     */
    public void setStringList(List<String> stringList){

        // mText is cleared because updateText uses a non-empty mText in preference to the list.
        mStringList = stringList;
        mText = "";
        updateText();
    }

    public void setText(String text) {
        this.mText = text;
        mStringList.clear();
        updateText();
    }

    /**
     * A plurals resource must be set here before a non-empty list is formatted, because formatText
     * passes it to getQuantityString without checking for zero.
     */
    @PluralsRes
    private int mMoreResId=0;

    @StringRes
    private int mEmptyResId=0;

    public void setMoreResId(@PluralsRes int moreResId) {
        this.mMoreResId = moreResId;
    }

    public void setEmptyResId(@StringRes int emptyResId) {
        this.mEmptyResId = emptyResId;
    }

    public void setDelimiter(String delimiter){
        this.mDelimiter = delimiter;
    }

    public void setHighlightText(String highlightText) {
        mHighlightText = highlightText;
    }

    public void setGroupCount(int groupCount) {
        mGroupCount = groupCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.isInEditMode()) {
            return;
        }
        // The list layout depends on the measured width, so the text is rebuilt after
        // super.onMeasure has set it.
        updateText();
    }

    public void updateText() {
        mStartTime = System.currentTimeMillis();
        String text = "";
        // The empty-text string is the fallback when there is neither text nor list, or when the
        // formatted list comes out as the word null.
        if (mEmptyResId != 0) {
            text = getContext().getString(mEmptyResId);
        }
        if (!TextUtils.isEmpty(mText)) {
            updateText(mText);
        } else if (mStringList != null && !mStringList.isEmpty()) {
            // A zero width means the view has not been measured yet, so nothing is set; onMeasure
            // calls this again once a width exists.
            if (this.getMeasuredWidth() == 0) {
                return;
            }
            sortCollection();
            String formatted = formatText();
            // A list holding only a null entry formats to the word null, because StringBuilder
            // appends null that way, so the empty text is shown instead.
            updateText(!formatted.equalsIgnoreCase("null") ? formatted : text);
        } else {
            updateText(text);
        }

    }

    private void updateText(String text) {
        // An empty string leaves the current content in place. For example, with no empty-text
        // resource and an empty list, the view keeps its old text.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder displayString =
                ColorUtils.formatHighlightText(this, formatEmojiText(text),mHighlightText, false);
        super.setText(displayString);
        if (DEBUG) { //DEBUG ONLY
            long timeTaken = System.currentTimeMillis() - mStartTime;
            FileLogUtils.d(TAG, "updateText(): viewId: " + Integer.toHexString(System.identityHashCode(this)) +
                    ", width: " + this.getMeasuredWidth() + ", text: " + displayString + ", time: " + timeTaken + " ms");
        }
    }

    private void sortCollection() {
        // Entries containing the highlight (case-insensitive) come first, then non-empty entries
        // before empty ones, then case-insensitive alphabetical order. For example, with highlight
        // "an", ["bob", "Ann", ""] sorts to ["Ann", "bob", ""].
        Collections.sort(mStringList, ( o1, o2) -> {
            if (!TextUtils.isEmpty(mHighlightText)) {
                boolean h1 = o1.toLowerCase().contains(mHighlightText.toLowerCase());
                boolean h2 = o2.toLowerCase().contains(mHighlightText.toLowerCase());
                if (h1 != h2)
                    return h1 ? -1 : 1;
            }
            if (TextUtils.isEmpty(o1)) {
                return !TextUtils.isEmpty(o2) ? 1 : 0;
            } else if (TextUtils.isEmpty(o2)) {
                return -1;
            } else {
                return o1.toLowerCase().compareTo(o2.toLowerCase());
            }
        });
    }

    // Joins as many strings as fit the measured width, followed by the "more" count and the group count
    private String formatText() {
        int k = 0;
        StringBuilder finalString = new StringBuilder();
        float width = this.getMeasuredWidth();
        String groupCount = "";
        String stringMore = "";
        // Only counts above one get a suffix; for example, 3 gives " (3)".
        if (mGroupCount > 1) {
            groupCount = " (" + mGroupCount + ")";
        }
        // k counts the entries not yet appended, so the first "more" text covers the whole list.
        k= mStringList.size();
        stringMore = getContext().getResources().getQuantityString(mMoreResId, k, k);
        for (String email : mStringList) {

            if (finalString.length() > 0) {
                finalString.append(mDelimiter);
            }

            finalString.append(email);
            k--;
            if (k > 0) {
                stringMore = getContext().getResources().getQuantityString(mMoreResId, k, k);
            } else {
                stringMore = "";
            }
            // The loop stops at the first entry that overflows; that entry stays in the builder
            // and is cut back character by character below.
            if (getPaint().measureText(finalString + stringMore + groupCount) > width) {
                break;
            }
        }

        while (finalString.length() > 0 && getPaint().measureText(finalString + stringMore + groupCount) > width) {
            // When every entry was appended (k is 0), the suffix becomes an ellipsis, marking that
            // the last entry was cut short.
            if (k == 0) {
                stringMore = "\u2026";
            }
            finalString.deleteCharAt(finalString.length() -1);

        }
        finalString.append(stringMore).append(groupCount);

        return finalString.toString();
    }

    private SpannableStringBuilder formatEmojiText(String text) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        Paint.FontMetrics fontMetrics = this.getPaint().getFontMetrics();
        // Emoji images are sized to the font's ascent-to-descent height so they match the height
        // of the surrounding text.
        float size = (fontMetrics.descent - fontMetrics.ascent);
        EmojiManager.getInstance().replaceWithImages(getContext(), sb, size);
        return sb;
    }
}
