/*
 * Ends the second-factor screen by setting the activity result, with a boolean status extra, and
 * finishing through the view's activity; setPresenter keeps nothing.
 */
package com.norlerel.ucc.second_factor_auth.ui.navigator;

import android.content.Intent;

import com.norlerel.ucc.second_factor_auth.ui.contracts.SecondFactorContract;

public class SecondFactorNavigator implements SecondFactorContract.Navigator {
    public static final String EXTRA_RESULT_STATUS = "extra_result_status";

    private SecondFactorContract.View view;

    public SecondFactorNavigator(SecondFactorContract.View view) {
        this.view = view;
    }

    @Override
    public void setPresenter(SecondFactorContract.Presenter presenter) {

    }

    @Override
    public void destroy() {
        // After this, openPassCodeActivity would dereference a null view, so it must not be
        // called.
        view = null;
    }

    @Override
    public void openPassCodeActivity(int resultCode, boolean status) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_STATUS, status);
        view.getActivity().setResult(resultCode, intent);
        view.getActivity().finish();
    }
}
