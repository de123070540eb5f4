/*
 * Reads typed branding values from the key/value map inherited from BrandingBase, and provides
 * data-binding adapters that layout XML uses through custom attributes to set a view's height,
 * text size and background or tint colour.
 */
package com.norlerel.meetingsdk.ui.branding;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

public class BrandingHandler extends BrandingBase {
    /**
     * The stored value is cast and unboxed, so a missing key or a non-Integer value throws instead
     * of giving a default.
     */
    public int getColor(String key) {
        return (int) map.get(key);
    }

    public int getInt(String key) {
        return (int) map.get(key);
    }
    public String getString(String key) {
        return (String) map.get(key);
    }
    /**
     * Accepts a Boolean or its String form; a String counts as true only when it equals "true"
     * ignoring case.
     */
    public boolean getBoolean(String key) {
        if (map.get(key) instanceof String)
            return Boolean.parseBoolean((String) map.get(key));
        else
            return (boolean) map.get(key);
    }

    @BindingAdapter("custom_layout_height")
    public static void setLayoutHeightInDp(View view, int heightInDp) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = Utils.dpToPxWithCtx(MeetingManagerFactory.getFactory().getSettings().getAppContext(), heightInDp);
        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter("custom_text_size")
    public static void setTextSizeInSP(TextView view, int dp) {
        // The int is applied in scaled pixels, so it follows the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
    }

    @BindingAdapter("custom_drawable_background")
    public static void setDrawableColor(View view, int color) {
            // A missing background or one that is not a GradientDrawable makes the first cast
            // fail, so the colour is applied as an ImageView tint instead; only if that cast also
            // fails is the first exception's message logged.
            try {
                ((GradientDrawable) view.getBackground()).setColor(color);
            } catch (Exception e) {
                try {
                    ((ImageView) view).setColorFilter(color);
                } catch (Exception e1) {
                    Logi.error("can't set color to: " + view.toString() + " color: " + color + "\n" + e.getMessage());
                }
            }
    }


}
