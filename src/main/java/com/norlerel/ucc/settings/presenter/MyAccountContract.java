/*
 * Pairs the account screen's View with its Presenter. The View can start activities, show the
 * unlink dialog, toasts and unlink results, and refresh its UI. The Presenter lists, links and
 * unlinks accounts and is told when the screen resumes and pauses.
 */
package com.norlerel.ucc.settings.presenter;

import android.app.Activity;
import android.content.Intent;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LinkedAccountData;

import java.util.List;

public class MyAccountContract {
    public interface View {
       void startActivityForResult(Intent intent, int requestCode);
        void showUnlinkDialog(String googleClientId,String accName);
        void startActivity(Intent intent);
        Activity getActivity();
        void onUnlinked(boolean success);
        void refreshUI();
        void showToast(String msg);
    }

    public interface Presenter {
        List<LinkedAccountData> getLinkedAccounts();
        void linkAnAccount();
        void unlinkAnAccount(String accountLabel, String accountValue);
        void onResume();
        void onPause();
    }
}
