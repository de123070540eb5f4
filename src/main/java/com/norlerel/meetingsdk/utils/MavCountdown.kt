/*
 * Runs a one-shot timer on a dedicated handler thread and calls onTimeOut on that thread after the
 * delay.
 */
package com.norlerel.meetingsdk.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

// Overall purpose: make countdown with named Looper
abstract class MavCountdown(timeInMillisec: Long) {
    private val handlerThread: HandlerThread
    private val handler: Handler

    init {
        // Prepares a Looper on the constructing thread if it has none, although the timer runs on
        // its own thread.
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }

        Logi.debug("MavCountdown    |   start counting... (${timeInMillisec} millisecond)")

        handlerThread = HandlerThread("MavCountdown")
        handlerThread.start()
        handler = Handler(handlerThread.looper)

        handler.postDelayed(Runnable {
            // Clears the queue, then lets the thread end once this runnable returns.
            handler.removeCallbacksAndMessages(null)
            handlerThread.quitSafely()
            Logi.debug("MavCountdown    |   done counting (${timeInMillisec} millisecond)")
            onTimeOut()
        }, timeInMillisec)
    }

    /**
     * Called before the delay ends, this drops the pending runnable, so onTimeOut is never called.
     */
    fun removeCallbacksAndMessages() {
        handler?.removeCallbacksAndMessages(null)
        handlerThread?.quitSafely()
    }

    abstract fun onTimeOut()
}
