package com.valsaro.pr.eventcollector.models;

/**
 * A stored event the collector queues: its row id, type name, insert time and JSON.
 */
public class EventReference {
    public long id;
    public String eventName;
    public long insertTime;
    public String jsonStr;
}
