/*
 * Binds the single clickable layout of a MyProfileAdapter.OutOfOfficeHolder. A debounced click on
 * it calls the holder's OutOfOfficeClicked and passes along the tapped view. unbind nulls the
 * field and removes that listener; it may run only once.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$OutOfOfficeHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.OutOfOfficeHolder target;

  /**
   * Keeps the clickable layout so that unbind can detach its listener.
   */
  private View view2131363296;

  @UiThread
  public MyProfileAdapter$OutOfOfficeHolder_ViewBinding(
      final MyProfileAdapter.OutOfOfficeHolder target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used both as the holder's field and as the target of the
    // click listener.
    view = Utils.findRequiredView(source, R.id.rl_ooo, "field 'rlLayout' and method 'OutOfOfficeClicked'");
    target.rlLayout = Utils.castView(view, R.id.rl_ooo, "field 'rlLayout'", RelativeLayout.class);
    view2131363296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped layout itself, which the holder forwards to its presenter.
        target.OutOfOfficeClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.OutOfOfficeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLayout = null;

    // Detaching the listener releases the captured target along with it.
    view2131363296.setOnClickListener(null);
    view2131363296 = null;
  }
}
