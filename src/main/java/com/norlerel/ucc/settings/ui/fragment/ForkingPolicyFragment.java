/*
 * Shows the call forking policies in a RecyclerView, built from its own layout inside this
 * PreferenceFragment rather than from preference XML. onCreate takes the shared FMFMPresenter.
 * onCreateView builds the list and adapter and fills it at once from the presenter's current
 * FMFMObject. The add button adds a line, and the update button sends the adapter's encoded
 * policies back through the presenter. The adapter gets this fragment as its ForkingPolicyView, so
 * it can reach the activity, show messages and read the fork line limit.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.settings.model.ForkPolicyDataHelper;
import com.norlerel.ucc.settings.presenter.FMFMPresenter;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.adapter.ForkingPolicyAdapter;
import com.norlerel.ucc.settings.ui.dialog.ForwardPolicyRoutineDialog;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.LineUtils;

public class ForkingPolicyFragment extends PreferenceFragment implements ForkingPolicyView, View.OnClickListener
{
	private static final String TAG = "ForwardingPolicyFragme";

	ForwardPolicyRoutineDialog policyRoutineDialog;

	private View mView;
	private RecyclerView recyclerView;
	private ForkingPolicyAdapter adapter;
	private Button bAddLine;
	private Button bUpdate;
	private FMFMPresenter fmfmPresenter;

	ProgressDialog dialogWait;

	public static ForkingPolicyFragment newInstance()
	{
		ForkingPolicyFragment fragment = new ForkingPolicyFragment();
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
				actionBar.setTitle(getResources().getString(R.string.app_pref_call_directing_title));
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
		mView = inflater.inflate(R.layout.fragment_settings_forking_policy, container, false);

		bAddLine = (Button) mView.findViewById(R.id.bAddLine);
		bAddLine.setOnClickListener(this);
		bUpdate = (Button) mView.findViewById(R.id.bUpdate);
		bUpdate.setOnClickListener(this);
		recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// The adapter must exist before onDataReceived writes into it; a call to onDataReceived
		// before onCreateView would find adapter null.
		adapter = new ForkingPolicyAdapter(this);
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
	 * A null object and an empty forking list both give the adapter null policies together with
	 * the line's DID. Otherwise ForkPolicyDataHelper decodes the list before it is handed over.
	 */
	@Override public void onDataReceived(FMFMObject fmfmObject)
	{
		if (fmfmObject != null && !fmfmObject.getForkingPolicyDataList().isEmpty())
		{
			ForkPolicyDataHelper helper = new ForkPolicyDataHelper();
			adapter.setData(LineUtils.getInstance().getDID(this.getActivity()), helper.decode(fmfmObject.getForkingPolicyDataList()));
		}
		else
		{
			adapter.setData(LineUtils.getInstance().getDID(this.getActivity()), null);
		}
	}

	/**
	 * Relies on the host being ApplicationSettingsActivity, whose showDialog displays the text.
	 */
	@Override public void showMessageDialog(String message)
	{
		((ApplicationSettingsActivity)getActivity()).showDialog(message);
	}

	/**
	 * The limit comes from the presenter, not from how many rows the list holds now.
	 */
	@Override public int getMaxForkLines()
	{
		return fmfmPresenter.getMaxForkLines();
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
				// Hands the adapter's encoded data to the presenter; this fragment keeps no copy,
				// and the list is not changed here.
				fmfmPresenter.updateForking(adapter.getEncodedData());
				break;
			}
		}
	}
}
