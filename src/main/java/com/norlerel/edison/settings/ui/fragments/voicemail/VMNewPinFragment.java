/*
 * Shows the new-PIN entry screen and hands every decision to a VMPinPresenter, acting as its view.
 * setupUI reads the old PIN, the first-launch flag and the line id from the arguments set by
 * newInstance, then creates the presenter and calls create on it. Keypad taps are forwarded to
 * presenter methods. The presenter calls back through the contract methods to redraw the dot
 * indicators, toggle the verify button, show progress or messages, or leave the screen. The dots
 * are the children of mPinHolderLayout, and insertPinView and deletePinView address them by index.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.settings.contract.VMPinContract;
import com.norlerel.edison.settings.presenter.VMPinPresenter;
import com.norlerel.edison.settings.ui.activity.VMPinSettingsActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

public class VMNewPinFragment extends BaseFragment implements VMPinContract.View {

  public static final String TAG = "VMNewPinFragment";

  private static final String BUNDLE_ARGS_OLD_PIN = "args_old_pin";
  private static final String BUNDLE_ARGS_IS_APP_FIRST_LAUNCH = "args_is_app_first_launch";
  private static final String LINE_ID = "lineId";

  @BindView(R.id.pinHolderLayout) LinearLayout mPinHolderLayout;
  @BindView(R.id.set_pincode_verify_img) ImageView mVerifyButton;
  @BindView(R.id.enterNewPin) TextView mEnterNewPin;
  @BindView(R.id.pinDigitChange) TextView mPinDigitChange;
  @BindView(R.id.pinError) TextView mPinError;
  @BindView(R.id.progressBar) ProgressBar mProgressBar;

  private VMPinPresenter mPresenter;

  /**
   * All three values go into the arguments Bundle, which setupUI reads back, so the fragment is
   * meant to be created through this method.
   */
  @NonNull public static VMNewPinFragment newInstance(String oldPin, boolean isAppFirstLaunch, String lineID) {
    Bundle args = new Bundle();
    VMNewPinFragment vmNewPinFragment = new VMNewPinFragment();
    args.putString(BUNDLE_ARGS_OLD_PIN, oldPin);
    args.putBoolean(BUNDLE_ARGS_IS_APP_FIRST_LAUNCH, isAppFirstLaunch);
    args.putString(LINE_ID, lineID);
    vmNewPinFragment.setArguments(args);
    return vmNewPinFragment;
  }

  @Override protected void setupUI(@Nullable Bundle savedInstanceState) {
    FileLogUtils.d(TAG, "setupUI()");
    // Setup runs only while the fragment has an activity; the presenter and the verify state are
    // both set up inside this branch.
    if (getActivity() != null) {
      ((BaseActivity) getActivity()).getToolbar().setVisibility(View.GONE);
      String oldPin = getArguments().getString(BUNDLE_ARGS_OLD_PIN);
      // Defaults to false when the flag is absent.
      boolean isAppFirstLaunch = getArguments().getBoolean(BUNDLE_ARGS_IS_APP_FIRST_LAUNCH, false);
      String lineId = getArguments().getString(LINE_ID);
      mPresenter = new VMPinPresenter(this, oldPin, isAppFirstLaunch, lineId);
      mPresenter.create();
      // Verify starts disabled. insertPinView enables it once the presenter reports a complete
      // PIN, and deletePinView can disable it again.
      mVerifyButton.setEnabled(false);
    }
  }

  @Override public void initializeControls() {
    // Uses the same presenter call as a tap on the pinDigitChange text.
    mPresenter.pinDigitChange();
  }

  @Override public void showToastMessage(String messageText) {
    // Posted to the UI thread, so the presenter may report messages from a background thread.
    getActivity().runOnUiThread(() -> showToast(messageText));
  }

  @OnClick({
      R.id.pincode_number_1, R.id.pincode_number_2, R.id.pincode_number_3,
      R.id.pincode_number_4, R.id.pincode_number_5, R.id.pincode_number_6,
      R.id.pincode_number_7, R.id.pincode_number_8, R.id.pincode_number_9,
      R.id.pincode_number_0, R.id.set_pincode_verify_img, R.id.pincode_backspace,
      R.id.pinDigitChange
  })
  public void onViewClick(@NonNull View view) {
    // Backspace, pinDigitChange and verify each have their own branch. Every other bound id is one
    // of the ten digit keys.
    switch (view.getId()) {
      case R.id.pincode_backspace:
        FileLogUtils.d(TAG, "Delete button tapped");
        mPresenter.keyBoardDeleteClicked();
        break;
      case R.id.pinDigitChange:
        mPresenter.pinDigitChange();
        break;
      case R.id.set_pincode_verify_img:
        mPresenter.verifyPinClicked();
        break;
      default:
        // The digit comes from the key's own label text, so the keypad layout decides what each
        // key enters.
        String number = ((TextView) view).getText().toString();
        FileLogUtils.d(TAG, "Number button tapped");
        mPresenter.numberEntered(number);
        break;
    }
  }

  /**
   * Rebuilds the indicator row with one dot per allowed digit. For example, maxPinSize 6 gives a
   * weight sum of 6 and six children of weight 1, so each dot gets an equal sixth of the row's
   * spare width. Old dots are removed first so that a change of length leaves no extras, and zero
   * adds none.
   */
  @Override public void resetPinLayout(int maxPinSize) {
    if (mPinHolderLayout.getChildCount() > 0)
      mPinHolderLayout.removeAllViews();

    mPinHolderLayout.setWeightSum(maxPinSize);

    for (int i = 0; i < maxPinSize; i++) {
      // Inflated without a parent, so the layout params set below are the ones used.
      View pinView = LayoutInflater.from(getContext()).inflate(R.layout.vm_pin_unchecked, null);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      layoutParams.weight = 1;
      pinView.setLayoutParams(layoutParams);
      mPinHolderLayout.addView(pinView);
    }
  }

  @Override public void updateViews() {
    // Puts the screen into its confirm stage by changing the heading and hiding the digit-count
    // toggle.
    mEnterNewPin.setText(R.string.confirm_your_pin);
    mPinDigitChange.setVisibility(View.GONE);
  }

  @Override public void handlePinMisMatchError(boolean shouldCloseActivity) {
    // When true, only the error label is hidden. Otherwise, if the host is VMPinSettingsActivity,
    // control goes back to the old-PIN step.
    if (shouldCloseActivity) {
      mPinError.setVisibility(View.GONE);
    } else {
      FragmentActivity fragmentActivity = getActivity();

      if (fragmentActivity instanceof VMPinSettingsActivity) {
        ((VMPinSettingsActivity) fragmentActivity).launchOldPinFragment();
      }
    }
  }

  @Override public void deletePinView(boolean disableVerifyButton, int index) {
    // The index must be below getPinHolderChildCount(), and each child must be an ImageView for
    // this cast to work.
    ImageView imageView = (ImageView) mPinHolderLayout.getChildAt(index);
    imageView.setImageResource(R.drawable.circle_grey_24dp);

    if (disableVerifyButton)
      mVerifyButton.setEnabled(false);
  }

  @Override public int getPinHolderChildCount() {
    return mPinHolderLayout.getChildCount();
  }

  @Override public void insertPinView(boolean fulfilled, int index) {
    ImageView imageView = (ImageView) mPinHolderLayout.getChildAt(index);
    // Marks the dot at index as filled. A true fulfilled enables verify; false leaves verify as it
    // is.
    imageView.setImageResource(R.drawable.circle_magenta_24dp);

    if (fulfilled)
      mVerifyButton.setEnabled(true);
  }

  @Override public void showProgressView() {
    // Unlike dismissProgressView, this does not post to the UI thread, so it must be called on
    // that thread.
    mProgressBar.setVisibility(View.VISIBLE);
  }

  @Override public void dismissProgressView() {
    getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
  }

  @Override public void onResetScreen() {
    if (getActivity() != null) {
      // Leaves the screen the same way the system back action does.
      getActivity().onBackPressed();
    }
  }

  @Override public void changePinDigitText(String text) {
    // Lets the presenter set the label of the tappable pinDigitChange text.
    mPinDigitChange.setText(text);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_vm_new_pin;
  }
}
