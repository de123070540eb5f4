/*
 * Shows a titled list of entries and reports the picked entry's line, together with the feature
 * type and callee that were passed to show.
 */
package com.norlerel.ucc.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class CWLSelectionDialog extends AlertDialog.Builder {
	private final CWLSelectListener cwlSelectListener;
	private Utils.FeatureType mFeatureType;
	private List<CWLData> mCwls;
	private String mPhoneCallee;

	public CWLSelectionDialog(Activity activity, CWLSelectListener listener){
		super(activity);
		cwlSelectListener = listener;
		setTitle(R.string.dialog_select_cwl_title);
	}

	public void show(Utils.FeatureType featureType, List<CWLData> cwls, String phoneCallee){
		// The clicked position which indexes mCwls directly, so getNames must return the names in
		// the same order and count as the list.
		setItems(CWLData.getNames(cwls).toArray(new String[] {}),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(cwlSelectListener != null){
					cwlSelectListener.onCWLSelected(mFeatureType, mCwls.get(which).getLine(), mPhoneCallee);
				}
			}
		});
		// These fields are read at click time, not here, so setting them after setItems still
		// reaches the click handler; each show call replaces them.
		this.mFeatureType = featureType;
		this.mPhoneCallee = phoneCallee;
		this.mCwls = cwls;
		this.create().show();
	}

	public interface CWLSelectListener {
		void onCWLSelected(Utils.FeatureType featureType, String line, String phoneCallee);
	}
}
