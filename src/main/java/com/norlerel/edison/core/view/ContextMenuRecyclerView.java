/*
 * A RecyclerView that, when a child is long-pressed for a context menu, records that child's view,
 * adapter position and item id. Menu code that calls getContextMenuInfo then receives an
 * AdapterContextMenuInfo, like the one a ListView provides.
 */
package com.norlerel.edison.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ContextMenuRecyclerView extends RecyclerView {
    /**
     * Set in showContextMenuForChild before the menu is built, and null until the first
     * long-press.
     */
    private AdapterView.AdapterContextMenuInfo mContextMenuInfo;

    public ContextMenuRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        final int longPressPosition = getChildAdapterPosition(originalView);
        if (longPressPosition >= 0) {
            // Stays 0 when no adapter is attached.
            long longPressId = 0;
            if (getAdapter() != null) {
                longPressId = getAdapter().getItemId(longPressPosition);
            }
            mContextMenuInfo = new AdapterView.AdapterContextMenuInfo(originalView,
                    longPressPosition, longPressId);
            return super.showContextMenuForChild(originalView);
        }
        // Children with no adapter position, where getChildAdapterPosition returns a negative
        // value, show no menu.
        return false;
    }

    @Override
    protected AdapterView.AdapterContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }
}
