/*
 * Deletes a task's items through the item DAO, then asks the owning API to announce the change;
 * DeleteItemsTask runs this inside one database transaction.
 */
package com.dravator.shoppingliststandalone.api;

import com.dravator.shoppingliststandalone.App;

import java.sql.SQLException;
import java.util.concurrent.Callable;

class DeleteItemsCallable implements Callable {

    final DeleteItemsTask task;

    DeleteItemsCallable(DeleteItemsTask deleteItemsTask) {
        this.task = deleteItemsTask;
    }

    @Override
    public Object call() throws SQLException {
        return deleteItemsInTransaction();
    }

    /**
     * Returns null because there is no result. notifyDataChanged only posts to the main handler,
     * so its work runs later on that thread, not inside this call.
     */
    public Void deleteItemsInTransaction() throws SQLException {
        App.getInstance().getDatabaseHelper().getItemDao().delete(task.items);
        task.owner.notifyDataChanged();
        return null;

    }
}
