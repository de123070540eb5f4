/*
 * Wraps InputMethodManager calls that hide, show and check the soft keyboard. The hide overloads
 * narrow step by step, from an activity to a view to its window token. Each step returns without
 * effect on a null activity, view, token or manager. isKeyboardOpen infers the keyboard from the
 * visible display frame rather than asking the input method.
 */
package com.norlerel.ucc.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    /**
     * The keyboard counts as open when it hides more than this share of the screen height.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private KeyboardUtils() {
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's token is used, since it belongs to the same
        // window.
        hideSoftKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            hideSoftKeyboard(context, view.getWindowToken());
        }
    }

    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = getInputMethodManager(context);
        // A view that is not attached to a window has a null token, and then nothing is hidden.
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first, because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = getInputMethodManager(view.getContext());
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the keyboard even when it was opened explicitly, and drops the view's focus.
     */
    public static void forceCloseKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = getInputMethodManager(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        view.clearFocus();
    }

    public static boolean isKeyboardOpen(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getHeight();
        // Example: a root height of 2000 with a visible bottom of 1500 hides 500 px. That is more
        // than 2000 × 0.15 = 300, so the keyboard counts as open; a 100 px gap alone would not.
        return screenHeight - visible.bottom > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
