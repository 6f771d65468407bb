/*
 * Deletes one shopping list in the background. It removes every item whose list_id refers to the
 * list, then the list row, and then tells the ModelApiImpl that the data changed.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.util.Logger;

import java.sql.SQLException;

class ListDeleteTask extends ApiAsyncTask<Void, Void, Void> {

    final ModelApiImpl callback;

    final ListModel list;

    ListDeleteTask(ModelApiImpl callback, ListModel list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Dao<ItemModel, Long> itemDao = App.getInstance().getDatabaseHelper().getItemDao();
            DeleteBuilder<ItemModel, Long> deleteBuilder = itemDao.deleteBuilder();
            deleteBuilder.where().eq("list_id", list);
            // Items are removed before the list, so none is left pointing at a deleted list.
            itemDao.delete(deleteBuilder.prepare());
            App.getInstance().getDatabaseHelper().getListDao().delete(list);
            callback.notifyDataChanged();
        } catch (SQLException e) {
            Logger.logException(e);
        }
        return null;
    }
}
