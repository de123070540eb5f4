/*
 * Groups the navigator, view and presenter interfaces of the second-factor screen. The presenter
 * drives the view's WebView and progress UI and reports the outcome through the navigator.
 */
package com.norlerel.ucc.second_factor_auth.ui.contracts;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

public interface SecondFactorContract {


    interface Navigator extends BaseNavigator<Presenter> {
        /**
         * In the document's navigator, resultCode becomes the activity result and status travels
         * as an extra.
         */
        void openPassCodeActivity(int resultCode, boolean status);
    }

    interface View extends BaseView {
        void showProgressDialog(String message);

        void dismissProgressDialog();

        void setClient(WebViewClient client);

        WebSettings getWebSettings();

        void loadWebView(String url);

        void stopWebView();

        void googleSignin(Intent intent);
    }

    interface Presenter extends BasePresenter {
        void activateSecondFactor();
        void onGoogleAccountSelected(Intent data);

    }
}
