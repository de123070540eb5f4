/*
 * A Toolbar that sets the width of any ActionMenuView child to match its parent as it is added, so
 * the action menu spans the bar. Every other child is added with its params unchanged.
 */
package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class ActionsToolbar extends Toolbar {
    public ActionsToolbar(Context context) {
        super(context);
    }

    public ActionsToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionsToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Let the action menu fill the whole toolbar width
        if (child instanceof ActionMenuView) {
            // This changes the caller's params object in place before passing it on to Toolbar.
            params.width = LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }
}
