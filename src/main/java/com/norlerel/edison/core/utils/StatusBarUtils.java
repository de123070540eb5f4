/*
 * Reads and sets an activity window's status bar color. setActivityStatusBarColor chooses the
 * color from the app-wide call state: the active call banner color while a call or conference is
 * active, and the normal status bar color otherwise.
 */
package com.norlerel.edison.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

public class StatusBarUtils {
    private static final String TAG = "StatusBarUtils";
    private StatusBarUtils() {
        //Not intended to be instantiated
    }

    @ColorInt
    public static int getStatusBarColor(@NonNull Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the system-bar-background flag set, or the
        // window does not draw the color passed to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setActivityStatusBarColor(@Nullable Activity activity) {
        if(activity == null){
            return;
        }
        FileLogUtils.d(TAG, "setActivityStatusBarColor() : activity : " + activity);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // use light status bar icons
            View decor = activity.getWindow().getDecorView();
            // Masking with the inverse clears only the light-status-bar bit and leaves every other
            // visibility flag as it was.
            decor.setSystemUiVisibility( decor.getSystemUiVisibility() &~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Use the active call colour while a call or conference is active
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both version branches choose between the same two colors. API 23 and up resolve them
            // through ContextCompat, and older versions through Resources.getColor without a
            // theme.
            if(UCCMainApp.getInstance().isCallActive() || UCCMainApp.getInstance().isConferenceActive()) {
                StatusBarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.active_call_banner_bg_color));
            } else {
                StatusBarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.status_bar_color));
            }

        }else {
            if(UCCMainApp.getInstance().isCallActive() || UCCMainApp.getInstance().isConferenceActive()) {
                StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(R.color.active_call_banner_bg_color));
            } else {
                StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(R.color.status_bar_color));
            }
        }
    }
}
