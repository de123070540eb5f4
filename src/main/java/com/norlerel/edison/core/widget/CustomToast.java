package com.norlerel.edison.core.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.lang.ref.WeakReference;

/**
 * Custom toast class
 */
public class CustomToast
{

    /**
     * Created on the first getInstance call, without locking.
     */
    private static CustomToast customToast;
    /**
     * Weak so a finished toast can be collected; only the latest toast built here is tracked.
     */
    private WeakReference<Toast> mToastWeakRef;
    /**
     * Show the view for a short period of time.
     */
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    /**
     * Show the view for a long period of time.
     */
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private static final String TAG = "CustomToast";

    private CustomToast()
    {
    }

    public static CustomToast getInstance()
    {
        if (customToast == null)
        {
            customToast = new CustomToast();
        }
        return customToast;
    }

    /**
     * Make a toast to display a message, cancelling the previous one.  The toast appears near the
     * bottom of the screen, and disappears automatically after a certain amount of time (depending
     * on the specified duration).
     *
     * @param context The context to use.  Usually your Application or Activity object.
     * @param message The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or
     * {@link #LENGTH_LONG}
     */
    public Toast makeToast(@NonNull Context context, @NonNull String message, int duration)
    {
        final LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());

        // Cancelling first makes each call replace the previous toast instead of queueing after
        // it.
        if (mToastWeakRef != null && mToastWeakRef.get() != null) {
            mToastWeakRef.get().cancel();
            mToastWeakRef.clear();
            FileLogUtils.d(TAG, "makeToast() Canceled previous Toast");
        }

        FileLogUtils.d(TAG,"makeToast() text="+message);

        if (inflater == null) {
            FileLogUtils.d(TAG, "makeToast() LayoutInflater is null. returning standard toast.");
            // This toast is not tracked, so a later call cannot cancel it.
            return Toast.makeText(context.getApplicationContext(), message, duration);
        }
        final View layout = inflater.inflate(R.layout.toast_layout, null, false);
        TextView text = layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(context.getApplicationContext());
        mToastWeakRef = new WeakReference<Toast>(toast);

        // 45dp above the bottom edge; at density 2.0 that is 90px.
        int offsetBottom = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                context.getResources().getDisplayMetrics()));
        toast.setGravity(Gravity.BOTTOM, 0, offsetBottom);
        toast.setDuration(duration);
        toast.setView(layout);

        // Not shown yet; the caller must call show().
        return toast;
    }
}
