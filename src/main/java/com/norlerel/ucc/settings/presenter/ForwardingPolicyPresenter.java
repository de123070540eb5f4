/*
 * Settings screen contract for forwarding: bind and unbind callbacks, fetch the FMFM object, save
 * forward entries and read the maximum number of lines.
 */
package com.norlerel.ucc.settings.presenter;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;

import java.util.List;

interface ForwardingPolicyPresenter {
    void bind();

    void unBind();

    void getFreshFMFMObject();

    void updateForwardingPolicy(List<ForwardPolicyData> forwardPolicyDataList);

    int getMaxForwardingLines();
}
