/*
 * Adapts a DAT SDK agent to NalControllerDat, either taking a ready agent or building one from
 * user info and an environment. Each of the four requests delegates to the matching agent call, or
 * returns an error Observable carrying the build failure when no agent was built.
 */
package com.valsaro.nalactivitysdk.controller;

import android.content.Context;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;

import timber.log.Timber;

public class NalControllerDatImpl implements NalControllerDat {

    private Context context;
    private DatSdkAgent datSdkAgent;
    private Exception buildError;

    /**
     * No build step here, so buildError stays null and the agent passed in is used as given.
     */
    public NalControllerDatImpl(DatSdkAgent datSdkAgent, Context context) {
        this.datSdkAgent = datSdkAgent;
        this.context = context;
    }

    public NalControllerDatImpl(Context context, UserInfo userInfo, String env) {
        // If the agent fails to build, the error is logged and kept, and every DAT request then
        // ends in that error instead of a NullPointerException.
        try {
            // A null userInfo also lands in the catch, since its getters are called inside the
            // try.
            this.datSdkAgent = new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(env)
                    .setClientId(userInfo.getClientId())
                    .setTransId(userInfo.getTransId())
                    .setContext(context)
                    .build();
            // Set only after the build succeeds, so context stays null when building fails.
            this.context = context;
        } catch (Exception e) {
            Timber.e(e);
            buildError = e;
        }
    }

    @Override
    public Observable<DatResponse> getLDat() {
        if (datSdkAgent == null) {
            return Observable.error(buildError);
        }
        return datSdkAgent.getLDat();
    }

    @Override
    public Observable<DatResponse> getEnrichmentDat() {
        if (datSdkAgent == null) {
            return Observable.error(buildError);
        }
        return datSdkAgent.getEnrichedDat();
    }

    @Override
    public Observable<DatResponse> getAkaDat() {
        if (datSdkAgent == null) {
            return Observable.error(buildError);
        }
        return datSdkAgent.getAkaDat();
    }

    @Override
    public Observable<DatResponse> getEnrichmentOrLDat() {
        if (datSdkAgent == null) {
            return Observable.error(buildError);
        }
        return datSdkAgent.getDat();
    }
}
