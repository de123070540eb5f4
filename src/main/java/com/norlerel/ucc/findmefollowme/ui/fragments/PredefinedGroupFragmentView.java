/*
 * Lists the callbacks a PredefinedGroupPresenter uses on its screen: reading the mode, refreshing
 * list rows, toasts, update and delete results, the save prompt, edit toggling, closing the wait
 * dialog, and access to the fragment and its activity.
 */
package com.norlerel.ucc.findmefollowme.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norlerel.ucc.findmefollowme.presenter.PredefinedGroupPresenter;

public interface PredefinedGroupFragmentView {

    PredefinedGroupPresenter.ScreenMode getScreenMode();

    void notifyAdded(int index, int count);

    void notifyAdapter();

    void showToast(String message);

    void onGroupUpdated(boolean success);

    void onGroupDeleted(boolean success);

    void showSaveDialog();

    void enableEditing(boolean enable);

    Fragment getFragment();

    /**
     * A Fragment subclass satisfies this through Fragment.getActivity without declaring it.
     */
    FragmentActivity getActivity();

    void dismissDialogWait();
}
