/*
 * Callback through which audio controls report errors, success states and offer request
 * parameters.
 */
package com.norlerel.meetingsdk.control;

import com.norlerel.meetingsdk.MavResponseError;

public interface ControlCB extends OfferRequestParamsCB {

	void errorReport(String mId, MavResponseError error, boolean removeMeeting);

	void onSuccess(String meetingId, String state);

}
