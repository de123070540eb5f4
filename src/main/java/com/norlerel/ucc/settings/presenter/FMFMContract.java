/*
 * Declares the contract for the call-directing settings screens. A View reports progress, failures
 * and error dialogs for remote requests. A Presenter loads, checks, updates and deletes the cached
 * forwarding and forking policy object.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.Context;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.settings.ui.fragment.CallDirectingView;

import java.util.List;

public interface FMFMContract {

    interface View {
        void onFMFMApiStarted(String api);

        void onFMFMApiCompleted();

        void onGetFMFMFailed();

        void showDialog(String error);

        Context getContext();
    }

    interface Presenter {
        void bind(View view);

        void unbind(View view);

        boolean isFMFMLoaded();

        FMFMObject getFMFMObject();

        void getFMFMAsync();

        boolean hasForwardingData();

        boolean hasForkingData();

        int getMaxForkLines();

        /**
         * Returns true when a new rule for newDay between beginTime and endTime would overlap an
         * existing rule of the same kind; forking picks which of the two lists is checked.
         */
        boolean hasConflict(ForwardPolicyRoutine.ForwardPolicyRoutineDay newDay,
                            String beginTime, String endTime, boolean forking,
                            List<ForwardPolicyData> objForwardPolicyDataList, List<ForkingPolicyData> objForkingPolicyDataList);

        void deleteFMFM(FMFMPresenter.Request actionRequest);

        void refreshCallDirectingView(FMFMObject fmfmObject);

        /**
         * This second bind pair attaches the call-directing screen that shows the enable and
         * disable toggles, separately from the View pair above.
         */
        void bind(CallDirectingView callDirectingView);

        void unbind(CallDirectingView callDirectingView);

        void updateForwarding(List<ForwardPolicyData> policies);

        void updateForking(List<ForkingPolicyData> forkingPolicies);
    }
}
