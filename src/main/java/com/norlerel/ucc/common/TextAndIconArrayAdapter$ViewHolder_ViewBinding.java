/*
 * Binds the icon, text and radio-button views of one adapter row to the matching fields of a
 * TextAndIconArrayAdapter.ViewHolder, and later clears them. The constructor looks up each view by
 * id under the row's root view and assigns it to the holder. unbind nulls the same three fields
 * and also drops the holder reference, so each binding can be cleared only once.
 */
package com.norlerel.ucc.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class TextAndIconArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TextAndIconArrayAdapter.ViewHolder target;

  @UiThread
  public TextAndIconArrayAdapter$ViewHolder_ViewBinding(TextAndIconArrayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextAndIconArrayAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first call already set the target reference to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;
    target.checkBox = null;
  }
}
