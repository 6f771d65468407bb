/*
 * Runs the AddItemsCallable copy from doInBackground inside one ORMLite transaction, so all copies
 * are committed together or none are.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.misc.TransactionManager;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.util.Logger;

import java.sql.SQLException;
import java.util.List;

class AddItemsTask extends ApiAsyncTask<Void, Void, Void> {
    final List<ItemModel> items;
    final long listId;
    final ModelApiImpl api;

    AddItemsTask(ModelApiImpl api, long listId, List<ItemModel> items) {
        this.api = api;
        this.listId = listId;
        this.items = items;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // callInTransaction commits when the callable returns and rolls back on an
            // SQLException. That exception is only logged here, and the task returns null either
            // way.
            TransactionManager.callInTransaction(App.getInstance().getDatabaseHelper().getConnectionSource(), new AddItemsCallable(AddItemsTask.this));
        } catch (SQLException e) {
            Logger.logException(e);
        }
        return null;
    }
}
