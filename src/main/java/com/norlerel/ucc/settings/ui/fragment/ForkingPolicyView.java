/*
 * Contract that ForkingPolicyFragment gives its adapter: data loading, messages, host activity and
 * fork line limit.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Activity;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;

public interface ForkingPolicyView
{
	void onDataReceived(FMFMObject fmfmObject);
	void showMessageDialog(String message);
	Activity getActivity();
	int getMaxForkLines();
}
