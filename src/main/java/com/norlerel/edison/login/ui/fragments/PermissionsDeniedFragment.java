/*
 * Screen that lists which phone and microphone permissions are still missing and offers a button
 * whose click is passed to the presenter as a settings action. setupUI rechecks the phone pair and
 * the microphone separately each time it runs. The location and contacts lines are always hidden,
 * so at most two lines can show. The presenter is taken from the host only in onAttach.
 */
package com.norlerel.edison.login.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.login.contract.WelcomeContract;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;

@SuppressLint("LongLogTag")
public class PermissionsDeniedFragment extends BaseFragment
{

    private static final String TAG = "PermissionsDeniedFragment";

    private WelcomeContract.Presenter mPresenter;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.permission_contacts)
    TextView mPermissionContact;
    @BindView(R.id.permission_location)
    TextView mPermissionLocation;
    @BindView(R.id.permission_microphone)
    TextView mPermissionMicrophone;
    @BindView(R.id.permission_phone)
    TextView mPermissionPhone;
    @BindView(R.id.button)
    Button mButton;

    public static PermissionsDeniedFragment newInstance()
    {
        return new PermissionsDeniedFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        FileLogUtils.d(TAG, "onAttach()");

        super.onAttach(context);

        try
        {
            // Captured once; if the host has no presenter yet, the button below stays inert for
            // this fragment instance.
            mPresenter = ((WelcomeContract.Activity) context).getPresenter();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement WelcomeContract" +
                ".Activity");
        }
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState)
    {
        Log.d(TAG, "setupUI()");

        // The phone line stays hidden only when both CALL_PHONE and READ_PHONE_STATE are held;
        // missing either one shows it.
        if (PermissionUtils.hasPermissions(getContext(), new String[]{Manifest.permission
            .CALL_PHONE, Manifest.permission.READ_PHONE_STATE}))
        {
            mPermissionPhone.setVisibility(View.GONE);
        }
        else
        {
            mPermissionPhone.setVisibility(View.VISIBLE);
        }

        if (PermissionUtils.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO))
        {
            mPermissionMicrophone.setVisibility(View.GONE);
        }
        else
        {
            mPermissionMicrophone.setVisibility(View.VISIBLE);
        }

        // Location and contacts are hidden whatever their grant state, so these layout lines never
        // appear.
        mPermissionLocation.setVisibility(View.GONE);
        mPermissionContact.setVisibility(View.GONE);
    }


    @OnClick(R.id.button)
    public void onClick(View v)
    {
        FileLogUtils.d(TAG, "onClick()");

        // With no presenter captured at attach time the click is ignored, because it is not looked
        // up again here.
        if (mPresenter != null)
        {
            mPresenter.onSettingsClicked();
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_welcome_permissions_denied;
    }
}
