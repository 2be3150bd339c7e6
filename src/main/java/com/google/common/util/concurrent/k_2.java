package com.google.common.util.concurrent;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import com.google.common.base.Preconditions;

public final class k_2 {
    private String a = null;
    private Boolean b = null;
    private Integer c = null;
    private Thread.UncaughtExceptionHandler d = null;
    private ThreadFactory e = null;

    private static ThreadFactory c(k_2 threadFactoryBuilder) {
        final String nameFormat = threadFactoryBuilder.a;
        final Boolean daemon = threadFactoryBuilder.b;
        final Integer priority = threadFactoryBuilder.c;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = threadFactoryBuilder.d;
        ThreadFactory factory = threadFactoryBuilder.e;
        final ThreadFactory backingThreadFactory = factory == null ? Executors.defaultThreadFactory() : factory;
        final AtomicLong count = nameFormat != null ? new AtomicLong(0L) : null;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = backingThreadFactory.newThread(r);
                if (nameFormat != null) {
                    thread.setName(k_2.d(nameFormat, count.getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }
                return thread;
            }
        };
    }

    private static String d(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    public ThreadFactory b() {
        return c(this);
    }

    public k_2 e(boolean daemon) {
        this.b = daemon;
        return this;
    }

    public k_2 f(String nameFormat) {
        d(nameFormat, 0);
        this.a = nameFormat;
        return this;
    }

    public k_2 g(int priority) {
        Preconditions.checkArgument(priority >= 1, "Thread priority (%s) must be >= %s", priority, 1);
        Preconditions.checkArgument(priority <= 10, "Thread priority (%s) must be <= %s", priority, 10);
        this.c = priority;
        return this;
    }
}
