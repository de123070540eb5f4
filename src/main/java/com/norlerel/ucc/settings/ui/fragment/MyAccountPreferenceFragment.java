/*
 * Shows the account preferences screen loaded from an XML resource, titles the host's toolbar, and
 * hands itself to a presenter as that presenter's callback. The presenter is built last in
 * onCreate, after the preferences exist. The fragment also offers a reusable blocking wait dialog:
 * showDialogWait opens it or changes its text, and dismissDialogWait closes it.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.MyAccountPreferencePresenter;
import com.norlerel.ucc.settings.presenter.MyAccountPreferencePresenterImpl;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;

public class MyAccountPreferenceFragment extends PreferenceFragment implements MyAccountPreferencePresenter.Callback {

    private ProgressDialog mDialogWait;
    /**
     * Receives this fragment for both constructor arguments and is assigned only in onCreate.
     */
    private MyAccountPreferencePresenterImpl mPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_my_account);

        // The title and options menu are set only when the host is an AppCompatPreferenceActivity
        // that has an action bar; otherwise the screen keeps its current title and gets no options
        // menu from here.
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            //Setup Toolbar title and make it visible
            ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_pref_lines_my_account);

                //Enable menu for this Fragment
                this.setHasOptionsMenu(true);
            }
        }
        mPresenter = new MyAccountPreferencePresenterImpl(this, this);
    }

    /**
     * Reached only after setHasOptionsMenu(true) ran in onCreate. The cast then requires the host
     * to be an ApplicationSettingsActivity, and any other host throws ClassCastException.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //Hide the Activity's toolbar menu items
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * One dialog is created lazily and reused. Later calls only replace the message, and show() is
     * skipped while the dialog is visible, so repeated calls never stack windows. Back presses and
     * outside touches cannot close it, so within this class it closes only through
     * dismissDialogWait.
     */
    public void showDialogWait(String message) {
        if (mDialogWait == null) {
            mDialogWait = new ProgressDialog(getActivity());
            mDialogWait.setCancelable(false);
            mDialogWait.setCanceledOnTouchOutside(false);
        }

        mDialogWait.setMessage(message);
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissDialogWait() {
        if (mDialogWait != null && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }
}
