// Stand-in for the fingerprint-login (FIDO) client SDK's protocol client (outside library, not served).
package com.dorrotro.android.client.appsdk;

import android.content.Context;

public interface IAppSDK {
    ResultType init(Context context);
}
