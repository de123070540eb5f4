/*
 * Help screen that loads one URL into the layout's web view and hides the layout's progress bar.
 * An int extra on the hosting activity's intent, read as a string resource id, takes priority.
 * Without it, the Android help URL from DeviceConfigParams is used. If neither yields text,
 * nothing is loaded.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;

/**
 * Shows the help page in a web view: the page whose URL string resource HelpActivity was started
 * with, else the Android help URL of the device configuration.
 */
public class HelpFragment extends BaseFragment {

    /** Same extra key as HelpActivity.getIntent(Context, int) writes. */
    private static final String EXTRA_URL_RESOURCE_ID = "url_resource_id";

    public static HelpFragment getInstance() {
        return new HelpFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_policy;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        getActivity().setTitle(R.string.action_help);
        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
        WebView webView = getView().findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        String url = null;
        // 0 is the default for an absent extra and is not a valid resource id, so it means no URL
        // resource was passed.
        int urlResId = getActivity().getIntent().getIntExtra(EXTRA_URL_RESOURCE_ID, 0);
        // Each step of the device config chain is null-checked, so missing config leaves url null
        // rather than throwing.
        if (urlResId != 0) {
            url = getString(urlResId);
        } else if (DeviceConfigParams.getInstance() != null && DeviceConfigParams.getInstance().getDeviceConfigObject() != null
                && DeviceConfigParams.getInstance().getDeviceConfigObject().getLoginLogout() != null) {
            url = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoginLogout().getHelpAndroid();
        }
        // Covers both a null URL and an empty help string from the configuration.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
