/*
 * Fragment whose long-pressed button asks for a code and opens a log level chooser. The code
 * dialog keeps OK disabled until text is entered. An engineering code calls
 * Utils.displayLogLevelChooser with true, a log mode code calls it with false, and any other text
 * shows an invalid-code toast. The static preference helpers read and write the same file and key
 * as DevSettingsFragment's copies. This class does not call them itself.
 */
package com.norlerel.ucc.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.SecurityUtils;
import com.norlerel.ucc.util.Utils;

public class EngineeringMenuFragment extends Fragment implements View.OnLongClickListener {
    public static final String TAG = "EngineeringMenuFragment";
    /**
     * Assigned in onViewCreated from the inflated layout.
     */
    private View mBtn = null;

    public static EngineeringMenuFragment newInstance() {
        return new EngineeringMenuFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The result of super.onCreateView is ignored. A fresh view is inflated on every call.
        return inflater.inflate(R.layout.fragment_dev_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtn = view.findViewById(R.id.dev_settings_button);
        mBtn.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Unlike DevSettingsFragment, no stored flag is checked here, so every long press asks for
        // the code.
        displayEnterEasterEggMCodeDialog();

        return true;
    }

    /**
     * Identical to DevSettingsFragment's version, so each class changes the same stored flag.
     */
    public static void storeEasterEggMenuMode(Context context, boolean easterEggMenuCode) {
        SharedPreferences preferences = context.getSharedPreferences("com.norlerel.ucc.UCC_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("easter_egg_menu_code", easterEggMenuCode);
        editor.apply();
    }

    public static boolean getEasterEggMenuMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.norlerel.ucc.UCC_PREF", Context.MODE_PRIVATE);
        return preferences.getBoolean("easter_egg_menu_code", false);
    }

    private void displayEnterEasterEggMCodeDialog() {
        View view = getLayoutInflater().inflate(R.layout.edit_easter_egg_menu_code_dialog, null);

        final EditText easterEggMenuCodeView = (EditText) view.findViewById(R.id.easterEggMenuCodeView);
        // The cancelable flag is set on the builder, so back and outside touches do not close the
        // prompt.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                (dialog, which) -> {
                    dialog.dismiss();
                    String engineeringCode = easterEggMenuCodeView.getText().toString();
                    // The engineering code is tested first, so text that passes both checks opens
                    // the chooser with true.
                    if (SecurityUtils.isEngineeringCode(engineeringCode)) {
                        Utils.displayLogLevelChooser(getActivity(), true);
                    } else if (SecurityUtils.isLogModeCode(engineeringCode)) {
                        Utils.displayLogLevelChooser(getActivity(), false);
                    } else {
                        Utils.showCustomToast(EngineeringMenuFragment.this.getContext(), getString(R.string.easter_egg_invalid));
                    }
                })
                .setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
        alertDialog.show();
        // The button is disabled after show(), once it exists, so an empty code cannot be
        // submitted.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        easterEggMenuCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One typed character enables OK. Clearing the field disables it again.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

}
