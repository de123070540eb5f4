package com.valsaro.actions.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.popsigning.PopImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the headers of the IAM web pages (DAT, PoP signature, language, device id) and runs
 * JavaScript in the page once the objects it needs exist.
 */
public class WebIAMHttpUtils {
    private static WebIAMHttpUtils instance;
    private Context context;

    private WebIAMHttpUtils(Context context) {
        this.context = context;
    }

    public static synchronized WebIAMHttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WebIAMHttpUtils(context);
        }
        return instance;
    }

    public Map<String, String> createIAMHeadersMap(String url, String datToken) throws Exception {
        Map<String, String> headers = new HashMap<>();
        if (datToken != null) {
            headers.put("authorization", datToken);
        }
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        if (datToken != null) {
            headers.put("x-authorization", new PopImpl().signGetWithPop(Uri.parse(url).getPath(), headers));
        }
        return headers;
    }

    /** Runs the script only when every named JavaScript object is defined in the page. */
    public void execute_javascript(WebView webView, String script, String[] requiredObjects) {
        StringBuilder guard = new StringBuilder();
        for (String name : requiredObjects) {
            guard.append(guard.length() == 0 ? "" : " && ").append("typeof(").append(name).append(")!='undefined'");
        }
        webView.loadUrl("javascript:if (" + guard + ") {" + script + "}");
    }

    public void destroy() {
        release();
    }

    public static synchronized void release() {
        instance = null;
    }
}
