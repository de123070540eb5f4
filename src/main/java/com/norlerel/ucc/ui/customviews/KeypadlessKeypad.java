/*
 * A single-line EditText that keeps the system soft keyboard closed so text can come from a custom
 * keypad through appendText. At class load it looks up setShowSoftInputOnFocus by reflection and
 * calls it with false for each instance. When that method is not found, it hides the keyboard
 * instead, which it also does on focus changes, touches and taps outside the field. Text-change
 * accessibility events are cut down to one-character changes, and a paste from the context menu is
 * reported to an optional listener.
 */
package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import androidx.core.view.MotionEventCompat;

import com.norlerel.ucc.util.KeyboardUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is created to disable the soft keyboard popping up in the UI and to add the support for custom keypad.
 *
 */

public class KeypadlessKeypad extends EditText {

    /**
     * Reused on every touch dispatch so no Rect is allocated per event.
     */
    private final Rect mRect = new Rect();
    private final Context mContext;
    /**
     * Either the reflected method or null when no superclass of EditText declares it.
     */
    private static final Method mShowSoftInputOnFocus;
    private OnEditTextActionListener mOnEditTextActionListener;

    /* Looks up a method reflectively along the superclass chain. Here it is used for
        setShowSoftInputOnFocus, which keeps the android keyboard off the screen. */
    private static Method getSetShowSoftInputOnFocusMethod(final Class<?> cls, final String methodName, Class<?>... methodParamTypes) {
        // The search starts at the superclass of cls, not cls itself, and climbs until Object,
        // trying each class's declared methods so non-public ones are found too.
        for (Class<?> clazz = cls.getSuperclass(); clazz != Object.class; clazz = clazz.getSuperclass())
            try {
                return clazz.getDeclaredMethod(methodName, methodParamTypes);
            } catch (NoSuchMethodException e) {
                /*Nothing to do here. */
            }
        return null;
    }

    static {
        mShowSoftInputOnFocus = getSetShowSoftInputOnFocusMethod(EditText.class, "setShowSoftInputOnFocus", boolean.class);
    }

    public KeypadlessKeypad(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public KeypadlessKeypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public KeypadlessKeypad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size changes are deliberately ignored.
    }

    /**
     * The text must not be null, because its length is read. The whole sequence is appended at the
     * end of the current text.
     */
    public final void appendText(CharSequence text) {
        append(text, 0, text.length());
    }

    private void init() {
        setSingleLine(true);

        synchronized (this) {
            setInputType(getInputType());  // Reset the input type to initiate text change logic
            setFocusableInTouchMode(true);
        }

        // Called with false so focusing the field never opens the system keyboard.
        reflexSetShowSoftInputOnFocus(false);

        /* Move cursor to the end of the text in the edittext. */
        final Editable text = getText();
        final int length = text.length();
        // Places the cursor after any initial text so keypad input is added at the end.
        setSelection(length);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        /* Do not show keyboard if there's a focus change event. */
        KeyboardUtils.hideSoftKeyboard(mContext, getWindowToken());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = super.onTouchEvent(event);
        // The keyboard is hidden after the superclass has handled the touch, which may have asked
        // for it to open.
        KeyboardUtils.hideSoftKeyboard(mContext, getWindowToken());
        return returnValue;
    }

    private void reflexSetShowSoftInputOnFocus(final boolean show) {
        if (mShowSoftInputOnFocus != null) {
            invokeMethod(mShowSoftInputOnFocus, this, show);
        } else {
            KeyboardUtils.hideSoftKeyboard(mContext, getWindowToken());
        }
    }

    private static void invokeMethod(final Method method, Object object, Object... args) {
        try {
            // Reflection failures are only printed, so the field still works but may let the
            // keyboard open on focus.
            method.invoke(object, args);
        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {                e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is forced to the size of the width spec whatever its mode, while the measured
        // height from the superclass is kept.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The paste is done first, so the listener sees the already-pasted text. It fires whatever
        // consumed is.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                if (mOnEditTextActionListener != null)
                    mOnEditTextActionListener.onPaste();
                break;
        }
        return consumed;
    }

    public void setOnEditTextActionListener(OnEditTextActionListener onEditTextActionListener) {
        mOnEditTextActionListener = onEditTextActionListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        int[] viewLocation = new int[2];
        // Raw event coordinates are screen-based, so the view's bounds are built in screen space
        // to compare like with like.
        this.getLocationOnScreen(viewLocation);
        mRect.left = viewLocation[0];
        mRect.top = viewLocation[1];
        mRect.right = viewLocation[0] + this.getWidth();
        mRect.bottom = viewLocation[1] + this.getHeight();

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        // Only a press that starts outside the field hides the keyboard; moves and releases are
        // not checked.
        if ((action == MotionEvent.ACTION_DOWN) && !mRect.contains(x, y)) {
            KeyboardUtils.hideSoftKeyboard(mContext, getWindowToken());
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports a text change as a single added or removed character. Changes with equal added and
     * removed counts and selection changes are not sent.
     *
     * @param event will be accessiblility event.
     */

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            int addCount = event.getAddedCount();
            int removeCount = event.getRemovedCount();
            // The length is taken from the text before the change, so positions point at the end
            // of the old text.
            int newTextLength = event.getBeforeText().length();
            if (addCount > removeCount) {
                event.setRemovedCount(0);
                event.setAddedCount(1);
                // Any net addition is reported as one character at the old end. Example: before
                // "12" with one char added gives fromIndex 2.
                event.setFromIndex(newTextLength);
            } else if (removeCount > addCount) {
                event.setRemovedCount(1);
                event.setAddedCount(0);
                // Any net removal is reported as one character just before the old end. Example:
                // before "123" with one removed gives fromIndex 2. Empty before-text would give
                // -1.
                event.setFromIndex(newTextLength - 1);
            } else {
                // A replacement with equal counts, such as swapping one digit, sends no event at
                // all.
                return;
            }
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            return;
        }

        super.sendAccessibilityEventUnchecked(event);
    }

    /**
     * Receives a callback after a paste from the text context menu.
     */
    public interface OnEditTextActionListener {

        void onPaste();
    }
}
