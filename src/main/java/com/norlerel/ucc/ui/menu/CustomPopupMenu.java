package com.norlerel.ucc.ui.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.norlerel.ucc.R;

/**
 * Wrapper class for PopupMenu to avoid the situation when onCreateOptionsMenu and onPrepareOptionsMenu
 * methods are called each time when the menu is opened.
 */
public class CustomPopupMenu extends PopupMenu {
    /**
     * Interface definition for callbacks to be invoked when the options menu or an item in the
     * popup menu is created/changed.
     */
    public interface PopupMenuListener {
        /**
         * This hook is called whenever the popup menu is being created.
         * Modification of the menu (setting items, etc.) should be done here.
         *
         * @param menu the options menu in which you place your items.
         * @return true for the menu to be displayed; if false is returned, menu will not be shown.
         */
        boolean onCreatePopupMenu(Menu menu, MenuInflater menuInflater, @Nullable Object userData);

        /**
         * Prepare the menu before it is shown.
         *
         * @return Return false to prevent the menu from being shown.
         */
        boolean onPreparePopupMenu(Menu menu, @Nullable Object userData);

        /**
         * This hook is called whenever an item in your context menu is selected.
         *
         * @param item the menu item that was selected.
         * @return Return false to allow normal menu processing to proceed.
         * Return true to consume it here.
         */
        boolean onPopupMenuItemClick(MenuItem item, @Nullable Object userData);
    }

    private PopupMenuListener mPopupMenuListener;
    private Object mTag;
    /**
     * False until onCreatePopupMenu() returns true. While it is true, show() skips the create
     * step, until invalidate() clears it.
     */
    private boolean mMenuValid = false;

    /**
     * Every item click goes to the PopupMenuListener along with the current tag. With no listener
     * set, the click counts as not consumed.
     */
    private final OnMenuItemClickListener mMenuItemClickListener = new OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return mPopupMenuListener != null && mPopupMenuListener.onPopupMenuItemClick(item, getTag());
        }
    };

    public CustomPopupMenu(Context context, View anchor) {
        this(context, anchor, Gravity.NO_GRAVITY);
    }

    private CustomPopupMenu(Context context, View anchor, int gravity) {
        this(context, anchor, gravity,
                android.R.attr.popupMenuStyle, R.style.PopupMenuDefaultStyle);
    }

    public CustomPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
        // This calls super directly because this class's own setOnMenuItemClickListener() always
        // throws. It installs the one click listener the menu will ever have.
        super.setOnMenuItemClickListener(mMenuItemClickListener);
    }

    public void setPopupMenuListener(@NonNull PopupMenuListener popupMenuListener) {
        mPopupMenuListener = popupMenuListener;
    }

    @Override
    @Deprecated
    public final void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        // The internal click listener must stay in place, because it forwards clicks to the
        // PopupMenuListener.
        throw new UnsupportedOperationException("Use setPopupMenuListener() instead.");
    }

    private void setTag(Object tag) {
        mTag = tag;
    }

    @Nullable
    private Object getTag() {
        return mTag;
    }

    @Override
    public void show() {
        // The listener is required before the first show(). Without it, show() fails instead of
        // silently showing nothing.
        if (mPopupMenuListener == null) {
            throw new IllegalStateException("You must call setPopupMenuListener() before calling show()");
        }
        if (!mMenuValid) {
            // If create returns false, nothing is shown and the menu stays invalid, so the next
            // show() tries to create it again.
            if (mPopupMenuListener.onCreatePopupMenu(getMenu(), getMenuInflater(), getTag())) {
                mMenuValid = true;
            } else {
                return;
            }
        }
        // Prepare runs on every show(). Returning false skips showing without an error.
        if (mPopupMenuListener.onPreparePopupMenu(getMenu(), getTag())) {
            // A menu left empty after prepare is treated as an error, not as a silent no-op.
            if (getMenu().size() == 0) {
                throw new IllegalStateException("Menu size == 0");
            } else {
                super.show();
            }
        }
    }

    public void show(Object tag) {
        // The tag stays set for later show() calls and item clicks until the next show(tag).
        setTag(tag);
        show();
    }

    /**
     * Invalidate the current content of the menu.
     */
    public void invalidate() {
        // The menu items are cleared here. The next show() calls onCreatePopupMenu() again
        // with the same, now empty, menu.
        getMenu().clear();
        mMenuValid = false;
    }
}
