/*
 * Dispatches task messages to their ApiAsyncTask on the handler's thread. Results go to finish
 * with the first data value, cancellations to onCancelled and code 1 to onProgressUpdate; any
 * other code is ignored.
 */
package com.dravator.shoppingliststandalone.api;

import android.os.Handler;
import android.os.Message;

class TaskMessageHandler extends Handler {

    @SuppressWarnings({"unchecked"})
    public void handleMessage(Message msg) {
        TaskMessage r = (TaskMessage) msg.obj;
        switch (msg.what) {
            case TaskFuture.MESSAGE_RESULT:
                r.task.finish(r.data[0]);
                return;
            case TaskFuture.MESSAGE_CANCELLED:
                r.task.onCancelled();
                return;
            case 1:
                r.task.onProgressUpdate(r.data[0]);
                return;
            default:
                return;
        }
    }
}
