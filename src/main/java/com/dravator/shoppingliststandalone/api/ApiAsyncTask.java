/*
 * Runs a subclass's doInBackground away from the calling thread, in the style of Android's
 * AsyncTask. execute or executeOnExecutor checks that the task is still PENDING, marks it RUNNING,
 * calls onPreExecute on the caller's thread, hands the params to the worker and submits the
 * FutureTask built around that worker. With no executor given, the future goes to one
 * single-thread executor shared by all tasks. finish calls onPostExecute and then marks the task
 * FINISHED, so an instance can run only once.
 */
package com.dravator.shoppingliststandalone.api;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public abstract class ApiAsyncTask<Params, Progress, Result> {

    private static final ThreadFactory threadFactory = new TaskThreadFactory();

    /**
     * Shared by every instance, with one thread, so tasks started through execute() run one after
     * another in submission order.
     */
    private static final Executor serialExecutor = Executors.newSingleThreadExecutor(threadFactory);

    static final TaskMessageHandler messageHandler = new TaskMessageHandler();

    /**
     * volatile so a status written on one thread, for example FINISHED in finish(), is seen by a
     * thread that later calls execute.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;

    private final TaskCallable<Params, Result> worker;
    private final FutureTask<Result> future;

    public ApiAsyncTask() {
        worker = new TaskWorker(this);
        future = new TaskFuture(this, worker);
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onCancelled() {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Delegates to FutureTask, which returns false if the task has already completed or been
        // cancelled.
        return future.cancel(mayInterruptIfRunning);
    }

    public final ApiAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(null, params);
    }

    public final ApiAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                          Params... params) {
        // PENDING is the only state that may start; RUNNING and FINISHED throw, so a second
        // execute on the same instance always fails.
        if (status != TaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = TaskStatus.RUNNING;

        // Runs synchronously on the calling thread before anything is submitted.
        onPreExecute();

        // The worker gets its arguments only through this field, so it must be set before the
        // future is handed to an executor.
        worker.params = params;
        if (exec == null) {
            exec = serialExecutor;
        }
        exec.execute(future);
        return this;
    }

    /**
     * onPostExecute runs before the status becomes FINISHED, so status still reads RUNNING while
     * it runs.
     */
    void finish(Result result) {
        onPostExecute(result);
        status = TaskStatus.FINISHED;
    }
}
