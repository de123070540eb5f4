/*
 * Supplies the plain L-DAT variant of the shared token helper: both accessors just run the
 * inherited token flow and current-token lookup, while the overrides give type 1, the preference
 * key and the action labels for this token.
 */
package com.valsaro.datsdk;

import android.content.Context;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Observable;

public class LDatHelper extends DatSdkHelper {

    LDatHelper(Context context, String environment, String clientId, String transid)
            throws ASDKException {
        super(context, environment, clientId, transid);
    }

    Observable<DatResponse> getUnEnrichedDatToken() {
        return getDatToken();
    }

    String getCurrentLDat() throws ASDKException {
        return getCurrentDat();
    }

    /**
     * RefreshDatRxWorker sends this type, and any type other than 2 or 3, to getLDat.
     */
    @Override
    public int getDatType() {
        return 1;
    }

    @Override
    public String getInitRegActionPerformed() {
        return "LDAT: INIT REGISTRATION";
    }

    @Override
    public String getStartActionPerformed() {
        return "LDAT: GET DAT TOKEN";
    }

    @Override
    public String getDatPrefsKey() {
        return "com.valsaro.datsdk_dat_token";
    }

    @Override
    public String getDatCallActionPerformed() {
        return "LDAT: MAKE V2 CALL";
    }
}
