/*
 * Holds one method, parse, which takes a string and has an empty body.
 */
package com.norlerel.meetingsdk.network;

public class MavWebSocketParser {
    public void parse(String txt) {
    }
}
