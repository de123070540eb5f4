/*
 * Maps a layout id to a new binding built on the given root view. Each of the two push-approval
 * layouts gets its own binding class, and any other id gives null. Tag lookup and BR-id naming
 * return 0 and null for every input.
 */
package com.valsaro.pushhandlersdk;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.databinding.ActivityPushBioBinding;
import com.valsaro.pushhandlersdk.databinding.ActivityPushPinBinding;

/**
 * Connects the push-approval layouts to their binding classes; other layouts give null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each call builds a new binding, so the views are looked up again on every call.
        if (layoutId == R.layout.activity_push_bio) {
            return new ActivityPushBioBinding(component, view);
        }
        if (layoutId == R.layout.activity_push_pin) {
            return new ActivityPushPinBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first view of the array is bound; a null or empty array gives null.
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
