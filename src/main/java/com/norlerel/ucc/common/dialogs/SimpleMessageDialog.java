/*
 * Shows a message dialog with a title, a body and one close button, built from a Parcelable
 * Params, and tells an optional listener once when it closes. The static factories
 * SignOutErrorDialog and SignInErrorDialog fill Params from resources or device configuration and
 * pass it through newInstance into the fragment arguments. onCreateDialog reads it back and
 * applies only the fields that are set. The button, a cancel and the final dismiss can each report
 * onDismissed, and the dismissedByButtonPress flag keeps a single close to one report.
 */
package com.norlerel.ucc.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;

public class SimpleMessageDialog extends DialogFragment {
    public final static String TAG = "SimpleMessageDialog";

    private final static String KEY_PARAMS = "params";

    private ActionDialogListener listener;
    /**
     * Stops the close callbacks from sending onDismissed again after the button or a cancel has
     * already sent it.
     */
    private boolean dismissedByButtonPress = false;

    public interface ActionDialogListener {
        void onDismissed();
    }

    /**
     * Private, so the factory methods below are the only way to get arguments that onCreateDialog
     * accepts.
     */
    private static SimpleMessageDialog newInstance(Params params) {
        SimpleMessageDialog SimpleMessageDialog = new SimpleMessageDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PARAMS, params);
        SimpleMessageDialog.setArguments(args);
        return SimpleMessageDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Missing arguments or a missing key mean the fragment was not built through newInstance,
        // and creation fails instead of showing an empty dialog.
        if (getArguments() == null || !getArguments().containsKey(KEY_PARAMS)) {
            throw new IllegalArgumentException("Params must be set!");
        }
        Params params = getArguments().getParcelable(KEY_PARAMS);
        // The platform Cancel label is the default, and a Params with a null cancelText keeps it.
        String cancelText = getString(android.R.string.cancel);
        // Null fields leave that part of the alert unset. For example, a null messageText gives a
        // dialog with only a title and a button.
        if (params != null) {
            if (params.titleText != null) {
                builder.setTitle(params.titleText);
            }
            if (params.messageText != null) {
                builder.setMessage(params.messageText);
            }
            if (params.cancelText != null) {
                cancelText = params.cancelText;
            }
        }

        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int number) {
                dismissedByButtonPress = true;
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        builder.setCancelable(true);
        return builder.create();
    }

    public void setListener(ActionDialogListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the listener hears about the close after the fragment has processed
        // it.
        super.onDismiss(dialog);
        if (listener != null && !dismissedByButtonPress) {
            listener.onDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // The flag is set before the listener runs, so the dismiss that comes after a cancel finds
        // it already true.
        if (listener != null && !dismissedByButtonPress) {
            dismissedByButtonPress = true;
            listener.onDismissed();
        }
    }

    public static SimpleMessageDialog SignOutErrorDialog(Context context) {
        return SimpleMessageDialog.newInstance(Params.SignOutErrorParams(context));
    }

    public static SimpleMessageDialog SignInErrorDialog(Context context, int exceptionCode) {
        return SimpleMessageDialog.newInstance(Params.SignInErrorParams(context, exceptionCode));
    }

    public static class Params implements Parcelable {
        String titleText;
        String messageText;
        String cancelText;

        public Params() {
        }

        public Params(String titleText, String messageText, String cancelText) {
            this.titleText = titleText;
            this.messageText = messageText;
            this.cancelText = cancelText;
        }

        /**
         * The message comes from device configuration when DeviceConfigParams has an instance with
         * a config object. Otherwise it comes from the sign-out string resource. The title and
         * button label always come from resources.
         */
        static Params SignOutErrorParams(Context context) {
            DeviceConfigObject deviceConfigObject = null;
            if (DeviceConfigParams.getInstance() != null) {
                deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            }
            String messageText = deviceConfigObject != null ? deviceConfigObject.getLoginLogout().getLogoutPopUp().getLogoutErrorPopUp() : context.getString(R.string.sign_out_error_dialog_message);
            Params params = new Params();
            params.titleText = context.getString(R.string.sign_out_error_dialog_title);
            params.messageText = messageText;
            params.cancelText = context.getString(R.string.sign_out_error_dialog_button);
            return params;
        }

        static Params SignInErrorParams(Context context, int exceptionCode) {
            Params params = new Params();
            // Only these three codes set a message. Any other code, say 5, leaves messageText
            // null, and the dialog then shows just the title and the close button.
            if (exceptionCode == -1) {
                params.messageText = context.getString(R.string.sign_in_error_generic_message);
            } else if (exceptionCode == 8) {
                params.messageText = context.getString(R.string.sign_in_error_internal_error_message);
            } else if (exceptionCode == 998) {
                params.messageText = context.getString(R.string.invalid_certificate_error_message);
            }
            params.titleText = context.getString(R.string.sign_in_error_dialog_title);
            params.cancelText = context.getString(R.string.close_label_btn);
            return params;
        }

        /**
         * Fields are read in the same order writeToParcel writes them: title, message, then
         * cancel. Changing one order without the other would swap the texts.
         */
        Params(Parcel in) {
            titleText = in.readString();
            messageText = in.readString();
            cancelText = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(titleText);
            dest.writeString(messageText);
            dest.writeString(cancelText);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Bundle.getParcelable to rebuild Params when onCreateDialog reads the arguments.
         */
        public static final Creator<Params> CREATOR = new Creator<Params>() {

            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
