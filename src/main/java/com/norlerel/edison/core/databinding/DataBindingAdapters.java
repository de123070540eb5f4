/*
 * Static binding adapters let layouts tint a bottom navigation bar's icons, show or hide views
 * from a Boolean, and tint a TextView's compound drawables.
 */
package com.norlerel.edison.core.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class DataBindingAdapters {
    private DataBindingAdapters() {
    }

    @BindingAdapter("itemIconTint")
    public static void setItemIconTint(BottomNavigationView view, ColorStateList csl) {
        view.setItemIconTintList(csl);
    }

    @BindingAdapter("goneUnless")
    public static void goneUnless(View view, Boolean visible) {
        // False gives GONE rather than INVISIBLE, so the hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @BindingAdapter("visibility")
    public static void setVisibility(View view, Boolean isVisible) {
        // Same mapping as goneUnless, under the "visibility" attribute name.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @BindingAdapter("android:drawableTint")
    public static void setDrawableTint(TextView textView, int tint) {
        Drawable[] drawables = textView.getCompoundDrawables();

        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setTint(tint);
            }
        }

        // Setting the array back in left, top, right, bottom order makes the TextView redraw with
        // the tinted drawables; null slots stay empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
