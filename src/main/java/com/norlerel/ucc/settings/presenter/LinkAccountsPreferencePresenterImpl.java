/*
 * Runs the linked accounts settings screen: it opens the linking activity, sends unlink requests
 * to the background handler, and passes the results back through the Callback observer. Between
 * onResume and onPause a local broadcast receiver listens for the unlink confirmation and the user
 * profile sync confirmation. Each unlink request gets a new random UUID as its first argument.
 * Results never reach the fragment directly and always go through the observer.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.settings.ui.activity.LinkingIDsActivity;
import com.norlerel.ucc.settings.ui.fragment.LinkAccountsPreferenceFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.UUID;

/**
 * The type Link accounts preference presenter.
 */
public class LinkAccountsPreferencePresenterImpl implements LinkAccountsPreferencePresenter {

    /**
     * The constant TAG.
     */
    private static final String TAG = "LinkAccountsPreferencePresenterImpl";
    /**
     * The M Fragment.
     */
    private final LinkAccountsPreferenceFragment mFragment;
    /**
     * The M UnLink account Broadcast Receiver.
     */
    private UnLinkAccountBroadcastReceiver mUnlinkAccountBroadcastReceiver;
    /**
     * The M Observer.
     */
    private final Callback mObserver;

    /**
     * Instantiates a new Link accounts preference presenter.
     *
     * @param fragment the fragment
     * @param observer the observer
     */
    public LinkAccountsPreferencePresenterImpl(final LinkAccountsPreferenceFragment fragment, final Callback observer) {
        mFragment = fragment;
        mObserver = observer;
    }

    @Override
    public void onResume() {
        // Each resume builds and registers a new receiver, so onPause must run before the next
        // onResume to remove the earlier one.
        FileLogUtils.d(TAG, "onResume()");
        // start listening for UnLink Account Broadcast
        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {
        // The field holds the receiver from the latest onResume, which is the one removed here.
        FileLogUtils.d(TAG, "onPause()");
        // stop listening for UnLink Account Broadcast
        LocalBroadcastManager.getInstance(mFragment.getActivity()).unregisterReceiver(mUnlinkAccountBroadcastReceiver);

    }


    /**
     * Register broadcast receiver.
     */
    private void registerBroadcastReceiver() {
        // The previous receiver object is replaced, so only the newest one can be unregistered
        // later.
        mUnlinkAccountBroadcastReceiver = new UnLinkAccountBroadcastReceiver();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UCCAppServiceIntents.ActionUnlinkAccountCnf");
        intentFilter.addAction("UCCAppServiceIntents.ActionSyncUserProfileCnf");

        LocalBroadcastManager.getInstance(mFragment.getActivity()).registerReceiver(mUnlinkAccountBroadcastReceiver, intentFilter);
    }


    @Override
    public void linkAnAccount() {
        FileLogUtils.d(TAG, "linkAnAccount()");

        // Linking is handled entirely by LinkingIDsActivity; this presenter gets no result back
        // from it.
        final Intent intent = new Intent(mFragment.getActivity(), LinkingIDsActivity.class);
        mFragment.startActivity(intent);
    }

    @Override
    public void unlinkAnAccount(String tokenId, String tokenType) {
        // The false flag is passed to the request intent builder as given, and the result arrives
        // later as the unlink confirmation broadcast.
        FileLogUtils.d(TAG, "unlinkAnAccount()");
        // send request to unlink the account
        final Intent intent = UCCAppServiceIntents.Interface.getUnLinkAccountReqIntent(UUID.randomUUID().toString(), tokenId, tokenType, false);
        FileLogUtils.d(TAG, "In unlinkAnAccount(): send intent to UCCAppHandler");
        // The intent is queued on the shared UCCAppHandler instead of being run on the calling
        // thread.
        UCCAppHandler.getInstance().postQueue(intent);
    }


    /**
     * The type Un link account broadcast receiver.
     */
    public class UnLinkAccountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if ((intent != null) && (intent.getAction() != null)) {
                FileLogUtils.i(TAG, "UnLinkAccountBroadcastReceiver action: " + intent.getAction());
                // A missing response code defaults to 200, so it counts as success; for example, a
                // code of 404 reports false to the observer.
                if (intent.getAction().equals("UCCAppServiceIntents.ActionUnlinkAccountCnf")) {
                    // Response for unlinking an account.
                    final int responseCode = intent.getIntExtra("UCCAppServiceIntents.ExtraResponseCode", 200);

                    // The observer gets only a yes or no; the response code itself is not passed
                    // on.
                    mObserver.onUnlinkingIdResult(responseCode == 200);
                } else if (intent.getAction().equals("UCCAppServiceIntents.ActionSyncUserProfileCnf")) {
                    // Response for synching user profile.
                    mObserver.onRefreshGUI();
                }
            }
        }
    }

}
