/*
 * Setter-only holder for a store's id, type, definition and coordinates. Nothing in this class
 * reads the fields back.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

/**
 * Analytics event data: StoreIdentity.
 */
public class StoreIdentity {
    private String storeId;
    private String storeType;
    private String storeDefinition;
    /**
     * Boxed Double, so an unset coordinate stays null instead of reading as 0.0.
     */
    private Double storeLat;
    private Double storeLong;

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setStoreDefinition(String storeDefinition) {
        this.storeDefinition = storeDefinition;
    }

    public void setStoreLat(Double storeLat) {
        this.storeLat = storeLat;
    }

    public void setStoreLong(Double storeLong) {
        this.storeLong = storeLong;
    }
}
