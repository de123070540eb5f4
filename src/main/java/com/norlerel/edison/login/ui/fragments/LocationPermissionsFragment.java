/*
 * Screen that asks for the permissions in the location_permissions array. setupUI moves straight
 * to the next screen when they are already held. Otherwise the button hides the views and starts
 * the system request. Whatever the user answers, onRequestPermissionsResult calls the presenter's
 * nextScreen, so no outcome keeps the user here. The rationale views are hidden on click and never
 * shown again. The presenter is fetched only in onAttach, so it stays null if the host had none at
 * that moment.
 */
package com.norlerel.edison.login.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("LongLogTag")
public class LocationPermissionsFragment extends BaseFragment
{
    private static final String TAG = "LocationPermissionsFragment";
    /**
     * Request code checked in onRequestPermissionsResult; results with any other code are ignored.
     */
    private final int PERMISSIONS_REQUEST = 1;
    private WelcomeContract.Presenter mPresenter;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.text)
    TextView mText;
    @BindView(R.id.rationale_title)
    TextView mRationaleTitle;
    @BindView(R.id.access_location_rationale)
    TextView mAccessLocationRationale;
    @BindView(R.id.button)
    Button mButton;

    public static LocationPermissionsFragment newInstance()
    {
        return new LocationPermissionsFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        Log.d(TAG, "onAttach()");
        super.onAttach(context);
        try
        {
            // A host that is not a WelcomeContract.Activity fails the cast and is rejected with
            // the message below.
            mPresenter = ((WelcomeContract.Activity) context).getPresenter();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() +
                " must implement WelcomeContract.Activity");
        }
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState)
    {
        Log.d(TAG, "setupUI()");

        // Hiding the views when the permissions are held also makes the check below false, which
        // suppresses the announcements for a screen being skipped.
        if (PermissionUtils.areAllLocationsPermissionsGranted(getContext()))
        {
            hideViews();
            if (mPresenter != null)
            {
                mPresenter.nextScreen();
            }
        }

        // Announcements happen only while the request screen is actually visible and the fragment
        // is attached to an activity.
        if (mTitle.getVisibility() == View.VISIBLE && mText.getVisibility() == View.VISIBLE)
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                mTitle.announceForAccessibility(
                    activity.getResources()
                        .getString(R.string.welcome_location_permission_screen_title));
                mText.announceForAccessibility(
                    activity.getResources()
                        .getString(R.string.welcome_location_permission_screen_text));
            }
        }
    }

    @OnClick(R.id.button)
    public void onClick(View v)
    {
        Log.d(TAG, "onClick()");

        hideViews();

        // The list of permissions requested lives in the location_permissions resource array
        // rather than in code.
        String permissions[] = getContext().getResources().getStringArray(
            R.array.location_permissions);
        requestPermissions(permissions, PERMISSIONS_REQUEST);
    }

    private void hideViews()
    {
        mTitle.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        mRationaleTitle.setVisibility(View.GONE);
        mAccessLocationRationale.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        Log.d(TAG, "onRequestPermissionsResult()");
        if (requestCode == PERMISSIONS_REQUEST)
        {
            // Collects the refused permissions. Only the log line depends on the outcome, because
            // both branches below advance to the next screen.
            List<String> deniedPermissions = new ArrayList<>(permissions.length);
            if (grantResults.length > 0)
            {
                // grantResults runs parallel to permissions. For example, {A, B} with results
                // {GRANTED, DENIED} lists only B.
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        deniedPermissions.add(permissions[i]);
                    }
                }
            }
            else
            {
                // When interrupted, the permission request will be cancelled and the grantResults
                // array will be empty
                deniedPermissions.addAll(Arrays.asList(permissions));
            }

            if (deniedPermissions.size() == 0)
            {
                Log.d(TAG, "onRequestPermissionsResult() all permissions granted");

                if (mPresenter != null)
                {
                    mPresenter.nextScreen();
                }
            }
            else
            {
                // A denial is logged but not acted on, and the presenter moves on just as when
                // everything was granted.
                Log.d(TAG, "onRequestPermissionsResult() some permissions denied");

                if (mPresenter != null)
                {
                    mPresenter.nextScreen();
                }
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_welcome_location_permissions;
    }
}
