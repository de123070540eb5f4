/*
 * Declares a single callback that subclasses implement to receive a string.
 */
package com.pelvino.webrtcsdk;

/*
  Java callback.
 */
abstract class WebRtcJavaCB {
    protected abstract void Callback(String info);
}
