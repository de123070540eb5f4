/*
 * Pushes the two screens reachable from the voicemail list into the activity's content container:
 * the playback screen for one voicemail, chosen by its id, and the greetings screen. Each method
 * first checks that the view still has an activity. It then replaces the current fragment and adds
 * the transaction to the back stack under the fragment's tag, so the back button returns to the
 * list.
 */
package com.norlerel.ucc.voicemail.navigator;

import android.app.FragmentTransaction;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.contracts.VoicemailContract;
import com.norlerel.ucc.voicemail.ui.fragment.GreetingsFragment;
import com.norlerel.ucc.voicemail.ui.fragment.VoicemailListenFragment;

public class VoicemailNavigator implements VoicemailContract.Navigator {

    private static final String TAG = "VoicemailNavigator";

    private final VoicemailContract.View mView;

    private VoicemailContract.Presenter mPresenter;

    public VoicemailNavigator(VoicemailContract.View view) {
        this.mView = view;
    }

    @Override
    public void setPresenter(VoicemailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void navigateToVoicemailDetails(long item) {
        FileLogUtils.d(TAG, "navigateToVoicemailDetails()");

        // With no activity attached there is nothing to show the fragment in, so the call returns
        // silently.
        if (mView == null || mView.getActivity() == null) {
            return;
        }

        // The long passed in is the voicemail's id, and it is handed to the fragment's factory so
        // the new screen knows which record to load.
        VoicemailListenFragment voicemailListenFragment = VoicemailListenFragment.newInstance(item);

        mView.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, voicemailListenFragment,
                        "VoicemailListenFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("VoicemailListenFragment")
                .commit();
    }

    @Override
    public void navigateToVoicemailGreetings() {
        FileLogUtils.d(TAG, "navigateToVoicemailGreetings()");
        if (mView == null || mView.getActivity() == null) {
            return;
        }

        // Unlike the details screen, this transaction sets no fade transition, so the default
        // animation applies.
        GreetingsFragment greetingsFragment = new GreetingsFragment();

        mView.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, greetingsFragment,
                        "GreetingsFragment")
                .addToBackStack("GreetingsFragment")
                .commit();
    }

}
