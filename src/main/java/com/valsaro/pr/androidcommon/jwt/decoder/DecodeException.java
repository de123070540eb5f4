package com.valsaro.pr.androidcommon.jwt.decoder;

import com.google.gson.JsonParseException;

/**
 * A JWT whose payload cannot be decoded.
 */
public class DecodeException extends JsonParseException {
    public DecodeException(String message) {
        super(message);
    }
}
