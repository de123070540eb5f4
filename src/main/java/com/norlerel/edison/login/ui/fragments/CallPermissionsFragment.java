/*
 * Screen that asks for the calling permissions listed in the call_permissions array and reports
 * the outcome to the welcome presenter. setupUI skips straight to the next screen when those
 * permissions are already held. Otherwise the button hides the views and starts the system
 * request, and onRequestPermissionsResult decides what follows. A denied permission for which the
 * system will no longer show a rationale is handed to the presenter. Any other denial brings back
 * the matching rationale texts and the button so the user can try again.
 */
package com.norlerel.edison.login.ui.fragments;

import android.Manifest;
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
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallPermissionsFragment extends BaseFragment
{
    private static final String TAG = "CallPermissionsFragment";
    /**
     * Request code matched in onRequestPermissionsResult; results that carry any other code are
     * ignored.
     */
    private final int PERMISSIONS_REQUEST_CALLING = 1;
    private WelcomeContract.Presenter mPresenter;

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.text) TextView mText;
    @BindView(R.id.rationale_title) TextView mRationaleTitle;
    @BindView(R.id.manage_calls_rationale) TextView mManageCallsRationale;
    @BindView(R.id.record_audio_rationale) TextView mRecordAudioRationale;
    @BindView(R.id.button) Button mButton;

    public static CallPermissionsFragment newInstance()
    {
        return new CallPermissionsFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        Log.d(TAG, "onAttach()");
        super.onAttach(context);

        try
        {
            // The presenter comes from the host activity and may be null when the host has not
            // created it yet, so it is fetched again before use, hence the null checks below.
            mPresenter = ((WelcomeContract.Activity) context).getPresenter();
        }
        catch (ClassCastException e)
        {
            // Rethrown with a message naming the contract the host must implement.
            throw new ClassCastException(context.toString() +
                    " must implement WelcomeContract.Activity");
        }
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState)
    {
        Log.d(TAG, "setupUI()");

        // Second lookup, for the case where the host returned no presenter at attach time.
        if (mPresenter == null && getActivity() instanceof WelcomeContract.Activity)
        {
            mPresenter = ((WelcomeContract.Activity) getActivity()).getPresenter();
        }

        // When the permissions are already held, hiding the views first also makes the visibility
        // check below false, so a screen that is being skipped is not announced.
        if (PermissionUtils.areAllCallingPermissionsGranted(getContext()))
        {
            hideViews();
            if (mPresenter != null)
            {
                mPresenter.nextScreen();
            }
        }

        // Title and text are read aloud only while the request screen is actually shown and the
        // fragment still has an activity.
        if (mTitle.getVisibility() == View.VISIBLE && mText.getVisibility() == View.VISIBLE)
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                mTitle.announceForAccessibility(
                        activity.getResources().getString(R.string.welcome_call_permission_screen_title));
                mText.announceForAccessibility(
                        activity.getResources().getString(R.string.welcome_call_permission_screen_text));
            }
        }
    }

    @OnClick(R.id.button)
    public void onClick(View v)
    {
        Log.d(TAG, "onClick()");

        hideViews();

        // The permissions asked for come from the call_permissions resource array. The rationale
        // switch below only recognises CALL_PHONE, READ_PHONE_STATE and RECORD_AUDIO.
        String permissions[] = getContext().getResources().getStringArray(R.array.call_permissions);
        requestPermissions(permissions, PERMISSIONS_REQUEST_CALLING);
    }

    private void hideViews()
    {
        mTitle.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        mRationaleTitle.setVisibility(View.GONE);
        mManageCallsRationale.setVisibility(View.GONE);
        mRecordAudioRationale.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        Log.d(TAG, "onRequestPermissionsResult()");

        if (mPresenter == null && getActivity() instanceof WelcomeContract.Activity)
        {
            mPresenter = ((WelcomeContract.Activity) getActivity()).getPresenter();
        }

        if (requestCode == PERMISSIONS_REQUEST_CALLING)
        {
            // Sized to the requested count, since at most every requested permission can be
            // denied.
            List<String> deniedPermissions = new ArrayList<>(permissions.length);

            if (grantResults.length > 0)
            {
                // grantResults runs parallel to permissions, so index i names the same permission
                // in both. For example, results {GRANTED, DENIED} for {CALL_PHONE, RECORD_AUDIO}
                // leave only RECORD_AUDIO in the list.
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
                // When interrupted, the permission request will be cancelled and
                // the grantResults array will be empty
                deniedPermissions.addAll(Arrays.asList(permissions));
            }

            // An empty result was already turned into a full denied list above, so only a real
            // all-granted answer reaches nextScreen here.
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
                Log.d(TAG, "onRequestPermissionsResult() some permissions denied");

                for (String permission : deniedPermissions)
                {
                    // The first denied permission with no rationale to show ends the method
                    // through the presenter. If the presenter is null, the loop carries on and the
                    // rationale path below runs instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            permission))
                    {
                        Log.d(TAG,
                                "onRequestPermissionsResult() should NOT show permissions rationale");

                        // Either denied with do-not-ask-again or permission is OS-denied

                        if (mPresenter != null)
                        {
                            // Ask the presenter to deal with the denied permissions
                            mPresenter.onMandatoryPermissionDenied();
                            return;
                        }
                    }
                }

                // Denied permissions but not do-not-ask-again, show the rationale.
                mRationaleTitle.setVisibility(View.VISIBLE);
                mRationaleTitle.announceForAccessibility(
                        getActivity().getResources().getString(R.string.permission_rationale_title));

                // Each denied permission turns on its own rationale text. Both phone permissions
                // share one view, and a permission outside the switch adds no text.
                for (String permission : deniedPermissions)
                {
                    switch (permission)
                    {
                        case Manifest.permission.CALL_PHONE:
                        case Manifest.permission.READ_PHONE_STATE:
                            mManageCallsRationale.setVisibility(View.VISIBLE);
                            mManageCallsRationale.announceForAccessibility(
                                    getActivity().getResources().getString(R.string.manage_calls_rationale_text));
                            break;

                        case Manifest.permission.RECORD_AUDIO:
                            mRecordAudioRationale.setVisibility(View.VISIBLE);
                            mRecordAudioRationale.announceForAccessibility(
                                    getActivity().getResources().getString(R.string.record_audio_rationale_text));
                            break;
                    }
                }

                // Showing the button again lets the user retry. The retry repeats the request with
                // the whole array, including any permissions already granted.
                mButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_welcome_call_permissions;
    }
}
