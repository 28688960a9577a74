package com.lorlalia.utils;

public class Threads {

    /** Runs the task on a new thread and returns that thread. */
    public static Thread startup(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
