// Stand-in for the fingerprint-login (FIDO) client SDK's protocol type (outside library, not served).
package com.dorrotro.android.client.appsdk;

public enum ProtocolType {
    UAF
}
