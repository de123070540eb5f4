/*
 * Turns a parsed JSON element into a JwtPayload. The registered claims iss, sub, exp, nbf, iat,
 * jti and aud are read into typed values, and every top-level member, registered ones included, is
 * also wrapped in a JwtObject and stored by name in a claims map. Absent claims become null,
 * except aud, which becomes an empty list.
 */
package com.valsaro.pr.androidcommon.jwt.decoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deserializes the JWT payload json
 */
class JwtDeserializer implements JsonDeserializer<JwtPayload> {
    @Override
    public JwtPayload deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context
    ) throws JsonParseException {

        // Anything that is not a JSON object, including JSON null, arrays and primitives, is
        // rejected before any claim is read.
        if (json.isJsonNull() || !json.isJsonObject()) {
            throw new DecodeException("The JSON has an invalid format.");
        }

        final JsonObject obj = json.getAsJsonObject();

        final String iss = getString(obj, "iss");
        final String sub = getString(obj, "sub");
        // The numeric date claims are read as seconds and turned into milliseconds by getDate.
        final Date exp = getDate(obj, "exp");
        final Date nbf = getDate(obj, "nbf");
        final Date iat = getDate(obj, "iat");
        final String jti = getString(obj, "jti");
        final List<String> aud = getStringOrArray(obj);


        //Fills in a map of JWT object lookups
        Map claims = new HashMap<>();
        // Each member is kept in the claims map, so registered claims can be reached both through
        // the typed fields and by name.
        Set<Map.Entry<String, JsonElement>> keys = obj.entrySet();
        for (Map.Entry<String, JsonElement> entry : keys) {
            claims.put(entry.getKey(), new JwtObject(entry.getValue()));
        }

        return new JwtPayload(iss, sub, exp, nbf, iat, jti, aud, claims);
    }

    private List<String> getStringOrArray(final JsonObject obj) {
        List<String> aud = Collections.emptyList();
        if (obj.has("aud")) {
            JsonElement claim = obj.get("aud");

            // aud may be an array or a single value. For example, ["a","b"] gives [a, b], "a"
            // gives the one-element list [a], and a missing aud gives an immutable empty list.
            if (claim.isJsonArray()) {
                JsonArray arr = claim.getAsJsonArray();
                aud = new ArrayList<>(arr.size());

                for (int i = 0; i < arr.size(); i++) {
                    aud.add(arr.get(i).getAsString());
                }
            } else {
                aud = Collections.singletonList(claim.getAsString());
            }
        }
        return aud;
    }

    private Date getDate(final JsonObject obj, final String claim) {
        if (!obj.has(claim)) {
            return null;
        }

        // The value is in seconds, so 90 becomes 90000 ms. The 1000L keeps the product in long
        // arithmetic.
        long ms = obj.get(claim).getAsLong() * 1000L;
        return new Date(ms);
    }

    private String getString(final JsonObject obj, final String claim) {
        if (!obj.has(claim)) {
            return null;
        }
        return obj.get(claim).getAsString();
    }
}
