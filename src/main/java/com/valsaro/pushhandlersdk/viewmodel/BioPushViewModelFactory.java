/*
 * Supplies BioViewModel instances to a ViewModelProvider, passing on unchanged the activity,
 * controller and DAT parameter map it was given when built.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valsaro.pushhandlersdk.controller.PushAuthController;

import java.util.Map;

public class BioPushViewModelFactory implements ViewModelProvider.Factory {
    private Activity activity;
    private PushAuthController controller;
    private Map<String, String> datParams;

    public BioPushViewModelFactory(Activity activity , PushAuthController controller, Map<String, String> datParams) {
        this.activity = activity;
        this.controller = controller;
        this.datParams = datParams;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
        // The requested class is not checked. Each call builds a new BioViewModel from the stored
        // arguments and casts it to T.
        return (T) new BioViewModel(activity, controller, datParams);
    }
}
