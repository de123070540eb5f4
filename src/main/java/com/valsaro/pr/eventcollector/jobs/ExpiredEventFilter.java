package com.valsaro.pr.eventcollector.jobs;

/**
 * Which stored events expire: those whose type matches the pattern and that are older than
 * maxAge, or beyond maxQueueLength in their queue.
 */
public class ExpiredEventFilter {
    public String filter;
    public long maxAge;
    public int maxQueueLength;
}
