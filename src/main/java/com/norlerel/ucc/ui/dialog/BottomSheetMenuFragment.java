/*
 * Shows a bottom sheet built from a menu layout in which each direct TextView child acts as a menu
 * item. The listener gets a setup call after inflation, so it can hide or enable items. It also
 * gets a selection call with the item id, layout id and owner tag, and any item click dismisses
 * the sheet.
 */
package com.norlerel.ucc.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetMenuFragment extends BottomSheetDialog implements View.OnClickListener {
    private final int mLayoutResId;
    private final BottomSheetMenuListener mBottomSheetMenuListener;
    private final String mOwnerFragmentTag;
    private final ViewGroup mView;

    public BottomSheetMenuFragment(@NonNull Context context, @LayoutRes int layoutResId, BottomSheetMenuListener bottomSheetMenuListener, String ownerFragmentTag) {
        super(context);

        // keep screen on, ignore cheek presses, show when locked, turn screen on
        getWindow().addFlags(2654336);

        mLayoutResId = layoutResId;
        mBottomSheetMenuListener = bottomSheetMenuListener;
        mOwnerFragmentTag = ownerFragmentTag;

        // Inflated without a parent, so the layout's root must be a ViewGroup or the cast fails.
        mView = (ViewGroup) getLayoutInflater().inflate(layoutResId, null);
        setContentView(mView);

        // Only direct children are wired; TextViews nested inside inner groups get no click
        // handler.
        for (int i = 0; i < mView.getChildCount(); i++) {
            final View child = mView.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(this);
            }
        }
        if (bottomSheetMenuListener != null) {
            bottomSheetMenuListener.onCreateBottomSheetMenu(mView, mLayoutResId, mOwnerFragmentTag);
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled items still dismiss the sheet but are not reported to the listener.
        if (v.isEnabled() && mBottomSheetMenuListener != null) {
            mBottomSheetMenuListener.onBottomSheetMenuItemSelected(v.getId(), mLayoutResId, mOwnerFragmentTag);
        }
        dismiss();
    }

    /**
     * Runs the setup callback again on the same inflated view so the listener can refresh item
     * visibility before the sheet is reused.
     */
    public void resetVisibility() {
        if (mBottomSheetMenuListener != null) {
            mBottomSheetMenuListener.onCreateBottomSheetMenu(mView, mLayoutResId, mOwnerFragmentTag);
        }
    }

    public interface BottomSheetMenuListener {
        void onCreateBottomSheetMenu(ViewGroup view, @LayoutRes int layoutResId, String ownerFragmentTag);

        void onBottomSheetMenuItemSelected(@IdRes int id, @LayoutRes int layoutResId, String ownerFragmentTag);
    }
}
