/*
 * Moves from the greetings screen to the screen that assigns one greeting. Given a greeting's id
 * and name, it builds an AssignGreetingFragment and swaps it into the activity's content
 * container. The view passed to the constructor supplies that activity and stays fixed for the
 * navigator's life, while the presenter is only stored.
 */
package com.norlerel.ucc.voicemail.navigator;

import android.app.FragmentTransaction;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;
import com.norlerel.ucc.voicemail.ui.fragment.AssignGreetingFragment;

public class GreetingsNavigator implements GreetingsContract.Navigator {

    private static final String TAG = "GreetingsNavigator";

    private final GreetingsContract.View mView;

    private GreetingsContract.Presenter mPresenter;

    public GreetingsNavigator(GreetingsContract.View view) {
        this.mView = view;
    }

    @Override
    public void setPresenter(GreetingsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void navigateToGreetingDetails(long greetingId, String greetingName) {
        FileLogUtils.d(TAG, "navigateToGreetingDetails()");

        // Without an attached activity there is no fragment manager, so the request is dropped
        // without effect.
        if (mView == null || mView.getActivity() == null) {
            return;
        }

        AssignGreetingFragment assignGreetingFragment = AssignGreetingFragment.newInstance(
                greetingId, greetingName);

        // The current fragment is replaced rather than covered, and the transaction is recorded on
        // the back stack under the fragment's tag, so the back button returns to the previous
        // screen.
        mView.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, assignGreetingFragment,
                        "AssignGreetingFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("AssignGreetingFragment")
                .commit();

    }

}
