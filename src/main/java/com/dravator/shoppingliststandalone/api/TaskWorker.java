/*
 * Callable that lowers the current thread to background priority, then runs the task's
 * doInBackground with the params it holds.
 */
package com.dravator.shoppingliststandalone.api;

class TaskWorker extends TaskCallable {

    final ApiAsyncTask task;

    TaskWorker(ApiAsyncTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return task.doInBackground(params);
    }
}
