/*
 * Pairs a task with the values TaskMessageHandler passes on to it.
 */
package com.dravator.shoppingliststandalone.api;

class TaskMessage<Data> {

    final ApiAsyncTask task;
    final Data[] data;

    TaskMessage(ApiAsyncTask task, Data... data) {
        this.task = task;
        this.data = data;
    }

}
