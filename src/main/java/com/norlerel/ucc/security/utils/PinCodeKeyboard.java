package com.norlerel.ucc.security.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The on-screen PIN pad: buttons tagged with a digit add it, the one tagged "back" removes the
 * last digit and the one tagged "verify" submits. The PIN holds at most four digits.
 */
public class PinCodeKeyboard {
    private static final int PIN_LENGTH = 4;

    public interface PinCodeKeyboardListener {
        void onKeyPressed(String pinCode);

        void onVerifyClicked(String pinCode);

        void onBackspacePressed(String pinCode);
    }

    private final PinCodeKeyboardListener listener;
    private final boolean verifyOnLastDigit;
    private final StringBuilder pinCode = new StringBuilder();
    private View verifyButton;

    /** With verifyOnLastDigit the fourth digit submits the PIN without the verify button. */
    public PinCodeKeyboard(View keyboard, PinCodeKeyboardListener listener, boolean verifyOnLastDigit) {
        this.listener = listener;
        this.verifyOnLastDigit = verifyOnLastDigit;
        bind(keyboard);
        resetVerifyButton();
    }

    private void bind(View view) {
        Object tag = view.getTag();
        if ("verify".equals(tag)) {
            verifyButton = view;
            view.setOnClickListener(v -> listener.onVerifyClicked(getPinCode()));
        } else if ("back".equals(tag)) {
            view.setOnClickListener(v -> {
                if (pinCode.length() > 0) {
                    pinCode.deleteCharAt(pinCode.length() - 1);
                }
                listener.onBackspacePressed(getPinCode());
            });
        } else if (tag instanceof String && ((String) tag).matches("[0-9]")) {
            view.setOnClickListener(v -> onDigit((String) tag));
        }
        if (view instanceof ViewGroup && !(view instanceof TextView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    private void onDigit(String digit) {
        if (pinCode.length() >= PIN_LENGTH) {
            return;
        }
        pinCode.append(digit);
        listener.onKeyPressed(getPinCode());
        if (pinCode.length() == PIN_LENGTH) {
            if (verifyButton != null) {
                verifyButton.setEnabled(true);
            }
            if (verifyOnLastDigit) {
                listener.onVerifyClicked(getPinCode());
            }
        }
    }

    public String getPinCode() {
        return pinCode.toString();
    }

    public void reset() {
        pinCode.setLength(0);
        resetVerifyButton();
    }

    /** The verify button is enabled only while four digits are entered. */
    public void resetVerifyButton() {
        if (verifyButton != null) {
            verifyButton.setEnabled(pinCode.length() == PIN_LENGTH);
        }
    }
}
