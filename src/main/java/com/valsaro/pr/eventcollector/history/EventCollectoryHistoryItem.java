/*
 * Mutable record with a getter and a setter for each field; setters fill it in.
 */
package com.valsaro.pr.eventcollector.history;

/**
 * One line of the event collector history file.
 */
public class EventCollectoryHistoryItem {
    private long id;
    private long timestamp;
    private String action;
    private String name;
    private String data;

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * An int id is widened to long, so both overloads store the same value in the long field.
     */
    public void setId(int id) {
        this.id = id;
    }
}
