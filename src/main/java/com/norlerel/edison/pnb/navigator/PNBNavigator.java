/*
 * Navigates between the PNB screens and sends list and delete requests on behalf of a view held
 * through PNBContract.View. It starts the contact-selection and call-detail activities for a
 * result, swaps a PNBFeedFragment into a given activity, and posts request bundles to the SDK
 * manager's main queue. Most methods first check that the view and its context or activity are
 * still present. After destroy() clears the view, those guarded calls do nothing. getPNBList
 * reports through its return value whether the list request was actually posted, which happens
 * only while the SDK is registered.
 */
package com.norlerel.edison.pnb.navigator;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.pnb.presenter.PNBContract;
import com.norlerel.edison.pnb.ui.activity.PNBActivity;
import com.norlerel.edison.pnb.ui.activity.PNBContactSelectActivity;
import com.norlerel.edison.pnb.ui.fragment.PNBFeedFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

public class PNBNavigator implements PNBContract.Navigator {

    private final String TAG = "PNBNavigator";

    private PNBContract.Presenter mPresenter;
    private PNBContract.View mView;

    public PNBNavigator(@NonNull PNBContract.View view) {

        mView = view;
    }

    @Override
    public void navigateToPNBContactSelection() {

        FileLogUtils.d(TAG, "navigateToPNBContactSelection()");

        // Both checks are needed because the intent is built from the context but launched from
        // the activity, so the result comes back to that activity.
        if(mView.getContext() != null && mView.getActivity() != null) {

            Intent intent = new Intent(mView.getContext(), PNBContactSelectActivity.class);
            mView.getActivity().startActivityForResult(intent, 1001);
        }
    }

    @Override
    public boolean getPNBList() {

        FileLogUtils.d(TAG, "getPNBList()");

        if(mView != null && mView.getContext() != null) {

            // The requester DID is read before the registration check, so it is fetched even when
            // nothing ends up posted.
            String requesterDID = LineUtils.getInstance().getDID(mView.getContext());

            // Only the registered state sends the request. In any other state nothing is queued
            // and false tells the caller that no list request is pending.
            if (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED) {

                FileLogUtils.i(TAG, "getPNBList() -> SDK in registered state !");
                // get the pnb block content
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.PNB.getPNBListBundle(requesterDID), 9938);
                return true;
            } else {
                FileLogUtils.i(TAG, "getPNBList() -> SDK not in registered state, registration in progress !");
            }
        }

        return false;
    }

    @Override
    public void unBlockNumberFromPNB(int userPrefId) {

        FileLogUtils.d(TAG, "unBlockNumberFromPNB(), User Pref Id: " + userPrefId);

        if(mView != null && mView.getContext() != null) {

            String requesterDID = LineUtils.getInstance().getDID(mView.getContext());
            // Unlike getPNBList, deletion is posted without a registration check and gives the
            // caller no sign of whether it was queued.
            SDKManager.getInstance().postToMainQueue(UCCServiceIntent.PNB.getDeletePNBNumberBundle(requesterDID, userPrefId), 9937);
        }
    }

    @Override
    public void navigateToBlockedContent(PNBActivity pnbActivity) {

        FileLogUtils.d(TAG, "navigateToBlockedContent()");

        PNBFeedFragment pnbFeedFragment = new PNBFeedFragment();
        // Replacing the content container and adding the transaction to the back stack lets Back
        // return to the previous screen in that container. The same tag names both the fragment
        // and the back-stack entry.
        pnbActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, pnbFeedFragment, "PNBFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("PNBFragment")
                .commit();
    }

    @Override
    public void navigateToCallDetails(String callStr, boolean isCONFCall) {

        FileLogUtils.d(TAG, "navigateToCallDetails(), Uri: " + callStr + " ,Is blocked: " + isCONFCall);

        if(mView != null && mView.getActivity() != null) {

            Intent intent = CallsDetailActivity.getIntent(mView.getActivity(), callStr, true);
            mView.getActivity().startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void destroy() {

        FileLogUtils.d(TAG, "destroy()");

        // With the view cleared, getPNBList returns false and unBlockNumberFromPNB and
        // navigateToCallDetails return without doing anything.
        mView = null;
        mPresenter = null;
    }

    @Override
    public void setPresenter(@NonNull PNBContract.Presenter presenter) {

        FileLogUtils.d(TAG, "setPresenter()");

        mPresenter = presenter;
    }
}
