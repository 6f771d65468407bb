package com.dravator.shoppingliststandalone.api;

import android.os.Message;

import com.dravator.shoppingliststandalone.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a task's worker and, when done, hands the outcome to ApiAsyncTask.messageHandler: code 2
 * with the result, or code 3 when the task was cancelled.
 */
class TaskFuture<Result> extends FutureTask<Result> {
    static final int MESSAGE_RESULT = 2;
    static final int MESSAGE_CANCELLED = 3;

    final ApiAsyncTask task;

    TaskFuture(ApiAsyncTask task, Callable<Result> worker) {
        super(worker);
        this.task = task;
    }

    /**
     * Runs on the worker's thread, or on the cancelling thread for a task cancelled before it ran.
     * An exception from doInBackground is rethrown there, as AsyncTask does.
     */
    @Override
    protected void done() {
        Object result = null;
        try {
            result = get();
        } catch (InterruptedException e) {
            Logger.logException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            Message message = ApiAsyncTask.messageHandler.obtainMessage(MESSAGE_CANCELLED,
                    new TaskMessage<Object>(task, (Object) null));
            message.sendToTarget();
            return;
        }
        // The result travels as data[0] of the message.
        Message message = ApiAsyncTask.messageHandler.obtainMessage(MESSAGE_RESULT,
                new TaskMessage<Object>(task, result));
        message.sendToTarget();
    }
}
