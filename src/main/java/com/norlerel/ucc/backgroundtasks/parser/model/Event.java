/*
 * Describes one change notification. An EventObjectType marks it as notified, deleted or changed,
 * and the event also carries a parent folder, resource URL, correlation id, and the item's Flags
 * and Message. The fields have no Gson annotations, so values arrive only through the setters.
 * equals and hashCode cover all six fields, deferring to Flags and Message for those parts.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import java.util.Objects;

public class Event {

    /**
     * UNKNOWN is one of the four constants, but nothing here assigns it. mEventType stays null
     * until setType is called.
     */
    public enum EventObjectType {
        UNKNOWN, NOTIFY, DELETED, CHANGED
    }

    private EventObjectType mEventType;

    private String mParentFolder;

    private String mResourceUrl;

    private String mCorrelationId;

    /**
     * Flags of the item this event refers to; null until setFlags is called.
     */
    private Flags mFlags;

    private Message mMessage;


    public EventObjectType getType() {
        return mEventType;
    }

    public void setType(EventObjectType eventType) {
        this.mEventType = eventType;
    }

    public String getParentFolder() {
        return mParentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.mParentFolder = parentFolder;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

    public void setCorrelationId(String correlationId) {
        this.mCorrelationId = correlationId;
    }

    public Flags getFlags() {
        return mFlags;
    }

    public void setFlags(Flags mFlags) {
        this.mFlags = mFlags;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message mMessage) {
        this.mMessage = mMessage;
    }

    @NonNull
    @Override
    public String toString() {
        return "Event{" +
                "mEventType=" + getType() +
                ", mParentFolder='" + getParentFolder() + '\'' +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mCorrelationId='" + getCorrelationId() + '\'' +
                ", mFlags=" + getFlags() +
                ", mMessage=" + getMessage() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Event event = (Event) o;
        // Comparing the enums with == also works when both sides are null, because each enum
        // constant is a single instance.
        return getType() == event.getType() &&
                Objects.equals(getParentFolder(), event.getParentFolder()) &&
                Objects.equals(getResourceUrl(), event.getResourceUrl()) &&
                Objects.equals(getCorrelationId(), event.getCorrelationId()) &&
                Objects.equals(getFlags(), event.getFlags()) &&
                Objects.equals(getMessage(), event.getMessage());
    }

    @Override
    public int hashCode() {
        // The hash also depends on Flags.hashCode and Message.hashCode, so it changes if either
        // nested object is mutated after being stored.
        return Objects.hash(getType(), getParentFolder(), getResourceUrl(), getCorrelationId(), getFlags(), getMessage());
    }
}
