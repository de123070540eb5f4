/*
 * Shows a draggable overlay with an elapsed-time counter while the screen is shared. It
 * communicates through the local broadcast manager. Either kill action closes only the overlay,
 * while a tap or a direct stop first broadcasts CLOSE_SS_PUBLISHER with the meeting id. A
 * java.util.Timer ticks every second off the main thread and posts each label update to the main
 * thread.
 */
package com.norlerel.meetingsdk.ui.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.utils.Consts;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingScreenShare extends FloatingBase {

    public FloatingScreenShare(Context context, String mId ){
        Logi.debug("FloatingScreenShare | start for mId: "+mId);

        this.mId = mId;
        this.context = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

    }
    private BroadcastReceiver receiverClose = null;
    private LocalBroadcastManager localBroadcastManager;

    private void registerToBroadcast(){
        // The null check keeps a second receiver from being registered.
        if (receiverClose == null) {
            IntentFilter intents = new IntentFilter();
            intents.addAction(Consts.kill_floating_service_on_error);
            intents.addAction(Consts.kill_floating_service);

            receiverClose = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() != null && (intent.getAction().equals(Consts.kill_floating_service_on_error) ||
                            intent.getAction().equals(Consts.kill_floating_service))) {

                        Logi.debug("FloatingSS  |   on receive BC intent action: " + intent.getAction());

                        // Closing by broadcast unregisters this receiver and removes the view; it
                        // does not send CLOSE_SS_PUBLISHER.
                        localBroadcastManager.unregisterReceiver(this);
                        // Clearing the field lets a later start register a fresh receiver.
                        receiverClose = null;
                        closeUI();
                    }
                }
            };
            localBroadcastManager.registerReceiver(receiverClose, intents);

        }
    }

      private Timer myTimer;

    long starttime = 0L;

    @Override
    public void start(){
        starttime = System.currentTimeMillis();
        mFloatingView = LayoutInflater.from(context).inflate(R.layout.floating_msdk, null);

        setLayoutParams();
        addFloatingView();

        setDragableOnTouchListener((RelativeLayout) mFloatingView.findViewById(R.id.screenshare_floating));

        myTimer = new Timer();
        // The first run is immediate and then repeats every 1000 ms, so the label reads 00:00:00
        // at once.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerMethod();
            }
        }, 0, 1000);

        registerToBroadcast();
    }
    @Override
    public void stop(){
        // Reached by a tap on the overlay or a direct call. Unlike the broadcast path, it tells
        // the publisher side to stop, passing the meeting id under the "mId" extra.
        localBroadcastManager.unregisterReceiver(receiverClose);
        Logi.debug("FloatingScreenShare | sending CLOSE_SS_PUBLISHER and the mID is: "+mId);
        Intent intent = new Intent(Consts.CLOSE_SS_PUBLISHER);
        intent.putExtra("mId", mId);
        localBroadcastManager.sendBroadcast(intent);

        closeUI();
    }

    @MainThread
    private void closeUI(){
        // The timer is cancelled before the view is removed; myTimer is null if start never ran.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.stop();
    }

    private void timerMethod() {
        Utils.runOnMainThread(() -> {
                // Whole seconds since start are split into zero-padded parts. For example, 3725 s
                // gives 01:02:05, and more than 99 hours prints more digits.
                int pedingTime=(int)((System.currentTimeMillis()-starttime)/1000);
                int seconds=pedingTime%60; int minutes=(pedingTime/60)%60; int hours=pedingTime/3600;
                String sStr = ""+seconds ;  if (sStr.length() == 1) { sStr = "0"+seconds ;}
                String mStr = ""+minutes ;  if (mStr.length() == 1) { mStr = "0"+minutes ; }
                String hStr = ""+hours;     if (hStr.length() == 1) { hStr = "0"+hours;   }
                ((TextView) mFloatingView.findViewById(R.id.ss_timer)).setText(hStr+":"+mStr+":"+sStr);
            });
    }
}
