/*
 * Keeps the fragment and observer passed to its constructor and implements the single linking
 * action of its interface.
 */
package com.norlerel.ucc.settings.presenter;

import com.norlerel.ucc.settings.ui.fragment.MyAccountPreferenceFragment;

public class MyAccountPreferencePresenterImpl implements MyAccountPreferencePresenter{
private final MyAccountPreferenceFragment mFragment;
private final MyAccountPreferencePresenter.Callback mObserver;

/**
 * Both references are stored as given, and null is not checked.
 */
public MyAccountPreferencePresenterImpl(MyAccountPreferenceFragment fragment,
                                            MyAccountPreferencePresenter.Callback observer) {
        mFragment = fragment;
        mObserver = observer;
        }

@Override
public void linkAccounts() {

        }
}
