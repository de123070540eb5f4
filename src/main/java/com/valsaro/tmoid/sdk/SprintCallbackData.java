/*
 * Defines an immutable value of a status code and three URLs that can serialize itself to indented
 * JSON.
 */
package com.valsaro.tmoid.sdk;

import com.google.gson.GsonBuilder;

import org.immutables.gson.Gson;
import org.immutables.value.Value;

@Value.Immutable
@Gson.TypeAdapters
public abstract class SprintCallbackData extends CodeTokenDetails {
    public abstract int statusCode();

    public abstract String webURL();

    public abstract String playStoreURL();

    public abstract String appStorURL();

    @Override
    public String toJsonString() {
        // A new pretty-printing Gson is built on every call.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }
}
