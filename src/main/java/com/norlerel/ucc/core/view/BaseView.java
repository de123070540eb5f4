package com.norlerel.ucc.core.view;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * View contract exposing its activity, its context and a toast for presenter requests.
 */
public interface BaseView {
    FragmentActivity getActivity();
    /**
     * Base View Interface Methods for Presenter / External Android Specific Requests.
     */
    Context getContext();
    void initializeControls();
    void showToastMessage(String message);
}
