/*
 * Implements ProfileAgent as a lazily created singleton that forwards both profile calls to one
 * ProfileTaskHelper; that helper keeps the Context from the first getInstance call, and later
 * Contexts are ignored.
 */
package com.valsaro.ras.profile;

import android.content.Context;

import io.reactivex.Observable;

import java.util.Map;

public class ProfileTaskImpl implements ProfileAgent {

    private ProfileTaskHelper profileTask;

    private static ProfileTaskImpl profileTaskImpl=null;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ProfileTaskImpl getInstance(Context context) {
        if (profileTaskImpl ==null) {
            profileTaskImpl = new ProfileTaskImpl(context);
        }
        return profileTaskImpl;
    }

    private ProfileTaskImpl(Context context) {
        profileTask = new ProfileTaskHelper(context);
    }

    @Override
    public Observable<String> doV3ProfileCall(Map<String, String> OauthParams, String datToken) {
        return profileTask.doV3ProfileCall(OauthParams, datToken);
    }

    @Override
    public Observable<String> doV1ProfileCall(String trans_Id, String token_Id, String datToken) {
        return profileTask.doV1ProfileCall(trans_Id,  token_Id,  datToken);
    }
}
