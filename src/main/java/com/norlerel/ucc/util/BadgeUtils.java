package com.norlerel.ucc.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the count shown on the app's launcher icon through the launcher badge broadcast.
 */
public class BadgeUtils {

    private BadgeUtils() {
    }

    /**
     * @param count the number to show; 0 clears the badge.
     */
    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
