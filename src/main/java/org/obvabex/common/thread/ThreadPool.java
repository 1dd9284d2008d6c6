package org.obvabex.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide pool for short background work.
 */
public class ThreadPool {
    private static final ExecutorService INSTANCE = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return INSTANCE;
    }
}
