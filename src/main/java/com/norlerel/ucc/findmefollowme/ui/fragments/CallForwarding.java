/*
 * Lists call forwarding targets taken from the profile content held by the shared profile
 * presenter. setupUI reads the forward policy list, turns each entry into a row through
 * populateDataForAdapter, and hands the rows to a CallForwardingAdapter. The adapter reports
 * clicks back through callForwardingItemClick, which passes the chosen row on to the presenter.
 * Rows carry a view type: 0 for a forwarding target and 1 for the two fixed check box rows
 * appended after the targets.
 */
package com.norlerel.ucc.findmefollowme.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.findmefollowme.adapters.CallForwardingAdapter;
import com.norlerel.ucc.findmefollowme.models.CallForwardingObject;
import com.norlerel.ucc.findmefollowme.presenter.CallForwardingPresenter;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenter;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenterImpl;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * It extends {@link BaseFragment} and implements {@link CallForwardingPresenter}
 * Shows the call forwarding targets in a list
 */
public class CallForwarding extends BaseFragment implements CallForwardingPresenter {

    public static final String TAG = "CallForwarding";
    /**
     * View types the adapter receives per row: populateDataForAdapter sets 0 on each target row
     * and 1 on the two trailing check box rows.
     */
    private static final int CALL_FORWARDING_VIEW = 0;
    private static final int CHECK_BOX_VIEW = 1;
    private static final String AT_THE_RATE_CHARACTER = "@";
    private static final String VOICE_MAIL = "Voicemail";
    private static final String GMAIL = "Gmail";
    private static final String WORK = "Work";
    private static final String CUSTOM = "Custom";

    /**
     * Row data handed to the adapter. setupUI clears it before refilling, so running setupUI again
     * does not duplicate rows.
     */
    private final List<CallForwardingObject> listData = new ArrayList<>();
    private ArrayList<ForwardPolicyData> objForwardPolicyDataList;
    private ProfilePresenter profilePresenter;

    @BindView(R.id.call_forwarding_recycler_view)
    RecyclerView recyclerView;

    public CallForwarding() {

    }

    public static CallForwarding newInstance() {
        return new CallForwarding();
    }

    /**
     * Used to initialize resources and set up UI components
     *
     * @param savedInstanceState savedInstanceState to set up the UI
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        getActivity().setTitle(getString(R.string.call_forwarding));
        profilePresenter = ProfilePresenterImpl.getInstance(getActivity());

        // The list comes from the presenter's profile content and must be non-null, as its size is
        // logged right away.
        objForwardPolicyDataList = profilePresenter.getProfileContent().getForwardPolicyDataList();

        FileLogUtils.i(TAG, "Size of call forwarding data:::::" + objForwardPolicyDataList.size());

        listData.clear();
        populateDataForAdapter();
        // The adapter gets this fragment as its click callback, which is how row clicks reach
        // callForwardingItemClick.
        CallForwardingAdapter callForwardingAdapter = new CallForwardingAdapter(listData, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(callForwardingAdapter);
    }

    /**
     * This method is called when the list item is clicked in call forwarding
     */
    @Override
    public void callForwardingItemClick(CallForwardingObject objCallForwardingItem, View v, int position) {
        Toast.makeText(getActivity(), "Item is clicked with position: " + position, Toast.LENGTH_SHORT).show();
        profilePresenter.clickCallForwardingItem(objCallForwardingItem);
    }

    /**
     * This method is called to show the list of forwarding data to the list adapter
     */
    private void populateDataForAdapter() {

        for (int i = 0; i < objForwardPolicyDataList.size(); i++) {

            String strForwardingNumber = objForwardPolicyDataList.get(i).getForwardToNumber();

            FileLogUtils.i(TAG, strForwardingNumber);

            CallForwardingObject objForwardingList = new CallForwardingObject();

            if (strForwardingNumber.contains(AT_THE_RATE_CHARACTER)) {
                objForwardingList.setPrimaryTextView(GMAIL);
                objForwardingList.setImageIcon(R.drawable.gmail);
            } else {
                objForwardingList.setPrimaryTextView(WORK);
                objForwardingList.setImageIcon(R.drawable.call_small);
            }

            objForwardingList.setSecondaryTextView(strForwardingNumber);

            objForwardingList.setViewType(CALL_FORWARDING_VIEW);

            listData.add(objForwardingList);
        }

        // The two check box rows have no primary text and are always added after every target row.
        CallForwardingObject objCheckBox = new CallForwardingObject();
        objCheckBox.setImageIcon(R.drawable.sent_copy);
        objCheckBox.setSecondaryTextView(VOICE_MAIL);
        objCheckBox.setViewType(CHECK_BOX_VIEW);
        listData.add(objCheckBox);

        CallForwardingObject objCheckBoxCustom = new CallForwardingObject();
        objCheckBoxCustom.setImageIcon(R.drawable.sent_copy);
        objCheckBoxCustom.setSecondaryTextView(CUSTOM);
        objCheckBoxCustom.setViewType(CHECK_BOX_VIEW);
        listData.add(objCheckBoxCustom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_forwarding;
    }
}
