/*
 * Presenter contract for call forwarding settings: it fetches one ForwardingPolicyData by key and
 * converts a list of them into ForwardPolicyData, and the request code tags contact-picker
 * results.
 */
package com.norlerel.edison.settings.contract;

import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;

import java.util.List;

public interface CallForwardingContract {

    int REQ_CODE_PICK_CONTACT = 9000;

    interface Presenter extends BasePresenter {
        ForwardingPolicyData getForwardPolicyData(String key);
        List<ForwardPolicyData> getEncodedData(List<ForwardingPolicyData> policyData);
    }
}
