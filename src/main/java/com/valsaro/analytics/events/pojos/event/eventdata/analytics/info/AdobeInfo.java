package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

/**
 * Analytics event data: AdobeInfo.
 */
public class AdobeInfo {

}
