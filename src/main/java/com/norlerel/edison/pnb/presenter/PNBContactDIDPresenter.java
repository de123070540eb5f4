/*
 * Drives the screen where the user blocks one of a contact's phone numbers. create() turns each of
 * the contact's items into a PNBDIDModel with a display label, a formatted number and a flag
 * telling whether the repository already holds it. It then initializes the view and registers a
 * local broadcast receiver. blockButtonClicked validates the chosen number on an IO thread against
 * the user's DID and lines, sends it to the remote repository when valid, and shows a wait dialog
 * on the main thread. A later add-to-list status broadcast dismisses that dialog and either
 * finishes the activity with RESULT_OK or may show an error. destroy() unregisters the receiver.
 */
package com.norlerel.edison.pnb.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.pnb.ui.model.PNBDIDModel;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PNBContactDIDPresenter implements PNBDIDContract.Presenter {

    private final String TAG = "PNBContactDIDPresenter";
    /**
     * Compared case-insensitively with the "extra_status" value of the add-to-list status
     * broadcast.
     */
    private final String STATUS_OK = "ok";
    private PNBDIDContract.View mView;
    private PNBActionsStatusReceiver mReceiver;
    private Contact mContact;
    /**
     * Filled in create() with one entry per contact item and returned as the same instance by
     * getDIDList.
     */
    private List<PNBDIDModel> mDIDList = new ArrayList<>();

    public PNBContactDIDPresenter(PNBDIDContract.View view, Contact contact) {

        mView = view;
        mContact = contact;
    }

    @Override
    public void create() {

        FileLogUtils.d(TAG, "create()");

        // With no contact the list stays empty, but the view is still initialized and the receiver
        // registered.
        if(mContact != null) {

            // build the did for each contact number
            for(Contact.Item con : mContact.getAllItems()){

                PNBDIDModel did = new PNBDIDModel();

                // The label is the platform's phone-type label for the item's type. For a custom
                // type, the platform uses the item's own label text.
                did.setLabel(ContactsContract.CommonDataKinds.Phone.getTypeLabel(mView.getActivity().getResources(), con.getType(), con.getLabel()).toString());
                // The raw value is kept apart from the display number because blocking later
                // reformats this unformatted form.
                did.setUnformattedNumber(con.getValue());

                String phone;
                // check for valid phone number
                if(NumberUtils.getInstance().isValidPhoneNumber(con.getValue())) {

                    // A valid number is stored in US display format, while anything else is kept
                    // verbatim. Whichever string is chosen is also the one looked up in the
                    // repository below.
                    phone = NumberUtils.getInstance().getFormattedUSNumber(con.getValue());
                    did.setPhoneNumber(phone);
                }
                else {

                    phone = con.getValue();
                    did.setPhoneNumber(con.getValue());
                }

                FileLogUtils.d(TAG, "Phone number: " + phone);

                // now check if the # is already blocked or not
                boolean isBlocked = PNBRepository.getInstance().checkCallerNumberValueExists(mView.getContext(), phone);
                FileLogUtils.d(TAG, "Is blocked: " + isBlocked);

                did.setBlocked(isBlocked);

                // now add to list of available blockable DIDs
                mDIDList.add(did);
            }
        }

        if(mView != null) {

            // The list is complete before initializeControls runs, so the view can read every
            // entry through getDIDList.
            mView.initializeControls();
        }

        // register broadcast receiver
        registerBroadcastReceiver();
    }

    @Override
    public void resume() {

        FileLogUtils.d(TAG, "resume()");
    }

    @Override
    public void pause() {

        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {

        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {

        FileLogUtils.d(TAG, "destroy()");

        // unregister broadcast receiver
        unRegisterBroadcastReceiver();
    }

    @Override
    public void onError(int errorMessage) {

    }

    @Override
    public void onInfo(int infoMessage) {

    }

    @Override
    public void blockButtonClicked(PNBDIDModel pnbdidModel) {

        FileLogUtils.d(TAG, "blockButtonClicked(), Phone number details: " + pnbdidModel);

        // Without a view or context the click is ignored and no feedback is shown.
        if(mView != null && mView.getContext() != null) {

            // Validation and the remote insert run on the IO scheduler, and the result is observed
            // on the main thread because the observer touches the view. Any exception inside is
            // passed to onError.
            Single.<Boolean>create(emitter -> {

                try {
                    String requesterDID = LineUtils.getInstance().getDID(mView.getContext());
                    // The number sent for blocking is derived from the unformatted value, not from
                    // the display string held in the model.
                    String unformattedPhoneNum = NumberUtils.getInstance().getFormattedNumberForPNBBlocking(pnbdidModel.getUnformattedNumber());
                    //Validate the number against the requester DID
                    boolean isNumberValid = NumberUtils.getInstance().pnbNumberValidation(requesterDID, "", unformattedPhoneNum);
                    //Fetch the user profile
                    UserProfile userProfile       = PersistenceManager.getInstance().getUserProfile();
                    // Line checks run only when a profile exists and the DID-only check passed.
                    // Otherwise isNumberValid keeps that first result: false when the DID check
                    // failed, or true when there is no profile.
                    if(userProfile != null && isNumberValid)
                    {
                        ProfileRepositoryInteractor profileRepo = ProfileRepositoryInteractor.getInstance(UCCMainApp.getInstance());
                        // Lines are looked up by the profile's email. A null or empty result
                        // leaves the DID-only result in force.
                        List<CWLData> lines = profileRepo.getLinesFromCWL(userProfile.getmEmail());
                        if(lines != null && !lines.isEmpty())
                        {
                            // validate against every line, stop at the first failure
                            for(CWLData cwlData : lines)
                            {
                                // Each line's parsed remote URI is validated together with the
                                // requester DID. With three lines where the second fails, the loop
                                // stops there, the third is never checked, and the result is
                                // false.
                                String lineUri = Utils.getParseRemoteUri(cwlData.getLine());
                                isNumberValid = NumberUtils.getInstance().pnbNumberValidation(requesterDID, lineUri, unformattedPhoneNum);
                                if(!isNumberValid)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    FileLogUtils.d(TAG, "Is number valid: " + isNumberValid);

                    if(isNumberValid) {

                        PNBRepository.getInstance().insertToRemote(mView.getContext(), requesterDID, unformattedPhoneNum, BaseDataSource.DataSource.REMOTE);
                    }

                    // The validity is emitted even when no insert was made, so the observer can
                    // choose between the wait dialog and the error toast.
                    emitter.onSuccess(isNumberValid);

                } catch (Exception e) {
                    emitter.onError(e);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isNumberValid) {

                            // A valid number leaves the wait dialog open. Only
                            // PNBActionsStatusReceiver dismisses it, when the add-to-list status
                            // broadcast arrives.
                            if(isNumberValid) {

                                // show the loader
                                mView.showDialogWait(mView.getContext().getString(R.string.es_loading_text));
                            }
                            else {

                                // A failed validation only shows a toast, because nothing was sent
                                // to the remote repository.
                                mView.showToastMessage(mView.getContext().getString(R.string.block_number_validation_error_message));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            FileLogUtils.e(TAG, "error " + e);

                            // An exception shows the same message as a failed validation, and its
                            // details go only to the log.
                            mView.showToastMessage(mView.getContext().getString(R.string.block_number_validation_error_message));
                        }
                    });
        }
    }

    @Override
    public List<PNBDIDModel> getDIDList() {

        return mDIDList;
    }

    private void registerBroadcastReceiver()
    {
        FileLogUtils.d(TAG, "registerBroadcastReceiver()");

        // The null check stops a repeated create() from registering a second receiver.
        // unRegisterBroadcastReceiver resets the field, so a later create() can register again.
        if(mReceiver == null) {

            mReceiver = new PNBActionsStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.addToPNBListStatus"); //Action to receive status of add to PNB action
            // The application-wide LocalBroadcastManager delivers only broadcasts sent within this
            // app's process. The receiver stays registered until destroy().
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unRegisterBroadcastReceiver()
    {
        FileLogUtils.d(TAG, "unRegisterBroadcastReceiver()");

        if(mReceiver != null) {

            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * An inner class, so it always sees the presenter's current mView. It reacts only to the
     * add-to-list status action.
     */
    private class PNBActionsStatusReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String intentAction = intent.getAction();

            //check if intent is UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS
            if ("com.valsaro.uccapp.android.addToPNBListStatus".equals(intentAction)) {

                // get the status
                String status = intent.getStringExtra("extra_status");
                FileLogUtils.d(TAG, "onReceive(): UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS => Status: " + status + " , MSISDN: "
                        + intent.getStringExtra("extra_msisdn")+ " , Transaction Id: " + intent.getStringExtra("extra_transaction_id"));

                //check if  ui is available
                if(mView != null && mView.getActivity() != null)
                {
                    //dismiss the spinner
                    mView.dismissDialogWait();
                    // An ok status closes the screen with RESULT_OK. Any other status shows a
                    // toast only when the app-wide show-error flag is set.
                    if (status.equalsIgnoreCase(STATUS_OK)) {
                        mView.getActivity().setResult(Activity.RESULT_OK);
                        mView.getActivity().finish();
                    } else if(UCCMainApp.getInstance().isShowPnbAddError()){
                        mView.showToastMessage(mView.getActivity().getString(R.string.number_cannot_be_blocked));
                    }
                }

                //Reset pnb add error flag
                if(UCCMainApp.getInstance().isShowPnbAddError())
                {
                    // Clearing the flag after a status broadcast means a later non-ok status shows
                    // no toast unless the flag is set again.
                    FileLogUtils.d(TAG, "onReceive(): UCCServiceIntent.PNB.UCC_INTENT_ACTION_ADD_TO_PNB_LIST_STATUS => Reset UCCMainApp.getInstance().setShowPnbAddError to false");
                    UCCMainApp.getInstance().setShowPnbAddError(false);
                }

            }
        }
    }
}
