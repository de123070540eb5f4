/*
 * Shows the forking policies for one source line, one row per policy, and edits them in place: it
 * adds policies, adds target lines through a selection dialog, removes rows and adds time routines
 * through a fragment pushed on the back stack. setData must be called before any add or dialog
 * method, because those read the policy list directly. Row clicks go through RPInfoHolder.onClick,
 * which opens the dialog or fragment with the row position. The dialog and fragment later call
 * back into onLineSelected and addRoutineData with that same position.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyRoutine;
import com.norlerel.ucc.settings.model.ForkPolicyData;
import com.norlerel.ucc.settings.model.ForkPolicyDataHelper;
import com.norlerel.ucc.settings.ui.dialog.SelectLineDialog;
import com.norlerel.ucc.settings.ui.fragment.ForkingPolicyView;
import com.norlerel.ucc.settings.ui.fragment.RedirectingPolicyRoutineFragment;
import com.norlerel.ucc.system.UCCMainApp;

import java.util.ArrayList;
import java.util.List;

public class ForkingPolicyAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements RedirectingPolicyRoutineFragment.RoutineDataListener, SelectLineDialog.Listener {

    private static final String TAG = "RedirectingPolicyAdapte";
    private final ForkingPolicyView view;

    private List<ForkPolicyData> forkPolicyDataList;
    private final List<String> lines = new ArrayList<>();
    private final SelectLineDialog selectLineDialog;
    /**
     * The source line, shown as the title of every row.
     */
    private String mLineFrom;

    public ForkingPolicyAdapter(ForkingPolicyView view) {
        this.view = view;
        selectLineDialog = new SelectLineDialog(view.getActivity(), this);

    }

    public void setData(String lineFrom, List<ForkPolicyData> forkPolicyDataList) {
        this.mLineFrom = lineFrom;
        // A null list becomes an empty list, so getItemCount and later adds see a list instead of
        // null.
        this.forkPolicyDataList = forkPolicyDataList == null ? new ArrayList<>() : forkPolicyDataList;
        notifyDataSetChanged();
    }

    public void addPolicy(ForkPolicyData forkPolicyData) {
        forkPolicyDataList.add(forkPolicyData);
        // After the add the new item is last, so with two items the insert is signalled at index
        // 1.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addNewPolicy() {
        ForkPolicyData redirectingPolicyData = new ForkPolicyData();
        // New rows start as parallel forking with an empty line list, so bind and the max-lines
        // check have a list to read.
        redirectingPolicyData.setForkingPolicyType(ForkingPolicyData.ForkingPolicyType.parallel);
        redirectingPolicyData.setLineArrayList(new ArrayList<>());
        forkPolicyDataList.add(redirectingPolicyData);
        notifyItemInserted(getItemCount() - 1);
    }

    public void showSelectLineDialog() {
        // Works only on the first policy and needs at least one row. For example, with a maximum
        // of 3 and three lines already present, the message shows instead of the dialog.
        if (forkPolicyDataList.get(0).getLineArrayList().size() >= view.getMaxForkLines()) {
            view.showMessageDialog(view.getActivity().getResources().getString( R.string.settings_fmfm_forking_max_reached, view.getMaxForkLines()));
        } else {
            ArrayList<String> userLines = getNewLines(this.lines, this.forkPolicyDataList.get(0).getLineArrayList());
            // Position 0 is handed to the dialog and comes back in onLineSelected, so the chosen
            // line goes to the first policy.
            selectLineDialog.show(0,  userLines );
        }
    }

    private List<ForkPolicyData> getData() {
        return forkPolicyDataList;
    }

    public List<ForkingPolicyData> getEncodedData() {
        // A new encoding is built on each call, so it reflects edits made since the last call.
        return new ForkPolicyDataHelper().encode(forkPolicyDataList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_settings_redirecting_policy, viewGroup, false);
        // Only this one row type is created, which is why onBindViewHolder can cast without
        // checking the view type.
        return new ForkingPolicyAdapter.RPInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Log.d(TAG, "onBindViewHolder");
        ((ForkingPolicyAdapter.RPInfoHolder) viewHolder).bind(getData().get(position));
    }

    @Override
    public int getItemCount() {
        return forkPolicyDataList == null ? 0 : forkPolicyDataList.size();
    }


    @Override
    public boolean addRoutineData(int position, ForwardPolicyRoutine.ForwardPolicyRoutineDay day, String startDate, String endDate, String fromTime, String toTime) {

        // The candidate routine is checked against the encoded routines of all policies, not only
        // the one at position. On a clash nothing changes, and false tells the fragment the entry
        // was refused.
        boolean conflict = UCCMainApp.getInstance().getFMFMPresenter().hasConflict(day, fromTime, toTime, true, null, getEncodedData());
        if ( !conflict ) {

            // Dates are set on the policy itself, so a later routine's start and end dates replace
            // earlier ones for that row.
            ForkPolicyData data = forkPolicyDataList.get(position);

            data.setStartDate(startDate);
            data.setEndDate(endDate);

            ForwardPolicyRoutine routineItem = new ForwardPolicyRoutine();
            routineItem.setForwardPolicyRoutineDay( day );
            routineItem.setBeginTime( fromTime );
            routineItem.setEndTime( toTime );
            data.addRoutine(routineItem);
            notifyDataSetChanged();

        }
        return !conflict;
    }

    @Override
    public void onLineSelected(int position, String line) {

        // position is the one given to selectLineDialog.show, so the line lands in the row whose
        // button opened the dialog.
        forkPolicyDataList.get(position).getLineArrayList().add(line);
        notifyDataSetChanged();
    }


    /**
     * Keeps the order of the first list; with lines A, B, C and existing B, the result is A, C.
     */
    private ArrayList<String> getNewLines(final List<String> lines, final List<String> existingLines) {
        // lines from the first list that are not yet in the second
        ArrayList<String> result = new ArrayList<>();
        for(String item: lines) {
            if(! existingLines.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }


    @Override
    public boolean addRoutineData(String line, ForwardPolicyData.ForwardPolicyType forwardPolicyType, ForwardPolicyRoutine.ForwardPolicyRoutineDay forwardPolicyRoutineDay, String startDate, String endDate, String fromTime, String toTime) {
        // This overload reports every request as refused and changes no data.
        return false;
    }



    public class RPInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvUserLine)
        TextView tvUserLine;
        @BindView(R.id.spinnerForkTo)
        Spinner spinnerForkTo;
        @BindView(R.id.ibAddLine)
        ImageButton ibAddLine;
        @BindView(R.id.ibRemove)
        ImageButton ibRemove;
        @BindView(R.id.bAddAvailability)
        Button ibAddAvailablity;
        @BindView(R.id.rvAvailability)
        RecyclerView rvAvailability;

        /**
         * Created once per holder and reused on each bind, receiving the bound policy's line list.
         */
        final ForkingPolicyLineAdapter lineAdapter;
        final RedirectingPolicyRoutineAdapter adapter;


        public RPInfoHolder(View itemView ) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            lineAdapter =  new ForkingPolicyLineAdapter(
                    itemView.getContext(),
                        getAdapterPosition());
            lineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerForkTo.setAdapter(lineAdapter);

            spinnerForkTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            rvAvailability.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new RedirectingPolicyRoutineAdapter();
            rvAvailability.setAdapter(adapter);
            // ibAddLine is wired here directly, while the remove and availability buttons get
            // their listeners from the generated binding; all three end in onClick.
            ibAddLine.setOnClickListener(this);
        }

        public void bind(ForkPolicyData ForkPolicyData) {
            // Every row shows the same source line; only the lines and routines differ per policy.
            tvUserLine.setText(mLineFrom);
            lineAdapter.setItems(ForkPolicyData.getLineArrayList());
            adapter.setData(ForkPolicyData.getRoutines());
        }

        @OnClick({R.id.bAddAvailability, R.id.ibRemove})
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibAddLine: {
                    int pos = getAdapterPosition();
                    if (forkPolicyDataList.get(pos).getLineArrayList().size() >= ForkingPolicyAdapter.this.view.getMaxForkLines()) {
                        ForkingPolicyAdapter.this.view.showMessageDialog(ForkingPolicyAdapter.this.view.getActivity().getResources().getString( R.string.settings_fmfm_forking_max_reached, ForkingPolicyAdapter.this.view.getMaxForkLines()));
                    } else {
                        ArrayList<String> userLines = getNewLines(lines, forkPolicyDataList.get(pos).getLineArrayList());
                        selectLineDialog.show(pos,  userLines );
                    }
                    break;
                }
                case R.id.ibRemove: {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, for example while
                    // a layout is pending, and removing at that index would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    getData().remove(position);
                    notifyDataSetChanged();
                    break;
                }
                case R.id.bAddAvailability: {
                    // The fragment gets this row's position and the adapter as its listener, so a
                    // confirmed routine returns through addRoutineData for this row.
                    RedirectingPolicyRoutineFragment fragment =  RedirectingPolicyRoutineFragment.newInstance(getAdapterPosition(), true);
                    fragment.setListener(ForkingPolicyAdapter.this);
                    ForkingPolicyAdapter.this.view.getActivity().getFragmentManager()
                                .beginTransaction()
                                .add(R.id.content, fragment, "RedirectingPolicyRoutin")
                                .addToBackStack("RedirectingPolicyRoutin")
                                .commit();

                    break;
                }
            }
        }
    }
}
