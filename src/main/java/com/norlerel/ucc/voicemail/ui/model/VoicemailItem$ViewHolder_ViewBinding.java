/*
 * Fills the voicemail row holder's view fields by looking up each id in the row view, after the
 * base binding has bound its own fields. unbind reverses this: it clears these fields first, then
 * lets the base class clear its own. A binding can be unbound only once.
 */
package com.norlerel.ucc.voicemail.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;
import com.norlerel.ucc.ui.customviews.CornerRadiusImageView;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public final class VoicemailItem$ViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private VoicemailItem.ViewHolder target;

  @UiThread
  public VoicemailItem$ViewHolder_ViewBinding(VoicemailItem.ViewHolder target, View source) {
    // The base binding runs first, so inherited holder fields are set before the row-specific ones
    // below.
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception that carries the quoted field description if the id is
    // absent from the layout or has another view type.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", CornerRadiusImageView.class);
    target.mInitials = Utils.findRequiredViewAsType(source, R.id.initials, "field 'mInitials'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mIsNewText = Utils.findRequiredViewAsType(source, R.id.newFlag, "field 'mIsNewText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeText'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    VoicemailItem.ViewHolder target = this.target;
    // A second unbind on the same binding throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.mImage = null;
    target.mInitials = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mIsNewText = null;
    target.mTimeText = null;
    target.mDuration = null;

    // The base fields are cleared last, mirroring the constructor's order.
    super.unbind();
  }
}
