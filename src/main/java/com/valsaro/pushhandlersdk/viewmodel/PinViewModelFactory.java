/*
 * Supplies PinViewModel instances to a ViewModelProvider, passing on unchanged the context,
 * controller and DAT parameter map it was given when built.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valsaro.pushhandlersdk.controller.PushAuthController;

import java.util.Map;

public class PinViewModelFactory implements ViewModelProvider.Factory {
    private Context context;
    private PushAuthController controller;
    private Map<String, String> datParams;

   public PinViewModelFactory(Context context, PushAuthController controller, Map<String, String> datParams) {
        this.context = context;
        this.controller = controller;
        this.datParams = datParams;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
        // The requested class is not checked. Each call builds a new PinViewModel from the stored
        // arguments and casts it to T.
        return (T) new PinViewModel(context, controller, datParams);
    }
}
