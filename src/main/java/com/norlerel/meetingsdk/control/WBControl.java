/*
 * Declares the public class WBControl, which has no fields or methods.
 */
package com.norlerel.meetingsdk.control;

 public class WBControl {
}
