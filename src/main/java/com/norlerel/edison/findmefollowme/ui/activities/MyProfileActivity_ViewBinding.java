/*
 * Connects MyProfileActivity's annotated fields to the views in its layout and wires the avatar's
 * long-press listener to the activity, then undoes both in unbind. The parent binding runs first
 * through super, and it is unbound last.
 */
package com.norlerel.edison.findmefollowme.ui.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.norlerel.edison.ui.activity.CollapsingToolbarActivity_ViewBinding;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;

public class MyProfileActivity_ViewBinding extends CollapsingToolbarActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private MyProfileActivity target;

  /**
   * Kept separately so unbind can remove the listener after the activity's field has been nulled.
   */
  private View imageCircleView;

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // Uses the window's decor view as the root in which every id is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.detail_internal_toolbar, "field 'mToolbar'", Toolbar.class);
    // The avatar is looked up once for both the field and the listener; the description names
    // both, so a missing view reports what needed it.
    View view = Utils.findRequiredView(source, R.id.imageCircle, "field 'mAvatarView' and method 'onLongPressViewInteraction'");
    target.mAvatarView = Utils.castView(view, R.id.imageCircle, "field 'mAvatarView'", MultiImageView.class);
    imageCircleView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        // The activity's return value is passed through, so the activity decides whether the press
        // is consumed.
        return target.onLongPressViewInteraction(clickedView);
      }
    });
    target.mContactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'mContactName'", TextView.class);
    target.mContactNumber = Utils.findRequiredViewAsType(source, R.id.contact_number, "field 'mContactNumber'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAvatarView = null;
    target.mContactName = null;
    target.mContactNumber = null;
    target.mProgressBar = null;

    imageCircleView.setOnLongClickListener(null);
    imageCircleView = null;

    super.unbind();
  }
}
