/*
 * Wraps the platform AccountManager for accounts whose type is the app's package name, as a lazily
 * built singleton on the application context. getActiveAccount picks the account that matches the
 * stored profile email. If none matches it takes the first account of that type, and if there is
 * none it creates one through createAccount; deleteAccount removes that same account. A static
 * helper reads device contacts into a map of raw contact IDs to phone number sets, and
 * getAuthToken starts a token request for a Google account named by a sign-in credential.
 */
package com.norlerel.ucc.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.credentials.Credential;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.contacts.contactstaticcollection.AndroidContact;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class UCCAccountManager {

    private static final String TAG = "UCCAccountManager";

    /**
     * Read once when the class loads, so ACCOUNT_NAME keeps the email of whatever profile was
     * stored then, while getActiveAccount reads the profile again on every call.
     */
    private static final UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
    public static final String ACCOUNT_NAME = userProfile != null ? userProfile.mEmail : null;

    public static final String ACCOUNT_TYPE = UCCMainApp.getInstance().getPackageName();

    private static UCCAccountManager sInstance = null;

    public static UCCAccountManager getInstance() {
        if (null == sInstance) {
            sInstance = new UCCAccountManager(UCCMainApp.getInstance());
        }
        return sInstance;
    }

    private final Context mContext;
    private final AccountManager mAccountManager;

    private UCCAccountManager(final Context context) {
        mContext = context;
        mAccountManager = AccountManager.get(mContext);
    }

    public String getAcountType(){
        return mContext.getPackageName();
    }

    /**
     * Example: with accounts a@x and b@x and a profile email of b@x, b@x is returned; with c@x or
     * no profile, a@x is used because it is first. Only when no account of this type exists is a
     * new one created, and that result can be null.
     */
    public Account getActiveAccount() {
        Account[] accounts = mAccountManager.getAccountsByType(getAcountType());
        String name = "";
        Account account = null;
        if(PersistenceManager.getInstance().getUserProfile()!=null) {
            name = PersistenceManager.getInstance().getUserProfile().mEmail;
        }

        for (Account tmp_account : accounts) {
            // An empty name never matches, so without a stored profile the loop always ends with
            // account still null.
            if(!TextUtils.isEmpty(name) && tmp_account.name.equals(name)) {
                account = tmp_account;
                break;
            }
        }
        Account default_account = null;
        if (account == null) {
            if (accounts.length > 0) {
                account = accounts[0];
            } else {
                // The profile email names the new account; when it is empty, the Account
                // constructor inside createAccount throws and null comes back.
                default_account = createAccount(name, ACCOUNT_TYPE);
                account = default_account;
            }
        }
        return account;

    }

    /**
     * Returns the Account even when addAccountExplicitly reports false, for example because the
     * account already exists, since that flag is only logged. Null comes back only when
     * constructing or adding throws, such as for an empty username, which the Account constructor
     * rejects.
     */
    public Account createAccount(final String username, final String password) {
        FileLogUtils.i(TAG, "createAccount: " + username);

        Account account = null;
        try {
            account = new Account(username, getAcountType());
            final boolean added = mAccountManager.addAccountExplicitly(account, password, null);
            FileLogUtils.i(TAG, "added: " + added);

        } catch (Exception e) {
            Log.d(TAG, "account creation failed");
            FileLogUtils.e(TAG,e.getLocalizedMessage(),e);
        }
        return account;
    }

    public void deleteAccount() {
        // With no account of this type there is nothing to remove, and getActiveAccount would create one.
        Account account = mAccountManager.getAccountsByType(getAcountType()).length > 0 ? getActiveAccount() : null;
        if (null != account) {
            // removeAccountExplicitly exists from API level 22; older releases call removeAccount
            // with no callback, so its result is not awaited.
            if (android.os.Build.VERSION.SDK_INT >= 22) {
                mAccountManager.removeAccountExplicitly(account);
            } else {
                mAccountManager.removeAccount(account, null, null);
            }
        }
    }

    /**
     * Returns an empty map when contacts permission is missing, and whatever was collected so far
     * if reading throws. Each raw contact ID maps to the set of its numbers after
     * Utils.Number.removeNonNumericChars, so rows that normalize to the same string are kept once.
     */
    public static ConcurrentHashMap<Long, HashSet<String>> lookupAllAndroidPhoneNumbersMap(final Context context) {
        final ConcurrentHashMap<Long, HashSet<String>> result = new ConcurrentHashMap<>();
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "lookupAllAndroidPhoneNumbersMap() Contacts permission denied");
            return result;
        }

        Cursor cursor = null;
        try {
            cursor = AndroidContact.queryAllContacts(context);
            if (null != cursor) {
                final int idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
                final int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                long rawContactId;
                String number;
                while (cursor.moveToNext()) {
                    rawContactId = cursor.getLong(idIndex);
                    number = cursor.getString(numberIndex);
                    number = Utils.Number.removeNonNumericChars(number);
                    if (result.containsKey(rawContactId)) {
                        result.get(rawContactId).add(number);
                    } else {
                        HashSet<String> numbers = new HashSet<>();
                        numbers.add(number);
                        result.put(rawContactId, numbers);
                    }
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e.getCause());
        } finally {
            // Closing in finally releases the cursor both after a full read and after a caught
            // exception.
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Passing the activity lets AccountManager start any prompt the account needs. The callback
     * only logs the future, and with a null handler it runs on the main thread.
     */
    public void getAuthToken(Credential credential, Activity activity){
        String accountType = "com.google";
        String tokenType = "Manage your tasks";

        // Initiate the authToken request
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, credential.getId());
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);

        Bundle options = new Bundle();
        options.putString(AccountManager.KEY_ACCOUNT_NAME, credential.getId());
        options.putBundle(AccountManager.KEY_ACCOUNT_SESSION_BUNDLE, bundle);

        mAccountManager.getAuthToken(new Account(credential.getId(), accountType), tokenType, options, activity,
                future -> {
                    FileLogUtils.d(TAG, "account manager " + future);
                }, null);
    }
}
