/*
 * Declares an Interactor subtype whose Callback reports a success flag, a JSON object and a
 * caching flag.
 */
package com.norlerel.ucc.domain.interactor.login;

import com.norlerel.ucc.domain.interactor.base.Interactor;

import org.json.JSONObject;

public interface ProfileInteractor extends Interactor {
    interface Callback {
        void getProfileResult(boolean result, JSONObject objectProfile, boolean addImageToCache);
    }
}
