// Stand-in for the fingerprint-login (FIDO) client SDK's result codes (outside library, not served).
package com.dorrotro.android.client.appsdk;

public enum ResultType {
    SUCCESS,
    ALREADY_INITIALIZED,
    FAILURE
}
