/*
 * Binding for the PIN screen. The constructor looks up eleven views by id on the root, among them
 * the PIN entry field and the cancel and verify buttons, and keeps them in public final fields.
 * The view model sits in a field with a plain getter and setter.
 */
package com.valsaro.pushhandlersdk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.R;
import com.valsaro.pushhandlersdk.view.PinEditText;
import com.valsaro.pushhandlersdk.viewmodel.PinViewModel;

/**
 * Views of the activity_push_pin layout and its one variable, the PIN view model. The layout
 * binds no expressions, so a binding pass has nothing to update.
 */
public class ActivityPushPinBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ImageView tmoImage;
    public final ImageView userIcon;
    public final TextView textPinInfo;
    public final TextView textPinInfoTitle;
    public final TextView pinDescriptionText;
    public final LinearLayout pinLayout;
    /**
     * The user_pin id must refer to a PinEditText in the layout, or the assignment from
     * findViewById fails with a ClassCastException.
     */
    public final PinEditText userPin;
    public final ImageView pinCancelIcon;
    public final Button cancelBtn;
    public final Button verifyPinBtn;
    @Nullable
    protected PinViewModel mViewModel;

    public ActivityPushPinBinding(@Nullable DataBindingComponent component, View root) {
        // The 0 passed to super is the count of observed local fields; none are observed, so
        // onFieldChange never has work.
        super(component, root, 0);
        // Any id missing from the root leaves its field null.
        rootView = root.findViewById(R.id.root_view);
        tmoImage = root.findViewById(R.id.tmo_image);
        userIcon = root.findViewById(R.id.user_icon);
        textPinInfo = root.findViewById(R.id.text_pin_info);
        textPinInfoTitle = root.findViewById(R.id.text_pin_info_title);
        pinDescriptionText = root.findViewById(R.id.pin_description_text);
        pinLayout = root.findViewById(R.id.pin_layout);
        userPin = root.findViewById(R.id.user_pin);
        pinCancelIcon = root.findViewById(R.id.pin_cancel_icon);
        cancelBtn = root.findViewById(R.id.cancel_btn);
        verifyPinBtn = root.findViewById(R.id.verify_pin_btn);
    }

    /**
     * This only stores the model; the views are not updated when it changes.
     */
    public void setViewModel(@Nullable PinViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public PinViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // This is false on every call because executeBindings has nothing to apply.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
