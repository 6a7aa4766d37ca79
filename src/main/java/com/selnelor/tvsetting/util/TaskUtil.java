package com.selnelor.tvsetting.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread. Each task gets a pool thread, so a task that blocks does not
 * hold up the ones posted after it.
 */
public class TaskUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
