package com.valsaro.pr.androidcommon.eventbus;

/**
 * Marker of the data a BusEvent carries.
 */
public interface BusEventData {
}
