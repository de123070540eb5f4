/*
 * Holds one process-wide Retrofit client and its HTTPEditProfileApi in static fields. getInstance
 * builds them lazily from the user's preferred HTTP URL, while switchInstance always rebuilds them
 * for the URL it is given.
 */
package com.norlerel.ucc.findmefollowme.http;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestProvider {
    private static final String TAG = "RestProvider";
    private static Retrofit retrofit;
    private static HTTPEditProfileApi service;
    private static String mSettingsType = "_stg";

    @SuppressWarnings("ConstantConditions")
    public static HTTPEditProfileApi getInstance() {
        // The URL is read and logged on every call but only used when no service exists yet, so a
        // changed URL takes effect only through switchInstance.
        String serverUrl = LoginUtils.getInstance().getUserPrefHttpURL();
        FileLogUtils.d(TAG, "RestProvider: => " + serverUrl);
        if (service == null) {
            buildRetrofit(serverUrl);
        }
        return service;
    }
    public static void switchInstance(String httpurl){
        if (service != null){
            service  = null;
            retrofit = null;
        }
        buildRetrofit(httpurl);
    }
    private static void buildRetrofit(String httpurl){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Thirty-second connect timeout; BASIC logging records request and response lines.
        OkHttpClient.Builder okHttp = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).addInterceptor(logging);
        retrofit = new Retrofit.Builder()
                .baseUrl(httpurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttp.build())
                .build();

        service = retrofit.create(HTTPEditProfileApi.class);
    }
    /**
     * Null until getInstance or switchInstance has built a client.
     */
    public static Retrofit getRetrofit() {
        return retrofit;
    }

    public static void setmSettingsType(String type) {
        mSettingsType = type;
    }
}
