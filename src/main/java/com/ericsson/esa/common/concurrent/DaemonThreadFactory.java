package com.ericsson.esa.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadFactory that names its threads after a given base name and makes them daemon threads, so that they do not
 * keep the JVM alive. The thread number can be appended to the name, and the daemon flag can be turned off.
 */
public class DaemonThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private boolean appendThreadNumber = true;
    private boolean daemon = true;

    public DaemonThreadFactory(String name) {
        this.name = name;
    }

    /**
     * Whether the thread names get "-" and a running number appended.
     */
    public DaemonThreadFactory appendThreadNumber(boolean appendThreadNumber) {
        this.appendThreadNumber = appendThreadNumber;
        return this;
    }

    /**
     * Whether the created threads are daemon threads.
     */
    public DaemonThreadFactory daemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String threadName = appendThreadNumber ? name + "-" + threadNumber.getAndIncrement() : name;
        Thread thread = new Thread(runnable, threadName);
        thread.setDaemon(daemon);
        return thread;
    }
}
