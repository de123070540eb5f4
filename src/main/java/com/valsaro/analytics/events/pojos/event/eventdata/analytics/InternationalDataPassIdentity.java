/*
 * Holds three string fields that are set only through setters. The class has no getters, so
 * nothing here reads them back.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: InternationalDataPassIdentity.
 */
public class InternationalDataPassIdentity {
    private String idpName;
    private String idpSoc;
    private String idpPrice;

    public void setIdpName(String idpName) {
        this.idpName = idpName;
    }

    public void setIdpSoc(String idpSoc) {
        this.idpSoc = idpSoc;
    }

    public void setIdpPrice(String idpPrice) {
        this.idpPrice = idpPrice;
    }
}
