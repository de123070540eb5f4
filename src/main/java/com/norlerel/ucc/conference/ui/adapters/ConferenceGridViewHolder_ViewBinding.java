/*
 * Wires a ConferenceGridViewHolder to its item view. The constructor looks up each required child
 * by id, stores it in the holder's fields and attaches listeners, and unbind undoes all of that. A
 * tap on the participant image goes to unSelectUser, a long press goes to selectUser, and a tap on
 * the mute icon goes to onClick. The two clickable views are also kept here, so unbind can detach
 * their listeners after the holder's fields are cleared.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;

public class ConferenceGridViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views. It is set to null by unbind, which is how a second unbind
   * is detected.
   */
  private ConferenceGridViewHolder target;

  private View imgConferenceParticipantView;

  private View muteIconView;

  @UiThread
  public ConferenceGridViewHolder_ViewBinding(final ConferenceGridViewHolder target,
      View source) {
    this.target = target;

    View view;
    // If a required view is missing, findRequiredView throws with a message built from this
    // description, which names the field and the methods that depend on it.
    view = Utils.findRequiredView(source, R.id.imgConferenceParticipant, "field 'imgConferenceParticipant', method 'unSelectUser', and method 'selectUser'");
    target.imgConferenceParticipant = Utils.castView(view, R.id.imgConferenceParticipant, "field 'imgConferenceParticipant'", MultiImageView.class);
    imgConferenceParticipantView = view;
    // DebouncingOnClickListener suppresses repeated taps that arrive before an earlier tap has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unSelectUser();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The boolean from selectUser decides whether the long press is consumed.
        return target.selectUser();
      }
    });
    target.txtConferenceParticipantName = Utils.findRequiredViewAsType(source, R.id.txtConferenceParticipantName, "field 'txtConferenceParticipantName'", TextView.class);
    target.txtConferenceHost = Utils.findRequiredViewAsType(source, R.id.txtHostInfo, "field 'txtConferenceHost'", TextView.class);
    target.selectedIcon = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'selectedIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mute_icon, "field 'muteIcon' and method 'onClick'");
    target.muteIcon = Utils.castView(view, R.id.mute_icon, "field 'muteIcon'", ImageView.class);
    muteIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.raiseHandIcon = Utils.findRequiredViewAsType(source, R.id.raise_hand_icon, "field 'raiseHandIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceGridViewHolder target = this.target;
    // A second unbind throws instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgConferenceParticipant = null;
    target.txtConferenceParticipantName = null;
    target.txtConferenceHost = null;
    target.selectedIcon = null;
    target.muteIcon = null;
    target.raiseHandIcon = null;

    // Removing the listeners stops these views from still calling into the holder after unbinding.
    imgConferenceParticipantView.setOnClickListener(null);
    imgConferenceParticipantView.setOnLongClickListener(null);
    imgConferenceParticipantView = null;
    muteIconView.setOnClickListener(null);
    muteIconView = null;
  }
}
