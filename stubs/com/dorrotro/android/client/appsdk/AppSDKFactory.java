// Stand-in for the fingerprint-login (FIDO) client SDK's factory (outside library, not served):
// gives a client whose init succeeds once and then reports ALREADY_INITIALIZED.
package com.dorrotro.android.client.appsdk;

import android.content.Context;

public class AppSDKFactory {
    public static IAppSDK createInstance(ProtocolType type) {
        return new IAppSDK() {
            private boolean initialized;

            @Override
            public ResultType init(Context context) {
                if (initialized) {
                    return ResultType.ALREADY_INITIALIZED;
                }
                initialized = true;
                return ResultType.SUCCESS;
            }
        };
    }
}
