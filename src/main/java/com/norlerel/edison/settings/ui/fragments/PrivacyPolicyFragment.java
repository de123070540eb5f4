/*
 * Shows one of four legal or privacy web pages inside a WebView. getInstance stores a request type
 * in the arguments, and setupUI reads it, picks a title and a built-in URL, and lets the device
 * configuration replace the URL with a non-empty value before loading it. onActivityCreated wires
 * the progress bar to page loading and keeps link navigation inside the WebView. The back button
 * and onStop both restore the About title on the host.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;

/**
 * Use this to display privacy policy, privacy center, do not sell my information, condition of use
 */
public class PrivacyPolicyFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "PrivacyPolicyFragment";
    /**
     * Request types accepted by getInstance. Any other value matches no branch in setupUI, leaving
     * the title empty, which falls back to the About title, and leaving the URL empty.
     */
    public static final int INT_POLICY = 1;
    public static final int INT_POLICY_CENTER = 2;
    public static final int INT_DONOT_SELL_INFO = 3;
    public static final int INT_TERMS_USE = 4;
    private static final String REQUEST_TYPE = "requestType";
    /**
     * Progress value at which the loading bar is hidden.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Built-in URLs used when the device configuration gives no non-empty override for the same
     * request type.
     */
    private static final String CONDITION_URL = "https://www.carrier.example/terms-of-use";
    private static final String POLICY_URL = "https://www.carrier.example/privacy-policy";
    private static final String PRIVACY_CENTER = "https://www.carrier.example/privacy-center";
    private static final String DONOTSELL_MY_INFORMATION = "https://www.carrier.example/dns";

    /**
     * Filled by ButterKnife.bind in onCreateView.
     */
    @BindView (R.id.web_view)
    WebView webView;

    @BindView (R.id.progress_bar)
    ProgressBar progressBar;

    @NonNull
    public static PrivacyPolicyFragment getInstance(int requestType){
        Bundle extras = new Bundle();
        extras.putInt(REQUEST_TYPE, requestType);
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // getLayoutId here never returns 0, so the else branch only matters for a subclass that
        // overrides it.
        if (getLayoutId() != 0) {
            View view = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, view);
            return view;
        } else
            return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webView.getSettings().setJavaScriptEnabled(true);

        // Progress runs from 0 to 100. At 40 the bar shows 40 and stays visible, and at 100 it is
        // hidden until the next load reports a lower value.
        webView.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                progressBar.setProgress(progress);
                if (progress == MAX_PROGRESS) {
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Loading the URL in the same view and returning true keeps clicked links inside this
        // WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_policy;
    }

    @Override
    public void setupUI(Bundle savedInstanceState) {
        // The default applies only when the arguments are null. Arguments that lack the key make
        // getInt return 0, which matches no request type.
        int requestType = INT_POLICY;
        String titleName = "";
        String url = "";
        if (getArguments() != null)
        {
            requestType = getArguments().getInt(REQUEST_TYPE);
        }

        if(requestType == INT_POLICY) {
            titleName = getString(R.string.abt_policy);
            url = POLICY_URL;
        }else if(requestType == INT_POLICY_CENTER) {
            titleName = getString(R.string.abt_policy_center);
            url = PRIVACY_CENTER;
        } else if(requestType == INT_DONOT_SELL_INFO) {
            titleName = getString(R.string.abt_donotsell_my_personal_information);
            url = DONOTSELL_MY_INFORMATION;
        } else if(requestType == INT_TERMS_USE) {
            titleName = getString(R.string.abt_condition);
            url = CONDITION_URL;
        }

        if(getActivity() != null){
            ((BaseActivity)getActivity()).showProfileImage(false);
            ((BaseActivity)getActivity()).showToolbarBackButton(true);
            ((BaseActivity)getActivity()).showFab(false);
            // The title is empty only for an unrecognized request type.
            if(!TextUtils.isEmpty(titleName)) {
                getActivity().setTitle(titleName);
            } else {
                getActivity().setTitle(R.string.drawer_about);
            }

            // Routes the toolbar back button to this fragment's onClick.
            if(((BaseActivity)getActivity()).getToolbar() !=null){
                ((BaseActivity)getActivity()).getToolbar().getBackButton().setOnClickListener(this);
            }
        }

        // Device configuration may override the default URLs
        if(DeviceConfigParams.getInstance() != null){
            // Each branch replaces the URL only with a non-empty configured value, so a blank
            // entry keeps the built-in URL.
            DeviceConfigObject object = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if(object != null && object.getAbout() != null){
                DeviceConfigObject.About about = object.getAbout();
                if(requestType == INT_POLICY) {
                    if(!TextUtils.isEmpty(about.getPrivacyPolicy())) {
                        url = about.getPrivacyPolicy();
                    }
                }else if(requestType == INT_POLICY_CENTER) {
                    if(!TextUtils.isEmpty(about.getPrivacyCenter())) {
                        url = about.getPrivacyCenter();
                    }
                } else if(requestType == INT_DONOT_SELL_INFO) {
                    if(!TextUtils.isEmpty(about.getDoNotSellMyInformation())) {
                        url = about.getDoNotSellMyInformation();
                    }
                } else if(requestType == INT_TERMS_USE) {
                    if(!TextUtils.isEmpty(about.getTermOfUse())) {
                        url = about.getTermOfUse();
                    }
                }
            }
        }
        // For an unrecognized request type this loads an empty string.
        webView.loadUrl(url);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the About title and shows the toolbar whenever the fragment stops, not only
        // when leaving through the back button.
        if(getActivity() != null && getToolbar() != null) {
            getActivity().setTitle(R.string.drawer_about);
            getToolbar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The About title is set before onBackPressed so the previous screen shows it straight
        // away.
        if(v.getId() == R.id.back_button) {
            if(getActivity() != null) {
                getActivity().setTitle(R.string.drawer_about);
                getActivity().onBackPressed();
            }
        }
    }
}
