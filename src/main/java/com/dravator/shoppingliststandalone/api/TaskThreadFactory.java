/*
 * Creates worker threads named "UserTask #1", "UserTask #2" and so on. The atomic counter keeps
 * the names unique even when threads are created concurrently.
 */
package com.dravator.shoppingliststandalone.api;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
        return new Thread(r, "UserTask #" + counter.getAndIncrement());
    }
}
