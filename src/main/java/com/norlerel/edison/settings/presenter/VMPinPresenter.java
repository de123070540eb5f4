/*
 * Runs a voicemail PIN change screen. Digits typed on the view's keypad collect in a stack. The
 * first verify tap stores them as the new PIN. The second tap reads the re-entry, checks it
 * against the PIN rules and, if it passes, sends the change through the remote task. The presenter
 * serves the view and also receives that request's success or error callback, which either closes
 * the screen or resets it. Lifecycle hooks other than create do nothing.
 */
package com.norlerel.edison.settings.presenter;

import android.text.TextUtils;

import com.norlerel.edison.settings.contract.VMPinContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.remote.VMPinRemoteTask;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Stack;

public class VMPinPresenter implements VMPinContract.Presenter, VMPinContract.VMSetPinCallBack {

    private final String TAG = "VMPinPresenter";

    /**
     * Used only as arguments to the length error message; the check itself uses its own pattern.
     */
    private static final int TUI_PIN_MINLEN = 4;
    private static final int TUI_PIN_MAXLEN = 6;


    /**
     * May be null, so every method that touches the view checks it first.
     */
    private VMPinContract.View mView;
    private final String mLineId;
    private boolean mIsFirstLaunch;

    private final int PIN_SIZE_SIX = 6;
    private final int PIN_SIZE_FOUR = 4;

    /**
     * Current number of digit slots, starting at four; pinDigitChange flips it between four and
     * six, and it caps how many digits numberEntered accepts.
     */
    private int MAX_PIN_SIZE = PIN_SIZE_FOUR;
    /**
     * False while the first entry is being typed and true while the confirmation is being typed.
     */
    private boolean mFirstStep;
    /**
     * The first entry, captured by nextStepToConfirm and compared against the confirmation in
     * validatePin.
     */
    private String mPinOne;
    private String mOldPin;
    /**
     * Holds the typed digits with the oldest at the bottom; delete pops the newest one.
     */
    private Stack<Character> mPinStack = new Stack<>();

    public VMPinPresenter(VMPinContract.View view, String mOldPin, boolean isFirstLaunch, String lineId) {
        this.mView = view;
        this.mOldPin = mOldPin;
        this.mIsFirstLaunch = isFirstLaunch;
        this.mLineId = lineId;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void create() {
        if (mView != null) {
            mView.initializeControls();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onInfo(int state) {

    }

    @Override
    public void stop() {

    }

    /**
     * Toggles between four and six slots. If the current size equals the view's six-digit
     * weight-sum resource, the size becomes four and the label offers six; otherwise it becomes
     * six and the label offers four. Typed digits are then cleared, because the slot layout is
     * rebuilt for the new size.
     */
    @Override
    public void pinDigitChange() {
        if (mView != null && mView.getContext() != null) {
            if (MAX_PIN_SIZE == mView.getContext().getResources().getInteger(R.integer.vm_6_digit_pin_weight_sum)) {
                mView.changePinDigitText(String.format(mView.getContext().getString(R.string.use_digit_pin_instead), PIN_SIZE_SIX));
                MAX_PIN_SIZE = PIN_SIZE_FOUR;
            } else {
                mView.changePinDigitText(String.format(mView.getContext().getString(R.string.use_digit_pin_instead), PIN_SIZE_FOUR));
                MAX_PIN_SIZE = PIN_SIZE_SIX;
            }
            mView.resetPinLayout(MAX_PIN_SIZE);
            mPinStack.clear();
        }
    }

    @Override
    public void verifyPinClicked() {
        FileLogUtils.d(TAG, "Verify button tapped");
        // mFirstStep is never cleared here. A failed check clears it in validatePin, so the next
        // tap stores a new first entry.
        if (!mFirstStep) {
            mFirstStep = true;
            nextStepToConfirm();
        } else {
            validatePin();
        }
    }

    /**
     * Removes the newest digit, then tells the view whether slots remain free and the new count,
     * so it can blank that slot.
     */
    @Override
    public void keyBoardDeleteClicked() {
        if (!mPinStack.isEmpty()) {
            if (mView != null) {
                mPinStack.pop();
                FileLogUtils.d(TAG, "Stack list size after delete: " + mPinStack.size());
                boolean isNoFull = mPinStack.size() < MAX_PIN_SIZE;
                mView.deletePinView(isNoFull, mPinStack.size());
            }
        }
    }

    /**
     * Only the first character of charCode is pushed, and input is ignored once the stack reaches
     * MAX_PIN_SIZE. The view is told to fill the slot at index size-1 only while the count does
     * not exceed its holder count. For example, the third digit on a four-slot layout fills index
     * 2 with isFull false.
     */
    @Override
    public void numberEntered(String charCode) {
        if (mPinStack.size() < MAX_PIN_SIZE && !TextUtils.isEmpty(charCode)) {
            if (mView != null) {
                mPinStack.push(charCode.charAt(0));
                FileLogUtils.d(TAG, "Stack list size: " + mPinStack.size());
                int pinHolders = mView.getPinHolderChildCount();
                if (mPinStack.size() <= pinHolders) {
                    boolean isFull = mPinStack.size() == MAX_PIN_SIZE;
                    mView.insertPinView(isFull, mPinStack.size() - 1);
                }
            }
        }
    }

    /**
     * Switches the view to the confirm step and snapshots the typed digits into mPinOne. It then
     * empties the stack and layout so the confirmation starts from zero.
     */
    private void nextStepToConfirm() {
        if (mView != null) {
            mView.updateViews();
            StringBuffer pinBuffer = new StringBuffer();
            // Iterating a Stack walks from the bottom up, so the string comes out in the order the
            // digits were typed.
            for (Character pinChar : mPinStack) {
                pinBuffer.append(pinChar);
            }
            mPinOne = pinBuffer.toString();
            mPinStack.clear();
            mView.resetPinLayout(MAX_PIN_SIZE);
        }
    }

    private void validatePin() {
        if (mView != null) {

            StringBuffer pinBuffer = new StringBuffer();
            for (Character pinChar : mPinStack) {
                pinBuffer.append(pinChar);
            }
            String pinConfirmString = pinBuffer.toString();

            // Only the stored first entry is checked against the rules; the confirmation only has
            // to match it.
            if(handlePinChangeErrorCases(mOldPin, mPinOne, pinConfirmString, mLineId)) {
                FileLogUtils.d(TAG, "PIN validation successful!");
                //Make a request
                if (mView  != null && !TextUtils.isEmpty(mOldPin) && !TextUtils.isEmpty(mPinOne)){
                    mView.handlePinMisMatchError(true);
                    mView.showProgressView();
                    // This presenter is passed as the callback, so the outcome arrives in
                    // onVMSetPinSuccess or onVMSetPinRequestError.
                    new VMPinRemoteTask().setVMPin(mOldPin, mPinOne, this);
                }
            } else {
                FileLogUtils.d(TAG, "PIN validation failed!");
                // Both entries are dropped, so the user starts again with a new first PIN.
                mPinStack.clear();
                mFirstStep = false;
                mPinOne = null;
                mView.handlePinMisMatchError(false);
                mView.resetPinLayout(MAX_PIN_SIZE);
            }
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, showing that failure's message;
     * true means every check passed. The old PIN and line id are only compared against, and the
     * view must be non-null.
     */
    private boolean handlePinChangeErrorCases(String old_pin, String newPIN, String newPINC, String line_id)
    {
        FileLogUtils.d(TAG, "Validating new PIN");

        StringBuilder sb = new StringBuilder(newPIN);

        //Validation # 1:
        if (newPIN.isEmpty() || !newPIN.matches("\\d{4,9}")) {
            mView.showToastMessage(mView.getContext().getString(R.string.vm_pin_max_min_lenth_error,TUI_PIN_MINLEN, TUI_PIN_MAXLEN));
            return false;
        }

        //Validation # 2:
        if (newPIN.equals(old_pin)) {
            mView.showToastMessage(mView.getContext().getString(R.string.new_pin_old_pin_same_error));
            return false;
        }


        //Validation # 3:
        if (!TextUtils.isEmpty(line_id) && line_id.endsWith(newPIN.substring(newPIN.length() - 4))) {
            mView.showToastMessage(mView.getContext().getString(R.string.new_pin_ending_with_line_number_error));
            return false;
        }

        //Validation # 4:
        String ascSubSeq = "012|123|234|345|456|567|678|789";
        
        // Reversing lets the ascending list also catch descending runs. For example, 8543 reverses
        // to 3458, which contains 345 and is rejected.
        String reversedNewPIN = sb.reverse().toString();
        if(newPIN.matches("\\d*("+ascSubSeq+")\\d*")||reversedNewPIN.matches("\\d*("+ascSubSeq+")\\d*")) {
            mView.showToastMessage(mView.getContext().getString(R.string.sequential_pin_error));
            return false;
        }

        //Validation # 5:
        if(newPIN.matches("\\d*(\\d)\\1{2,}\\d*")||newPIN.matches("\\b([0-9])\\1\\1+\\b")) {
            mView.showToastMessage(mView.getContext().getString(R.string.repetitive_pin_error));
            return false;
        }

        //Validation # 6:
        if (!newPIN.equals(newPINC)) {
            mView.showToastMessage(mView.getContext().getString(R.string.new_pin_confirm_pin_error));
            return false;
        }

        return true;
    }

    /**
     * When the screen was opened as a first launch, a second request updates the service profile
     * with "false" before the screen closes with a confirmation message.
     */
    @Override
    public void onVMSetPinSuccess() {
        FileLogUtils.d(TAG, "Set vm pin request is successful");
        if (mIsFirstLaunch) {
            FileLogUtils.d(TAG, "=====Sending another request for updating NUT status to FALSE=====");
            new VMPinRemoteTask().updateVMServiceProfile("false");
        }
        if (mView != null && mView.getContext() != null) {
            mView.dismissProgressView();
            mView.showToastMessage(mView.getContext().getString(R.string.pin_set));
            if (mView.getActivity() != null) {
                mView.getActivity().finish();
            }
        }
    }

    @Override
    public void onVMSetPinRequestError() {
        FileLogUtils.e(TAG, "Set vm pin request error!");
        if (mView != null && mView.getContext() != null) {
            mView.dismissProgressView();
            mView.showToastMessage(mView.getContext().getString(R.string.pin_could_not_be_set));
            mView.onResetScreen();
        }
    }

}
