package com.valsaro.pr.androidcommon.jwt.decoder;

import com.google.gson.JsonElement;

/**
 * One claim of a JWT payload, kept as JSON and read as the type asked for.
 */
public class JwtObject {
    private final JsonElement value;

    JwtObject(JsonElement value) {
        this.value = value;
    }

    public String asString() {
        return value.isJsonPrimitive() ? value.getAsString() : null;
    }

    public Long asLong() {
        return value.isJsonPrimitive() ? value.getAsLong() : null;
    }

    public Boolean asBoolean() {
        return value.isJsonPrimitive() ? value.getAsBoolean() : null;
    }
}
