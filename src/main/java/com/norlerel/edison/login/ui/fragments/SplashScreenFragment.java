/*
 * A fragment whose button asks the welcome presenter for the next screen. It takes that presenter
 * from the host activity when attached, so the host must implement WelcomeContract.Activity. The
 * presenter decides what the next screen is.
 */
package com.norlerel.edison.login.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

/**
 * First screen of the first launch: the app's name and a Next button that moves to the welcome screen.
 */
public class SplashScreenFragment extends BaseFragment
{
    private WelcomeContract.Presenter mPresenter;

    public static SplashScreenFragment newInstance()
    {
        return new SplashScreenFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // This cast throws ClassCastException for any other host. getPresenter may still return
        // null, and the click handler allows for that.
        mPresenter = ((WelcomeContract.Activity) context).getPresenter();
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState)
    {
        getView().findViewById(R.id.button).setOnClickListener(v -> {
            // A tap that comes while no presenter is set is ignored instead of throwing a
            // NullPointerException.
            if (mPresenter != null)
            {
                mPresenter.nextScreen();
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_welcome_splash;
    }
}
