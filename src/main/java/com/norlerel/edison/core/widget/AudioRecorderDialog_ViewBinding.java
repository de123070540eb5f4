/*
 * Wires AudioRecorderDialog's views for ButterKnife. The constructor looks up the four required
 * views in the inflated layout and assigns them to the dialog's fields. It routes clicks on the
 * record, send and close buttons to the dialog's onClick through debouncing listeners. The three
 * clickable views are kept so unbind can detach their listeners, and the dialog is held only until
 * unbind clears the fields.
 */
package com.norlerel.edison.core.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class AudioRecorderDialog_ViewBinding implements Unbinder {
  private AudioRecorderDialog target;

  private View recordButtonView;

  private View sendButtonView;

  private View closeButtonView;

  @UiThread
  public AudioRecorderDialog_ViewBinding(AudioRecorderDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.recordButton, "field 'mRecordButton' and method 'onClick'");
    target.mRecordButton = Utils.castView(view, R.id.recordButton, "field 'mRecordButton'", ImageButton.class);
    recordButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start and then
    // pause at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The duration text has no click listener, so it is not kept for unbind.
    target.mDurationText = Utils.findRequiredViewAsType(source, R.id.durationText, "field 'mDurationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'mSendButton' and method 'onClick'");
    target.mSendButton = Utils.castView(view, R.id.sendButton, "field 'mSendButton'", ImageButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = Utils.castView(view, R.id.closeButton, "field 'mCloseButton'", ImageButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecorderDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordButton = null;
    target.mDurationText = null;
    target.mSendButton = null;
    target.mCloseButton = null;

    // Detaching the listeners stops clicks from reaching the dialog after unbind.
    recordButtonView.setOnClickListener(null);
    recordButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
