/*
 * Binding for the bio screen. The constructor looks up four views by id on the root and keeps them
 * in public fields, and the view model is held in a field with a plain getter and setter.
 */
package com.valsaro.pushhandlersdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.R;
import com.valsaro.pushhandlersdk.viewmodel.BioViewModel;

/**
 * Views of the activity_push_bio layout and its one variable, the bio view model. The layout
 * binds no expressions, so a binding pass has nothing to update.
 */
public class ActivityPushBioBinding extends ViewDataBinding {
    public final ImageView avatarLogo;
    public final ImageView successIcon;
    public final TextView textPinInfo;
    public final TextView textPinInfoTitle;
    @Nullable
    protected BioViewModel mBioViewModel;

    public ActivityPushBioBinding(@Nullable DataBindingComponent component, View root) {
        // The 0 passed to super is the count of observed local fields; none are observed, so
        // onFieldChange never has work.
        super(component, root, 0);
        // findViewById returns null when the root has no view with that id, and that null stays in
        // the final field.
        avatarLogo = root.findViewById(R.id.avatar_logo);
        successIcon = root.findViewById(R.id.success_icon);
        textPinInfo = root.findViewById(R.id.text_pin_info);
        textPinInfoTitle = root.findViewById(R.id.text_pin_info_title);
    }

    /**
     * This only stores the model; nothing in the views changes when it is set.
     */
    public void setBioViewModel(@Nullable BioViewModel bioViewModel) {
        mBioViewModel = bioViewModel;
    }

    @Nullable
    public BioViewModel getBioViewModel() {
        return mBioViewModel;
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
