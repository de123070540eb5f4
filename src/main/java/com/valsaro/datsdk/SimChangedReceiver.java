/*
 * Reacts to SIM state broadcasts by clearing stored DAT tokens and fetching a new one when the
 * phone number changes. It acts only while READ_PHONE_STATE is granted, and only when the state
 * changes to absent or ready compared with the state kept in preferences. It then compares the
 * line number stored in preferences with the one on the device; on a mismatch it saves the device
 * id, blanks the L-DAT and enriched token keys and starts a one-shot getDat refresh through the
 * shared SDK agent. An ASDKException from this work is logged, not rethrown.
 */
package com.valsaro.datsdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Handles broadcast receivers for SIM status changed events.
 */
public class SimChangedReceiver extends BroadcastReceiver {
    private Context context;
    private CompositeDisposable disposable = new CompositeDisposable();

    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("SimChangedReceiver --> %s", "SIM state changed");
        this.context = context;
        String action = intent.getAction();
        // Other actions are ignored, and the match ignores case.
        if (action != null && action.equalsIgnoreCase(ACTION_SIM_STATE_CHANGED)) {
            try {
                Prefs prefs = new Prefs(context);
                PackageManager pm = context.getPackageManager();
                // Without the phone-state permission nothing is read or changed.
                int hasPerm = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
                if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        int state = telephonyManager.getSimState();
                        Timber.v("SimChangedReceiver - sim state %d", state);
                        // Repeated broadcasts for the same state do nothing; for example, a ready
                        // broadcast while ready is stored is skipped.
                        if (state != prefs.getInt("com.valsaro.datsdk_sim_state")) {
                            // Only absent and ready are stored; intermediate states such as locked
                            // or not-ready leave the stored state as it was, so the next absent or
                            // ready still counts as a change.
                            if (state == TelephonyManager.SIM_STATE_ABSENT ||
                                    state == TelephonyManager.SIM_STATE_READY) {
                                prefs.store("com.valsaro.datsdk_sim_state", state);
                                String MSISDN = prefs.get("com.valsaro.datsdk_sim_msisdn");
                                Timber.v("SimChangedReceiver - MSISDN stored in preferences: %s", MSISDN);
                                String currentMSISDN = DatUtils.getLine1Number(context);
                                String deviceId = DatUtils.getDeviceId(context);
                                Timber.v("SimChangedReceiver - MSISDN currently found on device: %s", currentMSISDN);
                                // The agent is built from the current runtime environment, client
                                // id and transaction id before it is known whether a refresh is
                                // needed.
                                DatSdkAgentImpl sdkAgent = DatSdkAgentImpl.getInstance(context,
                                        RunTimeVariables.getInstance().getEnvironment(),
                                        RunTimeVariables
                                                .getInstance().getClientId(), RunTimeVariables.getInstance().getTransId());

                                // Only a different line number triggers clearing; the same number
                                // after a SIM change keeps the stored tokens.
                                if (!MSISDN.equalsIgnoreCase(currentMSISDN)) {
                                    // clear DAT
                                    Timber.v("SimChangedReceiver - %s", "Clear DAT token");
                                    String ldat = prefs.get("com.valsaro.datsdk_dat_token");
                                    String edat = prefs.get("com.valsaro.datsdk_EnrichedToken");
                                    String akaDat = prefs.get("com.valsaro.datsdk_aka_token");
                                    // Only the presence of the tokens is logged, never their values
                                    Timber.v("SimChangedReceiver - Previous DAT present %s", ldat != null && !ldat.isEmpty());
                                    Timber.v("SimChangedReceiver - Previous EDAT present %s", edat != null && !edat.isEmpty());
                                    Timber.v("SimChangedReceiver - Aka token present %s", akaDat != null && !akaDat.isEmpty());
                                    // The current device id is saved, and the L-DAT and enriched
                                    // token keys are blanked; the aka token key is only checked
                                    // for presence above.
                                    prefs.store("com.valsaro.datsdk_device_id", deviceId);
                                    prefs.store("com.valsaro.datsdk_dat_token", "");
                                    prefs.store("com.valsaro.datsdk_EnrichedToken", "");
                                    Timber.v("SimChangedReceiver - %s", "Start refreshing DAT");
                                    startLdatRefresh(sdkAgent, prefs);
                                }
                            }
                        }
                    }
                }
            } catch (ASDKException ex) {
                Timber.e("SimChangedReceiver error in opening exception %s", ex.getMessage());
            }
        }
    }

    /**
     * Subscribes to getDat for one token and logs success or failure; a new CompositeDisposable
     * per call holds the subscription and is disposed once the stream ends either way.
     */
    private void startLdatRefresh(DatSdkAgentImpl sdkAgent, Prefs prefs) {
        Timber.v("SimChangedReceiver - %s", "Refreshing L-DAT");

        CompositeDisposable LDATdisposable = new CompositeDisposable();
        LDATdisposable.add(sdkAgent
                .getDat()
                .take(1)
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after completion or error, releasing the subscription once the
                        // single token has arrived or the call has failed.
                        LDATdisposable.dispose();
                        LDATdisposable.clear();
                    }
                })
                .subscribe(new Consumer<DatResponse>() {
                               @Override
                               public void accept(DatResponse datResponse) throws Exception {
                                   Timber.v("Successfully refreshed DAT from SimChangeReceiver");
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                Timber.e(e, "Process failed to refreshing L-DAT token from SimChangedReceiver");
                            }
                        }));
    }
}
