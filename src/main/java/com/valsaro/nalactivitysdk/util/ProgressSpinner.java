/*
 * Wraps a non-cancelable AlertDialog that shows a progress layout, and guards show and dismiss so
 * they act only while the context is a live Activity.
 */
package com.valsaro.nalactivitysdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valsaro.nalactivitysdk.R;

public class ProgressSpinner {
    TextView progressText;
    Dialog dialog;
    ProgressBar progressBar;
    Context context;

    /**
     * With clearBackground the window gets a transparent background and is not shown yet, and
     * progressText and progressBar stay null. Otherwise the dialog is shown at once, which makes
     * its views findable, then sized to 800 by 350 pixels with the dialogcorner drawable as
     * background.
     */
    public ProgressSpinner(final Context context, boolean clearBackground) {

        this.context = context;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.progress_dialog);

        dialog = builder.create();

        if (clearBackground) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.show();
            progressText = (TextView) dialog.findViewById(R.id.progress_text);
            progressBar = (ProgressBar) dialog.findViewById(R.id.pb);
            dialog.getWindow().setLayout(800, 350);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialogcorner));
            progressText.setVisibility(View.VISIBLE);
        }

        // A stored setting can also remove the dim behind the window, whatever the constructor
        // argument was.
        final boolean shouldClearBackground = new ProgressSpinnerSettings(context).isClearBackgroundEnabled();
        if (shouldClearBackground) {
            clearBackground();
        }

        dialog.setCancelable(false);
    }

    public void clearBackground() {
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void show() {
        if (canUpdateUI()) {
            dialog.show();
        }
    }

    /**
     * Unlike show, this skips only a destroyed activity, so a finishing one still gets its dialog
     * dismissed; with a non-activity context it does nothing.
     */
    public void dismiss() {
        if (context instanceof Activity && !((Activity) context).isDestroyed()) {
            dialog.hide();
            dialog.dismiss();
        }
    }

    private boolean canUpdateUI() {
        return context instanceof Activity
                && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed();
    }

}
