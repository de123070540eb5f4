/*
 * Shows the welcome layout and passes button taps to the welcome presenter's nextScreen. The
 * presenter comes from the host activity in onAttach, so the host must implement
 * WelcomeContract.Activity.
 */
package com.norlerel.edison.login.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

/**
 * Greets the user and leads on to the permission screens through its button.
 */
public class WelcomeScreenFragment extends BaseFragment
{
    private WelcomeContract.Presenter mPresenter;

    public static WelcomeScreenFragment newInstance()
    {
        return new WelcomeScreenFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any host that doesn't implement WelcomeContract.Activity fails here with
        // ClassCastException. A null presenter is allowed and is handled at click time.
        mPresenter = ((WelcomeContract.Activity) context).getPresenter();
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState)
    {
        getView().findViewById(R.id.button).setOnClickListener(v -> {
            // Until a presenter is set, taps do nothing.
            if (mPresenter != null)
            {
                mPresenter.nextScreen();
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_welcome_screen;
    }
}
