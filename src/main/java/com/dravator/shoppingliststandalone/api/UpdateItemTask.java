/*
 * Runs UpdateItemCallable from doInBackground inside one ORMLite transaction. The item update and
 * the copy to same-named list-less items therefore commit or roll back together.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.misc.TransactionManager;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.db.ItemModel;

import java.sql.SQLException;

class UpdateItemTask extends ApiAsyncTask<Void, Void, Void> {
    final ItemModel item;
    final ModelApiImpl api;

    UpdateItemTask(ModelApiImpl api, ItemModel item) {
        this.api = api;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // An SQLException rolls the transaction back and is only logged. The caller gets no
            // error signal, and the result is null either way.
            TransactionManager.callInTransaction(App.getInstance().getDatabaseHelper().getConnectionSource(), new UpdateItemCallable(UpdateItemTask.this));
        } catch (SQLException e) {
            Logger.logException(e);
        }
        return null;
    }
}
