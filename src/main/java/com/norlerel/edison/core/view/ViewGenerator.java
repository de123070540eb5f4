/*
 * Builds an AlertDialog with one EditText inside a padded FrameLayout for text entry. The message
 * and each of the three buttons are added only when their string resource id is nonzero. Each
 * button click passes the title resource id and the field's text at that moment to the listener,
 * if one is given.
 */
package com.norlerel.edison.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.norlerel.ucc.R;

public class ViewGenerator {

    public static AlertDialog createInputTextDialog(@NonNull Context context, @StringRes int title,
                                                    @StringRes int message, @StringRes int hintText,
                                                    @StringRes int positiveResId, @StringRes int negativeResId,
                                                    @StringRes int neutralResId, InputTextDialogClickListener listener,
                                                    TextWatcher textWatcher,int inputType,String text,int inputLimit) {
        FrameLayout dialogFrame = new FrameLayout(context);
        // Left and right padding use the horizontal dialog padding. Top padding is added only when
        // there is no message, and bottom padding is 0.
        dialogFrame.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dialog_padding_horizontal),
                               message != 0 ? 0 : context.getResources().getDimensionPixelSize(R.dimen.dialog_padding_horizontal),
                               context.getResources().getDimensionPixelSize(R.dimen.dialog_padding_horizontal), 0);

        EditText editText = new EditText(context);
        editText.setHint(hintText);
        editText.setInputType(inputType);
        // The watcher is attached before setText, so it is also notified of the initial text.
        editText.addTextChangedListener(textWatcher);
        editText.setText(text);
        // Replaces any existing filters. Input longer than inputLimit characters is cut off, and a
        // limit of 0 blocks all input.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(inputLimit)});
        dialogFrame.addView(editText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(dialogFrame);

        if (message != 0) {
            alertDialogBuilder.setMessage(message);
        }

        if (positiveResId != 0) {
            alertDialogBuilder.setPositiveButton(positiveResId, (dialog, which) -> {
                // The listener is optional, and the text is read when the button is clicked, not
                // when the dialog is built.
                if (listener != null) {
                    listener.onDialogPositiveClicked(title, editText.getText().toString());
                }
            });
        }

        if (negativeResId != 0) {
            alertDialogBuilder.setNegativeButton(negativeResId, (dialog, which) -> {
                if (listener != null) {
                    listener.onDialogNegativeClicked(title, editText.getText().toString());
                }
            });
        }

        if (neutralResId != 0) {
            alertDialogBuilder.setNeutralButton(neutralResId, (dialog, which) -> {
                if (listener != null) {
                    listener.onDialogNeutralClicked(title, editText.getText().toString());
                }
            });
        }

        return alertDialogBuilder.create();
    }

    /**
     * Callbacks carry the dialog's title resource id, so one listener can tell several dialogs
     * apart.
     */
    public interface InputTextDialogClickListener {
        void onDialogPositiveClicked(@StringRes int titleResId, String inputText);
        void onDialogNeutralClicked(@StringRes int titleResId, String inputText);
        void onDialogNegativeClicked(@StringRes int titleResId, String inputText);
    }
}
