/*
 * Broadcast receiver that, when its intent arrives, logs the event and queues a request tagged
 * PAB_GET_TIMER_TRIGGER with no payload on the contact interactor singleton. Any work that follows
 * happens in the interactor's queue, not in this receiver.
 */
package com.norlerel.ucc.contacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

public class PABTimerExpiryReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogUtils.i("PABTimerExpiryReciever", "Time Up trigger GETAB");

        UCCABContactInteractor.CloudContactRequestData data =
                new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_TIMER_TRIGGER, null);

        // The singleton is looked up with the application context from UCCMainApp, not with the
        // context passed to onReceive.
        UCCABContactInteractorImpl.getInstance(UCCMainApp.getInstance().getApplicationContext()).queueRequest(data);
    }
}
