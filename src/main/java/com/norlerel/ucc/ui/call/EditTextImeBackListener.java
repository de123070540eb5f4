package com.norlerel.ucc.ui.call;

import android.widget.EditText;

/**
 * Told when the soft keyboard is closed with the back key while an EditTextBackEvent has it.
 */
public interface EditTextImeBackListener {
    void onImeBack(EditText ctrl, String text);
}
