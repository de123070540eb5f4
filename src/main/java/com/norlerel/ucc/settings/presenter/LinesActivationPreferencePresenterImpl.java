/*
 * Runs the settings screen for the account switch and the common work lines (CWL): it builds the
 * row list, sends name, status and account changes, and updates the fragment when local broadcasts
 * report results. bind registers one receiver and may post an SDK request, and unbind removes the
 * receiver. A CWL status change runs in steps: setToggle calls updateCWLStatus, which sends an
 * HTTP request, and a successful status indication posts a push token request to the SDK. The push
 * token confirmation and indication then finish the change. The two mutable flags carry the
 * requested status and whether the next push token indication should change the GUI.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequest;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.settings.ui.fragment.LinesActivationFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of Activation Preference screen Presenter {@link LinesActivationPresenter}.
 */
public class LinesActivationPreferencePresenterImpl implements LinesActivationPresenter {

    /**
     * The TAG.
     */
    private static final String TAG = LinesActivationPreferencePresenterImpl.class.getSimpleName();
    /**
     * Reference to the referenced fragment.
     */
    private final LinesActivationFragment mFragment;
    /**
     * Reference to the context.
     */
    private final Context mContext;
    /**
     * local flag indicates if new CWL status was requested.
     */
    private boolean mNewCWLStatusRequested = false;
    /**
     * Reference to the UCCSDKUserProfileInteractorImpl to perform.
     */
    private final UCCSDKUserProfileInteractorImpl mUCCSDKUserProfileInteractorImpl;
    /**
     * local flag indicate that the next GUI after status change from SDK is expected.
     */
    private boolean mExpectedGUIUpdateAfterStatusChange = false;
    /**
     * Reference to the BroadcastIntentReceiver to be able to receive "updateCWLStatus" intents.
     */
    private BroadcastIntentReceiver mBroadcastIntentReceiver = null;

    /**
     * Instantiates a new lines activation preference presenter.
     *
     * @param activationFragment the activationFragment
     */
    public LinesActivationPreferencePresenterImpl(final LinesActivationFragment activationFragment) {
        // The fragment is kept for every later GUI call, and its activity is taken once here as
        // the context for string resources in getAdapterData.
        mFragment = activationFragment;
        mContext = mFragment.getActivity();
        // Account activation and deactivation requests go through this shared interactor instance.
        mUCCSDKUserProfileInteractorImpl = UCCSDKUserProfileInteractorImpl.getInstance();
    }

    /**
     * The lifecycle, info and error callbacks below do nothing; receiver registration and data
     * loading happen in bind and unbind instead.
     */
    @Override
    public void create() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onInfo(int i) {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void bind() {
        // The receiver is registered before any SDK request is posted, so that the push token
        // replies to this method's own request are caught.
        registerBroadcastIntentReceiver();

        List<CWLData> cwlList = ProfileRepositoryInteractor.getInstance(mFragment.getActivity()).getAllRecordsFromCommonWorkLineTable(true);
        //Get default line and check if it has a stored subscription id, if not fire request.
        if (cwlList != null && cwlList.size() > 0) {
            // Only the first record is checked, so other lines without a subscription id are not
            // requested here.
            String defaultCWL = cwlList.get(0).getLine(); // default CWL is the first record
            // The default line is normalised to a number or URI and then reduced to its min-match
            // key, which is the key used to store subscription ids.
            String defaultCwlMinMatch = NumberUtils.getInstance().getMinMatch(NumberUtils.getInstance().getNumberOrUri(defaultCWL, false));
            final String cwlSubscriptionId = PersistenceManager.getInstance().getLineSubscriptionId(defaultCwlMinMatch);
            // A missing or empty stored id triggers a push token request, and a stored id means
            // nothing is sent.
            if (TextUtils.isEmpty(cwlSubscriptionId)) {
                //Sending the push token to the network.
                FileLogUtils.i(TAG, "bind() obtain cwlSubscriptionId ");
                // Clearing the flag makes the push token indication for this request only dismiss
                // the wait dialog, without a toast or an adapter reset.
                mExpectedGUIUpdateAfterStatusChange = false; //Not event related to GUI.
                // The bundle names the default line and asks for it to be enabled (true), and it
                // is queued on the SDK main queue.
                final Bundle registrationBundle = UCCServiceIntent.Registration.getUCCCWLPushTokenReqBundle(defaultCWL, false, true);
                SDKManager.getInstance().postToMainQueue(registrationBundle, 9981);
            }
        }
    }

    /**
     * Registering to broadcast intent action.
     */
    private void registerBroadcastIntentReceiver() {
        // The null check makes repeated bind calls register the receiver only once.
        if (mBroadcastIntentReceiver == null) {
            mBroadcastIntentReceiver = new BroadcastIntentReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.android.ActionUpdateCWLNameInd");
            filter.addAction("com.valsaro.uccapp.android.ActionUpdateCWLStatusInd");
            filter.addAction("com.valsaro.uccapp.android.ActionUccCWLPushTokenCnf");
            filter.addAction("com.valsaro.uccapp.android.ActionUccCWLPushTokenInd");
            // Registration success
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedDeRegisterSuccessInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            // Unregistration success
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd");
            // Session expired
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd");
            filter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd");
            // The receiver is registered on the application-wide LocalBroadcastManager, so it must
            // be removed in unbind with the same manager.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mBroadcastIntentReceiver, filter);
        }
    }


    @Override
    public void unbind() {
        // Any pending wait dialog is closed because the receiver that would close it is about to
        // be removed.
        mFragment.dismissDialogWait();
        if (null != mBroadcastIntentReceiver) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mBroadcastIntentReceiver);
            // Clearing the field lets a later bind register a fresh receiver.
            mBroadcastIntentReceiver = null;
        }
    }

    /**
     * Perform action when an item is clicked.
     *
     * @param item     the item
     * @param view     the view
     * @param position the position
     */
    @Override
    public void setItemClick(final MyProfileObject item, final View view, int position) {
        // View type 3 is the CWL row built in getAdapterData, whose extras hold the line id, line
        // and name used to prefill the rename dialog; other view types are ignored.
        switch (item.getViewType()) {
            case 3:
                mFragment.showChangeCWLDialog(item.getExtra("extraCwlLineId").toString(), item.getExtra("extraCwlLine").toString(), item.getExtra("extraCwlName").toString());
                break;
        }

    }

    /**
     * The wait dialog stays open until a register, deregister, re-register or unregister success
     * broadcast arrives; session expiry and register error broadcasts only refresh the list.
     */
    @Override
    public void deUnRegisterRequest(final boolean enableSwitchState) {
        //Request the change of status and show dialog wait
        mFragment.showDialogWait("change My account Status");
        // The wait dialog is closed by the register, deregister, re-register or unregister success broadcasts.
        mUCCSDKUserProfileInteractorImpl.deUnRegisterRequest(enableSwitchState);
    }

    /**
     * Perform action when an item toggle is clicked.
     *
     * @param item             the item
     * @param view             the view
     * @param position         the position
     */
    @Override
    public void setToggle(final MyProfileObject item, final View view, int position) {
        // On a CWL row the requested status is the opposite of the stored one, so a row whose
        // extraCwlEnabled is true sends false.
        switch (item.getViewType()) {
            case 3:
                //Update the status of the line to the server and show dialog wait
                updateCWLStatus(item.getExtra("extraCwlLine").toString(), !(boolean) item.getExtra("extraCwlEnabled"));
                break;
        }

    }

    @Override
    public List<CWLData> getCWLList() {
        // The list is read from the repository on each call, so it reflects name and enabled
        // updates made by the receiver.
        return ProfileRepositoryInteractor.getInstance(mFragment.getActivity()).getAllRecordsFromCommonWorkLineTable(false);
    }


    /**
     * Update the cwl name.
     *
     * @param cwlLineId the cwl line id
     * @param cwlLine   the cwl line
     * @param cwlName   the cwl name
     */
    @Override
    public void updateCWLName(final String cwlLineId, final String cwlLine, final String cwlName) {
        // The rename request is authorised with the stored IAM access token and sends the line in
        // parsed remote URI form; its result comes back as the name update broadcast, which closes
        // the dialog.
        new HTTPFMFMRequest(mFragment.getActivity(), PersistenceManager.getInstance().getIAMAccessToken()).updateCWLName(cwlLineId, Utils.getParseRemoteUri(cwlLine), cwlName);
        mFragment.showDialogWait("change CWL Name");
    }

    /**
     * Update the cwl status.
     *
     * @param cwlLine   the cwl line
     * @param newStatus the requested status
     */
    @Override
    public void updateCWLStatus(final String cwlLine, final boolean newStatus) {
        // Only the HTTP request is sent here; the stored enabled flag changes only after the SDK
        // push token indication succeeds.
        new HTTPFMFMRequest(mFragment.getActivity(), PersistenceManager.getInstance().getIAMAccessToken()).updateCWLStatus(cwlLine, newStatus);
        mFragment.showDialogWait("change CWL Status");
    }


    /**
     * Gets the adapter data.
     *
     * @return the adapter data
     */
    public List<MyProfileObject> getAdapterData() {
        FileLogUtils.d(TAG, "getAdapterData");

        // Without a stored user profile the method returns null instead of a list, and callers
        // pass this straight to resetAdapter.
        if (PersistenceManager.getInstance().getUserProfile() == null) {
            return null;
        }


        List<MyProfileObject> items = new ArrayList<MyProfileObject>();


        // The first row is always the account row (view type 2); its toggle is on when activation
        // is not stored as deactivated.
        MyProfileObject item = new MyProfileObject();
        item.setViewType(2);
        item.setPrimaryText(mContext.getResources().getString(R.string.app_pref_calls_my_account));
        item.setSecondaryText(new SpannableString(""));
        item.setToggleVisible(true);
        //MY ACCOUNT  is toggle to enable only if this is false. If it is True , then show the toggle as off.
        item.setToggleToEnabled(!PersistenceManager.getInstance().getUccIsActDeactivation());
        item.setRightArrowVisible(false);
        items.add(item);

        //Add the cwl
        List<CWLData> cwlList = getCWLList();

        // One view type 3 row is added for each CWL, in repository order, after the account row.
        for (CWLData cwl : cwlList) {

            MyProfileObject pitem = new MyProfileObject();
            pitem.setViewType(3);
            pitem.putExtra("extraCwlName", cwl.getName());
            pitem.putExtra("extraCwlLine", cwl.getLine());
            pitem.putExtra("extraCwlLineId", cwl.getLineId());
            pitem.setPrimaryText(cwl.getName());
            // The secondary text has two lines: the display name, or the raw line when there is no
            // name, then the formatted number.
            final SpannableStringBuilder sb = new SpannableStringBuilder();
            final String name = cwl.getName();
            // A name that is null, empty or the literal text "null" in any case falls back to the
            // line, so a record named "NULL" shows its line value.
            if (name != null && !TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null")) {
                sb.append(cwl.getName());
            } else {
                sb.append(cwl.getLine());
            }
            sb.append("\n");
            // When no number can be extracted, setSecondaryText is skipped and the built text is
            // not used.
            String line = Utils.Number.extractOnlyNumberFromUri(cwl.getLine());
            if (line != null) {
                sb.append(Utils.getFormattedUSNumber(line));
                pitem.setSecondaryText(new SpannableString(sb));
            }
            pitem.setToggleVisible(true);
            // The enabled state is stored both as an extra, which setToggle reads, and as the
            // toggle position.
            pitem.putExtra("extraCwlEnabled", cwl.getEnabled());
            pitem.setToggleToEnabled(cwl.getEnabled());
            pitem.setRightArrowVisible(false);
            items.add(pitem);
        }
        // The account row always comes first, so a repository with no CWL records gives a one-item
        // list.
        return items;
    }

    /**
     * The type Broadcast intent receiver.
     */
    private class BroadcastIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each case that changes the GUI reloads the whole list with getAdapterData instead of
            // patching one row.
            switch (intent.getAction()) {
                case "com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd":
                case "com.valsaro.uccapp.android.CallbackReceivedDeRegisterSuccessInd":
                case "com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd":
                    // Re login Success.
                    FileLogUtils.i(TAG, "BroadcastIntentReceiver :: UCC_RECEIVED_RE_REGISTER_SUCCESS_IND => ");
                    // The stored flag is cleared before the reload so that the account row's
                    // toggle shows as on.
                    PersistenceManager.getInstance().storeUccIsActDeactivation(false);
                    // Dismiss dialog
                    mFragment.dismissDialogWait();
                    mFragment.toast("My Account activated successfully");
                    mFragment.resetAdapter(getAdapterData());
                    break;
                case "com.valsaro.uccapp.android.CallbackReceivedDeUnRegisterSuccessInd":
                case "com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd":
                    // User logout.
                    FileLogUtils.i(TAG, "BroadcastIntentReceiver :: UCC_DE_RECEIVED_UN_REGISTER_SUCCESS_IND => ");
                    // Storing true makes the rebuilt account row show its toggle as off.
                    PersistenceManager.getInstance().storeUccIsActDeactivation(true);
                    // Dismiss dialog
                    mFragment.dismissDialogWait();
                    mFragment.resetAdapter(getAdapterData());
                    break;
                // These two actions only rebuild the list and leave any wait dialog open.
                case "com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd":
                case "com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd":
                    // Session expired or registration error.
                    mFragment.resetAdapter(getAdapterData());
                    break;
                case "com.valsaro.uccapp.android.ActionUpdateCWLNameInd":
                    mFragment.dismissDialogWait();
                    // A missing success extra counts as failure; on success the repository is
                    // updated first so that the rebuilt list shows the new name.
                    if (intent.getBooleanExtra("extra_fmfm_was_request_successful", false)) {
                        ProfileRepositoryInteractor.getInstance(mFragment.getActivity()).updateCWLName(intent.getStringExtra("extra_cwl_line_id"), intent.getStringExtra("extra_cwl_name"));
                        mFragment.toast("CWL Name changed successfully");
                        mFragment.resetAdapter(getAdapterData());
                    } else {
                        String reason = intent.getStringExtra("extra_error_message");
                        // A non-empty reason is appended after a colon, so the reason "timeout"
                        // gives "Cant update CWL Name:timeout".
                        mFragment.toast("Cant update CWL Name" + ((!TextUtils.isEmpty(reason)) ? ":" + reason : ""));
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionUpdateCWLStatusInd":
                    String cwlLine = intent.getStringExtra("extra_cwl_line");
                    // On success the wait dialog stays open, the requested status is saved, and
                    // the flag is set so that the coming push token reply updates the GUI.
                    if (intent.getBooleanExtra("extra_fmfm_was_request_successful", false)) {
                        //Do not change the GUI until the CWL push token indication arrives.
                        mNewCWLStatusRequested = intent.getBooleanExtra("extra_cwl_enabled", false);
                        //Log new status and send Status to SDK
                        FileLogUtils.d(TAG, "UCC_UPDATE_CWL_STATUS_IND " + "Successful" + " intent.getStringExtra(UCCFMFMServiceIntent.EXTRA_CWL_LINE):" + cwlLine + " newStatusRequested: " + mNewCWLStatusRequested);
                        //API request to SDK should expect answer before any GUI update.
                        mExpectedGUIUpdateAfterStatusChange = true;
                        // The push token request carries the saved requested status for this line,
                        // and its reply arrives as the confirmation and then the indication
                        // handled below.
                        final Bundle registrationBundle = UCCServiceIntent.Registration.getUCCCWLPushTokenReqBundle(cwlLine, false, mNewCWLStatusRequested);
                        SDKManager.getInstance().postToMainQueue(registrationBundle, 9981);
                    } else {
                        FileLogUtils.d(TAG, "UCC_UPDATE_CWL_STATUS_IND " + "Failure" + " intent.getStringExtra(UCCFMFMServiceIntent.EXTRA_CWL_LINE):" + cwlLine + " newStatusRequested: " + mNewCWLStatusRequested);
                        // On failure the chain stops here: the dialog closes and the list is
                        // rebuilt from the unchanged repository.
                        mFragment.dismissDialogWait();
                        String reason = intent.getStringExtra("extra_error_message");
                        mFragment.toast("Cant update CWL Status" + ((!TextUtils.isEmpty(reason)) ? ":" + reason : ""));
                        mFragment.resetAdapter(getAdapterData());
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionUccCWLPushTokenCnf":
                    // A successful confirmation is only logged, and the dialog stays open for the
                    // indication.
                    final boolean isFaxLine = intent.getBooleanExtra("extra_is_fax_line", false);
                    if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_CNF " + "Successful" + " intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" + intent.getStringExtra("extra_cwl_line"));
                    } else {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_CNF " + "Failure" + " intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" + intent.getStringExtra("extra_cwl_line"));
                        mFragment.dismissDialogWait();
                        mFragment.resetAdapter(getAdapterData());
                        // A fax line failure leaves the pending status change untouched.
                        if (!isFaxLine) {
                            // The toast appears only when the confirmation belongs to a
                            // toggle-driven change, not to the request posted by bind.
                            if (mExpectedGUIUpdateAfterStatusChange) {
                                mFragment.toast("Cant update CWL Status - SDK wrong Params!");
                            }
                            mExpectedGUIUpdateAfterStatusChange = false;
                        }
                    }
                    break;
                case "com.valsaro.uccapp.android.ActionUccCWLPushTokenInd":
                    // Success or Failure Answer from CWL Subscription.
                    mFragment.dismissDialogWait();
                    // Replies to requests that were not triggered by a status change, such as the
                    // one from bind, stop after the dialog is closed.
                    if (!mExpectedGUIUpdateAfterStatusChange) {
                        break;
                    }

                    // The changed line is normalised the same way as in bind so that it can be
                    // compared with the stored MSISDN values.
                    final String cwlLineChanged = intent.getStringExtra("extra_cwl_line");
                    // Check whether this is provisioned line
                    String inputLine = NumberUtils.getInstance().getNumberOrUri(cwlLineChanged, false);
                    // A line is treated as provisioned when it matches any entry in the line info
                    // table.
                    boolean isActiveLine = false;
                    List<LineInfo> lineInfoList =
                            ProfileRepositoryInteractor.getInstance(mFragment.getActivity()).getAllRecordsFromLineInfoTable();
                    for (LineInfo lineInfo : lineInfoList) {
                        if (lineInfo.getMsisdn().equals(inputLine)) {
                            isActiveLine = true;
                        }
                    }

                    if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_IND " + "Successful" + " intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" + intent.getStringExtra("extra_cwl_line"));
                        // Only lines that are not provisioned get the new enabled flag written and
                        // the success toast; a provisioned line's row is just rebuilt.
                        if (!isActiveLine) {
                            ProfileRepositoryInteractor.getInstance(mFragment.getActivity()).updateCWLEnabled(inputLine, mNewCWLStatusRequested);
                            mFragment.toast("CWL Status changed successfully");
                        }
                    } else {
                        FileLogUtils.d(TAG, "UCC_CWL_PUSH_TOKEN_IND " + "Failure" + " intent.getStringExtra(UCCServiceIntent.EXTRA_CWL_LINE):" + intent.getStringExtra("extra_cwl_line"));
                        mFragment.toast("Cant update CWL Status - SDK response failed.");
                    }
                    // After either outcome the list is rebuilt and the flag is cleared, which ends
                    // the status change chain.
                    mFragment.resetAdapter(getAdapterData());
                    mExpectedGUIUpdateAfterStatusChange = false;
                    break;
            }

        }

    }


}
