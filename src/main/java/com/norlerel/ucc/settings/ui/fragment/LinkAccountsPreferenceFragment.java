/*
 * Lists the user's linked accounts as switch rows and starts linking or unlinking through a
 * LinkAccountsPreferencePresenterImpl. setData rebuilds the rows from ProfileRepositoryInteractor,
 * and a tap on a row asks the presenter to unlink that account. The presenter reports back through
 * onUnlinkingIdResult and onRefreshGUI, which post handleRefreshGUI on a main-thread Handler; that
 * runnable redraws only while the static visibility flag is set. Starting a link sets
 * mActionInitiated, the next onResume schedules a redraw 7000 ms later, and onDestroyView cancels
 * pending redraws and clears the flag.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LinkedAccountData;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.settings.presenter.LinkAccountsPreferencePresenter;
import com.norlerel.ucc.settings.presenter.LinkAccountsPreferencePresenterImpl;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

public class LinkAccountsPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, LinkAccountsPreferencePresenter.Callback {
    private static final String TAG = "LinkAccountsPreferenceFragment";
    /**
     * Static, so the value is shared by every instance. It is set in onCreate and onCreateView and cleared in
     * onDestroyView, and handleRefreshGUI returns at once while it is false.
     */
    private static boolean mFragmentIsVisible = false;
    /**
     * Set when the link-an-account row is tapped and consumed by the next onResume, which
     * schedules one delayed refresh.
     */
    private boolean mActionInitiated = false;

    private ProgressDialog mDialogWait;
    private LinkAccountsPreferencePresenterImpl mPresenter;
    /**
     * Bound to the main looper so posted refreshes run on the UI thread, whatever thread the
     * presenter calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_link_accounts);

        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar actionbar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayShowTitleEnabled(true);
                actionbar.setTitle(R.string.app_pref_lines_link_accounts);
                // show overflow menu icons
                setHasOptionsMenu(true);
            }
        }

        mFragmentIsVisible = true;
        // The fragment is passed twice, presumably as context and as the Callback that receives
        // results.
        mPresenter = new LinkAccountsPreferencePresenterImpl(this, this);

        FileLogUtils.i(TAG,"onCreate()");
        // The rows are built once here and afterwards only through handleRefreshGUI.
        setData();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    private void setData() {
        FileLogUtils.i(TAG,"setData()");
        final ArrayList<LinkedAccountData> linkedAccounts = ProfileRepositoryInteractor.getInstance(getActivity()).getAllLinkedAccounts();
        Preference preference = (Preference) findPreference(getString(R.string.pref_key_linked_accounts));
        // If the key does not resolve to a PreferenceCategory, no rows are built. Example: with
        // two linked accounts the category ends up with rows keyed LinkedAccount_0 and
        // LinkedAccount_1, each titled with its account's email.
        if(preference instanceof PreferenceCategory) {
            PreferenceCategory customNamePrefCat = (PreferenceCategory)preference;
            // Old rows are cleared first, so repeated calls rebuild the list rather than append to
            // it.
            customNamePrefCat .removeAll();
            for(int index=0;index<linkedAccounts.size();index++) {
                SwitchPreference customNamePref =  new SwitchPreference(getActivity());
                customNamePref.setKey("LinkedAccount_"+index);
                customNamePref.setTitle(linkedAccounts.get(index).getEmail());
                customNamePref.setWidgetLayoutResource(R.layout.item_linked_account);
                // The final list and fIndex are captured, so each row unlinks the email and type
                // it was built from, even after a later rebuild.
                final  int fIndex = index;
                customNamePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mPresenter.unlinkAnAccount(linkedAccounts.get(fIndex).getEmail(),linkedAccounts.get(fIndex).getType());
                        // Returning false lets the tap continue to onPreferenceTreeClick, where a
                        // LinkedAccount_ key matches nothing.
                        return false;
                    }
                });
                customNamePrefCat.addPreference(customNamePref);
            }
        }
    }


    @Override
    public void onUnlinkingIdResult(boolean success)
    {
        // The toast shows the raw boolean result; the redraw follows through the handler.
        Toast.makeText(getActivity(),"onUnlinkingIdResult: "+success, Toast.LENGTH_SHORT).show();
        // Posted to the main looper, so the list is rebuilt after this callback
        // returns, not inside it.
        mHandler.post(this.handleRefreshGUI);
    }


    @Override
    public void onResume() {

        FileLogUtils.i(TAG,"onResume()");

        // The flag is reset before posting, so one link attempt yields one delayed refresh.
        if (mActionInitiated) {
            mActionInitiated = false;
            mHandler.postDelayed(this.handleRefreshGUI,7000);
        }
        // The presenter is resumed before super.onResume, mirroring onPause, which pauses it
        // before super.onPause.
        mPresenter.onResume();
        super.onResume();
    }

    @Override
    public void onRefreshGUI() {
        FileLogUtils.i(TAG,"onRefreshGUI()");
        mHandler.post(this.handleRefreshGUI);
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        FileLogUtils.i(TAG,"onPause()");
        mPresenter.onPause();
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // Removes a refresh still queued on mHandler, such as the 7000 ms one, so it does not run
        // after the view is gone.
        mHandler.removeCallbacks(this.handleRefreshGUI);
        dismissDialogWait();

        mFragmentIsVisible = false;


        FileLogUtils.i(TAG,"onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FileLogUtils.i(TAG, "onCreateView()");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set again here because a view can be recreated without a new onCreate after
        // onDestroyView cleared the flag.
        mFragmentIsVisible = true;

        return view;
    }

    /**
     * Lazily creates one non-cancellable progress dialog and reuses it; a second call while it
     * shows only updates the message.
     */
    public void showDialogWait(String msg) {
        if (mDialogWait == null) {
            mDialogWait = new ProgressDialog(getActivity());
            mDialogWait.setCancelable(false);
            mDialogWait.setCanceledOnTouchOutside(false);
        }
        mDialogWait.setMessage(msg);
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    public void dismissDialogWait() {
        if (mDialogWait != null && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Only the link-an-account key starts linking; both branches return false, leaving the
        // click unconsumed.
        if(getString(R.string.pref_key_link_an_account).equals(preference.getKey())) {
            mActionInitiated = true;
            mPresenter.linkAnAccount();
            return false;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Same check as onPreferenceClick, so a tap on the link row starts linking through either
        // path.
        if(getString(R.string.pref_key_link_an_account).equals(preference.getKey())) {
            mActionInitiated = true;
            mPresenter.linkAnAccount();
            return false;
        }
        else {
            return false;
        }
    }

    private final Runnable handleRefreshGUI = new Runnable() {
        @Override
        public void run() {
            new Handler().removeCallbacks(LinkAccountsPreferenceFragment.this.handleRefreshGUI);
            // Once onDestroyView has cleared the flag, a refresh that still reaches this point
            // does nothing.
            if(!mFragmentIsVisible)
                return;
            // An exception from the rebuild is logged rather than rethrown, so it does not escape
            // into the main looper.
            try {
                LinkAccountsPreferenceFragment.this.setData();
            }
            catch (Exception e) {
                FileLogUtils.i(TAG,e.getLocalizedMessage());
            }
        }
    };
}
