/*
 * Keeps the store's UserInfo in preferences across restarts. As store middleware it first lets
 * each action run through the rest of the chain, then writes every UserInfo field plus the state's
 * notMeUserId under fixed keys. The fetch methods read those keys back into ImmutableUserInfo
 * objects, using defaults for keys never written. Dispatch and the fetch methods must use the same
 * key constant for a field to round-trip.
 */
package com.valsaro.tmoid.sdk.impl.dagger;

import android.content.Context;

import com.valsaro.tmoid.sdk.impl.store.ImmutableUserInfo;
import com.valsaro.tmoid.sdk.impl.store.State;
import com.valsaro.tmoid.sdk.impl.store.UserInfo;
import com.valsaro.tmoid.sdk.impl.store.jedux.Action;
import com.valsaro.tmoid.sdk.impl.store.jedux.Store;
import com.valsaro.tmoid.sdk.impl.util.Prefs;

public class UserInfoPersister implements Store.Middleware<Action, State> {

    /**
     * Preference key names; renaming one orphans values already saved under the old name.
     */
    static final String KEY_FIRST_NAME = "ui_first_name";
    static final String KEY_IS_BIO_ENABLED = "ui_is_bio_enabled";
    static final String KEY_IS_PRIMARY_USER = "isprimaryuser";
    static final String KEY_IS_BIO_REGISTERED = "ui_is_bio_registered";
    static final String KEY_KEEP_ME_LOGGED_IN = "ui_keep_me_logged_in";
    static final String KEY_USER_ID = "ui_user_id";
    /**
     * Holds the state's notMeUserId, not UserInfo.userId; only fetchNotMeUserInfo and
     * fetchNotMeUserId read it.
     */
    static final String KEY_USER_ID_NOT_ME = "ui_user_id_not_me";
    static final String KEY_CLIENT_ID = "ui_client_id";
    static final String KEY_TRANS_ID = "ui_trans_id";
    static final String KEY_NEEDS_BIO_CHANGED_EMAIL = "ui_needs_bio_changed_email";
    static final String KEY_EMAIL = "email";
    static final String KEY_MSISDN = "msisdn";
    /**
     * Stores UserInfo.bioUpdateEmail; likewise KEY_DISPLAY_VALUE maps to displayType and
     * KEY_LOGOUT to logoutFlag.
     */
    static final String KEY_BIO_CHANGED = "bio_changed";
    static final String KEY_DISPLAY_VALUE = "display_type_value";
    static final String KEY_LOGOUT = "logout_value";

    /**
     * Key-value storage created from the constructor's Context; every read and write in this class
     * goes through it.
     */
    Prefs prefs;

    public UserInfoPersister(Context context) {
        prefs = new Prefs(context);
    }

    public UserInfo fetchUserInfo() {
        // Defaults apply to keys never written: on a fresh install this yields empty strings,
        // isBioEnabled true, isPrimaryUser true and every other flag false.
        return ImmutableUserInfo.builder()
                .firstName(prefs.fetch(KEY_FIRST_NAME, ""))
                .isBioEnabled(prefs.fetch(KEY_IS_BIO_ENABLED, true))
                .isPrimaryUser(prefs.fetch(KEY_IS_PRIMARY_USER, true))
                .isBioRegistered(prefs.fetch(KEY_IS_BIO_REGISTERED, false))
                .keepMeLoggedIn(prefs.fetch(KEY_KEEP_ME_LOGGED_IN, false))
                .userId(prefs.fetch(KEY_USER_ID, ""))
                .clientId(prefs.fetch(KEY_CLIENT_ID, ""))
                .transId(prefs.fetch(KEY_TRANS_ID, ""))
                .needsBioChangedEmail(prefs.fetch(KEY_NEEDS_BIO_CHANGED_EMAIL, false))
                .email(prefs.fetch(KEY_EMAIL, ""))
                .msisdn(prefs.fetch(KEY_MSISDN, ""))
                .bioUpdateEmail(prefs.fetch(KEY_BIO_CHANGED, false))
                .displayType(prefs.fetch(KEY_DISPLAY_VALUE, ""))
                .logoutFlag(prefs.fetch(KEY_LOGOUT, false))
                .build();
    }

    public UserInfo fetchNotMeUserInfo() {
        // Same as fetchUserInfo except userId comes from KEY_USER_ID_NOT_ME, so with userId "xyz"
        // and notMeUserId "abc" stored, the result has userId "abc" and the other fields
        // unchanged.
        return ImmutableUserInfo.builder()
                .firstName(prefs.fetch(KEY_FIRST_NAME, ""))
                .isBioEnabled(prefs.fetch(KEY_IS_BIO_ENABLED, true))
                .isPrimaryUser(prefs.fetch(KEY_IS_PRIMARY_USER, true))
                .isBioRegistered(prefs.fetch(KEY_IS_BIO_REGISTERED, false))
                .keepMeLoggedIn(prefs.fetch(KEY_KEEP_ME_LOGGED_IN, false))
                .userId(prefs.fetch(KEY_USER_ID_NOT_ME, ""))
                .clientId(prefs.fetch(KEY_CLIENT_ID, ""))
                .transId(prefs.fetch(KEY_TRANS_ID, ""))
                .needsBioChangedEmail(prefs.fetch(KEY_NEEDS_BIO_CHANGED_EMAIL, false))
                .email(prefs.fetch(KEY_EMAIL, ""))
                .msisdn(prefs.fetch(KEY_MSISDN, ""))
                .bioUpdateEmail(prefs.fetch(KEY_BIO_CHANGED,false))
                .displayType(prefs.fetch(KEY_DISPLAY_VALUE,""))
                .logoutFlag(prefs.fetch(KEY_LOGOUT, false))
                .build();
    }

    public String fetchNotMeUserId() {
        // Returns an empty string when the key has never been written.
        return prefs.fetch(KEY_USER_ID_NOT_ME, "");
    }

    @Override
    public void dispatch(Store<Action, State> store, Action action, Store.NextDispatcher<Action> next) {

        // Pass the action along the chain
        next.dispatch(action);

        // the action has been dispatched, and the store has been updated
        UserInfo userInfo = store.getState().userInfo();
        // Every action rewrites all fifteen keys, whether or not it changed UserInfo, so the
        // preferences mirror the latest state after each dispatch.
        prefs.store(KEY_FIRST_NAME, userInfo.firstName());
        prefs.store(KEY_IS_BIO_ENABLED, userInfo.isBioEnabled());
        prefs.store(KEY_IS_BIO_REGISTERED, userInfo.isBioRegistered());
        prefs.store(KEY_KEEP_ME_LOGGED_IN, userInfo.keepMeLoggedIn());
        prefs.store(KEY_USER_ID, userInfo.userId());
        // Taken from the state itself, not from UserInfo, which has no not-me field.
        prefs.store(KEY_USER_ID_NOT_ME, store.getState().notMeUserId());
        prefs.store(KEY_CLIENT_ID, userInfo.clientId());
        prefs.store(KEY_TRANS_ID, userInfo.transId());
        prefs.store(KEY_IS_PRIMARY_USER, userInfo.isPrimaryUser());
        prefs.store(KEY_NEEDS_BIO_CHANGED_EMAIL, userInfo.needsBioChangedEmail());
        prefs.store(KEY_MSISDN, userInfo.msisdn());
        prefs.store(KEY_EMAIL, userInfo.email());
        prefs.store(KEY_BIO_CHANGED, userInfo.bioUpdateEmail());
        prefs.store(KEY_DISPLAY_VALUE, userInfo.displayType());
        prefs.store(KEY_LOGOUT, userInfo.logoutFlag());
    }
}
