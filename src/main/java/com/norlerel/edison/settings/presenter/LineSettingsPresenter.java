/*
 * Drives the settings screen for one phone line: it forwards navigation clicks, stores the
 * default-line choice, and for lines whose type starts with "CWL" sends an HTTP request to change
 * the line's enabled status. A local broadcast receiver is registered in create and unregistered
 * in destroy. It handles the status, push-token and registration indications that come back, and
 * carries two flags between those broadcasts: the requested enabled state, and whether a status
 * change is still waiting for its push-token indication. create also asks the SDK for a push token
 * for the first common work line when no subscription id is stored for it. Most outcomes end in
 * resetLineStatus, which re-reads the stored lines and pushes the stored enabled state of this
 * screen's line back to the view.
 */
package com.norlerel.edison.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.settings.contract.LineSettingsContract;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequest;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.List;
import java.util.Objects;

public class LineSettingsPresenter implements LineSettingsContract.Presenter {
    private static final String TAG = "LineSettingsPresenter";
    private LineSettingsContract.View mView;
    private LineSettingsContract.Navigator mNavigator;
    /**
     * Number given at construction. Each resetLineStatus call in the receiver uses it rather than
     * the line named in the broadcast, so the view only ever reflects this screen's line.
     */
    private String mUnformattedNumber;
    private UserLinesUpdatedReceiver mUserLinesUpdatedReceiver;

    /**
     * Set from a successful status indication. When the push-token indication arrives, it is the
     * enabled value written to the table, and only a false value triggers replacing the default
     * line.
     */
    private boolean mNewCWLStatusRequested = false;
    /**
     * True from a successful status indication until the next push-token indication, or until a
     * push-token failure for a non-fax line. While it is false, ActionUccCWLPushTokenInd only
     * dismisses the wait dialog.
     */
    private boolean mExpectedGUIUpdateAfterStatusChange = false;

    /**
     * Creates a new {@link LineSettingsPresenter}.
     *
     * @param view      {@link LineSettingsContract.View} instance
     * @param navigator {@link LineSettingsContract.Navigator} instance
     * @param number    the number
     */
    public LineSettingsPresenter(@NonNull LineSettingsContract.View view,
                                 @NonNull LineSettingsContract.Navigator navigator,
                                 String number) {
        mView = view;
        mNavigator = navigator;
        mUnformattedNumber = number;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");

        // The null check stops a second create from registering a second receiver. destroy clears
        // the field, so a later create registers again.
        if (null == mUserLinesUpdatedReceiver) {
            mUserLinesUpdatedReceiver = new UserLinesUpdatedReceiver();
            LocalBroadcastManager.getInstance(EdisonApp.getInstance().getApplicationContext())
                    .registerReceiver(mUserLinesUpdatedReceiver,
                            mUserLinesUpdatedReceiver.getIntentFilter());
        }

        ProfileRepositoryInteractor repositoryInteractor = ProfileRepositoryInteractor
                .getInstance(EdisonApp.getInstance().getApplicationContext());

        // Only the first returned line is checked. A null or empty list skips the token request
        // entirely.
        List<CWLData> cwls = repositoryInteractor.getAllRecordsFromCommonWorkLineTable(true);

        if(cwls != null) {
            if(!cwls.isEmpty()) {

                // The subscription id is looked up by the line after getNumberOrUri and then
                // getMinMatch. A null or empty id means no token has been stored for this line
                // yet.
                if(TextUtils.isEmpty( PersistenceManager.getInstance().getLineSubscriptionId(
                        NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(
                                cwls.get(0).getLine(), false))))) {

                    FileLogUtils.i(TAG, "create() obtain cwlSubscriptionId ");
                    // Cleared before this token request so that its replies are not taken for the
                    // outcome of a user's status change: the indication will not touch the table
                    // or toast, and a failure confirmation stays silent.
                    mExpectedGUIUpdateAfterStatusChange = false;
                    Bundle requestPacket =
                        UCCServiceIntent.Registration.getUCCCWLPushTokenReqBundle(cwls.get(0).getLine(),
                                false, true);

                    // The bundle is posted to the SDK main queue. Its result arrives later as
                    // ActionUccCWLPushTokenCnf and ActionUccCWLPushTokenInd, handled by the
                    // receiver below.
                    SDKManager.getInstance().postToMainQueue(requestPacket, 9981);
                }
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // Unregistering here and nulling the field keeps the receiver from outliving the screen
        // and lets create register a fresh one.
        if (mUserLinesUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(EdisonApp.getInstance().getApplicationContext())
                    .unregisterReceiver(mUserLinesUpdatedReceiver);
            mUserLinesUpdatedReceiver = null;
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void lineCallingSettingsClicked() {
        mNavigator.navigateToLineCallingSettings();
    }

    @Override
    public void lineVoicemailSettingsClicked(String unformattedNumber, String number, String lineType) {
        mNavigator.navigateToLineVoicemailSettings(unformattedNumber, number, lineType);

    }

    @Override
    public void lineCallForwardingSettingsClicked() {
        mNavigator.navigateToLineCallForwardingSettings();
    }

    @Override
    public void setLineAsDefaultClicked(boolean setAsDefault, String unformattedNumber, String lineType) {
        FileLogUtils.d(TAG, "setLineAsDefaultClicked() isChecked=" + setAsDefault +
                ", unformattedNumber=" + unformattedNumber + ", lineType=" + lineType);

        // if user checks line as default, set it; if user unchecks it, set it to null
        PersistenceManager.getInstance().setDefaultLine(setAsDefault ? unformattedNumber : null);
        // The type is stored whether the box is checked or not, so unchecking clears the default
        // line but keeps the type just passed in.
        PersistenceManager.getInstance().setDefaultLineType(lineType);
    }

    @Override
    public void enabledLineClicked(boolean enabled, String unformattedNumber, String lineType) {
        FileLogUtils.d(TAG, "enabledLineClicked() enabled=" + enabled +
                ", unformattedNumber=" + unformattedNumber + ", lineType=" + lineType);

        // Only line types beginning with "CWL" send a request; any other type is logged and
        // nothing else happens. The request carries the stored IAM access token, and its result
        // returns as ActionUpdateCWLStatusInd.
        if(lineType.startsWith("CWL")) {
            new HTTPFMFMRequest(EdisonApp.getInstance().getApplicationContext(),
                    PersistenceManager.getInstance().getIAMAccessToken()).
                    updateCWLStatus(unformattedNumber, enabled);
            // The wait dialog stays up until a later broadcast dismisses it: a failed status
            // update, a failed token confirmation, a token indication, or a registration success.
            mView.showDialogWait("Changing CWL Status");
        }
    }


    /**
     * Inner, non-static class, so it reads and writes the presenter's view and flags directly.
     */
    private class UserLinesUpdatedReceiver extends BroadcastReceiver {

        /**
         * Every action added here needs a matching case in onReceive; a registered action without
         * one falls through to the default branch and is only logged.
         */
        IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUpdateCWLStatusInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUccCWLPushTokenCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUccCWLPushTokenInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedDeRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd");
            return intentFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "UserLinesUpdatedReceiver. onReceive() intent action=" + intent.getAction());

            if (mView == null) {
                FileLogUtils.e(TAG, "UserLinesUpdatedReceiver.onReceive() mView == null " +
                        " returning");
                return;
            }

            // requireNonNull throws a NullPointerException if the intent arrives without an
            // action.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "com.valsaro.uccapp.android.ActionUpdateCWLStatusInd":
                    FileLogUtils.d(TAG, "UserLinesUpdatedReceiver.onReceive() " +
                            "UCCFMFMServiceIntent.UCC_UPDATE_CWL_STATUS_IND  received");

                    String line = intent.getStringExtra("extra_cwl_line");

                    // On success the dialog stays open, because the change counts as done only
                    // when the push-token indication follows. On failure the dialog is dismissed,
                    // the error message is appended to the toast if present, and the switch is
                    // reset to the stored state.
                    if(intent.getBooleanExtra("extra_fmfm_was_request_successful",
                            false)) {
                        // A missing extra reads as false, which is then treated as a request to
                        // disable.
                        mNewCWLStatusRequested = intent.getBooleanExtra("extra_cwl_enabled", false);
                        FileLogUtils.d(TAG, "UCC_UPDATE_CWL_STATUS_IND " +
                                "Successful intent.getStringExtra(UCCFMFMServiceIntent.EXTRA_CWL_LINE):" +
                                line + " newStatusRequested: " + mNewCWLStatusRequested);

                        mExpectedGUIUpdateAfterStatusChange = true;

                    } else {
                        FileLogUtils.d(TAG, "UCC_UPDATE_CWL_STATUS_IND " +
                                "Failure intent.getStringExtra(UCCFMFMServiceIntent.EXTRA_CWL_LINE):" +
                                line + " newStatusRequested: " + mNewCWLStatusRequested);
                        mView.dismissDialogWait();
                        String errorMsg = intent.getStringExtra("extra_error_message");
                        mView.toast("Cant update CWL Status" + (!TextUtils.isEmpty(errorMsg) ? (":" + errorMsg) : ""));
                        resetLineStatus(mUnformattedNumber);
                    }

                    break;

                case "com.valsaro.uccapp.android.ActionUccCWLPushTokenCnf":
                    FileLogUtils.d(TAG, "UserLinesUpdatedReceiver.onReceive() " +
                            "UCCServiceIntent.Registration.UCC_CWL_PUSH_TOKEN_CNF  received");


                    // Only consulted in the failure branch, where fax lines skip the toast and
                    // keep the pending flag unchanged.
                    final boolean isFaxLine =
                        intent.getBooleanExtra("extra_is_fax_line", false);

                    // A successful confirmation is only logged; the dialog and flags wait for the
                    // indication.
                    if(intent.getBooleanExtra("extra_was_request_successful", false)) {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_CNF Successful " +
                            "intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" +
                                intent.getStringExtra("extra_cwl_line"));
                    } else {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_CNF Failure " +
                            "intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" +
                                intent.getStringExtra("extra_cwl_line"));

                        mView.dismissDialogWait();
                        resetLineStatus(mUnformattedNumber);

                        if (!isFaxLine) {
                            // The toast appears only when a user's status change was pending, so a
                            // failed token request started from create fails silently.
                            if (mExpectedGUIUpdateAfterStatusChange) {
                                mView.toast("Cant update CWL Status - SDK wrong Params!");
                            }

                            mExpectedGUIUpdateAfterStatusChange = false;
                        }
                    }

                    break;

                case "com.valsaro.uccapp.android.ActionUccCWLPushTokenInd":
                    FileLogUtils.d(TAG, "UserLinesUpdatedReceiver.onReceive() " +
                            "UCCServiceIntent.Registration.UCC_CWL_PUSH_TOKEN_IND  received");

                    // Dismissed on every indication, including those that arrive with no status
                    // change pending.
                    mView.dismissDialogWait();

                    if(!mExpectedGUIUpdateAfterStatusChange)    break;

                    String cwlOrFaxLine =
                        NumberUtils.getInstance().getNumberOrUri(intent.getStringExtra(
                            "extra_cwl_line"), false);

                    // A line counts as a fax line when its normalized number equals, exactly as a
                    // string, an msisdn in the line info table. For such lines the work-line table
                    // is not updated and no success toast is shown, but the switch is still reset
                    // below.
                    boolean isFaxlineAvl = false;
                    List<LineInfo> lineInfoList = ProfileRepositoryInteractor.getInstance(
                            EdisonApp.getInstance().getApplicationContext()).getAllRecordsFromLineInfoTable();
                    for(LineInfo lineInfo : lineInfoList){
                        if(lineInfo.getMsisdn().equals(cwlOrFaxLine)){
                            isFaxlineAvl = true;
                            FileLogUtils.d(TAG, "isFaxlineAvl :" + isFaxlineAvl);
                        }
                    }

                    if(intent.getBooleanExtra("extra_was_request_successful", false)) {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_IND Successful " +
                                "intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" +
                                intent.getStringExtra("extra_cwl_line"));
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_IND Successful " +
                                "cwlOrFaxLine:" + cwlOrFaxLine);

                        if(!isFaxlineAvl) {
                            ProfileRepositoryInteractor.getInstance(EdisonApp.getInstance()
                                    .getApplicationContext()).updateCWLEnabled(
                                    cwlOrFaxLine,
                                    mNewCWLStatusRequested);
                            mView.toast("CWL Status changed successfully");

                            // A replacement default is chosen only when the line was disabled and
                            // it is the current default under PhoneNumberUtils' loose number
                            // comparison. Enabling a line, or disabling a line that is not the
                            // default, leaves the default untouched.
                            if(!mNewCWLStatusRequested) {
                                if (PhoneNumberUtils.compare(PersistenceManager.
                                        getInstance().getDefaultLine(), cwlOrFaxLine)) {

                                    UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                                    if (userProfile != null && !TextUtils.isEmpty(userProfile.mEmail)) {
                                        // The DID is looked up in the user profile table by the
                                        // profile's email. An empty result falls back to the other
                                        // common work lines.
                                        String did = CDBUserProfileDataInteractor.getInstance(EdisonApp.getInstance())
                                                .getDIDFromCDBUserProfileDataTable(userProfile.mEmail);

                                        if (!TextUtils.isEmpty(did)) {
                                            FileLogUtils.d(TAG, "Setting DID " + did + " as default line");
                                            PersistenceManager.getInstance().setDefaultLine(did);
                                            PersistenceManager.getInstance().setDefaultLineType(LineUtils.LineType.DID.name());
                                        } else {
                                            FileLogUtils.e(TAG, "DID is empty in CDBUserProfileDataTable. Getting CWLs");
                                            List<CWLData> cwls = CDBUserProfileDataInteractor.getInstance(EdisonApp.getInstance())
                                                    .getAllRecordsFromCommonWorkLineTable(true);
                                            if (cwls != null && !cwls.isEmpty()) {
                                                // Each line that does not match the disabled one is
                                                // stored in turn, so the last non-matching line in
                                                // list order wins. For example, with lines A, B and
                                                // C and B disabled, A is stored, then C overwrites
                                                // it, and C ends as the default.
                                                for (String cwl : CWLData.getLines(cwls)) {
                                                    if (!PhoneNumberUtils.compare(cwl, cwlOrFaxLine)) {
                                                        FileLogUtils.d(TAG, "Setting CWL " + cwl + " as default line");
                                                        PersistenceManager.getInstance().setDefaultLine(cwl);
                                                        PersistenceManager.getInstance().setDefaultLineType(LineUtils.LineType.CWLS.name());
                                                    }
                                                }
                                            } else {
                                                FileLogUtils.e(TAG, "No enabled CWLs in CDBUserProfileDataTable");
                                            }
                                        }
                                    } else {
                                        if (userProfile == null) {
                                            FileLogUtils.e(TAG, "userProfile == null");
                                        } else {
                                            FileLogUtils.e(TAG, "getDefaultLine() userProfile.mEmail is empty");
                                        }
                                    }

                                    // The view's default switch is turned off even when no DID or
                                    // other line was found to replace it.
                                    mView.updateDefaultLineStatus(false);
                                }
                            }

                        }
                    } else {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_IND Failure " +
                                "intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" +
                                intent.getStringExtra("extra_cwl_line"));
                        mView.toast("Cant update CWL Status - SDK response failed.");
                    }


                    // Runs after both success and failure, including for fax lines, so the switch
                    // always ends on the stored state and the pending flag is cleared.
                    resetLineStatus(mUnformattedNumber);
                    mExpectedGUIUpdateAfterStatusChange = false;

                    break;

                // A session expiry or registration error only resets the switch and does not
                // dismiss any open wait dialog.
                case "com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd":
                case "com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd":
                    resetLineStatus(mUnformattedNumber);
                    break;

                // These three successes store the deactivation flag as false, close the wait
                // dialog, and reset the switch.
                case "com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd":
                case "com.valsaro.uccapp.android.CallbackReceivedDeRegisterSuccessInd":
                case "com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd":
                    FileLogUtils.i(TAG, "BroadcastIntentReceiver :: UCC_RECEIVED_RE_REGISTER_SUCCESS_IND => ");
                    PersistenceManager.getInstance().storeUccIsActDeactivation(false);
                    mView.dismissDialogWait();
                    resetLineStatus(mUnformattedNumber);
                    break;

                // These two unregister successes store the deactivation flag as true and reset the
                // switch, but do not dismiss the wait dialog.
                case "com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd":
                case "com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd":
                    FileLogUtils.i(TAG, "BroadcastIntentReceiver :: UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND => ");
                    PersistenceManager.getInstance().storeUccIsActDeactivation(true);
                    resetLineStatus(mUnformattedNumber);
                    break;


                default:
                    FileLogUtils.e(TAG, "UserLinesUpdatedReceiver.onReceive() " +
                            "unexpected intent received, ignoring.   intent=" + intent.getAction());
                    break;
            }
        }



        /**
         * Reads the stored work lines, normalizes each one with getNumberOrUri, and compares it
         * loosely with the given number. Each match sends that record's stored enabled value to
         * the view, so with several matches the last one decides. No match leaves the view
         * unchanged, and a null view makes the call do nothing.
         */
        private void resetLineStatus(String number) {
            if (mView != null) {
                FileLogUtils.d(TAG, "resetLineStatus() number : " + number);
                List<CWLData> cwlDataList = ProfileRepositoryInteractor.getInstance(
                        EdisonApp.getInstance().getApplicationContext()).
                        getAllRecordsFromCommonWorkLineTable(false);
                for(CWLData cwlData : cwlDataList){
                    FileLogUtils.d(TAG, "resetLineStatus() cwlData line : " + cwlData.getLine());
                    String cwl = NumberUtils.getInstance().getNumberOrUri(cwlData.getLine(), false);
                    FileLogUtils.d(TAG, "resetLineStatus() cwl : " + cwl );
                    // PhoneNumberUtils.compare is used instead of equals, so formatting
                    // differences between the stored line and the screen's number do not prevent a
                    // match.
                    if(PhoneNumberUtils.compare(number, cwl)) {
                        FileLogUtils.d(TAG, "resetLineStatus() cwl: " + cwl + " updateLineStatus : " + cwlData.getEnabled() );
                        mView.updateLineStatus(cwlData.getEnabled());
                    }
                }
            }
        }
    }
}
