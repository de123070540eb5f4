package com.valsaro.pr.androidcommon.obfuscation;

/**
 * Marks a class whose field names must survive obfuscation (it is stored as JSON).
 */
public interface DontObfuscateFields {
}
