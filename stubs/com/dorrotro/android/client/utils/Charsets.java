// Stand-in for the fingerprint-login (FIDO) client SDK's charset constants (outside library, not served).
package com.dorrotro.android.client.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    public static final Charset utf8Charset = StandardCharsets.UTF_8;
}
