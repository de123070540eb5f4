/*
 * Applies a personal number blocking list returned by the server to the local PNB store, then
 * announces the result. extractDataFromIntent must run before call(), because call() reads only
 * the status, MSISDN and preferences JSON that it copies from the PNB list status intent. When the
 * status is "ok", call() parses the JSON with Gson and stamps each preference with the user's UID,
 * the MSISDN and a display name. It then matches each preference against the stored entries by
 * min-match number, deletes the stored entries the server no longer lists and inserts the received
 * ones. Two local broadcasts then report the status to listeners.
 */
package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.Map;

public class PNBListResponseProcessTask extends PriorityCallable<Boolean> {

    private static final String TAG = "PNBListResponseProcessTask";
    /**
     * Used for repository access, string resources and the broadcasts; if it is null, call() does
     * nothing and still returns true.
     */
    private final Context mContext;

    /**
     * Filled only by extractDataFromIntent; on a fresh task they stay null, which sends call()
     * straight to the broadcasts with null values.
     */
    private String mStatus;
    private String mMSISDN;
    private String mUserPreferencesJson;

    /**
     * Constructor
     *
     * @param context  {@link Context} of the task
     * @param id       ID of the task
     * @param priority {@link Priority} Priority of the task
     */
    public PNBListResponseProcessTask(@NonNull Context context, @NonNull String id,
                                      @NonNull Priority priority) {
        // The task type and subtype are fixed here, and call() never reads them.
        super(id, TaskType.NETWORK_RESULT, TaskSubType.BULK_DELETE_EMPTY_MESSAGE_THREADS, priority);
        mContext = context;
    }

    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            FileLogUtils.e(TAG, "extractIntentData(): no intent data");

            //PNB
            if ((intent.getAction() != null) &&
                    (intent.getAction().equals("UCCAppServiceIntents.AndroidGetPNBListStatus"))) {
                // Extras are read only for the PNB list status action; any other action leaves the
                // three fields unchanged.
                mStatus = intent.getStringExtra("extra_status");
                mMSISDN = intent.getStringExtra("extra_msisdn");
                mUserPreferencesJson = intent.getStringExtra("extra_user_preferences_json");
            }
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
    }

    @Override
    public Boolean call() throws Exception {
        FileLogUtils.d(TAG, "call(): " + toString());
        setRunning(true);

        FileLogUtils.d(TAG, "call(), UCCAppServiceIntents.Actions.ACTION_UCC_INTENT_GET_PNB_LIST_STATUS => " +
                "Status: " + mStatus + " , MSISDN: " + mMSISDN + " , User preferences JSON: " + mUserPreferencesJson);

        if (mContext != null) {
            // mStatus may be null if extractDataFromIntent did not receive the PNB list status
            // action with extra_status set. A missing status, a status other
            // than "ok", or an empty JSON, skips the local sync but still sends both broadcasts.
            if (("ok".equalsIgnoreCase(mStatus)) && (!TextUtils.isEmpty(mUserPreferencesJson))) {
                // Malformed JSON makes Gson throw, and the exception leaves call() before any
                // broadcast is sent.
                PNBBlockListModel pNBBlockListModel = (new Gson()).fromJson(mUserPreferencesJson, PNBBlockListModel.class);
                if (pNBBlockListModel != null) {
                    // Snapshot of the stored entries keyed by min-match number; matched keys are
                    // removed as the server list is walked, so whatever remains afterwards is
                    // absent from the server list.
                    Map pnbMap = PNBRepository.getInstance().getAllEntries(mContext);

                    String UID = PersistenceManager.getInstance().getUserProfile().mUID;

                    if (pNBBlockListModel.getUserPreferences() != null) {
                        for (PNBBlockListModel.UserPreference userPreference : pNBBlockListModel.getUserPreferences()) {
                            // Every received entry is stored with the current user's UID and with
                            // the MSISDN from the intent.
                            userPreference.setUID(UID);
                            userPreference.setMsisdn(mMSISDN);

                            // The display name comes from a local contact found by the raw caller
                            // number, falling back to the unknown string when there is no contact
                            // or its name is empty.
                            Contact unblockedContact = ContactsRepository.getInstance().getByUri(mContext, DataType.CONTACT,
                                    BaseDataSource.DataSource.LOCAL, userPreference.getCallerNumber());
                            if (unblockedContact != null) {
                                userPreference.setDisplayName(!TextUtils.isEmpty(unblockedContact.getDisplayName()) ?
                                        unblockedContact.getDisplayName() : mContext.getString(R.string.unknown));
                            } else {
                                userPreference.setDisplayName(mContext.getString(R.string.unknown));
                            }

                            String callerNumber = userPreference.getCallerNumber();
                            userPreference.setCallerNumber(NumberUtils.getInstance().getFormattedUSNumber(callerNumber));
                            // The min-match key is taken from the number as received, because the
                            // local variable still holds it unformatted after the formatted value
                            // is set on the preference.
                            String minMatch = NumberUtils.getInstance().getMinMatch(callerNumber);
                            if (pnbMap.containsKey(minMatch)) {
                                pnbMap.remove(minMatch);
                                // Matched entries are marked as not new; unmatched ones keep
                                // whatever isNew value the JSON carried.
                                userPreference.setIsNew(false);
                            }
                        }
                    }
                    // Example: stored keys A, B, C and a server list of B and C leave A in the
                    // map, so A is deleted here while B and C are inserted below with isNew false.
                    if (!pnbMap.isEmpty()) {
                        PNBRepository.getInstance().deleteListOfEntries(mContext, DataType.PERSONAL_NUMBER_BLOCKING, new ArrayList<>(pnbMap.values()));
                    }

                    if ((pNBBlockListModel.getUserPreferences() != null) && (pNBBlockListModel.getUserPreferences().size() > 0)) {
                        // Every received preference is inserted, whether or not it matched a
                        // stored entry.
                        PNBRepository.getInstance().insert(mContext, pNBBlockListModel.getUserPreferences(),
                                BaseDataSource.DataSource.LOCAL, null);
                    }
                }
            }

            //---------------- Send the PNB List result Intents ------------------

            //Add To PNB List status
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.PNB.getAddToPNBListStatusIntent(mStatus, mMSISDN, null));

            //Get PNB List Status
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.PNB.getPNBListStatusIntent(mStatus, mMSISDN, mUserPreferencesJson));
        }
        // Returns true on every path that does not throw, including the skipped sync.
        return true;
    }

    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }

    @Override
    public String toString() {
        // Prints no field values; the second log line in call() is what records the status, MSISDN
        // and JSON.
        return "PNBListResponseProcessTask{}";
    }
}
