/*
 * An EditText that reports the Back key, together with its current text, to an optional listener
 * before the input method handles it, then lets normal handling go on.
 */
package com.pelvino.webrtcsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
final class CustomEditText extends EditText {


    /**
     * The int parameter is not used, so this constructor behaves like the one-argument one.
     */
    public CustomEditText(Context context, int number_edit_max_text_size) {

        super(context);
    }


    public CustomEditText(Context context) {
        super(context);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release counts, so one Back press fires the listener once and not for both
        // down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if(mOnKeyPreImeListener != null){
                mOnKeyPreImeListener.onImeBack(this, getText().toString());
            }

        }
        // The event is still passed on, so the listener cannot consume it and the keyboard closes
        // as usual.
        return super.onKeyPreIme(keyCode, event);
    }


    private OnKeyPreImeListener mOnKeyPreImeListener;

    public void setOnImBackListener(OnKeyPreImeListener listener) {
        mOnKeyPreImeListener = listener;
    }


    public interface OnKeyPreImeListener{
        public void onImeBack(CustomEditText view, String text);
    }
}
