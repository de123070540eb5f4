// Stand-in for the fingerprint-login (FIDO) client SDK's authenticator description (outside library, not served).
package com.dorrotro.android.client.asm.api.uaf.json;

import java.io.Serializable;

public class AuthenticatorInfo implements Serializable {
    public String title;
    public String description;
    public String icon;
}
