/*
 * Fragment whose long-pressed button opens a server-environment chooser. The first long press asks
 * for a code, which SecurityUtils.isEngineeringCode checks. A match is saved as a boolean in
 * shared preferences, so later long presses open the chooser directly. Choosing a row maps its
 * position to a profile suffix and stores it. onSubmitClicked then releases network and config
 * state, deletes the stored device config file and restarts LoginActivity. Row 20 instead opens a
 * CustomSettingsDialog, whose submit or cancel callback ends the flow.
 */
package com.norlerel.ucc.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.ui.customviews.CustomSettingsDialog;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.interactor.login.impl.EUISDKImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.ui.dialog.AppUpgradeDialog;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.SecurityUtils;
import com.norlerel.ucc.util.Utils;
import com.valsaro.asdk.AsdkAgent;

import java.io.File;

public class DevSettingsFragment extends Fragment implements View.OnLongClickListener, AdapterView.OnItemClickListener, CustomSettingsDialog.CustomDialogCallBack {
    private static final String TAG = "DevSettingsFragment";

    /**
     * Cached so that later onCreateView calls return the same inflated view rather than a new one.
     */
    private View mView;
    /**
     * The chooser dialog, kept so that onItemClick and onSubmitClicked can dismiss it.
     */
    private AlertDialog mAlertDialog;
    /**
     * Assigned only when the custom row (position 20) is chosen. The submit and cancel callbacks
     * close it.
     */
    private CustomSettingsDialog mDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once. Later calls reuse the view and its content description.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_dev_settings, container, false);
            mView.setContentDescription(getResources().getString(R.string.server_settings));
        }

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.dev_settings_button).setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Once the code has been accepted, the stored flag skips the prompt on every later long
        // press.
        if (getEasterEggMenuMode(getContext())) {
            displaySettingsChooser();
        } else {
            displayEnterEasterEggMCodeDialog();
        }

        return true;
    }

    /**
     * Uses the same preference file and key as the copies in EngineeringMenuFragment, so both
     * classes read and write one flag. apply() updates the in-memory value at once and writes to
     * disk in the background.
     */
    public static void storeEasterEggMenuMode(Context context, boolean easterEggMenuCode) {
        SharedPreferences preferences = context.getSharedPreferences("com.norlerel.ucc.UCC_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("easter_egg_menu_code", easterEggMenuCode);
        editor.apply();
    }

    public static boolean getEasterEggMenuMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.norlerel.ucc.UCC_PREF", Context.MODE_PRIVATE);
        // Defaults to false, so with nothing stored the first long press shows the code dialog.
        return preferences.getBoolean("easter_egg_menu_code", false);
    }

    private void displayEnterEasterEggMCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.edit_easter_egg_menu_code_dialog, null);

        // Declared final because both the button lambda and the TextWatcher read it.
        final EditText easterEggMenuCodeView = (EditText) view.findViewById(R.id.easterEggMenuCodeView);
        builder.setView(view);
         builder.setPositiveButton(getString(R.string.easter_egg_ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    String engineeringCode = easterEggMenuCodeView.getText().toString();
                    if (SecurityUtils.isEngineeringCode(engineeringCode)) {
                        // Persisting the flag means the next long press goes straight to
                        // displaySettingsChooser.
                        storeEasterEggMenuMode(getContext(), true);
                        displaySettingsChooser();
                    } else {
                        Utils.showCustomToast(DevSettingsFragment.this.getContext(), getString(R.string.easter_egg_invalid));
                    }
                });
        builder.setNegativeButton(getString(R.string.easter_egg_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog easterEggMenuCodeDialog = builder.create();
        // Not cancelable, so only the two buttons close the prompt.
        easterEggMenuCodeDialog.setCancelable(false);
        easterEggMenuCodeDialog.show();
        // The button is looked up after show(), once the dialog has built its buttons. It starts
        // disabled so that an empty code cannot be submitted.
        easterEggMenuCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        easterEggMenuCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing one character enables OK. Deleting back to empty disables it again.
                easterEggMenuCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    private void displaySettingsChooser() {
        ListView lv = new ListView(getContext());
        final String[] environments = getResources().getStringArray(R.array.environments_selector);

        // getView copies each row's string into the row view's content description. onItemClick
        // reads that description back as the environment name to store.
        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1, environments) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setContentDescription(environments[position]);
                return v;
            }
        };

        // This fragment handles row taps, and onItemClick turns the tapped position into a profile
        // suffix.
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);

        mAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.server_settings)
                .setView(lv)
                .create();
        mAlertDialog.show();
    }

    /**
     * Releases the HTTP client and device config, deletes the stored device_config_json.txt,
     * finishes the current activity and starts LoginActivity. Exceptions from startActivity reach
     * the caller, which catches them in onSubmitClicked.
     */
    private void restartLogin() {
        Intent i = new Intent(getContext(), LoginActivity.class);

        HttpRetrofitClient.getInstance().releaseResources();
        // Each release step has its own try, so a failure is logged and the later steps still run.
        try {
            DeviceConfigParams.getInstance().releaseResources();
        } catch (Exception e)
        {
            FileLogUtils.e(TAG, " exception while releaseResources  ex"+e.toString());
        }

        try {
            LoginActivity.deleteFile(new File(UCCMainApp.getInstance().getFilesDir(), "device_config_json.txt"));
        } catch (Exception e)
        {
            FileLogUtils.e(TAG, " exception while deleting config file ex"+e.toString());
        }
        // The activity is finished only while the fragment is attached. The new LoginActivity is
        // started either way.
        if (getActivity() != null) {
            getActivity().finish();
        }
        startActivity(i);
        FileLogUtils.d(TAG, " LoginActivity Started...");
    }

    /**
     * Connects to the EUI SDK only when READ_PHONE_STATE is granted. It logs and returns without
     * connecting when the permission is missing or no agent service is returned.
     */
    private void initEUISDK() {
        // Check the permission and connect to EUI SDK
        FileLogUtils.d(TAG, "EUISDK -> In getProfileResult(), Get the EUI SDK Agent service and ConnectToEUISDK and get the MSISDN number");
        if (PermissionUtils.hasPermission(mView.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            //Get EUISDK Agent service
            EUISDKImpl euisdkHandler = EUISDKImpl.getInstance();
            final AsdkAgent agentService = euisdkHandler.getEUISDKAgentService(mView.getContext());
            //Start and Connect to the EUISDK
            if (null != agentService) {
                euisdkHandler.getDAT(mView.getContext(), agentService, false); //It will connect to EUISDK and get the MSISDN number
            } else {
                FileLogUtils.d(TAG, "EUISDK -> In getProfileResult(), Cannot connect to agent Service. AgentService is null");
            }
        } else {
            FileLogUtils.d(TAG, "EUISDK -> In getProfileResult(): No READ_PHONE_STATE permission");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileLogUtils.d(TAG, "onClick= " + position);

        // Position 20 is the custom environment, which keeps the chooser open behind its own dialog
        if (mAlertDialog != null && position != 20) {
            mAlertDialog.dismiss();
        }

        // Positions follow the order of the environments_selector array
        String profileToAppend = null;
        // For example, tapping position 7 stores "_fut_polaris", and tapping position 13 stores
        // "_r11_dev".
        switch (position) {
            case 0:
                profileToAppend = "_r11_prod";
                break;

            case 1:
                profileToAppend = "_r11_polaris";
                break;

            case 2:
                profileToAppend = "_r11_aurora";
                break;

            case 3:
                profileToAppend = "_r11_syosset";
                break;

            case 4:
                profileToAppend = "_r11_titan";
                break;

            case 5:
                profileToAppend = "_r11_fut";
                break;

            case 6:
                profileToAppend = "_fut";
                break;

            case 7:
                profileToAppend = "_fut_polaris";
                break;

            case 8:
                profileToAppend = "_fut_titan";
                break;

            case 9:
                profileToAppend = "_r11_test";
                break;

            case 10:
                profileToAppend = "_test";
                break;

            case 11:
                profileToAppend = "_test_polaris";
                break;

            case 12:
                profileToAppend = "_test_titan";
                break;

            case 13:
                profileToAppend = "_r11_dev";
                break;

            case 14:
                profileToAppend = "_dev";
                break;

            case 15:
                profileToAppend = "_dev_polaris";
                break;

            case 16:
                profileToAppend = "_dev_titan";
                break;

            case 17:
                profileToAppend = "_stg";
                break;

            case 18:
                profileToAppend = "_stg_polaris";
                break;

            case 19:
                profileToAppend = "_stg_titan";
                break;

            case 20:
                // The suffix is stored now, but the restart waits for the custom dialog to call
                // back.
                profileToAppend = "_custom";

                mDialog = new CustomSettingsDialog(getActivity());
                mDialog.setCallBack(this);
                mDialog.show();
                break;

            default:
                // Positions above 20 leave profileToAppend null, so nothing is stored, but
                // onSubmitClicked still runs below.
                break;
        }

        // While LoginActivity.initializingStage is true nothing is stored, although the restart
        // still happens.
        if (!LoginActivity.initializingStage && profileToAppend != null) {
            LoginUtils.getInstance().setTestEnviormentType(profileToAppend);
            PersistenceManager.getInstance().storeEnvironmentType(profileToAppend);
            // The name comes from the content description that the adapter's getView set on this
            // row.
            PersistenceManager.getInstance().storeEnvironmentName(view.getContentDescription().toString());
        }

        // Only the custom row defers the restart to CustomSettingsDialog's callbacks.
        if (position != 20) {
            onSubmitClicked(null);
        }
    }

    @Override
    public void onSubmitClicked(String customSettings) {
        if (mDialog != null) {
            mDialog.cancel();
        }

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        PersistenceManager.getInstance().setProfileGroupType(TextUtils.isEmpty(customSettings) ? "" : customSettings);

        // The EUI SDK connection is started before the restart tears down the current activity.
        initEUISDK();
        try{
            restartLogin();
        } catch (Exception e){
            FileLogUtils.e(TAG, " onItemClick -> restartLogin exception " + e.toString(), e);
        }

        // These run after the restart attempt even if it threw, because restartLogin's exceptions
        // are caught above.
        LoginActivity.initializingStage = false;
        AppUpgradeDialog.clearValues();
    }

    @Override
    public void onCancelClicked() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }
}
