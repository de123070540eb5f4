/*
 * Builds ThreadFactory instances that hand thread creation to Executors.defaultThreadFactory() and
 * then apply an optional numbered name, a priority and an optional uncaught-exception handler.
 * Setters return the builder for chaining. build() snapshots the current settings, so the builder
 * can be reused and later setter calls leave factories already built unchanged.
 */
package com.valsaro.pr.androidcommon.concurrency;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class TMobileThreadFactoryBuilder {

    /**
     * Null means threads keep the backing factory's name. Otherwise it is a String.format pattern
     * that receives one long argument, e.g. "io-%d".
     */
    private String nameFormat = null;
    private Integer priority = Thread.NORM_PRIORITY;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;

    public TMobileThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public TMobileThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public TMobileThreadFactoryBuilder setUncaughtExceptionHandler(@NonNull Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.uncaughtExceptionHandler = uncaughtExceptionHandler;
        return this;
    }

    public ThreadFactory build() {
        return doBuild(this);
    }

    private static ThreadFactory doBuild(TMobileThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
        final ThreadFactory backingThreadFactory = Executors.defaultThreadFactory();
        // Each built factory gets its own counter, starting at 0. With "io-%d" the first three
        // threads are named io-0, io-1 and io-2. getAndIncrement keeps the numbers unique across
        // concurrent newThread calls.
        final AtomicLong count = nameFormat != null ? new AtomicLong(0L) : null;

        return (Runnable runnable) -> {
            Thread thread = backingThreadFactory.newThread(runnable);
            if (nameFormat != null) {
                thread.setName(format(nameFormat, count.getAndIncrement()));
            }
            if (priority != null) {
                thread.setPriority(priority);
            }
            if (uncaughtExceptionHandler != null) {
                thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
            }
            return thread;
        };
    }

    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
