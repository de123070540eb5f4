/*
 * Receives a click on a call-forwarding item together with its view and list position.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import android.view.View;

import com.norlerel.ucc.findmefollowme.models.CallForwardingObject;

public interface CallForwardingPresenter
{
	public abstract void callForwardingItemClick(CallForwardingObject clickedItem, View view, int position);
}
