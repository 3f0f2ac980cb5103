/*
 * Runs submitted tasks in order on one daemon thread; the daemon() factory is shared with
 * TaskScheduler for its own thread.
 */
package com.zaltatro.datacollect.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one after another on a background thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * With a single thread, tasks never overlap, so they need no locking among themselves.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(daemon("TaskExecutor"));

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    static ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            // Marked daemon, so a pending task never keeps the JVM alive.
            thread.setDaemon(true);
            return thread;
        };
    }
}
