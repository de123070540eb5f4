/*
 * Collects up to nine keypad digits and shows them as filled dots. On verify it hands the digit
 * string to VMPinSettingsActivity's launchVMNewPinFragment. Unlike the new-PIN screen there is no
 * presenter: all entry state is mPinStack, whose size also picks which dot to fill or clear. The
 * info text differs between first launch and a later change, chosen by the argument set in
 * newInstance.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.settings.ui.activity.VMPinSettingsActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Stack;

public class VMOldPinFragment extends BaseFragment {

  public static final String TAG = "VMOldPinFragment";

  private static final String BUNDLE_ARGS_IS_APP_FIRST_LAUNCH = "args_is_app_first_launch";

  @BindView(R.id.setupInfoLabel) TextView mInfoText;
  @BindView(R.id.pinHolderLayout) LinearLayout mPinHolderLayout;
  @BindView(R.id.set_pincode_verify_img) ImageView mVerifyButton;

  /**
   * Caps entry at nine digits and is also the number shown in the first-launch setup text.
   */
  private final int MAX_PIN_SIZE = 9;
  /**
   * Bottom-to-top order is entry order, and its size is the count of digits entered.
   */
  private Stack<Character> mPinStack;

  public VMOldPinFragment() {
    // Created with the instance, so each new fragment starts with no digits.
    mPinStack = new Stack<>();
  }

  public static VMOldPinFragment newInstance(boolean isAppFirstLaunch) {
    Bundle args = new Bundle();
    VMOldPinFragment vmOldPinFragment = new VMOldPinFragment();
    args.putBoolean(BUNDLE_ARGS_IS_APP_FIRST_LAUNCH, isAppFirstLaunch);
    vmOldPinFragment.setArguments(args);
    return vmOldPinFragment;
  }

  @Override protected void setupUI(@Nullable Bundle savedInstanceState) {
    FileLogUtils.d(TAG, "setupUI()");
    if (getActivity() != null) {
      ((BaseActivity) getActivity()).getToolbar().setVisibility(View.GONE);
      mVerifyButton.setEnabled(false);
      // Falls back to false when the argument is absent.
      boolean isAppFirstLaunch = getArguments().getBoolean(BUNDLE_ARGS_IS_APP_FIRST_LAUNCH, false);

      if (isAppFirstLaunch) {
        // The setup string is a format string that takes the maximum length, so it shows 9 here.
        mInfoText.setText(String.format(getString(R.string.vm_pin_setup_info), MAX_PIN_SIZE));
      } else {
        mInfoText.setText(getString(R.string.enter_your_old_pin));
      }
    }
  }

  @OnClick({
      R.id.pincode_number_1, R.id.pincode_number_2, R.id.pincode_number_3,
      R.id.pincode_number_4, R.id.pincode_number_5, R.id.pincode_number_6,
      R.id.pincode_number_7, R.id.pincode_number_8, R.id.pincode_number_9,
      R.id.pincode_number_0, R.id.set_pincode_verify_img,
      R.id.pincode_backspace,
  })
  public void onViewClick(View view) {
    String number = "";
    switch (view.getId()) {
      case R.id.pincode_backspace:
        FileLogUtils.d(TAG, "Delete button tapped");
        // Backspace on an empty entry does nothing. After the pop, the size equals the index of
        // the dot to clear. With three digits entered, the pop leaves 2, and child 2, the third
        // dot, turns grey.
        if (!mPinStack.isEmpty()) {
          mPinStack.pop();
          FileLogUtils.d(TAG, "Stack size after delete: " + mPinStack.size());
          ImageView imageView = (ImageView) mPinHolderLayout.getChildAt(mPinStack.size());
          imageView.setImageResource(R.drawable.circle_grey_24dp);

          // Verify stays enabled while any digit remains and turns off only when the entry is
          // empty.
          if (mPinStack.size() == 0) {
            mVerifyButton.setEnabled(false);
          }
        }
        break;
      case R.id.set_pincode_verify_img:
        FileLogUtils.d(TAG, "Verify button tapped");
        StringBuffer sb = new StringBuffer();
        // Stack iteration runs from first pushed to last, so entering 1, 2, 3 produces "123".
        for (Character c : mPinStack) {
          sb.append(c);
        }
        ((VMPinSettingsActivity) getActivity()).launchVMNewPinFragment(sb.toString());
        break;
      default:
        number = ((TextView) view).getText().toString();
        FileLogUtils.d(TAG, "Number button tapped");
        // A tenth digit, or a key with an empty label, is ignored. Only the first character of the
        // label is stored.
        if (mPinStack.size() < MAX_PIN_SIZE && !TextUtils.isEmpty(number)) {
          mPinStack.push(number.charAt(0));
          FileLogUtils.d(TAG, "Stack size: " + mPinStack.size());
          int childSize = mPinHolderLayout.getChildCount();
          // The dot is filled only if the layout has that many indicators; the first digit fills
          // child 0. The digit itself is kept either way.
          if (mPinStack.size() <= childSize) {
            ImageView imageView = (ImageView) mPinHolderLayout.getChildAt(mPinStack.size() - 1);
            imageView.setImageResource(R.drawable.circle_magenta_24dp);
            if (mPinStack.size() > 0) {
              mVerifyButton.setEnabled(true);
            }
          }
        }
        break;
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_vm_old_pin;
  }
}
