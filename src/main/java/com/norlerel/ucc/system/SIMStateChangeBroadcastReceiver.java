/*
 * Receives a broadcast, logs its action and hands its extras to SDKManager by posting them to the
 * main queue with the fixed code 9978. onReceive does not check the action itself.
 */
package com.norlerel.ucc.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.util.FileLogUtils;

public class SIMStateChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent receivedIntent) {
        FileLogUtils.i("SIMStateChangeBroadcastReceiver", " SIMStateChangeBroadcastReceiver onReceive :"
                + receivedIntent.getAction());
        
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SIM_STATE_CHANGED_SERVICE_IND");

        if (receivedIntent.getExtras() != null) {
            intent.putExtras(receivedIntent.getExtras());
        }
        // An empty Bundle is used when the broadcast has no extras, so postToMainQueue never
        // receives null from here.
        Bundle bundle = receivedIntent.getExtras() != null ? receivedIntent.getExtras() : new Bundle();
        SDKManager.getInstance()
                .postToMainQueue(bundle, 9978);
	
	}
	
}
