/*
 * Builds an edit box inside the overlay layout at a given rectangle and passes every text change
 * and the keyboard Back key to the listener. RemoveTextArea later hides the soft keyboard and
 * takes the box away again. mEditText holds the box between these two calls; RemoveTextArea does
 * nothing unless ShowWhiteboardTextArea has created a box.
 */
package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * The text box shown over the whiteboard while a text area shape is typed or edited. Typed text
 * goes to the listener: a new text area reports OnTextAreaText, an existing one
 * OnUpdateTextAreaText, and the Back key OnImBackListener.
 */
final class WhiteboardTextArea {

    interface OnWhiteboardTextAreaListener {
        void OnTextAreaText(String textAreaText);

        void OnUpdateTextAreaText(String textAreaText);

        void OnImBackListener(String textAreaText);
    }

    private final Activity mActivity;
    private final LinearLayout mOverlay;
    private final OnWhiteboardTextAreaListener mListener;
    /**
     * The box currently shown: set by ShowWhiteboardTextArea and cleared by RemoveTextArea, so
     * null means no box is on screen.
     */
    private CustomEditText mEditText;

    WhiteboardTextArea(Activity activity, LinearLayout overlay, OnWhiteboardTextAreaListener listener) {
        mActivity = activity;
        mOverlay = overlay;
        mListener = listener;
    }

    /**
     * Shows the text box at rect (overlay coordinates) holding text; false when there is no
     * overlay to show it in.
     */
    boolean ShowWhiteboardTextArea(Rect rect, String text, final boolean isNew) {
        if (mActivity == null || mOverlay == null) {
            return false;
        }
        mEditText = new CustomEditText(mActivity);
        if (text != null) {
            mEditText.setText(text);
            // Moves the cursor to the end of the given text so typing appends to it, e.g. for
            // "abc" the cursor sits at 3.
            mEditText.setSelection(text.length());
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isNew is fixed when the box is shown, so every change in this box goes to the
                // same callback, and the listener always receives the whole current text rather
                // than just the change.
                if (isNew) {
                    mListener.OnTextAreaText(s.toString());
                } else {
                    mListener.OnUpdateTextAreaText(s.toString());
                }
            }
        });
        mEditText.setOnImBackListener(new CustomEditText.OnKeyPreImeListener() {
            @Override
            public void onImeBack(CustomEditText view, String text) {
                mListener.OnImBackListener(text);
            }
        });
        // The width follows the rect and the height grows with the text; the margins put the
        // top-left corner at rect.left, rect.top. Example: Rect(100,50,400,90) gives width 300 at
        // margins 100 and 50, and the rect's height is not used.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rect.width(), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        mOverlay.addView(mEditText, params);
        // Focus goes to the box before showSoftInput, because the keyboard attaches to the focused
        // view.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        return true;
    }

    void RemoveTextArea() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is hidden before removeView because the window token is taken from
                // the view while it is still attached.
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
            mOverlay.removeView(mEditText);
            mEditText = null;
        }
    }
}
