/*
 * Lets the user choose a forwarding policy type and a target line from two spinners, then passes
 * the resulting ForwardingPolicyData to a Listener as either a new entry or an update. The
 * constructor fills the type spinner from the forwarding_policies string array and the line
 * spinner from the own-lines list. It also installs a show-time hook that takes over the positive
 * button, so the dialog closes only when the listener returns true. show(ForwardingPolicyData,
 * Mode) sets the policyData and mode fields that every selection callback and button click reads.
 * In ADD mode the spinner values are copied at click time. In EDIT mode the spinner callbacks
 * write into the object as the user changes them.
 */
package com.norlerel.ucc.settings.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.ForwardPolicyData;
import com.norlerel.ucc.settings.model.ForwardingPolicyData;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.Utils;

import java.util.Arrays;
import java.util.List;

public class ForwardPolicyRoutineDialog extends AlertDialog {
    /**
     * Backs the line spinner, turns a selected position back into a number, and is searched with
     * indexOf to preselect the number in EDIT mode.
     */
    private final List<String> lines;
    private Listener listener;
    private ForwardingPolicyData policyData;
    private Mode mode;
    private Spinner spinnerType;
    private Spinner spinnerLine;
    /**
     * Each flag becomes true on its spinner's first onItemSelected call and stays true for the
     * life of the dialog.
     */
    private boolean typeInitialSelectionSkipped;
    private boolean lineInitialSelectionSkipped;

    public enum Mode {
        ADD, EDIT
    }

    public ForwardPolicyRoutineDialog(@NonNull Context context, ForwardPolicyRoutineDialog.Listener listener) {
        super(context);

        lines=   Utils.ownLinesList(UCCMainApp.getInstance());
        if (listener == null) {
            throw new RuntimeException("Listner is mandatory");
        }

        this.listener = listener;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_forward_policy_routine, null);
        setView(dialogView);

        spinnerType = dialogView.findViewById(R.id.spinnerType);

        // Position p in this array maps to ForwardPolicyType.values()[p + 1]: position 0 gives
        // values()[1], position 2 gives values()[3]. The array must therefore have fewer entries
        // than the enum has values.
        List<String> spinnerType1Data = Arrays.asList(context.getResources().getStringArray(R.array.forwarding_policies));

        ArrayAdapter<String> spinnerType1Adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spinnerType1Data);
        spinnerType1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(spinnerType1Adapter);

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the spinner's initial layout, not from the user
                if (!typeInitialSelectionSkipped) {
                    typeInitialSelectionSkipped = true;
                    return;
                }
                // policy types are offset by one relative to the spinner entries
                policyData.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.values()[position+1]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerLine = dialogView.findViewById(R.id.spinnerLine);

        ArrayAdapter<String> spinnerLine1Adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, lines);
        spinnerLine1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLine.setAdapter(spinnerLine1Adapter);

        spinnerLine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!lineInitialSelectionSkipped) {
                    lineInitialSelectionSkipped = true;
                    return;
                }
                // User selections write straight into policyData, which in EDIT mode is the caller's
                // object. policyData is only set by show(ForwardingPolicyData, Mode).
                policyData.setForwardToNumber(lines.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The click listener is replaced on the button view here because AlertDialog's own button
        // handler dismisses the dialog after onClick. Setting it directly lets the dialog stay
        // open when the listener rejects the entry.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // The label is chosen again on every show, because mode can change between shows
                // of the same dialog.
                positiveButton.setText(mode == Mode.ADD ? R.string.add : R.string.update);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean finish = false;
                        switch (mode) {
                            case ADD:
                                // The values are read from the spinners at click time, so the
                                // default selections count even if the user never touched a
                                // spinner. This matters because the first callback from each
                                // spinner was skipped. The object written to here is the fresh one
                                // created in show.
                                ForwardPolicyRoutineDialog.this.policyData.setForwardToNumber(spinnerLine.getSelectedItem().toString());
                                ForwardPolicyRoutineDialog.this.policyData.setForwardPolicyType(ForwardPolicyData.ForwardPolicyType.values()[spinnerType.getSelectedItemPosition() + 1]);
                                finish = listener.onForwardPolicyRoutineAdded(policyData);
                                break;
                            case EDIT:
                                // Only the spinner callbacks have written to this object. A
                                // spinner the user left alone keeps the field's previous value.
                                finish = listener.onForwardPolicyRoutineUpdated(policyData);
                                break;
                        }

                        // A false return keeps the dialog open with the current choices, so the
                        // caller can reject an entry.
                        if(finish) {
                            dismiss();
                        }
                    }
                });
            }
        });

        // A positive button must be set here, or getButton in onShow finds no button to relabel.
        // Its label and this handler are both replaced in onShow.
        setButton(DialogInterface.BUTTON_POSITIVE, "Add", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getContext(), "do nothing", Toast.LENGTH_SHORT).show();
            }
        });

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    /**
     * Stores the policy and mode, sets the title and, in EDIT mode, preselects both spinners
     * before showing.
     */
    public void show(ForwardingPolicyData policyData, Mode mode) {
        this.policyData = policyData;
        this.mode = mode;

        if(mode.equals(Mode.ADD)) {
            setTitle(R.string.settings_dialog_forwarding_policy_add_title);
            getContext().getResources().getString(R.string.add);
            // In ADD mode the passed object is replaced, so onForwardPolicyRoutineAdded receives a
            // new instance rather than the caller's.
            this.policyData = new ForwardingPolicyData();
        } else {
            setTitle(R.string.group_chat_dialog_subject_modify_title);
            getContext().getResources().getString(R.string.update);
            // The spinners start on the policy's own type and number.
            spinnerType.setSelection(policyData.getForwardPolicyType().ordinal() - 1);
            // The stored number is matched with equals against the entries of the own-lines list.
            spinnerLine.setSelection(lines.indexOf(policyData.getForwardToNumber()));
        }

        Toast.makeText(getContext(),"show policy Dialog" , Toast.LENGTH_SHORT).show();
        super.show();
    }


    /**
     * Each method's return value decides whether the dialog dismisses itself.
     */
    public interface Listener {
        boolean onForwardPolicyRoutineAdded(ForwardingPolicyData currentPolicy);
        boolean onForwardPolicyRoutineUpdated(ForwardingPolicyData currentPolicy);
    }
}
