/*
 * Builds a bottom sheet's content in code, either from an array of suggestion strings or from a
 * Menu, shown as a vertical list or as a grid. The Menu can be set directly or inflated lazily
 * from a menu resource. Callers set everything through setters before the view is created.
 * onCreateView then picks a grid or list root and adds one clickable container per entry, and all
 * containers share a single click listener that can tell them apart by view id and by tag, which
 * holds the label. onStart can dim the background. onDismiss resets the grid and suggestion
 * settings, while dismiss notifies an optional dismiss listener.
 */
package com.norlerel.ucc.core.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BottomSheetFragment is used to display bottom sheet dialog layout for each item in the *single instance*
 * You need to implement {@link bottomSheetDialogDismissListener} and set action after dialog dismiss method
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "BottomSheetFragment";
    /**
     * Default column count for grid mode, used unless setColumnCount changes it.
     */
    private static final int COLUMN_COUNT_GRID_DEFAULT = 4;
    /**
     * Top margin in dp given to every grid cell after the first row.
     */
    private static final int MARGIN_BETWEEN_ROWS = 16;

    /**
     * Shared by every item container. In menu mode the view id is the menu item id, in suggestion
     * mode it is the suggestion's index, and in both modes the tag is the label.
     */
    private View.OnClickListener mClickListener;
    private bottomSheetDialogDismissListener mDialogDismissListener;

    private boolean mShowAsGrid = false;
    private boolean mShowSuggestions = false;
    private boolean mUseRandomIconBgs = false;
    private boolean mDimBackground = false;

    private int mGridColumnCount = COLUMN_COUNT_GRID_DEFAULT;

    private String[] mSuggestions = null;

    /**
     * Menu item ids that are not shown. The list is kept free of duplicates and has no effect in
     * suggestion mode.
     */
    private final List<Integer> mHideItemList = new ArrayList<>();

    private Menu mMenu;
    /**
     * Records whether mMenu was inflated from mMenuResId, so setMenuResource drops only an
     * inflated menu and never one given through setMenu.
     */
    private boolean mMenuFromResource = false;

    /**
     * The four margins are in dp and apply to list rows; -1 selects the default of 0 for the icon
     * and 16 for the name.
     */
    private int mIconStartMargin = -1;
    private int mIconEndMargin = -1;
    private int mNameStartMargin = -1;
    private int mNameEndMargin = -1;

    /**
     * -1 means no resource; getMenu inflates only when the id is greater than zero.
     */
    @MenuRes
    private int mMenuResId = -1;
    /**
     * A value greater than zero makes grid mode inflate this layout for menu items. List mode and
     * suggestions always build their views in code.
     */
    @LayoutRes
    private int mItemLayoutResId = -1;

    public void setShowAsGrid(boolean willBeGrid) {
        mShowAsGrid = willBeGrid;
    }

    public void setDimBackground(boolean dimBackground) {
        this.mDimBackground = dimBackground;
    }

    /**
     * set suggestions in the bottom sheet, mHideItemList will have no effect
     */
    public void setShowSuggestions(boolean showSuggestions) {
        this.mShowSuggestions = showSuggestions;
    }

    public void setSuggestions(String[] suggestions) {
        this.mSuggestions = suggestions;
    }

    /**
     * add in the hide list. will just be ignored if the item is already there
     *
     * @param menuItemId id of the menu item which needs to be hidden
     */
    public void addItemToHideList(@IdRes int menuItemId) {
        // The contains check keeps ids unique, so one remove call in removeItemFromHideList is
        // enough to show an item again.
        if (!mHideItemList.contains(menuItemId)) {
            mHideItemList.add(menuItemId);
        }
    }

    /**
     * remove an item from hide list
     *
     * @param menuItemId id of the menu item which needs to be made visible
     */
    public void removeItemFromHideList(@IdRes int menuItemId) {
        if (mHideItemList.contains(menuItemId)) {
            // The cast selects List.remove(Object) instead of remove(int index); without it, an id
            // of 5 would remove the element at position 5.
            mHideItemList.remove((Integer) menuItemId);
        }
    }

    public void setMenuResource(@MenuRes int menuResId) {
        // A menu set through setMenu survives a change of resource id. Only a menu that was
        // previously inflated is dropped, so getMenu inflates the new resource.
        if (mMenuFromResource && menuResId != mMenuResId) {
            mMenu = null;
        }
        mMenuResId = menuResId;
    }

    public Menu getMenu(Context context) {
        // Inflates lazily on first use and returns the cached menu after that. The result is null
        // when neither a menu nor a resource id was given.
        if (mMenu == null && mMenuResId > 0) {
            PopupMenu popupMenu = new PopupMenu(context, null);
            popupMenu.inflate(mMenuResId);
            setMenu(popupMenu.getMenu());
            // Must follow setMenu, because setMenu clears this flag.
            mMenuFromResource = true;
        }

        return mMenu;
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
        mMenuFromResource = false;
    }

    public void setItemLayoutResource(@LayoutRes int itemLayout) {
        mItemLayoutResId = itemLayout;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setDialogDismissListener(Object listener) {
        // The cast happens here, so an object that does not implement the interface throws
        // ClassCastException at once; null is allowed and disables the notification.
        mDialogDismissListener = (bottomSheetDialogDismissListener) listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup bottomSheetLayout;
        if (mShowAsGrid) {
            bottomSheetLayout = createGridLayoutRoot();
        } else {
            bottomSheetLayout = createLinearLayoutRoot();
        }

        int i = 0;

        // Suggestions take priority over the menu when both are set. Each suggestion gets its
        // array index as its id and no icon.
        if (mShowSuggestions && mSuggestions != null) {
            for (i = 0; i < mSuggestions.length; i++) {
                if (bottomSheetLayout instanceof GridLayout) {
                    createGridItem((GridLayout) bottomSheetLayout, i, i, null, mSuggestions[i]);
                } else {
                    createListItem((LinearLayout) bottomSheetLayout, i, null, mSuggestions[i]);
                }
            }
        } else {
            Menu menu = getMenu(getContext());
            if (menu != null) {
                // Counts only the items actually shown, so grid row margins follow on-screen
                // position. For example, with four columns and one of the first four items hidden,
                // the fifth menu item lands at position 3 in row 0 and gets no top margin.
                int shown = 0;
                for (i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    int id = menuItem.getItemId();
                    Drawable drawable = menuItem.getIcon();
                    CharSequence charSequence = menuItem.getTitle();
                    boolean isVisible = menuItem.isVisible();

                    // Items are skipped when they are in the hide list or hidden in the menu
                    // itself. Row margins and colors follow the position among the items shown.
                    if (!mHideItemList.contains(id) && isVisible) {
                        if (bottomSheetLayout instanceof GridLayout) {
                            // Only inflated grid items receive the enabled state; items built in
                            // code look the same whether or not they are enabled.
                            if (mItemLayoutResId > 0) {
                                inflateGridItem((GridLayout) bottomSheetLayout, shown, id, drawable, charSequence, menuItem.isEnabled());
                            } else {
                                createGridItem((GridLayout) bottomSheetLayout, shown, id, drawable, charSequence);
                            }
                        } else {
                            createListItem((LinearLayout) bottomSheetLayout, id, drawable, charSequence);
                        }
                        shown++;
                    }
                }
            }
        }
        return bottomSheetLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog and its window exist by then; 0.5 dims the content
        // behind the sheet to half.
        if (mDimBackground) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes((WindowManager.LayoutParams) params);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only these three settings are reset, so a reused instance goes back to showing its menu
        // as a list. The hide list, menu, margins and column count are kept.
        mShowAsGrid = false;
        mShowSuggestions = false;
        mSuggestions = null;
    }

    /**
     * overriding dismiss to inform caller when dialog is dismissed
     * <p>
     * drawback: not called when user dismisses using back button
     */
    @Override
    public void dismiss() {
        // Item clicks do not dismiss the sheet here, so the caller's click listener must call
        // dismiss for this notification to fire.
        super.dismiss();
        if (mDialogDismissListener != null)
            mDialogDismissListener.onDialogDismiss();
    }

    public void setUseRandomIconBgs(boolean useRandomIconBgs) {
        mUseRandomIconBgs = useRandomIconBgs;
    }

    private int getNumberOfColumns() {
        return mGridColumnCount;
    }

    public void setColumnCount(int colCount) {
        mGridColumnCount = colCount;
    }

    /**
     * The grid root has zero margins, 20 dp of padding above and below, a white background, and
     * the column count from setColumnCount. That count must be set before the view is created.
     */
    private GridLayout createGridLayoutRoot() {
        GridLayout layout = new GridLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        GridLayout.LayoutParams glp = new GridLayout.LayoutParams(layoutParams);

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics());
        glp.setMargins(margin, margin, margin, margin);
        layout.setLayoutParams(glp);
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());
        layout.setPadding(0, margin, 0, margin);
        layout.setBackgroundColor(Color.WHITE);
        layout.setColumnCount(getNumberOfColumns());
        return layout;
    }

    private LinearLayout createLinearLayoutRoot() {
        LinearLayout layout = new LinearLayout(getContext());
        // Full-width root with 8 dp margins above and below; children stack vertically.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) layoutParams).setMargins(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()));
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * Inflates mItemLayoutResId with no parent, so its XML layout params are replaced by the grid
     * params set here. The view has no parent yet, so getRootView returns the inflated view
     * itself. Its id, background, params, tag and click listener are set only when that root is a
     * LinearLayout.
     */
    private void inflateGridItem(GridLayout parent, int i, int id, Drawable drawable, CharSequence label, boolean enabled) {
        GridLayout.LayoutParams glp = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f)
        );
        // Integer division gives the row. With four columns, position 3 is in row 0 and position 4
        // is in row 1, so position 4 gets the top margin.
        if ((i / getNumberOfColumns()) > 0) {
            glp.setMargins(0, dpToPx(MARGIN_BETWEEN_ROWS), 0, 0);
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View layoutView = layoutInflater.inflate(mItemLayoutResId, null);
        if (layoutView.getRootView() instanceof LinearLayout) {
            LinearLayout container = (LinearLayout) layoutView.getRootView();
            container.setId(id);
            if (getActivity() != null)
                container.setBackgroundResource(ThemeUtils.getSelectableBackgroundResource(getActivity()));
            container.setLayoutParams(glp);
            container.setTag(label);
            if (mClickListener != null) {
                container.setOnClickListener(mClickListener);
            }
        }

        // The layout may lack an icon or title view; a missing one is skipped. Disabled items get
        // the brand's disabled tint on both the icon's background and its image.
        ImageView icon = layoutView.findViewById(R.id.icon);
        if (icon != null) {
            icon.setImageDrawable(drawable);
            if (!enabled) {
                icon.setBackgroundTintList(ColorStateList.valueOf(BrandTheme.getInstance().getIconTintPrimaryDisabled()));
                icon.setImageTintList(ColorStateList.valueOf(BrandTheme.getInstance().getIconTintPrimaryDisabled()));
            }
        }

        TextView title = layoutView.findViewById(R.id.title);
        if (title != null) {
            title.setText(label);
            if (!enabled) {
                title.setTextColor(BrandTheme.getInstance().getIconTintPrimaryDisabled());
            }
        }

        parent.addView(layoutView);
    }

    /**
     * Builds a vertical cell from a 24 dp CardView holding the icon, with an optional label below
     * it, centered horizontally at the top of a weighted grid cell.
     */
    private void createGridItem(GridLayout parent, int i, int id, Drawable drawable, CharSequence label) {
        LinearLayout container = new LinearLayout(getContext());
        container.setId(id);
        GridLayout.LayoutParams glp = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f)
        );
        if ((i / getNumberOfColumns()) > 0) {
            glp.setMargins(0, dpToPx(MARGIN_BETWEEN_ROWS), 0, 0);
        }
        container.setLayoutParams(glp);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // getActivity is passed as it is here, while inflateGridItem checks it for null first.
        container.setBackgroundResource(ThemeUtils.getSelectableBackgroundResource(getActivity()));
        container.setTag(label);
        if (mClickListener != null) {
            container.setOnClickListener(mClickListener);
        }

        CardView card = new CardView(getContext());
        if (mUseRandomIconBgs) {
            int color;
            // Colors repeat every seven positions: remainders 0 and 6 give green, 1 gives purple,
            // 2 and 4 give blue, and 3 and 5 give yellow. For example, position 9 leaves remainder
            // 2 and gets blue.
            switch (i % 7) {
                case 0:
                case 6:
                    color = R.color.attachment_color_green;
                    break;
                case 1:
                case 7:
                    color = R.color.attachment_color_purple;
                    break;
                case 2:
                case 4:
                    color = R.color.attachment_color_blue;
                    break;
                default:
                    color = R.color.attachment_color_yellow;
                    break;
            }
            card.setCardBackgroundColor(ContextCompat.getColor(getContext(), color));
        }
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics()));
        card.setLayoutParams(cardLp);
        card.setRadius(getContext().getResources().getDimension(R.dimen.bottom_sheet_grid_item_corner_radius));

        // Without a drawable the card stays empty but still takes its 24 dp square.
        if (drawable != null) {
            ImageView icon = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            icon.setLayoutParams(lp);
            icon.setImageDrawable(drawable);
            card.addView(icon);
        }

        TextView title = null;
        if (!TextUtils.isEmpty(label)) {
            title = new TextView(getContext());
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            labelLp.setMargins(
                    0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()),
                    0,
                    0);
            title.setLayoutParams(labelLp);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(label);
        }

        // Explicit indices keep the card first and the label below it.
        container.addView(card, 0);
        if (title != null) {
            container.addView(title, 1);
        }
        parent.addView(container);
    }

    /**
     * Builds a 48 dp tall horizontal row with an optional icon followed by an optional title, each
     * added only when present. Margins come from the setters or fall back to the defaults.
     */
    private void createListItem(LinearLayout parent, int id, Drawable drawable, CharSequence label) {
        LinearLayout container = new LinearLayout(getContext());
        container.setId(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, getResources().getDisplayMetrics()));
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setBackgroundResource(ThemeUtils.getSelectableBackgroundResource(getActivity()));
        container.setTag(label);
        if (mClickListener != null) {
            container.setOnClickListener(mClickListener);
        }

        ImageView icon = null;
        if (drawable != null) {
            icon = new ImageView(getContext());
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A value of -1 falls back to 0 dp for the icon. Any other value is read as dp and
            // converted to pixels for the current display.
            iconLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIconStartMargin != -1 ? mIconStartMargin : 0, getResources().getDisplayMetrics()));
            iconLp.setMarginEnd((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIconEndMargin != -1 ? mIconEndMargin : 0, getResources().getDisplayMetrics()));
            icon.setLayoutParams(iconLp);
            icon.setImageDrawable(drawable);
        }

        TextView title = null;
        if (!TextUtils.isEmpty(label)) {
            title = new TextView(getContext());
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The name margins default to 16 dp on each side when they have not been set.
            titleLp.setMarginStart((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mNameStartMargin != -1 ? mNameStartMargin : 16, getResources().getDisplayMetrics()));
            titleLp.setMarginEnd((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mNameEndMargin != -1 ? mNameEndMargin : 16, getResources().getDisplayMetrics()));
            title.setLayoutParams(titleLp);
            title.setText(label);
        }

        if (icon != null) {
            container.addView(icon);
        }
        if (title != null) {
            container.addView(title);
        }

        parent.addView(container);
    }

    private int dpToPx(int dp) {
        // The cast truncates toward zero; at density 1.5, for example, 16 dp gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Used to set margins of added Icon items in Bottom Sheet
     */
    public void setIconMargins(int start, int end) {
        // These values affect only list rows. Passing -1 restores the default of 0 dp.
        mIconStartMargin = start;
        mIconEndMargin = end;
    }

    /**
     * Used to set margins of added Name items in Bottom Sheet
     */
    public void setNameMargins(int start, int end) {
        // These values affect only list rows. Passing -1 restores the default of 16 dp.
        mNameStartMargin = start;
        mNameEndMargin = end;
    }

    /**
     * Notified from dismiss after the sheet has been dismissed.
     */
    public interface bottomSheetDialogDismissListener {
        void onDialogDismiss();
    }
}
