/*
 * Shows the call forwarding (redirecting) policies in a RecyclerView on a plain Fragment. onCreate
 * takes the shared FMFMPresenter. onCreateView builds the list and adapter and fills it at once
 * from the presenter's current FMFMObject. The buttons add a line or send the adapter's encoded
 * policies through the presenter. A single ForwardPolicyRoutineDialog is created on first use and
 * reused to add policies to the adapter, and messages appear in a local alert rather than through
 * the activity.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;
import com.norlerel.ucc.settings.model.ForwardingPolicyDataHelper;
import com.norlerel.ucc.settings.presenter.FMFMPresenter;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.adapter.ForwardingPolicyAdapter;
import com.norlerel.ucc.settings.ui.dialog.ForwardPolicyRoutineDialog;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LineUtils;

public class ForwardingPolicyFragment extends Fragment implements ForwardingPolicyView, View.OnClickListener
{
	private static final String TAG = "ForwardingPolicyFragme";

	private ForwardPolicyRoutineDialog policyRoutineDialog;

	private View mView;
	private RecyclerView recyclerView;
	private ForwardingPolicyAdapter adapter;
	private Button bAddLine;
	private Button bUpdate;
	private FMFMPresenter fmfmPresenter;

	ProgressDialog dialogWait;

	public static ForwardingPolicyFragment newInstance()
	{
		ForwardingPolicyFragment fragment = new ForwardingPolicyFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof AppCompatPreferenceActivity)
		{
			ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();

			if (actionBar != null)
			{
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(getString(R.string.app_pref_call_directing_policy_redirecting_policies));
				setHasOptionsMenu(true);
			}
		}
		fmfmPresenter = UCCMainApp.getInstance().getFMFMPresenter();
	}

	@Override public void onPrepareOptionsMenu(Menu menu)
	{
		// restricts default toolbar menu
		((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView Fragment");
		mView = inflater.inflate(R.layout.fragment_settings_forwarding_policy, container, false);

		bAddLine = (Button) mView.findViewById(R.id.bAddLine);
		bAddLine.setOnClickListener(this);
		bUpdate = (Button) mView.findViewById(R.id.bUpdate);
		bUpdate.setOnClickListener(this);
		recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// The adapter gets the activity rather than this fragment, and it must be created before
		// onDataReceived below writes into it.
		adapter = new ForwardingPolicyAdapter(this.getActivity());
		recyclerView.setAdapter(adapter);

		onDataReceived(fmfmPresenter.getFMFMObject());
		return mView;
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Creates the routine dialog once and reuses it after that. A dialog that is already showing
	 * is dismissed and then shown again with the new policy and mode. Its listener appends an
	 * added policy to the adapter and returns true, while an update returns false and leaves the
	 * adapter unchanged.
	 */
	@Override public void showForwardPolicyDialog(ForwardingPolicyData policy, ForwardPolicyRoutineDialog.Mode mode)
	{
		if (policyRoutineDialog == null)
		{
			policyRoutineDialog = new ForwardPolicyRoutineDialog(getActivity(), new ForwardPolicyRoutineDialog.Listener()
			{
				@Override public boolean onForwardPolicyRoutineAdded(ForwardingPolicyData policy)
				{
					adapter.addPolicy(policy);
					return true;
				}
				@Override public boolean onForwardPolicyRoutineUpdated(ForwardingPolicyData policy)
				{
					return false;
				}
			});
		}

		if (policyRoutineDialog.isShowing())
		{
			policyRoutineDialog.dismiss();
		}

		policyRoutineDialog.show(policy, mode);
	}

	@Override
	public void dismissForwardPolicyDialog()
	{
		// Does nothing when no dialog has been created yet or the dialog is not showing.
		if ((policyRoutineDialog != null) && (policyRoutineDialog.isShowing()))
		{
			policyRoutineDialog.dismiss();
		}
	}

	/**
	 * A null object or an empty forwarding list gives the adapter null policies with the line's
	 * DID. Otherwise ForwardingPolicyDataHelper decodes the list first.
	 */
	@Override public void onDataReceived(FMFMObject fmfmObject)
	{
		if (fmfmObject != null && fmfmObject.getForwardPolicyDataList().size()>0)
		{
			ForwardingPolicyDataHelper helper = new ForwardingPolicyDataHelper();
			adapter.setData(LineUtils.getInstance().getDID(this.getActivity()), helper.decode(fmfmObject.getForwardPolicyDataList()));
		}
		else
		{
			adapter.setData(LineUtils.getInstance().getDID(this.getActivity()), null);
		}
	}

	/**
	 * Builds a non-cancelable alert whose only OK button just closes it, so the user must press
	 * OK. It needs a live activity when called.
	 */
	@Override public void showMessageDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(message).setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.bAddLine:
			{
				// On an empty list a blank policy is added first, so the select-line dialog opens
				// with at least one policy in the adapter.
				if (adapter.getItemCount()==0)
				{
					adapter.addNewPolicy();
				}
				adapter.showSelectLineDialog();
				break;
			}
			case R.id.bUpdate:
			{
				// Hands the adapter's encoded forwarding data to the presenter; the list is not
				// changed here.
				fmfmPresenter.updateForwarding(adapter.getEncodedData());
				break;
			}
		}
	}
}
