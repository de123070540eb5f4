/*
 * Declares the two profile requests: one takes OAuth parameters, one takes transaction and token
 * ids, and each returns an Observable of String.
 */
package com.valsaro.ras.profile;

import io.reactivex.Observable;
import java.util.Map;

/**
 * The profile calls (v1 and v3).
 */
public interface ProfileAgent {
    Observable<String> doV3ProfileCall(Map<String, String> OauthParams, String datToken);
    Observable<String> doV1ProfileCall(String trans_Id, String token_Id, String datToken);
}
