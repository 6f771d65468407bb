/*
 * Writes a changed ListModel back to the database in the background and, once the update succeeds,
 * tells the ModelApiImpl that the data changed.
 */
package com.dravator.shoppingliststandalone.api;

import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.util.Logger;

import java.sql.SQLException;

class ListUpdateTask extends ApiAsyncTask<Void, Void, Void> {

    final ModelApiImpl callback;

    final ListModel list;

    ListUpdateTask(ModelApiImpl callback, ListModel list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            App.getInstance().getDatabaseHelper().getListDao().update(list);
            callback.notifyDataChanged();
        } catch (SQLException e) {
            Logger.logException(e);
        }
        return null;
    }
}
