/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valsaro.pr.analyticssdk.sdk.event.clickevents;

class ClickEventsPlaceholder {
}
