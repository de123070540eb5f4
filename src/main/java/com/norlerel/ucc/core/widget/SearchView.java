/*
 * Search box that colors the appcompat search widget's parts from the shared BrandTheme. It
 * switches its own background between the brand color when expanded and transparent when iconified
 * or collapsed. The constructors style the inner views, found by the support library's ids, once.
 * Lifecycle overrides keep the background in step, and helper methods close, clear, unfocus or
 * resize the query field.
 */
package com.norlerel.ucc.core.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.ucc.R;

public class SearchView extends androidx.appcompat.widget.SearchView {

    public SearchView(@NonNull Context context) {
        super(context);
        // The one- and two-argument constructors pass the searchViewStyle attribute as the default
        // style.
        init(context, null, R.attr.searchViewStyle, 0);
    }

    public SearchView(@NonNull Context context,
                      @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.searchViewStyle, 0);
    }

    public SearchView(@NonNull Context context,
                      @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each inner view is null-checked before use, so a layout without one of these ids is simply
     * left unstyled.
     */
    private void init(@NonNull Context context,
                      @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The widget, its search plate and its submit area all get the same brand background, so
        // the bar shows one color.
        setBackgroundColor(BrandTheme.getInstance().getSearchBarBackground());

        View searchPlate = findViewById(R.id.search_plate);
        if(searchPlate != null)
            searchPlate.setBackgroundColor(BrandTheme.getInstance().getSearchBarBackground());

        View submitArea = findViewById(R.id.submit_area);
        if(submitArea != null)
            submitArea.setBackgroundColor(BrandTheme.getInstance().getSearchBarBackground());


        // Only the state list's default color is used, so each icon keeps one tint in every state.
        ColorStateList iconColorStateList = BrandTheme.getInstance().getSearchBar();
        ImageView searchIcon = findViewById(R.id.search_mag_icon);
        if(searchIcon != null) {
            searchIcon.setColorFilter(iconColorStateList.getDefaultColor());
            searchIcon.setPadding(0, 0, 0, 0);
        }
        ImageView searchClose = findViewById(R.id.search_close_btn);
        if(searchClose != null)
            searchClose.setColorFilter(iconColorStateList.getDefaultColor());

        ImageView searchVoice = findViewById(R.id.search_voice_btn);
        if(searchVoice != null)
           searchVoice.setPadding(0, 0, 0, 0);

        ImageView goButton = findViewById(R.id.search_go_btn);
        if(goButton != null) {
          goButton.setColorFilter(iconColorStateList.getDefaultColor());
        }

        EditText query = findViewById(R.id.search_src_text);
        if(query != null) {
            // Lets the keyboard open when the field gains focus.
            query.setShowSoftInputOnFocus(true);
            query.setTextColor(BrandTheme.getInstance().getSearchBarQueryText());
            query.setHintTextColor(BrandTheme.getInstance().getSearchBarHintTxt());
        }

    }

    @Override
    public void onActionViewCollapsed() {
        super.onActionViewCollapsed();
        // Don't show colored background when collapsed
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        // Hide the close button once expanded
        ImageView closeButton = findViewById(R.id.search_close_btn);
        if(closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        // Set after super so the expanded state always ends with the brand background.
        setBackgroundColor(BrandTheme.getInstance().getSearchBarBackground());
    }

    @Override
    public void setIconified(boolean iconify) {
        super.setIconified(iconify);
        // Runs after super so it reads the new iconified state.
        updateBackgroundColor();
    }

    @Override
    public void setIconifiedByDefault(boolean iconified) {
        super.setIconifiedByDefault(iconified);
        updateBackgroundColor();
    }

    /**
     * Acts only when expanded. Clicking the close button lets the widget's own close handling run,
     * with the click sound turned off just for this call.
     */
    public void close() {
        ImageView closeButton = findViewById(R.id.search_close_btn);
        if (closeButton != null && !isIconified()) {
            closeButton.setSoundEffectsEnabled(false);
            closeButton.performClick();
            closeButton.setSoundEffectsEnabled(true);
        }
    }

    /**
     * Empties the query text without collapsing the view.
     */
    public void clear() {
        EditText query = findViewById(R.id.search_src_text);
        if(query != null)
            query.setText("");
    }

    public void abandonFocus() {
        // Focus is cleared 100 ms later on the main thread rather than at once.
        new Handler(Looper.getMainLooper()).postDelayed(this::clearFocus, 100);
    }

    /**
     * Sets both plain and touch-mode focusability, so a disabled field can take focus neither by
     * key nor by tap.
     */
    public void enableSearchFocus(boolean enabled){
        EditText query = findViewById(R.id.search_src_text);
        if(query != null) {
            query.setFocusable(enabled);
            query.setFocusableInTouchMode(enabled);
        }
    }

    public void setTextSize() {
        EditText query = findViewById(R.id.search_src_text);
        if(query != null) {
            // A single float argument is read as scaled pixels, so this is 14sp.
            query.setTextSize(14.0f);
        }
    }

    /**
     * Transparent while iconified, brand background otherwise.
     */
    private void updateBackgroundColor() {
        setBackgroundColor(isIconified() ? Color.TRANSPARENT:
                BrandTheme.getInstance().getSearchBarBackground());
    }
}
