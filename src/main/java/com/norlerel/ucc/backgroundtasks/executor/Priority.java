/*
 * Task priority levels, where a higher ordinal is a higher priority, so IMMEDIATE sorts first.
 */
package com.norlerel.ucc.backgroundtasks.executor;

public enum Priority {
    DEFAULT,
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
