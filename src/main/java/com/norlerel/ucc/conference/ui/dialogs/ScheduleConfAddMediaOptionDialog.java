/*
 * Offers a list of ways to add media to a scheduled conference, taken from a string array
 * resource. Tablets get only the first two entries, and other devices get the whole array. A
 * tapped entry is matched by its position to one of four listener callbacks, and Cancel reports
 * onCancelled. The activity saved in onAttach is the builder's context, and onCreateView then
 * blocks outside-touch and back-press cancelling.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleConfAddMediaOptionDialog extends DialogFragment {

    public final static String TAG = "ScheduleConfMediaOptionDialog";
    private ScheduleConfAddMediaOptionDialogListener listener;
    /**
     * This is saved in onAttach, which runs before onCreateDialog, so the builder always has an
     * activity to use.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        List<String> addMediaOptionsList = new ArrayList<>();

        final String[] addMediaOptionsArray = getResources().getStringArray(R.array.schedule_conference_add_media_option);
        // The flag comes from a boolean resource, so which list is shown follows the device's
        // resource configuration.
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);
        // On tablets only entries 0 and 1 are offered, so only onSelectSDKAddAvOption and
        // onSelectCallMeOption can be reached. The array must hold at least two entries, or
        // indexing it fails.
        if(isTablet){
            addMediaOptionsList.add(addMediaOptionsArray[0]);
            addMediaOptionsList.add(addMediaOptionsArray[1]);
        }else {
            // Other devices get every entry, in array order.
            for (int i = 0; i < addMediaOptionsArray.length; i++ ){
                addMediaOptionsList.add(addMediaOptionsArray[i]);
            }
        }

        // setItems needs an array, so the list is copied into one of exactly its size.
        String[] addMediaOptions = addMediaOptionsList.toArray(new String[addMediaOptionsList.size()]);
        builder.setTitle(R.string.schedule_conference_dialog_add_media_selector)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Without a listener, Cancel just closes the dialog.
                        if (listener != null) {
                            listener.onCancelled();
                        }
                    }
                }).setItems(addMediaOptions,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null){
                    FileLogUtils.d(TAG, "which : "+ which);
                    // which is the tapped row's index, and both lists keep the array's order, so
                    // each index matches the array entry. For example, tapping the third row on a
                    // phone gives 2 and calls onSelectCallInOption. Any index above 3 matches no
                    // case and calls nothing.
                    switch (which){
                        case 0:
                            listener.onSelectSDKAddAvOption();
                            break;
                        case 1:
                            listener.onSelectCallMeOption();
                            break;
                        case 2:
                            listener.onSelectCallInOption();
                            break;
                        case 3:
                            listener.newDesign();
                            break;
                    }
                }
            }
        });
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog has already been built by onCreateDialog at this point. Turning off both
        // kinds of cancelling leaves Cancel or an item tap as the only ways to close it.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface ScheduleConfAddMediaOptionDialogListener{
        void onSelectSDKAddAvOption();
        void onSelectCallMeOption();
        void onSelectCallInOption();
        void onCancelled();
        void newDesign();
    }

    public void setListener(ScheduleConfAddMediaOptionDialogListener listener){
        this.listener = listener;
    }
}
