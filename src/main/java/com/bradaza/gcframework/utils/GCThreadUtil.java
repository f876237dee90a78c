package com.bradaza.gcframework.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background on fixed thread pools, one pool per pool size.
 */
public class GCThreadUtil {

    private static final Map<Integer, ExecutorService> pools = new ConcurrentHashMap<>();

    public static void execute(int poolSize, final Task task) {
        ExecutorService pool = pools.computeIfAbsent(poolSize, Executors::newFixedThreadPool);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * Work for a pool: doInBackground, then onSuccess with its result or onFail with what it threw.
     */
    public abstract static class Task {
        public abstract Object doInBackground() throws Throwable;

        public abstract void onSuccess(Object result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        void run() {
            try {
                Object result = doInBackground();
                onSuccess(result);
            } catch (Throwable t) {
                onFail(t);
            }
        }
    }
}
