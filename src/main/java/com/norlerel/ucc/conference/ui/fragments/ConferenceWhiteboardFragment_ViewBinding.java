/*
 * Connects a ConferenceWhiteboardFragment to its inflated layout. The constructor finds each
 * required view in the source view by id, casts it and stores it in a field of the fragment. It
 * also wires every toolbar button to the fragment's single toolBarItemClicks handler. Views that
 * get a click listener are also kept in fields of this binder so that unbind can detach those
 * listeners later. unbind undoes the constructor: it nulls the fragment's view fields and the
 * listener-holding fields, and it may run only once per binding.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.widgets.ColorSelectorBar;
import com.norlerel.ucc.conference.ui.widgets.WhiteboardBrushToolbar;

public class ConferenceWhiteboardFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binder fills. unbind sets it to null, and that null also marks the
   * bindings as cleared.
   */
  private ConferenceWhiteboardFragment target;

  /**
   * Holds the font size view so unbind can remove its click listener. Each of the similar view
   * fields below plays the same role for one clickable view and is assigned once in the
   * constructor.
   */
  private View view2131362514;

  private View view2131362511;

  private View view2131362294;

  private View view2131363742;

  private View view2131363599;

  private View view2131363598;

  private View view2131362042;

  private View view2131362033;

  private View view2131363605;

  private View view2131363606;

  private View view2131362651;

  private View view2131362509;

  private View view2131363743;

  /**
   * Runs on the UI thread after the layout is inflated. Utils.findRequiredView throws when an id
   * is absent from source, so every id listed here must exist in the layout. The quoted text names
   * the field and method in that error message.
   */
  @UiThread
  public ConferenceWhiteboardFragment_ViewBinding(final ConferenceWhiteboardFragment target,
      View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: the view is found once, cast into its
    // field, kept for unbind and then given a listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.conference_whiteboard_toolbar, "field 'toolbar'", RelativeLayout.class);
    target.mWBCanvasParentView = Utils.findRequiredViewAsType(source, R.id.WBCanvasView, "field 'mWBCanvasParentView'", LinearLayout.class);
    target.fontSelectionToolbar = Utils.findRequiredViewAsType(source, R.id.font_selection_toolbar, "field 'fontSelectionToolbar'", RelativeLayout.class);
    // The view serves both as a field and as a click target. It is therefore looked up with
    // findRequiredView and cast in a separate step, instead of with findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.font_size_button, "field 'fontSizeTextView' and method 'toolBarItemClicks'");
    target.fontSizeTextView = Utils.castView(view, R.id.font_size_button, "field 'fontSizeTextView'", TextView.class);
    view2131362514 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable, posted
    // to the main thread, has run. As a result, a fast double tap reaches toolBarItemClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button shares this handler, and the clicked view is passed on so the fragment
        // receives which button was pressed.
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.font_drop_down_button, "field 'fontDropDownButton' and method 'toolBarItemClicks'");
    target.fontDropDownButton = Utils.castView(view, R.id.font_drop_down_button, "field 'fontDropDownButton'", ImageButton.class);
    view2131362511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    // The three lists for fonts, shapes and typefaces are bound as plain RecyclerViews; adapters
    // are not set here.
    target.fontRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_recycler_view, "field 'fontRecyclerView'", RecyclerView.class);
    target.shapesRecyclerView = Utils.findRequiredViewAsType(source, R.id.shapes_recycler_view, "field 'shapesRecyclerView'", RecyclerView.class);
    target.typeFaceRecyclerView = Utils.findRequiredViewAsType(source, R.id.typeface_recycler_view, "field 'typeFaceRecyclerView'", RecyclerView.class);
    target.fontSelection = Utils.findRequiredViewAsType(source, R.id.font_color_text, "field 'fontSelection'", TextView.class);
    // colorBar is typed as a plain View in the fragment, so no cast is done. mUndoRedoBar below is
    // bound the same way.
    target.colorBar = Utils.findRequiredView(source, R.id.color_bar, "field 'colorBar'");
    view = Utils.findRequiredView(source, R.id.delete_shape_button, "field 'deleteShapeButton' and method 'toolBarItemClicks'");
    target.deleteShapeButton = Utils.castView(view, R.id.delete_shape_button, "field 'deleteShapeButton'", ImageButton.class);
    view2131362294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.typeface_button, "field 'typeFaceTextView' and method 'toolBarItemClicks'");
    target.typeFaceTextView = Utils.castView(view, R.id.typeface_button, "field 'typeFaceTextView'", TextView.class);
    view2131363742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    // Title and the two recording text views only receive fields and no listener, so this binder
    // keeps no reference to them.
    target.mConferenceWhiteboardToolbarTitle = Utils.findRequiredViewAsType(source, R.id.conference_whiteboard_toolbar_title, "field 'mConferenceWhiteboardToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_import_image_button, "field 'mToolbarImportImageButton' and method 'toolBarItemClicks'");
    target.mToolbarImportImageButton = Utils.castView(view, R.id.toolbar_import_image_button, "field 'mToolbarImportImageButton'", ImageButton.class);
    view2131363599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_fit_to_screen_button, "field 'mToolbarFitToScreenButton' and method 'toolBarItemClicks'");
    target.mToolbarFitToScreenButton = Utils.castView(view, R.id.toolbar_fit_to_screen_button, "field 'mToolbarFitToScreenButton'", ImageButton.class);
    view2131363598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    // The brush toolbar and color selector bar are cast to the app's own widget types. A layout
    // element of another type makes this call throw.
    target.mWhiteboardBrushToolbar = Utils.findRequiredViewAsType(source, R.id.whiteboard_brush_toolbar, "field 'mWhiteboardBrushToolbar'", WhiteboardBrushToolbar.class);
    target.mRecordingHint = Utils.findRequiredViewAsType(source, R.id.txtRecordingHint, "field 'mRecordingHint'", TextView.class);
    target.mTxtMeetingRecordStatus = Utils.findRequiredViewAsType(source, R.id.txtMeetingWBRecordStatus, "field 'mTxtMeetingRecordStatus'", TextView.class);
    target.mUndoRedoBar = Utils.findRequiredView(source, R.id.undo_redo_layout, "field 'mUndoRedoBar'");
    view = Utils.findRequiredView(source, R.id.btnUndo, "field 'mBtnUndo' and method 'toolBarItemClicks'");
    target.mBtnUndo = Utils.castView(view, R.id.btnUndo, "field 'mBtnUndo'", ImageButton.class);
    view2131362042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRedo, "field 'mBtnRedo' and method 'toolBarItemClicks'");
    target.mBtnRedo = Utils.castView(view, R.id.btnRedo, "field 'mBtnRedo'", ImageButton.class);
    view2131362033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_shapes_button, "field 'mToolBarShapesButton' and method 'toolBarItemClicks'");
    target.mToolBarShapesButton = Utils.castView(view, R.id.toolbar_shapes_button, "field 'mToolBarShapesButton'", ImageButton.class);
    view2131363605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_text_box_button, "field 'mToolBarTextBoxButton' and method 'toolBarItemClicks'");
    target.mToolBarTextBoxButton = Utils.castView(view, R.id.toolbar_text_box_button, "field 'mToolBarTextBoxButton'", ImageButton.class);
    view2131363606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    target.mColorSelectorBar = Utils.findRequiredViewAsType(source, R.id.color_font_selection_bar, "field 'mColorSelectorBar'", ColorSelectorBar.class);
    target.mColorSelectionLayout = Utils.findRequiredViewAsType(source, R.id.color_selection_layout, "field 'mColorSelectionLayout'", RelativeLayout.class);
    // The next three views only trigger the click handler and have no fragment field, so the
    // description mentions just the method. The view is kept only in this binder so its listener
    // can be removed.
    view = Utils.findRequiredView(source, R.id.imgWhiteBoardMenu, "method 'toolBarItemClicks'");
    view2131362651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.font_color_drop_down_button, "method 'toolBarItemClicks'");
    view2131362509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.typeface_drop_down_button, "method 'toolBarItemClicks'");
    view2131363743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolBarItemClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceWhiteboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it no longer refers to views of a layout that is
    // being torn down.
    target.toolbar = null;
    target.mWBCanvasParentView = null;
    target.fontSelectionToolbar = null;
    target.fontSizeTextView = null;
    target.fontDropDownButton = null;
    target.fontRecyclerView = null;
    target.shapesRecyclerView = null;
    target.typeFaceRecyclerView = null;
    target.fontSelection = null;
    target.colorBar = null;
    target.deleteShapeButton = null;
    target.typeFaceTextView = null;
    target.mConferenceWhiteboardToolbarTitle = null;
    target.mToolbarImportImageButton = null;
    target.mToolbarFitToScreenButton = null;
    target.mWhiteboardBrushToolbar = null;
    target.mRecordingHint = null;
    target.mTxtMeetingRecordStatus = null;
    target.mUndoRedoBar = null;
    target.mBtnUndo = null;
    target.mBtnRedo = null;
    target.mToolBarShapesButton = null;
    target.mToolBarTextBoxButton = null;
    target.mColorSelectorBar = null;
    target.mColorSelectionLayout = null;

    // Listeners are removed before the references are dropped. Each listener captured the fragment
    // as target, so leaving it on a view would keep the fragment reachable from that view.
    view2131362514.setOnClickListener(null);
    view2131362514 = null;
    view2131362511.setOnClickListener(null);
    view2131362511 = null;
    view2131362294.setOnClickListener(null);
    view2131362294 = null;
    view2131363742.setOnClickListener(null);
    view2131363742 = null;
    view2131363599.setOnClickListener(null);
    view2131363599 = null;
    view2131363598.setOnClickListener(null);
    view2131363598 = null;
    view2131362042.setOnClickListener(null);
    view2131362042 = null;
    view2131362033.setOnClickListener(null);
    view2131362033 = null;
    view2131363605.setOnClickListener(null);
    view2131363605 = null;
    view2131363606.setOnClickListener(null);
    view2131363606 = null;
    view2131362651.setOnClickListener(null);
    view2131362651 = null;
    view2131362509.setOnClickListener(null);
    view2131362509 = null;
    view2131363743.setOnClickListener(null);
    view2131363743 = null;
  }
}
