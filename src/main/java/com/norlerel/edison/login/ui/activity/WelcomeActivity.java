/*
 * Gates the app on runtime permissions. Another activity can redirect here through
 * getForwardingIntent. onCreate then either forwards at once to the recorded target, when every
 * mandatory permission is already held, or builds a navigator and a presenter that drive the
 * welcome fragments. Each lifecycle callback is relayed to the presenter. The presenter field
 * stays null on the forwarding path, so every relay checks it first. Fragments reach the presenter
 * through getPresenter, and getCurrentFragment reports which fragment is showing.
 */
package com.norlerel.edison.login.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.edison.login.navigator.WelcomeNavigator;
import com.norlerel.edison.login.presenter.WelcomePresenter;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.util.FileLogUtils;

public class WelcomeActivity extends AppCompatActivity implements WelcomeContract.Activity
{
    private static final String TAG = "WelcomeActivity";
    private WelcomeContract.Presenter mPresenter;

    @NonNull
    public static Intent getForwardingIntent(@NonNull Activity activity)
    {
        // Copying the caller's intent keeps its action, data and extras across the detour.
        // setFlags below replaces the copied flags rather than adding to them.
        Intent intent = new Intent(activity.getIntent());
        intent.setClass(activity, WelcomeActivity.class);
        // The caller's own component is stored under target_component so the navigator can return
        // to that activity once permissions are settled.
        intent.putExtra("target_component", new ComponentName(activity,
            activity.getClass()));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        FileLogUtils.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        // On this early exit the presenter is never created, which is why every lifecycle method
        // below checks mPresenter for null.
        if (PermissionUtils.areAllMandatoryPermissionsGranted(this))
        {
            FileLogUtils.d(TAG, "onCreate() All mandatory permissions granted. Forwarding " +
                "intent to target activity. intent=" + getIntent());

            WelcomeNavigator.navigateToTargetActivity(this, getIntent());
            finish();

            return;
        }

        // The navigator works on this activity's fragment manager, the same one getCurrentFragment
        // reads, so screens it shows are the ones reported back.
        WelcomeNavigator navigator = new WelcomeNavigator(this, getSupportFragmentManager());

        mPresenter = new WelcomePresenter(this, navigator, getIntent());
        mPresenter.create();
    }

    @Override
    protected void onStart()
    {
        FileLogUtils.d(TAG, "onStart() ");
        super.onStart();
        if (mPresenter != null)
        {
            mPresenter.start();
        }
    }

    @Override
    protected void onRestart()
    {
        FileLogUtils.d(TAG, "onRestart() ");
        super.onRestart();
        if (mPresenter != null)
        {
            mPresenter.restart();
        }
    }

    @Override
    protected void onResume()
    {
        FileLogUtils.d(TAG, "onResume() ");
        super.onResume();
        if (mPresenter != null)
        {
            mPresenter.resume();
        }
    }

    @Override
    protected void onPause()
    {
        FileLogUtils.d(TAG, "onPause() ");
        super.onPause();
        if (mPresenter != null)
        {
            mPresenter.pause();
        }
    }

    @Override
    protected void onStop()
    {
        FileLogUtils.d(TAG, "onStop() ");
        super.onStop();
        if (mPresenter != null)
        {
            mPresenter.stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        FileLogUtils.d(TAG, "onDestroy() ");
        super.onDestroy();
        if (mPresenter != null)
        {
            mPresenter.destroy();
        }
    }

    @Override
    public WelcomeContract.Presenter getPresenter()
    {
        return mPresenter;
    }

    @Override
    public Fragment getCurrentFragment()
    {
        // Looks in the window's content container, so this is whichever fragment was last placed
        // there, or null before any was added.
        Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
        FileLogUtils.d(TAG, "getCurrentFragment() current fragment = " +
            (f != null ? f.getClass().getSimpleName() : "null"));
        return f;
    }
}
