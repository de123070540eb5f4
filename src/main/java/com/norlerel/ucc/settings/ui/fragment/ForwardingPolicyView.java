/*
 * Contract implemented by ForwardingPolicyFragment: opening and closing the routine editor dialog,
 * loading FMFM data, showing messages and giving access to the host activity.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Activity;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;
import com.norlerel.ucc.settings.ui.dialog.ForwardPolicyRoutineDialog;

public interface ForwardingPolicyView
{
	void showForwardPolicyDialog(ForwardingPolicyData policy, ForwardPolicyRoutineDialog.Mode mode);
	void dismissForwardPolicyDialog();
	void onDataReceived(FMFMObject fmfmObject);
	void showMessageDialog(String message);
	Activity getActivity();
}
