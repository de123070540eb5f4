/*
 * Binds the three views of a footer row's holder from its inflated layout and nulls them on
 * unbind. The constructor throws if any id is missing or has the wrong view type.
 */
package com.norlerel.edison.calls.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.norlerel.ucc.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ClickableFooterItem$ViewHolder_ViewBinding implements Unbinder {
  private ClickableFooterItem.ViewHolder target;

  @UiThread
  public ClickableFooterItem$ViewHolder_ViewBinding(ClickableFooterItem.ViewHolder target,
      View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMargineTop = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.margineTop, "field 'mMargineTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClickableFooterItem.ViewHolder target = this.target;
    // A second call throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
    target.mMargineTop = null;
  }
}
