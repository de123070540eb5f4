/*
 * Declares a narrower presenter contract for editing forking policies and reading the fork line
 * limit.
 */
package com.norlerel.ucc.settings.presenter;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;

import java.util.List;

interface ForkingPolicyPresenter {
    void bind();

    void unBind();

    void getFreshFMFMObject();

    void updateForkingPolicy(List<ForkingPolicyData> updatedList);

    int getMaxForkLines();
}
