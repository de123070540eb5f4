/*
 * Declares an empty public class in the network package, with no members.
 */
package com.norlerel.meetingsdk.network;

public class MavHTTP {
}
