/*
 * Background wrapper that runs UpdateItemsCallable over the given items inside one ORMLite
 * transaction, so the batch commits together or not at all.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.misc.TransactionManager;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.util.Logger;

import java.sql.SQLException;
import java.util.List;

class UpdateItemsTask extends ApiAsyncTask<Void, Void, Void> {
    final List<ItemModel> items;
    final ModelApiImpl api;

    UpdateItemsTask(ModelApiImpl api, List<ItemModel> items) {
        this.api = api;
        this.items = items;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // On SQLException the transaction rolls back and the error is only logged. No
            // notification is sent, and doInBackground returns null just as on success.
            TransactionManager.callInTransaction(App.getInstance().getDatabaseHelper().getConnectionSource(), new UpdateItemsCallable(UpdateItemsTask.this));
        } catch (SQLException e) {
            Logger.logException(e);
        }
        return null;
    }
}
