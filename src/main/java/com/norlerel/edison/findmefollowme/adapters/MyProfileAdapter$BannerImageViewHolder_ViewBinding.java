/*
 * Connects a MyProfileAdapter.BannerImageViewHolder to its row view. The constructor looks up
 * seven child views by resource id and stores them in the holder's fields. It also attaches
 * debouncing click listeners, so taps on the share and edit icons call the holder's shareAction
 * and editProfile. unbind undoes all of this: it nulls the holder's fields, detaches both
 * listeners and drops its own references. It may run only once per binding.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$BannerImageViewHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.BannerImageViewHolder target;

  /**
   * Holds the same view as target.mShareAction, so that unbind can later remove the click listener
   * set on it.
   */
  private View view2131363413;

  /**
   * Holds the same view as target.mEditProfile, for the same listener cleanup in unbind.
   */
  private View view2131362356;

  @UiThread
  public MyProfileAdapter$BannerImageViewHolder_ViewBinding(
      final MyProfileAdapter.BannerImageViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source lacks the id or the view is of another class; the
    // error message names the field.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.profileEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'profileEditText'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTextView'", TextView.class);
    target.designationTextView = Utils.findRequiredViewAsType(source, R.id.designation_text_view, "field 'designationTextView'", TextView.class);
    target.mInitials = Utils.findRequiredViewAsType(source, R.id.initials, "field 'mInitials'", TextView.class);
    // findRequiredView followed by castView keeps the plain View in a local variable, so the
    // listener can be attached to it and it can be saved for unbind.
    view = Utils.findRequiredView(source, R.id.share_action, "field 'mShareAction' and method 'shareAction'");
    target.mShareAction = Utils.castView(view, R.id.share_action, "field 'mShareAction'", ImageView.class);
    view2131363413 = view;
    // DebouncingOnClickListener drops further clicks until the current one has finished, so a
    // quick double tap calls shareAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_profile, "field 'mEditProfile' and method 'editProfile'");
    target.mEditProfile = Utils.castView(view, R.id.edit_profile, "field 'mEditProfile'", ImageView.class);
    view2131362356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editProfile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.BannerImageViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind has already run, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.profileEditText = null;
    target.nameTextView = null;
    target.designationTextView = null;
    target.mInitials = null;
    target.mShareAction = null;
    target.mEditProfile = null;

    // Removing the listeners releases the anonymous classes that captured target, so the views no
    // longer keep the holder reachable.
    view2131363413.setOnClickListener(null);
    view2131363413 = null;
    view2131362356.setOnClickListener(null);
    view2131362356 = null;
  }
}
