/*
 * Shows a bottom sheet dialog whose content comes from a Menu that a listener fills in, with the
 * view built by a subclass. Callers must use the show overloads that take an
 * ActionSheetMenuListener, because the two-argument overloads throw. onCreateDialog asks the
 * listener to fill an empty Menu once and caches it until invalidate, then asks it to prepare the
 * menu on every dialog creation. It then passes the menu to the subclass's createView and wraps
 * the result in a dialog that copies the host activity's window flags. Subclass views report taps
 * through menuItemSelected, which forwards enabled items and always dismisses; a configuration
 * change also dismisses the sheet.
 */
package com.norlerel.ucc.core.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.AttrRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norlerel.ucc.core.view.ViewUtils;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Action Fragment.
 */
public abstract class ActionSheetFragment extends BottomSheetDialogFragment {

    private static final String TAG = "ActionSheetMenuFragment";

    /**
     * Set only by the listener-taking show overloads. If it is still null when the dialog is
     * created, the sheet dismisses itself and produces no dialog.
     */
    ActionSheetMenuListener mActionSheetMenuListener;
    /**
     * Cached menu kept across dialog creations. Null means the next onCreateDialog asks the
     * listener's onCreateMenu to fill a fresh Menu.
     */
    Menu mMenu = null;

    public void show(@NonNull FragmentManager manager, String tag, @NonNull ActionSheetMenuListener listener) {
        mActionSheetMenuListener = listener;
        super.show(manager, tag);
    }

    @Deprecated
    @Override
    public void show(FragmentManager manager, String tag) {
        // Throws so that no sheet can be shown without a listener, which onCreateDialog needs.
        throw new RuntimeException(
            "Do not call! Call show(FragmentManager, String, ActionSheetMenuListener) instead");
    }

    public int show(@NonNull FragmentTransaction transaction, String tag, @NonNull ActionSheetMenuListener listener) {
        mActionSheetMenuListener = listener;
        return super.show(transaction, tag);
    }

    @Deprecated
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        throw new RuntimeException(
            "Do not call! Call show(FragmentTransaction, String, ActionSheetMenuListener) instead");
    }

    @NonNull
    protected abstract View createView(@NonNull Menu menu);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dismissAllowingStateLoss is used because dialog creation may run after the host's state
        // has been saved, where a plain dismiss could throw.
        if (mActionSheetMenuListener == null) {
            FileLogUtils.e(TAG, "onCreateDialog() mActionSheetMenuListener is null");
            dismissAllowingStateLoss();
            return null;
        }

        if (mMenu == null) {
            // The PopupMenu has no anchor view and serves only as a source of an empty Menu object
            // for the listener to fill.
            mMenu = new PopupMenu(this.getContext(), null).getMenu();
            if (!mActionSheetMenuListener.onCreateMenu(mMenu)) {
                dismissAllowingStateLoss();
                return null;
            }
            if (mMenu == null) {
                // no menu to display
                FileLogUtils.e(TAG, "onCreateDialog() mMenu is null");
                dismissAllowingStateLoss();
                return null;
            }
        }
        // Runs on every dialog creation, including when the menu is cached, so the listener can
        // update items before each display or cancel the sheet by returning false.
        if (!mActionSheetMenuListener.onPrepareMenu(mMenu)) {
            dismissAllowingStateLoss();
            return null;
        }

        View contentView = createView(mMenu);

        // The activity's window flags are passed on so the dialog window carries the same flags,
        // such as keep-screen-on or secure.
        int flags = getActivity().getWindow().getAttributes().flags;
        BottomSheetMenuDialog bottomSheetDialog = new BottomSheetMenuDialog(this.getActivity(), getTheme(), flags);
        bottomSheetDialog.setContentView(contentView);
        return bottomSheetDialog;
    }

    /**
     * Subclass item views call this method. A disabled item is not passed to the listener, but the
     * sheet is dismissed either way.
     */
    void menuItemSelected(@NonNull MenuItem menuItem) {
        if (mActionSheetMenuListener != null) {
            if (menuItem.isEnabled()) {
                mActionSheetMenuListener.onMenuItemSelected(menuItem);
            }
        } else {
            FileLogUtils.e(TAG, "menuItemSelected() mActionSheetMenuListener is null");
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Only drops the cached menu, so the next dialog creation calls onCreateMenu again; a sheet
     * already on screen is not rebuilt.
     */
    public void invalidate() {
        mMenu = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sheet is closed rather than laid out again for the new configuration.
        dismissAllowingStateLoss();
    }

    /**
     * Width and height are resolved in three layers: the defaults, then the values from
     * defStyleRes, then the values from the style the theme gives for defStyleAttr. A layer that
     * lacks an attribute keeps the value before it. For example, a MATCH_PARENT default, a style
     * width of 300dp and a theme style without layout_width give a width of 300dp.
     */
    ViewGroup.LayoutParams getLayoutParametersFromStyle(@AttrRes int defStyleAttr,
                                                        @StyleRes int defStyleRes,
                                                        @Dimension int defWidth,
                                                        @Dimension int defHeight) {
        TypedArray typedArray = null;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(defWidth, defHeight);
        int[] attributes = new int[]{
            android.R.attr.layout_width,
            android.R.attr.layout_height
        };
        if (defStyleRes != 0) {
            TypedArray styleArray = null;
            try {
                styleArray = getContext().obtainStyledAttributes(defStyleRes, attributes);
                layoutParams.width = styleArray.getLayoutDimension(0, defWidth);
                layoutParams.height = styleArray.getLayoutDimension(1, defHeight);
            } finally {
                if (styleArray != null) {
                    styleArray.recycle();
                }
            }
        }
        if (defStyleAttr != 0) {
            try {
                // The theme attribute is resolved to a resource id, which is then read as a style
                // holding layout_width and layout_height.
                int themeAttr = ViewUtils.getThemeAttribute(getContext().getTheme(), defStyleAttr, true);
                typedArray = getContext().obtainStyledAttributes(themeAttr, attributes);
                layoutParams.width = typedArray.getLayoutDimension(0, layoutParams.width);
                layoutParams.height = typedArray.getLayoutDimension(1, layoutParams.height);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        return layoutParams;
    }

    int dpToPx(int dp) {
        return ViewUtils.dpToPx(getContext(), dp);
    }

    /**
     * Dialog that adds the window flags it is given once its window has been set up in
     * super.onCreate.
     */
    private class BottomSheetMenuDialog extends BottomSheetDialog {
        private final int mWindowFlags;

        public BottomSheetMenuDialog(@NonNull Activity activity, @StyleRes int theme, int windowFlags) {
            super(activity, theme);
            mWindowFlags = windowFlags;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // addFlags ORs the activity's flags onto the flags the dialog window already has,
            // without replacing them.
            getWindow().addFlags(mWindowFlags);
        }

    }

    /**
     * Interface for calling code to handle callback events for
     * creating and interacting with menu items.
     */
    public interface ActionSheetMenuListener {

        /**
         * Called when the menu is being created.
         *
         * @param menu Empty Menu to populate
         * @return true if a valid menu has been created, false otherwise
         */
        boolean onCreateMenu(@NonNull Menu menu);

        /**
         * Called when the menu is created but before it is shown.
         *
         * @param menu Menu to prepare
         * @return true if the menu should be displayed, false otherwise
         */
        boolean onPrepareMenu(@NonNull Menu menu);

        /**
         * Called when a menu item has been selected.
         *
         * @param item The selected menu item
         */
        void onMenuItemSelected(MenuItem item);
    }
}
