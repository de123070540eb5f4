package com.valsaro.popsigning;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.UUID;

/**
 * A proof-of-possession token: a JWT (RS256, signed with the device key) whose claims name the
 * signed headers (ehts) and carry the hash of the signed request (edts). It is valid 2 minutes.
 */
public class DatPop {
    private static final long VALIDITY_SECONDS = 120;
    /** Network time for session checks; 0 (device clock) until initialised. */
    public static final NetworkTimeManager timeManager = new NetworkTimeManager();
    private final String ehts;
    private final String edts;

    public DatPop(String ehts, String edts) {
        this.ehts = ehts;
        this.edts = edts;
    }

    public String getJwt(Context context) throws Exception {
        return getJwt(context, RsaKeyPairHelper.getInstance().getDevicePrivateKey(context));
    }

    public String getJwt(Context context, PrivateKey privateKey) throws Exception {
        JSONObject header = new JSONObject().put("alg", "RS256").put("typ", "pop");
        String signingInput = encode(header.toString()) + "." + encode(claims().toString());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(signingInput.getBytes(StandardCharsets.UTF_8));
        return signingInput + "." + Base64.encodeToString(signature.sign(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** The same token for a Base64 request hash. */
    public String getJwtBase64(Context context) throws Exception {
        return getJwt(context);
    }

    public String getJwtBase64(Context context, PrivateKey privateKey) throws Exception {
        return getJwt(context, privateKey);
    }

    private JSONObject claims() throws JSONException {
        long now = System.currentTimeMillis() / 1000L;
        return new JSONObject()
                .put("iat", now)
                .put("exp", now + VALIDITY_SECONDS)
                .put("ehts", ehts)
                .put("edts", edts)
                .put("jti", UUID.randomUUID().toString())
                .put("v", "1");
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
