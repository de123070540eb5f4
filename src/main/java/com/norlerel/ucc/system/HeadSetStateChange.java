/*
 * Tracks wired headset plug events and passes them on to call or meeting interactors. Adding a
 * listener through registerHeadSetStateChangeListener registers one ACTION_HEADSET_PLUG receiver
 * on the application context, and removing the last listener unregisters it. Each broadcast stores
 * the plug state, microphone state and headset name in fields that the getters return. It then
 * looks up the active call object and notifies only the listener class that matches it: meeting
 * interactors for group calls and call interactors for one-to-one calls. Until the first broadcast
 * arrives, the getters return 0, 0 and an empty string.
 */
package com.norlerel.ucc.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKCallInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKMeetingInteractorImpl;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadSetStateChange {
    private static final String TAG = "HeadSetStateChange";
    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * this same object.
     */
    private static HeadSetStateChange mHeadSetStateChange;
    private Context mContext = null;
    /**
     * Set when the receiver is registered and cleared after a successful unregister; the null
     * check on it keeps the receiver from being registered twice.
     */
    private HeadsetStateChangeReceiver mHeadsetStateChangeReceiver = null;
    private int mHeadSetState = 0; // Headset plugged in state.
    private int mMicroPhone = 0; // Microphone state (if headset plugged in).
    private String headSetType = "";
    
    /**
     * Listeners in registration order; an ArrayList allows duplicates, so a listener added twice
     * gets each matching event twice and needs two unregister calls to be removed.
     */
    private final List<HeadSetStateChangeListener> headSetStateChangeListener = new ArrayList<>();
    
    private HeadSetStateChange(Context context) {
        // Keeping the application context means the registered receiver is not tied to the
        // lifetime of whichever activity or service first called getInstance.
        mContext = context.getApplicationContext();
        FileLogUtils.i(TAG, "HeadSetStateChange :");
        
    }
    
    public static HeadSetStateChange getInstance(Context context) {
        if (mHeadSetStateChange == null) {
            mHeadSetStateChange = new HeadSetStateChange(context);
        }
        return mHeadSetStateChange;
    }
    
    /**
     * For registering for headset plug state changes.
     */
    public void RegisterBroadcastReceiver() {
        FileLogUtils.d(TAG, "In RegisterBroadcastReceiver(),"
                + " mHeadsetStateChangeReceiver is " + mHeadsetStateChangeReceiver);
        // Further calls do nothing while a receiver is already registered.
        if (mHeadsetStateChangeReceiver == null) {
            FileLogUtils.d(TAG, "In RegisterBroadcastReceiver(), registerReceiver ");
            mHeadsetStateChangeReceiver = new HeadsetStateChangeReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            mContext.registerReceiver(mHeadsetStateChangeReceiver, mIntentFilter);
        }
    }
    
    /**
     * Broadcast receiver for headset/microphone state change notification.
     */
    private class HeadsetStateChangeReceiver extends BroadcastReceiver {
        
        public HeadsetStateChangeReceiver() {
            
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                FileLogUtils.i(TAG, "HeadsetStateChangeReceiver :" + action);
                // Missing extras fall back to 0, and a missing name gives null. The values are
                // stored before dispatch, so the getters show the latest broadcast even when no
                // call is active.
                mHeadSetState = intent.getIntExtra("state", 0);
                mMicroPhone = intent.getIntExtra("microphone", 0);
                headSetType = intent.getStringExtra("name");
                FileLogUtils.i(TAG, "HeadsetStateChangeReceiver : mHeadSetState: " + mHeadSetState + " mMicroPhone:" + mMicroPhone + " headSetType:" + headSetType);
                
                CallDetailInfo callInfo = SharedCallsDetailInfo.getInstance()
                        .getActiveObject();
                // When there is no active call object, the state is still stored but no listener
                // is told.
                if (callInfo != null) {
                    for (HeadSetStateChangeListener listener : headSetStateChangeListener) {
                        // Dispatch checks both the call type and the listener class. For example,
                        // during a GROUP call a UCCSDKCallInteractorImpl listener is skipped, and
                        // a listener of any other class is never notified.
                        if (callInfo.getObjectType() == CallDetailInfo.ObjectType.GROUP
                                && listener instanceof UCCSDKMeetingInteractorImpl) {
                            listener.updateHeadSetStateChangeInfo(mHeadSetState, mMicroPhone, headSetType);
                        } else if ((callInfo
                                .getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE
                                && listener instanceof UCCSDKCallInteractorImpl)) {
                               listener.updateHeadSetStateChangeInfo(mHeadSetState, mMicroPhone, headSetType);
                        }
                    }
                }
            }
        }
    }
    
    public int getHeadSetState() {
        return mHeadSetState;
    }
    
    public String getHeadSetType() {
        return headSetType;
    }
    
    public int getMicroPhoneState() {
        return mMicroPhone;
    }
    

    /**
     * Interface for receiving headset state changes.
     */
    public interface HeadSetStateChangeListener {
        void updateHeadSetStateChangeInfo(int headSetPluggedIn, int microPhone, String headSetType);
    }
    
    public void registerHeadSetStateChangeListener(HeadSetStateChangeListener listener) {
        headSetStateChangeListener.add(listener);
        // The first listener starts the receiver, and later listeners reuse it.
        if (mHeadsetStateChangeReceiver == null) {
            RegisterBroadcastReceiver();
        }
    }
    
    /**
     * UnRegisters the listener for headset state changes.
     */
    public void unregisterHeadSetStateChangeListener(HeadSetStateChangeListener listener) {
        headSetStateChangeListener.remove(listener);
        // The receiver is unregistered only once the list is empty; removing a listener that was
        // never added still runs this check.
        if (headSetStateChangeListener.size() == 0) {
            unRegisterBroadcastReceiver();
        }
    }
    
    /**
     * For unregistering from headset plug state changes.
     */
    public void unRegisterBroadcastReceiver() {
        FileLogUtils
                .d(TAG, "In unRegisterBroadcastReceiver(),"
                        + " mHeadsetStateChangeReceiver is " + mHeadsetStateChangeReceiver);
        
        if (mHeadsetStateChangeReceiver != null) {
            try {
                FileLogUtils.d(TAG, "In unRegisterBroadcastReceiver(), unregisterReceiver "
                        + mHeadsetStateChangeReceiver);
                // If unregisterReceiver throws IllegalArgumentException, the error is logged and
                // the field keeps its value.
                mContext.unregisterReceiver(mHeadsetStateChangeReceiver);
                mHeadsetStateChangeReceiver = null;
            } catch (IllegalArgumentException e) {
                FileLogUtils.e(TAG,
                        "Error: (unRegisterBroadcastReceiver) " + e.getMessage());
            }
        }
    }
}
