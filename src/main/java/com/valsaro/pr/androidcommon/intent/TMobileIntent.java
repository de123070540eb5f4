package com.valsaro.pr.androidcommon.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Static helpers for resolving intents to activities and describing them; never instantiated.
 */
public final class TMobileIntent {
    private TMobileIntent() {
    }

    /**
     * Determines whether or not the given intent resolves to the given component
     */
    public static boolean canResolveTo(
            @NonNull final Context context,
            @NonNull final Intent intent,
            @NonNull final ComponentName comp
    ) {
        //Get the package manager
        PackageManager manager = context.getPackageManager();

        if (manager != null) {
            // On API 23 and later MATCH_ALL also returns activities without the DEFAULT category;
            // older releases fall back to MATCH_DEFAULT_ONLY.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PackageManager.MATCH_ALL
                    : PackageManager.MATCH_DEFAULT_ONLY;

            List<ResolveInfo> resolveInfo = manager.queryIntentActivities(intent, flags);
            if (resolveInfo != null && resolveInfo.size() > 0) {
                for (ResolveInfo info : resolveInfo) {
                    // Every resolved activity is checked until one matches both package and class.
                    // Package and class names compare ignoring case.
                    if (info.activityInfo != null &&
                        info.activityInfo.packageName.equalsIgnoreCase(comp.getPackageName()) &&
                        info.activityInfo.name.equalsIgnoreCase(comp.getClassName())) {
                        return true;
                    }
                }
            }
        }

        // False when there is no package manager, nothing resolves, or no resolved activity
        // matches the component.
        return false;
    }

    /**
     * Attempts to find an activity that can handle the given intent
     */
    public static boolean canResolve(
            @NonNull final Context context,
            @NonNull final Intent intent,
            final int flags
    ) {
        //Get the package manager and query for activities that can handle the given intent
        PackageManager manager = context.getPackageManager();

        if (manager != null) {
            // The caller's flags go straight to the query; any non-empty result counts as
            // resolvable.
            List<ResolveInfo> info = manager.queryIntentActivities(intent, flags);
            return info != null && info.size() > 0;
        }
        return false;
    }

    /**
     * Returns a string representation of the intent
     */
    public static String toString(final Intent intent) {
        StringBuilder builder = new StringBuilder();

        if (intent != null) {
            builder.append("act=");
            // A null action is appended as "act=null".
            builder.append(intent.getAction());
            builder.append(" ");

            Bundle extras = intent.getExtras();
            if (extras != null && extras.size() > 0) {
                builder.append("extras=[");

                for (String key : extras.keySet()) {
                    Object obj = extras.get(key);
                    // Each extra becomes "{key=value} ". For action "a" and extra id=5 the result
                    // is "act=a extras=[{id=5} ]".
                    builder.append(String.format("{%s=%s}", key, obj != null ? obj.toString() : "<null>"));
                    builder.append(" ");
                }

                builder.append("]");
            } else {
                builder.append("(no extras)");
            }
        } else {
            builder.append("<null>");
        }

        return builder.toString();
    }

    /**
     * Returns the first {@link ComponentName} that resolves a given {@link Intent}
     */
    public static ComponentName getComponentName(Context context, Intent intent) {
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                // Always MATCH_DEFAULT_ONLY here, unlike canResolveTo, and the first entry in the
                // returned order wins.
                List<ResolveInfo> resolves = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves != null && resolves.size() > 0) {
                    ResolveInfo resolveInfo = resolves.get(0);
                    if (resolveInfo != null) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (activityInfo != null) {
                            return new ComponentName(activityInfo.packageName, activityInfo.name);
                        }
                    }
                }
            }
        }
        // Null when the context, package manager or a resolved activity is missing.
        return null;
    }
}
