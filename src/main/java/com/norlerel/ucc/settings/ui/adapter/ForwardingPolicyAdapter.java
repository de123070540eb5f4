/*
 * Shows an editable list of call forwarding policies for one user line, one row each with a
 * policy-type spinner, the user line, the forward-to number, edit, remove and add-availability
 * buttons, and a nested list of routines. Every row edits the shared forwardPolicyDataList in
 * place. The spinner writes the type, SelectLineDialog reports a chosen number through
 * onLineSelected, and RedirectingPolicyRoutineFragment reports a new routine through
 * addRoutineData, which runs a conflict check before changing anything. getEncodedData converts
 * the list into ForwardPolicyData for the caller to save.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;
import com.norlerel.ucc.settings.model.ForwardingPolicyDataHelper;
import com.norlerel.ucc.settings.ui.dialog.SelectLineDialog;
import com.norlerel.ucc.settings.ui.fragment.RedirectingPolicyRoutineFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForwardingPolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                              implements RedirectingPolicyRoutineFragment.RoutineDataListener, SelectLineDialog.Listener{

    private final static String TAG = "RedirectingPolicyAdapte";

    /**
     * The same user line is shown in every row; setData sets it.
     */
    private String mUserLine;

    /**
     * setData stores the caller's list itself, not a copy, so row edits and removals also change
     * that list.
     */
    private List<ForwardingPolicyData> forwardPolicyDataList = new ArrayList<>();
    /**
     * Candidate forward-to numbers; addNewPolicy takes the first entry, so it needs at least one.
     */
    private final List<String> lines;
    /**
     * One dialog serves all rows; the position given to show comes back in onLineSelected to pick
     * the row to update.
     */
    private final SelectLineDialog selectLineDialog;
    private final Activity activity;

    public class RPInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.spinnerForwardType)
        Spinner spinnerForwardType;

        @BindView(R.id.tvUserLine)
        TextView tvUserLine;

        @BindView(R.id.tvForwardLine)
        TextView tvForwardLine;

        @BindView(R.id.ibEditLine)
        ImageButton ibEditLine;

        @BindView(R.id.ibRemove)
        ImageButton ibRemove;

        @BindView(R.id.bAddAvailability)
        Button bAddAvailability;

        @BindView(R.id.rvAvailability)
        RecyclerView rvAvailability;

        final RedirectingPolicyRoutineAdapter adapter;

        public RPInfoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The spinner entries come from the forwarding_policies string array, which has to
            // follow the enum order starting at its second constant.
            final List<String> forwardTypes = Arrays.asList(view.getResources().getStringArray(R.array.forwarding_policies));

            ArrayAdapter<String> forwardTypesSpinnerAdapter = new ArrayAdapter<>(view.getContext(),
                                                                                 android.R.layout.simple_spinner_item,
                                                                                 forwardTypes);
            forwardTypesSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerForwardType.setAdapter(forwardTypesSpinnerAdapter);
            spinnerForwardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Spinner entries skip the first policy type
                    ForwardingPolicyData ri = getData().get(getAdapterPosition());
                    // Spinner position p maps to enum ordinal p + 1, so position 0 stores
                    // values()[1]; bind applies the reverse mapping.
                    ri.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.values()[position + 1]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Each holder creates its nested routine adapter once and reuses it when the row is
            // bound to another policy.
            rvAvailability.setLayoutManager(new LinearLayoutManager(view.getContext()));
            adapter = new RedirectingPolicyRoutineAdapter();
            rvAvailability.setAdapter(adapter);
        }

        public void bind(ForwardingPolicyData rp) {
            // Ordinal 3, for example, selects spinner position 2, matching the +1 offset in
            // onItemSelected.
            spinnerForwardType.setSelection(rp.getForwardPolicyType().ordinal() - 1);

            tvUserLine.setText(mUserLine);
            // A null or empty forward number shows the prompt string instead of a blank.
            if(!TextUtils.isEmpty(rp.getForwardToNumber())) {
                tvForwardLine.setText(rp.getForwardToNumber());
            } else {
                tvForwardLine.setText(R.string.settings_forwarding_policy_spinner_prompt_line);
            }
            adapter.setData(rp.getRoutines());
        }


        @OnClick({R.id.bAddAvailability, R.id.ibEditLine, R.id.ibRemove})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibEditLine:
                    // Passes the row position and a copy of the line list; the dialog's choice
                    // comes back through onLineSelected for that position.
                    selectLineDialog.show(getAdapterPosition(), new ArrayList<>(lines));
                    break;
                case R.id.bAddAvailability:
                    // The fragment gets this row's number and type; addRoutineData later finds the
                    // row again by matching those two values.
                    RedirectingPolicyRoutineFragment rpr =
                            RedirectingPolicyRoutineFragment.newInstance(forwardPolicyDataList.get(getAdapterPosition()).getForwardToNumber(),forwardPolicyDataList.get(getAdapterPosition()).getForwardPolicyType() ,false);
                    rpr.setListener(ForwardingPolicyAdapter.this);
                    // The fragment is added over R.id.content and pushed onto the back stack, so
                    // Back returns to this list.
                    activity.getFragmentManager().beginTransaction()
                            .add(R.id.content, rpr, "RedirectingPolicyRoutin")
                            .addToBackStack("RedirectingPolicyRoutin")
                            .commit();
                    break;
                case R.id.ibRemove:
                    int position = getAdapterPosition();
                    // A holder that is no longer attached to an item has no row to remove, so the
                    // click is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    getData().remove(position);
                    // A full refresh also rebinds rows below the removed one, whose positions have
                    // shifted.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    public ForwardingPolicyAdapter(Activity activity) {
        this.lines = Utils.getDIDAndCwlList(UCCMainApp.getInstance());
        this.activity = activity;
        this.selectLineDialog = new SelectLineDialog(activity, this);
    }

    public void setData(String userLine, List<ForwardingPolicyData> data) {
        this.mUserLine = userLine;
        // A null list is replaced by an empty one so that adds and getItemCount work without
        // further checks.
        this.forwardPolicyDataList = data == null ? new ArrayList<ForwardingPolicyData>() : data;
        this.notifyDataSetChanged();
    }

    public void addPolicy(ForwardingPolicyData data) {
        this.forwardPolicyDataList.add(data);
        // The item was appended, so its index is the new size minus one.
        this.notifyItemInserted(getItemCount() - 1);
    }

    public void addNewPolicy() {
        ForwardingPolicyData newPolicy = new ForwardingPolicyData();
        newPolicy.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.noanswer);
        // A new policy defaults to the first available line and the noanswer type.
        newPolicy.setForwardToNumber(lines.get(0));
        forwardPolicyDataList.add(newPolicy);
        this.notifyItemInserted(getItemCount() - 1);
    }

    public void showSelectLineDialog() {
        // Opens the dialog for row 0 with no lines, so any selection it reports is written into
        // the first row.
        selectLineDialog.show(0, new ArrayList<>());
    }

    private List<ForwardingPolicyData> getData() {
        return forwardPolicyDataList;
    }

    @Override
    public boolean addRoutineData(String number, ForwardPolicyData.ForwardPolicyType fpt,  ForwardPolicyRoutine.ForwardPolicyRoutineDay r, String startDate,String endDate,String startTime, String endTime) {
        boolean isHasConflict = UCCMainApp.getInstance().getFMFMPresenter().hasConflict(r,startTime,endTime,false,new ForwardingPolicyDataHelper().encode(forwardPolicyDataList),null);
        if (!isHasConflict) {
            for (ForwardingPolicyData rp : getData()) {
                if (TextUtils.equals(rp.getForwardToNumber(), number) && rp.getForwardPolicyType().equals(fpt)) {
                    rp.setStartDate(startDate);
                    rp.setEndDate(endDate);
                    ForwardPolicyRoutine fpr = new ForwardPolicyRoutine();
                    fpr.setForwardPolicyRoutineDay(r);
                    fpr.setBeginTime(startTime);
                    fpr.setEndTime(endTime);
                    rp.addRoutine(fpr);
                    notifyDataSetChanged();
                    break;
                }
            }
            return true;
        }
        return false;
    }
    @Override
    public boolean addRoutineData(int position, ForwardPolicyRoutine.ForwardPolicyRoutineDay r,  String startDate,String endDate,String startTime, String endTime) {
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent without being attached; RecyclerView adds it
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_settings_forwarding_policy, viewGroup, false);
        return new RPInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Log.d(TAG,"onBindViewHolder");
        // The cast holds because onCreateViewHolder only ever returns RPInfoHolder.
        RPInfoHolder rph = (RPInfoHolder)viewHolder;
        ForwardingPolicyData rpData = getData().get(i);
        rph.bind(rpData);
    }

    @Override
    public int getItemCount() {
        return forwardPolicyDataList == null ? 0 : forwardPolicyDataList.size();
    }

    public List<ForwardPolicyData> getEncodedData() {
        // This is the same encoding that addRoutineData hands to the conflict check.
        return new ForwardingPolicyDataHelper().encode(forwardPolicyDataList);
    }

    @Override
    public void onLineSelected(int position, String line) {
        // The position is the one passed to selectLineDialog.show, for example the row whose edit
        // button was tapped.
        forwardPolicyDataList.get(position).setForwardToNumber(line);
        notifyDataSetChanged();
    }
}
