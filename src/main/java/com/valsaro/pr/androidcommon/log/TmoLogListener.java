/*
 * Callback receiving each logged message's full text before logcat chunking.
 */
package com.valsaro.pr.androidcommon.log;

public interface TmoLogListener {
    void newLog(String message);
}
