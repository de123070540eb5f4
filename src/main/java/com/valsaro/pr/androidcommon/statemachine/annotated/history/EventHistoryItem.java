/*
 * Holds a mutable record of one handled event: when it happened, its name and payload, the method
 * that ran, the states before and after, whether it was accepted and by whom, a list of action
 * strings, and the machine name. The three filled constructors set different subsets; fields that
 * are not passed stay null. Items compare by date, so a list of them sorts chronologically.
 */
package com.valsaro.pr.androidcommon.statemachine.annotated.history;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* package */ final class EventHistoryItem implements Comparable {
    private Date date;
    private String eventName;
    private String eventAcceptor;
    private String eventPayload;
    private String methodName;
    private String currentStateName;
    private String finalStateName;
    /**
     * Defaults to true, so items built without an explicit flag count as accepted.
     */
    private boolean isAccepted = true;
    /**
     * Starts empty so addAction works right away. setActions replaces the list object itself.
     */
    private List<String> actions = new ArrayList<>();
    private String stateMachineName;

    /* package */ EventHistoryItem() {
    }

    /* package */ EventHistoryItem(Date date, String eventName, String methodName, String currentStateName, String finalStateName) {
        this.date = date;
        this.eventName = eventName;
        this.methodName = methodName;
        this.currentStateName = currentStateName;
        this.finalStateName = finalStateName;
    }

    /* package */ EventHistoryItem(Date date, String eventName, String eventPayload, String methodName, String currentStateName, String finalStateName) {
        this.date = date;
        this.eventName = eventName;
        this.eventPayload = eventPayload;
        this.methodName = methodName;
        this.currentStateName = currentStateName;
        this.finalStateName = finalStateName;
    }

    /* package */ EventHistoryItem(Date date, String eventName, String methodName, String currentStateName, String finalStateName, String eventAcceptor, boolean isAccepted) {
        // Delegates to the five-argument constructor, so eventPayload stays null.
        this(date, eventName, methodName, currentStateName, finalStateName);
        this.eventAcceptor = eventAcceptor;
        this.isAccepted = isAccepted;
    }

    /* package */ Date getDate() {
        return date;
    }

    /* package */ void setDate(Date date) {
        this.date = date;
    }

    /* package */ String getEventName() {
        return eventName;
    }

    /* package */ void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /* package */ String getEventPayload() {
        return eventPayload;
    }

    /* package */ void setEventPayload(String eventPayload) {
        this.eventPayload = eventPayload;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /* package */ String getCurrentStateName() {
        return currentStateName;
    }

    /* package */ void setCurrentStateName(String currentStateName) {
        this.currentStateName = currentStateName;
    }

    /* package */ String getFinalStateName() {
        return finalStateName;
    }

    /* package */ void setFinalStateName(String finalStateName) {
        this.finalStateName = finalStateName;
    }

    public String getEventAcceptor() {
        return eventAcceptor;
    }

    /* package */ void setEventAcceptor(String eventAcceptor) {
        this.eventAcceptor = eventAcceptor;
    }

    /* package */ boolean isAccepted() {
        return isAccepted;
    }

    /* package */ void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public List<String> getActions() {
        return actions;
    }

    /* package */ void addAction(String action) {
        // Appends to whatever list is current, including one given to setActions.
        this.actions.add(action);
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    /* package */ String getStateMachineName() {
        return stateMachineName;
    }

    /* package */ void setStateMachineName(String stateMachineName) {
        this.stateMachineName = stateMachineName;
    }

    @Override
    public int compareTo(@NonNull Object object) {
        // A non-EventHistoryItem argument yields 0, meaning equal. Both items need a date; the
        // no-argument constructor leaves date null until setDate is called.
        int result = 0;
        if (object instanceof EventHistoryItem) {
            EventHistoryItem item = (EventHistoryItem) object;
            // The result is negative when this item's date is earlier, so sorting puts older
            // events first.
            result = this.date.compareTo(item.getDate());
        }
        return result;
    }
}
