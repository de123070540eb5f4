/*
 * Static helpers for dp and pixel conversion, bitmap cropping, colour formatting and theme lookup,
 * plus filling layout params from a style. Both layout methods get a TypedArray through
 * getTypedArray, which accepts either a theme attribute that points at a style or a style ID. They
 * read sizes and margins from it and recycle it afterwards. The LinearLayout version runs the
 * margin pass first, then reads weight and gravity from a second array.
 */
package com.norlerel.ucc.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

import com.norlerel.ucc.R;

public class ViewUtils {

    private static final int DEFAULT_MARGIN_RESOLVED = 0;
    private static final int DEFAULT_MARGIN_RELATIVE = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE marks a margin that is missing from the style, so a missing value can be
     * told apart from a real zero.
     */
    private static final int UNDEFINED_MARGIN = Integer.MIN_VALUE;

    private ViewUtils() {
    }

    @Deprecated
    public static int dpToPx(Context context, int dp) {
        if (dp == 0) {
            return 0;
        }
        // Uses the given context's display metrics and truncates: at density 1.5, 3 dp gives 4.5
        // and returns 4.
        float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) val;
    }

    public static int dpToPx(int dp) {
        if (dp == 0) {
            return 0;
        }
        // Uses the system density and rounds: at density 2.0, 3 dp gives 6 px.
        float val = dp * Resources.getSystem().getDisplayMetrics().density;
        return Math.round(val);
    }

    public static int pxToDp(int px) {
        if (px == 0) {
            return 0;
        }
        // Rounds to the nearest value: at density 2.0, 5 px gives 2.5 and returns 3.
        float val = px / Resources.getSystem().getDisplayMetrics().density;
        return Math.round(val);
    }

    /**
     * The drawable needs a positive intrinsic size, and dstWidth and dstHeight must fit inside it;
     * otherwise Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Drawable cropDrawable(Context context, Drawable drawable, int dstWidth, int dstHeight) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        // Keep only the top-left dstWidth x dstHeight part of the image
        Bitmap centeredBitmap = Bitmap.createBitmap(bitmap, 0, 0, dstWidth, dstHeight);

        return new BitmapDrawable(context.getResources(), centeredBitmap);
    }

    /**
     * Converts an RGB color to a six-digit hex string, dropping the alpha component.
     *
     * @param color an int that represents the color.
     * @return The hex string associated with the color
     */
    public static String colorToHexString(@ColorInt int color) {
        // Masks off the alpha byte and pads to six uppercase digits: 0x80FF8000 gives "FF8000" and
        // 0xFF0000FF gives "0000FF".
        return String.format("%1$06X", (0xFFFFFF & color));
    }

    public static int getThemeAttribute(@NonNull final Resources.Theme theme, final int attr, final boolean resolveRefs) {
        TypedValue tempValue = new TypedValue();
        // With resolveRefs true, references are followed to the final resource; 0 means the theme
        // did not resolve the attribute.
        if (theme.resolveAttribute(attr, tempValue, resolveRefs)) {
            return tempValue.resourceId;
        } else {
            return 0;
        }
    }

    private static void setBaseAttributes(final ViewGroup.LayoutParams params, final TypedArray typedArray,
                                          final int widthAttr, final int heightAttr) {
        // Each dimension is set only when present, so any other value already in params is kept;
        // the result may be MATCH_PARENT or WRAP_CONTENT as well as pixels.
        if (typedArray.hasValue(widthAttr)) {
            params.width = typedArray.getLayoutDimension(widthAttr, "layout_width");
        }

        if (typedArray.hasValue(heightAttr)) {
            params.height = typedArray.getLayoutDimension(heightAttr, "layout_height");
        }
    }

    private static TypedArray getTypedArray(final Context context, @StyleableRes final int[] styleable,
                                            @AttrRes @StyleRes final int styleResource) {
        TypedArray typedArray;
        // The resource type name decides how the style is read; an attr is first resolved through
        // the theme to the style it refers to.
        if ("attr".equals(context.getResources().getResourceTypeName(styleResource))) {
            // Attribute pointing at a style resource. Use it to populate defaults.
            typedArray = context.obtainStyledAttributes(getThemeAttribute(context.getTheme(), styleResource, true),
                    styleable);
        } else if ("style".equals(context.getResources().getResourceTypeName(styleResource))) {
            typedArray = context.obtainStyledAttributes(styleResource, styleable);
        } else {
            // Any other resource type, such as a dimen or layout ID, is rejected.
            throw new IllegalArgumentException(
                    "argument, styleResource, must be either a theme attribute or a style resource ID");
        }
        return typedArray;
    }

    public static void setMarginLayoutAttributes(final Context context, final ViewGroup.MarginLayoutParams params,
                                                 @AttrRes @StyleRes final int styleResource) {
        final TypedArray typedArray = getTypedArray(context, R.styleable.ViewGroup_MarginLayout, styleResource);
        setBaseAttributes(params, typedArray, 0, 1);

        int margin = typedArray.getDimensionPixelSize(2, -1);
        // A size of zero or more at index 2 sets all four sides and skips every other margin
        // entry: 8 px there gives 8 px on each side. A missing value reads as -1 and counts as
        // absent.
        if (margin >= 0) {
            params.leftMargin = margin;
            params.topMargin = margin;
            params.rightMargin = margin;
            params.bottomMargin = margin;
        } else {
            int marginHorizontal = typedArray.getDimensionPixelSize(9, -1);
            int marginVertical = typedArray.getDimensionPixelSize(10, -1);
            // Index 9 fills left and right together; without it, indices 3 and 5 fill them one at
            // a time, with 0 for each one missing.
            if (marginHorizontal >= 0) {
                params.leftMargin = marginHorizontal;
                params.rightMargin = marginHorizontal;
            } else {
                params.leftMargin = typedArray.getDimensionPixelSize(3, UNDEFINED_MARGIN);
                if (params.leftMargin == UNDEFINED_MARGIN) {
                    params.leftMargin = DEFAULT_MARGIN_RESOLVED;
                }

                params.rightMargin = typedArray.getDimensionPixelSize(5, UNDEFINED_MARGIN);
                if (params.rightMargin == UNDEFINED_MARGIN) {
                    params.rightMargin = DEFAULT_MARGIN_RESOLVED;
                }
            }

            // Start and end are read even when a horizontal margin was set; Integer.MIN_VALUE is
            // passed when they are absent.
            params.setMarginStart(typedArray.getDimensionPixelSize(7, UNDEFINED_MARGIN));
            params.setMarginEnd(typedArray.getDimensionPixelSize(8, UNDEFINED_MARGIN));

            // Index 10 fills top and bottom together; without it, indices 4 and 6 are used,
            // defaulting to 0.
            if (marginVertical >= 0) {
                params.topMargin = marginVertical;
                params.bottomMargin = marginVertical;
            } else {
                params.topMargin = typedArray.getDimensionPixelSize(4, DEFAULT_MARGIN_RESOLVED);
                params.bottomMargin = typedArray.getDimensionPixelSize(6, DEFAULT_MARGIN_RESOLVED);
            }
        }
        typedArray.recycle();
    }

    public static void setLinearLayoutAttributes(final Context context, final LinearLayout.LayoutParams params,
                                                 @AttrRes @StyleRes final int styleResource) {
        // The margin call obtains and recycles its own array before this second array is obtained.
        setMarginLayoutAttributes(context, params, styleResource);
        final TypedArray typedArray = getTypedArray(context, R.styleable.LinearLayout_Layout, styleResource);
        // A missing weight gives 0 and a missing gravity gives -1.
        params.weight = typedArray.getFloat(3, 0);
        params.gravity = typedArray.getInt(0, -1);
        typedArray.recycle();
    }
}
