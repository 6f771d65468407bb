/*
 * Writes back each item of an UpdateItemsTask in turn, then has the API notify listeners once.
 * Because it runs inside the task's transaction, a failing update leaves none of the batch saved.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.dao.Dao;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ItemModel;

import java.sql.SQLException;
import java.util.concurrent.Callable;

class UpdateItemsCallable implements Callable {
    final UpdateItemsTask task;

    UpdateItemsCallable(UpdateItemsTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws SQLException {
        return updateItems();
    }

    /**
     * Listeners are notified once after the loop, even when no row matched.
     */
    public Void updateItems() throws SQLException {
        Dao<ItemModel, Long> dao = App.getInstance().getDatabaseHelper().getItemDao();

        // An empty list performs no updates but still reaches the notification below.
        for (ItemModel item : task.items) {
            dao.update(item);
        }

        task.api.notifyDataChanged();

        return null;
    }
}
