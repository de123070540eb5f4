package com.norlerel.edison.rxjava;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.edison.util.UserLineInfo;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.BadgeUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Background jobs of the application expressed as observables: the user's own lines and the app
 * icon badge.
 */
public class RxUtils {

    private static final String TAG = "RxUtils";

    private static RxUtils sInstance;

    private final Context mContext;

    private RxUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RxUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RxUtils(context);
        }
        return sInstance;
    }

    /**
     * Collects the user's own lines (UID, DID and common work lines), hands them to the
     * application and, when asked, starts the sync manager with them. Emits the new line info.
     */
    public Observable<UserLineInfo> getUserLineInfoObservable(UCCMainApp app, boolean initSyncManager) {
        return Observable.fromCallable(() -> {
            UserLineInfo userLineInfo = new UserLineInfo();
            LineUtils lineUtils = LineUtils.getInstance();
            addLine(userLineInfo, lineUtils.getUID());
            addLine(userLineInfo, lineUtils.getDID(app));
            for (String cwl : lineUtils.getCwls(app, false)) {
                addLine(userLineInfo, cwl);
            }
            app.updateUserLineInfo(userLineInfo);

            UserProfile profile = PersistenceManager.getInstance().getUserProfile();
            if (initSyncManager && profile != null) {
                SyncManager.getInstance().init(app, userLineInfo.getUserLineInfoList(),
                        profile.mUID, profile.mTenantRealm);
            }
            return userLineInfo;
        });
    }

    /**
     * Sets the app icon badge to the number of unread calls, conversations and voicemails.
     */
    public void updateAppIconBadge() {
        Observable.fromCallable(() -> {
            DataManager dataManager = DataManager.getInstance();
            return dataManager.getUnreadCount(mContext, DataType.CALL_LOG, false)
                    + dataManager.getUnreadCount(mContext, DataType.CONVERSATION, false)
                    + dataManager.getUnreadCount(mContext, DataType.VOICEMAIL, false);
        })
                .subscribeOn(Schedulers.io())
                .subscribe(count -> BadgeUtils.setBadge(mContext, count),
                        throwable -> FileLogUtils.e(TAG, "updateAppIconBadge(): " + throwable));
    }

    private static void addLine(UserLineInfo userLineInfo, String line) {
        if (!TextUtils.isEmpty(line) && !userLineInfo.getUserLineInfoList().contains(line)) {
            userLineInfo.add(line);
        }
    }
}
