/*
 * Links WhiteboardBrushToolbar's bound fields to views found by id under a source view, and sends
 * taps on the five brushes and the color lens to toolBarItemClicks. The constructor looks up each
 * view, throwing if one is absent or of the wrong type, and keeps each tapped view in a private
 * field. unbind later nulls the toolbar's fields, detaches those listeners and may run only once.
 */
package com.norlerel.ucc.conference.ui.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class WhiteboardBrushToolbar_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already cleared.
   */
  private WhiteboardBrushToolbar target;

  /**
   * One field per view that gets a click listener, held only so unbind can remove that listener.
   */
  private View view7f0a07ee;

  private View view7f0a07f1;

  private View view7f0a07ec;

  private View view7f0a07ef;

  private View view7f0a07f0;

  private View view7f0a01a0;

  @UiThread
  public WhiteboardBrushToolbar_ViewBinding(WhiteboardBrushToolbar target) {
    // Uses the toolbar as its own root for the view lookups.
    this(target, target);
  }

  @UiThread
  public WhiteboardBrushToolbar_ViewBinding(final WhiteboardBrushToolbar target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mWhiteboardBrushContainer = Utils.findRequiredViewAsType(source, R.id.whiteboard_brush_container, "field 'mWhiteboardBrushContainer'", ViewGroup.class);
    // Each tapped view is found once, cast for its field, kept for unbind and given a
    // DebouncingOnClickListener that passes the tapped view to toolBarItemClicks, whose switch on
    // its id picks the branch.
    view = Utils.findRequiredView(source, R.id.whiteboard_brush_fan, "field 'whiteboardBrushFan' and method 'toolBarItemClicks'");
    target.whiteboardBrushFan = Utils.castView(view, R.id.whiteboard_brush_fan, "field 'whiteboardBrushFan'", WhiteBoardBrush.class);
    view7f0a07ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.whiteboard_brush_round, "field 'whiteboardBrushRound' and method 'toolBarItemClicks'");
    target.whiteboardBrushRound = Utils.castView(view, R.id.whiteboard_brush_round, "field 'whiteboardBrushRound'", WhiteBoardBrush.class);
    view7f0a07f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.whiteboard_brush_angle, "field 'whiteboardBrushAngle' and method 'toolBarItemClicks'");
    target.whiteboardBrushAngle = Utils.castView(view, R.id.whiteboard_brush_angle, "field 'whiteboardBrushAngle'", WhiteBoardBrush.class);
    view7f0a07ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.whiteboard_brush_marker, "field 'whiteboardBrushMarker' and method 'toolBarItemClicks'");
    target.whiteboardBrushMarker = Utils.castView(view, R.id.whiteboard_brush_marker, "field 'whiteboardBrushMarker'", WhiteBoardBrush.class);
    view7f0a07ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.whiteboard_brush_pencil, "field 'whiteboardBrushPencil' and method 'toolBarItemClicks'");
    target.whiteboardBrushPencil = Utils.castView(view, R.id.whiteboard_brush_pencil, "field 'whiteboardBrushPencil'", WhiteBoardBrush.class);
    view7f0a07f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    // The lens shares the same handler; toolBarItemClicks tells it apart from the brushes by its
    // id.
    view = Utils.findRequiredView(source, R.id.color_lens, "field 'mColorLensImageButton' and method 'toolBarItemClicks'");
    target.mColorLensImageButton = Utils.castView(view, R.id.color_lens, "field 'mColorLensImageButton'", ImageButton.class);
    view7f0a01a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    // No click listener is set here; the toolbar gets the bar's colors through
    // setColorSelectListener in onFinishInflate.
    target.mColorSelectorBar = Utils.findRequiredViewAsType(source, R.id.color_selection_bar, "field 'mColorSelectorBar'", ColorSelectorBar.class);
  }

  /**
   * target is cleared first, so a second call throws IllegalStateException. Afterwards the
   * toolbar's bound fields are null, so its methods that walk mWhiteboardBrushContainer must not
   * run.
   */
  @Override
  @CallSuper
  public void unbind() {
    WhiteboardBrushToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWhiteboardBrushContainer = null;
    target.whiteboardBrushFan = null;
    target.whiteboardBrushRound = null;
    target.whiteboardBrushAngle = null;
    target.whiteboardBrushMarker = null;
    target.whiteboardBrushPencil = null;
    target.mColorLensImageButton = null;
    target.mColorSelectorBar = null;

    // Clearing each listener stops further taps on these views from reaching toolBarItemClicks.
    view7f0a07ee.setOnClickListener(null);
    view7f0a07ee = null;
    view7f0a07f1.setOnClickListener(null);
    view7f0a07f1 = null;
    view7f0a07ec.setOnClickListener(null);
    view7f0a07ec = null;
    view7f0a07ef.setOnClickListener(null);
    view7f0a07ef = null;
    view7f0a07f0.setOnClickListener(null);
    view7f0a07f0 = null;
    view7f0a01a0.setOnClickListener(null);
    view7f0a01a0 = null;
  }
}
