package com.valsaro.datsdk;

/** What a DAT request has to do: register first, call the DAT API, or use the stored token. */
public enum DatStatus {
    DAT_REGISTER,
    DAT_CALL,
    EXIST
}
