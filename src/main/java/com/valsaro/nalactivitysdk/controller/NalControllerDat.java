package com.valsaro.nalactivitysdk.controller;

import com.valsaro.datsdk.model.DatResponse;
import io.reactivex.Observable;

/**
 * The DAT sources the login screen asks: L-DAT, enriched DAT, AKA DAT.
 */
public interface NalControllerDat {
    Observable<DatResponse> getLDat();
    Observable<DatResponse> getEnrichmentDat();
    Observable<DatResponse> getAkaDat();
    Observable<DatResponse> getEnrichmentOrLDat();
}
