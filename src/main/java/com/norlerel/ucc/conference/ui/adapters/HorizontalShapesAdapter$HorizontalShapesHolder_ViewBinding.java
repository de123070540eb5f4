/*
 * Connects a HorizontalShapesHolder to its shape image. It stores the image view in the holder and
 * routes clicks on that image to the holder's onClick. unbind reverses both steps and throws if it
 * is called a second time.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class HorizontalShapesAdapter$HorizontalShapesHolder_ViewBinding implements Unbinder {
  private HorizontalShapesAdapter.HorizontalShapesHolder target;

  /**
   * Kept only so unbind can remove the click listener from the same view that received it.
   */
  private View shapeImageView;

  @UiThread
  public HorizontalShapesAdapter$HorizontalShapesHolder_ViewBinding(
      final HorizontalShapesAdapter.HorizontalShapesHolder target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used both for the typed field and for the listener.
    view = Utils.findRequiredView(source, R.id.shape_image_view, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.shape_image_view, "field 'imageView'", ImageView.class);
    shapeImageView = view;
    // This listener suppresses rapid repeated clicks before it forwards the tapped view to the
    // holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalShapesAdapter.HorizontalShapesHolder target = this.target;
    // A repeated unbind throws instead of touching cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    shapeImageView.setOnClickListener(null);
    shapeImageView = null;
  }
}
