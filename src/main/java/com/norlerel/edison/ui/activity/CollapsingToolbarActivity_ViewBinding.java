/*
 * Fills the annotated view fields of a CollapsingToolbarActivity by looking each id up under a
 * root view, and clears them again on unbind. Required lookups throw when the view is missing or
 * has the wrong type, while optional ones leave the field null. An instance unbinds only once, and
 * a second unbind call throws IllegalStateException.
 */
package com.norlerel.edison.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;

public class CollapsingToolbarActivity_ViewBinding implements Unbinder {
  private CollapsingToolbarActivity target;

  @UiThread
  public CollapsingToolbarActivity_ViewBinding(CollapsingToolbarActivity target) {
    // The search covers the whole window, so the layout must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollapsingToolbarActivity_ViewBinding(CollapsingToolbarActivity target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when its view is missing.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.detail_internal_toolbar, "field 'mToolbar'", Toolbar.class);
    // Optional lookups: the fab, avatar and initials views may be absent and then stay null.
    target.mFab = Utils.findOptionalViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mAvatarContainer = Utils.findRequiredViewAsType(source, R.id.avatarContainer, "field 'mAvatarContainer'", FrameLayout.class);
    target.mAvatarView = Utils.findOptionalViewAsType(source, R.id.imageCircle, "field 'mAvatarView'", MultiImageView.class);
    target.mInitialsView = Utils.findOptionalViewAsType(source, R.id.initials, "field 'mInitialsView'", TextView.class);
    target.mActionContainer = Utils.findRequiredViewAsType(source, R.id.actionContainer, "field 'mActionContainer'", LinearLayout.class);
    target.contactNumber = Utils.findRequiredViewAsType(source, R.id.contact_number, "field 'contactNumber'", TextView.class);
    target.contactTitle = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactTitle'", TextView.class);
    target.mShadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'mShadow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollapsingToolbarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, which marks this binding as
    // spent for any later call.
    this.target = null;

    target.mToolbar = null;
    target.mFab = null;
    target.mAvatarContainer = null;
    target.mAvatarView = null;
    target.mInitialsView = null;
    target.mActionContainer = null;
    target.contactNumber = null;
    target.contactTitle = null;
    target.mShadow = null;
  }
}
