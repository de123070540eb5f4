/*
 * Supplies NalViewModel instances to a ViewModelProvider, passing along the context, both
 * controllers and the override given at construction.
 */
package com.valsaro.nalactivitysdk.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class NalViewModelFactory implements ViewModelProvider.Factory {

    private Context context;
    private NalController controller;
    private NalControllerDat nalControllerDat;
    private NalOverride nalOverride;

    public NalViewModelFactory(Context context, NalController controller, NalControllerDat nalControllerDat, NalOverride nalOverride) {
        this.context = context;
        this.controller = controller;
        this.nalControllerDat = nalControllerDat;
        this.nalOverride = nalOverride;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Ignores modelClass and always builds a new NalViewModel; the unchecked cast means a
        // request for another class fails with ClassCastException where the result is used.
        return (T) new NalViewModel(context, controller, nalControllerDat, nalOverride);
    }
}
