/*
 * A banner layout that shows an icon, a message and up to three buttons, filled from XML
 * attributes when inflated or from code through the nested Builder. The constructor inflates the
 * layout, binds the child views and then applies the styled attributes for icon, tint, icon
 * background, message and button labels. Builder only stores values, and create() pushes them
 * through the public setters, so they replace whatever the attributes set. Every change to the
 * icon or its background re-runs adjustIconSizeAndPadding, because the icon's size and padding
 * depend on whether a background is present.
 */
package com.norlerel.edison.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;

public class AlertView extends LinearLayout {
    /**
     * Filled by ButterKnife.bind(this) in init, so all five view fields are null until the
     * constructor has finished and no setter may be called earlier.
     */
    @BindView(R.id.imageView)
    ImageView mImageView;

    @BindView(R.id.messageView)
    TextView mMessageView;
    @BindView(R.id.neutralButton)
    Button mNeutralButton;
    @BindView(R.id.negativeButton)
    Button mNegativeButton;
    @BindView(R.id.positiveButton)
    Button mPositiveButton;

    /**
     * Uses the same values as the platform dialog button constants, so one listener can switch on
     * the int it receives to tell which button fired.
     */
    public interface DialogInterface {
        int BUTTON_NEUTRAL = -3;
        int BUTTON_NEGATIVE = -2;
        int BUTTON_POSITIVE = -1;
        interface OnClickListener {
            void onClick(int which);
        }
    }

    /**
     * Holds values only until create(), so setters can be called in any order and a later call to
     * the same setter overwrites the earlier one; fields never set stay null and are passed on as
     * null, which clears the icon or hides the matching button.
     */
    public static class Builder {
        private Drawable mIcon;
        private Drawable mIconBackground;
        private CharSequence mMessage;
        private CharSequence mNeutralButtonText;
        private DialogInterface.OnClickListener mNeutralButtonListener;
        private CharSequence mNegativeButtonText;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private CharSequence mPositiveButtonText;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Resolves the string resource at once through the builder's context, so the text is fixed
         * at this call rather than at create().
         */
        public Builder setMessage(@StringRes int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setIcon(@DrawableRes int iconId) {
            mIcon = mContext.getDrawable(iconId);
            return this;
        }

        /**
         * ContextCompat.getColor turns the color resource id into an ARGB value, and the tint is
         * applied to the drawable right away, before create() runs.
         */
        public Builder setIcon(@DrawableRes int iconId, @ColorRes int tint) {
            mIcon = mContext.getDrawable(iconId);
            mIcon.setTint(ContextCompat.getColor(mContext, tint));
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        public Builder setIconBackground(@DrawableRes int iconId) {
            mIconBackground = mContext.getDrawable(iconId);
            return this;
        }

        public Builder setIconBackground(Drawable iconBackground) {
            mIconBackground = iconBackground;
            return this;
        }

        public Builder setIconBackground(@DrawableRes int iconId, @ColorRes int tint) {
            mIconBackground = mContext.getDrawable(iconId);
            mIconBackground.setTint(ContextCompat.getColor(mContext, tint));
            return this;
        }

        /**
         * Text and listener are stored as a pair; empty or null text makes create() hide the
         * button even when a listener is given.
         */
        public Builder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mNeutralButtonText = mContext.getText(textId);
            mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutralButtonText = text;
            mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = mContext.getText(textId);
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = mContext.getText(textId);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        /**
         * setIcon and setIconBackground each re-run the icon sizing, and the second call sees the
         * final background, so its sizing is the one that stays. All three buttons are always
         * passed to setButton, so any button without text ends up GONE.
         */
        public AlertView create() {
            AlertView view = new AlertView(mContext);
            view.setMessage(mMessage);
            view.setIcon(mIcon);
            view.setIconBackground(mIconBackground);
            view.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener);
            view.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            view.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            return view;
        }
    }

    public AlertView(Context context) {
        this(context, null);
    }

    public AlertView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; init has to run after super so that the inflated children exist
     * to be bound.
     */
    public AlertView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // attachToRoot is true, so the banner's children are added directly inside this
        // LinearLayout, where ButterKnife finds them by id.
        LayoutInflater.from(context).inflate(R.layout.layout_alert_banner, this, true);

        // Views
        ButterKnife.bind(this);

        // Load data from attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AlertView, defStyle, 0);

        // Runs after the super constructor has applied the view's own attributes, so this white
        // background replaces any background given in XML.
        setBackgroundResource(R.color.white);

        // Set Icon
        Drawable drawable = attributes.getDrawable(2);
        // A color of 0 stands for no tint here, so a fully transparent tint cannot be requested
        // through XML.
        int iconColor = attributes.getColor(4, 0);
        if(drawable != null && iconColor != 0) {
            drawable.setTint(iconColor);
        }

        mImageView.setImageDrawable(drawable);

        // Set Background
        drawable = attributes.getDrawable(3);
        // A null background is allowed and selects the smaller, unpadded branch of
        // adjustIconSizeAndPadding.
        mImageView.setBackground(drawable);

        // Must follow setBackground, because the size chosen depends on whether the image view now
        // has a background.
        adjustIconSizeAndPadding(context);

        // Set Message
        CharSequence message = attributes.getText(1);
        mMessageView.setText(message);

        // Set neutral button
        CharSequence text = attributes.getText(6);
        // TextUtils.isEmpty treats null as empty, so a missing label makes the button GONE, and it
        // then takes no space in the row.
        mNeutralButton.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);
        mNeutralButton.setText(text);


        // Set negative button
        text = attributes.getText(5);
        mNegativeButton.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);
        mNegativeButton.setText(text);
        // Set positive button
        text = attributes.getText(7);
        mPositiveButton.setVisibility(!TextUtils.isEmpty(text)? VISIBLE : GONE);
        mPositiveButton.setText(text);

        // Returns the TypedArray to the shared pool; it must not be read after this.
        attributes.recycle();
    }

    /**
     * With a background, the icon gets the avatar list dimensions and equal inner padding on all
     * four sides, so the glyph sits inside the background shape; without one, it is sized to
     * image_button_small with zero padding, so the glyph fills its box.
     */
    private void adjustIconSizeAndPadding(Context context) {
        if(mImageView.getBackground() != null) {
            // Size (Height/Width) of the Alert Icon If Icon background exists
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.avatar_list_height);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.avatar_list_width);
            // Assigning the params again through setLayoutParams requests a new layout pass, which
            // changing the fields alone would not do.
            mImageView.setLayoutParams(layoutParams);
            mImageView.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.image_button_inner_padding),
                    context.getResources().getDimensionPixelSize(R.dimen.image_button_inner_padding),
                    context.getResources().getDimensionPixelSize(R.dimen.image_button_inner_padding),
                    context.getResources().getDimensionPixelSize(R.dimen.image_button_inner_padding)
            );
        } else {
            // Size (Height/Width) of the Alert Icon If Icon background Doesn't exists Setting Padding to 0
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.image_button_small);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.image_button_small);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setPadding(0, 0, 0, 0);
        }
    }

    public void setIcon(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        adjustIconSizeAndPadding(getContext());
    }

    /**
     * Acts on whatever drawable the image view holds now, so an icon must already be set; a later
     * setIcon replaces the drawable and drops this tint with it.
     */
    public void setIconTint(int colorId) {
        Drawable drawable = mImageView.getDrawable();
        drawable.setTint(colorId);
    }

    public void setIconBackground(Drawable drawable) {
        mImageView.setBackground(drawable);
        adjustIconSizeAndPadding(getContext());
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    /**
     * Visibility follows the text in the same way as in init. The click listener is replaced on
     * every call and reports the fixed button constant rather than the view, so one listener can
     * serve all buttons; with a null listener the button still responds to clicks but reports
     * nothing. A value matching no case changes nothing.
     */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        switch(which) {
            case DialogInterface.BUTTON_NEUTRAL:
                mNeutralButton.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);
                mNeutralButton.setText(text);
                mNeutralButton.setOnClickListener((v) -> {
                    if(listener != null) {
                        listener.onClick(DialogInterface.BUTTON_NEUTRAL);
                    }
                });
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mNegativeButton.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);
                mNegativeButton.setText(text);
                mNegativeButton.setOnClickListener((v) -> {
                    if(listener != null) {
                        listener.onClick(DialogInterface.BUTTON_NEGATIVE);
                    }
                });
                break;
            case DialogInterface.BUTTON_POSITIVE:
                mPositiveButton.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);
                mPositiveButton.setText(text);
                mPositiveButton.setOnClickListener((v) -> {
                    if(listener != null) {
                        listener.onClick(DialogInterface.BUTTON_POSITIVE);
                    }
                });
                break;
        }
    }
}
