/*
 * Connects a ConferenceListViewHolder to the views inside its item layout. The constructor looks
 * up each required view by id, stores typed references in the holder's fields, and attaches
 * listeners that forward to the holder's unSelectUser, selectUser and onClick methods. The five
 * views that get listeners are also kept in this object's own fields, so unbind can later detach
 * those listeners from the same view instances. unbind clears the holder's view fields and the
 * listeners, and it can succeed only once per binding.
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

import com.gigamole.library.ShadowLayout;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;

public class ConferenceListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being populated; it is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private ConferenceListViewHolder target;

  /**
   * Each of these view fields exists only so unbind can remove the listeners that the constructor
   * attached to that view.
   */
  private View imgConferenceParticipantView;

  private View imgConferenceMuteView;

  private View layoutMakeHostView;

  private View txtUndoDeleteView;

  private View removeParticipantView;

  @UiThread
  public ConferenceListViewHolder_ViewBinding(final ConferenceListViewHolder target, View source) {
    this.target = target;

    View view;
    target.participantView = Utils.findRequiredView(source, R.id.itemContent, "field 'participantView'");
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtConferenceParticipantName, "field 'txtName'", TextView.class);
    target.txtConferenceHost = Utils.findRequiredViewAsType(source, R.id.txtHostInfo, "field 'txtConferenceHost'", TextView.class);
    // findRequiredView throws instead of returning null when the id is missing from source, and
    // the description string is used in that error message.
    view = Utils.findRequiredView(source, R.id.imgConferenceParticipant, "field 'imgConferenceParticipant', method 'unSelectUser', and method 'selectUser'");
    target.imgConferenceParticipant = Utils.castView(view, R.id.imgConferenceParticipant, "field 'imgConferenceParticipant'", MultiImageView.class);
    imgConferenceParticipantView = view;
    // A short tap on the participant image deselects the user, while the long-press listener below
    // selects the user.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unSelectUser();
      }
    });
    // The boolean from selectUser becomes the long-click result, so the holder decides whether the
    // long press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.selectUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgConferenceMute, "field 'imgConferenceMute' and method 'onClick'");
    target.imgConferenceMute = Utils.castView(view, R.id.imgConferenceMute, "field 'imgConferenceMute'", ImageView.class);
    imgConferenceMuteView = view;
    // Mute, make-host, undo-delete and remove-participant all call the same onClick(View), so that
    // method must branch on the id of the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectedIcon = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'selectedIcon'", ImageView.class);
    target.imgConferenceRaiseHand = Utils.findRequiredViewAsType(source, R.id.imgConferenceRaiseHand, "field 'imgConferenceRaiseHand'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layoutMakeHost, "field 'layoutMakeHost' and method 'onClick'");
    target.layoutMakeHost = view;
    layoutMakeHostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadow_layout, "field 'shadowLayout'", ShadowLayout.class);
    // Undo-delete and remove-participant have no holder field; only their click listeners are
    // bound.
    view = Utils.findRequiredView(source, R.id.txtUndoDelete, "method 'onClick'");
    txtUndoDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_participant, "method 'onClick'");
    removeParticipantView = view;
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
    ConferenceListViewHolder target = this.target;
    // A second unbind call fails here rather than dereferencing already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.participantView = null;
    target.txtName = null;
    target.txtConferenceHost = null;
    target.imgConferenceParticipant = null;
    target.imgConferenceMute = null;
    target.selectedIcon = null;
    target.imgConferenceRaiseHand = null;
    target.layoutMakeHost = null;
    target.shadowLayout = null;

    // Listeners are detached before the view references are dropped, so the views no longer point
    // back to the holder.
    imgConferenceParticipantView.setOnClickListener(null);
    imgConferenceParticipantView.setOnLongClickListener(null);
    imgConferenceParticipantView = null;
    imgConferenceMuteView.setOnClickListener(null);
    imgConferenceMuteView = null;
    layoutMakeHostView.setOnClickListener(null);
    layoutMakeHostView = null;
    txtUndoDeleteView.setOnClickListener(null);
    txtUndoDeleteView = null;
    removeParticipantView.setOnClickListener(null);
    removeParticipantView = null;
  }
}
