package com.valsaro.commonssdk.eventbus.event;

/** Base of the events posted on RxBus. */
public class BaseEvent {
}
