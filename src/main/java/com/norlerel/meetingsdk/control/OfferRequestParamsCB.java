/*
 * Supplies the request parameters used to send an offer for a given meeting id.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.network.RequestParams;

interface OfferRequestParamsCB {
    RequestParams getOfferRequestParams(String mId);
}
