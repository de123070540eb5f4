package com.valsaro.signupsdk.signupwebview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's loading progress to the activity.
 */
public class SignUpWebViewChromeClient extends WebChromeClient {

    public interface ActivityInterface {
        void loading(int progress);
    }

    private final ActivityInterface activityInterface;

    public SignUpWebViewChromeClient(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activityInterface.loading(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
