/*
 * Connects RecordedListHolder's annotated fields to the views inside one row and routes checkbox
 * clicks to the holder's onClick, then undoes both on unbind.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RecordedListHolder_ViewBinding implements Unbinder {
  private RecordedListHolder target;

  private View checkRecordingView;

  @UiThread
  public RecordedListHolder_ViewBinding(final RecordedListHolder target, View source) {
    this.target = target;

    target.mediaView = Utils.findRequiredViewAsType(source, R.id.mediaType, "field 'mediaView'", ImageView.class);
    target.recordingSegmentCount = Utils.findRequiredViewAsType(source, R.id.name, "field 'recordingSegmentCount'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.checkRecording, "field 'checkRecording' and method 'onClick'");
    target.checkRecording = Utils.castView(view, R.id.checkRecording, "field 'checkRecording'", CheckBox.class);
    checkRecordingView = view;
    // The debouncing listener filters repeated clicks that arrive close together before forwarding
    // the clicked view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordedListHolder target = this.target;
    // Nulling target first marks the binding as spent, so a second unbind throws instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaView = null;
    target.recordingSegmentCount = null;
    target.duration = null;
    target.checkRecording = null;

    // Removing the listener stops a later click from reaching a holder whose fields are already
    // null.
    checkRecordingView.setOnClickListener(null);
    checkRecordingView = null;
  }
}
