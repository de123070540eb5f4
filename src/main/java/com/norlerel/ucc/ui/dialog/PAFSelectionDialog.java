/*
 * Shows a list dialog in which the user picks a DID, CWL, PBX or email target for a feature, and
 * reports the choice to a listener. newInstance stores the feature type and option as enum
 * ordinals in the fragment arguments. onCreate turns both back into enums. onCreateDialog picks
 * the string array that fits the option and maps the tapped row index back to a listener callback.
 * The listener is held only in a field, so a recreated dialog has no listener until setListener is
 * called again.
 */
package com.norlerel.ucc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.Utils;

public class PAFSelectionDialog extends DialogFragment {
    public static final String TAG = "PAFSelectionDialog";
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String PAF_TYPE_OPTION = "extra_paf_type_option";
    private static final String FEATURE_TYPE = "extra_feature_type";
    /**
     * Set in onAttach and used as the builder context, so onCreateDialog depends on onAttach
     * having run first.
     */
    private Activity mActivity;
    private PAFSelectionDialogListener listener;
    /**
     * Starts as NONE and is replaced in onCreate from the arguments.
     */
    private Utils.FeatureType mFeatureType = Utils.FeatureType.NONE;
    private Utils.PAFTypeOption mPAFTypeOption = Utils.PAFTypeOption.NONE;

    /**
     * Create a new instance of PAFSelectionDialog
     */
    public static PAFSelectionDialog newInstance(Utils.FeatureType featureType, Utils.PAFTypeOption pafTypeOption) {
        PAFSelectionDialog frag = new PAFSelectionDialog();
        Bundle args = new Bundle();
        // Storing ordinals ties the saved arguments to the declaration order of each enum, because
        // onCreate passes these ints to fromInteger.
        args.putInt(FEATURE_TYPE, featureType.ordinal());
        args.putInt(PAF_TYPE_OPTION, pafTypeOption.ordinal());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance, because getArguments() is null for an instance built
        // with the plain constructor.
        mFeatureType = Utils.FeatureType.fromInteger(getArguments().getInt(FEATURE_TYPE));
        mPAFTypeOption = Utils.PAFTypeOption.fromInteger(getArguments().getInt(PAF_TYPE_OPTION));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        String[] strArraySelectedValues;
        // The row order of each array must match the index mapping in the item click switch below.
        if(mPAFTypeOption == Utils.PAFTypeOption.DID_CWL){
                    strArraySelectedValues = getResources().getStringArray(R.array.line_info_selector_option_did_cwl);
        }
        else if(mPAFTypeOption == Utils.PAFTypeOption.DID_CWL_PBX){
            strArraySelectedValues = getResources().getStringArray(R.array.line_info_selector_option_did_cwl_pbx);
        }
        else if(mPAFTypeOption == Utils.PAFTypeOption.DID_PBX){
                    strArraySelectedValues = getResources().getStringArray(R.array.line_info_selector_option_did_pbx);
        }
        else if(mPAFTypeOption == Utils.PAFTypeOption.CWL_PBX){
            strArraySelectedValues = getResources().getStringArray(R.array.line_info_selector_option_cwl_pbx);
        }
        else {
            // NONE and any other option fall back to the same three-entry array used for
            // DID_CWL_PBX.
            strArraySelectedValues = getResources().getStringArray(R.array.line_info_selector_option_did_cwl_pbx);
        }


                    // Set the dialog title
                    builder.setTitle(R.string.line_info_selector)
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With no listener set, Cancel only closes the dialog.
                                    if(listener != null)
                                        listener.onCancelled();
                                }
                            })
                            .setItems(strArraySelectedValues, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(listener != null) {


                                        // which is the index into the chosen array. DID_CWL and
                                        // DID_CWL_PBX map 0 to DID and 1 to CWL. DID_PBX maps 0 to
                                        // DID and 1 to PBX. CWL_PBX maps 0 to CWL and 1 to PBX. Any
                                        // other option reports email for both. Index 2 always means
                                        // PBX.
                                        switch (which) {
                                            // An index above 2 matches no case, so such a row
                                            // fires no callback.
                                            case 0:
                                                if(mPAFTypeOption == Utils.PAFTypeOption.DID_CWL || mPAFTypeOption == Utils.PAFTypeOption.DID_CWL_PBX || mPAFTypeOption == Utils.PAFTypeOption.DID_PBX)
                                                    listener.onSelectedDid(mFeatureType);
                                                else if(mPAFTypeOption == Utils.PAFTypeOption.CWL_PBX)
                                                    listener.onSelectedCWL(mFeatureType);
                                                else
                                                    listener.onSelectedEmail(mFeatureType);
                                                break;
                                            case 1:
                                                if(mPAFTypeOption == Utils.PAFTypeOption.DID_CWL || mPAFTypeOption == Utils.PAFTypeOption.DID_CWL_PBX)
                                                    listener.onSelectedCWL(mFeatureType);
                                                else if(mPAFTypeOption == Utils.PAFTypeOption.CWL_PBX || mPAFTypeOption == Utils.PAFTypeOption.DID_PBX)
                                                    listener.onSelectedPBX(mFeatureType);
                                                else
                                                    listener.onSelectedEmail(mFeatureType);
                                                break;
                                            case 2:
                                                listener.onSelectedPBX(mFeatureType);
                                                break;
                                        }
                                    }
                                }
                            });


        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Call this after newInstance and before the user can tap. Passing null silences every
     * callback.
     */
    public void setListener(PAFSelectionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the feature type given to newInstance, so one listener can tell apart
     * dialogs opened for different features.
     */
    public interface PAFSelectionDialogListener {
        void onSelectedDid(Utils.FeatureType featureHostType);

        void onSelectedCWL(Utils.FeatureType featureHostType);
        void onSelectedEmail(Utils.FeatureType featureHostType);
        void onSelectedPBX(Utils.FeatureType featureHostType);
        /**
         * Called only from the Cancel button. Dismissing the dialog in other ways does not reach
         * it.
         */
        void onCancelled();
    }
}
