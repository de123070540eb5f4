/*
 * Hosts the second-factor setup in a single WebView and acts as the view for
 * SecondFactorPresenter. onCreate binds the WebView, builds the presenter, lets it configure the
 * settings and client, then starts the first load. After that, the presenter drives loading,
 * stopping, toasts and progress through the view methods. Sign-in intents it hands over are
 * started for result, and their answer is passed back in onActivityResult.
 */
package com.norlerel.ucc.second_factor_auth.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.second_factor_auth.ui.contracts.SecondFactorContract;
import com.norlerel.ucc.second_factor_auth.ui.presenter.SecondFactorPresenter;

public class SecondFactorActivity extends AppCompatActivity implements SecondFactorContract.View {

    private static final String TAG = "SecondFactorActivity";
    /**
     * Request code for the sign-in intent; onActivityResult forwards only results that carry it.
     */
    private static final int RQC_SIGN_IN = 100;

    @BindView(R.id.wv_second_factor)
    WebView webViewSecondFactor;

    private ProgressDialog mProgressDialog;
    private SecondFactorContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_factor);
        // Binding follows setContentView because it looks the WebView up in the inflated layout.
        // It precedes presenter creation because create() reads settings from that WebView.
        ButterKnife.bind(this);
        mPresenter = new SecondFactorPresenter(SecondFactorActivity.this);
        mPresenter.create();
        mPresenter.activateSecondFactor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewSecondFactor.stopLoading();
    }

    @Override
    public void initializeControls() {
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog(String message) {
        // One dialog is created lazily and reused, and later calls only update its message. Back
        // presses and outside touches cannot dismiss it, so only dismissProgressDialog() closes
        // it.
        if (mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setClient(WebViewClient client) {
        webViewSecondFactor.setWebViewClient(client);
        // Each call also installs a new default WebChromeClient next to the given client.
        webViewSecondFactor.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public WebSettings getWebSettings() {
        return webViewSecondFactor.getSettings();
    }

    @Override
    public void loadWebView(String url) {
        webViewSecondFactor.loadUrl(url);
    }

    @Override
    public void stopWebView() {
        webViewSecondFactor.stopLoading();
    }

    @Override
    public void googleSignin(Intent intent) {
        startActivityForResult(intent,RQC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQC_SIGN_IN) {
            // The data is forwarded whatever the resultCode, including a cancelled sign-in.
            mPresenter.onGoogleAccountSelected(data);
        }
    }

    @Override
    public FragmentActivity getActivity() {
        // The presenter and navigator use this activity to build the Google API client and to set
        // the result and finish.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
