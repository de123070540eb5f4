/*
 * Declares an empty package-private class with no fields or behavior.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

class NoOpMarker {
}
