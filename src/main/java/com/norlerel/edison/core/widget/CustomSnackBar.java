package com.norlerel.edison.core.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Preconditions;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.edison.util.ThemeUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.view.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Wraps a Material Snackbar and restyles its views from the theme's customSnackbarStyle when
 * created; most methods just forward to the wrapped Snackbar.
 */
public class CustomSnackBar {

    /**
     * Callback notified when the snackbar is shown or dismissed
     */
    public static abstract class BaseCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {}
    /**
     * Subclass of the Material callback so it can be passed to the deprecated setCallback.
     */
    public static class Callback extends Snackbar.Callback {}


    /**
     * Show the Snackbar indefinitely. This means that the Snackbar will be displayed from the time
     * that is {@link #show() shown} until either it is dismissed, or another Snackbar is
     * shown.
     *
     * @see #setDuration
     */
    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
    /**
     * Filled on first lookup by getSnackbarTextView; read it through that method, not directly.
     */
    protected TextView mStackbarTextView;

    @IntRange(from = 1)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }


    protected Snackbar mSnackbar;
    /**
     * Fallback value for layout_gravity reads; it is not a Gravity constant.
     */
    protected static final int UNSPECIFIED_GRAVITY = -1;

    protected CustomSnackBar(View view, CharSequence text, @Duration int duration) {
        mSnackbar = Snackbar.make(view, text, duration);
        // Styles are applied once, here, using the theme of the context the Snackbar was made
        // with.
        styleSnackbar(mSnackbar.getContext().getTheme(), ThemeUtils.getStyleFromTheme(mSnackbar.getContext(), R.attr.customSnackbarStyle));
    }

    protected void styleSnackbar(Resources.Theme theme, @StyleRes int styleResId)
    {
        // Only attributes actually set in the style are visited, so any sub-style that is absent
        // leaves the Snackbar's defaults untouched.
        TypedArray ta = theme.obtainStyledAttributes(styleResId, R.styleable.CustomSnackbarStyle);

        for(int iAttr = 0; iAttr < ta.getIndexCount(); iAttr++)
        {
            int attr = ta.getIndex(iAttr);
            switch (attr)
            {
                case R.styleable.CustomSnackbarStyle_ctrl_customSnackbarMessageStyle:
                    // A missing resource id reads as 0, which each styling method treats as
                    // nothing to do.
                    styleCustomSnackbarTextView(theme, ta.getResourceId(attr, 0));
                    break;
                case R.styleable.CustomSnackbarStyle_ctrl_customSnackbarActionStyle:
                    styleCustomSnackbarAction(theme, ta.getResourceId(attr, 0));
                    break;
                case R.styleable.CustomSnackbarStyle_ctrl_customSnackbarLayoutStyle:
                    styleCustomSnackbarLayout(theme, ta.getResourceId(attr, 0));
                    break;
                default:
                    // Do Nothing
            }
        }
        // Must come after the loop; the TypedArray cannot be read once recycled.
        ta.recycle();
    }

    protected void styleCustomSnackbarLayout(@NonNull Resources.Theme theme, @StyleRes int styleResId)
    {
        Preconditions.checkNotNull(theme, "Argument 'theme' is null");
        if (styleResId == 0)
        {
            return;
        }

        // Margins from the style apply whatever the parent layout is. Gravity applies only where
        // the params type has a gravity field.
        FrameLayout layout = getSnackbarLayout();
        
        ViewGroup.LayoutParams params = layout.getLayoutParams();

        ViewUtils.setMarginLayoutAttributes(getContext(), (ViewGroup.MarginLayoutParams)params, styleResId);

        // CoordinatorLayout.LayoutParams and FrameLayout.LayoutParams are separate types that each
        // carry gravity, so each needs its own cast.
        if (params instanceof CoordinatorLayout.LayoutParams)
        {
            CoordinatorLayout.LayoutParams cp = (CoordinatorLayout.LayoutParams) params;
            TypedArray ta = theme.obtainStyledAttributes(styleResId, R.styleable.FrameLayout);

            for(int iAttr = 0; iAttr < ta.getIndexCount(); iAttr++)
            {
                int attr = ta.getIndex(iAttr);
                switch (attr)
                {
                    case R.styleable.FrameLayout_android_layout_gravity:
                        // layout_gravity holds combined Gravity flags, stored as they are.
                        cp.gravity = ta.getInt(attr, UNSPECIFIED_GRAVITY);
                        break;
                    case R.styleable.FrameLayout_android_background:
                        layout.setBackground(ta.getDrawable(attr));
                        break;
                    default:
                        // Do Nothing
                }
            }
            ta.recycle();

            // Setting the params again makes the parent lay the snackbar out with the new gravity.
            layout.setLayoutParams(cp);
        }
        else if (params instanceof FrameLayout.LayoutParams)
        {
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) params;
            TypedArray ta = theme.obtainStyledAttributes(styleResId, R.styleable.FrameLayout);
            for (int iAttr = 0; iAttr < ta.getIndexCount(); iAttr++) {
                int attr = ta.getIndex(iAttr);
                switch (attr){
                    case R.styleable.FrameLayout_android_layout_gravity:
                        fp.gravity = ta.getInt(attr, UNSPECIFIED_GRAVITY);
                        break;
                    case R.styleable.FrameLayout_android_background:
                        layout.setBackground(ta.getDrawable(attr));
                        break;
                    default:
                        // Do Nothing
                }
            }
            ta.recycle();

            layout.setLayoutParams(fp);
        }
        else {
            // Other parent types have no gravity field here, so only the background applies.
            TypedArray ta = theme.obtainStyledAttributes(styleResId, R.styleable.FrameLayout);
            for (int iAttr = 0; iAttr < ta.getIndexCount(); iAttr++) {
                int attr = ta.getIndex(iAttr);
                if (attr == R.styleable.FrameLayout_android_background) {
                    layout.setBackground(ta.getDrawable(attr));
                }
            }
            ta.recycle();
        }
    }

    protected void styleCustomSnackbarTextView(@NonNull Resources.Theme theme, @StyleRes int styleResId)
    {
        Preconditions.checkNotNull(theme, "Argument 'theme' is null");
        // 0 means the style names no sub-style; the text keeps its defaults.
        if (styleResId == 0)
        {
            return;
        }
        TextView textView = getSnackbarTextView();

        TextViewUtils.styleTextView(textView, theme, styleResId);
    }

    protected void styleCustomSnackbarAction(@NonNull Resources.Theme theme, @StyleRes int styleResId)
    {
        Preconditions.checkNotNull(theme, "Argument 'theme' is null");
        if (styleResId == 0)
        {
            return;
        }

        Button button = getSnackbarAction();

        TextViewUtils.styleTextView(button, theme, styleResId);

    }

    protected TextView getSnackbarTextView()
    {
        // Found once and cached; the lookup searches for snackbar_text inside the Snackbar's own
        // view.
        if (mStackbarTextView == null){
            mStackbarTextView = (TextView)mSnackbar.getView().findViewById(com.norlerel.ucc.R.id.snackbar_text);
        }
        return mStackbarTextView;
    }

    protected Button getSnackbarAction()
    {
        // Not cached: looked up again on every call.
        return (Button)mSnackbar.getView().findViewById(com.norlerel.ucc.R.id.snackbar_action);
    }
    protected LinearLayout getSnackbarContentLayout()
    {
        return (LinearLayout)getSnackbarTextView().getParent();
    }

    protected FrameLayout getSnackbarLayout(){
        return (FrameLayout) mSnackbar.getView();
    }



    /**
     * Make a Snackbar to display a message.
     *
     * <p>Snackbar will try and find a parent view to hold Snackbar's view from the value given
     * to {@code view}. Snackbar will walk up the view tree trying to find a suitable parent,
     * which is defined as a {@link CoordinatorLayout} or the window decor's content view,
     * whichever comes first.
     *
     * @param view     The view to find a parent from.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or {@link
     *                 #LENGTH_LONG}
     */
    public static CustomSnackBar make(@NonNull View view, @NonNull CharSequence text,
                                @Duration int duration) {
        return new CustomSnackBar(view, text, duration);
    }

    /**
     * Make a Snackbar to display a message
     *
     * <p>Snackbar will try and find a parent view to hold Snackbar's view from the value given
     * to {@code view}. Snackbar will walk up the view tree trying to find a suitable parent,
     * which is defined as a {@link CoordinatorLayout} or the window decor's content view,
     * whichever comes first.
     *
     * @param view     The view to find a parent from.
     * @param resId    The resource id of the string resource to use. Can be formatted text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or {@link
     *                 #LENGTH_LONG}
     */
    public static CustomSnackBar make(@NonNull View view, @StringRes int resId, @Duration int duration) {
        // Resolved with the anchor view's resources before the Snackbar exists.
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * Update the text in this {@link CustomSnackBar}.
     *
     * @param message The new text for this {@link CustomSnackBar}.
     * @return This Snackbar.
     */
    public CustomSnackBar setText(@NonNull CharSequence message) {
        mSnackbar.setText(message);
        return this;
    }

    /**
     * Update the text in this {@link CustomSnackBar}.
     *
     * @param resId The new text for this {@link CustomSnackBar}.
     * @return This Snackbar.
     */
    public CustomSnackBar setText(@StringRes int resId) {
        mSnackbar.setText(resId);
        return this;
    }

    /**
     * Set how long to show the view for.
     *
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or {@link
     *                 #LENGTH_LONG}
     */
    public CustomSnackBar setDuration(@Duration int duration) {
        mSnackbar.setDuration(duration);
        return this;
    }

    /**
     * Return how long the Snackbar will be displayed.
     *
     * @see #LENGTH_SHORT
     * @see #LENGTH_LONG
     */
    public int getDuration() {
        return mSnackbar.getDuration();
    }

    /**
     * Return the view used for this {@link CustomSnackBar}.
     *
     * @return The view used for this {@link CustomSnackBar}.
     */
    public View getView() {
        return mSnackbar.getView();
    }

    /**
     * Show the {@link CustomSnackBar}.
     */
    public void show() {
        mSnackbar.show();
    }

    /**
     * Toast-like centering applies only when no action is shown. With an action visible the
     * snackbar is shown unchanged. Either way it is always shown.
     */
    public void showAsToast()
    {
        if(getSnackbarAction().getVisibility() == View.GONE) {
            TextView message = getSnackbarTextView();

            // Center the Text Message
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                // Clears only the horizontal bits so vertical gravity is kept. For example,
                // LEFT|CENTER_VERTICAL (0x13) becomes CENTER_HORIZONTAL|CENTER_VERTICAL (0x11).
                message.setGravity((message.getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL);
            }

            // Change Width of the Layout
            mSnackbar.getView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Center the Layout
            ViewGroup.LayoutParams params = getSnackbarLayout().getLayoutParams();
            // The same horizontal-only rewrite applies for either parent type, e.g. BOTTOM|LEFT
            // (0x53) becomes BOTTOM|CENTER_HORIZONTAL (0x51). Any other params type keeps its
            // gravity, and only the width change applies.
            if (params instanceof FrameLayout.LayoutParams)
            {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;

                // Centre Snackbar
                frameLayoutParams.gravity = (frameLayoutParams.gravity&~Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.CENTER_HORIZONTAL;
                getSnackbarLayout().setLayoutParams(frameLayoutParams);
            }
            else if (params instanceof CoordinatorLayout.LayoutParams)
            {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)params;
                layoutParams.gravity = (layoutParams.gravity&~Gravity.HORIZONTAL_GRAVITY_MASK)|Gravity.CENTER_HORIZONTAL;
                getSnackbarLayout().setLayoutParams(layoutParams);
            }
        }

        show();
    }
    /**
     * Dismiss the {@link BaseTransientBottomBar}.
     */
    public void dismiss() {
        mSnackbar.dismiss();
    }

    /**
     * Add a callback to this {@link CustomSnackBar}
     *
     * @param callback The callback to add
     */
    @NonNull
    public CustomSnackBar addCallback(@NonNull BaseCallback callback) {
        mSnackbar.addCallback(callback);
        return this;
    }

    /**
     * Remove a callback from this {@link CustomSnackBar}
     *
     * @param callback The callback to remove
     */
    @NonNull
    public CustomSnackBar removeCallback(@NonNull BaseCallback callback) {
        mSnackbar.removeCallback(callback);
        return this;
    }

    /**
     * Return whether this {@link CustomSnackBar} is currently being shown.
     */
    public boolean isShown() {
        return mSnackbar.isShown();
    }

    /**
     * Returns whether this {@link CustomSnackBar} is currently being shown or is queued to be
     * shown.
     */
    public boolean isShownOrQueued() {
        return mSnackbar.isShownOrQueued();
    }


    /**
     * Set the icon displayed inside the CustomSnackBar
     * @param icon drawable to be used as the icon
     */
    public CustomSnackBar setIcon(@Nullable Drawable icon) {
        return setIcon(icon, null);
    }
    /**
     * Set the icon displayed inside the CustomSnackBar
     * @param icon drawable to be used as the icon
     * @param tint color tint of the drawable. This has to be a color int, not a color resource id
     */
    public CustomSnackBar setIcon(@Nullable Drawable icon, @ColorInt @Nullable Integer tint) {
        // Tint order: the explicit tint, else the theme's iconTint, else the message text color.
        int iconColor;

        // Get the icon color
        if (tint != null){
            iconColor = tint;
        }
        else {
            // Any failure of the theme lookup falls back to the text color.
            try {
                // Go fetch a theme attribute
                iconColor = ThemeUtils.getColorFromTheme(getContext(), R.attr.iconTint);
            }
            catch (Exception e) {
                // attribute not found, use text color
                iconColor = getSnackbarTextView().getCurrentTextColor();
            }
        }

        TextView snackbarTextView = getSnackbarTextView();
        if (icon != null) {
            // Tints the drawable object that was passed in.
            icon.setTint(iconColor);
            // Only set when an icon is given, so passing null later removes the icon but leaves
            // the text centered vertically.
            snackbarTextView.setGravity((snackbarTextView.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
        }
        // Puts the icon at the left and clears any top, right or bottom drawables on the message
        // view.
        snackbarTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return this;
    }

    public Context getContext() {
        return mSnackbar.getContext();
    }

    @Deprecated
    @NonNull
    public CustomSnackBar setCallback(Callback callback) {
        mSnackbar.setCallback(callback);
        return this;
    }

    @NonNull
    public CustomSnackBar setActionTextColor(@ColorInt int color) {
        mSnackbar.setActionTextColor(color);
        return this;
    }
    @NonNull
    public CustomSnackBar setActionTextColor(ColorStateList colors) {
        mSnackbar.setActionTextColor(colors);
        return this;
    }
    public CustomSnackBar setAction(@StringRes int resId, View.OnClickListener listener) {
        // Resolved with the snackbar's context, not the anchor view's resources.
        mSnackbar.setAction(getContext().getText(resId), listener);
        return this;
    }

    public CustomSnackBar setAction(CharSequence text, View.OnClickListener listener) {
        mSnackbar.setAction(text, listener);
        return this;
    }
}
