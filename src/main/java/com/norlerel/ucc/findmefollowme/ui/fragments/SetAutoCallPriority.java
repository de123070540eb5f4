/*
 * Shows and edits the find-me-follow-me forking policy on one screen. setupUI reads the profile's
 * forking policy list from ProfilePresenterImpl and turns it into row objects. It hands those rows
 * to SetAutoCallPriorityAdapter in a RecyclerView with drag support. Clicks on the three policy
 * radio buttons and line-list updates come back through the SetAutoCallPriorityPresenter
 * callbacks. Each of those callbacks rebuilds an FMFMObject from the adapter's current content and
 * sends it to the presenter. setupUI must run before any callback, because it creates the
 * presenter, the adapter and the drag helper that the callbacks use.
 */
package com.norlerel.ucc.findmefollowme.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.findmefollowme.adapters.SetAutoCallPriorityAdapter;
import com.norlerel.ucc.findmefollowme.helper.OnStartDragListener;
import com.norlerel.ucc.findmefollowme.helper.SimpleItemTouchHelperCallback;
import com.norlerel.ucc.findmefollowme.models.SetAutoCallPriorityObject;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenter;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenterImpl;
import com.norlerel.ucc.findmefollowme.presenter.SetAutoCallPriorityPresenter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SetAutoCallPriority extends BaseFragment implements OnStartDragListener, SetAutoCallPriorityPresenter {
    public static final String TAG = "SetAutoCallPriority";
    private SetAutoCallPriorityAdapter adapter;

    /**
     * View-type codes stored on each SetAutoCallPriorityObject so the adapter can pick a row
     * layout. populateDataForAdapter builds rows in this order: the radio group, the contact rows,
     * add-new-contact, add-calling, then two custom text rows.
     */
    public static final int RADIO_GROUP_VIEW = 0;
    public static final int CONTACT_INFORMATION_VIEW = 1;
    private static final int CUSTOM_ADD_NEW_CONTACT = 2;
    private static final int ADD_CALLING_METHOD_VIEW = 3;
    private static final int CONTACT_INFORMATION_WITHOUT_NUMBER_VIEW = 4;
    /**
     * Shares the value 4 with CONTACT_INFORMATION_WITHOUT_NUMBER_VIEW, so rows built with either
     * constant carry the same view type.
     */
    private static final int CUSTOM_TEXT_VIEW = 4;

    @BindView(R.id.auto_call_priority_recycler_view)
    RecyclerView recyclerView;
    /**
     * populateDataForAdapter only appends to this list, so setupUI clears it first.
     */
    private final List<SetAutoCallPriorityObject> objectList;
    /**
     * Created in setupUI, and onStartDrag calls startDrag on it, so dragging depends on setupUI
     * having run.
     */
    private ItemTouchHelper mItemTouchHelper;
    private ProfilePresenter profilePresenter;
    /**
     * Stays null when the profile has no content. populateDataForAdapter then adds no contact rows
     * and sets no radio id, and the adapter receives null.
     */
    private ArrayList<ForkingPolicyData> objForkingPolicyDataList;

    public SetAutoCallPriority() {
        objectList = new ArrayList<>();

    }

    public static SetAutoCallPriority newInstance() {
        return new SetAutoCallPriority();
    }

    @Override
    protected void setupUI(@Nullable final Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.set_auto_call_priority));
        profilePresenter = ProfilePresenterImpl.getInstance(getActivity());

        // Has to be read before populateDataForAdapter, because that method builds every
        // profile-dependent row from objForkingPolicyDataList.
        FMFMObject mFMFMObject = profilePresenter.getProfileContent();
        if(mFMFMObject != null){
           objForkingPolicyDataList = mFMFMObject.getForkingPolicyDataList();
        }


        objectList.clear();
        populateDataForAdapter();
        // The fragment is passed twice: once as the drag-start listener and once as the presenter
        // that receives clicks and line-list updates.
        adapter = new SetAutoCallPriorityAdapter(objectList, this,this,objForkingPolicyDataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The helper is built around an adapter-backed callback and attached to this RecyclerView.
        // onStartDrag later starts drags on this same helper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_auto_call_priority;
    }

    @Override
    public void setAutoCallPriorityItemClick(SetAutoCallPriorityObject setAutoCallPriorityObject, View view, int position) {

        // Only the three radio buttons send anything. Each builds the current FMFMObject and asks
        // the presenter to disable forking, fork in parallel or fork in sequence. The other layout
        // ids only write a log line.
        switch (view.getId()) {

            case R.id.disable_call_priority:
                FileLogUtils.i(TAG,"==========Disable call priority is checked==========");
                profilePresenter.disableFMFMForkingPolicy(postFMFMObject());
                break;

            case R.id.call_all_numbers:
                FileLogUtils.i(TAG,"==========Call all numbers is checked==========");
                profilePresenter.enableParallelForkingPolicy(postFMFMObject());
                break;

            case R.id.call_each_number:
                FileLogUtils.i(TAG,"==========Call each number is selected==========");
                profilePresenter.enableSequentialForkingPolicy(postFMFMObject());
                break;

            case R.id.custom_layout:
                FileLogUtils.i(TAG,"==========Custom layout is called==========");
                break;

            case R.id.add_calling_layout:
                FileLogUtils.i(TAG,"==========Add calling layout is called==========");
                break;
            case R.id.last_layout:
                FileLogUtils.i(TAG,"==========Last layout is called==========");
                break;
            default:
                break;

        }
    }

    public void updateContent() {

    }

    @Override
    public void updatedForkingLineList() {
        // Sends the adapter's current entries, in on-screen order, through updateFMFMObject. It
        // keeps whatever policy type those entries already carry.
        profilePresenter.updateFMFMObject(postFMFMObject());
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Builds the object to send: the profile's own object (or a new one when there is no profile)
     * with its forking policy list cleared and refilled from the adapter. The list is sent in the
     * order shown on screen.
     */
    private FMFMObject postFMFMObject(){
        // Copies the adapter's entries one by one into a fresh object first. That fresh object is
        // what gets returned when the presenter has no profile content.
        FMFMObject fmfmObject = new FMFMObject();
        ArrayList<ForkingPolicyData> objForkingPolicyDataList = adapter.getUpdatedContent();
        int size = objForkingPolicyDataList.size();

        for(int index = 0; index < size;index++){
            fmfmObject.addForkingPolicyData(objForkingPolicyDataList.get(index));
        }
        FMFMObject oldFMFMObject = profilePresenter.getProfileContent();
        if(oldFMFMObject == null){
            return fmfmObject;
        }
        // Clearing before refilling replaces the old entries rather than adding to them. Example:
        // the profile holds [X] and the adapter holds [A, B], so the returned object holds [A, B],
        // not [X, A, B].
        oldFMFMObject.clearForkingPolicyList();
        ArrayList<ForkingPolicyData> result = fmfmObject.getForkingPolicyDataList();
        int noOfItems = result.size();
        for(int index = 0; index < noOfItems; index++){
            oldFMFMObject.addForkingPolicyData(result.get(index));
        }

        return oldFMFMObject;

    }

    private void populateDataForAdapter() {
       ForkingPolicyData.ForkingPolicyType forkingPolicyType;

        SetAutoCallPriorityObject setAutoCallPriorityObject_radio = new SetAutoCallPriorityObject();

        // An empty list selects the disable option. A null list matches neither branch, so the
        // radio row gets no radio button id.
        if(objForkingPolicyDataList != null && objForkingPolicyDataList.size() == 0){
            setAutoCallPriorityObject_radio.setRadioButtonId(R.id.disable_call_priority);
        }
        else if(objForkingPolicyDataList != null
                && objForkingPolicyDataList.size() >0){
            //have to check for index 0 and set the radio mapping.
            forkingPolicyType = objForkingPolicyDataList.get(0).getForkingPolicyType();
            // Only the first entry's type chooses the radio button, compared case-insensitively.
            // "sequential" selects call each number, "parallel" selects call all numbers, and any
            // other string selects disable.
            if(forkingPolicyType.toString() != null){
                if(forkingPolicyType.toString().equalsIgnoreCase("sequential")){
                    setAutoCallPriorityObject_radio.setRadioButtonId(R.id.call_each_number);
                }
                else if(forkingPolicyType.toString().equalsIgnoreCase("parallel")){
                    setAutoCallPriorityObject_radio.setRadioButtonId(R.id.call_all_numbers);
                }
                else{
                    setAutoCallPriorityObject_radio.setRadioButtonId(R.id.disable_call_priority);
                }
            }
            else{
                setAutoCallPriorityObject_radio.setRadioButtonId(R.id.disable_call_priority);
            }
        }

        setAutoCallPriorityObject_radio.setViewType(RADIO_GROUP_VIEW);

        objectList.add(setAutoCallPriorityObject_radio);
        if(objForkingPolicyDataList != null && objForkingPolicyDataList.size() > 0){
            // Adds one contact row for each line of the first entry, with blank texts and the
            // call_small icon. Example: a first entry with lines [a, b] gives two rows. Together
            // with the radio row and the four trailing rows, the list then holds seven items.
            ArrayList<String> forkingPolicyArray = objForkingPolicyDataList.get(0).getLineArrayList();

            for(int index = 0; index < forkingPolicyArray.size();index++){
                SetAutoCallPriorityObject setAutoCallPriorityObject_contactInformation = new SetAutoCallPriorityObject();
                setAutoCallPriorityObject_contactInformation.setViewType(CONTACT_INFORMATION_VIEW);
                setAutoCallPriorityObject_contactInformation.setNumericText("");
                setAutoCallPriorityObject_contactInformation.setImageButton(R.drawable.call_small);
                setAutoCallPriorityObject_contactInformation.setPrimaryText("");
                setAutoCallPriorityObject_contactInformation.setSecondaryText("");
                objectList.add(setAutoCallPriorityObject_contactInformation);
            }
        }


        // The four trailing rows are appended in this order after any contact rows, whatever the
        // profile holds.
        SetAutoCallPriorityObject setAutoCallPriorityObject_add_new_contact = new SetAutoCallPriorityObject();
        setAutoCallPriorityObject_add_new_contact.setViewType(CUSTOM_ADD_NEW_CONTACT);
        objectList.add(setAutoCallPriorityObject_add_new_contact);

        SetAutoCallPriorityObject setAutoCallPriorityObject_addCalling = new SetAutoCallPriorityObject();
        setAutoCallPriorityObject_addCalling.setViewType(ADD_CALLING_METHOD_VIEW);
        objectList.add(setAutoCallPriorityObject_addCalling);

        SetAutoCallPriorityObject setAutoCallPriorityObject_last = new SetAutoCallPriorityObject();
        setAutoCallPriorityObject_last.setViewType(CUSTOM_TEXT_VIEW);
        objectList.add(setAutoCallPriorityObject_last);

        // The office row uses fixed texts rather than values taken from the profile.
        SetAutoCallPriorityObject setAutoCallPriorityObject_officeNumber = new SetAutoCallPriorityObject();
        setAutoCallPriorityObject_officeNumber.setViewType(CUSTOM_TEXT_VIEW);
        setAutoCallPriorityObject_officeNumber.setImageButton(R.drawable.call_small);
        setAutoCallPriorityObject_officeNumber.setPrimaryText("Office");
        setAutoCallPriorityObject_officeNumber.setSecondaryText("ext.8091");
        objectList.add(setAutoCallPriorityObject_officeNumber);
    }
}
