package com.norlerel.ucc.accountmanager;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.norlerel.edison.settings.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's account among the device's accounts (its type is the app's package name). */
@RunWith(RobolectricTestRunner.class)
public class UCCAccountManagerTest extends StartedApp {

    /** Signing out removes the app's account and adds none, also when the profile's e-mail has changed since the account was added. */
    @Test
    public void deleteRemovesTheAccountAndAddsNone() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(app);
        accounts.addAccountExplicitly(new Account("alex@ucc.test", app.getPackageName()), null, null);
        storeProfile("u1", "alex.smith@ucc.test");

        UCCAccountManager.getInstance().deleteAccount();
        assertEquals(0, accounts.getAccountsByType(app.getPackageName()).length);
    }
}
