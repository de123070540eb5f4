/*
 * Loads the user's lines with a loader bound to the view's activity, hands the result to the view,
 * and decides whether voicemail settings can be opened straight away. create must run first to
 * start or restart the loader, and destroy drops the view reference. maybeShowVoicemailSettings
 * reads the stored user profile, its voicemail number, its DID and the common work line records.
 * It navigates only when a single target is clear: a DID with no lines, or one line with no DID.
 */
package com.norlerel.edison.settings.presenter;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.data.UserLinesLoader;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.List;

public class SettingsPresenter implements SettingsContract.Presenter, LoaderManager.LoaderCallbacks<List<MyProfileObject>> {
    private static final String TAG = "SettingsPresenter";
    private static final int LOADER_ID = 0;

    private SettingsContract.View mView;
    private SettingsContract.Navigator mNavigator;

    public SettingsPresenter(SettingsContract.View view, SettingsContract.Navigator navigator) {
        mView = view;
        mNavigator = navigator;
    }

    public void create() {
        // If a loader with this id already exists, it is restarted so the list is fetched again
        // instead of reusing the earlier result; otherwise a new one is initialised, which calls
        // onCreateLoader.
        if (mView.getActivity().getLoaderManager().getLoader(LOADER_ID) == null) {
            mView.getActivity().getLoaderManager().initLoader(LOADER_ID, null, this);
        } else {
            mView.getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    public void destroy() {
        // Only the view is released. onLoaderReset checks for a null view because it can run after
        // this.
        mView = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void onError(int resource) {
    }

    public void onInfo(int resource) {
    }

    @Override
    public Loader<List<MyProfileObject>> onCreateLoader(int id, Bundle args) {
        FileLogUtils.d(TAG, "onCreateLoader()");
        return new UserLinesLoader(mView.getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<MyProfileObject>> loader, List<MyProfileObject> data) {
        FileLogUtils.d(TAG, "onLoadFinished() data=" + data);
        // The list, possibly null, is passed to the view unchanged.
        mView.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<List<MyProfileObject>> loader) {
        FileLogUtils.d(TAG, "onLoaderReset()");
        if (mView != null) {
            mView.setData(null);
        }
    }

    /**
     * Returns true only when it has navigated. False covers no stored profile, an empty voicemail
     * number, no DID and no lines, a DID together with lines, or two or more lines without a DID.
     */
    @Override
    public boolean maybeShowVoicemailSettings() {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if ( userProfile == null )
            return false;

        String vmNumber = CDBUserProfileDataInteractor.getInstance(EdisonApp.getInstance())
                .getVoicemailNumberFromCDBUserProfileDataTable(userProfile.getmEmail());

        if (TextUtils.isEmpty(vmNumber)) {
            return false;
        }

        String userLogin = userProfile.getmEmail();
        String did = CDBUserProfileDataInteractor.getInstance(mView.getActivity())
                .getDIDFromCDBUserProfileDataTable(userLogin);

        List<CWLData> cwlList = ProfileRepositoryInteractor.getInstance(mView.getActivity())
                .getAllRecordsFromCommonWorkLineTable(true);

        // no lines and no DID - no need to navigate
        if (TextUtils.isEmpty(did) && (cwlList == null || cwlList.isEmpty())) {
            return false;

            // DID only, no need for selector, navigate to VM settings (DID)
        } else if (!TextUtils.isEmpty(did) && (cwlList == null || cwlList.isEmpty())) {
            // The DID has no line id, so null goes in that position and the third argument marks
            // the target as the DID.
            mNavigator.navigateToVoicemailSettings(null, did, "DID");
            return true;

            // one CWL, no DID - navigate to VM settings (CWL)
        } else if (TextUtils.isEmpty(did) && cwlList != null && cwlList.size() == 1) {
            mNavigator.navigateToVoicemailSettings(cwlList.get(0).getLineId(), cwlList.get(0).getLine(),
                    "CWL");
            return true;
        }

        // Reached when a DID exists alongside lines, or with several lines and no DID. For
        // example, a DID plus one line returns false without navigating.
        return false;
    }

}
