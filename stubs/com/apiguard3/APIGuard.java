// Stand-in for com.apiguard3.APIGuard (anti-bot SDK, not served): loads no configuration and adds no request headers.
package com.apiguard3;

import android.app.Application;

import java.io.IOException;
import java.security.cert.Certificate;
import java.util.List;

public class APIGuard {
    public interface Callback {
        void checkCertificates(List<Certificate> certificates, String host) throws IOException;

        void log(String status);
    }

    public void initialize(Application application, Callback callback, String configFile, int logLevel, String profile) {
    }

    public void transformRequest(AGRequest request) {
    }
}
