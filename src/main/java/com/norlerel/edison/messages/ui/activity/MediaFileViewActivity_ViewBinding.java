/*
 * Connects MediaFileViewActivity's toolbar and two image views to their layout views by id, and
 * clears those fields again on unbind. The one-argument constructor searches the activity's window
 * decor view.
 */
package com.norlerel.edison.messages.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MediaFileViewActivity_ViewBinding implements Unbinder {
  private MediaFileViewActivity target;

  @UiThread
  public MediaFileViewActivity_ViewBinding(MediaFileViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaFileViewActivity_ViewBinding(MediaFileViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type, so
    // the layout must contain all three.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFileImage = Utils.findRequiredViewAsType(source, R.id.file_image, "field 'mFileImage'", ImageView.class);
    target.mGifImage = Utils.findRequiredViewAsType(source, R.id.gif_image, "field 'mGifImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaFileViewActivity target = this.target;
    // A second unbind throws, because the target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mFileImage = null;
    target.mGifImage = null;
  }
}
