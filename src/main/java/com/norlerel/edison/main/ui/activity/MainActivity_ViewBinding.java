/*
 * Binds views from the activity's window, or from a given root view, into MainActivity's fields,
 * and sends long clicks on the sign-out icon to the activity's onLongClick. The base binding runs
 * first when constructing and last when unbinding. unbind clears the fields and the listener, and
 * it may be called only once: a second call throws.
 */
package com.norlerel.edison.main.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.norlerel.edison.core.activity.BaseActivity_ViewBinding;
import com.norlerel.edison.core.widget.OutOfOfficeBanner;
import com.norlerel.ucc.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  private View viewSignOutIcon;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's root, so lookups cover every view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent or
    // the view is of another type.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'mNavigationView'", NavigationView.class);
    target.navSignOut = Utils.findRequiredViewAsType(source, R.id.drawer_nav_sign_out, "field 'navSignOut'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager2.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'frameLayout'", FrameLayout.class);
    target.mOutOfOfficeBanner = Utils.findRequiredViewAsType(source, R.id.outOfOffice_banner, "field 'mOutOfOfficeBanner'", OutOfOfficeBanner.class);
    // The view is kept in this binding rather than on the target so that unbind can detach its
    // listener later.
    viewSignOutIcon = Utils.findRequiredView(source, R.id.sign_out_icon, "method 'onLongClick'");
    viewSignOutIcon.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The returned boolean tells Android whether the long click was consumed.
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target makes a repeated unbind stop here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.navSignOut = null;
    target.mViewPager = null;
    target.frameLayout = null;
    target.mOutOfOfficeBanner = null;

    viewSignOutIcon.setOnLongClickListener(null);
    viewSignOutIcon = null;

    // The base binding is cleared last, the reverse of the constructor, where super runs first.
    super.unbind();
  }
}
