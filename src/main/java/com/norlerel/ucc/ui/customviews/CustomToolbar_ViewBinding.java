/*
 * Sets the CustomToolbar fields from views found by id under a source view, and clears them again
 * on unbind. The required lookups throw an IllegalStateException naming the field when a view is
 * missing or of the wrong type. The two optional lookups leave their fields null instead.
 */
package com.norlerel.ucc.ui.customviews;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.core.widget.SearchView;

public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar target;

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target) {
    // The toolbar itself serves as the source view searched for children.
    this(target, target);
  }

  @UiThread
  public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
    this.target = target;

    target.mRelativeLayout = Utils.findOptionalViewAsType(source, R.id.relativeLayout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBackButton'", ImageButton.class);
    target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.iconContainer, "field 'mImageContainer'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", MultiImageView.class);
    target.mNumericCountView = Utils.findRequiredViewAsType(source, R.id.numeric_count, "field 'mNumericCountView'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitleView'", TextView.class);
    target.mTitleLogoView = Utils.findRequiredViewAsType(source, R.id.landing_page_top_logo, "field 'mTitleLogoView'", ImageView.class);
    target.mSearchView = Utils.findOptionalViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomToolbar target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the getters in CustomToolbar fall back to looking views up by id
    // again.
    target.mRelativeLayout = null;
    target.mBackButton = null;
    target.mImageContainer = null;
    target.mImageView = null;
    target.mNumericCountView = null;
    target.mTitleView = null;
    target.mTitleLogoView = null;
    target.mSearchView = null;
  }
}
