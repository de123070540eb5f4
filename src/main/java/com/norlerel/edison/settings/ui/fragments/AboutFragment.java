/*
 * Shows the About screen: the app version name plus up to four link rows whose visibility follows
 * the device configuration's About section. setupUI first sets the host BaseActivity's title,
 * toolbar buttons and FAB, then hides each link row whose configured text is empty and makes this
 * fragment the click listener for the rest. onClick puts a PrivacyPolicyFragment into the content
 * container on the back stack for a link row, or finishes the activity for the toolbar back
 * button. The TextView fields are assigned by AboutFragment_ViewBinding and must be bound before
 * setupUI runs, because it uses them directly.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.util.SystemInfoUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.CustomToolbar;

public class AboutFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Also used as the back-stack name for every transaction committed in onClick.
     */
    public static final String TAG = "AboutFragment";
    /**
     * View fields assigned by AboutFragment_ViewBinding; unbind sets them back to null, so use
     * them only while the view is bound.
     */
    @BindView(R.id.version)
    TextView mTvVersion;
    @BindView(R.id.tvPolicy)
    TextView mTvPolicy;
    @BindView(R.id.tvPolicyCenter)
    TextView mTvPolicyCenter;
    @BindView(R.id.tvDoNotSellMyInformation)
    TextView mTvDoNotSellMyInformation;
    @BindView(R.id.tvConditions)
    TextView mTvConditions;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    /**
     * This handles create UI after view created
     * Override this if you want to adjust other
     * stuff to content to show
     *
     * @param savedInstanceState previous saved instance state
     */
    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // When detached, the activity setup is skipped, but the configuration checks below still
        // run and still touch the bound views.
        if (getActivity() != null) {
            // The host must be a BaseActivity, since the calls that follow cast it with no check.
            getActivity().setTitle("About");
            ((BaseActivity) getActivity()).showProfileImage(false);
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).showFab(false);
            CustomToolbar toolbar = ((BaseActivity) getActivity()).getToolbar();

            // Without a toolbar no back-button listener is set, so onClick's back_button case
            // cannot be reached from this screen.
            if (toolbar != null) {
                toolbar.getBackButton().setOnClickListener(this);
            }

            mTvVersion.setText(SystemInfoUtils.Application.getVersionName(getActivity()));
        }

        // With no config singleton or no config object, return early: the four link rows keep the
        // visibility the layout gives them and get no click listeners.
        if (DeviceConfigParams.getInstance() == null || DeviceConfigParams.getInstance().getDeviceConfigObject() == null) {
            return;
        }
        DeviceConfigObject.About about = DeviceConfigParams.getInstance().getDeviceConfigObject().getAbout();
        //check about tag is available or not

                if (about == null) {
                    // A config without an About section hides every link row.
                    mTvPolicy.setVisibility(View.GONE);
                    mTvPolicyCenter.setVisibility(View.GONE);
                    mTvConditions.setVisibility(View.GONE);
                    mTvDoNotSellMyInformation.setVisibility(View.GONE);
                    return;
                }

                // Each row is decided on its own: null or empty text hides it, otherwise the row
                // gets this fragment as listener. For example, a config with only a privacy policy
                // leaves just tvPolicy visible and clickable.
                if (TextUtils.isEmpty(about.getPrivacyPolicy())) {
                    mTvPolicy.setVisibility(View.GONE);
                } else {
                    mTvPolicy.setOnClickListener(this);
                }
                if (TextUtils.isEmpty(about.getPrivacyCenter())) {
                    mTvPolicyCenter.setVisibility(View.GONE);
                } else {
                    mTvPolicyCenter.setOnClickListener(this);
                }

                if (TextUtils.isEmpty(about.getTermOfUse())) {
                    mTvConditions.setVisibility(View.GONE);
                } else {
                    mTvConditions.setOnClickListener(this);
                }

                if (TextUtils.isEmpty(about.getDoNotSellMyInformation())) {
                    mTvDoNotSellMyInformation.setVisibility(View.GONE);
                } else {
                    mTvDoNotSellMyInformation.setOnClickListener(this);
                }

    }

    /**
     * called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Each link case replaces the content container with a PrivacyPolicyFragment built from
        // its own integer and adds the transaction to the back stack under TAG, so Back returns to
        // this screen.
        switch (view.getId()) {
            case R.id.tvPolicy: {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.content, PrivacyPolicyFragment.getInstance(1));
                transaction.addToBackStack(TAG);
                transaction.commit();
                break;
            }
            case R.id.tvPolicyCenter: {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.content, PrivacyPolicyFragment.getInstance(2));
                transaction.addToBackStack(TAG);
                transaction.commit();
                break;
            }
            case R.id.tvDoNotSellMyInformation: {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.content, PrivacyPolicyFragment.getInstance(3));
                transaction.addToBackStack(TAG);
                transaction.commit();
                break;
            }
            case R.id.tvConditions: {
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(R.id.content, PrivacyPolicyFragment.getInstance(4));
                transaction.addToBackStack(TAG);
                transaction.commit();
                break;
            }
            // The toolbar back button closes the whole activity rather than popping the back
            // stack.
            case R.id.back_button:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
        }
    }

    /**
     * Return fragment layout id
     *
     * @return layout id
     */
    @Override
    protected int getLayoutId() {
        // The layout must contain every id that AboutFragment_ViewBinding looks up, or binding
        // fails.
        return R.layout.fragment_about_edison;
    }


}
