/*
 * An EditText used as a key listener rather than as a text field. It always holds a single space,
 * and each edit becomes a callback carrying the typed character, a delete flag or an enter flag,
 * after which the text is reset to that space. The setup happens in addTextChangedListener with a
 * non-null listener. Without one, it stays a plain EditText, apart from having its width set.
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardWatcher extends EditText {

    public static final int KEYCODE_ENTER  = 10;
    private KeyboardWatcherListener mListener;

    public KeyboardWatcher(Context context) {
        super(context);
    }

    public void addTextChangedListener(KeyboardWatcherListener listener) {
        addTextChangedListener(1, listener);
    }

    /**
     * width is written into the current layout params, so the view must already have them, for
     * example by having been added to a parent, when this runs.
     */
    public void addTextChangedListener(int width, KeyboardWatcherListener listener) {
        mListener = listener;
        if (mListener != null) {
            setImeActionLabel("Done", KeyEvent.KEYCODE_ENTER);
            setImeOptions(EditorInfo.IME_ACTION_SEND);

            setOnEditorActionListener(new OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Both the send action and an action id equal to KEYCODE_ENTER are reported as
                    // enter, with '-' and 10. Returning true consumes every editor action,
                    // including ones not reported.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == KeyEvent.KEYCODE_ENTER) {
                        mListener.onKeyboardWatcherKeyEvent('-', KEYCODE_ENTER, false, true);
                    }
                    return true;
                }
            });
            setSingleLine(true);
            // The leading space lets a delete be seen, because backspace removes it at position 0.
            // The length filter of 2 leaves room for that space plus one typed character.
            setText(" ");
            setSelection(1);
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            super.addTextChangedListener(mTextWatcher);
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        // Set while this watcher restores the text itself, so the edit caused by its own setText
        // is not reported as a key.
        boolean reset = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (reset) return;

            // Example: typing "a" after the space gives start 1 and text " a", so 'a' is sent with
            // keyCode 97. Any change at position 0 is reported as delete. A change after the space
            // that leaves only one character is reported as '-' with 65536.
            if (start == 0) {
                mListener.onKeyboardWatcherKeyEvent('-', -1, true, false);
            } else {
                if (s.length() > 1) {
                    mListener.onKeyboardWatcherKeyEvent(s.charAt(1), s.charAt(1), false, false);
                } else {
                    mListener.onKeyboardWatcherKeyEvent('-', 65536, false, false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (reset) {
                reset = false;
                return;
            }

            // Puts back " " with the cursor after it after every edit, so the next key again
            // arrives at start 1.
            reset = true;
            setText(" ");
            setSelection(1);
            reset = false;
        }
    };

    public interface KeyboardWatcherListener {
        void onKeyboardWatcherKeyEvent(char ch, int keyCode, boolean isDelKey, boolean isKeyEnter);
    }
}
