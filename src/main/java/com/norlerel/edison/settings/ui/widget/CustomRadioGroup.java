/*
 * Vertical layout that keeps at most one of its RadioCheckable children checked. It registers
 * itself as a check listener on each such child when the child is added and unregisters it on
 * removal. Any check change of a child therefore reaches onCheckedChanged, which unchecks the
 * other children and then forwards the event with the child's view id.
 */
package com.norlerel.edison.settings.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A vertical group of RadioCheckable children of which at most one is checked: checking one
 * unchecks the others, and the group listener hears every check change.
 */
public class CustomRadioGroup extends LinearLayout implements RadioCheckable.OnCheckedChangeListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View radioGroup, View buttonView, boolean isChecked, int checkedId);
    }

    private OnCheckedChangeListener mListener;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only RadioCheckable children are tracked; other views are laid out but take no part in
        // the exclusion.
        if (child instanceof RadioCheckable) {
            ((RadioCheckable) child).addOnCheckChangeListener(this);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof RadioCheckable) {
            ((RadioCheckable) child).removeOnCheckChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(View buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking a sibling calls back into this method with isChecked false, which skips
            // the loop; so when A is checked while B was on, the listener hears (B, false) before
            // (A, true).
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != buttonView && child instanceof RadioCheckable) {
                    ((RadioCheckable) child).setChecked(false);
                }
            }
        }
        if (mListener != null) {
            mListener.onCheckedChanged(this, buttonView, isChecked, buttonView.getId());
        }
    }
}
