/*
 * Inflates an edit box and a character-count label, limits input length and tracks whether the
 * text differs from the last value passed to setText. afterTextChanged refreshes the count and
 * calls TextModifiedListener only when the modified flag flips, not on every keystroke. When the
 * edit box's height changes, or the activity's root content lays out, the view asks to be scrolled
 * on screen while focus is inside it, through a posted request. Touches on the focused edit box
 * stop the nearest scroll ancestor from intercepting them. The context must be an Activity,
 * because attach and detach cast it.
 */
package com.norlerel.edison.settings.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.norlerel.ucc.R;

import java.util.Locale;

/**
 * View to be used for viewing the contents of the AutoReply messages.
 *
 */
public class AutoReplyMessageView extends LinearLayout implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Used when no attributes are given or maxLength is absent; it is also the right-hand number
     * in the count label.
     */
    private static final int DEFAULT_MAX_LENGTH = 480;

    /**
     * The count is argument 1 and the maximum is argument 2, so 12 characters with the default
     * maximum render as "12/480".
     */
    private static final String DEFAULT_CHAR_COUNT_FORMAT = "%1$s/%2$s";
    private EditText mAutoReplyMessage;
    private TextView mCharacterCount;

    private int mMaxLength;
    private String mCharCountFormat;

    private TextModifiedListener mTextModifiedListener;

    /**
     * Baseline for the modified check; it stays empty until setText is called.
     */
    private String mOriginalText = "";

    /**
     * Last state reported to the listener, so it is notified only on transitions.
     */
    private boolean mIsTextModified;

    /**
     * Interface to notify the delivery of any change in the text content.
     */
    public interface TextModifiedListener {
        public void onTextModified(AutoReplyMessageView view, boolean isModified);
    }

    public AutoReplyMessageView(Context context) {
        this(context, null);
    }

    public AutoReplyMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoReplyMessageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public AutoReplyMessageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Must run before setupView, because bindView reads mMaxLength and mCharCountFormat.
        parseAttributes(attrs, defStyle, defStyleRes);
        setupView();
    }

    private void parseAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        // With no attrs the styled lookup is skipped entirely, so defStyle and defStyleRes are not
        // applied.
        if (attrs == null) {
            mMaxLength = DEFAULT_MAX_LENGTH;
            mCharCountFormat = DEFAULT_CHAR_COUNT_FORMAT;
            return;
        }

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.AutoReplyMessageView, defStyle, defStyleRes);
        try {
            mMaxLength = typedArray.getInt(R.styleable.AutoReplyMessageView_android_maxLength, DEFAULT_MAX_LENGTH);
            mCharCountFormat = typedArray.getString(R.styleable.AutoReplyMessageView_charCountFormat);
            if (TextUtils.isEmpty(mCharCountFormat)) {
                mCharCountFormat = DEFAULT_CHAR_COUNT_FORMAT;
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    private void setupView() {
        inflateView();
        bindView();
    }

    private void inflateView() {
        // Attaching to this layout makes the inflated children its own, which is why findViewById
        // on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.autoreply_message_view, this, true);

        mAutoReplyMessage = findViewById(R.id.AutoReplyMessage);
        mCharacterCount = findViewById(R.id.AutoReplyMessageCharCount);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindView() {

        // Set the input filter to limit the length of the characters which can be input to
        // this component.
        mAutoReplyMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});

        // Set the current character count on the view and then register for the text changed
        // listeners.
        updateCharacterCount(mAutoReplyMessage.getText().toString().length());
        mAutoReplyMessage.addTextChangedListener(this);

        final AutoReplyMessageView autoreplyMessage = this;
        mAutoReplyMessage.addOnLayoutChangeListener((v, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a height change counts; for example, growing from 100 to 140 pixels as text
            // wraps triggers the request, while a width-only change does not.
            boolean heightChanged = (bottom - top) != (oldBottom - oldTop);
            if (heightChanged && autoreplyMessage.hasFocus()) {
                autoreplyMessage.requestViewOnScreen();
            }
        });

        // Using on touch listener to intercept touch event and prevent parent views
        // from consuming it. (Ex: NestedScrollView, CoordinatorLayout., etc.)
        mAutoReplyMessage.setOnTouchListener((v, event) -> {
            if (autoreplyMessage.mAutoReplyMessage.hasFocus()) {
                // Set on every event while focused; getParentScrollView falls back to the direct
                // parent when there is no scroll ancestor.
                autoreplyMessage.getParentScrollView(v)
                    .requestDisallowInterceptTouchEvent(true);

                // A scroll action allows interception again and is consumed; every other event
                // returns false, so the edit box still handles it.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        autoreplyMessage.getParentScrollView(v)
                            .requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
            return false;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content))
                .getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content))
                .getChildAt(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (mAutoReplyMessage.hasFocus()) {
            requestViewOnScreen();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NO-OP
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable is treated as empty text.
        final String currentText = (s != null) ? s.toString() : "";

        // Update the current character on the character count view
        updateCharacterCount(currentText.length());

        // With original "Hi", typing "Hi!" flips the flag and reports true once, and further
        // typing reports nothing. Deleting back to "Hi" reports false.
        if (currentText.equals(mOriginalText)) {
            if (mIsTextModified) {
                mIsTextModified = false;
                if (mTextModifiedListener != null) {
                    mTextModifiedListener.onTextModified(this, false);
                }
            }
        } else {
            if (!mIsTextModified) {
                mIsTextModified = true;
                if (mTextModifiedListener != null) {
                    mTextModifiedListener.onTextModified(this, true);
                }
            }
        }
    }

    public Editable getText() {
        return mAutoReplyMessage.getText();
    }

    public void setText(CharSequence text) {
        // The baseline and flag are reset before setting the text. The afterTextChanged that
        // follows then sees equal text with the flag already false, so no callback fires.
        mOriginalText = (text != null) ? text.toString() : "";
        mIsTextModified = false;
        mAutoReplyMessage.setText(text);
    }

    public void setTextModifiedListener(TextModifiedListener listener) {
        mTextModifiedListener = listener;
    }

    public void setMaxLength(int length) {
        // The label keeps the previous maximum until the next text change calls
        // updateCharacterCount.
        mMaxLength = length;
        mAutoReplyMessage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
    }

    private void updateCharacterCount(int count) {
        mCharacterCount.setText(
                String.format(Locale.US, mCharCountFormat, count, mMaxLength));
    }

    private void requestViewOnScreen () {
        final AutoReplyMessageView myThis = this;
        // Posted so the rectangle is read after the current layout pass, when the view has its new
        // bounds. getDrawingRect gives this view's own area, and requestRectangleOnScreen asks its
        // parents to scroll it into view.
        post(new Runnable() {
            public void run() {
                Rect r = new Rect();
                myThis.getDrawingRect(r);
                myThis.requestRectangleOnScreen(r);
            }
        });
    }

    private ViewParent getParentScrollView(View view) {
        ViewParent parent = view.getParent();

        // Walks upward to the nearest ScrollView or NestedScrollView.
        while (parent != null) {
            if ((parent instanceof ScrollView) || (parent instanceof NestedScrollView)) {
                break;
            }
            parent = parent.getParent();
        }

        // When no scroll ancestor exists, the immediate parent is returned instead; this is null
        // only if the view itself has no parent.
        if (parent == null) {
            parent = view.getParent();
        }
        return parent;
    }
}
