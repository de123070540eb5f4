/*
 * Inflates the subclass layout through data binding when possible and binds ButterKnife views to
 * the same root, keeping the binding for getViewDataBinding.
 */
package com.norlerel.edison.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import butterknife.ButterKnife;

import com.norlerel.edison.core.databinding.DataBindingHelper;
import com.norlerel.ucc.util.FileLogUtils;

public abstract class DataBindingBaseFragment<T extends ViewDataBinding> extends BaseFragment {

    private static final String TAG = "DataBindingBaseFragment";

    /**
     * Stays null when the layout yields no binding or getLayoutId returns 0.
     */
    private T mDataBinding;

    @Nullable
    protected T getViewDataBinding(){
        return mDataBinding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreateView()");

        // When DataBindingHelper returns no binding the layout is inflated plainly, so ButterKnife
        // fields still work. With an id of 0 the parent's view is returned and nothing is bound
        // here.
        if (getLayoutId() != 0) {
            mDataBinding = DataBindingHelper.inflate(inflater, getLayoutId(), container, false);

            View rootView = mDataBinding != null ? mDataBinding.getRoot() : inflater.inflate(getLayoutId(), container, false);

            ButterKnife.bind(this, rootView);

            return rootView;
        } else {
            FileLogUtils.e(TAG, "onCreateView() getLayoutId() returned 0");

            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
