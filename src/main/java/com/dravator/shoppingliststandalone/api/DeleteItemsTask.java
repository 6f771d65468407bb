/*
 * Background task that deletes a list of items. doInBackground wraps DeleteItemsCallable in an
 * ORMLite transaction on the app's connection source, so the DAO delete and the change notice run
 * together as one unit.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.misc.TransactionManager;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.util.Logger;

import java.sql.SQLException;
import java.util.List;

class DeleteItemsTask extends ApiAsyncTask<Void, Void, Void> {

    final List<ItemModel> items;
    final ModelApiImpl owner;

    DeleteItemsTask(ModelApiImpl owner, List<ItemModel> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            TransactionManager.callInTransaction(
                    App.getInstance().getDatabaseHelper().getConnectionSource(),
                    new DeleteItemsCallable(this));
        } catch (SQLException e) {
            // SQL failures are only logged; the task still returns null, so callers get no error
            // signal.
            Logger.logException(e);
        }
        return null;
    }
}
