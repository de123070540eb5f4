/*
 * Drives the account screen. It reads linked accounts from the profile repository, opens
 * LinkingIDsActivity to link an account, and posts an unlink request intent to UCCAppHandler's
 * queue. Confirmations come back as local broadcasts. A receiver registered in onResume turns them
 * into onUnlinked or refreshUI calls on the view, and onPause removes it. onResume must run before
 * onPause, because onPause unregisters the receiver held in the field that onResume fills.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LinkedAccountData;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.settings.ui.activity.LinkingIDsActivity;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;
import java.util.UUID;

public class MyAccountPresenter implements MyAccountContract.Presenter{
private static final String TAG = "MyAccountPresenter";
private final MyAccountContract.View mView;
/**
 * A new instance is created on each onResume, and onPause unregisters whichever instance the field
 * holds at that time.
 */
private MyAccountBroadcastReceiver mReceiver;

public MyAccountPresenter(MyAccountContract.View view) {
        this.mView = view;
        }

@Override
public void onResume() {
        registerBroadcastReceiver();
        }

@Override
public void onPause() {
        LocalBroadcastManager.getInstance(mView.getActivity()).unregisterReceiver(mReceiver);
        }

@Override
public List<LinkedAccountData> getLinkedAccounts() {
        return ProfileRepositoryInteractor.getInstance(mView.getActivity()).getAllLinkedAccounts();
        }

@Override
public void linkAnAccount() {
    FileLogUtils.d(TAG, "linkAnAccount()");
    Intent intent = new Intent(mView.getActivity(), LinkingIDsActivity.class);
    mView.startActivityForResult(intent, 222);
}

@Override
public void unlinkAnAccount(String googleClientId, String account) {
    FileLogUtils.d(TAG, "unlinkAnAccount()");
    // A fresh random UUID goes into the unlink request together with the client id and the
    // account.
    String uuid = UUID.randomUUID().toString();
    Intent intent = UCCAppServiceIntents.Interface.getUnLinkAccountReqIntent(uuid,googleClientId,account,false);

    FileLogUtils.d(TAG, "In unlinkAnAccount(): send intent to UCCAppHandler");
    // The request is only posted to the handler's queue, so this method returns no result. The
    // receiver below handles the unlink confirmation action.
    UCCAppHandler.getInstance().postQueue(intent);

        }

private void registerBroadcastReceiver() {
        mReceiver = new MyAccountBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction("UCCAppServiceIntents.ActionUnlinkAccountCnf");
        intentFilter.addAction("UCCAppServiceIntents.ActionSyncUserProfileCnf");
        LocalBroadcastManager.getInstance(mView.getActivity()).registerReceiver(mReceiver, intentFilter);
        }

public class MyAccountBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // ignore intents without an action
        if (intent == null || intent.getAction() == null) {
            return;
        }
        FileLogUtils.i(TAG, "UnLinkAccountBroadcastReceiver action: " + intent.getAction());

        if (intent.getAction().equals("UCCAppServiceIntents.ActionUnlinkAccountCnf")) {
            // A missing response code defaults to 200, so a confirmation without that extra counts
            // as success. Any other code, for example 500, passes false.
            int responseCode = intent.getIntExtra("UCCAppServiceIntents.ExtraResponseCode", 200);
            mView.onUnlinked(responseCode == 200);
        } else if(intent.getAction().equals("UCCAppServiceIntents.ActionSyncUserProfileCnf")){
            // A profile sync confirmation only asks the view to redraw.
            mView.refreshUI();
        }
    }
}
}
