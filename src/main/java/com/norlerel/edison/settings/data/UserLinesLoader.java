/*
 * Loader that builds the settings line list off the main thread through ProfileHelper.getLines
 * with the flag false. It reloads the list when line data may have changed. Two sources mark the
 * content changed: a LocalBroadcastManager receiver for three common work line actions, and a
 * SharedPreferences listener for the default_line key. FrameworkAsyncTaskLoader registers both on
 * each start and unregisters them on reset. onContentChanged moves to the main thread when it is
 * called from another thread.
 */
package com.norlerel.edison.settings.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class UserLinesLoader extends FrameworkAsyncTaskLoader<List<MyProfileObject>> {

    private static final String TAG = "UserLinesLoader";

    /**
     * Null when not registered; the field also keeps the instance needed for unregistering.
     */
    private UserLinesUpdatedReceiver mUserLinesUpdatedReceiver;

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so without
     * it the listener could be collected and stop firing.
     */
    private SharedPreferenceChangeListener mSharedPreferenceChangeListener;

    public UserLinesLoader(Context context) {
        super(context);
    }

    @WorkerThread
    @Override
    public List<MyProfileObject> loadInBackground() {
        FileLogUtils.d(TAG, "loadInBackground()");
        return ProfileHelper.getLines(getContext(), false);
    }

    @Override
    protected void releaseResources(List<MyProfileObject> data) {
        // nothing to do
    }

    @Override
    protected void registerDataObserver() {
        // onStartLoading calls this on every start, so the null checks keep a restart from
        // registering twice.
        if(mUserLinesUpdatedReceiver == null) {
            mUserLinesUpdatedReceiver = new UserLinesUpdatedReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mUserLinesUpdatedReceiver,
                    mUserLinesUpdatedReceiver.getIntentFilter());
        }

        if(mSharedPreferenceChangeListener == null) {
            mSharedPreferenceChangeListener = new SharedPreferenceChangeListener();
            // This must name the same preferences file as the unregister call below, or the
            // listener is never removed.
            getContext().getSharedPreferences("com.norlerel.ucc.UCC_PREF", Context.MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
        }
    }

    @Override
    protected void unregisterDataObserver() {
        if(mUserLinesUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUserLinesUpdatedReceiver);
            // Cleared so that a later start registers a fresh receiver.
            mUserLinesUpdatedReceiver = null;
        }

        if(mSharedPreferenceChangeListener != null) {
            getContext().getSharedPreferences("com.norlerel.ucc.UCC_PREF", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
            mSharedPreferenceChangeListener = null;
        }

    }

    private class UserLinesUpdatedReceiver extends BroadcastReceiver {

        public IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter("com.valsaro.uccapp.android.ActionCWLLinesUpdated");
            filter.addAction("com.valsaro.uccapp.android.ActionUpdateCWLStatusInd");
            filter.addAction("com.valsaro.uccapp.android.ActionUccCWLPushTokenInd");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "onReceive() intent=" + intent.getAction());
            // Any of the three actions triggers a reload, and the intent contents are not read.
            onContentChanged();
        }
    }

    private class SharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            FileLogUtils.d(TAG, "onSharedPreferenceChanged() key=" + key);
            // The literal comes first, so a null key compares false instead of throwing; other
            // keys are ignored.
            if("default_line".equals(key)) {
                onContentChanged();
            }
        }
    }
}
