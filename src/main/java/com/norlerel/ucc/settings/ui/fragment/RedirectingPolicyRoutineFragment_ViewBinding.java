/*
 * Connects the fragment's @BindView fields and its Save/Cancel click handling to a view tree, and
 * later disconnects them. The constructor looks up each id in source, casts the view to the
 * field's type and stores it on target. Both buttons get a debouncing listener that forwards the
 * clicked view to target.onClick, which tells them apart by id. unbind nulls those fields and
 * listeners and may be called only once per binding.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RedirectingPolicyRoutineFragment_ViewBinding implements Unbinder {
  private RedirectingPolicyRoutineFragment target;

  private View buttonSaveView;

  private View buttonCancelView;

  @UiThread
  public RedirectingPolicyRoutineFragment_ViewBinding(RedirectingPolicyRoutineFragment target,
      View source) {
    // target is kept so unbind can clear its fields and detect a second call.
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.mTimePickerFrom = Utils.findRequiredViewAsType(source, R.id.timePickerFrom, "field 'mTimePickerFrom'", NumberPicker.class);
    target.mTimePickerFromAmPm = Utils.findRequiredViewAsType(source, R.id.timePickerFromAmPm, "field 'mTimePickerFromAmPm'", NumberPicker.class);
    target.mTimePickerTo = Utils.findRequiredViewAsType(source, R.id.timePickerTo, "field 'mTimePickerTo'", NumberPicker.class);
    target.mTimePickerToAmPm = Utils.findRequiredViewAsType(source, R.id.timePickerToAmPm, "field 'mTimePickerToAmPm'", NumberPicker.class);
    target.radioGroupWeekdays = Utils.findRequiredViewAsType(source, R.id.radioGroupWeekdays, "field 'radioGroupWeekdays'", RadioGroup.class);
    target.radioGroupOther = Utils.findRequiredViewAsType(source, R.id.radioGroupOther, "field 'radioGroupOther'", RadioGroup.class);
    target.radioSunday = Utils.findRequiredViewAsType(source, R.id.radioSunday, "field 'radioSunday'", RadioButton.class);
    target.radioMonday = Utils.findRequiredViewAsType(source, R.id.radioMonday, "field 'radioMonday'", RadioButton.class);
    target.radioTuesday = Utils.findRequiredViewAsType(source, R.id.radioTuesday, "field 'radioTuesday'", RadioButton.class);
    target.radioWednesday = Utils.findRequiredViewAsType(source, R.id.radioWednesday, "field 'radioWednesday'", RadioButton.class);
    target.radioThursday = Utils.findRequiredViewAsType(source, R.id.radioThursday, "field 'radioThursday'", RadioButton.class);
    target.radioFriday = Utils.findRequiredViewAsType(source, R.id.radioFriday, "field 'radioFriday'", RadioButton.class);
    target.radioSaturday = Utils.findRequiredViewAsType(source, R.id.radioSaturday, "field 'radioSaturday'", RadioButton.class);
    target.radioWeekdays = Utils.findRequiredViewAsType(source, R.id.radioWeekdays, "field 'radioWeekdays'", RadioButton.class);
    target.radioWeekends = Utils.findRequiredViewAsType(source, R.id.radioWeekends, "field 'radioWeekends'", RadioButton.class);
    // The button is fetched as a plain View first because it serves both as the field and as the
    // click source; the View is kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.buttonSave, "field 'buttonSave' and method 'onClick'");
    target.buttonSave = Utils.castView(view, R.id.buttonSave, "field 'buttonSave'", Button.class);
    buttonSaveView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onClick'");
    target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
    buttonCancelView = view;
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
    RedirectingPolicyRoutineFragment target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimePickerFrom = null;
    target.mTimePickerFromAmPm = null;
    target.mTimePickerTo = null;
    target.mTimePickerToAmPm = null;
    target.radioGroupWeekdays = null;
    target.radioGroupOther = null;
    target.radioSunday = null;
    target.radioMonday = null;
    target.radioTuesday = null;
    target.radioWednesday = null;
    target.radioThursday = null;
    target.radioFriday = null;
    target.radioSaturday = null;
    target.radioWeekdays = null;
    target.radioWeekends = null;
    target.buttonSave = null;
    target.buttonCancel = null;

    // The anonymous listeners captured target, so clearing them drops the views' reference back
    // into the fragment.
    buttonSaveView.setOnClickListener(null);
    buttonSaveView = null;
    buttonCancelView.setOnClickListener(null);
    buttonCancelView = null;
  }
}
