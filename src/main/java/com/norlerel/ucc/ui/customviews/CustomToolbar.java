/*
 * A Toolbar that paints itself with BrandTheme colours on every layout and drives a custom title,
 * back button, profile image, count label and optional search view found among its children. Views
 * come either from binding once after inflation or from getters that look them up by id and cache
 * what they find in the fields. Two containers are shown or hidden by weighing the back button
 * against the profile image. The title hides while the search field is expanded, through close and
 * search-click listeners that only showSearchView and setSearchViewIconifiedByDefault register, so
 * callers using search should go through one of them.
 */
package com.norlerel.ucc.ui.customviews;

import android.app.SearchableInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;

import javax.annotation.Nullable;

public class CustomToolbar extends Toolbar implements SearchView.OnCloseListener, View.OnClickListener {

    @BindView(R.id.image)
    MultiImageView mImageView;
    @BindView(R.id.back_button)
    ImageButton mBackButton;

    /**
     * Optional in the layout: when there is no search_view child this stays null and every search
     * method below does nothing.
     */
    @Nullable
    @BindView(R.id.search_view)
    com.norlerel.ucc.core.widget.SearchView mSearchView;

    @BindView(R.id.numeric_count)
    TextView mNumericCountView;

    @BindView(android.R.id.title)
    TextView mTitleView;

    @BindView(R.id.iconContainer)
    RelativeLayout mImageContainer;

    /**
     * Optional like mSearchView; showBackButton and showProfileImage skip it when absent.
     */
    @Nullable
    @BindView(R.id.relativeLayout)
    RelativeLayout mRelativeLayout;

    @BindView(R.id.landing_page_top_logo)
    ImageView mTitleLogoView;

    private boolean mBindOnInflate;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor binds the fields, once its children are inflated. With the other two, fields start null and the
     * getters below look each view up by id on first use.
     */
    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBindOnInflate = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for onFinishInflate because the child views do not exist yet while the
        // constructor runs.
        if (mBindOnInflate) {
            ButterKnife.bind(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs on every layout pass, so colours follow the current BrandTheme and also reach
        // navigation and overflow icons that were set after inflation.
        styleToolBar();
    }

    private void styleToolBar() {
        this.setBackgroundColor(BrandTheme.getInstance().getColorPrimary());
        // A custom title view gets the inverse colour; without one, Toolbar's built-in title is
        // coloured instead.
        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setTextColor(BrandTheme.getInstance().getColorPrimaryInverse());
        } else {
            super.setTitleTextColor(BrandTheme.getInstance().getColorPrimaryInverse());
        }

        // Looked up again on each pass, overwriting any bound value with whatever findViewById
        // returns now, null included.
        mNumericCountView = findViewById(R.id.numeric_count);

        if (mNumericCountView != null) {
            mNumericCountView.setTextColor(BrandTheme.getInstance().getColorPrimaryInverse());
        }

        ImageView backButton = getBackButton();
        if (backButton != null) {
            backButton.setColorFilter(BrandTheme.getInstance().getColorPrimaryInverse());
        }

        Drawable overflowDrawable = getOverflowIcon();
        if (overflowDrawable != null) {
            overflowDrawable.setTint(BrandTheme.getInstance().getColorPrimaryInverse());
        }

        Drawable navigation = getNavigationIcon();
        if (navigation != null) {
            navigation.setTint(BrandTheme.getInstance().getColorPrimaryInverse());
        }
    }

    public void setBackButtonClickListener(OnClickListener listener) {
        if (getBackButton() != null) getBackButton().setOnClickListener(listener);
    }

    public void setProfileImageClickListener(OnClickListener listener) {
        if (getImageView() != null) {
            getImageView().setOnClickListener(listener);
        }
    }

    public void setTitleClickListener(OnClickListener listener) {
        if (getTitleView() != null) {
            getTitleView().setOnClickListener(listener);
        }
    }

    /**
     * Every getter below caches only a non-null result, so a view that is absent is searched for
     * again on each call. This one returns the relativeLayout view, while getImageContainer
     * returns iconContainer.
     */
    private RelativeLayout getIconContainer() {
        if (mRelativeLayout == null) {
            mRelativeLayout = findViewById(R.id.relativeLayout);
        }
        return mRelativeLayout;
    }

    public ImageView getBackButton() {
        if (mBackButton == null) {
            mBackButton = findViewById(R.id.back_button);
        }

        return mBackButton;
    }

    private RelativeLayout getImageContainer() {
        if (mImageContainer == null) {
            mImageContainer = findViewById(R.id.iconContainer);
        }

        return mImageContainer;
    }

    public MultiImageView getImageView() {
        if (mImageView == null) {
            mImageView = findViewById(R.id.image);
        }

        return mImageView;
    }

    public TextView getTitleView() {
        if (mTitleView == null) {
            mTitleView = (TextView) findViewById(android.R.id.title);
        }
        return mTitleView;
    }

    /**
     * The cast requires the title child to be an EllipsizeTextView, otherwise it throws
     * ClassCastException; it returns null when there is no title child.
     */
    public EllipsizeTextView getEllipsizeTitleView() {
        if (mTitleView == null) {
            mTitleView = (TextView) findViewById(android.R.id.title);
        }
        return (EllipsizeTextView) mTitleView;
    }

    public com.norlerel.ucc.core.widget.SearchView getSearchView() {
        if (mSearchView == null) {
            mSearchView = findViewById(R.id.search_view);
        }

        return mSearchView;
    }

    public void setProfileImage(Bitmap bitmap) {
        // A null bitmap hides the image container instead of clearing the image.
        if (bitmap != null) {
            showProfileImage(true);
            if (getImageView() != null) getImageView().setImageBitmap(bitmap);
        } else {
            showProfileImage(false);
        }
    }

    public void setProfileImage(int resid) {
        // Unlike the Bitmap overload, this always shows the image; the Uri overload does the same
        // even for a null uri.
        showProfileImage(true);
        if (getImageView() != null) getImageView().setImageResource(resid);
    }

    public void setProfileImagePadding(int padding) {
        if (getImageView() != null) {
            getImageView().setPadding(padding, padding, padding, padding);
        }
    }

    public void setProfileImage(Uri uri) {
        showProfileImage(true);
        if (getImageView() != null) getImageView().setImageURI(uri);
    }

    @Override
    public CharSequence getTitle() {
        // Reads only the cached view and does no lookup, so before any getter or setTitle has run,
        // Toolbar's own title is returned.
        if (mTitleView != null) {
            return mTitleView.getText().toString();
        }

        return super.getTitle();
    }

    @Override
    public void setTitle(int resId) {
        // Looks the view up again and replaces the cache. If the title child is missing, the cache
        // becomes null and Toolbar's built-in title is set instead.
        mTitleView = (TextView) findViewById(android.R.id.title);
        if (mTitleView != null) {
            mTitleView.setText(resId);
        } else {
            super.setTitle(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView = (TextView) findViewById(android.R.id.title);
        if (mTitleView != null) {
            mTitleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Registers the title-toggling listeners and sets margin and padding to match whether the
     * field is collapsed to its icon. It must run again after the iconified state changes.
     */
    private void initializeSearchView() {
        if (getSearchView() != null) {
            // Lifts SearchView's width cap so the expanded field can stretch across the bar.
            getSearchView().setMaxWidth(Integer.MAX_VALUE);
            // Both listeners point back to onClose and onClick, which show and hide the title.
            getSearchView().setOnCloseListener(this); // When you close SearchView
            getSearchView().setOnSearchClickListener(this); // When you click SearchView

            // Spacing changes only when a search_bar child exists. The cast needs the search
            // view's parent to be a RelativeLayout.
            if (getSearchView().findViewById(R.id.search_bar) != null) {
                Resources resources = getContext().getResources();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getSearchView().getLayoutParams();
                if (getSearchView().isIconified()) {
                    layoutParams.setMarginEnd(0);
                    getSearchView().setPadding(resources.getDimensionPixelSize(R.dimen.zero_padding),
                            resources.getDimensionPixelSize(R.dimen.zero_padding),
                            resources.getDimensionPixelSize(R.dimen.zero_padding),
                            resources.getDimensionPixelSize(R.dimen.zero_padding));
                } else {
                    // Matching is case-insensitive on the tag's string form: a tag equal to the
                    // calls_title string gives equal start and end padding and keeps the current
                    // end margin.
                    if (getTag() != null && !TextUtils.isEmpty(getTag().toString())
                            && getTag().toString().equalsIgnoreCase(getContext().getString(R.string.calls_title))) {
                        //For Call Logs Fragment We Keep Same Padding For Start And End
                        getSearchView().setPadding(resources.getDimensionPixelSize(R.dimen.calls_fragment_search_view_sides_padding),
                                resources.getDimensionPixelSize(R.dimen.zero_padding),
                                resources.getDimensionPixelSize(R.dimen.calls_fragment_search_view_sides_padding),
                                resources.getDimensionPixelSize(R.dimen.zero_padding));
                    } else {
                        // Only this expanded branch sets an end margin; the collapsed branch
                        // resets it to 0.
                        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.content_horizontal_spacing));
                        getSearchView().setPadding(resources.getDimensionPixelSize(R.dimen.search_padding_start_feed_frag),
                                resources.getDimensionPixelSize(R.dimen.zero_padding),
                                resources.getDimensionPixelSize(R.dimen.zero_padding),
                                resources.getDimensionPixelSize(R.dimen.zero_padding));
                    }

                }
                // Reassigning the params is what makes the changed margin take effect.
                getSearchView().setLayoutParams(layoutParams);
            }
        }
    }

    public void setSearchViewIconifiedByDefault(boolean iconifiedByDefault) {
        if (getSearchView() != null) {
            // Changing the default can change the current iconified state, so the spacing is
            // reapplied afterwards.
            getSearchView().setIconifiedByDefault(iconifiedByDefault);
            initializeSearchView();
            // A shown search field that opens takes the bar, as in showSearchView: the title goes.
            if (getTitleView() != null && getSearchView().getVisibility() == VISIBLE) {
                getTitleView().setVisibility(getSearchView().isIconified() ? VISIBLE : GONE);
            }
        }
    }

    public void setSearchableInfo(SearchableInfo searchableInfo) {
        if (getSearchView() != null) getSearchView().setSearchableInfo(searchableInfo);
    }

    public void setSearchQueryListener(SearchView.OnQueryTextListener listener) {
        if (getSearchView() != null) getSearchView().setOnQueryTextListener(listener);
    }

    public void setSearchQueryHint(@StringRes int hint) {
        if (getSearchView() != null) {
            getSearchView().setQueryHint(getResources().getString(hint));
        }
    }

    public void closeSearchView() {
        if (getSearchView() != null) getSearchView().close();
    }

    @Override
    public void onClick(@NonNull View view) {
        // This listener is registered only as the search click listener, so the id check confines
        // it to the search view opening.
        if (view.getId() == R.id.search_view) {
            if (getTitleView() != null) {
                getTitleView().setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onClose() {
        if (getTitleView() != null) {
            getTitleView().setVisibility(VISIBLE);
        }
        // Returning false lets SearchView go on with its default close handling rather than
        // replacing it.
        return false;
    }

    public void showBackButton(boolean show) {

        RelativeLayout container = getIconContainer();
        if (container != null) {
            // The image counts as visible only if the image view is VISIBLE and its container is
            // visible or absent. Example: show=false with the image shown leaves the shared
            // container VISIBLE and hides only the back button.
            boolean isProfileImageVisible = getImageView().getVisibility() == View.VISIBLE
                    && (getImageContainer() == null || getImageContainer().getVisibility() == View.VISIBLE);
            getIconContainer().setVisibility(!show && !isProfileImageVisible ? View.GONE : View.VISIBLE);
        }

        if (getBackButton() != null) getBackButton().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showProfileImage(boolean show) {
        ImageView backButton = getBackButton();
        // Mirrors showBackButton: the shared container hides only when neither the image nor the
        // back button is showing.
        boolean isBackButtonVisible = backButton != null? getBackButton().getVisibility() == View.VISIBLE : false;

        if (getIconContainer() != null) {
            getIconContainer().setVisibility(!show && !isBackButtonVisible ? View.GONE : View.VISIBLE);
        }

        if (getImageContainer() != null) {
            getImageContainer().setVisibility(!show ? View.GONE : View.VISIBLE);
        }

        // Asks for a new layout so the bar re-measures after containers appear or vanish.
        requestLayout();
    }

    public void showSearchView(boolean show) {
        if (getSearchView() != null) {
            // Spacing is applied before the visibility change so it matches the current iconified
            // state.
            initializeSearchView();
            getSearchView().setVisibility(show ? VISIBLE : GONE);
            // Focus is requested whether the view is being shown or hidden.
            getSearchView().requestFocus();
            if (getTitleView() != null) {
                if (show) {
                    // A shown but collapsed search field leaves the title visible; an expanded one
                    // hides it.
                    getTitleView().setVisibility(getSearchView().isIconified()? VISIBLE:GONE);
                } else {
                    getTitleView().setVisibility(VISIBLE);
                }
            }
        }
    }

}
