/*
 * Drives a RecyclerView of call-priority rows: a radio row choosing the mode, number rows, an
 * add-number row and other fixed rows, each kind picked by the view type stored in its
 * SetAutoCallPriorityObject. Number rows show text from lineArrayList, which starts as the lines
 * of the first ForkingPolicyData passed in. Drags and swipes arriving through
 * ItemTouchHelperAdapter, and numbers typed into the add row, edit lineArrayList and objList.
 * Clicks and these edits are reported to the presenter, and getUpdatedContent turns the edited
 * lines back into forking policy data.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForkingPolicyData;
import com.norlerel.ucc.findmefollowme.helper.ItemTouchHelperAdapter;
import com.norlerel.ucc.findmefollowme.helper.OnStartDragListener;
import com.norlerel.ucc.findmefollowme.models.SetAutoCallPriorityObject;
import com.norlerel.ucc.findmefollowme.presenter.SetAutoCallPriorityPresenter;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetAutoCallPriorityAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    private static final int DEFAULT_INDEX_POSITION = 1;
    /**
     * Row models in display order, held as passed in, so insertions and removals made here also
     * change the caller's list.
     */
    private List<SetAutoCallPriorityObject> objList = new ArrayList<>();
    private final OnStartDragListener dragStartListener;
    /**
     * Set only when a radio row's holder is created and used only by that row's toast, so it
     * exists whenever that toast can run.
     */
    private Context context;
    private ArrayList<ForkingPolicyData> objForkingPolicyDataList = new ArrayList<>();
    /**
     * Numbers shown by type 1 rows, indexed by row position minus one. It stays empty when no
     * policy data was given.
     */
    private ArrayList<String> lineArrayList = new ArrayList<>();
    private final SetAutoCallPriorityPresenter setAutoCallPriorityPresenter;

    public SetAutoCallPriorityAdapter(List<SetAutoCallPriorityObject> objList,
                                      SetAutoCallPriorityPresenter setAutoCallPriorityPresenter,
                                      OnStartDragListener dragStartListener,
                                      ArrayList<ForkingPolicyData> objForkingPolicyDataList) {
        this.objList = objList;
        this.setAutoCallPriorityPresenter = setAutoCallPriorityPresenter;
        this.dragStartListener = dragStartListener;
        this.objForkingPolicyDataList = objForkingPolicyDataList;
        // Initlaizing array with forking policy data
        if (objForkingPolicyDataList != null && objForkingPolicyDataList.size() > 0) {
            // Only entry 0 supplies lines; lines of any later entries are never shown.
            lineArrayList = this.objForkingPolicyDataList.get(0).getLineArrayList();
        }
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps each view type to its layout and holder. Types 1 and 5 inflate the same layout but
        // remain distinct view types, so a type 5 holder, whose number is hidden, is never
        // recycled for a type 1 row.
        View view;
        // create a new view
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_call_priority_item_one, parent, false);
                context = parent.getContext();
                // RadioGroupViewHolder object with above UI.
                return new RadioGroupViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_call_priority_item_two, parent, false);
                return new ContactInformationViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_call_priority_item_add_contact, parent, false);
                return new CustomEditAddNewPartyViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_call_priority_item_three, parent, false);
                return new AddCallingMethodViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_call_priority_item_four, parent, false);
                return new CustomTextViewHolder(view);
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_call_priority_item_two, parent, false);
                return new ContactInformationViewHolder(view);
        }
        // Reached only for a view type outside 0–5.
        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Both click handlers below capture this obj and this bind-time position.
        final SetAutoCallPriorityObject obj = objList.get(position);
        // Set for rows whose whole item reports clicks to the presenter: the add-number row, type
        // 5, and any type other than 0 and 1.
        boolean bindClick = false;
        // Binding view here
        switch (obj.getViewType()) {
            case 0:
                final RadioGroupViewHolder radioGroupViewHolder = (RadioGroupViewHolder) holder;
                // The saved choice is applied with no listener attached (a rebound row still has
                // the previous bind's), so restoring it does not report a click to the presenter.
                radioGroupViewHolder.radioGroup.setOnCheckedChangeListener(null);
                radioGroupViewHolder.radioGroup.check(obj.getRadioButtonId());
                radioGroupViewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                        // Storing the id lets the next bind restore the same choice. The fallback
                        // check below re-enters this listener, so in that case obj ends up holding
                        // the disable option's id.
                        obj.setRadioButtonId(checkedId);
                        // Without any forking number, fall back to the disabled option
                        if (objForkingPolicyDataList.size() > 0) {
                            // The presenter receives the chosen button itself, found by id within
                            // the group, together with the bind-time position.
                            RadioButton radioButton = radioGroup.findViewById(checkedId);
                            setAutoCallPriorityPresenter.setAutoCallPriorityItemClick(obj,
                                    radioButton, position);
                        } else {
                            Toast.makeText(context, "No number selected for this " +
                                    "action", Toast.LENGTH_SHORT).show();
                            radioGroupViewHolder.radioGroup.check(R.id.disable_call_priority);
                        }
                    }
                });
                break;
            case 1:
                // Number rows are left unfilled while there are no lines.
                if (lineArrayList.size() > 0) {
                    ContactInformationViewHolder contactInformationViewHolder = (ContactInformationViewHolder) holder;
                    // Position p shows number p and line p - 1; for example, the row at position 3
                    // shows "3" and lineArrayList.get(2).
                    contactInformationViewHolder.numericTextView.setText("" + position);
                    contactInformationViewHolder.imageButton.setImageResource(R.drawable.call_small);
                    // Here update with avaliable number in lineArrayList
                    contactInformationViewHolder.primaryTextView.setText("Work");
                    // Reads the line rather than obj, so reorders and deletions that only touch
                    // lineArrayList appear on the next bind.
                    contactInformationViewHolder.secondaryTextView.setText(lineArrayList.get(position - 1));
                }
                break;
            case 2:
                // Input field stays hidden until the add button is tapped
                CustomEditAddNewPartyViewHolder customEditViewHolder = (CustomEditAddNewPartyViewHolder) holder;
                // Collapsed on every bind, so a recycled holder that an earlier tap left open
                // starts closed.
                customEditViewHolder.addContactEdit.setVisibility(View.GONE);
                customEditViewHolder.addContactOk.setVisibility(View.GONE);
                bindClick = true;
                break;
            case 5:
                bindClick = true;
                ContactInformationViewHolder contactInformationViewHolder = (ContactInformationViewHolder) holder;
                // INVISIBLE rather than GONE keeps the number's space in the layout.
                contactInformationViewHolder.numericTextView.setVisibility(View.INVISIBLE);
                // Unlike type 1, this row takes its icon and both texts from its model.
                contactInformationViewHolder.imageButton.setImageResource(obj.getImageButton());
                contactInformationViewHolder.primaryTextView.setText(obj.getPrimaryText());
                contactInformationViewHolder.secondaryTextView.setText(obj.getSecondaryText());
                break;
            default:
                bindClick = true;
                break;
        }
        // Types 0 and 1 get no item listener here; the radio row reports through its group
        // listener instead.
        if (bindClick) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On clicking any item
                    setAutoCallPriorityPresenter.setAutoCallPriorityItemClick(obj, view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return objList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(lineArrayList, fromPosition - 1, toPosition - 1);
        notifyDataSetChanged();
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // A number row takes its line with it, so row p still shows line p - 1, and the
        // shortened list is saved as an added number is.
        if (objList.get(position).getViewType() == 1) {
            lineArrayList.remove(position - 1);
            setAutoCallPriorityPresenter.updatedForkingLineList();
        }
        // Removed after the line because the type check above reads this entry.
        objList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Stored types 0–5 pass through unchanged as the view type; any other value becomes -1.
        int viewNumber = -1;
        switch (objList.get(position).getViewType()) {
            case 0:
                viewNumber = 0;
                break;
            case 1:
                viewNumber = 1;
                break;
            case 2:
                viewNumber = 2;
                break;
            case 3:
                viewNumber = 3;
                break;
            case 4:
                viewNumber = 4;
                break;
            case 5:
                viewNumber = 5;
                break;
        }
        return viewNumber;
    }

    // Builds the forking policy data from the edited line list
    public ArrayList<ForkingPolicyData> getUpdatedContent() {
        // There are three outcomes. If a first entry exists and lines remain, entry 0 is replaced
        // by a new entry of the same policy type holding the current lines. If the list is empty
        // but lines exist, one new entry without a policy type is appended. Otherwise, including
        // an existing entry with no lines left, the field itself is replaced by a fresh empty
        // list, which is returned.
        if (objForkingPolicyDataList != null && objForkingPolicyDataList.size() > 0) {
            if (lineArrayList != null && lineArrayList.size() > 0) {
                ForkingPolicyData forkingPolicyData = new ForkingPolicyData();
                // Only the policy type is copied from the old entry, followed by the lines in
                // their current order.
                forkingPolicyData.setForkingPolicyType(objForkingPolicyDataList.get(0).getForkingPolicyType());
                int size = lineArrayList.size();
                for (int i = 0; i < size; i++) {
                    forkingPolicyData.addLine(lineArrayList.get(i));
                }
                // The same list object is updated and returned, so a caller holding it sees the
                // new entry 0.
                objForkingPolicyDataList.set(0, forkingPolicyData);
                return objForkingPolicyDataList;
            }
        } else if (objForkingPolicyDataList != null && lineArrayList != null && lineArrayList.size() > 0) {
            ForkingPolicyData forkingPolicyData = new ForkingPolicyData();
            int size = lineArrayList.size();
            for (int i = 0; i < size; i++) {
                forkingPolicyData.addLine(lineArrayList.get(i));
            }
            objForkingPolicyDataList.add(forkingPolicyData);
            return objForkingPolicyDataList;
        }
        return objForkingPolicyDataList = new ArrayList<>();
    }

    /**
     * Holder for the mode row. ButterKnife.bind fills these fields from the matching ids, and
     * onBindViewHolder reads them.
     */
    public class RadioGroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.radio_group)
        RadioGroup radioGroup;
        @BindView(R.id.disable_call_priority)
        RadioButton disableCallPriority;
        @BindView(R.id.call_all_numbers)
        RadioButton callAllNumbers;
        @BindView(R.id.call_each_number)
        RadioButton callEachNumber;

        public RadioGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder shared by type 1 and type 5 rows, which differ only in where their texts come from.
     */
    public class ContactInformationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.swap_button)
        ImageButton swapButton;
        @BindView(R.id.numeric_text)
        TextView numericTextView;
        @BindView(R.id.image_button)
        ImageButton imageButton;
        @BindView(R.id.primary_text_view)
        TextView primaryTextView;
        @BindView(R.id.secondary_text_view)
        TextView secondaryTextView;

        public ContactInformationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Holder for type 3 rows. It declares no bound views, so the row only receives the item click
     * listener.
     */
    public class AddCallingMethodViewHolder extends RecyclerView.ViewHolder {

        public AddCallingMethodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for type 4 rows, which get only the item click listener from onBindViewHolder.
     */
    public class CustomTextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.custom_text_view)
        TextView customTextView;

        public CustomTextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Declared as an inner class so its click handler can edit objList and lineArrayList and call
     * the presenter directly.
     */
    public class CustomEditAddNewPartyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.add_contact_button)
        Button addContactButton;
        @BindView(R.id.add_contact_Edit)
        EditText addContactEdit;
        @BindView(R.id.add_contact_ok)
        Button addContactOk;

        public CustomEditAddNewPartyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.add_contact_button, R.id.add_contact_ok})
        void onClick(View v) {
            // Both buttons route here: the add button reveals the input, and the confirm button
            // turns its text into a new number row.
            switch (v.getId()) {
                case R.id.add_contact_button:
                    addContactEdit.setVisibility(View.VISIBLE);
                    addContactOk.setVisibility(View.VISIBLE);
                    break;
                case R.id.add_contact_ok:
                    // Updating RecyclerView
                    String number = addContactEdit.getText().toString();
                    // Creating a new object for new party
                    SetAutoCallPriorityObject setAutoCallPriorityObject = new SetAutoCallPriorityObject();
                    // A type 1 row, so its blank texts are never shown; binding reads the number
                    // from lineArrayList instead.
                    setAutoCallPriorityObject.setViewType(1);
                    setAutoCallPriorityObject.setNumericText("");
                    setAutoCallPriorityObject.setImageButton(R.drawable.call_small);
                    setAutoCallPriorityObject.setPrimaryText("");
                    setAutoCallPriorityObject.setSecondaryText("");
                    // Finds the last radio or number row so the new number row goes right after
                    // it. For [radio, number, number, add, text], index ends at 2 and the row is
                    // inserted at 3, before the add row. With neither kind present, index stays -1
                    // and the row goes to position 0.
                    int index = -1;
                    for (int i = 0; i < objList.size(); i++) {
                        SetAutoCallPriorityObject obj = objList.get(i);
                        if (obj.getViewType() == 1 || obj.getViewType() == 0) {
                            index = i;
                        }
                    }
                    FileLogUtils.i("Adapter", " Position Selected :" + index);
                    objList.add(index + 1, setAutoCallPriorityObject);
                    // Appended at the end of the lines, which matches the inserted row's position
                    // when the number rows directly follow the radio row without gaps.
                    lineArrayList.add(number);
                    addContactEdit.setText(""); // the next Add starts empty
                    addContactEdit.setVisibility(View.GONE);
                    addContactOk.setVisibility(View.GONE);
                    // A full refresh is needed because the insertion shifts the bind-time
                    // positions that later rows captured in their click handlers.
                    notifyDataSetChanged();
                    // Called only after both lists hold the new number.
                    setAutoCallPriorityPresenter.updatedForkingLineList();
                    break;
            }
        }
    }

}
